/*
 * Mutable bean implementing IWiedervorlageSuchErgebnisData. Each getter returns its field
 * unchanged and each setter overwrites it without validation. Values come either from the full
 * constructor or from the no-argument constructor followed by setters. The Joda-Time DateTime
 * fields are stored by reference.
 */
package de.melvivan.aia.elo.client.model.wiedervorlage.impl;

import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;

import org.joda.time.DateTime;

public class WiedervorlageSuchErgebnisData implements IWiedervorlageSuchErgebnisData {

	private int id;
	private String label;
	private String receiverName;
	private int receiverId;
	private DateTime targetDate;
	private DateTime creationDate;
	private String creatorName;
	private int creatorId;

	/**
	 * Leaves the three int ids at 0 and every String and DateTime field null until setters run, so
	 * an unset id reads as 0.
	 */
	public WiedervorlageSuchErgebnisData() {
	}

	/**
	 * Argument order matters because parameters share types: three ints (id, receiverId,
	 * creatorId), three Strings (label, receiverName, creatorName) and two DateTimes. Swapping
	 * receiverId and creatorId still compiles but stores each value in the other field.
	 */
	public WiedervorlageSuchErgebnisData(int id, String label, String receiverName, int receiverId, DateTime targetDate, DateTime creationDate, String creatorName, int creatorId) {
		this.id = id;
		this.label = label;
		this.receiverName = receiverName;
		this.receiverId = receiverId;
		this.targetDate = targetDate;
		this.creationDate = creationDate;
		this.creatorName = creatorName;
		this.creatorId = creatorId;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getReceiverName() {
		return receiverName;
	}

	@Override
	public int getReceiverId() {
		return receiverId;
	}

	@Override
	public DateTime getTargetDate() {
		return targetDate;
	}

	@Override
	public DateTime getCreationDate() {
		return creationDate;
	}

	@Override
	public String getCreatorName() {
		return creatorName;
	}

	@Override
	public int getCreatorId() {
		return creatorId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setReceiverId(int receiverId) {
		this.receiverId = receiverId;
	}

	public void setTargetDate(DateTime targetDate) {
		this.targetDate = targetDate;
	}

	public void setCreationDate(DateTime creationDate) {
		this.creationDate = creationDate;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}
}
