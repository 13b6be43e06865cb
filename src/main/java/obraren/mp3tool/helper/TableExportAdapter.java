package obraren.mp3tool.helper;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.MP3Tool;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.JEditorDialog;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.tag.ID3v1TAGEditDialog;
import obraren.mp3tool.gui.dialog.tag.ID3v2TAGEditDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.mp3.NoMp3HeaderException;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.dbtable.JDBTable;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.file.JSaveDialog;
import jrx.swing.table.JSortTable;
import jrx.util.CFileToolkit;
import jrx.util.FileExistsException;
import jrx.util.FileRequiredException;
import jrx.util.ObjectStorage;

/**
 * Table Export Adapter
 * Popup menu on a file table's header for exporting, importing,
 * copying, tag editing and playlist actions
 */
public class TableExportAdapter implements ActionListener {

    /**
     * getExportable takes only MODE_ALL as all rows; any other value, including MODE_SELECTED,
     * means the selected rows.
     */
    private static int MODE_ALL = 0;
    private static int MODE_SELECTED = -1;

    private JSortTable tbl;
    private JMp3PopupMenu popOptions;

    private JMenuItem miExportExcel = new JMenuItem();
    private JMenuItem miExportTxt = new JMenuItem();
    private JMenuItem miExportMemory = new JMenuItem();
    private JMenuItem miImportTxt = new JMenuItem();
    private JMenuItem miImportMemory = new JMenuItem();
    private JMenuItem miCopyTo = new JMenuItem();
    private JMenuItem miMoveTo = new JMenuItem();
    private JMenuItem miID3v1 = new JMenuItem();
    private JMenuItem miID3v2 = new JMenuItem();
    private JMenuItem miRename = new JMenuItem();
    private JMenuItem miRemoveLines = new JMenuItem();
    private JMenuItem miDelete = new JMenuItem();
    private JMenuItem miCreatePlaylist = new JMenuItem();
    private JMenuItem miAddPlaylist = new JMenuItem();
    private JMenuItem miPlay = new JMenuItem();
    private JMenuItem miEnqueue = new JMenuItem();

    /**
     * A value of -1 marks a column as unused. Every method checks the absolute-path column first,
     * so when it is set the directory and file name columns are ignored.
     */
    private int iDirectoryColumn = -1;
    private int iFileNameColumn = -1;
    private int iAbsPathColumn = -1;

    // constructors

    public TableExportAdapter(JSortTable tbl, int iDirectoryColumn, int iFileNameColumn) {
        this.tbl = tbl;
        this.iDirectoryColumn = iDirectoryColumn;
        this.iFileNameColumn = iFileNameColumn;
        init();
    }

    /**
     * The table keeps a file as one absolute path column.
     */
    public TableExportAdapter(JSortTable tbl, int iAbsPathColumn) {
        this.tbl = tbl;
        this.iAbsPathColumn = iAbsPathColumn;
        init();
    }

