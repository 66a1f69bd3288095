/*
 * Names the two import interfaces, AKTEN and FREITEXTE, that an OffeneDateienResponse can hold as
 * its schnittstelle.
 */
package com.calvalia.server.aia.customdata.cti;

public enum SchnittstelleImport {
  AKTEN,
  FREITEXTE
}
