/*
 * Records manual import activities per interface in CTIImportAktivitaet. createImportAktivitaet
 * inserts an active entry, and completeImportAktivitaet later finds the active entries of the same
 * interface and closes them with an end time. The finders map rows back through
 * ManuellerImportAktivitatetResultSetMapper, and interfaces are stored and matched by their enum
 * name(). Every query gets its connection from getConnection, which keeps one Connection in a
 * field and lets CnmConnectionPool renew it, so that connection is shared by all calls on this
 * bean.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import com.calvalia.server.aia.customdata.cti.ManuelleImportAktivitaet;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;
import com.calvalia.server.aia.system.helper.CnmConnectionPool;

import de.melvivan.aia.inkaserver.cti.dao.IImportAktivitaetDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.ManuellerImportAktivitatetResultSetMapper;
import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Protokolliert manuelle Importaktivitäten je Schnittstelle in der Tabelle CTIImportAktivitaet.
 */
@PetiteBean("ImportAktivitaetDao")
public class ImportAktivitaetDao implements IImportAktivitaetDao
{

    private static final Logger logger = LoggerFactory.getLogger(ImportAktivitaetDao.class);
    private static final String TABLE = " CTIImportAktivitaet ";
    /**
     * Holds the connection returned by the last getConnection call; queries go through
     * getConnection so it can be renewed before use.
     */
    private Connection connection;

    @Override
    @Performance
    public ManuelleImportAktivitaet createImportAktivitaet(SchnittstelleImport schnittstelleImport, String sachbearbeiterLoginId) throws ImportException
    {
        /** Daten zusammenstellen. */
        checkPrecondition(schnittstelleImport);
        boolean aktiv = true;
        // The start time is taken once as epoch millis and used both for the stored Timestamp and
        // for the returned object, so both carry the same value.
        Long aktiviertAm = new DateTime().getMillis();
        String aktiviertVon = sachbearbeiterLoginId;

        /** SQL Statement zum Anlegen des Eintrags. */
        String sql = "INSERT INTO " + TABLE + " (aktiv, aktiviertAm, aktiviertVon, schnittstelle) " + " VALUES(:aktiv, :aktiviertAm, :aktiviertVon, :schnittstelle)";

        try (DbQuery dbQuery = DbUtils.create(getConnection(), sql))
        {
            dbQuery.setGeneratedColumns("id");
            dbQuery.setString("aktiviertVon", aktiviertVon);
            // The enum name() is stored, so renaming a SchnittstelleImport constant would stop
            // existing rows from matching in findImportAktivitaetenBySchnittstelle.
            dbQuery.setString("schnittstelle", schnittstelleImport.name());
            dbQuery.setTimestamp("aktiviertAm", new Timestamp(aktiviertAm));
            dbQuery.setBoolean("aktiv", aktiv);
            dbQuery.executeUpdate();
            long id = dbQuery.getGeneratedKey();
            // The result is built from the local values rather than re-read, and beendetAm is null
            // because the activity is still open.
            return new ManuelleImportAktivitaet(id, schnittstelleImport, aktiviertVon, aktiv, aktiviertAm, null);
        }
    }

    @Override
    @Performance
    public ManuelleImportAktivitaet completeImportAktivitaet(SchnittstelleImport schnittstelleImport) throws ImportException
    {
        logger.info("Schließe Importaktivität ab...");
        checkPrecondition(schnittstelleImport);

        List<ManuelleImportAktivitaet> aktiveImportaktivitaeten = findImportAktivitaetenBySchnittstelle(schnittstelleImport, Boolean.TRUE);

        // No active entry for the interface means there is nothing to close, so null is returned.
        if (CollectionUtils.isEmpty(aktiveImportaktivitaeten))
        {
            return null;
        }
        // With several active entries, each one that has an id is closed and null is returned. For
        // example, two open entries both get aktiv = false and an end time, but neither is handed
        // back.
        if (aktiveImportaktivitaeten.size() > 1)
        {
            for (ManuelleImportAktivitaet manuelleImportAktivitaet : aktiveImportaktivitaeten)
            {
                Long id = manuelleImportAktivitaet.getId();
                if (id == null)
                    continue;
                completeImportAktivitaet(id);
            }
            return null;
        }
        // Exactly one active entry: close it, then re-read it so the caller sees the stored
        // beendetAm and aktiv = false.
        Long id = aktiveImportaktivitaeten.get(0).getId();
        completeImportAktivitaet(id);
        return findImportAktivitaetenById(id);
    }

    /**
     * Aktualisiere einen vorhandenen Eintrag in CTIImportaktivitaet
     * 
     * @param id
     */
    protected void completeImportAktivitaet(Long id)
    {
        boolean aktiv = false;
        Long beendetAm = new DateTime().getMillis();

        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append(" UPDATE ").append(TABLE);
        sqlSB.append(" SET ").append(" aktiv= :aktiv, beendetAm= :beendetAm ");
        sqlSB.append(" WHERE ").append(" id= :id ");

        try (DbQuery dbQuery = DbUtils.create(getConnection(), sqlSB.toString()))
        {
            dbQuery.setTimestamp("beendetAm", new Timestamp(beendetAm));
            dbQuery.setBoolean("aktiv", aktiv);
            dbQuery.setLong("id", id);
            dbQuery.executeUpdate();
        }

        logger.info("Tabelle " + TABLE + " aktualisiert! ");
    }

