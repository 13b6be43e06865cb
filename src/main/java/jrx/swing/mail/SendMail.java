package jrx.swing.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jrx.util.CStringToolkit;

/**
 * The SendMail can be used to send simple mails using a mail server.<br>
 * <br>
 * Following sample code demonstrates this use:<br><br><table><tr><td><pre>SendMail sm = new SendMail("mail.example", "25", "sender@mail.example");
 *sm.setUser("sender@mail.example");
 *sm.setPassword("secret");
 *sm.sendMessage("receiver@mail.example", "Test Subject", "Test Body Text");
 * </pre></td></tr></table><br>
 * <br>
 * When a mail server requires authentication the user should apply
 * an username and a password to this object so that the user is identified
 * and authenticated by the mail server.<br>
 * If you do not apply a user and a password when you use such a mail server and 
 * authentication is mandatory the sending process will fail. When this fail occurs
 * the user can try to resent the mail by entering the username and password 
 * in a prompting dialog box.<br>
 */
public class SendMail {
	private String sHost;
	private String sPort;
	private String sFrom;
	private String sUser = null;
	private String sPwd = null;
	   
	public SendMail(String sHost, String sPort, String sFrom) {
		this(sHost, sPort, sFrom, null, null);
	}
	
	public SendMail(String sHost, String sPort, String sFrom, String sUser, String sPwd) {
		this.sHost = sHost;
		this.sPort = sPort;
		this.sFrom = sFrom;
		this.sUser = sUser;
		this.sPwd = sPwd;
	}
	
		
	public boolean sendMessage(String sTo, String sSubject, String sBody) {
		return sendMessage(sTo, null, sSubject, sBody);
	}

	public boolean sendMessage(String sTo, String sCc, String sSubject, String sBody) {
		// These are the JVM-wide system properties, so host, port and auth values written here
		// stay set for the whole process.
		Properties prop = System.getProperties();
		SendMailAuthenticator auth = null;
		boolean bSent = false;
		
		prop.put("mail.smtp.host", sHost);
		prop.put("mail.smtp.port", sPort);
		// Reset on every call; only a non-empty user switches authentication on.
		prop.put("mail.smtp.auth", "false");

		if ((sUser != null) && !(sUser.equals("")))  {
			prop.put("mail.smtp.auth", "true");
			auth = new SendMailAuthenticator(sUser, sPwd);
		}

		sTo = CStringToolkit.replace(sTo, ",;", " ", true);
		
		// Up to three attempts. After any failure the user is prompted for credentials; cancelling
		// returns false at once. A third failure also returns false.
		for (int i = 1; i <= 3; i++) {
			try {
			    // The session is rebuilt on each attempt so that a new authenticator takes effect.
			    Session sess = Session.getInstance(prop, auth);
				Message mess = new MimeMessage(sess);
				mess.setFrom(new InternetAddress(sFrom));
				mess.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sTo, false));
				if (sCc != null) {
					mess.setRecipients(Message.RecipientType.CC, InternetAddress.parse(sCc, false));
				}				
				mess.setSubject(sSubject);
				
				mess.setText(sBody);
				mess.setHeader("X-AUTHPROJECT", "PLSAPROL");
				mess.setHeader("X-Mailer", "jrx.swing.mail.SendMail");
				mess.setSentDate(new Date());
				
				Transport.send(mess);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// retry with credentials prompted from the user
				prop.put("mail.smtp.auth", "true");
				// A null password always opens the prompt. The typed user name is kept for later
				// attempts.
				auth = new SendMailAuthenticator(sUser, null);
				sUser = auth.getUser();
				if (auth.authenticationCanceled()) {
					return false;
				}
			}
		}
		
		return false;
	}
	
	public void setUser(String sUser) {
		this.sUser = sUser;
	}
	
	public void setPassword(String sPwd) {
		this.sPwd = sPwd;
	}
	

	
	public static void main(String sArgs[]) {
		SendMail sm = new SendMail("localhost", "2550", "sender@mail.example");
		sm.sendMessage("receiver@mail.example", "TEST Mail", "Test");
	}
	
}
