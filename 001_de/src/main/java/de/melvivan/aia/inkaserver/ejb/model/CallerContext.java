/*
 * Immutable carrier of a caller's principal and credentials, sent along with remote calls to the
 * system service.
 */
package de.melvivan.aia.inkaserver.ejb.model;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;

/**
 * Serialisierbarer Aufrufer-Kontext für Remote-Aufrufe des SystemServiceBean: Benutzername und
 * verschlüsseltes Passwort, die SystemServiceBeanRemoteInterceptor prüft.
 */
public class CallerContext implements SystemServiceBeanRemote.CallerContext {

	/**
	 * Serializable through the implemented interface; the fixed id keeps sent instances readable
	 * on both sides.
	 */
	private static final long serialVersionUID = -1846730275407281306L;

	/**
	 * Final with no setters, so the pair cannot change after construction.
	 */
	private final String principal;
	private final String credentials;

	/**
	 * Values are stored as given; null is not rejected.
	 */
	public CallerContext(final String principal, final String credentials) {
		this.principal = principal;
		this.credentials = credentials;
	}

	@Override
	public String getPrincipal() {
		return principal;
	}

	@Override
	public String getCredentials() {
		return credentials;
	}
}
