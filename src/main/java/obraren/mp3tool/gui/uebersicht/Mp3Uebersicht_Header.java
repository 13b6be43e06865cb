package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.NoMp3HeaderException;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;

/**
 * The page is its own ActionListener for the save button and the three bit boxes, and its own
 * Runnable for the save thread.
 */
public class Mp3Uebersicht_Header extends Mp3ToolTabPage
									implements ActionListener, Runnable {

	/**
	 * The analysed file for a single selection, set by setPathList and reload; showInfos reads its
	 * header, so one of those must have run first.
	 */
	private CMp3File mp3File;
	protected JMp3DBUpdateGUI fMain;
	
	protected JInsetsPanel	panButtons = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	protected JPanel        panNorth_South = new JPanel(new FlowLayout(FlowLayout.LEFT,0,10));
	
	private JInsetsPanel panPosition    	= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panGroesse			= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panDauer			= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panCodec			= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panBitrate			= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panFrequenz		= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panEmphasis		= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panCRC				= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	private JInsetsPanel panFlags			= new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
	
	private JSizedLabel lblPosition	= new JSizedLabel("",70, 15);
	private JSizedLabel lblDauer    = new JSizedLabel("",70, 15);
	private JSizedLabel lblGroesse  = new JSizedLabel("",70, 15);
	private JSizedLabel lblCodec    = new JSizedLabel("",70, 15);
	private JSizedLabel lblBitrate  = new JSizedLabel("",70, 15);
	private JSizedLabel lblFrequenz = new JSizedLabel("",70, 15);
	private JSizedLabel lblEmphasis = new JSizedLabel("",70, 15);
	private JSizedLabel lblVBR      = new JSizedLabel("",40, 15);
	private JSizedLabel lblCRC      = new JSizedLabel("",70, 15);
	private JSizedLabel lblFlags    = new JSizedLabel("",70, 15);
	
	protected JClipboardTextField tfPosition 	= new JClipboardTextField(7);
	protected JClipboardTextField tfGroesse 	= new JClipboardTextField(6);
	protected JClipboardTextField tfDauer   	= new JClipboardTextField(5);
	protected JClipboardTextField tfCodec 		= new JClipboardTextField(10);
	protected JClipboardTextField tfBitrate 	= new JClipboardTextField(13);
	protected JClipboardTextField tfFrequenz 	= new JClipboardTextField(13);
	protected JClipboardTextField tfEmphasis 	= new JClipboardTextField(8);
	
	/**
	 * VBR and CRC only display header values; setFieldsEnabled(false) keeps them disabled together
	 * with the text fields.
	 */
	protected JCheckBox cbxVBR   		   	= new JCheckBox();
	protected JCheckBox cbxCRC	   			= new JCheckBox();
	protected JFocusOffCheckBox cbxCopyright	= new JFocusOffCheckBox();
	protected JFocusOffCheckBox cbxOriginal	   	= new JFocusOffCheckBox();
	protected JFocusOffCheckBox cbxPrivate	   	= new JFocusOffCheckBox();
	/**
	 * Its state is passed to CMp3Header.updateHeader for every file saved, and stopThSave unticks
	 * it after each save.
	 */
	protected JFocusOffCheckBox cbxHeader	   	= new JFocusOffCheckBox();
	
	protected JHighlightedButton butSpeichern= new JHighlightedButton("",new Insets(5,8,5,8));
	
	/**
	 * Each element is itself a Vector, turned into a file path by CAppToolkit.buildPathWithVector
	 * using the column indices iVerzeichnis and iDateiname.
	 */
	private	  Vector		vPathList;
	protected boolean		bValidHeader;
	private   boolean		bMultiSelection;
	/**
	 * The bit values last read by showInfos or written by a fully completed updateHeader run; a
	 * check box that differs from its flag enables saving.
	 */
	protected boolean 		bCopyright;
	protected boolean		bOriginal;
	protected boolean		bPrivate;
	protected boolean       bErrorInFile;
	private   int			iDateiname;
	private   int			iVerzeichnis;
	/**
	 * Non-null only while a save runs; run uses it to check that it is executing on the save
	 * thread.
	 */
	private   Thread		thSave;
	
	/**
	 * After the components are built, enableControls runs with every flag false, so the save
	 * button and the three bit boxes start disabled until a selection arrives.
	 */
	private void init(){
		
		setLayout(new BorderLayout(0,0));
		
		bPrivate		= false;
		bOriginal		= false;
		bCopyright		= false;
		bMultiSelection = false;
		
		vPathList = new Vector();
		
		JPanel panNorth = new JPanel(new BorderLayout(0,0));
		// Nine rows for the nine row panels added below; a tenth panel would make GridLayout open
		// a second column.
		JPanel panNorth_North = new JPanel(new GridLayout(9,1,0,2));
		
	    panPosition.add(lblPosition);
	    panPosition.add(tfPosition);
	    panGroesse.add(lblGroesse);
	    panGroesse.add(tfGroesse);
	    panDauer.add(lblDauer);
	    panDauer.add(tfDauer);
	    panCodec.add(lblCodec);
	    panCodec.add(tfCodec);
	    panCodec.add(lblVBR);
	    panCodec.add(cbxVBR);
	    panBitrate.add(lblBitrate);
	    panBitrate.add(tfBitrate);
	    panFrequenz.add(lblFrequenz);
	    panFrequenz.add(tfFrequenz);
	    panEmphasis.add(lblEmphasis);
	    panEmphasis.add(tfEmphasis);
	    panCRC.add(lblCRC);
	    panCRC.add(cbxCRC);
	    panFlags.add(lblFlags);
	    panFlags.add(cbxCopyright);
	    panFlags.add(cbxOriginal);
	    panFlags.add(cbxPrivate);
	    panButtons.add(butSpeichern);
	    panButtons.add(new JLabel("  "));
	    panButtons.add(cbxHeader);
	    
	    
	    panNorth_North.add(panPosition);
	    panNorth_North.add(panGroesse);
	    panNorth_North.add(panDauer);
	    panNorth_North.add(panCodec);
	    panNorth_North.add(panBitrate);
	    panNorth_North.add(panFrequenz);
	    panNorth_North.add(panEmphasis);
	    panNorth_North.add(panCRC);
	    panNorth_North.add(panFlags);
	    
	    panNorth_South.add(panButtons);
	    
	    
	    panNorth.add("North",panNorth_North);
	    panNorth.add("South",panNorth_South);
		
		
		// Only the North region is used, so the form keeps its preferred height and does not
		// stretch with the tab.
		add("North",panNorth);
		
		
		initLanguage();
		// Putting each text to the left of its box lines the flag captions up with the labels in
		// the other rows.
		cbxCopyright.setHorizontalTextPosition(JCheckBox.LEFT);
		cbxOriginal.setHorizontalTextPosition(JCheckBox.LEFT);
		cbxPrivate.setHorizontalTextPosition(JCheckBox.LEFT);
		
		cbxCopyright.setPreferredSize(new Dimension(90,15));
		cbxOriginal.setPreferredSize(new Dimension(80,15));
		cbxPrivate.setPreferredSize(new Dimension(80,15));
		
		butSpeichern.addActionListener(this);
		// Every click on a bit box re-runs enableControls; cbxHeader, cbxVBR and cbxCRC get no
		// listener and never change the enabling.
		cbxCopyright.addActionListener(this);
		cbxOriginal.addActionListener(this);
		cbxPrivate.addActionListener(this);
		
		enableControls();
	}
	
	/**
	 * Called from init and again from setLanguageSpecifics, so switching the language relabels
	 * everything without rebuilding the layout.
	 */
	private void initLanguage(){
		lblPosition.setText( CPropertyLoader.getText("CTRL_0015")+":");
		lblDauer.setText( CPropertyLoader.getText("CTRL_0016")+":");
		lblGroesse.setText( CPropertyLoader.getText("CTRL_0017")+":");
		lblCodec.setText( CPropertyLoader.getText("CTRL_0018")+":");
		lblBitrate.setText( CPropertyLoader.getText("CTRL_0019")+":");
		lblFrequenz.setText( CPropertyLoader.getText("CTRL_0020")+":");
		lblEmphasis.setText( CPropertyLoader.getText("CTRL_0021")+":");
		lblVBR.setText("  "+CPropertyLoader.getText("CTRL_0022")+":");
		lblCRC.setText( CPropertyLoader.getText("CTRL_0023")+":");
		lblFlags.setText( CPropertyLoader.getText("CTRL_0024")+":");
		cbxCopyright.setText( CPropertyLoader.getText("CTRL_0025"));
		cbxOriginal.setText( CPropertyLoader.getText("CTRL_0026"));
		cbxPrivate.setText( CPropertyLoader.getText("CTRL_0027"));
		cbxHeader.setText( CPropertyLoader.getText("CTRL_0028"));
		butSpeichern.setText( CPropertyLoader.getText("CTRL_0029"));
	}
	
	
	/**
	 * The frame is cast to JMp3DBUpdateGUI, so passing any other JFrame throws ClassCastException.
	 */
	public Mp3Uebersicht_Header(JFrame fMain){
		super(fMain); 
		this.fMain = (JMp3DBUpdateGUI)fMain;
		init();
	}
	
	/**
	 * The save button starts the save thread; any other source is one of the three bit boxes and
	 * only re-evaluates the enabled states.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();
		if (o==butSpeichern) {
			startThSave();
		} else {
			setControlsEnabled();
		}
	}
	
	/**
	 * Only the thread created in startThSave does work here; it saves and then releases the UI
	 * itself via stopThSave.
	 */
	public void run() {
		Thread act = Thread.currentThread();
		if (act==thSave) {
			updateHeader();
			stopThSave();
		}
	}
	
	/**
	 * The main frame is disabled and the timer started before the thread exists, which blocks a
	 * second click; a new thread starts only while thSave is null.
	 */
	private void startThSave(){
		fMain.setEnabled(false);
		fMain.startTime();
		if (thSave==null) {
			thSave = new Thread(this);
			thSave.start();
		}
	}
	
	/**
	 * Runs at the end of the save thread; clearing thSave lets the next click start a fresh
	 * thread.
	 */
	private void stopThSave(){
		fMain.stopTime();
		fMain.setEnabled(true);
		thSave = null;
		cbxHeader.setSelected(false);
	}
	
	/**
	 * Leaves five pixels at the top, left and right and none at the bottom.
	 */
	public Insets getInsets() {
		return new Insets(5,5,0,5);
	}
	
	/**
	 * Propagates to every child of each row panel and of the button panel before disabling the
	 * page itself.
	 */
	public void setEnabled(boolean bEnabled) {
		panPosition.setComponentsEnabled(bEnabled);
		panGroesse.setComponentsEnabled(bEnabled);
		panDauer.setComponentsEnabled(bEnabled);
		panCodec.setComponentsEnabled(bEnabled);
		panBitrate.setComponentsEnabled(bEnabled);
		panFrequenz.setComponentsEnabled(bEnabled);
		panEmphasis.setComponentsEnabled(bEnabled);
		panCRC.setComponentsEnabled(bEnabled);
		panFlags.setComponentsEnabled(bEnabled);
		panButtons.setComponentsEnabled(bEnabled);
		
		super.setEnabled(bEnabled);
	}
	
	
	public void setControlsEnabled() {
		enableControls();
	}
	
	public void visitingPanel(PanelChangeEvent pChe) {
		
	}
	
	public void leavingPanel(PanelChangeEvent pChe) {
		
	}
	
	public void setLanguageSpecifics(){
		super.setLanguageSpecifics();
		initLanguage();
	}

	public void resetFields(){
		clearFields();
		setControlsEnabled();
	}
	
	private void enableControls(){
		boolean bSave = false;
		if (	bCopyright!=cbxCopyright.isSelected() ||
				bOriginal!=cbxOriginal.isSelected()    ||
				bPrivate!=cbxPrivate.isSelected()      ) {
			bSave = true;
		}
		
		
		setFieldsEnabled(false);
		butSpeichern.setEnabled(bMultiSelection || bSave);
		cbxHeader.setEnabled(bMultiSelection || bSave);
		cbxCopyright.setEnabled(isHeaderValid());
		cbxOriginal.setEnabled(isHeaderValid());
		cbxPrivate.setEnabled(isHeaderValid());
	}
	
	protected void setFieldsEnabled(boolean bEnabled){
		tfPosition.setEnabled(bEnabled);
		tfGroesse.setEnabled(bEnabled);
		tfDauer.setEnabled(bEnabled);
		tfCodec.setEnabled(bEnabled);
		tfBitrate.setEnabled(bEnabled);
		tfFrequenz.setEnabled(bEnabled);
		tfEmphasis.setEnabled(bEnabled);
		cbxVBR.setEnabled(bEnabled);
		cbxCRC.setEnabled(bEnabled);
	}
	
	/**
	 * Resets bMultiSelection and bValidHeader as well, so callers that need those flags must set
	 * them after calling this, as setPathList does.
	 */
	public void clearFields(){
		tfPosition.setText("");
		tfGroesse.setText("");
		tfDauer.setText("");
		tfCodec.setText("");
		tfBitrate.setText("");
		tfFrequenz.setText("");
		tfEmphasis.setText("");
		bPrivate		= false;
		bOriginal		= false;
		bCopyright		= false;
		bMultiSelection = false;
		bValidHeader	= false;
		cbxVBR.setSelected(false);
		cbxCRC.setSelected(false);
		cbxCopyright.setSelected(false);
		cbxOriginal.setSelected(false);
		cbxPrivate.setSelected(false);
		cbxHeader.setSelected(false);
	}
	
	/**
	 * Returns false without filling anything when the file failed to analyse, because clearFields
	 * has already reset bValidHeader.
	 */
	public boolean showInfos(){
		CMp3Header header = mp3File.getMp3Header();
		clearFields();
		if (!bErrorInFile) {
			// Any getter that throws NoMp3HeaderException stops the filling early and leaves the
			// later fields empty; the validity is then taken from the header itself.
			try {
				tfGroesse.setText(mp3File.getFileSize());
				tfPosition.setText(""+header.getHeaderPosition()+" "+CPropertyLoader.getText("STXT_0041"));
		        tfDauer.setText(mp3File.getMp3Length());
	            tfCodec.setText(header.getCodecInfo());
	            // The text combines the bitrate and the frame count, each followed by a unit text
	            // loaded from the properties.
	            tfBitrate.setText(""+header.getBitrate()+" "+
	            								CPropertyLoader.getText("STXT_0042")+
	            								", "+mp3File.getNumberOfFrames()+" "+
	            								CPropertyLoader.getText("STXT_0043"));
	            tfFrequenz.setText(""+header.getFrequency()+" "+
												CPropertyLoader.getText("STXT_0044")+
												" - "+header.getMode());
	            tfEmphasis.setText(header.getEmphasis());
	            
	            bCopyright = header.isCopyrighted();
	            bOriginal  = header.isOriginal();
	            bPrivate   = header.isPrivate();
	            
	            cbxVBR.setSelected(header.isUsingVBR());
	            cbxCRC.setSelected(header.isProtected());
	            cbxCopyright.setSelected(bCopyright);
	            cbxOriginal.setSelected(bOriginal);
	            cbxPrivate.setSelected(bPrivate);
			} catch(NoMp3HeaderException e) { }
            bValidHeader = header.isValid();
		}
		setControlsEnabled();
		return bValidHeader;
	}
	
	/**
	 * Runs on the save thread and writes the same three bit values into every selected file,
	 * re-opening each file instead of reusing mp3File.
	 */
	protected void updateHeader(){
		StatusBar statusBar = fMain.getStatusBar();
		Vector vError = new Vector();
		boolean bOK  = true;
		int iNr = 1;
		
		if (!isPathListValid()) {
			new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0046")+" - 0045",CPropertyLoader.getText("MSG_0005"),JOptionPane.ERROR_MESSAGE);
			clearFields();
			return;
		}
		
		// These locals shadow the fields of the same name; the check box states are captured once,
		// so every file gets identical values, and the fields are only written through this. after
		// the loop.
		boolean bPrivate   = cbxPrivate.isSelected();
		boolean bOriginal  = cbxOriginal.isSelected();
		boolean bCopyright = cbxCopyright.isSelected();
		
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"),vPathList.size(),true);
		
		Enumeration en = vPathList.elements();
		// The loop stops as soon as updateProgressBar returns false; iNr counts from 1 to match
		// the progress maximum of vPathList.size().
		while (en.hasMoreElements() && bOK) {
			bOK = statusBar.updateProgressBar(iNr);
			
			Vector vElement = (Vector) en.nextElement();
			String sPath = CAppToolkit.buildPathWithVector(vElement,iVerzeichnis,iDateiname);
			CMp3File fTmp	= new CMp3File(sPath,true,false,false);
			try {
				// An IOException during analysis is ignored here, so the file still reaches the
				// update below and is reported there if writing fails.
				fTmp.startAnalyses();
			} catch(IOException e){}
			
			CMp3Header header = fTmp.getMp3Header();
			header.setPrivateBit(bPrivate);
			header.setOriginalBit(bOriginal);
			header.setCopyrightBit(bCopyright);
			
			Vector vTmp;
			
			try {
				// Every failure adds one row of name, parent directory and reason to vError: a
				// false result, a missing header and an IOException each get their own reason
				// text.
				if (!fTmp.getMp3Header().updateHeader(cbxHeader.isSelected())) {
					Vector vTmp1 = new Vector();
					vTmp1.add(fTmp.getName()); vTmp1.add(fTmp.getParent()); vTmp1.add(CPropertyLoader.getText("STXT_0006"));
					vError.add(vTmp1);
				}
			} catch(NoMp3HeaderException e) {
				vTmp = new Vector();
				vTmp.add(fTmp.getName()); vTmp.add(fTmp.getParent()); vTmp.add(CPropertyLoader.getText("STXT_0005"));
				vError.add(vTmp);
			} catch(IOException IOe) { 
				vTmp = new Vector();
				vTmp.add(fTmp.getName()); vTmp.add(fTmp.getParent()); vTmp.add(CPropertyLoader.getText("STXT_0000"));
				vError.add(vTmp); 
			}
			
			iNr++;
		}
		statusBar.hideProgressBar();
		
		// The stored bits are updated after any run that was not stopped early, even if some files
		// failed, so enableControls then compares against the new values.
		if (bOK) {
			this.bPrivate   = bPrivate;
			this.bOriginal  = bOriginal;
			this.bCopyright = bCopyright;
		}
		
		if (vError.size()>0) {
			// A single selection gets one generic error message; a multi-selection gets a table
			// with one row per failed file.
			if (!bMultiSelection) {
				new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0046")+" - 0163",CPropertyLoader.getText("MSG_0088"),JOptionPane.ERROR_MESSAGE);
			} else {
				JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(fMain,vError,
	                    new String[] {CPropertyLoader.getText("CTRL_0071"),
	                                  CPropertyLoader.getText("CTRL_0072"),
										CPropertyLoader.getText("CTRL_0073")},
					CPropertyLoader.getText("STXT_0048"),
					CPropertyLoader.getText("CTRL_0074"));
				dlgErrorMess.setExportColumns(1,0);
				dlgErrorMess.show();	
			}
		}	
	}

	/**
	 * Re-analyses only the first path of the selection, even in a multi-selection, and shows it
	 * through showInfos.
	 */
	public void reload(){
		String sMessage;
		
		if (!isPathListValid()) {
			new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0046")+" - 0064",CPropertyLoader.getText("MSG_0005"),JOptionPane.ERROR_MESSAGE);
			return;
		}
			
		String sPath = CAppToolkit.buildPathWithVector((Vector)vPathList.elementAt(0),iVerzeichnis,iDateiname);

		mp3File = new CMp3File(sPath,true,false,false);
		
		// On a read error the fields are cleared and bErrorInFile is set, so a later showInfos
		// does not fill them.
		try {
			mp3File.startAnalyses();
		} catch(IOException IOe) {
			sMessage = CPropertyLoader.getText("MSG_0032");
			new JMessageDialog(fMain,CPropertyLoader.getText("STXT_0046")+" - 0065",sMessage,JOptionPane.ERROR_MESSAGE);
			clearFields();
			bErrorInFile = true;
			return;
		}
		
		showInfos();
	}

	/**
	 * Stores the selection and sets the mode flags but fills no fields; reload or showInfos does
	 * that. With an empty list only bErrorInFile is reset before the enabled states are
	 * re-evaluated.
	 */
	public void setPathList(Vector vPathList,int iVerzeichnis, int iDateiname){
		this.vPathList     = vPathList;
		this.iVerzeichnis  = iVerzeichnis;
		this.iDateiname    = iDateiname;
		bErrorInFile	   = false;
		
		// For several files clearFields runs first, because it would otherwise reset the
		// multi-selection and valid-header flags set right after it; a valid header is assumed so
		// the bit boxes become editable.
		if (vPathList.size()>1) {
			clearFields();
			bMultiSelection=true;
			bValidHeader   = true;
		} else if(vPathList.size()==1) {
			
			String sPath = CAppToolkit.buildPathWithVector((Vector)vPathList.elementAt(0),iVerzeichnis,iDateiname);
			mp3File = new CMp3File(sPath,true,false,false);
			
			// A failed analysis only marks the file as erroneous; its header is still asked
			// whether it is valid.
			try {
				mp3File.startAnalyses();
			} catch(IOException IOe) {
				bErrorInFile = true;
			}

			
			bValidHeader   = mp3File.getMp3Header().isValid();
			bMultiSelection = false;
		}
		setControlsEnabled();
	}

	/**
	 * vPathList starts as the empty Vector created in init, so before setPathList this returns
	 * false.
	 */
	public boolean isPathListValid(){
		return vPathList.size()>0;
	}
	
	public boolean isHeaderValid(){
		return bValidHeader;
	}
	
	public boolean isFileValid(){
		return !bErrorInFile;
	}
}
