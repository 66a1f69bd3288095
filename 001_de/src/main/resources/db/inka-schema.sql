-- Schema der Inka-Datenbank (Tabellen, Quartz-Tabellen, Grunddaten), wie der Code sie liest und schreibt.
-- Im Betrieb liegt die Datenbank auf Microsoft SQL Server; dieses Skript baut sie für den Stand-in
-- stubs/sqlserver (H2 im Modus MSSQLServer) auf. Mehrfaches Ausführen schadet nicht.
-- Datumswerte der Alt-Tabellen sind Zeichenketten yyyyMMddHHmmss + 1 Stelle, Kennzeichen 'J'/'N'.
-- Die gespeicherten Prozeduren (insertX, setAktenStatus, backupAkte, ...) legt der Stand-in selbst an.

-- Akte (Auftrag) und ihre Teile

CREATE TABLE IF NOT EXISTS Auftrag (
	AuftragID BIGINT IDENTITY(1,1) PRIMARY KEY,
	ISNr VARCHAR(20),
	MitarbeiterID BIGINT,
	GlaeubigerID BIGINT,
	SchuldnerID BIGINT,
	KorrespondentID BIGINT,
	GlaeubigerVertreterID BIGINT,
	ErstellDatum VARCHAR(15),
	AenderungsDatum VARCHAR(15),
	AenderungsMitarbeiterID BIGINT,
	Mahnkosten DECIMAL(15,2),
	Nebenkosten DECIMAL(15,2),
	MwSt DECIMAL(9,4),
	FreigabeStatus VARCHAR(1),
	GLVAnsprechpartnerID BIGINT,
	KorAnsprechpartnerID BIGINT,
	Waehrung INT,
	VerjaehrungsDatum VARCHAR(15),
	GLVAktenzeichen VARCHAR(50),
	KorAktenzeichen VARCHAR(50),
	GeKoPlan DECIMAL(15,2),
	AuftragCTIInformationenID BIGINT,
	AbrechnungOhneWeitereKosten VARCHAR(1),
	BuchungsWaehrung INT,
	ForderungDurchschnittAlter INT
);

CREATE TABLE IF NOT EXISTS AuftragStatus (
	AuftragStatusID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragID BIGINT,
	Status INT,
	StatusBemerkung VARCHAR(255),
	StatusMitarbeiterID BIGINT,
	StatusDatum VARCHAR(15),
	StatusDirektmahnung2 VARCHAR(20),
	StatusDSGVO VARCHAR(20)
);

-- genau diese vier Spalten in dieser Reihenfolge (INSERT INTO AuftragBerechnung VALUES(?,?,?,?))
CREATE TABLE IF NOT EXISTS AuftragBerechnung (
	AuftragID BIGINT PRIMARY KEY,
	Gesamt DECIMAL(15,2),
	Haupt DECIMAL(15,2),
	Waehrung INT
);

CREATE TABLE IF NOT EXISTS Forderung (
	ForderungID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragID BIGINT,
	Forderung_Nr VARCHAR(50),
	Typ INT,
	Betrag DECIMAL(15,2),
	Eingangsdatum VARCHAR(15),
	Zinssatz DECIMAL(9,4),
	Grund VARCHAR(255),
	Rechnungsdatum VARCHAR(15),
	Faelligkeitsdatum VARCHAR(15)
);

