/*
 * Shows the ID3v1 and ID3v2 tags of one file side by side in a read-only option dialog. init turns
 * the path vector into a display path for the title and wraps the vector in a one-element list.
 * From that list it builds two inner view panels, placing ID3v1 west and ID3v2 east in a padded
 * panel that also paints two group boxes. The constructor does not show the dialog, so callers
 * must.
 */
package obraren.mp3tool.gui.dialog.tag;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v1;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JFrame;

import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;

public class TAGInformationDialog extends JOptionDialog {
	
	private JFrame fMain;
	private Vector vPath;

	public TAGInformationDialog( JFrame fMain, Vector vPath) {
		super( fMain, 100, true);

		this.fMain = fMain;
		this.vPath = vPath;
		init();
	}

	private void init() {
		JInsetsPanel panCenter = new JInsetsPanel( new BorderLayout( 0, 0), new Insets( 25, 15, 0, 15)) {
									public void paint( Graphics g) {
										super.paint( g);

										 // The group boxes are created after super.paint on every
										 // repaint, so their output lies over the child panels;
										 // their coordinates are fixed pixels that do not follow
										 // the panel size.
										 JGroupBox gbID3v1 = new JGroupBox( g, (String)CPropertyLoader.getText("STXT_0117"),  7, 13, 335, 215);
										 JGroupBox gbID3v2 = new JGroupBox( g, (String)CPropertyLoader.getText("STXT_0118"), 354, 13, 465, 215);
									}
								};
		Vector vPathList = new Vector();
		String sPath = CAppToolkit.buildPathWithVector( vPath);

		setTitle( (String)CPropertyLoader.getText("STXT_0119") + ": " + sPath);

		setOKButtonText( CPropertyLoader.getText("CTRL_0119"));
		setOKButtonMnemonic( CPropertyLoader.getMnemonic("MEM_0119"));

		vPathList.add( vPath);

		ID3v1_view ID3v1 = new ID3v1_view( fMain, vPathList);
		ID3v2_view ID3v2 = new ID3v2_view( fMain, vPathList);

		ID3v1.showInfos();
		ID3v2.showInfos();

		panCenter.add( "West", ID3v1);
		panCenter.add( "East", ID3v2);

		setContentArea( panCenter);

		setSize( 855, 330);
	}

	class ID3v1_view extends Mp3Uebersicht_ID3v1 {

		ID3v1_view( JFrame fMain, Vector vPathList) {
			// Unlike the edit dialogs, the views pass the fixed values 1 and 0 for the two indices
			// instead of caller-supplied ones.
			super( fMain, null, vPathList, 1, 0);
			init();
		}

		private void init() {
			panNorth_South.remove( panButtons);
		}

		// fields stay read-only in this view
		protected void setFieldsEnabled( boolean bEnabled) {
			// The argument is ignored, so a call with true from the base class still leaves the
			// fields disabled.
			super.setFieldsEnabled( false);
		}
	}

	class ID3v2_view extends Mp3Uebersicht_ID3v2 {

		ID3v2_view( JFrame fMain, Vector vPathList) {
			super( fMain, null, vPathList, 1, 0);
			init();
		}

		private void init() {
			setCoverPanelVisible( false);
			panNorth.remove( panButtons);
		}

		// fields stay read-only in this view
		protected void setFieldsEnabled( boolean bEnabled) {
			super.setFieldsEnabled( false);
		}
	}
}
