package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.vorlage;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Standardschreiben;

import de.melvivan.aia.inka.core.Tupel;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.StandardschreibenConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;

import java.util.List;

/**
 * Looks up letter templates for a file and recipient, choosing the configuration by the contact's
 * language.
 */
public interface IVorlageService {

	/**
	 * Sucht das Standardschreiben nach den Kriterien, welche in der Parametern für Vorlagensuche nach ({@link Vorlage})
	 * vorgesehen sind.
	 *
	 * @param standardschreibenConfigs
	 * @param akte
	 * @param empfaenger
	 * @return Liste von Standardschreiben und Konfigration. Es kann natürlich sein, dass keine gefunden wurden. Folglich
	 *         ist nur das Model {@code Standardschreibenkonfig} gefüllt
	 *
	 * @throws AutomatischerSchriftwechselException falls Service nicht fehlerfrei funktionierte
	 */
	Tupel<List<Standardschreiben>, StandardschreibenConfig> searchStandardschreiben(final List<StandardschreibenConfig> standardschreibenConfigs, final Akte akte, final Empfaenger empfaenger)
			throws AutomatischerSchriftwechselException;
}