CREATE TABLE IF NOT EXISTS Konditionen (
	KonditionenID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragID BIGINT,
	KonditionsArt VARCHAR(5),
	BVEP_KZ VARCHAR(5),
	ForderungAb DECIMAL(15,2),
	Wert DECIMAL(15,4),
	Waehrung INT,
	IstDirektmahnungVerschicken VARCHAR(1),
	IstNegativpauschale VARCHAR(1),
	IstMahnpauschale VARCHAR(1),
	IstGrosskunde VARCHAR(1),
	KonditionenmodellId VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS Ansprechpartner (
	AnsprechpartnerID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Name VARCHAR(100),
	Telefon VARCHAR(50),
	Fax VARCHAR(50),
	Email VARCHAR(100),
	Sprache VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS Glaeubiger (
	GlaeubigerID BIGINT IDENTITY(1,1) PRIMARY KEY,
	CLZ VARCHAR(10),
	MTGNR VARCHAR(20),
	Land VARCHAR(3),
	Rechtsform INT,
	GebDatum VARCHAR(15),
	Geschlecht INT,
	Anrede INT,
	Name1 VARCHAR(100),
	Name2 VARCHAR(100),
	Name3 VARCHAR(100),
	Strasse VARCHAR(100),
	PLZ VARCHAR(10),
	Ort VARCHAR(100),
	Region VARCHAR(100),
	URL VARCHAR(255),
	Laendergruppe INT,
	AnsprechpartnerID BIGINT,
	Bemerkung VARCHAR(255),
	Aktenzeichen VARCHAR(50),
	DebitorNr VARCHAR(20),
	PLZPostfach VARCHAR(10),
	Postfach VARCHAR(20),
	IstDirektkunde VARCHAR(1),
	KreditorNr VARCHAR(20),
	IstBasiskunde VARCHAR(1),
	IstGrosskunde VARCHAR(1),
	IstPreismodellInstanz1 VARCHAR(1),
	IstPreismodellInstanz2 VARCHAR(1),
	IstPreismodellInstanz3 VARCHAR(1)
);

CREATE TABLE IF NOT EXISTS Schuldner (
	SchuldnerID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Crefonr VARCHAR(20),
	Land VARCHAR(3),
	Rechtsform INT,
	GebDatum VARCHAR(15),
	Geschlecht INT,
	Anrede INT,
	Name1 VARCHAR(100),
	Name2 VARCHAR(100),
	Name3 VARCHAR(100),
	Strasse VARCHAR(100),
	PLZ VARCHAR(10),
	Ort VARCHAR(100),
	Region VARCHAR(100),
	URL VARCHAR(255),
	Laendergruppe INT,
	AnsprechpartnerID BIGINT,
	Bemerkung VARCHAR(255),
	Aktenzeichen VARCHAR(50),
	DebitorNr VARCHAR(20),
	PLZPostfach VARCHAR(10),
	Postfach VARCHAR(20),
	KreditorNr VARCHAR(20)
);

-- Gläubigervertreter (GLV), Korrespondent (KOR), VC
CREATE TABLE IF NOT EXISTS Partner (
	PartnerID BIGINT IDENTITY(1,1) PRIMARY KEY,
	KreditorNr VARCHAR(20),
	Land VARCHAR(3),
	Rechtsform INT,
	GebDatum VARCHAR(15),
	Geschlecht INT,
	Anrede INT,
	Name1 VARCHAR(100),
	Name2 VARCHAR(100),
	Name3 VARCHAR(100),
	Strasse VARCHAR(100),
	PLZ VARCHAR(10),
	Ort VARCHAR(100),
	Region VARCHAR(100),
	URL VARCHAR(255),
	Laendergruppe INT,
	AnsprechpartnerID BIGINT,
	IstVC VARCHAR(1),
	Bemerkung VARCHAR(255),
	DebitorNr VARCHAR(20),
	IstGeloescht VARCHAR(1),
	PLZPostfach VARCHAR(10),
	Postfach VARCHAR(20),
	CLZ VARCHAR(10),
	MTGNR VARCHAR(20),
	IstGLV VARCHAR(1),
	IstKOR VARCHAR(1),
	IstDirektkunde VARCHAR(1)
);

CREATE TABLE IF NOT EXISTS RoteFahne (
	RoteFahneID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragID BIGINT,
	GlaeubigerID BIGINT,
	SchuldnerID BIGINT,
	Bemerkung VARCHAR(255),
	MitarbeiterID BIGINT,
	ErstellDatum VARCHAR(15)
);

-- je Änderung des Verjährungsdatums einer Akte eine Zeile
CREATE TABLE IF NOT EXISTS VerjaehrungHistorie (
	AuftragVerjaehrungHistoryID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Verjaehrungsdatum VARCHAR(15),
	AuftragID BIGINT,
	MitarbeiterID BIGINT,
	Bemerkung VARCHAR(255),
	ErstellDatum VARCHAR(15)
);

-- Historie: Kopfzeile je Änderung bzw. Auschecken (HistoryID aus IDZaehler) und Kopien der Akte

CREATE TABLE IF NOT EXISTS History (
	HistoryID BIGINT PRIMARY KEY,
	AuftragID BIGINT,
	Datum VARCHAR(15),
	MitarbeiterID BIGINT,
	Bemerkung VARCHAR(MAX)
);

-- Die _-Tabellen enthalten alle Spalten ihrer Tabelle plus HistoryID (backupAkte/restoreAkte kopieren ganze Zeilen).
CREATE TABLE IF NOT EXISTS _Auftrag (
	HistoryID BIGINT NOT NULL,
	AuftragID BIGINT NOT NULL,
	ISNr VARCHAR(20),
	MitarbeiterID BIGINT,
	GlaeubigerID BIGINT,
	SchuldnerID BIGINT,
	KorrespondentID BIGINT,
	GlaeubigerVertreterID BIGINT,
	ErstellDatum VARCHAR(15),
	AenderungsDatum VARCHAR(15),
	AenderungsMitarbeiterID BIGINT,
	Mahnkosten DECIMAL(15,2),
	Nebenkosten DECIMAL(15,2),
	MwSt DECIMAL(9,4),
	FreigabeStatus VARCHAR(1),
	GLVAnsprechpartnerID BIGINT,
	KorAnsprechpartnerID BIGINT,
	Waehrung INT,
	VerjaehrungsDatum VARCHAR(15),
	GLVAktenzeichen VARCHAR(50),
	KorAktenzeichen VARCHAR(50),
	GeKoPlan DECIMAL(15,2),
	AuftragCTIInformationenID BIGINT,
	AbrechnungOhneWeitereKosten VARCHAR(1),
	BuchungsWaehrung INT,
	ForderungDurchschnittAlter INT,
	PRIMARY KEY (HistoryID, AuftragID)
);

CREATE TABLE IF NOT EXISTS _AuftragStatus (
	HistoryID BIGINT NOT NULL,
	AuftragStatusID BIGINT NOT NULL,
	AuftragID BIGINT,
	Status INT,
	StatusBemerkung VARCHAR(255),
	StatusMitarbeiterID BIGINT,
	StatusDatum VARCHAR(15),
	StatusDirektmahnung2 VARCHAR(20),
	StatusDSGVO VARCHAR(20),
	PRIMARY KEY (HistoryID, AuftragStatusID)
);

CREATE TABLE IF NOT EXISTS _Forderung (
	HistoryID BIGINT NOT NULL,
	ForderungID BIGINT NOT NULL,
	AuftragID BIGINT,
	Forderung_Nr VARCHAR(50),
	Typ INT,
	Betrag DECIMAL(15,2),
	Eingangsdatum VARCHAR(15),
	Zinssatz DECIMAL(9,4),
	Grund VARCHAR(255),
	Rechnungsdatum VARCHAR(15),
	Faelligkeitsdatum VARCHAR(15),
	PRIMARY KEY (HistoryID, ForderungID)
);

CREATE TABLE IF NOT EXISTS _Konditionen (
	HistoryID BIGINT NOT NULL,
	KonditionenID BIGINT NOT NULL,
	AuftragID BIGINT,
	KonditionsArt VARCHAR(5),
	BVEP_KZ VARCHAR(5),
	ForderungAb DECIMAL(15,2),
	Wert DECIMAL(15,4),
	Waehrung INT,
	IstDirektmahnungVerschicken VARCHAR(1),
	IstNegativpauschale VARCHAR(1),
	IstMahnpauschale VARCHAR(1),
	IstGrosskunde VARCHAR(1),
	KonditionenmodellId VARCHAR(20),
	PRIMARY KEY (HistoryID, KonditionenID)
);

CREATE TABLE IF NOT EXISTS _Ansprechpartner (
	HistoryID BIGINT NOT NULL,
	AnsprechpartnerID BIGINT NOT NULL,
	Name VARCHAR(100),
	Telefon VARCHAR(50),
	Fax VARCHAR(50),
	Email VARCHAR(100),
	Sprache VARCHAR(20),
	PRIMARY KEY (HistoryID, AnsprechpartnerID)
);

CREATE TABLE IF NOT EXISTS _Glaeubiger (
	HistoryID BIGINT NOT NULL,
	GlaeubigerID BIGINT NOT NULL,
	CLZ VARCHAR(10),
	MTGNR VARCHAR(20),
	Land VARCHAR(3),
	Rechtsform INT,
	GebDatum VARCHAR(15),
	Geschlecht INT,
	Anrede INT,
	Name1 VARCHAR(100),
	Name2 VARCHAR(100),
	Name3 VARCHAR(100),
	Strasse VARCHAR(100),
	PLZ VARCHAR(10),
	Ort VARCHAR(100),
	Region VARCHAR(100),
	URL VARCHAR(255),
	Laendergruppe INT,
	AnsprechpartnerID BIGINT,
	Bemerkung VARCHAR(255),
	Aktenzeichen VARCHAR(50),
	DebitorNr VARCHAR(20),
	PLZPostfach VARCHAR(10),
	Postfach VARCHAR(20),
	IstDirektkunde VARCHAR(1),
	KreditorNr VARCHAR(20),
	IstBasiskunde VARCHAR(1),
	IstGrosskunde VARCHAR(1),
	IstPreismodellInstanz1 VARCHAR(1),
	IstPreismodellInstanz2 VARCHAR(1),
	IstPreismodellInstanz3 VARCHAR(1),
	PRIMARY KEY (HistoryID, GlaeubigerID)
);

CREATE TABLE IF NOT EXISTS _Schuldner (
	HistoryID BIGINT NOT NULL,
	SchuldnerID BIGINT NOT NULL,
	Crefonr VARCHAR(20),
	Land VARCHAR(3),
	Rechtsform INT,
	GebDatum VARCHAR(15),
	Geschlecht INT,
	Anrede INT,
	Name1 VARCHAR(100),
	Name2 VARCHAR(100),
	Name3 VARCHAR(100),
	Strasse VARCHAR(100),
	PLZ VARCHAR(10),
	Ort VARCHAR(100),
	Region VARCHAR(100),
	URL VARCHAR(255),
	Laendergruppe INT,
	AnsprechpartnerID BIGINT,
	Bemerkung VARCHAR(255),
	Aktenzeichen VARCHAR(50),
	DebitorNr VARCHAR(20),
	PLZPostfach VARCHAR(10),
	Postfach VARCHAR(20),
	KreditorNr VARCHAR(20),
	PRIMARY KEY (HistoryID, SchuldnerID)
);

-- Buchhaltung

CREATE TABLE IF NOT EXISTS Ereignis (
	EreignisID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragID BIGINT,
	Name VARCHAR(100),
	Zweck VARCHAR(20),
	Debitor VARCHAR(20),
	Kreditor VARCHAR(20),
	EreignisDatum VARCHAR(15),
	BetragEPEin DECIMAL(15,2),
	BetragEPAus DECIMAL(15,2),
	BetragUStEin DECIMAL(15,2),
	BetragUStAus DECIMAL(15,2),
	BetragVSEin DECIMAL(15,2),
	BetragVSAus DECIMAL(15,2),
	FremdGeld DECIMAL(15,2),
	Bemerkung VARCHAR(255),
	Referenz VARCHAR(100),
	BelegWaehrung BIGINT,
	BetragBW DECIMAL(15,2),
	ValutaDatum VARCHAR(15),
	BankSpesen DECIMAL(15,2),
	Hauswaehrung BIGINT,
	BetragHWBrutto DECIMAL(15,2),
	BetragHWNetto DECIMAL(15,2),
	BetragAWBrutto DECIMAL(15,2),
	BetragAWNetto DECIMAL(15,2),
	BetragHF DECIMAL(15,2),
	BetragZinsen DECIMAL(15,2),
	BetragBV DECIMAL(15,2),
	BetragSpesen DECIMAL(15,2),
	BetragGK DECIMAL(15,2),
	BetragALEin DECIMAL(15,2),
	BetragALAus DECIMAL(15,2),
	BetragBVEin DECIMAL(15,2),
	BetragBVAus DECIMAL(15,2),
	BetragNF DECIMAL(15,2),
	MitarbeiterID BIGINT,
	IstInTeilAbr VARCHAR(1),
	Zahlweg INT,
	AuftragsArt VARCHAR(1),
	AnlageDatum VARCHAR(15)
);

CREATE TABLE IF NOT EXISTS Buchung (
	BuchungID BIGINT IDENTITY(1,1) PRIMARY KEY,
	EreignisID BIGINT,
	AuftragID BIGINT,
	BelegNr BIGINT,
	FISDKz VARCHAR(1),
	SHKz VARCHAR(1),
	Zweck VARCHAR(60),
	Beteiligter VARCHAR(60),
	Referenz VARCHAR(100),
	Betrag DECIMAL(15,2),
	Waehrung INT,
	USTKz VARCHAR(5),
	USTPrz DECIMAL(9,4),
	KontoNr VARCHAR(20),
	KontoName VARCHAR(100),
	Hauswaehrung BIGINT,
	BetragHW DECIMAL(15,2),
	BelegDatum VARCHAR(15),
	Buchen VARCHAR(1),
	ExportID BIGINT
);

-- neue IDs beginnen hinter dem Ereignisstamm der Grunddaten (31), den H2 beim Einfügen mit fester ID nicht übergeht
CREATE TABLE IF NOT EXISTS EreignisStamm (
	EreignisStammID BIGINT IDENTITY(32,1) PRIMARY KEY,
	Name VARCHAR(100),
	Zweck VARCHAR(20),
	Debitor VARCHAR(20),
	Kreditor VARCHAR(20),
	WaehrungTyp VARCHAR(10)
);

-- Betrag ist hier eine Zeichenkette (Formel bzw. Schlüssel)
CREATE TABLE IF NOT EXISTS BuchungsStamm (
	BuchungsStammID BIGINT IDENTITY(1,1) PRIMARY KEY,
	EreignisStammID BIGINT,
	FISDKz VARCHAR(1),
	SHKz VARCHAR(1),
	Zweck VARCHAR(60),
	Beteiligter VARCHAR(60),
	Referenz VARCHAR(100),
	Betrag VARCHAR(100),
	USTKz VARCHAR(5),
	Buchen VARCHAR(1),
	Info VARCHAR(255),
	WaehrungTyp VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS KontenStamm (
	KontenStammID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Beteiligter VARCHAR(20),
	Nummer VARCHAR(20),
	Zweck VARCHAR(20),
	FISDKz VARCHAR(1),
	SHKz VARCHAR(1),
	GL_im_Inland VARCHAR(1),
	KontoNr VARCHAR(20),
	KontoName VARCHAR(100)
);

-- Konditionen-Stammdaten

CREATE TABLE IF NOT EXISTS KonditionsGruppe (
	KonditionsGruppeID BIGINT IDENTITY(1,1) PRIMARY KEY,
	KonditionsArt VARCHAR(5),
	BeteiligterKZ VARCHAR(5),
	BeteiligterIdent VARCHAR(20),
	BVEP_KZ VARCHAR(5),
	Land VARCHAR(3),
	Laendergruppe INT,
	Forderungsalter_ab BIGINT,
	Gueltig_von VARCHAR(15),
	Gueltig_bis VARCHAR(15),
	Verhandelt_am VARCHAR(15),
	Bemerkung VARCHAR(255),
	IstLandKundenspezifisch VARCHAR(1),
	Staffelwaehrung VARCHAR(3),
	Konditionswaehrung VARCHAR(3),
	IstDirektmahnungVerschicken VARCHAR(1),
	IstKundenspezifischAllowed VARCHAR(1),
	IstNegativpauschale VARCHAR(1),
	IstMahnpauschale VARCHAR(1),
	IstGrosskunde VARCHAR(1),
	Beschreibung VARCHAR(255),
	Konditionenmodell_ID VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS KonditionsStaffel (
	KonditionsStaffelID BIGINT IDENTITY(1,1) PRIMARY KEY,
	KonditionsGruppeID BIGINT,
	Betrag_ab DECIMAL(15,2),
	Wert DECIMAL(15,4)
);

-- Schriftwechsel, Wiedervorlagen, Standardschreiben

CREATE TABLE IF NOT EXISTS Schriftwechsel (
	SchriftwechselID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragID BIGINT,
	ISNr VARCHAR(20),
	MitarbeiterID BIGINT,
	Datum VARCHAR(15),
	DruckMitarbeiterID BIGINT,
	DruckDatum VARCHAR(15),
	Beteiligter VARCHAR(3),
	Empfaenger VARCHAR(255),
	Betreff VARCHAR(255),
	Inhalt VARBINARY(MAX),
	Status VARCHAR(1),
	deleted BIT DEFAULT 0,
	VorschauText VARCHAR(MAX),
	Typ VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS Standardschreiben (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Verzeichnis VARCHAR(255),
	Name VARCHAR(255),
	Dateiname VARCHAR(255),
	Inhalt VARBINARY(MAX),
	Sprache VARCHAR(20),
	Empfaenger VARCHAR(20),
	Wiedervorlage BIGINT,
	AutomatischerStatuswechsel BIT,
	Status INT,
	VerwendungAlternativText BIT,
	AlternativText VARCHAR(MAX),
	AusschlussAbrechnungOhneWeitereKosten BIT
);

CREATE TABLE IF NOT EXISTS Wiedervorlage (
	WiedervorlageID BIGINT IDENTITY(1,1) PRIMARY KEY,
	MitarbeiterID BIGINT,
	ISNr VARCHAR(20),
	Datum VARCHAR(15)
);

-- SELECT * mit Spaltennummern: Reihenfolge beibehalten
CREATE TABLE IF NOT EXISTS WiedervorlageTemplate (
	Bezeichnung VARCHAR(100) PRIMARY KEY,
	Kategorie VARCHAR(50),
	Prio VARCHAR(1),
	WvTage INT,
	MitAufgabe BIT,
	VerwendetVon VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS DirektMahnTemplates (
	ID BIGINT IDENTITY(1,1),
	Name VARCHAR(100) PRIMARY KEY,
	Beschreibung VARCHAR(255),
	Daten VARCHAR(MAX)
);

CREATE TABLE IF NOT EXISTS TranslForderungsg (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	DE VARCHAR(255),
	EN VARCHAR(255),
	FR VARCHAR(255),
	ES VARCHAR(255),
	IT VARCHAR(255),
	PT VARCHAR(255),
	NL VARCHAR(255)
);

-- Mitarbeiter und Anmeldungen

CREATE TABLE IF NOT EXISTS Mitarbeiter (
	MitarbeiterID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Mitarbeiter_Zeichen VARCHAR(10),
	Name VARCHAR(100),
	Vorname VARCHAR(100),
	Telefon VARCHAR(50),
	Kurzwahl VARCHAR(20),
	Fax VARCHAR(50),
	Email VARCHAR(100),
	Login VARCHAR(60),
	Domaene VARCHAR(60),
	Anrede VARCHAR(20),
	Befugnis VARCHAR(255),
	DigSig VARBINARY(MAX),
	Aktiv BIT DEFAULT 1,
	Gruppe VARCHAR(60)
);

CREATE TABLE IF NOT EXISTS Login (
	SessionString VARCHAR(100),
	IPNr VARCHAR(50),
	Aktiv VARCHAR(1),
	MitarbeiterID BIGINT,
	LoginDatum VARCHAR(15),
	ZugriffsDatum VARCHAR(15),
	Rechte VARCHAR(MAX)
);

-- Zähler (genau eine Zeile): HistoryID, nächste ISNr, CTI-Rückmeldungsnummern
CREATE TABLE IF NOT EXISTS IDZaehler (
	historyId BIGINT NOT NULL,
	ISNr BIGINT NOT NULL,
	CtiGlobalRueckmeldungId INT NOT NULL,
	CtiLocalRueckmeldungId INT NOT NULL
);

-- Schlüsseltabellen (TabName = Tabellennummer, z.B. 100305 Währungen)
CREATE TABLE IF NOT EXISTS StTab (
	TabName VARCHAR(10) NOT NULL,
	TabKey VARCHAR(10) NOT NULL,
	TabKText VARCHAR(50),
	TabLText1 VARCHAR(255),
	TabLText2 VARCHAR(255),
	TabAblText1 VARCHAR(255),
	TabAblText2 VARCHAR(255),
	TabAblText3 VARCHAR(255),
	TabAblText4 VARCHAR(255),
	TabAblText5 VARCHAR(255),
	SbDat VARCHAR(15),
	SbName VARCHAR(60),
	TimeStamp VARCHAR(30),
	NumKey INT,
	PRIMARY KEY (TabName, TabKey)
);

CREATE TABLE IF NOT EXISTS Basiszinssatz (
	id BIGINT IDENTITY(1,1) PRIMARY KEY,
	Zinssatz DECIMAL(9,4),
	GueltigVon VARCHAR(15),
	GueltigBis VARCHAR(15),
	Erstellungsdatum VARCHAR(15),
	LetztesUpdate VARCHAR(15),
	LetztesUpdateDurch VARCHAR(60)
);

-- DSGVO-Protokoll (Id setzt der Code selbst)
CREATE TABLE IF NOT EXISTS ProtocolDSGVO (
	Id BIGINT,
	Datum VARCHAR(20),
	MitarbeiterName VARCHAR(100),
	ISNr VARCHAR(20),
	EventType VARCHAR(30),
	Grund VARCHAR(255),
	LaufendeNr BIGINT IDENTITY(1,1) PRIMARY KEY
);

-- Ereignisse der Quartz-Jobs (Start, Ende, gelöschte ELO-Mappen)
CREATE TABLE IF NOT EXISTS QuartzJobEvent (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	JobName VARCHAR(255),
	Datum VARCHAR(15),
	EventType VARCHAR(30),
	Remark VARCHAR(MAX)
);

-- CTI-Schnittstelle

CREATE TABLE IF NOT EXISTS AuftragCTIInformationen (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Schuldnerindex INT,
	Aktenzeichen VARCHAR(50),
	Notiz VARCHAR(MAX),
	Anlagedatum DATETIME,
	aktennummer INT
);

CREATE TABLE IF NOT EXISTS CTIImport (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Dateiname VARCHAR(255),
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Daten VARCHAR(MAX),
	Status VARCHAR(20),
	Schnittstelle VARCHAR(30),
	ErstesUpdate DATETIME,
	ErstesUpdateDurch VARCHAR(60),
	LetztesUpdate DATETIME,
	LetztesUpdateDurch VARCHAR(60),
	Zaehler INT
);

CREATE TABLE IF NOT EXISTS CTIImportELO (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Dateiname VARCHAR(255),
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Daten VARCHAR(MAX),
	Mitarbeiter VARCHAR(60),
	Schnittstelle VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS CTIImportHistorie (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Dateiname VARCHAR(255),
	Sachbearbeiter VARCHAR(60),
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Schnittstelle VARCHAR(30),
	AuftragsID INT,
	Beauftragsnummer VARCHAR(50),
	AkteID BIGINT
);

CREATE TABLE IF NOT EXISTS CTIImportAktivitaet (
	id BIGINT IDENTITY(1,1) PRIMARY KEY,
	aktiv BIT,
	aktiviertAm DATETIME,
	aktiviertVon VARCHAR(60),
	beendetAm DATETIME,
	schnittstelle VARCHAR(30)
);

CREATE TABLE IF NOT EXISTS CTIExport (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Dateiname VARCHAR(255),
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Daten VARCHAR(MAX),
	Status VARCHAR(20),
	Schnittstelle VARCHAR(30),
	AngelegtDurch VARCHAR(60),
	Uploaddatum DATETIME,
	Zaehler INT,
	clz INT
);

CREATE TABLE IF NOT EXISTS CTIExportDatenrueckgabe (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	AuftragId BIGINT,
	CLZ INT,
	AktennummerCT INT,
	Schuldnerindex INT,
	IsNr VARCHAR(20),
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	ErstelltDurch VARCHAR(60),
	Status VARCHAR(20),
	RueckmeldungBis DATETIME,
	VerarbeitetAm DATETIME,
	AuftragsIdRueckmeldung INT,
	Typ VARCHAR(30),
	DatenrueckgabeAuftragsbestaetigungID BIGINT,
	DatenrueckgabeNachrichtAnVCID BIGINT,
	DatenrueckgabeStatusID BIGINT
);

CREATE TABLE IF NOT EXISTS CTIExportDatenrueckgabeAuftragsbestaetigung (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	SummeHauptforderung DECIMAL(15,2),
	SummeHauptforderungWaehrung VARCHAR(3),
	Spesen DECIMAL(15,2),
	SpesenWaehrung VARCHAR(3),
	Nebenforderung DECIMAL(15,2),
	NebenforderungWaehrung VARCHAR(3),
	Kondition VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS CTIExportDatenrueckgabeNachrichtAnVC (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Thema VARCHAR(255),
	Nachricht VARCHAR(MAX)
);

CREATE TABLE IF NOT EXISTS CTIExportDatenrueckgabeStatus (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Nummer INT,
	Text VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS CTIExportDatenrueckgabeZahlung (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Erstellungsdatum DATETIME DEFAULT GETDATE(),
	Betrag DECIMAL(15,2),
	Waehrung VARCHAR(3),
	Valuta DATETIME,
	EreignisID BIGINT
);

CREATE TABLE IF NOT EXISTS CTIExportDatenrueckgabeEinzeldatenZahlungen (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Datenrueckgabe_ID BIGINT,
	Zahlung_ID BIGINT
);

-- wird vom logback-JDBCAppender beschrieben
CREATE TABLE IF NOT EXISTS CTILOG (
	ID BIGINT IDENTITY(1,1) PRIMARY KEY,
	Logdatum DATETIME DEFAULT GETDATE(),
	UUID VARCHAR(40),
	Schnittstelle VARCHAR(30),
	[Level] VARCHAR(10),
	IsnR VARCHAR(20),
	CTI_ID VARCHAR(40),
	Nachricht VARCHAR(MAX),
	Stacktrace VARCHAR(MAX),
	Host VARCHAR(60)
);

CREATE TABLE IF NOT EXISTS CtiMapping (
	id BIGINT IDENTITY(1,1) PRIMARY KEY,
	[key] VARCHAR(60),
	typ VARCHAR(20),
	input VARCHAR(255),
	output VARCHAR(255)
);

-- Quartz 2.3.2 JDBC-JobStore (Aufbau wie tables_sqlServer.sql; IMAGE-Spalten als VARBINARY(MAX),
-- Kennzeichen als BIT, weil Quartz sie mit setBoolean schreibt)

CREATE TABLE IF NOT EXISTS QRTZ_JOB_DETAILS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	JOB_NAME VARCHAR(200) NOT NULL,
	JOB_GROUP VARCHAR(200) NOT NULL,
	DESCRIPTION VARCHAR(250) NULL,
	JOB_CLASS_NAME VARCHAR(250) NOT NULL,
	IS_DURABLE BIT NOT NULL,
	IS_NONCONCURRENT BIT NOT NULL,
	IS_UPDATE_DATA BIT NOT NULL,
	REQUESTS_RECOVERY BIT NOT NULL,
	JOB_DATA VARBINARY(MAX) NULL,
	PRIMARY KEY (SCHED_NAME, JOB_NAME, JOB_GROUP)
);

CREATE TABLE IF NOT EXISTS QRTZ_TRIGGERS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	TRIGGER_NAME VARCHAR(200) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	JOB_NAME VARCHAR(200) NOT NULL,
	JOB_GROUP VARCHAR(200) NOT NULL,
	DESCRIPTION VARCHAR(250) NULL,
	NEXT_FIRE_TIME BIGINT NULL,
	PREV_FIRE_TIME BIGINT NULL,
	PRIORITY INTEGER NULL,
	TRIGGER_STATE VARCHAR(16) NOT NULL,
	TRIGGER_TYPE VARCHAR(8) NOT NULL,
	START_TIME BIGINT NOT NULL,
	END_TIME BIGINT NULL,
	CALENDAR_NAME VARCHAR(200) NULL,
	MISFIRE_INSTR SMALLINT NULL,
	JOB_DATA VARBINARY(MAX) NULL,
	PRIMARY KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP),
	FOREIGN KEY (SCHED_NAME, JOB_NAME, JOB_GROUP) REFERENCES QRTZ_JOB_DETAILS (SCHED_NAME, JOB_NAME, JOB_GROUP)
);

CREATE TABLE IF NOT EXISTS QRTZ_SIMPLE_TRIGGERS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	TRIGGER_NAME VARCHAR(200) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	REPEAT_COUNT BIGINT NOT NULL,
	REPEAT_INTERVAL BIGINT NOT NULL,
	TIMES_TRIGGERED BIGINT NOT NULL,
	PRIMARY KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP),
	FOREIGN KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS QRTZ_CRON_TRIGGERS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	TRIGGER_NAME VARCHAR(200) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	CRON_EXPRESSION VARCHAR(120) NOT NULL,
	TIME_ZONE_ID VARCHAR(80),
	PRIMARY KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP),
	FOREIGN KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS QRTZ_SIMPROP_TRIGGERS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	TRIGGER_NAME VARCHAR(200) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	STR_PROP_1 VARCHAR(512) NULL,
	STR_PROP_2 VARCHAR(512) NULL,
	STR_PROP_3 VARCHAR(512) NULL,
	INT_PROP_1 INT NULL,
	INT_PROP_2 INT NULL,
	LONG_PROP_1 BIGINT NULL,
	LONG_PROP_2 BIGINT NULL,
	DEC_PROP_1 NUMERIC(13,4) NULL,
	DEC_PROP_2 NUMERIC(13,4) NULL,
	BOOL_PROP_1 BIT NULL,
	BOOL_PROP_2 BIT NULL,
	PRIMARY KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP),
	FOREIGN KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS QRTZ_BLOB_TRIGGERS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	TRIGGER_NAME VARCHAR(200) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	BLOB_DATA VARBINARY(MAX) NULL,
	PRIMARY KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP),
	FOREIGN KEY (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) REFERENCES QRTZ_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS QRTZ_CALENDARS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	CALENDAR_NAME VARCHAR(200) NOT NULL,
	CALENDAR VARBINARY(MAX) NOT NULL,
	PRIMARY KEY (SCHED_NAME, CALENDAR_NAME)
);

CREATE TABLE IF NOT EXISTS QRTZ_PAUSED_TRIGGER_GRPS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	PRIMARY KEY (SCHED_NAME, TRIGGER_GROUP)
);

