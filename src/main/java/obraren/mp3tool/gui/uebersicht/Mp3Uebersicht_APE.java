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
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jrx.event.PanelChangeEvent;
import jrx.mp3.APETagInfo;
import jrx.mp3.CMp3File;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JLimitedTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;

/**
 * Klasse zur Anzeige und Bearbeitung der APE-Information eines MP3-Files
 * f√ºr die Gruppenbearbeitung dienen.
 *
 */
public class Mp3Uebersicht_APE extends Mp3ToolTabPage
  implements ActionListener, Runnable
{
    protected JMp3DBUpdateGUI fMain         = null;
    protected Mp3Uebersicht parent       = null;
  private CMp3File mp3File          = null;
  //Panels
  protected JPanel panNorth_South          = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 15));
  protected JInsetsPanel panButtons        = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0,0,0,0));
  //Buttons
  protected JHighlightedButton butDelete   = new JHighlightedButton("", new Insets(5,8,5,8));
  
  //Labels
  private JSizedLabel lblTrackNr       = null;
  private JSizedLabel lblTitel         = null;
  private JSizedLabel lblInterpret     = null;
  private JSizedLabel lblAlbum         = null;
  private JSizedLabel lblJahr          = null;
  private JSizedLabel lblKommentar     = null;
  private JSizedLabel lblMusikrichtung = null;
  
  //Textfelder
  protected JLimitedNumberTextField   tfTrackNr   = null;
  protected JLimitedNumberTextField   tfJahr      = null;
  protected JLimitedTextField         tfTitel     = null;
  protected JLimitedTextField         tfInterpret = null;
  protected JLimitedTextField         tfAlbum     = null;
  protected JLimitedTextField         tfKommentar = null;
  
  //Combobox Genre
  protected JComboBox cbMusikrichtung = null;
  
  //Pfadliste
    private Vector vPathList   = null;
  //Tagstatus
    protected boolean bValidTag    = false;
    protected boolean bErrorInFile = false;
    
  //Parameter
    private int iDateiname    = 0;
    private int iVerzeichnis  = 0;
  
  //Threadspeicher
    private Thread thSave = null;
  
  /**
     * Konstruktor des Panels, der einen anfangs nicht untrennbaren
     * JFrame zum ansprechen der GUI-Komponenten erwartet.
     *
     * @param fMain Quell Jframe
     */
  public Mp3Uebersicht_APE(JFrame fMain, Mp3Uebersicht parent)
  {
    super(fMain);
    
      // The frame must be a JMp3DBUpdateGUI, or this cast throws ClassCastException, because the
      // status bar and timing calls go through that type.
      this.fMain = (JMp3DBUpdateGUI)fMain;
    this.parent = parent;
    init();
  }
  
  /**
     * Initialisierungsmethode, die alle notwendigen GUI-Komponenten
     * erzeugt und initialisiert.
     *
     */
  private void init()
  {
    this.setLayout(new BorderLayout(0,0));
    
    // The list starts out empty rather than null, so isPathListValid() can be called before
    // setPathList().
    vPathList = new Vector();
    
    //Label erzeugen
    //~~~~~~~~~~~~~~
    lblTrackNr          = new JSizedLabel("", 90, 15);
    lblTitel            = new JSizedLabel("", 90, 15);
    lblInterpret        = new JSizedLabel("", 90, 15);
    lblAlbum            = new JSizedLabel("", 90, 15);
    lblJahr             = new JSizedLabel("", 90, 15);
    lblKommentar        = new JSizedLabel("", 90, 15);
    lblMusikrichtung    = new JSizedLabel("", 90, 15);
    
    //Textfelder erzeugen
    //~~~~~~~~~~~~~~~~~~~
    tfTrackNr       = new JLimitedNumberTextField(3, 3, true);
    tfJahr          = new JLimitedNumberTextField(4, 4, true);
    tfTitel         = new JLimitedTextField(20, 30);
    tfInterpret     = new JLimitedTextField(20, 30);
    tfAlbum         = new JLimitedTextField(20, 30);
    tfKommentar     = new JLimitedTextField(20, 30);
    
    // These fields are never enabled and serve only as placeholders. On this tab the only action
    // is deleting the APE tag.
    tfTitel.setText("not supported");
    tfInterpret.setText("not supported");
    tfAlbum.setText("not supported");
    tfKommentar.setText("not supported");
    
    //Panels erzeugen
    //~~~~~~~~~~~~~~~
    JPanel panNorth             = new JPanel(new BorderLayout(0, 0));
    // There are seven rows, one per field panel. Adding a field means changing the row count as
    // well.
    JPanel panNorth_North       = new JPanel(new GridLayout(7, 1, 0, 2));
    JPanel panTrackNr           = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panTitel             = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panInterpret         = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panAlbum             = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panMusikrichtung     = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panJahr              = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JPanel panKommentar         = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    
    //Controls Panels hinzufuegen
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~
    panTrackNr.add(lblTrackNr);
    panTrackNr.add(tfTrackNr);
    
    panTitel.add(lblTitel);
    panTitel.add(tfTitel);
    
    panInterpret.add(lblInterpret);
    panInterpret.add(tfInterpret);
    
    panAlbum.add(lblAlbum);
    panAlbum.add(tfAlbum);
    
    //Musikrichtung
    cbMusikrichtung = new JComboBox(CMp3File.getMusikrichtungen());
    cbMusikrichtung.setBackground(Color.white);
    // The combo box gets a fixed size so its row lines up with the text fields.
    cbMusikrichtung.setPreferredSize(new Dimension(135, 21));
    panMusikrichtung.add(lblMusikrichtung);
    panMusikrichtung.add(cbMusikrichtung);
    
    panJahr.add(lblJahr);
    panJahr.add(tfJahr);
    
    panKommentar.add(lblKommentar);
    panKommentar.add(tfKommentar);
    
    //Buttons hinzuf¸gen
    panButtons.add(butDelete);
    
    //Panels untereinander hinzufuegen
    //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    panNorth_North.add(panTrackNr);
    panNorth_North.add(panTitel);
    panNorth_North.add(panInterpret);
    panNorth_North.add(panAlbum);
    panNorth_North.add(panMusikrichtung);
    panNorth_North.add(panJahr);
    panNorth_North.add(panKommentar);
    
    panNorth_South.add(panButtons);
    
    panNorth.add("North", panNorth_North);
    panNorth.add("South", panNorth_South);
    this.add("North", panNorth);
    
    // The labels are created empty and get their text here. setLanguageSpecifics() repeats this
    // when the language changes.
    initLanguage();
    
    //Listener registrieren
    //~~~~~~~~~~~~~~~~~~~~~
    butDelete.addActionListener(this);
    
    // bValidTag is still false here, so the delete button starts out disabled.
    enableControls();
  }
  
  private void initLanguage()
  {
    // Each label is the localized text with a colon appended.
    lblTrackNr.setText(CPropertyLoader.getText("CTRL_0030") + ":");
    lblTitel.setText(CPropertyLoader.getText("CTRL_0031") + ":");
    lblInterpret.setText(CPropertyLoader.getText("CTRL_0032") + ":");
    lblAlbum.setText(CPropertyLoader.getText("CTRL_0033") + ":");
    lblJahr.setText(CPropertyLoader.getText("CTRL_0034") + ":");
    lblKommentar.setText(CPropertyLoader.getText("CTRL_0035") + ":");
    lblMusikrichtung.setText(CPropertyLoader.getText("CTRL_0036") + ":");
    butDelete.setText(CPropertyLoader.getText("CTRL_0327"));
  }
  
  /**
     * Implementierung von ActionListener, mit dessen
     * actionPerformed Methode Ereignisse bearbeitet werden.
     * Das Klicken auf den Lˆschen Button startet den
     * Lˆschvorgang in einem eigenen Thread mit einer run() Methode,
     * um die GUI nicht zu 'blockieren'.
     *
     * @param ae Ereignis-Objekt des Aufrufs
     */
  public void actionPerformed(ActionEvent ae)
  {
    Object o = ae.getSource();
    if (o == butDelete)
    {
      startThSave();
    }
    else
    {
      // Any event that does not come from the delete button only re-evaluates the enabled state.
      setControlsEnabled();
    }
  }
  
  /**
     * soll aufgerufene Methode ausf¸hren
     */
  public void run()
  {
    Thread act = Thread.currentThread();
    // Only the thread started by startThSave does the deletion. Calling run() directly from any
    // other thread does nothing.
    if (act == thSave)
    {
      saveTAG();
      // stopThSave stops the timing, re-enables the frame and clears thSave, so the next click can
      // start a new thread.
      stopThSave();
    }
  }
  
  /**
     * Methode zum Starten des Threads, mit dem
     * der Lˆschvorgang ausgef¸hrt wird.
     * Vorher wird die GUI deaktiviert und die Zeitmessung gestartet.
     *
     */
  private void startThSave()
  {
    // The frame is disabled before the thread starts so the delete button cannot be clicked again.
    // The null check also keeps a second thread from starting while thSave is set.
    this.fMain.setEnabled(false);
    this.fMain.startTime();
    if (thSave == null)
    {
      thSave = new Thread(this);
      thSave.start();
    }
  }
  
  /**
     * Methode zum Stoppen des Threads, mit dem
     * der Lˆschvorgang ausgef¸hrt wird.
     *
     */
  private void stopThSave()
  {
    this.fMain.stopTime();
    this.fMain.setEnabled(true);
    thSave = null;
  }
  
  /**Methode, um die R‰nder um die Komponenten innerhalb
     * des Panels festzulegen
     */
  public Insets getInsets()
  {
    // Margins are 5 pixels at the top, left and right, and none at the bottom.
    return new Insets(5, 5, 0, 5);
  }
  
  /**
     * Implementierung von Component.setEnabled(boolean)
     *
     * @param bEnabled Flag, ob Panel aktiviert sein soll
     */
  public void setEnabled(boolean bEnabled)
  {
    this.panButtons.setComponentsEnabled(bEnabled);
    
    // The tag fields stay disabled whatever the flag is. Only the button panel follows bEnabled.
    setFieldsEnabled(false);
    super.setEnabled(bEnabled);
  }
  
  /**
     * Methode um die gew¸nschte Enabled-Einstellung aller Komponenten
     * vorzunehmen
     */
  public void setControlsEnabled()
  {
    enableControls();
  }
  
  /**
     * Implementierung von PanelVisitor, der Methode visitingPanel(PanelChangeEvent)
     * Wird beim ÷ffnen des Panels aufgerufen.
     * Hier als Leermethode.
     *
     *
     * @param pChe Event beim ÷ffnen eines Panels
     */
  public void visitingPanel(PanelChangeEvent pChe)
  {
  }
  
  /**
     * Implementierung von PanelVisitor, der Methode leavingPanel(PanelChangeEvent)
     * Wird beim Schlie·en des Panels aufgerufen.
     * Hier als Leermethode.
     *
     * @param pChe Event beim Schlie·en eines Panels
     */
  public void leavingPanel(PanelChangeEvent pChe)
  {
  }
  
  /**
     * Methode, um eine bestimmte Sprache innerhalb des Panels
     * einzustellen.
     */
  public void setLanguageSpecifics()
  {
    super.setLanguageSpecifics();
    initLanguage();
  }
  
  /**
     * Methode zum Festlegen, ob die Felder auf Tabpanels visuell
     * aktiv bzw. unzug‰cnglich sind oder nicht.
     *
     * @param bEnabled Anzeigeflag
     */
  protected void setFieldsEnabled(boolean bEnabled)
  {
    tfTitel.setEnabled(bEnabled);
    tfInterpret.setEnabled(bEnabled);
    tfAlbum.setEnabled(bEnabled);
    tfJahr.setEnabled(bEnabled);
    tfTrackNr.setEnabled(bEnabled);
    cbMusikrichtung.setEnabled(bEnabled);
    tfKommentar.setEnabled(bEnabled);
  }
  
  private void enableControls()
  {
    setFieldsEnabled(false);
    // The delete button is usable only while a valid APE tag is known, or while several files are
    // selected.
    butDelete.setEnabled(bValidTag);
  }
    
    /**
     * Einlesen und anzeigen der Tag-Informationen
     * @return boolean, ob Informationen engezeigt werden k¸nnen
     */
    public boolean showInfos()
    {
        // mp3File must have been set by reload() or by setPathList() with exactly one entry.
        APETagInfo ape = mp3File.getAPETagInfo();
        
        // After a read error bValidTag keeps its previous value instead of taking the tag state of
        // the broken file.
        if(!bErrorInFile)
            bValidTag = ape.isValid();
        
        setControlsEnabled();
        
        return bValidTag;
    }
    
    /**
     * Methode, welche den APE-Tag aus allen Dateien der Liste lˆscht
     */
    protected void saveTAG()
    {
        StatusBar statusBar     = this.fMain.getStatusBar();
        Vector vElement         = null;
        Vector vError           = new Vector();
        Enumeration en          = null;
        boolean bOK             = true;
        int iNr                 = 1;
        
        //Statmeldung einblenden
        //----------------------
        if(!isPathListValid())
        {
            //Fehler
            new JMessageDialog(this.fMain, CPropertyLoader.getText("STXT_0046") + " - 0165", CPropertyLoader.getText("MSG_0005"), 0);
            return;
        }
        // The progress maximum is the number of files. iNr starts at 1, so with 4 files the
        // updates run 1, 2, 3, 4.
        statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"), vPathList.size(), true);
        //Alle Files bearbeiten
        //---------------------
        String sPath = "";
        CMp3File fTmp = null;
        en = vPathList.elements();
        // A false return from updateProgressBar ends the loop early. Files already handled keep
        // their deleted tag and the rest are left untouched.
        while(en.hasMoreElements() && bOK)
        {
            // Status aktualisieren
            bOK = statusBar.updateProgressBar(iNr);
            vElement = (Vector)en.nextElement();
            sPath = CAppToolkit.buildPathWithVector(vElement, iVerzeichnis, iDateiname);
            
            fTmp = new CMp3File(sPath, false, false, false);
            fTmp.setAnalyseAPE(true);
            try
            {
                // A failed analysis is ignored here. The delete is still attempted, and if it
                // fails the file ends up in vError.
                fTmp.startAnalyses();
            }
            catch (java.io.IOException e)
            {
                //Fehler erst sp‰ter
            }
            APETagInfo ape = fTmp.getAPETagInfo();
            try
            {
                ape.deleteAPETag();
            }
            catch (java.io.IOException e)
            {
                //Fehler ins Fehler-Vector
                Vector vTmp = new Vector();
                // Each error row holds file name, parent directory and message, matching the three
                // column headers of the table dialog.
                vTmp.add(fTmp.getName());
                vTmp.add(fTmp.getParent());
                vTmp.add(CPropertyLoader.getText("STXT_0188"));
                vError.add(vTmp);
            }
            iNr ++;
        }
        //Statmeldung blenden
        statusBar.hideProgressBar();
        if(vError.size() > 0)
        {
            // For a single file a plain message is enough. For several files a table lists each
            // failed file.
            if(vPathList.size() == 1)
                //Fehlermeldung
                new JMessageDialog(this.fMain, CPropertyLoader.getText("STXT_0046") + " - 0164", CPropertyLoader.getText("MSG_0004"), 0);
            else
            {
                JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(this.fMain,
                vError,
                new String[] {CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), CPropertyLoader.getText("CTRL_0073")},
                CPropertyLoader.getText("STXT_0048"),
                CPropertyLoader.getText("CTRL_0074"));
                dlgErrorMess.setExportColumns(1, 0);
                dlgErrorMess.show();
            }
        }
        else
        {
            //Erfolg
            bValidTag = false;
            this.parent.updateTabIcons();
            
        }
        vError = null;
    }
    
    /**
     * Methode zum Einlesen des Dateiinhalte
     */
    public void reload()
    {
        if(!isPathListValid())
        {
            //Fehler
            new JMessageDialog(this.fMain, CPropertyLoader.getText("STXT_0046") + " - 0160", CPropertyLoader.getText("MSG_0005"), 0);
            return;
        }
        
        // Only the first entry of the list is read and shown, even when several files are
        // selected.
        String sPath = CAppToolkit.buildPathWithVector((Vector)vPathList.elementAt(0), iVerzeichnis, iDateiname);
        
        mp3File = new CMp3File(sPath, false, false, false);
        mp3File.setAnalyseAPE(true);
        try
        {
                mp3File.startAnalyses();
        }
        catch (java.io.IOException IOe)
        {
            //Fehler bei der Analyse
            new JMessageDialog(this.fMain, CPropertyLoader.getText("STXT_0046") + " - 0161", CPropertyLoader.getText("MSG_0004"), 0);
            // The error flag keeps showInfos from running on a file that could not be analysed.
            // bValidTag stays unchanged.
            bErrorInFile = true;
            return;
        }
        showInfos();
    }
    
    /**
     * Set- Methode um einen neuen Liste mit Dateien und deren
     * Parameter zu setzen.
     * @param vPathList Dateiliste
     * @param iVerzeichnis Verzeichnis-Parameter
     * @param iDateiname Dateiname-Parameter
     * @see java.util.Vector
     */
    public void setPathList(Vector vPathList, int iVerzeichnis, int iDateiname)
    {
        this.vPathList = vPathList;
        this.iVerzeichnis = iVerzeichnis;
        this.iDateiname = iDateiname;
        // The error state belongs to the previous list and is reset for each new one.
        bErrorInFile = false;
        // With several files the delete button is enabled without checking each file. The tag is
        // checked only for exactly one file. An empty list leaves bValidTag as it was.
        if(vPathList.size() > 1)
            bValidTag = true;
        else
            if(vPathList.size() == 1)
            {
                String sPath = CAppToolkit.buildPathWithVector((Vector)vPathList.elementAt(0), iVerzeichnis, iDateiname);
                
                mp3File = new CMp3File(sPath, false, false, false);
                mp3File.setAnalyseAPE(true);
                try
                {
                    mp3File.startAnalyses();
                }
                catch (java.io.IOException IOe)
                {
                    bErrorInFile = true;
                    
                }
                // The tag state is read even when analysis threw an IOException.
                bValidTag = mp3File.getAPETagInfo().isValid();
            }
        
        setControlsEnabled();
    }
    
    /**
     * Methode um festzustellen, ob ein Pfad bzw. ein Liste von Pfaden zu den
     * angezeigten Daten gespeichert ist
     * @return boolean ob Daten gesetzt sind
     * @see java.io.File
     */
    public boolean isPathListValid()
    {
        // An empty list makes reload() and saveTAG() show an error and return without doing
        // anything.
        return (vPathList.size() > 0);
    }
    
    /**
     * Methode um festzustellen, ob die Daten in diesem Tab zum File
     * gehˆren oder nur aus Vorbelegung besteht
     * @return boolean ob Tag g¸ltig ist
     * @see CMp3File
     */
    public boolean isTagValid()
    {
      return bValidTag;
    }
    
    /**
     * Methode um festzustellen, ob die Datei(en) korrekt eingelesen werden konnten
     * @return boolean ob File g¸ltig ist
     * @see java.io.File
     */
    public boolean isFileValid()
    {
        return !bErrorInFile;
    }
}
