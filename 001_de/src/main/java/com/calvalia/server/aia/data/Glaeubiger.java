/*
 * Carries one record of thirty data fields as a mutable bean, each with a getter/setter pair, plus
 * a session string and an IP address that are never compared. Unset is encoded as Long.MIN_VALUE
 * or Integer.MIN_VALUE for numbers and as null for strings; there are no boxed values. isEqual
 * walks all thirty fields and stops at the first difference. The static isNotNull stops at the
 * first field that holds a value. A new data field is only compared or detected if it is added to
 * both methods, and each field has a matching column name constant.
 */
package com.calvalia.server.aia.data;

public class Glaeubiger {
		
		/**
		 * Ignored by isEqual and isNotNull, so a record that holds only these counts as empty.
		 */
		private String	mSessionString		= null;
		private String	mIPAddress			= null;
		
		/**
		 * Long.MIN_VALUE marks unset, yet isNotNull tests for a value above zero, so an ID of 0 or
		 * below also reads as absent.
		 */
		private long	mID					= Long.MIN_VALUE;
		private String	mCLZ				= null;
		private String	mMTGNR				= null;
		private String	mLand				= null;
		/**
		 * The int codes follow the same rule: Integer.MIN_VALUE by default, and isNotNull returns
		 * true for them only when they are positive.
		 */
		private int		mRechtsform			= Integer.MIN_VALUE;
		/**
		 * Held as a string; isEqual compares the exact text, not a parsed date.
		 */
		private String	mGebDatum			= null;
		private int		mGeschlecht			= Integer.MIN_VALUE;
		private int		mAnrede				= Integer.MIN_VALUE;
		private String	mName1				= null;
		private String	mName2				= null;
		private String	mName3				= null;
		private String	mStrasse			= null;
		private String	mPLZ				= null;
		private String	mOrt				= null;
		private String	mRegion				= null;
		private String	mURL				= null;
		private int		mLaendergruppe		= Integer.MIN_VALUE;
		/**
		 * A long like mID, with the same positive-only rule in isNotNull.
		 */
		private long	mAnsprechpartnerID	= Long.MIN_VALUE;
		private String	mBemerkung			= null;
		private	String	mAktenzeichen		= null;
		private String	mDebitorNr			= null;
		private String	mPLZPostfach		= null;
		private String	mPostfach			= null;
		/**
		 * Flags are held as strings. isEqual needs the exact text, so "1" and "true" differ.
		 * isNotNull counts any non-empty text, even "0", as a value.
		 */
		private String	mIstDirektkunde		= null;
		private String	mKreditorNr			= null;
		private String	mIstBasiskunde		= null;
		private String	mIstGrosskunde		= null;
		/**
		 * The three numbered variants are separate fields, each compared and checked on its own.
		 */
		private String	mIstPreismodellInstanz1	= null;
		private String	mIstPreismodellInstanz2	= null;
		private String	mIstPreismodellInstanz3	= null;
		
		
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


		/**
		 * Any long is stored as given. A value of 0 differs from the default Long.MIN_VALUE in
		 * isEqual, yet both read as absent in isNotNull.
		 */
		public void setID(long id)
		{
				mID = id;
		}


		public String getCLZ()
		{
				return mCLZ;
		}


		public void setCLZ(String clz)
		{
				mCLZ = clz;
		}


		public String getMTGNR()
		{
				return mMTGNR;
		}


		public void setMTGNR(String mtgnr)
		{
				mMTGNR = mtgnr;
		}


		public String getLand()
		{
				return mLand;
		}


		public void setLand(String land)
		{
				mLand = land;
		}


		public int getRechtsform()
		{
				return mRechtsform;
		}


		/**
		 * Stored without a check: setRechtsform(0) makes isEqual report a difference from an
		 * untouched record, while isNotNull still treats the field as empty.
		 */
		public void setRechtsform(int rechtsform)
		{
				mRechtsform = rechtsform;
		}


		public String getGebDatum()
		{
				return mGebDatum;
		}