CREATE TABLE IF NOT EXISTS QRTZ_FIRED_TRIGGERS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	ENTRY_ID VARCHAR(95) NOT NULL,
	TRIGGER_NAME VARCHAR(200) NOT NULL,
	TRIGGER_GROUP VARCHAR(200) NOT NULL,
	INSTANCE_NAME VARCHAR(200) NOT NULL,
	FIRED_TIME BIGINT NOT NULL,
	SCHED_TIME BIGINT NOT NULL,
	PRIORITY INTEGER NOT NULL,
	STATE VARCHAR(16) NOT NULL,
	JOB_NAME VARCHAR(200) NULL,
	JOB_GROUP VARCHAR(200) NULL,
	IS_NONCONCURRENT BIT NULL,
	REQUESTS_RECOVERY BIT NULL,
	PRIMARY KEY (SCHED_NAME, ENTRY_ID)
);

CREATE TABLE IF NOT EXISTS QRTZ_SCHEDULER_STATE (
	SCHED_NAME VARCHAR(120) NOT NULL,
	INSTANCE_NAME VARCHAR(200) NOT NULL,
	LAST_CHECKIN_TIME BIGINT NOT NULL,
	CHECKIN_INTERVAL BIGINT NOT NULL,
	PRIMARY KEY (SCHED_NAME, INSTANCE_NAME)
);

