package obraren.mp3tool.gui.dialog.search;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffButton;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.util.CStringToolkit;
import jrx.util.CToolkit;

// ___Klassenbeschreibung_________________________________________________________________
/** 
 * Ein Dialog, um alle in <b>gemp3</b> vorkommenden MP3-Dateien
 * anhand des Dateinamens oder des ID3-TAGs zu durchsuchen.
 *
 * @see jrx.swing.JOptionDialog
 * @see obraren.mp3tool.gui.dialog.search.JSearchResultDialog
 */
public class TAGSearchDialog extends JOptionDialog implements ActionListener
{	
	protected JMp3DBUpdateGUI fMain;
	protected ID3v2_search ID3v2;
	
	/** Das Panel, auf dem alle Komponenten sich befinden. */
	private JInsetsPanel panCenter;
	
	/** Enthält alle in <b>gemp3</b> vorkommenden MP3-Dateien mit Verzeichnis und ID3-TAG.*/
	private Vector vData;
	
	/** Textfeld, in das der zu suchende Dateiname eingegeben werden kann. */
	protected JClipboardTextField tfFileName;
	
	/** Button, um die Suche zu starten. */
	private JFocusOffButton butSearch_File;
	private JFocusOffButton butSearch_TAG;
	
	/** CheckBox, ob ID3v1-Tags in die Suche mit einbezogen werden sollen. */
	protected JFocusOffCheckBox cbxID3v1;
	
	/** CheckBox, ob ID3v2-Tags in die Suche mit einbezogen werden sollen. */
	protected JFocusOffCheckBox cbxID3v2;
	
	/** RadioButton, zur Auswahl "<b>alle([UND])</b> Suchbedingungen erfüllt". */
	protected JFocusOffRadioButton rbAnd;
	
	/** RadioButton, zur Auswahl "<b>mindestens eine([ODER])</b> Suchbedingung erfüllt". */
	protected JFocusOffRadioButton rbOr;
	
	/** RadioButton, zur Auswahl "Kein Feld hat Daten". */
	protected JFocusOffRadioButton rbEmpty;
	
	/**
	 * Thread, in dem die ausgewählte Suche durchgeführt wird. 
	 * Solange er läuft, ist der Dialog deaktiviert.
	 */
	private Thread thAction;
	
	// ____Konstruktoren_________________________________________________________________
	/**
	 * C'tor
	 * 
	 * @param fMain Referenz auf das Hauptprogramm.
	 * @param vData Zu suchende Dateien.
	 */
	public TAGSearchDialog(JFrame fMain, Vector vData)
	{
		super(fMain, CPropertyLoader.getText("STXT_0112"), 100, false);
		// The cast throws ClassCastException unless the frame passed in is a JMp3DBUpdateGUI.
		this.fMain = (JMp3DBUpdateGUI)fMain;
		this.vData = vData;
		
		// Called after vData and fMain are set, since the search and the status bar use them
		// later.
		init();
	}
	
