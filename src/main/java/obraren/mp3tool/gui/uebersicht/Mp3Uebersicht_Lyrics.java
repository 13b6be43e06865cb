/*
 * Shows the lyrics information of a single MP3 file and deletes lyrics from one or more files.
 * setPathList receives table rows and the indices of their directory and file name columns. With
 * one row it analyses that file and enables Delete when its lyrics are valid; with several rows it
 * enables Delete without analysing anything. Delete runs saveLyrics on a background thread with
 * the main frame disabled. saveLyrics analyses each file again, deletes its lyrics and gathers
 * failures for an error dialog, and on success clears the view and asks the parent panel to
 * refresh its tab icons.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jrx.event.PanelChangeEvent;
import jrx.mp3.CMp3File;
import jrx.mp3.LyricsInfo;
import jrx.mp3.NoLyricsException;
import jrx.swing.JClipboardTextArea;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;

public class Mp3Uebersicht_Lyrics 		extends 	Mp3ToolTabPage 
										implements 	ActionListener, 
													Runnable {
	/**
	 * The constructor casts its frame argument to this type, so it must be a JMp3DBUpdateGUI.
	 */
	protected JMp3DBUpdateGUI fMain;
	protected Mp3Uebersicht parent;

	/**
	 * Set by setPathList for a single row and by reload; showInfos reads it and so needs one of
	 * those to have run first.
	 */
	private CMp3File mp3File;
	
	protected JPanel panNorth_South = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 15));
	protected JInsetsPanel panButtons = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
	protected JHighlightedButton butDelete = new JHighlightedButton("", new Insets(5, 8, 5, 8));

	private JSizedLabel lblInfo;
	protected JClipboardTextArea taInfo;
	
	private Vector vPathList;
	/**
	 * Decides whether Delete is enabled; it is forced true for several rows and false after a
	 * delete with no errors.
	 */
	protected boolean bValidLyrics;	
	/**
	 * Reset by setPathList and set when analysing the file throws; while it is true, showInfos
	 * leaves the text and bValidLyrics unchanged.
	 */
	protected boolean bErrorInFile;
	/**
	 * Column indices into each row of vPathList that are used to build file paths.
	 */
	private int iDateiname;
	private int iVerzeichnis;
	
	private Thread thSave;

	public Mp3Uebersicht_Lyrics(JFrame fMain, Mp3Uebersicht parent) {
		super(fMain);

		this.fMain = (JMp3DBUpdateGUI) fMain;
		this.parent = parent;
		init();
	}

	private void init() {
		setLayout(new BorderLayout(0, 0));

		vPathList = new Vector();
		lblInfo = new JSizedLabel("", 40, 160);
		taInfo = new JClipboardTextArea(22, 31, 10, 65);
		taInfo.setLineWrap(true);
		taInfo.setWrapStyleWord(true);

		JPanel panNorth = new JPanel (new BorderLayout(0, 0));
		JPanel panNorth_North = new JPanel(new GridLayout(1, 1, 0, 2));
		JPanel panInfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		lblInfo.setVerticalAlignment(SwingConstants.TOP);
		panInfo.add(lblInfo);
		panInfo.add(taInfo);

		panButtons.add(butDelete);

		panNorth_North.add(panInfo);
		
		panNorth_South.add(panButtons);

		panNorth.add(BorderLayout.NORTH, panNorth_North);
		panNorth.add(BorderLayout.SOUTH, panNorth_South);
		
		add(BorderLayout.NORTH, panNorth);

		initLanguage();

		/* Listener hinzufügen */
		butDelete.addActionListener(this);

		// bValidLyrics is still false here, so Delete starts out disabled.
		enableControls();
	}
	
	private void initLanguage() {			
		lblInfo.setText(CPropertyLoader.getText("CTRL_0328") + ":");
		butDelete.setText(CPropertyLoader.getText("CTRL_0327"));
	}
	
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();

		if (o == butDelete) {
			startThSave();
		} else {
			setControlsEnabled();
		}
	}
	
	public void run() {
		Thread act = Thread.currentThread();
		
		if (act == thSave) {
			saveLyrics();
			stopThSave();
		}
	}
	
	private void startThSave() {
		// The whole frame is disabled before the thread starts and re-enabled in stopThSave, so no
		// other input arrives during the delete.
		fMain.setEnabled(false);
		fMain.startTime();
		if (thSave == null) {
			thSave = new Thread(this);
			thSave.start();
		}
	}
	
	private void stopThSave() {
		fMain.stopTime();
		fMain.setEnabled(true);
		thSave = null;
	}

	public Insets getInsets() {
		return new Insets(5, 5, 0, 5);
	}
	
	public void setEnabled(boolean bEnabled) {
		panButtons.setComponentsEnabled(bEnabled);
		// The text area stays disabled whatever bEnabled is.
		setFieldsEnabled(false);

		super.setEnabled(bEnabled);
	}

	public void setControlsEnabled() {
		enableControls();
	}	

	
	public void visitingPanel(PanelChangeEvent pChe) {}
	public void leavingPanel(PanelChangeEvent pChe) {}	

	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		initLanguage();
	}
	
	protected void clearFields() {
		taInfo.setText(null);
	}
	
	protected void setFieldsEnabled(boolean bEnabled) {
		taInfo.setEnabled(bEnabled);
	}
	
	private void enableControls() {
		setFieldsEnabled(false);

		butDelete.setEnabled(bValidLyrics);
	}
	
	public boolean showInfos() {
		clearFields();
		// A NoLyricsException leaves the text area empty, and validity is still taken from the
		// lyrics object.
		LyricsInfo lyrics = mp3File.getLyricsInfo();
		
		if (!bErrorInFile) {
			try {
				taInfo.setText(lyrics.getInformation());
			} catch (NoLyricsException nle) {
			}
			
			bValidLyrics = lyrics.isValid();
		}

		setControlsEnabled();
		
		return bValidLyrics;
	}

	protected void saveLyrics() {
		StatusBar statusBar = fMain.getStatusBar();
		Vector vError = new Vector();
		boolean bOK = true;
		int iNr = 1;			

		// With an empty path list, a message is shown and nothing is deleted.
		if (!isPathListValid()) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0166", CPropertyLoader.getText("MSG_0005"), 0);
			clearFields();
			return;
		}

		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"), vPathList.size(), true);
		for (Enumeration en = vPathList.elements();
			 en.hasMoreElements() && bOK;
			 iNr++) {
			// The loop stops once updateProgressBar returns false, after handling that step's
			// file.
			bOK = statusBar.updateProgressBar(iNr);

			Vector vElement = (Vector) en.nextElement();
			String sPath = CAppToolkit.buildPathWithVector(vElement, iVerzeichnis, iDateiname);

			// Each file is analysed afresh and analysis errors are ignored here; only a failing
			// delete is recorded, as a row of name, parent directory and message.
			CMp3File fTmp = new CMp3File(sPath, false, false, false);
			fTmp.setAnalyseLyrics(true);
			try {
				fTmp.startAnalyses();
			} catch (IOException IOe) {}

			LyricsInfo lyrics = fTmp.getLyricsInfo();
			try {
				lyrics.delete();
			} catch (IOException IOe) {
				Vector vTmp = new Vector();
				vTmp.add(fTmp.getName());
				vTmp.add(fTmp.getParent());
				vTmp.add(CPropertyLoader.getText("STXT_0188"));
				vError.add(vTmp);
			}
		}
		statusBar.hideProgressBar();

		if (vError.size() > 0) {
			// A single file gets a plain message, and several files get a table whose three
			// headers match the order of the error rows.
			if (vPathList.size() == 1) {			
				new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0167", CPropertyLoader.getText("MSG_0004"), 0);
			} else {
				JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(fMain, 
																				vError, 
																				new String[] { CPropertyLoader.getText("CTRL_0071"), 
																							   CPropertyLoader.getText("CTRL_0072"), 
																							   CPropertyLoader.getText("CTRL_0073")},
																				CPropertyLoader.getText("STXT_0048"),
																				CPropertyLoader.getText("CTRL_0074"));
				// Column 1 (parent directory) and column 0 (file name) of the error rows are
				// passed for export.
				dlgErrorMess.setExportColumns(1, 0);
				dlgErrorMess.show();
			}
		} else {
			// This branch also runs when the loop stopped early but nothing failed.
			clearFields();
			bValidLyrics = false;
			parent.updateTabIcons();
		}

		vError = null;
	}
	
	public void reload() {
		if (!isPathListValid()) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0168", CPropertyLoader.getText("MSG_0005"), 0);
			return;
		}

		// Only the first row is reloaded, even when several are set.
		String sPath = CAppToolkit.buildPathWithVector((Vector) vPathList.elementAt(0), iVerzeichnis, iDateiname);

		mp3File = new CMp3File(sPath, false, false, false);				
		mp3File.setAnalyseLyrics(true);

		try {
			mp3File.startAnalyses();
		} catch (IOException IOe) {
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0169", CPropertyLoader.getText("MSG_0004"), 0);
			// The flag is set and the method returns, so showInfos is skipped and the old text
			// stays.
			bErrorInFile = true;
			return;
		}
		showInfos();
	}

	public void setPathList(Vector vPathList, int iVerzeichnis, int iDateiname) {
		this.vPathList = vPathList;
		this.iVerzeichnis = iVerzeichnis;
		this.iDateiname = iDateiname;
		bErrorInFile = false;

		// Example: with 3 rows Delete is enabled and the text cleared, with 1 row that file
		// decides, and with 0 rows mp3File and bValidLyrics keep their previous values.
		if (vPathList.size() > 1) {
			bValidLyrics = true;
			clearFields();
		} else if (vPathList.size() == 1) {
			String sPath = CAppToolkit.buildPathWithVector((Vector) vPathList.elementAt(0), iVerzeichnis, iDateiname);
			mp3File = new CMp3File(sPath, false, false, false);
			mp3File.setAnalyseLyrics(true);

			try {
				mp3File.startAnalyses();
			} catch (IOException IOe) {
				bErrorInFile = true;
			}
			// This is read even when the analysis threw an exception.
			bValidLyrics = mp3File.getLyricsInfo().isValid();
		}
		setControlsEnabled();
	}
	
	public boolean isPathListValid() {
		return vPathList.size() > 0;
	}

	public boolean isLyricsValid() {
		return bValidLyrics;
	}
	
	public boolean isFileValid() {
		return !bErrorInFile;
	}
}
