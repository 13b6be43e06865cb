package obraren.mp3tool.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.mp3.CMp3FileHandler;
import jrx.mp3.TestMp3Daten;

class CSearchThreadTest {

  /** Einlesen wie Mp3DefaultTableTab.performFileSearch: Handler setzen, Thread starten, warten solange isSearching(). */
  @Test
  void liestVerzeichnisRekursivEin(@TempDir Path dir) throws Exception {
    File sub = new File(dir.toFile(), "Album");
    sub.mkdir();
    TestMp3Daten.datei(dir.toFile(), "a.mp3", TestMp3Daten.frames(3));
    TestMp3Daten.datei(sub, "b.mp3", TestMp3Daten.frames(3), TestMp3Daten.id3v1("B", "I", "A", "2001", "", 1, 12));
    TestMp3Daten.datei(sub, "keine.txt", new byte[] {1});

    CMp3FileHandler handler = new CMp3FileHandler();
    handler.setRekursion(true);
    handler.setPath(dir.toString());
    CSearchThread th = new CSearchThread(handler);
    // InfoUpdateThread startet direkt nach start() und darf nicht vor der Suche aufhören
    assertTrue(th.isSearching());
    th.start();
    long lEnde = System.currentTimeMillis() + 10000;
    while (th.isSearching() && System.currentTimeMillis() < lEnde) Thread.sleep(10);

    Vector vFiles = handler.getMp3FileList(false);
    TreeSet<String> names = new TreeSet<>();
    for (Object o : vFiles) names.add((String) ((Vector) o).get(0));
    assertEquals("[a.mp3, b.mp3]", names.toString());
    assertEquals(2, handler.getSearchCount());
  }
}
