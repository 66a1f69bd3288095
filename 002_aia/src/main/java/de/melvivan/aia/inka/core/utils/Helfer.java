package de.melvivan.aia.inka.core.utils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public abstract class Helfer {
    
    public static final String SECURE_PLACEHOLDER = "*****";
                
    public static final int BETRAG_SCALE = 2;
   
    public static final int WAEHRUNGSKURS_SCALE = 8;
    public static final String WAEHRUNGSKURS_FORMAT = "#####0.00000000";
    
    public static final BigDecimal ANZAHL_TAGE_JAHR = new BigDecimal(365);
    public static final BigDecimal ANZAHL_TAGE_JAHR_ZINS = new BigDecimal(360);
    

    /**
     * Keys whose values propertyFormatter masks with SECURE_PLACEHOLDER; the match is exact and
     * case-sensitive.
     */
    private static Set<String> KEYS_WITH_SECURE_DATA = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "org.quartz.dataSource.inka.user",
        	"org.quartz.dataSource.inka.password",
        	"org.quartz.jobStore.dataSource"
        	)));
                   
        
	private Helfer() {
	}
	
	
	public static void sortByCaseInsensitive(String[] array) {
		if(array == null) return;
		Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);
	}
        
        /**
         * Durchlaeuft ein Array von Objekten und liefer das erste, nicht-null Objekt zurueck.
         *
         * @param array Array of Objects
         * @param <T> Object-Type
         * @return Wenn erstes Objekt != null, dann das Objekt. 
         *         Ansonsten das naechste im Array. In allen anderen Faellen null
         */
        public static <T> T getFirstNonNull(T[] array) {
            if(array == null) return null;
                for (T t : array) {
                    if (t != null) {
                        return t;
                    }
                }
            return null;
        }
        
        /**
         * Haengt die Zeichenkette mit folgendem Verhalten an:
         * 
         * <li>Das Trennzeichen wird nicht vorangestellt, da nicht vorhanden.</li>
         * <li>Das Trennzeichen wird vorangestellt, da vorhanden.</li>
         * <li>Wenn die Zeichenkette null oder leer (Length = 0) ist, wird diese nicht beachtet.</li>
         * 
         * @param sb StringBuilder Objekt, das erweitert werden soll
         * @param delimiter Trennzeichen, welches angehangen werden soll. Darf null sein.
         * @param append Zeichenkette, die angehangen werden soll. Darf null sein.
         */
        public static void appendDelimited(StringBuilder sb, String delimiter, String append) {
            // Null or empty text leaves the builder unchanged, so no delimiter is ever added for
            // it.
            if(append == null || append.length() == 0) return;
                    
            // The delimiter goes only between entries, never before the first, e.g. "a", then "b"
            // with ";" gives "a;b".
            if(sb.length() > 0 && delimiter != null) {
                sb.append(delimiter);
            }
            sb.append(append);
        }
        
        public static String propertyFormatter(Properties prop, String key) {
		// Masking goes by key name only, so a secret stored under any other key is printed in
		// clear.
		return "Key: " + key + " | Value: " + (containsSecureData(key)? SECURE_PLACEHOLDER : prop.getProperty(key));
	}

	public static boolean containsSecureData (String key) {
		if(key == null || key.isEmpty()) {
		    return false;
		}
		return KEYS_WITH_SECURE_DATA.contains(key);		
	}                       
        
        /**
	 * true wenn der decimal-Wert 0 ist, sonst false
	 */
	public static boolean isZero(BigDecimal value) {
		// compareTo ignores scale, so 0.00 counts as zero where equals would not; a null value
		// throws.
		return (BigDecimal.ZERO.compareTo(value) == 0);
	}

	public static boolean equals(BigDecimal value1, BigDecimal value2) {
		// Scale-insensitive, so 1.0 and 1.00 are equal; either argument being null throws.
		return (value1.compareTo(value2) == 0);
	}
	
	/**
	 * Rundet den uebergebenen BigDecimal-Wert mit den StandardValuen
	 * @param value zu rundender Wert
	 * @return gerundeter Wert
	 * @see #runden(BigDecimal, int)
	 */
	public static BigDecimal runden(BigDecimal value) {
		return runden (value, BETRAG_SCALE);
	}
	
	/**
	 * rundet den uebergebenen BigDecimal-Wert mit dem uebergebenen scale (kaufmaennisch, HALF_UP)
	 * @param value zu rundender Wert
	 * @param scale die anzahl der Nachkommastellen
	 * @return geroundeter Wert
	 */
	public static BigDecimal runden(BigDecimal value, int scale) {
		// HALF_UP rounds ties away from zero, e.g. 2.345 gives 2.35 and -2.345 gives -2.35.
		return value.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Replaces every occurrence, not a regex; an empty search string loops forever, since the
	 * position never advances.
	 */
	public static String replace(String rsSource, String rsSearch, String rsReplace) {
		String lsResult = "";
		int liLastPos = 0;

		int liPos = rsSource.indexOf(rsSearch);
		while (liPos >= 0) {
			lsResult += rsSource.substring(liLastPos, liPos) + rsReplace;
			// The search resumes after the match, so the replaced text is never searched again,
			// e.g. "aaa" with "aa" becoming "b" gives "ba".
			liLastPos = liPos + rsSearch.length();

			liPos = rsSource.indexOf(rsSearch, liLastPos);
		}

		lsResult += rsSource.substring(liLastPos);

		return lsResult;
	}

	/**
	 * Blank text made only of whitespace counts as empty, as null does.
	 */
	public static boolean isEmpty(String rString) {
		if (rString == null)
			return true;

		char[] lChars = rString.toCharArray();
		for (int i = 0; i < lChars.length; i++) {
			if (!Character.isWhitespace(lChars[i]))
				return false;
		}

		return true;
	}
	
	/**
	 * Ermittelt eine Identität für Partner auf Basis der Partner-ID
	 * 
	 * @param partnerId Partner-ID
	 * @return partnerIdent
	 */
	public static String getPartnerIdent(long partnerId) {
		return "P" + partnerId;
	}
        
}
