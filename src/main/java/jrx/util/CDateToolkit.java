package jrx.util;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Klasse analog CStringToolkit, CFileToolkit() usw. Diese enthält
 * Hilfsmethoden zum Bearbeiten von Datum und Uhrzeit.
 */
public class CDateToolkit
{
	/**
	 * Liefert das aktuelle Datum im Format "14-8-1998".
	 * 
	 * @return Das aktuelle Datum im Format "14-8-1998".
	 */
	public static String getDate()
	{
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Fields are not padded, so day 5 of month 3
		// gives "5-3-" and then the year.
		return cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
	}

	/**
	 * Liefert den aktuellen Zeitstempel im Format "01.01.1999 13:24:00:123".
	 * 
	 * @return Den aktuellen Zeitstempel im Format "01.01.1999 13:24:00:123".
	 */
	public static String getTimestamp()
	{
		final DecimalFormat df = new DecimalFormat("00");
		final Calendar cal = Calendar.getInstance();
		// Day, month, hour, minute and second are padded to two digits by "00". Year and
		// milliseconds are not, so 7 ms shows as ":7" and not ":007".
		return df.format(cal.get(Calendar.DAY_OF_MONTH)) + "." + df.format(cal.get(Calendar.MONTH) + 1) + "."
				+ cal.get(Calendar.YEAR) + " " + df.format(cal.get(Calendar.HOUR_OF_DAY)) + ":"
				+ df.format(cal.get(Calendar.MINUTE)) + ":" + df.format(cal.get(Calendar.SECOND)) + ":"
				+ cal.get(Calendar.MILLISECOND);
	}

	/**
	 * Liefert einen Zeitstempel, dessen Aufbau durch das Template gegeben ist.
	 * 
	 * @param sTemplate Template für den Zeitstempel, welcher die zu behandelden Argumente enthält (d,m,y,h,mi,...)
	 * @return Der Zeitstempel gemäß Template.
	 */
	public static String getTimestamp(final String sTemplate)
	{
		final Calendar cal = Calendar.getInstance();
		// "mi" and "ms" must be replaced before "m" and "s". Otherwise the single-letter tokens
		// would take their letters first and leave a stray "i" or "s".
		String sResult = CStringToolkit.replace(sTemplate, "mi", "" + cal.get(Calendar.MINUTE));
		sResult = CStringToolkit.replace(sResult, "ms", "" + cal.get(Calendar.MILLISECOND));
		sResult = CStringToolkit.replace(sResult, "d", "" + cal.get(Calendar.DAY_OF_MONTH));
		sResult = CStringToolkit.replace(sResult, "m", "" + (cal.get(Calendar.MONTH) + 1));
		sResult = CStringToolkit.replace(sResult, "y", "" + cal.get(Calendar.YEAR));
		sResult = CStringToolkit.replace(sResult, "h", "" + cal.get(Calendar.HOUR_OF_DAY));
		sResult = CStringToolkit.replace(sResult, "s", "" + cal.get(Calendar.SECOND));
		return sResult;
	}
}
