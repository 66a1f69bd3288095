/*
 * Renders a named template with a root object into PDF bytes.
 */
package de.melvivan.aia.inkaserver.cti.service;

import java.io.IOException;
import java.sql.Connection;

public interface IFormatService {

    byte[] formatAsPdf(final String templateName, final Object root, final Connection conn) throws IOException;
}
