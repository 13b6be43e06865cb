/*
 * Shows the files collected in a shared copy clipboard as a table, and lets the user save that
 * list to an XML file, load such a list back, remove entries, and copy or move the selected files
 * into a chosen directory. Every button and popup-menu click goes through one CopyActionListener,
 * which dispatches on the event source. Save, load and copy run on a background thread held in
 * thAction; a new job starts only when that slot is empty, and stopThAction empties it when the
 * job ends. Table rows hold four string columns (file name, inventory, ID, size), and removing,
 * copying and loading update the clipboard and the table together. Selection changes and each
 * visit to the page recompute which buttons are enabled and the row count shown in the status bar.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.JImportWindow;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog_XML;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.CopyClipboardNode;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.XMLBestandReader;
import obraren.mp3tool.xml.XMLBestandReader_Copy;
import obraren.mp3tool.xml.XMLBestandWriter_Copy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.event.PanelChangeEvent;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffButton;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.file.JSaveDialog;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;
import jrx.util.CDateToolkit;
import jrx.util.CFileToolkit;
import jrx.util.CToolkit;
import jrx.util.FileExistsException;
import jrx.util.FileRequiredException;
import jrx.util.ObjectStorage;

import org.xml.sax.SAXException;

/**
 * Registers itself as the selection listener of its own table, so that valueChanged can recompute
 * button states whenever the selection changes.
 */
public class Mp3Bestand_Kopieren extends Mp3ToolTabPage implements ListSelectionListener {

    /**
     * Clipboard passed in by the constructor; the table is refilled from it, and remove, copy,
     * move and load write back to it.
     */
    private BestandCopyClipboard   bcc;
    /**
     * Each model row is a Vector of four strings: index 0 file name, 1 inventory, 2 ID, 3 size;
     * init hides columns 1 to 3.
     */
    private JSortTable             tblCopyFiles;
    private JInsetsPanel           panNorth,panCN_West,panCN_East;
    private JClipboardTextField    tfUpdateInventory;
    private JSizedLabel            lblBestand;
    private JHighlightedButton     butChooseUpdateInventory;
    private JFocusOffButton        butLoad,butSave,butAlle,butKeines,butRemove,butReload,
                                   butCopy,butMove;
		/**
		 * Built once in init from the current date, so the save dialog keeps proposing the same
		 * name for as long as this page exists.
		 */
		private String                 sDefFileName;
		protected JMp3PopupMenu        popTAGInfo;
		protected JMenuItem            miTAGInfo,
		                               miFileSize;
		/**
		 * Holds the one running background job; while it is non-null, the start methods do not
		 * create another thread.
		 */
		private Thread                 thAction;

    /**
     * The table stays empty until the page is visited or reloaded, because init never reads the
     * clipboard.
     */
    public Mp3Bestand_Kopieren(JFrame fMain, BestandCopyClipboard bcc) {
        super(fMain);
				this.bcc=bcc;
				init();
    }

