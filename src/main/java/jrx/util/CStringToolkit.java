package jrx.util;

import java.awt.FontMetrics;
import java.util.StringTokenizer;
import java.util.Vector;

public class CStringToolkit {
	/**
	 * Public and mutable; upperFirstLetter and indexOfFirstAlphaNumeric read it on every call, so
	 * reassigning it changes both.
	 */
	public static String sLetters 	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00df";
	public static String sNumbers 	= "0123456789";

	/**
	 * Liefert einen String zurück, dessen Worte mit einem
	 * Großbuchstaben beginnen.
	 *
	 * @param sText String
	 * @return String
	 */
	public static String firstCharsUpper(String sText) {
		String		sResult	= "";
		// Splits on single spaces only, so runs of spaces collapse to one and tabs stay inside a
		// word.
		StringTokenizer	tok	= new StringTokenizer(sText, " ");
		String			sWort	= "";

		while(tok.hasMoreTokens()) { 					// Jedes Wort mit Großbuchstaben beginnen lassen
			sWort = upperFirstLetter(((String)tok.nextElement()).toLowerCase());
			sResult += sWort + " ";
		}

		// Removes the blank appended after the last word; input without words gives "".
		return sResult.trim();
	}

	/**
	 * Liefert den String mit einem Großbuchstaben zurück
	 *
	 * @param sText String
	 * @return String
	 */
	public static String firstCharUpper(String sText) {
		// The whole text is lowercased first, so at most one capital remains.
		return upperFirstLetter(sText.toLowerCase());
	}

	/**
	 * Setzt den ersten sinnvollen Buchstaben eines String in Großbuchstaben.
	 * Kommt der Buchstabe nicht vor, wird der original String zurückgegeben
	 *
	 * @param sText String
	 * @return String
	 */
	public static String upperFirstLetter(String sText) {
		StringBuffer 	sResult	= new StringBuffer(sText);
		int				iLen	= sText.length();
		char 			c		= ' ';

		// Whitespace-only input returns "", not the original text.
		if (sText.trim().equals("")) {
			return "";
		}

		int i = 0;

		// Skips every character not in sLetters, digits included. Example: "'abc" gives "'Abc",
		// "1st" gives "1St".
		while (i < iLen && sLetters.indexOf(c = sResult.charAt(i)) < 0) { // Nachschauen, ob aktueller Buchstabe im Namen vorkommt
			i++;
		}

		if (i < iLen) {
			// String.toUpperCase is used, so the replacement may be longer than one character for
			// some letters.
			return sResult.replace(i, i + 1, new String("" + c).toUpperCase()).toString(); 		// Ersten Buchstaben finden und in Großbuchstabe konvertieren
		}
		else {
			return sText;
		}
	}

	/**
	 * Liefert die Position des ersten alphanumerischen Zeichens oder die Länge des Strings zurück.
	 *
	 * @param sText String
	 * @return int
	 */
	public static int indexOfFirstAlphaNumeric(String sText) {
		// Returns sText.length() when no letter or digit occurs.
		return indexOfFirstCharInSet(sLetters + sNumbers, sText);
	}

	/**
	 * Liefert die Position des ersten Zeichens innerhalb der Zeichenkette
	 *
	 * @param sCharset String
	 * @param sText String
	 * @return int
	 */
	public static int indexOfFirstCharInSet(String sCharset, String sText) {
		StringBuffer	sResult	= new StringBuffer(sText);
		int				iLen	= sText.length();

		int i = 0;
		while (i < iLen && sCharset.indexOf(sResult.charAt(i)) < 0) { 					// Nachschauen, ob der aktuelle Buchstabe im Zeichensatz vorkommt
			i++;
		}

		// Never -1; no match yields the length of sText.
		return i;
	}

