package obraren.mp3tool.gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import obraren.mp3tool.FensterSuche;

/** Testhilfe: Knoepfe nach Text/Tooltip finden, auf dem EDT ausfuehren, warten. */
public class GuiHilfe {

  public interface Aktion { void run() throws Exception; }

  public static AbstractButton knopf(Container c, String s) {
    AbstractButton b = FensterSuche.komponente(c, AbstractButton.class, k -> s.equals(k.getText()) || s.equals(k.getToolTipText()));
    assertNotNull(b, s);
    return b;
  }

  /** Klick ueber die Ereignis-Warteschlange, fuer Knoepfe, die einen modalen Dialog oeffnen. */
  public static void spaeter(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  public static void edt(Aktion a) throws Exception {
    Exception[] ex = new Exception[1];
    SwingUtilities.invokeAndWait(() -> { try { a.run(); } catch (Exception e) { ex[0] = e; } });
    if (ex[0] != null) throw ex[0];
  }

  public static void warte(BooleanSupplier b) throws Exception {
    long lEnde = System.currentTimeMillis() + 10000;
    while (!b.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < lEnde, "Zeitueberschreitung");
      Thread.sleep(50);
    }
  }
}
