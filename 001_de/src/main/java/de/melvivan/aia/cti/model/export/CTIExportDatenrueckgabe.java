/*
 * Mutable data holder for one return-data row. Callers fill it through setters and read it through
 * getters, with no checks and no derived state apart from the text overload of setClz. Primitive
 * fields start at 0 and object fields at null until they are set. Erstellungsdatum, status and
 * verarbeitetAm can only be written here, because the class has no getter for them. The three
 * detail ids are boxed so that null can mark a missing detail row, which a primitive long could
 * not express.
 */
package de.melvivan.aia.cti.model.export;

import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Eine Zeile der Tabelle CTIExportDatenrueckgabe: eine Rückmeldung zu einer CTI-Akte, die der
 * DatenrueckgabeXmlJob später in eine aiaimport-XML-Datei packt. Die drei Detail-Ids verweisen
 * auf die optionalen Zeilen Auftragsbestätigung, Nachricht an VC und Status (null = keine).
 */
public class CTIExportDatenrueckgabe {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	/**
	 * Primitive, so an unset value reads as 0 rather than null, unlike id.
	 */
	private long auftragId;

	private int clz;

	private int aktennummerCT;

	private int schuldnerindex;

	private String isnr;

	private Timestamp erstellungsdatum;

	private String erstelltDurch;

	/**
	 * Id eines {@link Status}.
	 */
	private String status;

	/**
	 * Typed as plain java.util.Date, unlike the Timestamp fields around it, so a Timestamp may
	 * also be passed in because it extends Date.
	 */
	private Date rueckmeldungBis;

	private Timestamp verarbeitetAm;

	private int auftragsIdRueckmeldung;

	/**
	 * Stays null until set; RueckmeldungTyp.findById also yields null for unknown ids, so readers
	 * must allow for null.
	 */
	private RueckmeldungTyp typ;

	private Long datenrueckgabeAuftragsbestaetigungID;

	private Long datenrueckgabeNachrichtAnVCID;

	private Long datenrueckgabeStatusID;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getAuftragId() {
		return auftragId;
	}

	public void setAuftragId(long auftragId) {
		this.auftragId = auftragId;
	}

	public int getClz() {
		return clz;
	}

	public void setClz(int clz) {
		this.clz = clz;
	}

	/**
	 * Die CLZ des Gläubigervertreters ist als Text gespeichert; leere oder nicht numerische Werte
	 * ergeben 0.
	 */
	public void setClz(String clz) {
		// StringUtils.trim returns null for null, and NumberUtils.toInt gives 0 for null or for
		// anything Integer.parseInt rejects. Trimming first lets " 4711 " become 4711 instead of
		// 0. "47a", or a value above Integer.MAX_VALUE such as "3000000000", still becomes 0.
		this.clz = NumberUtils.toInt(StringUtils.trim(clz));
	}

	public int getAktennummerCT() {
		return aktennummerCT;
	}

	public void setAktennummerCT(int aktennummerCT) {
		this.aktennummerCT = aktennummerCT;
	}

	public int getSchuldnerindex() {
		return schuldnerindex;
	}

	public void setSchuldnerindex(int schuldnerindex) {
		this.schuldnerindex = schuldnerindex;
	}

	public String getIsnr() {
		return isnr;
	}

	public void setIsnr(String isnr) {
		this.isnr = isnr;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public String getErstelltDurch() {
		return erstelltDurch;
	}

	public void setErstelltDurch(String erstelltDurch) {
		this.erstelltDurch = erstelltDurch;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getRueckmeldungBis() {
		return rueckmeldungBis;
	}

	public void setRueckmeldungBis(Date rueckmeldungBis) {
		this.rueckmeldungBis = rueckmeldungBis;
	}

	public void setVerarbeitetAm(Timestamp verarbeitetAm) {
		this.verarbeitetAm = verarbeitetAm;
	}

	public int getAuftragsIdRueckmeldung() {
		return auftragsIdRueckmeldung;
	}

	public void setAuftragsIdRueckmeldung(int auftragsIdRueckmeldung) {
		this.auftragsIdRueckmeldung = auftragsIdRueckmeldung;
	}

	public RueckmeldungTyp getTyp() {
		return typ;
	}

	public void setTyp(RueckmeldungTyp typ) {
		this.typ = typ;
	}

	public Long getDatenrueckgabeAuftragsbestaetigungID() {
		return datenrueckgabeAuftragsbestaetigungID;
	}

	public void setDatenrueckgabeAuftragsbestaetigungID(Long datenrueckgabeAuftragsbestaetigungID) {
		this.datenrueckgabeAuftragsbestaetigungID = datenrueckgabeAuftragsbestaetigungID;
	}

	public Long getDatenrueckgabeNachrichtAnVCID() {
		return datenrueckgabeNachrichtAnVCID;
	}

	public void setDatenrueckgabeNachrichtAnVCID(Long datenrueckgabeNachrichtAnVCID) {
		this.datenrueckgabeNachrichtAnVCID = datenrueckgabeNachrichtAnVCID;
	}

	public Long getDatenrueckgabeStatusID() {
		return datenrueckgabeStatusID;
	}

	public void setDatenrueckgabeStatusID(Long datenrueckgabeStatusID) {
		this.datenrueckgabeStatusID = datenrueckgabeStatusID;
	}

}
