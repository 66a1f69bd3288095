/*
 * Holds one row of the Schriftwechsel table as a mutable bean and supplies the SQL that reads that
 * table. buildSelect and buildSelectWithoutInhalt produce a SELECT over the column-name constants
 * through the two private list builders, one with the Inhalt column and one without it. Numeric
 * fields start at Long.MIN_VALUE and text fields at null to mean "not set", and both checks rely
 * on that: isNotNull reports whether any of a set of fields holds a value, and isEqual compares
 * most data fields null-safely. Session string and IP address travel with the object but take part
 * in neither check.
 */
package com.calvalia.server.aia.data;

import java.util.Arrays;

/**
 * Schriftwechsel<br>
 *   SchriftwechselID <br>
 *   AuftragID <br>
 *   ISNr <br>
 *   MitarbeiterID <br>
 *   Datum <br>
 *   DruckMitarbeiterID <br>
 *   DruckDatum <br>
 *   Beteiligter <br>
 *   Empfaenger <br>
 *   Betreff <br>
 *   Inhalt <br>
 *   Status <br>
 *   deleted <br>
 *   VorschauText <br>
 *   Typ <br>
 *
 */
public class Schriftwechsel {
	
	/**
	 * Table name placed after FROM in both select builders.
	 */
	public final static String TABLE_NAME = "Schriftwechsel";
	
	/**
	 * Column names; the same constants feed both column lists, so renaming one here changes every
	 * generated select.
	 */
	public final static String columnSchriftwechselID = "SchriftwechselID"; 
	public final static String columnAuftragID = "AuftragID"; 
	public final static String columnISNr = "ISNr"; 
	public final static String columnMitarbeiterID = "MitarbeiterID"; 
	public final static String columnDatum = "Datum"; 
	public final static String columnDruckMitarbeiterID = "DruckMitarbeiterID"; 
	public final static String columnDruckDatum = "DruckDatum"; 
	public final static String columnBeteiligter = "Beteiligter"; 
	public final static String columnEmpfaenger = "Empfaenger"; 
	public final static String columnBetreff = "Betreff"; 
	public final static String columnInhalt = "Inhalt"; 
	public final static String columnStatus = "Status"; 
	public final static String columnDeleted = "deleted"; 
	public final static String columnVorschauText = "VorschauText";
	/**
	 * This constant already carries square brackets, and that text goes unchanged into the select
	 * list as dbSatz.[Typ].
	 */
	public final static String columnTyp = "[Typ]";
	
	/**
	 * Builds a select over all fifteen columns with the table aliased as dbSatz, e.g. "SELECT
	 * dbSatz.SchriftwechselID, dbSatz.AuftragID, ..., dbSatz.[Typ] FROM Schriftwechsel as dbSatz".
	 */
	public static String buildSelect() {
		final String objName = "dbSatz";
		return "SELECT " + 
			getColumnNames(objName) + 
			" FROM " + TABLE_NAME + " as " + objName;
	}
	
	/**
	 * Same as buildSelect, but the column list comes from getColumnNamesWithoutInhalt, so the byte
	 * column Inhalt is not fetched.
	 */
	public static String buildSelectWithoutInhalt() {
		final String objName = "dbSatz";
		return "SELECT " + 
			getColumnNamesWithoutInhalt(objName) + 
			" FROM " + TABLE_NAME + " as " + objName;
	}
	
    /**
     * Gets the column names.
     *
     * @param objName the object name
     * @return the column names
     */
    private static String getColumnNames(String objName) {
    	// String.join puts ", dbSatz." between the names and the leading objName + "." prefixes
    	// the first one; with names A and B this yields "dbSatz.A, dbSatz.B". The list order is
    	// the column order of the result.
    	String columnNames = objName + "." + String.join(", " + objName+".", Arrays.asList(
    		    columnSchriftwechselID,
    		    columnAuftragID,
    		    columnISNr,
    		    columnMitarbeiterID,
    		    columnDatum,
    		    columnDruckMitarbeiterID,
    		    columnDruckDatum,
    		    columnBeteiligter,
    		    columnEmpfaenger,
    		    columnBetreff,
    		    columnInhalt,
    		    columnStatus,
    		    columnDeleted,
    		    columnVorschauText,
    		    columnTyp
    		));

            return columnNames;
    }
    
