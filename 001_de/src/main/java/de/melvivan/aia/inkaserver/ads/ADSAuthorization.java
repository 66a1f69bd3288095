/*
 * Logs a user into the directory over JNDI with their own name and password, then looks up that
 * user's entry to read the mail address and group memberships. Connection settings are read from
 * the server properties when the class loads. Each memberOf group is reduced to its CN by
 * extractCNValue and mapped to an InkaBerechtigung, and groups without a matching label are
 * skipped. The result is an ADSUserData holding the name, mail and set of rights, and the
 * directory context is closed whether the lookup succeeds or fails.
 */
package de.melvivan.aia.inkaserver.ads;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import java.lang.invoke.MethodHandles;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * >> EN <<
 * This class does the authorization via LDAP
 *
 * >> DE <<
 * Diese Klasse prüft bzw. erledigt die Autorisierung des Benutzers via LDAP
 */
public class ADSAuthorization {
    // naming .....................................................................................................................

    /** >> DE << Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


    // attributes .................................................................................................................

    /** >> DE << The method used for the authorization of the user ('simple', 'SASL',... see JNDI docu) */
    public static final String AUTH_METHOD = InkaServerProperties.getString("ldap.authMethod", "simple");

    /**
     * Read once when the class is initialized, so later property changes are not seen; the
     * defaults apply when a key is absent.
     */
    public static final String LDAP_VERSION = InkaServerProperties.getString("ldap.version", "2");
    public static final String LDAP_HOST = InkaServerProperties.getString("ldap.host", "directory.example");
    public static final String LDAP_PORT = InkaServerProperties.getString("ldap.port", "389");
    public static final String LDAP_PROTOCOL = InkaServerProperties.getString("ldap.protocol", "ldap");
    public static final String LDAP_INITIAL_CONTEXT_FACTORY = InkaServerProperties.getString("ldap.initialContextFactory", "com.sun.jndi.ldap.LdapCtxFactory");


    /** >> DE << This is a simple data class holding the role authorization. */
    public static class ADSUserData {
        /** >> DE << The user name */
        public String name;

        /** >> DE << The e-mail address */
        public String eMail;

        /** >> DE << The rights of this user */
        public Set<InkaBerechtigung> berechtigungen;

        /**
         * Creates the set on first use; an unknown label makes valueByBezeichnung throw before
         * anything is added.
         */
        public void addAIABerechtigung(String berechBez) {
            if (berechtigungen==null) {
                berechtigungen = new HashSet<>();
            }
            berechtigungen.add(InkaBerechtigung.valueByBezeichnung(berechBez));
        }

        public boolean hasAIABerechtigung(InkaBerechtigung aInkaBerechtigung) {
            return berechtigungen != null && berechtigungen.contains(aInkaBerechtigung);
        }

        public String berechtigungenStr() {
            if (berechtigungen == null || berechtigungen.isEmpty()) {
                return "";
            }
            // Capacity equals the number of rights because each contributes one letter, e.g.
            // AIA_ADMIN and AIA_GAST give "AG" or "GA", following the set's iteration order.
            final StringBuilder sb = new StringBuilder(berechtigungen.size());
            for (InkaBerechtigung berechtigung : berechtigungen) {
                sb.append(berechtigung.getKuerzel());
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
        }
    }



    // interface ....................................................................................................................

