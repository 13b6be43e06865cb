/*
 * Shows the file paths held in the application clipboard memory as a two-column table of file name
 * and parent directory, with the entry count and the total byte size below it. The constructor
 * builds the layout, fills the table from getData, sets the button states and only then attaches
 * the listeners. The buttons remove the selected rows, reload from getData, or move a single
 * selected row up or down. A right click opens a popup whose tag-information item is enabled only
 * when that row's file exists. On OK the dialog hides and writes the table back through the export
 * adapter; subclasses can change the source and target by overriding getData and updateData.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.MP3Tool;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3ToolClipboard;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.swing.JFocusOffButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;
import jrx.util.CFileToolkit;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

/**
 * Handles its own button and menu actions and reacts to table selection changes to keep the move
 * buttons in step.
 */
public class ClipboardDialog extends JOptionDialog implements ActionListener, ListSelectionListener {
    private JSortTable tblData;
    private JScrollableTable scrollData;
    
    private JFocusOffButton butDelete, butRefresh, butUp, butDown;
    
    private JInsetsPanel panSort;
    
    /**
     * Adapter over tblData that reads the directory from column 1 and the file name from column 0,
     * matching the row layout that fillTable builds; updateData copies all rows back through it.
     */
    private TableExportAdapter ea;
    
    /**
     * The popup remembers the row it was opened on, so the tag-information action uses that row
     * and not the current table selection.
     */
    private JMp3PopupMenu popTAGInfo;
    private JMenuItem miTAGInfo;
    
    private JLabel lblAnzahl, lblSize;
    
    
    /**
     * The public constructor uses the localized clipboard title; the protected one lets subclasses
     * supply their own title while keeping the same layout.
     */
    public ClipboardDialog(JFrame fMain) {
        this(fMain, CPropertyLoader.getText("STXT_0176"));
    }
    
    /** Creates a new instance of ClipboardDialog */
    protected ClipboardDialog(JFrame fMain, String sTitle) {
        super(fMain, sTitle, 102);
        
        init();
    }
    
