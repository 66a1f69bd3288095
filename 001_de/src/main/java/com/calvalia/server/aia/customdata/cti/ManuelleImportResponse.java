/*
 * Serializable response holding a list of manual import activities and an optional active one,
 * which the getter derives lazily from the list and then caches.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ManuelleImportResponse implements Serializable {
	private static final long serialVersionUID = 926822064366620767L;
	
	private List<ManuelleImportAktivitaet> manuelleImportAktivitaeten;
	private ManuelleImportAktivitaet aktiveManuelleImportAktivitaet; 
	
	public List<ManuelleImportAktivitaet> getManuelleImportAktivitaeten() {
		// Creates the list on first read and returns that same list, so callers fill it by adding
		// to what this getter returns.
		if(manuelleImportAktivitaeten == null) {
			manuelleImportAktivitaeten = new ArrayList<ManuelleImportAktivitaet>();
		}
		return manuelleImportAktivitaeten;
	}

	public ManuelleImportAktivitaet getAktiveManuelleImportAktivitaet() {
		// A non-null result is cached, so later list changes are not reflected; a null result is
		// recomputed on each call.
		if(aktiveManuelleImportAktivitaet == null) {
			aktiveManuelleImportAktivitaet = findAktiveManuelleImportAktivitaet();
		}
		return aktiveManuelleImportAktivitaet;
	}
	
	@Deprecated
	public void setManuelleImportAktivitaeten(List<ManuelleImportAktivitaet> manuelleImportAktivitaeten) {
		this.manuelleImportAktivitaeten = manuelleImportAktivitaeten;
	}
	
	public void setAktiveManuelleImportAktivitaet(ManuelleImportAktivitaet aktiveManuelleImportAktivitaet) {
		this.aktiveManuelleImportAktivitaet = aktiveManuelleImportAktivitaet;
	}

	private ManuelleImportAktivitaet findAktiveManuelleImportAktivitaet() {
		if(CollectionUtils.isEmpty(manuelleImportAktivitaeten)) {
			return null;
		}
		
		// An entry is found only when the list holds exactly one element and it is aktiv; with two
		// entries the result is null even if one is active.
		if(manuelleImportAktivitaeten.size() > 1) {
			return null;
		}
		
		ManuelleImportAktivitaet manuelleImportAktivitaet = manuelleImportAktivitaeten.get(0);
		return manuelleImportAktivitaet.isAktiv() ? manuelleImportAktivitaet : null;
	}
	
}
