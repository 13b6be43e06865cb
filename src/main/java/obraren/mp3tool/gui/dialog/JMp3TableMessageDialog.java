/*
 * A table message dialog using the application's cell renderer, a localized OK label and a fixed,
 * non-resizable 800 by 400 size. Both constructors share init and differ only in the owner type.
 * The two export methods attach an export adapter to the inherited table, either with separate
 * directory and file name columns or with one absolute path column; the adapter is not kept in a
 * field here.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.TableExportAdapter;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import jrx.swing.JTableDialog;

public class JMp3TableMessageDialog extends JTableDialog {
    public JMp3TableMessageDialog(JFrame fMain,
                                  Vector vDaten,
                                  String[] sHeader,
                                  String sTitle,
                                  String sTableText) {
        super(fMain, vDaten, sHeader, sTitle, sTableText);
        
        init();
    }
    
    public JMp3TableMessageDialog(JDialog dlgMain,
                                  Vector vDaten,
                                  String[] sHeader,
                                  String sTitle,
                                  String sTableText) {
        super(dlgMain, vDaten, sHeader, sTitle, sTableText);
        
        init();
    }
    
    private void init() {
        setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
        
        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
        setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
        
        setSize(800, 400);
        setResizable(false);
    }
    
    /**
     * For example, DeleteBadFilesDialog passes 1 and 0: the directory comes from column 1 and the
     * file name from column 0.
     */
    public void setExportColumns(int iDirectory, int iFileName) {
        new TableExportAdapter(table, iDirectory, iFileName);
    }
    
    /**
     * Use this when a single column already holds the full path.
     */
    public void setExportColumn(int iAbsPath) {
        new TableExportAdapter(table, iAbsPath);
    }
}
