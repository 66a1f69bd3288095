/*
 * Stores, reads and deletes CTI export return records (Datenrueckgabe) and their optional child
 * rows, using Jodd DbQuery and plain JDBC. The composite create inserts the confirmation, message
 * and status rows first and writes their generated keys into the main row. It then inserts each
 * payment and links it to the main row through a join table. Readers use either the DbUtils
 * default connection or a Connection passed in by the caller, and map rows with the
 * ResultSetMapper classes. Deletion builds one Runnable per table, runs them in repeated passes
 * until all succeed or a pass removes nothing more, and reports per-table counts into the caller's
 * log list.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabe;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeAuftragsbestaetigung;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeNachrichtAnVC;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeStatus;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeZahlung;
import de.melvivan.aia.cti.model.export.Status;
import de.melvivan.aia.inkaserver.cti.dao.IExportDatenrueckgabeDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CTIExportDatenrueckgabeAuftragsbestaetigungResultSetMapper;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CTIExportDatenrueckgabeNachrichtAnVCResultSetMapper;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CTIExportDatenrueckgabeResultSetMapper;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CTIExportDatenrueckgabeStatusResultSetMapper;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CTIExportDatenrueckgabeZahlungResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;
import jodd.util.ArraysUtil;
import jodd.util.StringBand;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields. All working state lives in parameters and locals, and each
 * deleteCtiExportData call creates its own maps.
 */
@PetiteBean("ExportDatenrueckgabeDao")
public class ExportDatenrueckgabeDao implements IExportDatenrueckgabeDao {

	/**
	 * lookupClass() resolves to this class, so entries are logged under its name. The delete
	 * methods log SQL errors here, and the failure line in logDeletionResult points readers to
	 * this logger by the class's simple name.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Inserts one confirmation row and returns the id the database generated. The entity must be
	 * non-null and new (id null), or Validate throws before any SQL runs. The entity's own id
	 * field is left unchanged.
	 */
	@Override
	public @Performance long createDatenrueckgabeAuftragsbestaetigung(CTIExportDatenrueckgabeAuftragsbestaetigung entity) {
		Validate.notNull(entity);
		Validate.isTrue(entity.getId() == null);

		final String sql = 
				"insert into CTIExportDatenrueckgabeAuftragsbestaetigung (SummeHauptforderung, SummeHauptforderungWaehrung, "
			+ "	Spesen, SpesenWaehrung, Nebenforderung, NebenforderungWaehrung, Kondition) "
			+ "	values (:summeHauptforderung, :summeHauptforderungWaehrung, :spesen, :spesenWaehrung, "
			+ "	:nebenforderung, :nebenforderungWaehrung, :kondition) " + " ";
		
		try (DbQuery qry = DbUtils.create(sql)) {
			// The generated column must be registered before executeUpdate so that getGeneratedKey
			// can read the new id afterwards.
			qry.setGeneratedColumns("id");
			
			qry.setDouble("summeHauptforderung", entity.getSummeHauptforderung());
			qry.setString("summeHauptforderungWaehrung", entity.getSummeHauptforderungWaehrung());
			qry.setDouble("spesen", entity.getSpesen());
			qry.setString("spesenWaehrung", entity.getSpesenWaehrung());
			qry.setDouble("nebenforderung", entity.getNebenforderung());
			qry.setString("nebenforderungWaehrung", entity.getNebenforderungWaehrung());
			qry.setString("kondition", entity.getKondition());

			qry.executeUpdate();
			return qry.getGeneratedKey();
		}
	}

	/**
	 * Follows the same steps as the confirmation insert: validate a new entity, bind subject and
	 * text, and return the generated id.
	 */
	@Override
	public @Performance long createDatenrueckgabeNachrichtAnVC(CTIExportDatenrueckgabeNachrichtAnVC entity) {
		Validate.notNull(entity);
		Validate.isTrue(entity.getId() == null);

		final String sql = "insert into CTIExportDatenrueckgabeNachrichtAnVC (Thema, Nachricht) values (:thema, :nachricht)";
		
		try (DbQuery qry = DbUtils.create(sql)) {
			qry.setGeneratedColumns("id");
			
			qry.setString("thema", entity.getThema());
			qry.setString("nachricht", entity.getNachricht());

			qry.executeUpdate();
			return qry.getGeneratedKey();
		}
	}

	/**
	 * Inserts a status row with its number and text, and returns the generated id. The entity must
	 * be new.
	 */
	@Override
	public @Performance long createDatenrueckgabeStatus(CTIExportDatenrueckgabeStatus entity) {
		Validate.notNull(entity);
		Validate.isTrue(entity.getId() == null);

		final String sql = "insert into CTIExportDatenrueckgabeStatus (nummer, text) values (:nummer, :text)";
		
		try (DbQuery qry = DbUtils.create(sql)) {
			qry.setGeneratedColumns("id");
			
			qry.setInteger("nummer", entity.getNummer());
			qry.setString("text", entity.getText());

			qry.executeUpdate();
			return qry.getGeneratedKey();
		}
	}

