/*
 * Method annotation with a description and a list of column names, both empty by default; CLASS
 * retention keeps it in class files but not in runtime reflection.
 */
package de.melvivan.aia.aiainfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AIAInfo {
	
	public abstract String description() default "";
	
	public abstract String[] columns() default {};
	
}
