package obraren.mp3tool.gui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import obraren.mp3tool.FensterSuche;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_Tab;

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

  /** Uebersicht > Dateien waehlen und die Dateiliste fuellen wie nach dem Einlesen (schaltet die Werkzeugleiste frei). */
  public static void dateiliste(File... files) throws Exception {
    JMp3DBUpdateGUI fMain = FensterTestBasis.fenster();
    Container con = fMain.getContentPane();
    edt(() -> {
      if (!JMp3DBUpdateGUI.MODE_FILE.equals(fMain.getMode())) knopf(fMain.getToolBar(), CPropertyLoader.getText("TT_0053")).doClick(); // Dateimodus, falls ein Test den DB-Modus anliess
      FensterSuche.komponente(con, Mp3Tool_File_Tab.class, t -> true).setSelectedIndex(0);
      Mp3Uebersicht_Tab tab = FensterSuche.komponente(con, Mp3Uebersicht_Tab.class, t -> true);
      tab.setSelectedIndex(0);
      JMp3UebersichtTable tbl = FensterSuche.komponente(FensterSuche.komponente(tab, Mp3Uebersicht.class, p -> true), JMp3UebersichtTable.class, t -> true);
      Vector<Vector<String>> v = new Vector<>();
      for (File f : files) v.add(new Vector<>(Arrays.asList(f.getName(), f.getParent())));
      tbl.clearTable();
      tbl.addData(v, true, true);
      tbl.selectAll();
    });
  }
}
