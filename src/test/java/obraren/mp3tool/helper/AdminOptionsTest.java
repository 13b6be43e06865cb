package obraren.mp3tool.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jrx.swing.file.JDirectoryTree;
import obraren.mp3tool.FensterSuche;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.MP3Tool;

/**
 * Eine Klartext-admin.properties im Arbeitsverzeichnis schaltet beim Start den Admin-Modus ein
 * (rotes Programmfeld, Suchpfade im Verzeichnisbaum, MySQL-Vorgaben). Die Datei wird ueber CryptoProperties gelesen;
 * ohne Schluessel gehen die Werte unveraendert durch. Das Fenster startet dazu in einem eigenen Prozess mit einem
 * Temp-Verzeichnis als Arbeitsverzeichnis (AdminOptions liest "admin.properties" relativ).
 */
public class AdminOptionsTest {

  /** Unterprozess: Programm wie MP3Tool.main ohne Argumente starten und das Ergebnis ausgeben. */
  public static void main(String[] args) throws Exception {
    // invokeAndWait so the frame exists before it is inspected.
    SwingUtilities.invokeAndWait(() -> MP3Tool.main(new String[0]));
    SwingUtilities.invokeAndWait(() -> {
      JMp3DBUpdateGUI f = MP3Tool.getFrame();
      JLabel lbl = FensterSuche.komponente(f.getStatusBar(), JLabel.class, l -> l.getText().contains("MP3Tool") && l.isOpaque());
      // With no matching label the line is just "feld=".
      System.out.println("feld=" + (lbl == null ? "" : Integer.toHexString(lbl.getBackground().getRGB())));
      JDirectoryTree tree = FensterSuche.komponente(f.getContentPane(), JDirectoryTree.class, t -> true);
      System.out.println("baum=" + Arrays.toString(tree.getRootChildPath()));
    });
    System.out.println("mysql=" + AdminOptions.isAdminMode() + " " + AdminOptions.getMySQLHost() + " " + AdminOptions.getMySQLPort()
        + " " + AdminOptions.getMySQLDBName() + " " + AdminOptions.getMySQLUser() + " " + AdminOptions.getMySQLPwd());
    // The Swing frame keeps the JVM alive; without exit, waitFor would time out.
    System.exit(0);
  }

  @Test
  void adminPropertiesImArbeitsverzeichnis(@TempDir Path tmp) throws Exception {
    // The child runs in tmp and reads these files relative to its working directory, so they must
    // be copied.
    for (String s : new String[] {"text_de.properties", "mp3tool.properties"}) Files.copy(Path.of(s), tmp.resolve(s));
    File a = Files.createDirectory(tmp.resolve("Musik A")).toFile(), b = Files.createDirectory(tmp.resolve("b")).toFile();
    Files.writeString(tmp.resolve("admin.properties"), "mysql_host=127.0.0.1\nmysql_port=3306\nmysql_db=mp3tool\n"
        + "mysql_user=admin\nmysql_pwd=geheim\nautosearchpath=\"" + a + "\",\"" + b + "\"\n");
    assertEquals(List.of("feld=ffeb0000", "baum=[" + a + ", " + b + "]", "mysql=true 127.0.0.1 3306 mp3tool admin geheim"),
        starte(tmp));

    // ohne admin.properties kein Admin-Modus: Programmfeld nicht rot, Baum leer
    Files.delete(tmp.resolve("admin.properties"));
    assertEquals(List.of("feld=", "baum=[]", "mysql=false null null null null null"), starte(tmp));
  }

  private static List<String> starte(Path dir) throws Exception {
    // Same JVM and classpath as the test. sun.awt.shell is exported to the unnamed module.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "--add-exports", "java.desktop/sun.awt.shell=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
        AdminOptionsTest.class.getName()).directory(dir.toFile()).redirectErrorStream(true).start();
    // Fails if the child has not ended within 60 seconds.
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    // stderr is merged in; only the marker lines are kept, so other output does not disturb the
    // comparison.
    return new String(p.getInputStream().readAllBytes()).lines().filter(l -> l.matches("(feld|baum|mysql)=.*")).toList();
  }
}