	/**
	 * Inserts one payment and returns its generated id. The caller still has to link the payment
	 * to a return record through createDatenrueckgabeEinzeldatenZahlungen.
	 */
	@Override
	public @Performance long createDatenrueckgabeZahlung(CTIExportDatenrueckgabeZahlung entity) {
		Validate.notNull(entity);
		Validate.isTrue(entity.getId() == null);

		final String sql = "insert into CTIExportDatenrueckgabeZahlung (Betrag, Waehrung, Valuta, EreignisID) "
					+ " values (:betrag, :waehrung, :valuta, :ereignisId)";
		
		try (DbQuery qry = DbUtils.create(sql)) {
			qry.setGeneratedColumns("id");

			qry.setDouble("betrag", entity.getBetrag());
			qry.setString("waehrung", entity.getWaehrung());
			// Valuta is passed through resolveDate, so a null value date stays null instead of
			// failing on getTime().
			qry.setDate("valuta", resolveDate(entity.getValuta()));
			qry.setLong("ereignisId", entity.getEreignisId());

			qry.executeUpdate();
			return qry.getGeneratedKey();
		}
	}

	/**
	 * Writes one join row tying a payment to a return record. Both ids must be non-null, and no
	 * key is read back. The composite create calls this after each payment insert.
	 */
	@Override
	public @Performance void createDatenrueckgabeEinzeldatenZahlungen(Long datenrueckgabeID, Long zahlungID) {
		Validate.notNull(datenrueckgabeID);
		Validate.notNull(zahlungID);

		final String sql = "insert into CTIExportDatenrueckgabeEinzeldatenZahlungen (Datenrueckgabe_ID, Zahlung_ID) "
			 + " values (:datenrueckgabeId, :zahlungId) ";

		try (DbQuery qry = DbUtils.create(sql)) {
			qry.setLong("datenrueckgabeId", datenrueckgabeID);
			qry.setLong("zahlungId", zahlungID);

			qry.executeUpdate();
		}
	}

	/**
	 * Inserts the main row and returns its generated id. The three child IDs must already be set
	 * on the entity, as the composite overload does.
	 */
	@Override
	public @Performance long createDatenrueckgabe(CTIExportDatenrueckgabe entity) {
		Validate.notNull(entity);
		Validate.isTrue(entity.getId() == null);

		final String sql = 
				"insert into CTIExportDatenrueckgabe (AuftragId, CLZ, AktennummerCT, Schuldnerindex, IsNr, ErstelltDurch, "
			+ " Status, RueckmeldungBis, VerarbeitetAm, AuftragsIdRueckmeldung, Typ, "
			+ " DatenrueckgabeAuftragsbestaetigungID, DatenrueckgabeNachrichtAnVCID , DatenrueckgabeStatusID) "
			+ " values (:auftragId, :clz, :aktennummerCT, :schuldnerindex, :isnr, :erstelltDurch, "
			+ " :status, :rueckmeldungBis, :verarbeitetAm, :auftragsIdRueckmeldung, :typ, "
			+ ":auftragsbestaetigungID, :nachrichtAnVCID, :statusID )";
		
		try (DbQuery qry = DbUtils.create(sql)) {
			qry.setGeneratedColumns("id");

			qry.setLong("auftragId", entity.getAuftragId());
			qry.setInteger("clz", entity.getClz());
			qry.setInteger("aktennummerCT", entity.getAktennummerCT());
			qry.setInteger("schuldnerindex", entity.getSchuldnerindex());
			qry.setString("isnr", entity.getIsnr());
			qry.setString("erstelltDurch", entity.getErstelltDurch());

			// Status is always written as NEU and VerarbeitetAm as null, whatever the entity
			// holds. updateCTIExportDatenrueckgabeWithState later sets both.
			qry.setString("status", Status.NEU.getId());
			qry.setDate("rueckmeldungBis", resolveDate(entity.getRueckmeldungBis()));
			qry.setDate("verarbeitetAm", null);
			qry.setInteger("auftragsIdRueckmeldung", entity.getAuftragsIdRueckmeldung());
			// getTyp() must be non-null, because its id is read directly.
			qry.setString("typ", entity.getTyp().getId());

			qry.setLong("auftragsbestaetigungID", entity.getDatenrueckgabeAuftragsbestaetigungID());
			qry.setLong("nachrichtAnVCID", entity.getDatenrueckgabeNachrichtAnVCID());
			qry.setLong("statusID", entity.getDatenrueckgabeStatusID());

			qry.executeUpdate();
			return qry.getGeneratedKey();
		}

	}

	/**
	 * Converts to java.sql.Date through epoch milliseconds and passes null through, so optional
	 * dates can be bound without a null check at each call site.
	 */
	private Date resolveDate(java.util.Date date) {
		return date == null ? null : new Date(date.getTime());
	}

