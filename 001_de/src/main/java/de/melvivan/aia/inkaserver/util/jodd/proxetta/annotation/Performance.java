package de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Markiert Methoden von Petite-Beans, deren Laufzeit gemessen und protokolliert wird
 * (Proxetta-Aspekt PerformanceMeasureProxyAdvice, siehe ProxettaConfigHelper).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Performance {
}
