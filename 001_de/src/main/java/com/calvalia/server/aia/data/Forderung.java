/*
 * Carries one record as a mutable bean: ten data fields with getter/setter pairs, plus a session
 * string and an IP address that travel with the record but are never compared. Unset is encoded by
 * type: Long.MIN_VALUE or Integer.MIN_VALUE for numbers, and null for strings and the boxed Double
 * values. isEqual compares the ten data fields value by value. The static isNotNull reports
 * whether any of them holds a usable value.
 */
package com.calvalia.server.aia.data;

public class Forderung {

		
		/**
		 * Only stored and returned; isEqual and isNotNull ignore both, so two records that differ
		 * only here count as equal.
		 */
		private String	mSessionString		= null;
		private String	mIPAddress			= null;
		
		/**
		 * MIN_VALUE marks an unset number, but isNotNull only counts values above zero, so 0 and
		 * negatives also read as unset.
		 */
		private long	mID					= Long.MIN_VALUE;
		private long	mAuftragID			= Long.MIN_VALUE;
		private String	mForderungNr		= null;
		private int		mTyp				= Integer.MIN_VALUE;
		/**
		 * Boxed so that null can mean unset; isNotNull counts any non-null value, so 0.0 counts as
		 * set.
		 */
		private Double	mBetrag				= null;
		/**
		 * Dates are plain strings compared with String.equals, so the same day written in two
		 * formats is unequal.
		 */
		private String	mEingangsdatum		= null;
		private Double	mZinssatz			= null;
		private String	mGrund				= null;
		private String	mRechnungsdatum		= null;
		private String	mFaelligkeitsdatum	= null;
		
		
		/**
		 * Column name strings, one per data field; the session and IP fields have none.
		 */
		public static final String	columnForderungID		= "ForderungID";
		public static final String	columnAuftragID			= "AuftragID";
		public static final String	columnForderungNr		= "Forderung_Nr";
		public static final String	columnTyp				= "Typ";
		public static final String	columnBetrag			= "Betrag";
		public static final String	columnEingangsdatum		= "Eingangsdatum";
		public static final String	columnZinssatz			= "Zinssatz";
		public static final String	columnGrund				= "Grund";
		public static final String	columnRechnungsdatum		= "Rechnungsdatum";
		public static final String	columnFaelligkeitsdatum	= "Faelligkeitsdatum";


		public String getSessionString()
		{
				return mSessionString;
		}


		public void setSessionString(String sessionString)
		{
				mSessionString = sessionString;
		}


		public String getIPAddress()
		{
				return mIPAddress;
		}


		public void setIPAddress(String ipAddress)
		{
				mIPAddress = ipAddress;
		}


		public long getID()
		{
				return mID;
		}


		public void setID(long id)
		{
				mID = id;
		}


		public long getAuftragID()
		{
				return mAuftragID;
		}


		public void setAuftragID(long auftragID)
		{
				mAuftragID = auftragID;
		}


		public String getForderungNr()
		{
				return mForderungNr;
		}


		public void setForderungNr(String forderungNr)
		{
				mForderungNr = forderungNr;
		}


		public int getTyp()
		{
				return mTyp;
		}


		public void setTyp(int typ)
		{
				mTyp = typ;
		}


		public Double getBetrag()
		{
				return mBetrag;
		}


		public void setBetrag(Double betrag)
		{
				mBetrag = betrag;
		}


		public String getEingangsdatum()
		{
				return mEingangsdatum;
		}


		public void setEingangsdatum(String eingangsdatum)
		{
				mEingangsdatum = eingangsdatum;
		}


		public Double getZinssatz()
		{
				return mZinssatz;
		}


		public void setZinssatz(Double zinssatz)
		{
				mZinssatz = zinssatz;
		}


		public String getGrund()
		{
				return mGrund;
		}


		public void setGrund(String grund)
		{
				mGrund = grund;
		}


		public String getRechnungsdatum()
		{
				return mRechnungsdatum;
		}


		public void setRechnungsdatum(String rechnungsdatum)
		{
				mRechnungsdatum = rechnungsdatum;
		}


