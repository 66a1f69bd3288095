package de.melvivan.aia.inkaserver.util.cdi.interceptors.trace;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.TYPE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import javax.interceptor.InterceptorBinding;

/**
 * Interceptor-Binding für {@link LoggedInterceptor}: Aufrufe annotierter Klassen bzw. Methoden
 * werden mit Argumenten und Ergebnis protokolliert.
 */
@InterceptorBinding
@Inherited
@Retention(RUNTIME)
@Target({ TYPE, METHOD })
public @interface Logged {
}
