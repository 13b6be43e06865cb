/*
 * A tab page that applies a chosen update inventory XML file to the MP3 files on disk, and also
 * hosts a nested Mp3Bestand_Extras_Tab. The user picks the XML file through a directory dialog.
 * The update button then starts a background thread whose run method calls
 * updateFilesFromInventory. That method loads each listed update file and rewrites the header bits
 * and the ID3v1 and ID3v2 tags of the MP3 file it names. Each success is marked in the inventory,
 * and failures are collected into a table shown at the end. Panel visiting, leaving and enabling
 * are passed on to the nested tab.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;
import obraren.mp3tool.xml.XMLBestandWriter;

import java.awt.BorderLayout;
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

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.ID3v2TagFormatException;
import jrx.mp3.IllegalFormatException;
import jrx.mp3.NoMp3HeaderException;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffButton;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CFileToolkit;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

import org.xml.sax.SAXException;

public class Mp3Bestand_Extras extends Mp3ToolTabPage implements ActionListener, Runnable
{
  /**
   * Created anew by each press of the choose button.
   */
  private JDirectoryDialog           fileChooser ;
  private Mp3Bestand_Extras_Tab      tabUnterschied ;

  private BestandCopyClipboard       bcc ;

	private JSizedLabel                lblBestand ;
  private JClipboardTextField        tfUpdateInventory ;
  private JHighlightedButton         butChooseUpdateInventory ;
  private JFocusOffButton            butUpdate ;

  /**
   * The running update thread, or null when no update is running; startUpdate only creates a
   * thread while this is null, and stopUpdate resets it.
   */
  private Thread               		   thUpdate ;

  Mp3Bestand_Extras(JFrame fMain, BestandCopyClipboard bcc)
   {
     super(fMain) ;
     this.bcc = bcc ;
     init() ;
   }

  private void init()
   {
     // The north panel holds the chooser row, and the center panel holds the nested tab; the inset
     // tops leave room for the group boxes drawn in paint.
     JInsetsPanel panNorth   	= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(25, 20, 0, 0));
     JInsetsPanel panCenter 	= new JInsetsPanel(new BorderLayout(0, 0), new Insets(35, 15, 15, 15));

     setLayout(new BorderLayout(0, 0));

     lblBestand = new JSizedLabel("", 60, 20) ;
     tabUnterschied = new Mp3Bestand_Extras_Tab(fMain, bcc) ;

     tfUpdateInventory = new JClipboardTextField() ;
     butChooseUpdateInventory = new JHighlightedButton("", new Insets(0, 0, 0, 0));
     butUpdate = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","inventory_update.gif"), new Insets(0, 0, 0, 0));

     panNorth.add(lblBestand) ;
     panNorth.add(tfUpdateInventory) ;
     panNorth.add(new JLabel("  ")) ;
     panNorth.add(butChooseUpdateInventory) ;
     panNorth.add(new JLabel("    ")) ;
     panNorth.add(butUpdate) ;

     panCenter.add("Center", tabUnterschied) ;

     add("North", panNorth) ;
     add("Center", panCenter) ;

     initLanguage() ;
     butChooseUpdateInventory.addActionListener(this) ;
     butUpdate.addActionListener(this) ;
     // Registers the nested tab with the main frame's language loading, so it gets language
     // changes directly.
     fMain.addLanguageLoader(tabUnterschied) ;

     lblBestand.setForeground(Color.black) ;
     butChooseUpdateInventory.setPreferredSize(new Dimension(100, 21)) ;
     butUpdate.setPreferredSize(new Dimension(21, 21)) ;
     tfUpdateInventory.setPreferredSize(new Dimension(450, 20)) ;
     // The path field is disabled and not editable, so only the chooser can fill it.
     tfUpdateInventory.setEnabled(false) ;
     tfUpdateInventory.setEditable(false) ;

     // The field is empty at this point, so the update button starts disabled.
     enableControls() ;
   }

  private void initLanguage()
   {
     lblBestand.setText(CPropertyLoader.getText("CTRL_0061")+":") ;
     butChooseUpdateInventory.setText(CPropertyLoader.getText("CTRL_0103")) ;
     butUpdate.setToolTipText(CPropertyLoader.getText("TT_0041")) ;
   }

  public void actionPerformed(ActionEvent ae)
   {
     Object o = ae.getSource() ;
     String sFile ;

     if (o==butChooseUpdateInventory)
      {
        fileChooser = CAppToolkit.getDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0076")) ;
        fileChooser.setFileSelectionMode(1);
        fileChooser.setFileFilter("xml") ;
        fileChooser.show() ;
        sFile = fileChooser.getSelectedNode() ;
        // An empty selection keeps the previously chosen path.
        if (!sFile.equals(""))
         {
           tfUpdateInventory.setText(sFile) ;
         }
        // Re-evaluates the update button now that the path may have changed.
        setControlsEnabled() ;
     }

    if (o==butUpdate)
     {
        startUpdate() ;
     }
   }

  public void run()
   {
     Thread act = Thread.currentThread();

     // Only the thread created by startUpdate does the update; a run on any other thread does
     // nothing.
     if (act == thUpdate)
      {
        updateFilesFromInventory() ;
        // Clearing thUpdate lets a later press of the update button start a new run; it also stops
        // the timer.
        stopUpdate() ;
      }
   }

  private void startUpdate()
   {
     // The timer is started on every call, including one made while a thread is already running.
     fMain.startTime();
     if (thUpdate==null)
      {
        thUpdate = new Thread(this) ;
        thUpdate.start() ;
      }
   }

  private void stopUpdate()
   {
      thUpdate = null;
      fMain.stopTime() ;
   }

  public void visitingPanel(PanelChangeEvent pChe)
   {
     super.visitingPanel(pChe) ;
     tabUnterschied.visitingPanel(pChe) ;
   }

  public void leavingPanel(PanelChangeEvent pChe)
   {
     super.leavingPanel(pChe) ;
     tabUnterschied.leavingPanel(pChe) ;
   }

  /**
   * Both buttons follow bEnabled here without checking the path; setControlsEnabled applies the
   * empty-path rule again.
   */
  public void setEnabled(boolean bEnabled)
   {
     butChooseUpdateInventory.setEnabled(bEnabled) ;
     butUpdate.setEnabled(bEnabled) ;
     tabUnterschied.setEnabled(bEnabled);
     super.setEnabled(bEnabled) ;
   }

  public void paint(Graphics g)
   {
     super.paint(g) ;
     // The two group boxes are redrawn over the component after each paint: the first is 45 pixels
     // high at y 10, and the second starts at y 70 and fills the height minus 75.
     new JGroupBox(g, CPropertyLoader.getText("STXT_0077"), 5, 10, getWidth()-12, 45) ;
     new JGroupBox(g, CPropertyLoader.getText("STXT_0078"), 5, 70, getWidth()-12, getHeight()-75) ;
   }

  public void setLanguageSpecifics()
   {
     super.setLanguageSpecifics() ;
     initLanguage() ;
     repaint() ;
   }

  private void enableControls()
   {
	   // The update button is enabled only when a path has been chosen.
	   butUpdate.setEnabled(!tfUpdateInventory.getText().equals("")) ;
   }

  protected void setControlsEnabled()
   {
     super.setControlsEnabled() ;
     enableControls() ;
   }


  /**
   * Works through the update files in order, one MP3 file each, on the update thread. Header,
   * ID3v1 and ID3v2 are handled in that order, and a step runs only if no earlier step of the same
   * file set an error message. Per-file failures become rows of path and message; a reader failure
   * ends the loop and adds one row with an empty path.
   */
  protected void updateFilesFromInventory()
   {
     StatusBar           							statusBar = fMain.getStatusBar() ;
     XMLBestandReader               		xmlInventory = new XMLBestandReader() ;
     XMLBestandWriter                 	xmlUpdater = new XMLBestandWriter() ;
     BestandElement									elHeader, elID3v1, elID3v2, elKomm, elUpdate ;
     ObjectStorage                    	osUpdate ;
     JMp3TableMessageDialog         		dlgErrorMess ;

     CMp3File                         	mp3File ;
     CMp3Header                       	header ;
     CID3v1TagInfo                    	ID3v1 ;
     CID3v2TagInfo                    	ID3v2 ;

     Enumeration                      	en, komm ;
     Vector                           	vError = new Vector() ;
     Vector                           	vTmp ;

     String                           	sInventory = tfUpdateInventory.getText() ;
     String                           	sErrorMessage ;
     // Update file names from the inventory are resolved against the inventory's own directory.
     String                               sPath = new File(sInventory).getParent() ;
     String                             	sKommentar = "" ;
     // Progress counter starting at 1; for example, with three update files the bar has maximum 3
     // and is set to 1, 2 and 3 in turn.
     int                                iNr = 1 ;
     boolean                            bError, bFound = false ;

     try
      {
        osUpdate = xmlInventory.getFilesForUpdate(tfUpdateInventory.getText()) ;
        statusBar.showProgressBar(CPropertyLoader.getText("STXT_0079"), osUpdate.size(), true) ;
        en = osUpdate.elements() ;

        while (en.hasMoreElements())
         {
           statusBar.updateProgressBar(iNr) ;
           elUpdate = xmlInventory.quickLoadUpdateFile(CFileToolkit.buildPath(sPath,(String)en.nextElement())) ;

           // The target MP3 file's path is built from the Directory and Filename children of the
           // update element.
           mp3File = new CMp3File(CFileToolkit.buildPath(elUpdate.getChild("Directory").getText(), elUpdate.getChild("Filename").getText())) ;
           elHeader = elUpdate.getChild("Header") ;
           elID3v1  = elUpdate.getChild("ID3v1") ;
           elID3v2  = elUpdate.getChild("ID3v2") ;
           // Reset for each file; a non-empty message marks the file as failed and skips the later
           // sections.
           sErrorMessage = "" ;

           // The first two analysis flags follow whether the update file has Header and ID3v1
           // elements; the third is always true.
           mp3File.setAnalyseMode(elHeader!=null, elID3v1!=null, true) ;
           try
            {
              mp3File.startAnalyses() ;
              header = mp3File.getMp3Header() ;
              ID3v1  = mp3File.getID3v1TagInfo() ;
              ID3v2  = mp3File.getID3v2TagInfo() ;

              if (elHeader!=null) /* MP3-Header speichern */
               {
                 // Each bit is set only when the text is exactly "Yes"; any other text clears it.
                 header.setPrivateBit(elHeader.getChild("Private").getText().equals("Yes")) ;
                 header.setOriginalBit(elHeader.getChild("Original").getText().equals("Yes")) ;
                 header.setCopyrightBit(elHeader.getChild("Copyright").getText().equals("Yes")) ;
                 try
                  {
                    header.updateHeader(false) ;
                  }
                 catch (NoMp3HeaderException Ne)
                  {
                    sErrorMessage = CPropertyLoader.getText("STXT_0012") ;
                  }
                 catch (IOException IOe)
                  {
                    sErrorMessage = CPropertyLoader.getText("STXT_0000") ;
                  }
               }

              if (sErrorMessage.equals("")) /* ID3v1 speichern */
               {
                 // A missing ID3v1 element means the tag is deleted from the file.
                 if (elID3v1!=null)
                  {
                    try
                     {
                       // Format errors in track number or year set a message but do not stop the
                       // section. A later message overwrites an earlier one, and the tag is still
                       // written afterwards.
                       ID3v1.setTrackNr(elID3v1.getChild("TrackNr").getText());
                     }
                    catch (IllegalFormatException IFe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0013") ;
                     }
                    try
                     {
                       ID3v1.setJahr(elID3v1.getChild("Year").getText());
                     }
                    catch (IllegalFormatException IFe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0014") ;
                     }
                    ID3v1.setTitel(elID3v1.getChild("Title").getText());
                    ID3v1.setInterpret(elID3v1.getChild("Artist").getText());
                    ID3v1.setAlbum(elID3v1.getChild("Album").getText());
                    ID3v1.setMusikrichtung(elID3v1.getChild("Genre").getText());
                    ID3v1.setKommentar(elID3v1.getChild("Comment_ID3v1").getText());
                    try
                     {
                       ID3v1.writeID3Tag() ;
                     }
                    catch (IOException IOe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0016") ;
                     }
                  }
                 else
                  {
                    try
                     {
                       ID3v1.deleteID3Tag() ;
                     }
                    catch (IOException IOe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0010") ;
                     }
                  }
               }

              if (sErrorMessage.equals("")) /* ID3v2 speichern */
               {
                 if (elID3v2 != null)
                  {
                    // bError collects ID3v2 tag format problems that have no message of their own;
                    // they are turned into one message after writing.
                    bError = false ;
                    try
                     {
                       // An IllegalFormatException sets a field-specific message, whereas an
                       // ID3v2TagFormatException only sets bError.
                       ID3v2.setTrackNr(elID3v2.getChild("TrackNr").getText(), elID3v2.getChild("TrackSum").getText());
                     }
                    catch (ID3v2TagFormatException e)
                     {
                       bError = true ;
                     }
                    catch (IllegalFormatException IFe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0008") ;
                     }
                    try
                     {
                       ID3v2.setYear(elID3v2.getChild("Year").getText());
                     }
                    catch (ID3v2TagFormatException e)
                     {
                       bError = true ;
                     }
                    catch (IllegalFormatException IFe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0015") ;
                     }
                    try
                     {
                       ID3v2.setTitle(elID3v2.getChild("Title").getText());
                     }
                    catch (ID3v2TagFormatException e)
                     {
                       bError = true ;
                     }
                    try
                     {
                       ID3v2.setArtist(elID3v2.getChild("Artist").getText());
                     }
                    catch (ID3v2TagFormatException e)
                     {
                       bError = true ;
                    }

                    try
                    {
                      ID3v2.setAlbum(elID3v2.getChild("Album").getText());
                    }
                    catch (ID3v2TagFormatException e)
                    {
                      bError = true ;
                    }

                    try
                     {
                      ID3v2.setGenre(elID3v2.getChild("Genre").getText());
                     }
                    catch (ID3v2TagFormatException e)
                     {
                       bError = true ;
                     }

                    // Reset for each file, because the variables live outside the loop.
                    sKommentar = "" ;
                    bFound = false ;
                    komm = elID3v2.getChildren("Comment_ID3v2").elements() ;

                    // As in the explorer, only the first English comment is used; if there is
                    // none, an empty comment is written.
                    while ((komm.hasMoreElements())&&(!bFound))
                     {
                       elKomm = (BestandElement)komm.nextElement() ;
                       if (elKomm.getAttributeValue("language").equals("eng"))
                        {
                          sKommentar = elKomm.getText() ;
                          bFound = true ;
                        }
                     }

                    try
                     {
                       ID3v2.setComment(sKommentar) ;
                     }
                    catch (ID3v2TagException e)
                     {
                       bError = true ;
                     }
                    try
                     {
                       // The tag is written even when bError is already set.
                       ID3v2.writeID3Tag();
                     }
                    catch (IOException IOe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0009") ;
                     }

                    // The generic message applies only when no specific message was recorded, so a
                    // more specific failure message is kept.
                    if ((bError)&&(sErrorMessage.equals("")))
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0009") ;
                     }
                  }
                 else
                  {
                    // A missing ID3v2 element means the tag is deleted from the file.
                    try
                     {
                       ID3v2.deleteID3Tag() ;
                     }
                    catch (IOException IOe)
                     {
                       sErrorMessage = CPropertyLoader.getText("STXT_0011") ;
                     }
                  }
               }

            }
           catch (IOException IOe){ sErrorMessage = CPropertyLoader.getText("STXT_0000") ;}

           // A failed file adds a row of its path and message; a successful file's ID is marked in
           // the inventory straight away, so completed files stay recorded even if a later step
           // aborts.
           if (!sErrorMessage.equals(""))
            {
              Vector vTmp1 = new Vector() ;

              vTmp1.add(mp3File.getMp3FilePath()) ;
              vTmp1.add(sErrorMessage) ;
              vError.add(vTmp1) ;
            }
           else
            {
              xmlUpdater.updateState(sInventory, elUpdate.getAttributeValue("ID")) ;
            }
           iNr++ ;
         }

        // Called with null only after the loop has finished without a thrown exception.
        xmlUpdater.updateState(sInventory, null) ;
      }
     catch (SAXException Se)
      {
        // A SAX or IO failure ends the whole loop; it is reported as one row with an empty path
        // column.
        vTmp = new Vector();
        vTmp.add("");
        vTmp.add(Se.getMessage()) ;
        vError.add(vTmp) ;
      }
     catch (IOException IOe)
      {
        vTmp = new Vector();
        vTmp.add("");
        vTmp.add(IOe.getMessage()) ;
        vError.add(vTmp) ;
      }
     catch (ExpiredInventoryVersion EIVe)
      {
        // This case shows its own dialog and returns at once, so neither hideProgressBar nor the
        // error table below runs; the references are cleared here instead.
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0095", EIVe.getMessage(), 0);
        xmlInventory = null ;
        xmlUpdater   = null ;
        elHeader     = null ;
        elID3v1      = null ;
        elID3v2      = null ;
        elKomm       = null ;
        elUpdate     = null ;
        osUpdate     = null ;
        vError       = null ;
        vTmp         = null ;
        dlgErrorMess = null ;
        mp3File      = null ;
        header       = null ;
        ID3v1        = null ;
        ID3v2        = null ;
        CToolkit.gc() ;
        return ;
      }
     statusBar.hideProgressBar() ;

     // Shows failures in a two-column table of path and message, with column 0 marked for export.
     if (vError.size()>0)
      {
        dlgErrorMess = new JMp3TableMessageDialog(fMain, vError,
                                                  new String[] {CPropertyLoader.getText("CTRL_0104"), CPropertyLoader.getText("CTRL_0073")},
                                                  CPropertyLoader.getText("STXT_0048"), CPropertyLoader.getText("CTRL_0105"));
        dlgErrorMess.setExportColumn(0) ;
        dlgErrorMess.show() ;
      }

     // Drops the local references and then calls CToolkit.gc.
     xmlInventory = null ;
     xmlUpdater   = null ;
     elHeader     = null ;
     elID3v1      = null ;
     elID3v2      = null ;
     elKomm       = null ;
     elUpdate     = null ;
     osUpdate     = null ;
     vError       = null ;
     vTmp         = null ;
     dlgErrorMess = null ;
     mp3File      = null ;
     header       = null ;
     ID3v1        = null ;
     ID3v2        = null ;
     CToolkit.gc() ;
   }

}
