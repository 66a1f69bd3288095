/*
 * Keeps document content in memory and serves it as a javax.activation DataSource. The content is
 * copied from a byte array, read from an input stream until it ends, or written later through
 * getOutputStream.
 */
package de.melvivan.aia.elo.client.model.archive;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource {

	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private ByteArrayOutputStream baos;
	private final String contentType;
	private final String name;

	/**
	 * No buffer is created here, so getInputStream throws until getOutputStream has been called.
	 */
	public ByteArrayDataSource(String name, String contentType) {
		this.contentType = contentType;
		this.name = name;
	}

	public ByteArrayDataSource(String name, String contentType, byte[] data) throws IOException {
		this.contentType = contentType;
		this.name = name;

		baos = new ByteArrayOutputStream();
		baos.write(data);
	}

	public ByteArrayDataSource(String name, String contentType, InputStream data) throws IOException {
		this.contentType = contentType;
		this.name = name;

		if (!(data instanceof BufferedInputStream)) {
			data = new BufferedInputStream(data);
		}

		baos = new ByteArrayOutputStream();
		// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
		byte[] buffer = new byte[8192];
		int read = -1;

		try {
			read = data.read(buffer, 0, buffer.length);
			while (read != -1) {
				baos.write(buffer, 0, read);
				read = data.read(buffer, 0, buffer.length);
			}
		} finally {
			// The caller's stream is closed here, even when a read fails.
			data.close();
		}
	}

	public ByteArrayDataSource(String document, String contentType, String name) {
		this.contentType = contentType;
		this.name = name;
	}

	@Override
	public String getContentType() {
		// A null content type falls back to application/octet-stream.
		return contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (baos == null) {
			throw new IOException("no data");
		}

		// Each call returns a fresh stream over a copy of the buffer, so readers do not affect
		// each other.
		return new ByteArrayInputStream(baos.toByteArray());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public OutputStream getOutputStream() {
		// Replaces the buffer, discarding any content set earlier.
		baos = new ByteArrayOutputStream();

		return baos;
	}
}
