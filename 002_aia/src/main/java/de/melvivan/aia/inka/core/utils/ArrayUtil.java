package de.melvivan.aia.inka.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Null-sichere Hilfen fuer Arrays.
 */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * Laenge des Arrays, 0 fuer null.
	 */
	public static int getLength(Object[] array) {
		return array == null ? 0 : array.length;
	}

	/**
	 * Veraenderbare Liste der Elemente, leer fuer null.
	 */
	public static <T> List<T> asList(T[] array) {
		// Copied into an ArrayList, so add and remove work; the list from Arrays.asList alone
		// would be fixed-size.
		return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}
}
