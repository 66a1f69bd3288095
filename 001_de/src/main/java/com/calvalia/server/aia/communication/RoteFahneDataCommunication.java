package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.RoteFahne;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB Kommunikation<p>
*
 */

public class RoteFahneDataCommunication extends AbstractDataCommunication {
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
	private RoteFahneDataCommunication() {
		//nothing to do
	}
	
	/**
	 * Läd aus der Datenbank RoteFahne-Objekt.
	 * @param connection SQL-Connection
	 * @param oID ID des Datensatzes welches das Objekt darstellt
	 * @return RoteFahne, sonst null
	 */
	public static RoteFahne getRoteFahne(java.sql.Connection connection,long oID) throws SQLException
	{
		// Non-positive IDs are rejected before any statement is prepared, so callers get null
		// rather than an empty object for them.
		if (oID<=0) return null;
		RoteFahne ret=null;
		java.sql.PreparedStatement st=null;
		java.sql.ResultSet rs=null;

	  try {
		String strSql="SELECT RoteFahneID,AuftragID,GlaeubigerID,SchuldnerID,Bemerkung,MitarbeiterID,ErstellDatum FROM RoteFahne WHERE RoteFahneID=?";

		st = connection.prepareStatement(strSql);
		st.setLong(1,oID);

		rs = st.executeQuery();
		// The object is created before the loop, so a missing row still yields a RoteFahne with
		// default fields, never null; only oID <= 0 returns null.
		ret=new RoteFahne();
		// RoteFahneID is the lookup key, so at most one row is expected; if several matched, the
		// last one would overwrite the earlier values.
		while (rs.next()) {
		  try {
			ret.setID(rs.getLong(1));
		  }
		  catch (Exception e) {
			// Long.MIN_VALUE is the "no value" marker used by the create and update methods, which
			// turn it back into SQL NULL.
			ret.setID(Long.MIN_VALUE);
		  }

		  try {
			ret.setAuftragID(rs.getLong(2));
		  }
		  catch (Exception e) {
			ret.setAuftragID(Long.MIN_VALUE);
		  }

		  try {
			ret.setGlaeubigerID(rs.getLong(3));
		  }
		  catch (Exception e) {
			ret.setGlaeubigerID(Long.MIN_VALUE);
		  }

		  try {
			ret.setSchuldnerID(rs.getLong(4));
		  }
		  catch (Exception e) {
			ret.setSchuldnerID(Long.MIN_VALUE);
		  }

			// Strings are read without a guard, so a NULL column stays null, the same marker the
			// write methods test for.
			ret.setBemerkung(rs.getString(5));

		  try {
			ret.setMitarbeiterID(rs.getLong(6));
		  }
		  catch (Exception e) {
			ret.setMitarbeiterID(Long.MIN_VALUE);
		  }

			ret.setErstellDatum(rs.getString(7));
		}
		// Resources are closed explicitly only on the success path; the catch block closes them
		// quietly on SQLException. Any other exception leaves them open.
		rs.close();
		rs=null;
		st.close();
		st=null;
		return ret;
	  }
	  catch(SQLException e) {
		LOGGER.error("SQL-ERROR in getRoteFahne: "+e.getMessage(), e);
		DbUtils.closeQuietly(rs);
		DbUtils.closeQuietly(st);
		throw e;
	  }
	}

