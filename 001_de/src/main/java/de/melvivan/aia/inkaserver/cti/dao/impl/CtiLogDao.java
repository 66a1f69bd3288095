package de.melvivan.aia.inkaserver.cti.dao.impl;

import com.calvalia.server.aia.customdata.cti.CtiLog;
import com.calvalia.server.aia.customdata.cti.CtiLogSuchKriterien;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.inkaserver.cti.dao.ICtiLogDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CtiLogResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation der Schnittstelle ICtiLogDao.
 * 
 *         <p>
 *         Klasse für die Responsibility Zugriff auf die Tabelle CtiLog in der Datenbank.
 *         </p>
 * 
 */
@PetiteBean("CtiLogDao")
public class CtiLogDao implements ICtiLogDao {

	/** Logger */
	private static final Logger logger = LoggerFactory.getLogger(CtiLogDao.class);
	
	/** Name der Tabelle in der Datenbank. */
	public static final String TABLE = " CTILOG ";

	/** {@inheritDoc} */
	@Override
	@Performance
	public long deleteOlderThan(int days) {
		// Zero or a negative number would delete every row, including today's, so such values are
		// rejected.
		Validate.isTrue(days > 0, "Parameter days muss größer als 0 sein!", (Object[]) null);
		// datediff counts day boundaries, so with days = 30 a row is deleted only once it lies 31
		// or more calendar days back.
		final String sql = " DELETE from " + TABLE + " WHERE datediff(day,Logdatum, getdate()) > :days ";
		try (DbQuery dbQuery = DbUtils.create(sql)) {
			dbQuery.setInteger("days", days);
			int count = dbQuery.executeUpdate();
			logger.debug("{} Datensätze aus Tabelle {} gelöscht.", count, TABLE);
			return count;
		}
	}

	/** {@inheritDoc} */
	@Override
    @Performance
    public List<CtiLog> findCTILog(final CtiLogSuchKriterien ctiLogSuchKriterien) {
        // Wenn keine Kriterien übergeben wurden, direkt eine leere Liste zurückgeben
        if (ctiLogSuchKriterien == null || ctiLogSuchKriterien.isEmpty()) {
            // No criteria means no search; this avoids an unfiltered select on the whole table.
            return new ArrayList<>();
        }
        
        /*
         * Bei vonLogdatum den Zeitstempel auf Mitternacht setzen, damit am übergebenen Tag berücksichtigt wird.
         */
        final Timestamp vonTimestamp = createVonTimestamp(ctiLogSuchKriterien.getVonLogdatum());
        
        /*
         * Bei bisLogdatum den Zeitstempel auf 23:59:59 setzen, damit am übergebenen Tag berücksichtigt wird.
         */
        final Timestamp bisTimestamp = createBisTimestamp(ctiLogSuchKriterien.getBisLogdatum());
        
        // Schnittstelle und Level holen
        final Schnittstelle temp = Schnittstelle.findeDurchId(ctiLogSuchKriterien.getSchnittstelle());
        // An unknown Schnittstelle is treated like no Schnittstelle filter rather than matching
        // nothing.
        final String schnittstelle = temp == Schnittstelle.UNBEKANNT ? null : temp.getId();
        final String level = ctiLogSuchKriterien.getLevel();
        final Integer maxAnzahl = ctiLogSuchKriterien.getMaxAnzahl();
        
        // Daraus den spezifischen SQL aufbauen
        final String sql = createSql(vonTimestamp, bisTimestamp, schnittstelle, level, maxAnzahl);
        // createSql returns blank when no usable criterion remains, for example when only an
        // unknown level was given.
        if (StringUtils.isBlank(sql)) {
            return new ArrayList<>();
        }
        
        logger.info("Execute SQL: " + sql);

        // SQL und Parameter zur DB schicken
        try (DbQuery dbQuery = DbUtils.create(sql)) {
            // Parameter setzen
            if (vonTimestamp != null) {
                // Each parameter is bound under the same condition that put its placeholder into
                // the SQL; if the two conditions drift apart, binding fails.
                dbQuery.setTimestamp("vonLogDatum", vonTimestamp);
            }
            if (bisTimestamp != null) {
            	dbQuery.setTimestamp("bisLogDatum", bisTimestamp);
            }
            if (schnittstelle != null) {
            	dbQuery.setString("schnittstelle", schnittstelle);
            }
            // Matches the TOP clause, which createSql adds only when maxAnzahl is greater than 0.
            if (maxAnzahl != null && maxAnzahl > 0) {
                dbQuery.setInteger("maxAnzahl", maxAnzahl);
            }
            if (level != null && CtiLogLevel.getCtiLogLevelAndFollowersByLevel(level) != null) {
            	// Expands :level into one bind parameter per level. For WARN that is WARN, ERROR
            	// and FATAL, i.e. level!3.
            	dbQuery.setBatch("level", CtiLogLevel.getCtiLogLevelAndFollowersByLevel(level), 0);
            }

            // Ergebnis von der DB holen und zurückgeben
            List<CtiLog> result = dbQuery.list(new CtiLogResultSetMapper());
            
            return result;
        }
    }

