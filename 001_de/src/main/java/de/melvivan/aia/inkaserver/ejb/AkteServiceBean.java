/*
 * Serves case files (Akten) over a SOAP endpoint. It covers searches, check-out, release and
 * rejection of a file, reading and saving a file, ISNr lookups, starting background recalculation
 * threads, and archiving invoices to ELO. Most public methods share one pattern: block the
 * LockHandler, open a connection from dataSource with auto-commit off, load the Login from the
 * session string and IP address in the argument, and check rights. Only then do they call a static
 * *DataCommunication method. Failures are collected in an ok flag plus an Exception. After the
 * finally block has committed or rolled back, closed the connection and deblocked, they are
 * rethrown as RemoteException. getAkte and setAkte instead use a connection from the project's own
 * DbUtils under JoddDbInterceptor and leave it open. archiveRechnung and getRunAsUser share the
 * dbConnection field.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.ForderungDataCommunication;
import com.calvalia.server.aia.communication.GlaeubigerDataCommunication;
import com.calvalia.server.aia.communication.KonditionenDataCommunication;
import com.calvalia.server.aia.communication.PartnerDataCommunication;
import com.calvalia.server.aia.communication.VerjaehrungHistorieDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.AkteVerjaehrungsdatumHistorieContainer;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.IDUpdatesArray;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.AuftragStatus;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Glaeubiger;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.VerjaehrungHistorie;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.EreignisHelper;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inka.core.utils.Calc;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddDbInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import jodd.petite.meta.PetiteInject;
import jodd.util.StringUtil;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Published as AkteWebService on port AkteEndpointPort against the AkteServiceBeanSEI contract.
 * The class-level interceptors wrap every business method with session-info handling and tracing.
 * getAkte and setAkte add JoddDbInterceptor on top of these.
 */
