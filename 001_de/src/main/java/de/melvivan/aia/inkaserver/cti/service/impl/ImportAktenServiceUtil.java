/*
 * Builds label texts and reminder data (WiedervorlageAnlageData) for an Akte. Each factory sets a
 * target date counted in days from today, a label from one of the three label builders, a priority
 * looked up through Prio.findByValue, a receiver, and a note stamped with the current date
 * formatted by ELOServerUtils. The Verjaehrung, VersandDirektmahnung and KeinVersandDirektmahnung
 * variants read their days and priority from InkaServerProperties, with defaults. The two
 * ZweiteDirektmahnung variants use fixed days and a fixed receiver. A last helper tests the Akte's
 * Konditionen for the flag "J".
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.impl.WiedervorlageAnlageData;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;

import java.time.LocalDate;
import java.util.Date;
import java.util.Objects;
import java.util.stream.Stream;

import jodd.util.StringBand;
import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;

class ImportAktenServiceUtil {

	/**
	 * Private so the class is only used through its static methods.
	 */
	private ImportAktenServiceUtil() {
	}
	
	/**
	 * Debtor country, "/", ISNr in brackets, creditor name1, then " - VERJÄHRUNG", e.g. "DE/[123]
	 * Name - VERJÄHRUNG". toSafeString turns a null name into an empty string, while country and
	 * ISNr are appended as they are.
	 */
	static String createWiedervorlageLabelVerjaehrung(final Akte akte) {
		final StringBand sb = new StringBand(6);
		sb.append(akte.getSchuldner().getLand()).append("/");
		sb.append("[").append(akte.getISNr()).append("] ");
		sb.append(StringUtil.toSafeString(akte.getGlaeubiger().getName1()));
		sb.append(" - VERJÄHRUNG");
		return sb.toString();
	}

	/**
	 * Same prefix as the Verjaehrung label, followed by creditor name1, " ./. " and debtor name1.
	 */
	static String createWiedervorlageLabelVersandDirektmahnung(final Akte akte) {
		final StringBand sb = new StringBand(7);
		sb.append(akte.getSchuldner().getLand()).append("/");
		sb.append("[").append(akte.getISNr()).append("] ");
		sb.append(StringUtil.toSafeString(akte.getGlaeubiger().getName1()));
		sb.append(" ./. ").append(StringUtil.toSafeString(akte.getSchuldner().getName1()));
		return sb.toString();
	}
	
	/**
	 * Like the VersandDirektmahnung label but with "NEU" before the bracket, e.g. "DE/NEU[123] A
	 * ./. B".
	 */
	static String createWiedervorlageLabelKeinVersandDirektmahnung(final Akte akte) {
		final StringBand sb = new StringBand(7);
		sb.append(akte.getSchuldner().getLand()).append("/");
		sb.append("NEU").append("[").append(akte.getISNr()).append("] ");
		sb.append(StringUtil.toSafeString(akte.getGlaeubiger().getName1()));
		sb.append(" ./. ").append(StringUtil.toSafeString(akte.getSchuldner().getName1()));
		return sb.toString();
	}

	/**
	 * Target is today plus the configured days (default 0), and priority defaults to 2.
	 * defaultIfBlank switches to "GruppeAI04" when the receiver property is null, empty or only
	 * whitespace.
	 */
	static IWiedervorlageAnlageData createWiedervorlageAnlageData_Verjaehrung(final Akte akte) {
		final WiedervorlageAnlageData wiedervorlageAnlageData = new WiedervorlageAnlageData();
		wiedervorlageAnlageData.setTargetDate(LocalDate.now().plusDays(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.verjaehrung.tage", 0)));
		wiedervorlageAnlageData.setLabel(createWiedervorlageLabelVerjaehrung(akte));
		wiedervorlageAnlageData.setPrio(IWiedervorlageAnlageData.Prio.findByValue(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.verjaehrung.prio", 2)));
		wiedervorlageAnlageData.setRecieverName(StringUtils.defaultIfBlank(InkaServerProperties.getString("cti.akten.elo.wiedervorlage.empfaenger"), "GruppeAI04"));
		wiedervorlageAnlageData.setNote("Verjährungstermin\r\n\r\nautomatisch angelegt am " + ELOServerUtils.formatDateWithGermanPattern(new Date()) + " durch 'CTI-Import'");
		return wiedervorlageAnlageData;
	}

	/**
	 * Defaults are 25 days and priority 0, with the same receiver rule as above.
	 */
	static IWiedervorlageAnlageData createWiedervorlageAnlageData_VersandDirektmahnung(final Akte akte) {
		final WiedervorlageAnlageData wiedervorlageAnlageData = new WiedervorlageAnlageData();
		wiedervorlageAnlageData.setTargetDate(LocalDate.now().plusDays(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.versandDirektmahnung.tage", 25)));
		wiedervorlageAnlageData.setLabel(createWiedervorlageLabelVersandDirektmahnung(akte));
		wiedervorlageAnlageData.setPrio(IWiedervorlageAnlageData.Prio.findByValue(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.versandDirektmahnung.prio", 0)));
		wiedervorlageAnlageData.setRecieverName(StringUtils.defaultIfBlank(InkaServerProperties.getString("cti.akten.elo.wiedervorlage.empfaenger"), "GruppeAI04"));
		wiedervorlageAnlageData.setNote("Wiedervorlage für Direktmahnung2 ?\r\n\r\nautomatisch angelegt am " + ELOServerUtils.formatDateWithGermanPattern(new Date()) + " durch 'CTI-Import'");
		return wiedervorlageAnlageData;
	}

	/**
	 * Defaults are 0 days and priority 0.
	 */
	static IWiedervorlageAnlageData createWiedervorlageAnlageData_KeinVersandDirektmahnung(final Akte akte) {
		final WiedervorlageAnlageData wiedervorlageAnlageData = new WiedervorlageAnlageData();
		wiedervorlageAnlageData.setTargetDate(LocalDate.now().plusDays(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.keinVersandDirektmahnung.tage", 0)));
		wiedervorlageAnlageData.setLabel(createWiedervorlageLabelKeinVersandDirektmahnung(akte));
		wiedervorlageAnlageData.setPrio(IWiedervorlageAnlageData.Prio.findByValue(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.keinVersandDirektmahnung.prio", 0)));
		wiedervorlageAnlageData.setRecieverName(StringUtils.defaultIfBlank(InkaServerProperties.getString("cti.akten.elo.wiedervorlage.empfaenger"), "GruppeAI04"));
		wiedervorlageAnlageData.setNote("Auftrag an KO\r\n\r\nautomatisch angelegt am " + ELOServerUtils.formatDateWithGermanPattern(new Date()) + " durch 'CTI-Import'");
		return wiedervorlageAnlageData;
	}

	/**
	 * Fixed at 16 days and receiver "GruppeAIL1", and no property is read for either. Label and
	 * priority property are shared with the VersandDirektmahnung variant.
	 */
	static IWiedervorlageAnlageData createWiedervorlageAnlageData_VersandZweiteDirektmahnung(final Akte akte) {
		final WiedervorlageAnlageData wiedervorlageAnlageData = new WiedervorlageAnlageData();
		wiedervorlageAnlageData.setTargetDate(LocalDate.now().plusDays(16));
		wiedervorlageAnlageData.setLabel(createWiedervorlageLabelVersandDirektmahnung(akte));
		wiedervorlageAnlageData.setPrio(IWiedervorlageAnlageData.Prio.findByValue(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.versandDirektmahnung.prio", 0)));
		wiedervorlageAnlageData.setRecieverName("GruppeAIL1");
		wiedervorlageAnlageData.setNote("Wiedervorlage nach Direktmahnung2 ?\r\n\r\nautomatisch angelegt am " + ELOServerUtils.formatDateWithGermanPattern(new Date()) + " durch 'CTI-Import'");
		return wiedervorlageAnlageData;
	}

	/**
	 * Fixed at 90 days and receiver "GruppeAITV"; the priority property is the
	 * VersandDirektmahnung one.
	 */
	static IWiedervorlageAnlageData createWiedervorlageAnlageData_VersandZweiteDirektmahnungFuerFlagKonditionGrosskunde(final Akte akte) {
		final WiedervorlageAnlageData wiedervorlageAnlageData = new WiedervorlageAnlageData();
		wiedervorlageAnlageData.setTargetDate(LocalDate.now().plusDays(90));
		wiedervorlageAnlageData.setLabel(createWiedervorlageLabelVersandDirektmahnung(akte));
		wiedervorlageAnlageData.setPrio(IWiedervorlageAnlageData.Prio.findByValue(InkaServerProperties.getInt("cti.akten.elo.wiedervorlage.versandDirektmahnung.prio", 0)));
		wiedervorlageAnlageData.setRecieverName("GruppeAITV");
		wiedervorlageAnlageData.setNote("Wiedervorlage für Großkunde nach Direktmahnung2 ?\r\n\r\nautomatisch angelegt am " + ELOServerUtils.formatDateWithGermanPattern(new Date()) + " durch 'CTI-Import'");
		return wiedervorlageAnlageData;
	}
	
	/**
	 * True when any Kondition has getGrosskunde exactly "J". Objects.equals is case-sensitive and
	 * treats a null flag as a mismatch, so an empty array gives false.
	 */
	static boolean istFlagKonditionGrosskundeMitJaVorhanden(Akte akte) {
		return Stream.of(akte.getKonditionen())
					 .anyMatch(k -> Objects.equals("J", k.getGrosskunde()));
	}
}