	/**
	 * Children are inserted first because the main row stores their generated keys. A null child
	 * sets the matching ID to null, replacing whatever the entity held before. Payments come last
	 * because each join row needs the new main row's id. Example: one confirmation, no message, a
	 * status and two payments give five data-row inserts plus two join rows. The main row then
	 * holds two child IDs and one null.
	 */
	@Override
	public @Performance long createDatenrueckgabe(CTIExportDatenrueckgabe datenrueckgabe,
			CTIExportDatenrueckgabeAuftragsbestaetigung auftragsbestaetigung,
			CTIExportDatenrueckgabeNachrichtAnVC nachrichtAnVC,
			CTIExportDatenrueckgabeStatus datenrueckgabeStatus,
			List<CTIExportDatenrueckgabeZahlung> zahlungen) {
		
		if (auftragsbestaetigung == null) {
			datenrueckgabe.setDatenrueckgabeAuftragsbestaetigungID(null);
		} else {
			datenrueckgabe.setDatenrueckgabeAuftragsbestaetigungID(createDatenrueckgabeAuftragsbestaetigung(auftragsbestaetigung));
		}
		
		if (nachrichtAnVC == null) {
			datenrueckgabe.setDatenrueckgabeNachrichtAnVCID(null);
		} else {
			datenrueckgabe.setDatenrueckgabeNachrichtAnVCID(createDatenrueckgabeNachrichtAnVC(nachrichtAnVC));
		}
		
		if (datenrueckgabeStatus == null) {
			datenrueckgabe.setDatenrueckgabeStatusID(null);
		} else {
			datenrueckgabe.setDatenrueckgabeStatusID(createDatenrueckgabeStatus(datenrueckgabeStatus));
		}
		
		Long datenrueckgabeID = createDatenrueckgabe(datenrueckgabe);
		
		// A null or empty list inserts no payments, and the main row id is still returned.
		if (!CollectionUtils.isEmpty(zahlungen)) {
			for (CTIExportDatenrueckgabeZahlung zahlung : zahlungen) {
				createDatenrueckgabeEinzeldatenZahlungen(datenrueckgabeID, createDatenrueckgabeZahlung(zahlung));
			}
		}
		
		return datenrueckgabeID;
	}

	/**
	 * Calls the stored procedure in JDBC escape syntax and reads column 1 of the first result row
	 * as the next id. Any failure is rethrown as a RuntimeException with the cause attached. This
	 * includes an empty result, since getInt then has no current row.
	 */
	@Override
	public @Performance int nextGlobalRueckmeldungId() {
		Connection connection = DbUtils.get().getConnection();

		final String sql =  "{ call nextCtiGlobalRueckmeldungId }";

		try (CallableStatement callableStatement = connection.prepareCall(sql)) {
			int rueckmeldungId;
			try (ResultSet rs = callableStatement.executeQuery()) {
				rs.next();
				rueckmeldungId = rs.getInt(1);
			}
			return rueckmeldungId;
		} catch (Exception ex) {
			throw new RuntimeException("Fehler beim Ermitteln nextGlobalRueckmeldungId!", ex);
		}
	}

	/**
	 * Uses the same steps as nextGlobalRueckmeldungId, but calls the local-counter procedure.
	 */
	@Override
	public @Performance int nextLocalRueckmeldungId() {
		Connection connection = DbUtils.get().getConnection();

		final String sql =  "{ call nextCtiLocalRueckmeldungId }";
		
		try (CallableStatement callableStatement = connection.prepareCall(sql)) {
			int rueckmeldungId;
			try (ResultSet rs = callableStatement.executeQuery()) {
				rs.next();
				rueckmeldungId = rs.getInt(1);
			}
			return rueckmeldungId;
		} catch (Exception ex) {
			throw new RuntimeException("Fehler beim Ermitteln nextLocalRueckmeldungId!", ex);
		}
	}

	/**
	 * Collects the payments of every return record with the given AuftragId by joining through the
	 * link table, sorted by payment id. A payment linked to several matching records appears once
	 * per link.
	 */
	@Override
	public @Performance List<CTIExportDatenrueckgabeZahlung> findDatenrueckgabeZahlungByAuftragId(Long auftragid) {
		Validate.notNull(auftragid);

		final StringBand sb = new StringBand(6);
		sb.append(" select CTIExportDatenrueckgabeZahlung.id, CTIExportDatenrueckgabeZahlung.Erstellungsdatum, ")
			.append(" CTIExportDatenrueckgabeZahlung.Betrag, CTIExportDatenrueckgabeZahlung.Waehrung, ")
			.append(" CTIExportDatenrueckgabeZahlung.Valuta, CTIExportDatenrueckgabeZahlung.EreignisId ")
			.append(" from CTIExportDatenrueckgabe ")
			.append(" inner join CTIExportDatenrueckgabeEinzeldatenZahlungen ")
			.append(" on CTIExportDatenrueckgabe.ID = CTIExportDatenrueckgabeEinzeldatenZahlungen.Datenrueckgabe_ID ")
			.append(" inner join CTIExportDatenrueckgabeZahlung ")
			.append(" on CTIExportDatenrueckgabeEinzeldatenZahlungen.Zahlung_ID = CTIExportDatenrueckgabeZahlung.ID ")
			.append(" where CTIExportDatenrueckgabe.AuftragId = :auftragid")
			.append(" order by CTIExportDatenrueckgabeZahlung.id asc ");

		try (DbQuery query = DbUtils.create(sb.toString())) {
			query.setLong("auftragid", auftragid);

			List<CTIExportDatenrueckgabeZahlung> result = query.list(new CTIExportDatenrueckgabeZahlungResultSetMapper());
			return result;
		}
	}
	
