/*
 * Edits the ID3v1 tag of one or more MP3 files listed in a path list, using seven input rows
 * (track, title, artist, album, genre, year, comment) and a row of buttons and option checkboxes.
 * setPathList stores the paths and decides between single and multi selection; for a single file
 * it analyses the file, and showInfos or reload then fill the fields from its ID3v1 tag. Pressing
 * save disables the main frame and runs updateTag on the worker thread thUpdate. updateTag either
 * deletes the tag or writes the field values to every listed file, in copy mode taking them per
 * file from the ID3v2 tag. The boolean mode flags mirror the checkboxes, and enableControls
 * recomputes every enabled state from them, so each flag change is followed by setControlsEnabled.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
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
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.IllegalFormatException;
import jrx.mp3.NoID3v1TagException;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JLimitedTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;

/**
 * Listens to all its own buttons and checkboxes, and implements Runnable so that saving or
 * deleting runs on thUpdate instead of the event thread.
 */
public class Mp3Uebersicht_ID3v1 extends Mp3ToolTabPage implements ActionListener, Runnable
{
  // members - gui
  protected JMp3DBUpdateGUI     fMain;                        // hauptfenster
  /**
   * Told to refresh its tab icons after a save, delete or reload, and passed to the tag reloader
   * as the panel that caused the change.
   */
  protected Mp3Uebersicht       parent;                       // elternpanel

  // members - files
  private   CMp3File            mp3File;                      // Mp3-File

  // members - gui
  protected JPanel              panNorth_South;               // panel north_south
  /**
   * Holds all buttons and option checkboxes so that setEnabled can switch them in one call.
   */
  protected JInsetsPanel        panButtons;                   // panel für die buttons - layout

  private   JSizedLabel         lblTrackNr;                   // label für trackNr
  private   JSizedLabel         lblTitel;                     // label für titel
  private   JSizedLabel         lblInterpret;                 // label für interpret
  private   JSizedLabel         lblAlbum;                     // label für album
  private   JSizedLabel         lblJahr;                      // label für jahr
  private   JSizedLabel         lblKommentar;                 // label für kommentar
  private   JSizedLabel         lblMusikrichtung;             // label für musikrichtung
  /**
   * Spacer shown only in single selection, together with the copy button.
   */
  private   JLabel              lblCopy;
  /**
   * Spacer shown only in single selection, together with the reload button.
   */
  private   JLabel              lblAktual;

  protected JLimitedNumberTextField  tfTrackNr;             // textfield für trackNr
  protected JLimitedNumberTextField  tfJahr;                // textfield für jahr

  protected JLimitedTextField        tfTitel;               // feld für titel
  protected JLimitedTextField        tfInterpret;           // feld für interpret
  protected JLimitedTextField        tfAlbum;               // feld für album
  protected JLimitedTextField        tfKommentar;           // feld für kommentar
  /**
   * Filled from CMp3File.getMusikrichtungen(); values are selected by their text, and clearFields
   * selects the empty string.
   */
  protected JComboBox               cbMusikrichtung;       // combobox für musikrichtung

  protected JHighlightedButton       butSpeichern;          // button - speichert die änderungen
  protected JHighlightedButton       butAktual;             // button - lädt die werte neu
  protected JHighlightedButton       butLoeschen;           // button - leert die eingabefelder
  private   JHighlightedButton       butCopy;               // button - kopiert die werte des ID3v2tags

  
  // members - Programmverhalten
  private   boolean      bDeleteTag;                      // zu löschendes tag
  /**
   * True when the path list holds more than one entry; it hides the single-file buttons,
   * suppresses per-file dialogs and collects errors into a table instead.
   */
  private   boolean      bMultiSelection;                 // multi selection
  /**
   * When set, saving blanks album, track number and comment, and their fields and copy checkboxes
   * are disabled.
   */
  private   boolean      bOptimieren;                     // optimieren
  /**
   * Result of showInfos, also set by a successful save and cleared by a successful delete; the
   * delete checkbox is enabled only while it is true.
   */
  protected boolean      bValidTag;                       // ist tag gültig
  /**
   * Read from the single file's ID3v2 tag in showInfos; the copy button is enabled only while it
   * is true and no delete is pending.
   */
  private   boolean      bValidID3v2Tag;                  // ist ID3v2-tag gültig
  /**
   * When set, saveTag does not overwrite a field with an empty value, so existing tag data
   * survives.
   */
  private   boolean      bOnlyChange;                     // tag nur verändern
  /**
   * In multi selection, makes saveTag read each file's own ID3v2 values instead of the form,
   * disables the fields and shows the per-field copy checkboxes.
   */
  private   boolean      bCopy;                           // tag kopieren
  /**
   * This and the following six flags select which fields saveTag writes; the save button is
   * enabled only while at least one of them is true.
   */
  private   boolean      bCopy_Nr;                        // nummer kopieren
  private   boolean      bCopy_Titel;                     // titel kopieren
  private   boolean      bCopy_Interpret;                 // interpret kopieren
  private   boolean      bCopy_Album;                     // album kopieren
  private   boolean      bCopy_Musikrichtung;             // musikrichtung kopieren
  private   boolean      bCopy_Jahr;                      // jahr kopieren
  private   boolean      bCopy_Kommentar;                 // kommentar kopieren

  //members - checkboxen
  private JFocusOffCheckBox      cbxOptimieren;               // checkbox
  protected JFocusOffCheckBox    cbxLoeschen;                 // checkbox
  private JFocusOffCheckBox      cbxOnlyChange;               // checkbox
  private JFocusOffCheckBox      cbxCopy;                     // checkbox
  private JFocusOffCheckBox      cbxCopy_Nr;                  // checkbox
  private JFocusOffCheckBox      cbxCopy_Titel;               // checkbox
  private JFocusOffCheckBox      cbxCopy_Interpret;           // checkbox
  private JFocusOffCheckBox      cbxCopy_Album;               // checkbox
  private JFocusOffCheckBox      cbxCopy_Musikrichtung;       // checkbox
  private JFocusOffCheckBox      cbxCopy_Jahr;                // checkbox
  private JFocusOffCheckBox      cbxCopy_Kommentar;           // checkbox

