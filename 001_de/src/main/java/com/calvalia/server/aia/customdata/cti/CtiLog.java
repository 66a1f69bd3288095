/*
 * Serializable bean for one log record: a Long id, a Date timestamp and eight String fields such
 * as uuid, level, message text, stack trace and host. Every field starts null and is set and read
 * only through plain accessors with no checks, so callers must handle null for any field that was
 * never filled.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;
import java.util.Date;

public class CtiLog implements Serializable {
	private static final long serialVersionUID = -1635181760988629487L;

		private Long id = null;
		private Date logdatum = null;
		private String uuid = null;
		/**
		 * Free-form strings; nothing here limits schnittstelle or level to fixed values, unlike
		 * the SchnittstelleImport enum used by the import requests.
		 */
		private String schnittstelle = null;
		private String level = null;
		private String isnR = null;
		private String nachricht = null;
		private String cti_id = null;
		private String stacktrace = null;
		private String host = null;
		
		public Long getId() {
			return id;
		}
		public void setId(Long id) {
			this.id = id;
		}
		public Date getLogdatum() {
			return logdatum;
		}
		public void setLogdatum(Date logdatum) {
			this.logdatum = logdatum;
		}
		public String getUuid() {
			return uuid;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		public String getSchnittstelle() {
			return schnittstelle;
		}
		public void setSchnittstelle(String schnittstelle) {
			this.schnittstelle = schnittstelle;
		}
		public String getLevel() {
			return level;
		}
		public void setLevel(String level) {
			this.level = level;
		}
		public String getIsnR() {
			return isnR;
		}
		public void setIsnR(String isnR) {
			this.isnR = isnR;
		}
		public String getNachricht() {
			return nachricht;
		}
		public void setNachricht(String nachricht) {
			this.nachricht = nachricht;
		}
		public String getCti_id() {
			return cti_id;
		}
		public void setCti_id(String cti_id) {
			this.cti_id = cti_id;
		}	
		public String getStacktrace() {
			return stacktrace;
		}
		public void setStacktrace(String stacktrace) {
			this.stacktrace = stacktrace;
		}
		public String getHost() {
			return host;
		}
		public void setHost(String host) {
			this.host = host;
		}		
}
