package de.melvivan.aia.cti.model.imports.elo;

/**
 * Ein CTI-Freitext im ELO-XML-Format. Wird mit XStream geschrieben und gelesen (ImportUtils:
 * Wurzel "Inka-Anwendung"); die Feldnamen sind die XML-Elementnamen.
 */
public class Freitext {

	/**
	 * Field names are XML element names, so renaming a field can break reading files written
	 * before the rename.
	 */
	private Verschlagwortung verschlagwortung;

	private Wiedervorlage wiedervorlage;

	private Metadaten metadaten;

	public Verschlagwortung getVerschlagwortung() {
		return verschlagwortung;
	}

	public void setVerschlagwortung(Verschlagwortung verschlagwortung) {
		this.verschlagwortung = verschlagwortung;
	}

	public Wiedervorlage getWiedervorlage() {
		return wiedervorlage;
	}

	public void setWiedervorlage(Wiedervorlage wiedervorlage) {
		this.wiedervorlage = wiedervorlage;
	}

	public Metadaten getMetadaten() {
		return metadaten;
	}

	public void setMetadaten(Metadaten metadaten) {
		this.metadaten = metadaten;
	}

}
