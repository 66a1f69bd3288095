/*
 * Settings passed to IELOClient.login: endpoint, credentials, archive base and run-as user.
 */
package de.melvivan.aia.elo.client.model.config;

public interface IELOConfigData {

	String getEndpointAdress();

	String getUsername();

	String getPassword();

	String getArchiveBase();

	String getRunAsUser();

}
