/*
 * Publishes over a SOAP web service the insert, print, reprint, soft delete and lookup of
 * Schriftwechsel records. Every operation follows the same pattern. It takes the DETEC_LOCK from
 * LockHandler and opens a non-autocommit connection from the injected data source. It then
 * resolves the caller's Login from session string and IP, checks rights and works on that one
 * connection. An exception rolls back and closes the connection; otherwise the finally block
 * commits and closes it, and the lock is released there too. Failures reach the caller as a
 * RemoteException that wraps the cause.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.SchriftwechselDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customdata.DetecParameter;
import com.calvalia.server.aia.data.ISNrParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Schriftwechsel;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Date;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business-Logik für den Detec-Druck
 *
 */
@WebService(
	endpointInterface = "de.melvivan.aia.inkaserver.ejb.DetecServiceBeanSEI",
	serviceName = "DetectWebService",
	portName = "DetectEndpointPort",
	targetNamespace = "http://aia.melvivan.de/inkaserver/ws"
)
@Stateless
@Interceptors({ SessionInfoInterceptor.class, LoggedInterceptor.class })
public class DetecServiceBean extends BaseStatelessEJB implements DetecServiceBeanSEI {

	// Logger for this class, looked up through MethodHandles so the line needs no class literal.
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	// Container-injected pool for "jdbc/inka"; each method takes its own connection from it and
	// closes it before returning, so the stateless bean keeps no connection between calls.
	@Resource(name = "jdbc/inka")
  	private DataSource dataSource;