	/**
	 * Ersetzt den Text bzw. den Char in sText
	 *
	 * @param sText String
	 * @param sOriginal String
	 * @param sNew String
	 * @param bCharacter boolean
	 * @return String
	 */
	public static String replace(String sText, String sOriginal, String sNew, boolean bCharacter) {
		String sResult = sText;

		// Each character of sOriginal is replaced in turn, and later passes also see text inserted
		// earlier. Example: replace("ab", "ab", "b", true) gives "bb".
		if (bCharacter) {
			char[] c = sOriginal.toCharArray();

			for (int i = 0; i < c.length; i++) {
				sResult = replace(sResult,""+c[i],sNew);
			}
		}
		else {
			sResult = replace(sResult,sOriginal,sNew);
		}

		return sResult;
	}

	/**
	 * Ersetzt den Text in sText
	 *
	 * @param sText String
	 * @param sOriginal String
	 * @param sNew String
	 * @return String
	 */
	public static String replace(String sText, String sOriginal, String sNew) {
		StringBuffer	strBuf 	= new StringBuffer(sText);
		int				i		= 0;

		while ((i = strBuf.indexOf(sOriginal, i)) >= 0) { 			// Originalstring solange ersetzen, bis nichts mehr gefunden wurde
			strBuf.replace(i, i + sOriginal.length(), sNew);
			// Continuing after the inserted text keeps sNew from being matched again. Replacing
			// "a" with "aa" therefore ends.
			i += sNew.length();
		}

		return strBuf.toString();
	}

	/**
	 * Operation vertauscht das erste auftretene Element, welches in sDelim definiert ist
	 *
	 * @param sText String
	 * @param sDelim String
	 * @return String
	 */
	public static String swapWithDeliminator(String sText, String sDelim) {
		int iFirst;

		if ((iFirst = sText.indexOf(sDelim)) >= 0) {
			// Swaps only if the delimiter occurs exactly once; otherwise the text comes back
			// unchanged. Example: "Doe, John" with ", " gives "John, Doe".
			if (sText.indexOf(sDelim, iFirst + 1) >= 0) {
				return sText;
			}

			return sText.substring(iFirst + sDelim.length(), sText.length()) + sDelim + sText.substring(0,iFirst);
		}

		return sText;
	}

	/**
	 * Liefert einen Vektor zurück, dessen Elemente mit dem u.g. Deliminator getrennt sind.<br>
	 * Enthält der String ein "XY___YZ" werden z.B. 3 Elemente im Vektor angelegt.
	 *
	 * @param sText String
	 * @param sDeliminator String
	 * @return Vector
	 */
	public static Vector parseWithDeliminator(String sText, String sDeliminator) {
		// Adjacent delimiters give empty elements; text without a delimiter gives one element.
		// Example: "a;;b" with ";" gives "a", "", "b".
		int iDelLength = sDeliminator.length();

		int 	iPos 		= 0;
		int 	iFoundPos 	= 0;
		Vector 	vResult 	= new Vector();

		for (;;) {
			if ((iFoundPos = sText.indexOf(sDeliminator, iFoundPos)) >= 0) {
				vResult.add(sText.substring(iPos, iFoundPos));
				iFoundPos += iDelLength;
				iPos = iFoundPos;
			}
			else {
				vResult.add(sText.substring(iPos, sText.length()));

				break;
			}
		}

		return vResult;
	}

	/**
	 * Diese Methode liefert zurück, wie oft ein String einen anderen beinhaltet
	 *
	 * @param sText String
	 * @param sFind String
	 * @return int
	 */
	public static int indexOfCount(String sText, String sFind) {
		int	iCount	= 0;
		int	iPos	= -1;

		// The search restarts one character after the previous match, so overlaps count. Example:
		// "aaa" contains "aa" twice.
		while((iPos = sText.indexOf(sFind, iPos + 1)) >= 0) {
			iCount++;
		}

		return iCount;
	}

