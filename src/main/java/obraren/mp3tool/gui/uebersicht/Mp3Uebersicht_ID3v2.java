/*
 * Shows and edits the ID3v2 tag of one or several selected MP3 files in a tab page. setPathList
 * takes the selection and either analyses the single file into mp3File or switches to
 * multi-selection mode, and showInfos then fills the fields from that file's tag. The save button
 * runs updateTag on a background thread, which either deletes the tag or writes values to every
 * listed file. In copy mode those values come from each file's ID3v1 tag instead of the fields.
 * The flags that actionPerformed sets from the checkboxes drive both enableControls and what
 * saveTag writes, and failures are reported in one dialog or in an error table.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.tag.CoverPanel;
import obraren.mp3tool.gui.dialog.tag.ID3v2ExtendedDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.ID3v2TagFormatException;
import jrx.mp3.IllegalFormatException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.TAGInfo;
import jrx.mp3.TAGInfoAPIC;
import jrx.swing.JClipboardTextArea;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;
import jrx.util.CStringToolkit;

/**
 * Tab page that acts as its own listener for every button and checkbox, and as the Runnable for
 * the save thread.
 */
public class Mp3Uebersicht_ID3v2 extends Mp3ToolTabPage 
												implements ActionListener,Runnable {
	
	/**
	 * Main window, cast from the JFrame passed in; it supplies dialogs, the status bar, the timer
	 * and the tag reloader, and is disabled while a save runs.
	 */
	protected JMp3DBUpdateGUI fMain;

	/**
	 * Overview panel whose tab icons are refreshed after save, delete and reload, and which is
	 * handed to the tag reloader.
	 */
	protected Mp3Uebersicht					parent;
	
	/**
	 * Analysed file when exactly one path is selected; null in multi-selection mode and after the
	 * first constructor.
	 */
	private CMp3File mp3File								= null;
	
	/**
	 * Cover panel on the right; in multi-selection, saveTag applies its delete or new-cover choice
	 * to every file.
	 */
	private CoverPanel panCover;
	
	protected JInsetsPanel 		panNorth;
	protected JInsetsPanel 		panButtons;
	
	private JSizedLabel 		lblTrackNr;
	private JSizedLabel 		lblTitel;
	private JSizedLabel 		lblInterpret;
	private JSizedLabel 		lblAlbum;
	private JSizedLabel 		lblJahr;
	private JSizedLabel 		lblKommentar;
	private JSizedLabel			lblMusikrichtung;
	private JLabel				lblCopy;
	private JLabel				lblLoeschen;
	private JLabel				lblAktual;
	
	/**
	 * Separator between the track number and track count fields.
	 */
	protected JLabel 			lblTrackNr_Anz;
	
	// Title, Interpret, Album, Kommentar sind Textfelder mit Kontextmenü---
	protected JClipboardTextField 	tfTitel;
	protected JClipboardTextField	tfInterpret;
	protected JClipboardTextField 	tfAlbum;
	protected JClipboardTextArea 	taKommentar;
	
	// Track-Nr, Trackanz, Jahr: reine Zahl-Felder --------------------------
	protected JLimitedNumberTextField 	tfTrackNr;
	protected JLimitedNumberTextField 	tfTrackNr_Anz;
	protected JLimitedNumberTextField 	tfJahr;
	
	// Musikrichtungen ------------------------------------------------------
	protected JComboBox					cbMusikrichtung;
	
	// Weitere Infos Button -------------------------------------------------
	private JHighlightedButton butWeitere;
	
	// Speichern Button -----------------------------------------------------
	protected JHighlightedButton			butSpeichern;
	
	// ID3 neu auslesen Button ----------------------------------------------
	protected JHighlightedButton			butAktual;
	
	// ID3 löschen Button ---------------------------------------------------
	protected JHighlightedButton			butLoeschen;
	
	// ID3v2 aus ID3v1 kopieren Button --------------------------------------
	private JHighlightedButton			butCopy;

	// Flags die universell benutzt werden
	private boolean 						bDeleteTag;
	/**
	 * True when the path list has more than one entry; save and delete then open each path afresh
	 * and collect failures into a table instead of showing one dialog.
	 */
	private boolean							bMultiSelection;
	/**
	 * When set, saveTag empties album, track number and comment and removes all frames before
	 * writing, and their fields and copy checkboxes are disabled.
	 */
	private boolean							bOptimieren;		// nur gewisse Felder
	/**
	 * Set from the tag in showInfos, set true by saveTag for any file with no unreported error,
	 * cleared after a successful delete; gates the delete checkbox and the cover controls.
	 */
	protected boolean						bValidTag;		// ist Inhalt --> siehe showInfos()
	/**
	 * Whether the single file has a valid ID3v1 tag; enables the copy-from-ID3v1 button and is
	 * reset in setPathList.
	 */
	private boolean							bValidID3v1Tag;
	/**
	 * When set, empty values are skipped, so e.g. an empty title leaves each file's existing title
	 * frame untouched.
	 */
	private boolean							bOnlyChange;		// nur ausgefüllte
	/**
	 * When set, saveTag takes values from each file's own ID3v1 tag; the fields are disabled and
	 * the per-field checkboxes are shown.
	 */
	private boolean 						bCopy;
	/**
	 * Per-field flags deciding which frames saveTag writes; all are true unless unchecked in copy
	 * mode, and the save button is disabled when all seven are false.
	 */
	private boolean							bCopy_Nr;
	private boolean							bCopy_Titel;
	private boolean							bCopy_Interpret;
	private boolean							bCopy_Album;
	private boolean							bCopy_Musikrichtung;
	private boolean							bCopy_Jahr;
	private boolean							bCopy_Kommentar;
	
	// Checkboxen -----------------------------------------------------------
	private JFocusOffCheckBox			cbxOptimieren;
	protected JFocusOffCheckBox			cbxLoeschen;
	private JFocusOffCheckBox			cbxOnlyChange;
	private JFocusOffCheckBox			cbxCopy;
	private JFocusOffCheckBox			cbxCopy_Nr;
	private JFocusOffCheckBox			cbxCopy_Titel;
	private JFocusOffCheckBox 			cbxCopy_Interpret;
	private JFocusOffCheckBox			cbxCopy_Album;
	private JFocusOffCheckBox			cbxCopy_Musikrichtung;
	private JFocusOffCheckBox			cbxCopy_Jahr;
	private JFocusOffCheckBox			cbxCopy_Kommentar;

	/**
	 * Selected rows, each a Vector from which a path is built with iVerzeichnis and iDateiname; an
	 * empty list makes isPathListValid false.
	 */
	private Vector							vPathList;
	
	/**
	 * Background save thread; non-null while it runs, which keeps startThUpdate from starting a
	 * second one.
	 */
	private Thread							thUpdate;
	
	/**
	 * Indexes passed on with each row vector to CAppToolkit.buildPathWithVector.
	 */
	private int								iVerzeichnis;
	private int								iDateiname;
	
/**
 * Starts with an empty path list, so no file is loaded and isPathListValid is false until
 * setPathList is called.
 */
public Mp3Uebersicht_ID3v2(JFrame fMain, Mp3Uebersicht parent) {
    super((fMain));
    vPathList = new Vector();
    this.fMain  = (JMp3DBUpdateGUI)fMain;
    this.parent = parent;

    // init must come after the fMain assignment because it builds the CoverPanel from that field.
    init();
}
/**
 * Builds the page and then applies the given selection; the path list field is replaced inside
 * setPathList.
 */
public Mp3Uebersicht_ID3v2(JFrame fMain, Mp3Uebersicht parent, Vector vPathList, int iVerzeichnis, int iDateiname) {
    super(fMain);
    this.fMain  = (JMp3DBUpdateGUI)fMain;
    this.parent = parent;

    init();

    // Must follow init because setPathList uses the checkboxes, buttons and cover panel.
    setPathList(vPathList,iVerzeichnis,iDateiname);
}
/**
 * Builds six one-row field panels in a 6x1 grid with the comment row below and the buttons below
 * that, puts the cover panel to the east, then sets texts, registers listeners and applies the
 * initial flag state.
 */
private void init() {
    setLayout(new BorderLayout(0,0));
    
    panNorth   = new JInsetsPanel(new BorderLayout(0,0),new Insets(0,0,0,0));
    panButtons = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,15),new Insets(0,0,0,0));
    
    // Created with empty text; initLanguage fills in the texts so a language switch can redo it.
    lblTrackNr 		= new JSizedLabel("",90,15);
    lblTitel   		= new JSizedLabel("",90,15);
    lblInterpret 	= new JSizedLabel("",90,15);
    lblAlbum   		= new JSizedLabel("",90,15);
    lblJahr    		= new JSizedLabel("",90,15);
    lblKommentar 	= new JSizedLabel("",90,50);
    lblMusikrichtung= new JSizedLabel("",90,15);
    lblCopy			= new JLabel("  ");
    lblLoeschen		= new JLabel("  ");
    lblAktual		= new JLabel("  ");
    
    lblTrackNr_Anz = new JLabel(" / ");
    
    tfTitel   	 	= new JClipboardTextField(32);
    tfInterpret  	= new JClipboardTextField(32);
    tfAlbum    		= new JClipboardTextField(32);
    taKommentar  	= new JClipboardTextArea(22,31,3,30);
    
    tfTrackNr      	= new JLimitedNumberTextField(3,3,true);
    tfTrackNr_Anz 	= new JLimitedNumberTextField(3,3,true);
    tfJahr         	= new JLimitedNumberTextField(4,4,true);

    butWeitere		= new JHighlightedButton("",new Insets(5,8,5,8));

    butSpeichern	= new JHighlightedButton("",new Insets(5,8,5,8));
    butAktual		= new JHighlightedButton("",new Insets(5,8,5,8));
    butLoeschen		= new JHighlightedButton("",new Insets(5,8,5,8));
    butCopy			= new JHighlightedButton("",new Insets(5,8,5,8));

    cbxOptimieren		= new JFocusOffCheckBox();
    cbxLoeschen			= new JFocusOffCheckBox();
    cbxOnlyChange		= new JFocusOffCheckBox();
    cbxCopy				= new JFocusOffCheckBox();
    cbxCopy_Nr			= new JFocusOffCheckBox();
    cbxCopy_Titel		= new JFocusOffCheckBox();
    cbxCopy_Interpret	= new JFocusOffCheckBox();
    cbxCopy_Album		= new JFocusOffCheckBox();
    cbxCopy_Musikrichtung = new JFocusOffCheckBox();
    cbxCopy_Jahr		= new JFocusOffCheckBox();
    cbxCopy_Kommentar	= new JFocusOffCheckBox();
    
    JInsetsPanel panNorth_North	= new JInsetsPanel(new BorderLayout(0,1),new Insets(0,0,0,0));
    JInsetsPanel panNN_North	= new JInsetsPanel(new GridLayout(6,1,0,2),new Insets(0,0,0,0));
    
    JInsetsPanel panNN_South	= new JInsetsPanel(new BorderLayout(0,0),new Insets(0,0,0,0));
    
    JInsetsPanel panTrackNr = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    JInsetsPanel panTitel   = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    JInsetsPanel panInterpret= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    JInsetsPanel panAlbum   = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    JInsetsPanel panMusikrichtung = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    JInsetsPanel panJahr    = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    JInsetsPanel panKommentar = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
    
    // Clearing background and opacity lets the tab page's own background show through the nested
    // panels.
    panNorth.setBackground(null);
    panNorth.setOpaque(false);
    panNN_North.setBackground(null);
    panNN_North.setOpaque(false);
    panNN_South.setBackground(null);
    panNN_South.setOpaque(false);
    panNorth_North.setBackground(null);
    panNorth_North.setOpaque(false);
    panTrackNr.setBackground(null);
    panTrackNr.setOpaque(false);
    panTitel.setBackground(null);
    panTitel.setOpaque(false);
    panInterpret.setBackground(null);
    panInterpret.setOpaque(false);
    panAlbum.setBackground(null);
    panAlbum.setOpaque(false);
    panMusikrichtung.setBackground(null);
    panMusikrichtung.setOpaque(false);
    panJahr.setBackground(null);
    panJahr.setOpaque(false);
    panKommentar.setBackground(null);
    panKommentar.setOpaque(false);
    
    panTrackNr.add(cbxCopy_Nr);
    panTrackNr.add(lblTrackNr);
    panTrackNr.add(tfTrackNr);
    panTrackNr.add(lblTrackNr_Anz);
    panTrackNr.add(tfTrackNr_Anz);
    panTitel.add(cbxCopy_Titel);
    panTitel.add(lblTitel);
    panTitel.add(tfTitel);
    panInterpret.add(cbxCopy_Interpret);
    panInterpret.add(lblInterpret);
    panInterpret.add(tfInterpret);
    panAlbum.add(cbxCopy_Album);
    panAlbum.add(lblAlbum);
    panAlbum.add(tfAlbum);
    panJahr.add(cbxCopy_Jahr);
    panJahr.add(lblJahr);
    panJahr.add(tfJahr);
    panKommentar.add(cbxCopy_Kommentar);
    panKommentar.add(lblKommentar);
    lblKommentar.setVerticalAlignment(JLabel.TOP);
    panKommentar.add(taKommentar);
    // Filled from CMp3File's genre list and made editable, so a genre read from a tag but not in
    // the list can still be shown and typed.
    cbMusikrichtung = new JComboBox(CMp3File.getMusikrichtungen());
    cbMusikrichtung.setBackground(Color.white);
    cbMusikrichtung.setPreferredSize(new Dimension(135,21));
    cbMusikrichtung.setEditable(true);
    panMusikrichtung.add(cbxCopy_Musikrichtung);
    panMusikrichtung.add(lblMusikrichtung);
    panMusikrichtung.add(cbMusikrichtung);

    
    panNN_North.add(panTrackNr);
    panNN_North.add(panTitel);
    panNN_North.add(panInterpret);
    panNN_North.add(panAlbum);
    panNN_North.add(panMusikrichtung);
    panNN_North.add(panJahr);
    
    panNN_South.add(panKommentar);
    
    // Each per-field copy checkbox sits in front of its label and is only visible in copy mode.
    cbxCopy_Nr.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Titel.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Interpret.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Album.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Musikrichtung.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Jahr.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    // Made taller and top-aligned so the comment checkbox lines up with the first line of the text
    // area.
    cbxCopy_Kommentar.setPreferredSize(new Dimension(24,45));
    cbxCopy_Kommentar.setVerticalAlignment(JCheckBox.TOP);
    cbxCopy_Kommentar.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    
    // The spacer labels next to reload, copy and clear are hidden together with those buttons in
    // multi-selection.
    panButtons.add(butAktual);
    panButtons.add(lblAktual);
    panButtons.add(butWeitere);
    panButtons.add(lblCopy);
    panButtons.add(butCopy);
    panButtons.add(cbxCopy);
    panButtons.add(lblLoeschen);
    panButtons.add(butLoeschen);
    panButtons.add(new JLabel("  "));
    panButtons.add(butSpeichern);
    panButtons.add(new JLabel("  "));
    panButtons.add(cbxOptimieren);
    panButtons.add(cbxLoeschen);
    panButtons.add(cbxOnlyChange);

    panNorth_North.add(BorderLayout.NORTH,panNN_North);
    panNorth_North.add(BorderLayout.SOUTH,panNN_South);

    panNorth.add(BorderLayout.NORTH,panNorth_North);
    panNorth.add(BorderLayout.SOUTH,panButtons);
    
    panCover = new CoverPanel(fMain,1);
    JPanel panInfos = new JPanel(new BorderLayout(0,0));
    panInfos.add(BorderLayout.WEST,panNorth);
    panInfos.add(BorderLayout.EAST,panCover);
    
    add(BorderLayout.NORTH,panInfos);

    // All mode flags start false, so after setCopyAll the save button is enabled and the per-field
    // checkboxes are hidden.
    initLanguage();
    
    butWeitere.addActionListener(this);
    butCopy.addActionListener(this);
    butSpeichern.addActionListener(this);
    butLoeschen.addActionListener(this);
    butAktual.addActionListener(this);
    cbxOptimieren.addActionListener(this);
    cbxLoeschen.addActionListener(this);
    cbxOnlyChange.addActionListener(this);
    cbxCopy.addActionListener(this);
    
    cbxCopy_Nr.addActionListener(this);
    cbxCopy_Titel.addActionListener(this);
    cbxCopy_Interpret.addActionListener(this);
    cbxCopy_Album.addActionListener(this);
    cbxCopy_Musikrichtung.addActionListener(this);
    cbxCopy_Jahr.addActionListener(this);
    cbxCopy_Kommentar.addActionListener(this);
    
    setCopyAll();
    enableControls();
    setCopyControlsVisible();
}

