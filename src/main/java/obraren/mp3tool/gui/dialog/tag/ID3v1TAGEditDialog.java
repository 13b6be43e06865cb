/*
 * Shows an editable ID3v1 tag panel for one file inside an option dialog and saves the tag when OK
 * is pressed. The constructor stores the path data and two indices. It then wraps the path in a
 * one-element list, builds the inner ID3v1_edit panel from it, fills it with showInfos and shows
 * the dialog, all before returning. OK stores the result of the panel's saveTag for closedWithOK,
 * and the getters read the panel's current field contents.
 */
package obraren.mp3tool.gui.dialog.tag;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v1;
import obraren.mp3tool.helper.CPropertyLoader;

import java.util.Vector;

import javax.swing.JFrame;

import jrx.swing.JOptionDialog;

public class ID3v1TAGEditDialog extends JOptionDialog {

	private JMp3DBUpdateGUI fMain;

	private ID3v1_edit ID3v1;

	private Vector vData;
	private int iVerzeichnis;
	private int iDateiname;

	private boolean bOK = false;

	public ID3v1TAGEditDialog( JFrame fMain, Vector vData, int iVerzeichnis, int iDateiname) {
		super( fMain, (String)CPropertyLoader.getText("STXT_0115"), 102, true);

		this.fMain = (JMp3DBUpdateGUI)fMain;
		this.vData =vData;
		// These fields must be set before init() runs, because the inner panel's constructor reads
		// iVerzeichnis and iDateiname through the outer instance.
		this.iVerzeichnis = iVerzeichnis;
		this.iDateiname = iDateiname;

		init();
	}

	private void init() {
		Vector vPathList = new Vector();

		// The base panel takes a list of paths, so the single file's path data becomes its only
		// element.
		vPathList.add( vData);
		ID3v1 = new ID3v1_edit( fMain, vPathList);
		ID3v1.showInfos();
		setContentArea( ID3v1);

		setOKButtonText( CPropertyLoader.getText("CTRL_0119"));
		setCancelButtonText( CPropertyLoader.getText("CTRL_0120"));

		setOKButtonMnemonic( CPropertyLoader.getMnemonic("MEM_0119"));
		setCancelButtonMnemonic( CPropertyLoader.getMnemonic("MEM_0120"));

		setSize( 360, 260);

		// show() is called from inside the constructor, so all setup has to come before it, and
		// callers read the getters once construction returns.
		show();
	}

	protected void okButtonClicked() {
		// bOK is only set here, so it stays false after Cancel, and it holds whether saveTag
		// succeeded, not just that OK was pressed.
		bOK = ID3v1.saveTAGInformation();
		super.okButtonClicked();
	}

	public String getTrackNr() {
		return ID3v1.getTrackNr();
	}

	public String getTitel() {
		return ID3v1.getTitel();
	}

	public String getInterpret() {
		return ID3v1.getInterpret();
	}

	public String getAlbum() {
		return ID3v1.getAlbum();
	}

	public String getJahr() {
		return ID3v1.getJahr();
	}

	public String getMusikrichtung() {
		return ID3v1.getMusikrichtung();
	}

	public String getKommentar() {
		return ID3v1.getKommentar();
	}

	public boolean closedWithOK() {
		return bOK;
	}

	class ID3v1_edit extends Mp3Uebersicht_ID3v1 {

		ID3v1_edit( JFrame fMain, Vector vPathList) {
			super( fMain, null, vPathList, ID3v1TAGEditDialog.this.iVerzeichnis, ID3v1TAGEditDialog.this.iDateiname);
			init();
		}

		private void init() {
			// The panel's own button row is removed, so saving goes through the dialog's OK button
			// instead.
			panNorth_South.remove( panButtons);
		}

		// the dialog has no own controls to toggle
		protected void setControlsEnabled() {
		}

		public String getTrackNr() {
			return tfTrackNr.getText();
		}

		public String getTitel() {
			return tfTitel.getText();
		}

		public String getInterpret() {
			return tfInterpret.getText();
		}

		public String getAlbum() {
			return tfAlbum.getText();
		}

		public String getJahr() {
			return tfJahr.getText();
		}

		public String getMusikrichtung() {
			return (String)cbMusikrichtung.getSelectedItem();
		}

		public String getKommentar() {
			return tfKommentar.getText();
		}

		public boolean saveTAGInformation() {
			return saveTag();
		}
	}
}
