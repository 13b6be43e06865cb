/*
 * Feeds three MP3 files, two of them sharing a title, into Mp3Optimization, shows its duplicate
 * entries in a JMp3TreeTable, and drives the table on the Swing thread with synthetic
 * double-clicks and an extended selection. After each step the row count shows whether the group
 * is expanded or collapsed.
 */
package jrx.swing.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.TestMp3Daten;
import obraren.mp3tool.gui.table.JMp3TreeTable;
import obraren.mp3tool.gui.table.Mp3FileTreeModel;
import obraren.mp3tool.gui.table.Mp3FileTreeTableCellRenderer;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.Mp3Optimization;

class JTreeTableTest {

  /** Doppelte Titel wie in Mp3Optimierung_Ergebnis: Gruppe per Doppelklick auf- und zuklappen. */
  @Test
  void doppelteTitelAufUndZuklappen(@TempDir Path dir) throws Exception {
    Mp3Optimization optimizer = new Mp3Optimization();
    String[][] daten = {{"x1.mp3", "Gleich"}, {"x2.mp3", "Gleich"}, {"y.mp3", "Anders"}};
    for (String[] d : daten) {
      File f = TestMp3Daten.datei(dir.toFile(), d[0], TestMp3Daten.frames(3), TestMp3Daten.id3v1(d[1], "I", "A", "2001", "", 1, 12));
      Vector<String> v = new Vector<>();
      v.add(f.getName());
      v.add(f.getParent());
      CMp3FileDataHolder dh = new CMp3FileDataHolder(v, true, true, false);
      // Files are grouped under the title read from their ID3v1 tag.
      optimizer.add(dh.getTitel(), dh);
    }

    JMp3TreeTable[] tt = new JMp3TreeTable[1];
    SwingUtilities.invokeAndWait(() -> {
      tt[0] = new JMp3TreeTable(new Mp3FileTreeModel());
      tt[0].getTree().setCellRenderer(new Mp3FileTreeTableCellRenderer());
      tt[0].setRootVisible(false);
      // Only the "Gleich" group has more than one entry, so the single file is left out and one
      // collapsed row remains.
      tt[0].setModel(new Mp3FileTreeModel(optimizer.getMultipleEntries(), true));
    });
    JMp3TreeTable t = tt[0];
    assertEquals(1, t.getRowCount());
    assertEquals("Gleich", t.getValueAt(0, 0));

    doppelklick(t, 0);
    // Expanded, the table shows the group row plus its two files, and the group row stays
    // selected.
    assertEquals(3, t.getRowCount());
    assertEquals(0, t.getSelectedRow());
    assertEquals("x1.mp3", t.getValueAt(1, 0));
    assertEquals(dir.toString(), t.getPathAt(2).get(1));

    // Shift-Klick erweitert die Auswahl: die Tabelle meldet sie, der Baum folgt
    int[] iMeldungen = new int[1];
    SwingUtilities.invokeAndWait(() -> {
      t.getSelectionModel().addListSelectionListener(e -> iMeldungen[0]++);
      // With extend true and the anchor on row 0, rows 0 to 2 are selected in one step, as a
      // shift-click does, and the listener must count exactly one event.
      t.changeSelection(2, 0, false, true);
    });
    assertEquals(3, t.getSelectedRowCount());
    assertEquals(3, t.getTree().getSelectionCount());
    assertEquals(1, iMeldungen[0]);

    doppelklick(t, 0);
    assertEquals(1, t.getRowCount());
  }

  private static void doppelklick(JMp3TreeTable t, int iRow) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Rectangle r = t.getCellRect(iRow, 0, false);
      // A single MOUSE_PRESSED with click count 2 stands for the double-click; no release or click
      // event is sent.
      t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
          r.x + r.width - 2, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
    });
    // invokeAndWait returns only after everything queued earlier on the event thread has run.
    SwingUtilities.invokeAndWait(() -> { }); // verzögertes fireTableDataChanged abwarten
  }
}