@WebService(endpointInterface = "de.melvivan.aia.inkaserver.ejb.AkteServiceBeanSEI",
        portName = "AkteEndpointPort", serviceName = "AkteWebService",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Stateless
@Interceptors({ SessionInfoInterceptor.class, LoggedInterceptor.class})
public class AkteServiceBean extends BaseStatelessEJB implements AkteServiceBeanSEI {
    // lookupClass() yields this class, so the logger is named after it without a class literal.
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // Connection pool under the JNDI name jdbc/inka. Every public method except getAkte and
    // setAkte opens its connections here.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;

    /**
     * Für die ELO-Schnittstelle zum Archivieren von Rechnungen
     */
    @PetiteInject private IELOClientService eloClientService;
    // Used only by archiveRechnung and getRunAsUser within one archive call. It is reopened when
    // null or closed, and set back to null after a successful archive.
    private Connection dbConnection;

    /**
     * {@inheritDoc}
     */
    @Override
    public SuchTreffer sucheAkten(final AktenSuchDaten lSuchParameter) throws RemoteException {
        // Runs the file search for the caller's session under a read lock. A null argument fails
        // here with IllegalArgumentException before any lock or connection is taken. The result is
        // whatever AkteDataCommunication.sucheAkten returns. A rights failure or any exception
        // surfaces to the client as a RemoteException, never as a null result.
        Validate.notNull(lSuchParameter, "Argument 'lSuchParameter' is null.");

        boolean ok = true;
        Exception errormessage = null;
        // The lock type chosen here is handed unchanged to both block and deblock, so the two
        // calls always match.
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;
        SuchTreffer ret = null;

        LOGGER.debug("suchtreffer: {}", lSuchParameter.getIPAddress());

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                // With auto-commit off, the login lookup runs in a transaction that is committed
                // explicitly once the rights check passes. The search then runs in a second
                // transaction, committed in finally.
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, lSuchParameter.getSessionString(),
                                                              lSuchParameter.getIPAddress());
                // When hasRight returns false, isSessionTimeOut only chooses between the
                // expired-session message and the missing-rights message. Both leave ok false, so
                // the search is skipped.
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'G' , 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Akten suchen zu dürfen!");
                        ok = false;
                    }
                }

                if (ok) {
                    ret = AkteDataCommunication.sucheAkten(connection, lSuchParameter, -1);
                }
            } catch (Exception e) {
                // After rollback and close, the connection is set to null. This makes the finally
                // block skip its commit and second close for the failed path.
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in sucheAkten: " + e.getMessage() + "\n", e);
            } finally {
                if (connection != null) {
                    try {
                        // Ends the read-only search transaction. A failing commit is ignored here,
                        // because the result is already held in ret.
                        connection.commit();
                    } catch (Exception ex) {
                        // nix
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                // Runs on every path through the try, including a failure in block itself, so the
                // lock count stays balanced.
                LockHandler.getInstance().deblock(lockType);
            }
        }

        // Rights errors and database errors both reach the client as a RemoteException. It carries
        // the original message and keeps the original exception as its cause.
        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    // Archives an invoice file into the ELO folder given by pfadZurEloMappe. The ELO client is
    // fetched from PetiteUtil if injection left it null. The ELO login user is resolved from the
    // ISNr through the employee tied to that file. Login, archive and logout run in that order.
    // Any exception is logged and reported as false; no RemoteException is thrown.
    @Override
    public boolean archiveRechnung(String isnr, String pfadZurEloMappe, String rechnungFileName, byte[] fileContent) {
        try {
            if (this.eloClientService == null) {
                this.eloClientService = PetiteUtil.getBean(IELOClientService.class);
            }
            // getRunAsUser reads through this field, so the connection must be open before it is
            // called.
            if (this.dbConnection == null || this.dbConnection.isClosed()) {
                this.dbConnection = dataSource.getConnection();
            }
            // Example: an ISNr whose file belongs to the employee with short code ABC leads
            // ELOServerUtils to the ELO configuration for ABC.
            String runsAsUser = getRunAsUser(isnr);

            // WEBSERVICE-USER für den ELOServer holen und einloggen
            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
            // Archivieren...
            boolean toReturn = eloClientService.archiveDocWithoutVerschlagwortung(pfadZurEloMappe, rechnungFileName, fileContent);
            // ...und ausloggen
            eloClientService.logout();
            // Closing and clearing the field means the next call opens a fresh connection,
            // whatever the pool did with this one.
            this.dbConnection.close();
            this.dbConnection = null;
            return toReturn;
        } catch (Exception e) {
            LOGGER.error("Error archiving Rechnung", e);   
            return false;
        }
    }

    // Builds an Auftrag search template holding only the ISNr and takes the ID of the first match.
    // It then resolves the employee short code for that file ID over the same dbConnection. If no
    // Auftrag matches, indexing the empty array throws, and archiveRechnung's catch turns that
    // into false.
    private String getRunAsUser(final String isnr) throws SQLException {
        Auftrag searchCriteria = new Auftrag();
        searchCriteria.setISNr(isnr);
        final long aktenId = AuftragDataCommunication.findAuftrag(this.dbConnection, searchCriteria)[0].getID();
        return ELOServerUtils.resolveMitarbeiterKuerzelAnhandAktenid(aktenId, this.dbConnection);
    }

    @Override
    public List<String> findISNrForAktenzeichenGLV(final List<String> aktenzeichenList, final IdParameter debitorNr) {
        // Maps each Aktenzeichen of a creditor representative (Gläubigervertreter) to an ISNr, in
        // the order of the input list. The representative is found by the debitor number carried
        // in debitorNr's ID. No exception leaves the method. Any failure appends one error string
        // after the entries already collected, and the partial list is returned.
        Connection connection = null;
        final List<String> toReturn = new ArrayList<String>();
        try {
            connection = this.dataSource.getConnection();
            // The numeric ID is turned into text by string concatenation, e.g. ID 4711 becomes
            // "4711", because the lookup takes the debitor number as a String.
            final long glvID = PartnerDataCommunication.findPartnerIdForDebitorNr(connection, debitorNr.getID() + "");
            for (String aktenzeichen : aktenzeichenList) {
                // One lookup per Aktenzeichen with the same partner ID. Whatever findISNrForAZGLV
                // returns, including null, is added as the entry.
                toReturn.add(AuftragDataCommunication.findISNrForAZGLV(connection, glvID, aktenzeichen));
            }
        } catch (Exception e) {
            // The same text is added for any exception in the try. It is logged together with the
            // stack trace.
            toReturn.add("Fehler: es gibt keinen Gläubigervertreter mit der Debitorennummer " + debitorNr.getID());
            LOGGER.error("Fehler: es gibt keinen Gläubigervertreter mit der Debitorennummer " + debitorNr.getID(), e);
        } finally {
            // Close errors are swallowed, so the list built so far is still returned.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e2) {
                // tu nix
            }
        }

        return toReturn;
    }

    @Override
    public List<String> findISNrForAktenzeichenGL(final List<String> aktenzeichenList, final IdParameter clz) {
        // Maps each Aktenzeichen of a creditor (Gläubiger), identified by the CLZ in clz's ID, to
        // an ISNr. Each call to findISnrForGl that returns normally appends exactly one entry: the
        // ISNr, "-" when nothing matches, or an error text. Example: for ["A1","A2"] with no
        // creditor for A2, the result is [isnr-of-A1, "-"].
        final List<String> toReturn = new ArrayList<String>();

        Connection connection;
        try {
            // When no connection can be had, the method returns a one-element list holding the
            // error text instead of throwing.
            connection = this.dataSource.getConnection();
        } catch (SQLException e) {
            toReturn.add("Fehler: Suche nach ISnr für AzGl lief auf: " + e.getMessage());
            LOGGER.error("Fehler: Suche nach ISnr für AzGl lief auf: " + e.getMessage(), e);
            return toReturn;
        }

        // One search template is shared by all iterations. CLZ stays fixed while findISnrForGl
        // overwrites the Aktenzeichen for each entry.
        final Glaeubiger searchCriteria = new Glaeubiger();
        searchCriteria.setCLZ(clz.getID() + "");
        try {
            // The connection is assigned only once, so it is effectively final and the lambda may
            // capture it.
            aktenzeichenList.forEach(az -> {
                findISnrForGl(toReturn, az, searchCriteria, connection);
            });
        } finally {
            // Closed once after all Aktenzeichen are processed, even if a lambda call throws an
            // unchecked exception.
            DbUtils.closeQuietly(connection);
        }

        return toReturn;
    }

    private void findISnrForGl(final List<String> toReturn, final String az, final Glaeubiger searchCriteria, Connection connection) {
        // Mutates the shared template, so it must run before the search for this Aktenzeichen.
        searchCriteria.setAktenzeichen(az);
        Glaeubiger[] result;
        try {
            // A search failure appends its message as this entry's result and ends the work for
            // this Aktenzeichen. The loop in the caller carries on with the next one.
            result = GlaeubigerDataCommunication.findGlaeubiger(connection, searchCriteria);
        } catch (Exception e) {
            toReturn.add("Fehler: GL-Suche nach AzGl lief auf: " + e.getMessage());
            return;
        }

        if (result.length > 2) {
            LOGGER.warn("More than 1 Glaubiger found for az=" + az + " and CLZ=" + searchCriteria.getCLZ());
        }

        if (result == null || result.length == 0){
            LOGGER.warn("No Glaubiger found for az=" + az + " and CLZ=" + searchCriteria.getCLZ());
            toReturn.add("-");
        } else {
            // With several matching creditors, only the first one in the returned array is used.
            final long glID = result[0].getID();
            LOGGER.info("Glaubiger with ID " + glID + " found for az=" + az + " and CLZ=" + searchCriteria.getCLZ());
            final Auftrag searchCriteria2 = new Auftrag();
            // The second search filters only by creditor ID, so the first Auftrag of that creditor
            // supplies the ISNr.
            searchCriteria2.setGlaeubigerID(glID);

            Auftrag[] result2;
            try {
                result2 = AuftragDataCommunication.findAuftrag(connection, searchCriteria2);
            } catch (Exception e) {
                toReturn.add("Fehler: Suche nach ISnr lief auf: " + e.getMessage());
                return;
            }

            if (result2.length > 2) {
                LOGGER.warn("More than 1 Auftraege found for GlaeubigerID=" + glID);
            }
            // An empty Auftrag result appends "-", so the caller's list keeps one entry per input
            // Aktenzeichen.
            if (result2 == null || result2.length == 0) {
                LOGGER.warn("No Auftrag found for az=" + az + " and CLZ=" + searchCriteria.getCLZ());
                toReturn.add("-");
            } else {
                final String isnr = result2[0].getISNr();
                LOGGER.info("isnr " + isnr + " found for az=" + az + " and CLZ=" + searchCriteria.getCLZ());
                toReturn.add(isnr);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long checkoutAkte(final AkteUebersicht akteUebersicht) throws RemoteException {
        // Checks a file out for the calling employee under a write lock. The return value encodes
        // the outcome. -1 means this call checked the file out. A positive ID comes from
        // getAkteAenderungsMitarbeiter when the file was already taken or the checkout returned a
        // non-positive ID. 0 remains if neither branch ran. Example: a file with FreigabeStatus
        // "C", where getAkteAenderungsMitarbeiter yields 17, returns 17 rather than -1.
        Validate.notNull(akteUebersicht, "Argument 'akteUebersicht' is null.");

        boolean ok = true;
        boolean istSchon = false;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;
        Long toReturnMitarbeiterID = new Long(0);

        LOGGER.debug("In checkoutAkte !");

        if (ok) {
            // Either an ISNr or a positive ID is needed to find the file. The check runs before
            // any lock is taken.
            if ((akteUebersicht.getISNr() == null) && (akteUebersicht.getID() <= 0)) {
                ok = false;
                errormessage = new IllegalArgumentException("checkoutAkte: es wurden weder ISNr noch AuftragID angegeben!");
            }
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, akteUebersicht.getSessionString(),
                                                              akteUebersicht.getIPAddress());
                // Unlike the read methods, this rights list has no 'G'.
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Akten auschecken zu dürfen!");
                    }
                }
                Auftrag auftrag = null;
                if (ok) {
                    // Resolves the real Auftrag from whichever of ID and ISNr the caller supplied.
                    auftrag = AkteDataCommunication.getRealAkteID(connection, akteUebersicht.getID(),
                                                                  akteUebersicht.getISNr());
                }

                if (ok) {
                    if ((auftrag == null) || (auftrag.getID() <= 0)) {
                        ok = false;
                        errormessage = new Exception("checkoutAkte: Die Akte konnte nicht gefunden werden!");                        
                    } else {
                        // Writes the resolved ID and ISNr back into the caller's object. The later
                        // AkteDataCommunication calls receive that object and so see complete
                        // keys.
                        akteUebersicht.setID(auftrag.getID());
                        akteUebersicht.setISNr(auftrag.getISNr());
                    }
                }

                if (ok && (auftrag.getFreigabeStatus() != null)) { // wenn Freigabestatus=R dann ist akte frei
                    if (!"R".equals(auftrag.getFreigabeStatus())) {
                        // Marks the file as already taken. This skips the checkout below and
                        // suppresses the exception at the end of the method.
                        istSchon = true;
                        // Asks which employee holds the file, passing the caller's employee ID.
                        // The answer becomes the return value.
                        toReturnMitarbeiterID = new Long(
                            AkteDataCommunication.getAkteAenderungsMitarbeiter(connection, akteUebersicht,
                                                                               login.getMitarbeiterID()));
                    }

                }

                if (ok && (!istSchon)) {
                    akteUebersicht.setID(auftrag.getID());
                    // Writes the checkout over the connection. It becomes durable only through the
                    // commit in finally.
                    long retID = AkteDataCommunication.checkoutAkte(connection, akteUebersicht, login.getMitarbeiterID());
                    if (retID > 0) {
                        // -1 tells the client that its own checkout succeeded.
                        toReturnMitarbeiterID = (long)-1;
                    } else {
                        // A non-positive retID means the checkout did not take effect. The current
                        // holder is looked up instead and returned.
                        toReturnMitarbeiterID = new Long(
                            AkteDataCommunication.getAkteAenderungsMitarbeiter(connection, akteUebersicht,
                                                                               login.getMitarbeiterID()));
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in checkoutAkte: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        // This commit persists the checkout. A failure here replaces ok and
                        // errormessage only if no earlier error was recorded.
                        connection.commit();
                    } catch (Exception ex) {
                        if (ok) {
                            ok = false;
                            errormessage = ex;
                        }
                        LOGGER.error("SQL-ERROR in checkoutAkte: " + ex.getMessage(), ex);
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }
        // When istSchon is true, no exception is thrown even if ok is false. The client then gets
        // the holder's ID returned.
        if (!ok && !istSchon) {
            throw new RemoteException(errormessage.getMessage(), errormessage);
        }

        LOGGER.debug("Fertig checkoutAkte !");

        return toReturnMitarbeiterID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean releaseAkte(final AkteUebersicht pAkteUebersicht) throws RemoteException {
        // Releases a checked-out file and stores pAkteUebersicht's Bemerkung with the release.
        // Only files with FreigabeStatus null, "C" or "N" qualify. Callers without right 'A' must
        // be the employee recorded as the file's editor. Returns the result of
        // AkteDataCommunication.releaseAkte. Any refusal is thrown as RemoteException.
        Validate.notNull(pAkteUebersicht, "Argument 'pAkteUebersicht' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;
        boolean ret = false;
        LOGGER.debug("In releaseAkte !");

        if (ok) {
            if ((pAkteUebersicht.getISNr() == null) && (pAkteUebersicht.getID() <= 0)) {
                ok = false;
                errormessage = 
                    new IllegalArgumentException("releaseAkte: Der Parameter enthält weder ISNr noch ID!");
            }

        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, pAkteUebersicht.getSessionString(),
                                                              pAkteUebersicht.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um die Akte freigeben zu dürfen!");
                    }
                }

                Auftrag realAkteID = null;
                if (ok) {
                    // Despite its name, this holds the resolved Auftrag record, not just an ID.
                    realAkteID =
                        AkteDataCommunication.getRealAkteID(connection, pAkteUebersicht.getID(),
                                                            pAkteUebersicht.getISNr());
                    if ((realAkteID == null) || (realAkteID.getID() <= 0)) {
                        ok = false;
                        errormessage = new Exception("releaseAkte: Die Akte konnte nicht gefunden werden!");    
                    }
                }
                
                // Example: status "R" is refused here, while "C", "N" or a null status let the
                // release go on.
                if (ok && (realAkteID.getFreigabeStatus() != null) && (!"C".equals(realAkteID.getFreigabeStatus())) && (!"N".equals(realAkteID.getFreigabeStatus()))) {
                    ok = false;
                    errormessage = new Exception("releaseAkte: Die Akte hat nicht den entsprechenden FreigabeStatus um zurückgenommen zu werden!");                      
                }

                if (ok) {
                    // Right 'A' skips the ownership check, so such a user may release a file held
                    // by another employee.
                    if (LoginDataCommunication.hasRight(login, 'A') == false) {
                        if (realAkteID.getAenderungsMitarbeiterID() != login.getMitarbeiterID()) {
                            ok = false;
                            errormessage = new Exception("Die Akte wird von jemand anderem benutzt - Sie haben nicht die entsprechenden Rechte, um die Akte freigeben zu dürfen!");                            
                        }
                    }
                }

                if (ok) {
                    // The release uses the resolved ID and the caller's employee ID, not the ID
                    // the client sent.
                    ret = AkteDataCommunication.releaseAkte(connection, realAkteID.getID(), login.getMitarbeiterID(),
                                                            pAkteUebersicht.getBemerkung());
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in releaseAkte: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        // Persists the release. A commit failure becomes the reported error if
                        // none came earlier.
                        connection.commit();
                    } catch (Exception ex) {
                        if (ok) {
                            ok = false;
                            errormessage = ex;
                        }
                        LOGGER.error("SQL-ERROR in releaseAkte: " + ex.getMessage(), ex);
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        // Every refusal, whether from validation, rights, status or ownership, is thrown only
        // here, after the lock is released.
        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean rejectAkte(final AkteUebersicht pAkteUebersicht) throws RemoteException {
        // Rejects a checked-out file under a write lock. Only FreigabeStatus "C" or null
        // qualifies. Callers without right 'A' must be the file's editor. Refusals throw
        // RemoteException. A non-positive result from AkteDataCommunication.rejectAkte instead
        // yields false without an exception, because ok stays true in that branch.
        Validate.notNull(pAkteUebersicht, "Argument 'pAkteUebersicht' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;
        boolean ret = false;
        LOGGER.debug("In rejectAkte !");
        
        if (ok) {
            if ((pAkteUebersicht.getISNr() == null) && (pAkteUebersicht.getID() <= 0)) {
                ok = false;
                errormessage = 
                    new IllegalArgumentException("rejectAkte: Der Parameter enthält weder ISNr noch ID!");
            }

        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, pAkteUebersicht.getSessionString(),
                                                              pAkteUebersicht.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um die Akte zurückweisen zu dürfen!");
                    }
                }

                Auftrag realAkteID = null;
                if (ok) {
                    realAkteID =
                        AkteDataCommunication.getRealAkteID(connection, pAkteUebersicht.getID(),
                                                            pAkteUebersicht.getISNr());
                    if ((realAkteID == null) || (realAkteID.getID() <= 0)) {
                        ok = false;
                        errormessage = new Exception("rejectAkte: Die Akte konnte nicht gefunden werden!");    
                    }
                }
                
                // Narrower than releaseAkte: status "N" passes release but is refused here.
                if (ok && (realAkteID.getFreigabeStatus() != null) && (!"C".equals(realAkteID.getFreigabeStatus()))) {
                    ok = false;
                    errormessage = new Exception("rejectAkte: Die Akte hat nicht den entsprechenden FreigabeStatus um zurückgenommen zu werden!");                      
                }

                if (ok) {
                    // Right 'A' skips the editor comparison, as in releaseAkte.
                    if (LoginDataCommunication.hasRight(login, 'A') == false) {
                        if (realAkteID.getAenderungsMitarbeiterID() != login.getMitarbeiterID()) {
                            ok = false;
                            errormessage = new Exception("Die Akte wird von einem anderen Mitarbeiter bearbeitet - Sie haben nicht die entsprechenden Rechte, um die Akte zurückweisen zu dürfen!");                            
                        }
                    }
                }

                if (ok) {
                    // The returned ID decides the boolean result. Any value of 1 or more counts as
                    // success.
                    long retID = AkteDataCommunication.rejectAkte(connection, realAkteID.getID(), login.getMitarbeiterID());
                    
                    ret = true;
                    if (retID <= 0) {
                        ret = false;
                        errormessage = new Exception("Die Akte konnte nicht ordnungsgemäß zurückgenommen werden.");
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in rejectAkte: " + e.getMessage() + "\n", e);
            } finally {
                if (connection != null) {
                    try {
                        // Persists the rejection. A commit failure is reported only if no earlier
                        // error was recorded.
                        connection.commit();
                    } catch (Exception ex) {
                        if (ok) {
                            ok = false;
                            errormessage = ex;
                        }
                        LOGGER.error("SQL-ERROR in rejectAkte: " + ex.getMessage(), ex);
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    @Override
    public boolean saveAktenEinsichtGrund(final AkteUebersicht pAkteUebersicht) {
        // Stores the user's reason for viewing a file. Each of the four Validate calls throws
        // IllegalArgumentException before any database work when its value is null. No lock and no
        // login or rights check is made here. Failures are logged without the stack trace and
        // reported as false.
        Validate.notNull(pAkteUebersicht, "Argument 'pAkteUebersicht' is null.");
        Validate.notNull(pAkteUebersicht.getUserEinsicht(), "AkteUebersicht.UserEinsicht is null.");
        Validate.notNull(pAkteUebersicht.getGrundZurEinsicht(), "AkteUebersicht.GrundZurEinsicht is null.");
        Validate.notNull(pAkteUebersicht.getISNr(), "AkteUebersicht.ISNr is null.");

        Connection connection = null;
        
        try {
            connection = this.dataSource.getConnection();
            
            // The save runs in its own transaction, so an exception before commit leaves nothing
            // committed from this call.
            connection.setAutoCommit(false);

            AkteDataCommunication.saveAktenEinsichtGrund(connection, pAkteUebersicht);
            connection.commit();
            return true;
        } catch (Exception e) {
            LOGGER.error("Could not save AktenEinsichtGrund for " + pAkteUebersicht.getISNr());
            return false;
        } finally {
            if (connection != null) {
                // The connection is closed on success and failure alike.
                DbUtils.closeQuietly(connection);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Interceptors(JoddDbInterceptor.class)
    public Akte getAkte(final AkteUebersicht pAkteUebersicht) throws RemoteException {
        // Loads a complete file for reading. Rights here include 'G'. Anonymised files are refused
        // to users without right 'A'. The connection comes from the project's DbUtils under
        // JoddDbInterceptor, and this method neither commits, rolls back nor closes it. The
        // finally block only deblocks. Missing keys, unknown files and rights failures are all
        // thrown as RemoteException.
        Validate.notNull(pAkteUebersicht, "Argument 'pAkteUebersicht' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;
        Akte ret = null;
        LOGGER.debug("In getAkte !");

        if (ok) {
            // Missing keys raise a plain Exception here, where the write methods use
            // IllegalArgumentException. Either way the client receives a RemoteException.
            if ((pAkteUebersicht.getISNr() == null) && (pAkteUebersicht.getID() <= 0)) {
                ok = false;
                errormessage = new Exception("getAkte: Der Parameter enthält weder ISNr noch ID!");
            }
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                // This is the project's own DbUtils, not the helper used elsewhere in the class,
                // and its connection is not closed in this method.
                connection = de.melvivan.aia.inkaserver.util.DbUtils.get().getConnection();
                
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, pAkteUebersicht.getSessionString(),
                                                              pAkteUebersicht.getIPAddress());
                // No commit follows a passed rights check. The login query stays in the
                // transaction of the supplied connection.
                if (!LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um die Akte lesen zu dürfen!");
                    }
                }

                Auftrag realAkteID = null;
                if (ok) {
                    realAkteID =
                        AkteDataCommunication.getRealAkteID(connection, pAkteUebersicht.getID(),
                                                            pAkteUebersicht.getISNr());

                    if ((realAkteID == null) || (realAkteID.getID() <= 0)) {
                        ok = false;
                        errormessage = new Exception("Die Akte konnte nicht gefunden werden!");
                    }
                }

                if (ok) {
                    // The file is loaded by the resolved ID, so a request by ISNr alone works as
                    // well.
                    ret = AkteDataCommunication.getAkte(connection, realAkteID.getID());
                }
                
                if (ok) {
                    // anonymisierte Akten nur mit Sonderrecht 'A' öffnen
                    final StatusDaten auftragDaten = ret.getAktenStatus().getCurrentStatusDaten();
                    // The comparison is against the enum constant's name. A null status record or
                    // a null DSGVO status lets the file through. A null Akte from getAkte leads to
                    // an exception that the catch turns into a RemoteException.
                    if (null != auftragDaten && null != auftragDaten.getStatusDSGVO() && auftragDaten.getStatusDSGVO().equals(AuftragStatus.DSGVOStatus.ANONYMISIERT.name()) && !LoginDataCommunication.hasRight(login, 'A')) {
                        ok = false;
                        errormessage = new Exception("Die Akte " + pAkteUebersicht.getISNr() 
                            + " wurde wegen der DSGVO anonymisiert." + System.getProperty("line.separator") 
                            + "Sie benötigen Sonderrechte, um die Akte wieder zu öffnen.");
                    }
                }
            } catch (Exception e) {
                // No rollback or close happens here, because the connection belongs to whoever
                // supplied it.
                ok = false;
                errormessage = e;
                LOGGER.error("SQL-ERROR in rejectAkte: " + e.getMessage() + "\n", e);
            } finally {
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Interceptors(JoddDbInterceptor.class)
    public Long setAkte(final Akte akte) throws RemoteException {
        // Saves a file by update or insert under a write lock. If getRealAkteID finds an existing
        // file, it is updated, which requires FreigabeStatus null, "C" or "N" and no other
        // employee as editor. Otherwise a new file is created. Returns the updated ID, the ID from
        // createAkte, or Long.MIN_VALUE when updateAkte reports false. Right 'A' does not bypass
        // the editor check here.
        Validate.notNull(akte, "Argument 'akte' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;
        // Long.MIN_VALUE stays as the result only when the update branch runs and updateAkte
        // returns false.
        long ret = Long.MIN_VALUE;

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = de.melvivan.aia.inkaserver.util.DbUtils.get().getConnection();
                
                // Unlike the dataSource methods, auto-commit is not changed and no commit follows
                // the rights check.
                Login login = LoginDataCommunication.getLogin(connection, akte.getSessionString(), akte.getIPAddress());
                if (!LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'A')) {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Akten anlegen oder ändern zu dürfen!");
                    }
                }

                Auftrag realAkteID = null;
                // MIN_VALUE is not positive, so the insert branch runs unless an existing file was
                // found.
                long vAuftragID = Long.MIN_VALUE;
                if (ok) {
                    // wenn hier keine akte gefunden wird, dann muss die Standardroutine (mit einsetzen) durchlaufen werden !
                    realAkteID = AkteDataCommunication.getRealAkteID(connection, akte.getID(), akte.getISNr());
                    if ((realAkteID != null) && (realAkteID.getID() > 0)) {
                        // wenn hier eine akte gefunden wird, dann muss die sich noch im freigabestatus "Übertragen" bzw. "Neu" befinden und vom gleichen Mitarbeiter bearbeitet werden.
                        vAuftragID = realAkteID.getID();
                        // A null FreigabeStatus skips both the status and the editor checks.
                        if (realAkteID.getFreigabeStatus() != null) {
                            if ((!"C".equals(realAkteID.getFreigabeStatus())) && (!"N".equals(realAkteID.getFreigabeStatus()))) {
                                ok = false;
                                errormessage = new Exception("setAkte: Die Akte hat nicht den entsprechenden FreigabeStatus um geändert zu werden!");                      
                            }
                            
                            if (ok) {
                                // An editor ID of 0 or less means no editor is recorded, and any
                                // employee with the rights may update.
                                if (realAkteID.getAenderungsMitarbeiterID() > 0) {
                                    if (realAkteID.getAenderungsMitarbeiterID() != login.getMitarbeiterID()) {
                                        ok = false;
                                        errormessage = new Exception("Die Akte wird von einem anderen Mitarbeiter bearbeitet - Sie haben nicht die entsprechenden Rechte, um die Akte ändern zu dürfen!");                            
                                    }                                    
                                }
                            }
                        }
                    }
                }
                // -----------------------------------------------------------------------
                // update or insert?
                // -----------------------------------------------------------------------
                if (ok) {
                    if (vAuftragID > 0) {
                        boolean aenderungVerjaehrung = false;
                        // The stored Auftrag is read before updateAkte so that its previous
                        // Verjaehrungsdatum is still available for the history.
                        Auftrag alterAuftrag = AuftragDataCommunication.getAuftrag(connection, vAuftragID);
                        // update
                        if (AkteDataCommunication.updateAkte(connection, akte, vAuftragID, login.getMitarbeiterID())) {
                            ret = vAuftragID;
                            
                            // A history entry is written only when both dates are non-null and
                            // differ as strings. Example: old null, new set gives no entry; old X,
                            // new Y with X not equal to Y gives one entry.
                            aenderungVerjaehrung = 
                                (akte.getVerjaehrungsDatum() != null) 
                                && (alterAuftrag.getVerjaehrungsDatum() != null)
                                && !StringUtil.equals(alterAuftrag.getVerjaehrungsDatum(), akte.getVerjaehrungsDatum());
                            
                            if (aenderungVerjaehrung) {
                                // Änderung des Verjährungsdatums in die Historie eintragen:
                                VerjaehrungHistorie eintrag = new VerjaehrungHistorie();
                                eintrag.setAuftragID(vAuftragID);
                                eintrag.setErstellDatum(Calc.toISODate(new Date()));
                                eintrag.setBemerkung(null);
                                // The history stores the previous date, not the new one.
                                eintrag.setDatum(alterAuftrag.getVerjaehrungsDatum());
                                // The employee is stored as the decimal string of the employee ID,
                                // e.g. 17 becomes "17".
                                eintrag.setSachbearbeiter(String.valueOf(login.getMitarbeiterID()));
                                
                                VerjaehrungHistorieDataCommunication.createAkteVerjaehrungsdatumHistorie(connection, eintrag);
                            }
                        }
                    } else {
                        // New files get the current time as their Datum, converted by CnmConvert,
                        // before createAkte runs.
                        akte.setDatum(CnmConvert.millisToDatestring(new Date().getTime()));
                        // insert
                        ret = AkteDataCommunication.createAkte(connection, akte, login.getMitarbeiterID());
                    }
                }                
            } catch (Exception e) {
                // As in getAkte, the catch neither rolls back nor closes, because the connection
                // belongs to the interceptor.
                ok = false;
                errormessage = e;
                LOGGER.error("SQL-ERROR in setAkte: " + e.getMessage() + "\n", e);
            } finally {
                // die connection wurde per annotate geholt! somit darf sie nicht geschlossen werden!
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getNextISNr(final EmptyParameter param) throws RemoteException {
        // Returns the next ISNr from AkteDataCommunication under a write lock. Rights here exclude
        // 'G'. The value is returned only when every step succeeded; otherwise a RemoteException
        // is thrown, so Long.MIN_VALUE never reaches the client.
        Validate.notNull(param, "Argument 'param' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;
        long ret = Long.MIN_VALUE;

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(),
                                                              param.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Akten anlegen zu dürfen!");
                    }
                }

                if (ok) {
                    // The ISNr is drawn over the connection and becomes durable with the commit in
                    // finally.
                    ret = AkteDataCommunication.getNextISNr(connection);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in setAkte: " + e.getMessage() + "\n", e);
            } finally {
                if (connection != null) {
                    try {
                        // A failing commit becomes the reported error if none came earlier, so a
                        // number that was not committed is not handed out.
                        connection.commit();
                    } catch (Exception ex) {
                        if (ok) {
                            ok = false;
                            errormessage = ex;
                        }
                        LOGGER.error("SQL-ERROR in getNextISNr: " + ex.getMessage(), ex);
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Beteiligter[] sucheGlaeubiger(final AktenSuchDaten lSuchParameter) throws RemoteException {
        // Searches for creditors (Gläubiger) matching lSuchParameter under a read lock, with
        // rights including 'G'. The array comes straight from
        // AkteDataCommunication.sucheGlaeubiger. Errors are thrown as RemoteException.
        Validate.notNull(lSuchParameter, "Argument 'lSuchParameter' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;
        Beteiligter[] retArr = null;

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, lSuchParameter.getSessionString(),
                                                              lSuchParameter.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um nach Gläubigern suchen zu dürfen!");                
                    }
                }

                if (ok) {
                    retArr = AkteDataCommunication.sucheGlaeubiger(connection, lSuchParameter);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in setAkte: " + e.getMessage() + "\n", e);
            } finally {
                if (connection != null) {
                    try {
                        // A failing commit after the read is ignored, because retArr is already
                        // filled.
                        connection.commit();
                    } catch (Exception ex) {
                        // nix
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return retArr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Beteiligter[] sucheSchuldner(final AktenSuchDaten lSuchParameter) throws RemoteException {
        // Searches for debtors (Schuldner) with the same lock, rights and error handling as
        // sucheGlaeubiger, delegating to AkteDataCommunication.sucheSchuldner.
        Validate.notNull(lSuchParameter, "Argument 'lSuchParameter' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;
        Beteiligter[] retArr = null;

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, lSuchParameter.getSessionString(),
                                                              lSuchParameter.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                    connection.commit();
                } else {

                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um nach Schuldnern suchen zu dürfen!");
                    }
                }

                if (ok) {
                    retArr = AkteDataCommunication.sucheSchuldner(connection, lSuchParameter);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in sucheSchuldner: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        // A failing commit is ignored, because the result is already held in
                        // retArr.
                        connection.commit();
                    } catch (Exception ex) {
                        // nix
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
        return retArr;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EmptyParameter updateBerechnungen(final AktenSuchDaten lSuchParameter) throws RemoteException {
        // Starts the background recalculation held in the static EreignisHelper.gUpdateThread and
        // returns null at once, without waiting for it. A second call while that thread is alive
        // fails with "Update läuft schon!". The search parameters are handed to the thread before
        // it starts.
        Validate.notNull(lSuchParameter, "Argument 'lSuchParameter' is null.");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, lSuchParameter.getSessionString(),
                                                              lSuchParameter.getIPAddress());
                
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um ein Update der Berechnungen durchzuführen!");
                    }
                }

                if (ok) {
                    // The static field is shared by all bean instances. Its isAlive state is what
                    // prevents a second concurrent run.
                    if ((EreignisHelper.gUpdateThread != null) && (EreignisHelper.gUpdateThread.isAlive())) {
                        ok = false;
                        errormessage = new Exception("Update läuft schon!");
                    } else {
                        // A fresh instance is fetched for each run and stored in the static field,
                        // so later calls can test whether it is still running.
                        EreignisHelper.gUpdateThread = EreignisHelper.getUpdateThread();
                        EreignisHelper.gUpdateThread.setParam(lSuchParameter);
                        EreignisHelper.gUpdateThread.start();
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in updateBerechnungen: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ex) {
                        if (ok) {
                            ok = false;
                            errormessage = ex;
                        }
                        LOGGER.error("SQL-ERROR in updateBerechnungen: " + ex.getMessage(), ex);
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
        // Callers get null even on success. Only the absence of an exception signals that the
        // thread was started.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EmptyParameter updateForderungdurchschnittsalter(final EmptyParameter empty) throws RemoteException {
        // Starts the background job kept in EreignisHelper.updateForderungDurchschnittsalterThread
        // and returns null without waiting. It is refused while a previous run is alive. There is
        // no Validate here: a null argument fails at getSessionString inside the try and reaches
        // the client as RemoteException.
        LOGGER.info("call: updateForderungdurchschnittsalter();");

        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, empty.getSessionString(),
                                                              empty.getIPAddress());
                
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte!");
                    }
                }

                if (ok) {
                    // Same single-run guard as updateBerechnungen, but on its own static field, so
                    // the two jobs may run at the same time.
                    if ((EreignisHelper.updateForderungDurchschnittsalterThread != null)
                        && (EreignisHelper.updateForderungDurchschnittsalterThread.isAlive())) {
                        ok = false;
                        errormessage = new Exception("Update läuft schon!");
                    } else {
                        EreignisHelper.updateForderungDurchschnittsalterThread =
                            EreignisHelper.getUpdateForderungDurchschnittsalterThread();
                        EreignisHelper.updateForderungDurchschnittsalterThread.start();
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        // A commit failure is reported only if no earlier error exists. The thread
                        // has already started by then.
                        connection.commit();
                    } catch (Exception ex) {
                        if (ok) {
                            ok = false;
                            errormessage = ex;
                        }
                        LOGGER.error("SQL-ERROR in updateForderungdurchschnittsalter: " + ex.getMessage(), ex);
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDUpdatesArray getForderungen(final IdParameter rIDParam) throws RemoteException {
        // Loads all Forderungen and Konditionen of the Auftrag whose ID is in rIDParam into one
        // IDUpdatesArray, under a read lock. Rights failures are thrown at once rather than
        // flagged. The catch wraps every failure in a RemoteException with a generic message and
        // the original cause.
        Validate.notNull(rIDParam, "Argument 'rIDParam' is null.");

        Connection connection = null;
        int lockType = LockHandler.READ_LOCK;

        IDUpdatesArray lArray = new IDUpdatesArray();

        try {
            LockHandler.getInstance().block(lockType);

            connection = dataSource.getConnection();
            connection.setAutoCommit(false);
            
            Login login = LoginDataCommunication.getLogin(connection, rIDParam.getSessionString(), rIDParam.getIPAddress());
            
            if (!LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                if (login.isSessionTimeOut()) {
                    // Thrown directly, so the catch below rolls back, closes and rewraps it.
                    throw new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    throw new SecurityException("Sie haben nicht die entsprechenden Rechte, um nach Forderungen zu laden suchen zu dürfen!");            
                }
            }
            
            connection.commit();

            // Both searches use templates holding only the Auftrag ID, so they return every row
            // tied to that file.
            final Forderung searchCriteria = new Forderung();
            searchCriteria.setAuftragID(rIDParam.getID());
            
            lArray.setForderungen(ForderungDataCommunication.findForderung(connection, searchCriteria));
            
            final Konditionen lKSucher = new Konditionen();
            lKSucher.setAuftragID(rIDParam.getID());
            
			lArray.setKonditionen(KonditionenDataCommunication.findKonditionen(connection, lKSucher));
            
            LockHandler.getInstance().deblock(lockType);
        } catch (Exception e) {
            DbUtils.rollbackQuietly(connection);
            DbUtils.closeQuietly(connection);
            connection = null;            
            // The finally block still runs after this throw. The connection is already null, so
            // only the deblock takes effect there.
            throw new RemoteException("Fehler beim Holen der Forderungen", e);
        } finally {
            if (connection != null) {
                try {
                    connection.commit();
                } catch (Exception ex) {
                    // nix
                }

                DbUtils.closeQuietly(connection);
            }
            connection = null;
            LockHandler.getInstance().deblock(lockType);
        }

        return lArray;
    }
    
    @Override
    public AkteVerjaehrungsdatumHistorieContainer getAkteVerjaehrungsdatumHistorie(final IdParameter idParameter) throws RemoteException {
        // Returns the history of Verjaehrungsdatum changes for one file, the entries written by
        // setAkte. A null argument or an ID of 0 or less is refused before any lock is taken. The
        // stored RemoteException is then wrapped once more at the end. Example: ID 0 yields a
        // RemoteException whose cause is a RemoteException with "Parameter ID ist <= 0 !".
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;
        AkteVerjaehrungsdatumHistorieContainer result = new AkteVerjaehrungsdatumHistorieContainer();
        
        if (idParameter == null) {
            ok = false;
            errormessage = new RemoteException("Parameter in getAkteVerjaehrungsdatumHistorie ist leer!");
        } else if (idParameter.getID() <= 0) {
            ok = false;
            errormessage = new RemoteException("Parameter ID ist <= 0 !");
        }

        if (ok) {
            try {
                // The constant is used directly here and in the deblock, so the lockType local
                // plays no part in locking.
                LockHandler.getInstance().block(LockHandler.READ_LOCK);

                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, idParameter.getSessionString(),
                                                              idParameter.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z' , 'G', 'A')) {
                    connection.commit();
                } else {
                    if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = 
                            new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Verjährungsdaten einer Akte suchen zu dürfen!");
                        ok = false;
                    }
                }

                if (ok) {
                    result.setAkteID(idParameter.getID());
                    // The list from the history lookup is copied into an array, since the
                    // container holds an array. An empty list gives an empty array.
                    result.setAkteVerjaehrungsdatumHistorie(
                        VerjaehrungHistorieDataCommunication.getAkteVerjaehrungsdatumHistorieByAuftragId(
                            connection, idParameter.getID()).toArray(new VerjaehrungHistorie[0]));
                }
            } catch (Exception e) {
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                // Database errors are thrown from the catch with a fixed message. Rights failures
                // instead travel through the ok flag to the end of the method.
                throw new RemoteException("Fehler beim Holen der Verjährungsdaten einer Akte!", e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ex) {
                        // nix
                    }

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(LockHandler.READ_LOCK);
            }
        }
        
        // Reached for parameter errors and rights failures. The container is returned only when
        // all steps succeeded.
        if (!ok) {
            throw new RemoteException(errormessage.getMessage(), errormessage);
        }
        
        return result;
    }

}
