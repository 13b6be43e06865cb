/*
 * Turns standard-error output into dialogs: the println overloads pass each message to showError
 * instead of the wrapped stream, which fills two JErrorDialog instances. The non-modal error
 * dialog opens for a new message and shows only the messages since it was last cleared. The modal
 * queue dialog collects every message, and appendQueue can add to it directly, for later viewing
 * through showQueue. Lines beginning with a tab, such as stack-trace frames, never reopen or clear
 * the error dialog and are simply appended. Language refresh is passed on to both dialogs.
 */
package obraren.mp3tool;

import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jrx.swing.JClipboardTextArea;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.mail.SendMail;
import jrx.util.CScreenToolkit;

/**
 * Error-Dialog-Outputstream
 */
public class CError extends PrintStream implements LanguageLoader {
	//Cardlayout-Fktl.
	private static final String ERRORQUEUE = "ERRORQUEUE";
	/**
	 * These names serve both as card keys in each dialog's button panel and as the type handed to
	 * JErrorDialog, so the type decides which button bar is shown.
	 */
	private static final String ERRORMSG   = "ERRORMSG";

	private JFrame fMain;
	private JErrorDialog dlgError, dlgQueue;

	/**
	 * Konstruktor
	 */
	public CError(OutputStream out, JFrame fMain) {
		// Because the println overloads below never call super, only output they do not override,
		// such as println(boolean), print and write, reaches this stream.
		super(out);
		this.fMain = fMain;
		init();
	}

	private void init() {
		// The error dialog is non-modal so the program keeps running while it is open; the queue
		// dialog is modal and blocks until closed.
		dlgError = new JErrorDialog(false, ERRORMSG, fMain);
		dlgQueue = new JErrorDialog(true, ERRORQUEUE, fMain);
	}

	public void setLanguageSpecifics() {
		dlgError.setLanguageSpecifics();
		dlgQueue.setLanguageSpecifics();
	}

	public void println   (Object o) { showError(String.valueOf(o)); }
	public void println   (String s) { showError(String.valueOf(s)); }
	public void println   (long l)   { showError(""+l); }
	public void println   (int i)    { showError(""+i); }
	public void println   (float f)  { showError(""+f); }
	public void println   (double d) { showError(""+d); }
	public void println   (char c)   { showError(""+c); }
	/**
	 * Unlike the Object overload, which turns null into "null", a null array makes new String
	 * throw a NullPointerException.
	 */
	public void println   (char[] c) { showError(new String(c)); }

	public void appendQueue(String sText) {
		// The surrounding newlines put a blank line before and after the text, separating it from
		// the error blocks in the queue.
		dlgQueue.append("\n"+sText+"\n");
	}

	private void showError(String sError) {
		// Example: "\tat x.y" while the dialog is closed skips this block, so a stray frame is
		// added without popping up the dialog. A line without a tab while the dialog is already
		// open is also just appended.
		if (!sError.toLowerCase().startsWith("\t") && !dlgError.isShowing()) {
			dlgError.clear();
			// A blank line in the queue separates the previous error block from the one that
			// starts now.
			if (dlgQueue.hasMessage()) {
				dlgQueue.append("\n");
			}
			dlgError.setTitle(CPropertyLoader.getText("STXT_0089"));
			dlgError.setVisible(true);
		}
		// Every message goes to both dialogs, so the queue keeps the full history across cleared
		// error dialogs.
		dlgError.append(sError+"\n");
		dlgQueue.append(sError+"\n");
	}

	public void showQueue() {
		dlgQueue.setTitle(CPropertyLoader.getText("STXT_0090"));
		dlgQueue.setVisible(true);
	}

	class JErrorDialog extends JDialog implements ActionListener, LanguageLoader {
		private JClipboardTextArea taMessage;
		private CardLayout cardLay;
		private JPanel panSouth;
		private JHighlightedButton butOK, butWeiter, butExit, butMail;
		private String sTyp;

		JErrorDialog(boolean bModal, String sTyp, JFrame fMain) {
			super(fMain, bModal);
			this.sTyp = sTyp;
			init();
		}

		private void init() {
			JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout());
			JInsetsPanel panSouthError = new JInsetsPanel(new BorderLayout(0,0));
			JInsetsPanel panSouthQueue = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			JPanel panWeiter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			JPanel panExit = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			JPanel panMail = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			butOK = new JHighlightedButton();
			butWeiter = new JHighlightedButton();
			butExit = new JHighlightedButton();
			butMail = new JHighlightedButton();
			// The vertical gap of 2 gives each button bar a little space above and below.
			cardLay = new CardLayout(0,2);
			panSouth = new JPanel(cardLay);

			setSize(500, 250);
			setResizable(false);
			Container conContPane = getContentPane();
			conContPane.setLayout(new BorderLayout(0,0));

