/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

import byps.BException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Das Archiv im Speicher hinter dem Stand-in: ein Archiv je Indexserver-URL, gemeinsam für die
 * ganze JVM, alle Änderungen synchronisiert.
 *
 * <p>Benutzer, Gruppen und Masken kommen aus der Einrichtung, einer Properties-Datei (UTF-8). Sie
 * wird gelesen, wenn sich zum ersten Mal jemand an einer URL anmeldet:
 * <ol>
 * <li>die Datei aus der Systemproperty {@value #EINRICHTUNG_PROPERTY}, sonst</li>
 * <li>die Ressource {@value #EINRICHTUNG_RESSOURCE} auf dem Klassenpfad.</li>
 * </ol>
 * Schlüssel:
 * <pre>
 * benutzer.&lt;Name&gt;=&lt;Kennwort&gt;      Benutzer; leeres Kennwort: nur als RunAsUser/Absender
 * gruppen=&lt;Name&gt;,&lt;Name&gt;,...          Gruppen (Empfänger von Wiedervorlagen)
 * maske.&lt;Nr&gt;.name=&lt;Maskenname&gt;
 * maske.&lt;Nr&gt;.felder=&lt;Feld&gt;,&lt;Feld&gt;,...   Indexzeilen der Maske (Gruppenname der Zeile)
 * </pre>
 * Benutzer und Gruppen werden ohne Groß-/Kleinschreibung verglichen, Masken- und Feldnamen genau.
 * Ein Dokument ohne Maske erhält die Maske {@value #FREIE_EINGABE} (mit deren Zeilen, wenn die
 * Einrichtung sie nennt). Eine unbekannte Maske wird abgewiesen.
 *
 * <p>Ein fehlendes Objekt meldet {@value #NICHT_GEFUNDEN}, die Kennung, an der ELOClient (über
 * ELOUtils.isSordNotFound) "existiert nicht" erkennt.
 */
final class StandInArchiv {

	static final String EINRICHTUNG_PROPERTY = "elo.ix.stub.setup";
	static final String EINRICHTUNG_RESSOURCE = "elo-ix-stub.properties";
	static final String FREIE_EINGABE = "Freie Eingabe";
	static final String NICHT_GEFUNDEN = "[ELOIX:5023]";

	/** Der einzige Ablagepfad des Archivs im Speicher (Sord.getPath, DocVersion.pathId). */
	private static final int ABLAGEPFAD_ID = 1;
	private static final String ISO_MUSTER = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	private static final String ARCPATH = "ARCPATH:";
	private static final String UPLOAD_URL_PREFIX = "mem://elo-ix-stub/upload/";

	private static final Map<String, StandInArchiv> ARCHIVE = new HashMap<>();

	/**
	 * Das Archiv der URL; beim ersten Aufruf wird es leer angelegt und die Einrichtung gelesen.
	 */
	static StandInArchiv fuerUrl(String url) throws BException {
		// The real client sends each call to the Indexserver behind this URL, where the data is
		// kept; in this stub the URL is only a key into a map inside the JVM, so every archive
		// starts empty and is lost when the JVM ends.
		synchronized (ARCHIVE) {
			StandInArchiv archiv = ARCHIVE.get(url);
			if (archiv == null) {
				Einrichtung einrichtung = Einrichtung.lesen();
				if (einrichtung == null) {
					throw new BException("Keine Einrichtung des ELO-Stand-ins gefunden: weder Systemproperty "
							+ EINRICHTUNG_PROPERTY + " noch Ressource " + EINRICHTUNG_RESSOURCE + ".");
				}
				archiv = new StandInArchiv(einrichtung);
				ARCHIVE.put(url, archiv);
			}
			return archiv;
		}
	}

	static String dateToIso(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(ISO_MUSTER, Locale.ROOT).format(date);
	}

	static Date isoToDate(String iso) {
		if (iso == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(ISO_MUSTER, Locale.ROOT).parse(iso);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Kein ISO-Datum (" + ISO_MUSTER + "): " + iso, e);
		}
	}

	/** Eine Anmeldung; nach logout ist sie ungültig. */
	static final class Sitzung {
		final String ticket = UUID.randomUUID().toString();
		final String benutzer;
		boolean aktiv = true;
		final Map<String, List<Reminder>> suchen = new HashMap<>();

		Sitzung(String benutzer) {
			this.benutzer = benutzer;
		}
	}

	/** Ordner oder Dokument im Archiv. */
	private static final class Knoten {
		final int id;
		final String guid;
		final String name;
		final String maskName;
		final boolean dokument;
		final String desc;
		final String xDateIso;
		final ObjKey[] objKeys;
		final List<Version> versionen = new ArrayList<>();
		final List<Knoten> kinder = new ArrayList<>();
		Knoten eltern;

		Knoten(int id, String guid, String name, String maskName, boolean dokument, String desc, String xDateIso, ObjKey[] objKeys) {
			this.id = id;
			this.guid = guid;
			this.name = name;
			this.maskName = maskName;
			this.dokument = dokument;
			this.desc = desc;
			this.xDateIso = xDateIso;
			this.objKeys = objKeys;
		}
	}

	/** Gespeicherte Dokumentversion mit Inhalt. */
	private static final class Version {
		final int id;
		final DocVersion angaben;
		final byte[] inhalt;

		Version(int id, DocVersion angaben, byte[] inhalt) {
			this.id = id;
			this.angaben = angaben;
			this.inhalt = inhalt;
		}
	}

	/** Hochgeladener Inhalt, der auf checkinDocEnd wartet. */
	private static final class Upload {
		final Sitzung sitzung;
		final byte[] inhalt;

		Upload(Sitzung sitzung, byte[] inhalt) {
			this.sitzung = sitzung;
			this.inhalt = inhalt;
		}
	}

	/** Benutzer oder Gruppe aus der Einrichtung. */
	private static final class Person {
		final int id;
		final String name;
		final String kennwort;
		final boolean gruppe;

		Person(int id, String name, String kennwort, boolean gruppe) {
			this.id = id;
			this.name = name;
			this.kennwort = kennwort;
			this.gruppe = gruppe;
		}
	}

	/** Benutzer, Gruppen und Masken, gelesen aus der Einrichtung. */
	private static final class Einrichtung {
		final Map<String, Person> personen = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, List<String>> masken = new HashMap<>();

		/**
		 * null, wenn weder Systemproperty noch Ressource da sind; eine unlesbare Datei ist ein Fehler.
		 */
		static Einrichtung lesen() throws BException {
			String datei = System.getProperty(EINRICHTUNG_PROPERTY);
			boolean ausDatei = datei != null && !datei.trim().isEmpty();
			String quelle = ausDatei ? datei.trim() : "Klassenpfad:" + EINRICHTUNG_RESSOURCE;
			Properties props = new Properties();
			try {
				InputStream in;
				if (ausDatei) {
					in = Files.newInputStream(Paths.get(datei.trim()));
				} else {
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					in = loader == null ? null : loader.getResourceAsStream(EINRICHTUNG_RESSOURCE);
					if (in == null) {
						in = StandInArchiv.class.getClassLoader().getResourceAsStream(EINRICHTUNG_RESSOURCE);
					}
				}
				if (in == null) {
					return null;
				}
				try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					props.load(reader);
				}
			} catch (IOException e) {
				props = null;
				quelle = quelle + ": " + e;
			}
			if (props == null) {
				throw new BException("Einrichtung des ELO-Stand-ins nicht lesbar (" + quelle + ").");
			}
			return new Einrichtung(props);
		}

		private Einrichtung(Properties props) {
			Map<String, String> benutzer = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			Set<String> gruppen = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			for (String schluessel : props.stringPropertyNames()) {
				String wert = props.getProperty(schluessel).trim();
				if (schluessel.startsWith("benutzer.")) {
					benutzer.put(schluessel.substring("benutzer.".length()).trim(), wert);
				} else if (schluessel.equals("gruppen")) {
					gruppen.addAll(liste(wert));
				} else if (schluessel.startsWith("maske.") && schluessel.endsWith(".name")) {
					String felder = props.getProperty(schluessel.substring(0, schluessel.length() - ".name".length()) + ".felder", "");
					masken.put(wert, liste(felder));
				}
			}
			// Ids in fester Reihenfolge: erst die Benutzer, dann die Gruppen, jeweils nach Namen.
			int id = 1;
			for (Map.Entry<String, String> eintrag : benutzer.entrySet()) {
				personen.put(eintrag.getKey(), new Person(id++, eintrag.getKey(), eintrag.getValue(), false));
			}
			for (String gruppe : gruppen) {
				if (!personen.containsKey(gruppe)) {
					personen.put(gruppe, new Person(id++, gruppe, "", true));
				}
			}
		}

		private static List<String> liste(String wert) {
			List<String> liste = new ArrayList<>();
			for (String teil : wert.split(",")) {
				if (!teil.trim().isEmpty()) {
					liste.add(teil.trim());
				}
			}
			return liste;
		}
	}

	private final Einrichtung einrichtung;
	private final Map<Integer, Knoten> nachId = new HashMap<>();
	private final Map<String, Knoten> nachGuid = new HashMap<>();
	private final Knoten wurzel;
	private final Map<Integer, Reminder> wiedervorlagen = new TreeMap<>();
	private final Map<String, Sitzung> uploadUrls = new HashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	private int naechsteId = 1;
	private int naechsteVersionId = 1;
	private int naechsteWiedervorlageId = 1;

	private StandInArchiv(Einrichtung einrichtung) {
		this.einrichtung = einrichtung;
		// Die Wurzel hat die Id 1 (ELOConstants.TOP_LEVEL_PARENT_ID) und den Pfad "ARCPATH://".
		this.wurzel = new Knoten(naechsteId++, neueGuid(), "", "", false, "", null, new ObjKey[0]);
		nachId.put(wurzel.id, wurzel);
		nachGuid.put(wurzel.guid, wurzel);
	}

	// ---------------------------------------------------------------------------------------- Anmeldung

	synchronized IXConnection anmelden(String user, String password, String computerName, String runAsUser, String appName)
			throws BException {
		if (user == null || user.trim().isEmpty() || password == null || password.isEmpty()) {
			throw new BException("Anmeldung fehlgeschlagen: Benutzername und Kennwort sind erforderlich.");
		}
		Person person = einrichtung.personen.get(user.trim());
		if (person == null || person.gruppe || person.kennwort.isEmpty() || !person.kennwort.equals(password)) {
			throw new BException("Anmeldung fehlgeschlagen: Benutzername oder Kennwort ungültig (" + user + ").");
		}
		Person effektiv = person;
		if (runAsUser != null) {
			effektiv = einrichtung.personen.get(runAsUser.trim());
			if (effektiv == null || effektiv.gruppe) {
				throw new BException("Anmeldung fehlgeschlagen: unbekannter RunAsUser '" + runAsUser + "'.");
			}
		}
		// computerName and appName are ignored here, while the real client passes them to the
		// Indexserver along with the login.
		return new IXConnection(this, new Sitzung(effektiv.name));
	}

	synchronized void logout(Sitzung sitzung) throws BException {
		pruefen(sitzung);
		sitzung.aktiv = false;
		sitzung.suchen.clear();
		uploadUrls.values().removeIf(s -> s == sitzung);
		uploads.values().removeIf(u -> u.sitzung == sitzung);
	}

	synchronized IXServicePortC getConstants(Sitzung sitzung) throws BException {
		pruefen(sitzung);
		return IXServicePortC.INSTANZ;
	}

	// ---------------------------------------------------------------------------------------- Ordner

	synchronized EditInfo checkoutSord(Sitzung sitzung, String objId) throws BException {
		pruefen(sitzung);
		return new EditInfo(alsSord(aufloesen(objId)), null);
	}

	synchronized EditInfo createSord(Sitzung sitzung, String parentId, String maskName) throws BException {
		pruefen(sitzung);
		return new EditInfo(neuerSord(ordner(parentId), maskName), null);
	}

	synchronized int checkinSord(Sitzung sitzung, Sord sord) throws BException {
		pruefen(sitzung);
		return anlegen(sord, false).id;
	}

	/**
	 * Löscht den Eintrag mit allem darunter und deren Wiedervorlagen. Die Wurzel wird nicht gelöscht
	 * (false).
	 */
	synchronized boolean deleteSord(Sitzung sitzung, String parentId, String objId) throws BException {
		pruefen(sitzung);
		Knoten knoten = aufloesen(objId);
		if (parentId != null && aufloesen(parentId) != knoten.eltern) {
			throw new BException("Der Eintrag " + objId + " liegt nicht unter " + parentId + ".");
		}
		if (knoten == wurzel) {
			return false;
		}
		Set<Integer> ids = new HashSet<>();
		entfernen(knoten, ids);
		knoten.eltern.kinder.remove(knoten);
		wiedervorlagen.values().removeIf(r -> ids.contains(r.objId));
		return true;
	}

	/**
	 * Verschiebt den Eintrag mit allem darunter unter den neuen Ordner (nur MOVE).
	 */
	synchronized boolean copySord(Sitzung sitzung, String newParentId, String objId, CopySordC art) throws BException {
		pruefen(sitzung);
		if (art != CopySordC.MOVE) {
			throw new BException("copySord: der Stand-in führt nur MOVE aus, nicht " + art + ".");
		}
		Knoten ziel = ordner(newParentId);
		Knoten knoten = aufloesen(objId);
		if (knoten == wurzel) {
			throw new BException("copySord: die Wurzel kann nicht verschoben werden.");
		}
		for (Knoten k = ziel; k != null; k = k.eltern) {
			if (k == knoten) {
				throw new BException("copySord: das Ziel " + newParentId + " liegt im verschobenen Eintrag " + objId + ".");
			}
		}
		knoten.eltern.kinder.remove(knoten);
		ziel.kinder.add(knoten);
		knoten.eltern = ziel;
		return true;
	}

	// ---------------------------------------------------------------------------------------- Dokumente

	synchronized EditInfo createDoc(Sitzung sitzung, String parentId, String maskName) throws BException {
		pruefen(sitzung);
		Sord sord = neuerSord(ordner(parentId), maskName == null || maskName.isEmpty() ? FREIE_EINGABE : maskName);
		return new EditInfo(sord, new Document());
	}

	/**
	 * Vergibt je Version eine Upload-URL, an die IXConnection.upload den Inhalt schickt.
	 */
	synchronized Document checkinDocBegin(Sitzung sitzung, Document document) throws BException {
		pruefen(sitzung);
		if (document == null || document.docs == null || document.docs.length == 0) {
			throw new BException("checkinDocBegin: das Dokument hat keine Version.");
		}
		Document ergebnis = new Document();
		ergebnis.objId = document.objId;
		ergebnis.docs = new DocVersion[document.docs.length];
		for (int i = 0; i < document.docs.length; i++) {
			DocVersion version = document.docs[i].kopie();
			version.url = UPLOAD_URL_PREFIX + UUID.randomUUID();
			uploadUrls.put(version.url, sitzung);
			ergebnis.docs[i] = version;
		}
		return ergebnis;
	}

	String upload(Sitzung sitzung, String url, InputStream in, int length) throws BException {
		synchronized (this) {
			pruefen(sitzung);
			if (url == null || uploadUrls.get(url) != sitzung) {
				throw new BException("Upload: unbekannte oder schon benutzte URL " + url + ".");
			}
			uploadUrls.remove(url);
		}
		if (in == null || length < 0) {
			throw new BException("Upload: kein Inhalt.");
		}
		byte[] inhalt = new byte[length];
		try {
			int gelesen = 0;
			while (gelesen < length) {
				int n = in.read(inhalt, gelesen, length - gelesen);
				if (n < 0) {
					throw new BException("Upload: der Strom endet nach " + gelesen + " von " + length + " Bytes.");
				}
				gelesen += n;
			}
		} catch (BException e) {
			throw e;
		} catch (IOException e) {
			throw new BException("Upload: Lesefehler " + e);
		}
		synchronized (this) {
			pruefen(sitzung);
			String ergebnis = "upload:" + UUID.randomUUID();
			uploads.put(ergebnis, new Upload(sitzung, inhalt));
			return ergebnis;
		}
	}

	/**
	 * Legt das Dokument unter dem Ordner aus createDoc an, mit einer Version je DocVersion und dem
	 * hochgeladenen Inhalt. Vorher wird nichts gespeichert.
	 */
	synchronized Document checkinDocEnd(Sitzung sitzung, Sord sord, Document document) throws BException {
		pruefen(sitzung);
		if (document == null || document.docs == null || document.docs.length == 0) {
			throw new BException("checkinDocEnd: das Dokument hat keine Version.");
		}
		List<byte[]> inhalte = new ArrayList<>();
		for (DocVersion version : document.docs) {
			Upload upload = version.uploadResult == null ? null : uploads.get(version.uploadResult);
			if (upload == null || upload.sitzung != sitzung) {
				throw new BException("checkinDocEnd: unbekanntes Upload-Ergebnis " + version.uploadResult + ".");
			}
			inhalte.add(upload.inhalt);
		}
		Knoten knoten = anlegen(sord, true);
		Document ergebnis = new Document();
		ergebnis.objId = String.valueOf(knoten.id);
		ergebnis.docs = new DocVersion[document.docs.length];
		for (int i = 0; i < document.docs.length; i++) {
			uploads.remove(document.docs[i].uploadResult);
			DocVersion angaben = document.docs[i].kopie();
			angaben.id = naechsteVersionId++;
			knoten.versionen.add(new Version(angaben.id, angaben, inhalte.get(i)));
			ergebnis.docs[i] = angaben.kopie();
		}
		return ergebnis;
	}

	// ---------------------------------------------------------------------------------------- Wiedervorlagen

	synchronized Reminder createReminder(Sitzung sitzung, String objId) throws BException {
		pruefen(sitzung);
		Reminder reminder = new Reminder();
		reminder.objId = aufloesen(objId).id;
		return reminder;
	}

	/**
	 * Speichert je Empfänger eine Wiedervorlage (ohne receivers: receiverName der Wiedervorlage).
	 * Absender ohne Namen ist der Benutzer der Sitzung. Absender und Empfänger müssen in der
	 * Einrichtung stehen.
	 */
	synchronized int[] checkinReminder(Sitzung sitzung, Reminder reminder, String[] receivers) throws BException {
		pruefen(sitzung);
		if (reminder == null) {
			throw new BException("checkinReminder: keine Wiedervorlage.");
		}
		if (reminder.id > 0) {
			throw new BException("checkinReminder: Ändern vorhandener Wiedervorlagen führt der Stand-in nicht aus.");
		}
		if (!nachId.containsKey(reminder.objId)) {
			throw new BException(NICHT_GEFUNDEN + " Objekt nicht gefunden: " + reminder.objId);
		}
		if (reminder.prio < 0 || reminder.prio > 2) {
			throw new BException("checkinReminder: ungültige Priorität " + reminder.prio + " (0 bis 2).");
		}
		try {
			if (isoToDate(reminder.promptDateIso) == null) {
				throw new BException("checkinReminder: kein Termin (promptDateIso).");
			}
		} catch (IllegalArgumentException e) {
			throw new BException("checkinReminder: " + e.getMessage());
		}
		String absenderName = reminder.senderName == null ? sitzung.benutzer : reminder.senderName;
		Person absender = einrichtung.personen.get(absenderName);
		if (absender == null || absender.gruppe) {
			throw new BException("No SenderId available for remi.senderName=" + absenderName);
		}
		String[] empfaengerNamen = receivers == null || receivers.length == 0 ? new String[] {reminder.receiverName} : receivers;
		List<Person> empfaenger = new ArrayList<>();
		for (String name : empfaengerNamen) {
			Person person = name == null ? null : einrichtung.personen.get(name);
			if (person == null) {
				throw new BException("checkinReminder: unbekannter Empfänger '" + name + "'.");
			}
			empfaenger.add(person);
		}
		String jetzt = dateToIso(new Date());
		int[] ids = new int[empfaenger.size()];
		for (int i = 0; i < ids.length; i++) {
			Reminder gespeichert = reminder.kopie();
			gespeichert.id = naechsteWiedervorlageId++;
			gespeichert.receiverName = empfaenger.get(i).name;
			gespeichert.receiverId = empfaenger.get(i).id;
			gespeichert.senderName = absender.name;
			gespeichert.senderId = absender.id;
			gespeichert.createDateIso = jetzt;
			wiedervorlagen.put(gespeichert.id, gespeichert);
			ids[i] = gespeichert.id;
		}
		return ids;
	}

	/**
	 * Wiedervorlagen des Objekts (objId null: aller Objekte) mit highestPriority &lt;= prio &lt;=
	 * lowestPriority, nach Id. Ohne allUsers nur die an den Benutzer der Sitzung.
	 */
	synchronized FindResult findFirstTasks(Sitzung sitzung, FindTasksInfo info, int max) throws BException {
		pruefen(sitzung);
		if (info == null) {
			throw new BException("findFirstTasks: keine Suchkriterien.");
		}
		Integer objId = info.objId == null ? null : Integer.valueOf(aufloesen(info.objId).id);
		List<Reminder> treffer = new ArrayList<>();
		if (info.inclReminders) {
			for (Reminder reminder : wiedervorlagen.values()) {
				if ((objId == null || reminder.objId == objId.intValue())
						&& reminder.prio >= info.highestPriority && reminder.prio <= info.lowestPriority
						&& (info.allUsers || sitzung.benutzer.equalsIgnoreCase(reminder.receiverName))) {
					treffer.add(reminder.kopie());
				}
			}
		}
		String searchId = UUID.randomUUID().toString();
		sitzung.suchen.put(searchId, treffer);
		return seite(treffer, 0, max, searchId);
	}

	synchronized FindResult findNextTasks(Sitzung sitzung, String searchId, int idx, int max) throws BException {
		pruefen(sitzung);
		List<Reminder> treffer = sitzung.suchen.get(searchId);
		if (treffer == null) {
			throw new BException("findNextTasks: unbekannte Suche " + searchId + ".");
		}
		return seite(treffer, idx, max, searchId);
	}

	synchronized void findClose(Sitzung sitzung, String searchId) throws BException {
		pruefen(sitzung);
		sitzung.suchen.remove(searchId);
	}

	synchronized void deleteReminders(Sitzung sitzung, int[] ids) throws BException {
		pruefen(sitzung);
		if (ids != null) {
			for (int id : ids) {
				wiedervorlagen.remove(id);
			}
		}
	}

	// ---------------------------------------------------------------------------------------- Hilfen

	private static void pruefen(Sitzung sitzung) throws BException {
		if (!sitzung.aktiv) {
			throw new BException("Ticket ungültig (abgemeldet): " + sitzung.ticket);
		}
	}

	private static String neueGuid() {
		return "(" + UUID.randomUUID().toString().toUpperCase(Locale.ROOT) + ")";
	}

	private static BException nichtGefunden(String id, boolean pfad) {
		return new BException(NICHT_GEFUNDEN + (pfad ? " Ungültiger Archivpfad: " : " Objekt nicht gefunden: ") + id);
	}

	/**
	 * "ARCPATH:" + ("//" + Name)*: von der Wurzel über die Namen (leere Teile zählen nicht; bei
	 * gleichen Namen der Eintrag mit der kleinsten Id); nur Ziffern: Objekt-Id; sonst GUID.
	 */
	private Knoten aufloesen(String id) throws BException {
		if (id == null || id.trim().isEmpty()) {
			throw nichtGefunden(id, false);
		}
		if (id.startsWith(ARCPATH)) {
			Knoten knoten = wurzel;
			for (String name : id.substring(ARCPATH.length()).split("//")) {
				if (name.isEmpty()) {
					continue;
				}
				Knoten kind = null;
				for (Knoten k : knoten.kinder) {
					if (k.name.equals(name) && (kind == null || k.id < kind.id)) {
						kind = k;
					}
				}
				if (kind == null) {
					throw nichtGefunden(id, true);
				}
				knoten = kind;
			}
			return knoten;
		}
		Knoten knoten;
		if (id.matches("\\d{1,9}")) {
			knoten = nachId.get(Integer.valueOf(id));
		} else {
			knoten = nachGuid.get(id);
		}
		if (knoten == null) {
			throw nichtGefunden(id, false);
		}
		return knoten;
	}

	private Knoten ordner(String id) throws BException {
		Knoten knoten = aufloesen(id);
		if (knoten.dokument) {
			throw new BException("Der Eintrag " + id + " ist ein Dokument, kein Ordner.");
		}
		return knoten;
	}

	/** Neuer, noch nicht gespeicherter Eintrag mit frischer GUID und den Zeilen der Maske. */
	private Sord neuerSord(Knoten eltern, String maskName) throws BException {
		List<String> felder = einrichtung.masken.get(maskName);
		if (felder == null) {
			if (!FREIE_EINGABE.equals(maskName)) {
				throw new BException("Unbekannte Maske '" + maskName + "'.");
			}
			felder = new ArrayList<>();
		}
		Sord sord = new Sord();
		sord.parentId = eltern.id;
		sord.guid = neueGuid();
		sord.maskName = maskName;
		sord.path = ABLAGEPFAD_ID;
		sord.objKeys = new ObjKey[felder.size()];
		for (int i = 0; i < felder.size(); i++) {
			ObjKey objKey = new ObjKey();
			objKey.id = i;
			objKey.name = felder.get(i);
			sord.objKeys[i] = objKey;
		}
		return sord;
	}

	/** Speichert einen neuen Eintrag aus createSord/createDoc unter seinem Ordner. */
	private Knoten anlegen(Sord sord, boolean dokument) throws BException {
		if (sord == null) {
			throw new BException("Kein Eintrag übergeben.");
		}
		// The real checkinSord and checkinDocEnd also save changes to an existing entry whose id
		// is set, and checkinDocEnd then adds a version to that document; this stub only stores
		// new entries and throws for an existing one.
		if (sord.id > 0) {
			throw new BException("Ändern vorhandener Einträge (Id " + sord.id + ") führt der Stand-in nicht aus.");
		}
		Knoten eltern = nachId.get(sord.parentId);
		if (eltern == null) {
			throw nichtGefunden(String.valueOf(sord.parentId), false);
		}
		if (sord.guid == null || nachGuid.containsKey(sord.guid)) {
			throw new BException("GUID fehlt oder ist schon vergeben: " + sord.guid);
		}
		if (sord.name == null || sord.name.trim().isEmpty()) {
			throw new BException("Der Eintrag hat keinen Namen.");
		}
		Knoten knoten = new Knoten(naechsteId++, sord.guid, sord.name, sord.maskName, dokument, sord.desc, sord.xDateIso,
				ObjKey.kopie(sord.objKeys));
		knoten.eltern = eltern;
		eltern.kinder.add(knoten);
		nachId.put(knoten.id, knoten);
		nachGuid.put(knoten.guid, knoten);
		return knoten;
	}

	private void entfernen(Knoten knoten, Set<Integer> ids) {
		for (Knoten kind : knoten.kinder) {
			entfernen(kind, ids);
		}
		ids.add(knoten.id);
		nachId.remove(knoten.id);
		nachGuid.remove(knoten.guid);
	}

	private static Sord alsSord(Knoten knoten) {
		Sord sord = new Sord();
		sord.id = knoten.id;
		sord.parentId = knoten.eltern == null ? 0 : knoten.eltern.id;
		sord.guid = knoten.guid;
		sord.name = knoten.name;
		sord.maskName = knoten.maskName;
		sord.desc = knoten.desc;
		sord.xDateIso = knoten.xDateIso;
		sord.path = ABLAGEPFAD_ID;
		sord.objKeys = ObjKey.kopie(knoten.objKeys);
		return sord;
	}

	private static FindResult seite(List<Reminder> treffer, int idx, int max, String searchId) throws BException {
		if (idx < 0 || max <= 0) {
			throw new BException("Ungültiger Ausschnitt: idx=" + idx + ", max=" + max + ".");
		}
		int von = Math.min(idx, treffer.size());
		int bis = Math.min(von + max, treffer.size());
		UserTask[] tasks = new UserTask[bis - von];
		for (int i = von; i < bis; i++) {
			tasks[i - von] = new UserTask(treffer.get(i).kopie());
		}
		return new FindResult(tasks, bis < treffer.size(), searchId);
	}
}
