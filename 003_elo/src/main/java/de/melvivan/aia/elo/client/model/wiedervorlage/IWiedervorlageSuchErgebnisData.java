/*
 * Read-only search result with an id, a label, receiver and creator names and ids, and Joda-Time
 * target and creation dates.
 */
package de.melvivan.aia.elo.client.model.wiedervorlage;

import org.joda.time.DateTime;

public interface IWiedervorlageSuchErgebnisData {

	int getId();
	String getLabel();
	String getReceiverName();
	int getReceiverId();
	DateTime getTargetDate();
	DateTime getCreationDate();
	String getCreatorName();
	int getCreatorId();

}
