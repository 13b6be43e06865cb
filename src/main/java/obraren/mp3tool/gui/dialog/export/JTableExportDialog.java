/*
 * Lets the user pick which MP3 header and ID3 tag columns to export, then builds one table row per
 * file in the path list and shows the rows in a result dialog. Clicking OK goes through
 * okButtonClicked and validateOK to startThBuildData, which hides the dialog, starts the main
 * window's timer and runs buildData on a worker thread through run. buildData snapshots the
 * checkbox states, reads each file's header and tags, and fills only the selected columns. It then
 * pairs the rows with headers from buildResultTableHeader. Both methods must add columns in the
 * same order, or values land under the wrong header.
 */
package obraren.mp3tool.gui.dialog.export;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.NoMp3HeaderException;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.util.CStringToolkit;

public class JTableExportDialog
   extends JOptionDialog
   implements Runnable
{
   /**
    * Main window, cast from the constructor's JFrame; it supplies the status bar for progress and
    * the start/stop timing calls around the export.
    */
   private JMp3DBUpdateGUI fMain;
   /**
    * Files to export; each element is itself a Vector that buildData casts and hands to
    * CAppToolkit.buildPathWithVector to get a file path.
    */
   private Vector vPathList;
   private JInsetsPanel panCenter;
   private JFocusOffCheckBox cbxGroesse = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0118"));
   private JFocusOffCheckBox cbxDauer = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0016"));
   private JFocusOffCheckBox cbxCodec = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0018"));
   private JFocusOffCheckBox cbxVBR = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0022"));
   private JFocusOffCheckBox cbxBitrate = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0019"));
   private JFocusOffCheckBox cbxFrequenz = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0020"));
   private JFocusOffCheckBox cbxEmphasis = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0021"));
   private JFocusOffCheckBox cbxCRC = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0023"));
   private JFocusOffCheckBox cbxCopyright = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0025"));
   private JFocusOffCheckBox cbxOriginal = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0026"));
   private JFocusOffCheckBox cbxPrivat = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0027"));
   private JFocusOffCheckBox cbxTrackNr = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0030"));
   private JFocusOffCheckBox cbxTitel = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0031"));
   private JFocusOffCheckBox cbxInterpret = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0032"));
   private JFocusOffCheckBox cbxAlbum = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0033"));
   private JFocusOffCheckBox cbxGenre = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0036"));
   private JFocusOffCheckBox cbxJahr = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0034"));
   private JFocusOffCheckBox cbxComment = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0035"));
   private JFocusOffCheckBox cbxID3v1 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0058"), true);
   private JFocusOffCheckBox cbxID3v2 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0059"));
   /**
    * Non-null while an export thread is running; startThBuildData only creates a thread when this
    * is null, and stopThBuildData clears it so a later OK can start a new export.
    */
   private Thread thBuildData;

   public JTableExportDialog(JFrame fMain, Vector vPathList)
   {
      super(fMain, CPropertyLoader.getText("STXT_0105"), 102, true);
      // The cast throws ClassCastException if the caller passes any other kind of JFrame, so this
      // dialog can only be opened from JMp3DBUpdateGUI.
      this.fMain = (JMp3DBUpdateGUI)fMain;
      this.vPathList = vPathList;
      init();
   }
   private void init()
   {
      JInsetsPanel panTAG = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0,0,0,0));
      JLabel lblTAG = new JLabel(CPropertyLoader.getText("CTRL_0129") + ":  ");
      ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
      // The 20 grid rows hold 11 header checkboxes, one blank label, the ID3 version panel and 7
      // tag checkboxes (11 + 1 + 1 + 7 = 20); adding a checkbox means raising the row count too.
      panCenter = new JInsetsPanel(new GridLayout(20, 1, 0, 0), new Insets(25, 20, 0, 20))
      {
         public void paint(Graphics g)
         {
            super.paint(g);
            // The group box frame is drawn over the children on every paint at fixed coordinates,
            // so it must be adjusted by hand if the dialog size set below changes.
            new JGroupBox(g, CPropertyLoader.getText("STXT_0106"), 7, 10, 215, 360);
         }
      };
      // Group CheckBoxes
      cbxGp.add(cbxID3v1);
      cbxGp.add(cbxID3v2);
      // Panels
      panTAG.add(lblTAG);
      panTAG.add(cbxID3v1);
      panTAG.add(new JLabel("  "));
      panTAG.add(cbxID3v2);
      // Center Panel
      panCenter.add(cbxGroesse);
      panCenter.add(cbxDauer);
      panCenter.add(cbxCodec);
      panCenter.add(cbxVBR);
      panCenter.add(cbxBitrate);
      panCenter.add(cbxFrequenz);
      panCenter.add(cbxEmphasis);
      panCenter.add(cbxCRC);
      panCenter.add(cbxCopyright);
      panCenter.add(cbxOriginal);
      panCenter.add(cbxPrivat);
      panCenter.add(new JLabel(""));
      panCenter.add(panTAG);
      panCenter.add(cbxTrackNr);
      panCenter.add(cbxTitel);
      panCenter.add(cbxInterpret);
      panCenter.add(cbxAlbum);
      panCenter.add(cbxGenre);
      panCenter.add(cbxJahr);
      panCenter.add(cbxComment);
      setContentArea(panCenter);
      // Sonstiges
      lblTAG.setForeground(Color.black);
      // Fixed preferred sizes keep both version boxes the same width inside the left-aligned
      // FlowLayout row.
      cbxID3v1.setPreferredSize(new Dimension(60, 15));
      cbxID3v2.setPreferredSize(new Dimension(60, 15));
      setSize(237, 450);
      setResizable(false);
   }
   public void run()
   {
      Thread act = Thread.currentThread();

      // Only the thread stored in thBuildData does the export, so a stray call to run from any
      // other thread does nothing.
      if (act==thBuildData)
      {
         buildData();
         // Runs after buildData returns, which includes the time the result dialog is shown, so
         // the measured time ends only then.
         stopThBuildData();
      }
   }
   private void startThBuildData()
   {
      // The options dialog is hidden before the worker starts.
      setVisible(false);
      // aktuelle Zeit
      fMain.startTime(true);
      if (thBuildData==null)
      {
         thBuildData = new Thread(this);
         thBuildData.start();
      }
   }
   private void stopThBuildData()
   {
      // aktuelle Zeit
      fMain.stopTime(true);
      thBuildData = null;
   }
   /**
    * Besides the dialog itself, this also toggles every component in the center panel and both
    * buttons, so one call locks or unlocks the whole form.
    */
   public void setEnabled(boolean bEnabled)
   {
      super.setEnabled(bEnabled);
      panCenter.setComponentsEnabled(bEnabled);
      setOKButtonEnabled(bEnabled);
      setCancelButtonEnabled(bEnabled);
   }
   protected void okButtonClicked()
   {
      if (validateOK())
         startThBuildData();
   }
   /**
    * When both ID3 versions are checked a message dialog is shown; the method returns true, so
    * okButtonClicked still goes on to startThBuildData.
    */
   private boolean validateOK()
   {
      if (cbxID3v1.isSelected() && cbxID3v2.isSelected())
         new JMessageDialog(this, CPropertyLoader.getText("STXT_0047")+" - 0092", CPropertyLoader.getText("MSG_0015"), 1);
      return true;
   }
   private void buildData()
   {
      // Runs on the worker thread. It reads each file in vPathList order, fills a Vector row per
      // file, and ends by showing JTableExportResult.
      StatusBar  statusBar = fMain.getStatusBar();
      Vector vResult = new Vector();
      String sPath, sGroesse, sDauer, sCodec, sVBR, sBitrate, sFrequenz, sEmphasis, sCRC, sCopyright, sOriginal, sPrivat, sTrackNr, sTitel, sInterpret, sAlbum, sMusikrichtung, sJahr, sKommentar;
      // One-based counter passed to the progress bar. It goes up once per path, including paths
      // whose read fails.
      int iNr = 1;
      boolean bReadHeader, bOK = true;
      // Export columns
      boolean bGroesse = cbxGroesse.isSelected(),
              bDauer = cbxDauer.isSelected(),
              bCodec = cbxCodec.isSelected(),
              bVBR = cbxVBR.isSelected(),
              bBitrate = cbxBitrate.isSelected(),
              bFrequenz = cbxFrequenz.isSelected(),
              bEmphasis = cbxEmphasis.isSelected(),
              bCRC = cbxCRC.isSelected(),
              bCopyright = cbxCopyright.isSelected(),
              bOriginal = cbxOriginal.isSelected(),
              bPrivat = cbxPrivat.isSelected(),
              bTrackNr = cbxTrackNr.isSelected(),
              bTitel = cbxTitel.isSelected(),
              bInterpret = cbxInterpret.isSelected(),
              bAlbum = cbxAlbum.isSelected(),
              bGenre = cbxGenre.isSelected(),
              bJahr = cbxJahr.isSelected(),
              bComment = cbxComment.isSelected(),
              bID3v1 = cbxID3v1.isSelected(),
              bID3v2 = cbxID3v2.isSelected();

      // The checkbox states are read into locals above before this, so the export uses the
      // selection as it was when OK was clicked.
      setVisible(false);
      // Show progress
      statusBar.showProgressBar(CPropertyLoader.getText("STXT_0057"), vPathList.size(), true);
      Enumeration en = vPathList.elements();
      // The loop ends early as soon as updateProgressBar returns false; rows collected so far are
      // still shown.
      while (en.hasMoreElements() && bOK)
      {
         bOK = statusBar.updateProgressBar(iNr);
         // Allocate Mp3 File
         sPath = CAppToolkit.buildPathWithVector((Vector)en.nextElement(), 1, 0);
         // Header has to be read if any header column is selected
         bReadHeader = bDauer || bCodec || bVBR || bBitrate || bFrequenz || bEmphasis || bCRC || bCopyright || bOriginal || bPrivat;
	      try
	      {
            CMp3File mp3File = new CMp3File(sPath, bReadHeader, bID3v1, bID3v2);
            // Initialize T/S
            sDauer = sCodec = sGroesse = sFrequenz = sBitrate = sVBR = sCopyright = sCRC = sEmphasis = sTrackNr = sPrivat = sOriginal = sAlbum = sInterpret = sTitel = sKommentar = sJahr = sMusikrichtung = null;
            // start analyse process
            mp3File.startAnalyses();
            // Get MP3 Header
            CMp3Header header = mp3File.getMp3Header();
            // on Size have no header or TAG info impact
            if (bGroesse)
               sGroesse = mp3File.getFileSize();
            // With no header object the header columns stay null and export as empty strings. A
            // NoMp3HeaderException partway through keeps the values set so far and leaves the rest
            // null.
            if (header!=null)
				{
					try
					{
                  if (bDauer)
                     sDauer = mp3File.getMp3Length();
                  if (bCodec)
                     sCodec = header.getCodecInfo();
                  if (bVBR)
                     sVBR = header.isUsingVBR()?CPropertyLoader.getText("STXT_0107"):CPropertyLoader.getText("STXT_0108");
                  if (bBitrate)
                     sBitrate = "" + header.getBitrate() +" " + CPropertyLoader.getText("STXT_0042");
                  if (bFrequenz)
                     sFrequenz = "" + header.getFrequency() +" " + CPropertyLoader.getText("STXT_0044");
                  if (bEmphasis)
                     sEmphasis = header.getEmphasis();
                  if (bCRC)
                     sCRC = header.isProtected()?CPropertyLoader.getText("STXT_0107"):CPropertyLoader.getText("STXT_0108");
                  if (bCopyright)
                     sCopyright = header.isCopyrighted()?CPropertyLoader.getText("STXT_0107"):CPropertyLoader.getText("STXT_0108");
                  if (bOriginal)
                     sOriginal = header.isOriginal()?CPropertyLoader.getText("STXT_0107"):CPropertyLoader.getText("STXT_0108");
                  if (bPrivat)
                     sPrivat = header.isPrivate()?CPropertyLoader.getText("STXT_0107"):CPropertyLoader.getText("STXT_0108");
				   }
               catch (NoMp3HeaderException Nm) {}
            }
            if (bID3v2)
            {
               CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
               // An invalid ID3v2 tag is skipped entirely; a tag exception partway through keeps
               // the tag fields read before it. The track number uses the first element of the
               // array from getTrackNr(false). Line breaks in the comment become spaces so the
               // cell stays on one line.
               if (ID3v2.isValid())
               {
					   try
					   {
						   if (bTrackNr)
							   sTrackNr = ID3v2.getTrackNr(false)[0].getTextContent();
						   if (bTitel)
							   sTitel = ID3v2.getTitle().getTextContent();
						   if (bInterpret)
							   sInterpret = ID3v2.getArtist().getTextContent();
						   if (bAlbum)
							   sAlbum = ID3v2.getAlbum().getTextContent();
						   if (bGenre)
							   sMusikrichtung = ID3v2.getGenre().getTextContent();
						   if (bJahr)
							   sJahr = ID3v2.getYear().getTextContent();
						   if (bComment)
                        sKommentar = CStringToolkit.replace(ID3v2.getComment().getTextContent(), "\r\n", " ");
					   }
					   catch (ID3v2TagException T2e) {}
               }
            }
            // get - if no V2 -  the V1 TAG
		      if (bID3v1 && (sTrackNr==null || sTrackNr.equals("")) && (sTitel==null || sTitel.equals("")) &&
                       (sInterpret==null || sInterpret.equals("")) && (sAlbum==null || sAlbum.equals("")) &&
                       (sMusikrichtung==null || sMusikrichtung.equals("")) &&
                       (sJahr==null || sJahr.equals("")) && (sKommentar==null || sKommentar.equals("")))
            {
               // ID3v1 is read only when every one of the seven tag fields is still null or empty
               // after the ID3v2 step. If ID3v2 supplied even one of them, for example just a
               // title, no field is taken from ID3v1, even ones ID3v2 left empty.
               CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
               if (ID3v1.isValid())
               {
					   try
					   {
					      if (bTrackNr)
					         sTrackNr = ID3v1.getTrackNr();
		               if (bTitel)
		                  sTitel = ID3v1.getTitel();
		               if (bInterpret)
		                  sInterpret = ID3v1.getInterpret();
		               if (bAlbum)
		                  sAlbum = ID3v1.getAlbum();
		               if (bGenre)
		                  sMusikrichtung = ID3v1.getMusikrichtung();
		               if (bJahr)
		                  sJahr = ID3v1.getJahr();
		               if (bComment)
		                  sKommentar = ID3v1.getKommentar();
					   }
					   catch (NoID3v1TagException T1e) {}
               }
            }
            // Prepare Row
            Vector vTmp = new Vector();
            // Every row starts with file name and directory, matching the two fixed headers
            // CTRL_0071 and CTRL_0072.
            vTmp.add(mp3File.getMp3FileName());
            vTmp.add(mp3File.getMp3FileDir());
            // Columns follow the order in buildResultTableHeader. For example, with only size and
            // title checked the row is [name, dir, size, title] under headers [CTRL_0071,
            // CTRL_0072, CTRL_0118, CTRL_0031].
            if (bGroesse)
               vTmp.add(sGroesse!=null?sGroesse:"");
            if (bDauer)
               vTmp.add(sDauer!=null?sDauer:"");
            if (bCodec)
               vTmp.add(sCodec!=null?sCodec:"");
            if (bVBR)
               vTmp.add(sVBR!=null?sVBR:"");
            if (bBitrate)
               vTmp.add(sBitrate!=null?sBitrate:"");
            if (bFrequenz)
               vTmp.add(sFrequenz!=null?sFrequenz:"");
            if (bEmphasis)
               vTmp.add(sEmphasis!=null?sEmphasis:"");
            if (bCRC)
               vTmp.add(sCRC!=null?sCRC:"");
            if (bCopyright)
               vTmp.add(sCopyright!=null?sCopyright:"");
            if (bOriginal)
               vTmp.add(sOriginal!=null?sOriginal:"");
            if (bPrivat)
               vTmp.add(sPrivat!=null?sPrivat:"");
            if (bTrackNr)
               vTmp.add(sTrackNr!=null?sTrackNr:"");
            if (bTitel)
               vTmp.add(sTitel!=null?sTitel:"");
            if (bInterpret)
               vTmp.add(sInterpret!=null?sInterpret:"");
            if (bAlbum)
               vTmp.add(sAlbum!=null?sAlbum:"");
            if (bGenre)
               vTmp.add(sMusikrichtung!=null?sMusikrichtung:"");
            if (bJahr)
               vTmp.add(sJahr!=null?sJahr:"");
            if (bComment)
               vTmp.add(sKommentar!=null?sKommentar:"");
            // Only reached when no IOException was thrown, so a file that fails to open or read
            // gets no row at all, while its progress step is still counted.
            vResult.add(vTmp);
         }
         catch (IOException IOe) {}
         iNr++;
      }
      // The progress bar is hidden before the result dialog opens, whether the loop ran to the end
      // or stopped early.
      statusBar.hideProgressBar();
      JTableExportResult dlgResult = new JTableExportResult(this, vResult, buildResultTableHeader(), CPropertyLoader.getText("STXT_0109"), "");
      // Export Pfad und Dateiname
      dlgResult.setExportColumns(1, 0);
      dlgResult.show();
   }
   /**
    * Reads the checkboxes again at call time rather than the snapshot in buildData, and gives the
    * two fixed columns plus one header per checked box.
    */
   private String[] buildResultTableHeader()
   {
      Vector vResult = new Vector();
      String[] sResult;
      int i = 0;

      vResult.add(CPropertyLoader.getText("CTRL_0071"));
      vResult.add(CPropertyLoader.getText("CTRL_0072"));
      if (cbxGroesse.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0118"));
      if (cbxDauer.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0016"));
      if (cbxCodec.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0018"));
      if (cbxVBR.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0022"));
      if (cbxBitrate.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0019"));
      if (cbxFrequenz.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0020"));
      if (cbxEmphasis.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0021"));
      if (cbxCRC.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0023"));
      if (cbxCopyright.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0025"));
      if (cbxOriginal.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0026"));
      if (cbxPrivat.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0027"));
      if (cbxTrackNr.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0030"));
      if (cbxTitel.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0031"));
      if (cbxInterpret.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0032"));
      if (cbxAlbum.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0033"));
      if (cbxGenre.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0036"));
      if (cbxJahr.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0034"));
      if (cbxComment.isSelected())
         vResult.add(CPropertyLoader.getText("CTRL_0035"));
      // The Vector is copied element by element into an array sized to the header count, for
      // example 4 entries for name, dir, size and title.
      sResult = new String[vResult.size()];
      Enumeration en = vResult.elements();
      while (en.hasMoreElements())
         {sResult[i] = (String)en.nextElement(); i++;}
      return sResult;
   }
}