	/**
	 * Entfernt aufeinanderfolgende Wiederholungen eines Zeichens (ohne Beachtung der Groß-/Kleinschreibung).
	 * Ist cDelete gesetzt, werden nur Wiederholungen dieses Zeichens entfernt.
	 *
	 * @param sText String
	 * @param cDelete Character
	 * @return String
	 */
	public static String deleteCharLoops(String sText, Character cDelete) {
		StringBuffer strBuf 	= new StringBuffer(sText);
		// Comparison is case-insensitive and the first character of a run keeps its case. Example:
		// "aAbb" gives "ab". cDelete is compared with lowercased characters, so it only matches as
		// a lowercase character.
		char 		c			= (sText.length() == 0)?'X':Character.toLowerCase(strBuf.charAt(0));
		char 		cTmp;

		int			i 				= 0;
		boolean		bAlwaysDelete	= (cDelete == null);

		if (sText.length() == 0) {
			return "";
		}

		// i always points at the last kept character; a one-character string skips the loop.
		while(i != strBuf.length() - 1)  {
			cTmp = Character.toLowerCase(strBuf.charAt(++i));

			if (cTmp == c) {
				if (!bAlwaysDelete) {
					if (cDelete.charValue() == cTmp) {
						// Stepping back after the delete makes the character that moved into
						// position i be checked next.
						strBuf.deleteCharAt(i--);
					}
				}
				else {
					strBuf.deleteCharAt(i--);
				}
			}
			else {
				c = cTmp;
			}
		}

		return strBuf.toString();
	}

	/**
	 * Mit dieser Nachricht lassen sich alle Buchstaben aus einem String löschen, die in sCharset nicht vorkommen bzw. vorkommen, wenn bAllowed auf false gestellt wird.
	 *
	 * @param sText String
	 * @param sCharset String
	 * @param bAllowed boolean
	 * @return String
	 */
	public static String deleteChars(String sText, String sCharset, boolean bAllowed) {
		StringBuffer strBuf = new StringBuffer(sText);

		for (int i = 0; i < strBuf.length(); i++) {
			if (bAllowed) {
				if (sCharset.indexOf(strBuf.charAt(i)) < 0) {
					// Stepping back makes the character shifted into position i be checked too.
					strBuf.deleteCharAt(i--);
				}
			}
			else {
				if (sCharset.indexOf(strBuf.charAt(i)) >= 0) {
					strBuf.deleteCharAt(i--);
				}
			}
		}

		return strBuf.toString();
	}

	/**
	 * Schneidet einen String auf eine maximale Länge ab.
	 *
	 * @param sText String
	 * @param iLength int
	 * @return String
	 */
	public static String trimToMaxWidth(String sText, int iLength) {
		if (sText == null) {
			return "";
		}

		String sTemp = new String(sText);

		// The cut-off result is also trimmed, so it may be shorter than iLength; a negative
		// iLength throws.
		if (sText.length() > iLength) {
			sTemp = sText.substring(0, iLength);
		}

		return sTemp.trim();
	}

	/**
	 * Füllt einen String so auf, dass sein Original immer rechts liegt
	 *
	 * @param sText String
	 * @param iLength int
	 * @param cFiller Character
	 * @return String
	 */
	public static String getRightAlignment(String sText, int iLength, Character cFiller) {
		int iOriginalLength = sText.length();
		String sResult = sText;

		if (iOriginalLength > iLength) {
			// Longer text is not cut; the caller gets null.
			return null;
		}

		// Example: "42", 5, '0' gives "00042".
		for (int i = 1; i <= iLength - sText.length(); i++) {
			sResult = cFiller + sResult;
		}

		return sResult;
	}

	/**
	 * Fügt Zeilenumbrüche ein, sobald der Text die angegebene Breite überschreitet.
	 *
	 * @param sText String
	 * @param fm FontMetrics
	 * @param iWidth int
	 * @return String
	 */
	public static String wrapTextAfterWidth(String sText, FontMetrics fm, int iWidth) {
		StringBuffer 	buf 		= new StringBuffer(sText);
		int 			iLast 		= 0;

		for (int i = 1; i <= buf.length(); i++) {
			// Breaks at any character, not at words. The newline goes before the last two measured
			// characters, and iLast becomes the shifted start of the new line.
			if (fm.stringWidth(buf.substring(iLast,i)) > iWidth) {
				buf.insert(i-2,'\n');
				iLast = i - 1;
			}
		}

		return buf.toString();
	}

	public static Object nvl(Object oValue) {
		// A null value becomes the empty string.
		return nvl(oValue, "");
	}

	public static Object nvl(Object oValue,Object oNewValue) {
		return (oValue == null)?oNewValue:oValue;
	}

}
