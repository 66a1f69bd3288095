/*
 * Declares an empty class with no fields or methods.
 */
package de.melvivan.aia.inkaserver.common.email.service.impl;

public class EmailServiceSimpleJavaMail
{
}
