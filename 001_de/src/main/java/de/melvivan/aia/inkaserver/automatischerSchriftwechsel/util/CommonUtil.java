/*
 * Picks the Ansprechpartner of an Akte for a given Empfaenger type, and throws
 * IllegalArgumentException on a null argument or an unhandled type rather than returning null.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.util;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Ansprechpartner;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;

public abstract class CommonUtil
{
	private CommonUtil()
	{}

	public static Ansprechpartner ermittelAnsprechpartnerAnhandEmpfaengerTyp(Akte akte, Empfaenger empfaengerType)
	{
		if (akte == null)
		{
			throw new IllegalArgumentException("Parameter akte darf nicht null sein!");
		}

		if (empfaengerType == null)
		{
			throw new IllegalArgumentException("Parameter empfaengerType darf nicht null sein!");
		}

		switch (empfaengerType)
		{
			case SCHULDNER:
				return akte.getSchuldner().getAnsprechPartner();

			case GLV:
				// For GLV the creditor's own contact is used when the creditor is a Direktkunde,
				// and otherwise the Akte's GLV contact is returned.
				return akte.getGlaeubiger().isIstDirektkunde() ?
					   akte.getGlaeubiger().getAnsprechPartner() :
					   akte.getGLVAnsprechPartner();

			case KORRESPONDENT:
				return akte.getKorAnsprechPartner();

			default:
				throw new IllegalArgumentException("Kein unterstützter Empfänger-Typ! Typ war : " + empfaengerType);
		}
	}

}