/**
 * Resolves every label and button text through CPropertyLoader keys; called from init and
 * setLanguageSpecifics.
 */
private void initLanguage() {
    lblTrackNr.setText(CPropertyLoader.getText("CTRL_0030") +":");
    lblTitel.setText(CPropertyLoader.getText("CTRL_0031") +":");
    lblInterpret.setText(CPropertyLoader.getText("CTRL_0032") +":");
    lblAlbum.setText(CPropertyLoader.getText("CTRL_0033") +":");
    lblJahr.setText(CPropertyLoader.getText("CTRL_0034") +":");
    lblKommentar.setText(CPropertyLoader.getText("CTRL_0035") +":");
    lblMusikrichtung.setText(CPropertyLoader.getText("CTRL_0036")+":");

    butWeitere.setText(CPropertyLoader.getText("CTRL_0045"));

    butSpeichern.setText(CPropertyLoader.getText("CTRL_0029"));
    butAktual.setText(CPropertyLoader.getText("CTRL_0037"));
    butLoeschen.setText(CPropertyLoader.getText("CTRL_0038"));
    butCopy.setText(CPropertyLoader.getText("CTRL_0046"));
    cbxOptimieren.setText(CPropertyLoader.getText("CTRL_0040"));
    cbxLoeschen.setText(CPropertyLoader.getText("CTRL_0041"));
    cbxOnlyChange.setText(CPropertyLoader.getText("CTRL_0042"));
    cbxCopy.setText(CPropertyLoader.getText("CTRL_0044"));
}
/*
 * Verteilt die Aktionen der Buttons und Checkboxen auf die
 * entsprechenden Methoden und setzt die zugehörigen Flags.
 */