	/**
	 * Runs the same join limited to one return record. There is no ORDER BY, so row order is left
	 * to the database.
	 */
	@Override
	public @Performance List<CTIExportDatenrueckgabeZahlung> findDatenrueckgabeZahlungByDatenrueckgabeId(Long datenrueckgabeId) {
		Validate.notNull(datenrueckgabeId);

		final StringBand sb = new StringBand(5);
		sb.append(" SELECT CTIExportDatenrueckgabeZahlung.id, CTIExportDatenrueckgabeZahlung.Erstellungsdatum, ")
			.append(" CTIExportDatenrueckgabeZahlung.Betrag, CTIExportDatenrueckgabeZahlung.Waehrung, ")
			.append(" CTIExportDatenrueckgabeZahlung.Valuta, CTIExportDatenrueckgabeZahlung.EreignisId ")
			.append(" FROM CTIExportDatenrueckgabe ")
			.append(" INNER JOIN CTIExportDatenrueckgabeEinzeldatenZahlungen ")
			.append(" on CTIExportDatenrueckgabe.ID = CTIExportDatenrueckgabeEinzeldatenZahlungen.Datenrueckgabe_ID ")
			.append(" INNER JOIN CTIExportDatenrueckgabeZahlung ")
			.append(" on CTIExportDatenrueckgabeEinzeldatenZahlungen.Zahlung_ID = CTIExportDatenrueckgabeZahlung.ID ")
			.append(" where CTIExportDatenrueckgabe.Id = :datenrueckgabeId");

		try (DbQuery query = DbUtils.create(sb.toString())) {
			query.setLong("datenrueckgabeId", datenrueckgabeId);

			List<CTIExportDatenrueckgabeZahlung> result = query.list(new CTIExportDatenrueckgabeZahlungResultSetMapper());
			return result;
		}
	}

	/**
	 * Runs on the caller's connection and returns a list that is empty when no payment has that
	 * id.
	 */
	public List<CTIExportDatenrueckgabeZahlung> findDatenrueckgabeZahlungById(Connection connection, Long zahlungId) {
		Validate.notNull(zahlungId);

		final StringBand sb = new StringBand(5);
		sb.append(" SELECT id, Erstellungsdatum, "
			+ "Betrag, Waehrung, Valuta, EreignisId FROM CTIExportDatenrueckgabeZahlung ")
			.append(" where Id = :zahlungId");

		try (DbQuery query = DbUtils.create(connection, sb.toString())) {
			query.setLong("zahlungId", zahlungId);

			List<CTIExportDatenrueckgabeZahlung> result = query.list(new CTIExportDatenrueckgabeZahlungResultSetMapper());
			return result;
		}
	}
	
	
	/**
	 * A count above zero adds a SQL Server TOP limit, while zero or less returns all rows. A null
	 * status drops the WHERE clause, and the parameter is bound only when the clause exists.
	 * Example: count 5 with status NEU builds "SELECT TOP (5) [ID], ... WHERE status = :status
	 * ORDER BY id asc", which returns the five NEU records with the lowest ids.
	 */
	@Override
	public @Performance List<CTIExportDatenrueckgabe> findDatenrueckgabeByStatus(Status status, int count, Connection connection) {
		final StringBand sb = new StringBand(8);
		sb.append(" SELECT ");
		
		if (count > 0) {
			sb.append(" TOP (").append(count).append(")");
		}
		
		sb.append(" [ID], [AuftragId], [CLZ], [AktennummerCT], [Schuldnerindex], [IsNr], [Erstellungsdatum], [ErstelltDurch], [Status], [RueckmeldungBis], [VerarbeitetAm], [AuftragsIdRueckmeldung], [Typ], [DatenrueckgabeAuftragsbestaetigungID], [DatenrueckgabeNachrichtAnVCID], [DatenrueckgabeStatusID] ")
			.append(" FROM [CTIExportDatenrueckgabe] ");
		
		if (status != null) {
			sb.append(" WHERE status = :status");
		}

		sb.append(" ORDER BY id asc");
		
		try (DbQuery query = DbUtils.create(connection, sb.toString())) { 
			if (status != null) {
				query.setString("status", status.getId());
			}
			List<CTIExportDatenrueckgabe> result = query.list(new CTIExportDatenrueckgabeResultSetMapper());
			return result;
		}
	}

	/**
	 * Delegates with a null connection, which makes the two-argument overload use the DbUtils
	 * default connection.
	 */
	@Override
	public @Performance List<CTIExportDatenrueckgabe> findDatenrueckgabeByAuftragId(Long auftragId) {
		return findDatenrueckgabeByAuftragId(auftragId, null);		
	}

