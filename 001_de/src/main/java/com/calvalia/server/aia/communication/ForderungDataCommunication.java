package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that map the Forderung table to Forderung objects. Every method works on the
 * caller's connection and never commits, rolls back or closes it. Long.MIN_VALUE and
 * Integer.MIN_VALUE in a numeric field and null in a Double or String field mean "not set". The
 * write methods turn these into SQL NULL, or skip the column.
 */
public class ForderungDataCommunication extends AbstractDataCommunication {

	/**
	 * Logger of this class.
	 */
    private final static Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    
    /**
     * private constructor to hide default one.
     */
    private ForderungDataCommunication() {
    	
    }

    /**
     * Create a Forderung with all local and db informations from Table Forderung from DB by Forderung.ID.
     * This method returns null if the ID is <= 0 and an empty Forderung object if no object for this key exists.
     *
     * @param connection current connection to db
     * @param oID primary key of the row
     * @return found Forderung or null or empty Forderung object
     * @throws SQLException
     */
	public static Forderung getForderung(final Connection connection, final long oID
	)
			throws SQLException {
        // Zero and negative keys are rejected without touching the database.
        if (oID <= 0) {
        	return null;
        }
        Forderung ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
		    String strSql = "SELECT ForderungID,AuftragID,Forderung_Nr,Typ,Betrag,Eingangsdatum,Zinssatz,Grund,"+
		                    "Rechnungsdatum,Faelligkeitsdatum FROM Forderung WHERE "+
		                    "ForderungID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1,oID);
            rs = st.executeQuery();
            // The object is created before the loop. If no row matches, the caller gets this empty
            // Forderung, not null. The key is unique, so the loop sets each field once at most.
            ret = new Forderung();
            while (rs.next()) {
            	try {
                    ret.setID(rs.getLong(1));
            	} catch(Exception ig) {
            		ret.setID(Long.MIN_VALUE);
            	}

            	try {
	                ret.setAuftragID(rs.getLong(2));
            	} catch(Exception ig) {
            		ret.setAuftragID(Long.MIN_VALUE);
            	}

	            ret.setForderungNr(rs.getString(3));

            	try {
	                ret.setTyp(rs.getInt(4));
            	} catch(Exception ig) {
            		ret.setTyp(Integer.MIN_VALUE);
            	}

            	try {
	                // getDouble gives 0 for SQL NULL, so null is stored here only when reading the
	                // column throws.
	                ret.setBetrag(new java.lang.Double(rs.getDouble(5)));
            	} catch(Exception ig) {
            		ret.setBetrag(null);
            	}

	            ret.setEingangsdatum(rs.getString(6));

            	try {
	                ret.setZinssatz(new java.lang.Double(rs.getDouble(7)));
            	} catch(Exception ig) {
            		ret.setZinssatz(null);
            	}

	            ret.setGrund(rs.getString(8));

	            ret.setRechnungsdatum(rs.getString(9));

	            ret.setFaelligkeitsdatum(rs.getString(10));
            }
            // Resources are closed only on the success path. On an SQLException, the catch block
            // closes them quietly and rethrows.
            rs.close(); rs = null;
            st.close(); st = null;
            return ret;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getForderung: "+e.getMessage(), e);
            DbUtils.closeQuietly(rs); DbUtils.closeQuietly(st);
            throw e;
        }
	}
	
	/**
	 * Find Forderung database objects by Forderung structure with filled properties. The result is a 
	 * array of Forderung data objects. The array can be empty but never null.
	 * 
	 * @param connection current connection to db
	 * @param searchCriteria search object with filled properties
	 * @return array of all matching Forderung objects
	 * @throws SQLException
	 */
	public static Forderung[] findForderung(
			final Connection connection,
			final Forderung searchCriteria)
					throws SQLException {
        // Returns an empty array, never null, for a null or empty search object.
        String sqlExpression;
        if (null == searchCriteria) {
            return new Forderung[0];
        }
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<SqlParameterConsumer>();
        sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
        // An empty expression means no field was usable as a filter, and an empty result is
        // returned.
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Forderung[0];
        }
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}
	
    /**
     * Create a valid sql string of the given search criteria. Hint: Use this function only within
     * package.
     *
     * @param searchCriteria search criteria
     * @param parameterConsumerList parameter appender
     * @return created sql expression
     */
    private static String createSearchSqlString(
    		final Forderung searchCriteria,
            final List<SqlParameterConsumer> parameterConsumerList) {
        
        StringBuilder whereExpression = new StringBuilder("");
        // Counts the bind positions in step with each appended condition. Each filled field adds
        // one "?" and one consumer with the next index.
        int i = 0;
        // Numeric fields count as criteria only when positive, and Betrag and Zinssatz only when
        // non-null and non-negative. A zero or negative value in the search object therefore does
        // not filter.
        if (searchCriteria.getID() > 0) {
        	appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.ForderungID=?");
        	i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
        }
        if (searchCriteria.getAuftragID() > 0) {
        	appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.AuftragID=?");
        	i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
        }
        if (!StringUtils.isEmpty(searchCriteria.getForderungNr())) {
        	appendAndIfNecessary(whereExpression);
            // The value is passed through escapeQueryString and bound as a LIKE pattern.
            whereExpression.append("dbsatz.Forderung_Nr like ?");
        	i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getForderungNr()));
        }
        if (searchCriteria.getTyp() > 0) {
        	appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Typ=?");
        	i++;
            appendIntParameter(parameterConsumerList, i, searchCriteria.getTyp());
        }
        if (searchCriteria.getBetrag() != null && searchCriteria.getBetrag() >= 0) {
        	appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Betrag=?");
        	i++;
            appendDoubleParameter(parameterConsumerList, i, searchCriteria.getBetrag());
        }
        if (!StringUtils.isEmpty(searchCriteria.getEingangsdatum())) {
        	appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Eingangsdatum like ?");
        	i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getEingangsdatum()));
        }
        if (searchCriteria.getZinssatz() != null && searchCriteria.getZinssatz() >= 0) {
        	appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Zinssatz=?");
        	i++;
            appendDoubleParameter(parameterConsumerList, i, searchCriteria.getZinssatz());
        }
        if (!StringUtils.isEmpty(searchCriteria.getGrund())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Grund like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGrund()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getRechnungsdatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Rechnungsdatum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getRechnungsdatum()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getFaelligkeitsdatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Faelligkeitsdatum like ?");
            i++;
            // This value is bound as given, without escapeQueryString.
            appendStringParameter(parameterConsumerList, i,searchCriteria.getFaelligkeitsdatum());
        }

        // No filled criteria yields "". findForderung then returns an empty array instead of
        // running a query with an empty WHERE clause.
        if (whereExpression.length() == 0) {
            return "";
        }

	    String selectSqlPart = "SELECT dbsatz.ForderungID,dbsatz.AuftragID,dbsatz.Forderung_Nr,dbsatz.Typ,dbsatz.Betrag,dbsatz.Eingangsdatum,dbsatz.Zinssatz,dbsatz.Grund,dbsatz.Rechnungsdatum,dbsatz.Faelligkeitsdatum FROM Forderung as dbsatz WHERE ";
	    return selectSqlPart+whereExpression.toString();
    }
	
    /**
     * Read data from db by given sql expression and return all matching rows as an array.
     *
     * @param connection current connection to db
     * @param sql sql expression
     * @param parameterConsumerList parameter list
     * @return matching data as an array of Forderung rows
     * @throws SQLException
     */
	private static Forderung[] getDataArrayFromDB(
			final Connection connection, 
			final String sql,
            final List<SqlParameterConsumer> parameterConsumerList)
                    throws SQLException {
        int ii;
        List<Forderung> data = new ArrayList<Forderung>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
            st = createPreparedStatement(connection, sql, parameterConsumerList);
            rs = st.executeQuery();
            while (rs.next()) {
            	// Columns are read by position. The order must match the select list built in
            	// createSearchSqlString.
            	ii=0;
            	Forderung dataset = new Forderung();
            	// The index is raised inside the try, before the getter runs. So the column
            	// position still moves on when a read throws and the default is stored.
            	try {
            		ii++;
                    dataset.setID(rs.getLong(ii));
            	} catch(Exception e) {
            		dataset.setID(Long.MIN_VALUE);
            	}
            	try {
            		ii++;
	                dataset.setAuftragID(rs.getLong(ii));
            	} catch(Exception e) {
            		dataset.setAuftragID(Long.MIN_VALUE);
            	}
            	ii++;
	            dataset.setForderungNr(rs.getString(ii));
            	try {
            		ii++;
	                dataset.setTyp(rs.getInt(ii));
            	} catch(Exception e) {
            		dataset.setTyp(Integer.MIN_VALUE);
            	}
            	try {
            		ii++;
	                // JDBC getDouble returns 0 for SQL NULL, so a NULL Betrag reads back as 0.0
	                // here, not as null. getLong and getInt act the same way for the numeric
	                // columns.
	                dataset.setBetrag(rs.getDouble(ii));
            	} catch(Exception e) {
            		dataset.setBetrag(Double.MIN_VALUE);
            	}
            	ii++;
	            dataset.setEingangsdatum(rs.getString(ii));
            	try {
            		ii++;
	                dataset.setZinssatz(rs.getDouble(ii));
            	} catch(Exception e) {
            		dataset.setZinssatz(Double.MIN_VALUE);
            	}
            	ii++;
	            dataset.setGrund(rs.getString(ii));
            	ii++;
	            dataset.setRechnungsdatum(rs.getString(ii));
            	ii++;
	            dataset.setFaelligkeitsdatum(rs.getString(ii));
	            data.add(dataset);
            }
            rs.close(); rs = null;
            st.close(); st = null;
            return data.toArray(new Forderung[0]);
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getDataArrayFromDB: "+e.getMessage(), e);
            DbUtils.closeQuietly(rs); DbUtils.closeQuietly(st);
            throw e;
        }
    }

	/**
	 * Create/update/delete Forderung form array into database.
	 * 
	 * @param paramArray array of Forderungs
	 * @param searchCriteria search object with filled properties
	 * @return the count of update/create/delete action
	 * @throws SQLException
	 */
	public static long updateForderungArray(
			final Connection connection, 
			final Forderung[] paramArray,
			final Forderung searchCriteria
	)
			throws SQLException {
        long ret = 0;
        // Only rows matched by searchCriteria can be deleted below, so the criteria set the scope
        // of the sync. A null criteria, or one with no filled field, gives an empty old set, so
        // nothing is deleted.
        Forderung oldArray[] = findForderung(connection, searchCriteria);
        if (paramArray != null) {
            for (int findex = 0; findex < paramArray.length; findex++) {
                boolean lbGleich = false;
                if (Forderung.isNotNull(paramArray[findex])) {
	                // Koennte Update sein
	                long used_id = paramArray[findex].getID();
	                long to_use_id = -1;
	                if (used_id > 0) {
	                    for (int foindex = 0; foindex < oldArray.length; foindex++) {
	                        if (used_id == oldArray[foindex].getID()) {
	                            // schon im dbase
	                            if (!changedForderung(paramArray[findex], oldArray[foindex])) {
	                                lbGleich = true;
	                            }
	                            to_use_id = used_id;
	                            // Sets the matched old row's ID to -1 to mark it as kept. The
	                            // delete loop below skips every ID that is not positive, so an old
	                            // row is deleted only if no element of paramArray has claimed it.
	                            oldArray[foindex].setID(-1L);
	                            break;
	                        }
	                    }
	                }  // update
	                // An element is created when its ID is not positive, or when its ID is
	                // positive but not in the old set. Unchanged rows are neither written nor
	                // counted.
	                if (!lbGleich) {
	                    if (to_use_id > 0) {
	                        // to update
	                        updateForderung(connection, paramArray[findex]);
	                        ret++;
	                    } else {
	                        // to create
	                        createForderung(connection, paramArray[findex]);
	                        ret++;
	                    }
	                }
                }
            }
        }
        // Any old row still holding a positive ID had no matching element in paramArray. The
        // return value counts updates, creates and deletes together. For example, 1 changed, 1 new
        // and 2 missing rows give 4.
        for (int foindex = 0; foindex < oldArray.length; foindex++) {
            if  (oldArray[foindex].getID() > 0){
                // to delete
            	deleteForderung(connection, oldArray[foindex].getID());
                ret++;
            }
        }
        return ret;
	}
	
	/**
	 * Test two Forderung objects. Returns true if any element is not equal.
	 * 
	 * @param f1 object 1 to test
	 * @param f2 object 2 to test
	 * @return true if any element value is not equal
	 */
	private static boolean changedForderung(final Forderung f1, final Forderung f2) {
		// Betrag and Zinssatz may be null. Two nulls count as equal. The ID is compared too, but
		// callers here only pass pairs whose IDs already match.
		boolean lbEquals = true;
		lbEquals &= f1.getAuftragID() == f2.getAuftragID();
		// Exact double comparison, so any tiny difference counts as a change and leads to an
		// update.
		lbEquals &= dblCmp(f1.getBetrag(), f2.getBetrag());
		lbEquals &= strCmp(f1.getEingangsdatum(), f2.getEingangsdatum());
		lbEquals &= strCmp(f1.getFaelligkeitsdatum(), f2.getFaelligkeitsdatum());
		lbEquals &= strCmp(f1.getForderungNr(), f2.getForderungNr());
		lbEquals &= strCmp(f1.getGrund(), f2.getGrund());
		lbEquals &= f1.getID() == f2.getID();
		lbEquals &= strCmp(f1.getRechnungsdatum(), f2.getRechnungsdatum());
		lbEquals &= f1.getTyp() == f2.getTyp();
		lbEquals &= dblCmp(f1.getZinssatz(), f2.getZinssatz());
		return !lbEquals;
	} 

	/**
	 * Compare given Double objects for equality. Returns true, if both values are null
	 * or if both hold the same double value.
	 * 
	 * @param d1 first value
	 * @param d2 secound value
	 * @return true, if both objects are equal
	 */
	private static boolean dblCmp(final Double d1, final Double d2) {
		if (d1 == null || d2 == null) {
			return d1 == d2;
		}
		return d1.doubleValue() == d2.doubleValue();
	}

	/**
	 * Compare given String objects for equality. These method returns true, if both
	 * values are null or if both are filled with equal content.
	 * 
	 * @param s1 first string
	 * @param s2 secound string
	 * @return true, if both objects are equal
	 */
	private static boolean strCmp(final String s1, final String s2) {
		// Two nulls count as equal. A null and any non-null string, including "", count as
		// different.
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null) {
			return false;
		}
		if (s2 == null) {
			return false;
		}
		return s1.equals(s2);
	} 

	/**
	 * Create a new Forderung database entry with all local and db informations in the table Forderung.
	 * 
	 * @param paramData data to store
	 * @return the ID of this new entry in the table Forderung
	 * @throws SQLException
	 */
	public static long createForderung(
			final Connection connection, 
			final Forderung paramData
	)
			throws SQLException {
		// A null argument returns the same value as a call whose procedure returns no row.
		if (paramData == null) return Long.MIN_VALUE;
        CallableStatement proc = null;
        ResultSet rs = null;
        long retID = Long.MIN_VALUE;
        try {
        	// The insertForderung procedure takes the nine data columns in table order without the
        	// ID. It is expected to return a result set whose first column is the new key.
        	proc = connection.prepareCall("{ call insertForderung( ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
	        if (paramData.getAuftragID() != Long.MIN_VALUE) {
	        	proc.setLong(1, paramData.getAuftragID());
	        	LOGGER.debug("proc.setLong(1, '"+paramData.getAuftragID()+"', AuftragID);");
	        } else {
	        	// AuftragID and Typ use Long.MIN_VALUE and Integer.MIN_VALUE to mean "not set",
	        	// and these go to the database as NULL.
	        	proc.setNull(1, Types.DECIMAL);
	        	LOGGER.debug("proc.setNull(1, AuftragID);");
	        }
	        if (paramData.getForderungNr() != null) {
	        	proc.setString(2, paramData.getForderungNr());
	        	LOGGER.debug("proc.setString(2, '"+paramData.getForderungNr()+"', ForderungNr);");
	        } else {
	        	proc.setNull(2, Types.VARCHAR);
	        	LOGGER.debug("proc.setNull(2, ForderungNr);");
	        }
	        if (paramData.getTyp() != Integer.MIN_VALUE) {
	        	proc.setInt(3, paramData.getTyp());
	        	LOGGER.debug("proc.setInt(3, '"+paramData.getTyp()+"', Typ);");
	        } else {
	        	proc.setNull(3, Types.DECIMAL);
	        	LOGGER.debug("proc.setNull(3, Typ);");
	        }
	        if (paramData.getBetrag() != null) {
	        	proc.setDouble(4, paramData.getBetrag().doubleValue());
	        	LOGGER.debug("proc.setDouble(4, '"+paramData.getBetrag()+"', Betrag);");
	        } else {
	        	proc.setNull(4, Types.DECIMAL);
	        	LOGGER.debug("proc.setNull(4, Betrag);");
	        }
	        if (paramData.getEingangsdatum() != null) {
	        	proc.setString(5, paramData.getEingangsdatum());
	        	LOGGER.debug("proc.setString(5, '"+paramData.getEingangsdatum()+"', Eingangsdatum);");
	        } else {
	        	proc.setNull(5, Types.CHAR);
	        	LOGGER.debug("proc.setNull(5, Eingangsdatum);");
	        }
	        if (paramData.getZinssatz() != null) {
	        	proc.setDouble(6, paramData.getZinssatz().doubleValue());
	        	LOGGER.debug("proc.setDouble(6, '"+paramData.getZinssatz()+"', Zinssatz);");
	        } else {
	        	proc.setNull(6, Types.DECIMAL);
	        	LOGGER.debug("proc.setNull(6, Zinssatz);");
	        }
	        if (paramData.getGrund() != null) {
	        	proc.setString(7, paramData.getGrund());
	        	LOGGER.debug("proc.setString(7, '"+paramData.getGrund()+"', Grund);");
	        } else {
	        	proc.setNull(7, Types.VARCHAR);
	        	LOGGER.debug("proc.setNull(7, Grund);");
	        }
	        if (paramData.getRechnungsdatum() != null) {
	        	proc.setString(8, paramData.getRechnungsdatum());
	        	LOGGER.debug("proc.setString(8, '"+paramData.getRechnungsdatum()+"', Rechnungsdatum);");
	        } else {
	        	proc.setNull(8, Types.CHAR);
	        	LOGGER.debug("proc.setNull(8, Rechnungsdatum);");
	        }
	        if (paramData.getFaelligkeitsdatum() != null) {
	        	proc.setString(9, paramData.getFaelligkeitsdatum());
	        	LOGGER.debug("proc.setString(9, '"+paramData.getFaelligkeitsdatum()+"', Faelligkeitsdatum);");
	        } else {
	        	proc.setNull(9, Types.CHAR);
	        	LOGGER.debug("proc.setNull(9, Faelligkeitsdatum);");
	        }
	        rs = proc.executeQuery();
	        // If several rows come back, the last one wins. With none, retID stays Long.MIN_VALUE.
	        while (rs.next()) {
	        	// read returned value
	        	retID = rs.getLong(1);
	        }
	        rs.close(); rs = null;
	        proc.close(); proc = null;
	        LOGGER.debug("createForderung was successful with new ID: "+retID);
	        return retID;
		} catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createForderung: "+e.getMessage(), e);
            DbUtils.closeQuietly(rs); DbUtils.closeQuietly(proc);
            throw e;
		}
	}

	/**
	 * Delete the Forderung entry with the given primary key.
	 * 
	 * @param oID primary key of this row
	 * @return true = deletion successful
	 * @throws SQLException
	 */
	public static boolean deleteForderung(
			final Connection connection, 
			final long oID
	)
			throws SQLException {
        PreparedStatement st = null;
        try {
			String strSql = "DELETE FROM Forderung WHERE ForderungID=?";
			LOGGER.debug("deleteForderungID ID= "+oID);
			LOGGER.debug("deleteForderung Statement: "+strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1,oID);
			// Returns true whenever no exception is thrown, even if no row had this key.
			st.execute();
			st.close(); st = null;
			LOGGER.debug("deleteForderung OK for "+oID);
			return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteForderung: "+e.getMessage(), e);
            if (st != null) {
                try { st.close(); } catch (SQLException ex) {/* Silent */}
            }
            throw e;
        }
	}

	/**
	 * Update an existing entry in db with all local and db informations in Table Forderung with primary
	 * key from paramData object. Use locking or synchronization to guarantee
	 * data consistency. Hint: This update will set all table-values to null if the corresponding value in
	 * object is not set.
	 * 
	 * @param paramData data to store
	 * @return true = update of Forderung executed, false = paramData is null
	 * @throws SQLException
	 */
	public static boolean updateForderung(
			final Connection connection, 
			final Forderung paramData
	)
			throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
			String strSql = 
			    "UPDATE Forderung SET "+
			    "AuftragID=?, "+
			    "Forderung_Nr=?, "+
			    "Typ=?, "+
			    "Betrag=?, "+
			    "Eingangsdatum=?, "+
			    "Zinssatz=?, "+
			    "Grund=?, "+
			    "Rechnungsdatum=?, "+
                "Faelligkeitsdatum=? "+
			    "WHERE ForderungID=?";
	        st = connection.prepareStatement(strSql);
	        // Every column is written. Unset fields become NULL, so a partly filled object wipes
	        // the other columns.
	        if (paramData.getAuftragID() != Long.MIN_VALUE) {
	        	st.setLong(1, paramData.getAuftragID());
	        	LOGGER.debug("st.setLong(1, '"+paramData.getAuftragID()+"', AuftragID);");
	        } else {
	        	st.setNull(1, Types.DECIMAL);
	        	LOGGER.debug("st.setNull(1, AuftragID);");
	        }
	        if (paramData.getForderungNr() != null) {
	        	st.setString(2, paramData.getForderungNr());
	        	LOGGER.debug("st.setString(2, '"+paramData.getForderungNr()+"', ForderungNr);");
	        } else {
	        	st.setNull(2, Types.VARCHAR);
	        	LOGGER.debug("st.setNull(2, ForderungNr);");
	        }
	        if (paramData.getTyp() != Integer.MIN_VALUE) {
	        	st.setInt(3, paramData.getTyp());
	        	LOGGER.debug("st.setInt(3, '"+paramData.getTyp()+"', Typ);");
	        } else {
	        	st.setNull(3, Types.DECIMAL);
	        	LOGGER.debug("st.setNull(3, Typ);");
	        }
	        if (paramData.getBetrag() != null) {
	        	st.setDouble(4, paramData.getBetrag());
	        	LOGGER.debug("st.setDouble(4, '"+paramData.getBetrag()+"', Betrag);");
	        } else {
	        	st.setNull(4, Types.DECIMAL);
	        	LOGGER.debug("st.setNull(4, Betrag);");
	        }
	        if (paramData.getEingangsdatum() != null) {
	        	st.setString(5, paramData.getEingangsdatum());
	        	LOGGER.debug("st.setString(5, '"+paramData.getEingangsdatum()+"', Eingangsdatum);");
	        } else {
	        	st.setNull(5, Types.CHAR);
	        	LOGGER.debug("st.setNull(5, Eingangsdatum);");
	        }
	        if (paramData.getZinssatz() != null) {
	        	st.setDouble(6, paramData.getZinssatz());
	        	LOGGER.debug("st.setDouble(6, '"+paramData.getZinssatz()+"', Zinssatz);");
	        } else {
	        	st.setNull(6, Types.DECIMAL);
	        	LOGGER.debug("st.setNull(6, Zinssatz);");
	        }
	        if (paramData.getGrund() != null) {
	        	st.setString(7, paramData.getGrund());
	        	LOGGER.debug("st.setString(7, '"+paramData.getGrund()+"', Grund);");
	        } else {
	        	st.setNull(7, Types.VARCHAR);
	        	LOGGER.debug("st.setNull(7, Grund);");
	        }
	        if (paramData.getRechnungsdatum() != null) {
	        	st.setString(8, paramData.getRechnungsdatum());
	        	LOGGER.debug("st.setString(8, '"+paramData.getRechnungsdatum()+"', Rechnungsdatum);");
	        } else {
	        	st.setNull(8, Types.CHAR);
	        	LOGGER.debug("st.setNull(8, Rechnungsdatum);");
	        }
	        if (paramData.getFaelligkeitsdatum() != null) {
	        	st.setString(9, paramData.getFaelligkeitsdatum());
	        	LOGGER.debug("st.setString(9, '"+paramData.getFaelligkeitsdatum()+"', Faelligkeitsdatum);");
	        } else {
	        	st.setNull(9, Types.CHAR);
	        	LOGGER.debug("st.setNull(9, Faelligkeitsdatum);");
	        }
	        // The WHERE key is bound as is. A row is changed only if this ID exists, and the
	        // return value is true even when none does.
	        st.setLong(10, paramData.getID());
			LOGGER.debug("updateForderung ID= "+paramData.getID());
			LOGGER.debug("SQL-statement in updateForderung: "+strSql);
			st.execute();
			st.close(); st = null;
			LOGGER.debug("updateForderung OK for "+paramData.getID());
			return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateForderung: "+e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
	}

	/**
	 * Update an existing Forderung entry in db with primary key from paramData object.
	 * Use locking or optimisitc locking to guarantee
	 * data consistency. Hint: This update will not set any table-value to null if the
	 * corresponding value in object is not set i.e. only the set values were updated in
	 * table row.
	 * 
	 * @param paramData data to store
	 * @return true = update of Forderung executed or nothing to update, false = paramData is null
	 * @throws SQLException
	 */
	public static boolean updateForderungSelective(
			final Connection connection, 
			final Forderung paramData
	)
			throws SQLException {
        int setIndex;
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
		    StringBuilder strSqlBuffer = new StringBuilder(1000).append("UPDATE Forderung SET");
		    // Counts the columns added so far. A comma goes before every column except the first.
		    setIndex = 0;
	        if (paramData.getAuftragID() != Long.MIN_VALUE) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" AuftragID=?");
	            setIndex++;
	        } 
	        if (paramData.getForderungNr() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Forderung_Nr=?");
	            setIndex++;
	        } 
	        if (paramData.getTyp() != Integer.MIN_VALUE) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Typ=?");
	            setIndex++;
	        } 
	        if (paramData.getBetrag() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Betrag=?");
	            setIndex++;
	        } 
	        if (paramData.getEingangsdatum() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Eingangsdatum=?");
	            setIndex++;
	        } 
	        if (paramData.getZinssatz() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Zinssatz=?");
	            setIndex++;
	        } 
	        if (paramData.getGrund() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Grund=?");
	            setIndex++;
	        } 
	        if (paramData.getRechnungsdatum() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Rechnungsdatum=?");
	            setIndex++;
	        } 
	        if (paramData.getFaelligkeitsdatum() != null) {
	        	if (setIndex > 0){ strSqlBuffer.append(","); }
	            strSqlBuffer.append(" Faelligkeitsdatum=?");
	            setIndex++;
	        }
	        // With no field set there would be no SET clause, so the statement is skipped and the
	        // call still counts as success.
	        if (setIndex == 0) {
	        	// nothing to update
	        	return true;
	        }
	        strSqlBuffer.append(" WHERE ForderungID=?");
	        st = connection.prepareStatement(strSqlBuffer.toString());
	        // The second pass must check the same conditions in the same order as the first.
	        // Otherwise placeholder positions and columns drift apart. For example, with only Typ
	        // and Grund set, Typ binds to 1, Grund to 2 and the ID to 3.
	        setIndex = 1;
	        if (paramData.getAuftragID() != Long.MIN_VALUE) {
	        	st.setLong(setIndex, paramData.getAuftragID());
	        	setIndex++;
	        } 
	        if (paramData.getForderungNr() != null) {
	        	st.setString(setIndex, paramData.getForderungNr());
	        	setIndex++;
	        } 
	        if (paramData.getTyp() != Integer.MIN_VALUE) {
	        	st.setInt(setIndex, paramData.getTyp());
	        	setIndex++;
	        } 
	        if (paramData.getBetrag() != null) {
	        	st.setDouble(setIndex, paramData.getBetrag());
	        	setIndex++;
	        } 
	        if (paramData.getEingangsdatum() != null) {
	        	st.setString(setIndex, paramData.getEingangsdatum());
	        	setIndex++;
	        } 
	        if (paramData.getZinssatz() != null) {
	        	st.setDouble(setIndex, paramData.getZinssatz());
	        	setIndex++;
	        } 
	        if (paramData.getGrund() != null) {
	        	st.setString(setIndex, paramData.getGrund());
	        	setIndex++;
	        } 
	        if (paramData.getRechnungsdatum() != null) {
	        	st.setString(setIndex, paramData.getRechnungsdatum());
	        	setIndex++;
	        } 
	        if (paramData.getFaelligkeitsdatum() != null) {
	        	st.setString(setIndex, paramData.getFaelligkeitsdatum());
	        	setIndex++;
	        }
	        // The key always takes the last position, one past the last SET column.
	        st.setLong(setIndex, paramData.getID());
			st.execute();
			st.close(); st = null;
			return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateForderungSelective: "+e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
	}

}
