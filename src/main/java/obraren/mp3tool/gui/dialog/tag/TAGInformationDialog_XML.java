/*
 * Shows the ID3v1 and ID3v2 tags of one inventory entry read-only and side by side, taken from a
 * BestandElement rather than from a file path. The constructor builds the title from the inventory
 * name and the element's ID attribute. init then creates two inner views that fill themselves
 * through setInformation, places them west and east in a padded panel that paints two group boxes,
 * and fixes the size. The constructor does not show the dialog.
 */
package obraren.mp3tool.gui.dialog.tag;

import obraren.mp3tool.gui.bestand.Mp3Bestand_Explorer_ID3v1;
import obraren.mp3tool.gui.bestand.Mp3Bestand_Explorer_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JFrame;

import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;

public class TAGInformationDialog_XML extends JOptionDialog {

	private JFrame fMain;
	private BestandElement elMp3File;

	public TAGInformationDialog_XML( JFrame fMain, String sInventory, BestandElement elMp3File) {
		super( fMain, 100, true);

		// elMp3File is dereferenced here for the title before any field is set, so a null element
		// throws a NullPointerException at once.
		setTitle( (String)CPropertyLoader.getText("STXT_0119") + ": " + sInventory + " (" + (String)CPropertyLoader.getText("STXT_0120") + ": " + elMp3File.getAttributeValue( "ID") + ")");

		this.fMain = fMain;
		this.elMp3File = elMp3File;
		init();
	}

	private void init() {
		JInsetsPanel panCenter = new JInsetsPanel( new BorderLayout( 0, 0), new Insets( 25, 15, 0, 15)) {
									public void paint( Graphics g) {
										super.paint( g);

										 // Created after super.paint on each repaint so their
										 // output is not covered by the two views; the pixel
										 // bounds are fixed.
										 JGroupBox gbID3v1 = new JGroupBox( g, (String)CPropertyLoader.getText("STXT_0117"),  7, 13, 335, 215);
										 JGroupBox gbID3v2 = new JGroupBox( g, (String)CPropertyLoader.getText("STXT_0118"), 354, 13, 465, 215);
									}
								};

		ID3v1_XML_view ID3v1 = new ID3v1_XML_view( fMain, elMp3File);
		ID3v2_XML_view ID3v2 = new ID3v2_XML_view( fMain, elMp3File);

		ID3v1.showInfos();
		ID3v2.showInfos();

		panCenter.add( "West", ID3v1);
		panCenter.add( "East", ID3v2);

		setContentArea( panCenter);

		setOKButtonText( CPropertyLoader.getText("CTRL_0119"));

		setOKButtonMnemonic( CPropertyLoader.getMnemonic("MEM_0119"));

		// The group box coordinates in paint do not follow the panel's size, and turning resizing
		// off keeps the window at 855 by 330.
		setResizable( false);
		setSize( 855, 330);
	}

	class ID3v1_XML_view extends Mp3Bestand_Explorer_ID3v1 {

		ID3v1_XML_view( JFrame fMain, BestandElement elMp3File) {
			super( fMain, null);
			// The view takes its data from the element via setInformation before its button row is
			// removed; no path list or indices are passed.
			setInformation( elMp3File);
			init();
		}

		private void init() {
			panNorth_South.remove( panButtons);
		}

		// fields stay read-only in this view
		protected void setFieldsEnabled( boolean bEnabled) {
			super.setFieldsEnabled( false);
		}
	}

	class ID3v2_XML_view extends Mp3Bestand_Explorer_ID3v2 {

		ID3v2_XML_view( JFrame fMain, BestandElement elMp3File) {
			super( fMain, null);
			setInformation( elMp3File);
			init();
		}

		private void init() {
			panNorth.remove( panButtons);
		}

		// fields stay read-only in this view
		protected void setFieldsEnabled( boolean bEnabled) {
			// Whatever flag the base class passes, false is forwarded, so the fields cannot be
			// switched back to editable.
			super.setFieldsEnabled( false);
		}
	}
}