	/**
	 * The two branches differ only in where the DbQuery gets its connection. Both bind the same
	 * parameter and order by id ascending.
	 */
	@Override
	public @Performance List<CTIExportDatenrueckgabe> findDatenrueckgabeByAuftragId(Long auftragId, Connection connection) {
		final StringBand sb = new StringBand(9);
		sb.append(" SELECT ")
			.append(" [ID], [AuftragId], [CLZ], [AktennummerCT], [Schuldnerindex], [IsNr], ")
			.append(" [Erstellungsdatum], [ErstelltDurch], [Status], [RueckmeldungBis], ")
			.append(" [VerarbeitetAm], [AuftragsIdRueckmeldung], [Typ], ")
			.append(" [DatenrueckgabeAuftragsbestaetigungID], [DatenrueckgabeNachrichtAnVCID], ")
			.append(" [DatenrueckgabeStatusID] ")
			.append(" FROM CTIExportDatenrueckgabe ")
			.append(" WHERE AuftragId = :auftragid ");

		sb.append(" ORDER BY id asc");

		if (connection == null) {
			try (DbQuery query = DbUtils.create(sb.toString())) { 
				query.setLong("auftragid", auftragId);
				List<CTIExportDatenrueckgabe> result = query.list(new CTIExportDatenrueckgabeResultSetMapper());
				return result;
			}
		} else {
			try (DbQuery query = DbUtils.create(connection, sb.toString())) { 
				query.setLong("auftragid", auftragId);
				List<CTIExportDatenrueckgabe> result = query.list(new CTIExportDatenrueckgabeResultSetMapper());
				return result;
			}
		}
	}
	
	
	/**
	 * Reads one confirmation on the default connection and casts the mapper's result to the entity
	 * type.
	 */
	@Override
	public @Performance CTIExportDatenrueckgabeAuftragsbestaetigung findDatenrueckgabeAuftragsbestaetigungById(long id) {
		final StringBand sb = new StringBand(5);
		sb.append(" select id, Erstellungsdatum, "
				+ "SummeHauptforderung, SummeHauptforderungWaehrung, "
				+ "Spesen, SpesenWaehrung, Nebenforderung, NebenforderungWaehrung, Kondition ")
			.append(" from CTIExportDatenrueckgabeAuftragsbestaetigung")
			.append(" where id = :id");

		try (DbQuery query = DbUtils.create(sb.toString())) {
			query.setLong("id", id);
			return (CTIExportDatenrueckgabeAuftragsbestaetigung) query.find(new CTIExportDatenrueckgabeAuftragsbestaetigungResultSetMapper());
		}
	}
	
	/**
	 * Overload for a caller-supplied connection. A null id returns null without running a query,
	 * so callers can pass a main row's nullable child ID directly.
	 */
	public CTIExportDatenrueckgabeAuftragsbestaetigung findDatenrueckgabeAuftragsbestaetigungById(Long id, Connection connection) {
		if (id == null) {
			return null;
		}
		
		final StringBand sb = new StringBand(5);
		sb.append(" select id, Erstellungsdatum, "
				+ "SummeHauptforderung, SummeHauptforderungWaehrung, "
				+ "Spesen, SpesenWaehrung, Nebenforderung, NebenforderungWaehrung, Kondition ")
			.append(" from CTIExportDatenrueckgabeAuftragsbestaetigung")
			.append(" where id = :id");

		try (DbQuery query = DbUtils.create(connection, sb.toString())) { 
			query.setLong("id", id);
			return (CTIExportDatenrueckgabeAuftragsbestaetigung) query.find(new CTIExportDatenrueckgabeAuftragsbestaetigungResultSetMapper());
		}
	}
	
	
	/**
	 * Reads one status row on the default connection.
	 */
	@Override
	public @Performance CTIExportDatenrueckgabeStatus findDatenrueckgabeStatusById(long id) {
		final StringBand sb = new StringBand(5);
		sb.append(" select id, Erstellungsdatum, Nummer, Text ")
			.append(" from CTIExportDatenrueckgabeStatus ")
			.append(" where id = :id");

		try (DbQuery query = DbUtils.create(sb.toString())) {
			query.setLong("id", id);
			return (CTIExportDatenrueckgabeStatus) query.find(new CTIExportDatenrueckgabeStatusResultSetMapper());
		}
	}
	
	/**
	 * Returns null for a null id without querying, and otherwise reads the row on the given
	 * connection.
	 */
	public CTIExportDatenrueckgabeStatus findDatenrueckgabeStatusById(Long id, Connection connection) {
		if (id == null) {
			return null;
		}
		
		final StringBand sb = new StringBand(5);
		sb.append(" select id, Erstellungsdatum, Nummer, Text ")
			.append(" from CTIExportDatenrueckgabeStatus ")
			.append(" where id = :id");

		try (DbQuery query = DbUtils.create(connection, sb.toString())) { 
			query.setLong("id", id);
			return (CTIExportDatenrueckgabeStatus) query.find(new CTIExportDatenrueckgabeStatusResultSetMapper());
		}
	}
	
	
	/**
	 * Reads one message row on the default connection.
	 */
	@Override
	public @Performance CTIExportDatenrueckgabeNachrichtAnVC findDatenrueckgabeNachrichtAnVCById(long id) {
		final StringBand sb = new StringBand(5);
		sb.append(" select id, Erstellungsdatum, Thema, Nachricht ")
			.append(" from CTIExportDatenrueckgabeNachrichtAnVC ")
			.append(" where id = :id");

		try (DbQuery query = DbUtils.create(sb.toString())) {
			query.setLong("id", id);
			return (CTIExportDatenrueckgabeNachrichtAnVC) query.find(new CTIExportDatenrueckgabeNachrichtAnVCResultSetMapper());
		}
	}
	
