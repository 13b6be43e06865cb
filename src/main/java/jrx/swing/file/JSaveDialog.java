package jrx.swing.file;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jrx.swing.JClipboardTextField;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.util.CFileToolkit;
import jrx.util.PropertyLoader;

/**
 * The JSaveDialog is used to build such dialogs from which 
 * a file path can be selected <u>and a <b>filename</b> can be
 * edited</u>.<br>
 * Following examples illustrates the use of the JSaveDialog:<br><br><table cellpadding=4><tr><td><pre>
 * JSaveDialog dlg = new JSaveDialog(frame, "Save the picture", true);
 * 
 * dlg.setFileFilter(".gif");
 * dlg.setFileFilterDescription("Gif images");
 * dlg.setDefaultFileName("MyPicture.gif");
 *         
 * </pre></td></tr></table><br>
 * 
 * @see JDirectoryDialog
 */
 
public class JSaveDialog extends JDirectoryDialog {
	
    /** Disables an existing file to be replaced *silently* */
	public static final int VALIDATE_SAVE 		= 0;
	
	/** In this mode the user can select a file */
	public static final int VALIDATE_CHOOSE 	= 1;
	
	protected JClipboardTextField tfFileName;
	private String sDefFileName;
	private JLabel lblFileName;
	
	private int iValidationMode = VALIDATE_SAVE;
		
	public JSaveDialog(JFrame frame, String sTitle) {
	    super(frame, sTitle);
		init();
	}
	
	public JSaveDialog(JFrame frame, String sTitle, boolean bVisible) {
		super(frame, sTitle, bVisible);
		init();
	}	

	public JSaveDialog(JFrame frame, String sTitle, boolean bCenter, boolean bVisible) {
		super(frame, sTitle, bCenter, bVisible);
		init();
	}
	

	public JSaveDialog(JDialog dlg, String sTitle) {
	    super(dlg, sTitle);
		init();
	}
	
	public JSaveDialog(JDialog dlg, String sTitle, boolean bVisible) {
		super(dlg, sTitle, bVisible);
		init();
	}	

	public JSaveDialog(JDialog dlg, String sTitle, boolean bCenter, boolean bVisible) {
		super(dlg, sTitle, bCenter, bVisible);
		init();
	}
	

