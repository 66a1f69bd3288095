/*
 * Reads and deletes rows of the _AuftragStatus table with static JDBC methods. find_AuftragStatus
 * selects every status row whose AuftragID equals the criteria's AuftragID and maps its nine
 * columns by fixed position into a _AuftragStatus, turning two text columns into AuftragStatus
 * enums. delete_AuftragStatus removes one row by HistoryID and rethrows any SQLException after
 * closing its statement.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.customdata._AuftragStatus;
import com.calvalia.server.aia.data.AuftragStatus;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class _AuftragStatusDataCommunication extends AbstractDataCommunication
{
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private _AuftragStatusDataCommunication()
	{
		// libraries must not be instantiated, use static methods
	}

	/**
	 * searches for rows from AuftragStatus
	 * 
	 * @param connection SQL Connection
	 * @param searchCriteria the search criteria
	 * @return the rows found
	 * @throws SQLException in case of an inner exception
	 */
	public static _AuftragStatus[] find_AuftragStatus(Connection connection, _AuftragStatus searchCriteria) throws SQLException
	{
		List<_AuftragStatus> result = new ArrayList<_AuftragStatus>();

		String strSql = "SELECT "
				+ "dbsatz.HistoryID,"
				+ "dbsatz.AuftragStatusID,"
				+ "dbsatz.AuftragID,"
				+ "dbsatz.Status,"
				+ "dbsatz.StatusBemerkung,"
				+ "dbsatz.StatusMitarbeiterID,"
				+ "dbsatz.StatusDatum,"
				+ "dbsatz.StatusDirektmahnung2,"
				+ "dbsatz.StatusDSGVO"
				+ " FROM _AuftragStatus AS dbsatz WHERE dbsatz.AuftragID=?";

		try (PreparedStatement ps = connection.prepareStatement(strSql))
		{
			// Only getAuftragID of the criteria is used, and it is bound unconditionally.
			// searchCriteria must not be null, and an ID of 0 is queried as is instead of
			// returning an empty array.
			ps.setLong(1, searchCriteria.getAuftragID());

			// st is the same statement as ps, so the inner block closes the result set and then
			// the statement. The outer block's second close of that already closed statement has
			// no effect under JDBC.
			try (PreparedStatement st = ps; ResultSet rs = st.executeQuery();)
			{
				while (rs.next())
				{
					_AuftragStatus dataset = new _AuftragStatus();

					// Felder des AuftragStatus Datensatzes auslesen
					try
					{
						// A numeric column that throws on read falls back to a MIN_VALUE sentinel,
						// while a SQL NULL returns 0 instead of throwing.
						dataset.setHistoryID(rs.getLong(1));
					}
					catch (Exception ignored)
					{
						dataset.setHistoryID(Long.MIN_VALUE);
					}

					try
					{
						dataset.setAuftragStatusID(rs.getLong(2));
					}
					catch (Exception ignored)
					{
						dataset.setAuftragStatusID(Long.MIN_VALUE);
					}

					try
					{
						dataset.setAuftragID(rs.getLong(3));
					}
					catch (Exception ignored)
					{
						dataset.setAuftragID(Long.MIN_VALUE);
					}

					try
					{
						dataset.setStatus(rs.getInt(4));
					}
					catch (Exception ignored)
					{
						dataset.setStatus(Integer.MIN_VALUE);
					}

					// Text columns are copied without a guard, so a SQLException propagates to the
					// caller after both resources close.
					dataset.setStatusBemerkung(rs.getString(5));

					try
					{
						dataset.setStatusMitarbeiterID(rs.getLong(6));
					}
					catch (Exception ignored)
					{
						dataset.setStatusMitarbeiterID(Long.MIN_VALUE);
					}

					dataset.setStatusDatum(rs.getString(7));

					try
					{
						// valueOf needs the exact enum constant name. A null column or any other
						// text throws and is stored as a null status.
						dataset.setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status.valueOf(rs.getString(8)));
					}
					catch (Exception ignored)
					{
						dataset.setDirektmahnung2Status(null);
					}

					try
					{
						dataset.setDSGVOStatus(AuftragStatus.DSGVOStatus.valueOf(rs.getString(9)));
					}
					catch (Exception ignored)
					{
						dataset.setDSGVOStatus(null);
					}

					result.add(dataset);
				}
				// Returns a zero-length array when the order has no status rows.
				return result.toArray(new _AuftragStatus[0]);
			}
		}
	}

	/**
	 * delete a single row from AuftragStatus
	 * 
	 * @param connection SQL Connection
	 * @param oID the ID to delete
	 * @return success or not
	 * @throws SQLException in case of an inner exception
	 */
	public static boolean delete_AuftragStatus(Connection connection, long oID) throws SQLException
	{
		PreparedStatement st = null;
		try
		{
			// Deletes by HistoryID, not by AuftragID. It returns true even when no row matched,
			// and failure shows only as the rethrown exception.
			String strSql = "DELETE FROM _AuftragStatus WHERE [HistoryID]=?";
			LOGGER.debug("delete_AuftragStatus ID= " + oID);
			LOGGER.debug("delete_AuftragStatus Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID); // index of parameter starts with 1
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("delete_AuftragStatus OK for " + oID);
			return true;
		}
		catch (SQLException e)
		{
			LOGGER.error("SQL-ERROR in delete_AuftragStatus: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}
}
