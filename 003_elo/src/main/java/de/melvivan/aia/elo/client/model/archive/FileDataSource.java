/*
 * Wraps a file as a javax.activation DataSource with a chosen content type and can fill the file
 * from a stream when the object is built. Reads and writes go straight to the file on disk, so the
 * file's current content is what callers see.
 */
package de.melvivan.aia.elo.client.model.archive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDataSource extends javax.activation.FileDataSource {

	private static final Logger logger = LoggerFactory.getLogger(FileDataSource.class);

	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	private final String contentType;

	private InputStream inputStream;

	/**
	 * The content type may be null; getContentType then reports application/octet-stream.
	 */
	public FileDataSource(final File file, final String contentType) {
		super(file);
		this.contentType = contentType;
	}

	public FileDataSource(final String name, final String contentType) {
		super(name);
		this.contentType = contentType;
	}

	/**
	 * When a stream is given, its full content is written to the named file at once. A write
	 * failure is logged and thrown as an UncheckedIOException, so no instance is built.
	 */
	public FileDataSource(final String name, final String contentType, final InputStream inputStream) {
		super(name);
		this.contentType = contentType;
		this.inputStream = inputStream;

		if (this.inputStream != null) {
			try {
				// The whole stream is loaded into memory before writing. It is not closed here, so
				// the caller still owns it and must close it.
				FileUtils.writeByteArrayToFile(getFile(), IOUtils.toByteArray(this.inputStream));
			} catch (final IOException e) {
				logger.warn("Es ist ein unerwarteter Fehler aufgetreten: " + e.getMessage());
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public String getContentType() {
		return contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Opens a new stream on every call, and the caller must close it.
		return new BufferedInputStream(new FileInputStream(getFile()));
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// FileOutputStream truncates an existing file, so writing replaces its previous content.
		return new BufferedOutputStream(new FileOutputStream(getFile()));
	}
}