CREATE TABLE IF NOT EXISTS QRTZ_LOCKS (
	SCHED_NAME VARCHAR(120) NOT NULL,
	LOCK_NAME VARCHAR(40) NOT NULL,
	PRIMARY KEY (SCHED_NAME, LOCK_NAME)
);

-- Grunddaten, die Jobs und Dienste lesen, bevor ein Benutzer etwas schreibt

-- erste nextISNr liefert 2000000
INSERT INTO IDZaehler (historyId, ISNr, CtiGlobalRueckmeldungId, CtiLocalRueckmeldungId)
	SELECT 0, 1999999, 0, 0 WHERE NOT EXISTS (SELECT * FROM IDZaehler);

-- 100305 Währungen: TabKey = NumKey = Währungsnummer (1 = EUR, Buchungswährung), TabKText = ISO-Code,
-- TabLText1 und TabAblText1 = Kurs zum Euro, TabLText2 = Kursdatum yyyyMMdd
MERGE INTO StTab (TabName, TabKey, TabKText, TabLText1, TabAblText1, TabLText2, NumKey) KEY (TabName, TabKey) VALUES
	('100305', '1', 'EUR', '1', '1', '20240101', 1),
	('100305', '2', 'CHF', '0.9400', '0.9400', '20240101', 2),
	('100305', '3', 'USD', '1.0800', '1.0800', '20240101', 3),
	('100305', '4', 'GBP', '0.8500', '0.8500', '20240101', 4),
	('100305', '5', 'PLN', '4.3000', '4.3000', '20240101', 5),
	('100305', '6', 'CZK', '25.0000', '25.0000', '20240101', 6);

