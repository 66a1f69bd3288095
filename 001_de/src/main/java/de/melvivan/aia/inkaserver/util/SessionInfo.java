package de.melvivan.aia.inkaserver.util;

import java.util.UUID;

/**
 * Kennung eines Aufrufs (Web-Service-Aufruf, Request oder Job-Lauf). Jede Instanz erhält bei der
 * Erzeugung eine neue UUID, die als MDC-Schlüssel "UUID" alle Log-Zeilen des Aufrufs verbindet.
 * Gehalten wird sie von SessionInfoThreadLocalUtil.
 */
public class SessionInfo {

	/**
	 * Generated once per instance and final, so the UUID never changes for the life of the object.
	 */
	private final String uuid = UUID.randomUUID().toString();

	public String getUuid() {
		return uuid;
	}
}
