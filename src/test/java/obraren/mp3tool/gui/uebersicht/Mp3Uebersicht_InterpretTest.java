/*
 * Tests that the overview's Interpret and Bitrate tabs build their two-level trees from a list
 * read in once from a temporary set of test MP3s. Each tab switch and reload goes through
 * mitMeldung, which confirms any modal message and then waits for the panel's loading thread. baum
 * flattens the tree model into one string so a whole tree is checked in one assertion. The finally
 * block clears the ID3v2 checkbox and returns to tab 0, so later tests in the same window start
 * from the default view.
 */
package obraren.mp3tool.gui.uebersicht;

import static obraren.mp3tool.FensterSuche.*;
import static obraren.mp3tool.gui.uebersicht.UebersichtHilfe.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.JMessageDialog;
import obraren.mp3tool.FensterTestBasis;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Übersicht > Interpreten (Interpret/Album-Baum) und Bitrate (Bitrate/Interpret-Baum) aus der eingelesenen Liste.
 */
public class Mp3Uebersicht_InterpretTest {

  /** Baum als Text: "Eltern[Kind,Kind] Eltern[...]". */
  private static String baum(TreeModel m) {
    // Only two levels are read: the root's children and their children. Example: parent A with x
    // and y, parent B with z gives "A[x,y] B[z]".
    StringBuilder sb = new StringBuilder();
    Object root = m.getRoot();
    for (int i = 0; i < m.getChildCount(root); i++) {
      Object p = m.getChild(root, i);
      sb.append(i > 0 ? " " : "").append(p).append('[');
      for (int j = 0; j < m.getChildCount(p); j++) sb.append(j > 0 ? "," : "").append(m.getChild(p, j));
      sb.append(']');
    }
    return sb.toString();
  }

  /**
   * Aktion über die Warteschlange; eine dabei modal gezeigte Meldung (Hinweis bei beiden TAGs, Rückfrage
   * "neu aufbauen?" nach TAG-Änderungen) mit OK/Ja schließen, dann auf den Ladethread warten.
   */
  private static void mitMeldung(Runnable r, Object panel) throws Exception {
    // invokeLater and not invokeAndWait, so a modal dialog opened by r cannot block the test
    // thread.
    SwingUtilities.invokeLater(r);
    FensterTestBasis.warten();
    // Every showing JMessageDialog is confirmed through its butOK field; if none shows, nothing is
    // clicked.
    for (Window w : Window.getWindows()) {
      if (w instanceof JMessageDialog && w.isShowing()) {
        AbstractButton ok = (AbstractButton) feld(w, "butOK");
        edt(ok::doClick);
      }
    }
    // Closing the dialog can let loading go on, so the queue is drained again before waiting for
    // the panel's thLoad thread.
    FensterTestBasis.warten();
    warteThread(panel, "thLoad");
  }

  private static Mp3Uebersicht_Interpret zeige(Mp3Uebersicht ue, int iTab) throws Exception {
    // The tab is the overview's parent; the component at iTab is cast to Mp3Uebersicht_Interpret,
    // so only indices holding that panel work (here 1 and 3).
    Mp3Uebersicht_Tab tab = (Mp3Uebersicht_Tab) ue.getParent();
    Mp3Uebersicht_Interpret p = (Mp3Uebersicht_Interpret) tab.getComponentAt(iTab);
    mitMeldung(() -> tab.setSelectedIndex(iTab), p);
    return p;
  }

  @Test
  public void interpretUndBitrateBaum(@TempDir Path tmp) throws Exception {
    File dir = dateien(tmp, "baum");
    Mp3Uebersicht ue = uebersicht();
    UebersichtHilfe.einlesen(ue, dir, true);
    String sLeer = CPropertyLoader.getText("STXT_0149");
    String sUngueltig = CPropertyLoader.getText("STXT_0150");
    try {
      // ID3v1: ohne Tag "(leer)"; Groß-/Kleinschreibung beim Sortieren egal
      Mp3Uebersicht_Interpret p = zeige(ue, 1);
      // The empty label sorts first and lower-case abba comes before Interpret A; abba comes from
      // 08_unten in the subfolder, which is only read because einlesen ran recursively.
      assertEquals(sLeer + "[" + sLeer + "] abba[Album X] Interpret A[Album X] Interpret B[Album Y] Interpret C[Album Z]",
          baum(p.treeInterpret.getModel()));
      // Elternknoten gewählt: Titel aller Alben in der Tabelle
      edt(() -> p.treeInterpret.setSelectionRow(p.treeInterpret.getRowCount() - 1));
      JTable t = (JTable) feld(p, "tblMp3Files");
      assertEquals(2, t.getRowCount());
      assertEquals("Ape Lied", t.getValueAt(0, 0));
      assertEquals("06_mit_lyrics.mp3", t.getValueAt(1, 1));
      edt(() -> t.setRowSelectionInterval(1, 1));
      // Selecting table row 1 (06_mit_lyrics) fills the ID3v1 fields with that file's tag.
      assertEquals("Lyrics Lied", p.ID3v1.tfTitel.getText());

      // ID3v2 zuerst, sonst ID3v1 (03 hat nur ID3v2)
      klick(p, "cbxID3v2");
      mitMeldung(p.butReload::doClick, p);
      // Only the start of the tree is checked after switching to ID3v2.
      assertTrue(baum(p.treeInterpret.getModel()).startsWith(sLeer + "[" + sLeer + "] abba[Album X] Interpret A[Album X]"));
      JTable tLeer = t;
      edt(() -> p.treeInterpret.setSelectionRow(0));
      // Row 0 is the empty node, holding the file without tags and the broken file.
      assertEquals(2, tLeer.getRowCount(), "01 ohne Tags und 07 kaputt");

      // Bitrate: numerisch sortiert (64 vor 128), kaputte Datei ungültig
      Mp3Uebersicht_Interpret b = zeige(ue, 3);
      // 08_unten is the only file built with frames64, so 64 kBit holds only abba; the broken file
      // falls under the invalid node with an empty interpret.
      assertEquals(sUngueltig + "[" + sLeer + "] 64 kBit[abba] 128 kBit[" + sLeer + ",Interpret A,Interpret B,Interpret C]",
          baum(b.treeInterpret.getModel()));
    } finally {
      Mp3Uebersicht_Tab tab = (Mp3Uebersicht_Tab) ue.getParent();
      Mp3Uebersicht_Interpret p = (Mp3Uebersicht_Interpret) tab.getComponentAt(1);
      if (p.cbxID3v2.isSelected()) klick(p, "cbxID3v2");
      edt(() -> tab.setSelectedIndex(0));
    }
  }
}
