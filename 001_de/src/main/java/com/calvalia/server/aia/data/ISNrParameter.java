/*
 * Carries a long ID and an ISNr string, plus a session string and an IP address that are never
 * compared; Long.MIN_VALUE and null mean unset. isEqual matches both data fields, with a null ISNr
 * matching only null. isNotNull returns true if the ID is positive or the ISNr is non-empty, so an
 * ID of 0 with an empty ISNr reads as absent.
 */
package com.calvalia.server.aia.data;

public class ISNrParameter {
		
		private String	mSessionString	= null;
		private String	mIPAddress		= null;
	
		private long	mID				= Long.MIN_VALUE;
		private String	mISNr			= null;
	
		public static final String	columnID	= "ID";
		public static final String	columnISNr	= "ISNr";
	
	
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
	
	
		public void setIPAddress(String aIPAddress)
		{
				mIPAddress = aIPAddress;
		}
	
	
		public long getID()
		{
				return mID;
		}


		public void setID(long aID)
		{
				mID = aID;
		}

	
		public String getISNr()
		{
				return mISNr;
		}


		public void setISNr(String aISNr)
		{
				mISNr = aISNr;
		}


		public boolean isEqual(ISNrParameter compare)
		{
				if (compare == null) return false;
	
				if (mID != compare.getID()) return false;
	
				if (mISNr == null) {
					if (compare.getISNr() != null) return false;
				} else {
					if (!mISNr.equals(compare.getISNr())) return false;
				}
	
				return true;
		}


		public static boolean isNotNull(ISNrParameter query)
		{
				if(query==null)
				{
						return false;
				}
				
				if(query.getID()>0)
				{
						return true;
				}
		
				// Whitespace-only text still has a length above zero and counts.
				if(query.getISNr()!=null && query.getISNr().length() > 0)
				{
						return true;
				}
		
				return false;
		}
}
