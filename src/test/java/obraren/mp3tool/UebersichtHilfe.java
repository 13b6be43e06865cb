package obraren.mp3tool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import jrx.swing.file.JDirectoryTree;
import obraren.mp3tool.gui.table.JMp3UebersichtTable;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Testhilfe: liest ein Verzeichnis wie ein Benutzer in die Dateiliste der Übersicht ein
 * (Baum, "MP3s einlesen") und findet Werkzeugleisten-Knöpfe, Fenster und Komponenten.
 */
public class UebersichtHilfe {

  /** Liest dir (rekursiv) in die Dateiliste und wartet, bis iAnzahl Zeilen da sind. */
  public static JMp3UebersichtTable einlesen(File dir, int iAnzahl) throws Exception {
    JMp3DBUpdateGUI f = FensterTestBasis.fenster();
    JMp3UebersichtTable tbl = aufEdt(() -> {
      if (!JMp3DBUpdateGUI.MODE_FILE.equals(f.getMode())) f.switchMode(JMp3DBUpdateGUI.MODE_FILE);
      Mp3Uebersicht ueb = alle(f.getContentPane(), Mp3Uebersicht.class, c -> c.getClass() == Mp3Uebersicht.class).get(0);
      for (Component c = ueb; c.getParent() != null; c = c.getParent()) {
        if (c.getParent() instanceof JTabbedPane) ((JTabbedPane) c.getParent()).setSelectedComponent(c);
      }
      for (JCheckBox cbx : alle(ueb, JCheckBox.class, c -> true)) {
        boolean bSoll = cbx.getText().startsWith("Rekursiv");
        if (cbx.getText().startsWith("Rekursiv") || cbx.getText().startsWith("Liste erweitern")) {
          if (cbx.isSelected() != bSoll) cbx.doClick();
        }
      }
      JDirectoryTree tree = alle(ueb, JDirectoryTree.class, c -> true).get(0);
      tree.addRootChild(dir.getAbsolutePath(), true);
      tree.setSelectionRow(tree.getRowCount() - 1);
      alle(ueb, JButton.class, b -> "MP3s einlesen".equals(b.getName())).get(0).doClick();
      return alle(ueb, JMp3UebersichtTable.class, c -> true).get(0);
    });
    warte(() -> tbl.getRowCount() == iAnzahl && f.getToolBar().isEnabled());
    FensterTestBasis.warten();
    return tbl;
  }

  /** Knopf der Werkzeugleiste mit dem Tooltip-Text des Schlüssels. */
  public static AbstractButton werkzeug(String sTooltipKey) throws Exception {
    String sText = CPropertyLoader.getText(sTooltipKey);
    return alle(FensterTestBasis.fenster().getToolBar(), AbstractButton.class, b -> sText.equals(b.getToolTipText())).get(0);
  }

  /** Klickt den Knopf später auf dem EDT (modale Dialoge blockieren sonst). */
  public static void klickSpaeter(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Ctrl + rechte Maustaste auf den Tabellenkopf, so wie X11 sie meldet (ohne META_MASK). */
  public static void ctrlRechtsklick(JTableHeader header) throws Exception {
    aufEdt(() -> {
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
        header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, 20, 5, 1, false, MouseEvent.BUTTON3));
      }
      return null;
    });
  }

  /** Wartet bis zu 10 s auf ein sichtbares Fenster der Klasse. */
  public static <T extends Window> T fenster(Class<T> c) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    warte(() -> {
      for (Window w : Window.getWindows()) {
        if (c.isInstance(w) && w.isShowing()) ref.set(c.cast(w));
      }
      return ref.get() != null;
    });
    return ref.get();
  }

  /** Sichtbare Komponente der Klasse in irgendeinem Fenster (z. B. ein Popup). */
  public static <T extends JComponent> T sichtbar(Class<T> c) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    warte(() -> {
      for (Window w : Window.getWindows()) {
        List<T> l = alle(w, c, Component::isShowing);
        if (!l.isEmpty()) ref.set(l.get(0));
      }
      return ref.get() != null;
    });
    return ref.get();
  }

  /** Alle Komponenten der Klasse unterhalb von con (Tiefensuche, in Reihenfolge). */
  public static <T extends Component> List<T> alle(Container con, Class<T> c, Predicate<T> p) {
    List<T> l = new ArrayList<>();
    for (Component k : con.getComponents()) {
      if (c.isInstance(k) && p.test(c.cast(k))) l.add(c.cast(k));
      if (k instanceof Container) l.addAll(alle((Container) k, c, p));
    }
    return l;
  }

  public static String zwischenablage() throws Exception {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  public static <T> T aufEdt(Callable<T> c) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    AtomicReference<Exception> ex = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        ref.set(c.call());
      } catch (Exception e) {
        ex.set(e);
      }
    });
    if (ex.get() != null) throw ex.get();
    return ref.get();
  }

  public static void warte(Callable<Boolean> c) throws Exception {
    long lEnde = System.currentTimeMillis() + 10000;
    while (!aufEdt(c)) {
      if (System.currentTimeMillis() > lEnde) throw new AssertionError("Zeitüberschreitung");
      Thread.sleep(50);
    }
  }
}
