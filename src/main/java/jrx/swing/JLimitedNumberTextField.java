/*
 * Text field whose typed input is checked by a JLimitedNumberTextFieldDocument, while text set
 * through setText skips those checks.
 */
package jrx.swing;

public class JLimitedNumberTextField extends JClipboardTextField{
    
    private JLimitedNumberTextFieldDocument doc;
    
    public JLimitedNumberTextField(int iColumns,int iMaxLen){
        super(iColumns);
        setDocument(doc = new JLimitedNumberTextFieldDocument(iMaxLen));
    }
    
    public JLimitedNumberTextField(int iColumns,int iMaxLen,boolean bOnlyPositive){
        super(iColumns);
        setDocument(doc = new JLimitedNumberTextFieldDocument(iMaxLen,bOnlyPositive));
    }
    
    public void setText(String sText){
        // Validation is switched off only for the length of this call and turned back on right
        // after it.
        doc.enableValidation(false);
        super.setText(sText);
        doc.enableValidation(true);
    }
    
}