			taMessage = new JClipboardTextArea(20, 30);
			taMessage.setEditable(false);
			panCenter.add(taMessage, "Center");

			panSouthQueue.add(butOK);
			panWeiter.add(butWeiter);
			panMail.add(butMail);
			panExit.add(butExit);
			panSouthError.add("West", panWeiter);
			panSouthError.add("Center", panMail);
			panSouthError.add("East", panExit);
			panSouth.add(ERRORQUEUE, panSouthQueue);
			panSouth.add(ERRORMSG, panSouthError);
			cardLay.show(panSouth, sTyp);

			conContPane.add("Center", panCenter);
			conContPane.add("South",  panSouth);

			// The buttons must exist before their texts and mnemonics can be set.
			initLanguage();

			butOK.setPreferredSize(new Dimension(100, 28));
			butWeiter.setPreferredSize(new Dimension(80, 28));
			butExit.setPreferredSize(new Dimension(120, 28));
			butMail.setPreferredSize(new Dimension(100, 28));

			butOK.addActionListener(this);
			butWeiter.addActionListener(this);
			butExit.addActionListener(this);
			butMail.addActionListener(this);

			// Enter and Escape both close the dialog, the same as the OK button.
			this.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent ke) {
					switch (ke.getKeyCode()) {
						case KeyEvent.VK_ENTER:
							end();
							break;
						case KeyEvent.VK_ESCAPE:
							end();
							break;
					}
				}
			});
		}

		private void initLanguage() {
			butOK.setText     (CPropertyLoader.getText("CTRL_0119"));
			butWeiter.setText (CPropertyLoader.getText("CTRL_0235"));
			butExit.setText   (CPropertyLoader.getText("CTRL_0236"));
			butMail.setText   (CPropertyLoader.getText("CTRL_0237"));

			butOK.setMnemonic     (CPropertyLoader.getMnemonic("MEM_0119"));
			butWeiter.setMnemonic (CPropertyLoader.getMnemonic("MEM_0235"));
			butExit.setMnemonic   (CPropertyLoader.getMnemonic("MEM_0236"));
			butMail.setMnemonic   (CPropertyLoader.getMnemonic("MEM_0237"));

			//Language-Tool
			taMessage.setLocale(new Locale(CPropertyLoader.getText("LOCALE_LANGUAGE"), CPropertyLoader.getText("LOCALE_COUNTRY")));
		}

		public void actionPerformed(ActionEvent ae) {
			Object o = ae.getSource();

			if (o == butOK) {
				end();
			} else if (o == butWeiter) {
				// Continue stops the frame's timer, which also re-enables the main frame, and
				// hides the progress bar, so the user can carry on after a failed long operation.
				MP3Tool.getFrame().stopTime();
				MP3Tool.getFrame().getStatusBar().hideProgressBar();
				end();
			} else if (o == butMail) {
				sendMail();
			} else if (o == butExit) {
				// Exit ends the JVM directly, without the frame's usual save steps.
				System.exit(0);
			}
		}

		public void setLanguageSpecifics() { initLanguage(); }

		public void setVisible(boolean bVisible) {
			if (bVisible) {
				// The check runs on each opening, so changes to SMTP_HOST or SMTP_FROM take effect
				// the next time the dialog is shown.
				butMail.setEnabled(!CPropertyLoader.getAppProperty("SMTP_HOST").equals("") && !CPropertyLoader.getAppProperty("SMTP_FROM").equals(""));
				CScreenToolkit.center(this);
			}
			super.setVisible(bVisible);
		}

		private void end() {
			// Calling super skips this class's setVisible override, so hiding does no re-enabling
			// or centering.
			super.setVisible(false);
			this.dispose();
		}

		public void clear() {
			taMessage.setText("");
		}

		public void append(String sMessage) {
			taMessage.append(sMessage);
		}

		public boolean hasMessage() {
			return !taMessage.getText().equals("");
		}

		protected void sendMail() {
			// The mail body is the full text of this dialog, so the queue dialog sends the whole
			// history and the error dialog sends only its current messages.
			SendMail mail = new SendMail(CPropertyLoader.getAppProperty("SMTP_HOST"),
										 CPropertyLoader.getAppProperty("SMTP_PORT"),
										 CPropertyLoader.getAppProperty("SMTP_FROM"),
										 CPropertyLoader.getAppProperty("SMTP_USER"),
										 CPropertyLoader.getAppProperty("SMTP_PWD"));

			if (!mail.sendMessage("bugreport@mailhost.example", "BUGREPORT - MP3Tool v 2.2", taMessage.getText())) {
				new JMessageDialog(this, CPropertyLoader.getText("STXT_0046")+" - 0132", CPropertyLoader.getText("MSG_0068"), 0);
			} else {
				new JMessageDialog(this, CPropertyLoader.getText("STXT_0047")+" - 0133", CPropertyLoader.getText("MSG_0069"), 1);
			}
		}
	}
}
