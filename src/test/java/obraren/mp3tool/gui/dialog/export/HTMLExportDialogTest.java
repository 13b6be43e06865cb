package obraren.mp3tool.gui.dialog.export;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateien;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateiliste;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.einlesen;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import jrx.swing.JClipboardTextField;
import jrx.swing.JHighlightedButton;
import jrx.swing.JLimitedTextField;
import jrx.swing.JMessageDialog;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Export aus der Werkzeugleiste im Dateimodus (HTML, Tabelle Excel/Text, XML-Dialog öffnet).
 */
public class HTMLExportDialogTest {

  /** Öffnet den HTML-Export über die Werkzeugleiste, setzt Format und Sortierschlüssel, wartet auf die Datei. */
  private static List<String> html(File fZiel, String sFormat, String sSort) throws Exception {
    return html(werkzeugDialog("TT_0022", HTMLExportDialog.class), fZiel, sFormat, sSort, false, 1);
  }

  /** Wie oben im gegebenen Dialog; bAbsteigend klickt "Aufsteigend" weg, iHinweise Meldungen werden bestätigt. */
  private static List<String> html(HTMLExportDialog dlg, File fZiel, String sFormat, String sSort, boolean bAbsteigend, int iHinweise) throws Exception {
    edt(() -> {
      List<JClipboardTextField> tf = alle(dlg.getContentPane(), JClipboardTextField.class, t -> !(t instanceof JLimitedTextField));
      tf.get(2).setText(sFormat);
      tf.get(3).setText(fZiel.getPath());
      alle(dlg.getContentPane(), JLimitedTextField.class, t -> true).get(0).setText(sSort);
      alle(dlg.getContentPane(), JCheckBox.class, c -> c.getText().equals("ID3v2")).get(0).doClick();
      if (bAbsteigend) alle(dlg.getContentPane(), JCheckBox.class, c -> c.getText().equals("Aufsteigend")).get(0).doClick();
    });
    klickSpaeter(alle(dlg.getContentPane(), JHighlightedButton.class, b -> b.getText().equals("OK")).get(0));
    // beide TAGs gewählt (und ggf. Sortierschlüssel unbrauchbar): Hinweise bestätigen
    for (int i = 0; i < iHinweise; i++) {
      JMessageDialog hinweis = fenster(JMessageDialog.class, d -> d.isShowing());
      edt(() -> alle(hinweis, AbstractButton.class, b -> true).get(0).doClick());
      warte(() -> !hinweis.isShowing());
    }
    warte(() -> fZiel.exists() && Files.readString(fZiel.toPath()).endsWith("</html>"));
    warte(() -> werkzeug("TT_0022").isEnabled()); // Export-Thread beendet
    return Files.readAllLines(fZiel.toPath());
  }

  @Test
  public void htmlNachZweistelligemSchluesselUndBitrate(@TempDir Path tmp) throws Exception {
    File a = dateien(tmp, "a"), b = dateien(tmp, "b");
    einlesen(tmp.toFile(), 16);

    // <10> = Verzeichnis: a, a/Unterordner ("Unten"), b, b/Unterordner; früher las substring(1, 2) daraus <1> (Titel)
    List<String> l = html(new File(tmp.toFile(), "pfad.html"), "<0>:<1>|<10>", "<10>");
    int i = l.indexOf("    8:Unten|" + new File(a, "Unterordner") + "<br>");
    assertTrue(i > 0, String.join("\n", l));
    assertTrue(l.get(i - 1).endsWith("|" + a + "<br>"), l.get(i - 1));
    assertTrue(l.get(i + 1).endsWith("|" + b + "<br>"), l.get(i + 1));
    assertEquals("    16:Unten|" + new File(b, "Unterordner") + "<br>", l.get(i + 8));

    // <4> = Bitrate "128 kBit/s"; die Datei ohne Header (leer) kommt zuerst und bricht den Export nicht ab
    l = html(new File(tmp.toFile(), "bitrate.html"), "<1> <4>", "<4>");
    assertTrue(l.contains("     <br>"), String.join("\n", l));
    assertTrue(l.indexOf("     <br>") < l.indexOf("    Titel Eins 128 kBit/s<br>"));
  }

