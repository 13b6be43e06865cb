package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jrx.swing.JClipboardTextArea;
import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;

/**
 * Dieser Dialog dient zum auflisten von Informationen (etwa wenn ein Vorgang beendet wurde)<br>
 * Die einträge k&ouml;nnen in die Systemzwischenablage &uuml;bertragen werden
 */
public class JProtokollDialog extends JOptionDialog
{
	/**
	 * Erzeugt einen neuen JProtokollDialog
	 * @param fMain JFrame: Übergeordneter MainFrame
	 */
	public JProtokollDialog(JFrame fMain)
	{
		super(fMain, 100);

		init();
	}

	/**
	 * Erzeugt einen neuen JProtokollDialog
	 * @param dlgMain JDialog: Übergeordneter Dialog
	 */
	JProtokollDialog(JDialog dlgMain)
	{
		// Package-private, so only dialogs in this package can open the log over another dialog.
		super(dlgMain, 100);

		init();
	}

	private JClipboardTextArea taProtokoll;

	/**
	 * Initialisiert die Komponenten
	 */
	private void init()
	{
		// Anordnen der Komponenten
		JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 5, 5, 5));

		taProtokoll = new JClipboardTextArea(20, 30);
		// The user cannot edit the log; entries come only through append, and auto-scroll keeps
		// the newest line in view.
		taProtokoll.setEditable(false);
		taProtokoll.setAutoScroll(true);
		setTitle(CPropertyLoader.getText("STXT_0122"));
		panCenter.add(taProtokoll);
		setContentArea(panCenter);

		setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
		setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));

		setSize(600, 400);
	}

	/**
	 * Fügt einen weiteren text in die Liste ein
	 * @param sText String: hinzuzufügender Text
	 */
	public void append(String sText)
	{
		// Every entry ends with CRLF, so text copied to the clipboard has Windows line breaks.
		taProtokoll.append(sText + "\r\n");
	}
}
