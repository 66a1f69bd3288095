/*
 * Parameter holder for one service job run: file status, last status change, email recipient, the
 * roles used for correspondence history, the letter configs, an ISNr bound, the exclusions and
 * whether a second direct reminder is created. Every field is fixed at construction except
 * maximaleAnzahlAkten, which has a setter. The fields are package-private, so classes in this
 * package can read them directly.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

import de.melvivan.aia.inka.core.Aktenstatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ServiceJobRequestParam {
	final Aktenstatus aktenstatus;
	final int letzteStatusaenderung;
	final Empfaenger empfaengerEmail;

	/**
	 * Never null, because a null roles argument is replaced by an empty list; the other lists and
	 * references are stored as given and may be null.
	 */
	final List<Rolle> historieSchriftwechselEmpfaengerRollen;
	final List<StandardschreibenConfig> standardschreibenConfigs;

	/**
	 * Boxed, so unlike the int fields it can be null.
	 */
	final Integer isnrGroesserAls;

	final ExcludeConfig excludeConfig;

	final boolean direktmahnung2Erstellen;

	/**
	 * Only non-final field, so the limit can be changed after construction through
	 * setMaximaleAnzahlAkten.
	 */
	int maximaleAnzahlAkten;

	public ServiceJobRequestParam(Aktenstatus aktenstatus, int letzteStatusaenderung, Empfaenger empfaengerEmail,
								  List<Rolle> rollen, int maximaleAnzahlAkten, List<StandardschreibenConfig> standardschreibenConfigs,
								  Integer isnrGroesserAls, ExcludeConfig excludeConfig, boolean direktmahnung2Erstellen) {
		this.aktenstatus = aktenstatus;
		this.letzteStatusaenderung = letzteStatusaenderung;
		this.empfaengerEmail = empfaengerEmail;
		this.historieSchriftwechselEmpfaengerRollen = rollen != null ? rollen : new ArrayList<Rolle>(0);
		this.maximaleAnzahlAkten = maximaleAnzahlAkten;
		this.standardschreibenConfigs = standardschreibenConfigs;
		this.isnrGroesserAls = isnrGroesserAls;
		this.excludeConfig = excludeConfig;
		this.direktmahnung2Erstellen = direktmahnung2Erstellen;
	}

	public Aktenstatus getAktenstatus() {
		return aktenstatus;
	}

	public int getLetzteStatusaenderung() {
		return letzteStatusaenderung;
	}

	public List<Rolle> getHistorieSchriftwechselEmpfaengerRollen() {
		return historieSchriftwechselEmpfaengerRollen;
	}

	public void setMaximaleAnzahlAkten(int num) {
		this.maximaleAnzahlAkten = num;
	}

	public int getMaximaleAnzahlAkten() {
		return maximaleAnzahlAkten;
	}

	public Empfaenger getEmpfaengerEmail() {
		return empfaengerEmail;
	}

	public List<StandardschreibenConfig> getStandardschreibenConfigs() {
		return standardschreibenConfigs;
	}

	public Integer getIsnrGroesserAls() {
		return isnrGroesserAls;
	}

	public ExcludeConfig getExcludeConfig() {
		return excludeConfig;
	}

	public boolean getDirektmahnung2Erstellen() {
		return direktmahnung2Erstellen;
	}

	@Override
	public String toString() {
		// Lists every field; nested configs appear through their own toString.
		return new ToStringBuilder(this)
				.append("aktenstatus", aktenstatus)
				.append("letzteStatusaenderung", letzteStatusaenderung)
				.append("empfaengerEmail", empfaengerEmail)
				.append("historieSchriftwechselEmpfaengerRollen", historieSchriftwechselEmpfaengerRollen)
				.append("maximaleAnzahlAkten", maximaleAnzahlAkten)
				.append("standardschreibenConfigs", standardschreibenConfigs)
				.append("isnrGroesserAls", isnrGroesserAls)
				.append("excludeConfig", excludeConfig)
				.append("direktmahnung2Erstellen", direktmahnung2Erstellen)
				.toString();
	}
}
