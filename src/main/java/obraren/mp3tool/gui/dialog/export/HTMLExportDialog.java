/*
 * Shows a modal dialog that collects options for exporting a list of MP3 files as an HTML page,
 * then writes that page on a background thread. actionPerformed records the user's choices. The OK
 * button runs validateExport, which sets bPerformSort, then hides the dialog and starts a thread
 * whose run method calls export. export reads each file's tags and header into a String[] row
 * indexed by placeholder number, optionally sorts the rows with ExportCompare, and writes header,
 * one formatted line per row, and footer. The totals it computes are stored in fields that
 * JReportDialog reads when the summary option is set.
 */
package obraren.mp3tool.gui.dialog.export;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.gui.dialog.JProtokollDialog;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.NoMp3HeaderException;
import jrx.mp3.util.CMp3Toolkit;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JLimitedTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CDateToolkit;
import jrx.util.CFileToolkit;
import jrx.util.CStringToolkit;

/**
 *  Mit Hilfe dieses Dialogs können die verarbeiteten Daten in eine HTML-Datei exportiert werden.
 */
public class HTMLExportDialog extends JOptionDialog implements ActionListener, Runnable {

	/**
	 * Sort directions held in iSortOrder and passed to ExportCompare, which swaps its comparison
	 * arguments for DESC.
	 */
	private static final int ASC 	= 1;
	private static final int DESC 	= 2;
	/**
	 * Length of each row array: one slot per placeholder <0> to <10>, so every loop over
	 * placeholders runs from 0 to MAXPARAMS - 1.
	 */
	private static final int MAXPARAMS = 11;
	/**
	 * Each index is both the slot in a row array and the number inside the format placeholder, so
	 * "<2>" in the format is replaced by row[INTERPRET].
	 */
	private static final int AUTONUMMER = 0;
	private static final int TITEL = 1;
	private static final int INTERPRET = 2;
	private static final int ALBUM = 3;
	private static final int BITRATE = 4;
	private static final int CODEC = 5;
	private static final int SIZE = 6;
	private static final int DAUER = 7;
	private static final int DATEINAME = 8;
	private static final int OHNEMP3 = 9;
	private static final int PFAD = 10;

	
	/**
	 * Typed main frame, used for the status bar, the run timer and as owner of message dialogs.
	 */
	private JMp3DBUpdateGUI fMain;
	private JMessageDialog dlgMessage;
	private JDirectoryDialog fileChooser;
	private JClipboardTextField tfHeader = new JClipboardTextField();
	private JClipboardTextField tfFooter = new JClipboardTextField();
	private JClipboardTextField tfSaveAs = new JClipboardTextField();
	private JClipboardTextField tfFormat = new JClipboardTextField();
	private JLimitedTextField tfSort = new JLimitedTextField(3, 4);
	private JSizedLabel lblHeader = new JSizedLabel(CPropertyLoader.getText("CTRL_0108") + ":", 80, 20);
	private JSizedLabel lblFooter = new JSizedLabel(CPropertyLoader.getText("CTRL_0109") + ":", 80, 20);
	private JSizedLabel lblFormat = new JSizedLabel(CPropertyLoader.getText("CTRL_0110") + ":", 100, 20);
	private JSizedLabel lblSaveAs = new JSizedLabel(CPropertyLoader.getText("CTRL_0112") + ":", 100, 20);
	private JSizedLabel lblSort = new JSizedLabel(CPropertyLoader.getText("CTRL_0097") + ":", 100, 20);
	private JSizedLabel lblOption = new JSizedLabel(CPropertyLoader.getText("CTRL_0111") + ":", 100, 20);
	private JSizedLabel lblKuerzel = new JSizedLabel(CPropertyLoader.getText("CTRL_0113") + ":", 50, 20);
	/**
	 * The two help labels list the placeholder numbers <0> to <10> that export replaces in the
	 * format string.
	 */
	private JLabel lblFormatHelp = new JLabel("<0> " + CPropertyLoader.getText("CTRL_0114") + ", " + "<1> " + CPropertyLoader.getText("CTRL_0031") + ", " + "<2> " + CPropertyLoader.getText("CTRL_0032") + ", " + "<3> " + CPropertyLoader.getText("CTRL_0033") + ", " + "<4> " + CPropertyLoader.getText("CTRL_0019") + ", " + "<5> " + CPropertyLoader.getText("CTRL_0115") + "+" + CPropertyLoader.getText("CTRL_0116") + ",");
	private JLabel lblFormatHelp2 = new JLabel("<6> " + CPropertyLoader.getText("CTRL_0118") + ", " + "<7> " + CPropertyLoader.getText("CTRL_0128") + ", " + "<8> " + CPropertyLoader.getText("CTRL_0071") + ", " + "<9> " + CPropertyLoader.getText("CTRL_0117") + ", " + "<10> " + CPropertyLoader.getText("CTRL_0072"));
	private JHighlightedButton butOK = new JHighlightedButton(CPropertyLoader.getText("CTRL_0119"));
	private JHighlightedButton butReset = new JHighlightedButton(CPropertyLoader.getText("CTRL_0065"));
	private JHighlightedButton butAbbruch = new JHighlightedButton(CPropertyLoader.getText("CTRL_0120"));
	private JHighlightedButton butKopfWahl = new JHighlightedButton(CPropertyLoader.getText("CTRL_0121"), new Insets(0, 0, 0, 0));
	private JHighlightedButton butFussWahl = new JHighlightedButton(CPropertyLoader.getText("CTRL_0122"), new Insets(0, 0, 0, 0));
	private JHighlightedButton butDir = new JHighlightedButton(CPropertyLoader.getText("CTRL_0127"), new Insets(0, 0, 0, 0));
	private JFocusOffCheckBox cbxID3v1 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0058"), true);
	private JFocusOffCheckBox cbxID3v2 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0059"));
	private JFocusOffCheckBox cbxSort = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0123"));
	private JFocusOffCheckBox cbxEmpty = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0124"));
	private JFocusOffCheckBox cbxExpStatus = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0125"));
	private JFocusOffCheckBox cbxZusammenf = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0126"));
	/**
	 * Sort direction chosen with cbxSort; read by export when it builds the ExportCompare.
	 */
	private int iSortOrder;
	/**
	 * Number of rows whose formatted line carried no information; set only during the write phase
	 * of export and shown by JReportDialog.
	 */
	private int iInvalid;
	/**
	 * Number of files read, set after the read phase of export for the summary dialog.
	 */
	private int iTrackAnzahl;
	/**
	 * Set by validateExport; false when the sort key is blank, malformed or absent from the
	 * format, so export then keeps the input order.
	 */
	private boolean bPerformSort;
	private boolean bZusammenf;
	private boolean bEmpty;
	private boolean bExpStatus;
	private String sDefaultFileName;
	/**
	 * Formatted total and average play time; export resets both to "-" first, so a cancelled
	 * export reports "-".
	 */
	private String sGesamtDauer;
	private String sDurchschnDauer;
	/**
	 * One Vector per file, converted to a path by CAppToolkit.buildPathWithVector; its size also
	 * sizes both progress bars.
	 */
	private Vector vPathList;
	/**
	 * Non-null only while an export runs; startThExport uses it to refuse a second concurrent
	 * export.
	 */
	private Thread thExport;

	