-- 100306 Berechnungsgrößen: TabKText = Name, TabAblText1 = ganzzahliger Wert, TimeStamp = gültig ab
MERGE INTO StTab (TabName, TabKey, TabKText, TabAblText1, TimeStamp, NumKey) KEY (TabName, TabKey) VALUES
	('100306', '1', 'MwSt', '19', '200701010000000', 1),
	('100306', '2', 'Mahnkosten', '5', '200701010000000', 2),
	('100306', '3', 'ZinszeitMod', '0', '200701010000000', 3);

-- 100102 Länder: TabKText = Name, TabLText1 = Name englisch, TabLText2 = Ländergruppen (TabKey aus 100104),
-- TabAblText4 = ISO-Code, SbDat = EU-Steuerkennzeichen
MERGE INTO StTab (TabName, TabKey, TabKText, TabLText1, TabLText2, TabAblText4, SbDat, NumKey) KEY (TabName, TabKey) VALUES
	('100102', '1', 'Deutschland', 'Germany', '1,3', 'DE', NULL, 1),
	('100102', '2', 'Österreich', 'Austria', '1,4', 'AT', 'AT', 2),
	('100102', '3', 'Schweiz', 'Switzerland', '1', 'CH', NULL, 3),
	('100102', '4', 'Frankreich', 'France', '1,4', 'FR', 'FR', 4),
	('100102', '5', 'Niederlande', 'Netherlands', '1,4', 'NL', 'NL', 5),
	('100102', '6', 'Italien', 'Italy', '1,4', 'IT', 'IT', 6),
	('100102', '7', 'Polen', 'Poland', '1,4', 'PL', 'PL', 7),
	('100102', '8', 'Großbritannien', 'United Kingdom', '1', 'GB', NULL, 8),
	('100102', '9', 'Vereinigte Staaten', 'United States', '2', 'US', NULL, 9);

