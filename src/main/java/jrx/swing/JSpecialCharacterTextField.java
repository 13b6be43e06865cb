/*
 * Text field whose document accepts only input that passes the sChars filter.
 */
package jrx.swing;

public class JSpecialCharacterTextField extends JClipboardTextField {
    public JSpecialCharacterTextField(int iColumns, String sChars, boolean bAllowed) {
        super(iColumns);
        
        setDocument(new JSpecialCharacterTextFieldDocument(sChars, bAllowed));
    }
}
