/*
 * Tabbed pane holding four file pages, with titles read from the text resources in add order:
 * Mp3Uebersicht_Tab, Mp3Konvertierung, Mp3Optimierung_Tab, Mp3Bestand_Tab. Each page is registered
 * as a panel-change listener and, with the main frame, as a language loader. Language changes
 * therefore reach the pages directly, while setLanguageSpecifics here refreshes the pane itself
 * and its four titles.
 */
package obraren.mp3tool.gui;

import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.gui.bestand.Mp3Bestand_Tab;
import obraren.mp3tool.gui.konvertierung.Mp3Konvertierung;
import obraren.mp3tool.gui.optimierung.Mp3Optimierung_Tab;
import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_Tab;
import obraren.mp3tool.helper.CPropertyLoader;

import javax.swing.JFrame;

public class Mp3Tool_File_Tab extends JMp3ToolTabbedPane 
                                 implements LanguageLoader
{
   private JMp3DBUpdateGUI fMain;

   public Mp3Tool_File_Tab(JFrame fMain)
   {
      // The frame must be a JMp3DBUpdateGUI, or this cast throws ClassCastException.
      this.fMain = (JMp3DBUpdateGUI)fMain;
      init();
   }

   private void init()
   {
      Mp3Uebersicht_Tab       panUebersicht = new Mp3Uebersicht_Tab(fMain);
      Mp3Konvertierung        panKonvertierung = new Mp3Konvertierung(fMain);
      Mp3Optimierung_Tab      panOptimierung = new Mp3Optimierung_Tab(fMain);
      Mp3Bestand_Tab          panBestand = new Mp3Bestand_Tab(fMain);

      add(panUebersicht);
      add(panKonvertierung);
      add(panOptimierung);
      add(panBestand);
      // Titles are set only after all four tabs exist, since setTitleAt needs indexes 0 to 3 to be
      // valid.
      initLanguage();

      addPanelChangeListener(panUebersicht);
      addPanelChangeListener(panKonvertierung);
      addPanelChangeListener(panOptimierung);
      addPanelChangeListener(panBestand);
      fMain.addLanguageLoader(panUebersicht);
      fMain.addLanguageLoader(panKonvertierung);
      fMain.addLanguageLoader(panOptimierung);
      fMain.addLanguageLoader(panBestand);
   }  /* init() */

   private void initLanguage()
   {
      setTitleAt(0, CPropertyLoader.getText("TAB_FILE_MAIN_1"));
      setTitleAt(1, CPropertyLoader.getText("TAB_FILE_MAIN_2"));
      setTitleAt(2, CPropertyLoader.getText("TAB_FILE_MAIN_3"));
      setTitleAt(3, CPropertyLoader.getText("TAB_FILE_MAIN_4"));
   }

   public void setLanguageSpecifics()
   {
      super.setLanguageSpecifics();

      initLanguage();
   }
}