	/**
	 * Einziger Konstruktor.
	 * 
	 * @param fMain - Das MP3Tool GUI Mainframe
	 * @param vPathList - Der Vector mit den Pfad-Informationen der zu exportierenden Dateien
	 */
	public HTMLExportDialog(JFrame fMain, Vector vPathList) {

		super(fMain, CPropertyLoader.getText("STXT_0091"), -1, true);
		// The frame passed in must be a JMp3DBUpdateGUI, or this cast throws ClassCastException.
		this.fMain = (JMp3DBUpdateGUI) fMain;
		this.vPathList = vPathList;
		init();

	}// end HTMLExportDialog()


	/**
	 * Builds the layout with absolute positions: panCenter has no layout manager, so every
	 * sub-panel gets explicit bounds that line up with the group boxes drawn in paint.
	 */
	private void init() {

		////////////// JPanel //////////////////
		JInsetsPanel panCenter = new JInsetsPanel(null, new Insets(0, 0, 0, 0)) {
			// The group boxes are drawn after the children on every repaint; their rectangles
			// frame the rows placed at y 30 to 60 and y 125 to 280 below.
			public void paint(Graphics g) {
				super.paint(g);
				new JGroupBox(g, CPropertyLoader.getText("STXT_0092"), 7, 13, 570, 80);
				new JGroupBox(g, CPropertyLoader.getText("STXT_0093"), 7, 113, 570, 195);
			}
		};
		JInsetsPanel panSouth = new JInsetsPanel(new BorderLayout(0, 0), new Insets(10, 7, 5, 7));
		JPanel panOK = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panReset = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		JPanel panAbbruch = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		JPanel panHeader = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panFooter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panTAG = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panText = new JPanel(new GridLayout(2,1));
		JPanel panText_1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panText_2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panFormat = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panSort = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panOption = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel panSave = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));


		////////////// JCheckBoxGroup //////////////////
		ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
		// Both tag check boxes go into one ID3CheckBoxGroup; validateExport still warns when both
		// end up selected.
		cbxGp.add(cbxID3v1);
		cbxGp.add(cbxID3v2);


		////////////// Andere Initialisierungen //////////////////
		bEmpty = false;
		bZusammenf = false;
		bExpStatus = false;
		// The default file name embeds the current date; it is computed once here and reused by
		// resetControls and the directory button.
		sDefaultFileName = "mp3s_per_" + CDateToolkit.getDate() + ".html";
		iSortOrder = ASC;
		

		////////////// JDialog //////////////////
		Container conContPane = getContentPane();
		// The absolute bounds below only fit the fixed 592 by 390 window set at the end; the
		// dialog is made non-resizable for that reason.
		conContPane.setLayout(new BorderLayout(0, 0));


		////////////// Components verbinden //////////////////
		panHeader.add(lblHeader);
		panHeader.add(tfHeader);
		panHeader.add(new JLabel("  "));
		panHeader.add(butKopfWahl);
		panFooter.add(lblFooter);
		panFooter.add(tfFooter);
		panFooter.add(new JLabel("  "));
		panFooter.add(butFussWahl);
		panTAG.add(cbxID3v1);
		panTAG.add(new JLabel("   "));
		panTAG.add(cbxID3v2);
		panText_1.add(lblKuerzel);
		panText_1.add(lblFormatHelp);
		panText_2.add(new JSizedLabel("", 50, 20));
		panText_2.add(lblFormatHelp2);
		panText.add(panText_1);
		panText.add(panText_2);
		panFormat.add(lblFormat);
		panFormat.add(tfFormat);
		panSort.add(lblSort);
		panSort.add(tfSort);
		panSort.add(new JLabel("  "));
		panSort.add(cbxSort);
		panOption.add(lblOption);
		panOption.add(cbxEmpty);
		panOption.add(new JLabel("  "));
		panOption.add(cbxExpStatus);
		panOption.add(new JLabel("  "));
		panOption.add(cbxZusammenf);
		panSave.add(lblSaveAs);
		panSave.add(tfSaveAs);
		panSave.add(new JLabel("  "));
		panSave.add(butDir);
		
		
		panCenter.add(panHeader);
		panCenter.add(panFooter);
		panCenter.add(panTAG);
		panCenter.add(panText);
		panCenter.add(panFormat);
		panCenter.add(panSort);
		panCenter.add(panOption);
		panCenter.add(panSave);
		panOK.add(butOK);
		panReset.add(butReset);
		panAbbruch.add(butAbbruch);
		panSouth.add(BorderLayout.WEST, panOK);
		panSouth.add(BorderLayout.CENTER, panReset);
		panSouth.add(BorderLayout.EAST, panAbbruch);
		conContPane.add(BorderLayout.CENTER, panCenter);
		conContPane.add(BorderLayout.SOUTH, panSouth);


		////////////// Colors //////////////////
		lblHeader.setForeground(Color.black);
		lblFooter.setForeground(Color.black);
		lblKuerzel.setForeground(Color.black);
		lblFormat.setForeground(Color.black);
		lblSort.setForeground(Color.black);
		lblOption.setForeground(Color.black);
		lblSaveAs.setForeground(Color.black);
		lblFormatHelp.setForeground(Color.darkGray);
		lblFormatHelp2.setForeground(Color.darkGray);
		

		////////////// Positionierung & Aussehen //////////////////
		panHeader.setBounds(20, 30, 550, 20);
		panFooter.setBounds(20, 60, 550, 20);
		panTAG.setBounds(20, 125, 550, 20);
		panText.setBounds(20, 153, 550, 40);
		panFormat.setBounds(20, 195, 550, 20);
		panSort.setBounds(20, 220, 550, 25);
		panOption.setBounds(20, 250, 550, 25);
		panSave.setBounds(20, 280, 550, 20);
		tfFormat.setPreferredSize(new Dimension(445, 20));
		tfHeader.setPreferredSize(new Dimension(360, 20));
		tfFooter.setPreferredSize(new Dimension(360, 20));
		tfSort.setPreferredSize(new Dimension(25, 20));
		tfSaveAs.setPreferredSize(new Dimension(335, 20));
		butKopfWahl.setPreferredSize(new Dimension(100, 20));
		butFussWahl.setPreferredSize(new Dimension(100, 20));
		butDir.setPreferredSize(new Dimension(100, 20));
		butOK.setPreferredSize(new Dimension(80, 30));
		butReset.setPreferredSize(new Dimension(120, 30));
		butAbbruch.setPreferredSize(new Dimension(80, 30));

		
		////////////// Mnemonics //////////////////
		butOK.setMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
		butReset.setMnemonic(CPropertyLoader.getMnemonic("MEM_0065"));
		butAbbruch.setMnemonic(CPropertyLoader.getMnemonic("MEM_0120"));


		////////////// ActionListener //////////////////
		butKopfWahl.addActionListener(this);
		butFussWahl.addActionListener(this);
		butDir.addActionListener(this);
		butOK.addActionListener(this);
		butReset.addActionListener(this);
		butAbbruch.addActionListener(this);
		// The check boxes also report to actionPerformed, which copies their state into the
		// matching flag fields that export reads.
		cbxSort.addActionListener(this);
		cbxEmpty.addActionListener(this);
		cbxExpStatus.addActionListener(this);
		cbxZusammenf.addActionListener(this);


		////////////// Sonstiges //////////////////
		setSize(592, 390);
		setResizable(false);

	}// end init()


	/**
	 * Resets every control before each display, so options never carry over from one opening to
	 * the next.
	 */
	public void show() {
	
		resetControls();
		super.show();
		
	}// end show()
				
	
	/**
	 * Behandelt den ActionEvent-Aufruf.
	 * @param ae ActionEvent
	 */
	public void actionPerformed(ActionEvent ae) {
	
		Object o = ae.getSource();
	
		// Header and footer buttons share one file chooser limited to htm and html files; an empty
		// selection means the user cancelled and leaves the text field unchanged.
		if (o == butKopfWahl || o == butFussWahl) {
	
			fileChooser = new JDirectoryDialog(this, CPropertyLoader.getText("STXT_0094"));
			fileChooser.setFileSelectionMode(1);
			fileChooser.setFileFilter("htm html");
			fileChooser.show();
			String sFile = fileChooser.getSelectedNode();
	
			if (!sFile.equals("")) {
				if (o == butKopfWahl) {
					tfHeader.setText(sFile);
				}
				else {
					tfFooter.setText(sFile);
				}// end if else
			}// end if

		}// end if
		
		
		// Builds the save path from the chosen directory plus the default file name, adding a
		// separator only when the directory does not already end with one, e.g. "music" becomes
		// "music" + separator + name, while "music" + separator just gets the name appended.
		if (o == butDir) {
			fileChooser = new JDirectoryDialog(this, CPropertyLoader.getText("STXT_0027"), true, true);
			String sFile = fileChooser.getSelectedNode();
	
			if (!sFile.equals("")) {
				if (sFile.lastIndexOf(File.separator) == sFile.length() - 1) {
					tfSaveAs.setText(sFile + sDefaultFileName);
				}
				else {
					tfSaveAs.setText(sFile + File.separator + sDefaultFileName);
				}// end if else
			}// end if

		}// end if
			
		if (o == butReset) {
			resetControls();
		}// end if
			
		
		if (o == butAbbruch) {
			end();
		}// end if
		
		
		// validateExport runs first because of short-circuit evaluation; only on success is the
		// dialog hidden and the export thread started, so the export never runs with rejected
		// settings.
		if (o == butOK && validateExport()) {
			setVisible(false);
			startThExport();
		}// end if
		
	
		// The check box means ascending; clearing it switches to descending.
		if (o == cbxSort) {
			if (cbxSort.isSelected()) {
				this.iSortOrder = ASC;
			}
			else {
				this.iSortOrder = DESC;
			}// end if else
		}// end if

			
			if (o == cbxExpStatus) {
				bExpStatus = cbxExpStatus.isSelected();
			}// end if
			
			
			if (o == cbxEmpty) {
				bEmpty = cbxEmpty.isSelected();
			}// end if
			
			
			if (o == cbxZusammenf) {
				bZusammenf = cbxZusammenf.isSelected();
			}// end if

		}// end actionPerformed()


	/**
	 * Exports only when running on the thread created by startThExport, so a direct call from
	 * another thread does nothing; stopThExport afterwards allows the next export.
	 */
	public void run() {

		Thread act = Thread.currentThread();
		if (act == thExport) {
			export();
			stopThExport();
		}// end if

	}// end run()

	
	/**
	 * Starts the main frame's timer before the thread; stopThExport stops it once export has
	 * finished.
	 */
	private void startThExport() {

		fMain.startTime();

		if (thExport == null) {
			thExport = new Thread(this);
			thExport.start();
			
		}// end if

	}// end startThExport()
	
	
	private void stopThExport() {

		thExport = null;
		fMain.stopTime();

	}// end stopThExport()
	
	
	/**
	 * Restores defaults: format "<1> - <2>", sort key "<1>" ascending, ID3v1 only, all options off
	 * and the dated default file name.
	 */
	private void resetControls() {

		tfHeader.setText("");
		tfFooter.setText("");
		tfFormat.setText("<1> - <2>");
		tfSort.setText("<1>");
		tfSaveAs.setText(sDefaultFileName);
		cbxID3v1.setSelected(true);
		cbxID3v2.setSelected(false);
		iSortOrder = ASC;
		cbxSort.setSelected(true);
		bExpStatus = false;
		cbxExpStatus.setSelected(false);
		bEmpty = false;
		cbxEmpty.setSelected(false);
		bZusammenf = false;
		cbxZusammenf.setSelected(false);

	}// end resetControls()
	


	/**
	 * Returns false only when the user declines to overwrite an existing file or the file name is
	 * invalid; sort key and tag problems only show a message and clear bPerformSort or are
	 * ignored, and export still goes ahead.
	 */
	private boolean validateExport() {

		String sFile = tfSaveAs.getText();
		String sSort = tfSort.getText();
		File f = new File(sFile);
		boolean bID3v1 = cbxID3v1.isSelected();
		boolean bID3v2 = cbxID3v2.isSelected();
		
		// Sorting starts enabled; each failed sort check below turns it off without stopping the
		// export.
		bPerformSort = true;
		
		// Validierung Datei
		if (f.exists()) {
			// An existing target file needs confirmation; declining focuses the path field and
			// aborts.
			dlgMessage = new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") + " - 0044", CPropertyLoader.getText("MSG_0023"), 101);

			if (!dlgMessage.closedWithOK()) {
				tfSaveAs.selectAll();
				tfSaveAs.requestFocus();
				return false;
			}// end if

		}// end if
		
		// Validierung Dateiname/Suchpfad
		if (!CFileToolkit.validFileName(sFile.substring(sFile.lastIndexOf(File.separator) + 1, sFile.length()))) {
			
			dlgMessage = new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") + " - 0036", CPropertyLoader.getText("MSG_0016"), 1);
			tfSaveAs.selectAll();
			tfSaveAs.requestFocus();
			return false;
		}// end if
		
		
		// Validierung Schlüssel
		if (sSort.trim().equals("")) {
			bPerformSort = false;
		}// end if
		
		// The key must be exactly one placeholder from <0> to <10>, e.g. "<4>" passes while "<11>"
		// or "4" fail and disable sorting.
		if (!sSort.matches("<(10|\\d)>") && bPerformSort) {
			dlgMessage = new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") + " - 0040", CPropertyLoader.getText("MSG_0021"), 1);
			bPerformSort = false;
		}// end if
		
		
		// A key that does not occur in the format would sort on a value that is never printed, so
		// sorting is dropped with a message.
		if (tfFormat.getText().indexOf(tfSort.getText()) < 0 && bPerformSort) {
			dlgMessage = new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") + " - 0037", CPropertyLoader.getText("MSG_0019"), 1);
			bPerformSort = false;
		}// end if
		
		
		// With both tag versions selected only a message is shown; export reads ID3v2 first and
		// falls back to ID3v1.
		if (bID3v1 && bID3v2) {
			dlgMessage = new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") + " - 0038", CPropertyLoader.getText("MSG_0015"), 1);
		}// end if

		
		// Validierung erfolgreich
		return true;

	}// end validateExport()
	

	/**
	 * Runs in two phases: read every file into rows with progress and cancel support, then sort
	 * and write the HTML. Cancelling the read phase writes nothing; cancelling the write phase
	 * deletes the partly written file.
	 */
	private void export() {

		StatusBar statusBar = fMain.getStatusBar();
		JProtokollDialog dlgProt = new JProtokollDialog(fMain);
		String sLineSep = CAppToolkit.getLineSeparator();
		String sPath = "";
		String sFormat = tfFormat.getText();
		String sUeberschrift = "";
		String sAbschluss = "";
		// Placeholders that need tag data; if none of them occur in the format, tags are not read
		// at all.
		String[] sTAG = {"<1>", "<2>", "<3>"};
		Vector<String[]> vSortedData = new Vector<String[]>();
		boolean bData = true;
		boolean bWrite = true;
		boolean bReadTAG = false;
		boolean bID3v1 = cbxID3v1.isSelected();
		boolean bID3v2 = cbxID3v2.isSelected();
		int iSortElement = -1;
		int iNr = 1;
		long lSpielzeit = 0;
		sDurchschnDauer = "-";
		sGesamtDauer = "-";
		
		if (bExpStatus) {
			dlgProt.show();
		}// end if

		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0073"), vPathList.size(), true);

		try {

			// Erkenne, ob einer der Parameter <1> bis <3> im Format verwendet wird
			for (int i = 0; i < sTAG.length && !bReadTAG; i++) {
				bReadTAG = (sFormat.indexOf(sTAG[i]) >= 0);
			}// end for


			// Hauptschleife
			Enumeration en = vPathList.elements();
			// updateProgressBar's result is kept in bData; when it turns false the loop stops and
			// the write phase is skipped.
			while (en.hasMoreElements() && bData) {

				bData = statusBar.updateProgressBar(iNr);
				
				sPath = CAppToolkit.buildPathWithVector((Vector) en.nextElement());
				// The last two flags ask for ID3v1 or ID3v2 reading only when that version is
				// selected and the format uses a tag placeholder.
				CMp3File mp3File = new CMp3File(sPath, true, (bID3v1 && bReadTAG), (bID3v2 && bReadTAG));
				mp3File.startAnalyses();

				if (bExpStatus) {
					// The protocol line shows the running number padded with '0' to six places,
					// e.g. 7 becomes "000007", then the absolute path.
					dlgProt.append(CStringToolkit.getRightAlignment("" + iNr, 6, new Character('0')) + ": " + mp3File.getAbsolutePath());
				}// end if


				////////////// Parameter-Informationen //////////////////
				String sLine = "";
				// Every slot starts as an empty string, so missing tag or header data prints as
				// nothing and the comparator never sees null.
				String[] sDaten = new String[MAXPARAMS];

				for (int i = 0; i < MAXPARAMS; i++) {
					sDaten[i] = "";
				}// end for


				// Parameter 0..10
				sDaten[AUTONUMMER] = "" + iNr;
				sDaten[DATEINAME] = mp3File.getName();
				// Drops the last four characters of the file name, e.g. "song.mp3" becomes "song";
				// names shorter than four characters would make substring throw.
				sDaten[OHNEMP3] = sDaten[DATEINAME].substring(0, sDaten[DATEINAME].length() - 4);
				sDaten[PFAD] = mp3File.getParent();

				
				// ID3v2
				if (bID3v2 && bReadTAG) {
					CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
					if (ID3v2.isValid()) {
						try {
							sDaten[TITEL] = ID3v2.getTitle().getTextContent();
						}// end try
						catch (ID3v2TagException ID3TagEx) {
						}// end catch

						try {
							sDaten[INTERPRET] = ID3v2.getArtist().getTextContent();
						}// end try
						catch (ID3v2TagException ID3TagEx) {
						}// end catch

						try {
							sDaten[ALBUM] = ID3v2.getAlbum().getTextContent();
						}// end try
						catch (ID3v2TagException ID3TagEx) {
						}// end catch

					}// end if

				}// end if


				// ID3v1
				if (bID3v1 && bReadTAG && sDaten[TITEL].equals("") && sDaten[INTERPRET].equals("") && sDaten[ALBUM].equals("")) {
					CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
					if (ID3v1.isValid()) {
						try {
							sDaten[TITEL] = ID3v1.getTitel();
						}// end try
						catch (NoID3v1TagException ID3TagEx) {
						}// end catch

						try {
							sDaten[INTERPRET] = ID3v1.getInterpret();
						}// end try
						catch (NoID3v1TagException ID3TagEx) {
						}// end catch

						try {
							sDaten[ALBUM] = ID3v1.getAlbum();
						}// end try
						catch (NoID3v1TagException ID3TagEx) {
						}// end catch

					}// end if

				}// end if


				// Mp3Header
				CMp3Header header = mp3File.getMp3Header();

				// Bitrate, codec, size and duration are filled only for a valid MP3 header; only
				// such files add their seconds to the total play time.
				if (header.isValid()) {
					try {
						sDaten[BITRATE] = "" + header.getBitrate() + " " + CPropertyLoader.getText("STXT_0042");
						sDaten[CODEC] = header.getCodecInfo();
						sDaten[SIZE] = mp3File.getFileSize();
						sDaten[DAUER] = mp3File.getMp3Length();
						lSpielzeit += mp3File.getMp3LengthInSeconds();
					}// end try
					catch (NoMp3HeaderException Mp3HdrEx) {
					}// end catch

				}// end if


				vSortedData.add(sDaten);
				++iNr;

			}// end while

			
			// Writing happens only when reading was not cancelled.
			if (bData) {
				if (bPerformSort) {
					// Extracts the number between '<' and '>', e.g. "<10>" gives 10;
					// validateExport has already checked the pattern when bPerformSort is true.
					iSortElement = Integer.parseInt(tfSort.getText().substring(1, tfSort.getText().indexOf('>')));
					Collections.sort(vSortedData, new ExportCompare(iSortElement, iSortOrder));
				}// end if

				File f = new File(tfSaveAs.getText());
				FileOutputStream fOut;
				DataOutputStream dOut;
					
				try {
					fOut = new FileOutputStream(f);
					dOut = new DataOutputStream(fOut);
				}// end try
				catch (FileNotFoundException FnFe) {
					statusBar.hideProgressBar();
					dlgMessage = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0039", CPropertyLoader.getText("MSG_0020"), 0);
					return;
				}// end catch
			

				// The header must be written before the totals; its return value decides whether
				// the CSS classes of the default header may be used.
				boolean bHTMLHeaderDefined = buildHeader(dOut);
				iTrackAnzahl = iNr - 1;
				sGesamtDauer = CMp3Toolkit.convertSecondsToTimeString(lSpielzeit);
				// Average over the tracks read; iNr - 1 is the count because iNr starts at 1 and
				// grows after each file, e.g. 3 files with 600 seconds give 200 seconds. With no
				// files the divisor becomes 1 instead of 0.
				sDurchschnDauer = CMp3Toolkit.convertSecondsToTimeString(lSpielzeit/Math.max(iNr - 1, 1));
				sUeberschrift = "  <small>" + sLineSep;


				// The span classes are defined only in the default header, so with a custom
				// template the totals are written without them.
				if (!bHTMLHeaderDefined) {
					sUeberschrift += ("    <span class=\"blau\">" + CPropertyLoader.getText("STXT_0095") + ": </span><span class=\"orange\">" + (iNr - 1) + "</span><br>" + sLineSep +
									  "    <span class=\"blau\">" + CPropertyLoader.getText("STXT_0096") + ": </span><span class=\"orange\">" +  CMp3Toolkit.convertSecondsToTimeString(lSpielzeit) + "</span><br>" + sLineSep +
									  "    <span class=\"blau\">" + CPropertyLoader.getText("STXT_0097") + ": </span><span class=\"orange\">" + sDurchschnDauer + "</span><br>" + sLineSep +
									  "  </small>" + sLineSep +
									  "  <hr><p>" + sLineSep +
									  "  <span class=\"weiss\">" + sLineSep);
				}//end if

				else {
					sUeberschrift += ("    " + CPropertyLoader.getText("STXT_0095") + ": " + (iNr - 1) + "<br>" + sLineSep +
								      "    " + CPropertyLoader.getText("STXT_0096") + ": " + sGesamtDauer + "<br>" + sLineSep +
								      "    " + CPropertyLoader.getText("STXT_0097") + ": " + sDurchschnDauer + "<br>" + sLineSep +
				     			      "  </small>" + sLineSep +
								      "  <hr><p>" + sLineSep);
				}// end if else

				
				sUeberschrift += "  <small>" + sLineSep;
				dOut.writeBytes(sUeberschrift);


				// The format with all placeholders removed, e.g. "<1> - <2>" becomes " - "; a
				// written line equal to this carried no data. A format containing <0> never
				// matches, since the running number is always filled.
				String sNoInformation = sFormat;
				for (int i = 0; i < MAXPARAMS; i++) {
					sNoInformation = CStringToolkit.replace(sNoInformation, "<" + i + ">", "");
				}// end for

					
				statusBar.showProgressBar(CPropertyLoader.getText("STXT_0098"), vPathList.size(), true);
				iNr = 1;
				iInvalid = 0;

				// The progress bar is reopened for the write phase; bWrite turns false when it is
				// cancelled, which ends the loop and later deletes the file.
				Enumeration<String[]> e = vSortedData.elements();
				while (e.hasMoreElements() && bWrite) {
					
					bWrite = statusBar.updateProgressBar(iNr);
					String[] sDaten = (String[])e.nextElement();
					
					// Rows are renumbered in written order unless sorting was by <0>, in which
					// case the original numbers stay with their files.
					if (iSortElement != AUTONUMMER) {
						sDaten[AUTONUMMER] = "" + iNr;
					}// end if
					 	
					String sLine = sFormat;	
					for (int j = 0; j < MAXPARAMS; j++) {
						// Values are escaped before insertion, so tag text containing '<' or '&'
						// cannot create markup, while the format's own text is written as is.
						sLine = CStringToolkit.replace(sLine, "<" + j + ">", escapeHtml(sDaten[j]));
					}// end for

					
					if (sLine.equals(sNoInformation)) {
						++iInvalid;
					}

					
					// Empty lines count as invalid in every case; with the empty-entry option set
					// they are replaced by a line naming the file's full path.
					if (sLine.equals(sNoInformation) && bEmpty) {

						if (!bHTMLHeaderDefined) {
							dOut.writeBytes("    </span><span class=\"rot\">" + CPropertyLoader.getText("STXT_0099") + ": </span><span class=\"weiss\">" + escapeHtml(sDaten[PFAD] + File.separator + sDaten[DATEINAME]) + "<br>" + sLineSep);
						}// end if
						else {
							dOut.writeBytes("    " + CPropertyLoader.getText("STXT_0099") + ": " + escapeHtml(sDaten[PFAD] + File.separator + sDaten[DATEINAME]) + "<br>" + sLineSep);
						}// end if else

					}// end if
					else {
						dOut.writeBytes("    " + sLine + "<br>" + sLineSep);
					}// end if else

					
					++iNr;
					
				}// end while

				sAbschluss = "  </small>" + sLineSep;

				// Closes the span opened in the default-header branch above; with a template no
				// span was opened.
				if (!bHTMLHeaderDefined) {
					sAbschluss += "  </span>" + sLineSep;
				}// end if

				
				dOut.writeBytes(sAbschluss);
				buildFooter(dOut);
				dOut.flush();
				// The stream is closed before a cancelled file is deleted.
				dOut.close();
					
				if (!bWrite) {
					f.delete();
				}// end if

			}// end if

		}// end try
		catch (IOException IOe) {
			// Any write or read failure in either phase lands here; the message includes the last
			// path read.
			dlgMessage = new JMessageDialog(this, CPropertyLoader.getText("STXT_0046") + " - 0048", CPropertyLoader.getText("MSG_0027"), sPath, 0);
		}// end catch

		statusBar.hideProgressBar();

			// The summary dialog reads the fields set above, so it must open after export has
			// stored them.
			if (bZusammenf) {
				JReportDialog dlgZusammenf = new JReportDialog(this);
				dlgZusammenf.show();
			}// end if

	}// end export()
	
	
	/**
	 * Es wird der Dateikopf der HTML-Exportdatei erzeugt. Wurde eine Template-Datei gewählt, so wird deren Inhalt angefügt.
	 * @param dOut Der aktive OutputStream
	 * @throws IOException
	 * @return boolean Wurde eine Header-Datei gewählt?
	 */
	private boolean buildHeader(DataOutputStream dOut) throws IOException {

		String sLineSep = CAppToolkit.getLineSeparator();
		String sAppName = "MP3Tool";
		String sDefaultHeader = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">" + sLineSep +
								"<html>" + sLineSep + sLineSep +
								"<head>" + sLineSep +
								"  <title>" + CPropertyLoader.getText("STXT_0100") + " " + CDateToolkit.getDate() + ", " + CPropertyLoader.getText("STXT_0101") + ": " + sAppName + " " + "v 2.2" + "</title>" + sLineSep +
								"  <style type=\"text/css\">" + sLineSep +
								"  <!--" + sLineSep +
								"    .blau   { font-family:Arial; color:#409FFF; }" + sLineSep +
								"    .orange { color:#FFBF00; }" + sLineSep +
								"    .weiss  { font-family:Arial; color:#FFFFFF; }" + sLineSep +
								"    .rot    { font-family:Arial; color:#AA0000; }" + sLineSep +
								"  //-->" + sLineSep +
								"  </style>" + sLineSep +
								"</head>" + sLineSep + sLineSep +
								"<body bgcolor=\"#000040\">" + sLineSep;



		// A blank or whitespace-only field selects the built-in header.
		if (tfHeader.getText().trim().equals("")) {
			dOut.writeBytes(sDefaultHeader);
			return false;
		}// end if

		appendToFile(dOut, tfHeader.getText());
		return true;

	}// end buildHeader()
	
	
	/**
	 * Es wird der Dateifuss der HTML-Exportdatei erzeugt. Wurde keine Template-Datei gewählt, wird auf einen Standard-Fuss zurückgefallen.
	 * @param dOut Der aktive OutputStream
	 * @throws IOException
	 */
	private void buildFooter(DataOutputStream dOut) throws IOException {

		String sLineSep = CAppToolkit.getLineSeparator();
		String sDefaultFooter = "</body>" + sLineSep + sLineSep + "</html>";

		if (tfFooter.getText().trim().equals("")) {
			dOut.writeBytes(sDefaultFooter);
		}// end if
		else {
			appendToFile(dOut, tfFooter.getText());
		}// end if else

	}// end buildFooter()
	
	
	/**
	 * Hänge eine Exportindividuelle Kopf- oder Fussdatei an.
	 */
	private void appendToFile(DataOutputStream dOut, String sQuelle) {

 		byte[] by = new byte[4096];
		FileInputStream in = null;

		try {
			in = new FileInputStream(sQuelle);
		}// end try
		catch (IOException IOe) {
		}// end catch

		if (in == null) {
			return;
		}// end if

		try {
			// read returns -1 at end of stream, which ends the loop.
			for (int iLength; (iLength = in.read(by)) > 0;) {
		  	  	dOut.write(by, 0, iLength);
			}// end for
		}// end try
		catch (IOException IOe) {
		}// end catch

		try {
			in.close();
		}// end try
		catch(IOException IOe) {
		}// end catch

	}// end appendToFile()


	/**
	 * Returns "" for null, replaces the five HTML special characters with entities, and turns
	 * characters above 0xFF into numeric references.
	 */
	private static String escapeHtml(String s) {

		if (s == null) {
			return "";
		}// end if

		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default:
					if (c > 0xFF) { // writeBytes schreibt nur das untere Byte: Zeichen jenseits von Latin-1 als Zeichenreferenz
						// Uses the code point so a surrogate pair becomes one reference, e.g.
						// U+1F3B5 gives "&#127925;", and the index skips the pair's second char; a
						// single char such as U+20AC gives "&#8364;".
						int iCode = s.codePointAt(i);
						sb.append("&#" + iCode + ";");
						i += Character.charCount(iCode) - 1;
					}
					else {
						sb.append(c);
					}// end if else
			}// end switch
		}// end for
		return sb.toString();

	}// end escapeHtml()
	
	
	//////////////////////////////////////////////////
	//              Sub-Klassen                    //
	//////////////////////////////////////////////////
	class ExportCompare implements Comparator {

		private int iElement;
		private int iMode;
		
		
		ExportCompare(int iElement, int iMode) {

			this.iElement = iElement;
			this.iMode = iMode;

		}// end ExportCompare()


		public int compare(Object o1, Object o2) {
		
			// Both values are lower-cased first, so text columns sort case-insensitively.
			String s1 = ((String[]) o1)[this.iElement].toLowerCase();
			String s2 = ((String[]) o2)[this.iElement].toLowerCase();
		
			// Descending order swaps the arguments instead of negating the result.
			if (iMode == ASC) {
				return compare(s1, s2);
			}// end if
			else {
				return compare(s2, s1);
			}// end if else

		}// end compare()
		
		
		private int compare(String s1, String s2) {

			switch (iElement) {

				case BITRATE:
					// Compares the number before the first space; the prefix "0" turns an empty
					// bitrate into 0, e.g. "128 " + unit text becomes "0128", which is 128, so
					// such files sort before any real bitrate.
					Integer iBitrate1 = Integer.valueOf("0" + s1.split(" ")[0]);
					Integer iBitrate2 = Integer.valueOf("0" + s2.split(" ")[0]);
					return iBitrate1.compareTo(iBitrate2);

				case AUTONUMMER:
					// The running number is compared as an integer so "10" sorts after "9".
					return new Integer(s1).compareTo(new Integer(s2));

				default:
					// All other columns, including size and duration, compare as plain strings.
					return s1.compareTo(s2);

			}// end switch

		}// end compare()
		
	}// end ExportCompare()


	/**
	 * Bericht-Dialog, der angezeigt wird, wenn die Ergebnisse der Exportoperation zusammengefasst werden sollen
	 */
	class JReportDialog extends JOptionDialog implements ActionListener {
	
		private JLabel lblTrackAnzahl2;
		private JLabel lblGesamtDauer2;
		private JLabel lblDurchschnDauer2;
		private JLabel lblInvalid2;
	
	
		/**
		 * Modal child of the export dialog; its labels take their values from the outer dialog's
		 * fields when it is built, so it must be created after export has set them.
		 */
		JReportDialog(JDialog dlgParent) {
	
			super(dlgParent, CPropertyLoader.getText("STXT_0102"), -1, true);
			init();
	
		}// end JReportDialog()
	
	
		private void init() {
	
			////////////// JPanel //////////////////
			JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(4, 1, 0, 0), new Insets(5, 5, 0, 5));
			JInsetsPanel panSouth = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 0), new Insets(10, 7, 5, 7));
	
	
			////////////// JLabel //////////////////
			JSizedLabel lblTrackAnzahl = new JSizedLabel(CPropertyLoader.getText("STXT_0095") + ":", 125, 20);
			JSizedLabel lblGesamtDauer = new JSizedLabel(CPropertyLoader.getText("STXT_0096") + ":", 125, 20);
			JSizedLabel lblDurchschnDauer = new JSizedLabel(CPropertyLoader.getText("STXT_0103") + ":", 125, 20);
			JSizedLabel lblInvalid = new JSizedLabel(CPropertyLoader.getText("STXT_0104") + ":", 125, 20);
	
	
			////////////// JButtons //////////////////
			JHighlightedButton butOK = new JHighlightedButton(CPropertyLoader.getText("CTRL_0119"));

			
			////////////// JLabels Info ////////////////////
			lblTrackAnzahl2 = new JLabel("" + iTrackAnzahl);
			lblGesamtDauer2 = new JLabel(sGesamtDauer);
			lblDurchschnDauer2 = new JLabel(sDurchschnDauer);
			lblInvalid2 = new JLabel("" + iInvalid);

			
			////////////// Components verbinden //////////////////
			panNorth.add(new JLabeledComponent(lblTrackAnzahl, lblTrackAnzahl2));
			panNorth.add(new JLabeledComponent(lblGesamtDauer, lblGesamtDauer2));
			panNorth.add(new JLabeledComponent(lblDurchschnDauer, lblDurchschnDauer2));
			panNorth.add(new JLabeledComponent(lblInvalid, lblInvalid2));
			panSouth.add(butOK);
			Container conContPane = getContentPane();
			conContPane.add(BorderLayout.NORTH, panNorth);
			conContPane.add(BorderLayout.SOUTH, panSouth);
	
	
			////////////// Colors //////////////////
			lblTrackAnzahl.setForeground(Color.black);
			lblGesamtDauer.setForeground(Color.black);
			lblDurchschnDauer.setForeground(Color.black);
			lblInvalid.setForeground(Color.black);
			// The invalid count is shown in red to set it apart from the other totals.
			lblInvalid2.setForeground(new Color(200, 0, 0));
	

			////////////// Aussehen //////////////////
			butOK.setPreferredSize(new Dimension(80, 30));


			////////////// ActionListener //////////////////
			butOK.addActionListener(this);
			

			////////////// Sonstiges //////////////////
			setSize(210, 160);
			setResizable(false);
	
		}// end init()
	
	
		public void actionPerformed(ActionEvent ae) {
			// The OK button is the only registered source, so any action closes the dialog.
			end();
		}// end actionPerformed()
	
	}// end JReportDialog()
	
	
}// end HTMLExportDialog()
