package de.melvivan.aia.inka.core.email;

/**
 * MIME-Typen der Dokumente, die als E-Mail-Anhang verschickt werden.
 */
public enum ContentType {

	/**
	 * Word-Dokument im Binärformat (.doc)
	 */
	MS_WORD("application/msword"),

	PDF("application/pdf");

	private final String contentType;

	private ContentType(final String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The MIME type string, for example "application/pdf" for PDF.
	 */
	public String getContentType() {
		return contentType;
	}
}
