package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo;

import de.melvivan.aia.elo.client.IELOClient;

/**
 * Interface der API für den Zugriff auf den ELO Server
 */
public interface IELOClientService extends IELOClient {

}
