/*
 * A Swing tab page that rewrites the title, artist, album and comment of ID3v1 and/or ID3v2 tags
 * for a list of MP3 files. It can change the case of the values, replace characters in them, or
 * take them from the file name through a %-mask. Each checkbox or radio button click lands in
 * actionPerformed, which copies the control's state into a boolean flag and calls enableControls
 * to switch the dependent controls on or off. The Convert button starts a background thread whose
 * run calls convert; convert walks vPathList, runs each value through convertString, writes the
 * tags and gathers per-file errors into a dialog. setPathList must supply the file rows before a
 * conversion can do anything.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.dialog.FormatMaskDialog;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.ID3v2TagFormatException;
import jrx.mp3.IllegalFormatException;
import jrx.mp3.NoID3v1TagException;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;
import jrx.util.CFileToolkit;
import jrx.util.CStringToolkit;

/**
 * Implements Runnable so the page itself is the body of the conversion thread; run only acts for
 * the thread stored in thKonvert.
 */
public class Mp3Uebersicht_Konvertierung extends Mp3ToolTabPage implements ActionListener, Runnable {
	private JMp3DBUpdateGUI fMain;
	/**
	 * Owning overview. It is asked to reload its tab infos after a single-file conversion and is
	 * passed to the TAG reloader for each written tag.
	 */
	private Mp3Uebersicht parent;	
	/**
	 * One element per file, each itself a Vector row from which CAppToolkit.buildPathWithVector
	 * builds the path using iVerzeichnis and iDateiname.
	 */
	private Vector vPathList;
	/**
	 * True when more than one file is listed. It selects the error dialog type and whether the
	 * parent is reloaded afterwards.
	 */
	boolean bMultiSelection;

	private JInsetsPanel panButtons, panCbx, panRb, panRb_Text1, panRb_Text2, panFileName, panSonder;

	private JFocusOffRadioButton rbLowerCase = new JFocusOffRadioButton(),
							 rbUpperCase = new JFocusOffRadioButton(),
							 rbUpperFirstChar = new JFocusOffRadioButton(),
							 rbUpperFirstWordChar = new JFocusOffRadioButton(),
							 rbOriginal = new JFocusOffRadioButton(),
							 rbNone = new JFocusOffRadioButton();

	private JFocusOffCheckBox cbxID3v1 = new JFocusOffCheckBox(),
						 cbxID3v2 = new JFocusOffCheckBox(),
						 cbxFileName = new JFocusOffCheckBox(),
						 cbxSonder = new JFocusOffCheckBox(),
						 cbxSingleChars = new JFocusOffCheckBox(),
						 cbxTitel = new JFocusOffCheckBox(),
						 cbxInterpret = new JFocusOffCheckBox(),
						 cbxAlbum = new JFocusOffCheckBox(),
						 cbxKommentar = new JFocusOffCheckBox();

	private JHighlightedButton butKonvert = new JHighlightedButton(),
					 butReset = new JHighlightedButton(),
					 butFormat = new JHighlightedButton();

	private JClipboardTextField tfSonder = new JClipboardTextField(5),
						  tfErsetzen = new JClipboardTextField(5),
						  tfFormat = new JClipboardTextField(20);

	private JComboBox cbFormat = new JComboBox();
	
	private JLabel lblFormat = new JLabel(),
			lblErsetzen = new JLabel();
	
	private JSizedLabel lblInfos = new JSizedLabel("", 120, 20),
				lblTextFormat = new JSizedLabel("", 120, 20);
	
	
	/**
	 * Mirrors of the checkbox states kept by actionPerformed, plus bRb, which is true once a case
	 * option is active. enableControls and setRbProperties read these flags, not the widgets.
	 */
	private boolean bID3v1, bID3v2, bRb, bFileName, bSonder, bTitel,
				bInterpret, bAlbum, bKommentar;

	/**
	 * Non-null while a conversion runs; startThKonvert refuses to start a second thread until
	 * stopThKonvert clears it.
	 */
	private Thread thKonvert;
	private int iVerzeichnis, iDateiname;
	
	
	
	/**
	 * Starts with an empty path list, so convert shows its no-files error until setPathList is
	 * called.
	 */
	Mp3Uebersicht_Konvertierung(JFrame fMain, Mp3Uebersicht parent) {
		super(fMain);

		this.fMain = (JMp3DBUpdateGUI) fMain;
		this.parent = parent;
		
		vPathList = new Vector();
		
		
		init();
	}
	