-- 100104 Ländergruppen (wie Enum Laendergruppe)
MERGE INTO StTab (TabName, TabKey, TabKText, TabLText1, NumKey) KEY (TabName, TabKey) VALUES
	('100104', '1', 'Europa', 'Europa', 1),
	('100104', '2', 'Andere', 'Andere Länder', 2),
	('100104', '3', 'DE', 'Deutschland', 3),
	('100104', '4', 'EU', 'EU-Länder', 4);

-- 100103 Anreden je Land: TabKText = ISO-Code, TabAblText1..3 = Anrede 1..3 (GB ist der Rückfall)
MERGE INTO StTab (TabName, TabKey, TabKText, TabAblText1, TabAblText2, TabAblText3, NumKey) KEY (TabName, TabKey) VALUES
	('100103', '1', 'DE', 'Sehr geehrter Herr', 'Sehr geehrte Frau', 'Sehr geehrte Damen und Herren', 1),
	('100103', '2', 'GB', 'Dear Sir', 'Dear Madam', 'Dear Sir or Madam', 2);

-- 100202 Aktenstatus (wie Enum Aktenstatus): TabKey = Statusnummer
MERGE INTO StTab (TabName, TabKey, TabKText, NumKey) KEY (TabName, TabKey) VALUES
	('100202', '1', 'Auftrag erfasst', 1),
	('100202', '2', 'Auftrag bestätigt', 2),
	('100202', '3', 'Direktmahnung verschickt', 3),
	('100202', '4', 'Korrespondentwechsel', 4),
	('100202', '7', 'Gerichtlich', 7),
	('100202', '9', 'Abgeschlossen', 9),
	('100202', '19', 'Schuldner behauptet Zahlung', 19),
	('100202', '31', 'Abschluss empfohlen', 31),
	('100202', '37', 'Kreditkartenbetrug', 37),
	('100202', '41', 'Vorgerichtliche Mahnphase im Schuldnerland', 41),
	('100202', '43', 'CTI Aktenimport', 43),
	('100202', '44', 'AIA Mahnservice I', 44);

