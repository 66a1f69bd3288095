/*
 * Reads rows of standard tables, identified by numeric table names, through
 * StTabDataCommunication, and derives single values from them: currency keys and codes, status
 * names, EU codes, tax rates and date-dependent calculation values. Each lookup queries its table
 * again and scans the rows in order, and nothing is cached between calls. A lookup that finds
 * nothing returns null, zero or Integer.MIN_VALUE, depending on the method.
 */
package de.melvivan.aia.inkaserver.util;

import com.calvalia.server.aia.customcommunication.StTabDataCommunication;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StTabParameter;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.Berechnungsgroesse;
import de.melvivan.aia.inka.core.utils.ArrayUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class StTabDataUtils {
  /**
   * Percent values are stored as plain numbers and divided by this to get fractions.
   */
  private static final Double HUNDRED = 100d;

  private StTabDataUtils() { }

  public static StTabData getWaehrungen(Connection connection) throws SQLException {
    final String table = "100305";
    return getStandardDaten(connection, table);
  }

  /**
   * Only the listed columns are requested. The two-argument overload asks for
   * StTabDataCommunication.column_names.
   */
  public static StTabData getStandardDaten(Connection connection, String table, String[] columns) throws SQLException {
    final StTabParameter sttableParam = new StTabParameter();
    sttableParam.setColumns(columns);
    sttableParam.setTabName(table);
    return StTabDataCommunication.getStTab(connection, sttableParam);
  }

  public static StTabData getStandardDaten(Connection connection, String table) throws SQLException {
    return getStandardDaten(connection, table, StTabDataCommunication.column_names);
  }

  /**
   * The id is compared as text against TabKey, so a key stored with leading zeros does not match
   * its number. The short text of the first matching row is returned, or null when no row matches.
   */
  public static String getWaehrungskuerzelById(Connection connection, long id) throws SQLException {
    final StTabData _result = getWaehrungen(connection);
    if (_result != null && _result.getData() != null && _result.getData().length != 0) {
      for (StTabRow stTabRow : _result.getData()) {
        if (org.apache.commons.lang3.StringUtils.equals(stTabRow.getTabKey(), String.valueOf(id))) {
          return stTabRow.getTabKText();
        }
      }
    }
    return null;
  }

  /**
   * Matches the short text case-sensitively and returns the key as a string. resolveWaehrungsID
   * instead matches ignoring case and returns the numeric key.
   */
  public static String getWaehrungsIdByKuerzel(Connection connection, String kuerzel) throws SQLException {
    final StTabData _result = getWaehrungen(connection);
    if (_result != null && _result.getData() != null && _result.getData().length != 0) {
      for (StTabRow stTabRow : _result.getData()) {
        if (org.apache.commons.lang3.StringUtils.equals(stTabRow.getTabKText(), kuerzel)) {
          return stTabRow.getTabKey();
        }
      }
    }
    return null;
  }

  public static StTabData getAnreden(Connection connection) throws SQLException {
    final String table = "100103";
    return getStandardDaten(connection, table);
  }

  public static StTabData getLaender(Connection connection) throws SQLException {
    final String table = "100102";
    return getStandardDaten(connection, table);
  }

  public static StTabData getBerechnungsgroessen(Connection connection) throws SQLException {
    final String table = "100306";
    return getStandardDaten(connection, table);
  }

  public static StTabData getForderungsgruende(Connection connection) throws SQLException {
    final String table = "100201";
    return getStandardDaten(connection, table);
  }

  /**
   * Returns the raw stored integer valid at the current time, without scaling.
   */
  public static int getMahnkosten(Connection connection) throws SQLException {
    final StTabData berechnungsgroessen = getBerechnungsgroessen(connection);

    return getIntegerByBerechnungsgroesse(berechnungsgroessen, Berechnungsgroesse.MAHNKOSTEN);
  }

  public static double getMwst(Connection connection) throws SQLException {
    final StTabData berechnungsgroessen = getBerechnungsgroessen(connection);
    // The stored integer is divided as a double, so a stored 19 gives 0.19.
    return getIntegerByBerechnungsgroesse(berechnungsgroessen, Berechnungsgroesse.MWST) / HUNDRED;
  }

  public static double getMwst(Connection connection, Date until) throws SQLException {
    final StTabData berechnungsgroessen = getBerechnungsgroessen(connection);
    return getIntegerByBerechnungsgroesse(berechnungsgroessen, Berechnungsgroesse.MWST, until) / HUNDRED;
  }

  private static int getIntegerByBerechnungsgroesse(StTabData berechnungsgroessen, Berechnungsgroesse berechnungsgroesse) {
    // Uses the current time as the cutoff.
    return getIntegerByBerechnungsgroesse(berechnungsgroessen, berechnungsgroesse, new Date());
  }

  // value of the newest entry for the given Berechnungsgroesse that is valid at 'until'
  private static int getIntegerByBerechnungsgroesse(StTabData berechnungsgroessen, Berechnungsgroesse berechnungsgroesse, Date until) {
    // The result stays 0 when until is null or no row qualifies.
    int temp = 0;
    Date lDatumAktuell = null;
    if(until == null) {
      return temp;
    }

    // Among rows whose short text equals the name ignoring case and whose timestamp is at or
    // before until, the row with the latest timestamp wins, and its first derived text is parsed
    // as an int. For example, rows dated A < B < C with values 16, 19 and 7, and until between B
    // and C, give 19. When timestamps are equal, the earlier row is kept because after is strict.
    for (StTabRow currStTabRow : berechnungsgroessen.getData()) {
      if(currStTabRow != null) {
        Date datumDb = Calc.toDateObject(currStTabRow.getTimeStamp());
        String identifikator = currStTabRow.getTabKText();
        if (identifikator.equalsIgnoreCase(berechnungsgroesse.getName())) {
          if (datumDb != null && (datumDb.before(until) || datumDb.equals(until))) {
            if (lDatumAktuell == null || (datumDb.after(lDatumAktuell))) {
              lDatumAktuell = datumDb;
              temp = Integer.parseInt(currStTabRow.getTabAblText1());
            }
          }
        }
      }
    }
    return temp;
  }
  
  public static int resolveWaehrungsID(StTabData waehrungen, String waehrungIso) {
    if ((waehrungen == null) || (waehrungen.getData() == null) || (waehrungen.getData().length == 0)) {
      // Integer.MIN_VALUE stands for both no data and no match.
      return Integer.MIN_VALUE;
    }
    
    for (StTabRow tabRow : waehrungen.getData()) {
      if (org.apache.commons.lang3.StringUtils.equalsIgnoreCase(tabRow.getTabKText(), waehrungIso)) {
        return tabRow.getNumKey();
      }
    }

    return Integer.MIN_VALUE;
  }

  public static StTabData getAktenstatus(Connection connection) throws SQLException {
    final String table = "100202";
    // Only these three columns are loaded.
    final String[] columns = {"TabKey", "TabKText", "NumKey"};
    return getStandardDaten(connection, table, columns);
  }

  public static String getAktenstatusBezeichnungById(Connection connection, int statusId) throws SQLException {
    final StTabData result = getAktenstatus(connection);
    if ((result == null) || (ArrayUtils.getLength(result.getData()) < 1)) {
      return null;
    }
    
    for (StTabRow tabRow : result.getData()) {
      // Null rows and keys that fail the numeric check are skipped. A matching row whose text is
      // null yields "".
      if ((tabRow != null) && NumberUtils.isNumber(tabRow.getTabKey()) && (Integer.parseInt(tabRow.getTabKey()) == statusId)) {
        return org.apache.commons.lang3.StringUtils.defaultString(tabRow.getTabKText());
      }
    }

    return null;
  }

  public static StTabData getLaendergruppen(Connection connection) throws SQLException {
    final String table = "100104";
    return getStandardDaten(connection, table);
  }

  public static String getEUCode(Connection connection, String land) throws SQLException {
    final StTabData stTabData = getLaender(connection);
    if (stTabData == null || ArrayUtils.getLength(stTabData.getData()) == 0) {
      return null;
    }

    for (StTabRow stTabRow : stTabData.getData()) {
      // The country argument is compared ignoring case with the fourth derived text, and the SbDat
      // of that row is returned.
      if (org.apache.commons.lang.StringUtils.equalsIgnoreCase(land, stTabRow.getTabAblText4())) {
        return stTabRow.getSbDat();
      }
    }

    return null;
  }

  public static int getHauswaehrungId(Connection connection) throws SQLException {
    // Resolves the house currency code from the server properties to its key, then parses that key
    // as an int.
    return Integer.valueOf(getWaehrungsIdByKuerzel(connection, InkaServerProperties.getHausWaehrung()));
  }

  public static double getSteuerSatz(Connection connection, String rsKuerzel) throws SQLException {
    final String table = "100303";
    final StTabData stTabData = getStandardDaten(connection, table);

    double ldSteuersatz = 0.00;
    if (stTabData == null || ArrayUtil.getLength(stTabData.getData()) == 0) {
      return ldSteuersatz;
    }

    // Only the first row whose short text matches ignoring case counts. Its value is parsed in
    // German number format, so "19,5" becomes 19.5 and then 0.195. A parse failure or no match
    // gives 0.0.
    for (StTabRow stTabRow : stTabData.getData()) {
      if ((stTabRow.getTabKText() != null) && stTabRow.getTabKText().equalsIgnoreCase(rsKuerzel)) {
        try {
          return NumberFormat.getNumberInstance(Locale.GERMANY).parse(stTabRow.getTabAblText1()).doubleValue() / HUNDRED;
        } catch (Exception e) {
          return ldSteuersatz;
        }
      }
    }

    return ldSteuersatz;
  }

  public static String getMaxEintrageProXMLDatei(Connection connection) throws SQLException {
    final String table = "199999";
    final StTabData stTabData = getStandardDaten(connection, table);
    // Reads the second long text of the first row and falls back to "10" when it is null.
    String ret = stTabData.getData()[0].getTabLText2();
    if (ret == null) {
      ret = "10";
    }
    return ret;
  }
}
