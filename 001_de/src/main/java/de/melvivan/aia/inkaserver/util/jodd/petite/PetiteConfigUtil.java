/*
 * Builds the default Petite container configuration. Duplicate bean names are detected and scoped
 * proxies are wired in every mode, while mixed-scope detection is enabled only in dev mode.
 */
package de.melvivan.aia.inkaserver.util.jodd.petite;

import de.melvivan.aia.inkaserver.util.ServerUtils;

import jodd.petite.PetiteConfig;

public abstract class PetiteConfigUtil {

	private PetiteConfigUtil() {
	}

	public static PetiteConfig createDefaultPetiteConfig() {
		final PetiteConfig petiteConfig = new PetiteConfig();

		petiteConfig.setDetectDuplicatedBeanNames(true);
		petiteConfig.setWireScopedProxy(true);

		// Gemischte Scopes nur im Dev-Modus erkennen
		if (ServerUtils.isDevMode()) {
			petiteConfig.setDetectMixedScopes(true);
		} else {
			petiteConfig.setDetectMixedScopes(false);
		}

		return petiteConfig;
	}

}