    /**
     * Erzeugt den Startzeitstempel der Suche aus dem übergebenen Start-Logdatum. Sollte dieses nicht angegeben worden sein, so wird
     * <b>null</b> zurückgegeben.
     * <p>
     * Die Zeitstempel-Uhrzeit wird ggf auf Mitternacht gesetzt, damit das gesamte übergebene Start-Logdatum berücksichtigt wird; also von
     * 00:00:00 bis 23:59:59.
     *
     * @param vonLogDatum
     *            Das von Logdatum der Suchkriterien.
     * @return Der von Logdatum als Zeitstempel.
     */
    protected Timestamp createVonTimestamp(final Long vonLogDatum) {
        // Wenn das Logdatum nicht gegeben wurde, auch keinen Start-Zeitstempel setzen!
        if (vonLogDatum == null) {
            return null;
        }
        
        /*
         * Auf 00:00:00 Uhr setzen!
         */
        final Calendar cal = Calendar.getInstance();
        // Uses the JVM default time zone, so the midnight boundary depends on where the server
        // runs.
        cal.setTimeInMillis(vonLogDatum);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        // Milliseconds are kept from the input; only hours, minutes and seconds are reset.
        cal.set(Calendar.SECOND, 0);

        return new Timestamp(cal.getTimeInMillis());
    }
    
    /**
     * Erzeugt den Endzeitstempel der Suche aus dem übergebenen End-Logdatum. Sollte dieses nicht angegeben worden sein, so wird
     * <b>null</b> zurückgegeben.
     * <p>
     * Die Zeitstempel-Uhrzeit wird ggf auf 23:59:59 Uhr gesetzt, damit das gesamte an diesem Tag durchgeführte(n) Log(s) auch mit
     * gefunden wird (Bis-Datum-Problem).
     *
     * @param bisLogDatum
     *            Das bis Logdatum der Suchkriterien.
     * @return Der bis Logdatum als Zeitstempel.
     */
    protected Timestamp createBisTimestamp(final Long bisLogDatum) {
        // Wenn das Logdatum nicht gegeben wurde, auch keinen End-Zeitstempel setzen!
        if (bisLogDatum == null) {
            return null;
        }

        /*
         * Auf 23:59:59 Uhr setzen!
         */
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bisLogDatum);
        // Milliseconds are kept, so an entry at 23:59:59.500 can fall outside the range.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);

        return new Timestamp(cal.getTimeInMillis());
    }

    /**
     * Erzeugt den SQL Befehl für die Suche je nach übergebenen Kriterien.
     *
     * @param vonTimestamp
     *            Der von Logdatum als (ggf. bereinigter) Zeitstempel.
     * @param bisTimestamp
     *            Die bis Logdatum als (ggf. bereinigter) Zeitstempel.
     * @param schnittstelle
     *            Der Identifier der Schnittstelle, nach welchem ggf. gefiltert werden soll. Darf <b>null</b> sein.
     * @param level
     *            Der Identifier des Levels, nach welchem ggf. gefiltert werden soll. Darf <b>null</b> sein.
     * @return Der SQL-Suchbefehl, welcher an die DB gesendet werden soll; niemals <b>null</b>.
     */
    protected String createSql(final Timestamp vonTimestamp, final Timestamp bisTimestamp, final String schnittstelle,
    						 final String level, final Integer maxAnzahl) {
        // Wenn gar keine Suchkriterien gesetzt wurden, muss direkt leerer String zurückgegeben werden
        if (vonTimestamp == null && bisTimestamp == null && schnittstelle == null && level == null) {
            // A level is counted here even if it is unknown; that case is caught after the
            // criteria are built.
            return "";
        }

        // Hier werden die "explosiven" Kriterien eingefügt; muss immer mindestens eins sein!
        final StringBuilder sbSqlCriteria = new StringBuilder();
        // Every criterion after the first is joined with AND, so the WHERE clause never starts
        // with AND.
        if (vonTimestamp != null) {
            sbSqlCriteria.append(" Logdatum >= :vonLogDatum ");
        }
        if (bisTimestamp != null) {
            if (sbSqlCriteria.length() > 0) {
                sbSqlCriteria.append(" AND ");
            }
            sbSqlCriteria.append(" Logdatum <= :bisLogDatum ");
        }
        if (schnittstelle != null) {
            if (sbSqlCriteria.length() > 0) {
                sbSqlCriteria.append(" AND ");
            }
            sbSqlCriteria.append(" Schnittstelle = :schnittstelle ");
        }
        if (level != null && CtiLogLevel.getCtiLogLevelAndFollowersByLevel(level) != null) {
            if (sbSqlCriteria.length() > 0) {
                sbSqlCriteria.append(" AND ");
            }
            // The count after "!" must equal the array length that findCTILog binds via setBatch.
            sbSqlCriteria.append(MessageFormat.format(" Level IN (:level!{0}) ", CtiLogLevel.getCtiLogLevelAndFollowersByLevel(level).length));
        }
        // Nur ein unbekanntes Level angegeben: kein gültiges Kriterium vorhanden
        if (sbSqlCriteria.length() == 0) {
            // Prevents a bare "WHERE" with no condition.
            return "";
        }

        // Gesamten Such-SQL erzeugen
        final StringBuilder sbSql = new StringBuilder();
        sbSql.append(" SELECT ");
        // Achtung: Könnte Probleme auf Oracle DB erzeugen, da nicht standardisiert >:-|
        if (maxAnzahl != null && maxAnzahl > 0) {
        	// TOP is SQL Server syntax, as are [Level] and datediff elsewhere in this class.
        	sbSql.append(" TOP (:maxAnzahl) ");
        }
        // The column order must match what CtiLogResultSetMapper reads; [Level] is bracketed as a
        // keyword.
        sbSql.append(" ID,Logdatum,UUID,Schnittstelle,[Level],IsnR,CTI_ID,Nachricht,Stacktrace,Host from ").
        		append(TABLE).append( " WHERE ").
        		append(sbSqlCriteria.toString());

        return sbSql.toString();
    }

}
