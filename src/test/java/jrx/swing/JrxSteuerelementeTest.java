package jrx.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jrx.db.DBConnection;
import jrx.swing.tree.JSelectionTree;

/**
 * Steuerelemente von jrx.swing, die das Programm selbst nicht nutzt, wie ein anderes Programm sie verwendet.
 */
public class JrxSteuerelementeTest {

  /** Erlaubte bzw. verbotene Zeichen beim Tippen und Einfügen. */
  @Test
  public void sonderzeichenFeld() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JSpecialCharacterTextField tfZiffern = new JSpecialCharacterTextField(10, "0123456789", true);
      JSpecialCharacterTextField tfDatei = new JSpecialCharacterTextField(10, "\\/:*?\"<>|", false);
      for (char c : "1a2-3".toCharArray()) tfZiffern.replaceSelection("" + c);
      for (char c : "Lied/1:b?.mp3".toCharArray()) tfDatei.replaceSelection("" + c);
      tfZiffern.replaceSelection("45"); // Einfügen: jedes Zeichen wird geprüft
      tfDatei.replaceSelection("a/b");
      assertEquals("12345", tfZiffern.getText());
      assertEquals("Lied1b.mp3", tfDatei.getText());
    });
  }

  /** Begrenzte Felder: Anfangstext bleibt; Minus nur am Anfang und nur, wo negative Zahlen erlaubt sind. */
  @Test
  public void begrenzteFelder() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      assertEquals("Rock", new JLimitedTextField("Rock", 10, 30).getText());
      JLimitedNumberTextField tfZahl = new JLimitedNumberTextField(5, 4);
      JLimitedNumberTextField tfPositiv = new JLimitedNumberTextField(5, 4, true);
      for (char c : "-12".toCharArray()) {
        tfZahl.replaceSelection("" + c);
        tfPositiv.replaceSelection("" + c);
      }
      tfZahl.setCaretPosition(2);
      tfZahl.replaceSelection("-5"); // Vorzeichen mitten in der Zahl
      assertEquals("-12", tfZahl.getText());
      assertEquals("12", tfPositiv.getText());
    });
  }

  /** Klick auf die CheckBox markiert (ohne Auswahl), Klick auf den Text wählt aus (ohne Markierung), Strg-Klick nichts. */
  @Test
  public void auswahlBaum() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JSelectionTree tree = new JSelectionTree();
      tree.addNode("Rock", false);
      tree.addNode(Integer.valueOf(7), true);
      tree.addNode("Jazz", false);
      assertEquals("[7]", Arrays.toString(tree.getCheckedObjects()));
      tree.setSelectionPath(tree.getPathForRow(1));   // so wählt die Swing-Oberfläche aus: ignoriert
      assertTrue(tree.isSelectionEmpty());

      klick(tree, 0, 8, 0);
      assertEquals("[Rock, 7]", Arrays.toString(tree.getCheckedObjects()));
      assertTrue(tree.isSelectionEmpty());
      klick(tree, 2, 40, 0);
      assertEquals("[Rock, 7]", Arrays.toString(tree.getCheckedObjects()));
      assertEquals(2, tree.getMinSelectionRow());
      klick(tree, 1, 8, 0);
      klick(tree, 2, 8, InputEvent.CTRL_DOWN_MASK);
      assertEquals("[Rock]", Arrays.toString(tree.getCheckedObjects()));
      assertEquals(2, tree.getMinSelectionRow());
    });
  }

  private static void klick(JSelectionTree tree, int iRow, int iX, int iMod) {
    Rectangle r = tree.getRowBounds(iRow);
    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, iMod, r.x + iX, r.y + r.height / 2, 1, false));
  }

  /** Der modale Dialog zeigt die Zeilen der Abfrage auf einer HSQLDB im Speicher, sortiert per Klick auf den Kopf und schließt mit OK. */
  @Test
  public void dbTabellenDialog() throws Exception {
    try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:jrxsteuer", "SA", "")) {
      con.createStatement().execute("create table lied (name varchar(20), jahr int)");
      con.createStatement().execute("insert into lied values ('Alpha', 1999), ('Beta', 2003), ('Gamma', 2010)");
      JDBTableDialog[] dlg = new JDBTableDialog[1];
      SwingUtilities.invokeAndWait(() -> dlg[0] = new JDBTableDialog((JFrame) null, new DBConnection(con),
          "select name, jahr from lied where name <> 'Alpha' order by name", "Lieder", "ohne Alpha"));
      SwingUtilities.invokeLater(dlg[0]::show);
      for (int i = 0; i < 200 && !dlg[0].isShowing(); i++) Thread.sleep(50);
      assertTrue(dlg[0].isShowing() && dlg[0].isModal());
      SwingUtilities.invokeAndWait(() -> {
        assertEquals("Lieder", dlg[0].getTitle());
        assertEquals(2, dlg[0].getRowCount());
        assertEquals("Beta 2003 Gamma 2010", dlg[0].table.getValueAt(0, 0) + " " + dlg[0].table.getValueAt(0, 1)
            + " " + dlg[0].table.getValueAt(1, 0) + " " + dlg[0].table.getValueAt(1, 1));
        // Klick auf den Kopf "jahr" sortiert neu; das Literal 'Alpha' bleibt in der Abfrage unverändert
        Rectangle r = dlg[0].table.getTableHeader().getHeaderRect(1);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
          dlg[0].table.getTableHeader().dispatchEvent(new MouseEvent(dlg[0].table.getTableHeader(), id, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        }
        assertEquals(2, dlg[0].table.getRowCount());
        assertEquals("Beta", dlg[0].table.getValueAt(0, 0));
        dlg[0].okButtonClicked();
      });
      for (int i = 0; i < 200 && dlg[0].isShowing(); i++) Thread.sleep(50);
      assertFalse(dlg[0].isShowing());
    }
  }
}