	// ____private Methoden______________________________________________________________
	/**
	 * Initialisiert alle Komponenten des Dialogs.
	 */
	private void init()
	{
		ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
		setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
		setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
		
		// Center_________________________________
		panCenter = new JInsetsPanel(null, new Insets(0,0,0,0))
		{
			// The group boxes are drawn after the children on every repaint. The file box (y 10 to
			// 60) encloses panFileName at y 28. The TAG box (y 80 to 360) encloses the tag panels
			// at y 95 to 350.
			public void paint(Graphics g)
			{
				super.paint(g);
				JGroupBox grpFile = new JGroupBox(g, CPropertyLoader.getText("STXT_0113"), 
												7, 10, 468, 50);				
				JGroupBox grpTAG = new JGroupBox(g, CPropertyLoader.getText("STXT_0114"),
												7, 80, 468, 280);		
			}
		};
		
		JInsetsPanel panFileName = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
													new Insets(0,0,0,0));
		JInsetsPanel panTAG = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
													new Insets(0,0,0,0));
		JInsetsPanel panOption = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
													new Insets(0,0,0,0));
		JLabel lblFileName = new JLabel(CPropertyLoader.getText("CTRL_0132")+":  ");
			
		butSearch_File = new JFocusOffButton(CToolkit.getImageIcon(
														"obraren.mp3tool.resources.icons", "lupe_klein.gif"),
														new Insets(0,0,0,0));
		butSearch_TAG = new JFocusOffButton(CToolkit.getImageIcon(
														"obraren.mp3tool.resources.icons", "lupe_klein.gif"),
														new Insets(0,0,0,0));
		
		rbAnd = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0133"), true);
		rbOr = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0134"));
		rbEmpty = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0135"));
		ButtonGroup group = new ButtonGroup();
		group.add(rbAnd);
		group.add(rbOr);
		group.add(rbEmpty);
	
		cbxID3v1 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0058"), true);
		cbxID3v2 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0059"));
		
		cbxGp.add(cbxID3v1);
		cbxGp.add(cbxID3v2);
		
		tfFileName = new JClipboardTextField();
		panFileName.add(lblFileName);
		panFileName.add(tfFileName);
		panFileName.add(new JLabel("  "));
		panFileName.add(butSearch_File);
		panTAG.add(cbxID3v1);
		panTAG.add(new JLabel("  "));
		panTAG.add(cbxID3v2);
		panOption.add(rbAnd);
		panOption.add(new JLabel("  "));
		panOption.add(rbOr);
		panOption.add(new JLabel("  "));
		panOption.add(rbEmpty);
		panOption.add(new JLabel("    "));
		panOption.add(butSearch_TAG);		
		
		ID3v2 = new ID3v2_search();
		
		panCenter.add(panFileName);
		panCenter.add(panTAG);
		panCenter.add(panOption);
		panCenter.add(ID3v2);
		setContentArea(panCenter);
		
		butSearch_File.setToolTipText(CPropertyLoader.getText("TT_0050"));
		butSearch_TAG.setToolTipText(CPropertyLoader.getText("TT_0051"));
		butSearch_File.setMnemonic(CPropertyLoader.getMnemonic("MEM_0050"));
		butSearch_TAG.setMnemonic(CPropertyLoader.getMnemonic("MEM_0051"));
		
		panFileName.setBounds(20, 28, 470, 25);
		panTAG.setBounds(20, 95, 200, 20);
		panOption.setBounds(20, 123, 300, 25);
		ID3v2.setBounds(15, 150, 470, 200);
		tfFileName.setPreferredSize(new Dimension(350, 20));
		
		butSearch_File.setPreferredSize(new Dimension(22, 22));
		butSearch_TAG.setPreferredSize(new Dimension(22, 22));
		
		lblFileName.setForeground(Color.black);
		
		/////////////////////////////////////////////////////////////
		// ActionListener anmelden
		/////////////////////////////////////////////////////////////
		butSearch_File.addActionListener(this);
		butSearch_TAG.addActionListener(this);
		rbAnd.addActionListener(this);
		rbOr.addActionListener(this);
		rbEmpty.addActionListener(this);
		
		// 500 x 445 leaves room for the 468-wide group boxes and the tag panel ending at y 350.
		setSize(500, 445);
	}
	
	/**
	 * Als <b>ActionListener</b> registriert, nimmt diese Methode
	 * die Nachrichten der <b>Buttons</b> und der <b>RadioButtons</b> entgegen
	 * und reagiert darauf.
	 * 
	 * @param ae ActionEvent.
	 * 
	 * @see ActionListener
	 * @see ActionEvent
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		
		// Validation runs first, so empty input starts no thread.
		if (o == butSearch_File && validateFileSearch()) startThFileSearch();
		if (o == butSearch_TAG && validateTAGSearch()) startThTAGSearch();
		
		// Switching between AND, OR and empty search changes which fields are enabled.
		if (o == rbAnd || o == rbOr || o == rbEmpty) {
			setControlsEnabled();
		}
	}
	
	/** 
	 * Startet den <b>Thread</b>, der die Suche ausführt und 
	 * deaktiviert den <b>TAGSearchDialog</b>.
	 */
	protected void startThFileSearch()
	{
		fMain.startTime(false);
		setEnabled(false);
		
		// A second click during a running search starts no second thread. The dialog is disabled
		// anyway.
		if (thAction == null) {
			thAction = new FileSearch();
			thAction.start();
		}
	}
	
	/** 
	 * Startet den <b>Thread</b>, der die Suche ausführt und 
	 * deaktiviert den <b>TAGSearchDialog</b>.
	 */
	protected void startThTAGSearch()
	{
		fMain.startTime(false);
		setEnabled(false);
		
		if (thAction == null) {
			thAction = new TAGSearch();
			thAction.start();
		}
	}
	
	/**
	 * Stoppt den <b>Thread</b> und aktiviert den
	 * <b>TAGSearchDialog</b> wieder.
	 */
	protected void stopThAction()
	{
		fMain.stopTime(false);
		setEnabled(true);
		// Clearing the reference lets the next search create a new thread; while it is set, the
		// start methods start nothing.
		thAction = null;
	}
	
	/**
	 * Aktiviert bzw. deaktiviert alle Komponenten des Dialogs und
	 * den Okay-Button.
	 * 
	 * @param bEnabled Aktiviert, wenn true.
	 */
	public void setEnabled(boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		panCenter.setComponentsEnabled(bEnabled);
		setOKButtonEnabled(bEnabled);
		// Must come after setComponentsEnabled(true), which enables every field; this disables the
		// tag fields again when the empty search is selected.
		if (bEnabled) setControlsEnabled();
	}
	
	/**
	 * Sobald der Dialog angezeigt wird, wird das Hauptfenster deaktiviert.
	 * @param bVisible Dialog sichtbar, wenn true.
	 */
	public void setVisible(boolean bVisible)
	{
		// The main window stays disabled for as long as this dialog is visible.
		fMain.setEnabled(!bVisible);
		
		super.setVisible(bVisible);
	}
	
	/**
	 * Überläd die Methode <b>dispose()</b> aus <b>JDialog</b>.
	 * Aktiviert das Hauptfenster wieder.
	 */
	public void dispose()
	{
		// Re-enables the main window even if the dialog is closed without setVisible(false).
		fMain.setEnabled(true);
		super.dispose();
	}
	
	// ____protected/private Methoden____________________________________________________
	/**
	 * Regelt die selektierbarkeit der einzelnen Komponenten, 
	 * je nach selektiertem RadioButton.
	 */
	private void enableControls()
	{		
		// In empty mode the tag fields take no part in the search, so they are disabled.
		ID3v2.setComponentsEnabled(!rbEmpty.isSelected());
	}
	
	/**
	 * Setzen der einzelnen Komponenten in ihren aktiven/inaktiven Zustand.
	 * 
	 * @see #enableControls()
	 */
	protected void setControlsEnabled()
	{	
		enableControls();
	}
	
	/**
	 * Überprüft, ob das Eingabefeld Daten enthält.
	 * @return true, wenn Daten im Eingabefeld enthalten sind.
	 */
	private boolean validateFileSearch()
	{
		String sText = tfFileName.getText();
		
		if(sText.trim().equals("")) 
		{
			new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") 
								   + " - 0091",
							CPropertyLoader.getText("MSG_0047"),
							1);
			return false;
		}
		return true;
	}
	
	/**
	 * Überprüft, ob wenigstens mind. ein TAG-Feld Daten enthält oder alle leer sein sollen,
	 * @return true, wenn Daten im Eingabefeld enthalten sind.
	 */
	private boolean validateTAGSearch()
	{
		// The genre combo box starts at the blank entry, so an untouched dialog fails this check.
		// getJahr does not trim, so a year made only of spaces passes and is then searched as a
		// substring.
		if (ID3v2.getTrackNr().equals("") && 
			ID3v2.getTitel().equals("") &&
			ID3v2.getInterpret().equals("") &&
		    ID3v2.getAlbum().equals("") &&
		    ID3v2.getJahr().equals("") &&
		    ID3v2.getMusikrichtung().equals("") &&
		    ID3v2.getKommentar().equals("") &&
		    !rbEmpty.isSelected()) {
			
			new JMessageDialog(this, CPropertyLoader.getText("STXT_0046") 
								   + " - 0105",
							   CPropertyLoader.getText("MSG_0050"),
							   1);
			return false;
		}
		return true;
	}
	
	/**
	 * Durchsucht alle MP3-Dateien nach dem Dateinamen. 
	 */
	protected void searchFile()
	{
		StatusBar statusBar = fMain.getStatusBar();
		// The path is upper-cased too, so the match ignores case. The search text is not trimmed,
		// so leading or trailing spaces must appear in the path.
		String sFileName = tfFileName.getText().toUpperCase();
		Vector vCurrent, vResult = new Vector();
		boolean bOK = true;
		int iNr = 1;
		
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0112"), vData.size(), true);
		
		for(Enumeration en=vData.elements();en.hasMoreElements() && bOK;)
		{
			// A false return ends the loop, but the current entry is still checked first.
			bOK = statusBar.updateProgressBar(iNr);
			
			vCurrent = (Vector)en.nextElement();
			// Element 0 of each entry is read as the file path.
			String sPath = ((String)vCurrent.elementAt(0)).toUpperCase();
			// Drops the last four characters, taken as the ".mp3" extension, so the extension
			// itself never matches: "C:\MUSIK\SONG.MP3" becomes "C:\MUSIK\SONG". A path shorter
			// than four characters throws StringIndexOutOfBoundsException.
			sPath = sPath.substring(0,sPath.length()-4);	// Ohne '.mp3'
			
			if (sPath.indexOf(sFileName) >= 0) vResult.add(vCurrent);
			
			iNr++;
		}
		statusBar.hideProgressBar();
		
		showResult(vResult);
	}
	
	/**
	 * Durchsucht alle MP3-Dateien nach den TAG-Informationen. 
	 */
	protected void searchTAG()
	{
		StatusBar statusBar = fMain.getStatusBar();
		String sPath = "";
		Vector vCurrent, vResult = new Vector();
		boolean bOK = true;
		boolean bEmptySearch = rbEmpty.isSelected();
		boolean bID3v1 = cbxID3v1.isSelected();
		boolean bID3v2 = cbxID3v2.isSelected();
		
		int iNr = 1;
		
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0112"), vData.size(), true);
		
		for(Enumeration en=vData.elements();en.hasMoreElements() && bOK;)
		{
			try {
				bOK = statusBar.updateProgressBar(iNr);
				
				vCurrent = (Vector)en.nextElement();
				sPath = CAppToolkit.buildPathWithVector(vCurrent);
				
				CMp3File mp3File = new CMp3File(
							sPath, true, bID3v1, bID3v2);
				
				// Tag information is read only after this analysis.
				mp3File.startAnalyses();
				boolean bFound = false;
				
				String sAlbum_tmp = "";
				String sInterpret_tmp = "";
				String sTitel_tmp = "";
				String sTrackNr_tmp = "";
				String sComment_tmp = "";
				String sJahr_tmp = "";
				String sGenre_tmp = "";
				
				if (bID3v2) {
					CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
					
					// An invalid ID3v2 tag leaves all values empty and bFound false, so only ID3v1
					// can still match.
					if (ID3v2.isValid()) {
						try {
							// Only the first entry of the returned track-number array is used.
							sTrackNr_tmp = ID3v2.getTrackNr(true)[0].getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */ }
						try {
							sTitel_tmp = ID3v2.getTitle().getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */};
						try {
							sInterpret_tmp = ID3v2.getArtist().getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */};
						try {
							sAlbum_tmp = ID3v2.getAlbum().getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */};
						try {
							sJahr_tmp = ID3v2.getYear().getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */};
						try {
							sGenre_tmp = ID3v2.getGenre().getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */};	
						try {
							sComment_tmp = ID3v2.getComment().getTextContent();
						}catch(ID3v2TagException e){ /*Nix machen... */};												
						
						
						if (bEmptySearch) {
							// Genre is not part of this test, so a file whose tag holds only a
							// genre still counts as empty.
							bFound = (	sTrackNr_tmp.equals("") &&
										sTitel_tmp.equals("") &&
										sInterpret_tmp.equals("") &&
										sAlbum_tmp.equals("") &&
										sJahr_tmp.equals("") &&
										sComment_tmp.equals("")
									);
						}
						else {
							bFound = compareTAGInfos(sTrackNr_tmp,
									 				 sTitel_tmp,
													 sInterpret_tmp,
													 sAlbum_tmp,
													 sJahr_tmp,
													 sGenre_tmp,
													 sComment_tmp);
						}
					}
				}
				
				// ID3v1 is read only when ID3v2 was not selected or gave no match. Each ID3v1
				// value overwrites the ID3v2 value read before, but a field whose getter throws
				// keeps the ID3v2 value, so the compared set can mix both tags.
				if (bID3v1 && !bFound) {
					CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
					
					if (ID3v1.isValid()) {
						try {
							sTrackNr_tmp = ID3v1.getTrackNr();
						}catch(NoID3v1TagException e){ /*Nix machen... */}
						try {
							sTitel_tmp = ID3v1.getTitel();
						}catch(NoID3v1TagException e){ /*Nix machen... */};
						try {
							sInterpret_tmp = ID3v1.getInterpret();
						}catch(NoID3v1TagException e){ /*Nix machen... */};
						try {
							sAlbum_tmp = ID3v1.getAlbum();
						}catch(NoID3v1TagException e){ /*Nix machen... */};
						try {
							sGenre_tmp = ID3v1.getMusikrichtung();
						}catch(NoID3v1TagException e){ /*Nix machen... */};
						try {
							sJahr_tmp = ID3v1.getJahr();
						}catch(NoID3v1TagException e){ /*Nix machen... */};
						try {
							sComment_tmp = ID3v1.getKommentar();
						}catch(NoID3v1TagException e){ /*Nix machen... */};					
						if (bEmptySearch) {
							bFound = (	sTrackNr_tmp.equals("") &&
										sTitel_tmp.equals("") &&
										sInterpret_tmp.equals("") &&
										sAlbum_tmp.equals("") &&
										sJahr_tmp.equals("") &&
										sComment_tmp.equals(""));
						}
						else {
							bFound = compareTAGInfos(sTrackNr_tmp,
													 sTitel_tmp,
													 sInterpret_tmp,
													 sAlbum_tmp,
													 sJahr_tmp,
													 sGenre_tmp,
													 sComment_tmp);
						}
					}
				}

				// A file that cannot be read is skipped. iNr is increased outside the try, so the
				// progress bar still advances.
				if (bFound) vResult.add(vCurrent);
			} catch (IOException IOe) {
				// Nicht lesbare Dateien werden übersprungen.
			}
			
			iNr++;
		}
		statusBar.hideProgressBar();

		showResult(vResult);
	}
	
	/**
	 * Vergleicht die übergebenen TAG-Infos mit den in den Eingabefeldern enthaltenen
	 * Informationen und liefert das Ergebnis zurück.
	 * 
	 */
	protected boolean compareTAGInfos(String sTrackNr_tmp,
									  String sTitel_tmp,
									  String sInterpret_tmp,
									  String sAlbum_tmp,
									  String sJahr_tmp,
									  String sGenre_tmp,									  
									  String sComment_tmp) 
	{
		String sTrackNr = ID3v2.getTrackNr();
		String sTitel = ID3v2.getTitel().toUpperCase();
		String sInterpret = ID3v2.getInterpret().toUpperCase();
		String sAlbum = ID3v2.getAlbum().toUpperCase();
		String sJahr = ID3v2.getJahr();
		String sGenre = ID3v2.getMusikrichtung();
		String sComment = ID3v2.getKommentar().toUpperCase();
		
		boolean bAnd = rbAnd.isSelected();
		boolean bOr = rbOr.isSelected();
		
		sTitel_tmp = sTitel_tmp.toUpperCase();
		sInterpret_tmp = sInterpret_tmp.toUpperCase();
		sAlbum_tmp = sAlbum_tmp.toUpperCase();
		sComment_tmp = sComment_tmp.toUpperCase();
		// Line breaks are removed from the file's comment, while getKommentar turns them into a
		// space. Example: a stored "A\r\nB" is compared as "AB", and a two-line search text
		// "A\r\nB" as "A B".
		sComment_tmp = CStringToolkit.replace(sComment_tmp, "\r\n", "");
		
		// Track number and genre must match exactly; the other fields match as substrings. Track
		// number, year and genre are compared without upper-casing.
		boolean bTrackNr = checkOccurence(sTrackNr_tmp, sTrackNr, false);
		boolean bTitel = checkOccurence(sTitel_tmp, sTitel, true);
		boolean bInterpret = checkOccurence(sInterpret_tmp, sInterpret, true);
		boolean bAlbum = checkOccurence(sAlbum_tmp, sAlbum, true);
		boolean bJahr = checkOccurence(sJahr_tmp, sJahr, true);
		boolean bGenre = checkOccurence(sGenre_tmp, sGenre, false);
		boolean bComment = checkOccurence(sComment_tmp, sComment, true);
		
		if (bAnd) {
			// In AND mode an empty search field places no condition, so a blank field never rules
			// a file out.
			return ((sTrackNr.equals("") || bTrackNr) &&
					(sTitel.equals("") || bTitel) &&
					(sInterpret.equals("") || bInterpret) &&
					(sAlbum.equals("") || bAlbum) &&
					(sJahr.equals("") || bJahr) &&
					(sGenre.equals("") || bGenre) &&
					(sComment.equals("") || bComment));
		}
		else if (bOr) {
			// In OR mode an empty search field never counts as a hit, because checkOccurence
			// returns false for an empty search text.
			return (bTrackNr || bTitel || bInterpret || bAlbum || bJahr || bGenre || bComment);
		}
		// Reached only when neither AND nor OR is selected; the empty-tag search decides before
		// this method is called.
		return false;
	}
	
	/**
	 * Zeigt das Ergebnis der Suche an.
	 * 
	 * @param vResult Vektor, in dem die gefundenen Dateien enthalten sind.
	 */
	protected void showResult(Vector vResult)
	{
		fMain.stopTime(false);
		
		// With no hits a message is shown instead of the result dialog.
		if (vResult.size() == 0) {
			new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") + " - 0102",
									CPropertyLoader.getText("MSG_0048"),
									1);
			return;
		}
	
		// Ergebnis anzeigen_________________________________
		showResultDialog(vResult);
	}
	
	/**
	 * Zeigt das Ergebnis der Suche in einem <b>JSearchResultDialog</b> an.
	 * Kann überschrieben werden, damit wird automatisch die neue Methode
	 * in <b>searchFile()</b> bzw <b>searchTAG()</b> aufgerufen.
	 */
	protected void showResultDialog(Vector vResult)
	{
		JSearchResultDialog dlgResult = new JSearchResultDialog(fMain, vResult);
		dlgResult.show();
	}
	
	/**
	 * Überprüft, ob ein String einen anderen enthält.
	 * 
	 * @param sText Text, der durchsucht wird.
	 * @param sSearch Gesuchter Text aus dem Eingabefeld.
	 * @param bSubstring Ist true, wenn auf Substring überprüft werden soll, ansonsten false.
	 * @return true, wenn sSearch nicht leer ist und in sText enthalten ist
	 * 			(bzw. bei bSubstring == false gleich sText ist).
	 */
	protected boolean checkOccurence(String sText, String sSearch, boolean bSubstring)
	{
		if (!sSearch.equals("")) {
			if (!bSubstring) return sText.equals(sSearch);
			if (sText.indexOf(sSearch) >= 0) return true;
		}
		return false;
	}	
	
	// ____private class_________________________________________________________________
	/**
	 * Diese innere Klasse ist eine Spezialversion der Klasse obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2
	 * und wird für die Suche nach ID3-Tag Informationen in der Mp3-DB verwendet.
	 * @see obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2
	 */
	protected class ID3v2_search extends Mp3Uebersicht_ID3v2
	{
		ID3v2_search()
		{
			super(null, null);
			init();
		}
		
		private void init()
		{
			setCoverPanelVisible(false);
			// The search panel has no buttons of its own; the dialog's search buttons replace
			// them.
			panNorth.remove(panButtons);
			lblTrackNr_Anz.setVisible(false);
			tfTrackNr_Anz.setVisible(false);
			
			// Damit der Benutzer ggf. auch nach allen Liedern _OHNE_ Musikrichtung selektieren kann.
			cbMusikrichtung.insertItemAt("", 0);
			// Selecting the blank entry makes "no genre filter" the default.
			cbMusikrichtung.setSelectedIndex(0);
		}
		
		/**
		 * Bewusst leer: die Freigabe der Felder wird vom Suchdialog gesteuert.
		 */
		protected void setControlsEnabled()
		{
		}
		
		public String getTrackNr()
		{
			return tfTrackNr.getText().trim();
		}
		
		public String getTitel()
		{
			return tfTitel.getText().trim();
		}
		
		public String getInterpret()
		{
			return tfInterpret.getText().trim();
		}
		
		public String getAlbum()
		{
			return tfAlbum.getText().trim();
		}
		
		public String getJahr()
		{
			return tfJahr.getText();
		}
		
		public String getMusikrichtung()
		{
			return (String)cbMusikrichtung.getSelectedItem();
		}
		
		public String getKommentar()
		{
			String sKommentar = taKommentar.getText().trim();
			return CStringToolkit.replace(sKommentar, "\r\n", " ");
		}
	}
	
	/**
	 * Startet die Suche nach dem vom Benutzer eingegebenen Dateinamen.
	 * 
	 * @see #startThFileSearch()
	 * @see #searchFile()
	 */
	private class FileSearch extends Thread
	{
		FileSearch() { super("MP3: FILESEARCH"); }
		
		public void run()
		{
			// When run() is called directly from another thread it does nothing, so the search
			// only runs on its own thread.
			if(Thread.currentThread() == this) {
				searchFile();
				// Called after the search so that the dialog is enabled again and the next click
				// starts a new thread.
				stopThAction();
			}
		}
	}
	
	/**
	 * Startet die Suche nach den vom Benutzer eingegebenen TAG-Infos.
	 * 
	 * @see #startThTAGSearch()
	 * @see #searchTAG()
	 */
	private class TAGSearch extends Thread
	{
		TAGSearch() { super("MP3: TAGSEARCH"); }
		
		public void run()
		{
			if(Thread.currentThread() == this) {
				searchTAG();
				stopThAction();
			}
		}
	}
}
