/*
 * Checks that the main window opens in file mode, showing a tab pane with four tabs titled in
 * German in a fixed order, and a status bar whose text label shows the program name and version.
 */
package obraren.mp3tool;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import obraren.mp3tool.gui.Mp3Tool_File_Tab;

/**
 * Das Hauptfenster startet im Dateimodus mit den vier deutschen Reitern und der Statuszeile.
 */
public class MP3ToolFensterTest {

  @Test
  public void fensterStartet() throws Exception {
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    Mp3Tool_File_Tab tab = FensterSuche.komponente(f.getContentPane(), Mp3Tool_File_Tab.class);
    assertTrue(tab.isShowing());
    assertEquals(4, tab.getTabCount());
    String[] sTitel = {"Übersicht", "Konvertierung", "Optimierung", "Bestand"};
    for (int i = 0; i < sTitel.length; i++) assertEquals(sTitel[i], tab.getTitleAt(i));
    // The label is looked up by its field name inside the status bar, not by its position, so this
    // check does not depend on the status bar's layout.
    JLabel lbl = (JLabel) FensterSuche.feld(f.getStatusBar(), "lblText_Text");
    assertTrue(lbl.isShowing());
    assertEquals(" MP3Tool   v 2.2", lbl.getText());
  }
}
