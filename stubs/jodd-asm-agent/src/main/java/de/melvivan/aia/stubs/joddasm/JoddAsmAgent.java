/*
 * Anpassung an den Host, kein Teil des Produkts: Jodd Proxetta 4.1.4 liest mit seinem ASM 6 (jodd.asm6) zu jeder
 * Petite-Bean auch die Oberklassen, also java.lang.Object des laufenden JDK. Sein ClassReader lehnt Klassendateien
 * neuer als Java 9 (Version 53) ab; auf dem JDK 17 dieses Rechners (Version 61) scheitert so jede Petite-Bean.
 * Dieser Agent (-javaagent) hebt nur diese Versionspruefung im Konstruktor von jodd.asm6.ClassReader an.
 */
package de.melvivan.aia.stubs.joddasm;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

public final class JoddAsmAgent implements ClassFileTransformer {

	private static final String KLASSE = "jodd/asm6/ClassReader";

	/** bipush 53 (Opcodes.V9), if_icmple: die Versionspruefung im Konstruktor */
	private static final byte[] PRUEFUNG = { 0x10, 53, (byte) 0xA4 };

	/** hoechste Version, die bipush darstellen kann */
	private static final byte NEUE_HOECHSTVERSION = 127;

	public static void premain(String argumente, Instrumentation instrumentation) {
		instrumentation.addTransformer(new JoddAsmAgent());
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
			ProtectionDomain protectionDomain, byte[] klassendatei) {
		if (!KLASSE.equals(className)) {
			return null;
		}
		for (int i = 0; i + PRUEFUNG.length <= klassendatei.length; i++) {
			if (klassendatei[i] == PRUEFUNG[0] && klassendatei[i + 1] == PRUEFUNG[1] && klassendatei[i + 2] == PRUEFUNG[2]) {
				byte[] geaendert = klassendatei.clone();
				geaendert[i + 1] = NEUE_HOECHSTVERSION;
				return geaendert;
			}
		}
		return null;
	}
}