    private void init() {
        popOptions = new JMp3PopupMenu("Options");
        popOptions.add(miExportExcel);
        popOptions.add(miExportTxt);
        popOptions.add(miExportMemory);
        popOptions.addSeparator();
        popOptions.add(miCopyTo);
        popOptions.add(miMoveTo);
        popOptions.addSeparator();
        popOptions.add(miImportTxt);
        popOptions.add(miImportMemory);
        popOptions.addSeparator();
        popOptions.add(miID3v1);
        popOptions.add(miID3v2);
        popOptions.add(miRename);
        popOptions.add(miDelete);
        popOptions.addSeparator();
        popOptions.add(miRemoveLines);
        popOptions.addSeparator();
        popOptions.add(miCreatePlaylist);
        popOptions.add(miAddPlaylist);
        // Play and enqueue appear only while the player is on, enqueue only when it is also
        // enabled; their listeners are attached either way.
        if (CAppToolkit.isPlayerOn()) {
            popOptions.addSeparator();
            popOptions.add(miPlay);
            if (CAppToolkit.isEnqueueOn()) popOptions.add(miEnqueue);
        }
        // texts and mnemonics are set in initLanguage

        miExportExcel.addActionListener(this);
        miExportTxt.addActionListener(this);
        miExportMemory.addActionListener(this);
        miImportTxt.addActionListener(this);
        miImportMemory.addActionListener(this);
        miCopyTo.addActionListener(this);
        miMoveTo.addActionListener(this);
        miID3v1.addActionListener(this);
        miID3v2.addActionListener(this);
        miRename.addActionListener(this);
        miRemoveLines.addActionListener(this);
        miDelete.addActionListener(this);
        miCreatePlaylist.addActionListener(this);
        miAddPlaylist.addActionListener(this);
        miPlay.addActionListener(this);
        miEnqueue.addActionListener(this);

        tbl.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // The menu opens only on a right click with Ctrl held, and only when the selected
                // row names a file.
                if (SwingUtilities.isRightMouseButton(me) && me.isControlDown() && isFileSelected()) {
                    // Texts and mnemonics are loaded on every opening, so the menu follows the
                    // texts CPropertyLoader currently returns.
                    initLanguage();
                    // Item states are recomputed on every opening from the current selection and
                    // clipboard memory.
                    enableMenuItems();
                    popOptions.show(me.getComponent(), me.getX(), me.getY());
                }
            }
        });
    }

    public void actionPerformed(ActionEvent ae) {
        Object o = ae.getSource();
        if (o == miExportExcel) {
            // The Excel export gets the absolute-path column alone, or the directory and file name
            // columns as a pair.
            Mp3ToolClipboard.exportExcel(new ExcelAdapter(tbl, iAbsPathColumn >= 0 ? new int[]{iAbsPathColumn} : new int[]{iDirectoryColumn, iFileNameColumn}));
        } else if (o == miExportTxt) {
            JDirectoryDialog dlg = new JSaveDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0084"));
            dlg.setFileSelectionMode(1);
            dlg.setFileFilter("txt");
            dlg.show();
            String sFile = dlg.getSelectedNode();
            // Nothing is written when the dialog returns an empty selection.
            if (!"".equals(sFile)) exportToTxtFile(sFile);
        } else if (o == miImportTxt) {
            JDirectoryDialog dlg = new JDirectoryDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0174"));
            dlg.setFileSelectionMode(1);
            dlg.setFileFilter("txt");
            dlg.show();
            String sFile = dlg.getSelectedNode();
            if (!"".equals(sFile)) {
                importFromTxtFile(sFile);
                tbl.processTableDataChanged();
            }
        } else if (o == miExportMemory) {
            copyToMemory(MODE_SELECTED);
        } else if (o == miImportMemory) {
            // Memory is not checked for null here; the menu item is enabled only while the
            // clipboard memory is non-null.
            pasteFromMemory();
            tbl.processTableDataChanged();
        } else if ((o == miCopyTo) || (o == miMoveTo)) {
            JDirectoryDialog dlg = new JDirectoryDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0027"));
            dlg.setFileSelectionMode(2);
            dlg.show();
            String sFile = dlg.getSelectedNode();
            if (!"".equals(sFile)) copyFile(sFile, o == miMoveTo);
        } else if (o == miID3v1) {
            if (iAbsPathColumn >= 0) {
                // With an absolute-path column the file name column is passed as -1.
                JOptionDialog dlgOpt = new ID3v1TAGEditDialog(MP3Tool.getFrame(), tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iAbsPathColumn, -1);
                // The tag is reloaded into the table only when the edit dialog closed with OK.
                if (dlgOpt.closedWithOK()) MP3Tool.getFrame().getTAGReloader().reloadTAG(tbl, CAppToolkit.buildPathWithVector(tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iAbsPathColumn, -1), 1);
            } else {
                JOptionDialog dlgOpt = new ID3v1TAGEditDialog(MP3Tool.getFrame(), tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iDirectoryColumn, iFileNameColumn);
                if (dlgOpt.closedWithOK()) MP3Tool.getFrame().getTAGReloader().reloadTAG(tbl, CAppToolkit.buildPathWithVector(tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iDirectoryColumn, iFileNameColumn), 1);
            }
        } else if (o == miID3v2) {
            if (iAbsPathColumn >= 0) {
                JOptionDialog dlgOpt = new ID3v2TAGEditDialog(MP3Tool.getFrame(), tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iAbsPathColumn, -1);
                if (dlgOpt.closedWithOK()) MP3Tool.getFrame().getTAGReloader().reloadTAG(tbl, CAppToolkit.buildPathWithVector(tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iAbsPathColumn, -1), 2);
            } else {
                JOptionDialog dlgOpt = new ID3v2TAGEditDialog(MP3Tool.getFrame(), tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iDirectoryColumn, iFileNameColumn);
                if (dlgOpt.closedWithOK()) MP3Tool.getFrame().getTAGReloader().reloadTAG(tbl, CAppToolkit.buildPathWithVector(tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iDirectoryColumn, iFileNameColumn), 2);
            }
        } else if (o == miRename) {
            JEditorDialog dlgEdit = new JEditorDialog(MP3Tool.getFrame());
            File fRename;
            if (iAbsPathColumn >= 0)
                fRename = new File((String) tbl.getValueAt(tbl.getSelectedRow(), iAbsPathColumn));
            else
                fRename = new File((String) tbl.getValueAt(tbl.getSelectedRow(), iDirectoryColumn), (String) tbl.getValueAt(tbl.getSelectedRow(), iFileNameColumn));
            if (fRename.exists()) {
                dlgEdit.setValue(fRename.getName());
                dlgEdit.show();
                // The table row is updated only when the dialog was confirmed, the rename on disk
                // succeeded and the table is not a JDBTable.
                if (dlgEdit.closedWithOK() && fRename.renameTo(new File(fRename.getParent(), dlgEdit.getValue())) && !(tbl instanceof JDBTable)) {
                    boolean bEdit = tbl.isEditable();
                    // The table is made editable just long enough for setValueAt, and its previous
                    // editable state is restored afterwards.
                    if (!bEdit) tbl.setEditable(true);
                    if (iAbsPathColumn >= 0)
                        tbl.setValueAt(new File(fRename.getParent(), dlgEdit.getValue()).getAbsolutePath(), tbl.getSelectedRow(), iAbsPathColumn);
                    else
                        tbl.setValueAt(dlgEdit.getValue(), tbl.getSelectedRow(), iFileNameColumn);
                    tbl.setEditable(bEdit);
                    tbl.processTableDataChanged();
                }
                fRename = null;
            } else
                new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0047") + " - 0159", CPropertyLoader.getText("MSG_0087"), 1);
        } else if (o == miDelete) {
            JMessageDialog dlgMess = new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0047") + " - 0153", CPropertyLoader.getText("MSG_0082"), 101);
            // Files are deleted only after the confirmation dialog closed with OK.
            if (dlgMess.closedWithOK()) deleteFiles();
        } else if (o == miRemoveLines) {
            tbl.removeSelectedRows();
            tbl.processTableDataChanged();
        } else if (o == miCreatePlaylist) {
            JDirectoryDialog dlg = new JSaveDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0084"));
            dlg.setFileSelectionMode(1);
            dlg.setFileFilter("m3u");
            dlg.show();
            String sFile = dlg.getSelectedNode();
            if (!"".equals(sFile)) exportToM3uFile(sFile);
        } else if (o == miAddPlaylist) {
            addToPlaylist(MODE_SELECTED);
        } else if (o == miPlay) {
            if (iAbsPathColumn >= 0)
                MP3Tool.getFrame().playFile((String) tbl.getValueAt(tbl.getSelectedRow(), iAbsPathColumn), true);
            else
                MP3Tool.getFrame().playFile(CAppToolkit.buildPathWithVector(tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iDirectoryColumn, iFileNameColumn), true);
        } else if (o == miEnqueue) {
            if (iAbsPathColumn >= 0)
                MP3Tool.getFrame().enqueueFile((String) tbl.getValueAt(tbl.getSelectedRow(), iAbsPathColumn));
            else
                MP3Tool.getFrame().enqueueFile(CAppToolkit.buildPathWithVector(tbl.getDataVectorAtRow(tbl.getSelectedRow(), false), iDirectoryColumn, iFileNameColumn));
        }
    }

    private void initLanguage() {
        miExportExcel.setText(CPropertyLoader.getText("CTRL_0294"));
        miExportTxt.setText(CPropertyLoader.getText("CTRL_0295"));
        miExportMemory.setText(CPropertyLoader.getText("CTRL_0296"));
        miImportTxt.setText(CPropertyLoader.getText("CTRL_0298"));
        miImportMemory.setText(CPropertyLoader.getText("CTRL_0299"));
        miMoveTo.setText(CPropertyLoader.getText("CTRL_0297"));
        miCopyTo.setText(CPropertyLoader.getText("CTRL_0217"));
        miID3v1.setText(CPropertyLoader.getText("CTRL_0058"));
        miID3v2.setText(CPropertyLoader.getText("CTRL_0059"));
        miRename.setText(CPropertyLoader.getText("CTRL_0051"));
        miDelete.setText(CPropertyLoader.getText("CTRL_0304"));
        miRemoveLines.setText(CPropertyLoader.getText("CTRL_0303"));
        miCreatePlaylist.setText(CPropertyLoader.getText("CTRL_0311"));
        miAddPlaylist.setText(CPropertyLoader.getText("CTRL_0312"));
        miPlay.setText(CPropertyLoader.getText("CTRL_0244"));
        miEnqueue.setText(CPropertyLoader.getText("CTRL_0249"));
        miExportExcel.setMnemonic(CPropertyLoader.getMnemonic("MEM_0294"));
        miExportTxt.setMnemonic(CPropertyLoader.getMnemonic("MEM_0295"));
        miExportMemory.setMnemonic(CPropertyLoader.getMnemonic("MEM_0296"));
        miImportTxt.setMnemonic(CPropertyLoader.getMnemonic("MEM_0298"));
        miImportMemory.setMnemonic(CPropertyLoader.getMnemonic("MEM_0299"));
        miMoveTo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0297"));
        miCopyTo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0217"));
        miID3v1.setMnemonic(CPropertyLoader.getMnemonic("MEM_0058"));
        miID3v2.setMnemonic(CPropertyLoader.getMnemonic("MEM_0059"));
        miRename.setMnemonic(CPropertyLoader.getMnemonic("MEM_0051_2"));
        miDelete.setMnemonic(CPropertyLoader.getMnemonic("MEM_0304"));
        miRemoveLines.setMnemonic(CPropertyLoader.getMnemonic("MEM_0303"));
        miCreatePlaylist.setMnemonic(CPropertyLoader.getMnemonic("MEM_0311"));
        miAddPlaylist.setMnemonic(CPropertyLoader.getMnemonic("MEM_0312"));
        miPlay.setMnemonic(CPropertyLoader.getMnemonic("MEM_0244"));
        miEnqueue.setMnemonic(CPropertyLoader.getMnemonic("MEM_0249"));
    }

    private void enableMenuItems() {
        // Export, copy, move and delete need at least one selected row; tag editing, rename, play
        // and enqueue need exactly one.
        boolean bExport = tbl.getSelectedRowCount() > 0;
        // A JDBTable gets no text or memory import and no line removal.
        boolean bImport = !(tbl instanceof JDBTable);
        boolean bSingleSelection = tbl.getSelectedRowCount() == 1;
        ObjectStorage os = Mp3ToolClipboard.getMemory();
        miExportExcel.setEnabled(bExport);
        miExportMemory.setEnabled(bExport);
        miExportTxt.setEnabled(bExport);
        miCopyTo.setEnabled(bExport);
        miMoveTo.setEnabled(bExport);
        miImportTxt.setEnabled(bImport);
        // Paste from memory needs a non-null memory store and is never offered for a JDBTable.
        miImportMemory.setEnabled(bImport && (os != null));
        miID3v1.setEnabled(bSingleSelection);
        miID3v2.setEnabled(bSingleSelection);
        miRename.setEnabled(bSingleSelection);
        miDelete.setEnabled(bExport);
        miPlay.setEnabled(bSingleSelection);
        miEnqueue.setEnabled(bSingleSelection);
        miRemoveLines.setEnabled(bImport && bExport);
    }

    private void exportToTxtFile(final String sFile) {
        // Runs on its own thread so the progress bar can update; the frame stays disabled until
        // the file is written or the open fails.
        new Thread() {
            public void run() {
                StatusBar sb = MP3Tool.getFrame().getStatusBar();
                // Selected rows are read once when the thread starts, so changing the selection
                // during the export does not change what is written.
                int[] iRows = tbl.getSelectedRows();
                int anz;
                try {
                    // PrintWriter does not throw IOException while writing, so this catch only
                    // sees a failure to open the file; the frame is disabled only after the file
                    // is open.
                    PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(sFile)));
                    MP3Tool.getFrame().setEnabled(false);
                    sb.showProgressBar(CPropertyLoader.getText("STXT_0098"), iRows.length, false);
                    anz = iRows.length;
                    for (int i = 0; i < anz; i++) {
                        sb.updateProgressBar(i + 1);
                        if (iAbsPathColumn >= 0)
                            pw.println(tbl.getValueAt(iRows[i], iAbsPathColumn));
                        else
                            pw.println(tbl.getValueAt(iRows[i], iDirectoryColumn) + File.separator + tbl.getValueAt(iRows[i], iFileNameColumn));
                    }
                    sb.hideProgressBar();
                    pw.close();
                    MP3Tool.getFrame().setEnabled(true);
                } catch (IOException e) {
                    sb.hideProgressBar();
                    MP3Tool.getFrame().setEnabled(true);
                    new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0046") + " - 0151", CPropertyLoader.getText("MSG_0080"), e.getMessage(), 0);
                }
            }
        }.start();
    }

    private void importFromTxtFile(String sFile) {
        Vector vData = new Vector<>();
        String sLine;
        try {
            // The reader uses the platform default charset; each line is taken as one path, and
            // paths that do not exist, including blank lines, are skipped.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sFile)));
            while ((sLine = br.readLine()) != null) {
                File fTmp = new File(sLine);
                if (fTmp.exists()) {
                    // The row has one empty string per model column, so setting the path columns
                    // by index cannot run past its end.
                    Vector vRow = createEmptyRow();
                    if (iAbsPathColumn >= 0)
                        vRow.setElementAt(fTmp.getAbsolutePath(), iAbsPathColumn);
                    else {
                        vRow.setElementAt(fTmp.getParent(), iDirectoryColumn);
                        vRow.setElementAt(fTmp.getName(), iFileNameColumn);
                    }
                    vData.add(vRow);
                }
            }
            tbl.addData(vData, false, true);
            br.close();
        } catch (IOException IOe) {
            new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0046") + " - 0152", CPropertyLoader.getText("MSG_0081"), IOe.getMessage(), 0);
        }
    }

    private void copyToMemory(int iMode) {
        Mp3ToolClipboard.setMemory(getExportable(iMode));
    }

    private void pasteFromMemory() {
        ObjectStorage os = Mp3ToolClipboard.getMemory();
        Vector vRows = new Vector();
        Enumeration en = os.elements();
        while (en.hasMoreElements()) {
            Vector vTmp = createEmptyRow();
            // Memory entries are read back as path strings, the form getExportable stores them in.
            File fTmp = new File((String) en.nextElement());
            if (iAbsPathColumn >= 0)
                vTmp.setElementAt(fTmp.getAbsolutePath(), iAbsPathColumn);
            else {
                vTmp.setElementAt(fTmp.getParent(), iDirectoryColumn);
                vTmp.setElementAt(fTmp.getName(), iFileNameColumn);
            }
            vRows.add(vTmp);
        }
        tbl.addData(vRows, false, true);
    }

    private void copyFile(final String sDirectory, final boolean bMove) {
        new Thread() {
            public void run() {
                StatusBar sb = MP3Tool.getFrame().getStatusBar();
                String sAbsOutputPath;
                Vector vError = new Vector();
                Vector vMoved = new Vector();
                int i = 1;
                boolean bOK = true;
                MP3Tool.getFrame().startTime();
                sb.showProgressBar(CPropertyLoader.getText("STXT_0074"), tbl.getSelectedRowCount(), true);
                Enumeration en = tbl.getSelectedRowsVector(false).elements();
                // The loop ends as soon as updateProgressBar returns false; rows after that point
                // are neither copied nor moved and get no error entry.
                while (en.hasMoreElements() && bOK) {
                    bOK = sb.updateProgressBar(i);
                    Vector vRow = (Vector) en.nextElement();
                    File fTmp;
                    if (iAbsPathColumn >= 0)
                        fTmp = new File((String) vRow.elementAt(iAbsPathColumn));
                    else
                        fTmp = new File(CAppToolkit.buildPathWithVector(vRow, iDirectoryColumn, iFileNameColumn));
                    // The target is the chosen directory plus the source file name, e.g.
                    // "/music/a.mp3" copied to "/backup" gives "/backup/a.mp3", then passed
                    // through createUniqueFileName before the name check.
                    sAbsOutputPath = CAppToolkit.createUniqueFileName(new File(sDirectory, fTmp.getName()).getAbsolutePath());
                    // A null result from checkFileName means the pair passed; any other value is
                    // kept as the error text and no copy or move is tried.
                    String sError = CAppToolkit.checkFileName(fTmp.getAbsolutePath(), sAbsOutputPath);
                    if (sError == null) {
                        try {
                            if (bMove) {
                                if (!fTmp.exists()) sError = CPropertyLoader.getText("STXT_0003");
                                else if (!fTmp.renameTo(new File(sAbsOutputPath))) sError = CPropertyLoader.getText("STXT_0178");
                                else vMoved.add(vRow);
                            } else {
                                try {
                                    CFileToolkit.copyFile(fTmp.getAbsolutePath(), sAbsOutputPath);
                                } catch (FileRequiredException Fre) {
                                    sError = CPropertyLoader.getText("STXT_0003");
                                } catch (FileExistsException Fee) {
                                    sError = CPropertyLoader.getText("STXT_0002");
                                }
                            }
                        } catch (SecurityException e) {
                            sError = CPropertyLoader.getText("STXT_0025");
                        }
                    }
                    if (sError != null) {
                        // Each error row holds name, source directory, target path and message, in
                        // the order of the four column headers passed to the dialog below.
                        Vector vTemp = new Vector(4);
                        vTemp.add(fTmp.getName());
                        vTemp.add(fTmp.getParent());
                        vTemp.add(sAbsOutputPath);
                        vTemp.add(sError);
                        vError.add(vTemp);
                    }
                    i++;
                }
                sb.hideProgressBar();
                MP3Tool.getFrame().stopTime();
                // Only a move removes rows from the table; after a copy the source files are
                // unchanged, so their rows stay.
                if (bMove) {
                    tbl.removeRows(vMoved);
                    tbl.processTableDataChanged();
                }
                if (vError.size() > 0) {
                    JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(MP3Tool.getFrame(), vError, new String[]{CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), CPropertyLoader.getText("CTRL_0218"), CPropertyLoader.getText("CTRL_0073")}, CPropertyLoader.getText("STXT_0048"), bMove ? CPropertyLoader.getText("CTRL_0253") : CPropertyLoader.getText("CTRL_0248"));
                    // Columns 1 and 0 of the error rows are the source directory and the file
                    // name.
                    dlgErrorMess.setExportColumns(1, 0);
                    dlgErrorMess.show();
                }
            }
        }.start();
    }

    private Vector createEmptyRow() {
        Vector vRow = new Vector();
        int i = 0;
        int anz = tbl.getModel().getColumnCount();
        while (i++ < anz) vRow.add("");
        return vRow;
    }

    /**
     * Puts the paths of all rows, not just the selected ones, into clipboard memory.
     */
    public void copyAllToMemory() {
        copyToMemory(MODE_ALL);
    }

    /**
     * Adds the paths of all rows, not just the selected ones, to the playlist.
     */
    public void copyAllToPlaylist() {
        addToPlaylist(MODE_ALL);
    }

    private void deleteFiles() {
        new Thread() {
            public void run() {
                StatusBar sb = MP3Tool.getFrame().getStatusBar();
                Vector vError = new Vector();
                Vector vDeleted = new Vector();
                int i = 1;
                boolean bOK = true;
                MP3Tool.getFrame().startTime();
                sb.showProgressBar(CPropertyLoader.getText("STXT_0052"), tbl.getSelectedRowCount(), true);
                Enumeration en = tbl.getSelectedRowsVector(false).elements();
                while (en.hasMoreElements() && bOK) {
                    bOK = sb.updateProgressBar(i);
                    Vector vRow = (Vector) en.nextElement();
                    File fTmp;
                    if (iAbsPathColumn >= 0)
                        fTmp = new File((String) vRow.elementAt(iAbsPathColumn));
                    else
                        fTmp = new File(CAppToolkit.buildPathWithVector(vRow, iDirectoryColumn, iFileNameColumn));
                    // A file that cannot be deleted keeps its row and is listed in the error
                    // dialog; only rows whose file was deleted are removed.
                    if (!fTmp.delete()) {
                        Vector vTemp = new Vector(2);
                        vTemp.add(fTmp.getName());
                        vTemp.add(fTmp.getParent());
                        vError.add(vTemp);
                    } else vDeleted.add(vRow);
                    i++;
                }
                sb.hideProgressBar();
                MP3Tool.getFrame().stopTime();
                // For a JDBTable no rows are removed and no error list is shown, even when some
                // deletions failed.
                if (!(tbl instanceof JDBTable)) {
                    tbl.removeRows(vDeleted);
                    tbl.processTableDataChanged();
                    if (vError.size() > 0) {
                        JMp3TableMessageDialog dlgErrorMess = new JMp3TableMessageDialog(MP3Tool.getFrame(), vError, new String[]{CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072")}, CPropertyLoader.getText("STXT_0048"), CPropertyLoader.getText("CTRL_0100"));
                        dlgErrorMess.setExportColumns(1, 0);
                        dlgErrorMess.show();
                    }
                }
            }
        }.start();
    }

    private void exportToM3uFile(final String sFile) {
        new Thread() {
            public void run() {
                StatusBar sb = MP3Tool.getFrame().getStatusBar();
                int[] iRows = tbl.getSelectedRows();
                int anz;
                String sFileName;
                CMp3File m3f;
                String sDisplayInfo;
                CID3v1TagInfo id3v1;
                CID3v2TagInfo id3v2;
                try {
                    PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(sFile)));
                    MP3Tool.getFrame().setEnabled(false);
                    sb.showProgressBar(CPropertyLoader.getText("STXT_0098"), iRows.length, false);
                    // write extended header
                    pw.println("#EXTM3U");
                    anz = iRows.length;
                    for (int i = 0; i < anz; i++) {
                        sb.updateProgressBar(i + 1);
                        if (iAbsPathColumn >= 0)
                            sFileName = (String) tbl.getValueAt(iRows[i], iAbsPathColumn);
                        else
                            sFileName = ((String) tbl.getValueAt(iRows[i], iDirectoryColumn)) + File.separator + tbl.getValueAt(iRows[i], iFileNameColumn);
                        m3f = new CMp3File(sFileName, true, true, true);
                        if (m3f.exists()) {
                            m3f.startAnalyses();
                            id3v1 = m3f.getID3v1TagInfo();
                            id3v2 = m3f.getID3v2TagInfo();
                            // The display text prefers the ID3v2 tag, then ID3v1, then the file
                            // name without extension. With artist "A" and title "T" it is "A - T";
                            // without an artist it becomes "- T", without a title "A - ".
                            if (id3v2.isValid()) {
                                try {
                                    sDisplayInfo = id3v2.getArtist().getTextContent() + " - ";
                                } catch (ID3v2TagException e) {
                                    sDisplayInfo = "- ";
                                }
                                try {
                                    sDisplayInfo += id3v2.getTitle().getTextContent();
                                } catch (ID3v2TagException e) {
                                }
                            } else if (id3v1.isValid()) {
                                try {
                                    sDisplayInfo = id3v1.getInterpret() + " - " + id3v1.getTitel();
                                } catch (NoID3v1TagException e) {
                                    // Reading the ID3v1 fields can still fail after the validity
                                    // check; the entry then shows just "-".
                                    sDisplayInfo = "-";
                                }
                            } else sDisplayInfo = CFileToolkit.removeExtension(m3f.getName());
                        } else sDisplayInfo = CFileToolkit.removeExtension(m3f.getName());
                        // The length in seconds comes from the MP3 header; when the header is
                        // invalid or cannot be read the entry gets length 0.
                        if (m3f.getMp3Header().isValid()) {
                            try {
                                pw.println("#EXTINF:" + m3f.getMp3LengthInSeconds() + "," + sDisplayInfo);
                            } catch (NoMp3HeaderException e) {
                                pw.println("#EXTINF:0," + sDisplayInfo);
                            }
                        } else {
                            pw.println("#EXTINF:0," + sDisplayInfo);
                        }
                        // The path line always follows its own EXTINF line, so every file yields
                        // exactly two lines.
                        pw.println(sFileName);
                    }
                    sb.hideProgressBar();
                    pw.close();
                    MP3Tool.getFrame().setEnabled(true);
                } catch (IOException e) {
                    sb.hideProgressBar();
                    MP3Tool.getFrame().setEnabled(true);
                    new JMessageDialog(MP3Tool.getFrame(), CPropertyLoader.getText("STXT_0046") + " - 0158", CPropertyLoader.getText("MSG_0080"), e.getMessage(), 0);
                }
            }
        }.start();
    }

    private void addToPlaylist(int iMode) {
        Mp3ToolClipboard.addToPlaylist(getExportable(iMode));
    }

    private ObjectStorage getExportable(int iMode) {
        ObjectStorage os = new ObjectStorage();
        // All rows in table row order; the selection plays no part here.
        if (iMode == MODE_ALL) {
            int anz = tbl.getRowCount();
            for (int i = 0; i < anz; i++) {
                if (iAbsPathColumn >= 0)
                    os.add(tbl.getValueAt(i, iAbsPathColumn));
                else
                    os.add(CFileToolkit.buildPath((String) tbl.getValueAt(i, iDirectoryColumn), (String) tbl.getValueAt(i, iFileNameColumn)));
            }
        } else {
            int[] iRows = tbl.getSelectedRows();
            int anz = iRows.length;
            for (int i = 0; i < anz; i++) {
                if (iAbsPathColumn >= 0)
                    os.add(tbl.getValueAt(iRows[i], iAbsPathColumn));
                else
                    os.add(CFileToolkit.buildPath((String) tbl.getValueAt(iRows[i], iDirectoryColumn), (String) tbl.getValueAt(iRows[i], iFileNameColumn)));
            }
        }
        return os;
    }

    /**
     * True only when the selected row has a non-blank absolute path, or a non-blank directory and
     * a non-blank file name; with neither column layout set it is false.
     */
    private boolean isFileSelected() {
        if (iAbsPathColumn >= 0) {
            Object oValue = tbl.getValueAt(tbl.getSelectedRow(), iAbsPathColumn);
            return ((oValue != null) && (((String) oValue).trim().length() > 0));
        }
        if ((iDirectoryColumn >= 0) && (iFileNameColumn >= 0)) {
            Object oValueDir = tbl.getValueAt(tbl.getSelectedRow(), iDirectoryColumn);
            Object oValueName = tbl.getValueAt(tbl.getSelectedRow(), iFileNameColumn);
            return ((oValueDir != null) && (((String) oValueDir).trim().length() > 0) && (oValueName != null) && (((String) oValueName).trim().length() > 0));
        }
        return false;
    }

}