  // members - Speicher für zu bearbeitende Dateien
  private Vector         vPathList;                       // pathliste
  /**
   * Non-null while a save or delete runs; run only does work on this thread, and startThUpdate
   * starts no second thread while it is set.
   */
  private Thread         thUpdate;                        // update thread

  /**
   * Index of the directory entry inside each path list element.
   */
  private int            iVerzeichnis;                    // verzeichnis
  /**
   * Index of the file name entry inside each path list element.
   */
  private int            iDateiname;                      // dateiname

  /**
   * Konstruktor 1
   *
   * @param fMain JFrame
   */
  public Mp3Uebersicht_ID3v1(JFrame fMain, Mp3Uebersicht parent)
  {
    super(fMain);
    // Throws ClassCastException unless the frame is a JMp3DBUpdateGUI.
    this.fMain   = (JMp3DBUpdateGUI)fMain;
    this.parent  = parent;
    // An empty list makes isPathListValid return false, so the buttons show a message instead of
    // reading a missing file.
    vPathList    = new Vector();
    init();
  }

  /**
   * Konstruktor 2
   *
   * @param fMain JFrame
   */
  public Mp3Uebersicht_ID3v1(JFrame fMain, Mp3Uebersicht parent,
                             Vector vPathList, int iVerzeichnis,
                             int iDateiname)
  {
    super(fMain);
    this.fMain   = (JMp3DBUpdateGUI)fMain;
    this.parent  = parent;
    // init must run first because setPathList sets checkboxes, buttons and labels that init
    // creates.
    init();
    setPathList(vPathList, iVerzeichnis, iDateiname);
  }

