package jrx.util;

import java.awt.Image;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jrx.swing.JMessageDialog;

/**
 * Diese Klasse beinhaltet einige allgemeine Funktionen, die dem Programmierer
 * den Alltag erleichtern.
 */
public class CToolkit  implements Runnable {
	/**
	 * Set by gc() and cleared at the end of run(), so calls made while a collection runs are
	 * ignored.
	 */
	private static boolean 	bGcRunning 	= false;
	/**
	 * One shared Runnable is reused for every collection thread; it holds no state.
	 */
	private static CToolkit	tkGc		= null;

	private CToolkit() {

	}

	/**
	 * Konvertiert 4 Bytes ab iStart in einen int, das erste Byte ist das niederwertigste.
	 *
	 * @param byValue byte[]
	 * @param iStart int
	 * @return int
	 */
	public static int byteToIntBigEndian(byte[] byValue, int iStart) {
		int iResult	= 0;

		for (int i = iStart; i < iStart + 4; i++) {
			// The first byte is the least significant. Example: 01 02 03 04 gives 0x04030201.
			// Needs iStart + 3 within the array.
			iResult |= ((byValue[i] & 0xFF) << 8 * (i - iStart));
		}

		return iResult;
	}

	/**
	 * Konvertiert 4 Bytes in einen int, das erste Byte ist das höchstwertige.
	 *
	 * @param byValue byte[]
	 * @param iStart int
	 * @return int
	 */
	public static int byteToIntLittleEndian(byte[] byValue, int iStart) {
		int iResult	= 0;

		for (int i = 0, j = 3; i < 4; i++,j--) {
			// The first byte is the most significant. Example: 01 02 03 04 gives 0x01020304.
			iResult |= ((byValue[iStart + i] & 0xFF) << 8 * j);
		}

		return iResult;
	}

	/**
	 * Konvertiert einen Integerwert in seine Byte-Varianten
	 *
	 * @param iWert
	 * @return byte[] Byte-Variante des Integers
	 */
	public static byte[] intToByte(int iWert) {
		byte[] byResult = new byte[4];

		// byteValue keeps only the low 8 bits; the high byte goes to index 0. Example: 0x01020304
		// gives {1, 2, 3, 4}, so byteToIntLittleEndian(intToByte(x), 0) returns x.
		byResult[3] = (new Integer(iWert)).byteValue();
		byResult[2] = (new Integer(iWert >> 8)).byteValue();
		byResult[1] = (new Integer(iWert >> 16)).byteValue();
		byResult[0] = (new Integer(iWert >> 24)).byteValue();

		return byResult;
	}