public void actionPerformed(ActionEvent ae) {
    // Each source is tested on its own; only the branch matching the clicked component does
    // anything.
    Object o = ae.getSource();
    if(o == butAktual) reload();
    if(o == butCopy) copyFromID3v1();
    // Saving runs off the event thread via startThUpdate.
    if(o == butSpeichern) startThUpdate();
    if(o == butLoeschen) clearFields();
    if(o == cbxLoeschen) {
        bDeleteTag = cbxLoeschen.isSelected();
        // Each mode toggle re-runs enableControls so dependent controls follow the new flag.
        setControlsEnabled();
    }
    if(o == cbxOptimieren) {
        bOptimieren = cbxOptimieren.isSelected();
        setControlsEnabled();
    }
    if(o == cbxOnlyChange) {
        bOnlyChange = cbxOnlyChange.isSelected();
        setControlsEnabled();
    }
    if(o == cbxCopy) {
        bCopy = cbxCopy.isSelected();
        setControlsEnabled();
        // Copy mode also shows or hides the seven per-field checkboxes.
        setCopyControlsVisible();
    }
    if(o == butWeitere) {
        // The more-info dialog reads the current single file; its button is hidden in
        // multi-selection.
        ID3v2ExtendedDialog dlgWeitere = new ID3v2ExtendedDialog(fMain);
        dlgWeitere.setMp3File(mp3File);
        dlgWeitere.showInfos();
        dlgWeitere = null;
    }
    if(o == cbxCopy_Nr || o == cbxCopy_Titel || o == cbxCopy_Interpret
    										 || o == cbxCopy_Album
    										 || o == cbxCopy_Musikrichtung
    										 || o == cbxCopy_Jahr
    										 || o == cbxCopy_Kommentar) {
        // Flags are re-read from all seven boxes; a box disabled by optimize counts as off, so
        // with optimize on, any click leaves bCopy_Nr, bCopy_Album, bCopy_Jahr and bCopy_Kommentar
        // false.
        updateCopyProperties();
        setControlsEnabled();
    }
}