	/**
	 * init must run before setPathList, because setPathList ends in resetValues, which touches the
	 * controls init lays out.
	 */
	Mp3Uebersicht_Konvertierung(JFrame fMain, Vector vPathList, int iVerzeichnis, int iDateiname, Mp3Uebersicht parent) {
		super(fMain);
		
		this.fMain = (JMp3DBUpdateGUI) fMain;
		this.parent = parent;
		
		init();
		
		setPathList(vPathList, iVerzeichnis, iDateiname);
		
		
	}
	
	private void init() {
		JLabel lblKlammerAuf = new JLabel("      (  "),
			   lblKlammerZu = new JLabel(")");
		
		panButtons = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panCbx = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panRb = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panRb_Text1 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panRb_Text2 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
		panFileName = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 1), new Insets(0, 0, 0, 0));
		panSonder = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 1), new Insets(0, 0, 0, 0));
		
		// Absolute layout: every row panel below gets fixed bounds, and paint draws its group
		// frames at matching coordinates.
		setLayout(null);
		
		lblKlammerAuf.setForeground(Color.black);
		lblKlammerZu.setForeground(Color.black);	
		
		panCbx.add(lblInfos);
		panCbx.add(cbxID3v1);		
		panCbx.add(new JLabel("  "));		
		panCbx.add(cbxID3v2);
		panCbx.add(lblKlammerAuf);
		panCbx.add(cbxTitel);
		panCbx.add(cbxInterpret);
		panCbx.add(cbxAlbum);
		panCbx.add(cbxKommentar);
		panCbx.add(lblKlammerZu);
		
		ButtonGroup group = new ButtonGroup();
		group.add(rbLowerCase);
		group.add(rbUpperCase);
		group.add(rbUpperFirstChar);
		group.add(rbUpperFirstWordChar);
		group.add(rbOriginal);
		group.add(rbNone);
		panRb.add(lblTextFormat);
		panRb.add(rbLowerCase);
		panRb.add(new JLabel("  "));
		panRb.add(rbUpperCase);
		panRb.add(new JLabel("  "));
		panRb.add(rbUpperFirstChar);
		panRb.add(new JLabel("  "));
		panRb.add(rbUpperFirstWordChar);
		panRb.add(new JLabel("  "));
		panRb.add(rbOriginal);
		panRb.add(rbNone);
		// rbNone joins the group but stays hidden. Selecting it is how the code leaves no visible
		// case option selected.
		rbNone.setVisible(false);
		
		cbxFileName.setForeground(UIManager.getColor("Label.foreground"));
		panFileName.add(cbxFileName);
		lblFormat.setForeground(Color.black);
		panFileName.add(lblFormat);
		panFileName.add(tfFormat);		
		panFileName.add(new JLabel("  "));
		lblFormat.setForeground(Color.black);
		butFormat.setPreferredSize(new Dimension(85, 20));
		panFileName.add(butFormat);
	
		cbxSonder.setForeground(UIManager.getColor("Label.foreground"));
		panSonder.add(cbxSonder);
		panSonder.add(new JSizedLabel("", 56, 20));
		panSonder.add(tfSonder);
		lblErsetzen.setForeground(Color.black);
		panSonder.add(lblErsetzen);
		panSonder.add(tfErsetzen);
		panSonder.add(new JLabel("      "));
		panSonder.add(cbxSingleChars);
				
		panButtons.add(butReset);
		panButtons.add(new JLabel("  "));
		panButtons.add(butKonvert);		
	
		
		// The first two rows fall inside the group box that paint draws from y 10 to 85. The
		// file-name and replacement rows fall inside the box from y 105 to 180.
		panCbx.setBounds(20, 23, 780, 25);
		add(panCbx);
		
		
		panRb.setBounds(20, 55, 780, 25);
		add(panRb);
		
	
		panFileName.setBounds(20, 117, 780, 25);
		add(panFileName);
		
		panSonder.setBounds(20, 150, 780, 25);
		add(panSonder);
		
		panButtons.setBounds(5, 200, 780, 80);
		add(panButtons);
					
		
		initLanguage();
		
		butReset.addActionListener(this);
		butKonvert.addActionListener(this);
		butFormat.addActionListener(this);
		cbxID3v1.addActionListener(this);
		cbxID3v2.addActionListener(this);
		cbxTitel.addActionListener(this);
		cbxInterpret.addActionListener(this);
		cbxAlbum.addActionListener(this);
		cbxKommentar.addActionListener(this);
		cbxFileName.addActionListener(this);
		cbxSonder.addActionListener(this);
		rbUpperCase.addActionListener(this);
		rbLowerCase.addActionListener(this);
		rbUpperFirstChar.addActionListener(this);
		rbUpperFirstWordChar.addActionListener(this);
		
		// All flags are still false here, so Convert and the case options start disabled.
		enableControls();
	}
	
	private void initLanguage() {
		rbLowerCase.setText(CPropertyLoader.getText("CTRL_0053"));
		rbUpperCase.setText(CPropertyLoader.getText("CTRL_0054"));
		rbUpperFirstChar.setText(CPropertyLoader.getText("CTRL_0055"));
		rbUpperFirstWordChar.setText(CPropertyLoader.getText("CTRL_0056"));
		rbOriginal.setText(CPropertyLoader.getText("CTRL_0057"));
		
		cbxID3v1.setText(CPropertyLoader.getText("CTRL_0058"));
		cbxID3v2.setText(CPropertyLoader.getText("CTRL_0059"));
		cbxFileName.setText(CPropertyLoader.getText("CTRL_0060") + ":");
		cbxSonder.setText(CPropertyLoader.getText("CTRL_0062") + ":");
		cbxSingleChars.setText(CPropertyLoader.getText("CTRL_0063"));
		cbxTitel.setText(CPropertyLoader.getText("CTRL_0031") + ",");
		cbxInterpret.setText(CPropertyLoader.getText("CTRL_0032") + ",");
		cbxAlbum.setText(CPropertyLoader.getText("CTRL_0033") + ",");
		cbxKommentar.setText(CPropertyLoader.getText("CTRL_0035"));
		
		butKonvert.setText(CPropertyLoader.getText("CTRL_0064"));
		butReset.setText(CPropertyLoader.getText("CTRL_0065"));
		butFormat.setText(CPropertyLoader.getText("CTRL_0313"));
		
		lblFormat.setText("  " + CPropertyLoader.getText("CTRL_0067") + ":  ");
		lblErsetzen.setText("  " + CPropertyLoader.getText("CTRL_0068") + ":  ");
		lblInfos.setText(CPropertyLoader.getText("CTRL_0069") + ":");
		lblTextFormat.setText(CPropertyLoader.getText("CTRL_0070") + ":");
		
		// initLanguage also runs on every language switch, so the old entries are removed before
		// the translated ones are added.
		cbFormat.removeAllItems();
		cbFormat.addItem(CPropertyLoader.getText("CTRL_0031") + " - " + CPropertyLoader.getText("CTRL_0032"));
		cbFormat.addItem(CPropertyLoader.getText("CTRL_0032") + " - " + CPropertyLoader.getText("CTRL_0031"));		
	}
	
	/**
	 * After the normal painting, builds two JGroupBox frames with the current Graphics, each 75
	 * pixels high and as wide as the page minus 13. The titles are re-read from CPropertyLoader on
	 * each paint.
	 */
	public void paint(Graphics g) {		
		super.paint(g);      
	
		JGroupBox groupBox = new JGroupBox(g, CPropertyLoader.getText("STXT_0055"), 5, 10, getWidth() - 13, 75);
		groupBox = new JGroupBox(g, CPropertyLoader.getText("STXT_0056"), 5, 105, getWidth() - 13, 75);
	}
	
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();
	
		if (o == butReset)
			resetValues();
		
		else if (o == butKonvert)
			startThKonvert();
		
		else if (o == butFormat) {
			// tfFormat is disabled in enableControls, so this dialog is the only way to edit the
			// mask; its result is read as soon as show returns.
			FormatMaskDialog dlg = new FormatMaskDialog(fMain);
			dlg.setFormat(tfFormat.getText());
			dlg.show();
			
			if (dlg.closedWithOK()) {
				tfFormat.setText(dlg.getFormat());
				// A new mask re-ticks the field checkboxes for the placeholders it contains.
				setControlsSelected();
			}
			
		}
		else if (o == rbLowerCase || o == rbUpperCase
			   || o == rbUpperFirstChar || o == rbUpperFirstWordChar || o == rbOriginal) {
			// Any visible case choice counts as a conversion, which can enable Convert together
			// with a selected field.
			bRb = true;
			setControlsEnabled();
		}
		else if (o == cbxTitel) {
			bTitel = cbxTitel.isSelected();
			setRbProperties();			
			setControlsEnabled();
		}
		else if (o == cbxInterpret) {
			bInterpret = cbxInterpret.isSelected();
			setRbProperties();
			setControlsEnabled();
		}
		else if (o == cbxAlbum) {
			bAlbum = cbxAlbum.isSelected();
			setRbProperties();
			setControlsEnabled();
		}
		else if (o == cbxKommentar) {
			bKommentar = cbxKommentar.isSelected();
			setRbProperties();
			setControlsEnabled();
		}
		else if (o == cbxID3v1) {
			bID3v1 = cbxID3v1.isSelected();
			setControlsEnabled();
		}
		else if (o == cbxID3v2) {
			bID3v2 = cbxID3v2.isSelected();
			setControlsEnabled();
		}
		else if (o == cbxFileName) {
			// Turning file-name parsing on also ticks the field checkboxes from the current mask,
			// so every field the mask names gets written.
			bFileName = cbxFileName.isSelected();
			setRbProperties();
			setControlsSelected();
		}
		else if (o == cbxSonder) {
			bSonder = cbxSonder.isSelected();
			setRbProperties();
		}
	}

	/**
	 * The identity check means a direct call of run from another thread does nothing.
	 */
	public void run() {
		Thread act = Thread.currentThread();
		
		if (act == thKonvert) {	
			convert();
			// Clearing thKonvert after convert returns allows the next click on Convert to start a
			// new thread.
			stopThKonvert();
		}
		
	}

	

	private void startThKonvert() {
		// The timer is started on every click, but a new thread is started only when none is
		// running.
		fMain.startTime(true);
		if (thKonvert == null) {
			thKonvert = new Thread(this); 
			thKonvert.start();
		}
	}
	
	private void stopThKonvert() {
		// With several files the parent is not reloaded; for each file convert already asks the
		// TAG reloader to refresh it.
		thKonvert = null;
		if (!bMultiSelection)
			parent.reloadTabInfos();
	}


	/**
	 * Re-applies the texts and repaints so the group box titles drawn in paint are read again.
	 */
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		
		initLanguage();
		
		repaint();
	}
	
	/**
	 * Enables or disables the components inside every row panel before the page itself.
	 */
	public void setEnabled(boolean bEnabled) {
		panButtons.setComponentsEnabled(bEnabled);
		panCbx.setComponentsEnabled(bEnabled);
		panRb.setComponentsEnabled(bEnabled);
		panRb_Text1.setComponentsEnabled(bEnabled);
		panRb_Text2.setComponentsEnabled(bEnabled);
		panFileName.setComponentsEnabled(bEnabled);
		panSonder.setComponentsEnabled(bEnabled);
		
		super.setEnabled(bEnabled);
	}
	
	public Insets getInsets() {
		return new Insets(5, 5, 0, 5);
	}

	public void leavingPanel(PanelChangeEvent pChe) {}
	
	public void visitingPanel(PanelChangeEvent pChe) {}
	
	/**
	 * Recomputes which controls are usable from the boolean flags alone, so each flag must be
	 * updated before this is called.
	 */
	private void enableControls() {
		boolean bChangeValues = (bTitel || bInterpret || bAlbum || bKommentar);
		boolean bRbSelection = bChangeValues || bFileName || bSonder;
		// Convert needs a tag version plus either file-name parsing or a field combined with
		// replacement or a case option. For example, with ID3v1 and Titel ticked but no case
		// option and no replacement, the result is true && ((false) || false), so the button stays
		// disabled.
		butKonvert.setEnabled((bID3v1 || bID3v2) && (((bSonder || bRb) && (bTitel || bInterpret || bAlbum || bKommentar)) 
				|| bFileName));
		
		rbUpperCase.setEnabled(bRbSelection);
		rbLowerCase.setEnabled(bRbSelection);
		rbUpperFirstChar.setEnabled(bRbSelection);
		rbUpperFirstWordChar.setEnabled(bRbSelection);
		// Keeping the original case only makes sense when replacement or file-name parsing changes
		// something.
		rbOriginal.setEnabled(bFileName || bSonder);

		lblFormat.setEnabled(bFileName);
		butFormat.setEnabled(bFileName);
		// Always disabled; the mask changes only through the FormatMaskDialog.
		tfFormat.setEnabled(false);
		
		tfSonder.setEnabled(bSonder);
		lblErsetzen.setEnabled(bSonder);
		tfErsetzen.setEnabled(bSonder);
		cbxSingleChars.setEnabled(bSonder);		
	}
	
	/**
	 * setSelected on these buttons raises no ActionEvent, so the flags are cleared here by hand
	 * rather than through actionPerformed.
	 */
	private void resetValues() {
		rbNone.setSelected(true);
		cbxID3v1.setSelected(false);
		cbxID3v2.setSelected(false);
		bSonder = bFileName = bID3v2 = bID3v1 = bRb = 
		bKommentar = bAlbum = bInterpret = bTitel = false;
		
		// The flags are already false at this point, so enabling the controls before the
		// checkboxes are cleared gives the same state as doing it afterwards.
		setControlsEnabled();
		
		cbxTitel.setSelected(false);
		cbxInterpret.setSelected(false);
		cbxAlbum.setSelected(false);
		cbxKommentar.setSelected(false);
		
		cbxFileName.setSelected(false);
		// Default mask: placeholder %1, then " - ", then %2.
		tfFormat.setText("%1 - %2");
		
		cbxSonder.setSelected(false);
		cbxSingleChars.setSelected(false);		
		tfSonder.setText("");
		tfErsetzen.setText("");		
	}

	protected void setControlsEnabled() {
		enableControls();
	}

	/**
	 * Keeps the case selection consistent with the flags: with nothing chosen, it falls back to
	 * the hidden rbNone.
	 */
	private void setRbProperties() {
		if (!bTitel && !bInterpret && !bAlbum && !bKommentar &&
				!bSonder && !bFileName) {

			bRb = false;
			rbNone.setSelected(true);
		}
		else if (bSonder || bFileName) {
			// With exactly one of replacement or file-name parsing on and no case option yet,
			// rbOriginal is preselected. With both on, the current selection is left as it is.
			if (((bSonder && !bFileName) || (!bSonder && bFileName)) && !bRb) {
				bRb = true;
				rbOriginal.setSelected(true);
			}
		}
		else if (!bSonder && !bFileName && rbOriginal.isSelected()){
			bRb = false;
			rbNone.setSelected(true);
		}
		
		setControlsEnabled();
	}
	
	/**
	 * Runs on the conversion thread. For each file it reads the current values (or parses them
	 * from the name), converts the ticked fields, writes each chosen tag and records per-file
	 * errors, then reports them once at the end.
	 */
	private void convert() {
		StatusBar statusBar = fMain.getStatusBar();
	
		String sTitel = "", 
		       sInterpret = "",
		       sAlbum = "",
		       sKommentar = "",
		       sTrackNr = null,
		       sJahr = null,
		       sMusikrichtung = null,
		       sErrorMessage = CPropertyLoader.getText("STXT_0004");
		
		int iNr = 1;
		
		// These locals shadow the fields of the same name and are read straight from the
		// checkboxes when the run starts.
		boolean bErrorID3v1, bErrorID3v2, 
		        bOK = true,
		        bID3v1 = cbxID3v1.isSelected(),
		        bID3v2 = cbxID3v2.isSelected();
		
		String sPath;

		Enumeration en;
		Vector vError = new Vector();
		
		
		if (!isPathListValid()) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0026", 
					CPropertyLoader.getText("MSG_0005"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// A replacement with an empty search text, or one equal to its replacement, is refused
		// before any file is touched.
		if (bSonder && (tfSonder.getText().equals("") 
				|| tfSonder.getText().equals(tfErsetzen.getText()))) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0029", 
					CPropertyLoader.getText("MSG_0014"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}		
		
		// The progress bar counts files; iNr is the 1-based index of the file being processed.
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"), vPathList.size(), true);		
		
		en = vPathList.elements();
		// The loop ends early once updateProgressBar returns false.
		while(en.hasMoreElements() && bOK) {
			bOK = statusBar.updateProgressBar(iNr);		
			
			Vector vElement = (Vector) en.nextElement();
			sPath = CAppToolkit.buildPathWithVector(vElement, iVerzeichnis, iDateiname);
			
			sErrorMessage = CPropertyLoader.getText("STXT_0023");
			
			CMp3File fTmp = new CMp3File(sPath, false, bID3v1, bID3v2);
			
			try {
				fTmp.startAnalyses();
				
				// Only sTitel and sInterpret are cleared per file. The other values keep their
				// last assignment unless reassigned below, and sTrackNr, sJahr and sMusikrichtung
				// are only ever set in file-name mode.
				sInterpret = "";
				sTitel = "";
				bErrorID3v2 = false;
				bErrorID3v1 = false;
				
				// parseFileName accepts fTmp as a File, so the mask is applied to this file's own
				// name and parent folders.
				if (bFileName) {
					String[] sFormat = parseFileName(fTmp);
					sTrackNr = sFormat[0]; 
					sTitel = sFormat[1];
					sInterpret = sFormat[2];
					sAlbum = sFormat[3];
					sMusikrichtung = sFormat[4];
					sJahr = sFormat[5];
					sKommentar = sFormat[6];						
				
				}										

					
				if (bID3v1) {
					
					CID3v1TagInfo ID3v1 = fTmp.getID3v1TagInfo();

					// In file-name mode the values already come from the name, so the tag is not
					// read. An invalid tag then raises no error and is still written.
					if (ID3v1.isValid()) {
						try {
							if (!bFileName) {
								sTitel = ID3v1.getTitel();
								sInterpret = ID3v1.getInterpret();
								sAlbum = ID3v1.getAlbum();
								sKommentar = ID3v1.getKommentar();
							}
						}
						catch (NoID3v1TagException e) {
						}
					}
					else if (!bFileName)
						bErrorID3v1 = true;

					// Only ticked fields are converted and written; the untouched ones keep their
					// tag values.
					if (ID3v1.isValid() || bFileName) {
						if (bTitel) sTitel = convertString(sTitel);
						if (bInterpret) sInterpret = convertString(sInterpret);
						if (bAlbum) sAlbum = convertString(sAlbum);
						if (bKommentar) sKommentar = convertString(sKommentar);
						
						if (bTitel) ID3v1.setTitel(sTitel);						
						if (bInterpret) ID3v1.setInterpret(sInterpret);
						if (bAlbum) ID3v1.setAlbum(sAlbum);
						if (bKommentar) ID3v1.setKommentar(sKommentar);
						
						// Track number, year and genre are set only when the mask produced them; a
						// track or year the tag rejects as malformed is skipped silently.
						if (sTrackNr != null) {
							try {
								ID3v1.setTrackNr(sTrackNr);
							} catch (IllegalFormatException e) {}							
						}
						if (sJahr != null) {
							try {
								ID3v1.setJahr(sJahr);
							} catch (IllegalFormatException e) {}							
						}
						if (sMusikrichtung != null)
							ID3v1.setMusikrichtung(sMusikrichtung);
						
						ID3v1.writeID3Tag();
						
						// The final argument 1 marks this as the ID outside the ID3v2 block,
						// matching 2 used after the ID3v2 write.
						fMain.getTAGReloader().reloadTAG(parent, sPath, 1);
					}
				}

				
				// Outside file-name mode the values are re-read from the ID3v2 tag, so conversions
				// made in the ID3v1 block do not carry over. In file-name mode this block starts
				// from the strings the ID3v1 block already converted.
				if (bID3v2) {
					CID3v2TagInfo ID3v2 = fTmp.getID3v2TagInfo();

					// A missing frame raises ID3v2TagException, and that field is then treated as
					// empty.
					if (ID3v2.isValid()) {
						if (!bFileName) {
							try {
								sTitel = ID3v2.getTitle().getTextContent();
							} catch (ID3v2TagException e1) {
								sTitel = "";
							}
							try {
								sInterpret = ID3v2.getArtist().getTextContent();
							} catch (ID3v2TagException e2) {
								sInterpret = "";
							}
							try {
								sAlbum = ID3v2.getAlbum().getTextContent();
							} catch (ID3v2TagException e3) {
								sAlbum = "";
							}
							try {
								sKommentar = ID3v2.getComment().getTextContent();
							} catch (ID3v2TagException e4) {
								sKommentar = "";
							}
						}
					}
					else if (!bFileName)
						bErrorID3v2 = true;

					// A rejected value sets the ID3v2 error flag, but the other fields are still
					// set and the tag is still written.
					if (ID3v2.isValid() || bFileName) {
						if (bTitel) {
							sTitel = convertString(sTitel);
							
							try {
								ID3v2.setTitle(sTitel);
							}
							catch (ID3v2TagFormatException e) {
								bErrorID3v2 = true;
							}
						}
						if (bInterpret) {
							sInterpret = convertString(sInterpret);
							
							try {
								ID3v2.setArtist(sInterpret);
							}
							catch (ID3v2TagFormatException e) {
								bErrorID3v2 = true;
							}
						}
						if (bAlbum) {
							sAlbum = convertString(sAlbum);
							
							try {
								ID3v2.setAlbum(sAlbum);
							}
							catch (ID3v2TagFormatException e) {
								bErrorID3v2 = true;
							}
						}
						if (bKommentar) {
							sKommentar = convertString(sKommentar);
							
							try {
								ID3v2.setComment(sKommentar);
							}
							catch (ID3v2TagException e) {
								e.printStackTrace();
								bErrorID3v2 = true;
							}
						}						
						
						
						if (sTrackNr != null) {
							try {
								ID3v2.setTrackNr(sTrackNr, null);
							} catch (ID3v2TagException e1) {}
							catch (IllegalFormatException e) {}
						}
						if (sJahr != null) {
							try {
								ID3v2.setYear(sJahr);
							} catch (ID3v2TagException e2) {}
							catch (IllegalFormatException e) {}
						}
						if (sMusikrichtung != null) {
							try {
								ID3v2.setGenre(sMusikrichtung);
							} catch (ID3v2TagException e3) {}
						}											
						
						ID3v2.writeID3Tag();
						
						fMain.getTAGReloader().reloadTAG(parent, sPath, 2);
					}
				}

				// Tag errors are only reported when no replacement was requested; IO errors are
				// reported in every case.
				if (!bSonder) {
					sErrorMessage = "";

					if (bErrorID3v1 && bErrorID3v2)
						sErrorMessage = CPropertyLoader.getText("STXT_0020");

					else if (bErrorID3v1)
						sErrorMessage = CPropertyLoader.getText("STXT_0021");

					else if (bErrorID3v2)
						sErrorMessage = CPropertyLoader.getText("STXT_0022");
					
					// Each error row holds file name, parent folder and message, matching the
					// three column headers of the table dialog.
					if (!sErrorMessage.equals("")) {
						Vector vTmp = new Vector();
						vTmp.add(fTmp.getName());
						vTmp.add(fTmp.getParent());
						vTmp.add(sErrorMessage);
						vError.add(vTmp);
					}
				}
			}
			catch (IOException IOe) {
				Vector vTmp = new Vector();
				vTmp.add(fTmp.getName());
				vTmp.add(fTmp.getParent());
				vTmp.add(CPropertyLoader.getText("STXT_0023"));
				vError.add(vTmp);
			}

			iNr++;
		}
		
		// The progress bar is hidden even when the loop stopped early.
		statusBar.hideProgressBar();
		fMain.stopTime(true);
		
		
		// A single file gets a plain dialog with sErrorMessage, which still holds that one file's
		// message. Several files get the table of all error rows.
		if (vError.size() > 0) {
			if (!bMultiSelection)
				new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0027", 
						CPropertyLoader.getText("MSG_0043"), sErrorMessage, JOptionPane.ERROR_MESSAGE);
			else {
				JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(fMain, vError, 
						new String[]{CPropertyLoader.getText("CTRL_0071"), 
							CPropertyLoader.getText("CTRL_0072"), 
							CPropertyLoader.getText("CTRL_0073")}, 
						CPropertyLoader.getText("STXT_0048"), CPropertyLoader.getText("CTRL_0075"));				
				dlgErrorMess.setExportColumns(1, 0);
				dlgErrorMess.show();
			}	
		}
	}
	
	/**
	 * Applies the replacement first, then at most one case change, since the radio buttons exclude
	 * each other. rbOriginal and rbNone leave the case as it is. For example, "Song Title" with
	 * rbUpperCase becomes "SONG TITLE".
	 */
	private String convertString(String sText) {
		String sResult = sText;
		
		if (bSonder)
			sResult = CStringToolkit.replace(sResult, tfSonder.getText(), 
											 tfErsetzen.getText(), cbxSingleChars.isSelected());		
		
		if (rbLowerCase.isSelected())
			sResult = sResult.toLowerCase();
		
		if (rbUpperCase.isSelected())
			sResult = sResult.toUpperCase();
		
		if (rbUpperFirstChar.isSelected())
			sResult = CStringToolkit.firstCharsUpper(sResult);
		
		if (rbUpperFirstWordChar.isSelected())
			sResult = CStringToolkit.firstCharUpper(sResult);
		
		return sResult;
	}
	
	/**
	 * An empty list leaves bMultiSelection unchanged; the UI state is always reset afterwards.
	 */
	public void setPathList(Vector vPathList, int iVerzeichnis, int iDateiname) {
		this.vPathList = vPathList;
		this.iVerzeichnis = iVerzeichnis;
		this.iDateiname = iDateiname;
		
		if (vPathList.size() > 1)
			bMultiSelection = true;
		else if (vPathList.size() == 1)
			bMultiSelection = false;
		
		resetValues();
	}

	/**
	 * convert checks this first and reports an error when it is false.
	 */
	public boolean isPathListValid() {
		return (vPathList.size() > 0);
	}
	
	/**
	 * Splits the file name by the mask into seven values: index 0 for %0 up to index 6 for %6.
	 * Each placeholder is '%' plus one character, and the literal text between placeholders acts
	 * as the delimiter.
	 */
	private String[] parseFileName(File f) {
		// Indexes 0, 4 and 5 start as null, so convert writes track, genre and year only when the
		// mask filled them.
		String[] sInfos = new String[]{ null, "", "", "", null, null, ""};
		String sStartDelim = null, sFileName = "";
		StringBuffer sFormat = new StringBuffer(tfFormat.getText());

		Vector vMaskPos = new Vector();
		File fParent = f;
		int iPos = -1, iCurrent, iStartPos = 0, iEndPos = 0, iDirs;
		
		// Each separator in the mask pulls in one more parent folder name. With one separator, the
		// name becomes the parent's name, a separator, then the file name from
		// CFileToolkit.removeExtension.
		iDirs = CStringToolkit.indexOfCount(sFormat.toString(), File.separator);
		
		for (int i = 1; i <= iDirs; i++) {
			fParent = fParent.getParentFile();
			sFileName = fParent.getName() + File.separatorChar + sFileName;
		}			
		
		sFileName = sFileName + CFileToolkit.removeExtension(f.getName());
		
		// With a blank name or an empty mask the defaults are returned, and nothing is taken from
		// the name.
		if ("".equals(sFileName.trim()) || "".equals(sFormat.toString()))
			return sInfos;
		
		// Collects the offset of every '%' in the mask; iPos starts at -1 so the search begins at
		// offset 0.
		while ((iPos = sFormat.toString().indexOf("%", iPos + 1)) >= 0) {
			vMaskPos.add(new Integer(iPos));
		}
		
		int anz = vMaskPos.size();
		for (int i = 0; i < anz; i++) {
			iCurrent = ((Integer)vMaskPos.elementAt(i)).intValue();
			
			if (i == 0)
				iStartPos = 0;
			else {
				// The text between the previous placeholder and this one is searched for from
				// iStartPos. If found, the value starts right after it; if not, iStartPos keeps
				// its old value.
				sStartDelim = sFormat.substring( 
						((Integer)vMaskPos.elementAt(i - 1)).intValue() + 2, iCurrent);
				
				if (sFileName.indexOf(sStartDelim, iStartPos) >= 0)
					iStartPos = sFileName.indexOf(sStartDelim, iStartPos) + sStartDelim.length();				
			}
			
			if (iStartPos >= 0) {
				
				// The value ends where the text after this placeholder next occurs, or at the
				// name's end for a trailing placeholder. With mask "%1 - %2" and name "Song -
				// Artist", %1 ends at " - " found at 4, giving "Song"; %2 starts at 4+3=7 and runs
				// to 13, giving "Artist".
				if (iCurrent + 2 < sFormat.length()) {
					int iAfter;
					if (i + 1 < vMaskPos.size())
						iAfter = ((Integer)vMaskPos.elementAt(i + 1)).intValue();
					else 
						iAfter = sFormat.length();
					iEndPos = sFileName.indexOf(sFormat.substring(iCurrent + 2, iAfter), iStartPos);
				}
				else
					iEndPos = sFileName.length();
				
				// When the delimiter after a placeholder is not found, iEndPos is -1 and that
				// value keeps its default.
				if (iEndPos >= 0) {
					String sNewInfo = sFileName.substring(iStartPos, iEndPos);					
					String sDelim = sFormat.substring(iCurrent, iCurrent + 2);
					
					// Only %0 through %6 are used; any other code after '%' is skipped.
					if ("%0".equals(sDelim))
						sInfos[0] = sNewInfo;
					else if ("%1".equals(sDelim))
						sInfos[1] = sNewInfo;
					else if ("%2".equals(sDelim))
						sInfos[2] = sNewInfo;
					else if ("%3".equals(sDelim))
						sInfos[3] = sNewInfo;
					else if ("%4".equals(sDelim))
						sInfos[4] = sNewInfo;
					else if ("%5".equals(sDelim))
						sInfos[5] = sNewInfo;
					else if ("%6".equals(sDelim))
						sInfos[6] = sNewInfo;
					
				}
			}
		}
		
		return sInfos;
	}

	/**
	 * Ticks Titel for %1, Interpret for %2, Album for %3 and Kommentar for %6, and copies the
	 * result into the flags. %0, %4 and %5 have no checkbox and are written whenever parsed.
	 */
	private void setControlsSelected() {
		String sMask = tfFormat.getText();
		
		cbxTitel.setSelected(sMask.indexOf("%1") >= 0);
		cbxInterpret.setSelected(sMask.indexOf("%2") >= 0);
		cbxAlbum.setSelected(sMask.indexOf("%3") >= 0);
		cbxKommentar.setSelected(sMask.indexOf("%6") >= 0);
		
		bTitel = cbxTitel.isSelected();
		bInterpret = cbxInterpret.isSelected();
		bAlbum = cbxAlbum.isSelected();
		bKommentar = cbxKommentar.isSelected();
	}
	
}