-- 100201 Forderungsgründe: TabKText = Grund
MERGE INTO StTab (TabName, TabKey, TabKText, NumKey) KEY (TabName, TabKey) VALUES
	('100201', '1', 'Warenlieferung', 1),
	('100201', '2', 'Dienstleistung', 2);

-- 100303 Steuersätze: TabKText = USt-Kennzeichen, TabAblText1 = Prozent (deutsches Zahlenformat)
MERGE INTO StTab (TabName, TabKey, TabKText, TabAblText1, NumKey) KEY (TabName, TabKey) VALUES
	('100303', '1', 'V1', '19', 1),
	('100303', '2', 'V0', '0', 2);

-- 199999 Einstellungen: erste Zeile, TabLText2 = maximale Einträge je Datenrückgabe-XML-Datei
MERGE INTO StTab (TabName, TabKey, TabKText, TabLText2, NumKey) KEY (TabName, TabKey) VALUES
	('199999', '1', 'MaxEintraegeProXMLDatei', '10', 1);

-- Mitarbeiter der Anmeldung (Login = '$ADS$' + Domäne\Benutzer, wie ihn der Client sendet; Benutzer im Verzeichnis stubs/ads)
MERGE INTO Mitarbeiter (Mitarbeiter_Zeichen, Name, Vorname, Email, Login, Domaene, Aktiv) KEY (Login) VALUES
	('TSTA', 'Test', 'Administrator', 'aia-tst-a@mail.example', '$ADS$DO100A\aia-tst-a', 'DO100A', 1),
	('TSTB', 'Test', 'Auftragsbearbeitung', 'aia-tst-b@mail.example', '$ADS$DO100A\aia-tst-b', 'DO100A', 1),
	('TSTK', 'Test', 'Korrespondent', 'aia-tst-k@mail.example', '$ADS$DO100A\aia-tst-k', 'DO100A', 1),
	('TSTR', 'Test', 'Abrechnung', 'aia-tst-r@mail.example', '$ADS$DO100A\aia-tst-r', 'DO100A', 1),
	('TSTZ', 'Test', 'Azubi', 'aia-tst-z@mail.example', '$ADS$DO100A\aia-tst-z', 'DO100A', 1),
	('TSTG', 'Test', 'Gast', 'aia-tst-g@mail.example', '$ADS$DO100A\aia-tst-g', 'DO100A', 1),
	('TSTD', 'Test', 'DB-Admin', 'aia-tst-d@mail.example', '$ADS$DO100A\aia-tst-d', 'DO100A', 1),
	('TSTM', 'Test', 'Mehrfach', 'aia-tst-bkr@mail.example', '$ADS$DO100A\aia-tst-bkr', 'DO100A', 1),
	('TSTX', 'Test', 'Unbekannt', 'aia-tst-x@mail.example', '$ADS$DO100A\aia-tst-x', 'DO100A', 1);

