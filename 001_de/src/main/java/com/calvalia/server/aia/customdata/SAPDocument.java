/*
 * Carries a W3C DOM Document together with a session string and an IP address, all null until set.
 * The Document is kept by reference, so later changes to its nodes show up through getDokument.
 */
package com.calvalia.server.aia.customdata;

import org.w3c.dom.Document;

public class SAPDocument 
{
	private String SessionString= null;
	private String IPAddress    = null;
	private Document dokument   = null;
	
	
	public Document getDokument() {
		return dokument;
	}
	public void setDokument(Document dokument) {
		this.dokument = dokument;
	}
	public String getIPAddress() {
		return IPAddress;
	}
	public void setIPAddress(String ipAddress) {
		IPAddress = ipAddress;
	}
	public String getSessionString() {
		return SessionString;
	}
	public void setSessionString(String sessionString) {
		SessionString = sessionString;
	}
}