  /**
   * initialisierung des gui´s
   */
  private void init()
  {
    setLayout(new BorderLayout(0,0));
    // The vertical gap of 15 separates the button row from the seven input rows above it.
    panNorth_South       = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 15));
    panButtons           = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0,0), new Insets(0,0,0,0));

    // Labels start empty; initLanguage fills in their texts.
    lblTrackNr           = new JSizedLabel("", 90, 15);
    lblTitel             = new JSizedLabel("", 90, 15);
    lblInterpret         = new JSizedLabel("", 90, 15);
    lblAlbum             = new JSizedLabel("", 90, 15);
    lblJahr              = new JSizedLabel("", 90, 15);
    lblKommentar         = new JSizedLabel("", 90, 15);
    lblMusikrichtung     = new JSizedLabel("", 90, 15);
    lblCopy              = new JLabel("  ");
    lblAktual            = new JLabel("  ");

    tfTrackNr            = new JLimitedNumberTextField(3, 3, true);
    tfJahr               = new JLimitedNumberTextField(4, 4, true);
    tfTitel              = new JLimitedTextField(20, 30);
    tfInterpret          = new JLimitedTextField(20, 30);
    tfAlbum              = new JLimitedTextField(20, 30);
    tfKommentar          = new JLimitedTextField(20, 30);

    // Buttons also get their captions from initLanguage.
    butSpeichern         = new JHighlightedButton("", new Insets(5, 8, 5, 8));
    butAktual            = new JHighlightedButton("", new Insets(5, 8, 5, 8));
    butLoeschen          = new JHighlightedButton("", new Insets(5, 8, 5, 8));
    butCopy              = new JHighlightedButton("", new Insets(5, 8, 5, 8));

    cbxOptimieren        = new JFocusOffCheckBox();
    cbxLoeschen          = new JFocusOffCheckBox();
    cbxOnlyChange        = new JFocusOffCheckBox();
    cbxCopy              = new JFocusOffCheckBox();
    cbxCopy_Nr           = new JFocusOffCheckBox();
    cbxCopy_Titel        = new JFocusOffCheckBox();
    cbxCopy_Interpret    = new JFocusOffCheckBox();
    cbxCopy_Album        = new JFocusOffCheckBox();
    cbxCopy_Musikrichtung= new JFocusOffCheckBox();
    cbxCopy_Jahr         = new JFocusOffCheckBox();
    cbxCopy_Kommentar    = new JFocusOffCheckBox();
    mp3File              = null;

    JPanel panNorth          = new JPanel(new BorderLayout(0,0));
    // One grid row per tag field, seven in all, each row a FlowLayout panel.
    JPanel panNorth_North    = new JPanel(new GridLayout(7,1,0,2));

    JPanel panTrackNr        = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panTitel          = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panInterpret      = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panAlbum          = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panMusikrichtung  = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panJahr           = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panKommentar      = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    // Every row has the same order: its copy checkbox, its label, then its input field.
    panTrackNr.add(cbxCopy_Nr);
    panTrackNr.add(lblTrackNr);
    panTrackNr.add(tfTrackNr);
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
    panKommentar.add(tfKommentar);

    // Buttons and option checkboxes share one left-aligned row; the labels of two spaces act as
    // gaps.
    panButtons.add(butAktual);
    panButtons.add(lblAktual);
    panButtons.add(butCopy);
    panButtons.add(cbxCopy);
    panButtons.add(lblCopy);
    panButtons.add(butLoeschen);
    panButtons.add(new JLabel("  "));
    panButtons.add(butSpeichern);
    panButtons.add(new JLabel("  "));
    panButtons.add(cbxOptimieren);
    panButtons.add(cbxLoeschen);
    panButtons.add(cbxOnlyChange);

    cbMusikrichtung           = new JComboBox(CMp3File.getMusikrichtungen());
    cbMusikrichtung.setBackground(Color.white);
    cbMusikrichtung.setPreferredSize(new Dimension(135, 21));
    panMusikrichtung.add(cbxCopy_Musikrichtung);
    panMusikrichtung.add(lblMusikrichtung);
    panMusikrichtung.add(cbMusikrichtung);

    // Row order on screen is track, title, artist, album, genre, year, comment.
    panNorth_North.add(panTrackNr);
    panNorth_North.add(panTitel);
    panNorth_North.add(panInterpret);
    panNorth_North.add(panAlbum);
    panNorth_North.add(panMusikrichtung);

    panNorth_North.add(panJahr);
    panNorth_North.add(panKommentar);

    panNorth_South.add(panButtons);

    panNorth.add("North",panNorth_North);
    panNorth.add("South",panNorth_South);

    // Only the North slot is used, so the form keeps its preferred height at the top of the page.
    add("North",panNorth);

    // Runs after all components exist, because it sets their texts.
    initLanguage();

    // Spacing around the per-field copy checkboxes so the labels line up behind them.
    cbxCopy_Nr.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Titel.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Interpret.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Album.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Musikrichtung.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Jahr.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));
    cbxCopy_Kommentar.setBorder(BorderFactory.createEmptyBorder(0,4,0,7));

    // All buttons and checkboxes report to actionPerformed, which tells them apart by source.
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

    // Starts with every copy flag true and every mode flag false, so save is enabled, delete is
    // disabled (no valid tag yet) and the per-field checkboxes are hidden.
    setCopyAll();
    enableControls();
    setCopyControlsVisible();
  }

  /**
   * sprachabhängige texte setzen
   */
  private void initLanguage()
  {
    // Each text comes from CPropertyLoader by key, with a colon added for labels;
    // setLanguageSpecifics calls this again when the language changes.
    lblTrackNr.setText(CPropertyLoader.getText("CTRL_0030")+":");
    lblTitel.setText(CPropertyLoader.getText("CTRL_0031")+":");
    lblInterpret.setText(CPropertyLoader.getText("CTRL_0032")+":");
    lblAlbum.setText(CPropertyLoader.getText("CTRL_0033")+":");
    lblJahr.setText(CPropertyLoader.getText("CTRL_0034")+":");
    lblKommentar.setText(CPropertyLoader.getText("CTRL_0035")+":");
    lblMusikrichtung.setText(CPropertyLoader.getText("CTRL_0036")+":");
    butSpeichern.setText(CPropertyLoader.getText("CTRL_0029"));
    butAktual.setText(CPropertyLoader.getText("CTRL_0037"));
    butLoeschen.setText(CPropertyLoader.getText("CTRL_0038"));
    butCopy.setText(CPropertyLoader.getText("CTRL_0039"));
    cbxOptimieren.setText(CPropertyLoader.getText("CTRL_0040"));
    cbxLoeschen.setText(CPropertyLoader.getText("CTRL_0041"));
    cbxOnlyChange.setText(CPropertyLoader.getText("CTRL_0042"));
    cbxCopy.setText(CPropertyLoader.getText("CTRL_0043"));

  }

  /**
   * action listener
   * @param ae ActionEvent
   */
  public void actionPerformed(ActionEvent ae)
  {
    // Each event has one source, so at most one of the following branches does work.
    Object o = ae.getSource();

    // Reload, copy, save and clear act directly; the checkbox branches below first copy the new
    // state into their flag.
    if (o == butAktual)
        reload();

    if (o == butCopy)
        copyFromID3v2();

    if (o == butSpeichern)
        startThUpdate();

    if (o == butLoeschen)
        clearFields();

    // Each option checkbox updates its flag and then recomputes all enabled states, since the
    // flags affect each other's controls.
    if (o == cbxLoeschen) {
        bDeleteTag = cbxLoeschen.isSelected();
        setControlsEnabled();
    }

    if (o == cbxOptimieren){
        bOptimieren = cbxOptimieren.isSelected();
        setControlsEnabled();
    }
    if (o == cbxOnlyChange) {
        bOnlyChange = cbxOnlyChange.isSelected();
        setControlsEnabled();
    }
    // Copy mode also shows or hides the per-field copy checkboxes.
    if (o == cbxCopy) {
        bCopy       = cbxCopy.isSelected();
        setControlsEnabled();
        setCopyControlsVisible();
    }

    if (o == cbxCopy_Nr ||
        o == cbxCopy_Titel ||
        o == cbxCopy_Interpret ||
        o == cbxCopy_Album ||
        o == cbxCopy_Musikrichtung ||
        o == cbxCopy_Jahr ||
        o == cbxCopy_Kommentar) {

        // Any per-field checkbox re-reads all seven flags, then recomputes whether save is
        // enabled.
        updateCopyProperties();
        setControlsEnabled();
    }
  }

 /**
   * run
   */
  public void run()
  {
    // Only the thread stored in thUpdate runs the update; stopThUpdate then re-enables the frame
    // and clears the field.
    Thread act = Thread.currentThread();

    if (act == thUpdate) {
      updateTag();
      stopThUpdate();
    }
  }

 /**
   * Thread update
   */
  private void startThUpdate()
  {
    // The frame is disabled and the timer started on the event thread; stopThUpdate reverses both
    // on the worker thread after updateTag returns.
    fMain.setEnabled(false);
    fMain.startTime();

    if (thUpdate == null) {
        thUpdate = new Thread(this);
        thUpdate.start();
    }
  }

  /**
   * Thread Methoden.
   */
  private void stopThUpdate()
  {
    fMain.stopTime();
    fMain.setEnabled(true);
    // Clearing the reference lets the next save start a new thread.
    thUpdate = null;
  }

  /**
   * delete all fields
   */
  protected void clearFields()
  {
    // With bOptimieren set only title, artist and genre are blanked; track number, album, year and
    // comment keep their text.
    if(!bOptimieren) tfTrackNr.setText("");
    tfTitel.setText("");
    tfInterpret.setText("");
    if(!bOptimieren) tfAlbum.setText("");
    cbMusikrichtung.setSelectedItem("");
    if(!bOptimieren) tfJahr.setText("");
    if(!bOptimieren) tfKommentar.setText("");
  }

  /**
   * enable controls
   */
  private void enableControls()
  {
      // Derives every enabled state from the flags: optimise is blocked while deleting, delete
      // needs a valid tag and neither optimising nor copying, copy needs a valid ID3v2 tag and no
      // pending delete, and clear is blocked while deleting or copying.
      cbxOptimieren.setEnabled        (!bDeleteTag);
      cbxLoeschen.setEnabled          (!bOptimieren && bValidTag && !bCopy);
      // Save is enabled when at least one field is selected for writing; after setCopyAll all
      // seven are.
      butSpeichern.setEnabled         (bCopy_Nr || bCopy_Titel || bCopy_Interpret  ||  bCopy_Album ||
                                       bCopy_Musikrichtung || bCopy_Jahr || bCopy_Kommentar);
      butCopy.setEnabled              (bValidID3v2Tag && !bDeleteTag);
      butLoeschen.setEnabled          (!bDeleteTag && !bCopy);

      // Fields stay off while a delete is pending; setFieldsEnabled adds the copy and optimise
      // rules.
      setFieldsEnabled                (!bDeleteTag);

       cbxCopy.setEnabled              (!bDeleteTag);
       cbxOnlyChange.setEnabled        (!bDeleteTag);
      // The copy checkboxes for track, album, year and comment are disabled while optimising.
      cbxCopy_Nr.setEnabled           (!bOptimieren);
       cbxCopy_Album.setEnabled        (!bOptimieren);
       cbxCopy_Jahr.setEnabled         (!bOptimieren);
       cbxCopy_Kommentar.setEnabled    (!bOptimieren);
  }

   /**
    * setControlsEnabled
    */
   protected void setControlsEnabled()
   {
      // Protected hook used by all flag changes, so a subclass can change how states are
      // recomputed.
      enableControls();
   }

   /**
    * enabled/disabled textfields
    * @param bEnabled boolean
    */
   protected void setFieldsEnabled(boolean bEnabled)
   {
      // Each field needs bEnabled and no copy mode; album, track number and comment also need
      // optimising off. Example: bEnabled true, bCopy false, bOptimieren true leaves title,
      // artist, year and genre enabled and the other three disabled.
      tfTitel.setEnabled            (bEnabled && !bCopy);
      tfInterpret.setEnabled        (bEnabled && !bCopy);
      tfAlbum.setEnabled            (bEnabled && !bOptimieren && !bCopy);
      tfJahr.setEnabled             (bEnabled && !bCopy);
      tfTrackNr.setEnabled          (bEnabled && !bOptimieren && !bCopy);
      cbMusikrichtung.setEnabled    (bEnabled && !bCopy);
      tfKommentar.setEnabled        (bEnabled && !bOptimieren && !bCopy);
   }


  /**
   * Controls auf defaults setzen
   */
  protected void resetEnabled()
  {
    // Clears the mode flags and their checkboxes; bMultiSelection and bValidID3v2Tag are left as
    // they are, and enabled states are recomputed only by the callers.
    bCopy       = false;
    bOnlyChange = false;
    bValidTag   = false;
    bOptimieren = false;
    bDeleteTag  = false;
    setCopyAll();
    cbxOptimieren.setSelected(false);
    cbxLoeschen.setSelected(false);
    cbxOnlyChange.setSelected(false);
    cbxCopy.setSelected(false);
    // Hides the per-field checkboxes, since bCopy is now false.
    setCopyControlsVisible();
  }

  /**
   * bCopy_xxx alle auf true
   */
  private void setCopyAll()
  {
    // Sets each flag together with its checkbox so the two never disagree.
    bCopy_Nr             =  true;
    cbxCopy_Nr.setSelected(true);
    bCopy_Titel          =  true;
    cbxCopy_Titel.setSelected(true);
    bCopy_Interpret      =  true;
    cbxCopy_Interpret.setSelected(true);
    bCopy_Album          =  true;
    cbxCopy_Album.setSelected(true);
    bCopy_Musikrichtung  =  true;
    cbxCopy_Musikrichtung.setSelected(true);
    bCopy_Jahr           =  true;
    cbxCopy_Jahr.setSelected(true);
    bCopy_Kommentar      =  true;
    cbxCopy_Kommentar.setSelected(true);
  }

  /**
   * set copy controls visible
   */
  private void setCopyControlsVisible()
  {
      // The per-field checkboxes are only visible in copy mode.
      cbxCopy_Nr.setVisible(bCopy);
      cbxCopy_Titel.setVisible(bCopy);
      cbxCopy_Interpret.setVisible(bCopy);
      cbxCopy_Album.setVisible(bCopy);
      cbxCopy_Musikrichtung.setVisible(bCopy);
      cbxCopy_Jahr.setVisible(bCopy);
      cbxCopy_Kommentar.setVisible(bCopy);
  }

    /**
     * update copy properties
     */
    private void updateCopyProperties()
    {
        // Reads all seven checkboxes back through isEnabledSelected.
        bCopy_Nr            = cbxCopy_Nr.isEnabledSelected();
        bCopy_Titel         = cbxCopy_Titel.isEnabledSelected();
        bCopy_Interpret     = cbxCopy_Interpret.isEnabledSelected();
        bCopy_Album         = cbxCopy_Album.isEnabledSelected();
        bCopy_Musikrichtung = cbxCopy_Musikrichtung.isEnabledSelected();
        bCopy_Jahr          = cbxCopy_Jahr.isEnabledSelected();
        bCopy_Kommentar     = cbxCopy_Kommentar.isEnabledSelected();
    }


  /**
   * set language specifics
   */
  public void setLanguageSpecifics()
  {
    // Lets the base page update its own texts before this page's labels and buttons are renamed.
    super.setLanguageSpecifics();
    initLanguage();
  }

  /**
   * setEnabled
   *
   * @param bEnabled boolean
   */
  public void setEnabled(boolean bEnabled)
  {
    // Fields go through setFieldsEnabled so the copy and optimise rules still apply; the per-field
    // copy checkboxes sit outside panButtons and are not touched here.
    setFieldsEnabled(bEnabled);
    panButtons.setComponentsEnabled(bEnabled);
    super.setEnabled(bEnabled);
  }

  /**
   * Insets beschaffen
   *
   * @return Insets
   */
  public Insets getInsets()
  {
    // Fixed margins of 5 on top, left and right and none at the bottom, returned as a new object
    // on every call.
    return new Insets(5,5,0,5);
  }

  // interface panelChangeListener

  /**
   * PanelChangeEvent, called when this panel is visited
   *
   * @param pChe PanelChangeEvent sender object
   */
  public void visitingPanel(PanelChangeEvent pChe)
  {
  }

  /**
   * PanelChangeEvent, called when this panel is left
   *
   * @param pChe PanelChangeEvent sender object
   */
  public void leavingPanel(PanelChangeEvent pChe)
  {
  }

 /**
   * zeige informationen
   * gib zurück, ob das tag gültig ist oder nicht
   * @return boolean
   */
  public boolean showInfos()
  {
    // Returns whether the single file's ID3v1 tag is valid and shows its values; it expects
    // mp3File to have been set by setPathList or reload.
    CID3v1TagInfo ID3v1 = null;

    // Starts false so that each early return reports no valid tag.
    bValidTag = false;

    // mehrere einträge ausgewählt
    if (bMultiSelection) {
      // Multiple files cannot be shown in one form, so the fields are only cleared.
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047")+" - 0001",
                         CPropertyLoader.getText("MSG_0007"),
                         1);
      clearFields();
      return bValidTag;
    }

    // pathliste ist nicht gültig
    if (!isPathListValid()) {
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0002",
                         CPropertyLoader.getText("MSG_0008"),
                         0);
      clearFields();
      return bValidTag;
    }
    // The ID3v2 validity is stored here because it decides whether the copy button is enabled.
    ID3v1 = mp3File.getID3v1TagInfo();
    bValidID3v2Tag  = mp3File.getID3v2TagInfo().isValid();
    // The getters throw NoID3v1TagException when the file has no ID3v1 tag; fields are then
    // cleared and controls recomputed with bValidTag still false.
    try {
      tfTitel.setText(ID3v1.getTitel());
      tfInterpret.setText(ID3v1.getInterpret());
      tfAlbum.setText(ID3v1.getAlbum());
      tfJahr.setText(ID3v1.getJahr());
      cbMusikrichtung.setSelectedItem(ID3v1.getMusikrichtung());
      tfTrackNr.setText(ID3v1.getTrackNr());
      tfKommentar.setText(ID3v1.getKommentar());
    } catch(NoID3v1TagException NFTe) {
      // kein tag vorhanden
      clearFields();
      setControlsEnabled();
      return bValidTag;
    }
    // resetEnabled sets bValidTag to false, so the real validity must be assigned after it, not
    // before.
    resetEnabled();
    bValidTag = ID3v1.isValid();
    setControlsEnabled();
    return bValidTag;
  }

  /**
   * update tag mit dem aktualen inhalt der textfelder
   */
  protected void updateTag()
  {
    // pathliste ist nicht gültig
    if (!isPathListValid()) {
      // Runs on the worker thread; an empty path list only shows a message.
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0003",
                         CPropertyLoader.getText("MSG_0005"),
                         0);
      clearFields();
      return;
    }

    // soll der tag gelöscht werden
    if (bDeleteTag) {
      // The mode flags and checkboxes are reset before deleting; deleteTag reads only
      // bMultiSelection and the path list.
      resetEnabled();
      deleteTag();
    }
    else
      // tag soll abgespeichert werden
      saveTag();
    // Recompute states after either branch, because both change bValidTag and delete also resets
    // flags.
    setControlsEnabled();
    parent.updateTabIcons();
  }

  /**
   * tag speichern
   * return boolean ob mindestens eine der Dateien erfolgreich war
   * @return boolean
   */
  protected boolean saveTag()
  {
    // Writes the form values, or in copy mode each file's ID3v2 values, into the ID3v1 tag of
    // every listed file and returns true if at least one file was written.
    StatusBar statusBar   = fMain.getStatusBar();
    Vector vTmp           = null;
    Vector vElement       = null;
    Vector vError         = new Vector();
    // Progress counter, raised once per file and passed to the progress bar.
    int    iNr            = 1;
    // The form values are read once here; in copy mode the selected ones are replaced for each
    // file inside the loop.
    String sTrackNr       = tfTrackNr.getText();
    String sInterpret     = tfInterpret.getText();
    String sTitel         = tfTitel.getText();
    String sAlbum         = tfAlbum.getText();
    String sMusikrichtung = (String)cbMusikrichtung.getSelectedItem();
    String sJahr          = tfJahr.getText();
    String sKommentar     = tfKommentar.getText();
    String sPath;
    boolean bOK           = true;
    boolean bErrorShown   = false;
    boolean bError        = false;
    boolean bSaved        = false;

    CMp3File fTmp;
    CID3v2TagInfo ID3v2;
    CID3v1TagInfo ID3v1;

    // Outside copy mode every field is written, so all seven flags and checkboxes are forced on.
    if(!bCopy) setCopyAll();

    // The progress bar runs from 1 to the number of listed files.
    statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"),vPathList.size(),true);

    // The loop also ends early as soon as updateProgressBar returns false.
    for (Enumeration en = vPathList.elements(); en.hasMoreElements() && bOK ; iNr++) {
      bOK       = statusBar.updateProgressBar(iNr);
      vElement  = (Vector)en.nextElement();
      sPath     = CAppToolkit.buildPathWithVector(vElement, iVerzeichnis, iDateiname);
      // Error flags are reset per file, so one bad file does not stop the others.
      bErrorShown = false;
      bError      = false;

      // The last argument is true in copy mode or for a single file and false for a plain
      // multi-file save.
      fTmp      = new CMp3File(sPath,
                               false,
                               true,
                               bCopy || !bMultiSelection);

      try {
        // An IOException here skips this file and adds a row with the STXT_0023 text to the error
        // table.
        fTmp.startAnalyses();
        ID3v1 = fTmp.getID3v1TagInfo();

        //copy the id3v2-tag to the id3v1-tag
        if (bCopy){
            // Each selected field is taken from this file's ID3v2 tag; a missing frame gives an
            // empty string, and the track number uses the first entry of the returned array.
            ID3v2 = fTmp.getID3v2TagInfo();
            if(bCopy_Nr) {
                try {
                    sTrackNr =   ID3v2.getTrackNr(true)[0].getTextContent();
                }

                catch(ID3v2TagException ID3v2Te) {
                    sTrackNr="";
                }
            }
            if(bCopy_Titel) {
                try {
                    sTitel =   ID3v2.getTitle().getTextContent();
                }
                catch(ID3v2TagException ID3v2Te) {
                    sTitel="";
                }

            }
            if(bCopy_Interpret) {
                try {
                    sInterpret =   ID3v2.getArtist().getTextContent();
                }
                catch(ID3v2TagException ID3v2Te) {
                    sInterpret="";
                }

            }
            if(bCopy_Album) {
                try {
                    sAlbum =   ID3v2.getAlbum().getTextContent();
                }
                catch(ID3v2TagException ID3v2Te) {
                    sAlbum="";
                }

            }
            if(bCopy_Jahr) {
                try {
                    sJahr =   ID3v2.getYear().getTextContent();
                }
                catch(ID3v2TagException ID3v2Te) {
                    sJahr="";
                }

            }
            if(bCopy_Musikrichtung) {
                try {
                    sMusikrichtung =   ID3v2.getGenre().getTextContent();
                }
                catch(ID3v2TagException ID3v2Te) {
                    sMusikrichtung="";
                }

            }
            if(bCopy_Kommentar) {
                try {
                    sKommentar =   ID3v2.getComment().getTextContent();
                }
                catch(ID3v2TagException ID3v2Te) {
                    sKommentar="";
                }

            }

        }

        // Optimising blanks album, track number and comment both in the values to be written and
        // in the form.
        if (bOptimieren) {
            sKommentar="";
            sAlbum="";
            sTrackNr="";
            tfTrackNr.setText("");
            tfAlbum.setText("");
            tfKommentar.setText("");

        }

        // A field is written when it is selected and either has text or only-change is off.
        // Example: with only-change on, an empty title leaves the file's title alone; with it off,
        // the title is written empty.
        if (bCopy_Titel && (!sTitel.equals("")||!bOnlyChange))
            ID3v1.setTitel(sTitel);

        if (bCopy_Interpret && (!sInterpret.equals("")||!bOnlyChange))
            ID3v1.setInterpret(sInterpret);

        // Album, track number and comment are also written when optimising, so their blanking is
        // saved even with only-change on.
        if (bCopy_Album && (bOptimieren || !sAlbum.equals("")||!bOnlyChange))
            ID3v1.setAlbum(sAlbum);

        if (bCopy_Musikrichtung && (!sMusikrichtung.equals("")||!bOnlyChange))
            ID3v1.setMusikrichtung(sMusikrichtung);


        if (bCopy_Nr){
            try {
                // An invalid track number raises IllegalFormatException; for a single file a
                // dialog points to the field, and in every case the file is marked as failed.
                if (bOptimieren || !sTrackNr.equals("")||!bOnlyChange)
                    ID3v1.setTrackNr(sTrackNr);
            } catch (IllegalFormatException IFe) {
                if (!bMultiSelection){
                    new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047")+" - 0004",
                                   CPropertyLoader.getText("MSG_0002"),
                                   1);
                    tfTrackNr.requestFocus();
                    tfTrackNr.selectAll();
                    bErrorShown = true;
                }
                bError = true;
            }
        }
        // The year is only tried when the track number was accepted, so at most one message is
        // shown per file.
        if (!bError && bCopy_Jahr){
            try {
                if (!sJahr.equals("")||!bOnlyChange)
                    ID3v1.setJahr(sJahr);
            } catch (IllegalFormatException IFe) {
                if (!bMultiSelection){
                    new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047")+" - 0005",
                                   CPropertyLoader.getText("MSG_0006"),
                                   1);
                    tfJahr.requestFocus();
                    tfJahr.selectAll();
                    bErrorShown = true;

                }
                bError = true;
            }
        }
        // The comment is set and the tag written only when no format error occurred for this file.
        if(!bError){
            if (bCopy_Kommentar && (bOptimieren || !sKommentar.equals("")||!bOnlyChange))
                ID3v1.setKommentar(sKommentar);

            ID3v1.writeID3Tag();
            // For a single file the just-written file replaces mp3File, so reload and delete work
            // on the saved state.
            if (!bMultiSelection)
                mp3File = fTmp;
            bSaved  = true;
            bValidTag = true;


            // Tells the tag reloader that this path changed, naming this panel's parent as the
            // source.
            fMain.getTAGReloader().reloadTAG(parent, sPath, 1);
        }
        // Errors without a dialog, which is each one in multi selection, become a row of file
        // name, parent directory and a text.
        if (bError && !bErrorShown) {
            vTmp = new Vector();
            vTmp.add(fTmp.getName());
            vTmp.add(fTmp.getParent());
            vTmp.add(CPropertyLoader.getText("STXT_0001"));
            vError.add(vTmp);
        }
      } catch (IOException IOe) {
        vTmp = new Vector();
        vTmp.add(fTmp.getName());
        vTmp.add(fTmp.getParent());
        vTmp.add(CPropertyLoader.getText("STXT_0023"));
        vError.add(vTmp);
      }
    }
    statusBar.hideProgressBar();
    // In single selection vError only holds IOException rows, because format errors already showed
    // their own dialog.
    if (vError.size() > 0) {
      if (!bMultiSelection){
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0006",
                           CPropertyLoader.getText("MSG_0003"),
                           0);
      } else
      {
        // Multi selection lists all failed files in one table with three columns.
        JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(fMain,
                                                               vError,
                                                               new String[]{CPropertyLoader.getText("CTRL_0071"),
                                                                            CPropertyLoader.getText("CTRL_0072"),
                                                                            CPropertyLoader.getText("CTRL_0073")
                                                                            }
                                                               ,CPropertyLoader.getText("STXT_0048")
                                                               , CPropertyLoader.getText("CTRL_0075"));
        dlgErrorMess.setExportColumns(1,0);
        dlgErrorMess.show();
      }
    }
    vTmp    = null;
    vError  = null;
    // False when every file failed, the path list was empty or the loop stopped before the first
    // write.
    return bSaved;
  }

 /**
   * lösche den tag
   */
  protected void deleteTag()
  {
    // Deletes the ID3v1 tag of every listed file with a progress bar; errors are collected like in
    // saveTag.
    StatusBar statusBar = fMain.getStatusBar();
    boolean bOK         = true;
    int iNr             = 1;
    String sPath        = null;
    Vector vElement     = null;
    Vector vTmp         = null;
    Vector vError       = new Vector();

    statusBar.showProgressBar(CPropertyLoader.getText("STXT_0052"),vPathList.size(),true);

    for (Enumeration en = vPathList.elements(); en.hasMoreElements()&& bOK ; iNr++) {
      // A false result from updateProgressBar ends the loop after this file.
      bOK      = statusBar.updateProgressBar(iNr);
      vElement = (Vector)en.nextElement();
      sPath    = CAppToolkit.buildPathWithVector(vElement, iVerzeichnis, iDateiname);
      CMp3File fTmp;
      // A single file reuses the already analysed mp3File; in multi selection each path gets a new
      // CMp3File.
      if (!bMultiSelection){
        fTmp = mp3File;
      } else {
        fTmp = new CMp3File(sPath);
      }
      try {

          // After each delete the tag reloader is told about the path, as in saveTag.
          fTmp.getID3v1TagInfo().deleteID3Tag();
          fMain.getTAGReloader().reloadTAG(parent, sPath, 1);


      }
      catch (IOException IOe) {
          // A failed file becomes a row of name, parent directory and the MSG_0004 text.
          vTmp = new Vector();
          vTmp.add(fTmp.getName());
          vTmp.add(fTmp.getParent());
          vTmp.add(CPropertyLoader.getText("MSG_0004"));
          vError.add(vTmp);
      }
    }
    statusBar.hideProgressBar();
    if (vError.size() > 0) {
      if (!bMultiSelection){
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0007",
                           CPropertyLoader.getText("MSG_0004"),
                           0);
      } else 
      {
        JMp3TableMessageDialog dlg = new JMp3TableMessageDialog(fMain,
                                                                  vError,
                                                                  new String[]{CPropertyLoader.getText("CTRL_0071"),
                                                                  CPropertyLoader.getText("CTRL_0072"),
                                                                  CPropertyLoader.getText("CTRL_0073")}
                                                                  ,CPropertyLoader.getText("STXT_0048") + " - 0007"
                                                                  ,CPropertyLoader.getText("CTRL_0284"));
          
          dlg.setExportColumns(1, 0);
          dlg.show(); 
          
      }
      // On any failure the method ends here, so the fields and bValidTag are left unchanged.
      return;
    }

    // Only after an error-free run are the fields cleared and the tag marked as invalid.
    clearFields();
    bValidTag = false;
    vTmp = null;
    vError = null;
  }

  /**
   * kopiere die daten aus dem ID3v2-tag in die anzeige
   * Löscht alle bisherigen Daten.
   */
  private void copyFromID3v2()
  {
    // Fills the form from the single file's ID3v2 tag without writing anything; a missing frame
    // leaves its field as clearFields left it.
    String sTmp;
    int iNr;

    // Clearing first keeps old values from mixing with the copied ones; with bOptimieren set,
    // track, album, year and comment keep their text.
    clearFields();
    if (!isPathListValid()) {
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0008",
                         CPropertyLoader.getText("MSG_0008"),
                         0);
      return;
    }
    CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

    try {
      // Only the first track entry is used, and only as a whole number from 1 to 255. Example:
      // "12" is shown as 12, "0" or "300" give an empty field, and "3/12" fails to parse and
      // leaves the field unchanged.
      sTmp = ID3v2.getTrackNr(true)[0].getTextContent();
      try {
        iNr = Integer.parseInt(sTmp);
        if (iNr > 255 || iNr <= 0) {
          sTmp = "";
        }
        tfTrackNr.setText(sTmp);
      } catch (NumberFormatException NFe) {
        // nummer kann nicht gesetzt werden
      }
    }
    catch(ID3v2TagException ID3v2TEx) {
      // nummer kann nicht gesetzt werden
    }

    try {
      sTmp = ID3v2.getTitle().getTextContent();
      // Title, artist, album and comment are cut to their first 30 characters; a 35-character
      // title keeps characters 0 to 29.
      if (sTmp.length() > 30) {
        sTmp = sTmp.substring(0, 30);
      }
      tfTitel.setText(sTmp);
    }
    catch(ID3v2TagException ID3v2TEx) {
      //kein titel vorhanden
    }
    try {
      sTmp = ID3v2.getArtist().getTextContent();
      if (sTmp.length() > 30) {
        sTmp = sTmp.substring(0, 30);
      }
      tfInterpret.setText(sTmp);
    }
    catch(ID3v2TagException ID3v2TEx) {
      //Kein Interpret vorhanden
    }

    try {
      sTmp = ID3v2.getAlbum().getTextContent();
      if (sTmp.length() > 30) {
        sTmp = sTmp.substring(0, 30);
      }
      tfAlbum.setText(sTmp);
    }
    catch(ID3v2TagException ID3v2TEx) {
      //Kein Album vorhanden
    }
    try {
      // The year is copied as text without checks.
      tfJahr.setText(ID3v2.getYear().getTextContent());

    }
    catch(ID3v2TagException ID3v2TEx) {
      //Kein Jahr vorhanden
    }

    try {
      // The genre is selected by its text; with a non-editable combo box an unknown text leaves
      // the current selection unchanged.
      cbMusikrichtung.setSelectedItem(ID3v2.getGenre().getTextContent());
    }
    catch(ID3v2TagException ID3v2TEx) {
      // keine musikrichtung
    }

    try {
        sTmp = ID3v2.getComment().getTextContent();
        if (sTmp.length() > 30) {
          sTmp = sTmp.substring(0, 30);
        }
      // Line breaks in a multi-line comment become spaces, after cutting, so the length stays at
      // most 30.
      sTmp = sTmp.replace('\r', ' ');
      sTmp = sTmp.replace('\n', ' ');
      tfKommentar.setText(sTmp);
    }
    catch(ID3v2TagException ID3v2TEx) {
      // keine Kommentar
    }
  }

  /**
   * Lade die dateien einfach neu
   */
  public void reload()
  {
    // Re-reads the first listed file from disk and shows its tag; the reload button is visible
    // only in single selection.
    if (!isPathListValid()) {
      new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0062",
                         CPropertyLoader.getText("MSG_0008"),
                         0);
      return;
    }
    String sPath = CAppToolkit.buildPathWithVector((Vector)vPathList.elementAt(0),
                                            iVerzeichnis, iDateiname);

    // A new CMp3File replaces mp3File, so the shown values come from the file and not from an
    // earlier save.
    mp3File = new CMp3File(sPath, false,true,true);
    try {
        mp3File.startAnalyses();
    }catch (IOException IOe) {
    // On a read error the fields are cleared, and showInfos and the tab icons are skipped.
    new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0042",
                       CPropertyLoader.getText("MSG_0022"),
                       0);
        clearFields();
        return;
    }
    // showInfos also decides bValidTag and bValidID3v2Tag and thereby the enabled states.
    showInfos();
    parent.updateTabIcons();
  }


  /**
   * set pathlist object
   *
   * @param vPathList Vector
   * @param iVerzeichnis int
   * @param iDateiname int
   */
  public void setPathList(Vector vPathList, int iVerzeichnis, int iDateiname)
  {
    // Stores the list and its two column indices, resets all modes and switches between single and
    // multi selection.
    this.vPathList     = vPathList;
    this.iVerzeichnis  = iVerzeichnis;
    this.iDateiname    = iDateiname;
    resetEnabled();
    bValidID3v2Tag  = false;
    // Treated as valid until showInfos checks the real tag, so the delete checkbox starts enabled.
    bValidTag  = true;
    setControlsEnabled();
    // More than one path means multi selection: the form starts empty, and values typed in are
    // written to every file.
    if (vPathList.size() > 1){
        bMultiSelection = true;
        clearFields();
    }
    else if (vPathList.size() == 1){
        // A single path is analysed right away; a read error is ignored here and surfaces when the
        // tag is shown or saved.
        String sPath = CAppToolkit.buildPathWithVector((Vector)vPathList.elementAt(0),
                                                iVerzeichnis, iDateiname);

        mp3File = new CMp3File(sPath, false,true,true);
        try {
            mp3File.startAnalyses();
        }catch (IOException IOe) {
        }
        bMultiSelection = false;
    }
    // Only-change and copy mode exist only for multi selection; the copy and reload buttons, with
    // their spacers, only for a single file.
    cbxOnlyChange.setVisible(bMultiSelection);
    cbxCopy.setVisible(bMultiSelection);
    butCopy.setVisible(!bMultiSelection);
    butAktual.setVisible(!bMultiSelection);
    lblCopy.setVisible(!bMultiSelection);
    lblAktual.setVisible(!bMultiSelection);
  }

  /**
   * True , falls pathListe gültig ist
   *
   * @return boolean
   */
  public boolean isPathListValid()
  {
    // Only checks that the list is not empty; it does not check that the files exist.
    return vPathList.size() > 0;
  }


  /**
   * True, falls das tag gültig ist
   *
   * @return boolean
   */
  public boolean isTagValid()
  {
    // Reflects the last showInfos, save or delete.
    return bValidTag;
  }

  /**
   * Liefert den Namen der aktuellen Datei
   * @return String
   */
  public String getCurrentFile()
  {
    // Gives no path in multi selection or before a file has been set.
    if (bMultiSelection)
      return null;
    if (mp3File == null)
      return null;
    return mp3File.getMp3FilePath();
  }
}
