package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.EloWiedervorlage;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

/**
 * Service contract of the ELO web service. Each operation reports errors through its return value
 * instead of throwing.
 */
@WebService(targetNamespace = "http://inkaserver.example/inkaserver/ws")
public interface EloServiceBeanSEI {


	/**
	 * Update Wiedervorlage Eintrag and delete given Ids on ELO Server.
	 * @param wv
	 * @param toDelete
	 * @throws RemoteException
	 */
	public boolean updateEloWiedervorlagen(EloWiedervorlage wv, List<Integer> toDelete) throws RemoteException;


	/**
	 * Ermittelt Daten für die ELO Verschlagwortung von Dokumenten des Aktes mit entsprechender ID.
	 * @param aktenId Die ID des Aktes
	 * @return Die Verschlagwortungsdaten
	 * @throws RemoteException wenn eine Kommunikationsproblem mit dem InkaServer auftritt.
	 */
	public Map<String,String> getDocumentVerschlagwortungData(long aktenId) throws RemoteException;

	
    /**
     * Erstellt eine InkassoMappe im ELO Archiv.
     * @param akte Daten über den Akt der Einfluss auf den Ablageort / Pfad hat.
     * @throws RemoteException wenn eine Kommunikationsproblem mit dem InkaServer auftritt.
     */
    public boolean createInkassoMappe(Akte akte) throws RemoteException;


	/**
     * Löscht eine GiftschrankMappe im ELO Archiv.
     * @param akte Daten über den Akt der Einfluss auf den Ablageort / Pfad hat.
     * @throws RemoteException wenn eine Kommunikationsproblem mit dem InkaServer auftritt.
     */
	public boolean deleteGiftschrankMappe(Akte akte) throws RemoteException;


	/**
	 * Returns the reminders on the given ELO path, read as the user of the Akte. On any error it
	 * returns an empty list.
	 */
	public List<EloWiedervorlage> findEloWiedervorlagen(String eloPfad, final long aktenId)
			throws RemoteException;
}