    /**
     * >> DE <<
     * Ermittelt die Autorisierungsdaten für einen Benutzer.
     *
     * @param userName    Der Benutzername ohne Domäne
     * @param password    Das Passwort
     * @return Die Berechtigungen des Benutzer.
     */
    public static ADSUserData queryADAUserData(String userName, String password) throws NamingException {

        final ADSUserData rights = new ADSUserData();

        final String ATTR_NAME_MAIL = "mail";
        final String ATTR_NAME_MEMBER_OF = "memberOf";

        DirContext ctx = null;
        Hashtable<String, String> env = new Hashtable<>();

        String ldap_dn = userName + "@directory.example";
        String base_dn = "DC=directory,DC=example";


        env.put("java.naming.ldap.version", LDAP_VERSION);
        env.put("java.naming.factory.initial", LDAP_INITIAL_CONTEXT_FACTORY);
        env.put("java.naming.provider.url", String.format("%s://%s:%s", LDAP_PROTOCOL, LDAP_HOST, LDAP_PORT));

        // authorization method
        env.put(Context.SECURITY_AUTHENTICATION, ADSAuthorization.AUTH_METHOD);

        // server credentials
        if (StringUtils.isEmpty(password)) {
            // Null and empty passwords are rejected before any connection is made; this exception
            // is thrown outside the try, so the warning below is not logged for it.
            throw new AuthenticationException("Kein Passwort für Benutzer '" + userName + "' angegeben.");
        }
        env.put(Context.SECURITY_PRINCIPAL, ldap_dn);
        env.put(Context.SECURITY_CREDENTIALS, password);

        try {
            LOGGER.debug("LDAP-Authentifizierung des Benutzers '{}' ...", userName);
            LOGGER.debug("LDAP-Host: {}, LDAP-Port: {}, Principal: {}", ADSAuthorization.LDAP_HOST, ADSAuthorization.LDAP_PORT, ldap_dn);
            //machs
            ctx = new InitialDirContext(env);
            LOGGER.debug("... war erfolgreich.");


            // und Rechte ermitteln
            String[] attrIDs = {ATTR_NAME_MEMBER_OF, ATTR_NAME_MAIL};
            // Searches the whole subtree below the base and asks only for the two attributes read
            // below.
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // der Benutzername wird als Filter-Argument übergeben und dadurch maskiert
            String filter = "(&(objectClass=user)(sAMAccountName={0}))";
            NamingEnumeration<SearchResult> answer = ctx.search(base_dn, filter, new Object[] {userName}, ctls);
            // No matching entry raises a RuntimeException that the outer catch logs and rethrows;
            // if several entries match, only the first is used.
            if (!answer.hasMoreElements()) {
                throw new RuntimeException("No result for base_dn = '" + base_dn + ", filter = " + filter + ", ctls = " + ctls);
            }
            SearchResult sr = answer.next();
            // The display name comes from the CN of the result's name, or null if that name has no
            // CN part.
            rights.name = extractCNValue(sr.getName());
            Attributes attrs = sr.getAttributes();
            if (attrs != null) {
                NamingEnumeration<?> ae = attrs.getAll();
                while (ae.hasMoreElements()) {
                    Attribute attr = (Attribute) ae.next();
                    switch (attr.getID()) {

                        case ATTR_NAME_MAIL:
                            NamingEnumeration<?> vals = attr.getAll();
                            // Only the first mail value is kept; an attribute with no values
                            // leaves eMail null.
                            rights.eMail = vals.hasMoreElements() ? (String) vals.nextElement() : null;
                            break;

                        case ATTR_NAME_MEMBER_OF:
                            vals = attr.getAll();
                            while (vals.hasMoreElements()) {
                                String element = (String) vals.nextElement();
                                if (element != null) {
                                    // A group whose CN has no matching label, or whose name has no
                                    // CN so the lookup gets null, throws here and is skipped, so
                                    // unrelated groups do not abort the login.
                                    try {
                                        String cn = extractCNValue(element);
                                        rights.addAIABerechtigung(cn);
                                         LOGGER.info("LDAP-Element '{}' erfolgreich als Inka-Berechtigung ausgelesen.", element);
                                    } catch (Exception e2) {
                                        // no-op
                                    }
                                }
                            }
                            break;

                    }
                }
            }

            LOGGER.info("Die Rechte des Benutzers '{}' lauten: {}", userName, rights);

            return rights;

        } catch (Exception e) {
            LOGGER.warn("... schlug fehl.", e);
            throw e;
        } finally {
            // ctx stays null when the bind itself fails, e.g. on a wrong password, so there is
            // nothing to close.
            if (ctx!=null) {
                ctx.close();
            }
        }
    }


    // internals ....................................................................................................................

    /**
     * >> DE <<
     * Sucht zu einem übergebenen String der als Route bzw. Namespacegetrennter Zeichenkette den CN-Wert
     * (Common Name)
     * heraus.
     *
     * Z.B. aus 'CN=AIA_Abrechnung,OU=Gruppen,...' wird der Wert 'AIA_Abrechnung' heraus-
     * gelesen
     * @param str    Eine durch Komma separierte Zeichenkette, mit derem CN-Wert (Common Name) der ersten CN-Ausprägung in der
     *               Zeichenkette.
     * @return Der gefundene CN. {@code null} wenn keine CN-Ausprägung gefunden wurde.
     */
    private static String extractCNValue(final String str) {
        // A null argument fails with IllegalArgumentException.
        Validate.notNull(str, "Argument 'str' is null.");
        final String[] partSepByKomma = str.split(",");
        // mit '\' maskierte Kommata gehören zum CN-Wert
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < partSepByKomma.length; i++) {
            String onePart = partSepByKomma[i];
            // Takes the first part starting with "CN" and joins it with the following parts while
            // each ends in a backslash, e.g. "CN=Smith\,John,OU=X" splits into "CN=Smith\", "John"
            // and "OU=X" and yields "Smith,John".
            if (onePart.startsWith("CN")) {
                for (int j = i; j < partSepByKomma.length; j++) {
                    String nextPart = partSepByKomma[j];
                    if (nextPart.startsWith("CN=")) {
                        nextPart = StringUtils.removeStart(nextPart, "CN=");
                    }
                    // A part without a trailing backslash ends the value; if every remaining part
                    // ends in one, the value keeps a trailing comma.
                    if (!nextPart.endsWith("\\")) {
                        sb.append(nextPart);
                        break;
                    } else {
                        sb.append(StringUtils.removeEnd(nextPart, "\\")).append(",");
                    }
                }
                return sb.toString();
            }
        }
        // Reached when no part starts with "CN", e.g. for "OU=X,DC=Y".
        return null;
    }

}