-- Der SYS-Mitarbeiter schreibt die Schriftwechsel des automatischen Schriftwechsels und setzt beim CTI-Aktenimport
-- Aktenstatus und Rückmeldungen; Standardschreiben "Mahnung Auto" (Vorlagen-XML mit den Textmarken der
-- Word-Vorlage config/schriftwechsel/auto/Mahnung_Auto.dot) für die Rolle Schuldner
MERGE INTO Mitarbeiter (Mitarbeiter_Zeichen, Name, Vorname, Email, Login, Domaene, Aktiv) KEY (Login) VALUES
	('SYS', 'System', 'Inka', 'inka-system@mail.example', 'SYS', '', 1);
MERGE INTO Standardschreiben (Verzeichnis, Name, Dateiname, Inhalt, Sprache, Empfaenger, Wiedervorlage, AutomatischerStatuswechsel, Status,
	VerwendungAlternativText, AusschlussAbrechnungOhneWeitereKosten) KEY (Verzeichnis, Name, Sprache) VALUES
	('auto', 'Mahnung Auto', 'Mahnung_Auto.xml', X'3C3F786D6C2076657273696F6E3D22312E302220656E636F64696E673D2249534F2D383835392D31223F3E0A3C4149412D416E77656E64756E673E3C456967656E736368616674656E3E3C417474726962757465206E616D653D2253707261636865222076616C75653D2264657574736368222F3E3C417474726962757465206E616D653D225468656D61222076616C75653D224D61686E756E67222F3E3C2F456967656E736368616674656E3E3C446F6B756D656E74206E616D653D224D61686E756E675F4175746F223E3C417474726962757465206E616D653D224E616D6531222076616C75653D22222F3E3C417474726962757465206E616D653D224E616D6532222076616C75653D22222F3E3C417474726962757465206E616D653D2253747261737365222076616C75653D22222F3E3C417474726962757465206E616D653D22504C5A222076616C75653D22222F3E3C417474726962757465206E616D653D224F7274222076616C75653D22222F3E3C417474726962757465206E616D653D22446174756D222076616C75653D22222F3E3C417474726962757465206E616D653D2249534E72222076616C75653D22222F3E3C417474726962757465206E616D653D22416B74656E7A65696368656E222076616C75653D22222F3E3C417474726962757465206E616D653D22416E72656465222076616C75653D22222F3E3C417474726962757465206E616D653D22466F72646572756E6773506F735F4265747261675F31222076616C75653D22222F3E3C417474726962757465206E616D653D22526573745F53756D6D65222076616C75653D22222F3E3C417474726962757465206E616D653D2253425F566F726E616D65222076616C75653D22222F3E3C417474726962757465206E616D653D2253425F4E616D65222076616C75653D22222F3E3C2F446F6B756D656E743E3C2F4149412D416E77656E64756E673E', 'deutsch', 'S', 0, 0, NULL, 0, 0);
-- Ereignisstamm der automatischen BV-Anlegen-Buchung beim CTI-Aktenimport (erfassung.autobuchung): bucht das BV
-- der Verkaufskondition abzüglich dem des Gläubigervertreters (%Betrag%) in der Aktenwährung
MERGE INTO EreignisStamm (EreignisStammID, Name, Zweck, Debitor, Kreditor, WaehrungTyp) KEY (EreignisStammID) VALUES
	(31, 'BV anlegen', 'BV', 'GL', 'AIA', '$WAE$AW$');
INSERT INTO BuchungsStamm (EreignisStammID, FISDKz, SHKz, Zweck, Beteiligter, Referenz, Betrag, USTKz, Buchen, Info, WaehrungTyp)
	SELECT 31, 'D', 'S', 'BV', 'GL', '', '%Betrag%', '', 'J', 'BV anlegen', '$WAE$AW$'
	WHERE NOT EXISTS (SELECT * FROM BuchungsStamm WHERE EreignisStammID = 31);
-- Übersetzung des Forderungsgrunds, auf den die Direktmahnung bei fehlendem oder unbekanntem Grund zurückfällt
MERGE INTO TranslForderungsg (DE, EN, FR, ES, IT, PT, NL) KEY (DE) VALUES
	('Sonstige Leistungen', 'Other services', 'Autres prestations', 'Otros servicios', 'Altre prestazioni', 'Outros serviços', 'Overige diensten');
