/*
 * Shows an editable ID3v2 tag panel for one file inside an option dialog and saves it when OK is
 * pressed. As in the ID3v1 variant, the constructor stores the path data and indices and wraps the
 * path in a one-element list for the inner ID3v2_edit panel. It then fills the panel via showInfos
 * and shows the dialog before returning. OK records the result of saveTag for closedWithOK, and
 * the getters read the panel's fields, with the track number built from two of them.
 */
package obraren.mp3tool.gui.dialog.tag;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;

import java.util.Vector;

import javax.swing.JFrame;

import jrx.mp3.util.CMp3Toolkit;
import jrx.swing.JOptionDialog;

public class ID3v2TAGEditDialog extends JOptionDialog {

	private JMp3DBUpdateGUI fMain;

	private ID3v2_edit ID3v2;

	private Vector vData;
	private int iVerzeichnis;
	private int iDateiname;

	private boolean bOK = false;

	public ID3v2TAGEditDialog( JFrame fMain, Vector vData, int iVerzeichnis, int iDateiname) {
		super( fMain, (String)CPropertyLoader.getText("STXT_0116"), 102, true);

		this.fMain = (JMp3DBUpdateGUI)fMain;
		this.vData =vData;
		this.iVerzeichnis = iVerzeichnis;
		// These must be assigned before init(), since ID3v2_edit's constructor reads iVerzeichnis
		// and iDateiname from the outer instance.
		this.iDateiname = iDateiname;

		init();
	}

	private void init() {
		Vector vPathList = new Vector();

		vPathList.add( vData);
		ID3v2 = new ID3v2_edit( fMain, vPathList);
		ID3v2.showInfos();
		setContentArea( ID3v2);

		setOKButtonText( CPropertyLoader.getText("CTRL_0119"));
		setCancelButtonText( CPropertyLoader.getText("CTRL_0120"));

		setOKButtonMnemonic( CPropertyLoader.getMnemonic("MEM_0119"));
		setCancelButtonMnemonic( CPropertyLoader.getMnemonic("MEM_0120"));

		setSize( 800, 290);

		show();
	}

	protected void okButtonClicked() {
		// The save result is stored before the base handling runs, so closedWithOK reports false
		// both on Cancel and on a failed save.
		bOK = ID3v2.saveTAGInformation();
		super.okButtonClicked();
	}

	public String getTrackNr() {
		// The ID3v2 panel keeps track number and track count in separate fields, and
		// CMp3Toolkit.mergeTrackNr joins them so callers get a single string, as with the ID3v1
		// dialog's getTrackNr.
		return CMp3Toolkit.mergeTrackNr(
							ID3v2.getTrackNr(),
							ID3v2.getTrackNr_Anz()
						);
	}

	public String getTitel() {
		return ID3v2.getTitel();
	}

	public String getInterpret() {
		return ID3v2.getInterpret();
	}

	public String getAlbum() {
		return ID3v2.getAlbum();
	}

	public String getJahr() {
		return ID3v2.getJahr();
	}

	public String getMusikrichtung() {
		return ID3v2.getMusikrichtung();
	}

	public String getKommentar() {
		return ID3v2.getKommentar();
	}

	public boolean closedWithOK() {
		return bOK;
	}

	class ID3v2_edit extends Mp3Uebersicht_ID3v2 {

		ID3v2_edit( JFrame fMain, Vector vPathList) {
			super( fMain, null, vPathList, ID3v2TAGEditDialog.this.iVerzeichnis, ID3v2TAGEditDialog.this.iDateiname);
			init();
		}

		private void init() {
			// Here the button row sits in panNorth, unlike panNorth_South in the ID3v1 panel, and
			// removing it leaves the dialog's OK button as the only way to save.
			panNorth.remove( panButtons);
		}

		// the dialog has no own controls to toggle
		protected void setControlsEnabled() {
		}

		public String getTrackNr() {
			return tfTrackNr.getText();
		}

		public String getTrackNr_Anz() {
			return tfTrackNr_Anz.getText();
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
			return taKommentar.getText();
		}

		public boolean saveTAGInformation() {
			return saveTag();
		}
	}
}