		public void setGebDatum(String gebDatum)
		{
				mGebDatum = gebDatum;
		}


		public int getGeschlecht()
		{
				return mGeschlecht;
		}


		public void setGeschlecht(int geschlecht)
		{
				mGeschlecht = geschlecht;
		}


		public int getAnrede()
		{
				return mAnrede;
		}


		public void setAnrede(int anrede)
		{
				mAnrede = anrede;
		}


		public String getName1()
		{
				return mName1;
		}


		public void setName1(String name1)
		{
				mName1 = name1;
		}


		public String getName2()
		{
				return mName2;
		}


		public void setName2(String name2)
		{
				mName2 = name2;
		}


		public String getName3()
		{
				return mName3;
		}


		public void setName3(String name3)
		{
				mName3 = name3;
		}


		public String getStrasse()
		{
				return mStrasse;
		}


		public void setStrasse(String strasse)
		{
				mStrasse = strasse;
		}


		public String getPLZ()
		{
				return mPLZ;
		}


		public void setPLZ(String plz)
		{
				mPLZ = plz;
		}


		public String getOrt()
		{
				return mOrt;
		}


		public void setOrt(String ort)
		{
				mOrt = ort;
		}


		public String getRegion()
		{
				return mRegion;
		}


		public void setRegion(String region)
		{
				mRegion = region;
		}


		public String getURL()
		{
				return mURL;
		}


		/**
		 * Stored as given with no format check; isEqual compares the text exactly.
		 */
		public void setURL(String url)
		{
				mURL = url;
		}


		public int getLaendergruppe()
		{
				return mLaendergruppe;
		}


		public void setLaendergruppe(int laendergruppe)
		{
				mLaendergruppe = laendergruppe;
		}


		public long getAnsprechpartnerID()
		{
				return mAnsprechpartnerID;
		}


		public void setAnsprechpartnerID(long ansprechpartnerID)
		{
				mAnsprechpartnerID = ansprechpartnerID;
		}


		public String getBemerkung()
		{
				return mBemerkung;
		}


		public void setBemerkung(String bemerkung)
		{
				mBemerkung = bemerkung;
		}


		public String getAktenzeichen()
		{
				return mAktenzeichen;
		}


		public void setAktenzeichen(String aktenzeichen)
		{
				mAktenzeichen = aktenzeichen;
		}


		public String getDebitorNr()
		{
				return mDebitorNr;
		}


		public void setDebitorNr(String debitorNr)
		{
				mDebitorNr = debitorNr;
		}


		public String getPLZPostfach()
		{
				return mPLZPostfach;
		}


		public void setPLZPostfach(String plzPostfach)
		{
				mPLZPostfach = plzPostfach;
		}


		public String getPostfach()
		{
				return mPostfach;
		}


		public void setPostfach(String postfach)
		{
				mPostfach = postfach;
		}


		public String getIstDirektkunde()
		{
				return mIstDirektkunde;
		}


		public void setIstDirektkunde(String istDirektkunde)
		{
				mIstDirektkunde = istDirektkunde;
		}


		public String getKreditorNr()
		{
				return mKreditorNr;
		}


		public void setKreditorNr(String kreditorNr)
		{
				mKreditorNr = kreditorNr;
		}


		public String getIstBasiskunde()
		{
				return mIstBasiskunde;
		}


		public void setIstBasiskunde(String istBasiskunde)
		{
				mIstBasiskunde = istBasiskunde;
		}


		public String getIstGrosskunde()
		{
				return mIstGrosskunde;
		}


		public void setIstGrosskunde(String istGrosskunde)
		{
				mIstGrosskunde = istGrosskunde;
		}


		public String getIstPreismodellInstanz1()
		{
				return mIstPreismodellInstanz1;
		}


		public void setIstPreismodellInstanz1(String istPreismodellInstanz1)
		{
				mIstPreismodellInstanz1 = istPreismodellInstanz1;
		}


