package obraren.mp3tool;

import javax.swing.SwingUtilities;

/**
 * Testhilfe: startet das Hauptfenster einmal je JVM so, wie MP3Tool.main es ohne Argumente tut.
 * Tests rufen end() nicht auf (das schreibt mp3tool.properties).
 */
public class FensterTestBasis {

  /**
   * synchronized so that tests running at the same time start the window only once. main runs on
   * the EDT, as Swing requires.
   */
  public static synchronized JMp3DBUpdateGUI fenster() throws Exception {
    if (MP3Tool.getFrame() == null) {
      SwingUtilities.invokeAndWait(() -> MP3Tool.main(new String[0]));
    }
    return MP3Tool.getFrame();
  }

  /** Wartet, bis alle Ereignisse der Swing-Warteschlange abgearbeitet sind. */
  public static void warten() throws Exception {
    // An empty task queued last returns only after everything queued before it has run.
    SwingUtilities.invokeAndWait(() -> { });
  }
}