/**
 * Only the thread stored in thUpdate does work; after updateTag it re-enables the main window and
 * clears thUpdate so the next save can start.
 */
public void run() {
    Thread act = Thread.currentThread();
    if(act == thUpdate) {
        updateTag();
        stopThUpdate();
    }
}

/**
 * Disables the main window and starts the timer, then starts a worker only when none is stored.
 */
private void startThUpdate() {
    fMain.setEnabled(false);
    fMain.startTime();
    if(thUpdate == null) {
        thUpdate = new Thread(this);
        thUpdate.start();
    }
}

/**
 * Called on the worker thread once updateTag returns.
 */
private void stopThUpdate() {
    fMain.stopTime();
    fMain.setEnabled(true);
    thUpdate = null;
}

/**
 * In optimize mode only title, interpreter and genre are cleared; the disabled album, track and
 * comment fields keep their text.
 */
protected void clearFields() {
    if(bOptimieren == false)	{
        tfTrackNr.setText("");
        tfTrackNr_Anz.setText("");
    }
    tfTitel.setText("");
    tfInterpret.setText("");
    if(bOptimieren == false)	tfAlbum.setText("");
    // Selecting an empty string in the editable combo shows blank text.
    cbMusikrichtung.setSelectedItem("");
    if(bOptimieren == false)	tfJahr.setText("");
    if(bOptimieren == false)	taKommentar.setText("");
}

/**
 * Derives every enabled state from the flags: with delete checked, everything but cbxLoeschen and
 * the per-field copy boxes is disabled, and cbxLoeschen itself needs a valid tag and neither
 * optimize nor copy mode.
 */
private void enableControls() {
    cbxOptimieren.setEnabled(!bDeleteTag);
    cbxLoeschen.setEnabled(!bOptimieren && bValidTag && !bCopy);
    // The save button depends only on the copy flags, so it stays enabled in delete mode while at
    // least one of them is set.
    butSpeichern.setEnabled(bCopy_Nr || bCopy_Titel
    											|| bCopy_Interpret
    											|| bCopy_Album
    											|| bCopy_Musikrichtung
    											|| bCopy_Jahr
    											|| bCopy_Kommentar);
    butCopy.setEnabled(bValidID3v1Tag && !bDeleteTag);
    butLoeschen.setEnabled(!bDeleteTag && !bCopy);
    butWeitere.setEnabled(!bDeleteTag);

    setFieldsEnabled(!bDeleteTag);
    cbxCopy.setEnabled(!bDeleteTag);
    cbxOnlyChange.setEnabled(!bDeleteTag);
    
    // Fields that optimize empties cannot be chosen for copying.
    cbxCopy_Nr.setEnabled(!bOptimieren);
    cbxCopy_Album.setEnabled(!bOptimieren);
    cbxCopy_Jahr.setEnabled(!bOptimieren);
    cbxCopy_Kommentar.setEnabled(!bOptimieren);
    
    // Cover controls work only on a valid tag that is not being deleted.
    panCover.setControlsEnabled(bValidTag && !bDeleteTag);
}

/**
 * Overridable hook that delegates to enableControls.
 */
protected void setControlsEnabled() {
    enableControls();
}

/**
 * Combines the requested state with the modes: copy mode disables every field, and optimize
 * additionally disables album, both track fields and the comment.
 */
protected void setFieldsEnabled(boolean bEnabled) {
    tfTitel.setEnabled(bEnabled && !bCopy);
    tfInterpret.setEnabled(bEnabled && !bCopy);
    tfAlbum.setEnabled(bEnabled && !bOptimieren && !bCopy);
    tfJahr.setEnabled(bEnabled && !bCopy);
    tfTrackNr.setEnabled(bEnabled && !bOptimieren && !bCopy);
    tfTrackNr_Anz.setEnabled(bEnabled && !bOptimieren && !bCopy);
    cbMusikrichtung.setEnabled(bEnabled && !bCopy);
    taKommentar.setEnabled(bEnabled && !bOptimieren && !bCopy);
}

/**
 * Clears the mode flags and checkboxes and resets all copy flags; it leaves bMultiSelection and
 * bValidID3v1Tag alone, and callers run setControlsEnabled afterwards.
 */
protected void resetEnabled() {
    bCopy = false;
    bOnlyChange = false;
    bValidTag = false;
    bOptimieren = false;
    bDeleteTag = false;
    setCopyAll();
    cbxOptimieren.setSelected(false);
    cbxLoeschen.setSelected(false);
    cbxOnlyChange.setSelected(false);
    cbxCopy.setSelected(false);
    panCover.resetEnabled();
    setCopyControlsVisible();
}

/**
 * Keeps each copy flag and its checkbox in step so both read true.
 */