	/**
	 * Returns null for a null id without querying, and otherwise reads the row on the given
	 * connection.
	 */
	public CTIExportDatenrueckgabeNachrichtAnVC findDatenrueckgabeNachrichtAnVCById(Long id, Connection connection) {
		if (id == null) {
			return null;
		}
		
		final StringBand sb = new StringBand(5);
		sb.append(" select id, Erstellungsdatum, Thema, Nachricht ")
			.append(" from CTIExportDatenrueckgabeNachrichtAnVC ")
			.append(" where id = :id");

		try (DbQuery query = DbUtils.create(connection, sb.toString())) { 
			query.setLong("id", id);
			return (CTIExportDatenrueckgabeNachrichtAnVC) query.find(new CTIExportDatenrueckgabeNachrichtAnVCResultSetMapper());
		}
	}
	

	/**
	 * Sets every listed record to the given status, stamps VerarbeitetAm with the current time,
	 * and returns the row count the update reports. For three ids MessageFormat yields " id in
	 * (:ids!3)". Jodd expands this into three parameters that setBatch fills starting at index 0.
	 * The size is converted to a String first so MessageFormat applies no locale number grouping;
	 * a number argument of 1000 could otherwise become "1,000".
	 */
	@Override
	public @Performance long updateCTIExportDatenrueckgabeWithState(List<Long> ids, Status status, Connection connection) {
		Validate.notNull(ids);
		Validate.notNull(status);
		Validate.noNullElements(ids);

		final StringBand sb = new StringBand(4);
		sb.append(" update CTIExportDatenrueckgabe set Status=:status, VerarbeitetAm=:verarbeitetAm")
			.append(" where ").append(MessageFormat.format(" id in (:ids!{0})", String.valueOf(ids.size())));

		try (DbQuery query = DbUtils.create(connection, sb.toString())) {
			query.setString("status", status.getId());
			query.setTimestamp("verarbeitetAm", new Timestamp(System.currentTimeMillis()));
			query.setBatch("ids", ArraysUtil.values(ids.toArray(new Long[ids.size()])), 0);
			
			long affectedRows = query.executeUpdate();
			return affectedRows;
		}
	}
	
	/**
	 * Returns true only when every delete instruction has succeeded within the retry passes. The
	 * Boolean map returned by collectCtiDeleteFunctionsForDataTables is the same object the
	 * Runnables write into, and deleteCtiDataTables clears and reads it. logEntries receives one
	 * line per table type that recorded a count.
	 */
	@Override
	public boolean deleteCtiExportData(Connection connection, CTIExportDatenrueckgabe dataset, List<String> logEntries) {
		Map<String, Runnable> deleteInstructions = new LinkedHashMap<>();
		Map<String, Long> deletedDatasets = new HashMap<>();
		Map<String, Boolean> result = collectCtiDeleteFunctionsForDataTables(connection, deletedDatasets, dataset, deleteInstructions);
		final long remainingTablesToDelete = deleteCtiDataTables(deleteInstructions, result);
		logDeletionResult(logEntries, deletedDatasets);
		return remainingTablesToDelete == 0L;
	}
	
	/**
	 * Iterates the keys of a HashMap, so the order of the log lines is unspecified.
	 */
	private void logDeletionResult(List<String> logEntries, Map<String, Long> deletedDatasets) {
		deletedDatasets.keySet().forEach(type -> logDeletionResult(logEntries, type, deletedDatasets.get(type)));
	}

	/**
	 * -1 marks a failure, 0 means nothing was deleted, and any other value is reported as a count.
	 * Example: type CTIExportDatenrueckgabe with count 1 adds "CTIExportDatenrueckgabe: 1
	 * Datenätze gelöscht".
	 */
	private void logDeletionResult(List<String> logEntries, String type, Long count) {
		if (count == -1L) {
			logEntries.add("FEHLER: " + type + " kann nicht glöscht werden (mehr Infos siehe "+MethodHandles.lookup().lookupClass().getSimpleName()+"-Logger)");
		} else if (count == 0L) {
			logEntries.add(type + ": nichts zu löschen");
		} else {
			logEntries.add(type + ": " + count + " Datenätze gelöscht");
		}
	}

	// Runs the remaining delete instructions repeatedly until all succeeded or no further progress is made
	private long deleteCtiDataTables(Map<String, Runnable> deleteFunctions, Map<String, Boolean> result) {
		// newCount starts at -1, so the first pass always runs. After it oldCount becomes -1, so a
		// second pass follows unless everything succeeded. Example: six instructions where pass
		// one leaves 2, pass two leaves 1 and pass three leaves 1. The counts then match, the loop
		// stops and 1 is returned.
		long oldCount = deleteFunctions.size(), newCount = -1;
		while (oldCount != newCount && newCount != 0) {
			// This is the map the Runnables write to. Clearing it makes each pass judge only the
			// outcomes of the instructions it ran.
			result.clear();
			// The LinkedHashMap keeps insertion order, so every pass runs the remaining
			// instructions in the table order set in collectCtiDeleteFunctionsForDataTables.
			deleteFunctions.keySet()
				.stream()
				.map(key -> deleteFunctions.get(key))
				.forEach(instr -> instr.run());
			oldCount = newCount;
			// Successful keys are removed, so each key must match exactly between
			// deleteInstructions and the key the Runnable writes. Otherwise a success would never
			// be removed and would run again on the next pass.
			List<String> okCases = result.keySet().stream().filter(key -> result.get(key)).collect(Collectors.toList());
			okCases.forEach(element -> deleteFunctions.remove(element));
			newCount = deleteFunctions.size();
		}
		return newCount;
	}

