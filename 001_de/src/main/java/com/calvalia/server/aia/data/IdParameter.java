/*
 * Carries a single long ID, plus a session string and an IP address that isEqual and isNotNull
 * ignore. isEqual returns true only for a non-null argument with the same ID. isNotNull returns
 * true only when the ID is positive, so the default Long.MIN_VALUE, 0 and negatives all read as
 * absent.
 */
package com.calvalia.server.aia.data;

public class IdParameter {
		
		private String	mSessionString	= null;
		private String	mIPAddress		= null;
	
		private long	mID				= Long.MIN_VALUE;
	
		public static final String	columnID	= "ID";
	
	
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


		public boolean isEqual(IdParameter compare)
		{
				if (compare == null) return false;
	
				if (mID != compare.getID()) return false;
	
				return true;
		}


		public static boolean isNotNull(IdParameter query)
		{
				if(query==null)
				{
						return false;
				}
				
				if(query.getID()>0)
				{
						return true;
				}
		
				return false;
		}
}