		public String getIstPreismodellInstanz2()
		{
				return mIstPreismodellInstanz2;
		}


		public void setIstPreismodellInstanz2(String istPreismodellInstanz2)
		{
				mIstPreismodellInstanz2 = istPreismodellInstanz2;
		}


		public String getIstPreismodellInstanz3()
		{
				return mIstPreismodellInstanz3;
		}


		public void setIstPreismodellInstanz3(String istPreismodellInstanz3)
		{
				mIstPreismodellInstanz3 = istPreismodellInstanz3;
		}


		/**
		 * Thirty column name strings, one for each data field in declaration order; the session
		 * and IP fields have none.
		 */
		public static final String	columnGlaeubigerID		= "GlaeubigerID";
		public static final String	columnCLZ				= "CLZ";
		public static final String	columnMTGNR				= "MTGNR";
		public static final String	columnLand				= "Land";
		public static final String	columnRechtsform		= "Rechtsform";
		public static final String	columnGebDatum			= "GebDatum";
		public static final String	columnGeschlecht		= "Geschlecht";
		public static final String	columnAnrede			= "Anrede";
		public static final String	columnName1				= "Name1";
		public static final String	columnName2				= "Name2";
		public static final String	columnName3				= "Name3";
		public static final String	columnStrasse			= "Strasse";
		public static final String	columnPLZ				= "PLZ";
		public static final String	columnOrt				= "Ort";
		public static final String	columnRegion			= "Region";
		public static final String	columnURL				= "URL";
		public static final String	columnLaendergruppe		= "Laendergruppe";
		public static final String	columnAnsprechpartnerID	= "AnsprechpartnerID";
		public static final String	columnBemerkung			= "Bemerkung";
		public static final String	columnAktenzeichen		= "Aktenzeichen";
		public static final String	columnDebitorNr			= "DebitorNr";
		public static final String	columnPLZPostfach		= "PLZPostfach";
		public static final String	columnPostfach			= "Postfach";
		public static final String	columnIstDirektkunde	= "IstDirektkunde";
		public static final String	columnKreditorNr		= "KreditorNr";
		public static final String	columnIstBasiskunde		= "IstBasiskunde";
		public static final String	columnIstGrosskunde		= "IstGrosskunde";
		public static final String	columnIstPreismodellInstanz1	= "IstPreismodellInstanz1";
		public static final String	columnIstPreismodellInstanz2	= "IstPreismodellInstanz2";
		public static final String	columnIstPreismodellInstanz3	= "IstPreismodellInstanz3";
	
	
		/**
		 * Returns false for a null argument or at the first differing field, and true only when
		 * all thirty match. Two untouched fields match, because null equals null and the MIN_VALUE
		 * sentinels are equal. It does not override Object.equals, so hash-based collections still
		 * use identity.
		 */
		public boolean isEqual(Glaeubiger compare)
		{
				if (compare == null) return false;

				// Primitive fields are compared with !=, so unset only matches unset; an mID of
				// Long.MIN_VALUE against 0 is a difference.
				if (mID != compare.getID()) return false;

				// The null-safe pattern repeated for every string below: null matches only null,
				// otherwise String.equals decides. That comparison is case- and
				// whitespace-sensitive, so "Berlin" and "Berlin " differ.
				if (mCLZ == null) {
					if (compare.getCLZ() != null) return false;
				} else {
					if (!mCLZ.equals(compare.getCLZ())) return false;
				}
		
				if (mMTGNR == null) {
					if (compare.getMTGNR() != null) return false;
				} else {
					if (!mMTGNR.equals(compare.getMTGNR())) return false;
				}
		
				if (mLand == null) {
					if (compare.getLand() != null) return false;
				} else {
					if (!mLand.equals(compare.getLand())) return false;
				}
		
				// Codes compare as raw ints with no lookup, so two codes match only if the numbers
				// are identical.
				if (mRechtsform != compare.getRechtsform()) return false;
		
				if (mGebDatum == null) {
					if (compare.getGebDatum() != null) return false;
				} else {
					if (!mGebDatum.equals(compare.getGebDatum())) return false;
				}
		
				if (mGeschlecht != compare.getGeschlecht()) return false;

				if (mAnrede != compare.getAnrede()) return false;

				if (mName1 == null) {
					if (compare.getName1() != null) return false;
				} else {
					if (!mName1.equals(compare.getName1())) return false;
				}
		
				if (mName2 == null) {
					if (compare.getName2() != null) return false;
				} else {
					if (!mName2.equals(compare.getName2())) return false;
				}
		
				if (mName3 == null) {
					if (compare.getName3() != null) return false;
				} else {
					if (!mName3.equals(compare.getName3())) return false;
				}
		
				if (mStrasse == null) {
					if (compare.getStrasse() != null) return false;
				} else {
					if (!mStrasse.equals(compare.getStrasse())) return false;
				}
		
				if (mPLZ == null) {
					if (compare.getPLZ() != null) return false;
				} else {
					if (!mPLZ.equals(compare.getPLZ())) return false;
				}
		
				if (mOrt == null) {
					if (compare.getOrt() != null) return false;
				} else {
					if (!mOrt.equals(compare.getOrt())) return false;
				}
		
				if (mRegion == null) {
					if (compare.getRegion() != null) return false;
				} else {
					if (!mRegion.equals(compare.getRegion())) return false;
				}
		
				if (mURL == null) {
					if (compare.getURL() != null) return false;
				} else {
					if (!mURL.equals(compare.getURL())) return false;
				}
		
				// Laendergruppe and AnsprechpartnerID are primitives, so again only identical
				// numbers match, sentinels included.
				if (mLaendergruppe != compare.getLaendergruppe()) return false;
		
				if (mAnsprechpartnerID != compare.getAnsprechpartnerID()) return false;
		
				if (mBemerkung == null) {
					if (compare.getBemerkung() != null) return false;
				} else {
					if (!mBemerkung.equals(compare.getBemerkung())) return false;
				}
		
				if (mAktenzeichen == null) {
					if (compare.getAktenzeichen() != null) return false;
				} else {
					if (!mAktenzeichen.equals(compare.getAktenzeichen())) return false;
				}
		
				if (mDebitorNr == null) {
					if (compare.getDebitorNr() != null) return false;
				} else {
					if (!mDebitorNr.equals(compare.getDebitorNr())) return false;
				}
		
				if (mPLZPostfach == null) {
					if (compare.getPLZPostfach() != null) return false;
				} else {
					if (!mPLZPostfach.equals(compare.getPLZPostfach())) return false;
				}
		
				if (mPostfach == null) {
					if (compare.getPostfach() != null) return false;
				} else {
					if (!mPostfach.equals(compare.getPostfach())) return false;
				}
		
				if (mIstDirektkunde == null) {
					if (compare.getIstDirektkunde() != null) return false;
				} else {
					if (!mIstDirektkunde.equals(compare.getIstDirektkunde())) return false;
				}
		
				if (mKreditorNr == null) {
					if (compare.getKreditorNr() != null) return false;
				} else {
					if (!mKreditorNr.equals(compare.getKreditorNr())) return false;
				}
		
				if (mIstBasiskunde == null) {
					if (compare.getIstBasiskunde() != null) return false;
				} else {
					if (!mIstBasiskunde.equals(compare.getIstBasiskunde())) return false;
				}
		
				if (mIstGrosskunde == null) {
					if (compare.getIstGrosskunde() != null) return false;
				} else {
					if (!mIstGrosskunde.equals(compare.getIstGrosskunde())) return false;
				}
		
				// The numbered variants are compared one by one, so swapping values between them
				// makes two records unequal.
				if (mIstPreismodellInstanz1 == null) {
					if (compare.getIstPreismodellInstanz1() != null) return false;
				} else {
					if (!mIstPreismodellInstanz1.equals(compare.getIstPreismodellInstanz1())) return false;
				}
		
				if (mIstPreismodellInstanz2 == null) {
					if (compare.getIstPreismodellInstanz2() != null) return false;
				} else {
					if (!mIstPreismodellInstanz2.equals(compare.getIstPreismodellInstanz2())) return false;
				}
		
				if (mIstPreismodellInstanz3 == null) {
					if (compare.getIstPreismodellInstanz3() != null) return false;
				} else {
					if (!mIstPreismodellInstanz3.equals(compare.getIstPreismodellInstanz3())) return false;
				}
		
				// Reached only when every one of the thirty fields matched.
				return true;
		}


