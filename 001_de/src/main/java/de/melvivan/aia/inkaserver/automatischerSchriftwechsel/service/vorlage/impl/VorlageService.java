/*
 * Picks the form letters (Standardschreiben) for a case file and recipient type, choosing the
 * language from the recipient's contact person. searchStandardschreiben resolves that contact and
 * maps its language to a Sprache, with English as the default. It takes the first matching config
 * from the caller's list and queries the database through sucheStandardschreibenIntern, which
 * keeps letters whose recipient field contains the role's short code. If the language has no
 * config or yields no letters, the search is repeated once with English. The returned Tupel pairs
 * the letters with the config actually used.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.vorlage.impl;

import com.calvalia.server.aia.communication.StandardschreibenDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Standardschreiben;

import de.melvivan.aia.inka.core.Tupel;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Sprache;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.StandardschreibenConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.vorlage.IVorlageService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.vorlage.util.VorlageUtil;
import de.melvivan.aia.inkaserver.util.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import jodd.petite.meta.PetiteBean;
import jodd.petite.scope.ProtoScope;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jodd Petite's prototype scope yields a new instance per lookup; the only field is the static
 * logger.
 */
@PetiteBean(scope = ProtoScope.class)
public class VorlageService implements IVorlageService {

	private static final Logger logger = LoggerFactory.getLogger(VorlageService.class);

	@Override
	public Tupel<List<Standardschreiben>, StandardschreibenConfig> searchStandardschreiben(final List<StandardschreibenConfig> standardschreibenConfigs, final Akte akte, final Empfaenger empfaenger)
			throws AutomatischerSchriftwechselException {
		// These checks run before the try, so a null argument reaches the caller as Validate's
		// NullPointerException. Failures inside the try, such as the IllegalArgumentException for
		// a missing contact or an SQLException, are wrapped in
		// AutomatischerSchriftwechselException by the catch.
		Validate.notNull(standardschreibenConfigs, "Parameter schriftwechselData darf nicht null sein!");
		Validate.notNull(akte, "Parameter akte darf nicht null sein!");
		Validate.notNull(empfaenger, "Parameter empfaenger darf nicht null sein!");
		try {

			logger.info("Bei Akte (IsNr {}) wird nun nach dem Ansprechpartner gesucht. Empfänger-Typ ist {}.", akte.getISNr(), empfaenger);
			final Ansprechpartner ansprechpartner = VorlageUtil.resolveAnsprechpartnerByEmpfaenger(akte, empfaenger);
			if (ansprechpartner == null) {
				throw new IllegalArgumentException(
						"Zur Akte (" + akte.getISNr() + ") und Empfänger-Typ " + empfaenger + " gibt es keinen Ansprechpartner! Breche Vorgang ab!");
			}

			// A contact without a language is treated as English. An id that findById maps to null
			// or to UNBEKANNT is replaced by English on the next line, so spracheVorlage is never
			// null.
			final Sprache tmpSprache = Sprache.findById(StringUtils.defaultString(ansprechpartner.getSprache(), Sprache.ENGLISCH.getId()));
			logger.debug("Ermittelte Sprache ist : {}", tmpSprache == null ? "<null>" : tmpSprache);
			Sprache spracheVorlage = tmpSprache == null || tmpSprache == Sprache.UNBEKANNT ? Sprache.ENGLISCH : tmpSprache;
			logger.info("Es wird Sprache " + spracheVorlage + " für die sprachabhängige Vorlage verwendet.");

			// Example: German with no German config switches to English and searches the list
			// again. If English has no config either, the search fails with no further fallback.
			StandardschreibenConfig standardschreibenConfig = resolveBySprache(standardschreibenConfigs, spracheVorlage);
			if (standardschreibenConfig == null) {
				if (spracheVorlage == Sprache.ENGLISCH) {
					throw new AutomatischerSchriftwechselException("Es wurde keine Standardschreiben-Konfiguration für die Sprache " + spracheVorlage
							+ " gefunden. Folgende Konfigurationen sind übermittelt worden: " + standardschreibenConfigs);
				} else {
					// Wechsel auf Englisch
					logger.info("Für die Sprache {} wurde keine Standardschreiben-Konfiguration gefunden. Wechsel der Sprache auf {} und führe Suche wieder durch.", spracheVorlage, Sprache.ENGLISCH);
					spracheVorlage = Sprache.ENGLISCH;
					standardschreibenConfig = resolveBySprache(standardschreibenConfigs, spracheVorlage);
					if (standardschreibenConfig == null) {
						throw new AutomatischerSchriftwechselException("Es wurde keine Standardschreiben-Konfiguration als Fallback für die Sprache "
								+ spracheVorlage + " gefunden. Folgende Konfigurationen sind übermittelt worden: " + standardschreibenConfigs);
					}
				}
			}

			final Connection connection = DbUtils.get().getConnection();
			final List<Standardschreiben> result = sucheStandardschreibenIntern(standardschreibenConfig, connection);
			// An empty result triggers the English retry only when the language used was not
			// English. The retry below returns its result even when it is empty.
			if (!result.isEmpty()) {
				return new Tupel<>(result, standardschreibenConfig);
			} else {
				// hier: Gibt es keine englische Vorlagen, haben wir einen Fehler
				if (spracheVorlage == Sprache.ENGLISCH) {
					throw new AutomatischerSchriftwechselException("Es konnte absolut keine sprachabhängige Vorlage (Sprache englisch) bestimmt werden!");
				}

				// Fallback - Sprache ist Englisch
				logger.info("Es wird nun Sprache {} als Fallback für die sprachabhängige Vorlage verwendet.", Sprache.ENGLISCH);
				// Looked up here because on this path spracheVorlage is not English, so no English
				// config has been resolved yet.
				final StandardschreibenConfig standardschreibenConfigEnglisch = resolveBySprache(standardschreibenConfigs, Sprache.ENGLISCH);
				if (standardschreibenConfigEnglisch == null) {
					throw new AutomatischerSchriftwechselException("Es wurde keine Standardschreiben-Konfiguration als Fallback für die Sprache "
							+ Sprache.ENGLISCH + " gefunden. Folgende Konfigurationen sind übermittelt worden: " + standardschreibenConfigs);
				}
				final List<Standardschreiben> resultSpracheEnglisch = sucheStandardschreibenIntern(standardschreibenConfigEnglisch, connection);
				return new Tupel<>(resultSpracheEnglisch, standardschreibenConfigEnglisch);
			}
		} catch (final Exception e) {
			throw new AutomatischerSchriftwechselException("Fehler beim Suchen nach Standardschreiben aufgetreten!", e);
		}
	}