    /**
     * Order matters: buildTable must run before anything touches tblCopyFiles, and initLanguage
     * only after both menu items exist, because it sets their texts.
     */
    private void init() {
				JInsetsPanel panCenter=new JInsetsPanel(
				       new BorderLayout(0,0),new Insets(35,15,15,15));
				JInsetsPanel panCenter_North=new JInsetsPanel(
				       new BorderLayout(0,0),new Insets(10,0,0,0));
				JInsetsPanel panCenter_Center=new JInsetsPanel(
				       new BorderLayout(0,0),new Insets(10,0,0,0));				
				panNorth  =new JInsetsPanel(
				       new FlowLayout(FlowLayout.LEFT,0,0),new Insets(25,20,0,0));
				panCN_West=new JInsetsPanel(
				       new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,0,0));
				panCN_East=new JInsetsPanel(
				       new FlowLayout(FlowLayout.RIGHT,0,0),new Insets(0,0,0,0));
				lblBestand               =new JSizedLabel("",60,20);
				tfUpdateInventory        =new JClipboardTextField();
				butChooseUpdateInventory =new JHighlightedButton("",new Insets(0,0,0,0));
				butLoad     =new JFocusOffButton(
				                CToolkit.getImageIcon(
												  "obraren.mp3tool.resources.icons","inventory_update.gif"),
												new Insets(0,0,0,0));
				butSave     =new JFocusOffButton(
				                CToolkit.getImageIcon(
										      "obraren.mp3tool.resources.icons","floppy.gif"),new Insets(0,0,0,0));
			  butAlle     =new JFocusOffButton(
			                  CToolkit.getImageIcon(
										      "obraren.mp3tool.resources.icons","alle.gif"),new Insets(0,0,0,0));
			  butKeines   =new JFocusOffButton(
			                  CToolkit.getImageIcon(
										      "obraren.mp3tool.resources.icons","keines.gif"),new Insets(0,0,0,0));
			  butRemove   =new JFocusOffButton(
			                  CToolkit.getImageIcon(
										      "obraren.mp3tool.resources.icons","delete.gif"),new Insets(0,0,0,0));
			  butReload   =new JFocusOffButton(
											 CToolkit.getImageIcon(
													 "obraren.mp3tool.resources.icons","reload_big.gif"),new Insets(0,0,0,0));
				butCopy    =new JFocusOffButton(
				               CToolkit.getImageIcon(
										     "obraren.mp3tool.resources.icons","filecopy.gif"),
												new Insets(0,0,0,0));
				butMove    =new JFocusOffButton(
				               CToolkit.getImageIcon(
										     "obraren.mp3tool.resources.icons","filemove.gif"),
												new Insets(0,0,0,0));
				buildTable();
				initTableLanguage();
        // Only the file name stays visible; the hidden columns stay in the model, where
        // saveBestandCopy and showTAGInformationPopup read them.
        tblCopyFiles.hideColumn(1);
        tblCopyFiles.hideColumn(2);
        tblCopyFiles.hideColumn(3);
        tblCopyFiles.setDefaultRenderer(Object.class,new JMp3TableCellRenderer());
        setLayout(new BorderLayout(0,0));
				panNorth.add(lblBestand);
				panNorth.add(tfUpdateInventory);
				// The FlowLayouts have zero gaps, so these space-only labels are the only
				// horizontal spacing between controls.
				panNorth.add(new JLabel("  "));
				panNorth.add(butChooseUpdateInventory);
				panNorth.add(new JLabel("    "));
				panNorth.add(butLoad);
				panCN_West.add(butReload);
				panCN_West.add(new JLabel("      "));
				panCN_West.add(butSave);
			  panCN_West.add(new JLabel("    "));
				panCN_West.add(butAlle);
				panCN_West.add(new JLabel("  "));
				panCN_West.add(butKeines);
				panCN_West.add(new JLabel("  "));
				panCN_West.add(butRemove);
				panCN_East.add(butCopy);
				panCN_East.add(new JLabel("  "));
				panCN_East.add(butMove);
				panCenter_North.add("West",panCN_West);
				panCenter_North.add("East",panCN_East);
				panCenter_Center.add("Center",new JScrollableTable(tblCopyFiles));
				panCenter.add("North",panCenter_North);
				panCenter.add("Center",panCenter_Center);
				add("North",panNorth);
				add("Center",panCenter);
				// The popup stores the row it was opened on, so that the menu action later knows
				// which row to show.
				popTAGInfo=new JMp3PopupMenu("MP3 File");
				miTAGInfo =new JMenuItem();
				miFileSize=new JMenuItem();
				popTAGInfo.add(miTAGInfo);
				popTAGInfo.add(miFileSize);
        initLanguage();
        lblBestand.setForeground(Color.black);
				butChooseUpdateInventory.setPreferredSize(new Dimension(100,21));
				butLoad.setPreferredSize(new Dimension(21,21));
				tfUpdateInventory.setPreferredSize(new Dimension(450,20));
				butSave.setPreferredSize(new Dimension(40,40));
			  butAlle.setPreferredSize(new Dimension(40,40));
			  butKeines.setPreferredSize(new Dimension(40,40));
			  butRemove.setPreferredSize(new Dimension(40,40));
			  butReload.setPreferredSize(new Dimension(40,40));
				butCopy.setPreferredSize(new Dimension(40,40));
				butMove.setPreferredSize(new Dimension(40,40));
				// A single listener instance serves every button and menu item and tells them
				// apart by comparing the event source.
				CopyActionListener cal=new CopyActionListener();
				butChooseUpdateInventory.addActionListener(cal);
				butLoad.addActionListener(cal);
				butReload.addActionListener(cal);
        butSave.addActionListener(cal);
				butAlle.addActionListener(cal);
        butKeines.addActionListener(cal);
        butRemove.addActionListener(cal);
				butCopy.addActionListener(cal);
				butMove.addActionListener(cal);
				miTAGInfo.addActionListener(cal);
				miFileSize.addActionListener(cal);
        tblCopyFiles.getSelectionModel().addListSelectionListener(this);
        tblCopyFiles.addMouseListener(new MouseAdapter() {
    
            @Override
					  public void mouseClicked(MouseEvent me) {          
		                // rowAtPoint gives the view row under the pointer, or -1 when the point is
		                // outside every row.
		                int iRow=tblCopyFiles.rowAtPoint(me.getPoint());
										// isMetaDown is true for a right-button click, which opens
										// the popup; a double click opens the tag dialog directly,
										// and the two checks are independent.
										if (me.isMetaDown()) {
								        popTAGInfo.setRow(iRow);
										    popTAGInfo.show(me.getComponent(),me.getX(),me.getY());
										}
										if (me.getClickCount()==2)
										    showTAGInformationPopup(iRow);										
                }
            });		
        // The inventory path can only be filled in through the chooser button, and enableControls
        // enables Load only while this field is non-empty.
        tfUpdateInventory.setEnabled(false);
        tfUpdateInventory.setEditable(false);
        // The name has the form "copy_" + current date + ".xml".
        sDefFileName="copy_"+CDateToolkit.getDate()+".xml";				
    }

    /**
     * Every visible text comes from CPropertyLoader by key, and setLanguageSpecifics runs this
     * again after a language switch.
     */
    private void initLanguage() {
        lblBestand.setText(CPropertyLoader.getText("CTRL_0061")+":");
        butChooseUpdateInventory.setText(CPropertyLoader.getText("CTRL_0103"));
        miTAGInfo.setText(CPropertyLoader.getText("CTRL_0069"));
        miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0069"));
        miFileSize.setText(CPropertyLoader.getText("CTRL_0263"));
        miFileSize.setMnemonic(CPropertyLoader.getMnemonic("MEM_0263"));
				butLoad.setToolTipText(CPropertyLoader.getText("TT_0047"));
        butReload.setToolTipText(CPropertyLoader.getText("TT_0044"));
        butSave.setToolTipText(CPropertyLoader.getText("TT_0045"));
        butAlle.setToolTipText(CPropertyLoader.getText("TT_0007"));
        butKeines.setToolTipText(CPropertyLoader.getText("TT_0008"));
        butRemove.setToolTipText(CPropertyLoader.getText("TT_0038"));
        butCopy.setToolTipText(CPropertyLoader.getText("TT_0039"));
        butMove.setToolTipText(CPropertyLoader.getText("TT_0046"));				
    }

		protected void initTableLanguage() {
        // Only the visible first column gets a localized header; the three hidden columns keep
        // fixed names.
        tblCopyFiles.setHeader(new String[]{CPropertyLoader.getText("CTRL_0104"),"Bestand","ID","FILESIZE"});				
		}

		protected void buildTable() {
        // Starts with zero rows and four columns; the numeric headers are placeholders that
        // initTableLanguage replaces.
        tblCopyFiles=new JSortTable(new String[0][4],new String[] {"1","2","3","4"});				
		}

    public void valueChanged(ListSelectionEvent lse) {
        setControlsEnabled();
    }

		/**
		 * The timer is started first, but a CopyThread is created only when no job is running;
		 * bCopy true means copy, false means move.
		 */
		private void startThCopy(String sDirectory,boolean bCopy) {
		    fMain.startTime();
				if (thAction==null) {
				    thAction=new CopyThread(sDirectory,bCopy);
						thAction.start();
				}
		}
		
    private void startThLoad() {
		    fMain.startTime();
				if (thAction==null) {
				    thAction=new LoadThread();
						thAction.start();
				}
		}
		
    private void startThSave(String sFile) {
		    fMain.startTime();
				if (thAction==null) {
				    thAction=new SaveThread(sFile);
						thAction.start();
				}
		}
		
		/**
		 * Called at the end of each worker thread's run; it stops the timer and frees the slot so
		 * that the next action can start.
		 */
		private void stopThAction() {
		    fMain.stopTime();
				thAction=null;
		}
		
    /**
     * Draws the two frames after the children are painted: one around the inventory row (y 10,
     * height 45) and one around the list, from y 70 to 5 px above the bottom. For example, a
     * height of 500 gives a box height of 425, so it ends at y 495.
     */
    @Override
		public void paint(Graphics g) {
				super.paint(g);
				new JGroupBox(g,CPropertyLoader.getText("STXT_0148"),5,10,
				              getWidth()-12,45);
				new JGroupBox(g,CPropertyLoader.getText("STXT_0081"),5,70,
				              getWidth()-12,getHeight()-75);
		}

		@Override
		public void visitingPanel(PanelChangeEvent pChe) {
				super.visitingPanel(pChe);
		    updateCopyFiles();
		}
		
    @Override
		public void setEnabled(boolean bEnabled) {
		    panNorth.setComponentsEnabled(bEnabled);
        panCN_West.setComponentsEnabled(bEnabled);
        panCN_East.setComponentsEnabled(bEnabled);
				tblCopyFiles.setEnabled(bEnabled);
		    super.setEnabled(bEnabled);
		} 
		
		/**
		 * Sichtbare Elemente der gewählten Sprache anpassen.
		 */		
		@Override
		public void setLanguageSpecifics() {
		    super.setLanguageSpecifics();					
				initLanguage();
				initTableLanguage();
				// The status text is rebuilt only when it is currently shown, which brings it into
				// the new language.
				if (!sStatusExtra.equals(""))
				    buildStatusBarInformation();
				repaint();
		}

		/**
		 * Copies the clipboard's current list into the table, then refreshes the status bar row
		 * count and the button states from the new row count.
		 */
		protected void updateCopyFiles() {
        tblCopyFiles.addData(bcc.getCopyFiles(),false,true);
				buildStatusBarInformation();
				setControlsEnabled();
		}

    /**
     * Example: 1 row gives STXT_0074 + ": 1 " + STXT_0083, and 3 rows use STXT_0082 instead; an
     * empty table clears the extra text.
     */
    protected void buildStatusBarInformation() {
		    StatusBar statusBar=fMain.getStatusBar();
				int iRows=tblCopyFiles.getRowCount();
				sStatusExtra="";
				if (iRows>0) {
				    sStatusExtra=CPropertyLoader.getText("STXT_0074")+": "+iRows;
						if (iRows>1)
						    sStatusExtra+=" "+CPropertyLoader.getText("STXT_0082");
						else
						    sStatusExtra+=" "+CPropertyLoader.getText("STXT_0083");
				}
				statusBar.setStatusExtra(sStatusExtra);
    }
		
		/**
		 * Load needs an inventory path; Save, All and None need at least one row; Remove, Copy and
		 * Move need a selection.
		 */
		private void enableControls() {
        boolean bHasData=(tblCopyFiles.getRowCount()>0),
                bHasSelection=(tblCopyFiles.getSelectedRowCount()>0);				
        butLoad.setEnabled(!tfUpdateInventory.getText().equals(""));
        butSave.setEnabled(bHasData);
        butAlle.setEnabled(bHasData);
        butKeines.setEnabled(bHasData);
        butRemove.setEnabled(bHasSelection);
        butCopy.setEnabled(bHasSelection);
        butMove.setEnabled(bHasSelection);
		}
		
    @Override
		protected void setControlsEnabled() {
		    // Runs the parent's checks first, then this page's button rules.
		    super.setControlsEnabled();
        enableControls();
    }

		/**
		 * Removes each selected file from the clipboard by its name in column 0 before removing
		 * the rows, so that table and clipboard stay in step.
		 */
		protected void removeSelection() {
		    Vector vRows=tblCopyFiles.getSelectedRowsVector(false);
				Enumeration en=vRows.elements();
				while (en.hasMoreElements()) {
				    bcc.removeCopyFile(((String)((Vector)en.nextElement()).elementAt(0)));
				}
        tblCopyFiles.removeRows(vRows);
				buildStatusBarInformation();
        setControlsEnabled();
		}
		
    /**
     * Writes each table row as an MP3FILE element with an ID attribute and Filename, Inventory and
     * Size children. A failed write of a single row is collected and the loop goes on; a failure
     * in create or close aborts with a single message.
     */
    protected void saveBestandCopy(String sFile) {
		    StatusBar statusBar=fMain.getStatusBar();
		    Vector vRows=tblCopyFiles.getData(false),vError=new Vector();
				XMLBestandWriter_Copy xmlCopy=new XMLBestandWriter_Copy(
				                              tblCopyFiles.getRowCount());
				boolean bOK=true;
				int iNr=1;
				try {
				    statusBar.showProgressBar(
					              CPropertyLoader.getText("STXT_0045"),vRows.size(),true);					
				    xmlCopy.create(sFile);
						Enumeration en=vRows.elements();
            while (en.hasMoreElements() && bOK) {
                // When the progress bar reports cancel, the current row is still written and the
                // loop stops before the next one.
                bOK=statusBar.updateProgressBar(iNr);
						    Vector vRow=(Vector)en.nextElement();
								BestandElement elFile=new BestandElement("MP3FILE");
								elFile.setAttribute("ID",(String)vRow.elementAt(2));
								elFile.add(new BestandElement("Filename").setText(
								                              (String)vRow.elementAt(0)));
								elFile.add(new BestandElement("Inventory").setText(
								                              (String)vRow.elementAt(1)));								
								elFile.add(new BestandElement("Size").setText((String)vRow.elementAt(3)));
								try {
								    xmlCopy.write(elFile);
								} catch (IOException IOe) {
								    // An error row holds the file name and the output path joined
								    // with the text STXT_0000; the error dialog lists them after
								    // the loop.
								    Vector vTmp=new Vector(2);
										vTmp.add((String)vRow.elementAt(0));
										vTmp.add(sFile+":"+CPropertyLoader.getText("STXT_0000"));
										vError.add(vTmp);
								}
								iNr++;
						}
            // Close also runs after a cancel, so the file keeps the rows written up to that point.
            xmlCopy.close();
				    statusBar.hideProgressBar();
				    if (vError.size()>0) {
					      JMp3TableMessageDialog dlgErrorMess=new JMp3TableMessageDialog(
						                           fMain,vError,
						                           new String[] {CPropertyLoader.getText("CTRL_0104")},
						                           CPropertyLoader.getText("STXT_0048"),CPropertyLoader.getText("CTRL_0075"));
								dlgErrorMess.setExportColumn(0);																									 
						    dlgErrorMess.show();																									 
				    }
				} catch (IOException e) {
				    // Reached when create or close throws; the bar is hidden and one message names
				    // the output file.
				    statusBar.hideProgressBar();																						
				    new JMessageDialog(fMain,
				                       CPropertyLoader.getText("STXT_0046"),
				                       sFile+":"+CPropertyLoader.getText("STXT_0000"),0);
				}								
		}
		
    /**
     * For each selected row, the target is the source's file name inside sDirectory, made unique
     * by createUniqueFileName. A row whose copy or move succeeds is removed from the clipboard;
     * every other row is listed with source, target and reason. The table is then refilled from
     * the clipboard, so rows that were handled disappear.
     */
    protected void copyFiles(String sDirectory,boolean bCopy) {
		    StatusBar statusBar=fMain.getStatusBar();		
		    Vector vErrorFiles=new Vector();
        boolean bOK=true;
				int iNr=1;
				statusBar.showProgressBar(CPropertyLoader.getText("STXT_0074"),
				                          tblCopyFiles.getSelectedRowCount(),true);
				Enumeration en=tblCopyFiles.getSelectedRowsVector(false).elements();
        while(en.hasMoreElements() && bOK) {
				    // Cancel takes effect after the current file, as in saveBestandCopy.
				    bOK=statusBar.updateProgressBar(iNr);
						String sQuelle=(String)((Vector)en.nextElement()).elementAt(0);
				    File f=new File(sQuelle);
						String sZiel=CAppToolkit.createUniqueFileName(
						            CFileToolkit.buildPath(sDirectory,f.getName()));
						boolean bDone=false;
						// The code proceeds only when checkFileName returns null; any other return
						// value is treated as the error text for this row.
						String sErrorMessage=CAppToolkit.checkFileName(sQuelle,sZiel);
						// A target equal to the source path is reported with STXT_0139 and neither
						// copied nor moved.
						if (sQuelle.equals(sZiel))
						    sErrorMessage=CPropertyLoader.getText("STXT_0139");
						else if (sErrorMessage==null) {						
								
								if (!bCopy) {
								    // A move is a File.renameTo, which reports failure only
								    // through its false return value, mapped here to STXT_0002.
								    bDone=(new File(sQuelle)).renameTo(new File(sZiel));
								    if (!bDone) sErrorMessage=CPropertyLoader.getText("STXT_0002");
								} else try {
								    bDone=CFileToolkit.copyFile(sQuelle,sZiel);
								} catch (FileRequiredException fRe) {
								    sErrorMessage=CPropertyLoader.getText("STXT_0003");
								} catch (FileExistsException fEe) {
								    sErrorMessage=CPropertyLoader.getText("STXT_0002");
								}
						}
						if (bDone)
						    bcc.removeCopyFile(sQuelle);
						else
								if (sErrorMessage==null) sErrorMessage=CPropertyLoader.getText("STXT_0004");
						if (sErrorMessage!=null) {
						    Vector vTemp=new Vector(3);
                vTemp.add(sQuelle);
                vTemp.add(sZiel);
                vTemp.add(sErrorMessage);
								vErrorFiles.add(vTemp);
						}
						iNr++;
				}
				statusBar.hideProgressBar();
				//-- Fehlerliste ausgeben
				if (vErrorFiles.size()>0) {
						JMp3TableMessageDialog dlgError=new JMp3TableMessageDialog(fMain,vErrorFiles,
						new String[] {CPropertyLoader.getText("CTRL_0071"),CPropertyLoader.getText("CTRL_0049"),
						              CPropertyLoader.getText("CTRL_0073")},
						              CPropertyLoader.getText("STXT_0048"),CPropertyLoader.getText("CTRL_0102"));
						dlgError.setExportColumn(0);
						dlgError.show();
				}
				// Refills the table from the clipboard after the files have been removed from it.
				updateCopyFiles();
  			vErrorFiles=null;
				Vector vTemp=null;
    }
		
    /**
     * Parses the XML file named in tfUpdateInventory while the import window is shown. On a parse,
     * I/O or version error it hides the window, shows a message tagged 0112, 0113 or 0114, and
     * returns without touching the clipboard or the table. On success it replaces the clipboard
     * contents and the table rows with the loaded entries.
     */
    protected void loadBestandCopy() {
		    Vector vResult=new Vector();
				XMLBestandReader_Copy xmlCopy=new XMLBestandReader_Copy();
        // The window receives the reader and stays visible while getBestandCopyFiles runs.
        JImportWindow wImport=new JImportWindow(fMain,xmlCopy);
        wImport.setVisible(true);
				ObjectStorage osCopyFiles;
				try {
            osCopyFiles=xmlCopy.getBestandCopyFiles(tfUpdateInventory.getText(),false);
						xmlCopy=null;
				} catch (SAXException e) {
            xmlCopy=null;		
						vResult=null;																
            wImport.setVisible(false);
            wImport=null;																								
		        new JMessageDialog(fMain,
		            CPropertyLoader.getText("STXT_0046")+" - 0112",
								CPropertyLoader.getText("MSG_0034"),e.getMessage(),0);
				    CToolkit.gc();																		
						return;
				} catch (IOException IOe) {
            xmlCopy=null;		
						vResult=null;																
            wImport.setVisible(false);
            wImport=null;																										
		        new JMessageDialog(fMain,
		                CPropertyLoader.getText("STXT_0046")+" - 0113",
										CPropertyLoader.getText("MSG_0040"),0);
				    CToolkit.gc();																		
						return;
				} catch (ExpiredInventoryVersion EIVe) {
            xmlCopy=null;		
						vResult=null;																
            wImport.setVisible(false);
            wImport=null;																										
		        new JMessageDialog(fMain,
										CPropertyLoader.getText("STXT_0046")+"Fehler - 0114",EIVe.getMessage(),0);
				    CToolkit.gc();
						return;
				}
        wImport.setVisible(false);
        wImport=null;
				// The clipboard is cleared only after a successful parse, so a failed load keeps
				// the previous list.
				bcc.clear();
				Enumeration en=osCopyFiles.elements();
				while (en.hasMoreElements()) {
				    // Each element must have Filename, Inventory and Size children and an ID
				    // attribute, the same structure that saveBestandCopy writes.
				    BestandElement el=(BestandElement)en.nextElement();
            Vector vTmp=new Vector(3);
				    String sFileName=el.getChild("Filename").getText(),
						       sID=el.getAttributeValue("ID"),
									 sInventory=el.getChild("Inventory").getText(),
									 sFileSize=el.getChild("Size").getText();
				    // The table row keeps the saved column order: name, inventory, ID, size.
				    vTmp.add(sFileName);
						vTmp.add(sInventory);
            vTmp.add(sID);																											
						vTmp.add(sFileSize);
            vResult.add(vTmp);
						// The node takes its arguments in a different order from the table row:
						// name, size, inventory, ID.
						bcc.addCopyFile(new CopyClipboardNode(sFileName,sFileSize,sInventory,sID));
				}
        tblCopyFiles.addData(vResult,true,true); 
        buildStatusBarInformation();		
        Vector vTmp=null;
        vResult=null;
        BestandElement el=null;
        osCopyFiles=null;				
				CToolkit.gc();
		} 

    /**
     * Reads the inventory path and the ID from hidden model columns 1 and 2 of the given row,
     * loads that single entry with quickLoad and shows its tag data in a dialog. Parse, I/O and
     * version errors each produce a message tagged 0115, 0116 or 0117.
     */
    protected void showTAGInformationPopup(int iRow) {
					BestandElement elMp3File=null;
					XMLBestandReader xmlFile=new XMLBestandReader();
					TAGInformationDialog_XML popup;
					String sInventory=(String)tblCopyFiles.getModel().getValueAt(iRow,1),						 					
						   sID=(String)tblCopyFiles.getModel().getValueAt(iRow,2);
					try {
		          elMp3File=xmlFile.quickLoad(sInventory,sID);						    			
	            popup=new TAGInformationDialog_XML(fMain,sInventory,elMp3File);
						popup.show();
						popup=null;
						elMp3File=null;
						xmlFile=null;
						sID=null;
						sInventory=null;
						CToolkit.gc();
					} catch (org.xml.sax.SAXException Se) {
						elMp3File=null;
						xmlFile=null;
						sID=null;
						sInventory=null;
            new JMessageDialog(fMain,
		            CPropertyLoader.getText("STXT_0046")+" - 0115",
									CPropertyLoader.getText("MSG_0041"),Se.getMessage(),0);
				    CToolkit.gc();																			
					} catch (java.io.IOException IOe) {
						elMp3File=null;
						xmlFile=null;
						sID=null;
						sInventory=null;				
            new JMessageDialog(fMain,
		            CPropertyLoader.getText("STXT_0046")+" - 0116",
									CPropertyLoader.getText("MSG_0042"),0);
				    CToolkit.gc();																		    				
					} catch (ExpiredInventoryVersion EIVe) {
            new JMessageDialog(fMain,
		            CPropertyLoader.getText("STXT_0046")+" - 0117",
										EIVe.getMessage(),0);
					}
	}
		
		
		/**
		 * Sums column 3 of the selected rows as a long and shows the count and the total. A size
		 * that does not parse adds nothing but is still counted; for example, "1000" and "x" give
		 * 2 files and 1000 bytes.
		 */
		protected void showFileSize() {
		    int[] iRows=tblCopyFiles.getSelectedRows();
				long lSize=0;
				int anz=iRows.length;
				for (int i=0;i<anz;i++) try {
				    lSize+=Long.parseLong((String)tblCopyFiles.getValueAt(iRows[i],3));
				} catch (NumberFormatException nfe) {}				
				fMain.getStatusBar().setStatusExtra(
				        CPropertyLoader.getText("STXT_0082")+": "+iRows.length+", "+
								CPropertyLoader.getText("STXT_0038")+": "+CFileToolkit.convertBytesToHumanString(lSize));
		}

    /**
     * Dialogs are shown inline, and an empty string from getSelectedNode means nothing was chosen,
     * so nothing changes.
     */
    private class CopyActionListener implements ActionListener {

	      public void actionPerformed(ActionEvent ae) {
		        Object o=ae.getSource();
				    if (o==butReload) {
					      updateCopyFiles();
				    } else if (o==butChooseUpdateInventory) {
		            JDirectoryDialog fileChooser=CAppToolkit.getDirectoryDialog(fMain,
								                     CPropertyLoader.getText("STXT_0076"));
			          // Restricts the chooser to XML files, using the same selection mode and
			          // filter as the save dialog.
			          fileChooser.setFileSelectionMode(1);
		            fileChooser.setFileFilter("xml");
                fileChooser.show();
								String sFile=fileChooser.getSelectedNode();
			          if (!sFile.equals(""))
                   tfUpdateInventory.setText(sFile);
		    				// Runs even when the chooser was cancelled, which re-evaluates Load
		    				// against the text that is already in the field.
		    				setControlsEnabled();
				    } else if (o==butAlle) {
				        tblCopyFiles.selectAll();
				        setControlsEnabled();
				    } else if (o==butKeines) {
				        tblCopyFiles.clearSelection();
				        setControlsEnabled();
				    } else if (o==butRemove) {
				        removeSelection();
				    } else if (o==butSave) {
		            // The save dialog proposes sDefFileName, and the actual write runs on a
		            // SaveThread.
		            JDirectoryDialog fileChooser=new JSaveDialog(fMain,
								                     CPropertyLoader.getText("STXT_0084"));
                ((JSaveDialog)fileChooser).setDefaultFileName(sDefFileName);
			          fileChooser.setFileSelectionMode(1);
		            fileChooser.setFileFilter("xml");
			          fileChooser.show();
								String sFile=fileChooser.getSelectedNode();
			          if (!sFile.equals(""))
							      startThSave(sFile);
				    } else if ((o==butCopy) || (o==butMove)) {
		            // Copy and Move share the directory dialog; whether the source was butCopy
		            // decides between copying and moving.
		            JDirectoryDialog fileChooser=CAppToolkit.getDirectoryDialog(fMain,
								                     CPropertyLoader.getText("STXT_0027"));
                fileChooser.show();
								String sFile=fileChooser.getSelectedNode();
			          if (!sFile.equals(""))
       						  startThCopy(sFile,(o==butCopy));	
				    } else if (o==butLoad) {
				        startThLoad();
				    } else if (o==miTAGInfo) {
				        // Uses the row that the popup stored when it was opened by right-click.
				        showTAGInformationPopup(popTAGInfo.getRow());
				    } else if (o==miFileSize) {
				        showFileSize();
				    }				
				}
		}

		/**
		 * The identity check lets the body run only when the thread itself executes run();
		 * afterwards stopThAction frees thAction so that another job can start.
		 */
		private class SaveThread extends Thread {
		        private String sFile;
		    
		        SaveThread(String sFile) {
		            super("MP3: SAVE - BESTANDCOPY");
								this.sFile=sFile;
		        }

			      public void run() {
                if (Thread.currentThread()==this) {                   
									  saveBestandCopy(sFile);
										stopThAction();					  
                }
            }

		}		
		
		/**
		 * Carries the target directory and the copy or move flag into copyFiles and frees the job
		 * slot when done.
		 */
		private class CopyThread extends Thread {
		        private String  sDirectory;
						private boolean bCopy;
		    
		        CopyThread(String sDirectory,boolean bCopy) {
		            super("MP3: COPY - BESTANDCOPY");
								this.sDirectory=sDirectory;
								this.bCopy=bCopy;
		        }

			      public void run() {
                if (Thread.currentThread()==this) {
									  copyFiles(sDirectory,bCopy);
										stopThAction();					  
                }
            }

		}

		/**
		 * Runs loadBestandCopy off the event thread and frees the job slot when it returns.
		 */
		private class LoadThread extends Thread {

		        LoadThread() {
		            super("MP3: LOAD - BESTANDCOPY");
		        }

			      public void run() {
                if (Thread.currentThread()==this) {
									  loadBestandCopy();
										stopThAction();					  
                }
            }

		}
		
}
