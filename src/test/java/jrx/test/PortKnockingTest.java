package jrx.test;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * PortKnocking klopft an 127.0.0.1 (erstes Argument): erst Port 222, eine Sekunde spaeter 2222.
 * Port 222 zu belegen braucht root.
 */
class PortKnockingTest {

  @Test
  void klopftAn222Dann2222() throws Exception {
    InetAddress lo = InetAddress.getByName("127.0.0.1");
    // Backlog 5 holds a knock until accept is called, so a connection made while main runs is not
    // lost.
    try (ServerSocket ss1 = new ServerSocket(222, 5, lo); ServerSocket ss2 = new ServerSocket(2222, 5, lo)) {
      // With a 10 s timeout, accept throws SocketTimeoutException instead of hanging if a knock
      // never comes.
      ss1.setSoTimeout(10000);
      ss2.setSoTimeout(10000);
      PortKnocking.main(new String[] {"127.0.0.1"});
      long t1, t2;
      try (Socket s = ss1.accept()) {
        t1 = System.currentTimeMillis();
        // read returns -1 when the peer closes the connection without having sent a byte.
        assertEquals(-1, s.getInputStream().read());  // nur anklopfen, nichts senden
      }
      try (Socket s = ss2.accept()) {
        t2 = System.currentTimeMillis();
        assertEquals(-1, s.getInputStream().read());
      }
      assertTrue(t2 - t1 >= 500, "zweites Klopfen zu frueh: " + (t2 - t1) + " ms");
    }
  }
}
