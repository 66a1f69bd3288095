/*
 * Formats timestamps for system status output as day.month.year - hour:minute:second with the
 * German locale, and reports the local host name or falls back to a default the caller supplies.
 */
package de.melvivan.aia.inkaserver.system.systemstatus.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public abstract class SystemStatusUtils {
  private SystemStatusUtils() { }
  
  /**
   * A new formatter is built on every call. HH gives 24-hour time, so a quarter past two in the
   * afternoon renders as 14:15:00.
   */
  public static DateTimeFormatter getDateTimeFormatter() {
    return DateTimeFormatter.ofPattern("dd.MM.yyyy - HH:mm:ss").withLocale(Locale.GERMANY);
  }
  
  public static String formatLocalDateTime(LocalDateTime localDateTime) {
    return localDateTime.format(getDateTimeFormatter());
  }
  
  /**
   * Only an UnknownHostException leads to the default being returned.
   */
  public static String getHostName(String _default) {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      return _default;
    }
  }
}
