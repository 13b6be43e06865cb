/*
 * Calls copyFile onto an existing target in KEEP mode, expecting true back while the target keeps
 * its old text.
 */
package jrx.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kopieren auf ein vorhandenes Ziel im Modus KEEP: das Ziel bleibt. */
class CFileToolkitTest {

  @Test
  void vorhandenesZielBehalten(@TempDir Path tmp) throws Exception {
    File fQuelle = Files.writeString(tmp.resolve("neu.mp3"), "neu").toFile();
    File fZiel = Files.writeString(tmp.resolve("alt.mp3"), "alt").toFile();

    // The call returns true even though nothing is overwritten.
    assertTrue(CFileToolkit.copyFile(fQuelle.getPath(), fZiel.getPath(), CFileToolkit.KEEP));
    assertEquals("alt", Files.readString(fZiel.toPath()));
  }
}