		public String getFaelligkeitsdatum()
		{
				return mFaelligkeitsdatum;
		}


		public void setFaelligkeitsdatum(String faelligkeitsdatum)
		{
				mFaelligkeitsdatum = faelligkeitsdatum;
		}


		/**
		 * Returns false for a null argument or at the first differing data field, and true only if
		 * all ten match; two nulls or two identical sentinels count as a match. It does not
		 * override Object.equals, so hash-based collections still compare by identity.
		 */
		public boolean isEqual(Forderung compare)
		{
				if (compare == null) return false;
	
				if (mID != compare.getID()) return false;

				if (mAuftragID != compare.getAuftragID()) return false;

				// Null-safe string match: null equals only null; otherwise the case-sensitive
				// String.equals decides.
				if (mForderungNr == null) {
					if (compare.getForderungNr() != null) return false;
				} else {
					if (!mForderungNr.equals(compare.getForderungNr())) return false;
				}
		
				if (mTyp != compare.getTyp()) return false;

				if (mBetrag == null) {
					if (compare.getBetrag() != null) return false;
				} else {
					// Uses Double.compareTo rather than ==, so NaN matches NaN while 0.0 and -0.0
					// differ; setBetrag(0.0) on one record and setBetrag(-0.0) on the other makes
					// them unequal.
					if (compare.getBetrag() == null || mBetrag.compareTo(compare.getBetrag()) != 0) return false;
				}
		
				if (mEingangsdatum == null) {
					if (compare.getEingangsdatum() != null) return false;
				} else {
					if (!mEingangsdatum.equals(compare.getEingangsdatum())) return false;
				}
		
				if (mZinssatz == null) {
					if (compare.getZinssatz() != null) return false;
				} else {
					if (compare.getZinssatz() == null || mZinssatz.compareTo(compare.getZinssatz()) != 0) return false;
				}
		
				if (mGrund == null) {
					if (compare.getGrund() != null) return false;
				} else {
					if (!mGrund.equals(compare.getGrund())) return false;
				}
		
				if (mRechnungsdatum == null) {
					if (compare.getRechnungsdatum() != null) return false;
				} else {
					if (!mRechnungsdatum.equals(compare.getRechnungsdatum())) return false;
				}
		
				if (mFaelligkeitsdatum == null) {
					if (compare.getFaelligkeitsdatum() != null) return false;
				} else {
					if (!mFaelligkeitsdatum.equals(compare.getFaelligkeitsdatum())) return false;
				}
		
				return true;
		}


		/**
		 * Checks fields in declaration order and returns true at the first one that holds a value;
		 * a null record yields false. Example: a new record given only setTyp(0) and setGrund("")
		 * returns false, while setGrund(" ") alone returns true because its length is 1.
		 */
		public static boolean isNotNull(Forderung forderung)
		{
				if(forderung==null)
				{
						return false;
				}
				
				if(forderung.getID()>0)
				{
						return true;
				}
				
				if(forderung.getAuftragID()>0)
				{
						return true;
				}
		
				if(forderung.getForderungNr()!=null && forderung.getForderungNr().length() > 0)
				{
						return true;
				}
				
				if(forderung.getTyp()>0)
				{
						return true;
				}
				
				// Unlike the numeric checks above, a Double needs no positive value: any non-null
				// one, even 0.0, counts.
				if(forderung.getBetrag()!=null)
				{
						return true;
				}
				
				if(forderung.getEingangsdatum()!=null && forderung.getEingangsdatum().length() > 0)
				{
						return true;
				}
				
				if(forderung.getZinssatz()!=null)
				{
						return true;
				}
				
				if(forderung.getGrund()!=null && forderung.getGrund().length() > 0)
				{
						return true;
				}
				
				if(forderung.getRechnungsdatum()!=null && forderung.getRechnungsdatum().length() > 0)
				{
						return true;
				}
				
				if(forderung.getFaelligkeitsdatum()!=null && forderung.getFaelligkeitsdatum().length() > 0)
				{
						return true;
				}
		
				return false;
		}
		
}