    @Override
    @Performance
    public List<ManuelleImportAktivitaet> findImportAktivitaetenBySchnittstelle(SchnittstelleImport schnittstelleImport, Boolean isAktiv)
            throws ImportException
    {
        checkPrecondition(schnittstelleImport);

        Boolean aktiv = isAktiv;
        String schnittstelle = schnittstelleImport.name();
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append(" SELECT aktiv, aktiviertAm, aktiviertVon, beendetAm, id, schnittstelle ");
        sqlSB.append(" FROM ").append(TABLE);
        sqlSB.append(" WHERE ").append(" schnittstelle= :schnittstelle and aktiv= :aktiv ");
        // Starts as an empty list, but a failing query ends in the throw below, so callers get
        // either the mapped rows or an ImportException.
        List<ManuelleImportAktivitaet> result = new ArrayList<ManuelleImportAktivitaet>();
        try (DbQuery dbQuery = DbUtils.create(getConnection(), sqlSB.toString()))
        {
            dbQuery.setString("schnittstelle", schnittstelle);
            dbQuery.setBoolean("aktiv", aktiv);

            // Query errors are logged below and passed on as ImportException, so the caller can
            // tell failure from no match.
            result = dbQuery.list(new ManuellerImportAktivitatetResultSetMapper());
        }
        catch (Exception e)
        {
            logger.error("Unerwarteter Fehler beim Aufruf findImportAktivitaetenBySchnittstelle(" + schnittstelle + "," + aktiv + ") : " + e);
            throw new ImportException("Unerwarteter Fehler beim Aufruf findImportAktivitaetenBySchnittstelle(" + schnittstelle + "," + aktiv + ") : " + e);
        }

        return result;
    }


    @Override
    @Performance
    public long deleteOlderThan(int days)
    {
        Validate.isTrue(days > 0, "Parameter days muss größer als 0 sein!", (Object[]) null);
        // Rows whose beendetAm is NULL make datediff return NULL, so the comparison is not true
        // and they are kept. With days = 7, entries finished more than 7 day boundaries ago are
        // removed.
        String sql = " DELETE from " + TABLE
                + " WHERE datediff(day,beendetAm, getdate()) > :days ";
        try (DbQuery dbQuery = DbUtils.create(getConnection(), sql))
        {
            dbQuery.setInteger("days", days);
            int count = dbQuery.executeUpdate();
            logger.debug("{} Datensätze aus Tabelle CTIImportAktivitaet gelöscht.", count);
            return count;
        }
    }

    protected ManuelleImportAktivitaet findImportAktivitaetenById(Long id) throws ImportException
    {
        // A null id is rejected with ImportException before any query runs.
        checkPrecondition(id);
        StringBuilder sqlSB = new StringBuilder();
        sqlSB.append(" SELECT aktiv, aktiviertAm, aktiviertVon, beendetAm, id, schnittstelle ");
        sqlSB.append(" FROM ").append(TABLE);
        sqlSB.append(" WHERE ").append(" id= :id ");
        List<ManuelleImportAktivitaet> result = new ArrayList<ManuelleImportAktivitaet>();
        try (DbQuery dbQuery = DbUtils.create(getConnection(), sqlSB.toString()))
        {
            dbQuery.setLong("id", id);
            result = dbQuery.list(new ManuellerImportAktivitatetResultSetMapper());
        }
        catch (Exception e)
        {
            logger.error("Unerwarteter Fehler beim Aufruf findImportAktivitaetenById(" + id + ") : " + e);
        }
        // Returns the first mapped row, or null when none matches; after a logged query error the
        // list is still empty, so null is returned then as well.
        return CollectionUtils.isEmpty(result) ? null : result.get(0);
    }

    /**
     * Both checkPrecondition overloads throw ImportException with the same message when their
     * argument is null.
     */
    private void checkPrecondition(Long id) throws ImportException
    {
        if (id == null)
        {
            throw new ImportException(
                    "Unerwarteter Fehler beim Aufruf des manuellen Imports: Die erforderlichen Anfragedaten sind nicht vorhanden.");
        }
    }

    private void checkPrecondition(SchnittstelleImport schnittstelleImport) throws ImportException
    {
        if (schnittstelleImport == null)
        {
            throw new ImportException(
                    "Unerwarteter Fehler beim Aufruf des manuellen Imports: Die erforderlichen Anfragedaten sind nicht vorhanden.");
        }
    }

    private Connection getConnection()
    {
    	try
    	{
    		// The pool helper receives the current connection and its result replaces the field,
    		// so a renewed connection is kept for later calls.
    		connection = CnmConnectionPool.renewConnectionIfNeccessary(connection);
    		return connection;
    	}
    	catch (SQLException e)
    	{
    		// The SQLException is wrapped unchecked, so methods using getConnection fail with a
    		// RuntimeException instead of declaring it.
    		throw new RuntimeException(e);
    	}
    }



}