	/**
	 * Druckt das uebergebene Dokument direkt über den Detec Treiber und erzeugt
	 * den Schriftwechsel (Status=Gedruckt)
	 *
	 * @param contentParam Druck-Parameter Objekt
	 * @throws RemoteException
	 */
	@Override
    public void print(DetecParameter contentParam) throws RemoteException {
		// ok and errormessage carry the outcome through all steps instead of early returns; later
		// steps run only while ok is still true.
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.DETEC_LOCK;
		Connection connection = null;
		// Timestamp taken once, so the record's Datum and, after printing, its DruckDatum get the
		// same string.
		String dateString = CnmConvert.millisToDatestring((new Date()).getTime());
		// A null parameter is rejected before the lock is taken or a connection is opened; the
		// error is thrown at the end of the method.
		if(contentParam==null) { ok=false; errormessage = new RemoteException("Parameter in Detec.print ist leer!"); }
		if(ok) {
			try {
				// Lock setzen
				LockHandler.getInstance().block(lockType);
				// The DETEC_LOCK taken just above is released in the finally block on every path
				// through this try block.
				connection = dataSource.getConnection();
				// Autocommit off, so the record insert and its status update after printing are
				// committed together in the finally block, or rolled back together in the catch
				// block.
				connection.setAutoCommit(false);
				Login login =  LoginDataCommunication.getLogin(connection,contentParam.getSessionString(),contentParam.getIPAddress());
				// Rights are checked against the five letters given. On success the transaction is
				// committed here, before any record is written, so a later rollback leaves the
				// login work in place. On failure the record below is still filled but never
				// inserted.
				if(LoginDataCommunication.hasRight(login,'B','K','R','Z','A')) {
					connection.commit();
				} else if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				} else {
					ok=false;
					errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um mit Detec drucken zu d\u00FCrfen!");
				}
				// Long.MIN_VALUE marks "not inserted"; it stays negative when the rights check
				// failed, which skips the status update after printing.
				long schriftwechselID = Long.MIN_VALUE;
				Schriftwechsel swechsel = new Schriftwechsel();
				swechsel.setAuftragID(  contentParam.getAuftragID()   );
				swechsel.setISNr(       contentParam.getISNr()        );
				swechsel.setBeteiligter(contentParam.getBeteiligter() );
				swechsel.setBetreff(    contentParam.getBetreff()     );
				swechsel.setDatum(      dateString                    );
				swechsel.setEmpfaenger( contentParam.getEmpfaenger()  );
				swechsel.setInhalt(     contentParam.getInhalt()      );
				swechsel.setMitarbeiterID(login.getMitarbeiterID()    );
				// New records start in status "F"; only a completed print call below moves this
				// record to "G".
				swechsel.setStatus(     "F"                           );
				swechsel.setVorschauText( contentParam.getVorschauText()  );
				if(ok) {
					// The insert runs before printing on the same uncommitted transaction, so an
					// exception while printing rolls the insert back.
					schriftwechselID = SchriftwechselDataCommunication.createSchriftwechsel(connection,swechsel);
				}

				String servicename = null;
				if(ok) {
					// The print service name comes from the server properties; a missing value or
					// "none" in any letter case stops the print.
					servicename = InkaServerProperties.getString("detec.servicename");
					if(servicename==null || "none".equalsIgnoreCase(servicename)) {
						ok = false;
						errormessage = new RemoteException("Detec: Kein Printservice eingetragen ("+servicename+")!");
						LOGGER.error(errormessage.getMessage(), errormessage);
						// Thrown rather than only flagged, so the catch block rolls back the
						// record inserted above and wraps this error.
						throw errormessage;
					}
				}
				if(ok) {
					// AUTOSENSE leaves the print service to detect the document format from the
					// bytes themselves.
					DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
					PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
					StringBuffer jobname = new StringBuffer();
					// The job name is empty; the same attribute set filters the service lookup and
					// is passed again with the print request.
					aset.add(new JobName(jobname.toString(),null));
					PrintService [] services = PrintServiceLookup.lookupPrintServices(null, aset);
					DocPrintJob printJob = null;
					String name=null;
					// The first service whose name contains the configured name as a substring is
					// used. For example, a configured "Detec" would match a service named "Detec
					// Printer 2" and stop the loop there.
					for(int i=0;i<services.length;i++) {
						name = services[i].getName();
						if(name.indexOf(servicename)!=-1) {
							printJob = services[i].createPrintJob();
							break;
						}
					}
					// A printer that is not found only clears ok and throws nothing, so the
					// finally block commits, and the record already inserted in status "F" stays
					// in the database.
					if(printJob==null) {
						errormessage = new RemoteException("Drucker "+servicename+" nicht gefunden.");
						String lsDrucker = "";
						// All service names, separated by tabs, go to the debug log so the
						// configured name can be checked against them.
						for(int i=0;i<services.length;i++) lsDrucker += services[i].getName()+"\t";
						LOGGER.debug("Vorhandene Drucker: "+lsDrucker);
						ok=false;
					}
					if(ok) {
						InputStream stream = new ByteArrayInputStream(contentParam.getInhalt());
						Doc doc = new SimpleDoc(stream, flavor, null);
						// A PrintException thrown here goes to the catch block, which rolls back
						// the insert.
						printJob.print(doc, aset);
						// Runs only when the insert ran; the same record gets the print date, the
						// printing employee and status "G".
						if(schriftwechselID>=0) {
							swechsel.setID(schriftwechselID);
							swechsel.setDruckDatum(dateString);
							swechsel.setDruckMitarbeiterID(login.getMitarbeiterID());
							swechsel.setStatus("G");
							SchriftwechselDataCommunication.updateSchriftwechsel(connection,swechsel);
						}
					}
				}
			} catch (Exception e) {
				ok=false;
				// The exception is wrapped into a RemoteException here and wrapped once more at
				// the end of the method.
				errormessage = new RemoteException(e.getMessage(), e);
				// Roll back and close, then null the variable so the finally block does not commit
				// a closed connection.
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection=null;
				LOGGER.error("ERROR in Detec.print: "+e.getMessage(),e);
			} finally {
				if(connection!=null) {
					// A commit failure only replaces the outcome if nothing had failed before, so
					// an earlier error stays the one reported.
					try { connection.commit(); } catch(Exception e ) { if(ok) { ok=false; errormessage = e; } };
					DbUtils.closeQuietly(connection);
				}
				connection=null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		// Every failure, including a SecurityException from the rights check, reaches the caller
		// as a RemoteException whose cause is the stored error.
		if(!ok) {
			RemoteException reb = null;
			if(errormessage instanceof RemoteException) reb = (RemoteException)errormessage;
			reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
	}

	/**
	 * Speichert das uebergebene Dokument als Schriftwechsel (Status=Fertig)
	 *
	 * @param contentParam Druckparameter Objekt
	 * @throws RemoteException
	 */
	@Override
    public void archive(DetecParameter contentParam) throws RemoteException {
		// Same outcome flags and flow as print, but nothing is sent to a printer.
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.DETEC_LOCK;
		Connection connection = null;
		String dateString = CnmConvert.millisToDatestring(System.currentTimeMillis());
		// A null parameter is rejected without taking the lock; the error is wrapped and thrown at
		// the end.
		if(contentParam==null) { ok=false; errormessage = new Exception("Parameter in Detec.archive ist leer!"); }
		if(ok) {
			try {
				// Lock setzen
				LockHandler.getInstance().block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);
				Login login =  LoginDataCommunication.getLogin(connection,contentParam.getSessionString(),contentParam.getIPAddress());
				// Same rights check and early commit as in print.
				if(LoginDataCommunication.hasRight(login,'B','K','R','Z','A')) {
					connection.commit();
				}
				else if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				}
				else {
					ok=false;
					errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um mit Detec drucken zu d\u00FCrfen!");
				}
				// The same "not inserted" marker as in print.
				long schriftwechselID = Long.MIN_VALUE;
				Schriftwechsel swechsel = new Schriftwechsel();
				swechsel.setAuftragID(  contentParam.getAuftragID()   );
				swechsel.setISNr(       contentParam.getISNr()        );
				swechsel.setBeteiligter(contentParam.getBeteiligter() );
				swechsel.setBetreff(    contentParam.getBetreff()     );
				swechsel.setDatum(      dateString                    );
				swechsel.setEmpfaenger( contentParam.getEmpfaenger()  );
				swechsel.setInhalt(     contentParam.getInhalt()      );
				swechsel.setMitarbeiterID(login.getMitarbeiterID()    );
				swechsel.setStatus(     "F"                           );
				swechsel.setVorschauText( contentParam.getVorschauText()  );
				if(ok) {
					// The record is inserted in status "F" and stays in that status.
					schriftwechselID = SchriftwechselDataCommunication.createSchriftwechsel(connection,swechsel);
					// When the caller flags the letter as excluding further costs, the order's owK
					// flag is set to false in the same transaction, so an exception rolls back
					// both the flag and the record.
					if(contentParam.isAusschlussOhneWeitereKosten()){
			    		LOGGER.info("Bei der Akte ({}|{}) wird 'Abrechnung owK' "
			    				+ "aufgrund des gew\u00e4hlten Schriftwechsels auf 'Nein' gesetzt.", contentParam.getAuftragID(), contentParam.getISNr());
			    		AuftragDataCommunication.updateAbrechnungOhneWeitereKosten(connection, contentParam.getAuftragID(), false);
			    	}
				}

				if(ok) {

					boolean printing_done = false;
					if(printing_done) {
						if(schriftwechselID>=0) {
							swechsel.setID(schriftwechselID);
							swechsel.setDruckDatum(dateString);
							swechsel.setDruckMitarbeiterID(login.getMitarbeiterID());
							swechsel.setStatus("G");
							SchriftwechselDataCommunication.updateSchriftwechsel(connection,swechsel);
						}
					}
				}
			} catch (Exception e) {
				ok=false;
				// The exception is stored as is and wrapped only once, at the end of the method.
				errormessage = e;
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection=null;
				LOGGER.error("ERROR in Detec.print: "+e.getMessage(),e);
			} finally {
				if(connection!=null) {
					try { connection.commit(); } catch(Exception e ) { if(ok) { ok=false; errormessage = e; } };
					DbUtils.closeQuietly(connection);
				}
				connection=null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			// Wraps the stored error, keeping its message and using it as the cause.
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
	}

	/**
	 * Wiederholt den Druck des Dokuments mit der uebergebenen
	 * ISNr oder ID
	 *
	 * @param isnrParam Parameter (ISNR oder Dokumenten-ID)
	 * @return	null
	 * @throws RemoteException
	 */
    @Override
    public String reprint(ISNrParameter isnrParam) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.DETEC_LOCK;
		Connection connection = null;
		String dateString = CnmConvert.millisToDatestring((new Date()).getTime());
		// A null parameter is rejected before the lock is taken.
		if(isnrParam==null) { ok=false; errormessage = new Exception("Parameter in Detec.reprint ist leer!"); }
		if(ok) {
			try {
				// Lock setzen
				LockHandler.getInstance().block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);
				// The ISNr parameter also carries the session string and IP used for the login
				// lookup.
				Login login =  LoginDataCommunication.getLogin(connection,isnrParam.getSessionString(),isnrParam.getIPAddress());
				if(LoginDataCommunication.hasRight(login,'B','K','R','Z','A')) {
					connection.commit();
				}
				else if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				}
				else {
					ok=false;
					errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um mit Detec drucken d\u00FCrfen!");
				}
				// Stays null unless a record is found; the print step reads it only while ok is
				// true, which implies a record was found.
				Schriftwechsel swechsel = null;
				if(ok) {
					Schriftwechsel schriftwechselParam = null;
					// The ID takes precedence: a positive ID searches by ID, otherwise a non-null
					// ISNr searches by ISNr. For example, ID 0 with an ISNr set searches by the
					// ISNr.
					if(isnrParam.getID()>0) {
						schriftwechselParam = new Schriftwechsel();
						schriftwechselParam.setID(isnrParam.getID());
					} else if(isnrParam.getISNr()!=null) {
						schriftwechselParam = new Schriftwechsel();
						schriftwechselParam.setISNr(isnrParam.getISNr());
					}
					if(schriftwechselParam==null) {
						ok = false;
						errormessage = new Exception("Schriftwechsel-ID und ISNr sind nicht gesetzt!");
					} else {
						// If several records match, only the first element of the result is
						// reprinted.
						Schriftwechsel[] swechsel_arr = SchriftwechselDataCommunication.findSchriftwechsel(connection, schriftwechselParam);
						if(swechsel_arr.length<1) {
							ok = false;
							errormessage = new Exception("Schriftwechsel-ID oder ISNr nicht gefunden!");
						} else swechsel = swechsel_arr[0];
					}
				}

				String servicename = null;
				if(ok) {
					servicename = InkaServerProperties.getString("detec.servicename");
					// Only a missing value is rejected here; unlike in print, "none" is not
					// treated specially and is searched for as a service name.
					if(servicename==null) {
						ok = false;
						errormessage = new Exception("Detec: Konnte keinen Printservicenamen ermitteln!");
					}
				}
				if(ok) {
					DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
					PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
					StringBuffer jobname = new StringBuffer();
					aset.add(new JobName(jobname.toString(),null));
					PrintService [] services = PrintServiceLookup.lookupPrintServices(null, aset);
					DocPrintJob printJob = null;
					String name=null;
					for(int i=0;i<services.length;i++) {
						name = services[i].getName();
						// The same first-substring match as in print.
						if(name.indexOf(servicename)!=-1) {
							printJob = services[i].createPrintJob();
							break;
						}
					}
					if(printJob==null) {
						errormessage = new Exception("Drucker "+servicename+" nicht gefunden.");
						ok=false;
					}
					if(ok) {
						// Prints the content stored in the record, not content from the caller.
						InputStream stream = new ByteArrayInputStream(swechsel.getInhalt());
						Doc doc = new SimpleDoc(stream, flavor, null);
						printJob.print(doc, aset);
						// The existing record is updated in place with a new print date, printing
						// employee and status "G"; no new record is created.
						swechsel.setDruckDatum(dateString);
						swechsel.setDruckMitarbeiterID(login.getMitarbeiterID());
						swechsel.setStatus("G");
						SchriftwechselDataCommunication.updateSchriftwechsel(connection,swechsel);
					}
				}
			} catch (Exception e) {
				ok=false;
				errormessage = e;
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection=null;
				LOGGER.error("ERROR in Detec.print: "+e.getMessage(),e);
			} finally {
				if(connection!=null) {
					try { connection.commit(); } catch(Exception e ) { if(ok) { ok=false; errormessage = e; } };
					DbUtils.closeQuietly(connection);
				}
				connection=null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		// A successful reprint always returns null.
		return null;
	}

	/**
	 * Loescht das Dokument mit der uebergebenen Schriftwechsel-ID
	 *
	 * @param idParam Parameter mit der Schriftwechsel-ID
	 * @throws RemoteException
	 */

	@Override
    public void delete(IdParameter idParam) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.DETEC_LOCK;
		Connection connection = null;
		// A null parameter is rejected without taking the lock.
		if(idParam==null) { ok=false; errormessage = new Exception("Parameter in Detec.delete ist leer!"); }
		if(ok) {
			try {
				// Lock setzen
				LockHandler.getInstance().block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);
				Login login =  LoginDataCommunication.getLogin(connection,idParam.getSessionString(),idParam.getIPAddress());
				if(LoginDataCommunication.hasRight(login,'B','K','R','Z','A')) {
					connection.commit();
				} else if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				} else {
					ok=false;
					errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte!");
				}
				if(ok) {
					// Only negative IDs are rejected; an ID of 0 passes on to the lookup.
					if(idParam.getID()<0) { ok = false; errormessage = new Exception("Schriftwechsel-ID ist nicht gesetzt!"); }
				}
				if(ok) {
					// Soft delete: the record is loaded, flagged as deleted and written back
					// rather than removed.
					Schriftwechsel schriftwechsel = SchriftwechselDataCommunication.getSchriftwechsel(connection,idParam.getID());
					schriftwechsel.setDeleted(true);
					boolean update_erfolgreich = SchriftwechselDataCommunication.updateSchriftwechsel(connection,schriftwechsel);
					// A false result from the update becomes an error, but the finally block still
					// commits the transaction.
					if(!update_erfolgreich) {
						ok = false;
						errormessage = new Exception("Fehler beim L\u00F6schen des Schriftwechsels!");
					}
				}
			} catch (Exception e) {
				ok=false;
				errormessage = e;
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection=null;
				LOGGER.error("ERROR in Detec.delete: "+e.getMessage(),e);
			} finally {
				if(connection!=null) {
					try { connection.commit(); } catch(Exception e ) { if(ok) { ok=false; errormessage = e; } };
					DbUtils.closeQuietly(connection);
				}
				connection=null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
	}

