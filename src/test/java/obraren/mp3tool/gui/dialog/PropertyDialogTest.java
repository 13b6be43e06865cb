/*
 * Tests the settings dialog and look-and-feel switching against the running main window. vorher
 * saves the app properties listed in KEYS and nachher writes them back and selects the Kunststoff
 * look and feel, so a test's changes do not reach later tests. One test edits fields found by
 * their label text, flips the unique-names box, picks the German language file and presses OK,
 * then reads the stored properties; the other switches between Metal, Windows and Kunststoff and
 * checks both the stored property and the active look and feel.
 */
package obraren.mp3tool.gui.dialog;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jrx.swing.JClipboardTextArea;
import jrx.swing.JLabeledComponent;
import jrx.swing.table.JSortTable;
import obraren.mp3tool.FensterSuche;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Datei > Einstellungen (PropertyDialog) zeigt und speichert Sprache, Mail, Player, eindeutige Namen;
 * Ansicht > Erscheinungsbild wechselt das Look and Feel.
 */
public class PropertyDialogTest {

  /**
   * Every property either test may change; each is saved before a test and restored after it.
   */
  private static final String[] KEYS = {"SMTP_HOST", "SMTP_PORT", "SMTP_FROM", "SMTP_USER", "SMTP_PWD", "PLAYER",
      "PLAYER_ADD", "UNIQUE_FILENAMES", "LANGUAGE_FILE", "LOOK_AND_FEEL"};
  private final Map<String, String> alt = new HashMap<>();
  private JMp3DBUpdateGUI f;

  @BeforeEach
  void vorher() throws Exception {
    f = FensterTestBasis.fenster();
    for (String s : KEYS) alt.put(s, CPropertyLoader.getAppProperty(s));
  }

  @AfterEach
  void nachher() throws Exception {
    // Writing the properties back does not by itself switch the active UI, so the Kunststoff menu
    // item is clicked too; the look-and-feel test shows it stores an empty LOOK_AND_FEEL.
    alt.forEach(CPropertyLoader::setAppProperty);
    SwingUtilities.invokeAndWait(() -> menue("M_VIEW_L&F_KUNST").doClick());
  }

  @Test
  void einstellungenWerdenGespeichert() throws Exception {
    // invokeLater leaves the test thread free to wait for the dialog window.
    SwingUtilities.invokeLater(() -> menue("M_FILE_PROPERTIES").doClick());
    PropertyDialog dlg = FensterSuche.fenster(PropertyDialog.class, d -> true);
    // Setting the box to the negation of the saved value makes sure the state really changes,
    // whatever the setting was before.
    boolean bUnique = Boolean.parseBoolean(alt.get("UNIQUE_FILENAMES"));
    SwingUtilities.invokeAndWait(() -> {
      assertEquals(alt.get("PLAYER"), feld(dlg, "CTRL_0245").getText());
      feld(dlg, "CTRL_0246").setText("--anhaengen");
      feld(dlg, "CTRL_0238").setText("smtp.mail.example");
      feld(dlg, "CTRL_0250").setText("2525");
      JCheckBox cbx = FensterSuche.komponente(dlg, JCheckBox.class, c -> c.getText().equals(CPropertyLoader.getText("CTRL_0300")));
      cbx.setSelected(!bUnique);
      // nur Sprachdateien mit LANGUAGE und LOCALE_*: text_de.properties, nicht mp3tool.properties
      JSortTable tbl = FensterSuche.komponente(dlg, JSortTable.class, t -> true);
      // If text_de.properties is missing, iDe stays -1 and getValueAt(-1, 0) fails the test.
      int iDe = -1;
      for (int i = 0; i < tbl.getModel().getRowCount(); i++) {
        assertNotEquals("mp3tool.properties", tbl.getModel().getValueAt(i, 1));
        if ("text_de.properties".equals(tbl.getModel().getValueAt(i, 1))) iDe = i;
      }
      assertEquals(CPropertyLoader.getText("LANGUAGE"), tbl.getModel().getValueAt(iDe, 0));
      // The table can be sorted, so the model row is converted to its view row before it is
      // selected.
      int iView = tbl.convertRowIndexToView(iDe);
      tbl.setRowSelectionInterval(iView, iView);
      FensterSuche.komponente(dlg, JButton.class, b -> b.getText().equals(CPropertyLoader.getText("CTRL_0119"))).doClick();
    });
    assertFalse(dlg.isShowing());
    assertEquals("--anhaengen", CPropertyLoader.getAppProperty("PLAYER_ADD"));
    assertEquals("smtp.mail.example", CPropertyLoader.getAppProperty("SMTP_HOST"));
    assertEquals("2525", CPropertyLoader.getAppProperty("SMTP_PORT"));
    // "" + boolean yields "true" or "false", the same text Boolean.parseBoolean read at the start.
    assertEquals("" + !bUnique, CPropertyLoader.getAppProperty("UNIQUE_FILENAMES"));
    assertEquals("text_de.properties", CPropertyLoader.getAppProperty("LANGUAGE_FILE"));
  }

  @Test
  void lookAndFeelUmschalten() throws Exception {
    // invokeAndWait makes the switch finish before the property and the active look and feel are
    // checked.
    SwingUtilities.invokeAndWait(() -> menue("M_VIEW_L&F_METAL").doClick());
    assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", CPropertyLoader.getAppProperty("LOOK_AND_FEEL"));
    assertEquals("Metal", UIManager.getLookAndFeel().getName());

    // Windows-L&F gibt es nur unter Windows: die Ausnahme landet im Fehlerdialog, Metal bleibt
    SwingUtilities.invokeAndWait(() -> menue("M_VIEW_L&F_WINDOWS").doClick());
    if (!System.getProperty("os.name").toLowerCase().contains("windows")) {
      // The error dialog is recognized by the exception text in its JClipboardTextArea, and it is
      // closed afterwards so it does not stay open for the next steps.
      JDialog err = FensterSuche.fenster(JDialog.class, d -> {
        JClipboardTextArea ta = FensterSuche.komponente(d, JClipboardTextArea.class, t -> true);
        return ta != null && ta.getText().contains("ClassNotFoundException: com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      });
      assertEquals("Metal", UIManager.getLookAndFeel().getName());
      SwingUtilities.invokeAndWait(() -> FensterSuche.komponente(err, JButton.class,
          b -> b.getText().equals(CPropertyLoader.getText("CTRL_0235"))).doClick());
    }

    SwingUtilities.invokeAndWait(() -> menue("M_VIEW_L&F_KUNST").doClick());
    // Kunststoff is stored as an empty value.
    assertEquals("", CPropertyLoader.getAppProperty("LOOK_AND_FEEL"));
    assertEquals("Kunststoff", UIManager.getLookAndFeel().getName());
  }

  private javax.swing.JMenuItem menue(String sKey) {
    return FensterSuche.menuePunkt(f.getJMenuBar(), CPropertyLoader.getText(sKey));
  }

  /** Eingabefeld neben der Beschriftung CPropertyLoader.getText(sKey)+":". */
  private static JTextField feld(PropertyDialog dlg, String sKey) {
    // Labels carry a trailing colon, so the key text is matched with ":" appended.
    String s = CPropertyLoader.getText(sKey) + ":";
    JLabeledComponent lc = FensterSuche.komponente(dlg, JLabeledComponent.class,
        c -> FensterSuche.komponente(c, JLabel.class, l -> s.equals(l.getText())) != null);
    return FensterSuche.komponente(lc, JTextField.class, t -> true);
  }
}
