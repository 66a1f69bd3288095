/*
 * Steht für Active Directory (Anmeldung an der AIA, siehe ADSAuthorization): ein UnboundID
 * In-Memory-Verzeichnis ohne Schemaprüfung unter DC=directory,DC=example mit den Benutzern und
 * AIA_*-Gruppen aus ads/verzeichnis.ldif. Wie AD nimmt es den einfachen Bind als
 * "benutzer@directory.example" an und prüft das Passwort des Eintrags mit diesem sAMAccountName.
 */
package de.melvivan.aia.stubs.ads;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.OperationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

/**
 * Stand-in für Active Directory. Start: {@link #start(int)} (Port 0 = freier Port) oder
 * {@link #main(String[])} auf 127.0.0.1 mit dem Port aus dem ersten Argument, sonst aus der
 * Systemeigenschaft {@code ads.port}, sonst 10389.
 */
public final class AdsServer {

	/** Basis des Verzeichnisses, wie ADSAuthorization sie durchsucht. */
	public static final String BASIS_DN = "DC=directory,DC=example";

	/** Domänen-Suffix des Bind-Namens, wie ADSAuthorization ihn anhängt. */
	public static final String DOMAENE = "directory.example";

	/** Benutzer, Gruppen und Passwörter des Stand-ins. */
	public static final String LDIF_RESSOURCE = "/ads/verzeichnis.ldif";

	public static final int STANDARD_PORT = 10389;

	private final InMemoryDirectoryServer server;

	private AdsServer(InMemoryDirectoryServer server) {
		this.server = server;
	}

	/**
	 * Startet das Verzeichnis auf 127.0.0.1.
	 *
	 * @param port Port, 0 für einen freien Port
	 * @return der laufende Server
	 */
	public static AdsServer start(int port) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASIS_DN);
		// Schema checking is off, so any attribute or object class in the LDIF is accepted; Active
		// Directory enforces its schema.
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
		// Wie AD: anonym darf nur gebunden, aber nichts gelesen werden
		config.setAuthenticationRequiredOperationTypes(OperationType.SEARCH, OperationType.COMPARE, OperationType.ADD,
				OperationType.DELETE, OperationType.MODIFY, OperationType.MODIFY_DN, OperationType.EXTENDED);
		BindInterceptor interceptor = new BindInterceptor();
		config.addInMemoryOperationInterceptor(interceptor);

		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		try (InputStream in = AdsServer.class.getResourceAsStream(LDIF_RESSOURCE)) {
			if (in == null) {
				throw new IllegalStateException("Ressource " + LDIF_RESSOURCE + " fehlt");
			}
			server.importFromLDIF(true, new LDIFReader(in));
		}
		interceptor.server = server;
		server.startListening();
		return new AdsServer(server);
	}

	public int getPort() {
		return server.getListenPort();
	}

	public void stop() {
		server.shutDown(true);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ads.port", STANDARD_PORT);
		final AdsServer ads = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(ads::stop));
		System.out.println("ADS-Stand-in läuft auf ldap://127.0.0.1:" + ads.getPort() + " (Basis " + BASIS_DN + ")");
		Thread.currentThread().join();
	}

	/**
	 * Setzt den Bind-Namen "benutzer@directory.example" auf den DN des Eintrags mit diesem
	 * sAMAccountName um, wenn das Passwort zu userPassword passt. Ein unbekannter Benutzer, eine
	 * fremde Domäne, ein falsches oder leeres Passwort enden wie bei AD mit invalidCredentials
	 * (49, "data 52e"). Binds mit einem DN oder anonym bleiben unverändert.
	 */
	private static final class BindInterceptor extends InMemoryOperationInterceptor {

		private volatile InMemoryDirectoryServer server;

		@Override
		public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
			SimpleBindRequest bind = request.getRequest();
			String name = bind.getBindDN();
			if (name == null || name.isEmpty() || DN.isValidDN(name)) {
				return;
			}
			byte[] passwort = bind.getPassword() == null ? new byte[0] : bind.getPassword().getValue();
			int at = name.lastIndexOf('@');
			if (at <= 0 || !DOMAENE.equalsIgnoreCase(name.substring(at + 1)) || passwort.length == 0) {
				throw abgelehnt();
			}
			List<SearchResultEntry> treffer = server.search(BASIS_DN, SearchScope.SUB,
					Filter.createANDFilter(Filter.createEqualityFilter("objectClass", "user"),
							Filter.createEqualityFilter("sAMAccountName", name.substring(0, at)))).getSearchEntries();
			// Falsches Passwort meldet wie AD dasselbe wie ein unbekannter Benutzer
			if (treffer.size() != 1 || !treffer.get(0).hasAttributeValue("userPassword", passwort)) {
				throw abgelehnt();
			}
			request.setRequest(new SimpleBindRequest(treffer.get(0).getDN(), passwort, bind.getControls()));
		}

		private static LDAPException abgelehnt() {
			return new LDAPException(ResultCode.INVALID_CREDENTIALS,
					"80090308: LdapErr: DSID-0C09044E, comment: AcceptSecurityContext error, data 52e, v4563");
		}
	}
}
