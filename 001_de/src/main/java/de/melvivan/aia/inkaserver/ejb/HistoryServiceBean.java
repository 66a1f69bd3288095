/*
 * Serves history data as a stateless web service. Three read operations return the Konditionen,
 * Korrespondenten and Schuldner histories, one operation writes a Schuldner entry, and one starts
 * a background update of the history data. Each operation validates its parameter, takes a read
 * lock from LockHandler and opens a connection. It then resolves the caller's Login from the
 * session string and IP address and passes the same hasRight check before touching data. The read
 * operations record failures in a local flag and exception, release the lock and connection, and
 * only then throw a RemoteException wrapping the cause. The update runs in a HistoryUpdater
 * thread, and a static flag refuses a second start while one is running.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customcommunication.HistoryDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.StatusDatenContainerDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.HistorieDaten;
import com.calvalia.server.aia.customdata.HistorieDatenEintrag;
import com.calvalia.server.aia.customdata.HistorySuchDaten;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.Konstanten;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddDbInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasse HistoryServiceBean. Alle Methoden der Historie.
 */
@WebService(
		endpointInterface = "de.melvivan.aia.inkaserver.ejb.HistoryServiceBeanSEI",
		targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
		serviceName = "HistoryWebService",
		portName = "HistoryEndpointPort"
		)
@Stateless
@Interceptors({ SessionInfoInterceptor.class, LoggedInterceptor.class })
public class HistoryServiceBean extends BaseStatelessEJB implements HistoryServiceBeanSEI
{
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	// Set by a running HistoryUpdater and cleared in its finally block. updateHistoryData refuses
	// a new request while it is true. Because it is static, every bean instance sees the same
	// value.
	private static boolean gbHistoryIsUpdateIng = false;

	// Used by the three read operations and addSchuldnerHistoryDaten; updateHistoryData throws a
	// shorter text instead.
	private static final String FEHLERMELDUNG_KEINE_RECHTE = "Sie haben nicht die entsprechenden Rechte, um die Historie sehen zu d\u00fcrfen!";

    // Container-injected pool used by the read operations, updateHistoryData and the updater
    // thread. addSchuldnerHistoryDaten takes its connection from a different helper.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;
	