	/**
	 * Erzeugt mit den übergebenen pararametern einen neuen Datensatz in der Datenbank.
	 * @param connection SQL-Connection
	 * @param paramData Parameter die in die Datenbank geschrieben werden.
	 * @return ID des neuen Datensatzes oder Long.MIN_VALUE, wenn paramData null ist.
	 * @see insertRoteFahne procedure
	 */
	public static long createRoteFahne(java.sql.Connection connection,RoteFahne paramData) throws SQLException
	{
		// Long.MIN_VALUE doubles as the "nothing created" result, matching the marker used for
		// unset IDs.
		if (paramData==null) return Long.MIN_VALUE;

		long retID=Long.MIN_VALUE;
	    java.sql.CallableStatement proc=null;
		java.sql.ResultSet rs = null;

  try {
	// call a procedure
	// procedure must exists in the database
	proc = connection.prepareCall("{ call insertRoteFahne( ?, ?, ?, ?, ?, ? ) }");
		// Each Long.MIN_VALUE field is sent as SQL NULL, so the marker is never stored as a real
		// number.
		if (paramData.getAuftragID()!=Long.MIN_VALUE) {
			proc.setLong(1, paramData.getAuftragID());
			LOGGER.debug("proc.setLong(1, '"+paramData.getAuftragID() + "', AuftragID);");
		}
		else {
		    proc.setNull(1, java.sql.Types.DECIMAL );
			LOGGER.debug("proc.setNull(1, AuftragID);");
		}

		if (paramData.getGlaeubigerID()!=Long.MIN_VALUE) {
			proc.setLong(2, paramData.getGlaeubigerID());
			LOGGER.debug("proc.setLong(2, '"+paramData.getGlaeubigerID() + "', GlaeubigerID);");
		}
		else {
		    proc.setNull(2, java.sql.Types.DECIMAL );
			LOGGER.debug("proc.setNull(2, GlaeubigerID);");
		}

		if (paramData.getSchuldnerID()!=Long.MIN_VALUE) {
			proc.setLong(3, paramData.getSchuldnerID());
			LOGGER.debug("proc.setLong(3, '"+paramData.getSchuldnerID() + "', SchuldnerID);");
		}
		else {
		    proc.setNull(3, java.sql.Types.DECIMAL );
			LOGGER.debug("proc.setNull(3, SchuldnerID);");
		}

		if (paramData.getBemerkung()!=null) {
			proc.setString(4, paramData.getBemerkung());
		LOGGER.debug("proc.setString(4, '"+paramData.getBemerkung() + "', Bemerkung);");
		}
		else {
		    proc.setNull(4, java.sql.Types.VARCHAR );
			LOGGER.debug("proc.setNull(4, Bemerkung);");
		}

		if (paramData.getMitarbeiterID()!=Long.MIN_VALUE) {
			proc.setLong(5, paramData.getMitarbeiterID());
			LOGGER.debug("proc.setLong(5, '"+paramData.getMitarbeiterID() + "', MitarbeiterID);");
		}
		else {
		    proc.setNull(5, java.sql.Types.DECIMAL );
			LOGGER.debug("proc.setNull(5, MitarbeiterID);");
		}

		if (paramData.getErstellDatum()!=null) {
			proc.setString(6, paramData.getErstellDatum());
		LOGGER.debug("proc.setString(6, '"+paramData.getErstellDatum() + "', ErstellDatum);");
		}
		else {
		    // ErstellDatum is bound as CHAR when null but as a string otherwise; the procedure
		    // parameter order 1..6 must match insertRoteFahne's signature.
		    proc.setNull(6, java.sql.Types.CHAR );
			LOGGER.debug("proc.setNull(6, ErstellDatum);");
		}

		// The procedure returns the new key as a result set; if it returns several rows, the last
		// row's first column wins, and with no rows the result stays Long.MIN_VALUE.
		rs = proc.executeQuery();
		while (rs.next()) {
		  retID=rs.getLong(1);
		}
		rs.close();
		rs=null;
		proc.close();
		proc=null;

	LOGGER.debug("createRoteFahne was successful with new ID: "+retID);
        return retID;
  }
  catch(SQLException e) {
	LOGGER.error("SQL-ERROR in createRoteFahne: "+e.getMessage(), e);
	DbUtils.closeQuietly(rs);
	DbUtils.closeQuietly(proc);
	throw e;
  }
	}

