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
    
    if (bAllowed) {
      if (sChars.indexOf(str) >= 0) {
        super.insertString(offset, str, attributes);
      }
    } else {	// only text not found in the forbidden chars
      if (sChars.indexOf(str) < 0) {
        super.insertString(offset, str, attributes);
      }
    }
  }
}
