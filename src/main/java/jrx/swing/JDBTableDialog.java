/*
 * Builds a modal dialog that runs a database query into a table and shows it under a one-line
 * caption. Each constructor stores the connection, query, title and caption, then calls init. Init
 * creates the caption panel and gets the table from the overridable buildTable. It then opens the
 * table and puts both into the content area at a fixed 800 by 400 size. The other public methods
 * pass calls on to the table or swap the caption panel.
 */
package jrx.swing;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.TableCellRenderer;

import jrx.db.DBConnection;
import jrx.swing.dbtable.JDBTable;
import jrx.swing.table.JScrollableTable;

public class JDBTableDialog extends JOptionDialog{
     
    private JInsetsPanel panNorth;
    private DBConnection con;
    protected JDBTable table;
    private JScrollableTable tableScroll;
    private String sTableText,sTitle,sQuery;
    
    public JDBTableDialog(JFrame fMain,DBConnection con,String sQuery,String sTitle,String sTableText){
        // Delegates to the six-argument constructor with a fixed button value of 100.
        this(fMain,con,sQuery,sTitle,sTableText,100);
    }
    
    public JDBTableDialog(JFrame fMain,DBConnection con,String sQuery,String sTitle,String sTableText,int iButtons){
        super(fMain,iButtons);
        this.con = con;
        this.sQuery = sQuery;
        this.sTitle = sTitle;
        this.sTableText = sTableText;
        // init reads the four fields assigned just above, so they must be set before it runs.
        init();
    }
    
    public JDBTableDialog(JDialog dlgMain,DBConnection con,String sQuery,String sTitle,String sTableText){
        // Same delegation as the frame-based form, with the fixed button value 100.
        this(dlgMain,con,sQuery,sTitle,sTableText,100);
    }
    
    public JDBTableDialog(JDialog dlgMain,DBConnection con,String sQuery,String sTitle,String sTableText,int iButtons){
        super(dlgMain,iButtons);
        this.con = con;
        this.sQuery = sQuery;
        this.sTitle = sTitle;
        this.sTableText = sTableText;
        init();
    }
    
    private void init(){
        
        JSizedLabel lblTableText = new JSizedLabel(" "+sTableText,250,20);
        
        setTitle(sTitle);
        setModal(true);
        
        panNorth = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT,0,0),new Insets(0,0,5,0));
        panNorth.add(lblTableText);
        
        // buildTable is called from init during construction, so an override runs before a
        // subclass's own field initialisers and must not depend on them.
        table = buildTable();
        
        // A failure to open is only printed; the dialog is still built and shows the table in
        // whatever state it is in.
        try{
            table.open();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        tableScroll = new JScrollableTable(table);
        
        getContentArea().add("North",panNorth);
        getContentArea().add("Center",tableScroll);
        setSize(800,400);
    }
    
    protected JDBTable buildTable(){
        JDBTable tbl = new JDBTable();
        tbl.setDBConnection(con);
        tbl.setQuery(sQuery);
        return tbl;
    }
    
    public void setDefaultRenderer(Class cl,TableCellRenderer renderer){
        table.setDefaultRenderer(cl,renderer);
    }
    
    /**
     * The old caption panel is removed first so that the North position holds only the new panel.
     */
    public void setTableTextArea(JInsetsPanel panNorth){
        getContentArea().remove(this.panNorth);
        this.panNorth = panNorth;
        getContentArea().add("North",panNorth);
    }
    
    public void hideColumn(int iColumn){
        table.hideColumn(iColumn);
    }
    
    public int getRowCount(){
        return table.getRowCount();
    }
    
}