private void setCopyAll() {
    bCopy_Nr 			  	= true;
    cbxCopy_Nr.setSelected(true);
    bCopy_Titel  			= true;
    cbxCopy_Titel.setSelected(true);
    bCopy_Interpret 		= true;
    cbxCopy_Interpret.setSelected(true);
    bCopy_Album 			= true;
    cbxCopy_Album.setSelected(true);
    bCopy_Musikrichtung 	= true;
    cbxCopy_Musikrichtung.setSelected(true);
    bCopy_Jahr    			= true;
    cbxCopy_Jahr.setSelected(true);
    bCopy_Kommentar 		= true;
    cbxCopy_Kommentar.setSelected(true);
}

/**
 * Per-field checkboxes are visible only while copy mode is on.
 */
private void setCopyControlsVisible() {
    cbxCopy_Nr.setVisible(bCopy);
    cbxCopy_Titel.setVisible(bCopy);
    cbxCopy_Interpret.setVisible(bCopy);
    cbxCopy_Album.setVisible(bCopy);
    cbxCopy_Musikrichtung.setVisible(bCopy);
    cbxCopy_Jahr.setVisible(bCopy);
    cbxCopy_Kommentar.setVisible(bCopy);
}

private void updateCopyProperties() {
    bCopy_Nr = cbxCopy_Nr.isEnabledSelected();
    bCopy_Titel = cbxCopy_Titel.isEnabledSelected();
    bCopy_Interpret = cbxCopy_Interpret.isEnabledSelected();
    bCopy_Album = cbxCopy_Album.isEnabledSelected();
    bCopy_Musikrichtung = cbxCopy_Musikrichtung.isEnabledSelected();
    bCopy_Jahr = cbxCopy_Jahr.isEnabledSelected();
    bCopy_Kommentar = cbxCopy_Kommentar.isEnabledSelected();
}

public void setLanguageSpecifics() {
	super.setLanguageSpecifics();
	panCover.setLanguageSpecifics();
    initLanguage();
}

/**
 * Spreads the enabled state to the fields, every component in the button row and the cover panel
 * before the page itself.
 */
public void setEnabled(boolean bEnabled) {
    setFieldsEnabled(bEnabled);
	panButtons.setComponentsEnabled(bEnabled);
	panCover.setControlsEnabled(bEnabled);
	super.setEnabled(bEnabled);
}

public void visitingPanel(PanelChangeEvent pChe) {
}

public void leavingPanel(PanelChangeEvent pChe) {
}

/**
 * Five pixels of padding on top, left and right, none at the bottom.
 */
public Insets getInsets() {
    return new Insets(5,5,0,5);
}
/**
 * Returns whether the single file's ID3v2 tag is valid; multi-selection or an empty path list
 * shows a message, clears the fields and returns false.
 */
public boolean showInfos() {
    bValidTag = false;
    
    // Multiselection ==> Ausgabe einer Info-Message
    if(bMultiSelection == true) {
        new JMessageDialog(fMain,
                           CPropertyLoader.getText("STXT_0047") +" - 0009",
                           CPropertyLoader.getText("MSG_0007"),
                           1);
        clearFields();
        return bValidTag;
    }
    else {
        if(!isPathListValid()) {
            new JMessageDialog(fMain,
                               CPropertyLoader.getText("STXT_0046") +" - 0010",
                               CPropertyLoader.getText("MSG_0008"),
                               0);
            clearFields();
            return bValidTag;
        }
    }
    
    // Fields are cleared first, so any frame missing from the tag leaves its field empty when its
    // getter throws.
    clearFields();
    
    CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
    // ID3v1 validity decides whether the copy-from-ID3v1 button is enabled.
    bValidID3v1Tag = mp3File.getID3v1TagInfo().isValid();
    

    try	{
        // The array holds two entries: index 0 is the track number and index 1 the track count.
        TAGInfo[] tiTrackNr = ID3v2.getTrackNr(true);
        tfTrackNr.setText(tiTrackNr[0].getTextContent());
        tfTrackNr_Anz.setText(tiTrackNr[1].getTextContent());
    }
    catch(ID3v2TagException e)		{	}
    
    try { tfTitel.setText(ID3v2.getTitle().getTextContent()); } catch(ID3v2TagException e) {	}
    try { tfInterpret.setText(ID3v2.getArtist().getTextContent()); } catch(ID3v2TagException e) {	}
    try { tfAlbum.setText(ID3v2.getAlbum().getTextContent()); } catch(ID3v2TagException e) {	}
    try { tfJahr.setText(ID3v2.getYear().getTextContent()); } catch(ID3v2TagException e) {	}
    try { cbMusikrichtung.setSelectedItem(ID3v2.getGenre().getTextContent()); } catch(ID3v2TagException e) {	}
    try { taKommentar.setText(ID3v2.getComment().getTextContent()); } catch(ID3v2TagException e) {	}
    
    try {
        panCover.setFile(mp3File);
    }
    catch(ID3v2TagException e) {
    }
    
    // resetEnabled clears bValidTag, so validity must be read from the tag afterwards.
    resetEnabled();
    bValidTag = ID3v2.isValid();
    setControlsEnabled();
    return bValidTag;
}

/**
 * Runs on the worker thread: with an empty list it shows a message and clears the fields;
 * otherwise it deletes or saves, then refreshes controls and the parent's tab icons.
 */
private void updateTag() {
    if(!isPathListValid()) {
        new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0046") +" - 0011",
                           CPropertyLoader.getText("MSG_0005"),
                           0);
        clearFields();
        return;
    }
    
    if(bDeleteTag == true) {
        // Unchecks the delete mode before deleting, so the checkbox is off once the delete
        // finishes.
        resetEnabled();
        deleteTag();
    }
    else saveTag();
    
    setControlsEnabled();
    parent.updateTabIcons();
}
/**
 * Writes the chosen values into the ID3v2 tag of each listed file and returns true when at least
 * one tag was written.
 */
