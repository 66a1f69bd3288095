/*
 * Tests Helfer's rounding and scale-free comparison of BigDecimal amounts, literal string
 * replacement and blank detection.
 */
package de.melvivan.aia.inka.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

public class HelferTest {

	@Test
	public void betraegeWerdenHalfUpGerundetUndSkalenunabhaengigVerglichen() {
		// assertEquals on BigDecimal also compares scale, so the result must have two places:
		// 2.345 becomes 2.35, and -2.345 becomes -2.35, a tie rounded away from zero.
		assertEquals(new BigDecimal("2.35"), Helfer.runden(new BigDecimal("2.345")));
		assertEquals(new BigDecimal("-2.35"), Helfer.runden(new BigDecimal("-2.345")));
		assertTrue(Helfer.isZero(new BigDecimal("0.00")));
		assertTrue(Helfer.equals(new BigDecimal("1.0"), new BigDecimal("1.00")));
	}

	@Test
	public void ersetzenOhneRegexUndOhneErneutesDurchsuchen() {
		// Matching does not rescan output: "aaa" matches "aa" once and leaves "ba", and "*" is
		// taken literally rather than as a regex.
		assertEquals("ba", Helfer.replace("aaa", "aa", "b"));
		assertEquals("a.b.c", Helfer.replace("a*b*c", "*", "."));
	}

	@Test
	public void leerIstAuchNurWhitespace() {
		assertTrue(Helfer.isEmpty(null));
		assertTrue(Helfer.isEmpty(" \t"));
		assertFalse(Helfer.isEmpty(" x "));
	}
}
