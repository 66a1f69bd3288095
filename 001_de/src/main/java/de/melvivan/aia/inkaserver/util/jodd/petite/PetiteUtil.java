/*
 * Holds one process-wide PetiteContainer behind static methods for wiring objects and fetching
 * beans. set must run before any wire or getBean call, because these use the field without a null
 * check.
 */
package de.melvivan.aia.inkaserver.util.jodd.petite;

import jodd.petite.PetiteContainer;
import jodd.petite.WiringMode;

public abstract class PetiteUtil {

	private static PetiteContainer petiteContainer;

	private PetiteUtil() {
	}

	public static void set(final PetiteContainer container) {
		petiteContainer = container;
	}

	public static void wireBean(final Object obj) {
		petiteContainer.wire(obj);
	}

	public static void wireBean(final Object obj, final WiringMode mode) {
		petiteContainer.wire(obj, mode);
	}

	public static <T> T getBean(final Class<T> clazz) {
		return petiteContainer.getBean(clazz);
	}

	public static <T> T getBean(final String name) {
		return petiteContainer.getBean(name);
	}

	/**
	 * Calling this again, or before set, does nothing, because the field is cleared after the
	 * container shuts down.
	 */
	public static void shutdown() {
		if (petiteContainer != null) {
			petiteContainer.shutdown();
			petiteContainer = null;
		}
	}

}