protected boolean saveTag() {
    StatusBar		statusBar = fMain.getStatusBar();
    
    // Hold a file's old title, artist, genre and year in multi-selection optimize mode so they
    // survive removeAllFrames.
    String	sTitel_Tmp = "",sInterpret_Tmp = "",sYear_Tmp = "", sMusikrichtung_Tmp = "";
    Vector	vElement,vTmp,vError = new Vector();
    boolean	bError,bErrorShown,bOK = true,bSaved = false;
    int		iNr = 1;
    
    // Field values are read once before the loop; copy mode overwrites the selected ones per file,
    // while the track count always comes from its field.
    String sTrackNr = tfTrackNr.getText();
    String sTrackNr_Anz = tfTrackNr_Anz.getText();
    String sInterpret = tfInterpret.getText();
    String sTitel = tfTitel.getText();
    String sAlbum = tfAlbum.getText();
    String sMusikrichtung = (String)cbMusikrichtung.getSelectedItem();
    String sJahr = tfJahr.getText();
    String sKommentar = taKommentar.getText();
    
    // Outside copy mode all seven flags are forced true so every field is written.
    if(bCopy == false) setCopyAll();
    
    statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"),vPathList.size(),true);
    
    // vPathList abarbeiten --------------------------------------------
    Enumeration en = vPathList.elements();
    while(en.hasMoreElements() && bOK) {
				// The progress bar is updated before the file is processed, so a false result
				// stops the loop only after the current file.
				bOK = statusBar.updateProgressBar(iNr);

				vElement = (Vector) en.nextElement();
				String sPath = CAppToolkit.buildPathWithVector(vElement,iVerzeichnis,iDateiname);
								
				bErrorShown = false;
				bError = false;
				
				// Anlegen der CMp3File (auslesen der Werte)------------
				CMp3File fTmp;
				// A single selection reuses the analysed mp3File; in multi-selection each path
				// gets a new CMp3File, and an IOException from analysing it is ignored here.
				if(bMultiSelection == false)	fTmp = mp3File;
				else {
						// In this branch bMultiSelection is true, so the third argument equals
						// bCopy.
						fTmp = new CMp3File(sPath,false,(bCopy || bMultiSelection == false),true);
						try { fTmp.startAnalyses(); } catch(IOException IOe) {  }
				}
				
				// Set to the missing-file text when the file no longer exists, otherwise to a
				// general error text used for any failed setter.
				String sErrorMessage;
				
				// Prüfen, ob MP3-File existiert, noch vorhanden... ? ----------
				if(!fTmp.exists()) {
					// bei der Nachsuche existiert die Datei nichtmehr
					bError = true;
					sErrorMessage = CPropertyLoader.getText("STXT_0000");
				}
				else {
					sErrorMessage = CPropertyLoader.getText("STXT_0001");
					CID3v2TagInfo ID3v2 = fTmp.getID3v2TagInfo();

					// Copy mode: each selected value comes from this file's ID3v1 tag, and a
					// missing ID3v1 tag yields an empty string.
					if(bCopy == true) {
							CID3v1TagInfo ID3v1 = fTmp.getID3v1TagInfo();
							
							// Werte aus dem ID3v1-Tag übernehmen -------------------------
							if(bCopy_Nr) {
									try { sTrackNr = ID3v1.getTrackNr(); } catch(NoID3v1TagException e) { sTrackNr = ""; }
							}
							if(bCopy_Titel) {
									try { sTitel = ID3v1.getTitel(); } catch(NoID3v1TagException e) { sTitel = ""; }
							}
							if(bCopy_Interpret) {
									try { sInterpret = ID3v1.getInterpret(); } catch(NoID3v1TagException e) { sInterpret = ""; }
							}
							if(bCopy_Album) {
									try { sAlbum = ID3v1.getAlbum(); } catch(NoID3v1TagException e) { sAlbum = ""; }
							}
							if(bCopy_Jahr) {
									try { sJahr = ID3v1.getJahr(); } catch(NoID3v1TagException e) { sJahr = ""; }
							}
							if(bCopy_Musikrichtung) {
									try { sMusikrichtung = ID3v1.getMusikrichtung(); } catch(NoID3v1TagException e) { sMusikrichtung = ""; }
							}
							if(bCopy_Kommentar) {
									try { sKommentar = ID3v1.getKommentar(); } catch(NoID3v1TagException e) { sKommentar = ""; }
							}
					}
									
					// Optimize empties album, track number and comment, both in the values and on
					// screen, and removeAllFrames drops every frame so only what is written below
					// remains.
					if(bOptimieren) {
							sKommentar = "";
							sAlbum = "";
							sTrackNr = "";
							tfTrackNr.setText("");
							tfAlbum.setText("");
							taKommentar.setText("");
							
							// falls bMultiSelection ist, müssen einige Werte aus ID3v2-Tag
							// übernommen werden, und gleich wieder reingeschrieben werden,
							// ansonsten gehen die Werte verloren (weil alle Frames entfernt werden).
							
							if(bMultiSelection) {
									try { sTitel_Tmp = ID3v2.getTitle().getTextContent(); } catch(ID3v2TagException e) { sTitel_Tmp = ""; }
									try { sInterpret_Tmp = ID3v2.getArtist().getTextContent(); } catch(ID3v2TagException e) { sInterpret_Tmp = ""; }
									try { sMusikrichtung_Tmp = ID3v2.getGenre().getTextContent(); } catch(ID3v2TagException e) { sMusikrichtung_Tmp = ""; }
									try { sYear_Tmp = ID3v2.getYear().getTextContent(); } catch(ID3v2TagException e) { sYear_Tmp = ""; }
							}
							
							ID3v2.removeAllFrames();
							
							// Restores the saved title, artist, genre and year; the writes below
							// then replace them only where their own conditions hold, e.g. an
							// empty title with only-change on keeps the restored title.
							if(bMultiSelection) {
									try { ID3v2.setTitle(sTitel_Tmp); } catch(ID3v2TagFormatException e) { bError = true; }
									try { ID3v2.setArtist(sInterpret_Tmp); } catch(ID3v2TagFormatException e) { bError = true; }
									try { ID3v2.setGenre(sMusikrichtung_Tmp); } catch(ID3v2TagFormatException e) { bError = true; }
									try { ID3v2.setYear(sYear_Tmp); } catch(ID3v2TagFormatException e) { bError = true; } catch(IllegalFormatException fe) { bError = true; }
							}
					}
					
					// Speichern ------------------------------------------------
					if(bCopy_Titel && (!sTitel.equals("") || !bOnlyChange)) {
							try { ID3v2.setTitle(sTitel); } catch(ID3v2TagFormatException e) { bError = true; }
					}
					if(!bError && bCopy_Interpret && (!sInterpret.equals("") || !bOnlyChange)) {
							try { ID3v2.setArtist(sInterpret); } catch(ID3v2TagFormatException e) { bError = true; }
					}
					// Under optimize the emptied album is written even with only-change on.
					if(!bError && bCopy_Album && (bOptimieren || !sAlbum.equals("") || !bOnlyChange)) {
							try { ID3v2.setAlbum(sAlbum); } catch(ID3v2TagFormatException e) { bError = true; }
					}
					if(!bError && bCopy_Musikrichtung && (!sMusikrichtung.equals("") || !bOnlyChange)) {
							try { ID3v2.setGenre(sMusikrichtung); } catch(ID3v2TagFormatException e) { bError = true; }
					}
					// The track frame is written when either the number or the count is non-empty.
					if(!bError && bCopy_Nr && (bOptimieren
							   || !sTrackNr.equals("")
							   || !sTrackNr_Anz.equals("")
                                     || !bOnlyChange)) {
							try { ID3v2.setTrackNr(sTrackNr,sTrackNr_Anz); } catch(ID3v2TagFormatException e) { bError = true; }
							catch(IllegalFormatException IFe) {
									// In single-file mode a bad track number gets its own dialog
									// and focus; bErrorShown keeps the file out of the error list.
									if(bMultiSelection == false) {
										new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0047") +" - 0012",CPropertyLoader.getText("MSG_0002"),1);
										tfTrackNr.requestFocus();
										tfTrackNr.selectAll();
										bErrorShown = true;
									}
									bError = true;
							}
					}
					if(!bError && bCopy_Jahr && (!sJahr.equals("") || !bOnlyChange)) {
							try { ID3v2.setYear(sJahr); } catch(ID3v2TagFormatException e) { bError = true; }
							catch(IllegalFormatException IFe) {
									// Same handling as for the track number, applied to an invalid
									// year.
									if(bMultiSelection == false) {
										new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0047") +" - 0013",CPropertyLoader.getText("MSG_0006"),1);
										tfJahr.requestFocus();
										tfJahr.selectAll();
										bErrorShown = true;
									}
									bError = true;
							}
					}
					
					if(!bError && bCopy_Kommentar && (bOptimieren || !sKommentar.equals("") || !bOnlyChange)) {
							// Zeilenumbrüche im Kommentar als CRLF speichern
							try {
								ID3v2.setComment(CStringToolkit.replace(sKommentar,"\n","\r\n"));
							}
							catch(ID3v2TagException e) { bError = true; }
					}
					
					// Cover changes apply here only in multi-selection: delete removes every
					// picture frame, a chosen new file replaces all existing pictures, and
					// otherwise covers stay unchanged.
					if(!bError && bMultiSelection) {
							// Vorhandene Cover entfernen bzw. durch das neue Cover ersetzen
							try {
									if(panCover.isDeleteSelected()) {
                                            TAGInfoAPIC[] aapic = ID3v2.getCovers();
                                            TAGInfoAPIC apic;
                                            for(int i = 0;i < aapic.length;i++) {
                                                    apic = (TAGInfoAPIC)aapic[i];
                                                    ID3v2.removeFrame(((TAGInfo)apic).getFrame());
                                            }
									}
									// Hinzufügen eines Covers (falls ausgewählt) -----------------------------------
									else if(panCover.getNewCoverFile() != null) {
                                            // Löschen 
                                            TAGInfoAPIC[] aapic = ID3v2.getCovers();
                                            TAGInfoAPIC apic;
                                            for(int i = 0;i < aapic.length;i++) {
                                                    apic = (TAGInfoAPIC)aapic[i];
                                                    ID3v2.removeFrame(((TAGInfo)apic).getFrame());
                                            }
                                            // Einbringen neuer Cover
                                            ID3v2.addCover(new File(panCover.getNewCoverFile()));
									}
							}
							catch(ID3v2TagException ITe) { bError = true; }
					}
					
					// Schreiben des Tags und reloaden ---------------------
					if(!bError) {
							// Writes the tag and reloads it into the overview; any exception marks
							// the file with the write-failure text and makes sure it is listed.
							try {
									ID3v2.writeID3Tag();
									bSaved = true;

									// Reload....
									fMain.getTAGReloader().reloadTAG(parent,sPath,2);
							}
							catch(Exception e) {
									bError = true;
									bErrorShown = false;
									sErrorMessage = CPropertyLoader.getText("STXT_0023");
							}
					}
				}
				
				// Unreported errors are queued as file name, parent folder and message; any other
				// outcome marks bValidTag true.
				if(bError && !bErrorShown) {
					vTmp = new Vector();
					vTmp.add(fTmp.getName());
					vTmp.add(fTmp.getParent());
					vTmp.add(sErrorMessage);
					vError.add(vTmp);
				}
				else {
					bValidTag = true;
				}
				
				iNr++;
    }
    
    statusBar.hideProgressBar();
    
    // A single file gets one generic error dialog; a multi-selection gets a table with one row per
    // failed file.
    if(vError.size() > 0) {
    		if(bMultiSelection == false) {
					new JMessageDialog(fMain,
							CPropertyLoader.getText("STXT_0046") +" - 0014",
							CPropertyLoader.getText("MSG_0003"),
							0);
    		}
    		else {
					JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(fMain,
							vError,
							new String[]{CPropertyLoader.getText("CTRL_0071"),
								    CPropertyLoader.getText("CTRL_0072"),
								    CPropertyLoader.getText("CTRL_0073")},
								    CPropertyLoader.getText("STXT_0048"),
								    CPropertyLoader.getText("CTRL_0075"));
					dlgErrorMess.setExportColumns(1,0);
					dlgErrorMess.show();
    		}
    }
    
    vTmp = null;
    vError = null;
    
    return bSaved;
}
/**
 * Deletes the ID3v2 tag of each listed file, reloading it into the overview; any exception records
 * a row, using the path and an empty folder if the file was never opened.
 */
