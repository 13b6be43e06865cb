/*
 * Supplies SMTP credentials to JavaMail, prompting through a modal dialog whenever the user name
 * or password is null. The two-argument constructor prompts at once, so a caller can read getUser
 * and authenticationCanceled before connecting. getPasswordAuthentication prompts again only if a
 * value is still missing. Each prompt overwrites both stored values with the dialog's fields.
 */
package jrx.swing.mail;

import java.awt.GridLayout;
import java.awt.Insets;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jrx.swing.JClipboardTextField;
import jrx.swing.JInsetsPanel;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.util.PropertyLoader;

/**
 * The SendMailAuthenticator is used by the SendMail object to authenticate the
 * user to the mail server.<br>
 * A dialog asks for username and password when one or both of them are
 * missing.<br>
 * 
 * @see SendMail
 */
public class SendMailAuthenticator extends Authenticator {
	private String sUser = null;
	private String sPwd = null;
	private boolean bCancel = false;
	
	public SendMailAuthenticator() {}

	public SendMailAuthenticator(String sUser, String sPwd) {
		this.sUser = sUser;
		this.sPwd = sPwd;
		// Prompting here rather than lazily lets the caller check the entered user and the cancel
		// state right after construction.
		showAuthenticationDialog();
	}
	
	
	protected PasswordAuthentication getPasswordAuthentication() {
		showAuthenticationDialog();
		return new PasswordAuthentication(sUser, sPwd);
	}


	private void showAuthenticationDialog() { 
		if ((sUser == null) || (sPwd == null)) {
			AuthenticatorDialog dlg = new AuthenticatorDialog(null);
			dlg.show();
			// Both values are taken from the fields even after a cancel, so only this flag tells a
			// caller to give up.
			bCancel = dlg.closedWithCancel();
			sUser = dlg.getUser();
			sPwd = dlg.getPassword();
		}
	}
	
	
	public String getUser() {
		return sUser;
	}

	public String getPassword() {
		return sPwd;
	}

	public boolean authenticationCanceled() {
		return bCancel;
	}


	class AuthenticatorDialog extends JOptionDialog {
		private JTextField tfUser = new JClipboardTextField(40);
		private JPasswordField pfPwd = new JPasswordField(40);
		
		private JSizedLabel lblUser;
		private JSizedLabel lblPassword;
		
	
	    
		AuthenticatorDialog(JFrame fParent) {
			super(fParent, 102, true);
			init();
		}
		
		
		private void init() {
			JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(2, 2, 0, 2), new Insets(5,5,5,5));

			lblUser = new JSizedLabel("", 80, 20);
			lblPassword = new JSizedLabel("", 80, 20);
			
			// Reads the outer instance's user during construction, so a known user name is
			// prefilled when only the password is missing.
			tfUser.setText(sUser);
			
			panNorth.add(lblUser);
			panNorth.add(tfUser);
			panNorth.add(lblPassword);
			panNorth.add(pfPwd);
			
			getContentPane().add("North", panNorth);
			
			setSize(210, 120);
		}
		
		
		private void initLanguage() {
			PropertyLoader pl = new PropertyLoader();

			setTitle(pl.getText("AuthenticatorDialog.title"));
			lblUser.setText(pl.getText("AuthenticatorDialog.user") + ":  ");
			lblPassword.setText(pl.getText("AuthenticatorDialog.password")	+ ":  ");
		}

	    
		public void show() {
			// Label text is loaded here rather than in init, so it is fetched each time the dialog
			// opens.
			initLanguage();
			super.show();
		}		
		
		
		public String getUser() {
			return tfUser.getText();
		}

		public String getPassword() {
			return new String(pfPwd.getPassword());
		}
		
	}
}
