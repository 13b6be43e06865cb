/*
 * Builds a tab with a directory tree on the left of a horizontal split pane and five icon buttons
 * beneath it. The buttons copy the whole tree or its selection to Mp3ToolClipboard, paste a stored
 * tree back, and add or remove top-level directories. One inner listener dispatches every click by
 * comparing the event source, and each handler ends with setControlsEnabled so button states
 * follow the tree selection and the bStoredTree flag. That flag is refreshed from the clipboard
 * whenever the panel is visited, and in admin mode the tree is pre-filled from the configured auto
 * search path.
 */
package obraren.mp3tool.gui.root;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.helper.AdminOptions;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3ToolClipboard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import jrx.event.PanelChangeEvent;
import jrx.swing.JFocusOffButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.bugfix.JUIBugSplitPane;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.file.JDirectoryTree;
import jrx.util.CFileToolkit;
import jrx.util.CToolkit;

public class Mp3DirectoryTab extends Mp3ToolTabPage implements TreeSelectionListener {
	
	/**
	 * One listener instance is shared by all five buttons and tells them apart by event source.
	 */
	private Mp3DirectoryTabActionListener alDirTab;
	
	protected JPanel panWest;
	protected JInsetsPanel panWest_Center;
	protected JInsetsPanel panWest_South;
	protected JPanel panCenter;
	
	protected JFocusOffButton butAddDir;
	protected JFocusOffButton butRemDir;
	protected JFocusOffButton butCopySelection;
	protected JFocusOffButton butCopy;
	protected JFocusOffButton butPaste;
	
	protected JSplitPane splitPaneVert;
	protected JDirectoryTree treeDir;
	
	// who stored a tree  ( depends on clipboard )
	protected boolean bStoredTree;
	
    public Mp3DirectoryTab(JFrame fMain) {
    	super(fMain);
        init();
    }

