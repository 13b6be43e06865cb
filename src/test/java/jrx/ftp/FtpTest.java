/*
 * Runs the Ftp client against a MockFtpServer fake server on a free local port. User bob has the
 * home directory /musik, which holds alt.mp3. Each test gets a freshly started server. The tests
 * cover a full session in both transfer modes with its command log, the reply-code rules, and
 * failures: no listener, a wrong password and a missing file.
 */
package jrx.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * FTP-Client gegen einen FakeFtpServer auf 127.0.0.1.
 */
class FtpTest {
  private FakeFtpServer srv;

  @BeforeEach
  void start() throws Exception {
    srv = new FakeFtpServer();
    // Port 0 lets the server choose a free port, and getServerControlPort reports the real one
    // once the server has started.
    srv.setServerControlPort(0);
    srv.addUserAccount(new UserAccount("bob", "geheim", "/musik"));
    UnixFakeFileSystem fs = new UnixFakeFileSystem();
    fs.add(new DirectoryEntry("/musik"));
    fs.add(new FileEntry("/musik/alt.mp3", "alt"));
    srv.setFileSystem(fs);
    srv.start();
    while (!srv.isStarted()) Thread.sleep(10);
  }

  @AfterEach
  void stop() {
    srv.stop();
  }

  private Ftp ftp(int iMode, FtpCommandHandler comh) throws Exception {
    return new Ftp(new FtpConnectInformation("127.0.0.1", srv.getServerControlPort(), iMode), comh);
  }

  @Test
  void sitzungPassivUndAktiv() throws Exception {
    // Both modes share one server, so the file names carry the mode number to keep the uploads
    // apart.
    for (int iMode : new int[] {FtpConnectInformation.PASSIVE, FtpConnectInformation.ACTIVE}) {
      List<String> log = new ArrayList<>();
      FtpCommandHandler comh = new FtpCommandHandler() {
        public void setCommand(String sCommand) { log.add("> " + sCommand); }
        public void setCommandReply(String sReply) { log.add("< " + sReply); }
      };
      Ftp ftp = ftp(iMode, comh);
      byte[] by = ("Daten " + iMode).getBytes();
      assertTrue(ftp.connect());
      assertTrue(ftp.login("bob", "geheim"));
      ftp.put(new ByteArrayInputStream(by), "neu" + iMode + ".mp3");
      assertTrue(ftp.list("/musik").contains("neu" + iMode + ".mp3"));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ftp.get("neu" + iMode + ".mp3", out);
      assertArrayEquals(by, out.toByteArray());
      assertTrue(ftp.quit());
      assertTrue(log.contains("> USER bob") && log.contains("> PASS geheim"), log.toString());
      // For mode value 1 the log must contain the STOR command; for the other mode it must contain
      // a PASV request.
      assertTrue(log.contains(iMode == 1 ? "> STOR neu1.mp3" : "> PASV"), log.toString());
      // The last entry must be the 221 reply to QUIT, so no reply is left unread.
      assertTrue(log.get(log.size() - 1).startsWith("< 221"), log.toString());
    }
  }

  @Test
  void antwortCodes() {
    // Validity depends on the command: for RETR, 150 is accepted and 550 rejected, and 226 is
    // accepted for the data-done step.
    assertTrue(FtpCommandInterpreter.hasValidReply("RETR a.mp3", "150 los"));
    assertFalse(FtpCommandInterpreter.hasValidReply("RETR a.mp3", "550 fehlt"));
    assertTrue(FtpCommandInterpreter.hasValidReply("data-done", "226 fertig"));
  }

  @Test
  void fehler() throws Exception {
    // Binding port 0 and then closing the socket leaves a port where nothing listens, so connect
    // must return false rather than throw.
    try (ServerSocket ss = new ServerSocket(0)) {
      int iFrei = ss.getLocalPort();
      ss.close();
      assertFalse(new Ftp(new FtpConnectInformation("127.0.0.1", iFrei, 0)).connect());
    }
    Ftp falsch = ftp(FtpConnectInformation.PASSIVE, null);
    assertTrue(falsch.connect());
    // A wrong password makes login return false; the session is still ended with quit.
    assertFalse(falsch.login("bob", "falsch"));
    falsch.quit();

    for (int iMode : new int[] {FtpConnectInformation.PASSIVE, FtpConnectInformation.ACTIVE}) {
      Ftp ftp = ftp(iMode, null);
      assertTrue(ftp.connect() && ftp.login("bob", "geheim"));
      // The server's 550 must surface as an IOException whose message contains the code.
      IOException e = assertThrows(IOException.class, () -> ftp.get("fehlt.mp3", new ByteArrayOutputStream()));
      assertTrue(e.getMessage().contains("550"), e.getMessage());
      // die Sitzung bleibt synchron: die naechste Uebertragung bekommt ihre eigenen Antworten
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ftp.get("alt.mp3", out);
      assertEquals("alt", out.toString());
      assertTrue(ftp.quit());
    }
  }
}
