package obraren.mp3tool.helper;

import obraren.mp3tool.MP3Tool;
import obraren.mp3tool.gui.dialog.ClipboardDialog;
import obraren.mp3tool.gui.dialog.PlaylistDialog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.StringTokenizer;

import jrx.swing.JMessageDialog;
import jrx.util.ObjectStorage;

/**
 * Mp3Toolwide Clipboard-Support:
 *  - Saving tree under different names (String)
 *  - Restoring selected treeiter from clilpboard
 *  - Exporting in Excel
 *  - Maintining data for internal usage
 *  - Holding playlist
 */
public class Mp3ToolClipboard implements ClipboardOwner {

	/** Black-Signal Code der Zwischenablage. */
	private static final String CLIPBOARD_TREE = "\u00ffMP3TOOL_TREE\u00ff";

	/** String-Array als Kopie des Baums. */
	private static Object[] oTreeCopy;
	
	/** String-Array als Kopie des zuletzt aus der Zwischenablage geladenen Baums. */
	private static Object[] oFirstTreeCopy;
	
	/** Im Speicher gehaltene Daten für den internen Gebrauch. */
	private static ObjectStorage osMemoryExport = null;

	/** Playlist. */
	private static ObjectStorage osPlaylist;
	
	/** Statischer Zugriff auf den Clipboard-Owner. */
	private static Mp3ToolClipboard m3tc = new Mp3ToolClipboard();
	
	/** Singleton-Pattern. Niemals "new" aufrufen!!! */
	private Mp3ToolClipboard() { }
	
	public void lostOwnership(Clipboard cp, Transferable trans) {
	}
	
	/**
	 * Lädt den Baum aus der Zwischenablage in den Speicher.
	 */
	public static void loadTree() {
		oTreeCopy = getTreeFromClipboard();
		// Both fields reference the same array. copyTree() must get a new array for saveTree() to
		// see changes, because edits made in place compare equal.
		oFirstTreeCopy = oTreeCopy;
	}
	
	/**
	 * Kopiert den aktuellen Baum in den Speicher.
	 * 
	 * @param oTc Baum komplett, wie er stehen bleiben darf.
	 */
	public static void copyTree(Object[] oTc) {
		oTreeCopy = oTc;
	}

	/**
	 * Gibt den Baum-String aus dem Zwischenspeicher zurück.
	 * 
	 * @return Baum als kompletter Array-String zum Einfügen als NodeKey.
	 */
	public static Object[] pasteTree() {
		return oTreeCopy;
	}
	
	/**
	 * @return True, falls ein Baum im Cache vorhanden ist.
	 */
	public static boolean hasStoredTree() {
		if (oTreeCopy != null) {
			return oTreeCopy.length > 0;
		} else {
			return false;
		}
	}
		
	/**
	 * Kopiert MP3TOOL_TREE-Daten in die Zwischenablage.
	 */
	private static void copyTreeToClipboard() {
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

		String sTemp = CLIPBOARD_TREE;

		// Without a stored tree the system clipboard is left unchanged.
		if (hasStoredTree()) {
			for (int i = 0; i < oTreeCopy.length; i++) {
				// Elements must be Strings, else the cast throws.
				sTemp += (String) oTreeCopy[i] + "\u00ff";
			}

			clip.setContents(new StringSelection(sTemp), m3tc);
		}
	}

	/**
	 * Liest MP3TOOL_TREE-Daten aus der Zwischenablage aus.
	 * 
	 * @return Enthaltener Baum des Strings.
	 */
	private static Object[] getTreeFromClipboard() {
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

		Transferable cont = clip.getContents(m3tc);

		ObjectStorage osTemp = new ObjectStorage();

		if (cont != null) {
			try {
				String sTemp = (String) cont
						.getTransferData(DataFlavor.stringFlavor);

				// nur Mp3Tool-Toolkit lesen!
				if (sTemp.startsWith(CLIPBOARD_TREE)) {
					sTemp = sTemp.substring(CLIPBOARD_TREE.length(), sTemp
							.length());

					StringTokenizer tok = new StringTokenizer(sTemp, "\u00ff");

					while (tok.hasMoreTokens()) {
						osTemp.add(tok.nextToken());
					}
				}
			} catch (Exception ex) {
			}
		}

		return (Object[]) osTemp.getObjects();
	}
	
	/**
	 * Saves the stored tree to the system clipboard, asking first if it
	 * differs from the loaded one.
	 */
	public static void saveTree() {
		// just check for changes if there is something to save
		boolean bAsk = false;

		// only if there is a tree
		if (hasStoredTree()) {
			// check if there are any changes
			bAsk = (oFirstTreeCopy == null)
					|| (oTreeCopy.length != oFirstTreeCopy.length);
			// The length check above guards the index. The loop stops at the first differing node,
			// and it is skipped when no tree was loaded.
			for (int i = 0, anz = oTreeCopy.length; i < anz && !bAsk; i++) {
				bAsk = !oTreeCopy[i].equals(oFirstTreeCopy[i]);
			}

			// A changed tree is written only after confirmation; an unchanged one is written
			// without asking.
			if (bAsk) {
				JMessageDialog dlgMessage = new JMessageDialog(
						MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0047") + " - 0052",
						CPropertyLoader.getText("MSG_0030"), 101);

				if (dlgMessage.closedWithOK()) {
					copyTreeToClipboard();
				}
			} else {
				copyTreeToClipboard();
			}
		}
	}

	public static void exportExcel(ExcelAdapter xls) {
		// MS-Excel Export
		xls.copySelectedRows();
	}

	public static void setMemory(ObjectStorage os) {
		// An empty storage is kept as null, so getMemory() returns null when there is no data.
		if (os.size() == 0) {
			osMemoryExport = null;
		} else {
			osMemoryExport = os;
		}
	}

	public static ObjectStorage getMemory() {
		return osMemoryExport;
	}
	
	public static void showClipboard() {
		ClipboardDialog dlg = new ClipboardDialog(MP3Tool.getFrame());
		dlg.show();
	}

	public static void addToPlaylist(ObjectStorage osFiles) {
		// Null or empty input is ignored. The playlist is created on first add, so getPlaylist()
		// returns null until then and after clearPlaylist().
		if ((osFiles == null) || (osFiles.size() == 0)) {
			return;
		} else {
			if (osPlaylist == null) {
				osPlaylist = new ObjectStorage();
			}
			osPlaylist.addAll(osFiles);
		}
	}

	public static ObjectStorage getPlaylist() {
		return osPlaylist;
	}
	
	public static void showPlaylist() {
		PlaylistDialog dlg = new PlaylistDialog(MP3Tool.getFrame());
		dlg.show();
	}

	public static void clearPlaylist() {
		osPlaylist = null;
	}
	
}
