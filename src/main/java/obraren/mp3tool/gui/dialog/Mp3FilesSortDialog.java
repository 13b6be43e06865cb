/*
 * Swing dialog in which the user builds a chain of sort criteria and picks a target directory,
 * then moves or copies a list of MP3 files into subdirectories named from each file's tags or file
 * name. Each criterion becomes a JMp3SortTreeNode whose node info encodes the criterion code, a
 * character mode and a case mode, written into sTreeNodeValue by buildPreview and read by
 * getNewNode. On OK, a background thread runs performSort, which walks the entries set by
 * setExportableList and asks buildAbsOutputPath for each file's target. buildAbsOutputPath follows
 * the first-child chain of the tree and uses getTAGInfo to read tag values. Failures are collected
 * as rows and shown afterwards in a table dialog, so setExportableList must be called before OK is
 * pressed.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.gui.tree.JMp3SortTree;
import obraren.mp3tool.gui.tree.JMp3SortTreeNode;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.NoMp3HeaderException;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.table.JSortTable;
import jrx.util.CFileToolkit;
import jrx.util.CStringToolkit;
import jrx.util.FileExistsException;
import jrx.util.FileRequiredException;

public class Mp3FilesSortDialog extends JOptionDialog
    implements ActionListener, TreeSelectionListener, Runnable {
        
    /**
     * Two-character criterion codes; they form the first two characters of every node info string,
     * and buildAbsOutputPath compares them with sNodeInfo.substring(0,2).
     */
    private static final String DATEI           = "00";
    private static final String TITEL           = "01";
    private static final String INTERPRET       = "02";
    private static final String ALBUM           = "03";
    private static final String JAHR            = "04";
    private static final String BITRATE         = "05";
    private static final String MUSIKRICHTUNG   = "06";
    private static final String FREITEXT        = "07";
    
    /**
     * Case codes, stored as the fourth character of a node info string; ORIG also serves as the
     * "keep whole value" character mode in the third position.
     */
    private static final String ORIG        = "0";
    private static final String GROSS       = "1";
    private static final String KLEIN       = "2";
    
    /**
     * Character modes in the third position: CHAR keeps the first character of the value,
     * VALIDCHAR keeps the first alphanumeric one.
     */
    private static final String CHAR        = "1";
    private static final String VALIDCHAR   = "2";
    
    /**
     * Directory name used when a criterion yields an empty value or no alphanumeric character, so
     * the file still gets a folder at that level.
     */
    private static final String UNDEFINED = "__(" + CPropertyLoader.getText("STXT_0129") + ")__";
    
    private JMp3DBUpdateGUI fMain;
    /**
     * Vector whose elements are themselves Vectors, each turned into a file path by
     * CAppToolkit.buildPathWithVector; performSort calls size() on it, so it must be set first.
     */
    private Vector vPathList;
    private JMp3SortTree treeSort;
    private JMp3SortTreeNode rootSort;
    private JDirectoryDialog fileChooser;
    private JInsetsPanel  panTAG, panText1, panText2;
    private JClipboardTextField tfPath,tfPreview,tfFreitext;
    private JHighlightedButton butPath, butAppend, butInsert, butDelete;
    private JFocusOffCheckBox cbxFreitext, cbxID3v1, cbxID3v2, cbxDatei, cbxMove, cbxDeleteEmpty;
    private JFocusOffRadioButton rbTitel, rbInterpret, rbAlbum, rbJahr, rbBitrate,
        rbMusikricht, rbGross, rbKlein, rbOrig, rbChar, rbValidChar;
    /**
     * Encoded node info for the criterion currently selected; rebuilt by every buildPreview call,
     * e.g. "0311" for album, first character, upper case.
     */
    private String sTreeNodeValue;
    /**
     * Non-null while a sort runs; run only sorts when the current thread is this one, and
     * stopThSort clears it so a later OK can start a new thread.
     */
    private Thread thSort;
    
    public Mp3FilesSortDialog(JFrame fMain) {
        super(fMain, CPropertyLoader.getText("STXT_0126"), 102, true);
        this.fMain = (JMp3DBUpdateGUI)fMain;
        init();
    }//Konstruktor
    
    
    /**
     * Builds the controls, places them with absolute bounds, wires every listener to this dialog
     * and computes the first preview before enabling controls.
     */
    private void init() {
        // Labels
        JLabel lblStruktur = new JLabel(CPropertyLoader.getText("CTRL_0191") + ":");
        JLabel lblPath = new JLabel(CPropertyLoader.getText("CTRL_0095") + ":  ");
        JLabel lblPreview = new JLabel(CPropertyLoader.getText("CTRL_0192") + ":  ");
        // Panels
        JInsetsPanel panCenter = new JInsetsPanel(null) {
            public void paint(Graphics g){
                super.paint(g);
                new JGroupBox(g, CPropertyLoader.getText("STXT_0127"), 260,65,370,343);
            }
        };
        JPanel panPath = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        // Null layout, so each child below gets explicit bounds later.
        JPanel panSortKrit = new JPanel(null);
        JInsetsPanel panPreview = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        JInsetsPanel panTreeBut = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        JInsetsPanel panSort = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        // ButtonGroups
        ButtonGroup bg1 = new ButtonGroup();
        // bg1 holds the criterion choices, bg2 the case choices (upper, lower, original) and bg3
        // the character mode choices.
        ButtonGroup bg2 = new ButtonGroup();
        ButtonGroup bg3 = new ButtonGroup();
        ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
        //Panels
        panTAG = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        panText1 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        panText2 = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0), new Insets(0,0,0,0));
        // Tree
        rootSort = new JMp3SortTreeNode("Sort",null, "");
        DefaultTreeModel tmSort = new DefaultTreeModel(rootSort);
        treeSort = new JMp3SortTree(tmSort);
        treeSort.setRootVisible(false);
        // Textfields
        tfPath = new JClipboardTextField();
        tfPreview = new JClipboardTextField();
        tfFreitext = new JClipboardTextField();
        // Buttons
        butPath = new JHighlightedButton(CPropertyLoader.getText("CTRL_0127"));
        butAppend = new JHighlightedButton(CPropertyLoader.getText("CTRL_0193"));
        butInsert = new JHighlightedButton(CPropertyLoader.getText("CTRL_0194"));
        butDelete = new JHighlightedButton(CPropertyLoader.getText("CTRL_0099"));
        // CheckBoxes
        cbxID3v1 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0058"), true);
        cbxID3v2 = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0059"));
        cbxDatei = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0071"));
        cbxMove = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0195"), true);
        cbxDeleteEmpty = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0305"));
        cbxFreitext = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0306")+":");
        // RadioButtons
        rbTitel = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0031"), true);
        rbInterpret = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0032"));
        rbAlbum = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0033"));
        rbJahr = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0034"));
        rbBitrate = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0019"));
        rbMusikricht = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0036"));
        rbGross = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0054"), true);
        rbKlein = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0053"));
        rbOrig = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0057"));
        rbChar = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0094"), true);
        rbValidChar = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0196"));
    
        bg1.add(rbTitel);
        bg1.add(rbInterpret);
        bg1.add(rbAlbum);
        bg1.add(rbJahr);
        bg1.add(rbBitrate);
        bg1.add(rbMusikricht);
        bg2.add(rbGross);
        bg2.add(rbKlein);
        bg2.add(rbOrig);
        bg3.add(rbChar);
        bg3.add(rbValidChar);
        cbxGp.add(cbxID3v1);
        cbxGp.add(cbxID3v2);
        
        // Panels fuellen
        panPath.add(lblPath);
        panPath.add(tfPath);
        panPath.add(new JLabel("  "));
        panPath.add(butPath);
        panTAG.add(rbTitel);
        panTAG.add(rbInterpret);
        panTAG.add(rbAlbum);
        panTAG.add(rbJahr);
        panTAG.add(rbBitrate);
        panTAG.add(rbMusikricht);
        panPreview.add(lblPreview);
        panPreview.add(tfPreview);
        panTreeBut.add(butAppend);
        panTreeBut.add(new JLabel("  "));
        panTreeBut.add(butInsert);
        panTreeBut.add(new JLabel("  "));
        panTreeBut.add(butDelete);
        panSort.add(cbxID3v1);
        panSort.add(cbxID3v2);
        panSortKrit.add(cbxFreitext);
        panSortKrit.add(tfFreitext);
        panSortKrit.add(cbxDatei);
        panSortKrit.add(cbxMove);
        panSortKrit.add(cbxDeleteEmpty);
        panText1.add(rbGross);
        panText1.add(new JLabel("  "));
        panText1.add(rbKlein);
        panText1.add(new JLabel("  "));
        panText1.add(rbOrig);
        panText2.add(rbChar);
        panText2.add(rbValidChar);
        
        panSortKrit.add (panTAG);
        panSortKrit.add (panPreview);
        panSortKrit.add (panTreeBut);
        panSortKrit.add (panText1);
        panSortKrit.add (panText2);
        panSortKrit.add (panSort);
        
        
        // Panel in ContentArea einfuegen
        JScrollPane scrollSort;
        panCenter.add(lblStruktur);
        panCenter.add(scrollSort = new JScrollPane(treeSort,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

        panCenter.add (panPath);
        panCenter.add (panSortKrit);
        setContentArea(panCenter);
        
        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
        setCancelButtonText(CPropertyLoader.getText("CTRL_0120"));
        
        // Groessen / Positionen
        lblStruktur.setForeground(Color.black);
        lblPath.setForeground(Color.black);
        lblPreview.setForeground(Color.black);
        // Absolute bounds are required for children of the null-layout panels panSortKrit and
        // panCenter.
        tfFreitext.setBounds(75,5,150,20);
        tfPreview.setPreferredSize(new Dimension(120,20));
        butAppend.setPreferredSize(new Dimension(90,20));
        butInsert.setPreferredSize(new Dimension(90,20));
        butDelete.setPreferredSize(new Dimension(90,20));
        tfPath.setPreferredSize(new Dimension(425,20));
        butPath.setPreferredSize(new Dimension(110,20));
        
        lblStruktur.setBounds  (5,35,250,20);
        scrollSort.setBounds(5,60,250,350);
        
        cbxFreitext.setBounds (0,5,74,20);
        cbxDatei.setBounds (0,30,110,20);
        panTAG.setBounds (0,60,339,50);
        panText1.setBounds (0,130,300,20);
        panText2.setBounds (0,155,300,20);
        panPreview.setBounds (0,190,300,20);
        panTreeBut.setBounds (0,230,300,20);
        cbxMove.setBounds (0,265,150,20);
        cbxDeleteEmpty.setBounds (155,265,420,20);
        panSort.setBounds (0,295,300,30);
        panPath.setBounds (5,10,620,45);
        panSortKrit.setBounds (273,78,340,325);
        // Einstellungen
        tfPath.setEnabled(false);
        tfPath.setEditable(false);
        tfPreview.setEnabled(false);
        tfPreview.setEditable(false);
        // Listener hinzufuegen
        treeSort.addTreeSelectionListener(this);
        butPath.addActionListener(this);
        butAppend.addActionListener(this);
        butInsert.addActionListener(this);
        butDelete.addActionListener(this);
        cbxFreitext.addActionListener(this);
        cbxDatei.addActionListener(this);
        rbTitel.addActionListener(this);
        rbInterpret.addActionListener(this);
        rbAlbum.addActionListener(this);
        rbJahr.addActionListener(this);
        rbBitrate.addActionListener(this);
        rbMusikricht.addActionListener(this);
        rbGross.addActionListener(this);
        rbKlein.addActionListener(this);
        rbOrig.addActionListener(this);
        rbChar.addActionListener(this);
        rbValidChar.addActionListener(this);
        cbxMove.addActionListener(this);
        // Rebuilds the preview on every key release so the free-text node reflects the typed text
        // before Append or Insert is pressed.
        tfFreitext.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent ae) {
                buildPreview();
            }
        });
        // Preview bauen
        buildPreview();
        
        setSize (645,490);
        // The tree and path are still empty here, so this leaves OK disabled.
        enableControls();
    }//init
    
    
    /**
     * Dispatches on the event source: buttons edit the target path or the tree, and radio buttons
     * and check boxes refresh the preview and the enabled state.
     */
    public void actionPerformed(ActionEvent ae) {
        Object o = ae.getSource();
        if (o instanceof JButton) {
            if (o == butPath) {
                // Created lazily on first use and reused afterwards; an empty selection leaves the
                // previous path unchanged.
                if (fileChooser == null) {
                    fileChooser = new JDirectoryDialog(this, CPropertyLoader.getText("STXT_0027"), true);
                    }
                fileChooser.show();
                String sFile = fileChooser.getSelectedNode();
                if (!sFile.equals("")) {
                    tfPath.setText(sFile);
                }
                // Recomputed here because OK needs a non-empty path.
                setControlsEnabled();
            }
            if (o == butAppend) {
                // Append and Insert both refuse a free-text value that is not a valid file name,
                // since the text becomes a directory name.
                if (validateFreitext()) {
                    appendNode();
                }
            }
            else if (o == butInsert) {
                if (validateFreitext()) {
                    insertNode();
                }
            }
            else if (o == butDelete) {
                deleteNode();
            }
        }
        // A criterion, case or character mode change alters both the encoded node info and which
        // option panels apply.
        if (o instanceof JRadioButton) {
            buildPreview();
            setControlsEnabled();
        }
        if (o instanceof JCheckBox) {
            if (o == cbxDatei || o == cbxFreitext) {
                setControlsEnabled();
                buildPreview();
            }
            else if (o == cbxMove){
                setControlsEnabled();
            }
        }
    }//actionPerformed
    
    
    /**
     * Insert and Delete need a selected node, so their state follows the tree selection.
     */
    public void valueChanged(TreeSelectionEvent tse) {
        setControlsEnabled();
    }//valueChanged
    
    
    /**
     * Guarded by thSort, so a direct call on another thread does nothing; after sorting,
     * stopThSort clears the thread and stops the main window's timer.
     */
    public void run ( ) {
        Thread act = Thread.currentThread();
        
        if (act == thSort){
            performSort();
            stopThSort();
        }
    }//run
    
    
    /**
     * Starts the main window's timer and launches the worker only if none is running.
     */
    private void startThSort(){
        fMain.startTime();

        if (thSort == null){
            thSort = new Thread(this);
            thSort.start();
        }
    }//startThSort
    
    
    private void stopThSort(){
        thSort = null;
        fMain.stopTime();
    }//stopThSort
    
    
    /**
     * Hides the dialog before the worker starts so progress is shown in the main window's status
     * bar.
     */
    protected void okButtonClicked() {
        if (validateSort()) {
            super.setVisible(false);
            startThSort();
        }
    }//okButtonClicked
    
    
    /**
     * Each time the dialog is shown, the tree is cleared, so every sort starts with an empty
     * criterion chain.
     */
    public void setVisible(boolean bVisible) {
        if (bVisible == true) {
            treeSort.removeNodes();
        }
        
        super.setVisible(bVisible);
    }

    
    protected void setControlsEnabled() {
        enableControls();
    }//setControlsEnabled
    
    
    /**
     * Applies the dependency rules: free text disables every other criterion option, a file-name
     * criterion disables the tag choices, and year or bitrate disable case and character mode.
     * Original case also disables character mode. OK needs both a target path and at least one
     * top-level node.
     */
    private void enableControls() {
        boolean bFreitext = cbxFreitext.isSelected();
        boolean bSelected = treeSort.getSelectionCount() > 0;
        cbxDatei.setEnabled(!bFreitext);
        panTAG.setComponentsEnabled(!cbxDatei.isSelected() && !bFreitext);
        panText1.setComponentsEnabled(
            !rbBitrate.isSelected() &&
            !rbJahr.isSelected() &&
            !bFreitext
        );
        panText2.setComponentsEnabled(
            !rbBitrate.isSelected() &&
            !rbJahr.isSelected() &&
            !rbOrig.isSelected() &&
            !bFreitext
        );
        butInsert.setEnabled(bSelected);
        butDelete.setEnabled(bSelected);
        setOKButtonEnabled(
            !tfPath.getText().equals("") &&
            rootSort.getChildCount() > 0
        );
        cbxDeleteEmpty.setEnabled(cbxMove.isSelected());
        tfFreitext.setEnabled(bFreitext);
    }//enableControls
    
    
    /**
     * Builds the preview text and the node info together. The part in brackets shows what is kept.
     * For example, a label "Album" with first character and upper case gives "[A]lbum" and "0311",
     * while original case gives "[Album]" and "0300".
     */
    private void buildPreview() {
        String sKriterium = "";
        String sLeft = "";
        String sRight = "";
        
        // Free text skips the char and case encoding, so its node info is only the two-character
        // code "07" and the node label is the text itself.
        if (cbxFreitext.isSelected()) {
            tfPreview.setText(tfFreitext.getText());
            sTreeNodeValue = FREITEXT;
            return;
        }
        
        if (cbxDatei.isSelected()) {
            sKriterium = cbxDatei.getText();
            sTreeNodeValue = DATEI;
        }
        else if (rbTitel.isSelected()) {
            sKriterium = rbTitel.getText();
            sTreeNodeValue = TITEL;
        }
        else if (rbInterpret.isSelected()) {
            sKriterium = rbInterpret.getText();
            sTreeNodeValue = INTERPRET;
        }
        else if (rbAlbum.isSelected()) {
            sKriterium = rbAlbum.getText();
            sTreeNodeValue = ALBUM;
        }
        else if (rbJahr.isSelected()) {
            sKriterium = rbJahr.getText();
            sTreeNodeValue = JAHR;
        }
        else if (rbBitrate.isSelected()) {
            sKriterium = rbBitrate.getText();
            sTreeNodeValue = BITRATE;
        }
        else if (rbMusikricht.isSelected()) {
            sKriterium = rbMusikricht.getText();
            sTreeNodeValue = MUSIKRICHTUNG;
        }
        else {
            sTreeNodeValue = "";
            sKriterium = "";
        }
        
        // Year and bitrate values are used whole and unchanged, so both mode characters are ORIG,
        // giving e.g. "0400".
        if (rbJahr.isSelected() || rbBitrate.isSelected() || cbxFreitext.isSelected()) {
            sLeft = sKriterium;
            sTreeNodeValue += ORIG+ORIG;
        }
        else {
            if (rbOrig.isSelected()) {
                sLeft = sKriterium;
                sTreeNodeValue += ORIG;
            }
            else {
                // Takes the first character of the label for the preview; this assumes a non-empty
                // label text.
                sLeft = sKriterium.substring(0,1);
                sRight = sKriterium.substring(1, sKriterium.length());
                if (rbChar.isSelected()) {
                    sTreeNodeValue += CHAR;
                }
                else {
                    sTreeNodeValue += VALIDCHAR;
                }
            }
            if (rbGross.isSelected()) {
                sLeft = sLeft.toUpperCase();
                sTreeNodeValue += GROSS;
            }
            else if (rbKlein.isSelected()) {
                sLeft = sLeft.toLowerCase();
                sTreeNodeValue += KLEIN;
            }
            else {
                sTreeNodeValue += ORIG;
            }
        }
        
        tfPreview.setText("[" + sLeft + "]" + sRight);
    }//buildPreview
    
    
    /**
     * Chooses an icon from the same criterion priority as buildPreview, with free text getting
     * none. The preview text becomes the node label and sTreeNodeValue the node info.
     */
    protected JMp3SortTreeNode getNewNode() {
        String sIcon;
        
        if (cbxFreitext.isSelected() ) {
            sIcon = null;
        }
        else if (cbxDatei.isSelected())
            sIcon = "datei.gif";
        else if (rbTitel.isSelected())
            sIcon = "titel.gif";
        else if (rbInterpret.isSelected())
            sIcon = "interpret.gif";
        else if (rbAlbum.isSelected())
            sIcon = "album.gif";
        else if (rbJahr.isSelected())
            sIcon = "jahr.gif";
        else if (rbBitrate.isSelected())
            sIcon = "bitrate.gif";
        else
            sIcon = "musikrichtung.gif";
            
        return new JMp3SortTreeNode(tfPreview.getText(), sIcon, sTreeNodeValue);
    }//getNewNode
    
    
    protected void appendNode(){
        treeSort.append(getNewNode());
    }//appendNode
    
    
    protected void insertNode(){
        treeSort.insert(getNewNode());
    }//insertNode
    
    
    protected void deleteNode(){
        treeSort.removeSelected();
    }//deleteNode
    
    
    /**
     * Shows a message when both ID3 versions are selected, but returns true in every case, so the
     * sort always proceeds.
     */
    protected boolean validateSort(){
        if (cbxID3v1.isSelected() && cbxID3v2.isSelected()) {
            new JMessageDialog(this,
            CPropertyLoader.getText("STXT_0047") + " - 0118",
            CPropertyLoader.getText("MSG_0015"),
            1);
        }
        
        return true;
    }//validateSort
    
    
    /**
     * Runs on the worker thread. It reads the dialog options once, then processes each listed file
     * in order and updates the progress bar with the 1-based file number. It collects a row for
     * every file that produced an error message.
     */
    protected void performSort(){
        StatusBar statusBar = fMain.getStatusBar();
        Vector vError = new Vector();
        boolean bOK = true;
        boolean bRemove = cbxMove.isSelected();
        boolean bID3v1 = cbxID3v1.isSelected();
        boolean bID3v2 = cbxID3v2.isSelected();
        
        int iNr = 1;
        statusBar.showProgressBar(CPropertyLoader.getText("STXT_0128"), vPathList.size(),true);
        Enumeration en = vPathList.elements();
        
        // The loop stops early once updateProgressBar returns false.
        while(en.hasMoreElements() && bOK){
            bOK = statusBar.updateProgressBar(iNr);
            String sPath = CAppToolkit.buildPathWithVector((Vector)en.nextElement());
            
            // Which tag versions are read follows the two ID3 check boxes.
            CMp3File mp3File = new CMp3File(sPath,true,bID3v1,bID3v2);
            String sError = null;
            String sAbsOutputPath = "";
            
            try {
                sAbsOutputPath = buildAbsOutputPath(mp3File);
                // A non-null result is an error message, and the file is then neither moved nor
                // copied.
                sError = CAppToolkit.checkFileName(mp3File.getAbsolutePath(),sAbsOutputPath);
                if (sError == null) {
                    if (bRemove) {
                        // Moving uses a rename; a false return is recorded as an error rather than
                        // thrown.
                        if (!mp3File.renameTo(new File(sAbsOutputPath))) {
                            sError = CPropertyLoader.getText("STXT_0173");
                        }
                        // Runs whenever moving is selected and the box is checked, independent of
                        // whether the rename succeeded.
                        if (cbxDeleteEmpty.isSelected())
                            CFileToolkit.deleteEmptyDirectories(mp3File.getParentFile());
                    }
                    else {
                        try {
                            CFileToolkit.copyFile(sPath, sAbsOutputPath);
                        }
                        catch (FileRequiredException Fre) {
                            sError = CPropertyLoader.getText("STXT_0003");
                        }
                        catch (FileExistsException Fee) {
                            sError = CPropertyLoader.getText("STXT_0002");
                        }
                    }
                }
            }
            catch (SecurityException Se) {
                sError = CPropertyLoader.getText("STXT_0025");
            }
            
            if (sError != null) {
                // Row layout matches the four column headers below: file name, source directory,
                // target path and message. The target path stays empty when buildAbsOutputPath
                // threw.
                Vector vTemp = new Vector(4);
                vTemp.add (mp3File.getName());
                vTemp.add (mp3File.getParent());
                vTemp.add (sAbsOutputPath);
                vTemp.add (sError);
                vError.add (vTemp);
            }
            
            iNr++;
        }
        
        statusBar.hideProgressBar();
        
        if (vError.size() > 0) {
            // Shown only when at least one file failed.
            JMp3TableMessageDialog_DnD dlgErrorMess = new JMp3TableMessageDialog_DnD(fMain, vError, new String[]{
                CPropertyLoader.getText("CTRL_0071"),
                CPropertyLoader.getText("CTRL_0072"),
                CPropertyLoader.getText("CTRL_0197"),
                CPropertyLoader.getText("CTRL_0073")},
                CPropertyLoader.getText("STXT_0048"),
                CPropertyLoader.getText("CTRL_0198"));
            dlgErrorMess.setExportColumns(1,0);
            dlgErrorMess.show();
        }
    }//performSort
    
    
    /**
     * Builds one directory level per node along the first-child chain, starting below the hidden
     * root, and places them under the chosen target path. It creates the directories and returns a
     * unique file path inside them with the original file name. It throws SecurityException if the
     * result would escape the target directory.
     */
    private String buildAbsOutputPath(CMp3File mp3File) throws SecurityException {
        JMp3SortTreeNode node = rootSort;
        String sPath = "";
        String sFileName = mp3File.getName();
        
        try {
            mp3File.startAnalyses();
        }
        catch (IOException IOe){
        }
        
        while(node.getChildCount()>0) {
            node = (JMp3SortTreeNode)node.getFirstChild();
            String sNodeInfo = node.getNodeInfo();
            // Free-text node info has only two characters, so the char and case positions are read
            // only for the other criteria.
            String sName = sNodeInfo.substring(0,2);
            String sTemp;
            
            if (sName.equals(FREITEXT)) {
                sTemp = node.toString();
            }
            else {
                String sChar = sNodeInfo.substring(2,3);
                String sCase = sNodeInfo.substring(3,4);
                if (sName.equals(DATEI)) {
                    // Drops the last four characters, e.g. "song.mp3" becomes "song".
                    sTemp = sFileName.substring(0, sFileName.length()-4);
                }
                else {
                    sTemp = getTAGInfo(mp3File, sName);
                }
                
                // Empty values become the placeholder and skip both the character and case steps.
                if (sTemp.equals("")) {
                    sTemp = UNDEFINED;
                }
                else {
                    
                    // For year and bitrate both modes are "0", so neither branch here nor the case
                    // step changes the value.
                    if (sChar.equals(CHAR)) {
                        sTemp = sTemp.substring(0,1);
                    }
                    else if (sChar.equals(VALIDCHAR)) {
                        int i = CStringToolkit.indexOfFirstAlphaNumeric(sTemp);
                        // An index at or past the end means no alphanumeric character was found;
                        // case is reset to ORIG so the placeholder name stays as it is.
                        if (i >= sTemp.length()) {
                            sTemp = UNDEFINED;
                            sCase = ORIG;
                        }
                        else {
                            sTemp = sTemp.substring(i,i+1);
                        }
                    }
                    
                    if (sCase.equals(GROSS)) {
                        sTemp = sTemp.toUpperCase();
                    }
                    else if (sCase.equals(KLEIN)) {
                        sTemp = sTemp.toLowerCase();
                    }
                }
            }
            
            sPath = CFileToolkit.buildPath(sPath, sTemp);
        }
        
        // Joins the relative chain under the target path, e.g. target "/music" with levels "A" and
        // "Album" gives "/music/A/Album".
        sPath = CFileToolkit.buildPath(tfPath.getText(),sPath);
        
        // Neuen Pfad anlegen
        File fDir = new File(sPath);
        // Tag values and free text flow into the path, so the canonical result is checked against
        // the target before any directory is created.
        if (!isInsideDirectory(new File(tfPath.getText()), fDir)) {
            throw new SecurityException(sPath);
        }
        fDir.mkdirs();
        
        // The unique-name helper keeps an existing file at the target from blocking the move or
        // copy.
        return CAppToolkit.createUniqueFileName (CFileToolkit.buildPath(sPath,sFileName));
    }//buildAbsOuputPath
    
    
    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. The separator is
     * appended to the base before the prefix test, so "/music2" is not treated as inside "/music".
     * If either path cannot be resolved, the result is false.
     */
    private boolean isInsideDirectory(File fBase, File fTarget) {
        try {
            String sBase = fBase.getCanonicalPath();
            String sTarget = fTarget.getCanonicalPath();
            if (sTarget.equals(sBase)) {
                return true;
            }
            String sPrefix = sBase.endsWith(File.separator) ? sBase : sBase + File.separator;
            return sTarget.startsWith(sPrefix);
        }
        catch (IOException IOe) {
            return false;
        }
    }//isInsideDirectory
    
    
    /**
     * Returns bitrate from the MP3 header; for the other fields it reads ID3v2 first when that box
     * is selected. ID3v1 is read only when its box is selected and ID3v2 gave nothing. Missing or
     * invalid data yields "", which the caller turns into the placeholder.
     */
    protected String getTAGInfo(CMp3File mp3File, String sInfo) {
        String sResult = "";
        if (sInfo.equals(BITRATE)) {
            CMp3Header header = mp3File.getMp3Header();
            if (header.isValid()) {
                try  {
                    sResult = "" + header.getBitrate();
                } catch (NoMp3HeaderException me) {}
            }
        }
        else {
            if (cbxID3v2.isSelected()) {
                CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
                if (ID3v2.isValid()) {
                    try {
                        if (sInfo.equals(TITEL))
                            sResult = ID3v2.getTitle().getTextContent();
                        else if (sInfo.equals(INTERPRET))
                            sResult = ID3v2.getArtist().getTextContent();
                        else if (sInfo.equals(ALBUM))
                            sResult = ID3v2.getAlbum().getTextContent();
                        else if (sInfo.equals(JAHR))
                            sResult = ID3v2.getYear().getTextContent();
                        else if (sInfo.equals(MUSIKRICHTUNG))
                            sResult = ID3v2.getGenre().getTextContent();
                    } catch (ID3v2TagException me) {}
                }
            }
            
            // Returns the ID3v2 result when ID3v1 is not wanted or a value was already found.
            if (!cbxID3v1.isSelected() || !sResult.equals("")) {
                return sResult;
            }
            
            CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
            if (ID3v1.isValid()) {
                try {
                    if (sInfo.equals(TITEL))
                        sResult = ID3v1.getTitel();
                    else if (sInfo.equals(INTERPRET))
                        sResult = ID3v1.getInterpret();
                    else if (sInfo.equals(ALBUM))
                        sResult = ID3v1.getAlbum();
                    else if (sInfo.equals(JAHR))
                        sResult = ID3v1.getJahr();
                    else if (sInfo.equals(MUSIKRICHTUNG))
                        sResult = ID3v1.getMusikrichtung();
                } catch (NoID3v1TagException me) {}
            }
        }
        return sResult;
    }//getTAGInfo
    
    
    /**
     * Only checks the text when free text is selected, since the text becomes a directory name;
     * other criteria always pass.
     */
    private boolean validateFreitext(){
        if (cbxFreitext.isSelected()) {
            if (!CFileToolkit.validFileName(tfFreitext.getText())){
                new JMessageDialog(this,
                        CPropertyLoader.getText("STXT_0047") + " - 0154",
                        CPropertyLoader.getText("MSG_0083"),
                        1);
                return false;
            }
            return true;
        }
        else
            return true;
    }//validateFreitext
    
    
    /**
     * Must be called before OK is pressed; performSort reads this Vector.
     */
    public void setExportableList(Vector vPathList){
        this.vPathList = vPathList;
    }//setExportableList
    
    
    /**
     * Error table variant that is non-modal and allows dragging entries out of the table.
     */
    private class JMp3TableMessageDialog_DnD extends JMp3TableMessageDialog {
        public JMp3TableMessageDialog_DnD(JFrame fMain, Vector vDaten, String[] sHeader, String sTitle, String sTableText) {
            super(fMain, vDaten, sHeader, sTitle, sTableText);
            setModal(false);
        }
        protected JSortTable buildTable() {
            // Starts with zero rows and one column per header.
            JSortTable table = new JSortTable(new String[0][sHeader.length], sHeader);
            table.setDragEnabled(true);
            return table;
        }
    }
}
