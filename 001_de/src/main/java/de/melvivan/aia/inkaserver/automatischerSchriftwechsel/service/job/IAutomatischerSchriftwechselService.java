package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ServiceJobRequestParam;

import java.sql.Connection;

/**
 * Ist die fuer den Serviceauftrag zustaendige Schnittstelle. In der Impl sind die Abfragen in die DB,
 * das Handling der Try/catch fuer den oberen Teil zu finden.
 */
public interface IAutomatischerSchriftwechselService {

  /**
   * Zu einem gegebenen Schriftwechsel-Konfiguration, die über den Serviceauftrag
   * in das initiale Paramter kommt, werden die notwendigen Aktenverarbeitungen gemacht, wenn Akten
   * gefunden wurden.
   * 
   * Bei einer leeren connection wird eine solche besorgt, ansonsten wird diese verwendet
   * (Transaktionsbetreuung und spaeteres Closen der connection sind in dem vorgelagerten Code zu
   * machen!).
   */
  int start(ServiceJobRequestParam param, Connection con)
      throws AutomatischerSchriftwechselException;

  /**
   * Counts all matching Akten without the per-run limit and without any filtering; the connection
   * is passed on unchecked.
   */
  int countNewAkten(ServiceJobRequestParam param, Connection con)
      throws AutomatischerSchriftwechselException;
}
