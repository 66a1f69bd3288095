package de.melvivan.aia.inkaserver.cti.service;

import com.calvalia.server.aia.customdata.Akte;

import de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09.Direktmahnung1;
import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.Direktmahnung2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Service der die Erzeugung einer Direktmahnung kapselt.
 *
 */
public interface ICreateDirektmahnungService {

    /**
     * Erzeugt das XML einer Direktmahnung 1.0. Im xml sind nur die Direktmahnungs-Datensätze der übergebenen Akte vorhanden. Sollte die Akte keine Direktmahnungs-Datensätze haben, so wird null zurückgegeben.
     *
     * @param conn Datenbank Connection
     * @param akte inkaServer Akte
     * @param sprache Sprache der Direktmahnung
     * @param konzern Flag Konzern
     * @return direktmahnung1Xml
     */
    Direktmahnung1 createDirektmahnung1(final Connection conn, final Akte akte, final String sprache, final boolean konzern) throws SQLException, IOException;


    /**
     * Erzeugt das XML einer Direktmahnung 2.0. Im xml sind nur die Direktmahnungs-Datensätze der übergebenen Akte vorhanden. Sollte die Akte keine Direktmahnungs-Datensätze haben, so wird null zurückgegeben.
     *
     * @param conn Datenbank Connection
     * @param akte inkaServer Akte
     * @param sprache Sprache der Direktmahnung (Zu finden über Schuldner)
     * @return direktmahnung2Xml
     */
    Direktmahnung2 createDirektmahnung2(final Connection conn, final Akte akte, final String sprache) throws SQLException, IOException;

}
