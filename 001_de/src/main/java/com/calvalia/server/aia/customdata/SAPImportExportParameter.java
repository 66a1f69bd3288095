/*
 * Wraps a byte array, mInhalt, with a session string and an IP address. The array is copied
 * neither on set nor on get, so the caller and this object share the same bytes.
 */
package com.calvalia.server.aia.customdata;

public class SAPImportExportParameter 
{
	private String				mSessionString	= null;
	private String				mIPAddress		= null;
	
	private byte[]				mInhalt			= null;
	
	
	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String mSessionString) {
		this.mSessionString = mSessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String mIPAddress) {
		this.mIPAddress = mIPAddress;
	}
	public byte[] getInhalt() {
		return mInhalt;
	}
	public void setInhalt(byte[] mInhalt) {
		this.mInhalt = mInhalt;
	}
	
	
}
