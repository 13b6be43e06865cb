/*
 * Collects the target file, a maximum count and ID3 choices from a modal dialog, then writes one
 * XML element per listed mp3 file on a background thread. When OK is pressed, actionPerformed runs
 * validateExport, hides the dialog and calls startThExport, whose thread enters run, which calls
 * export and then stopThExport. The fields thExport, bExpStatus and the controls are shared
 * between the event thread and the export thread; export reads the control values only once, when
 * it starts. Files that fail with an IOException are collected and shown in a table once the loop
 * ends, and the other files are still written.
 */
package obraren.mp3tool.gui.dialog.export;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.JProtokollDialog;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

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
import jrx.mp3.TAGInfo;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CDateToolkit;
import jrx.util.CFileToolkit;
import jrx.util.CStringToolkit;
import jrx.util.FileExistsException;
import jrx.util.FileRequiredException;

/**
 * A dialog for exporting mp3 file information to an XML file.
 */
public class XMLExportDialog extends JOptionDialog
   implements Runnable, ActionListener
{
   /******************************************************************************************
    PRIVATE MEMBER
    *******************************************************************************************/
   private JMp3DBUpdateGUI fMain;
   private JDirectoryDialog fileChooser;
   private JMessageDialog dlgMessage;

   private JClipboardTextField tfSaveAs = new JClipboardTextField();
   private JLimitedNumberTextField tfAnzahl;

   private JHighlightedButton butOK = new JHighlightedButton(CPropertyLoader.getText("CTRL_0119"));
   private JHighlightedButton butReset = new JHighlightedButton(CPropertyLoader.getText("CTRL_0065"));
   private JHighlightedButton butAbbruch = new JHighlightedButton(CPropertyLoader.getText("CTRL_0120"));
   private JHighlightedButton butDir = new JHighlightedButton(CPropertyLoader.getText("CTRL_0127"), new Insets( 0, 0, 0, 0 ));
   private JFocusOffCheckBox cbxID3v1 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0058"), true);
   private JFocusOffCheckBox cbxID3v2 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0059"), true);
   /**
    * Created in init rather than here; its state is mirrored into bExpStatus by actionPerformed
    * and resetControls.
    */
   private JFocusOffCheckBox cbxStatus;

   private Vector vPathList;
   private String sDefaultFileName;

   /**
    * Mirrors cbxStatus and is read by the export thread to decide whether the protocol dialog is
    * shown and filled.
    */
   private boolean bExpStatus = false;
   /**
    * Non-null only while an export runs; startThExport refuses to start a second thread until
    * stopThExport has cleared it.
    */
   private Thread thExport;
   
   /******************************************************************************************
    CONSTRUCTOR
    *******************************************************************************************/
   /**
    * Initializes the dialog.
    */
   public XMLExportDialog(JFrame fMain, Vector vPathList)
   {
      super(fMain, CPropertyLoader.getText("STXT_0110"), -1, true);
      
      // The owner frame must really be a JMp3DBUpdateGUI, or this cast throws ClassCastException;
      // its status bar and timer are used during the export.
      this.fMain = (JMp3DBUpdateGUI) fMain;
      // The list is kept by reference and only read later by export; each element must itself be a
      // Vector that CAppToolkit.buildPathWithVector can turn into a file path.
      this.vPathList = vPathList;
      
      init();   // initialize
   }

   /******************************************************************************************
    PRIVATE METHODS
    *******************************************************************************************/
   /**
    * Creates the panel with all the other elements.
    */
   private void init()
   {
      // The panel is given no layout manager, so every child panel must be placed with setBounds
      // further down.
      JInsetsPanel panCenter = new JInsetsPanel(null, new Insets(0, 0, 0, 0))
                                   {
                                      public void paint(Graphics g)
                                      {
                                         // Children are painted first and the group boxes are
                                         // drawn over them. The boxes' coordinates must enclose
                                         // the child bounds: the first box spans y 10 to 55 around
                                         // panSave at y 25, the second spans y 75 to 175 around
                                         // the rows at y 90, 120 and 145.
                                         super.paint(g);

                                         new JGroupBox(  g,
                                                         CPropertyLoader.getText("STXT_0093"),
                                                         7, 10, 570, 45 );

                                         new JGroupBox(  g,
                                                         CPropertyLoader.getText("STXT_0062"),
                                                         7, 75, 570, 100);
                                      }
                                   };

      JInsetsPanel panSouth = new JInsetsPanel( new BorderLayout( 0, 0 ), new Insets( 10, 7, 5, 7 ) );

      JPanel panOK = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      JPanel panReset = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      JPanel panAbbruch = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      JPanel panSave = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      JPanel panAnzahl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      JPanel panStatus = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      JPanel panTAG = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

      JSizedLabel lblAnzahl = new JSizedLabel(CPropertyLoader.getText("CTRL_0130") + ":", 100, 20);
      JSizedLabel lblSaveAs = new JSizedLabel(CPropertyLoader.getText("CTRL_0112") + ":", 100, 20);
      JLabel lblTAG = new JLabel(CPropertyLoader.getText("CTRL_0069") + ":  ");
      ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
      
      tfAnzahl = new JLimitedNumberTextField(0, 6);
      cbxStatus = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0125"));
      
      // Computed once, when the dialog is built, so every later reset and directory choice reuses
      // the date from construction time.
      sDefaultFileName = "mp3s_per_" + CDateToolkit.getDate() + ".xml";
      
      cbxGp.add(cbxID3v1);
      cbxGp.add(cbxID3v2);

      Container conContPane = getContentPane();
      conContPane.setLayout(new BorderLayout(0, 0));

      // put all labels, textfields, checkboxes etc. on the associated panels
      panAnzahl.add(lblAnzahl);
      panAnzahl.add(tfAnzahl);
      panStatus.add(cbxStatus);
      panSave.add(lblSaveAs);
      panSave.add(tfSaveAs);
      panSave.add(new JLabel("  "));
      panSave.add(butDir);

      panCenter.add(panSave);
      panCenter.add(panAnzahl);
      panCenter.add(panStatus);
      panCenter.add(panTAG);

      panOK.add(butOK);
      panReset.add(butReset);
      panAbbruch.add(butAbbruch);

      panSouth.add("West", panOK);
      panSouth.add("Center", panReset);
      panSouth.add("East", panAbbruch);

      panTAG.add(lblTAG);
      panTAG.add(cbxID3v1);
      panTAG.add(new JLabel("  "));
      panTAG.add(cbxID3v2);
      
      // put all panels on the surface
      conContPane.add("Center", panCenter);
      conContPane.add("South", panSouth);

      // These bounds are required because panCenter has no layout manager; a panel added without
      // bounds would not appear.
      panSave.setBounds(20, 25, 550, 20);
      panAnzahl.setBounds(20, 90, 550, 20);
      panStatus.setBounds(20, 120, 550, 20);
      panTAG.setBounds(20, 145, 550, 20);

      lblSaveAs.setForeground(Color.black);
      lblAnzahl.setForeground(Color.black);
      lblTAG.setForeground(Color.black);
      tfSaveAs.setPreferredSize(new Dimension(335, 20));
      tfAnzahl.setPreferredSize(new Dimension(50, 20));
      butDir.setPreferredSize(new Dimension(100, 20));
      butOK.setPreferredSize(new Dimension(80, 30));
      butReset.setPreferredSize(new Dimension(120, 30));
      butAbbruch.setPreferredSize(new Dimension(80, 30));

      butOK.setMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
      butReset.setMnemonic(CPropertyLoader.getMnemonic("MEM_0065"));
      butAbbruch.setMnemonic(CPropertyLoader.getMnemonic("MEM_0120"));

      // add listener
      cbxStatus.addActionListener(this);
      butDir.addActionListener(this);
      butOK.addActionListener(this);
      butReset.addActionListener(this);
      butAbbruch.addActionListener(this);

      // set size for frame
      this.setSize(592, 255);
      this.setResizable(false);
   }

   /******************************************************************************************
    PUBLIC METHODS
    *******************************************************************************************/
   /**
    * Shows the dialog and resets all controls.
    */
   public void show()
   {
      // Every showing starts from the defaults, so values entered in an earlier session are
      // discarded, including the protocol flag.
      resetControls();
      super.show();
   }

   /**
    * the ActionListener
    */
   public void actionPerformed(ActionEvent ae)
   {
      Object o = ae.getSource();

      if(o == butDir)
      {
         // A new chooser is built on every click; an empty selected node means nothing was chosen
         // and leaves the text field unchanged.
         fileChooser = new JDirectoryDialog(this, CPropertyLoader.getText("STXT_0027"), true, true);
         String sFile = fileChooser.getSelectedNode();

         if(!sFile.equals(""))
         {
            // Tests whether the chosen directory already ends with a separator. For "dir/" the
            // default name is appended directly; for "dir" a separator is inserted first, giving
            // "dir/" plus the name.
            if(sFile.lastIndexOf(File.separator) == sFile.length() - 1)
               tfSaveAs.setText(sFile + sDefaultFileName);
            else
               tfSaveAs.setText(sFile + File.separator + sDefaultFileName);
         }
      }

      if(o == butReset)
         resetControls();

      if(o == butAbbruch)
         end();

      if(o == butOK)
      {
         // The dialog is hidden before the thread starts, so the export runs without it and later
         // message dialogs have a hidden owner.
         if(validateExport())
         {
            setVisible(false);
            startThExport();
         }
      }

      if(o == cbxStatus)
         bExpStatus = cbxStatus.isSelected();
   }
   
   /**
    * The run-method of the Thread.
    */
   public void run()
   {
      // Only the thread created by startThExport performs the export; a call to run from any other
      // thread does nothing.
      Thread act = Thread.currentThread();

      if(act == thExport)
      {
         export();
         // Clears the thread reference after export returns, so a later OK can start a new export.
         stopThExport();
      }
   }
   
   /**
    * Start the export thread
    */
   private void startThExport()
   {
      // The main window's timer is started before the null check, so it runs even when no new
      // thread is created.
      fMain.startTime();

      if(thExport == null)
      {
         thExport = new Thread(this);
         thExport.start();
      }
   }
   
   /**
    * Stop the export thread
    */
   private void stopThExport()
   {
      thExport = null;
      fMain.stopTime();
   }

   /**
    * The reset-method for all controls.
    */
   private void resetControls()
   {
      tfSaveAs.setText(sDefaultFileName);
      tfAnzahl.setText("1000");
      
      // The assignment inside the argument also resets bExpStatus, so the field and the checkbox
      // cannot disagree after a reset.
      cbxStatus.setSelected(bExpStatus = false);
      cbxID3v1.setSelected(true);
      cbxID3v2.setSelected(true);
   }

   /**
    * Validate the path for the export file
    */
   private boolean validateExport()
   {
      // Checks run in order (count parse, positive count, overwrite confirmation, file name,
      // writability), and the first failure shows a message and returns false.
      String sFile = tfSaveAs.getText();
      File f = new File(sFile);
      int iAnzahl;
      
      // validate the field for the number of max mp3-files
      try
      {
         iAnzahl = Integer.parseInt(tfAnzahl.getText());
      }
      catch(NumberFormatException NFe)
      {
         dlgMessage = new JMessageDialog(this,
                                         CPropertyLoader.getText("STXT_0046") + " - 0075",
                                         CPropertyLoader.getText("MSG_0036"),
                                         0);

         return false;
      }
      
      // A parsed value of zero or less is rejected, so the writer never gets a non-positive
      // maximum from this dialog.
      if(iAnzahl <= 0)
      {
         dlgMessage = new JMessageDialog(this,
                                         CPropertyLoader.getText("STXT_0047") + " - 0076",
                                         CPropertyLoader.getText("MSG_0036"),
                                         0);

         return false;
      }
      
      // validate the field for the export file
      if(f.exists())
      {
         dlgMessage = new JMessageDialog(this,
                                         CPropertyLoader.getText("STXT_0047") + " - 0072",
                                         CPropertyLoader.getText("MSG_0023"),
                                         101);

         // The answer is read right after the dialog is constructed; declining the overwrite
         // returns focus to the path field, and accepting continues with the other checks.
         if(!dlgMessage.closedWithOK())
         {
            tfSaveAs.selectAll();
            tfSaveAs.requestFocus();
            return false;
         }
      }

      // Only the part after the last separator is checked. With no separator, lastIndexOf gives
      // -1, so the substring starts at 0 and the whole text is tested.
      if(!CFileToolkit.validFileName(   sFile.substring(  sFile.lastIndexOf(File.separator) + 1,
                                                          sFile.length()))
        )
      {
         dlgMessage = new JMessageDialog(this,
                                         CPropertyLoader.getText("STXT_0047") + " - 0073",
                                         CPropertyLoader.getText("MSG_0016"),
                                         1);

         tfSaveAs.selectAll();
         tfSaveAs.requestFocus();

         return false;
      }

      try
      {
         // Opening a FileOutputStream creates the file or cuts an existing one to zero length, so
         // this step both proves the path is writable and empties a file the user agreed to
         // overwrite.
         new FileOutputStream(f);
      }
      catch(IOException IOe)
      {
         dlgMessage = new JMessageDialog(this,
                                         CPropertyLoader.getText("STXT_0047") + " - 0074",
                                         CPropertyLoader.getText("MSG_0024"),
                                         0);

         return false;
      }

      return true;
   }

   /**
    * Writes the information of all mp3 files in the path list to the XML file.
    */
   private void export()
   {
      StatusBar statusBar = fMain.getStatusBar();
      // The protocol dialog is always created but only shown and appended to when bExpStatus was
      // set.
      JProtokollDialog dlgProt = new JProtokollDialog(fMain);
      Vector vError = new Vector();
      int iNr = 1;
      boolean bOK = true;
      // The tag choices are read once here; changing the checkboxes during the export has no
      // effect.
      boolean bID3v1 = cbxID3v1.isSelected();
      boolean bID3v2 = cbxID3v2.isSelected();

      statusBar.showProgressBar(CPropertyLoader.getText("STXT_0098"), vPathList.size(), true);
      XMLBestandWriter out = new XMLBestandWriter();

      if(bExpStatus)
         dlgProt.show();

      try
      {
         // validateExport has already parsed this field, so this is not expected to fail; if it
         // did, the writer's own maximum stays in force.
         try{out.setMaxMp3Count(Integer.parseInt(tfAnzahl.getText()));}
         catch(NumberFormatException ex){}
         out.create(tfSaveAs.getText());

         Enumeration en = vPathList.elements();

         while(en.hasMoreElements() && bOK)
         {
            // The progress bar's answer is stored before the element is handled, so when it
            // returns false the current file is still written and the loop stops at the next
            // check.
            bOK = statusBar.updateProgressBar(iNr);
            Vector vElement = (Vector) en.nextElement();
            String sPath = CAppToolkit.buildPathWithVector(vElement);

            CMp3File mp3File = new CMp3File(sPath, true, bID3v1, bID3v2);
            
            BestandElement elID3v1 = null, elID3v2 = null, elHeader = null;
            
            try
            {
               // An IOException from analysis or from writing below skips the rest of this file
               // and is recorded in vError by the catch at the end of the loop body.
               mp3File.startAnalyses();
               
               BestandElement elFile = new BestandElement("MP3FILE");
               // Failed files do not use up IDs: iNr counts every path tried, and the number of
               // earlier failures is subtracted. For example, the fifth path after one failure
               // gets ID_4.
               elFile.setAttribute("ID", "ID_" + (iNr - vError.size()));
               
               elFile.add(new BestandElement("Filename").setText(mp3File.getMp3FileName()));
               elFile.add(new BestandElement("Directory").setText(mp3File.getMp3FileDir()));
               elFile.add(new BestandElement("AbsFilename").setText(mp3File.getMp3FilePath()));
               elFile.add(new BestandElement("Size").setText(mp3File.length() + ""));
               elFile.add(new BestandElement("Size_Human").setText(mp3File.getFileSize()));
               
               CMp3Header header = mp3File.getMp3Header();
               
               if(header.isValid())
               {
                  try
                  {
                     // Boolean header flags are written as the texts "Yes" or "No" instead of true
                     // or false.
                     String sVBR = header.isUsingVBR() ? "Yes" : "No";
                     String sCRC = header.isProtected() ? "Yes" : "No";
                     String sCopyright = header.isCopyrighted() ? "Yes" : "No";
                     String sOriginal = header.isOriginal() ? "Yes" : "No";
                     String sPrivate = header.isPrivate() ? "Yes" : "No";
            
                     elHeader = new BestandElement("Header");
                     elHeader.add(new BestandElement("Pos").setText(header.getHeaderPosition() + ""));                     
                     elHeader.add(new BestandElement("Duration").setText(mp3File.getMp3Length()));
                     elHeader.add(new BestandElement("MpegVersion").setText(header.getMPEGVersion() + ""));
                     elHeader.add(new BestandElement("MpegLayer").setText(header.getMPEGLayer() + ""));
                     elHeader.add(new BestandElement("Frequency").setText(header.getFrequency() + ""));      
                     elHeader.add(new BestandElement("FrequencyMode").setText(header.getMode()));
                     elHeader.add(new BestandElement("VBR").setText(sVBR));
                     elHeader.add(new BestandElement("Bitrate").setText(header.getBitrate() + ""));
                     elHeader.add(new BestandElement("Frames").setText(mp3File.getNumberOfFrames() + ""));                     
                     elHeader.add(new BestandElement("CRC").setText(sCRC));                     
                     elHeader.add(new BestandElement("Copyright").setText(sCopyright));                     
                     elHeader.add(new BestandElement("Original").setText(sOriginal));                     
                     elHeader.add(new BestandElement("Private").setText(sPrivate));
                     elHeader.add(new BestandElement("Emphasis").setText(header.getEmphasis()));
                  }
                  catch(NoMp3HeaderException nmhe){elHeader = null;}
               }
               
               // add ID3v1TagInfo to element
               if(bID3v1)
               {
                  CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
   
                  if(ID3v1.isValid())
                  {
                     try
                     {
                        elID3v1 = new BestandElement("ID3v1");                        
                        elID3v1.add(new BestandElement("TrackNr").setText(ID3v1.getTrackNr()));
                        elID3v1.add(new BestandElement("Title").setText(ID3v1.getTitel()));
                        elID3v1.add(new BestandElement("Artist").setText(ID3v1.getInterpret()));
                        elID3v1.add(new BestandElement("Album").setText(ID3v1.getAlbum()));
                        elID3v1.add(new BestandElement("Genre").setText(ID3v1.getMusikrichtung()));
                        elID3v1.add(new BestandElement("Year").setText(ID3v1.getJahr()));                        
                        elID3v1.add(new BestandElement("Comment_ID3v1").setText(ID3v1.getKommentar()));                        
                     }
                     catch(NoID3v1TagException nitie){elID3v1 = null;}
                  }
               }
   
               // add ID3v2TagInfo to element
               if(bID3v2)
               {
                  CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
   
                  if(ID3v2.isValid())
                  {
                     elID3v2 = new BestandElement("ID3v2");

                     try
                     {
                        // The array is read at 0 and 1 as track number and track total. If the
                        // lookup throws, both elements are added empty so the pair is still
                        // present.
                        TAGInfo[] ti = ID3v2.getTrackNr(true);
                        elID3v2.add(new BestandElement("TrackNr").setText(ti[0].getTextContent()));
                        elID3v2.add(new BestandElement("TrackSum").setText(ti[1].getTextContent()));
                     }
                     catch(ID3v2TagException it){elID3v2.add(new BestandElement("TrackNr")); elID3v2.add(new BestandElement("TrackSum"));}
                     
                     // Each ID3v2 field is read on its own; a missing frame gives an empty element
                     // of the same name, so the ID3v2 element keeps a fixed set of children.
                     try{elID3v2.add(new BestandElement("Title").setText(ID3v2.getTitle().getTextContent()));}
                     catch(ID3v2TagException it){elID3v2.add(new BestandElement("Title"));}

                     try{elID3v2.add(new BestandElement("Artist").setText(ID3v2.getArtist().getTextContent()));}
                     catch(ID3v2TagException it){elID3v2.add(new BestandElement("Artist"));}

                     try{elID3v2.add(new BestandElement("Album").setText(ID3v2.getAlbum().getTextContent()));}
                     catch(ID3v2TagException it){elID3v2.add(new BestandElement("Album"));}

                     try{elID3v2.add(new BestandElement("Genre").setText(ID3v2.getGenre().getTextContent()));}
                     catch(ID3v2TagException it){elID3v2.add(new BestandElement("Genre"));}
                     
                     try{elID3v2.add(new BestandElement("Year").setText(ID3v2.getYear().getTextContent()));}
                     catch(ID3v2TagException it){elID3v2.add(new BestandElement("Year"));}

                     // The comment element is always added with its language attribute; its text
                     // is set only when the comment frame can be read.
                     BestandElement elComment = new BestandElement("Comment_ID3v2").setAttribute("language", "eng");
                     
                     try{elComment.setText(ID3v2.getComment().getTextContent());}
                     catch(ID3v2TagException it){}

                     elID3v2.add(elComment);                  
                  }
               }
               
               // The children are appended in a fixed order: file data, then Header, then ID3v1,
               // then ID3v2, each only if it was built.
               if(elHeader != null)
                  elFile.add(elHeader);
               
               if(elID3v1 != null) elFile.add(elID3v1);
               if(elID3v2 != null) elFile.add(elID3v2);
               
               out.write(elFile);
                  
               if(bExpStatus)
                  dlgProt.append(out.getCurrentFileName() + ": " + CStringToolkit.getRightAlignment("" + iNr, 6, new Character('0')) + " - " + mp3File.getAbsolutePath());

            }
            catch(IOException IOe)
            {
               // Each error row holds three values (file name, parent directory and a fixed text),
               // matching the three column titles given to the error table.
               Vector vTmp = new Vector();
               vTmp.add(mp3File.getName());
               vTmp.add(mp3File.getParent());
               vTmp.add(CPropertyLoader.getText("STXT_0000"));

               vError.add(vTmp);
            }

            // Incremented for failed files too, which keeps the progress bar in step with
            // vPathList and lets the ID calculation subtract vError.size().
            iNr++;
         }

         // The writer is closed before the DTD is copied next to it. A FileExistsException means
         // the DTD already exists and is ignored; only FileRequiredException produces a message.
         out.close();
         
         try{out.copyDTD();}
         catch(FileExistsException FEe){}
         catch(FileRequiredException FRe)
         {
            dlgMessage = new JMessageDialog(  this,
                                            CPropertyLoader.getText("STXT_0046") + " - 0077",
                                            CPropertyLoader.getText("MSG_0037"),
                                            0);
         }
         
         statusBar.hideProgressBar();

         // The error table appears only after the progress bar is hidden and only when at least
         // one file failed.
         if(vError.size() > 0)
         {
            JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog( fMain, vError,
                                                                              new String[]{CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), CPropertyLoader.getText("CTRL_0073")},
                                                                              CPropertyLoader.getText("STXT_0048"),
                                                                              CPropertyLoader.getText("CTRL_0131"));
            
            // Columns which are used for exporting are from column 1 and 0, not from column 0 and 1!
            dlgErrorMess.setExportColumns(1, 0);

            dlgErrorMess.show();
         }
      }
      catch(IOException IOe)
      {
         // An IOException raised while creating, writing or closing the XML file ends the whole
         // export with this single message instead of per-file error rows.
         dlgMessage = new JMessageDialog( this,
                                                CPropertyLoader.getText("STXT_0046") + " - 0120",
                                                CPropertyLoader.getText("MSG_0055"),
                                                0);
      }
   }
}