	/**
	 * Löscht einen Datensatz mit der übergebenen ID aus der Datenbank.
	 * @param connection SQL-Connection
	 * @param oID ID des Datensatzes
	 * @return true wenn der Datensatz erfolgreich gelöscht wurde, bei Fehler Exception.
	 */
	public static boolean deleteRoteFahne(java.sql.Connection connection,long oID) throws SQLException
	{
	    java.sql.PreparedStatement st=null;

	  try {
		String strSql="DELETE FROM RoteFahne WHERE RoteFahneID=?";

		LOGGER.debug("deleteRoteFahneID ID= "+oID);
		LOGGER.debug("deleteRoteFahne Statement: "+strSql);

		st = connection.prepareStatement(strSql);
		st.setLong(1,oID);

		// The affected row count is not checked, so deleting a non-existent ID still returns true.
		st.execute();
		st.close();
		st=null;

		LOGGER.debug("deleteRoteFahne OK for "+oID);
		return true;
	  }
	  catch(SQLException e) {
		LOGGER.error("SQL-ERROR in deleteRoteFahne: "+e.getMessage(), e);
		DbUtils.closeQuietly(st);
		throw e;
	  }
	}

	/**
	 * Update Datensatz in der Datenbank<p>
	 * aktualisiert alle Felder
	 * @param connection SQL-Connection
	 * @param paramData Parameter die in die Datenbank geschrieben werden sollen.
	 * @return boolean true wenn erfolgreich, sonst false
	 */
	public static boolean updateRoteFahne(java.sql.Connection connection,RoteFahne paramData) throws SQLException
	{
	    java.sql.PreparedStatement st=null;

		// Unlike the selective update, every column is written: unset markers become NULL and
		// overwrite stored values.
		if (paramData == null)
			return false;
	  try {
		String strSql="UPDATE RoteFahne SET AuftragID=?, GlaeubigerID=?, SchuldnerID=?, Bemerkung=?, MitarbeiterID=?, ErstellDatum=? WHERE RoteFahneID=?";

		st = connection.prepareStatement(strSql);

		if (paramData.getAuftragID()!=Long.MIN_VALUE) {
			st.setLong(1, paramData.getAuftragID());
			LOGGER.debug("st.setLong(1, '"+paramData.getAuftragID() + "', AuftragID);");
		}
		else {
		    st.setNull(1, java.sql.Types.DECIMAL );
			LOGGER.debug("st.setNull(1, AuftragID);");
		}

		if (paramData.getGlaeubigerID()!=Long.MIN_VALUE) {
			st.setLong(2, paramData.getGlaeubigerID());
			LOGGER.debug("st.setLong(2, '"+paramData.getGlaeubigerID() + "', GlaeubigerID);");
		}
		else {
		    st.setNull(2, java.sql.Types.DECIMAL );
			LOGGER.debug("st.setNull(2, GlaeubigerID);");
		}

		if (paramData.getSchuldnerID()!=Long.MIN_VALUE) {
			st.setLong(3, paramData.getSchuldnerID());
			LOGGER.debug("st.setLong(3, '"+paramData.getSchuldnerID() + "', SchuldnerID);");
		}
		else {
		    st.setNull(3, java.sql.Types.DECIMAL );
			LOGGER.debug("st.setNull(3, SchuldnerID);");
		}

		if (paramData.getBemerkung()!=null) {
			st.setString(4, paramData.getBemerkung());
		LOGGER.debug("st.setString(4, '"+paramData.getBemerkung() + "', Bemerkung);");
		}
		else {
		    st.setNull(4, java.sql.Types.VARCHAR );
			LOGGER.debug("st.setNull(4, Bemerkung);");
		}

		if (paramData.getMitarbeiterID()!=Long.MIN_VALUE) {
			st.setLong(5, paramData.getMitarbeiterID());
			LOGGER.debug("st.setLong(5, '"+paramData.getMitarbeiterID() + "', MitarbeiterID);");
		}
		else {
		    st.setNull(5, java.sql.Types.DECIMAL );
			LOGGER.debug("st.setNull(5, MitarbeiterID);");
		}

		if (paramData.getErstellDatum()!=null) {
			st.setString(6, paramData.getErstellDatum());
		LOGGER.debug("st.setString(6, '"+paramData.getErstellDatum() + "', ErstellDatum);");
		}
		else {
		    st.setNull(6, java.sql.Types.CHAR );
			LOGGER.debug("st.setNull(6, ErstellDatum);");
		}

		// The ID is bound unchecked; a Long.MIN_VALUE ID simply matches no row and still returns
		// true.
		st.setLong(7,paramData.getID());
		LOGGER.debug("updateRoteFahne ID= "+paramData.getID());
		LOGGER.debug("SQL-statement in updateRoteFahne: " +strSql);

		st.execute();
		st.close();
		st=null;

		LOGGER.debug("updateRoteFahne OK for "+paramData.getID());
		return true;
	  }
	  catch(SQLException e) {
		LOGGER.error("SQL-ERROR in updateRoteFahne: "+e.getMessage(), e);
		DbUtils.closeQuietly(st);
		throw e;
	  }
	}

