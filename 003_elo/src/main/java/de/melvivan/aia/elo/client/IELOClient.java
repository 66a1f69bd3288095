package de.melvivan.aia.elo.client;

import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;
import de.melvivan.aia.elo.client.model.config.IELOConfigData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;

import java.util.List;

/**
 * ELO Client interface.
 * 
 * 
 */
public interface IELOClient {

	/**
	 * Login to ELO
	 */
	void login(IELOConfigData confData) throws ELOClientException;

	/**
	 * Logout seession from ELO
	 */
	void logout() throws ELOClientException;

	/**
	 * Reports whether a session opened by login is still held; it throws nothing, so callers can
	 * check it before any other call.
	 */
	boolean isConnected();

	/**
	 * Check if the archive path exists in ELO
	 * 
	 * @param archivePath
	 *            archive path, e.g. "Testordner//Versicherung & Co. KG"
	 * @return true if folder item exists otherwise false
	 */
	boolean checkArchivePath(String archivePath) throws ELOClientException;

	/**
	 * create archive path
	 * 
	 * @param archivePath
	 *            archive path, e.g. "Testordner//Versicherung & Co. KG"
	 * @param elo
	 *            vershlagworung which defines the archive paths indicies
	 * @throws ELOClientException
	 */
	void createArchivePath(final String archivePath, final IELOVerschlagwortung elo) throws ELOClientException;

	/**
	 * Removes the folder at the given path; the returned flag tells whether the deletion took
	 * place.
	 */
	boolean deleteArchivePath(final String path) throws ELOClientException;

	/**
	 * archive document to given path
	 * 
	 * @param eloVerschlagwortung
	 *            verschlagwortung data
	 * @param isOcrActive
	 *            is OCR required
	 * @return document id , e.g. ARCPATH:ELCS/Demo 1.0b/Deutsch/!DTRASH/repo
	 *         Tresor/Test.aid
	 */
	String archiveDocument(IELOArchiveData eloArchiveData, boolean isOcrActive, IELOVerschlagwortung eloVerschlagwortung)
			throws ELOClientException;

	/**
	 * @param path
	 *            folder / archive path
	 *            "Inkassoarchiv//11//CREFO//110001//Versicherung & Co. KG"
	 * @return document id, if object to given path exists otherwise null
	 * @throws ELOClientException
	 */
	String getObjectIdByPath(String path) throws ELOClientException;

	/**
	 * create wiedervorlage
	 * 
	 * @param path
	 *            the archive path
	 * @param eloWv
	 *            verschlagwortung data for the reminder
	 * @return reminder ids which has been created
	 * @throws ELOClientException
	 */
	List<Integer> createReminder(String path, IWiedervorlageAnlageData eloWv) throws ELOClientException;

	/**
	 * 
	 * @param path
	 *            the archive path
	 * @return a list of search results
	 * @throws ELOClientException
	 */
	List<IWiedervorlageSuchErgebnisData> searchReminders(String path) throws ELOClientException;

	/**
	 * delete reminders
	 * 
	 * @param reminderIds
	 * @throws ELOClientException
	 */
	boolean deleteReminders(List<Integer> reminderIds) throws ELOClientException;

	/**
	 * save document to given path without verschlagwortung
	 * 
	 * @param path
	 * @param filename
	 * @param data
	 * @return true if saved
	 * @throws ELOClientException
	 */
	boolean archiveDocWithoutVerschlagwortung(String path, String filename, byte[] data) throws ELOClientException;

	/**
	 * Moves the whole archive path into the Giftschrank folder. Callers must allow for a null
	 * result, because the return type is Boolean rather than boolean.
	 */
	Boolean moveArchivePathToGiftschrank(String path) throws ELOClientException;

}