  /** Titel in UTF-16 mit Zeichen jenseits von Latin-1, absteigend sortiert; ein Schlüssel ohne Platzhalter; eine leere Liste. */
  @Test
  public void unicodeAbsteigendUndUngueltigerSchluessel(@TempDir Path tmp) throws Exception {
    byte[] byTag = TestMp3Daten.id3v2("TIT2", "\u00FF\u00FE\u0041\u0001o\0d\0z\0");  // "\u0141odz" in UTF-16LE
    byTag[20] = 1;
    File a = TestMp3Daten.datei(tmp.toFile(), "a.mp3", byTag, TestMp3Daten.frames(3));
    File b = TestMp3Daten.datei(tmp.toFile(), "b.mp3", TestMp3Daten.id3v2("TIT2", "Berg"), TestMp3Daten.frames(3));
    dateiliste(a, b);
    List<String> l = html(werkzeugDialog("TT_0022", HTMLExportDialog.class), new File(tmp.toFile(), "ab.html"), "<1>", "<1>", true, 1);
    int i = l.indexOf("    &#321;odz<br>");
    assertTrue(i > 0 && l.get(i + 1).equals("    Berg<br>"), String.join("\n", l));

    // "Nr." steht im Format, ist aber kein Platzhalter: Hinweis, Export unsortiert
    l = html(werkzeugDialog("TT_0022", HTMLExportDialog.class), new File(tmp.toFile(), "nr.html"), "Nr. <1>", "Nr.", false, 2);
    assertTrue(l.contains("    Nr. Berg<br>"), String.join("\n", l));

    // ohne Dateien: Anzahl 0 statt Division durch null im Export-Thread
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    HTMLExportDialog dlg = aufEdt(() -> new HTMLExportDialog(f, new Vector<>()));
    SwingUtilities.invokeLater(dlg::show);
    warte(dlg::isShowing);
    l = html(dlg, new File(tmp.toFile(), "leer.html"), "<1>", "<1>", false, 1);
    assertTrue(l.contains("    <span class=\"blau\">" + CPropertyLoader.getText("STXT_0095") + ": </span><span class=\"orange\">0</span><br>"),
        String.join("\n", l));
  }

  @Test
  public void tabelleMitMusikrichtungUndJahrInDieZwischenablage(@TempDir Path tmp) throws Exception {
    File dir = dateien(tmp, "mp3");
    einlesen(dir, 8);

    JTableExportDialog dlg = werkzeugDialog("TT_0023", JTableExportDialog.class);
    edt(() -> {
      for (JCheckBox c : alle(dlg.getContentPane(), JCheckBox.class, c -> c.getText().matches("Titel|Musikrichtung|Jahr"))) c.doClick();
    });
    klickSpaeter(alle(dlg.getButtonArea(), AbstractButton.class, b -> true).get(0));
    JTableExportResult res = fenster(JTableExportResult.class);
    JTable tbl = alle(res.getContentPane(), JTable.class, t -> true).get(0);
    String sZeilen = aufEdt(() -> {
      tbl.selectAll();
      alle(res.getContentPane(), AbstractButton.class, b -> "In die Zwischenablage kopieren".equals(b.getToolTipText())).get(0).doClick();
      return zwischenablage();
    });
    assertTrue(sZeilen.startsWith("Dateiname\tVerzeichnis\tTitel\tMusikrichtung\tJahr\n"), sZeilen);
    assertTrue(sZeilen.contains("02_nur_id3v1.mp3\t" + dir + "\tTitel Eins\tRock\t1999\n"), sZeilen);
    edt(res::dispose);
    warte(() -> werkzeug("TT_0024").isEnabled());

    // XML-Bestand: der Dialog öffnet aus der Werkzeugleiste (Export selbst: XMLBestandTest)
    XMLExportDialog xml = werkzeugDialog("TT_0024", XMLExportDialog.class);
    edt(xml::dispose);
  }
}