	/**
	 * Update Datensatz in der Datenbank<p>
	 * aktualisiert nur die Felder, welches mit einem Wert belegt sind
	 * @param connection SQL-Connection
	 * @param paramData Parameter die in die Datenbank geschrieben werden sollen.
	 * @return true if successful, else false oder Exception.
	 */
	public static boolean updateRoteFahneSelective(java.sql.Connection connection,RoteFahne paramData) throws SQLException
	{
	    java.sql.PreparedStatement st=null;

		if (paramData == null)
			return false;
	  try {
		StringBuilder strSqlBuffer= new StringBuilder("UPDATE RoteFahne SET");
		// setIndex counts the columns added, so a comma is placed only between assignments.
		int setIndex=0;

		if (paramData.getAuftragID()!=Long.MIN_VALUE) {
			if (setIndex>0) strSqlBuffer.append(",");
			strSqlBuffer.append(" AuftragID=?");
			setIndex++;
		}

		if (paramData.getGlaeubigerID()!=Long.MIN_VALUE) {
			if (setIndex>0) strSqlBuffer.append(",");
			strSqlBuffer.append(" GlaeubigerID=?");
			setIndex++;
		}

		if (paramData.getSchuldnerID()!=Long.MIN_VALUE) {
			if (setIndex>0) strSqlBuffer.append(",");
			strSqlBuffer.append(" SchuldnerID=?");
			setIndex++;
		}

		if (paramData.getBemerkung()!=null) {
			if (setIndex>0) strSqlBuffer.append(",");
			strSqlBuffer.append( " Bemerkung=?");
			setIndex++;
		}

		if (paramData.getMitarbeiterID()!=Long.MIN_VALUE) {
			if (setIndex>0) strSqlBuffer.append(",");
			strSqlBuffer.append(" MitarbeiterID=?");
			setIndex++;
		}

		if (paramData.getErstellDatum()!=null) {
			if (setIndex>0) strSqlBuffer.append(",");
			strSqlBuffer.append(" ErstellDatum=?");
			setIndex++;
		}

        //es wurde nichts angegeben welches zu updaten wäre.
		if (setIndex == 0) {
			return true;
		}

		strSqlBuffer.append(" WHERE RoteFahneID=?");

		st = connection.prepareStatement(strSqlBuffer.toString());
		// The second pass must test the fields in exactly the same order and with the same
		// conditions as the first, or values land on the wrong placeholders. Example: only
		// Bemerkung and MitarbeiterID set gives indexes 1 and 2, and the ID takes 3.
		setIndex=1;

		if (paramData.getAuftragID()!=Long.MIN_VALUE) {
			st.setLong(setIndex, paramData.getAuftragID());		setIndex++;
		}
		if (paramData.getGlaeubigerID()!=Long.MIN_VALUE) {
			st.setLong(setIndex, paramData.getGlaeubigerID());		setIndex++;
		}
		if (paramData.getSchuldnerID()!=Long.MIN_VALUE) {
			st.setLong(setIndex, paramData.getSchuldnerID());		setIndex++;
		}
		if (paramData.getBemerkung()!=null) {
			st.setString(setIndex, paramData.getBemerkung());		setIndex++;
		}
		if (paramData.getMitarbeiterID()!=Long.MIN_VALUE) {
			st.setLong(setIndex, paramData.getMitarbeiterID());		setIndex++;
		}
		if (paramData.getErstellDatum()!=null) {
			st.setString(setIndex, paramData.getErstellDatum());		setIndex++;
		}

		// After the loop setIndex points one past the last field, which is the WHERE placeholder.
		st.setLong(setIndex,paramData.getID());

		st.execute();
		st.close();
		st=null;
		return true;
	  }
	  catch(SQLException e) {
		LOGGER.error("SQL-ERROR in updateRoteFahneSelective: "+e.getMessage(), e);
		DbUtils.closeQuietly(st);
		throw e;
	  }
	}

