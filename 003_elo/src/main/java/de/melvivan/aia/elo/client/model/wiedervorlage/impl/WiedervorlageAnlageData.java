/*
 * Mutable implementation of IWiedervorlageAnlageData that keeps the five values in plain fields.
 * The values can be set through either constructor or the setters, and toString prints them. The
 * target date is a java.time.LocalDate, while the search-result class uses Joda-Time DateTime.
 */
package de.melvivan.aia.elo.client.model.wiedervorlage.impl;

import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;

import java.time.LocalDate;

public class WiedervorlageAnlageData  implements IWiedervorlageAnlageData {

	/**
	 * Converts the int code through Prio.findByValue, so 0 gives HIGH, 1 gives MEDIUM and 2 gives
	 * LOW. Any other code leaves prio null, because defaultPrio is not applied here.
	 */
	public WiedervorlageAnlageData(int prio, String recieverName, String label,
								   String note, LocalDate targetDate) {

		this.prio = Prio.findByValue(prio);
		this.recieverName = recieverName;
		this.label = label;
		this.note = note;
		this.targetDate = targetDate;

	}

	public WiedervorlageAnlageData(Prio prio, String recieverName, String label, String note, LocalDate targetDate) {
		this.prio = prio;
		this.recieverName = recieverName;
		this.label = label;
		this.note = note;
		this.targetDate = targetDate;

	}
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public WiedervorlageAnlageData() {

	}
	private Prio prio;
	private String recieverName;
	private String label;
	private String note;
	private LocalDate targetDate;



	@Override
	public Prio getPrio() {
		return prio;
	}


	@Override
	public String getRecieverName() {
		return recieverName;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public LocalDate getTargetDate() {
		return targetDate;
	}

	public void setPrio(Prio prio) {
		this.prio = prio;
	}

	public void setRecieverName(String recieverName) {
		this.recieverName = recieverName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTargetDate(LocalDate targetDate) {
		this.targetDate = targetDate;
	}

	/**
	 * String fields are wrapped in single quotes, while prio and targetDate are not. A null field
	 * prints as the text null, for example label='null'.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("WiedervorlageAnlageData{");
		sb.append("prio=").append(prio);
		sb.append(", recieverName='").append(recieverName).append('\'');
		sb.append(", label='").append(label).append('\'');
		sb.append(", note='").append(note).append('\'');
		sb.append(", targetDate=").append(targetDate);
		sb.append('}');
		return sb.toString();
	}
}
