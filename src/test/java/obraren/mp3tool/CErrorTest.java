/*
 * Drives the application's error dialog through System.err. Printed text opens a non-modal
 * CError.JErrorDialog, and stack-trace lines are appended to it; its report button mails the text
 * to a GreenMail server using the SMTP_* settings. vorher saves the five SMTP settings, points
 * them at a fresh server and closes leftover dialogs. nachher closes dialogs, stops the server and
 * restores the saved values, so no test leaks settings into another. Helpers find buttons by their
 * localized label and read the dialog's text area.
 */
package obraren.mp3tool;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jrx.swing.JClipboardTextArea;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.util.PropertyLoader;
import obraren.mp3tool.helper.CPropertyLoader;

/**
 * Ausgaben auf System.err oeffnen den Fehlerdialog; "Fehlerbericht" schickt ihn mit den SMTP_*-Einstellungen
 * per SendMail (hier an GreenMail auf 127.0.0.1); Ansicht > Fehlerqueue zeigt alle Meldungen.
 */
public class CErrorTest {

  /**
   * Settings overwritten for each test; sAlt keeps their previous values at the same index.
   */
  private static final String[] SMTP = {"SMTP_HOST", "SMTP_PORT", "SMTP_FROM", "SMTP_USER", "SMTP_PWD"};
  private final String[] sAlt = new String[SMTP.length];
  private GreenMail gm;

  @BeforeEach
  void vorher() throws Exception {
    // The window is started first, so the values saved next are the ones it loaded.
    FensterTestBasis.fenster();
    for (int i = 0; i < SMTP.length; i++) sAlt[i] = CPropertyLoader.getAppProperty(SMTP[i]);
    gm = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
    gm.start();
    CPropertyLoader.setAppProperty("SMTP_HOST", "127.0.0.1");
    CPropertyLoader.setAppProperty("SMTP_PORT", "" + gm.getSmtp().getPort());
    CPropertyLoader.setAppProperty("SMTP_FROM", "mp3tool@mail.example");
    // User and password are cleared because this server has no account set up.
    CPropertyLoader.setAppProperty("SMTP_USER", "");
    CPropertyLoader.setAppProperty("SMTP_PWD", "");
    // A dialog left open by earlier output would otherwise collect this test's text.
    schliessen();
  }

  @AfterEach
  void nachher() throws Exception {
    schliessen();
    gm.stop();
    for (int i = 0; i < SMTP.length; i++) CPropertyLoader.setAppProperty(SMTP[i], sAlt[i]);
  }

  @Test
  void fehlerdialogSendetBerichtUndQueueZeigtIhn() throws Exception {
    System.err.println("Testfehler");
    System.err.println("\tat Stelle(Test.java:1)");  // Stacktrace-Zeile: kein neuer Dialog, angehaengt
    // The non-modal dialog is the one opened by output; the queue view found later is the modal
    // one.
    CError.JErrorDialog dlg = FensterSuche.fenster(CError.JErrorDialog.class, d -> !d.isModal());
    // Both printed lines end up in one dialog, each ending with "\n".
    assertEquals("Testfehler\n\tat Stelle(Test.java:1)\n", text(dlg));

    // On success, MSG_0069 is shown in a message dialog owned by the error dialog.
    JMessageDialog msg = mailKlicken(dlg);
    assertEquals(CPropertyLoader.getText("MSG_0069"), FensterSuche.meldung(msg));
    SwingUtilities.invokeAndWait(msg::dispose);
    MimeMessage[] mess = gm.getReceivedMessages();
    assertEquals(1, mess.length);
    // Subject and recipient are fixed by the application; only sender, host and port come from the
    // settings set in vorher.
    assertEquals("BUGREPORT - MP3Tool v 2.2", mess[0].getSubject());
    assertEquals("mp3tool@mail.example", mess[0].getFrom()[0].toString());
    assertEquals("bugreport@mailhost.example", mess[0].getRecipients(Message.RecipientType.TO)[0].toString());
    assertTrue(((String) mess[0].getContent()).contains("Testfehler"));

    // invokeLater is used because the queue dialog is modal and would block an invokeAndWait until
    // it is closed.
    SwingUtilities.invokeLater(FensterSuche.menuePunkt(MP3Tool.getFrame().getJMenuBar(),
        CPropertyLoader.getText("M_VIEW_QUEUE"))::doClick);
    CError.JErrorDialog queue = FensterSuche.fenster(CError.JErrorDialog.class, d -> d.isModal());
    assertTrue(text(queue).contains("Testfehler\n\tat Stelle(Test.java:1)\n"));
    // CTRL_0119 closes the queue view, which must then no longer be showing.
    SwingUtilities.invokeAndWait(knopf(queue, "CTRL_0119")::doClick);
    assertFalse(queue.isShowing());
  }