	/**
	 * Liefert eine Konditionen-Historie.
	 *
	 * @param rSuchDaten Such-/Filter-Daten.
	 * 
	 * @return ein Liste aller Konditionen (Preis, P/ueberf., Ratenzahlung, usw.)
	 * @throws RemoteException wenn ein Fehler aufgetreten ist.
	 * @see com.calvalia.server.aia.customdata.HistorieDaten
	 */
	@Override
	public HistorieDaten getKonditionen(HistorySuchDaten rSuchDaten) throws RemoteException
	{
		// lbOK and errormessage carry the first failure through the method. The exception is
		// thrown only at the end, so the lock and connection are always released first.
		boolean			lbOK = true;
		Exception		errormessage = null;
		// The same lock type is passed to block and deblock, so the pair always matches.
		int				liLockTyp = LockHandler.READ_LOCK;
		Connection		connection = null;
		HistorieDaten	lErgebnis = null;
		
		LOGGER.debug("In HistorieDaten getKonditionen !");
		
		if (rSuchDaten == null)
		{
			lbOK = false;
			errormessage = new Exception("HistorieDaten getKonditionen: Der Parameter ist leer (null)!");
		}

        // The lbOK check short-circuits, so rSuchDaten is non-null here. A search needs either an
        // ISNr or a positive ID: ID 0 with a null ISNr is rejected, while ID 0 with any ISNr
        // passes.
        if (lbOK && rSuchDaten.getISNr() == null && rSuchDaten.getID() <= 0)
        {
            lbOK = false;
            errormessage = new Exception("HistorieDaten getKonditionen: Der Parameter enthält weder ISNr noch ID!");
        }
        
		if (lbOK)
		{	
			try
			{
				LockHandler.getInstance().block(liLockTyp);
				connection = this.dataSource.getConnection();
				// With autocommit off, the login lookup and the query share one transaction, which
				// the finally block commits.
				connection.setAutoCommit(false);
				
				// Prüfen, ob user DIESE Berechtigung hat.
				Login login = LoginDataCommunication.getLogin(connection, rSuchDaten.getSessionString(), rSuchDaten.getIPAddress());
				// On success, the work done by the login lookup is committed before the history
				// data is read.
				if (LoginDataCommunication.hasRight(login, 'B', 
						'K', 
						'R', 
						'Z',
						'A')) 
	            {
	                connection.commit();
	            }
	            else
	            {
	            	// A failed check is reported as an expired session if the Login says so,
	            	// otherwise as missing rights. Both become the cause of the final
	            	// RemoteException.
	            	if (login.isSessionTimeOut())
	                {
	            		lbOK = false;
	            		errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
	                }
	                else
	                {
	                	lbOK = false;
						errormessage = new SecurityException(FEHLERMELDUNG_KEINE_RECHTE);
	                }
	            }

				if (lbOK)
				{	
					// Hier nun die Daten holen...
					lErgebnis = HistoryDataCommunication.getKonditionen(connection, rSuchDaten);
				}
			}
			catch (Exception e)
			{
				// Any exception, SQL or otherwise, rolls back and closes the connection here. The
				// connection is then set to null so the finally block does not commit it a second
				// time.
				lbOK = false;
				errormessage = e;
				
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection = null;
				LOGGER.error("SQL-ERROR in HistoryDataCommunikation.getKonditionen: " + e.getMessage(), e);
			}
			finally
			{
				// Reached on success and after a refused right check. It commits quietly and
				// closes the connection, ignoring any error from the commit.
				if (connection != null)
				{
					try { connection.commit(); } catch (Exception ne){}
					DbUtils.closeQuietly(connection);
				}
				connection = null;
				LockHandler.getInstance().deblock(liLockTyp);
			}
		}
		
		if (!lbOK)
		{
			// errormessage is non-null whenever lbOK is false, because every path that clears lbOK
			// also sets it.
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		
		// Can be null if the data layer returned no result.
		return lErgebnis;
	}

	/**
	 * Liefert eine Korrespondenten-Historie.
	 *
	 * @param rSuchDaten Such-/Filter-Daten.
	 * 
	 * @return eine Liste von Korrespondenten
	 * @throws RemoteException wenn ein Fehler aufgetreten ist.
	 * @see com.calvalia.server.aia.customdata.HistorieDaten
	 */
	@Override
	public HistorieDaten getKorrespondenten(HistorySuchDaten rSuchDaten) throws RemoteException
	{
		boolean			lbOK = true;
		Exception		errormessage = null;
		int				liLockTyp = LockHandler.READ_LOCK;
		Connection		connection = null;
		HistorieDaten	lErgebnis = null;
		
		LOGGER.debug("In HistorieDaten getKorrespondenten !");
		
		if (rSuchDaten == null)
		{
			lbOK = false;
			errormessage = new Exception("HistorieDaten getKorrespondenten: Der Parameter ist leer (null)!");
		}

        // Same rule as in getKonditionen: at least an ISNr or a positive ID is required.
        if (lbOK && rSuchDaten.getISNr() == null && rSuchDaten.getID() <= 0)
        {
            lbOK = false;
            errormessage = new Exception("HistorieDaten getKorrespondenten: Der Parameter enthält weder ISNr noch ID!");
        }

		if (lbOK)
		{	
			try
			{
				LockHandler.getInstance().block(liLockTyp);
				// Same transaction handling as getKonditionen; the extra status lookup below runs
				// on this same connection.
				connection = this.dataSource.getConnection();
				connection.setAutoCommit(false);
				
				// Prüfen, ob user DIESE Berechtigung hat.
				Login login = LoginDataCommunication.getLogin(connection, rSuchDaten.getSessionString(), rSuchDaten.getIPAddress());
				if (LoginDataCommunication.hasRight(login, 'B', 
						'K', 
						'R', 
						'Z',
						'A')) 
	            {
	                connection.commit();
	            }
	            else
	            {
	            	if (login.isSessionTimeOut())
	                {
	            		lbOK = false;
	            		errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
	                }
	                else
	                {
	                	lbOK = false;
						errormessage = new SecurityException(FEHLERMELDUNG_KEINE_RECHTE);
	                }
	            }

				if (lbOK)
				{	
					// Hier nun die Daten holen...
					lErgebnis = HistoryDataCommunication.getKorrespondenten(connection, rSuchDaten);

					// Remarks are attached only when a result exists; a null result is returned
					// unchanged.
					if(lErgebnis != null)
					{
						// Passes the ID (or -1 if none) together with the ISNr to find the real
						// Akte id, which the Rote Fahne status lookup needs.
						long llRealID = AkteDataCommunication.getRealAkteID(connection,  rSuchDaten.getID() > 0 ? rSuchDaten.getID() : -1,  rSuchDaten.getISNr()).getID();
						// Holt aus der DB die Werte für "Rote Fahne Akte"
						StatusDaten[] laSDaten = StatusDatenContainerDataCommunication.getAktenStatiArray(connection, llRealID, Konstanten.giK_RoteFahne_Akte, 0);
						// A missing status array is replaced by an empty one, so the inner loop
						// runs zero times and every remark stays null.
						if (laSDaten == null)
						{
							laSDaten = new StatusDaten[0];
						}
						
						// Jetzt nach dem AnsprechpartnerId denn Status suchen...
						String[] lasBemerkungen = new String[lErgebnis.getKorrespondenten().length];
						// lasBemerkungen runs parallel to the Korrespondenten array. Index i
						// receives the text of the status remark that matches entry i and stays
						// null when none matches.
						for(int i = 0; i < lErgebnis.getKorrespondenten().length; i++)
						{
							for(int j=0; j < laSDaten.length; j++)
							{
								// The key joins the entry's ID with the date at the same index: ID
								// 42 and date D give the prefix "{42,D}", and a remark
								// "{42,D}Mahnung" yields "Mahnung". This relies on getDatum()
								// having at least as many entries as getKorrespondenten().
								String lsSuche = "{" + lErgebnis.getKorrespondenten()[i].getID() + "," + lErgebnis.getDatum()[i] + "}";
								if (laSDaten[j].getBemerkung() != null && laSDaten[j].getBemerkung().startsWith(lsSuche))
								{
									// The loop does not break, so if several remarks match, the
									// last one in laSDaten wins.
									lasBemerkungen[i] = laSDaten[j].getBemerkung().substring(lsSuche.length());
								}
							}	// for j
						}	// for i
						// The remarks are stored on the result that is returned to the caller.
						lErgebnis.setBemerkung(lasBemerkungen);
					}	// if lErgebnis !null
				}	 // if lbOK
			}
			catch (Exception e)
			{
				lbOK = false;
				errormessage = e;
				
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection = null;
				LOGGER.error("SQL-ERROR in HistoryDataCommunikation.getKorrespondenten: " + e.getMessage(), e);
			}
			finally
			{
				if (connection != null)
				{
					try { connection.commit(); } catch (Exception ne){}
					DbUtils.closeQuietly(connection);
				}
				connection = null;
				LockHandler.getInstance().deblock(liLockTyp);
			}
		}
		
		if (!lbOK)
		{
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		
		return lErgebnis;
	}

	
	/**
	 * Speichert einen neuen Schuldner-Eintrag in der History-Tabelle
	 *
	 * @param eintrag der zu speichernde Eintrag.
	 * 
	 * @throws RemoteException wenn ein Fehler aufgetreten ist.
	 */
	@Override
    @Interceptors(JoddDbInterceptor.class)
	public void addSchuldnerHistoryDaten(HistorieDatenEintrag eintrag) throws RemoteException
	{
		boolean			lbOK = true;
		Exception		errormessage = null;
		// Even this writing operation takes LockHandler.READ_LOCK, the same type as the reads.
		int				liLockTyp = LockHandler.READ_LOCK;
		Connection		connection = null;
		
		LOGGER.debug("In HistorieDaten addSchuldnerHistoryDaten !");
		
		if (eintrag == null)
		{
			lbOK = false;
			errormessage = new Exception("HistorieDaten addSchuldnerHistoryDaten: Der Parameter ist leer (null)!");
		}
		
		// A positive AuftragId is required; it must also match an existing Akte further down.
		if (lbOK && eintrag.getAuftragId() <= 0)
		{
			lbOK = false;
			errormessage = new Exception("HistorieDaten addSchuldnerHistoryDaten: Der Parameter enthält keine AuftragID!");
		}

		if (lbOK)
		{	
			try
			{
				LockHandler.getInstance().block(liLockTyp);
				// This connection comes from the util DbUtils helper rather than the injected
				// dataSource. It is not committed, rolled back or closed anywhere in this method.
				connection = de.melvivan.aia.inkaserver.util.DbUtils.get().getConnection();
				
				// Prüfen, ob user DIESE Berechtigung hat.
				Login login = LoginDataCommunication.getLogin(connection, eintrag.getSessionString(), eintrag.getIPAddress());
				// Unlike the read operations, no commit follows a passed right check.
				if (LoginDataCommunication.hasRight(login, 'B', 
						'K', 
						'R', 
						'Z',
						'A')) 
				{
					// Alles OK
				}
				else
	            {
	            	if (login.isSessionTimeOut())
	                {
	            		lbOK = false;
	            		errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
	                }
	                else
	                {
	                	lbOK = false;
						errormessage = new SecurityException(FEHLERMELDUNG_KEINE_RECHTE);
	                }
	            }
				
				if (lbOK)
				{
					// The Akte must exist and carry exactly the requested ID; otherwise the insert
					// is refused with a message naming that ID.
					Akte akte = AkteDataCommunication.getAkte(connection, eintrag.getAuftragId());
					if(akte == null || akte.getID() != eintrag.getAuftragId())
					{
						lbOK = false;
						errormessage = new Exception("Es wurde keine Akte zur ID " + eintrag.getAuftragId() + " gefunden!");
					}
				}
				
				if(lbOK)
				{
					// Prefixes the remark with the SCHULDNER||| marker, and defaultString turns
					// null into empty. So null is stored as "SCHULDNER|||" and "Anruf" as
					// "SCHULDNER|||Anruf". The entry object passed in by the caller is changed in
					// place.
					eintrag.setBemerkung("SCHULDNER|||" + StringUtils.defaultString(eintrag.getBemerkung()));
					HistoryDataCommunication.insertNeuenEintrag(eintrag, connection);
				}
			}
			catch (Exception e)
			{
				// Errors here are only recorded and logged; this method issues no rollback.
				lbOK = false;
				errormessage = e;
				
				LOGGER.error("SQL-ERROR in HistoryDataCommunikation.addSchuldnerHistoryDaten: " + e.getMessage(), e);
			}
			finally
			{
				// Only the lock is released in finally; the connection is left as it is.
				LockHandler.getInstance().deblock(liLockTyp);
			}
		}
		
		if (!lbOK)
		{
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		
	}	
	
	/**
	 * Lifert eine Schuldner-Historie.
	 *
	 * @param rSuchDaten Such-/Filter-Daten.
	 * 
	 * @return eine Liste von Schuldner-Historien
	 * @throws RemoteException wenn ein Fehler aufgetreten ist.
	 * @see com.calvalia.server.aia.customdata.HistorieDaten
	 */
	@Override
	public HistorieDaten getSchuldner(HistorySuchDaten rSuchDaten) throws RemoteException
	{
		boolean			lbOK = true;
		Exception		errormessage = null;
		int				liLockTyp = LockHandler.READ_LOCK;
		Connection		connection = null;
		HistorieDaten	lErgebnis = null;
		
		LOGGER.debug("In HistorieDaten getSchuldner !");
		
		if (rSuchDaten == null)
		{
			lbOK = false;
			errormessage = new Exception("HistorieDaten getSchuldner: Der Parameter ist leer (null)!");
		}

        // Same rule as in the other reads: at least an ISNr or a positive ID is required.
        if (lbOK && rSuchDaten.getISNr() == null && rSuchDaten.getID() <= 0)
        {
            lbOK = false;
            errormessage = new Exception("HistorieDaten getSchuldner: Der Parameter enthält weder ISNr noch ID!");
        }
        
		if (lbOK)
		{	
			try
			{
				LockHandler.getInstance().block(liLockTyp);
				connection = this.dataSource.getConnection();
				connection.setAutoCommit(false);
				
				// Prüfen, ob user DIESE Berechtigung hat.
				Login login = LoginDataCommunication.getLogin(connection, rSuchDaten.getSessionString(), rSuchDaten.getIPAddress());
				if (LoginDataCommunication.hasRight(login, 'B', 
						'K', 
						'R', 
						'Z',
						'A')) {
	                // Commits the login lookup before the Schuldner data is read, as
	                // getKonditionen does.
	                connection.commit();
	            } else {
	            	if (login.isSessionTimeOut()) {
	            		lbOK = false;
	            		errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
	                } else {
	                	lbOK = false;
						errormessage = new SecurityException(FEHLERMELDUNG_KEINE_RECHTE);
	                }
	            }

				if (lbOK)
				{	
					// Hier nun die Daten holen...
					lErgebnis = HistoryDataCommunication.getSchuldner(connection, rSuchDaten);
				}
			}
			catch (Exception e)
			{
				lbOK = false;
				errormessage = e;
				
				// Rolls back and closes the connection, then sets it to null so finally skips its
				// commit.
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection = null;
				LOGGER.error("SQL-ERROR in HistoryDataCommunikation.getSchuldner: " + e.getMessage(), e);
			}
			finally
			{
				if (connection != null)
				{
					// Commit errors are ignored; the connection is closed either way.
					try { connection.commit(); } catch (Exception ne){}
					DbUtils.closeQuietly(connection);
				}
				connection = null;
				LockHandler.getInstance().deblock(liLockTyp);
			}
		}
		
		if (!lbOK)
		{
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		
		return lErgebnis;
	}

	/**
	 * Updated die Historien im Hintergrund
	 *
	 * @param rAktenID die AktenID. Sollte diese kleiner als 0 sein, so werden alle
	 *        Akten upgedatet
	 * @return <code>true</code> wenn das Update gestartet wurde
	 * @throws RemoteException wenn ein Fehler aufgetreten ist oder das Update bereits l&auml;uft.
	 *
	 */
	@Override
	public Boolean updateHistoryData(IdParameter rAktenID) throws RemoteException
	{
		// Unlike the read operations, parameter problems are thrown immediately, before any lock
		// is taken.
		if (rAktenID == null)
			throw new RemoteException("HistorieDaten updateHistoryData: Der Parameter ist leer (null)!");

		// Refuses a new update while a HistoryUpdater has the flag set.
		if (gbHistoryIsUpdateIng)
			throw new RemoteException("Das Update läuft bereits");

		boolean lbOK = true;
		Exception errormessage = null;
		int liLockTyp = LockHandler.READ_LOCK;
		Connection connection = null;
		
		try
		{
			LockHandler.getInstance().block(liLockTyp);
			connection = this.dataSource.getConnection();
			connection.setAutoCommit(false);
			Login login = LoginDataCommunication.getLogin(connection, rAktenID.getSessionString(), rAktenID.getIPAddress());
			// Here a failed check throws a SecurityException directly; the catch below handles it
			// like any other error.
			if (!LoginDataCommunication.hasRight(login, 'B', 
					'K', 
					'R', 
					'Z',
					'A'))
            {
            	if (login.isSessionTimeOut()) {
            		throw new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
					throw new SecurityException("Sie haben nicht die entsprechenden Rechte!");
                }
            }
			// The connection is used only for the right check, so this commit simply ends that
			// transaction.
			connection.commit();
		}
		catch (Exception e)
		{
			lbOK = false;
			errormessage = e;
			DbUtils.rollbackQuietly(connection);
			DbUtils.closeQuietly(connection);
			connection = null;
			LOGGER.error("Fehler beim Aufruf 'updateHistoryData' !", e);
		}
		finally
		{
			if (connection != null)
			{
				try { connection.commit(); } catch (Exception ne){}
				DbUtils.closeQuietly(connection);
			}
			connection = null;
			LockHandler.getInstance().deblock(liLockTyp);
		}
		
		// The thread starts only after the lock is released and the connection closed. The method
		// returns TRUE at once, without waiting for the update to finish or reporting its errors.
		if (lbOK)
		{
			// Das Update wird hier gestartet...
			HistoryUpdater lUpdater = new HistoryUpdater(rAktenID);
			lUpdater.start();
		} else {
			throw new RemoteException(errormessage.getMessage(), errormessage);
		}
		
		return Boolean.TRUE;
	}

	// Background thread that updates the history data either for one Akte or, when the ID is
	// negative, for every ID returned by HistoryDataCommunication.getHistoryIDs. As an inner class
	// it uses the bean's dataSource, and it shares the static running flag.
	private class HistoryUpdater extends Thread 
	{
		
		/**
		 * Keeps the request parameter; only its ID is read in run().
		 */
		private IdParameter mAktenID = null;
		
		private HistoryUpdater(IdParameter rAktenID)
		{
			this.mAktenID = rAktenID;
		}
		
		@Override
		public void run()
		{
			Connection connection = null;
		
			try {
				// Set at the start of run() and reset in the outer finally, so the flag stays set
				// for the whole run, including a run that fails.
				gbHistoryIsUpdateIng = true;

				// This outer connection serves only to fetch the ID list and for the final commit.
				// Each Akte gets its own connection inside the loop.
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);
				
				long lAktenID = this.mAktenID.getID();
				Long[] lAlleAkten = null;
				// For example, -1 loads every ID, while 7 puts the single value 7 into the array.
				if (lAktenID < 0)
				{
					// Hole alle Akten...
					lAlleAkten = HistoryDataCommunication.getHistoryIDs(connection);
				}
				else
				{
					lAlleAkten = new Long[1];
					lAlleAkten[0] = new Long(lAktenID);
				}

				Connection lConnection = null;
				try 
				{
					// Each Akte is updated and committed on its own connection. If a later Akte
					// fails, the work for earlier ones stays committed, and the loop stops at the
					// first failure.
					for(int i = 0; i < lAlleAkten.length; i++)
					{				
						// Für jede Akte die Schattentabelle updaten und committen
						lConnection = dataSource.getConnection();
						lConnection.setAutoCommit(false);
						HistoryDataCommunication.updateHistoryForderungen(lConnection, lAlleAkten[i]);
						HistoryDataCommunication.updateHistoryKonditionen(lConnection, lAlleAkten[i]);
						// Logs progress for i = 0, 100, 200 and so on.
						if (i % 100 == 0)
						{
							LOGGER.debug("Update von Nr. {} von {}", i, lAlleAkten.length);
						}
						lConnection.commit();
						DbUtils.closeQuietly(lConnection);
						lConnection = null;
					}
				} 
				catch (Exception lSE) 
				{
					// Closes the per-Akte connection without a rollback and rethrows, so the outer
					// catch logs the error and rolls back the outer connection.
					DbUtils.closeQuietly(lConnection);
					lConnection = null;
					throw lSE;
				}
				finally 
				{
					if (lConnection != null)
					{
						DbUtils.closeQuietly(lConnection);
						lConnection = null;
					}
				}
				// Reached only after every Akte has been processed.
				connection.commit();
			}
			catch(Exception e)
			{
				// Errors are only logged, because no caller is waiting for this thread.
				LOGGER.error("Es ist ein Fehler im Update der Schattentabelle aufgetreten.", e);
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
			}
			finally
			{
				if (connection != null)
				{
					DbUtils.closeQuietly(connection);
				}
				// Always cleared, even after an error, so a later updateHistoryData call can start
				// a new run.
				gbHistoryIsUpdateIng = false;
			}
		}		
	}
}
