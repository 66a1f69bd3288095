/*
 * Read-only view of priority, receiver name, label, note and target date, with a Prio enum that
 * maps each priority to an int code.
 */
package de.melvivan.aia.elo.client.model.wiedervorlage;

import java.time.LocalDate;

public interface IWiedervorlageAnlageData {

	public enum Prio {
		HIGH(0), MEDIUM(1), LOW(2);
		final  int value;

		Prio(int value){
			this.value = value;
		}
		public  int getValue(){
			return value;
		}
		/**
		 * Searches the constants linearly; an unmatched code such as 3 or -1 returns null rather
		 * than the default.
		 */
		public static Prio findByValue(int value){
			Prio[] all = values();
			for (Prio prio : all){
				if (prio.value == value){
					return prio;
				}
			}
			return null;
		}
		public static Prio defaultPrio(){
			return MEDIUM;
		}

	}
	Prio getPrio();
	String getRecieverName();
	String getLabel();
	String getNote();
	LocalDate getTargetDate();
}
