/*
 * Drives export dialogs from the toolbar in file mode. html opens the HTML export, fills format,
 * target file and sort key, enables ID3v2, confirms the notice about both tags and returns the
 * file's lines once it ends with "</html>". The tests check ordering by the two-digit placeholder
 * <10> and by bitrate, copy a table export to the clipboard, and open the XML dialog.
 */
package obraren.mp3tool.gui.dialog.export;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.dateien;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.einlesen;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JClipboardTextField;
import jrx.swing.JHighlightedButton;
import jrx.swing.JLimitedTextField;

/**
 * Export aus der Werkzeugleiste im Dateimodus (HTML, Tabelle Excel/Text, XML-Dialog öffnet).
 */
public class HTMLExportDialogTest {

  /** Öffnet den HTML-Export über die Werkzeugleiste, setzt Format und Sortierschlüssel, wartet auf die Datei. */
  private static List<String> html(File fZiel, String sFormat, String sSort) throws Exception {
    HTMLExportDialog dlg = werkzeugDialog("TT_0022", HTMLExportDialog.class);
    edt(() -> {
      // Text fields are chosen by position among the JClipboardTextFields that are not
      // JLimitedTextFields: index 2 takes the format, index 3 the target file; the first
      // JLimitedTextField takes the sort key.
      List<JClipboardTextField> tf = alle(dlg.getContentPane(), JClipboardTextField.class, t -> !(t instanceof JLimitedTextField));
      tf.get(2).setText(sFormat);
      tf.get(3).setText(fZiel.getPath());
      alle(dlg.getContentPane(), JLimitedTextField.class, t -> true).get(0).setText(sSort);
      // Clicking ID3v2 adds it to the tag selection, which is why a notice about both tags
      // follows.
      alle(dlg.getContentPane(), JCheckBox.class, c -> c.getText().equals("ID3v2")).get(0).doClick();
    });
    klickSpaeter(alle(dlg.getContentPane(), JHighlightedButton.class, b -> b.getText().equals("OK")).get(0));
    // beide TAGs gewählt: Hinweis bestätigen
    klickSpaeter(alle(fenster(jrx.swing.JMessageDialog.class), AbstractButton.class, b -> true).get(0));
    // Export finishes after the dialog returns, so polling waits for the closing tag; checking
    // only exists could read a half-written file.
    warte(() -> fZiel.exists() && Files.readString(fZiel.toPath()).endsWith("</html>"));
    return Files.readAllLines(fZiel.toPath());
  }

  @Test
  public void htmlNachZweistelligemSchluesselUndBitrate(@TempDir Path tmp) throws Exception {
    File a = dateien(tmp, "a"), b = dateien(tmp, "b");
    einlesen(tmp.toFile(), 16);

    // <10> = Verzeichnis: a, a/Unterordner ("Unten"), b, b/Unterordner; früher las substring(1, 2) daraus <1> (Titel)
    List<String> l = html(new File(tmp.toFile(), "pfad.html"), "<0>:<1>|<10>", "<10>");
    // Row 8 from a's subfolder: the line before ends with a itself and the line after with b, so
    // the folders sort as a, a/Unterordner, b, b/Unterordner, and eight lines on comes row 16 from
    // b's subfolder.
    int i = l.indexOf("    8:Unten|" + new File(a, "Unterordner") + "<br>");
    assertTrue(i > 0, String.join("\n", l));
    assertTrue(l.get(i - 1).endsWith("|" + a + "<br>"), l.get(i - 1));
    assertTrue(l.get(i + 1).endsWith("|" + b + "<br>"), l.get(i + 1));
    assertEquals("    16:Unten|" + new File(b, "Unterordner") + "<br>", l.get(i + 8));

    // <4> = Bitrate "128 kBit/s"; die Datei ohne Header (leer) kommt zuerst und bricht den Export nicht ab
    l = html(new File(tmp.toFile(), "bitrate.html"), "<1> <4>", "<4>");
    // The file without a header gives empty title and bitrate, so "<1> <4>" leaves only the space
    // after the indentation.
    assertTrue(l.contains("     <br>"), String.join("\n", l));
    assertTrue(l.indexOf("     <br>") < l.indexOf("    Titel Eins 128 kBit/s<br>"));
  }

  @Test
  public void tabelleMitMusikrichtungUndJahrInDieZwischenablage(@TempDir Path tmp) throws Exception {
    File dir = dateien(tmp, "mp3");
    einlesen(dir, 8);

    JTableExportDialog dlg = werkzeugDialog("TT_0023", JTableExportDialog.class);
    edt(() -> {
      // Only the Titel, Musikrichtung and Jahr boxes are clicked; the header below shows them
      // following Dateiname and Verzeichnis.
      for (JCheckBox c : alle(dlg.getContentPane(), JCheckBox.class, c -> c.getText().matches("Titel|Musikrichtung|Jahr"))) c.doClick();
    });
    klickSpaeter(alle(dlg.getButtonArea(), AbstractButton.class, b -> true).get(0));
    JTableExportResult res = fenster(JTableExportResult.class);
    JTable tbl = alle(res.getContentPane(), JTable.class, t -> true).get(0);
    // aufEdt runs the selection and the copy on the event thread and returns the clipboard text
    // read there.
    String sZeilen = aufEdt(() -> {
      tbl.selectAll();
      alle(res.getContentPane(), AbstractButton.class, b -> "In die Zwischenablage kopieren".equals(b.getToolTipText())).get(0).doClick();
      return zwischenablage();
    });
    assertTrue(sZeilen.startsWith("Dateiname\tVerzeichnis\tTitel\tMusikrichtung\tJahr\n"), sZeilen);
    assertTrue(sZeilen.contains("02_nur_id3v1.mp3\t" + dir + "\tTitel Eins\tRock\t1999\n"), sZeilen);
    edt(res::dispose);
    // Waits until the XML toolbar button is enabled before opening that dialog.
    warte(() -> werkzeug("TT_0024").isEnabled());

    // XML-Bestand: der Dialog öffnet aus der Werkzeugleiste (Export selbst: XMLBestandTest)
    XMLExportDialog xml = werkzeugDialog("TT_0024", XMLExportDialog.class);
    edt(xml::dispose);
  }
}
