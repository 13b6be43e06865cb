/*
 * Runs the command line as a user would, capturing System.out, to write ID3v1 and ID3v2 tags into
 * temp MP3 files and read them back. Expected output is compared as text, tabs and newlines
 * included. --help is run in a separate JVM through MP3Tool, because it ends the process.
 */
package obraren.mp3tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import jrx.mp3.TestMp3Daten;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Kommandozeile wie ein Benutzer sie aufruft: -id3vX set, dann get.
 */
class MP3ToolClTest {

  @TempDir
  File dir;

  /**
   * System.out is swapped for an in-memory stream and restored in finally even if main throws;
   * removing "\r" lets expected text written with "\n" match on any platform.
   */
  private static String run(String... sArgs) {
    PrintStream alt = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      MP3ToolCl.main(sArgs);
    } finally {
      System.setOut(alt);
    }
    return out.toString().replace("\r", "");
  }

  @Test
  void id3v1SetDannGet() throws Exception {
    File f = TestMp3Daten.datei(dir, "ohne.mp3", TestMp3Daten.frames(3));
    String p = f.getPath();

    assertTrue(run("-id3v1", "set", "-tracknr", "7", "-titel", "Mein Lied", "-interpret", "Die Band", "-album", "Das Album",
        "-musikrichtung", "Other", "-jahr", "1999", "-kommentar", "gut", p).contains("ID3v1 wurde aktualisiert!"));
    // Three frames of 417 bytes plus the 128-byte ID3v1 tag give 1251 + 128 = 1379 bytes.
    assertEquals(417 * 3 + 128, f.length());

    String s = run("-id3v1", "get", p);
    assertTrue(s.contains("Tracknr:\t7\nTitel:\t\tMein Lied\nInterpret:\tDie Band\nAlbum:\t\tDas Album\n"
        + "Musikrichtung:\tOther\nJahr:\t\t1999\nKommentar:\tgut\n"), s);
  }

  @Test
  void id3v2SetDannGetMitFalschemJahr() throws Exception {
    // The file starts with an ID3v2 tag holding TIT2 "Alt" and TPE1 "Wer"; no interpret is passed,
    // so "Wer" must survive the set.
    File f = TestMp3Daten.datei(dir, "v2.mp3", TestMp3Daten.id3v2("TIT2", "Alt", "TPE1", "Wer"), TestMp3Daten.frames(3));
    String p = f.getPath();

    // das ungültige Jahr wird abgelehnt, die anderen Felder werden trotzdem geschrieben
    assertTrue(run("-id3v2", "set", "-tracknr", "3", "-tracksum", "12", "-titel", "Neuer Titel", "-album", "Zwei",
        "-musikrichtung", "Jazz", "-jahr", "1850", "-kommentar", "Kommentar v2", p).contains("ID3v2 wurde aktualisiert"));

    String s = run("-id3v2", "get", p);
    // Jahr is empty because 1850 was rejected, and track number and total appear as "3 / 12".
    assertTrue(s.contains("Tracknr:\t3 / 12\nTitel:\t\tNeuer Titel\nInterpret:\tWer\nAlbum:\t\tZwei\n"
        + "Musikrichtung:\tJazz\nJahr:\t\t\nKommentar:\tKommentar v2\n"), s);
  }

  /** --help beendet das Programm (System.exit): deshalb in einer eigenen JVM wie MP3Tool aufgerufen. */
  @Test
  void hilfeMitGenreListe() throws Exception {
    // The child uses the same java binary and classpath as the test; stderr is merged, so help
    // text is captured from either stream.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        "obraren.mp3tool.MP3Tool", "--help").redirectErrorStream(true).start();
    // All output is read before waitFor, so a full pipe cannot stall the child process.
    String s = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor());
    // The genre names show that the help text includes the genre list.
    assertTrue(s.contains("-id3v1") && s.contains("Blues") && s.contains("Other") && s.contains("Trip-Hop"), s);
  }
}
