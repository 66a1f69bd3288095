/*
 * Wraps a KonditionsGruppe array together with a session string and an IP address, all three
 * starting as null.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.KonditionsGruppe;

public class KonditionsGruppeContainer 
{
	private String				mSessionString	= null;
	private String				mIPAddress		= null;
	
	/**
	 * Package-private, so other classes in this package can read or replace the array without
	 * going through the accessors.
	 */
	KonditionsGruppe[]			mGruppen		= null;
	
	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String mSessionString) {
		this.mSessionString = mSessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String ipAddress) {
		this.mIPAddress = ipAddress;
	}
	public KonditionsGruppe[] getGruppen() {
		return mGruppen;
	}
	public void setGruppen(KonditionsGruppe[] mGruppen) {
		this.mGruppen = mGruppen;
	}
	


}
