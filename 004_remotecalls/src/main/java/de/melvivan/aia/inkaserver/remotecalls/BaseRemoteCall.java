/*
 * Provides shared plumbing for small command-line programs that call the server's remote EJBs. It
 * builds an OpenEJB remote JNDI context for a chosen target, looks up beans by their simple class
 * name plus Remote, creates a caller context to pass into each service method and prints results
 * to standard output. Subclasses work in the order context, lookup, then service calls that each
 * take a caller context. Targets come either from the RemoteCallUmgebung enum or from
 * RemoteCallUmgebungFactory for an arbitrary URL.
 */
package de.melvivan.aia.inkaserver.remotecalls;

import de.melvivan.aia.inka.core.utils.CrypterUtils;
import de.melvivan.aia.inkaserver.ejb.SystemServiceBean;
import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.ejb.model.CallerContext;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang3.RandomStringUtils;

public abstract class BaseRemoteCall {
    public interface IRemoteCallUmgebung {
        String getProviderUrl();
    }

    /**
     * The JVM system property takes priority over the target's URL. getProviderUrl is called
     * either way, because the argument is evaluated eagerly. A null result with no property set
     * makes Properties.put throw NullPointerException.
     */
    public static Properties createPropertiesWith(IRemoteCallUmgebung providerUrl) {
        Properties p = new Properties();
        // This factory class makes InitialContext use the OpenEJB remote client instead of a local
        // container.
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
        // -Dinkaserver.remotecall.url lenkt jedes Programm auf einen anderen Server (z.B. den auf diesem Rechner)
        p.put(Context.PROVIDER_URL, System.getProperty("inkaserver.remotecall.url", providerUrl.getProviderUrl()));
        return p;
    }

    public static Context createContextWith(IRemoteCallUmgebung providerUrl) throws NamingException {
        Properties properties = createPropertiesWith(providerUrl);
        Context context = new InitialContext(properties);
        return context;
    }

    public static SystemServiceBeanRemote lookup_SystemServiceSEI(Context context) throws NamingException {
        return (SystemServiceBeanRemote) context.lookup(lookupName(SystemServiceBean.class));
    }

    public static Object lookup(Context context, Class clazz) throws NamingException {
        return context.lookup(lookupName(clazz));
    }

    /**
     * For example, SystemServiceBean.class gives SystemServiceBeanRemote, which is the name that
     * lookup_SystemServiceSEI casts to the remote interface.
     */
    protected static String lookupName(Class<?> clazz) {
        return clazz.getSimpleName() + "Remote";
    }

    public static SystemServiceBeanRemote.CallerContext createCallerContext() throws Exception {
        String principal = "inka_ejb_systemservice_remote";
        // A 10-character random alphanumeric suffix is appended before encoding, so each call
        // produces a different credential string.
        String credentials = CrypterUtils.encode("<CREDENTIAL_PREFIX>" + RandomStringUtils.randomAlphanumeric(10), "<CRYPT_KEY>");
        return new CallerContext("inka_ejb_systemservice_remote", credentials);
    }

    protected static void printToSystemOut(List<Map<String, Object>> result) {
        result.forEach(System.out::println);
    }

    protected static void printToSystemOut(Properties properties) {
        // Properties is a Hashtable, so this prints in no defined order. printToSystemOutOrdered
        // gives a stable listing with key=value lines.
        properties.forEach((key, value) -> System.out.println(key + ":" + value));
    }

    protected static void printToSystemOutOrdered(Properties properties) {
        properties.entrySet().stream()
                .sorted(new Comparator<Map.Entry<Object, Object>>() {
                    @Override
                    public int compare(Map.Entry<Object, Object> o1, Map.Entry<Object, Object> o2) {
                        // Keys are compared by their toString in String natural order, which is
                        // case-sensitive: Zeta sorts before alpha.
                        return o1.getKey().toString().compareTo(o2.getKey().toString());
                    }
                })
                .forEach(entry -> System.out.println(entry.getKey() + "=" + entry.getValue()));
    }

    public enum RemoteCallUmgebung implements IRemoteCallUmgebung {
        LOCAL("local", "http://127.0.0.1:8080/tomee/ejb"),
        REL("rel", "https://host1.example:8443/tomee/ejb"),
        GEI("gei", "https://host2.example:8443/tomee/ejb"),
        ABI("abi", "https://host3.example:8443/tomee/ejb"),
        PRI("pri", "https://host4.example:8443/tomee/ejb");

        private final String id;
        private final String url;

        RemoteCallUmgebung(String id, String url) {
            this.id = id;
            this.url = url;
        }

        @Override
        public String getProviderUrl() {
            return url;
        }

        /**
         * Matching on the short id is exact and case-sensitive. pri gives PRI, while PRI, unknown
         * ids, null and empty input all give null.
         */
        public static RemoteCallUmgebung findById(String id) {
            if (id == null || id.isEmpty()) {
                return null;
            }
            for (RemoteCallUmgebung remoteCallUmgebung : RemoteCallUmgebung.values()) {
                if (remoteCallUmgebung.id.equals(id)) {
                    return remoteCallUmgebung;
                }
            }
            return null;
        }
    }

    public static class RemoteCallUmgebungFactory {
        /**
         * The anonymous target returns the given URL unchanged. createPropertiesWith then uses it
         * unless the system property overrides it.
         */
        public static IRemoteCallUmgebung buildWith(final String url) {
            return new IRemoteCallUmgebung() {
                @Override
                public String getProviderUrl() {
                    return url;
                }
            };
        }
    }
}
