/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Archiveintrag (Ordner oder Dokument), immer eine losgelöste Kopie des gespeicherten Eintrags.
 * parentId merkt sich bei neuen Einträgen (id &lt;= 0) den Ordner aus createSord/createDoc.
 */
public class Sord {

	int id = -1;
	int parentId;
	String guid;
	String name;
	String maskName;
	String desc;
	String xDateIso;
	int path;
	ObjKey[] objKeys = new ObjKey[0];

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaskName() {
		return maskName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setXDateIso(String xDateIso) {
		this.xDateIso = xDateIso;
	}

	public int getPath() {
		return path;
	}

	public ObjKey[] getObjKeys() {
		return objKeys;
	}

	public void setObjKeys(ObjKey[] objKeys) {
		this.objKeys = objKeys;
	}
}
