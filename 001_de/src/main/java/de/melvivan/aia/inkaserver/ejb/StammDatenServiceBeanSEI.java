package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.BasiszinssatzContainer;
import com.calvalia.server.aia.customdata.KonditionsGruppeContainer;
import com.calvalia.server.aia.data.Basiszinssatz;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.KonditionsGruppe;
import com.calvalia.server.aia.data.KontenStamm;
import com.calvalia.server.aia.data.StringParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

/**
 * Enterprise Service Beans Remote Interface for <i>StammdatenService</i>.
 */
@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface StammDatenServiceBeanSEI {

    /**
     * Sucht einen Beteiligten aus der Tabelle <code>Beteiligte</code>
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Liste mit Beteiligten
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    Beteiligter[] suchePartner(Beteiligter parameter) throws RemoteException;

    /**
     * sucht alle GläubigerVertreter aus einem bestimmten LAND
     *
     * @param parameter das Land
     * @return Liste der Beteiligten
     */
    Beteiligter[] sucheGlaeubigerVertreterByLand(StringParameter parameter)
        throws RemoteException;

    /**
     * Sucht alle Korrespondenten eines Landes aus der Tabelle Beteiligte
     *
     * @param parameter das Land
     * @return Liste der Beteiligten
     */
    Beteiligter[] sucheKorrespondentenByLand(StringParameter parameter) throws RemoteException;

    /**
     * Sucht alle Beteiligte aus der Tabelle Beteiligte deren Beteiligten-Rolle GV entsprechen
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Liste der Beteiligten
     */
    Beteiligter[] sucheAlleGlaeubigerVertreter(EmptyParameter parameter) throws RemoteException;

    /**
     * Ändert einen Beteiligten in der Tabelle <code>Beteiligte</code>
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Id des Beteiligten
     */
    Long setPartner(Beteiligter parameter) throws RemoteException;

    /**
     * Löscht einen Beteiligten in der Tabelle Beteiligte
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return true wenn korrekt gelöscht, sonst false
     */
    Boolean deletePartner(IdParameter parameter) throws RemoteException;

    /**
     * Sucht Einträge aus der Tabelle <code>Kontenstamm</code>
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Liste mit Informationen
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    KontenStamm[] sucheKontenStamm(KontenStamm parameter) throws RemoteException;

    /**
     * Holt aus der Tabelle <code>KONDGRUPPEN</code> deren Werte zur mitgegebenen Id.
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return erhaltene Konditionsgruppen
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    KonditionsGruppeContainer getKonditionsGruppen(KonditionsGruppe parameter)
        throws RemoteException;

    /**
     * Setzt die mitgegebenen Werte in der Tabelle <code>KONDGRUPPEN</code>.
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Ergebniswert der Operation
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    int setKonditionsGruppen(KonditionsGruppeContainer parameter) throws RemoteException;

    /**
     * Löscht in der Tabelle <code>KONDGRUPPEN</code> deren Werte
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    void deleteKonditionsGruppen(KonditionsGruppe parameter) throws RemoteException;

    /**
     * holt aus der Tabelle <code>BASISZINSSAETZE</code> alle Daten
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Liste erhaltener Basiszinssätze
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    Basiszinssatz[] holeAlleBasiszinssaetze(EmptyParameter parameter) throws RemoteException;

    /**
     * Setzt die Basiszinssätze in der Tabelle <code>BASISZINSSAETZE</code>
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return Liste erhaltener Basiszinssätze
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    Basiszinssatz[] setBasiszinssaetze(BasiszinssatzContainer parameter) throws RemoteException;

}
