/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Konstanten des Service-Ports. Eine Instanz für die ganze JVM, da ELOClient sie über mehrere
 * Sitzungen hinweg aufbewahrt.
 */
public final class IXServicePortC {

	static final IXServicePortC INSTANZ = new IXServicePortC();

	private final EditInfoC editInfo = new EditInfoC();
	private final LockC lock = new LockC();
	private final SordC sord = new SordC();
	private final DocMaskLineC docMaskLine = new DocMaskLineC();

	private IXServicePortC() {
	}

	public EditInfoC getEDIT_INFO() {
		return editInfo;
	}

	public LockC getLOCK() {
		return lock;
	}

	public SordC getSORD() {
		return sord;
	}

	public DocMaskLineC getDOC_MASK_LINE() {
		return docMaskLine;
	}
}
