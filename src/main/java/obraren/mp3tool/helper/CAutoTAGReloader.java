package obraren.mp3tool.helper;

import obraren.mp3tool.event.TAGReloadListener;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Die Klasse <code>CAutoTAGReloader</code> speichert registierte 
 * Listener, welche Informationen ueber Music-Dateien 
 * speichern und/oder anzeigen. Dabei ist ein Objekt, welches
 * einen bestimmten Event ausloest, kein Listener dieses Events.
 */
public class CAutoTAGReloader {
	
	// Listening auf TAGs
	
	/**
	 * TAG-Konstante welche anzeigt, dass ID3v1 und ID3v2 neu geladen werden soll.
	 */
	public static final int TAGS = 0;
	/**
	 * ID3v1 Konstante
	 */
	public static final int ID3V1 = 1;
	/**
	 * ID3v2 Konstante
	 */
	public static final int ID3V2 = 2;
	
	
	/**
	 * Listener welche bei TAG-Reload benachrichtigt werden
	 */
	private Vector vListener = new Vector();
	
	/**
	 * Listeners are added one by one; the list starts empty, so reloadTAG notifies nobody until
	 * addTAGReloadListener is called.
	 */
	public CAutoTAGReloader() {}
	
	/**
	 * Methode zum setzen eines Listeners, welche bei neu zu ladenden TAGs
	 * benachrichtigt werden sollen.
	 * @param lis zu registrierender Listener.
	 */
	public void addTAGReloadListener(TAGReloadListener lis) {
		// Duplicates are not filtered, so a listener added twice is also notified twice.
		vListener.add(lis);
	}
	
	/**
	 * Loest einen Event aus, dass der TAG einer entsprechenden Datei geladen werden soll.
	 * Das Objekt, welches den Reload-Event ausloest, ist kein Listener dieses Events.
	 * @param comSource Objekt, welches den Reload ausloest.
	 * @param sAbsPath Datei, welche anzupassen ist.
	 * @param iTAG ID3v1 / ID3v2 oder TAGS
	 */
	public void reloadTAG(JComponent comSource, String sAbsPath, int iTAG) {
		// Without a source nothing is reloaded, because the class comparison below needs one.
		if (comSource == null)
			return;
		
		Enumeration en = vListener.elements();
		TAGReloadListener trl;
		
		while (en.hasMoreElements()) {
			trl = (TAGReloadListener) en.nextElement();
			// Compares classes, not instances, so every listener of the same class as the source
			// is skipped, not only the source itself.
			if (! trl.getClass().equals(comSource.getClass()))
				trl.reloadTAG(sAbsPath, iTAG);
		}
	}
	
}
