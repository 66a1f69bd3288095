/*
 * Logs the message at error level, then sends it as an HTTP error with the given status code. An
 * IOException while sending is ignored, so callers never see it.
 */
package de.melvivan.aia.inkaserver.util;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public abstract class ServletHelper {
  public static void sendError(Logger logger, HttpServletResponse response, int sc, String msg) {
    logger.error(msg);
    try {
      response.sendError(sc, msg);
    } catch (IOException e) { }
  }
}
