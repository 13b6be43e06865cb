package obraren.mp3tool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Testhilfe: findet Fenster, Komponenten und Menuepunkte des laufenden Programms.
 */
public class FensterSuche {

  /** Wartet bis zu 10 s auf ein sichtbares Fenster der Klasse, das die Bedingung erfuellt. */
  public static <T extends Window> T fenster(Class<T> c, Predicate<T> p) throws Exception {
    long lEnde = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < lEnde) {
      for (Window w : Window.getWindows()) {
        if (c.isInstance(w) && w.isShowing() && p.test(c.cast(w))) return c.cast(w);
      }
      Thread.sleep(50);
    }
    throw new AssertionError("kein sichtbares Fenster " + c.getSimpleName());
  }

  /** Erste Komponente der Klasse unterhalb von con (Tiefensuche), oder null. */
  public static <T extends Component> T komponente(Container con, Class<T> c, Predicate<T> p) {
    for (Component k : con.getComponents()) {
      if (c.isInstance(k) && p.test(c.cast(k))) return c.cast(k);
      if (k instanceof Container) {
        T t = komponente((Container) k, c, p);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Menuepunkt mit dem Text, auch in Untermenues. */
  public static JMenuItem menuePunkt(JMenuBar mb, String sText) {
    for (int i = 0; i < mb.getMenuCount(); i++) {
      JMenuItem mi = menuePunkt(mb.getMenu(i), sText);
      if (mi != null) return mi;
    }
    throw new AssertionError("kein Menuepunkt " + sText);
  }

  private static JMenuItem menuePunkt(JMenu m, String sText) {
    for (int i = 0; i < m.getItemCount(); i++) {
      JMenuItem mi = m.getItem(i);
      if (mi == null) continue;
      if (sText.equals(mi.getText())) return mi;
      if (mi instanceof JMenu && (mi = menuePunkt((JMenu) mi, sText)) != null) return mi;
    }
    return null;
  }

  /** Text der Meldung eines JMessageDialog (JOptionPane im Inhalt). */
  public static String meldung(Window w) {
    return String.valueOf(komponente(w, JOptionPane.class, o -> true).getMessage());
  }
}
