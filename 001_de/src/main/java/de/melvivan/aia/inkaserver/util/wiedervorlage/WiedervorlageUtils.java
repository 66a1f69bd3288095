/*
 * Builds a one-line reminder label from an IWiedervorlageBezeichnung, adding the prefix and suffix
 * only when they are not blank.
 */
package de.melvivan.aia.inkaserver.util.wiedervorlage;

import jodd.util.StringBand;
import jodd.util.StringUtil;

public abstract class WiedervorlageUtils
{
	private WiedervorlageUtils()
	{
	}

	public static String createLabelForReminder(IWiedervorlageBezeichnung label)
	{
		// 13 is the largest number of pieces ever appended: two for the prefix and its space, nine
		// for the core, two for the suffix.
		final StringBand sb = new StringBand(13);
		if (StringUtil.isNotBlank(label.getPraefix()))
		{
			sb.append(label.getPraefix()).append(" ");
		}

		// The core fields get no blank check; for example, blank prefix and suffix, country DE,
		// code ab, number 7 and names G and S give "DE / ab [7] G ./. S".
		sb.append(label.getSchuldnerlandISO2())
				.append(" / ")
				.append(label.getSachbearbeiterKuerzel())
				.append(" [")
				.append(label.getIsNr())
				.append("] ")
				.append(label.getGlauebigerName())
				.append(" ./. ")
				.append(label.getSchuldnerName());
		if (StringUtil.isNotBlank(label.getSuffix()))
		{
			sb.append(" ").append(label.getSuffix());
		}

		return sb.toString();
	}
}
