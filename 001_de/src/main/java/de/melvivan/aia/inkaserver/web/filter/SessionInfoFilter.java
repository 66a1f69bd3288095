package de.melvivan.aia.inkaserver.web.filter;

import de.melvivan.aia.inkaserver.util.SessionInfo;
import de.melvivan.aia.inkaserver.util.SessionInfoThreadLocalUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.MDC;

/**
 * Binds the UUID of the session info to the logging MDC for the length of one request.
 */
public class SessionInfoFilter implements Filter
{

	@Override
	public void destroy()
	{
		// nothing to do
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws
			IOException, ServletException
	{
		// neue Session-Info fuer diesen Request setzen und ihre UUID im MDC an den Thread binden
		SessionInfoThreadLocalUtil.set(new SessionInfo());
		MDC.put("UUID", SessionInfoThreadLocalUtil.get().getUuid());
		// The cleanup runs in the finally block so that a pooled worker thread never carries the
		// UUID or the session info into the next request, even when the chain throws.
		try
		{
			filterChain.doFilter(request, response);
		}
		finally
		{
			MDC.remove("UUID");
			SessionInfoThreadLocalUtil.remove();
		}
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException
	{
		// nothing to do
	}
}