	/**
	 * Builds one Runnable per table without running it, and each one stores its success under the
	 * key it is registered under. The payment ids are read once here, before any deletion, so
	 * later passes still target the same payments after the link rows are gone.
	 */
	private Map<String, Boolean> collectCtiDeleteFunctionsForDataTables(Connection connection, Map<String, Long> deletedDatasets, CTIExportDatenrueckgabe dataset, Map<String, Runnable> deleteInstructions) {
		Map<String, Boolean> toReturn = new HashMap<>();
		
		final List<Long> zahlungsIDs = new ArrayList<Long>(findEinzelzahlungen(connection, dataset.getId()).keySet());

		deleteInstructions.put("Zahlungen", () -> toReturn.put("Zahlungen", deleteZahlungen(connection, zahlungsIDs, deletedDatasets, dataset.getAuftragId())));
		deleteInstructions.put("Einzelzahlung", () -> toReturn.put("Einzelzahlung", deleteEinzelzahlung(connection, dataset.getId(), deletedDatasets, dataset.getAuftragId())));
		deleteInstructions.put("Datenrueckgabe", () -> toReturn.put("Datenrueckgabe", deleteDatenrueckgabe(connection, dataset.getId(), deletedDatasets, dataset.getAuftragId())));

		deleteInstructions.put("Auftragsbestaetigung", () -> toReturn.put("Auftragsbestaetigung", deleteAuftragsbestaetigung(connection, dataset.getDatenrueckgabeAuftragsbestaetigungID(), deletedDatasets, dataset.getAuftragId())));
		deleteInstructions.put("Status", () -> toReturn.put("Status", deleteStatus(connection, dataset.getDatenrueckgabeStatusID(), deletedDatasets, dataset.getAuftragId())));
		deleteInstructions.put("NachrichtAnVC", () -> toReturn.put("NachrichtAnVC", deleteNachrichtAnVC(connection, dataset.getDatenrueckgabeNachrichtAnVCID(), deletedDatasets, dataset.getAuftragId())));

		return toReturn;
	}
	
