/*
 * Static data-access helpers for master data: partner searches and soft deletion of partners,
 * loading and rewriting a participant's condition groups (KonditionsGruppe) with their tiers
 * (KonditionsStaffel), create, read, update and delete of base interest rates (basiszinssatz), and
 * the reminder flat fee taken from server properties. Tiers loaded for a group can be kept in a
 * class-wide map keyed by group ID. Access to that map is synchronized on the map itself.
 * setKonditionenGruppenArray reads the stored groups through getKonditionenGruppenArray and
 * empties the map after each change, so later reads load fresh data from the database. Callers
 * pass in and keep ownership of the JDBC connection.
 */
package com.calvalia.server.aia.customcommunication;

import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

import com.calvalia.server.aia.communication.KonditionsGruppeDataCommunication;
import com.calvalia.server.aia.communication.KonditionsStaffelDataCommunication;
import com.calvalia.server.aia.customdata.KonditionsGruppeContainer;
import com.calvalia.server.aia.data.Basiszinssatz;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.KonditionsGruppe;
import com.calvalia.server.aia.data.KonditionsStaffel;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.StringParameter;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.Geschlecht;
import de.melvivan.aia.inkaserver.util.DbUtils;

import java.lang.invoke.MethodHandles;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jodd.db.DbQuery;
import jodd.db.QueryMapper;
import jodd.util.StringBand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StammDatenDataCommunication {
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
	/**
	 * Klassenvariablen
	 */
	private static HashMap<Long,KonditionsStaffel[]> staffelCache = new HashMap<>();
	
	
	/** 
	 * Konstruktor
	 */
	private StammDatenDataCommunication() {
		
	}
	
	/**
	 * Locks the same map object that readers and writers lock, so the clear cannot interleave with
	 * a get or put.
	 */
	public static void clearCache() {
		synchronized (staffelCache) {
			staffelCache.clear();
		}
	}

	
	 
	/**
	 * Builds a search template with only the country and the representative flag set;
	 * BeteiligterFullDataCommunication.sucheFullPartner does the filtering.
	 */
	public static Beteiligter[] sucheGlaeubigerVertreterByLand(final Connection connection, final StringParameter aSuchParameter) throws SQLException {
				
		final Beteiligter bParam = new Beteiligter();
		bParam.setLand(aSuchParameter.getValue());
		bParam.setIstGLV(true);
		// nach GLVs die einem bestimmten Land zugeordnet sind
		final Beteiligter[] beteiligter = BeteiligterFullDataCommunication.sucheFullPartner(connection, bParam);
		return beteiligter;
	}
	
	public static Beteiligter[] sucheAlleGlaeubigerVertreter(final Connection connection) throws SQLException {
		final Beteiligter bParam = new Beteiligter();
		bParam.setIstGLV(true);
		// Suche nach allen GLVs
		final Beteiligter[] beteiligter = BeteiligterFullDataCommunication.sucheFullPartner(connection, bParam);
		return beteiligter;
	}

	
	public static Beteiligter[] suchePartner(final Connection connection, final Beteiligter aSuchParameter) throws SQLException {
		
		final Beteiligter[] beteiligter = BeteiligterFullDataCommunication.sucheFullPartner(connection, aSuchParameter);
		return beteiligter;
	}
	
	/**
	 * Soft delete: the row stays and IstGeloescht is set to "J". The update count is not checked,
	 * so an unknown ID also returns true. Only an SQLException signals failure.
	 */
	public static boolean deletePartner(final Connection connection, final long oID) throws SQLException {
		final String strSql = "UPDATE Partner SET IstGeloescht=? WHERE PartnerID=?";		
		try (final PreparedStatement st = connection.prepareStatement(strSql);) {
			st.setString(1, "J");
			st.setLong(2, oID);
			st.execute();
		}

		return true;
	}

	
	/**
	 * 
	 * 
	 * @return KonditionsGruppeContainer
	 * @throws SQLException
	  */
	public static KonditionsGruppeContainer getKonditionenGruppenArray(final Connection connection, final KonditionsGruppe kg) throws SQLException {
		
		// A null template and a search with no hits both return null rather than an empty
		// container. setKonditionenGruppenArray counts a null result as zero stored groups.
		if(kg == null) {
			return null;
		}

		final KonditionsGruppe[] kgs = KonditionsGruppeDataCommunication.findKonditionsGruppe(connection, kg);
		
		if(kgs.length==0) {
			return null;
		}
	
		for(final KonditionsGruppe konditionsGruppe : kgs){
			
			// The map is read under the lock, but a miss is loaded from the database outside it.
			// Two threads can therefore both load the same group, and the later put wins.
			final KonditionsStaffel[] cachedStaffeln;
			synchronized (staffelCache) {
				cachedStaffeln = staffelCache.get(konditionsGruppe.getID());
			}
			if (cachedStaffeln != null){
				konditionsGruppe.setStaffeln(cachedStaffeln);
			}else{			
				final KonditionsStaffel searchParam = new KonditionsStaffel();
				searchParam.setKonditionsGruppeID(konditionsGruppe.getID());
				final KonditionsStaffel[] kss = KonditionsStaffelDataCommunication.findKonditionsStaffel(connection, searchParam);
				// An empty tier result is neither set on the group nor cached, so a group without
				// tiers is queried again on every call.
				if (kss.length!=0){
					konditionsGruppe.setStaffeln(kss);
					//Cache-Nutzung kann über inka.server.cache.use (=true | false) gesteuert werden:
					if ("true".equalsIgnoreCase(InkaServerProperties.getString("inka.server.cache.use"))){
						synchronized (staffelCache) {
							staffelCache.put(konditionsGruppe.getID(), kss);
						}
						LOGGER.debug("Using staffelCache to reuse KonditionsStaffel data.");
					}else{
						LOGGER.debug("Use of staffelCache deactivated.");
					}
				}
			}				
		}
				
		final KonditionsGruppeContainer kgc = new KonditionsGruppeContainer();
		kgc.setGruppen(kgs);
		// The session string and IP address come from the search template, not from the groups
		// that were found.
		kgc.setSessionString(kg.getSessionString());
		kgc.setIPAddress(kg.getIPAddress());
		
		return kgc;
	}
	
	/**
	 * Setzen des Konditionsgruppen-Array
	 * 
	 * Mit dieser Methode sollen die globalen Konditionen eines Beteiligten gesetzt werden.
	 * Es dürfen nur Konditionsgruppen hinzugefuegt, bearbeitet oder gelöscht werden, die von Ihnen stammen !
	 *  
	 * @param connection
	 * @param kgc
	 * @return 1, wenn erfolgreich
	 * @throws SQLException
	 */
	public static int setKonditionenGruppenArray(final Connection connection, final KonditionsGruppeContainer kgc) throws SQLException {

		// Preconditions: the container, its group array and at least one group must be present,
		// otherwise an SQLException is thrown before any database access.
		if(kgc == null) {
			final SQLException e = new SQLException("setKonditionenGruppenArray - der KonditionsGruppeContainer ist null!");
			throw e;
		}
		
		if(kgc.getGruppen() == null) {
			final SQLException e = new SQLException("setKonditionenGruppenArray - es wurden keine Gruppen übergeben!");
			throw e;
		}
		
		if(kgc.getGruppen().length<1) {
			final SQLException e = new SQLException("setKonditionenGruppenArray - es wurden 0 Gruppen übergeben!");
			throw e;
		}
		
		//-------------------------------------------------------
		//nur eine evtl. notwendige Referenz-Nummer ermitteln
		//-------------------------------------------------------
		final String hBeteiligterIdent = kgc.getGruppen()[0].getBeteiligterIdent();
		// The first group's ident, KZ and KonditionsArt identify the owner whose stored groups are
		// replaced. All three must be non-null.
		final String hBeteiligterKZ = kgc.getGruppen()[0].getBeteiligterKZ();
		final String hKonditionsArt = kgc.getGruppen()[0].getKonditionsArt();

		if(hBeteiligterIdent == null || hBeteiligterKZ == null || hKonditionsArt == null) {
			final SQLException e = new SQLException("setKonditionenGruppenArray - id ist nicht vollständig!");
			throw e;
		}

		//pruefen, ob die Gruppen diesen Sachverhalt bestätigen
		int i=1; //Element 0 ist ganz klar !
		// Starts at index 1 because element 0 is the reference. For example, if group 2 of three
		// has a different KonditionsArt, the loop throws "die Gruppe 2 hat eine andere ID!" and
		// nothing is written.
		for(; i < kgc.getGruppen().length; i++) {
			if (hBeteiligterIdent.equals(kgc.getGruppen()[i].getBeteiligterIdent()) &&
				hBeteiligterKZ.equals(kgc.getGruppen()[i].getBeteiligterKZ()) &&
				hKonditionsArt.equals(kgc.getGruppen()[i].getKonditionsArt()) ) {
				continue;
			}			
			final SQLException e = new SQLException("setKonditionenGruppenArray - die Gruppe "+i+" hat eine andere ID!");
			throw e;			
		}
		
		
		//-------------------------------------------------------
		// Globale Konditionen lesen
		//-------------------------------------------------------
		final KonditionsGruppe kg = new KonditionsGruppe();
		// The template carries only the three keys, so the read returns every stored group of this
		// owner and kind.
		kg.setBeteiligterIdent (hBeteiligterIdent);
		kg.setBeteiligterKZ (hBeteiligterKZ);
		kg.setKonditionsArt (hKonditionsArt);
		
		//hole die alten Gruppen direkt von der Datenbank rein
		final KonditionsGruppeContainer old_kgc = getKonditionenGruppenArray(connection, kg);
		
		//-------------------------------------------------------
		//Konditionsgruppen neu anlegen, aendern, loeschen
		//-------------------------------------------------------
		int kg_length     = 0;
		// old_kgc is null when the owner has no stored groups, which leaves the old count at 0 and
		// makes every new group an insert.
		int old_kg_length = 0;
		
		if(kgc        != null && kgc.getGruppen()        != null) {
			kg_length     = kgc.getGruppen().length;
		}
		if(old_kgc    != null && old_kgc.getGruppen()    != null) {
			old_kg_length = old_kgc.getGruppen().length;
		}

		long old_id, new_id;
		// Pairs new and stored groups by array position, not by ID. For 2 new and 3 stored groups,
		// indexes 0 and 1 update or delete stored groups 0 and 1, and index 2 deletes stored group
		// 2. For 3 new and 1 stored group, index 0 updates and indexes 1 and 2 insert.
		for(i=0; i < kg_length || i < old_kg_length; i++) {

			if (i < kg_length && i < old_kg_length) {
				//vergleiche die alte und neue Gruppe
				old_id = old_kgc.getGruppen()[i].getID();

				//Staffeln von Gruppe setzen
				kgc.getGruppen()[i].setID(old_id);
				// The new group takes over the stored group's ID, and each of its tiers is pointed
				// at that ID before anything is written.
				if(kgc.getGruppen()[i].getStaffeln() != null) {
					for(int j=0; j < ( kgc.getGruppen()[i].getStaffeln() ).length; j++) {
						kgc.getGruppen()[i].getStaffeln()[j].setKonditionsGruppeID (old_id);
					}
				}

				if(kgc.getGruppen()[i].isIstZuloeschen()) {
					/*
					 * Wenn isIstZuloeschen true ist,
					 * dann mussen die Staffeln von der Datenbank entfernt werden
					 * (-> updateKonditionsStaffelArray(null)
					 * Anschließend muss noch die Konditionsgruppe gelöscht werden
					 */
					KonditionsStaffelDataCommunication.updateKonditionsStaffelArray(connection, null, old_id);

					KonditionsGruppeDataCommunication.deleteKonditionsGruppe(connection, old_id);
				} else {
					
					// The tier set is rewritten first and then the group row is updated with the
					// new values under the reused ID.
					KonditionsStaffelDataCommunication.updateKonditionsStaffelArray(connection, kgc.getGruppen()[i].getStaffeln(), old_id);
					
					KonditionsGruppeDataCommunication.updateKonditionsGruppe(connection, kgc.getGruppen()[i]);
				}
				// The cache is emptied after each change, so the next read of any group loads its
				// tiers from the database again.
				clearCache();
			} else if(i < kg_length) {
				//vergleiche und fuege hinzu
				if (!kgc.getGruppen()[i].isIstZuloeschen()) {
					// The ID returned by the insert is stamped on every tier before the tiers are
					// written for that group.
					new_id = KonditionsGruppeDataCommunication.createKonditionsGruppe(connection, kgc.getGruppen()[i]);

				
					if(kgc.getGruppen()[i].getStaffeln() != null) {
						for(int j=0; j < (kgc.getGruppen()[i].getStaffeln()).length; j++) {
							kgc.getGruppen()[i].getStaffeln()[j].setKonditionsGruppeID (new_id);
						}
					}

					KonditionsStaffelDataCommunication.updateKonditionsStaffelArray(connection, kgc.getGruppen()[i].getStaffeln(), new_id);
					clearCache();
				}
			} else {
				//loesche die alte Gruppe
				old_id = old_kgc.getGruppen()[i].getID();

				/*
				 * mussen die Staffeln von der Datenbank entfernt werden
				 * (-> updateKonditionsStaffelArray(null)
				 * Anschließend muss noch die Konditionsgruppe gelöscht werden
				 */
				KonditionsStaffelDataCommunication.updateKonditionsStaffelArray(connection, null, old_id);

				KonditionsGruppeDataCommunication.deleteKonditionsGruppe(connection, old_id);
				clearCache();
			}
		}
		// Returns 1 whenever no exception occurs. No commit or rollback is issued here, so the
		// connection's commit mode decides what happens to writes made before an exception.
		return 1;
	}
	
	
	/**
	 * A null id or connection throws NullPointerException. The statement uses the named parameter
	 * :id and is closed by the try-with-resources block.
	 */
	public static void deleteBasiszinssatz(final Connection connection, final Long id) {
		requireNonNull(id);
		requireNonNull(connection);
		
		final String sql = "delete from basiszinssatz where id =:id";
		
		try (DbQuery q = DbUtils.create(connection, sql)) {
			
				q.setLong("id", id);
				q.executeUpdate();
		}
	}

	
	/**
	 * Returns all rows in ascending id order, each mapped by BasiszinssatzResultMapper.
	 */
	public static List<Basiszinssatz> sucheAlleBasiszinssaetze(final Connection connection) {
		requireNonNull(connection);
		
		final StringBand sb = new StringBand(20);
		
		sb.append("select ")
			.append("id").append(" , ")
			.append("Zinssatz").append(" , ")
			.append("GueltigVon").append(" , ")
			.append("GueltigBis").append(" , ")
			.append("Erstellungsdatum").append(" , ")
			.append("LetztesUpdate").append(" , ")
			.append("LetztesUpdateDurch")
			.append(" ")			
		.append(" from ").append("basiszinssatz")
		.append(" order by ").append("id").append(" ASC");
		
		try (DbQuery q = DbUtils.create(connection, sb.toString())) {
			
			return q.list(new BasiszinssatzResultMapper());
		}
	}

	/**
	 * Overwrites the rate, validity range and audit fields of the row with the given id.
	 * Erstellungsdatum is not touched, and LetztesUpdate is set to the current date in ISO format.
	 */
	public static void updateBasiszinssatz(final Connection connection, final Basiszinssatz basiszinssatz, final Mitarbeiter mitarbeiter) {
		requireNonNull(connection);
		requireNonNull(basiszinssatz);
		requireNonNull(basiszinssatz.getId());
		
		final StringBand sb = new StringBand(22);
		
		sb.append("update ").append("basiszinssatz").append(" ")
		.append(" set ").append("Zinssatz").append("=:zinssatz").append(" , ")
			.append("GueltigVon").append("=:gueltig_von").append(" , ")
			.append("GueltigBis").append("=:gueltig_bis").append(" , ")
			.append("LetztesUpdate").append("=:letztesUpdate").append(" , ")
			.append("LetztesUpdateDurch").append("=:letztesUpdateDurch")
		.append(" where ").append("id").append("=").append(":id");
		
		try (DbQuery q = DbUtils.create(connection, sb.toString())) {
			
			q.setLong("id", basiszinssatz.getId());
			q.setDouble("zinssatz", basiszinssatz.getZinssatz());
			q.setString("gueltig_von", basiszinssatz.getGueltigVon());
			q.setString("gueltig_bis", basiszinssatz.getGueltigBis());
			q.setString("letztesUpdate", Calc.toISODate(new Date()));
			// mitarbeiter is not checked here; createLetztesUpdateDurch dereferences it, so a null
			// value throws NullPointerException.
			q.setString("letztesUpdateDurch", createLetztesUpdateDurch(mitarbeiter));
		
			q.executeUpdate();
		}
	}

	public static Long createBasiszinssatz(final Connection connection, final Basiszinssatz basiszinssatz, final Mitarbeiter mitarbeiter) {
		requireNonNull(connection);
		requireNonNull(basiszinssatz);

		final StringBand sb = new StringBand(71);
		
		sb.append("insert into ").append("basiszinssatz").append(" ")
			.append(" ( ")
				.append("Zinssatz").append(" , ")
				.append("GueltigVon").append(" , ")
				.append("GueltigBis").append(" , ")
				.append("Erstellungsdatum").append(" , ")
				.append("LetztesUpdate").append(" , ")
				.append("LetztesUpdateDurch")
				.append(" ) ")
			.append(" values ( ")
				.append(":zinssatz").append(" , ")
				.append(":gueltig_von").append(" , ")
				.append(":gueltig_bis").append(" , ")
				.append(":erstellungsdatum").append(" , ")
				.append(":letztesUpdate").append(" , ")
				.append(":letztesUpdateDurch").append(" ) ");
		
		try (DbQuery q = DbUtils.create(connection, sb.toString())) {
			
			final Date now = new Date();
			
			// Asks the driver to return the generated id column so that getGeneratedKey can give
			// the new row's key after the insert.
			q.setGeneratedColumns(new String[]{"id"});
			q.setDouble("zinssatz", basiszinssatz.getZinssatz());
			q.setString("gueltig_von", basiszinssatz.getGueltigVon());
			q.setString("gueltig_bis", basiszinssatz.getGueltigBis());
			// Both timestamps come from the same Date, so a new row's creation and last-update
			// dates are equal.
			q.setString("erstellungsdatum", Calc.toISODate(now));
			q.setString("letztesUpdate", Calc.toISODate(now));
			q.setString("letztesUpdateDurch", createLetztesUpdateDurch(mitarbeiter));
		
			q.executeUpdate();
			
			return q.getGeneratedKey();
		}
	}
	
	/**
	 * @param mitarbeiter
	 * @return Vorname und Name des Mitarbeiters, durch Leerzeichen getrennt
	 */
	private static String createLetztesUpdateDurch(final Mitarbeiter mitarbeiter) {
		// Blank or null name parts become empty strings. A first name X with a blank surname gives
		// "X ", and both blank give a single space.
		return defaultIfBlank(mitarbeiter.getVorname(),"") + " " +
				defaultIfBlank(mitarbeiter.getName(),"");
	}
	
	/**
	 * @param geschlecht
	 * @return Betrag der Mahnpauschale
	 */
	public static BigDecimal ermittelBetragMahnpauschale(int geschlecht) {
		// The male and female Geschlecht IDs use mahnpauschale.wert.1 (default 0.0), and every
		// other value uses mahnpauschale.wert.2 (default 40.0). The text goes through Double, so
		// "40" yields 40.0, and a non-numeric property throws NumberFormatException.
		BigDecimal wert = BigDecimal.ZERO;
		
		if(Geschlecht.MAENNLICH.getId() == geschlecht || Geschlecht.WEIBLICH.getId() == geschlecht) {
			wert = BigDecimal.valueOf(Double.valueOf(InkaServerProperties.getString("mahnpauschale.wert.1", "0.0")));
		} else {
			wert = BigDecimal.valueOf(Double.valueOf(InkaServerProperties.getString("mahnpauschale.wert.2", "40.0")));
		}
	
		return wert;
	}

	/**
	 * @param beteiligter
	 * @return Betrag der Mahnpauschale
	 */
	public static BigDecimal ermittelBetragMahnpauschale(Beteiligter beteiligter) {
		// Delegates with the participant's Geschlecht; a null participant throws
		// NullPointerException.
		return ermittelBetragMahnpauschale(beteiligter.getGeschlecht());
	}

	/**
	 * Maps one result row by column name; the names must match the select list in
	 * sucheAlleBasiszinssaetze. Dates stay as strings, just as the update and insert write them.
	 */
	private static class BasiszinssatzResultMapper implements QueryMapper<Basiszinssatz> {
		@Override
		public Basiszinssatz process(final ResultSet resultSet) throws SQLException {
			final Basiszinssatz basiszinssatz = new Basiszinssatz();
			
			basiszinssatz.setId(resultSet.getLong("id"));
			basiszinssatz.setZinssatz(resultSet.getDouble("Zinssatz"));
			basiszinssatz.setErstellungsdatum(resultSet.getString("Erstellungsdatum"));
			basiszinssatz.setGueltigVon(resultSet.getString("GueltigVon"));
			basiszinssatz.setGueltigBis(resultSet.getString("GueltigBis"));
			basiszinssatz.setLetztesUpdate(resultSet.getString("LetztesUpdate"));
			basiszinssatz.setLetztesUpdateDurch(resultSet.getString("LetztesUpdateDurch"));
			
			return basiszinssatz;
		}
	}
}
