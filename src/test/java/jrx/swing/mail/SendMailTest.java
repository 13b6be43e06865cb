package jrx.swing.mail;

import static org.junit.jupiter.api.Assertions.*;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * SendMail gegen GreenMail-SMTP auf 127.0.0.1.
 */
class SendMailTest {

  /**
   * main gets no arguments, so port 2550, both addresses, the subject and the X-AUTHPROJECT header
   * all come from SendMail itself, and the server must listen on exactly that port.
   */
  @Test
  void mainSendetTestMailAnPort2550() throws Exception {
    GreenMail gm = new GreenMail(new ServerSetup(2550, "127.0.0.1", "smtp"));
    gm.start();
    try {
      SendMail.main(new String[0]);
      MimeMessage[] mess = gm.getReceivedMessages();
      assertEquals(1, mess.length);
      assertEquals("TEST Mail", mess[0].getSubject());
      assertEquals("sender@mail.example", mess[0].getFrom()[0].toString());
      assertEquals("receiver@mail.example", mess[0].getRecipients(Message.RecipientType.TO)[0].toString());
      assertEquals("PLSAPROL", mess[0].getHeader("X-AUTHPROJECT")[0]);
      // The plain-text body arrives as a String; trim ignores line breaks around it.
      assertEquals("Test", ((String) mess[0].getContent()).trim());
    } finally {
      gm.stop();
    }
  }

  @Test
  void mitAnmeldungUndMehrerenEmpfaengern() throws Exception {
    // Port 0 lets GreenMail pick a free port, which is read back through getSmtp().getPort();
    // setUser creates the account that the bob/geheim login must match.
    GreenMail gm = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
    gm.setUser("bob@mail.example", "bob", "geheim");
    gm.start();
    try {
      SendMail sm = new SendMail("127.0.0.1", "" + gm.getSmtp().getPort(), "bob@mail.example");
      sm.setUser("bob");
      sm.setPassword("geheim");
      // The TO string mixes ';' and ', ' as separators; sendMessage must split it into three
      // addresses and report success with true.
      assertTrue(sm.sendMessage("a@mail.example;b@mail.example, c@mail.example", "d@mail.example", "Betreff", "Text"));
      MimeMessage[] mess = gm.getReceivedMessages();
      // Three TO and one CC recipient give 3 + 1 = 4 stored copies, each carrying the same
      // headers.
      assertEquals(4, mess.length);  // eine Kopie je Empfaenger
      assertEquals(3, mess[0].getRecipients(Message.RecipientType.TO).length);
      assertEquals("d@mail.example", mess[0].getRecipients(Message.RecipientType.CC)[0].toString());
    } finally {
      gm.stop();
    }
  }
}