  @Test
  void berichtOhneServerOderOhneSmtpHost() throws Exception {
    try (ServerSocket ss = new ServerSocket(0)) {  // freier Port, auf dem nach close() niemand lauscht
      CPropertyLoader.setAppProperty("SMTP_PORT", "" + ss.getLocalPort());
    }
    System.err.println("Fehler ohne Server");
    CError.JErrorDialog dlg = FensterSuche.fenster(CError.JErrorDialog.class, d -> !d.isModal());
    // invokeLater is used because the click leads to the modal login dialog, which would block an
    // invokeAndWait.
    SwingUtilities.invokeLater(knopf(dlg, "CTRL_0237")::doClick);
    // SendMail fragt nach dem Fehlschlag nach Anmeldedaten; Abbrechen beendet das Senden
    JOptionDialog auth = FensterSuche.fenster(JOptionDialog.class, d -> d.getClass().getSimpleName().equals("AuthenticatorDialog"));
    String sAbbrechen = new PropertyLoader().getText("JOptionDialog.cancel.text");
    SwingUtilities.invokeAndWait(FensterSuche.komponente(auth, JButton.class, b -> sAbbrechen.equals(b.getText()))::doClick);
    // On failure, MSG_0068 appears in a message dialog owned by the same error dialog.
    JMessageDialog msg = FensterSuche.fenster(JMessageDialog.class, d -> d.getOwner() == dlg);
    assertEquals(CPropertyLoader.getText("MSG_0068"), FensterSuche.meldung(msg));
    assertTrue(text(dlg).contains("Connection refused"), text(dlg));  // Stacktrace landet im selben Dialog
    SwingUtilities.invokeAndWait(msg::dispose);
    // dlg is closed so that the next output opens a new dialog.
    schliessen();

    // With SMTP_HOST empty, the report button of the next dialog must be disabled.
    CPropertyLoader.setAppProperty("SMTP_HOST", "");
    System.err.println("Fehler ohne SMTP_HOST");
    CError.JErrorDialog dlg2 = FensterSuche.fenster(CError.JErrorDialog.class, d -> !d.isModal());
    assertEquals("Fehler ohne SMTP_HOST\n", text(dlg2));  // neuer Dialog beginnt leer
    // The cast is needed because println(null) is ambiguous between overloads; println(Object)
    // writes the text "null".
    System.err.println((Object) null);  // null erscheint als Text "null"
    assertEquals("Fehler ohne SMTP_HOST\nnull\n", text(dlg2));
    assertFalse(knopf(dlg2, "CTRL_0237").isEnabled());
  }

  /**
   * Asserts the report button is enabled, clicks it later on the EDT and waits for the message
   * dialog owned by dlg.
   */
  private static JMessageDialog mailKlicken(CError.JErrorDialog dlg) throws Exception {
    JButton mail = knopf(dlg, "CTRL_0237");
    assertTrue(mail.isEnabled());
    SwingUtilities.invokeLater(mail::doClick);
    return FensterSuche.fenster(JMessageDialog.class, d -> d.getOwner() == dlg);
  }

  /** Schliesst einen offenen Fehlerdialog ueber "Weiter". */
  private static void schliessen() throws Exception {
    for (java.awt.Window w : java.awt.Window.getWindows()) {
      // Only showing non-modal error dialogs are closed; a modal queue view is left as it is.
      if (w instanceof CError.JErrorDialog && w.isShowing() && !((CError.JErrorDialog) w).isModal()) {
        SwingUtilities.invokeAndWait(knopf((CError.JErrorDialog) w, "CTRL_0235")::doClick);
      }
    }
  }

  private static JButton knopf(CError.JErrorDialog dlg, String sKey) {
    // Matches the button label looked up for the key; returns null if no button has that text.
    return FensterSuche.komponente(dlg, JButton.class, b -> CPropertyLoader.getText(sKey).equals(b.getText()));
  }

  private static String text(CError.JErrorDialog dlg) {
    // The first JClipboardTextArea in the dialog holds the collected error text.
    return FensterSuche.komponente(dlg, JClipboardTextArea.class, t -> true).getText();
  }
}
