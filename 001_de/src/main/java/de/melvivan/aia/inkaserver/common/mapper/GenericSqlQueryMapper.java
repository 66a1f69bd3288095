package de.melvivan.aia.inkaserver.common.mapper;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import jodd.db.QueryMapper;

/**
 * Bildet eine Zeile eines beliebigen SELECT auf eine Map Spaltenlabel -> Wert ab, in der
 * Reihenfolge der Spalten. Die Werte müssen über das Remote-EJB serialisierbar sein: CLOBs werden
 * zu String, BLOBs zu byte[], sonstige nicht serialisierbare Werte zu ihrem toString().
 */
public class GenericSqlQueryMapper implements QueryMapper<Map<String, Object>> {

	@Override
	public Map<String, Object> process(final ResultSet resultSet) throws SQLException {
		final ResultSetMetaData metaData = resultSet.getMetaData();
		final int columnCount = metaData.getColumnCount();
		// LinkedHashMap keeps the column order. A repeated label overwrites the earlier value but
		// keeps its first position.
		final Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 1; i <= columnCount; i++) {
			// Keyed by label, so a column alias in the SELECT becomes the map key.
			row.put(metaData.getColumnLabel(i), toSerializableValue(resultSet.getObject(i)));
		}
		return row;
	}

	private static Object toSerializableValue(final Object value) throws SQLException {
		if (value instanceof Clob) {
			final Clob clob = (Clob) value;
			// Positions are 1-based. The whole value is read into memory.
			return clob.getSubString(1, (int) clob.length());
		}
		if (value instanceof Blob) {
			final Blob blob = (Blob) value;
			return blob.getBytes(1, (int) blob.length());
		}
		// null is kept, so the column's key is present with a null value.
		if (value == null || value instanceof Serializable) {
			return value;
		}
		return value.toString();
	}
}