	/**
	 * Maps each linked payment id to the given return record id. The key set is therefore the
	 * distinct payment ids, and the map's size is their count. Any SQLException becomes a
	 * RuntimeException that carries its message.
	 */
	public Map<Long, Long> findEinzelzahlungen(Connection connection, Long datenrueckgabeId) {
		final String strSql = "SELECT Zahlung_ID FROM CTIExportDatenrueckgabeEinzeldatenZahlungen WHERE Datenrueckgabe_ID="+datenrueckgabeId;
		
		final Map<Long, Long> toReturn = new HashMap<>();
		
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					toReturn.put(rs.getLong(1), datenrueckgabeId);
				}
			}
		} catch (SQLException ex) {
			throw new RuntimeException("SQL-ERROR in findEinzelzahlungen: " + ex.getMessage(), ex);
		}
		
		return toReturn;
	}
	
	/**
	 * Counts the distinct payment ids linked to the record first, and returns true without
	 * deleting when there are none. Otherwise it deletes all link rows of the record and adds that
	 * count. A SQL failure is logged, records -1 and returns false, so the next pass retries it.
	 */
	private boolean deleteEinzelzahlung(Connection connection, Long idToDelete, Map<String, Long> deletedDatasets, long auftragID) {
		if (idToDelete == null) {
			return true;
		}
		int count = findEinzelzahlungen(connection, idToDelete).size();
		if (count == 0) {
			return true;
		}
		if (count == -1) {
			countDeletion(deletedDatasets, -1, "CTIExportDatenrueckgabeEinzeldatenZahlungen");
			return false;
		}
		
		final String strSql = "DELETE FROM CTIExportDatenrueckgabeEinzeldatenZahlungen WHERE Datenrueckgabe_ID=?";
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			st.setLong(1, idToDelete);
			st.execute();
		} catch (SQLException ex) {
			LOGGER.error("Error deleting CTIExportDatenrueckgabeEinzeldatenZahlungen.", ex);
			countDeletion(deletedDatasets, -1, "CTIExportDatenrueckgabeEinzeldatenZahlungen");
			return false;
		}
		countDeletion(deletedDatasets, count, "CTIExportDatenrueckgabeEinzeldatenZahlungen");
		return true;
	}
	
	/**
	 * Tries every id even after one fails, and reports success only if all of them succeeded. The
	 * payment count is added only on full success, and a failure records nothing. A retry deletes
	 * the whole list again, and an id removed earlier then matches no row without error. Example:
	 * ids [7, 9] with 9 failing give [true, false], so ok is false and nothing is counted.
	 */
	private boolean deleteZahlungen(Connection connection, List<Long> idsToDelete, Map<String, Long> deletedDatasets, long auftragID) {
		if (idsToDelete.size() == 0) {
			return true;
		}
		
		final List<Boolean> result = new ArrayList<>();
		idsToDelete.forEach(id -> result.add(deleteZahlung(connection, id, auftragID)));
		
		// ok is true when the results contain no false entry. An empty id list has already
		// returned true above.
		boolean ok = !result.stream().filter(r -> !r).findFirst().isPresent();
		if (ok) {
			countDeletion(deletedDatasets, idsToDelete.size(), "CTIExportDatenrueckgabeZahlung");
		}
		
		return ok;
	}

	// A count of -1 marks a failed deletion and is kept as is
	private void countDeletion(Map<String, Long> deletedDatasets, int delCount, String type) {
		Long counts = deletedDatasets.get(type);
		if (counts == null) {
			counts = 0L;
		}
		if (counts == -1) {
			deletedDatasets.put(type, counts);
			return;
		}
		counts += delCount;
		deletedDatasets.put(type, counts);
	}

	/**
	 * Deletes one payment row. Errors are logged and returned as false, and the caller does the
	 * counting.
	 */
	private boolean deleteZahlung(Connection connection, Long idToDelete, long auftragID) {
		final String strSql = "DELETE FROM CTIExportDatenrueckgabeZahlung WHERE ID=?";
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			st.setLong(1, idToDelete);
			st.execute();
			return true;
		} catch (SQLException ex) {
			LOGGER.error("Error deleting CTIExportDatenrueckgabeZahlung", ex);
			return false;
		}
	}
	
	/**
	 * Removes the main row, and a null id counts as done. Success adds 1, while failure records -1
	 * and returns false so the next pass retries.
	 */
	private boolean deleteDatenrueckgabe(Connection connection, Long idToDelete, Map<String, Long> deletedDatasets, long auftragID) {
		if (idToDelete == null) {
			return true;
		}
		
		final String strSql = "DELETE FROM CTIExportDatenrueckgabe WHERE ID=?";
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			st.setLong(1, idToDelete);
			st.execute();
		} catch (SQLException ex) {
			LOGGER.error("Error deleting CTIExportDatenrueckgabe.",  ex);
			countDeletion(deletedDatasets, -1, "CTIExportDatenrueckgabe");
			return false;
		}
		countDeletion(deletedDatasets, 1, "CTIExportDatenrueckgabe");
		return true;
	}

	/**
	 * Follows the same steps for the status row. Its id comes from DatenrueckgabeStatusID, where
	 * null means the record has no status row.
	 */
	private boolean deleteStatus(Connection connection, Long idToDelete, Map<String, Long> deletedDatasets, long auftragID) {
		if (idToDelete == null) {
			return true;
		}
		
		final String strSql = "DELETE FROM CTIExportDatenrueckgabeStatus WHERE ID=?";
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			st.setLong(1, idToDelete);
			st.execute();
		} catch (SQLException ex) {
			LOGGER.error("Error deleting CTIExportDatenrueckgabeStatus.", ex);
			countDeletion(deletedDatasets, -1, "CTIExportDatenrueckgabeStatus");
			return false;
		}
		countDeletion(deletedDatasets, 1, "CTIExportDatenrueckgabeStatus");
		return true;
	}
	
	/**
	 * Follows the same steps for the confirmation row named by
	 * DatenrueckgabeAuftragsbestaetigungID.
	 */
	private boolean deleteAuftragsbestaetigung(Connection connection, Long idToDelete, Map<String, Long> deletedDatasets, long auftragID) {
		if (idToDelete == null) {
			return true;
		}
		
		final String strSql = "DELETE FROM CTIExportDatenrueckgabeAuftragsbestaetigung WHERE ID=?";
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			st.setLong(1, idToDelete);
			st.execute();
		} catch (SQLException ex) {
			LOGGER.error("Error deleting CTIExportDatenrueckgabeAuftragsbestaetigung.", ex);
			countDeletion(deletedDatasets, -1, "CTIExportDatenrueckgabeAuftragsbestaetigung");
			return false;
		}
		countDeletion(deletedDatasets, 1, "CTIExportDatenrueckgabeAuftragsbestaetigung");
		return true;
	}
	
	/**
	 * Follows the same steps for the message row named by DatenrueckgabeNachrichtAnVCID.
	 */
	private boolean deleteNachrichtAnVC(Connection connection, Long idToDelete, Map<String, Long> deletedDatasets, long auftragID) {
		if (idToDelete == null) {
			return true;
		}
		
		final String strSql = "DELETE FROM CTIExportDatenrueckgabeNachrichtAnVC WHERE ID=?";
		try (PreparedStatement st = connection.prepareStatement(strSql)) {
			st.setLong(1, idToDelete);
			st.execute();
		} catch (SQLException ex) {
			LOGGER.error("Error deleting CTIExportDatenrueckgabeNachrichtAnVC.", ex);
			countDeletion(deletedDatasets, -1, "CTIExportDatenrueckgabeNachrichtAnVC");
			return false;
		}
		countDeletion(deletedDatasets, 1, "CTIExportDatenrueckgabeNachrichtAnVC");
		return true;
	}
}
