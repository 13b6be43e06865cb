/*
 * Restricts a Swing document to integer text: an insert is kept only if the result fits iMaxLen
 * and parses as an int, or is a lone minus when negatives are allowed; otherwise it is silently
 * dropped. Validation can be switched off.
 */
package jrx.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JLimitedNumberTextFieldDocument extends PlainDocument{
    
    private int iMaxLen;
    private boolean bOnlyPositive,bValidate = true;
    
    public JLimitedNumberTextFieldDocument(int iMaxLen){
        this.iMaxLen = iMaxLen;
        bOnlyPositive = false;
    }
    
    public JLimitedNumberTextFieldDocument(int iMaxLen,boolean bOnlyPositive){
        this.iMaxLen = iMaxLen;
        this.bOnlyPositive = bOnlyPositive;
    }
    
    public void insertString(int offset,String str,AttributeSet a)
    throws BadLocationException{
        if (bValidate){
            if (str==null)
                return;
            // Too-long inserts are dropped whole, not truncated.
            if (getLength()+str.length() <= iMaxLen){
                // geprüft wird der Text nach dem Einfügen; ein einzelnes Minus beginnt eine negative Zahl
                String sNew = getText(0,offset)+str+getText(offset,getLength()-offset);
                try{
                    // Inserting "-" at 0 into "12" gives -12, which is refused only with
                    // bOnlyPositive; values outside int range fail parsing and are refused.
                    int iNr = sNew.equals("-")&&!bOnlyPositive ? 0 : Integer.parseInt(sNew);
                    if (bOnlyPositive&&iNr<0)
                        return;
                } catch (NumberFormatException NFe){
                    return;
                }
                super.insertString(offset,str,a);
            }
        }else
            super.insertString(offset,str,a);
    }
    protected void enableValidation(boolean bValidate){
        this.bValidate = bValidate;
    }
}