	/**
	 * Diese Methode prüft, ob die 4 Bytes ab iStart einen SynchsafeInt bilden,
	 * d.h. bei keinem der Bytes das höchste Bit gesetzt ist.
	 *
	 * @param byValue byte[]
	 * @param iStart int
	 * @return boolean
	 */
	public static boolean checkForSynchsafeInt(byte[] byValue, int iStart) {
		for (int i = 0; i < 4; i++) {
			// Tests bit 7 of each byte: 0x7F passes, 0x80 fails.
			if (((byValue[i+iStart] & 0xFF) >> 7) != 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Einfachere Implementation von <b>Object.clone();</b><br>
	 * Diese Methode klont uns einen Vektor. Enthält der Vektor wiederum
	 * einen Vektor, wird dieser rekursiv mit geklont.
	 *
	 * @param vData Vector
	 * @return Vector
	 */
	public static Vector cloneVector(Vector vData) {
		Vector 		vResult = new Vector();
		Enumeration en	 	= vData.elements();
		Object		o;

		while (en.hasMoreElements()) {
			o = en.nextElement();

			// Only nested Vectors are copied; all other elements are shared with the source.
			if (o instanceof Vector) {
				vResult.add(cloneVector((Vector)o));
			}
			else {
				vResult.add(o);
			}
		}

		return vResult;
	}

	/**
	 * Liefert ein Image zurück.
	 *
	 * @param sPath String // Relativer Pfad zum Image
	 * @param sImage String // Name des Images
	 * @return ImageIcon
	 */
	public static ImageIcon getImageIcon(String sPath, String sImage) {
		if (sImage != null) {
			try {
				Image img = CResourceLoader.loadImageResource(sPath, sImage);

				// A null name, a missing image or an IOException all end in null and cannot be
				// told apart.
				return (img != null) ? new ImageIcon(img) : null;
			}
			catch(IOException IOe) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Liefert ein Image-Objekt zurück.
	 *
	 * @param sPath String // Relativer Pfad zum Image
	 * @param sImage String // Name des Images
	 * @return Image
	 */
	public static Image getImage(String sPath, String sImage) {
		if (sImage != null) {
			try {
				return CResourceLoader.loadImageResource(sPath, sImage);
			}
			catch(IOException IOe) {
				return null;
			}
		}

		return null;
	}

	public static int[] copyVectorIntoInt(Vector v) {
		if (v == null) {
			return new int[0];
		}

		int[] 		iResult = new int[v.size()];
		Enumeration en = v.elements();
		int i = 0;

		while (en.hasMoreElements()) {
			// Every element must be an Integer, otherwise a ClassCastException or
			// NullPointerException occurs.
			iResult[i++] = ((Integer)en.nextElement()).intValue();
		}

		return iResult;
    }

	public static int[] copyHashSetIntoInt(HashSet hs) {
		if (hs == null) {
			return new int[0];
		}

		int[] 		iValues = new int[hs.size()];
		Iterator	it		= hs.iterator();

		int i = 0;
		while(it.hasNext()) {
			// The array follows HashSet iteration order, which is neither insertion nor sorted
			// order.
			iValues[i++] = ((Integer)it.next()).intValue();
		}

		return iValues;
	}

	/**
	 * Liefert true zurück, wenn das OS Windows ist
	 *
	 * @return boolean
	 */
	public static boolean isOSWindows() {
		String sOSName = System.getProperty("os.name").toLowerCase();

		return sOSName.indexOf("windows") >= 0;
	}

	public static void printTable(Vector vData) {
		Enumeration en = vData.elements();

		while (en.hasMoreElements()) {
			System.out.println(en.nextElement().toString());
		}
	}

	public static void print(Vector v) {
		Enumeration en = v.elements();

		while (en.hasMoreElements()) {
			System.out.println(en.nextElement());
		}
	}

	public static void testException(String sMessage) {
		try{
			throw new Exception(sMessage);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/*************************************************************************************
	 *
	 * Garbage Collection
	 *
	 *************************************************************************************/

	/**
	 * Garbage-Collection durchführen.
	 */
	public static final void gc() {
		if (!bGcRunning) {
			bGcRunning	= true;

			if (tkGc == null) {
				tkGc = new CToolkit();
			}

			// Returns at once; the collection runs on a new thread.
			new Thread(tkGc).start();
		}
	}

	/**
	 * Führt die eigentliche Gc durch.
	 *
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// Waits half a second before the first pass; an interruption only shortens the wait.
			Thread.sleep(500);
    	}
	    catch(Exception ex)	{
	    }

		Runtime rt			= Runtime.getRuntime();
		int		iTries		= 100;

		long lTotalOld	= 0;
		long lFreeOld	= 0;
		long lTotal		= rt.totalMemory();
		long lFree		= rt.freeMemory();

		do {
			lTotalOld	= lTotal;
			lFreeOld	= lFree;

			rt.gc();
			rt.runFinalization();

			lTotal = rt.totalMemory();
			lFree = rt.freeMemory();

			try{
				Thread.sleep(50);
			}
			catch(Exception e){
			}

			iTries--;
		}
		while((lTotal < lTotalOld || lFree >= lFreeOld + 4096) && iTries != 0);

		bGcRunning = false;
	}

	public static void printMemory() {
		Runtime	rt = Runtime.getRuntime();

		System.out.println("Total: " + NumberFormat.getInstance().format(rt.totalMemory()));
		System.out.println("Frei : " + NumberFormat.getInstance().format(rt.freeMemory()));
	}

	/*************************************************************************************
	 *
	 * Evente-Sonstiges
	 *
	 *************************************************************************************/

	/**
	 * Diese Nachricht entfernt alle MouseListener auf einem JComponent, die nicht durch
	 * Standard von Sun initialisiert wurden.
	 *
	 * @param com JComponent
	 */
	public static void removeUserdefinedMouseListener(JComponent com) {
		EventListener[] evList 	= com.getListeners(MouseListener.class);
		int 			anz 	= evList.length;

		for (int i = 0; i < anz; i++) {
			String sPackageName = evList[i].getClass().getPackage().getName();

			// Everything outside javax.* is removed, jrx.* listeners included, unlike
			// isApplicationMouseListener.
			if (!sPackageName.startsWith("javax.")) {
				com.removeMouseListener((MouseListener)evList[i]);
			}
		}
	}

	/**
	 * Prüft, ob es sich bei einem MouseListener um einen Standard- oder Application-MouseListener handelt.<br>
	 * Wenn der Listener im Package javax. oder jrx. steht, handelt es sich nicht um einen Application-MouseListener.
	 *
	 * @param ml MouseListener
	 * @return boolean
	 */
	public static boolean isApplicationMouseListener(MouseListener ml) {
		String sPackageName = ml.getClass().getPackage().getName();

		// Listeners from jrx.* count as non-application, in addition to javax.*.
		return (!sPackageName.startsWith("javax.") && !sPackageName.startsWith("jrx."));
	}

	/**
	 * Diese Nachricht entfernt alle MouseMotionListener auf einem JComponent, die nicht durch
	 * Standard von Sun initialisiert wurden.
	 *
	 * @param com JComponent
	 */
	public static void removeUserdefinedMouseMotionListener(JComponent com) {
		EventListener[] evList 	= com.getListeners(MouseMotionListener.class);
		int 			anz 	= evList.length;

		for (int i = 0; i < anz; i++) {
			String sPackageName = evList[i].getClass().getPackage().getName();

			if (!sPackageName.startsWith("javax.")) {
				com.removeMouseMotionListener((MouseMotionListener)evList[i]);
			}
		}
	}

	/*************************************************************************************
	 *
	 * Debug-Routinen
	 *
	 *************************************************************************************/
	public static void debugOutput(String sText) {
		if (isDebugMode()) {
			System.err.println(sText);
		}
	}

	public static void debugOutput(String sTitle,String sText) {
		if (isDebugMode()) {
			System.err.println(sTitle);
			System.err.println(sText);
		}
	}

	public static void setDebugMode(boolean bDebug) {
		// Stored as a system property, so the flag is JVM-wide and can also be set at start with
		// -Djrx.debug=true.
		System.setProperty("jrx.debug",(bDebug)?"true":"false");
	}

	public static boolean isDebugMode() {
		// True only if the property equals "true", ignoring case.
		return Boolean.getBoolean("jrx.debug");
	}

	/*************************************************************************************
	 *
	 * Check-Routinen
	 *
	 *************************************************************************************/
	/**
	 * Diese Methode überprüft, ob der JDK der benötigten Version entspricht oder nicht.
	 * Falls jdk kleiner als jrx ist, wird false zurückgegeben bzw. bei bShowError ein Fehler angezeigt und das Programm beendet.<br>
	 * Ansonsten wird true zurück gegeben
	 *
	 * @param bShowError boolean
	 * @return boolean
	 */
	public static boolean checkJavaVersion(boolean bShowError) {
		PropertyLoader 	pl 		= new PropertyLoader();
		Vector 			vJrx	= parseTokens(pl.getJREVersion()					,".");
		Vector 			vJdk	= parseTokens(System.getProperty("java.version")	,".");
		int				anz		= vJrx.size();

		// Compares component-wise as numbers; missing JDK parts count as 0 and extra JDK parts are
		// ignored. Example: required "1.5" against "1.4.2" fails at 4 < 5, while "1.5.0_06"
		// passes.
		for (int i = 0; i < anz; i++) {
			int iJdk = (i < vJdk.size()) ? parseVersionPart((String)vJdk.elementAt(i)) : 0;
			int iJrx = parseVersionPart((String)vJrx.elementAt(i));

			if (iJdk > iJrx) {
				break;
			}

			if(iJdk < iJrx) {
				if (bShowError) {
					new JMessageDialog((JFrame)null
				                  ,pl.getText("STXT_JRX0002")
				                  ,pl.getText("MESS_JRX0004")
				                  + " "
				                  + pl.getJREVersion()
				                  ,System.getProperty("java.version")
				                  ,JOptionPane.ERROR_MESSAGE
				                  ,true);

					// The process ends with code 0 once the dialog call returns.
					System.exit(0);
				}

				return false;
			}
		}

		return true;
	}

	/*************************************************************************************
	 *
	 * Lokale Hilfsfunktionen
	 *
	 *************************************************************************************/
	/**
	 * Diese Methode zerlegt einen String in einen Vektor mit seinen einzelnen Elementen
	 *
	 * @param sList String
	 * @param sDeliminator String
	 * @return Vector
	 */
	public static Vector parseTokens(String sList, String sDeliminator) {
		StringTokenizer tok 	= new StringTokenizer(sList, sDeliminator);
		Vector 			vTokens = new Vector();
		String 			sToken	= "";

		while (tok.hasMoreTokens()) {
			sToken = tok.nextToken();

			// StringTokenizer already skips empty tokens; this also drops whitespace-only ones.
			if (!"".equals(sToken.trim())) {
				vTokens.add(sToken);
			}
		}

		return vTokens;
	}

	/**
	 * Liefert den führenden Zahlenwert eines Versionsteils, ohne Ziffern 0.
	 *
	 * @param sPart String
	 * @return int
	 */
	private static int parseVersionPart(String sPart) {
		int j = 0;

		while (j < sPart.length() && Character.isDigit(sPart.charAt(j))) {
			j++;
		}

		// Uses only leading digits: "0_06" gives 0, "06" gives 6, "ea" gives 0. A digit run beyond
		// int range throws NumberFormatException.
		return (j == 0) ? 0 : Integer.parseInt(sPart.substring(0, j));
	}
}