    /**
     * Gets the column names without the Inhalt column.
     *
     * @param objName the object name
     * @return the column names
     */
    private static String getColumnNamesWithoutInhalt(String objName) {
    	// Same list as getColumnNames minus Inhalt; a column added to one list must be added to
    	// the other by hand if both selects are to return it.
    	String columnNames = objName + "." + String.join(", " + objName+".", Arrays.asList(
    		    columnSchriftwechselID,
    		    columnAuftragID,
    		    columnISNr,
    		    columnMitarbeiterID,
    		    columnDatum,
    		    columnDruckMitarbeiterID,
    		    columnDruckDatum,
    		    columnBeteiligter,
    		    columnEmpfaenger,
    		    columnBetreff,
    		    columnStatus,
    		    columnDeleted,
    		    columnVorschauText,
    		    columnTyp
    		));

            return columnNames;
    }
	
	/**
	 * Returns true if at least one of eleven fields holds a value: ids count when greater than
	 * zero, text when non-null and non-empty. Inhalt, deleted, VorschauText and Typ are not
	 * checked, so an object with only Typ set gives false while one with only Betreff "x" gives
	 * true. A fresh instance gives false because Long.MIN_VALUE fails every "> 0" test.
	 */
	public static boolean isNotNull(Schriftwechsel schriftwechsel) {
		if(schriftwechsel == null)
			return false;
		if(schriftwechsel.getID() > 0)
			return true;
		if(schriftwechsel.getAuftragID() > 0)
			return true;
		if(schriftwechsel.getISNr() != null && schriftwechsel.getISNr().length() > 0)
			return true;
		if(schriftwechsel.getMitarbeiterID() > 0)
			return true;
		if(schriftwechsel.getDatum() != null && schriftwechsel.getDatum().length() > 0)
			return true;
		if(schriftwechsel.getDruckMitarbeiterID() > 0)
			return true;
		if(schriftwechsel.getDruckDatum() != null && schriftwechsel.getDruckDatum().length() > 0)
			return true;
		if(schriftwechsel.getBeteiligter() != null && schriftwechsel.getBeteiligter().length() > 0)
			return true;
		if(schriftwechsel.getEmpfaenger() != null && schriftwechsel.getEmpfaenger().length() > 0)
			return true;
		if(schriftwechsel.getBetreff() != null && schriftwechsel.getBetreff().length() > 0)
			return true;
		if(schriftwechsel.getStatus() != null && schriftwechsel.getStatus().length() > 0)
			return true;
		
		return false;
	}

	/**
	 * Session string and IP address have no column constant and are ignored by isNotNull and
	 * isEqual.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;

	/**
	 * Long.MIN_VALUE marks an unset id; isNotNull treats it, like zero or any negative value, as
	 * absent.
	 */
	private long mID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	private String mISNr = null;
	private long mMitarbeiterID = Long.MIN_VALUE;
	private String mDatum = null;
	private long mDruckMitarbeiterID = Long.MIN_VALUE;
	private String mDruckDatum = null;
	private String mBeteiligter = null;
	private String mEmpfaenger = null;
	private String mBetreff = null;
	/**
	 * Raw bytes of the Inhalt column; getter and setter pass the array reference itself, so later
	 * changes by a caller show in this object.
	 */
	private byte[] mInhalt = null;
	private String mStatus = null;
	private String mTyp = null;
	/**
	 * Has no unset marker; isNotNull ignores it, while isEqual compares it.
	 */
	private boolean deleted = false;
	private String vorschauText = null;
	
	public Schriftwechsel() {}

	public String getSessionString() {
		return mSessionString;
	}

	public void setSessionString(String sessionString) {
		this.mSessionString = sessionString;
	}

	public String getIPAddress() {
		return mIPAddress;
	}

	public void setIPAddress(String iPAddress) {
		this.mIPAddress = iPAddress;
	}

	public long getID() {
		return mID;
	}

	public void setID(long mID) {
		this.mID = mID;
	}

	public long getAuftragID() {
		return mAuftragID;
	}

	public void setAuftragID(long mAuftragID) {
		this.mAuftragID = mAuftragID;
	}

	public String getISNr() {
		return mISNr;
	}

	public void setISNr(String mISNr) {
		this.mISNr = mISNr;
	}

	public long getMitarbeiterID() {
		return mMitarbeiterID;
	}

