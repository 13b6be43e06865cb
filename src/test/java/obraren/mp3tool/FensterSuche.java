package obraren.mp3tool;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Testhilfe: findet Fenster, Komponenten, Felder und Menuepunkte des laufenden Programms,
 * klickt, fuehrt auf dem EDT aus und wartet.
 */
public class FensterSuche {

  /**
   * Unlike Runnable, may throw checked exceptions, which edt passes on to the test.
   */
  public interface Aktion { void run() throws Exception; }

  /**
   * Unlike BooleanSupplier, may throw; a checked exception ends warte immediately.
   */
  public interface Bedingung { boolean gilt() throws Exception; }

  /** Wartezeit auf Fenster, Anzeigen und Arbeitsthreads der Oberflaeche. */
  public static final long WARTEZEIT = 10000;
  /** Wartezeit auf Arbeitsthreads mit Datenbank oder XML-Bestand. */
  public static final long WARTEZEIT_LANG = 30000;

  /** Wartet auf ein sichtbares Fenster der Klasse, das die Bedingung erfuellt; bei mehreren das zuletzt erzeugte. */
  public static <T extends Window> T fenster(Class<T> c, Predicate<T> p) throws Exception {
    // No break: a later match in Window.getWindows() overwrites an earlier one.
    AtomicReference<T> ref = new AtomicReference<>();
    warte(() -> {
      for (Window w : Window.getWindows()) {
        if (c.isInstance(w) && w.isShowing() && p.test(c.cast(w))) ref.set(c.cast(w));
      }
      return ref.get() != null;
    });
    return ref.get();
  }

  public static <T extends Window> T fenster(Class<T> c) throws Exception {
    return fenster(c, w -> true);
  }

