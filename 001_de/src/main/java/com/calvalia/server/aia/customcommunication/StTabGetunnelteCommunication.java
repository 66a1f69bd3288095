/*
 * Runs lookups against the Auftrag table for a creditor representative (GlaeubigerVertreterID) and
 * packs each matching row into a StTabData array for table display. The representative ID comes
 * from the parameter's order column, parsed as a long. The caller owns the connection: only the
 * result set and statement are closed here.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StTabParameter;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StTabGetunnelteCommunication {

	private StTabGetunnelteCommunication() {

	}
	

	/**
	 * Finds orders whose representative ID equals the parsed order column and whose file reference
	 * equals the first entry of getColumns(). A non-numeric order column throws
	 * NumberFormatException before the query runs, and no match gives an empty array.
	 */
	public static StTabData getAZexists(final Connection connection, final StTabParameter parameter) throws SQLException {
		final StTabData result = new StTabData();
		final String sql = "select a.GlaeubigerVertreterID, a.GLVAktenzeichen from Auftrag a where a.GlaeubigerVertreterID = ? and a.GLVAktenzeichen = ?";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setLong(1, Long.parseLong(parameter.getOrderColumn()));
			ps.setString(2, parameter.getColumns()[0]);
			rs = ps.executeQuery();
			
			final List<StTabRow> rows = new ArrayList<>();
			while(rs.next()){
				final StTabRow row = new StTabRow();
				final String az = rs.getString("GlaeubigerVertreterID");
				final String glvid = rs.getString("GLVAktenzeichen");
				// TabAblText1 receives the GlaeubigerVertreterID column and TabAblText2 receives
				// GLVAktenzeichen, whatever the local variable names say.
				row.setTabAblText1(az);
				row.setTabAblText2(glvid);
				rows.add(row);
			}
			result.setData(rows.toArray(new StTabRow[rows.size()]));
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
		}
	return result;
	}
	
	@Deprecated
	public static StTabData getAZforGLV(final Connection connection, final StTabParameter parameter) throws SQLException {
		final StTabData result = new StTabData();
		final ArrayList<StTabRow> liste = new ArrayList<>();
		final String sql = "select a.GLVAktenzeichen az from Auftrag a where a.GlaeubigerVertreterID = ?";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = connection.prepareStatement(sql);
			ps.setLong(1, Long.parseLong(parameter.getOrderColumn()));
			rs = ps.executeQuery();
			while(rs.next()) {
			final String az = rs.getString(1);
			// Null and whitespace-only references are skipped, so the array can be shorter than
			// the number of result rows.
			if (az != null && az.trim().length()>0) {
				final StTabRow row = new StTabRow();
				row.setTabAblText1(az);
				
				liste.add(row);
			}
		}
			result.setData(liste.toArray(new StTabRow[liste.size()]));
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
		}
		
		return result;
	}
	
}