	/**
	 * Such Datensätze in der Datenbank<p>
	 * suche wird ausgeführt mit allen Feldern die mit einem Wert belegt sind.<p>
	 * Strings: suche mit 'like'.<p>
	 * Zahlen: suche ist '=' vergleich.
	 * @param connection SQL-Connection
	 * @param searchCriteria Parameter mit Suchkriterien
	 * @return RoteFahne[], kein Treffer: leeres Array[0], error: Exception.
	 */
	public static RoteFahne[] findRoteFahne(java.sql.Connection connection,RoteFahne searchCriteria) throws SQLException
	{
		if (searchCriteria==null) {
			return new RoteFahne[0];
		}
		//create a list that holds the parameter for the specific drivers.
		List<SqlParameterConsumer> parameterConsumerList=new ArrayList<>();

		String sqlExpression=createSearchSqlString(searchCriteria,parameterConsumerList);
		// With no usable criterion the search returns an empty array instead of selecting the
		// whole table.
		if (StringUtils.isEmpty(sqlExpression)) return new RoteFahne[0];

		return getDataArrayFromDB(connection,sqlExpression,parameterConsumerList);
 	}
	//--------------------- private methods ----------------------
	/**
	 * Erzeugt SQL-Ausdruck anhand vorhandener Daten
	 * <p>
	 * @param searchCriteria Daten in welchem nach gesucht wird.<p>
	 * 					Nur pupolierte Attribute werden berücksichtigt.
	 * @param parameterConsumerList der die Parameter im richtigen Typ
	 * @return SQL-Teil den man als where für einen Datenbankabfrage verwenden kann.
	 * 					wenn keine Attribute gesetzt waren. wird ein leerer String returniert. 
	 */
	private static String createSearchSqlString(RoteFahne searchCriteria
												, List<SqlParameterConsumer> parameterConsumerList)
	{
		StringBuilder whereExpression=new StringBuilder("");
		int i=0;
		// Search treats only positive IDs as criteria, so 0 and the Long.MIN_VALUE marker both
		// mean "ignore". This is stricter than the update methods, which check only for the
		// marker.
		if (searchCriteria.getID()>0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.RoteFahneID=?");
			// i is incremented before use so parameter positions start at 1, in the same order as
			// the placeholders appended.
			i++;
			appendLongParameter(parameterConsumerList,i,searchCriteria.getID());
		}

		if (searchCriteria.getAuftragID()>0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AuftragID=?");
			i++;
			appendLongParameter(parameterConsumerList,i,searchCriteria.getAuftragID());
		}

		if (searchCriteria.getGlaeubigerID()>0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GlaeubigerID=?");
			i++;
			appendLongParameter(parameterConsumerList,i,searchCriteria.getGlaeubigerID());
		}

		if (searchCriteria.getSchuldnerID()>0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.SchuldnerID=?");
			i++;
			appendLongParameter(parameterConsumerList,i,searchCriteria.getSchuldnerID());
		}

		if (!StringUtils.isEmpty(searchCriteria.getBemerkung())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Bemerkung like ?");
			i++;
			// The value is escaped by CnmConvert but not wrapped in wildcards here, so the LIKE
			// matches whatever pattern the escaped value yields.
			appendStringParameter(parameterConsumerList,i,CnmConvert.escapeQueryString(searchCriteria.getBemerkung()));
		}

		if (searchCriteria.getMitarbeiterID()>0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.MitarbeiterID=?");
			i++;
			appendLongParameter(parameterConsumerList,i,searchCriteria.getMitarbeiterID());
		}

		if (!StringUtils.isEmpty(searchCriteria.getErstellDatum())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.ErstellDatum like ?");
			i++;
			appendStringParameter(parameterConsumerList,i,CnmConvert.escapeQueryString(searchCriteria.getErstellDatum()));
		}

		if (whereExpression.length() == 0) return "";

		String selectSqlPart="SELECT dbsatz.RoteFahneID,dbsatz.AuftragID,dbsatz.GlaeubigerID,dbsatz.SchuldnerID,"
		 					+"dbsatz.Bemerkung,dbsatz.MitarbeiterID,dbsatz.ErstellDatum FROM RoteFahne as dbsatz WHERE ";
		return selectSqlPart + whereExpression.toString();
	}
	/**
	 * Ließt alle RoteFahne-DB Sätze ein, die zur SQL-Anweisung gehören.<p>
	 * Parameter der SQL-Anweisung, werden zusätzlich per List eingelesen.
	 * @param connection SQL-Connection
	 * @param sql String
	 * @param parameterConsumerList Liste mit Parameter für sql.
	 * @return RoteFahne[] über gefundene Datensätze oder leeres Array 
	 */
	private static RoteFahne[] getDataArrayFromDB(java.sql.Connection connection
										, String sql,List<SqlParameterConsumer> parameterConsumerList) throws SQLException
	{
		List<RoteFahne> data=new ArrayList<>();
		PreparedStatement st=null;
		ResultSet rs =null;
		try {
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}",sql);
			st = createPreparedStatement(connection,sql,parameterConsumerList);
			rs= st.executeQuery();
		int ii;
		while (rs.next()) {
			// ii restarts at 0 for each row, so the columns are read in SELECT order 1..7;
			// reordering the select list requires reordering these reads.
			ii=0;
			RoteFahne dataset=new RoteFahne();
		  try {
			dataset.setID(rs.getLong(++ii));
		  }
		  catch (Exception e) {
			dataset.setID(Long.MIN_VALUE);
		  }
		  try {
			dataset.setAuftragID(rs.getLong(++ii));
		  }
		  catch (Exception e) {
			dataset.setAuftragID(Long.MIN_VALUE);
		  }
		  try {
			dataset.setGlaeubigerID(rs.getLong(++ii));
		  }
		  catch (Exception e) {
			dataset.setGlaeubigerID(Long.MIN_VALUE);
		  }
		  try {
			dataset.setSchuldnerID(rs.getLong(++ii));
		  }
		  catch (Exception e) {
			dataset.setSchuldnerID(Long.MIN_VALUE);
		  }
			dataset.setBemerkung(rs.getString(++ii));
		  try {
			dataset.setMitarbeiterID(rs.getLong(++ii));
		  }
		  catch (Exception e) {
			dataset.setMitarbeiterID(Long.MIN_VALUE);
		  }
			dataset.setErstellDatum(rs.getString(++ii));
 			data.add(dataset);
		}
		rs.close();
		rs=null;
		st.close();
		st=null;

		//data.toArray() returns Object[] ,  data.toArray(new RoteFahne[0]) returns  RoteFahne []
		return data.toArray(new RoteFahne[0]);
	  }
	  catch(SQLException e) {
		LOGGER.error("SQL-ERROR in getDataArrayFromDB: "+e.getMessage(), e);
		DbUtils.closeQuietly(rs);
		DbUtils.closeQuietly(st);
		throw e;
	  }
	}
}