	public void setMitarbeiterID(long mMitarbeiterID) {
		this.mMitarbeiterID = mMitarbeiterID;
	}

	public String getDatum() {
		return mDatum;
	}

	public void setDatum(String mDatum) {
		this.mDatum = mDatum;
	}

	public long getDruckMitarbeiterID() {
		return mDruckMitarbeiterID;
	}

	public void setDruckMitarbeiterID(long mDruckMitarbeiterID) {
		this.mDruckMitarbeiterID = mDruckMitarbeiterID;
	}

	public String getDruckDatum() {
		return mDruckDatum;
	}

	public void setDruckDatum(String mDruckDatum) {
		this.mDruckDatum = mDruckDatum;
	}

	public String getBeteiligter() {
		return mBeteiligter;
	}

	public void setBeteiligter(String mBeteiligter) {
		this.mBeteiligter = mBeteiligter;
	}

	public String getEmpfaenger() {
		return mEmpfaenger;
	}

	public void setEmpfaenger(String mEmpfaenger) {
		this.mEmpfaenger = mEmpfaenger;
	}

	public String getBetreff() {
		return mBetreff;
	}

	public void setBetreff(String mBetreff) {
		this.mBetreff = mBetreff;
	}

	public byte[] getInhalt() {
		return mInhalt;
	}

	public void setInhalt(byte[] mInhalt) {
		this.mInhalt = mInhalt;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getVorschauText() {
		return vorschauText;
	}

	public void setVorschauText(String vorschauText) {
		this.vorschauText = vorschauText;
	}
	
	public String getTyp() {
		return mTyp;
	}

	public void setTyp(String mTyp) {
		this.mTyp = mTyp;
	}

	/**
	 * Compares field by field and returns false at the first difference. Numbers and deleted
	 * compare by value, strings null-safely: both null counts as equal, one null as different.
	 * Inhalt, Typ, session string and IP address are not compared, so two records differing only
	 * in content bytes count as equal. It does not override equals, so hash-based collections
	 * still use identity.
	 */
	public boolean isEqual(Schriftwechsel obj) {
		
		if(obj == null)
			return false;
		if(this.mID != obj.getID())
			return false;
		if(this.mAuftragID != obj.getAuftragID())
			return false;
		// Pattern used for every string field: when this side is non-null, equals decides;
		// otherwise the other side must be null too.
		if(this.mISNr != null) {
			if(!this.mISNr.equals(obj.getISNr()))
				return false;
		} else {
			if(obj.getISNr() != null) {
				return false;
			}
		}
		if(this.mMitarbeiterID != obj.getMitarbeiterID())
			return false;
		if(this.mDatum != null) {
			if(!this.mDatum.equals(obj.getDatum()))
				return false;
		} else {
			if(obj.getDatum() != null) {
				return false;
			}
		}
		if(this.mDruckMitarbeiterID != obj.getDruckMitarbeiterID())
			return false;
		if(this.mDruckDatum != null) {
			if(!this.mDruckDatum.equals(obj.getDruckDatum()))
				return false;
		} else {
			if(obj.getDruckDatum() != null) {
				return false;
			}
		}
		if(this.mBeteiligter != null) {
			if(!this.mBeteiligter.equals(obj.getBeteiligter()))
				return false;
		} else {
			if(obj.getBeteiligter() != null) {
				return false;
			}
		}
		if(this.mEmpfaenger != null) {
			if(!this.mEmpfaenger.equals(obj.getEmpfaenger()))
				return false;
		} else {
			if(obj.getEmpfaenger() != null) {
				return false;
			}
		}
		if(this.mBetreff != null) {
			if(!this.mBetreff.equals(obj.getBetreff()))
				return false;
		} else {
			if(obj.getBetreff() != null) {
				return false;
			}
		}
		if(this.mStatus != null) {
			if(!this.mStatus.equals(obj.getStatus()))
				return false;
		} else {
			if(obj.getStatus() != null) {
				return false;
			}
		}
		// deleted is compared here although isNotNull ignores it.
		if(this.deleted != obj.isDeleted())
			return false;
		if(this.vorschauText != null) {
			if(!this.vorschauText.equals(obj.getVorschauText()))
				return false;
		} else {
			if(obj.getVorschauText() != null) {
				return false;
			}
		}
		
		// Reached only when every compared field matched.
		return true;
	}
}
