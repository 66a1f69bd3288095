package de.melvivan.aia.cti.model.mapping;

import de.melvivan.aia.cti.model.Richtungstyp;

/**
 * Eine Zeile der Tabelle CtiMapping: bildet für einen Schlüssel und eine Richtung einen
 * CTI-Wert (input) auf einen InkA-Wert (output) ab oder umgekehrt.
 */
public class Mapping {

	/**
	 * The id is a primitive, so an unset id prints as 0 in toString.
	 */
	private long id;

	private MappingSchluessel mappingSchluessel;

	/**
	 * null, wenn die Spalte typ leer ist.
	 */
	private Richtungstyp richtungstyp;

	private String input;

	private String output;

	public void setId(long id) {
		this.id = id;
	}

	public void setMappingSchluessel(MappingSchluessel mappingSchluessel) {
		this.mappingSchluessel = mappingSchluessel;
	}

	public void setRichtungstyp(Richtungstyp richtungstyp) {
		this.richtungstyp = richtungstyp;
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	/**
	 * Wird geloggt (DatenrueckgabeService ersetzt dabei die Hochkommas).
	 */
	@Override
	public String toString() {
		// input and output are wrapped in single quotes so that leading or trailing spaces stay
		// visible in the log.
		return "Mapping [id=" + id + ", mappingSchluessel=" + mappingSchluessel + ", richtungstyp=" + richtungstyp
				+ ", input='" + input + "', output='" + output + "']";
	}

}
