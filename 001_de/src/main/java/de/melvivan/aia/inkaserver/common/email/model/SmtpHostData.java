/*
 * Holds the SMTP server address and connection options. The host is fixed at construction, and the
 * other settings default to port 25, no SSL, no debug and DEFAULT_TIMEOUT.
 */
package de.melvivan.aia.inkaserver.common.email.model;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SmtpHostData
{

	/**
	 * Used when no timeout is given, and EmailServiceUtil also falls back to it for unparsable
	 * values.
	 */
	public static final int DEFAULT_TIMEOUT = 7500;

	private final String host;

	private boolean ssl = false;

	private int port = 25;

	private boolean debug = false;

	private int timeout = DEFAULT_TIMEOUT;

	public SmtpHostData(String host)
	{
		this.host = host;
	}

	public SmtpHostData(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * Delegates to the full constructor, keeping debug off and the default timeout.
	 */
	public SmtpHostData(String host, int port, boolean ssl)
	{
		this(host, port, ssl, false, DEFAULT_TIMEOUT);
	}

	public SmtpHostData(String host, int port, boolean ssl, boolean debug, int timeout)
	{
		this.host = host;
		this.port = port;
		this.ssl = ssl;
		this.debug = debug;
		this.timeout = timeout;
	}

	public String getHost()
	{
		return host;
	}

	public boolean isSsl()
	{
		return ssl;
	}

	public int getPort()
	{
		return port;
	}

	public boolean isDebug()
	{
		return debug;
	}

	public int getTimeout()
	{
		return timeout;
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this)
										.append("host", host)
										.append("ssl", ssl)
										.append("port",
												port)
										.append("debug", debug)
										.append("timeout", timeout)
										.toString();
	}
}
