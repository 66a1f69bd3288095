/*
 * Immutable search hit holding a file's id, ISNr and status type; the id must not be null, while
 * isnr may be.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

import org.apache.commons.lang3.Validate;

public class AktenSuchErgebnis {

	private final Long akteId;
	private final String isnr;
	private final int aktenstatusTyp;

	public AktenSuchErgebnis(Long akteId, String isnr, int aktenstatusTyp) {
		Validate.notNull(akteId, "Parameter akteId darf nicht null sein!");
		this.akteId = akteId;
		this.isnr = isnr;
		this.aktenstatusTyp = aktenstatusTyp;
	}

	public Long getAkteId() {
		return akteId;
	}

	public String getIsnr() {
		return isnr;
	}

	public int getAktenstatusTyp() {
		return aktenstatusTyp;
	}

}
