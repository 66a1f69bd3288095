package com.calvalia.server.aia.communication.helper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Bildet die aktuelle Zeile eines ResultSets auf ein Datenobjekt ab. Der Mapper bewegt den Cursor
 * nicht, das übernimmt der Aufrufer.
 *
 * @param <T> Typ des Datenobjekts
 */
@FunctionalInterface
public interface SqlResultMapper<T> {

	/**
	 * Must not call next(); it reads only the row the caller positioned.
	 */
	T process(ResultSet resultSet) throws SQLException;

}