    private void init() {
        JInsetsPanel panOptions = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(5, 0, 5, 0));
        JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 5, 0, 5));
        JInsetsPanel panInfos = new JInsetsPanel(new GridLayout(2, 1, 0, 3));
        
        panSort = new JInsetsPanel(new FlowLayout(FlowLayout.CENTER, 0, 5), new Insets(15, 0, 0, 5));
        
        butDelete = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "trash_full.gif"), new Insets(0, 0, 0, 0));
        butRefresh = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload_big.gif"), new Insets(0, 0, 0, 0));
        
        butUp = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "up.gif"), new Insets(2, 2, 2, 2));
        butDown = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "down.gif"), new Insets(2, 2, 2, 2));
        
        popTAGInfo = new JMp3PopupMenu("MP3 File");
        miTAGInfo = new JMenuItem();
        
        lblAnzahl = new JLabel();
        lblSize = new JLabel();
        
        // Starts with no rows and two header labels; fillTable supplies the rows.
        tblData = new JSortTable(new String[0][2], new Object[] {CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072")});
        scrollData = new JScrollableTable(tblData);
        
        panOptions.add(butDelete);
        panOptions.add(new JLabel("  "));
        panOptions.add(butRefresh);
        
        panInfos.add(new JLabeledComponent(new JSizedLabel(CPropertyLoader.getText("STXT_0095") + ":", 90, 20), lblAnzahl));
        panInfos.add(new JLabeledComponent(new JSizedLabel(CPropertyLoader.getText("STXT_0038") + ":", 90, 20), lblSize));
        
        panSort.add(butUp);
        panSort.add(butDown);
        
        panCenter.add(panSort, BorderLayout.WEST);
        panCenter.add(panOptions, BorderLayout.NORTH);
        panCenter.add(scrollData, BorderLayout.CENTER);
        panCenter.add(panInfos, BorderLayout.SOUTH);
        
        setContentArea(panCenter);
        
        popTAGInfo.add(miTAGInfo);
        
        butDelete.setPreferredSize(new Dimension(40, 40));
        butRefresh.setPreferredSize(new Dimension(40, 40));
        
        tblData.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
        // Column sorting is off, so row order changes only through the up and down buttons.
        tblData.setColumnSortEnabled(false);
        
        // Column 1 is the parent directory and column 0 the file name, as built in fillTable.
        ea = new TableExportAdapter(tblData, 1, 0);
        
        // A preferred height of 0 is harmless here, because BorderLayout stretches the WEST
        // component to the full height of the center area.
        panSort.setPreferredSize(new Dimension(40, 0));
        
        setSize(600, 500);
        
        initLanguage();
        
        // The button states are set directly after the first fill because the selection listener
        // is not registered until the end of init.
        fillTable();
        setControlsEnabled();
        
        butDelete.addActionListener(this);
        butRefresh.addActionListener(this);
        butUp.addActionListener(this);
        butDown.addActionListener(this);
        
        miTAGInfo.addActionListener(this);
        
        tblData.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                int iRow = tblData.rowAtPoint(me.getPoint());
                
                // isMetaDown is true for a right-button click; the row under the pointer is stored
                // before the item state is computed, so both the enable check and the later action
                // refer to the same row.
                if(me.isMetaDown()) {
                    popTAGInfo.setRow(iRow);
                    
                    preparePopupBeforeShowing();
                    
                    popTAGInfo.show(me.getComponent(), me.getX(), me.getY());
                }
            }
        });
        
        tblData.getSelectionModel().addListSelectionListener(this);
    }
    
    protected void initLanguage() {
        miTAGInfo.setText(CPropertyLoader.getText("CTRL_0069"));
        
        butDelete.setToolTipText(CPropertyLoader.getText("TT_0300"));
        butRefresh.setToolTipText(CPropertyLoader.getText("TT_0301"));
        
        miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0069"));
        butDelete.setMnemonic(CPropertyLoader.getMnemonic("MEM_0300"));
        butRefresh.setMnemonic(CPropertyLoader.getMnemonic("MEM_0301"));
    }
    
    /**
     * Dispatches by event source; Delete acts on the selected rows only, while Refresh adds the
     * rows for the current clipboard contents again.
     */
    public void actionPerformed(ActionEvent ae) {
        Object o = ae.getSource();
        
        if(o == butDelete) {
            tblData.removeSelectedRows();
        } else if(o == butRefresh) {
            fillTable();
        } else if(o == miTAGInfo) {
            // Builds the tag dialog from the row vector stored when the popup opened.
            new TAGInformationDialog(MP3Tool.getFrame(), tblData.getDataVectorAtRow(popTAGInfo.getRow(), false)).show();
        } else if(o == butUp) {
            scrollData.moveUp();
        } else if(o == butDown) {
            scrollData.moveDown();
        }
    }
    
    public void valueChanged(ListSelectionEvent lse) {
        setControlsEnabled();
    }
    
    /**
     * Hides the dialog first, then writes the table contents back, then lets the base class finish
     * the OK handling.
     */
    protected void okButtonClicked() {
        setVisible(false);
        
        updateData();
        
        super.okButtonClicked();
    }
    
    /**
     * For each stored path, builds a row of file name and parent directory and sums File.length. A
     * missing file adds 0 bytes, and a path with no directory part gives a null parent. For
     * example, two entries of 1,000 and 2,500 bytes show a size of 3,500 bytes in human-readable
     * form. The count label uses the size of the clipboard storage, not the table's row count.
     */
    private void fillTable() {
        Vector vRows = new Vector();
        File fTmp;
        Vector vTmp;
        
        long lSize = 0;
        
        for(Enumeration en = getData().elements();en.hasMoreElements();) {
            vTmp = new Vector();
            
            fTmp = new File((String)en.nextElement());
            
            vTmp.add(fTmp.getName());
            vTmp.add(fTmp.getParent());
            
            vRows.add(vTmp);
            
            lSize += fTmp.length();
        }
        
        tblData.addData(vRows, false, true);
        
        lblAnzahl.setText("" + CAppToolkit.formatNumber(getData().size()));
        lblSize.setText("" + CFileToolkit.convertBytesToHumanString(lSize));
    }
    
    /**
     * Rebuilds the full path from the row's name and directory and enables the menu item only if
     * that file is present on disk.
     */
    private void preparePopupBeforeShowing() {
        miTAGInfo.setEnabled(new File(CAppToolkit.buildPathWithVector(tblData.getDataVectorAtRow(popTAGInfo.getRow(), false))).exists());
    }
    
    protected ObjectStorage getData() {
        return(Mp3ToolClipboard.getMemory());
    }
    
    protected void updateData() {
        ea.copyAllToMemory();
    }
    
    protected TableExportAdapter getTableExportAdapter() {
        return(ea);
    }
    
    /**
     * Moving is allowed only with exactly one row selected. With 5 rows, selecting row 0 disables
     * Up, selecting row 4 disables Down because 4 < 4 is false, and selecting row 2 enables both.
     */
    private void setControlsEnabled() {
        butUp.setEnabled(tblData.getSelectedRowCount() == 1 && tblData.getSelectedRow() > 0);
        butDown.setEnabled(tblData.getSelectedRowCount() == 1 && tblData.getSelectedRow() < tblData.getRowCount() - 1);
    }
}
