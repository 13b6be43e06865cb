package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;

/**
 * Dieser Dialog dient zum auswählen der auszulesenden ID3-Tags im Dialog bei der Mp3-Dateiübersicht
 */
public class JMp3UebersichtOptionsDialog extends JOptionDialog
{
	/**
	 * Erzeugt einen neuen Mp3UebersichtOptionsDialog
	 * @param fMain JFrame: MainFrame
	 */
	public JMp3UebersichtOptionsDialog(JFrame fMain)
	{
		super(fMain, CPropertyLoader.getText("STXT_0062"), 100, true);

		init();
	}

	private JFocusOffCheckBox cbxID3v1, cbxID3v2;

	/**
	 * Initialisiert die Komponenten
	 */
	private void init()
	{
		JInsetsPanel panCenter = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 5), new Insets(5, 5, 5, 5));
		JLabel lblInfo = new JLabel(CPropertyLoader.getText("CTRL_0183"));
		ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
		// ID3v1 starts selected and ID3v2 does not, so a user who changes nothing gets only ID3v1
		// read.
		cbxID3v1 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0058"), true);
		cbxID3v2 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0059"));
		cbxGp.add(cbxID3v1);
		cbxGp.add(cbxID3v2);

		panCenter.add(lblInfo);
		panCenter.add(cbxID3v1);
		panCenter.add(cbxID3v2);
		setContentArea(panCenter);

		// At the fixed width of 150 the FlowLayout moves the label and boxes onto rows of their
		// own when their texts are wider.
		setSize(150, 130);
		setResizable(false);
	}

	/**
	 * Gibt an ob der Benutzer ID3v1-Daten verwendet werden sollen
	 * @return boolean true wenn ID3v1 auszulesen ist
	 */
	public boolean readID3v1()
	{
		// Reads the box state at call time, so call it after the dialog is closed to get the
		// user's choice.
		return cbxID3v1.isSelected();
	}

	/**
	 * Gibt an ob der Benutzer ID3v2-Daten verwendet werden sollen
	 * @return boolean true wenn ID3v2 auszulesen ist
	 */
	public boolean readID3v2()
	{
		return cbxID3v2.isSelected();
	}
}
