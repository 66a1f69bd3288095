/*
 * Reads and writes flag and status records (StatusDaten) for a file (Auftrag), a creditor or a
 * debtor, identified by ZielID and selected by ZielTyp. getRoteFahneArray loads RoteFahne rows;
 * for creditors and debtors it also adds the flags of all records that share the same CLZ/MTGNR or
 * Crefonr. updateRoteFahneArray first calls getRoteFahneArray, then compares the stored rows with
 * the incoming array and creates, updates or deletes rows through RoteFahneDataCommunication.
 * getAktenStatiArray reads a file's status rows from two tables, and setAktenStatus writes one
 * status through a stored procedure.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.RoteFahneDataCommunication;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.data.RoteFahne;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.Konstanten;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusDatenContainerDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private StatusDatenContainerDataCommunication() {
		// Hide constructor for utility class
	}

	/**
	 * Returns null rather than an empty array when no row is found, so callers must check for
	 * null.
	 */
	public static StatusDaten[] getRoteFahneArray(Connection aconnection, long ZielID, int ZielTyp, long MitarbeiterID)
			throws SQLException {
		StatusDaten[] retArr = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Liste der im System bereits hinterlegten Falldaten für diese
			// Akte/Schuldner
			String strSql = null;
			// The three ZielTyp constants only change the filter column (AuftragID, GlaeubigerID
			// or SchuldnerID). The select list is the same in every branch, so the column indexes
			// read below stay fixed.
			if (ZielTyp == Konstanten.giK_RoteFahne_Akte) {
				strSql = "SELECT rf.RoteFahneID,rf.AuftragID,rf.GlaeubigerID,rf.SchuldnerID,rf.Bemerkung,rf.MitarbeiterID,rf.ErstellDatum,ma.Mitarbeiter_Zeichen FROM RoteFahne as rf "
						+ "LEFT JOIN Mitarbeiter AS ma ON rf.MitarbeiterID=ma.MitarbeiterID " + "WHERE rf.AuftragID="
						+ ZielID;
			} else if (ZielTyp == Konstanten.giK_RoteFahne_Glaeubiger) {
				strSql = "SELECT rf.RoteFahneID,rf.AuftragID,rf.GlaeubigerID,rf.SchuldnerID,rf.Bemerkung,rf.MitarbeiterID,rf.ErstellDatum,ma.Mitarbeiter_Zeichen FROM RoteFahne as rf "
						+ "LEFT JOIN Mitarbeiter AS ma ON rf.MitarbeiterID=ma.MitarbeiterID " + "WHERE rf.GlaeubigerID="
						+ ZielID;
			} else if (ZielTyp == Konstanten.giK_RoteFahne_Schuldner) {
				strSql = "SELECT rf.RoteFahneID,rf.AuftragID,rf.GlaeubigerID,rf.SchuldnerID,rf.Bemerkung,rf.MitarbeiterID,rf.ErstellDatum,ma.Mitarbeiter_Zeichen FROM RoteFahne as rf "
						+ "LEFT JOIN Mitarbeiter AS ma ON rf.MitarbeiterID=ma.MitarbeiterID " + "WHERE rf.SchuldnerID="
						+ ZielID;
			}
			LOGGER.debug("SQL-Statement StatusDaten.getRoteFahne: {}", strSql);

			st = aconnection.prepareStatement(strSql);
			rs = st.executeQuery();

			Vector<StatusDaten> retvec = new Vector<StatusDaten>();
			StatusDaten ret = null;
			while (rs.next()) {
				ret = new StatusDaten();
				// Column 1 is RoteFahneID; if it cannot be read, the ID becomes Long.MIN_VALUE.
				try {
					ret.setID(rs.getLong(1));
				} catch (Exception ig) {
					ret.setID(Long.MIN_VALUE);
				}
				// Typ is filled with the requested ZielTyp, not with a column value.
				ret.setTyp(ZielTyp);
				ret.setBemerkung(rs.getString(5));
				ret.setDatum(rs.getString(7));
				try {
					// Column 6 is MitarbeiterID, stored as text. JDBC getInt returns 0 for SQL
					// NULL, so a missing employee gives "0"; "-1" appears only when the read
					// throws.
					ret.setSachbearbeiter("" + rs.getInt(6));
				} catch (Exception ig) {
					ret.setSachbearbeiter("-1");
				}

				retvec.addElement(ret);
				boolean is_dup = false;
				for (int i = 0; i < retvec.size(); i++) {
					if (retvec.get(i).getID() == ret.getID()) {
						is_dup = true;
					}
				}
				if (!is_dup) {
					retvec.addElement(ret);
				}
			}

			// The first statement is closed and the variables are nulled before reuse, so the
			// catch block closes only what is still open.
			rs.close();
			rs = null;
			st.close();
			st = null;

			strSql = null;
			// Flags aller Glaeubiger (gleiche CLZ/MTGNR) bzw. Schuldner (gleiche Crefonr)
			if (ZielTyp == Konstanten.giK_RoteFahne_Glaeubiger) {
				strSql = "SELECT rf.RoteFahneID,rf.AuftragID,rf.GlaeubigerID,rf.SchuldnerID,rf.Bemerkung,rf.MitarbeiterID,rf.ErstellDatum,ma.Mitarbeiter_Zeichen FROM Glaeubiger as gla "
						+ "LEFT JOIN Glaeubiger AS glall ON (gla.CLZ=glall.CLZ AND gla.MTGNR=glall.MTGNR) "
						+ "LEFT JOIN RoteFahne AS rf ON rf.GlaeubigerID=glall.GlaeubigerID "
						+ "LEFT JOIN Mitarbeiter AS ma ON rf.MitarbeiterID=ma.MitarbeiterID "
						+ "WHERE rf.RoteFahneID IS NOT NULL AND gla.CLZ IS NOT NULL AND gla.CLZ<>'' AND gla.MTGNR IS NOT NULL AND gla.MTGNR<>'' AND gla.GlaeubigerID="
						+ ZielID;
			} else if (ZielTyp == Konstanten.giK_RoteFahne_Schuldner) {
				strSql = "SELECT rf.RoteFahneID,rf.AuftragID,rf.GlaeubigerID,rf.SchuldnerID,rf.Bemerkung,rf.MitarbeiterID,rf.ErstellDatum,ma.Mitarbeiter_Zeichen FROM Schuldner as shl "
						+ "LEFT JOIN Schuldner AS shlall ON shl.Crefonr=shlall.Crefonr "
						+ "LEFT JOIN RoteFahne AS rf ON rf.SchuldnerID=shlall.SchuldnerID "
						+ "LEFT JOIN Mitarbeiter AS ma ON rf.MitarbeiterID=ma.MitarbeiterID "
						+ "WHERE rf.RoteFahneID IS NOT NULL AND shl.Crefonr IS NOT NULL AND shl.Crefonr<>'' AND shl.SchuldnerID="
						+ ZielID;
			}
			if (strSql != null) {
				LOGGER.debug("SQL-Statement StatusDaten.getRoteFahne: {}", strSql);

				st = aconnection.prepareStatement(strSql);
				rs = st.executeQuery();

				StatusDaten retBak = null;
				while (rs.next()) {
					retBak = new StatusDaten();
					try {
						retBak.setID(rs.getLong(1));
					} catch (Exception ig) {
						retBak.setID(Long.MIN_VALUE);
					}
					retBak.setTyp(ZielTyp);
					retBak.setBemerkung(rs.getString(5));
					retBak.setDatum(rs.getString(7));
					try {
						retBak.setSachbearbeiter("" + rs.getInt(6));
					} catch (Exception ig) {
						retBak.setSachbearbeiter("-1");
					}

					// A flag already collected with the same RoteFahneID is skipped. For example,
					// direct IDs 5 and 7 plus sibling IDs 7 and 9 give 5, 7, 9.
					boolean is_dup = false;
					for (int i = 0; i < retvec.size(); i++) {
						if (retvec.get(i).getID() == retBak.getID()) {
							is_dup = true;
						}
					}
					if (!is_dup) {
						retvec.addElement(retBak);
					}
				}

				rs.close();
				rs = null;
				st.close();
				st = null;
			}

			if (retvec.size() > 0) {
				retArr = retvec.toArray(new StatusDaten[0]);
			}

			return retArr;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in StatusDaten.getRoteFahne: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	/**
	 * Daten der Fallen und erforderliche Typkonvertierungen
	 * 
	 */
	public static long updateRoteFahneArray(Connection aconnection, StatusDaten[] StatiDaten, long ZielID,
			int ZielTyp, long MitarbeiterID) throws SQLException {
		// A null input returns Long.MIN_VALUE before any database access, and so does an unknown
		// ZielTyp.
		if (StatiDaten == null) {
			return Long.MIN_VALUE;
		}
		long AuftragID = Long.MIN_VALUE;
		long GlaeubigerID = Long.MIN_VALUE;
		long SchuldnerID = Long.MIN_VALUE;
		// Only the ID that matches ZielTyp is set. The other two stay Long.MIN_VALUE and are
		// passed to CnmConvert as they are.
		if (ZielTyp == Konstanten.giK_RoteFahne_Akte) {
			AuftragID = ZielID;
		} else if (ZielTyp == Konstanten.giK_RoteFahne_Glaeubiger) {
			GlaeubigerID = ZielID;
		} else if (ZielTyp == Konstanten.giK_RoteFahne_Schuldner) {
			SchuldnerID = ZielID;
		} else {
			return Long.MIN_VALUE;
		}

		RoteFahne roteFahneData = null;
		// ret counts each non-null incoming entry (new, changed or unchanged) plus each deleted
		// row. For example, three incoming entries and two stored rows not referenced by them give
		// 3 + 2 = 5.
		long ret = 0;

		// Vorhandene Informationen, aus DB
		StatusDaten[] oldArray = getRoteFahneArray(aconnection, ZielID, ZielTyp, MitarbeiterID);

		int findex, oindex, foindex;
		for (findex = 0; findex < StatiDaten.length; findex++) {
			int matching = 0;
			if (StatiDaten[findex] == null) {
				continue;
			}
			// Level der Matching-Faelle:
			// 0 - neu
			// 1 - Aenderung bestehender Daten
			// 2 - keine Aenderung
			if (StatiDaten[findex].getID() > 0 && oldArray != null) {
				for (oindex = 0; oindex < oldArray.length; oindex++) {
					if (oldArray[oindex] == null) {
						continue;
					}
					if (oldArray[oindex].getID() == StatiDaten[findex].getID()) {
						matching = 1;
						// Level 2 (no write) is chosen only when StatusDaten.equals reports the
						// stored entry equal to the incoming one.
						if (oldArray[oindex].equals(StatiDaten[findex])) {
							matching = 2;
						}
						// Setting the stored copy's ID to -1 marks it as still in use, so the
						// deletion pass below skips it. Without this, every matched row would also
						// be deleted.
						oldArray[oindex].setID(-1);
					}
				}
			}
			ret++;
			if (matching < 2) {
				RoteFahne rf = CnmConvert.createRoteFahneFromStatusDaten(StatiDaten[findex], AuftragID, GlaeubigerID,
						SchuldnerID);
				// The written row carries the caller's MitarbeiterID, not the Sachbearbeiter value
				// read into the entry.
				rf.setMitarbeiterID(MitarbeiterID);
				if (matching == 1) {
					RoteFahneDataCommunication.updateRoteFahne(aconnection, rf);
				} else if (matching == 0) {
					RoteFahneDataCommunication.createRoteFahne(aconnection, rf);
				}
			}
		}

		// Any stored row whose ID is still positive was not referenced by the incoming array and
		// is deleted.
		if (oldArray != null) {
			for (foindex = 0; foindex < oldArray.length; foindex++) {
				if (oldArray[foindex] == null || oldArray[foindex].getID() <= 0) {
					continue;
				}
				RoteFahneDataCommunication.deleteRoteFahne(aconnection, oldArray[foindex].getID());
				ret++;
			}
		}
		return ret;
	}

	/**
	 * Returns null for any ZielTyp other than the file type. Otherwise it reads AuftragStatus,
	 * then _AuftragStatus, each newest AuftragStatusID first, so the result holds the first
	 * table's rows followed by the second's.
	 */
	public static StatusDaten[] getAktenStatiArray(Connection aconnection, long ZielID, int ZielTyp, long MitarbeiterID)
			throws SQLException {
		StatusDaten[] retArr = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		// Liste der im System bereits hinterlegten Statis fuer diese Akte
		String[] lasTables = { "AuftragStatus", "_AuftragStatus" };
		Vector<StatusDaten> retvec = new Vector<StatusDaten>();
		if (ZielTyp != Konstanten.giK_RoteFahne_Akte) {
			return null;
		}

		for (int i = 0; i < lasTables.length; i++) {
			String lsActTable = lasTables[i];
			try {
				String strSql = null;

				strSql = "SELECT ast.AuftragID,ast.AuftragStatusID,ast.Status,ast.StatusBemerkung,ast.StatusDatum,ast."
						+ "StatusMitarbeiterID" + ",ma.Mitarbeiter_Zeichen FROM " + lsActTable + " as ast "
						+ "LEFT JOIN Mitarbeiter AS ma ON ast." + "StatusMitarbeiterID" + "=ma."
						+ "MitarbeiterID" + " WHERE ast." + "AuftragID"
						+ "=" + ZielID + " ORDER by ast." + "AuftragStatusID" + " desc";
				LOGGER.debug("SQL-Statement StatusDaten.getAuftragStatiArray: {}", strSql);

				st = aconnection.prepareStatement(strSql);
				rs = st.executeQuery();

				StatusDaten ret;
				while (rs.next()) {
					ret = new StatusDaten();
					try {
						// Column 2 (AuftragStatusID) becomes the ID and column 3 (Status) the Typ;
						// each falls back to its type's MIN_VALUE if it cannot be read.
						ret.setID(rs.getLong(2));
					} catch (Exception ig) {
						ret.setID(Long.MIN_VALUE);
					}
					try {
						ret.setTyp(rs.getInt(3));
					} catch (Exception ig) {
						ret.setTyp(Integer.MIN_VALUE);
					}
					ret.setBemerkung(rs.getString(4));
					ret.setDatum(rs.getString(5));
					try {
						ret.setSachbearbeiter("" + rs.getInt(6));
					} catch (Exception ig) {
						ret.setSachbearbeiter("-1");
					}

					retvec.addElement(ret);
				}
				rs.close();
				rs = null;
				st.close();
				st = null;
			} catch (SQLException e) {
				LOGGER.error("SQL-ERROR in StatusDaten.getAuftragStatiArray: " + e.getMessage(), e);
				DbUtils.closeQuietly(rs);
				DbUtils.closeQuietly(st);
				throw e;
			}
		}

		if (retvec.size() > 0) {
			retArr = retvec.toArray(new StatusDaten[0]);
		}

		return retArr;
	}

	/**
	 * Only the file type is written; a null status or any other ZielTyp returns Long.MIN_VALUE.
	 */
	public static long setAktenStatus(Connection aconnection, StatusDaten StatusDaten, long ZielID, int ZielTyp,
			long MitarbeiterID) throws SQLException {
		if (StatusDaten == null) {
			return Long.MIN_VALUE;
		}
		long retID = Long.MIN_VALUE;

		long AuftragID = Long.MIN_VALUE;
		if (ZielTyp == Konstanten.giK_RoteFahne_Akte) {
			AuftragID = ZielID;
			String erg = null;

			long mi = Long.MIN_VALUE;
			try (CallableStatement proc = aconnection.prepareCall("{ call setAktenStatus( ?, ?, ?, ?, ?, ?) }")) {
				// IDs, Typ and MitarbeiterID of zero or less, and null strings, are all bound as
				// SQL NULL.
				if (StatusDaten.getID() > 0) {
					proc.setLong(1, StatusDaten.getID());
					LOGGER.debug("proc.setLong(1, '{}', ID);", StatusDaten.getID());
				} else {
					proc.setNull(1, Types.DECIMAL);
					LOGGER.debug("proc.setNull(1, ID);");
				}
				if (StatusDaten.getTyp() > 0) {
					proc.setInt(2, StatusDaten.getTyp());
					LOGGER.debug("proc.setInt(2, '{}', Typ);", StatusDaten.getTyp());
				} else {
					proc.setNull(2, Types.INTEGER);
					LOGGER.debug("proc.setNull(2, Typ);");
				}
				if (StatusDaten.getDatum() != null) {
					proc.setString(3, StatusDaten.getDatum());
					LOGGER.debug("proc.setString(3, '{}', Datum);", StatusDaten.getDatum());
				} else {
					proc.setNull(3, Types.CHAR);
					LOGGER.debug("proc.setNull(3, Datum);");
				}
				if (MitarbeiterID > 0) {
					proc.setLong(4, MitarbeiterID);
					LOGGER.debug("proc.setLong(4, '{}', MitarbeiterID);", MitarbeiterID);
				} else {
					proc.setNull(4, Types.DECIMAL);
					LOGGER.debug("proc.setNull(4, MitarbeiterID);");
				}
				if (StatusDaten.getBemerkung() != null) {
					proc.setString(5, StatusDaten.getBemerkung());
					LOGGER.debug("proc.setString(5, '{}', Bemerkung);", StatusDaten.getBemerkung());
				} else {
					proc.setNull(5, Types.VARCHAR);
					LOGGER.debug("proc.setNull(5, Bemerkung);");
				}
				if (StatusDaten.getDirektmahnung2Status() != null) {
					proc.setString(6, StatusDaten.getDirektmahnung2Status());
					LOGGER.debug("proc.setString(6, '{}', StatusDirektmahnung2);",
							StatusDaten.getDirektmahnung2Status());
				} else {
					proc.setNull(6, Types.VARCHAR);
					LOGGER.debug("proc.setNull(6, StatusDirektmahnung2);");
				}
				// retID takes column 1 of the last row returned by the procedure and stays
				// Long.MIN_VALUE if no row comes back.
				try (ResultSet rs = proc.executeQuery()) {
					while (rs.next()) {
						retID = rs.getLong(1);
					}
				}
			} catch (SQLException e) {
				LOGGER.error("SQL-ERROR in StatusDaten.setAktenStatus: " + e.getMessage(), e);
				throw e;
			}
		} else {
			return Long.MIN_VALUE;
		}

		return retID;
	}

}