	/**
	 * The config's name, directory and language fill a Standardschreiben that serves as the search
	 * template. A null or empty array from the query becomes an empty list.
	 */
	private List<Standardschreiben> sucheStandardschreibenIntern(final StandardschreibenConfig standardschreibenConfig, final Connection connection) throws SQLException {

		final Standardschreiben param = new Standardschreiben();
		param.setName(standardschreibenConfig.getName());
		param.setVerzeichnis(standardschreibenConfig.getVerzeichnis());
		param.setSprache(standardschreibenConfig.getSprache().getSprache());

		final Standardschreiben[] result = StandardschreibenDataCommunication.findStandardschreiben(connection, param);
		if (result == null || result.length == 0) {
			return Collections.emptyList();
		}

		// logStandardschreibenData runs before logger.debug is called, so the string is built even
		// when debug output is off.
		logger.debug("Sortiere Standardschreiben {} anhand Kürzel '{}' aus.", logStandardschreibenData(result), standardschreibenConfig.getRolle().getKuerzelStandardschreiben());
		// StringUtils.contains returns false when either value is null, so letters without a
		// recipient field are dropped. Example: a recipient field "XY" is kept for a role whose
		// short code is "Y".
		final List<Standardschreiben> resultAsList = Arrays.stream(result)
				.filter(standardschreiben -> StringUtils.contains(standardschreiben.getEmpfaenger(), standardschreibenConfig.getRolle().getKuerzelStandardschreiben()))
				.collect(Collectors.toList());

		return resultAsList;
	}

	/**
	 * Returns the first config whose language is the same enum constant and skips null entries. It
	 * returns null when nothing matches.
	 */
	private StandardschreibenConfig resolveBySprache(final List<StandardschreibenConfig> standardschreibenConfigs, final Sprache sprache) {
		return (StandardschreibenConfig) CollectionUtils.find(standardschreibenConfigs, new Predicate() {
			@Override
			public boolean evaluate(final Object object) {
				if (object == null) {
					return false;
				}
				return ((StandardschreibenConfig) object).getSprache() == sprache;
			}
		});
	}

	/**
	 * Null entries in the array are marked rather than skipped, so the log shows every element the
	 * query returned.
	 */
	private String logStandardschreibenData(final Standardschreiben[] data) {
		final ToStringBuilder toStringBuilder = new ToStringBuilder(data, ToStringStyle.DEFAULT_STYLE);
		for (final Standardschreiben standardschreiben : data) {
			if (standardschreiben == null) {
				toStringBuilder.append("[NULL-Instanz!!]");
			} else {
				toStringBuilder.append("(")
						.append("ID", standardschreiben.getID())
						.append("Verzeichnis", standardschreiben.getVerzeichnis())
						.append("Name", standardschreiben.getDateiname())
						.append("Dateiname", standardschreiben.getDateiname())
						.append("Sprache", standardschreiben.getSprache())
						.append("Empfaenger", standardschreiben.getEmpfaenger())
						.append(")");
			}
		}
		return toStringBuilder.build();
	}
}
