package jrx.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dokument, das höchstens iMaxLen Zeichen aufnimmt; von einem längeren
 * Text wird nur der Teil eingefügt, der noch passt.
 */
public class JLimitedTextFieldDocument extends PlainDocument{
    
    private int iMaxLen;
    
    public JLimitedTextFieldDocument(int iMaxLen){
        this.iMaxLen = iMaxLen;
    }
    
    public void insertString(int offset,String str,AttributeSet a)
    throws BadLocationException{
        // Null text inserts nothing. When the document is already full, the whole string is
        // dropped, so with iMaxLen <= 0 nothing can ever be inserted.
        if (str==null)
            return;
        int iFree = iMaxLen-getLength();
        if (iFree <= 0)
            return;
        // The head of the text is kept and the rest cut off. Example: iMaxLen 10, length 7,
        // "abcde" inserts "abc".
        if (str.length() > iFree)
            str = str.substring(0,iFree);
        super.insertString(offset,str,a);
    }
}