protected void deleteTag() {
    StatusBar		statusBar = fMain.getStatusBar();
    
    Vector	vElement,vError = new Vector();
    boolean	bOK = true;
    int		iNr = 1;
    
    statusBar.showProgressBar(CPropertyLoader.getText("STXT_0052"),vPathList.size(),true);
    
    // vPathList abarbeiten --------------------------------------------
    Enumeration en = vPathList.elements();
    while(en.hasMoreElements() && bOK) {
				// A false result from the progress bar ends the loop after this file.
				bOK = statusBar.updateProgressBar(iNr);

				vElement = (Vector) en.nextElement();
				String sPath = CAppToolkit.buildPathWithVector(vElement,iVerzeichnis,iDateiname);
								
				CMp3File fTmp = null;

				try  {
						if(bMultiSelection == false)	fTmp = mp3File;
						else {
								fTmp = new CMp3File(sPath,false,false,true);
								fTmp.startAnalyses();
						}
						fTmp.getID3v2TagInfo().deleteID3Tag();
						
						// Reload....
						fMain.getTAGReloader().reloadTAG(parent,sPath,2);
				}
				catch(Exception IOe) {
						Vector vTmp = new Vector();
						if(fTmp != null) {
							vTmp.add(fTmp.getName());
							vTmp.add(fTmp.getParent());
						}
						else {
							vTmp.add(sPath);
							vTmp.add("");
						}
						vTmp.add(CPropertyLoader.getText("MSG_0004"));
						vError.add(vTmp);
				}
				iNr++;
    }
    statusBar.hideProgressBar();
    
    if(vError.size() > 0) {
    		if(bMultiSelection == false) {
					new JMessageDialog(fMain,
							CPropertyLoader.getText("STXT_0046") +" - 0015",
							CPropertyLoader.getText("MSG_0004"),
							0);
    		}
    		else {
					JMp3TableMessageDialog dlg = new JMp3TableMessageDialog(fMain,vError,
							new String[]{CPropertyLoader.getText("CTRL_0071"),
								    CPropertyLoader.getText("CTRL_0072"),
								    CPropertyLoader.getText("CTRL_0073")},
								    CPropertyLoader.getText("STXT_0048") +" - 0015",
								    CPropertyLoader.getText("CTRL_0284"));
					dlg.setExportColumns(1,0);
					dlg.show();
    		}
    } else {
				// Only when every delete succeeded are the fields and the cover cleared and
				// bValidTag reset.
				clearFields();
				try { panCover.setFile(null); } catch(ID3v2TagException e) {}
				bValidTag = false;
    }
    vError = null;
}

