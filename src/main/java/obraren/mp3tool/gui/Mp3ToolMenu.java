/*
 * Builds the main window's menu bar with file, edit, view and help menus, sets each entry's label
 * from the text resources, and handles every click in one actionPerformed. A look-and-feel entry
 * picks a class name that is first stored as the LOOK_AND_FEEL property and then applied to the
 * main frame. Other entries call into the main frame, the error stream or the clipboard helper.
 * setLanguageSpecifics reapplies the labels. Each time the edit menu opens, its clipboard and
 * playlist entries are enabled from what the clipboard helper currently holds.
 */
package obraren.mp3tool.gui;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.CError;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.gui.dialog.JMp3AboutDialog;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3ToolClipboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import jrx.swing.JMessageDialog;

public class Mp3ToolMenu extends JMenuBar implements   ActionListener,
                                                      LanguageLoader,
                                                      MenuListener
{
   private JMp3DBUpdateGUI   fMain;

   private JMenu             mDatei         = new JMenu();
   private JMenuItem         miDat_Exp      = new JMenuItem();
   private JMenuItem         miDat_Prop     = new JMenuItem();
   private JMenuItem         miDat_Exit     = new JMenuItem();

   private JMenu             mBearbeiten    = new JMenu();
   private JMenuItem         miBearb_Clipboard = new JMenuItem();
   private JMenuItem         miBearb_Playlist  = new JMenuItem();

   private JMenu             mHilfe            = new JMenu();
   private JMenuItem         miHilfe_Ueber     = new JMenuItem();

   private JMenu             mAnsicht          = new JMenu();
   private JMenu             mAns_Lf           = new JMenu();
   private JMenuItem         miAns_Lf_Kunst    = new JMenuItem();
   private JMenuItem         miAns_Lf_Metal    = new JMenuItem();
   private JMenuItem         miAns_Lf_Motif    = new JMenuItem();
   private JMenuItem         miAns_Lf_Win      = new JMenuItem();
   private JMenuItem         miAns_FehlerQ     = new JMenuItem();
   /**
    * The only check-box entry: its state drives the status bar's player visibility, and
    * setPlayChecked can change it from outside.
    */
   private JCheckBoxMenuItem miAns_Play        = new JCheckBoxMenuItem();
   private JMenuItem         miAns_LastTime    = new JMenuItem();

   public Mp3ToolMenu(JFrame fMain)
   {
      // The frame must be a JMp3DBUpdateGUI, or this cast throws ClassCastException.
      this.fMain = (JMp3DBUpdateGUI)fMain;
      init();
   }

   private void init()
   {
      mDatei.add(miDat_Prop);
      mDatei.addSeparator();
      mDatei.add(miDat_Exit);

      mBearbeiten.add(miBearb_Clipboard);
      mBearbeiten.add(miBearb_Playlist);

      mAnsicht.add(mAns_Lf);
         mAns_Lf.add(miAns_Lf_Kunst);
         mAns_Lf.add(miAns_Lf_Metal);
         mAns_Lf.add(miAns_Lf_Motif);
         mAns_Lf.add(miAns_Lf_Win);
      mAnsicht.add(miAns_FehlerQ);
      // player toggle only when the internal player is used or no external one exists
      if (CAppToolkit.isInternalPlayerOn() ||
          !(new File(CPropertyLoader.getAppProperty("PLAYER").trim()).exists()))
      {
         mAnsicht.addSeparator();
         mAnsicht.add(miAns_Play);
      }
      mAnsicht.addSeparator();
      mAnsicht.add(miAns_LastTime);

      mHilfe.add(miHilfe_Ueber);
      
      add(mDatei);
      add(mBearbeiten);
      add(mAnsicht);
      add(mHilfe);

      // Labels are set before the listeners are attached; initLanguage is reused for language
      // changes.
      initLanguage();

      miDat_Prop.addActionListener(this);
      miDat_Exit.addActionListener(this);
      miBearb_Clipboard.addActionListener(this);
      miBearb_Playlist.addActionListener(this);
      miAns_Lf_Kunst.addActionListener(this);
      miAns_Lf_Metal.addActionListener(this);
      miAns_Lf_Motif.addActionListener(this);
      miAns_Lf_Win.addActionListener(this);
      miAns_FehlerQ.addActionListener(this);
      miAns_Play.addActionListener(this);
      miAns_LastTime.addActionListener(this);
      miHilfe_Ueber.addActionListener(this);

      // Only the edit menu listens for being opened, so it can refresh its entries' enabled state.
      mBearbeiten.addMenuListener(this);
   }

   private void initLanguage()
   {
      mDatei.setText(CPropertyLoader.getText("M_FILE"));
      miDat_Exp.setText(CPropertyLoader.getText("M_FILE_EXPORT"));
      miDat_Prop.setText(CPropertyLoader.getText("M_FILE_PROPERTIES"));
      miDat_Exit.setText(CPropertyLoader.getText("M_FILE_EXIT"));

      mBearbeiten.setText(CPropertyLoader.getText("M_EDIT"));
      miBearb_Clipboard.setText(CPropertyLoader.getText("M_EDIT_CLIPBOARD"));
      miBearb_Playlist.setText(CPropertyLoader.getText("M_EDIT_PLAYLIST"));

      mAnsicht.setText(CPropertyLoader.getText("M_VIEW"));
      mAns_Lf.setText(CPropertyLoader.getText("M_VIEW_L&F"));
      miAns_Lf_Kunst.setText(CPropertyLoader.getText("M_VIEW_L&F_KUNST"));
      miAns_Lf_Metal.setText(CPropertyLoader.getText("M_VIEW_L&F_METAL"));
      miAns_Lf_Motif.setText(CPropertyLoader.getText("M_VIEW_L&F_MOTIF"));
      miAns_Lf_Win.setText(CPropertyLoader.getText("M_VIEW_L&F_WINDOWS"));
      miAns_FehlerQ.setText(CPropertyLoader.getText("M_VIEW_QUEUE"));
      miAns_Play.setText(CPropertyLoader.getText("M_VIEW_PLAY"));
      miAns_LastTime.setText(CPropertyLoader.getText("M_VIEW_LASTTIME"));
      
      mHilfe.setText(CPropertyLoader.getText("M_HELP"));
      miHilfe_Ueber.setText(CPropertyLoader.getText("M_HELP_ABOUT"));
   }

   public void actionPerformed(ActionEvent ae)
   {
      Object   o = ae.getSource();
      // Stays null unless a look-and-feel entry was chosen; the block at the end acts on it.
      String   sLF = null;

      if (o == miDat_Exit)
         fMain.end(false);
      else if (o == miAns_Lf_Metal)
         sLF = "javax.swing.plaf.metal.MetalLookAndFeel";
      else if (o == miAns_Lf_Motif)
         sLF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
      else if (o == miAns_Lf_Win)
         sLF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      else if (o == miAns_Lf_Kunst)
         sLF = "";
      else if (o == miHilfe_Ueber)
      {
         JMp3AboutDialog   dlgAbout = new JMp3AboutDialog(fMain);
         dlgAbout.show();
      }
      else if (o == miAns_FehlerQ)
         ((CError)System.err).showQueue();
      else if (o == miAns_Play)
         fMain.getStatusBar().setPlayerVisible(miAns_Play.isSelected());
      else if (o == miAns_LastTime)
         new JMessageDialog(fMain, CPropertyLoader.getText("CTRL_0301"),
                                  CPropertyLoader.getText("STXT_0177")+": "+
                                          fMain.getLastTime());
      else if (o == miDat_Prop)
         fMain.showPropertyDialog();
      else if (o == miBearb_Clipboard)
         Mp3ToolClipboard.showClipboard();
      else if (o == miBearb_Playlist)
         Mp3ToolClipboard.showPlaylist();

      if (sLF != null)
      {
         // The choice is stored before it is applied, so it is recorded even if applying it
         // throws.
         CPropertyLoader.setAppProperty("LOOK_AND_FEEL", sLF);
         setLookAndFeel(sLF);
      }
   }

   public void setLanguageSpecifics()
   {
      initLanguage();
   }

   public void menuCanceled(MenuEvent me) {}
   public void menuSelected(MenuEvent me)
   {
      // Each entry is enabled only when the clipboard helper holds a memory or a playlist, checked
      // each time the edit menu opens.
      miBearb_Clipboard.setEnabled(Mp3ToolClipboard.getMemory() != null);
      miBearb_Playlist.setEnabled(Mp3ToolClipboard.getPlaylist() != null);
   }
   public void menuDeselected(MenuEvent me) {}

   /**
    * setSelected fires no action event, so other code can sync the check box without toggling the
    * player again.
    */
   public void setPlayChecked(boolean bChecked)
   {
      miAns_Play.setSelected(bChecked);
   }

   /**
    * CAppToolkit applies the look and feel first; the main frame then updates its components for
    * it.
    */
   private void setLookAndFeel(String sLF)
   {
      CAppToolkit.setLookAndFeel(sLF, fMain);

      fMain.updateLookAndFeel();
   }
}
