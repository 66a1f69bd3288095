/*
 * Maps an Empfaenger value to the matching Ansprechpartner of an Akte, and returns null for a null
 * Akte or null Empfaenger instead of failing.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.vorlage.util;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Beteiligter;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;

public abstract class VorlageUtil
{
	private VorlageUtil()
	{}

	public static Ansprechpartner resolveAnsprechpartnerByEmpfaenger(Akte akte, Empfaenger empfaenger)
	{
		if (akte == null)
		{
			return null;
		}

		if (empfaenger == null)
		{
			return null;
		}

		// Only the three handled constants resolve, and any other constant reaches the default
		// branch and throws IllegalArgumentException.
		switch (empfaenger)
		{
			case SCHULDNER:
				Beteiligter schuldner = akte.getSchuldner();
				// A missing Schuldner yields null rather than an exception.
				return schuldner == null ? null : schuldner.getAnsprechPartner();

			case GLV:
				return akte.getGLVAnsprechPartner();

			case KORRESPONDENT:
				return akte.getKorAnsprechPartner();

			default:
				throw new IllegalArgumentException(
												   "Nicht unterstützer Typ vom Empfänger vorhanden! Empfänger war : " +
														   empfaenger);
		}
	}

}