    private void init() {
    	
    	panWest                  = new JPanel(new BorderLayout(0, 0));
    	panWest_Center           = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 0, 0, 0));
    	panWest_South            = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panCenter                = new JPanel(new BorderLayout(0, 0));
        
        butAddDir            = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "adddir.gif"), new Insets(0, 0, 0, 0));
        butRemDir            = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "remdir.gif"), new Insets(0, 0, 0, 0));
        butCopySelection     = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "copy_selection.gif"), new Insets(0, 0, 0, 0));
        butCopy              = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "copy.gif"), new Insets(0, 0, 0, 0));
        butPaste             = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "paste.gif"), new Insets(0, 0, 0, 0));
            
        treeDir              = new JDirectoryTree(false, true);
        
        // The base visitingPanel pushes this text to the status bar; this tab shows no extra
        // status text.
        sStatusExtra = "";
                
        setLayout(new BorderLayout());
        
        butCopySelection.setPreferredSize(new Dimension(40, 40));
        butCopy.setPreferredSize(new Dimension(40, 40));
        butPaste.setPreferredSize(new Dimension(40, 40));
        butAddDir.setPreferredSize(new Dimension(40, 40));
        butRemDir.setPreferredSize(new Dimension(40, 40));
        
       
        panWest.setPreferredSize(new Dimension(300, 500));
        // A zero minimum size lets the split divider collapse the west panel completely, which the
        // one-touch arrows rely on.
        panWest.setMinimumSize(new Dimension(0, 0));
        
        panWest_Center.add(new JScrollPane(treeDir, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        panWest_South.add(butCopySelection);
        panWest_South.add(butCopy);
        panWest_South.add(butPaste);
        panWest_South.add(butAddDir);
        panWest_South.add(butRemDir);
        
        panWest.add("Center", panWest_Center);
        panWest.add("South", panWest_South);
               
        splitPaneVert = new JUIBugSplitPane(JUIBugSplitPane.HORIZONTAL_SPLIT, panWest, panCenter);
        // The initial divider position of 250 pixels takes precedence over the 300 pixel preferred
        // width of the west panel.
        splitPaneVert.setDividerLocation(250);
        splitPaneVert.setContinuousLayout(false);
        splitPaneVert.setOneTouchExpandable(true);
        splitPaneVert.setDividerSize(9);
        
        add(splitPaneVert);
        
        // initTree runs before the selection listener is registered, so the selections
        // addDirectory makes during pre-fill fire no valueChanged; the closing enableControls call
        // sets the initial button states instead.
        initLanguage();
        initTree();
        
        
        // Listeners
        
        alDirTab = new Mp3DirectoryTabActionListener();
        
        // adding tree listener 
        treeDir.addTreeSelectionListener(this);
        
        butCopySelection.addActionListener(alDirTab);
        butCopy.addActionListener(alDirTab);
        butPaste.addActionListener(alDirTab);
        butAddDir.addActionListener(alDirTab);
        butRemDir.addActionListener(alDirTab);

        // bStoredTree is still false here, so paste stays disabled until the first visitingPanel
        // reads the clipboard.
        enableControls();
        
    }
    
    private void initLanguage() {
    	
        // Mnemonics and tooltips come from CPropertyLoader by key; setLanguageSpecifics re-runs
        // this method so a language change relabels the buttons.
        butCopySelection.setMnemonic(CPropertyLoader.getMnemonic("MEM_0001"));
        butCopy.setMnemonic(CPropertyLoader.getMnemonic("MEM_0002"));
        butPaste.setMnemonic(CPropertyLoader.getMnemonic("MEM_0003"));
        butAddDir.setMnemonic(CPropertyLoader.getMnemonic("MEM_0004"));
        butRemDir.setMnemonic(CPropertyLoader.getMnemonic("MEM_0005"));

        butCopySelection.setToolTipText(CPropertyLoader.getText("TT_0001"));
        butCopy.setToolTipText(CPropertyLoader.getText("TT_0002"));
        butPaste.setToolTipText(CPropertyLoader.getText("TT_0003"));
        butAddDir.setToolTipText(CPropertyLoader.getText("TT_0004"));
        butRemDir.setToolTipText(CPropertyLoader.getText("TT_0005"));
    }
    
    public void setLanguageSpecifics() {
        super.setLanguageSpecifics();
        initLanguage();
    }
      
    
    /**
     * The base call resets the status bar first; the clipboard flag is then re-read so paste
     * reflects whatever tree is stored at this moment.
     */
    public void visitingPanel(PanelChangeEvent pChe) {
        super.visitingPanel(pChe);
        
        bStoredTree = Mp3ToolClipboard.hasStoredTree();
        setControlsEnabled();
    }
    
    public void valueChanged(TreeSelectionEvent tse) {
        setControlsEnabled();
    }
    
    /**
     * Remove and both copy buttons need at least one selected row, while paste depends only on
     * whether a tree is stored, not on the selection.
     */
    private void enableControls() {
        boolean bHasDir = treeDir.getSelectionCount() > 0;
    
        butRemDir.setEnabled(bHasDir);
        butCopySelection.setEnabled(bHasDir);
        butCopy.setEnabled(bHasDir);
        butPaste.setEnabled(bStoredTree);
    }

    /**
     * Enabling all south buttons at once is narrowed again afterwards: the base setEnabled(true)
     * calls setControlsEnabled, which reapplies the selection and clipboard rules.
     */
    public void setEnabled(boolean bEnabled) {
            
        treeDir.setEnabled(bEnabled);
        panWest_South.setComponentsEnabled(bEnabled);

        super.setEnabled(bEnabled);
    }
    
    /**
     * The base part resets the shared toolbar (export off, search and sort off), then this tab's
     * own buttons are set.
     */
    protected void setControlsEnabled() {
        super.setControlsEnabled();
        
        enableControls();
    }
    
    /**
     * Rejects a path that overlaps an existing root: checkDirOccurance is called with all roots
     * against the new path, then with the new path alone against each root, so a hit in either
     * direction, such as a:b versus a:b:c, shows a message and returns before anything changes.
     */
    private void addDirectory(String sPath) {
        
        boolean bFound = false;
        if (sPath.length() > 0) {
            Object[] oExistingPath = treeDir.getRootChildPath();
            
            if (oExistingPath.length > 0) {
                // check in both directions
                // a:b, a:b:c
                // a:b:c, a:b                
                // guaranteed uniqueness of entries
                bFound = CFileToolkit.checkDirOccurance(oExistingPath, sPath);
                if (!bFound) {
                    String[] sTmp;
                    for (int i = 0; i < oExistingPath.length && !bFound; i++) {
                        sTmp = new String[]{sPath};
                        bFound = CFileToolkit.checkDirOccurance(sTmp, (String)oExistingPath[i]);
                    }
                    
                }
            }
            
            if (bFound) {
                new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0026") + " - 0017", CPropertyLoader.getText("MSG_0001"), 0);
                return;
            }
            
            // After adding, the selection moves to the last row. An empty path adds nothing but
            // still selects the last row.
            treeDir.addRootChild(sPath, true);    
        }
     
        // set new selection
        treeDir.setSelectionRow(treeDir.getRowCount() - 1);
    }
    
    private void remDirectory() {
    	// The first selected row is read without a null check; this only runs from butRemDir,
    	// which is disabled when nothing is selected.
    	int iCurrentSelection = treeDir.getSelectionRows()[0];

        treeDir.removeWholeNodeStructure();
        
        int i = treeDir.getRowCount();
        // Keeps the same row index if it still exists, otherwise selects the last row. For
        // example, with the selection at row 3 and three rows left afterwards, row 2 is selected;
        // with no rows left, -1 is passed.
        if (i > iCurrentSelection) {
        	treeDir.setSelectionRow(iCurrentSelection);
        } else {
        	treeDir.setSelectionRow(i - 1);    	
        }
        
    }
    
	protected void initTree() {

		// only in admin mode: pre-fill the tree with the configured auto search paths
	    if (AdminOptions.isAdminMode()) {
	        if (AdminOptions.getAutoSearchPath() != null) {
	            // The path is split on double quotes and the comma-only tokens between entries are
	            // skipped. For example, "/a","/b" yields /a, the comma and /b, so two directories
	            // are added.
	            StringTokenizer tok = new StringTokenizer(AdminOptions.getAutoSearchPath(), "\"");
	            while (tok.hasMoreTokens()) {
	                String sValue = tok.nextToken();
	                if (!sValue.trim().equals(",")) {
	                    addDirectory(sValue);
	                }
	            }
	        }
	    }
	    
	}
	    
    //-----------------------------------------------------------------------------------------------------------------
	// Listener Inner Class
	//-----------------------------------------------------------------------------------------------------------------
	class Mp3DirectoryTabActionListener implements ActionListener {
		
	    /**
	     * The checks are independent ifs matched by reference against the button fields, so
	     * exactly the handler of the clicked button runs.
	     */
	    public void actionPerformed(ActionEvent ae) {
	        Object o = ae.getSource();
	        
	        if (o == butCopySelection) {
	            Mp3ToolClipboard.copyTree(treeDir.getCopyOfTreeSelection());
	            // The flag is set locally so paste becomes enabled at once instead of waiting for
	            // the next visit to this panel.
	            bStoredTree = true;
	            setControlsEnabled();
	        }
	        
	        if (o == butCopy) {
	            Mp3ToolClipboard.copyTree(treeDir.getCopyOfTree());
	            bStoredTree = true;
	            setControlsEnabled();
	        }

	        if (o == butPaste) {
	            // Pasting replaces the tree with the clipboard content and selects the first row
	            // so the selection-based buttons become usable.
	            treeDir.buildNewTree(Mp3ToolClipboard.pasteTree());
	            treeDir.setSelectionRow(0);
	            setControlsEnabled();
	        }
	        
	        if (o == butAddDir) {
	            JDirectoryDialog dir = CAppToolkit.getDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0027"), true, true);
	            
	            String sPath = dir.getSelectedNode();
	            // An empty selection from the directory dialog adds nothing, but the button states
	            // are still refreshed.
	            if (!sPath.equals("")) {
	                addDirectory(sPath);
	            }
	            setControlsEnabled();
	        }
	        
	        if (o == butRemDir) {
	            remDirectory();
	            setControlsEnabled();
	        }
	        
	    }
	}

}
