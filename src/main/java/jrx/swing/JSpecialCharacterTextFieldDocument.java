/*
 * Document that checks each insertion against a character set: with bAllowed true, only characters
 * in sChars may be inserted; with false, none of them may be.
 */
package jrx.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JSpecialCharacterTextFieldDocument extends PlainDocument {
  private String sChars = null;
  private boolean bAllowed;
  
  public JSpecialCharacterTextFieldDocument(String sChars, boolean bAllowed) {
    this.sChars = sChars;
    this.bAllowed = bAllowed;
  }
  
  public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
    if (str == null) {
      return;
    }
    
    for (int i = 0; i < str.length(); i++) {	// jedes Zeichen: erlaubt bzw. nicht verboten
      // One failing character rejects the whole string: with sChars "0123456789" allowed,
      // inserting "12a" adds nothing.
      if ((sChars.indexOf(str.charAt(i)) >= 0) != bAllowed) {
        return;
      }
    }
    super.insertString(offset, str, attributes);
  }
}