  /** Wartet auf eine sichtbare Komponente der Klasse in irgendeinem Fenster (z. B. ein Popup). */
  public static <T extends JComponent> T sichtbar(Class<T> c) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    warte(() -> {
      for (Window w : Window.getWindows()) {
        // Later windows overwrite earlier ones. Within a window, the first visible match is taken.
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
      // Recurses into matching containers too, so nested matches follow their parent (preorder).
      if (k instanceof Container) l.addAll(alle((Container) k, c, p));
    }
    return l;
  }

  /** Erste Komponente der Klasse unterhalb von con (Tiefensuche), oder null. */
  public static <T extends Component> T komponente(Container con, Class<T> c, Predicate<T> p) {
    List<T> l = alle(con, c, p);
    // Returns null when nothing matches. Callers such as meldung then fail with a
    // NullPointerException.
    return l.isEmpty() ? null : l.get(0);
  }

  public static <T extends Component> T komponente(Container con, Class<T> c) {
    return komponente(con, c, k -> true);
  }

  /** Knopf mit dem Text oder Tooltip. */
  public static AbstractButton knopf(Container c, String s) {
    // Also matches the tooltip, so toolbar buttons can be found by it.
    AbstractButton b = komponente(c, AbstractButton.class, k -> s.equals(k.getText()) || s.equals(k.getToolTipText()));
    // Fails the test with the searched text as the message.
    assertNotNull(b, s);
    return b;
  }

  /** Knopf der Werkzeugleiste mit dem Tooltip-Text des Schluessels. */
  public static AbstractButton werkzeug(String sTooltipKey) throws Exception {
    return knopf(FensterTestBasis.fenster().getToolBar(), CPropertyLoader.getText(sTooltipKey));
  }

  /** Klickt den Knopf der Werkzeugleiste (Tooltip-Schluessel) und wartet auf den Dialog, den er oeffnet. */
  public static <T extends Window> T werkzeugDialog(String sTooltipKey, Class<T> c) throws Exception {
    // Clicked later, because the dialog may be modal and block the EDT.
    klickSpaeter(werkzeug(sTooltipKey));
    return fenster(c);
  }

  /** Menuepunkt mit dem Text, auch in Untermenues. */
  public static JMenuItem menuePunkt(JMenuBar mb, String sText) {
    for (int i = 0; i < mb.getMenuCount(); i++) {
      JMenuItem mi = menuePunkt(mb.getMenu(i), sText);
      if (mi != null) return mi;
    }
    // Throws instead of returning null, naming the missing text.
    throw new AssertionError("kein Menuepunkt " + sText);
  }

  private static JMenuItem menuePunkt(JMenu m, String sText) {
    for (int i = 0; i < m.getItemCount(); i++) {
      JMenuItem mi = m.getItem(i);
      // JMenu.getItem returns null for separators.
      if (mi == null) continue;
      if (sText.equals(mi.getText())) return mi;
      // Searches submenus depth-first; the first hit wins.
      if (mi instanceof JMenu && (mi = menuePunkt((JMenu) mi, sText)) != null) return mi;
    }
    return null;
  }

  /** Sichtbarer Menuepunkt eines Popups. */
  public static JMenuItem menuePunkt(String sText) {
    for (Window w : Window.getWindows()) {
      JMenuItem mi = komponente(w, JMenuItem.class, m -> m.isShowing() && sText.equals(m.getText()));
      if (mi != null) return mi;
    }
    throw new AssertionError("kein Menuepunkt " + sText);
  }

  /** Text der Meldung eines JMessageDialog (JOptionPane im Inhalt). */
  public static String meldung(Window w) {
    // String.valueOf also accepts non-String messages.
    return String.valueOf(komponente(w, JOptionPane.class).getMessage());
  }

  /** Eingabefeld hinter der Beschriftung mit dem Text zum Schluessel (z.B. CTRL_0031 = Titel). */
  public static JTextField eingabefeld(Container c, String sKey) {
    // The label text is the key's text followed by ":". If no label matches, getParent throws a
    // NullPointerException.
    JLabel l = komponente(c, JLabel.class, k -> (CPropertyLoader.getText(sKey) + ":").equals(k.getText()));
    Container p = l.getParent();
    // The field is the component directly after the label in the same parent. The bound count - 1
    // keeps i + 1 in range, and a label in last place gives null.
    for (int i = 0; i < p.getComponentCount() - 1; i++) if (p.getComponent(i) == l) return (JTextField) p.getComponent(i + 1);
    return null;
  }

  /** Feld auch aus Oberklassen, auch privat. */
  public static Object feld(Object o, String sName) {
    // Walks up the superclasses. A field in the subclass hides one of the same name further up.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(sName);
        // Needed for private fields.
        f.setAccessible(true);
        return f.get(o);
      } catch (ReflectiveOperationException e) {
        // in der Oberklasse weitersuchen
      }
    }
    // No class in the chain declares a field with this name.
    throw new IllegalArgumentException(sName);
  }

  /** Klick auf den Knopf/die Checkbox im Feld, auf dem EDT. */
  public static void klick(Object o, String sFeld) throws Exception {
    AbstractButton b = (AbstractButton) feld(o, sFeld);
    edt(b::doClick);
  }

  /** Klickt den Knopf spaeter auf dem EDT (modale Dialoge blockieren sonst). */
  public static void klickSpaeter(AbstractButton b) {
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Rechte Maustaste bei x,y auf c, auf dem EDT; iMaske META_DOWN_MASK (isMetaDown) oder CTRL_DOWN_MASK (so meldet X11 Ctrl + rechts, ohne META_MASK). */
  public static void rechtsklick(Component c, int iX, int iY, int iMaske) throws Exception {
    edt(() -> {
      // Pressed, released and clicked, so listeners reacting to any of the three fire. Whether the
      // popup trigger comes on press or release differs between platforms.
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), iMaske, iX, iY, 1, false, MouseEvent.BUTTON3));
      }
    });
  }

  /** Erste Zeile der Tabelle, deren Wert in Spalte iSpalte mit sAnfang beginnt, sonst -1. */
  public static int zeile(JTable t, int iSpalte, String sAnfang) {
    // String.valueOf turns null cells into "null" instead of throwing.
    for (int i = 0; i < t.getRowCount(); i++) if (String.valueOf(t.getValueAt(i, iSpalte)).startsWith(sAnfang)) return i;
    return -1;
  }

  /** Erste Spalte (Dateinamen) der Zeilen, sortiert: "[a.mp3, b.mp3]". */
  public static String namen(Vector vZeilen) {
    List<String> l = new ArrayList<>();
    // Each row must be a Vector whose first element is a String.
    for (Object o : vZeilen) l.add((String) ((Vector) o).get(0));
    Collections.sort(l);
    return l.toString();
  }

  public static String zwischenablage() throws Exception {
    // Throws UnsupportedFlavorException if the clipboard holds no text.
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  public static <T> T aufEdt(Callable<T> c) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    AtomicReference<Exception> ex = new AtomicReference<>();
    // Exceptions are caught on the EDT and rethrown unchanged on the test thread. Errors such as
    // AssertionError still arrive wrapped in InvocationTargetException.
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

  public static void edt(Aktion a) throws Exception {
    aufEdt(() -> { a.run(); return null; });
  }

  public static void warte(Bedingung b) throws Exception {
    warte(WARTEZEIT, b);
  }

  public static void warte(long lMillis, Bedingung b) throws Exception {
    // The deadline is fixed once. A condition that is already true returns without sleeping.
    long lEnde = System.currentTimeMillis() + lMillis;
    while (!b.gilt()) {
      // Checked only after a failed poll, so the condition is always evaluated at least once.
      assertTrue(System.currentTimeMillis() < lEnde, "Zeitueberschreitung");
      Thread.sleep(50);
    }
  }

  /** Wartet, bis der Arbeitsthread im Feld (thSave, thKonvert, thLoad, ...) fertig ist. */
  public static void warteThread(Object o, String sFeld) throws Exception {
    warteThread(WARTEZEIT, o, sFeld);
  }

  public static void warteThread(long lMillis, Object o, String sFeld) throws Exception {
    // A null field means the thread has finished. Afterwards the EDT is drained, so updates the
    // thread posted have run.
    warte(lMillis, () -> feld(o, sFeld) == null);
    FensterTestBasis.warten();
  }

  /** Wartet auf den Arbeitsthread im Feld, schliesst dabei gezeigte Fehlerlisten (JMp3TableMessageDialog) und liefert deren Zeilen. */
  public static Vector warteThreadMitFehlerlisten(Object o, String sFeld) throws Exception {
    Vector vFehler = new Vector();
    warte(WARTEZEIT_LANG, () -> {
      // Read before closing the dialogs, so a list shown in the finishing poll is still collected.
      boolean bFertig = feld(o, sFeld) == null;
      for (Window w : Window.getWindows()) {
        // Exact class comparison; subclasses are left open.
        if (w.isVisible() && w.getClass() == JMp3TableMessageDialog.class) {
          vFehler.addAll((Vector) feld(w, "vDaten"));
          w.dispose();
        }
      }
      return bFertig;
    });
    return vFehler;
  }
}