	/**
	 * Builds the file-name row and places it under the inherited content area, which then becomes
	 * the new content area.
	 */
	private void init() { 
		JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0));
		JInsetsPanel panCenter_Dummy = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0,0,0,0));
	    JInsetsPanel panCenter_South = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5,5,10,5));
        JInsetsPanel panCenter_South_West = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        JInsetsPanel panCenter_South_Center = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0,0,0,0));
		
		lblFileName = new JLabel();
		tfFileName = new JClipboardTextField();

		
		lblFileName.setForeground(Color.black);
		
		panCenter_South_West.add(lblFileName);
        panCenter_South_Center.add("Center", tfFileName);

		panCenter_South.add("West", panCenter_South_West);
		panCenter_South.add("Center", panCenter_South_Center);

		// getContentArea() must be read before setContentArea() replaces it, or the directory tree
		// would drop out of the layout.
		panCenter_Dummy.add("Center", getContentArea());
	    panCenter_Dummy.add("South", panCenter_South);

	    setContentArea(panCenter_Dummy);
	    
	    // An insert that fails CFileToolkit.validFileName is dropped whole, so a paste with one
	    // rejected character adds nothing. setText also goes through this document, so default and
	    // tree-derived names are filtered too. Insert and remove both refresh the controls,
	    // keeping the OK state in step with the field.
	    tfFileName.setDocument(new PlainDocument() {
			public void insertString(int offset, String str, AttributeSet a) 
								throws BadLocationException {
				if (!CFileToolkit.validFileName(str)) {
					return;
				}

				super.insertString(offset, str, a);
				setControlsEnabled();
			}

			public void remove(int offs, int len) throws BadLocationException {
				super.remove(offs, len);
				setControlsEnabled();
			}
		});		
	}
	
	private void initLanguage() {
		PropertyLoader pl = new PropertyLoader();
		lblFileName.setText(pl.getText("JSaveDialog.label") + ":  ");
	}
	
	/**
	 * Labels are reloaded from PropertyLoader on every show.
	 */
	public void show() {
		initLanguage();
		super.show();
	}
	
	
	/**
	 * Always forced off, whatever the argument, since there is only one file-name field.
	 */
	public void setMultiSelectionEnabled(boolean bMultiSelection) {
		super.setMultiSelectionEnabled(false);
	}

	/**
	 * OK needs the inherited condition and a non-empty file name.
	 */
	protected boolean isOKEnabled() {
		boolean bOK = super.isOKEnabled(); 
		
		if (bOK && !(tfFileName.getText().equals(""))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Also accepts a selected directory once a name has been typed.
	 */
	protected boolean isOKEnabled_FileMode() {
		if (super.isOKEnabled_FileMode()) {
			return true;
		}
		if (super.isOKEnabled_DirMode() && !"".equals(tfFileName.getText())) {
			return true;
		}
		return false;
	}
	
	/**
	 * A selected file is replaced by its parent directory before the typed name is added, e.g.
	 * selection "/tmp/a.gif" with field "b.gif" builds from "/tmp" and "b.gif".
	 */
	protected String getPathForOK() {
		File f;
		String sPath = super.getPathForOK();
		
		if ((f = new File(sPath)).isFile()) {
			sPath = f.getParent();
		}
		
		return CFileToolkit.buildPath(sPath, tfFileName.getText());
	}
		
		
	protected boolean validateOK() {
		PropertyLoader pl = new PropertyLoader();
		String sPath = getPathForOK();

		// Test for valid extension in the filename 
		if ((!getFileFilter().equals("")) 
		 && (!CFileToolkit.hasValidExtension(sPath, getFileFilter()))) {
			new JMessageDialog(this, pl.getText("STXT_JRX0002") + " - jrx0002", 
							 pl.getText("MESS_JRX0002") 
							+ getFileFilter(), 0);
			return false;
		}

		// Test for existing filenames
		if (iValidationMode == VALIDATE_SAVE) {
			if ((new File(sPath)).exists()) {
				JMessageDialog dlgMessage = 
						new JMessageDialog(this, pl.getText("STXT_JRX0001") + "- jrx0001", 
												 pl.getText("MESS_JRX0001"),
											     101);
												  
				// Confirming allows the overwrite. Declining selects the name for retyping and
				// rejects the OK.
				if (dlgMessage.closedWithOK()) {
					return true;
				} else {
					tfFileName.selectAll();
					tfFileName.requestFocus();
					return false;
				}
			}
		}

		return true;
	}

	
	/**
	 * Selecting a file copies its name into the field. Selecting a directory leaves the field as
	 * it is.
	 */
	public void valueChanged(javax.swing.event.TreeSelectionEvent tse) {
		super.valueChanged(tse);
		updateFileName();
	}

		
	
    /**
     * Sets the filename which should be shown when this JSaveDialog gets
     * visible next time.
     * @param sDefFileName default file name including extensions
     */
	public void setDefaultFileName(String sDefFileName) {
		// The field is updated at once, not only when the dialog is next shown.
		this.sDefFileName = sDefFileName;
		tfFileName.setText(sDefFileName);
	}
	
	private void updateFileName() {
		File f;
		if ((tree.getSelectionCount() > 0) 
		 && ((f = new File(tree.getCurrentPath())).isFile())) {
			tfFileName.setText(f.getName());
		}
	}

    /**
     * Returns the selected filename including the full path. 
     * @return selected filename
     */
	public String getSelectedFileName() {
		return sPath;
	}
	
    /**
     * Defines the validation mode. The validation mode defines the behavior
     * of this dialog when the user enters a filename that is the same as an
     * existing filename in the selected path.<br>
     * This method provides following validation modes:
     * <li>VALIDATE_SAVE: asks the user to replace the existing file</li>
     * <li>VALIDATE_CHOOSE: accepts the existing file without asking</li>
     * @param iValidationMode
     */
	public void setValidationMode(int iValidationMode) {
		// Any int is accepted here; only VALIDATE_SAVE has its own behavior.
		this.iValidationMode = iValidationMode;
	}


}
