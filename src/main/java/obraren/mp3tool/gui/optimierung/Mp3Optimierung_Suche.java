/*
 * Builds the search page of an optimization tab. The user picks a key source (file name, title, or
 * title plus interpret) and options for normalizing the key. Each MP3 file found is then stored in
 * an Mp3Optimization under the key that prepareKey derives. The action listener copies the states
 * of the radio buttons and method checkboxes into boolean fields, which prepareKey reads later,
 * while the ID3 and empty-value checkboxes are read directly. On showFiles, initOptimizer walks
 * the file list from the inherited handler, builds one data holder per file and adds it with its
 * key, and the filled optimizer is handed to the parent JSearchHandlerTabbedPane as the search
 * result.
 */
package obraren.mp3tool.gui.optimierung;

import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.gui.root.Mp3DefaultTableTab;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Optimization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLimitedTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;
import jrx.util.CStringToolkit;
import jrx.util.CToolkit;

public class Mp3Optimierung_Suche extends Mp3DefaultTableTab {
	/**
	 * These characters are appended to the ignore set when cbxDefinedChars is ticked. lblDefined
	 * shows the same text, so the user can see what gets removed.
	 */
	private static final String DEFINED_CHARS = " <>|,;.:-_#'~*+`´^!\\§$%&/()={}[]\"";

	protected JSizedLabel lblTAGInfos, lblKriterium, lblVerfahren, lblZusatz;

	protected JLabel lblDefined, lblSearchID;

	protected JInsetsPanel panGb;

	private JInsetsPanel panTAGInfos, panKriterien, panVerfahren1, panVerfahren2, panVerfahren3, panVerfahren4, panZusatz1;

	protected JInsetsPanel panZusatz2;

	private JFocusOffRadioButton rbDateiname, rbTitel, rbTitelInterpret;

	protected JFocusOffCheckBox cbxID3v1, cbxID3v2;

	private JFocusOffCheckBox cbxSpezielleZeichen, cbxCharLoops, cbxLeerwerte, cbxCaseSensitive, cbxDefinedChars;

	private JClipboardTextField tfSpezielleZeichen;

	private JLimitedTextField tfSearchID;

	private Mp3Optimization optimizer;

	/**
	 * These fields mirror the control states and are written only by the action listener. Their
	 * initial values match the initial selection, where rbDateiname is selected and every method
	 * checkbox is clear.
	 */
	private boolean bDateiname = true, bTitel = false, bTitInt = false, bCharLoops, bSpezielleZeichen, bDefinedChars, bCaseSensitive;

	public Mp3Optimierung_Suche(JFrame fMain) {
		super(fMain);
		init();
	}

	private void init() {
		ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
		// initialisiere alle Panels zuerst.

		panGb = new JInsetsPanel(new GridLayout(9, 0), new Insets(25, 20, 0, 0)) {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				new JGroupBox(g, CPropertyLoader.getText("STXT_0062"), 6, 11, getWidth() - 13, getHeight() - 30);

			}
		};
		JPanel panCenter_Center_Dummy = new JPanel(new BorderLayout(0, 0));

