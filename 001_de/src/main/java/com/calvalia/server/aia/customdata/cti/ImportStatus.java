package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

/**
 * Enums are already serializable, so the interface adds nothing.
 */
public enum ImportStatus implements Serializable {
	OK,
	PARTIELL,
	NEU,
	NICHTS,
	FEHLER,
	TERMINATED //Import vom Anwender abgebrochen
}
