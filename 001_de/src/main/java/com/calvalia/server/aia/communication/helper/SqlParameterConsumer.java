package com.calvalia.server.aia.communication.helper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Bindet genau einen Parameter an ein PreparedStatement. Die Position des Platzhalters steckt im
 * Consumer selbst (siehe AbstractDataCommunication.appendXxxParameter), so dass die Liste der
 * Consumer in beliebiger Reihenfolge abgearbeitet werden kann.
 */
@FunctionalInterface
public interface SqlParameterConsumer {

	/**
	 * Binds its own placeholder. A thrown SQLException makes createPreparedStatement close the
	 * statement.
	 */
	void accept(PreparedStatement preparedStatement) throws SQLException;

}