		/**
		 * Returns true as soon as one data field holds a value, checked in declaration order; null
		 * yields false. Example: a new record given setGeschlecht(0) and setName1("") returns
		 * false, while setPLZ(" ") alone returns true because a single space has length 1.
		 */
		public static boolean isNotNull(Glaeubiger glaeubiger)
		{
				if(glaeubiger==null)
				{
						return false;
				}
				
				// Numbers count only when positive, so the MIN_VALUE default, 0 and negatives all
				// read as absent.
				if(glaeubiger.getID()>0)
				{
						return true;
				}
		
				// Strings count when they are non-null and non-empty; whitespace-only text counts.
				if(glaeubiger.getCLZ()!=null && glaeubiger.getCLZ().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getMTGNR()!=null && glaeubiger.getMTGNR().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getLand()!=null && glaeubiger.getLand().length() > 0)
				{
						return true;
				}
		
				// A Rechtsform code of 0 reads as absent here, though isEqual still tells it apart
				// from the default.
				if(glaeubiger.getRechtsform()>0)
				{
						return true;
				}
		
				if(glaeubiger.getGebDatum()!=null && glaeubiger.getGebDatum().length() > 0)
				{
						return true;
				}
				
				if(glaeubiger.getGeschlecht()>0)
				{
						return true;
				}
				
				if(glaeubiger.getAnrede()>0)
				{
						return true;
				}
				
				if(glaeubiger.getName1()!=null && glaeubiger.getName1().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getName2()!=null && glaeubiger.getName2().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getName3()!=null && glaeubiger.getName3().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getStrasse()!=null && glaeubiger.getStrasse().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getPLZ()!=null && glaeubiger.getPLZ().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getOrt()!=null && glaeubiger.getOrt().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getRegion()!=null && glaeubiger.getRegion().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getURL()!=null && glaeubiger.getURL().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getLaendergruppe()>0)
				{
						return true;
				}
		
				// The same positive-only test as getID, applied to the second long field.
				if(glaeubiger.getAnsprechpartnerID()>0)
				{
						return true;
				}
		
				if(glaeubiger.getBemerkung()!=null && glaeubiger.getBemerkung().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getAktenzeichen()!=null && glaeubiger.getAktenzeichen().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getDebitorNr()!=null && glaeubiger.getDebitorNr().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getPLZPostfach()!=null && glaeubiger.getPLZPostfach().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getPostfach()!=null && glaeubiger.getPostfach().length() > 0)
				{
						return true;
				}
		
				// Flag strings follow the same rule, so "0" or "false" counts as a value.
				if(glaeubiger.getIstDirektkunde()!=null && glaeubiger.getIstDirektkunde().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getKreditorNr()!=null && glaeubiger.getKreditorNr().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getIstBasiskunde()!=null && glaeubiger.getIstBasiskunde().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getIstGrosskunde()!=null && glaeubiger.getIstGrosskunde().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getIstPreismodellInstanz1()!=null && glaeubiger.getIstPreismodellInstanz1().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getIstPreismodellInstanz2()!=null && glaeubiger.getIstPreismodellInstanz2().length() > 0)
				{
						return true;
				}
		
				if(glaeubiger.getIstPreismodellInstanz3()!=null && glaeubiger.getIstPreismodellInstanz3().length() > 0)
				{
						return true;
				}
		
				// Reached only when all thirty fields are null, empty or not positive.
				return false;
		}
}