		panTAGInfos = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panKriterien = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panVerfahren1 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panVerfahren2 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panVerfahren3 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panVerfahren4 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panZusatz1 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panZusatz2 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));

		lblTAGInfos = new JSizedLabel("", 120, 20); // Text wird von initLanguage() gesetzt
		lblKriterium = new JSizedLabel("", 120, 20); // Text wird von initLanguage() gesetzt
		lblVerfahren = new JSizedLabel("", 120, 20); // Text wird von initLanguage() gesetzt
		lblZusatz = new JSizedLabel("", 120, 20); // Text wird von initLanguage() gesetzt
		lblDefined = new JLabel(" <>|,;.:-_#'~*+`´^!\\§$%&/()={}[]\"");
		lblSearchID = new JLabel();

		rbDateiname = new JFocusOffRadioButton("", true); // Text wird von initLanguage() gesetzt
		rbTitel = new JFocusOffRadioButton(); // Text wird von initLanguage() gesetzt
		rbTitelInterpret = new JFocusOffRadioButton(); // Text wird von initLanguage() gesetzt
		cbxID3v1 = new JFocusOffCheckBox("", true); // Text wird von initLanguage() gesetzt
		cbxID3v2 = new JFocusOffCheckBox(); // Text wird von initLanguage() gesetzt
		cbxCharLoops = new JFocusOffCheckBox();
		cbxSpezielleZeichen = new JFocusOffCheckBox();
		cbxLeerwerte = new JFocusOffCheckBox();
		cbxCaseSensitive = new JFocusOffCheckBox();
		cbxDefinedChars = new JFocusOffCheckBox();

		tfSpezielleZeichen = new JClipboardTextField(10);
		tfSearchID = new JLimitedTextField(5, 5);

		// Festlegen von weiteren Eigenschaften

		((DefaultTreeSelectionModel) treeDir.getSelectionModel()).setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		cbxGp.add(cbxID3v1);
		cbxGp.add(cbxID3v2);

		// Entfernen der Elemente der Dateibaum-Darstellung util. Steuerelemente

		panCenter_N1.remove(cbxAuto);
		panCenter_N1.remove(cbxAutoSort);
		panCenter_N1.remove(cbxSpielzeit);
		panCenter_N1.remove(cbxGroesse);
		panCenter_N2_West.remove(butAlle);
		panCenter_N2_West.remove(butKeines);
		panCenter_N2_East.removeAll();
		panCenter.removeAll();

		// Anordnen der Elemente (Steuerelemente und Panels)

		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
		group.add(rbDateiname);
		group.add(rbTitel);
		group.add(rbTitelInterpret);

		panTAGInfos.add(lblTAGInfos);
		panTAGInfos.add(cbxID3v1);
		panTAGInfos.add(new JLabel("  "));
		panTAGInfos.add(cbxID3v2);

		panKriterien.add(lblKriterium);
		panKriterien.add(rbDateiname);

		panKriterien.add(rbTitel);
		panKriterien.add(rbTitelInterpret);
		panVerfahren1.add(lblVerfahren);
		panVerfahren1.add(cbxCharLoops);
		panVerfahren2.add(new JSizedLabel("", 120, 20)); // Size wichtig wg. Ausrichtung
		panVerfahren2.add(cbxSpezielleZeichen);
		panVerfahren2.add(new JLabel("  "));
		panVerfahren2.add(tfSpezielleZeichen);
		panVerfahren3.add(new JSizedLabel("", 120, 20)); // Size wichtig wg. Ausrichtung
		panVerfahren3.add(cbxDefinedChars);
		panVerfahren3.add(lblDefined);
		panVerfahren4.add(new JSizedLabel("", 120, 20)); // Size wichtig wg. Ausrichtung
		panVerfahren4.add(cbxCaseSensitive);
		panZusatz1.add(lblZusatz);
		panZusatz1.add(cbxLeerwerte);
		panZusatz2.add(new JSizedLabel("", 120, 20)); // Size wichtig wg. Ausrichtung
		panZusatz2.add(lblSearchID);
		panZusatz2.add(tfSearchID);

		panGb.add(panTAGInfos);
		panGb.add(panKriterien);
		panGb.add(panVerfahren1);
		panGb.add(panVerfahren2);
		panGb.add(panVerfahren3);
		panGb.add(panVerfahren4);
		panGb.add(panZusatz1);
		panGb.add(panZusatz2);
		panCenter_Center_Dummy.add("North", panGb);

		panCenter.add("North", panCenter_North);
		panCenter.add("Center", panCenter_Center_Dummy);

		// Modifizieren der Sprache

		initLanguage();

		// festlegen der Action-Listener

		Mp3Optimierung_SucheActionListener al = new Mp3Optimierung_SucheActionListener();
		// Only controls that change a mirrored field or an enabled state get the listener;
		// cbxLeerwerte and the ID3 checkboxes are read at search time instead.
		cbxSpezielleZeichen.addActionListener(al);
		rbDateiname.addActionListener(al);
		rbTitel.addActionListener(al);
		rbTitelInterpret.addActionListener(al);
		cbxDefinedChars.addActionListener(al);
		cbxCharLoops.addActionListener(al);
		cbxCaseSensitive.addActionListener(al);

		// Festlegen der Farben

		lblTAGInfos.setForeground(Color.black);
		lblKriterium.setForeground(Color.black);
		lblVerfahren.setForeground(Color.black);
		lblDefined.setForeground(Color.darkGray);
		lblZusatz.setForeground(Color.black);
		lblSearchID.setForeground(Color.black);

		// Instanzieren des Optimierungsobjekts

		optimizer = new Mp3Optimization();

		// (De)aktivieren der Elemente aufgrund der Wahl

		enableControls();

	}

	private void initLanguage() {
		lblTAGInfos.setText(CPropertyLoader.getText("CTRL_0069") + ":");
		lblKriterium.setText(CPropertyLoader.getText("CTRL_0080") + ":");
		lblVerfahren.setText(CPropertyLoader.getText("CTRL_0081") + ":");
		lblZusatz.setText(CPropertyLoader.getText("CTRL_0082") + ":");
		lblSearchID.setText(CPropertyLoader.getText("CTRL_0083") + ":   ");
		rbDateiname.setText(CPropertyLoader.getText("CTRL_0071"));
		rbTitel.setText(CPropertyLoader.getText("CTRL_0031"));
		rbTitelInterpret.setText(CPropertyLoader.getText("CTRL_0031") + " & "
				+ CPropertyLoader.getText("CTRL_0032"));
		cbxID3v1.setText(CPropertyLoader.getText("CTRL_0058"));
		cbxID3v2.setText(CPropertyLoader.getText("CTRL_0059"));
		cbxCharLoops.setText(CPropertyLoader.getText("CTRL_0084"));
		cbxSpezielleZeichen.setText(CPropertyLoader.getText("CTRL_0085") + ":");
		cbxLeerwerte.setText(CPropertyLoader.getText("CTRL_0086"));
		cbxCaseSensitive.setText(CPropertyLoader.getText("CTRL_0087"));
		cbxDefinedChars.setText(CPropertyLoader.getText("CTRL_0088"));
		cbxListeErweit.setText(CPropertyLoader.getText("CTRL_0089"));
	}

	@Override
	protected boolean validateFileSearch() {
		return validateOptions();
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		// The option rows are switched on or off together with the inherited controls.
		panGb.setComponentsEnabled(bEnabled);
		super.setEnabled(bEnabled);
	}

	@Override
	protected void showFiles() {
		butShowFiles.setEnabled(false);
		setSearchButton(0);
		initOptimizer();
		((JSearchHandlerTabbedPane) getParent()).setSearchResult(optimizer);
		CToolkit.gc();
	}

	protected void initOptimizer() {
		StatusBar statusBar = fMain.getStatusBar();
		Vector vMp3Files = mp3FileHandler.getMp3FileList(false);
		String sSearchID = tfSearchID.getText();
		boolean bID3v1 = cbxID3v1.isSelected(), bID3v2 = cbxID3v2.isSelected(), bOK = true;
		int iNr = 1;
		CMp3FileDataHolder dh;

		butShowFiles.setEnabled(false);
		// Without bListeErweit, each search starts from an empty optimizer. With it, new files are
		// added to the entries already stored.
		if (bListeErweit == false)
			optimizer.reset();

		// zeige Statusbar mit Fortschritt an.

		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0057"), vMp3Files.size(), true);
		Enumeration en = vMp3Files.elements();
		// When updateProgressBar returns false, the current file is still added, then the loop
		// ends and cancelSearch runs; entries added before that stay in the optimizer.
		while (en.hasMoreElements() && bOK == true) {
			bOK = statusBar.updateProgressBar(iNr);
			// ID3 tags are requested only in the title modes; in file-name mode both flags are
			// false whatever the checkboxes show. Every holder gets the same ID, taken from
			// tfSearchID.
			dh = new CMp3FileDataHolder((Vector) en.nextElement(), true, bID3v1 && !bDateiname, bID3v2 && !bDateiname);
			dh.setID(sSearchID);

			optimizer.add(prepareKey(dh), dh);
			iNr++;
		}
		if (!bOK)
			cancelSearch();
		// reset statusbar

		statusBar.hideProgressBar();
	}

	@Override
	protected void readMp3Files() {
		((JSearchHandlerTabbedPane) getParent()).setSearchResult(null);
		CToolkit.gc();
		super.readMp3Files();
	}

	@Override
	protected void buildStatusBarInformation(boolean bShowDetails) {
		StatusBar statusBar = fMain.getStatusBar();
		// The count comes from the optimizer, so it includes accumulated entries when the list is
		// being extended.
		sStatusExtra = "(" + CPropertyLoader.getText("STXT_0063") + ": " + optimizer.getEntryCount() + ")";
		if (bShowDetails) {
			sStatusExtra += ", (" + CPropertyLoader.getText("STXT_0035") + ": "
					+ mp3FileHandler.getSearchCount() + ")";
			sStatusExtra += ", (" + CPropertyLoader.getText("STXT_0036") + ": " + fMain.getLastTime() + ")";
		}
		statusBar.resetStatus();
		statusBar.setStatusExtra(sStatusExtra);

	}

	@Override
	protected void setControlsEnabled() {
		super.setControlsEnabled();
		enableControls();
	}

	@Override
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		initLanguage();
		panGb.repaint();
	}

	// (De)aktiviert die Controls entsprechend der getroffenen Auswahl.

	private void enableControls() {
		JSearchHandlerTabbedPane tab = (JSearchHandlerTabbedPane) getParent();
		if (tab != null)
			tab.setTabsExceptCurrentEnabled(tab.hasResult());

		tfSpezielleZeichen.setEnabled(cbxSpezielleZeichen.isSelected());

		// bei Search für Dateiname nur Filename selektierbar
		cbxID3v1.setEnabled(bDateiname == false);
		cbxID3v2.setEnabled(bDateiname == false);
		cbxLeerwerte.setEnabled(bDateiname == false);

	}

	// Bereitet den Key für die Optimierung vor.

	protected String prepareKey(CMp3FileDataHolder dh) {
		String sKey = "";
		String sIgnoreChars = "";

		if (dh == null)
			return null;

		if (dh.isHoldingData() == false)
			return Mp3Optimization.KEY_ERROR;

		if (bDateiname)
			sKey = dh.getFileName().substring(0, dh.getFileName().length() - 4);
		// suche nach Dateinamen

		if (bTitel)
			sKey = dh.getTitel(); // suche nach Titel

		// Title and interpret are joined without a separator, so "Yesterday" and "Beatles" give
		// "YesterdayBeatles". If only one of them is non-empty, it alone becomes the key.
		if (bTitInt) {
			if (dh.getTitel().equals("") == false)
				sKey = dh.getTitel();
			// suche nach Interpret & Titel

			if (dh.getInterpret().equals("") == false) {
				if (sKey.equals("") == false)
					sKey = sKey + dh.getInterpret();
				else
					sKey = dh.getInterpret();
			}
		}
		// Schleifen-Zeichen herausfiltern

		if (bCharLoops)
			sKey = CStringToolkit.deleteCharLoops(bCaseSensitive ? sKey : sKey.toUpperCase(), null);

		// benutzerdef. Zeichen entfernen

		if (bSpezielleZeichen)
			sIgnoreChars = tfSpezielleZeichen.getText();

		// Vordef. Sonderzeichen raus

		if (bDefinedChars)
			sIgnoreChars += DEFINED_CHARS;

		// change to uppercase, if needed

		if (bCaseSensitive == false) {
			// The ignore set is uppercased too, so lowercase letters typed by the user still match
			// the uppercased key.
			sKey = sKey.toUpperCase();
			sIgnoreChars = sIgnoreChars.toUpperCase();
		}

		// alle Sonderzeichen vernichten

		if (sIgnoreChars.equals("") == false)
			sKey = CStringToolkit.deleteChars(sKey, sIgnoreChars, false);

		// bei Leerpfaden keine Rückgabe, es sei denn, bei ID3-Daten werden die
		// Leereinträge auch aufgeführt

		if ("".equals(sKey) && cbxLeerwerte.isSelected() == false)
			return null;
		else
			return sKey;
	}

	// Vergleicht, ob alles plausibel ist - und zeigt die Optionen an, die
	// nicht sinnvoll scheinen.

	protected boolean validateOptions() {
		// In tag mode with both ID3 versions ticked, a warning dialog is shown, but the method
		// returns true in every case.
		if (bDateiname == false && cbxID3v1.isSelected() && cbxID3v2.isSelected())
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0049",
					CPropertyLoader.getText("MSG_0015"), 1);

		return true;
	}

	/**
	 * True for both title modes.
	 */
	public boolean isTagSearchOn() {
		return bDateiname == false;
	}

	/**
	 * True only in a title mode with cbxLeerwerte ticked.
	 */
	public boolean isEmptyTagsOn() {
		return cbxLeerwerte.isSelected() && bDateiname == false;
	}

	protected Mp3Optimization getMp3FileOptimizer() {
		return optimizer;
	}

	/**
	 * Maps each event source to its mirrored field. cbxSpezielleZeichen matches two branches: one
	 * refreshes the text field's enabled state and the other stores its flag.
	 */
	private class Mp3Optimierung_SucheActionListener implements ActionListener {
		Mp3Optimierung_SucheActionListener() {
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			Object o = ae.getSource();

			if (o == cbxSpezielleZeichen)
				enableControls();
			if (o == rbDateiname || o == rbTitel || o == rbTitelInterpret) {
				bDateiname = rbDateiname.isSelected();
				bTitel = rbTitel.isSelected();
				bTitInt = rbTitelInterpret.isSelected();
				enableControls();
			}
			if (o == cbxCharLoops)
				bCharLoops = cbxCharLoops.isSelected();
			if (o == cbxSpezielleZeichen)
				bSpezielleZeichen = cbxSpezielleZeichen.isSelected();
			if (o == cbxDefinedChars)
				bDefinedChars = cbxDefinedChars.isSelected();
			if (o == cbxCaseSensitive)
				bCaseSensitive = cbxCaseSensitive.isSelected();
		}
	}

}