/**
 * Fills the fields from the single file's ID3v1 tag without saving; the track count is emptied,
 * and a missing ID3v1 tag stops at the first getter and leaves the cleared fields blank.
 */
private void copyFromID3v1() {
    // Fields are cleared before the path check, so an empty list also leaves them blank.
    clearFields();
    
    if(!isPathListValid()) {
        new JMessageDialog(fMain,
                           CPropertyLoader.getText("STXT_0046") +" - 0016",
                           CPropertyLoader.getText("MSG_0008"),
                           0);
        return;
    }
    
    CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
    try {
        tfTitel.setText(ID3v1.getTitel());
        tfInterpret.setText(ID3v1.getInterpret());
        tfAlbum.setText(ID3v1.getAlbum());
        tfJahr.setText(ID3v1.getJahr());
        cbMusikrichtung.setSelectedItem(ID3v1.getMusikrichtung());
        tfTrackNr.setText(ID3v1.getTrackNr());
        tfTrackNr_Anz.setText("");
        taKommentar.setText(ID3v1.getKommentar());
    } catch(NoID3v1TagException e) {  }
}

/**
 * Re-analyses the first path from disk into a new mp3File and shows it again; an analysis failure
 * shows a message and clears the fields instead.
 */
public void reload() {
    if(!isPathListValid()) {
        new JMessageDialog(fMain,
                           CPropertyLoader.getText("STXT_0046") +" - 0063",
                           CPropertyLoader.getText("MSG_0008"),
                           0);
        return;
    }
    
    Vector vElement = (Vector)vPathList.elementAt(0);
    String sPath = CAppToolkit.buildPathWithVector(vElement,iVerzeichnis,iDateiname);
    
    mp3File = new CMp3File(sPath,false,true,true);
    try { mp3File.startAnalyses(); } catch(java.io.IOException IOe) {
			new JMessageDialog(fMain,
					CPropertyLoader.getText("STXT_0046") +" - 0043",
					CPropertyLoader.getText("MSG_0022"),
					0);
			clearFields();
			return;
    }
    showInfos();
		parent.updateTabIcons();
}

/**
 * Stores the selection, resets the modes and sets bValidTag true before showInfos runs; more than
 * one path means multi-selection, exactly one is analysed (IOException ignored), and an empty list
 * keeps the previous mode and file.
 */
public void setPathList(Vector vPathList, int iVerzeichnis, int iDateiname) {
    this.vPathList = vPathList;
    this.iVerzeichnis = iVerzeichnis;
    this.iDateiname = iDateiname;
    
    resetEnabled();
    bValidID3v1Tag = false;
    bValidTag = true;
    setControlsEnabled();
    
    if(vPathList.size() > 1) {
			bMultiSelection = true;
			mp3File = null;
			clearFields();
    }
    else if(vPathList.size() == 1) {
    		Vector vElement = (Vector)vPathList.elementAt(0);
    		String sPath = CAppToolkit.buildPathWithVector(vElement,iVerzeichnis,iDateiname);
    		mp3File = new CMp3File(sPath,false,true,true);
    		try { mp3File.startAnalyses(); } catch(IOException IOe) { }
    		bMultiSelection = false;
    }
    // The cover panel follows the mode and gets the single file, or null in multi-selection.
    panCover.setMultiFileMode(vPathList.size() > 1);
		try { panCover.setFile(mp3File); } catch(ID3v2TagException e) {  }
    
    // Only-change and copy mode exist only for multi-selection, while copy-from-ID3v1, reload and
    // more-info appear only for a single file.
    cbxOnlyChange.setVisible(bMultiSelection);
    cbxCopy.setVisible(bMultiSelection);
    
    butCopy.setVisible(!bMultiSelection);
    butAktual.setVisible(!bMultiSelection);
    butWeitere.setVisible(!bMultiSelection);
    lblCopy.setVisible(!bMultiSelection);
    lblLoeschen.setVisible(!bMultiSelection);
    lblAktual.setVisible(!bMultiSelection);
}

public boolean isPathListValid() { return vPathList.size() > 0;	}

public boolean isTagValid() { return bValidTag; }

/**
 * Path of the single analysed file, or null in multi-selection or when no file is loaded.
 */
public String getCurrentFile() {
    if(bMultiSelection == true) return null;
    if(mp3File == null) return null;
    return mp3File.getMp3FilePath();
}
protected void setCoverPanelVisible(boolean bVisible) {
    panCover.setVisible(bVisible);
}
}
