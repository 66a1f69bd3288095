/*
 * Builds the SMTP connection settings from InkaServerProperties on each call, and falls back to
 * defaults where values are missing or cannot be read as numbers.
 */
package de.melvivan.aia.inkaserver.common.email;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.common.email.model.SmtpHostData;

import org.apache.commons.lang3.math.NumberUtils;

public class EmailServiceUtil
{
	private EmailServiceUtil()
	{}

	public static SmtpHostData resolveSmtpHostData()
	{
		String host = InkaServerProperties.getString("email.smtp.host", "smtprelay.example");

		String portValue = InkaServerProperties.getString("email.smtp.port", "25");

		boolean ssl = InkaServerProperties.getBoolean("email.smtp.ssl");

		boolean debug = InkaServerProperties.getBoolean("email.smtp.debug");

		String timeoutValue = InkaServerProperties.getString("email.smtp.timeout");

		// NumberUtils.toInt returns the default for null or non-numeric text, so a port of "abc"
		// becomes 25 and a missing timeout becomes SmtpHostData.DEFAULT_TIMEOUT (7500).
		return new SmtpHostData(host, NumberUtils.toInt(portValue, 25), ssl, debug,
								NumberUtils.toInt(timeoutValue, SmtpHostData.DEFAULT_TIMEOUT));
	}

}
