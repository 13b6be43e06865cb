package jrx.util;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Hilfsfunktionen für Bilder.
 */
public class CImageToolkit {

	private CImageToolkit() {

	}

	/**
	 * Skaliert ein Bild auf die angegebene Größe.
	 *
	 * @param icon das Bild
	 * @param iWidth Breite des Zielbereichs
	 * @param iHeight Höhe des Zielbereichs
	 * @param bKeepAspect true: Seitenverhältnis beibehalten, das Bild passt dann in iWidth x iHeight
	 * @return das skalierte Bild (das Original, wenn es keine Größe hat)
	 */
	public static Icon getScaledIcon(ImageIcon icon, int iWidth, int iHeight, boolean bKeepAspect) {
		int iIconWidth = icon.getIconWidth();
		int iIconHeight = icon.getIconHeight();

		// An unloaded image reports -1 as its size, and a zero or negative target cannot be
		// scaled. Both return the unchanged icon.
		if (iIconWidth <= 0 || iIconHeight <= 0 || iWidth <= 0 || iHeight <= 0) {
			return icon;
		}

		if (bKeepAspect) {
			// The smaller factor makes the image fit both ways. Example: 100x50 into 40x40 gives
			// scale 0.4, so 40x20.
			double dScale = Math.min((double) iWidth / iIconWidth, (double) iHeight / iIconHeight);
			// At least 1 pixel each way. Example: 1000x1 into 50x50 gives 50x0.05, which rounds to
			// 0 and so becomes 1.
			iWidth = Math.max(1, (int) Math.round(iIconWidth * dScale));
			iHeight = Math.max(1, (int) Math.round(iIconHeight * dScale));
		}

		return new ImageIcon(icon.getImage().getScaledInstance(iWidth, iHeight, Image.SCALE_SMOOTH));
	}
}
