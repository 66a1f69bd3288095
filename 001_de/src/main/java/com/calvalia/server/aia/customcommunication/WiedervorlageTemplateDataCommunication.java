/*
 * Reads and writes WiedervorlageTemplate rows, keyed by Bezeichnung. findAll reads every row
 * through plain JDBC, while update, create and delete bind named parameters on a jodd DbQuery
 * built by a helper on the caller's connection.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.data.WiedervorlageTemplate;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jodd.db.DbQuery;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiedervorlageTemplateDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private WiedervorlageTemplateDataCommunication() {
		// Hide constructor for utility class
	}

	/**
	 * Columns are read by position from SELECT *, so this relies on the table order Bezeichnung,
	 * Kategorie, Prio, WvTag, MitAufgabe, VerwendetVon.
	 */
	public static List<WiedervorlageTemplate> findAll(Connection connection) throws SQLException {

		List<WiedervorlageTemplate> ret = new ArrayList<WiedervorlageTemplate>();

		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			String strSql = "SELECT * FROM WiedervorlageTemplate";
			st = connection.prepareStatement(strSql);
			rs = st.executeQuery();

			WiedervorlageTemplate vk;
			while (rs.next()) {
				vk = new WiedervorlageTemplate();
				vk.setBezeichnung(rs.getString(1));
				vk.setKategorie(rs.getString(2));
				// Only the first character of Prio is kept. An empty value throws
				// StringIndexOutOfBoundsException and a null value throws NullPointerException;
				// neither is an SQLException, so both bypass the catch.
				vk.setPrio(rs.getString(3).charAt(0));
				vk.setWvTag(rs.getInt(4));
				// MitAufgabe is true only for 1. Any other value, including SQL NULL (read as 0),
				// gives false.
				vk.setMitAufgabe(rs.getInt(5) == 1);
				vk.setVerwendetVon(rs.getString(6));
				ret.add(vk);
			}
			rs.close();
			rs = null;
			st.close();
			st = null;

			return ret;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in findAll: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	public static boolean updateWiedervorlageTemplate(Connection connection, WiedervorlageTemplate domainObject) {

		// Validate.notNull throws NullPointerException and Validate.isTrue throws
		// IllegalArgumentException before any SQL runs.
		Validate.notNull(domainObject);
		Validate.isTrue(domainObject.getBezeichnung() != null);

		String sql = "update WiedervorlageTemplate set Kategorie=:Kategorie, Prio=:Prio, WvTage=:WvTage, MitAufgabe=:MitAufgabe, VerwendetVon=:VerwendetVon  WHERE Bezeichnung=:Bezeichnung";

		try (DbQuery query = de.melvivan.aia.inkaserver.util.DbUtils.create(connection, sql)) {
			query.setString("Bezeichnung", domainObject.getBezeichnung());
			query.setString("Kategorie", domainObject.getKategorie());
			// getPrio is unboxed here, so a null Prio throws NullPointerException.
			query.setString("Prio", domainObject.getPrio().charValue() + "");

			query.setInteger("WvTage", domainObject.getWvTag());
			// MitAufgabe is written here as the text "1" or "0", while the create method binds it
			// as a boolean.
			query.setString("MitAufgabe", domainObject.getMitAufgabe() ? "1" : "0");
			query.setString("VerwendetVon", domainObject.getVerwendetVon());

			// Returns true whatever the row count; a Bezeichnung with no matching row updates
			// nothing and still returns true.
			query.executeUpdate();
			return true;
		}

	}

	public static boolean createWiedervorlageTemplate(Connection connection, WiedervorlageTemplate domainObject) {

		Validate.notNull(domainObject);
		Validate.isTrue(domainObject.getBezeichnung() != null);

		String sql = "insert into WiedervorlageTemplate (Bezeichnung,Kategorie,Prio,WvTage,MitAufgabe,VerwendetVon) values (:Bezeichnung,:Kategorie,:Prio,:WvTage,:MitAufgabe,:VerwendetVon)";

		try (DbQuery query = de.melvivan.aia.inkaserver.util.DbUtils.create(connection, sql)) {

			query.setString("Bezeichnung", domainObject.getBezeichnung());
			query.setString("Kategorie", domainObject.getKategorie());
			query.setString("Prio", domainObject.getPrio().charValue() + "");

			query.setInteger("WvTage", domainObject.getWvTag());
			query.setBoolean("MitAufgabe", domainObject.getMitAufgabe());
			query.setString("VerwendetVon", domainObject.getVerwendetVon());

			query.executeUpdate();
			return true;
		}

	}

	public static boolean deleteWiedervorlageTemplate(Connection connection, String bezeichnung) {

		Validate.notNull(bezeichnung);

		String sql = "delete from WiedervorlageTemplate where Bezeichnung=:Bezeichnung";
		try (DbQuery query = de.melvivan.aia.inkaserver.util.DbUtils.create(connection, sql)) {
			query.setString("Bezeichnung", bezeichnung);
			query.executeUpdate();
			// As with update, true is returned even when no row had this Bezeichnung.
			return true;
		}

	}

}
