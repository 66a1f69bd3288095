/*
 * Lists the content kinds an EmailData can declare; EmailData defaults to HTML.
 */
package de.melvivan.aia.inkaserver.common.email.model;

public enum Type
{
	TEXT,

	HTML
}
