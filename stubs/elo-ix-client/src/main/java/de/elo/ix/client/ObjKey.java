/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Indexzeile eines Eintrags.
 */
public class ObjKey {

	int id;
	String name;
	String[] data = new String[0];

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	ObjKey kopie() {
		ObjKey kopie = new ObjKey();
		kopie.id = id;
		kopie.name = name;
		kopie.data = data == null ? new String[0] : data.clone();
		return kopie;
	}

	static ObjKey[] kopie(ObjKey[] objKeys) {
		if (objKeys == null) {
			return new ObjKey[0];
		}
		ObjKey[] kopie = new ObjKey[objKeys.length];
		for (int i = 0; i < objKeys.length; i++) {
			kopie[i] = objKeys[i] == null ? null : objKeys[i].kopie();
		}
		return kopie;
	}
}
