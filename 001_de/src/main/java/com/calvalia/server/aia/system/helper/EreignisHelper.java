/*
 * Reads and writes events for one file through a single static JDBC connection, reads a stream
 * into a byte array, and runs two background recalculation jobs over many files. getEreignise and
 * setEreignise both use the shared DBCon, so setDBCon must be called before either of them. The
 * two inner thread classes are not static, so their factories build them through the shared gEH
 * instance. Each thread gets its own connection or DbSession and commits its work in batches of
 * 100 files.
 */
package com.calvalia.server.aia.system.helper;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.EreignisDataCommunication;
import com.calvalia.server.aia.communication.ForderungDataCommunication;
import com.calvalia.server.aia.communication.KonditionenDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import jodd.db.DbSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EreignisHelper
{
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Shared by every static method and thread of this class; it stays null until setDBCon is
	 * called.
	 */
	static Connection DBCon = null;
	
	public EreignisHelper()
	{
	}
	
	
	/**
	 * Returns an empty array, never null, when no file ID above zero is found or when a
	 * SQLException occurs; the exception is only logged.
	 */
	public static Ereignis[] getEreignise(String rsISNR)
	{
		//-- Suche Ereignisse für den Auftrag erstellen
		Ereignis lSuche = new Ereignis();
		
		//-- Ergebnis anlegen
		Ereignis[] laErgebnis = new Ereignis[0];
		
		Auftrag		lAuftrag = null;
		
		try {
			// The -1 and the ISNR go to AkteDataCommunication unchanged; only the ID of the
			// returned Auftrag is used below.
			lAuftrag = AkteDataCommunication.getRealAkteID(DBCon, -1, rsISNR);
			
			if (lAuftrag.getID() > 0) {
				// The search is limited to the events of the file found for rsISNR.
				lSuche.setAuftragID(lAuftrag.getID());
				laErgebnis = EreignisDataCommunication.findEreignis( DBCon, lSuche  );
			}			
		}
		catch (SQLException e) {
			LOGGER.error("Konnte Akte bzw. Ereignisse nicht finden", e);
		}
		return laErgebnis;		
	}
	
	
	/**
	 * rsISNR is not used. Updates run in order, and the first SQLException stops the rest and is
	 * passed on to the caller; earlier updates are not rolled back here.
	 */
	public static void setEreignise(String rsISNR, Ereignis[] raEreignise) throws SQLException
	{
		try {
			// A null or empty array updates nothing and throws nothing.
			if (raEreignise!= null) {
			for (int i= 0; i < raEreignise.length; i++) {
				EreignisDataCommunication.updateEreignis(DBCon, raEreignise[i]);
			}
			}			
		}
		catch (SQLException e) {
			LOGGER.error("Konnte Akte bzw. Ereignisse nicht finden", e);
			throw e;
		}
	}
	
	
	public static Connection getDBCon()
	{
		return DBCon;
	}
	
	
	/**
	 * Replaces the connection for every later static call; the old connection is not closed here.
	 */
	public static void setDBCon(Connection rConnection)
	{
		DBCon = rConnection;		
	}
	
	/**
	 * Fills a buffer of viLen bytes, or of rInput.available() bytes when viLen is zero or
	 * negative, and returns null on an exception or when the thread is interrupted.
	 */
	public static byte[] blockread(InputStream rInput, int viLen)
	{
		try {
			// For example, viLen 0 with 12 bytes available gives a 12-byte buffer, and 0 available
			// gives an empty array.
			if (viLen <= 0) 
				viLen = rInput.available();
			
			byte[] lBuffer = new byte[viLen];
			int j = 0;

			Thread lThread = Thread.currentThread();
			while (true) {
				Thread.yield();
				// Each read goes into the unfilled tail, starting at offset j, so partial reads
				// add up in order.
				int k = rInput.read(lBuffer, j, lBuffer.length - j);
				if (k < 0)
					break;

				if (k < 0 || lThread.isInterrupted())
					continue;

				j += k;
				// Once j reaches the buffer length, the viLen check below ends the loop, because
				// viLen is zero or more at that point.
				if (j != lBuffer.length)
					continue;

				if (viLen >= 0)
					break;

				byte lTempBuffer[] = new byte[j * 2];
				System.arraycopy(lBuffer, 0, lTempBuffer, 0, j);
				lBuffer = lTempBuffer;
			}

			// An interrupt seen after the loop discards the bytes read so far.
			if (lThread.isInterrupted()) {
				LOGGER.debug("Thread interrupted!");

				return null;
			}

			return lBuffer;
		}
		catch (Exception ex) {
			LOGGER.error("Fehler im Empfangen von SAP", ex);
		}

		return null;
	}
	
	/**
	 * Outer instance that the factory methods use to create the inner, non-static thread classes.
	 */
	public static EreignisHelper gEH = new EreignisHelper();
	
	/**
	 * Recalculates the stored calculations of every file that matches the search parameters, on a
	 * pooled connection with auto-commit off.
	 */
	public class UpdateThread extends Thread
	{
		
		/**
		 * Must be set through setParam before start; the search below receives it as given.
		 */
		AktenSuchDaten lSuchParameter = null;
		
		
		public void setParam(AktenSuchDaten rSuchParameter) {
			lSuchParameter = rSuchParameter;
		}
		
		@Override
		public void run()
		{
			Connection connection = null;
			
			
			try {
				connection = CnmConnectionPool.getConnection();
				connection.setAutoCommit(false);
			
				Forderung[] lAktenForderungen = null;
				Konditionen[] laKonditionen = null;
				Auftrag lAuftrag = null;
				// Integer.MAX_VALUE is passed as the hit limit, so one run covers all matches.
				SuchTreffer lAkten = AkteDataCommunication.sucheAkten(connection, lSuchParameter, Integer.MAX_VALUE);
				if (lAkten != null) {
					LOGGER.warn("Update HFGF Start " + DateFormat.getTimeInstance(DateFormat.LONG).format(new Date()));
					for (int i = 0; i < lAkten.getAktenUebersicht().length ; i++) {
						AkteUebersicht lAU = lAkten.getAktenUebersicht()[i];
						Forderung searchCriteria = new Forderung();
						long llID = lAU.getID();
						searchCriteria.setAuftragID(llID);
						lAuftrag = AuftragDataCommunication.getAuftrag(connection, llID);
						int liWaehrungskuerzel = lAuftrag.getWaehrung();
						double ldMwSt = lAuftrag.getMwSt();
						double ldMahnkosten = lAuftrag.getMahnkosten();
						double ldNebenkosten = lAuftrag.getNebenkosten();
						// Files whose currency code is -1 are skipped, but they still count toward
						// the commit batch.
						if (liWaehrungskuerzel != -1)
						{
							lAktenForderungen = ForderungDataCommunication.findForderung(connection, searchCriteria);
							Konditionen searchParams = new Konditionen();
							searchParams.setAuftragID(llID);
							laKonditionen = KonditionenDataCommunication.findKonditionen(connection, searchParams);
							// Calculations are recomputed only when claims exist and at least one
							// condition is found.
							if (lAktenForderungen != null && laKonditionen.length != 0)
								AkteDataCommunication.updateBerechnungen(connection, laKonditionen, lAktenForderungen, false, llID, liWaehrungskuerzel, ldMwSt, ldMahnkosten, ldNebenkosten);
						}
						// Commits at indices 0, 100, 200 and so on; with 250 files, the last 49
						// are committed in the finally block.
						if (i % 100 == 0)
							connection.commit();
					}
					LOGGER.warn("Update HFGF Ende " + lAkten.getAktenUebersicht().length + " Akten upgedatet " +  DateFormat.getTimeInstance(DateFormat.LONG).format(new Date()));
				}
			}
			catch (Exception e) {
			      // The rollback undoes only the work since the last batch commit; the connection
			      // is released as corrupted instead of being returned normally.
			      if (connection != null) {
			        try { connection.rollback(); } catch (Exception e1) {} 
			        CnmConnectionPool.releaseCorruptedConnection(connection);
			      }
			      // Nulling the connection makes the finally block skip the second commit and
			      // release.
			      connection = null;
			      LOGGER.error("SQL-ERROR in Update Berechnungen: " + e.getMessage(), e);
			    } 
			    finally {
			      // Reached only on success, where it commits the last partial batch and returns
			      // the connection to the pool.
			      if (connection != null) {
			        try { connection.commit(); } catch (Exception e) {}
			        
			        CnmConnectionPool.releaseConnection(connection);

			        connection = null;
			      } 
			    } 
			  }
	}
	
	
	public static UpdateThread gUpdateThread = null;
	
	/**
	 * Returns a new, unstarted thread on each call and does not store it in gUpdateThread.
	 */
	public static UpdateThread getUpdateThread() {
		return gEH.new UpdateThread();
	}
	
	/**
	 * Recomputes the average claim age of every Auftrag, using a DbSession whose transaction is
	 * committed and reopened every 100 files.
	 */
	public class UpdateForderungDurchschnittsalterThread extends Thread
	{
		@Override
		public void run(){

			DbSession session = de.melvivan.aia.inkaserver.util.DbUtils.get();
			
			try {
				// All work runs inside session transactions, so the connection below is used only
				// within them.
				session.beginTransaction();
				Connection connection = session.getConnection();

				Auftrag[] auftraege = AuftragDataCommunication.getAuftragArray(connection);
				if(auftraege != null){
					
					LOGGER.warn("Update Forderungsdurchschnittsalter Start " + DateFormat.getTimeInstance(DateFormat.LONG).format(new Date()));
					LOGGER.warn("Anzahl der Akten für Update Forderungsdurchschnittsalter : " + auftraege.length);
					
					for(int i = 0; i < auftraege.length; i++){
						
						Long id = auftraege[i].getID();
						Akte akte = AkteDataCommunication.getAkte(connection, id);
						if(akte != null){
							AkteDataCommunication.updateForderungsdurchschnittsalter(connection, akte);
						}
						
						// The same batching as above applies: commits at indices 0, 100, 200, each
						// followed at once by a new transaction.
						if (i % 100 == 0){
							LOGGER.info("Zwischenstand Update Forderungen : Commit aktuelle Transaktion und Beginn neuer Transaktion");
							session.commitTransaction();
							LOGGER.info("Update Forderungsdurchschnittsalter Zwischenstand: " + i + "/" + auftraege.length + " Akten aktualisiert");
							session.beginTransaction();
						}

					}
					
					LOGGER.warn("Update Forderungsdurchschnittsalter Ende: " + auftraege.length + " Akten aktualisiert " +  DateFormat.getTimeInstance(DateFormat.LONG).format(new Date()));

				}
				// Commits whatever remains since the last batch, including the case with no
				// Auftrag array at all.
				session.commitTransaction();
				session.closeSession();
			} 
			catch (Exception e) {
			    LOGGER.error("SQL-ERROR in Update Forderungsdurchschnittsalter Berechnungen: " + e.getMessage(), e);
			    LOGGER.info("Rollback & Session-Close werden nun aufgerufen");
				// The rollback reaches only the open transaction; batches committed earlier stay
				// in place, and errors during rollback or close are ignored.
				try {session.rollbackTransaction(); session.closeSession();} catch (Exception e1) {}
			}
		}
	}
	
	public static UpdateForderungDurchschnittsalterThread updateForderungDurchschnittsalterThread = null;
	
	/**
	 * Like getUpdateThread, it builds a fresh thread each time and leaves the static field
	 * untouched.
	 */
	public static UpdateForderungDurchschnittsalterThread getUpdateForderungDurchschnittsalterThread() {
		return gEH.new UpdateForderungDurchschnittsalterThread();
	}
    
}