	/**
	 * Liest alle Schriftwechsel zum Auftrag ohne die Inhaltsdaten
	 *
	 * @param contentParam Parameter Objekt mit der Auftrags-ID
	 * @return	Liste der Schriftwechsel
	 * @throws RemoteException
	 */
    @Override
    public Schriftwechsel[] sucheSchriftwechsel(Schriftwechsel contentParam) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.DETEC_LOCK;
		Connection connection = null;
		// Stays null when any step fails, and the method then throws instead of returning it.
		Schriftwechsel [] swechsel_arr = null;
		if(contentParam==null) { ok=false; errormessage = new Exception("Parameter in Detec.sucheSchriftwechsel ist leer!"); }
		if(ok) {
			try {
				// Lock setzen
				LockHandler.getInstance().block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);
				// The search parameter also carries the session string and IP used for the login
				// lookup.
				Login login =  LoginDataCommunication.getLogin(connection,contentParam.getSessionString(),contentParam.getIPAddress());
				if(LoginDataCommunication.hasRight(login,'B','K','R','Z','A')) {
					connection.commit();
				} else if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				} else {
					ok=false;
					errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um mit Detec drucken zu d\u00FCrfen!");
				}
				if(ok) {
					// The same object passed in for the login serves as the search criteria.
					swechsel_arr = SchriftwechselDataCommunication.sucheEmptySchriftwechsel(connection, contentParam);
				}
			} catch (Exception e) {
				ok=false;
				errormessage = e;
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection=null;
				LOGGER.error("ERROR in Detec.sucheSchriftwechsel: "+e.getMessage(),e);
			} finally {
				if(connection!=null) {
					try { connection.commit(); } catch(Exception e ) { if(ok) { ok=false; errormessage = e; } };
					DbUtils.closeQuietly(connection);
				}
				connection=null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		return swechsel_arr;
	}

	/**
	 * Liest den Schriftwechsel zu dem uebergebenen ID einschliesslich des Inhaltes
	 *
	 * @param idParam	ID des Schriftwechsels
	 * @return		Schriftwechsel
	 * @throws RemoteException
	 */
    @Override
    public Schriftwechsel getFullSchriftwechsel(IdParameter idParam) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.DETEC_LOCK;
		Connection connection = null;
		Schriftwechsel swechsel = null;
		if(idParam==null) { ok=false; errormessage = new Exception("Parameter in Detec.getFullSchriftwechsel ist leer!"); }
		if(ok) {
			try {
				// Lock setzen
				LockHandler.getInstance().block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);
				Login login =  LoginDataCommunication.getLogin(connection,idParam.getSessionString(),idParam.getIPAddress());
				if(LoginDataCommunication.hasRight(login,'B','K','R','Z','A')) {
					connection.commit();
				} else if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				} else {
					ok=false;
					errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um einen Schriftwechsel lesen zu d\u00FCrfen!");
				}
				if(ok) {
					// The ID is passed on as given, without the negative-ID check that delete
					// makes.
					swechsel = SchriftwechselDataCommunication.getSchriftwechsel(connection,idParam.getID());
				}
			} catch (Exception e) {
				ok=false;
				errormessage = e;
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection=null;
				LOGGER.error("ERROR in Detec.getFullSchriftwechsel: "+e.getMessage(),e);
			} finally {
				if(connection!=null) {
					try { connection.commit(); } catch(Exception e ) { if(ok) { ok=false; errormessage = e; } };
					DbUtils.closeQuietly(connection);
				}
				connection=null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		}
		// Returned only when every step succeeded.
		return swechsel;
	}

	/**
	 * Liest den Schriftwechsel mit der uebergebenen ID und liefert die Vorschau dazu
	 *
	 * @param idParam Parameter (ID des Schriftwechsels)
	 * @return	Schriftwechsel mit Vorschau
	 * @throws RemoteException
	 */
    @Override
    public Schriftwechsel getDetecVorschauID(IdParameter idParam) throws RemoteException {
		// Loads the full record first, under its own lock and rights check, then hands it to
		// getDetecVorschauSW.
		Schriftwechsel lWechsel = getFullSchriftwechsel( idParam );
		return getDetecVorschauSW(lWechsel);
	}

	// Always throws a RemoteException without reading its argument, so getDetecVorschauID also
	// ends with that exception after a successful load.
	@Override
    public Schriftwechsel getDetecVorschauSW(Schriftwechsel lWechsel) throws RemoteException {
		throw new RemoteException("Diese Funktion steht ab der Version 2.5.5 nicht mehr zur Verf\u00FCgung (AIA-75)!");
	}

}
