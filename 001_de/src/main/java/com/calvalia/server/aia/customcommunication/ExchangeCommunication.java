package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class fetches the daily Exchange Rates from the European Central Bank
 * and puts them into the StTab table
 */
public class ExchangeCommunication extends DefaultHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private static final String STTAB_TABNAME_WAEHRUNG = "100305";

	public Vector<Object> vItems = new Vector<>();
	private String strCont = "";
	private String datum = null;
	private Throwable parseFailure = null;

	private Connection s_connection;

	public ExchangeCommunication() {
		s_connection = null;
	}

	/**
	 * Constructor to save the connection as a class variable
	 * 
	 * @param con
	 *            Connection to used DB
	 */
	public ExchangeCommunication(Connection con) {
		s_connection = con;
	}

	/**
	 * Starts the XML parsing of the given ExchangeRate XML
	 * 
	 * @param is
	 *            The InputStream of the URL with Exchange rate file in XML
	 */
	public Vector<Object> start(InputStream is) {
		// The XML is parsed into a fresh handler rather than this instance, so the returned vItems
		// belong to that handler; it gets the same connection so its per-Cube updates hit the same
		// database.
		DefaultHandler handler = new ExchangeCommunication(s_connection);
		// Use the default (non-validating) parser
		SAXParserFactory factory = SAXParserFactory.newInstance();
		parseFailure = null;
		try {
			// Do not resolve external entities of the fetched document
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Parse the input
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(is, handler);
		} catch (Throwable t) {
			parseFailure = t;
			t.printStackTrace();
		}
		return ((ExchangeCommunication) handler).vItems;
	}

	@Override
	public void startElement(String namespaceURI, String lName, // local name
			String qName, // qualified name
			Attributes attrs) throws SAXException {

		// Each Cube element is handled on its own: one carries the time attribute, later ones
		// carry currency and rate. The date is kept in the field datum so it outlives the element
		// that set it.
		if (qName.equalsIgnoreCase("Cube")) {
			String cur_currency = null;
			String cur_rate = null;
			String cur_rate2 = null;

			if (attrs != null) {
				for (int i = 0; i < attrs.getLength(); i++) {
					if ("time".equalsIgnoreCase(attrs.getQName(i))) {
						// Turns an ISO date such as 2024-03-15 into 20240315 by taking characters
						// 0-3, 5-6 and 8-9; a value shorter than 10 characters throws
						// StringIndexOutOfBoundsException and ends the parse.
						datum = attrs.getValue(i).substring(0, 4) + attrs.getValue(i).substring(5, 7) + attrs.getValue(i).substring(8, 10);
					} else if ("currency".equalsIgnoreCase(attrs.getQName(i))) {
						cur_currency = attrs.getValue(i);
					} else if ("rate".equalsIgnoreCase(attrs.getQName(i))) {
						cur_rate = attrs.getValue(i);
					} else if ("rate2".equalsIgnoreCase(attrs.getQName(i))) {
						cur_rate2 = attrs.getValue(i);
					}
				}

				// Only currency Cubes reached after a time attribute are written; rate2 is
				// optional and is stored as SQL NULL when absent.
				if (null != cur_currency && null != cur_rate && null != datum) {

					if (s_connection != null) {
						PreparedStatement st = null;
						try {
							String strSql = null;
							// Only updates existing rows for the currency code; a code not already
							// in StTab under table 100305 is silently skipped because zero
							// affected rows is not checked here.
							strSql = "UPDATE StTab SET TabLText1=?, TabAblText1=?, TabLText2=? WHERE TabName='100305' AND TabKText=?";
							st = s_connection.prepareStatement(strSql);
							st.setString(1, cur_rate);
							st.setString(2, cur_rate2);
							st.setString(3, datum);
							st.setString(4, cur_currency);
							LOGGER.debug("SQL-statement in update Currency: " + strSql);
							st.execute();
							st.close();
							st = null;
						} catch (Exception e) {
							LOGGER.error("SQL-ERROR in update Currency: " + e.getMessage(), e);
							DbUtils.closeQuietly(st);
							st = null;
						}
					} else {
						LOGGER.debug("Keine Connection für Kurs: " + cur_currency + " - " + cur_rate + " : " + datum);
					}

				} // end of if null != cur_currency

			}
		}

	}

	@Override
	public void endElement(String namespaceURI, String lName, // local name
			String qName // qualified name
	) throws SAXException {

		// Text content is collected but never used; it is reset at every end tag so it does not
		// grow across elements.
		strCont = strCont.trim();

		if (qName.length() > 0 && qName.equalsIgnoreCase("Cube")) {
		}

		strCont = "";
	}

	@Override
	public void characters(char[] buf, int offset, int len) throws SAXException {
		// SAX may deliver one text node in several chunks, so the pieces are concatenated.
		strCont += new String(buf, offset, len);
	}

	/**
	 * Static method to access ExchangeData from www.ecb.int
	 * 
	 * @param connection
	 *            DB-Connection used for data storage
	 * @throws IOException
	 */
	public static void updateExchangeRates(Connection connection) throws IOException {
		final String url_as_string = InkaServerProperties.getString("ecb.wechselkurse.url", "https://www.ecb.int/stats/eurofxref/eurofxref-daily.xml");
		LOGGER.info("Aufbau Verbindung zu {}", url_as_string);
		// An unreachable host or bad response surfaces as IOException to the caller; the stream is
		// closed by try-with-resources even when parsing fails.
		URL url = new URL(url_as_string);
		try (InputStream is = url.openStream()) {
			ExchangeCommunication xpt = new ExchangeCommunication(connection);
			xpt.start(is);
			if (xpt.parseFailure != null) {
				throw new IOException("Wechselkurse konnten nicht gelesen werden: " + url_as_string, xpt.parseFailure);
			}
		}
	}

	/**
	 * Update of Single Status Table Parameter for Exchange Rates by using given
	 * connection
	 * 
	 * @param connection
	 *            DB-Connection used for data storage
	 * @param parameter
	 *            Data of Exchange Rate Entry to be updated
	 */
	public static void updateOneExchangeRate(Connection connection, StTabRow parameter) {
		// Does nothing without a key, rate, date and connection; TabAblText1 may be null and is
		// then written as NULL.
		if (parameter.getTabKText() != null && parameter.getTabLText1() != null && parameter.getTabLText2() != null && connection != null) {
			PreparedStatement st = null;
			try {
				String strSql = "UPDATE StTab SET TabLText1=?, TabAblText1=?, TabLText2=? WHERE TabName='100305' AND TabKText=?";
				st = connection.prepareStatement(strSql);
				st.setString(1, parameter.getTabLText1());
				st.setString(2, parameter.getTabAblText1());
				st.setString(3, parameter.getTabLText2());
				st.setString(4, parameter.getTabKText());

				LOGGER.debug("SQL-statement in update Currency: {}", strSql);
				int result = st.executeUpdate();
				// Zero rows means no row with this currency code exists under table 100305; this
				// is only logged, not reported to the caller.
				if (result == 0) {
					LOGGER.debug("Update Currency hat nicht upgedatet ");
					LOGGER.debug(parameter.getTabLText1() + "\t" + parameter.getTabLText2() + "\t" + parameter.getTabKText());
				}
				st.close();
				st = null;
			} catch (Exception e) {
				LOGGER.error("SQL-ERROR in update Currency: " + e.getMessage(), e);
				DbUtils.closeQuietly(st);
				st = null;
			}
		}
	}

	/**
	 * Insertion of Single Status Table Parameter for Exchange Rates into DB
	 * by using given parameter
	 * 
	 * @param connection
	 *            DB-Connection used for data storage
	 * @param parameter
	 *            Data of Exchange Rate to be inserted
	 * @throws SQLException
	 *             In case of problems with the DB access
	 */
	public static void insertNewExchangeRate(Connection connection, StTabRow parameter) throws SQLException {
		Validate.notNull(connection);
		Validate.notNull(parameter);

		PreparedStatement st = null;
		try {
			// TabLText2 gets today's date in yyyyMMdd form, e.g. 20240315, regardless of the date
			// held in parameter.
			String now = DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd");
			// TabKey and NumKey are computed as max+1 over existing table-100305 rows inside the
			// statement; if no such row exists, max is NULL and so is the new key.
			String strSql = "INSERT INTO StTab (TabName, TabKey, TabKText, TabLText1, TabAblText1, TabLText2, NumKey) " + "VALUES('"
					+ STTAB_TABNAME_WAEHRUNG + "', " + "(select max(cast(TabKey as int)) + 1 from StTab where TabName='" + STTAB_TABNAME_WAEHRUNG
					+ "' ), ?, ?, ?, ?, (select max(cast(NumKey as int)) + 1 from StTab where TabName='" + STTAB_TABNAME_WAEHRUNG + "'))";
			st = connection.prepareStatement(strSql);
			// The currency code is stored upper-cased, e.g. usd becomes USD, to match how update
			// lookups compare TabKText.
			st.setString(1, StringUtils.upperCase(parameter.getTabKText()));
			st.setString(2, parameter.getTabLText1());
			st.setString(3, parameter.getTabAblText1());
			st.setString(4, now);

			LOGGER.debug("SQL-statement in insertNewExchangeRate: " + strSql);
			int result = st.executeUpdate();
			if (result == 0) {
				LOGGER.debug("insertNewExchangeRate hat keine neue Währung eingefügt für Währungscode:" + parameter.getTabKText() + " Datum:"
						+ parameter.getTabLText2() + " Kurs:" + parameter.getTabAblText1());
			}
			st.close();
			st = null;
		} catch (Exception e) {
			LOGGER.error("SQL-ERROR in insertNewExchangeRate: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			st = null;
			// The exception is rethrown after the statement is closed so the caller sees the
			// failure.
			throw e;
		}
	}
}
