/*
 * Opens Help > About from the menu bar, checks its title and the visible scrolling text, and
 * closes it with its button. Then it times an action of about 1.5 seconds through startTime and
 * stopTime and checks that View > last duration shows the same mm:ss text. Menu clicks that open
 * dialogs go through invokeLater so the test thread stays free to wait for the window.
 */
package obraren.mp3tool.gui.dialog;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jrx.swing.JLauftextPanel;
import jrx.swing.JMessageDialog;
import obraren.mp3tool.FensterSuche;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Hilfe > Ueber MP3Tool und Ansicht > Dauer der letzten Aktion.
 */
public class JMp3AboutDialogTest {

  @Test
  void ueberDialogUndLetzteDauer() throws Exception {
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    SwingUtilities.invokeLater(FensterSuche.menuePunkt(f.getJMenuBar(), CPropertyLoader.getText("M_HELP_ABOUT"))::doClick);
    JMp3AboutDialog dlg = FensterSuche.fenster(JMp3AboutDialog.class, d -> true);
    assertEquals(CPropertyLoader.getText("STXT_0121"), dlg.getTitle());
    assertNotNull(FensterSuche.komponente(dlg, JLauftextPanel.class, l -> l.isShowing()));
    SwingUtilities.invokeAndWait(FensterSuche.komponente(dlg, JButton.class,
        b -> CPropertyLoader.getText("CTRL_0119").equals(b.getText()))::doClick);
    // Pressing the button closes the dialog, so it must no longer be showing.
    assertFalse(dlg.isShowing());

    // die Zeitmessung einer Aktion zaehlt Sekunden; das Menue zeigt den letzten Wert
    f.startTime(false);
    Thread.sleep(1500);
    f.stopTime(false);
    String sZeit = f.getLastTime();
    // A 1500 ms pause plus scheduling delay yields one second or a little more; the pattern
    // accepts 00:01 to 00:03 to leave slack on a slow machine.
    assertTrue(sZeit.matches("00:0[1-3]"), sZeit);
    SwingUtilities.invokeLater(FensterSuche.menuePunkt(f.getJMenuBar(), CPropertyLoader.getText("M_VIEW_LASTTIME"))::doClick);
    JMessageDialog msg = FensterSuche.fenster(JMessageDialog.class, d -> CPropertyLoader.getText("CTRL_0301").equals(d.getTitle()));
    // The message joins the label text and the measured time with ": ", for example label plus ":
    // 00:01".
    assertEquals(CPropertyLoader.getText("STXT_0177") + ": " + sZeit, FensterSuche.meldung(msg));
    SwingUtilities.invokeAndWait(msg::dispose);
  }
}
