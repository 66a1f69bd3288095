package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.AkteVerjaehrungsdatumHistorieContainer;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.IDUpdatesArray;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;

import java.rmi.RemoteException;
import java.util.List;

import javax.jws.WebService;

/**
 * JAX-WS-Webservice für Akten (Suche, Lesen, Speichern, Aus-/Einchecken)<br>
 * <br>
 * <b>Service Endpoint Interface zu AkteServiceBean</b>
 * <p>
 * Die Parameterobjekte tragen SessionString und IP-Adresse; fehlende Rechte, eine abgelaufene
 * Sitzung oder Datenbankfehler werden als RemoteException gemeldet, sofern die Methode sie
 * deklariert.
 *
 * @see AkteServiceBean
 */
@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface AkteServiceBeanSEI {

	/**
	 * Sucht Akten nach den angegebenen Suchkriterien.
	 */
	public SuchTreffer sucheAkten(AktenSuchDaten lSuchParameter) throws RemoteException;

	/**
	 * Archiviert eine Rechnung im ELO-Ordner der Akte isnr.
	 *
	 * @return true bei Erfolg, false bei jedem Fehler
	 */
	public boolean archiveRechnung(String isnr, String pfadZurEloMappe, String rechnungFileName, byte[] fileContent);

	/**
	 * Ermittelt zu jedem Aktenzeichen des Gläubigervertreters (Debitorennummer in debitorNr.ID)
	 * die ISNr; Fehler stehen als Text in der Liste.
	 */
	public List<String> findISNrForAktenzeichenGLV(List<String> aktenzeichenList, IdParameter debitorNr);

	/**
	 * Ermittelt zu jedem Aktenzeichen des Gläubigers (CLZ in clz.ID) die ISNr, "-" wenn keine
	 * gefunden wurde; Fehler stehen als Text in der Liste.
	 */
	public List<String> findISNrForAktenzeichenGL(List<String> aktenzeichenList, IdParameter clz);

	/**
	 * Checkt die Akte zur Bearbeitung aus.
	 *
	 * @return -1, wenn die Akte ausgecheckt wurde, sonst die ID des Mitarbeiters, der sie gerade
	 *         bearbeitet
	 */
	public Long checkoutAkte(AkteUebersicht akteUebersicht) throws RemoteException;

	/**
	 * Gibt eine ausgecheckte Akte mit den Änderungen frei.
	 */
	public Boolean releaseAkte(AkteUebersicht pAkteUebersicht) throws RemoteException;

	/**
	 * Verwirft die Änderungen einer ausgecheckten Akte und stellt den Sicherungsstand wieder her.
	 */
	public Boolean rejectAkte(AkteUebersicht pAkteUebersicht) throws RemoteException;

	/**
	 * Protokolliert den Grund einer Akteneinsicht (DSGVO).
	 */
	public boolean saveAktenEinsichtGrund(AkteUebersicht pAkteUebersicht);

	/**
	 * Liest die vollständige Akte.
	 */
	public Akte getAkte(AkteUebersicht pAkteUebersicht) throws RemoteException;

	/**
	 * Legt die Akte an oder aktualisiert sie.
	 *
	 * @return AuftragID der Akte
	 */
	public Long setAkte(Akte akte) throws RemoteException;

	/**
	 * Vergibt die nächste freie ISNr.
	 */
	public long getNextISNr(EmptyParameter param) throws RemoteException;

	/**
	 * Sucht Gläubiger nach den angegebenen Suchkriterien.
	 */
	public Beteiligter[] sucheGlaeubiger(AktenSuchDaten lSuchParameter) throws RemoteException;

	/**
	 * Sucht Schuldner nach den angegebenen Suchkriterien.
	 */
	public Beteiligter[] sucheSchuldner(AktenSuchDaten lSuchParameter) throws RemoteException;

	/**
	 * Startet die Neuberechnung der Summen der gefundenen Akten im Hintergrund.
	 */
	public EmptyParameter updateBerechnungen(AktenSuchDaten lSuchParameter) throws RemoteException;

	/**
	 * Startet die Neuberechnung des durchschnittlichen Forderungsalters im Hintergrund.
	 */
	public EmptyParameter updateForderungdurchschnittsalter(EmptyParameter empty) throws RemoteException;

	/**
	 * Liefert Forderungen und Konditionen der Akte mit der ID aus rIDParam.
	 */
	public IDUpdatesArray getForderungen(IdParameter rIDParam) throws RemoteException;

	/**
	 * Liefert die Historie der Verjährungsdaten der Akte mit der ID aus idParameter.
	 */
	public AkteVerjaehrungsdatumHistorieContainer getAkteVerjaehrungsdatumHistorie(IdParameter idParameter) throws RemoteException;

}
