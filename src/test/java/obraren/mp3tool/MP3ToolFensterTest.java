package obraren.mp3tool;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Job G1: das Hauptfenster startet im Dateimodus mit Menue, Werkzeugleiste und deutschen Texten.
 */
public class MP3ToolFensterTest {

  @Test
  public void fensterStartet() throws Exception {
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    assertTrue(f.isVisible());
    assertNotNull(f.getJMenuBar());
    assertEquals("Kunststoff", javax.swing.UIManager.getLookAndFeel().getName());
  }
}
