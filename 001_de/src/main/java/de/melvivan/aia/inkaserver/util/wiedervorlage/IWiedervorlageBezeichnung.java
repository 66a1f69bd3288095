/*
 * Supplies the parts of a reminder label that WiedervorlageUtils joins; prefix and suffix default
 * to empty, so implementations only need the five core getters.
 */
package de.melvivan.aia.inkaserver.util.wiedervorlage;

public interface IWiedervorlageBezeichnung
{
	default String getPraefix()
	{
		return "";
	}

	String getSchuldnerlandISO2();

	String getSchuldnerName();

	String getSachbearbeiterKuerzel();

	String getIsNr();

	String getGlauebigerName();

	default String getSuffix()
	{
		return "";
	}
}
