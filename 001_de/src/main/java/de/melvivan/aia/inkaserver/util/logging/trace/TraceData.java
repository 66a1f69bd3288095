/*
 * Carries one method call from an advice or interceptor to TraceLoggingUtil.log. A caller fills a
 * Builder step by step and then calls build() to get a TraceData whose fields are final. For
 * example, LogProxyAdvice first sets the class, method name and arguments, then either the result
 * or the exception. TraceLoggingUtil reads the getters and logs the exception when getThrowable is
 * non-null, otherwise the result.
 */
package de.melvivan.aia.inkaserver.util.logging.trace;

/**
 * Unveränderliche Beschreibung eines Methodenaufrufs für das Trace-Log: Zielklasse, Methode,
 * Argumente samt Parametertypen und entweder das Ergebnis oder die geworfene Exception. Nicht
 * gesetzte Felder bleiben null.
 */
public class TraceData {
	private final Class<?> targetClass;
	private final String targetMethodName;
	private final Object[] arguments;
	private final Class<?>[] argumentsClasses;
	private final Object result;
	/**
	 * Typed as Exception; when it is non-null, TraceLoggingUtil prints it in place of the result.
	 */
	private final Exception throwable;

	/**
	 * Copies each builder field by reference; the arrays are not cloned, so later changes to the
	 * array passed to withArguments show through getArguments.
	 */
	private TraceData(final Builder builder) {
		this.targetClass = builder.targetClass;
		this.targetMethodName = builder.targetMethodName;
		this.arguments = builder.arguments;
		this.argumentsClasses = builder.argumentsClasses;
		this.result = builder.result;
		this.throwable = builder.throwable;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

	public String getTargetMethodName() {
		return targetMethodName;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public Class<?>[] getArgumentsClasses() {
		return argumentsClasses;
	}

	public Object getResult() {
		return result;
	}

	public Exception getThrowable() {
		return throwable;
	}

	/**
	 * Jeder Aufruf von build liefert eine neue Instanz mit dem aktuellen Stand des Builders.
	 */
	public static final class Builder {
		private Class<?> targetClass;
		private String targetMethodName;
		private Object[] arguments;
		private Class<?>[] argumentsClasses;
		private Object result;
		private Exception throwable;

		/**
		 * Private constructor, so a builder can only be obtained through TraceData.newBuilder().
		 */
		private Builder() {
		}

		public Builder withTargetClass(final Class<?> targetClass) {
			this.targetClass = targetClass;
			return this;
		}

		public Builder withTargetMethodName(final String targetMethodName) {
			this.targetMethodName = targetMethodName;
			return this;
		}

		/**
		 * Arguments are paired with argumentsClasses by index when logged; a null or shorter class
		 * array only drops the type prefix, never a value.
		 */
		public Builder withArguments(final Object[] arguments) {
			this.arguments = arguments;
			return this;
		}

		public Builder withArgumentsClasses(final Class<?>[] argumentsClasses) {
			this.argumentsClasses = argumentsClasses;
			return this;
		}

		public Builder withResult(final Object result) {
			this.result = result;
			return this;
		}

		/**
		 * LogProxyAdvice sets this only in its catch branch and withResult only after a normal
		 * return, so one call never has both.
		 */
		public Builder withThrowable(final Exception throwable) {
			this.throwable = throwable;
			return this;
		}

		public TraceData build() {
			return new TraceData(this);
		}
	}
}
