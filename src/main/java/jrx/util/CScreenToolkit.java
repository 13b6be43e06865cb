package jrx.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Diese Klasse beinhaltet einige Hilfsfunktionen.
 */
public class CScreenToolkit {
	/**
	 * Liefert eine Position auf dem Screen zurück, die dem u.g. Objekt den zentrierten Ablauf erlaubt.
	 *
	 * @param dimObjekt Dimension
	 * @return Point
	 */
	public static Point getScreenCenterLocation(Dimension dimObjekt) {
		// Integer division truncates odd differences, and an object larger than the screen gets
		// negative coordinates. Example: screen 1920x1080, object 800x600 gives (560, 240).
		return new Point((Toolkit.getDefaultToolkit().getScreenSize().width - dimObjekt.width) / 2,(Toolkit.getDefaultToolkit().getScreenSize().height - dimObjekt.height) / 2);
	}

	/**
	 * Liefert eine Position auf dem Parent-Objekt zurück, die dem u.g. Objekt den zentrierten Ablauf erlaubt.
	 *
	 * @param cObjekt Component
	 * @param cParent Component
	 * @return Point
	 */
	public static Point getObjectCenterLocation(Component cObjekt, Component cParent) {
		// The parent's own x/y are added, so the result is in the same coordinate space as the
		// parent's location. Example: parent at (100, 50) sized 1000x800, object 400x300 gives
		// (400, 300).
		return new Point(cParent.getX() + (cParent.getWidth() - cObjekt.getWidth()) / 2,cParent.getY() + (cParent.getHeight() - cObjekt.getHeight()) / 2);
	}

	/**
	 * Schiebt ein Objekt in die Mitte des Bildschirms.
	 *
	 * @param cObjekt Component
	 */
	public static void center(Component cObjekt) {
		cObjekt.setLocation(getScreenCenterLocation(cObjekt.getSize()));
	}

	/**
	 * Schiebt ein Objekt auf die Mitte des u.g. Objekts. Ist das Parent-Objekt nicht bekannt oder auf dem Screen nicht sichtbar,
	 * wird das Objekt auf der Mitte des Bildschirms positioniert.
	 *
	 * @param cObjekt Component
	 * @param cParent Component
	 */
	public static void center(Component cObjekt, Component cParent) {
		// Only a showing parent has a usable location; a null or hidden parent falls back to
		// centring on the screen.
		if (cParent != null && cParent.isShowing()) {
			cObjekt.setLocation(getObjectCenterLocation(cObjekt, cParent));
		}
		else {
			center(cObjekt);
		}
	}

	/**
	 * Maximiert ein Component auf die aktuelle Bildschirmgröße.
	 *
	 * @param cObjekt Component
	 */
	public static void maximizeToScreenSize(Component cObjekt) {
		// Uses the full screen size, ignoring insets, and leaves the location unchanged.
		cObjekt.setSize(Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);
	}

	/**
	 * Liefert ein Rectangle für einen Rahmen, der an die aktuelle Bildschirmauflösung anzupassen ist
	 *
	 * @param rectWindow Die aktuellen Objektmaße
	 * @param dimOldScreen Der alte Screen
	 * @param inOldScreen Die Insets des alten Screens
	 * @return Rectangle Die angepassten Maße
	 */
	public static Rectangle getBoundsForCurrentScreenSize(Rectangle rectWindow, Dimension dimOldScreen, Insets inOldScreen) {
		Dimension	dimScreen  	= Toolkit.getDefaultToolkit().getScreenSize();
		Insets		inScreen	= getCurrentScreenInsets();

		// Each value is scaled by the ratio of usable (inset-reduced) size, new over old.
		// Multiplying first keeps integer precision. Example: old usable width 1280, new 1920, x
		// 640 gives 960. A zero old usable size throws ArithmeticException.
		return new Rectangle(rectWindow.x 		* (dimScreen.width 	- inScreen.right 	- inScreen.left) / (dimOldScreen.width	- inOldScreen.right - inOldScreen.left),
		            		 rectWindow.y 		* (dimScreen.height	- inScreen.top 		- inScreen.bottom) / (dimOldScreen.height - inOldScreen.top 	- inOldScreen.bottom),
		            		 rectWindow.width 	* (dimScreen.width 	- inScreen.right 	- inScreen.left) / (dimOldScreen.width 	- inOldScreen.right - inOldScreen.left),
		            		 rectWindow.height 	* (dimScreen.height	- inScreen.top	  	- inScreen.bottom) / (dimOldScreen.height - inOldScreen.top		- inOldScreen.bottom));
	}

	/**
	 * Liefert die Insets des aktuellen Bildschirms
	 *
	 * @return Insets
	 */
	public static Insets getCurrentScreenInsets() {
		// Only the default screen device is consulted, even with several monitors.
		return Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
	}
}
