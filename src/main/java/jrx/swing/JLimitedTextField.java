/*
 * Text field whose constructors pass the column count to the superclass and install a
 * JLimitedTextFieldDocument built from iMaxLen.
 */
package jrx.swing;

public class JLimitedTextField extends JClipboardTextField{
    
    public JLimitedTextField(int iColumns, int iMaxLen){
        super(iColumns);
        setDocument(new JLimitedTextFieldDocument(iMaxLen));
    }
    
    public JLimitedTextField(String sText,int iColumns,int iMaxLen){
        super(sText,iColumns);
        setDocument(new JLimitedTextFieldDocument(iMaxLen));
        setText(sText); // das neue Dokument ist leer
    }
    
}
