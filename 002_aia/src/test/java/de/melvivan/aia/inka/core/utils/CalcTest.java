/*
 * Pins the behaviour of Calc with worked examples: commercial rounding, comparison at two
 * decimals, interest days on a 360-day year, and interest amounts.
 */
package de.melvivan.aia.inka.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalcTest {

	@Test
	public void rundenKaufmaennischAufStellen() {
		assertEquals(3.0, Calc.runden(2.5, 0), 0.0);
		assertEquals(12.35, Calc.runden(12.3456), 0.0);
		// With the flag, -12.3449 gives 12.34. The sign is dropped and the value is rounded once,
		// not first to 12.345 and then to 12.35.
		assertEquals(12.34, Calc.runden(-12.3449, true), 0.0);
		// Negative values round away from zero, so -2.346 becomes -2.35.
		assertEquals(-2.35, Calc.runden(-2.346), 0.0);
		assertEquals(0.0, Calc.runden((Double) null, 2), 0.0);
	}

	@Test
	public void vergleichAufZweiNachkommastellen() {
		// Values are compared after rounding to two places: 0.004 becomes 0.00, while 0.006
		// becomes 0.01.
		assertTrue(Calc.isZero(0.004));
		assertFalse(Calc.isZero(0.006));
		assertTrue(Calc.isEqual(10.001, 10.0));
	}

	@Test
	public void zinszeitNach360TageJahrMitZuschlag() {
		// 2 Monate zu 30 Tagen plus 14 Tage
		assertEquals(74, Calc.getZinszeit("20240315", "20240101", 0));
		// The third argument adds days: 74 + 3 = 77.
		assertEquals(77, Calc.getZinszeit("20240315", "20240101", 3));
		// Eingang vor Faelligkeit: keine Zinszeit, auch kein Zuschlag
		assertEquals(0, Calc.getZinszeit("20240101", "20240315", 3));
	}

	@Test
	public void zinsbetragAufBasis360Tage() {
		assertEquals(50.0, Calc.getZinsbetrag(1000, 0.05, 360), 0.0);
		// 1000 × 0.05 × 30 / 360 = 4.1666…, rounded to 4.17; the rate is a fraction, not a
		// percentage.
		assertEquals(4.17, Calc.getZinsbetrag(1000, 0.05, 30), 0.0);
	}
}
