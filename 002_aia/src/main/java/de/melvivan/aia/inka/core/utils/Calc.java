package de.melvivan.aia.inka.core.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Abstract with a private constructor, so it is only a holder for static methods.
 */
public abstract class Calc
{
	private Calc()
	{
	}

	// konvertiert einen String im ISODate-Format nach java.util.Date
	public static Date toDateObject(String rsDate)
	{
		if ( rsDate == null )
			return null;

		String timePattern = "yyyyMMddHHmmss";
		// A new SimpleDateFormat on each call, because one instance must not be shared between
		// threads.
		SimpleDateFormat formatter = new SimpleDateFormat(timePattern);

		// nur die ersten 14 Stellen verwenden
		Date d = null;
		// Longer input is cut to 14 characters, for example the 15-character output of toISODate;
		// shorter input is parsed as it is.
		if ( rsDate.length() >= 14 )
			rsDate = rsDate.substring(0, 14);

		try
		{
			// This parse overload returns null on failure instead of throwing, and the default
			// lenient mode rolls over out-of-range fields.
			d = formatter.parse(rsDate, new ParsePosition(0));
		}
		catch (Exception ex)
		{
			d = null;
		}
		return d;
	}

	// konvertiert einen String im ISODate-Format nach java.util.Date
	public static Date toMediumDateObject(String rsDate)
	{
		if ( rsDate == null )
			return null;

		String timePattern = "yyyyMMdd";
		SimpleDateFormat formatter = new SimpleDateFormat(timePattern);

		// nur die ersten 8 Stellen verwenden
		Date d = null;
		if ( rsDate.length() >= 8 )
			rsDate = rsDate.substring(0, 8);

		try
		{
			d = formatter.parse(rsDate, new ParsePosition(0));
		}
		catch (Exception e)
		{
			d = null;
		}
		return d;
	}

	// konvertier ein Date-Objekt nach ISODate-Format
	public static String toISODate(Date rDate)
	{
		if ( rDate == null )
			return null;

		String timePattern = "yyyyMMddHHmmss";

		SimpleDateFormat formatter = new SimpleDateFormat(timePattern);
		// The appended '0' makes the result 15 characters; toDateObject reads only the first 14.
		return formatter.format(rDate) + '0';
	}

	// liefert true wenn vdZahl==0
	public static boolean isZero(double vdZahl)
	{
		return isEqual(vdZahl, 0);
	}

	// liefert true wenn vdEins==vdZwei
	public static boolean isEqual(double vdEins, double vdZwei)
	{
		// Both values are rounded to 2 places first, so 1.004 equals 1.0, since both round to 1.0.
		return Math.abs(runden(vdEins, 2) - runden(vdZwei, 2)) < 0.01;
	}

	// rundet double-Werte auf Komma-Stellen
	public static double runden(double vdValue)
	{
		return runden(vdValue, 2);
	}

	// rundet double-Werte auf Komma-Stellen (ggf. nach Absolutwert rechnen)
	public static double runden(double vdValue, boolean vbAbs)
	{
		return runden(vdValue, 2, vbAbs);
	}

	// rundet double-Werte auf Komma-Stellen
	public static double runden(double vdValue, int viRemainder)
	{
		return runden(vdValue, viRemainder, false);
	}

	// rundet double-Werte auf Komma-Stellen (ggf. nach Absolutwert rechnen)
	public static double runden(double vdValue, int viRemainder, boolean lbAbs)
	{
		// One extra digit is kept to decide the rounding; 10^(n+1) fits in int only for
		// viRemainder up to 8.
		int fliesskomma = (int) Math.pow(10, viRemainder + 1);

		// The cast truncates: 0.125 gives 125, remainder 5, so 130 and 0.13; -0.125 gives -0.13;
		// 0.1249 gives 124, so 0.12.
		long lHoch = (long) (vdValue * fliesskomma);
		long lRest = lHoch % 10;
		lHoch -= lRest;
		if ( lRest >= 5 ) lHoch += 10;
		else if ( lRest <= -5 ) lHoch -= 10;

		double lValue = (double) lHoch / fliesskomma;

		// -0 is the int 0, and -0.0 == 0 holds, so this turns a negative zero into 0.0.
		if ( lValue == -0 )
			lValue = 0;

		return lbAbs ? Math.abs(lValue) : lValue;
	}

	// rundet double-Werte auf Komma-Stellen
	public static double runden(Double vdValue, int viRemainder)
	{
		// wenn vdValue==null ist, wird die Null zurückgegeben (keine Exception!)
		if ( vdValue == null )
			return 0;

		return runden(vdValue.doubleValue(), viRemainder);
	}

	// liefert die Zinszeit als Differenz aus rsEingangsDatum und rsFaelligkeitsDatum plus zinszeitZuschlag
	public static int getZinszeit(String rsEingangsDatum, String rsFaelligkeitsDatum, int zinszeitZuschlag)
	{
		// Both dates need at least 8 characters in yyyyMMdd form; null throws here before
		// stringSubtract sees it.
		int liJahre = stringSubtract(rsEingangsDatum.substring(0, 4), rsFaelligkeitsDatum.substring(0, 4));
		int liMonate = stringSubtract(rsEingangsDatum.substring(4, 6), rsFaelligkeitsDatum.substring(4, 6));
		int liTage = stringSubtract(rsEingangsDatum.substring(6, 8), rsFaelligkeitsDatum.substring(6, 8));
		// A 360-day year with 30-day months: 1 month and 5 days after the due date gives 35.
		int liDiff = (liJahre * 360) + (liMonate * 30) + (liTage);
		// A zero or negative difference returns 0 without the surcharge.
		if ( liDiff <= 0 ) return 0;
		return liDiff + zinszeitZuschlag;
	}

	// subtrahiert von einem String 'rsValue' einen anderen 'rsMinuend' und gibt das Ergebnis als int zurück
	public static int stringSubtract(String rsValue, String rsMinuend)
	{
		// Null yields 0; a non-numeric string throws NumberFormatException.
		if ( rsValue == null || rsMinuend == null )
			return 0;
		int liErgebniss;
		liErgebniss = Integer.parseInt(rsValue) - Integer.parseInt(rsMinuend);
		return liErgebniss;
	}

	// Berechnet einen Zinsbetrag aus Hauptforderung, Zinssatz und Zinstagen
	public static double getZinsbetrag(double vdBetrag, double vdZinssatz, double vdZinszeit)
	{
		// The rate is used as a fraction on a 360-day basis: 1000 * 0.05 * 36 / 360 = 5.0.
		return runden(vdBetrag * vdZinssatz * vdZinszeit / 360, 2);
	}
}
