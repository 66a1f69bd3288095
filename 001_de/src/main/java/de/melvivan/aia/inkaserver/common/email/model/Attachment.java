package de.melvivan.aia.inkaserver.common.email.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Anhang einer E-Mail: Dateiname, Inhalt und MIME-Typ (z.B. aus ContentType).
 */
public class Attachment {

	private final String name;
	private final byte[] data;
	private final String contentType;

	/**
	 * Der Inhalt wird wie übergeben gespeichert, nicht kopiert.
	 */
	public Attachment(final String name, final byte[] data, final String contentType) {
		this.name = name;
		// The caller's array is shared. Changes made to it later appear in every stream returned
		// by getData.
		this.data = data;
		this.contentType = contentType;
	}

	public String getName() {
		return name;
	}

	/**
	 * Jeder Aufruf liefert einen neuen Stream ab dem ersten Byte, so kann derselbe Anhang
	 * nacheinander verschickt und archiviert werden. Ohne Inhalt ist der Stream leer.
	 */
	public InputStream getData() {
		return new ByteArrayInputStream(data == null ? new byte[0] : data);
	}

	public String getContentType() {
		return contentType;
	}
}
