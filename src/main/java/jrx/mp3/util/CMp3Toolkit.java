package jrx.mp3.util;

import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Mp3 toolkit class
 */

public class CMp3Toolkit
{

	public CMp3Toolkit()
	{
	}

	/**
	 * Converting seconds inside a long to a string
	 */
	public static String convertSecondsToTimeString(long lSek)
	{
		String sTimeString = "";
		// Example: 3725 gives "1:02:05" and 59 gives "00:59". Minutes and seconds are always two
		// digits. Hours and days are unpadded and left out when zero.
		int iSek = (int)(lSek % 60);
		int iMinHelper = (int)((lSek-iSek)/60);
		int iMin = iMinHelper % 60;
		int iStHelper = (int)((iMinHelper-iMin)/60);
		int iSt = iStHelper % 24;
		int iDay = (int)((iStHelper-iSt)/24);

		String sSek = (iSek < 10) ? "0" + iSek : "" + iSek;
		String sMin = (iMin < 10) ? "0" + iMin : "" + iMin;
		sTimeString =sMin +":"+sSek;
		sTimeString = (iSt > 0) ? "" + iSt + ":" + sTimeString : sTimeString;
		sTimeString = (iDay > 0) ? "" + iDay + ":" + sTimeString : sTimeString;
		
		return sTimeString;

	}
	
	/**
	 * Converting a string in the style dd:hh:mm:ss to a long value (seconds)
	 */
	public static long convertTimeStringToSeconds(String sTime)
	{
		if (sTime == null) return -1;
		
		StringTokenizer tok = new StringTokenizer(sTime, ":");
		int iTokens = tok.countTokens();
		long lSeconds = 0;

		try
		{
			// Tokens are taken from the most significant one. Example: "1:02:03:04" gives
			// ((1*24+2)*60+3)*60+4 = 93784. An empty string gives 0, and any non-numeric token
			// gives -1.
			for (int i = iTokens; i>0; i--)
				if (i == 4)
					lSeconds += (Integer.parseInt((String)tok.nextElement()) * 24);
				else if (i > 1)
					lSeconds = (lSeconds + Integer.parseInt((String)tok.nextElement())) * 60;
				else if (i == 1)
					lSeconds += (Integer.parseInt((String)tok.nextElement()));
				else 
					tok.nextElement();
		}
		catch (NumberFormatException NFe)
		{
			return -1;
		}
		return lSeconds;
		
		
	}
		
	/**
	 * Checks the given string for a valid year. Valid means >= 1900 && <=AktuellesJahr
	 */
	public static boolean isValidYear(String sJahr)
	{
  	// An empty string and "0" both count as valid. A null throws. The upper bound is the current
  	// year of the default Calendar.
  	if (!(sJahr.equals(""))) 
		{
			//Check for correct year input
	  	try
			{
	  		int iJahr = Integer.parseInt(sJahr);
	  		if (iJahr == 0)
	  			return true;
	  		else
	  		{
	  			Calendar cal = Calendar.getInstance();
		  		if ((iJahr < 1900) || (iJahr > cal.get(Calendar.YEAR)))
		  			return false;
	  		}
			}
			catch (NumberFormatException NFe)
			{
				return false;
			}
		}
		return true;
  }

	/**
	 * Checks a string for beeing a valid track number
	 */
	public static boolean isValidTrackNr(String sTrackNr)
	{
  	// A blank string counts as valid. Only the check for blank uses trim, so a padded number such
  	// as " 5" fails to parse. The accepted range is 0 to 255.
  	if (!(sTrackNr.trim().equals("")))
		{
	  	int iTrackNr = 0;
	  	try
			{
	  		iTrackNr = Integer.parseInt(sTrackNr);
        if ((iTrackNr > 255) || (iTrackNr < 0))
        	return false;
			}
			catch (NumberFormatException NFe)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Merges two track numbers for usage in the file control, etc.
	 */
	public static String mergeTrackNr(String sTrackNr, String sTrackNr_Anz)
	{
  	// Example: ("3", "12") gives "3/12". An empty total returns the track number unchanged.
  	if (!(sTrackNr_Anz.equals("")))
  	{
      sTrackNr += ("/" + sTrackNr_Anz);
  	}
  	return sTrackNr;
	}

	/**
	 * Parses a merged track number of ID3 and returns it in a two element array.
	 */
	public static String[] parseTrackNr(String sTrackNr)
	{
		String[] sResult = {"", ""};

  	// Only the first slash splits. "3/12" gives {"3", "12"}, and "3" gives {"3", ""}.
  	int iSlash = sTrackNr.indexOf("/");
  	
  	if (iSlash >= 0)
  	{
  		sResult[0] = sTrackNr.substring(0, iSlash);
  		sResult[1] = sTrackNr.substring(iSlash+1, sTrackNr.length());
  		
  	}
  	else
  	{
  		sResult[0] = sTrackNr;
  	}
  	
  	return sResult;
	}

	/**
	 * Erases a "0" or an invalid year, otherwise the year is returned trimmed.
	 */
	public static String trimYear(String sYear)
	{
		try
		{
			// "0" and "0000" become "", as does anything parseInt rejects, including a padded
			// year.
			if (Integer.parseInt(sYear) == 0)
				return "";
			else
				return sYear.trim();
		}
		catch (NumberFormatException nfe)
		{
			return "";
		}
		
	}

	
}
