/*
 * Replaces the PLAYER and PLAYER_ADD settings with a shell wrapper in the temp directory, which
 * runs stubs/player.sh with a log path; each player start then writes its arguments to player.log.
 * A double click on the file list plays the file, the context-menu entry CTRL_0249 queues it with
 * the PLAYER_ADD option, and a missing player shows MSG_0072 without starting anything. The
 * original settings are restored after each test.
 */
package obraren.mp3tool;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import jrx.swing.JMessageDialog;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.gui.uebersicht.UebersichtHilfe;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Abspielen (Doppelklick) und Einreihen (Kontextmenue) in der Dateiliste starten den externen PLAYER,
 * hier stubs/player.sh, der seine Argumente in eine Logdatei schreibt.
 */
public class JMp3DBUpdateGUIPlayerTest {

  /**
   * Each test gets a new temp directory, so the log never exists when a test starts.
   */
  @TempDir Path tmp;
  private String sPlayer, sAdd;
  private File log, mp3;

  @BeforeEach
  void vorher() throws Exception {
    FensterTestBasis.fenster();  // laedt mp3tool.properties, erst danach Einstellungen merken/setzen
    sPlayer = CPropertyLoader.getAppProperty("PLAYER");
    sAdd = CPropertyLoader.getAppProperty("PLAYER_ADD");
    log = tmp.resolve("player.log").toFile();
    // Umschlag um den Ersatz-Player, damit dessen Log im Temp-Verzeichnis landet
    File player = tmp.resolve("player").toFile();
    // The wrapper sets MP3TOOL_PLAYER_LOG only for the stub and execs it with "$@", so every
    // argument stays separate; the single quotes keep paths containing spaces together.
    Files.writeString(player.toPath(), "#!/bin/sh\nMP3TOOL_PLAYER_LOG='" + log + "' exec '"
        + new File("stubs/player.sh").getAbsolutePath() + "' \"$@\"\n");
    // setExecutable returns false if the permission could not be changed, and the application must
    // be able to run the file directly.
    assertTrue(player.setExecutable(true));
    // The file name contains a space, so the log line shows whether the path arrives as one
    // argument.
    mp3 = TestMp3Daten.datei(tmp.toFile(), "Lied eins.mp3", TestMp3Daten.frames(5));
    CPropertyLoader.setAppProperty("PLAYER", player.getPath());
    CPropertyLoader.setAppProperty("PLAYER_ADD", "--anhaengen");
  }

  @AfterEach
  void nachher() {
    CPropertyLoader.setAppProperty("PLAYER", sPlayer);
    CPropertyLoader.setAppProperty("PLAYER_ADD", sAdd);
  }

  @Test
  void doppelklickSpieltUndKontextmenueReihtEin() throws Exception {
    JMp3UebersichtTable tbl = UebersichtHilfe.dateiliste(mp3);
    // The double click is handled inside invokeAndWait, but the player runs as its own process, so
    // zeilen has to poll the log.
    SwingUtilities.invokeAndWait(() -> doppelklick(tbl));
    assertEquals(List.of(mp3.getPath()), zeilen(1));

    // The right click lands at 5,5 in the first row; META_DOWN_MASK makes isMetaDown report the
    // right button.
    FensterSuche.rechtsklick(tbl, 5, 5, InputEvent.META_DOWN_MASK);
    JMp3PopupMenu pop = FensterSuche.sichtbar(JMp3PopupMenu.class);
    JMenuItem mi = FensterSuche.komponente(pop, JMenuItem.class, m -> m.getText().equals(CPropertyLoader.getText("CTRL_0249")));
    // The popup is hidden in the same EDT call so it does not stay open after the click.
    SwingUtilities.invokeAndWait(() -> { mi.doClick(); pop.setVisible(false); });
    // PLAYER_ADD aus den Einstellungen, nicht fest "/ADD"
    assertEquals(List.of(mp3.getPath(), "--anhaengen " + mp3.getPath()), zeilen(2));
  }

  @Test
  void regelnFuerPlayerUndEinreihen() throws Exception {
    JMp3UebersichtTable tbl = UebersichtHilfe.dateiliste(mp3);

    // nicht vorhandener Player: Fehlermeldung, nichts gestartet (kein interner Player ausser unter Windows)
    CPropertyLoader.setAppProperty("PLAYER", tmp.resolve("fehlt").toString());
    // invokeLater is used because the error message dialog is modal.
    SwingUtilities.invokeLater(() -> doppelklick(tbl));
    JMessageDialog dlg = FensterSuche.fenster(JMessageDialog.class);
    assertEquals(CPropertyLoader.getText("MSG_0072"), FensterSuche.meldung(dlg));
    SwingUtilities.invokeAndWait(dlg::dispose);
    // No process was started, so the stub never created the log.
    assertFalse(log.exists());
  }

  private static void doppelklick(JMp3UebersichtTable tbl) {
    // MOUSE_CLICKED with clickCount 2 at 5,5 in the first row, with no modifier mask.
    tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
  }

  /** Wartet, bis der Player iAnzahl Zeilen geschrieben hat (er laeuft als eigener Prozess). */
  private List<String> zeilen(int iAnzahl) throws Exception {
    // After the 10 s deadline, whatever lines exist are returned, so a missing line shows up as a
    // failed list comparison rather than a timeout.
    long lEnde = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < lEnde) {
      if (log.exists() && Files.readAllLines(log.toPath()).size() >= iAnzahl) break;
      Thread.sleep(50);
    }
    return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
  }
}
