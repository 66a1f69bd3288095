/*
 * Turns a TraceData into one DEBUG line, Class.method(Type value, ...) -> result, or -> Exception:
 * text when a throwable is set. log returns before any formatting when the data is null or DEBUG
 * is off. formatAufruf builds the call part, and formatValue renders each argument and the result.
 */
package de.melvivan.aia.inkaserver.util.logging.trace;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schreibt Methodenaufrufe ins Trace-Log (Logger dieser Klasse, Level DEBUG), z.B.
 * "LoginServiceBean.serverVersion() -> 4.2". Arrays werden nur mit Typ und Länge ausgegeben, lange
 * Werte gekürzt, damit etwa Dokumentinhalte nicht im Log landen.
 */
public abstract class TraceLoggingUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Maximale Länge eines einzelnen Werts im Log.
	 */
	private static final int MAX_LAENGE = 1000;

	private TraceLoggingUtil() {
	}

	public static void log(final TraceData traceData) {
		if (traceData == null || !LOGGER.isDebugEnabled()) {
			return;
		}
		final String aufruf = formatAufruf(traceData);
		if (traceData.getThrowable() != null) {
			LOGGER.debug("{} -> Exception: {}", aufruf, traceData.getThrowable().toString());
		} else {
			LOGGER.debug("{} -> {}", aufruf, formatValue(traceData.getResult()));
		}
	}

	private static String formatAufruf(final TraceData traceData) {
		final StringBuilder sb = new StringBuilder();
		// A null target class prints as "?" instead of failing.
		sb.append(traceData.getTargetClass() != null ? traceData.getTargetClass().getSimpleName() : "?");
		sb.append('.').append(traceData.getTargetMethodName()).append('(');
		final Object[] arguments = traceData.getArguments();
		final Class<?>[] argumentsClasses = traceData.getArgumentsClasses();
		if (arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				// The type prefix is written only when a class exists at the same index, so a
				// missing or shorter class array still prints every argument value.
				if (argumentsClasses != null && i < argumentsClasses.length && argumentsClasses[i] != null) {
					sb.append(argumentsClasses[i].getSimpleName()).append(' ');
				}
				sb.append(formatValue(arguments[i]));
			}
		}
		return sb.append(')').toString();
	}

	private static String formatValue(final Object value) {
		if (value == null) {
			return "null";
		}
		if (value.getClass().isArray()) {
			// Example: a byte[] holding 2048 bytes prints as byte[2048], so array contents never
			// reach the log.
			return value.getClass().getComponentType().getSimpleName() + "[" + Array.getLength(value) + "]";
		}
		final String text = String.valueOf(value);
		// Example: a 1500-character string keeps its first 1000 characters plus "..."; texts of
		// 1000 characters or fewer pass unchanged.
		return text.length() > MAX_LAENGE ? text.substring(0, MAX_LAENGE) + "..." : text;
	}
}
