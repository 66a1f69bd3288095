/*
 * Serializable import request naming the interface to import from, plus session and IP strings
 * that isValid checks.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class ImportRequest implements Serializable {
	private static final long serialVersionUID = -1698490276306647376L;
	
	/**
	 * Defaults to SchnittstelleImport.AKTEN, so a request whose interface is never set still names
	 * one.
	 */
	private SchnittstelleImport schnittstelleImport = SchnittstelleImport.AKTEN;
	private String sessionString = null;
	private String ipAdresse = null;
	
	public SchnittstelleImport getSchnittstelleImport() {
		return schnittstelleImport;
	}
	public void setSchnittstelleImport(SchnittstelleImport schnittstelleImport) {
		this.schnittstelleImport = schnittstelleImport;
	}
	public String getSessionString() {
		return sessionString;
	}
	public void setSessionString(String sessionString) {
		this.sessionString = sessionString;
	}
	public String getIpAdresse() {
		return ipAdresse;
	}
	public void setIpAdresse(String ipAdresse) {
		this.ipAdresse = ipAdresse;
	}
	
	/**
	 * Needs a non-null interface and session and IP strings that are not null, empty or whitespace
	 * only; e.g. an ipAdresse of "  " makes the request invalid.
	 */
	public boolean isValid() {
		return schnittstelleImport != null
				&& StringUtils.isNotBlank(sessionString) 
				&& StringUtils.isNotBlank(ipAdresse);
	}
}
