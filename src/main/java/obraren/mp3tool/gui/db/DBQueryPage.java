/*
 * Shows a database tab page whose left column of buttons each load a fixed SQL report into one
 * result table, covering music files of the inventories chosen on the current database tab. Each
 * report button records which result column holds the file id, builds its SQL (sometimes in two
 * forms by database name) and hands it to showQuery, which reopens the table, translates the
 * headers and refreshes the row-count label and button states. Selected rows can then be checked
 * on disk and handed back to the database tab, or opened one at a time in a tag information dialog
 * from a right-click menu. The page follows the connection life cycle through openConnection,
 * closeConnection and rollback, and does nothing on commit.
 */
package obraren.mp3tool.gui.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.gui.dialog.db.DBTAGInformationDialog;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;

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
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.db.DBConnection;
import jrx.swing.JFocusOffButton;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.dbtable.HeaderInfo;
import jrx.swing.dbtable.JDBTable;
import jrx.swing.table.JScrollableTable;
import jrx.util.CToolkit;

public class DBQueryPage
          extends Mp3ToolTabPage
          implements DBConnectionListener, ActionListener, ListSelectionListener {

                      // ==========================================================
                      // PRIVATE MEMBERS
                      // ==========================================================

   private JDBTable                    tblQuery         ;
   /**
    * Holds the ten report buttons; setEnabled turns them on or off as a group.
    */
   private JInsetsPanel                panButtons       ;
   /**
    * Holds the select-all, select-none and copy buttons above the table.
    */
   private JInsetsPanel                panOptions       ;
   private JScrollableTable            scrollQuery      ;
   private JHighlightedButton          butFileList      ;
   private JHighlightedButton          butNoTag         ;
   private JHighlightedButton          butNoHeader      ;
   private JHighlightedButton          butNoID3v1       ;
   private JHighlightedButton          butNoID3v2       ;
   private JHighlightedButton          butBitrate       ;
   /**
    * The next three report buttons split files with tags by which of title and artist is missing.
    */
   private JHighlightedButton          butKeinTitelInterpret  ;
   private JHighlightedButton          butKeinTitel           ;
   private JHighlightedButton          butKeinInterpret       ;
   private JHighlightedButton          butEmpty               ;
   /**
    * Icon-only buttons that act on the table selection rather than running a query.
    */
   private JFocusOffButton             butAlle          ,
                                       butKeines        ,  
                                       butCopy          ;

   /**
    * Right-click menu for a table cell; it stores the clicked row and column, and the tag info
    * item reads that row back.
    */
   private JMp3PopupMenu               popMp3Files      ;
   private JMenuItem                   miTAGInfo        ;

   private JLabel                      lblTblInfo;

   /**
    * Property keys for the column headers of the query now shown, kept so that a language change
    * can translate the same headers again.
    */
   private String[]                    sHeader;

   /**
    * Index of the f.id column in the current result, read by the tag info dialog; it stays -1
    * until a report button has run a query, which keeps the tag info menu item disabled.
    */
   private int 							     iColumnForFileID          = -1;


   /**
    * Header settings shared by every report query; init hides the "id" column through it.
    */
   private HeaderInfo						  headerInfo;

   // ==========================================================
   // CONSTRUCTORS
   // ==========================================================

   public DBQueryPage(JFrame fMain) {
      // The base class must be set up before init, because the report queries and dialogs read
      // fMain.
      super(fMain);

      // Created before init so that init can hide the id column on it before any query uses it.
      headerInfo = new HeaderInfo();

      init();
   }

   private void init() {

      JInsetsPanel      panWest         = new JInsetsPanel (new BorderLayout(0,0));
      JInsetsPanel      panCenter       = new JInsetsPanel (new BorderLayout(0,0));
      JInsetsPanel      panTblInfos   = new JInsetsPanel (new FlowLayout(FlowLayout.LEFT, 0,0), new Insets(2,0,0,0));
      JInsetsPanel      panOptions_Left   = new JInsetsPanel (new FlowLayout(FlowLayout.LEFT, 0,0), new Insets(0,0,0,0));
      JInsetsPanel      panOptions_Right  = new JInsetsPanel (new FlowLayout(FlowLayout.RIGHT, 0,0), new Insets(0,0,0,0));
         // The grid is fixed at 15 equal rows in one column but gets only ten buttons, so five
         // empty slots stay at the bottom and each button takes one fifteenth of the panel height.
         panButtons      = new JInsetsPanel (new GridLayout(15,1,0,2), new Insets(0,0,0,0));
         panOptions      = new JInsetsPanel (new BorderLayout(0,0), new Insets(0,0,5,0));
         tblQuery          = new JDBTable          ();
         scrollQuery    = new JScrollableTable(tblQuery);
         butFileList       = new JHighlightedButton();
         butNoTag          = new JHighlightedButton();
         butNoHeader       = new JHighlightedButton();
         butBitrate        = new JHighlightedButton();
         butEmpty          = new JHighlightedButton();
         butKeinTitelInterpret   = new JHighlightedButton();
         butKeinTitel            = new JHighlightedButton();
         butKeinInterpret        = new JHighlightedButton();
         butNoID3v1        = new JHighlightedButton();
         butNoID3v2        = new JHighlightedButton();

         lblTblInfo           	     = new JLabel();

         // The three option buttons show only icons from the application's resource package; their
         // text comes from tooltips set in initLanguage.
         butCopy           = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "clipboard.gif"), new Insets(0,0,0,0));
         butAlle           = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "alle.gif"    ), new Insets(0,0,0,0));
         butKeines         = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "keines.gif"  ), new Insets(0,0,0,0));


         popMp3Files       = new JMp3PopupMenu("MP3 File");
         miTAGInfo         = new JMenuItem();
         popMp3Files.add(miTAGInfo);

         // Each report selects f.id as its last column so the file can be found again, but the
         // column is hidden from the user.
         headerInfo.hideColumn("id");

         setLayout(new BorderLayout(0,0));

         panOptions_Left.add(butAlle);
         panOptions_Left.add(new JLabel("  "));
         panOptions_Left.add(butKeines);
         panOptions_Right.add(butCopy);

         panOptions.add(panOptions_Left, BorderLayout.WEST);
         panOptions.add(panOptions_Right, BorderLayout.EAST);

         panButtons.add(butFileList);
         panButtons.add(butNoHeader);
         panButtons.add(butNoTag);
         panButtons.add(butNoID3v1);
         panButtons.add(butNoID3v2);
         panButtons.add(butBitrate);
         panButtons.add(butEmpty);
         panButtons.add(butKeinTitelInterpret);
         panButtons.add(butKeinTitel);
         panButtons.add(butKeinInterpret);

         panWest.add(panButtons, BorderLayout.NORTH);

         panTblInfos.add(lblTblInfo);

         panCenter.add(panOptions,    BorderLayout.NORTH);
         panCenter.add(scrollQuery, BorderLayout.CENTER);
         panCenter.add(panTblInfos,    BorderLayout.SOUTH);

         add(panWest,    BorderLayout.WEST);
         add(panCenter, BorderLayout.CENTER);

         butAlle.setPreferredSize(new Dimension(40,40));
         butKeines.setPreferredSize(new Dimension(40,40));
         butCopy.setPreferredSize(new Dimension(40,40));

         // One renderer for every column type, since the result columns change with each report.
         tblQuery.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());

         // The labels and button states must be set before the listeners below are added; at this
         // point no query is open, so the status label shows the "no table" text.
         initLanguage();
         enableControls();

         butFileList.addActionListener(this);
         butNoHeader.addActionListener(this);
         butNoTag.addActionListener(this);
         butNoID3v1.addActionListener(this);
         butNoID3v2.addActionListener(this);
         butBitrate.addActionListener(this);
         butEmpty.addActionListener(this);
         butKeinTitelInterpret.addActionListener(this);
         butKeinTitel.addActionListener(this);
         butKeinInterpret.addActionListener(this);
         butCopy.addActionListener(this);
         butAlle.addActionListener(this);
         butKeines.addActionListener(this);
         miTAGInfo.addActionListener(this);

         // Every change of the row selection re-runs enableControls through valueChanged, so the
         // copy button follows the selection.
         tblQuery.getSelectionModel().addListSelectionListener(this);

         tblQuery.addMouseListener(new MouseAdapter() {
         	public void mouseClicked(MouseEvent me) {
         	  // Only a meta-down click, which AWT reports for the right mouse button, opens the
         	  // menu; left clicks keep normal table selection.
         	  if (me.isMetaDown()) {
         	  	 // Row and column are stored on the menu before it is shown, because showTAGInfos
         	  	 // later reads the row from there and not from the table selection.
         	  	 popMp3Files.setRow(tblQuery.rowAtPoint(me.getPoint()));
         	  	 popMp3Files.setColumn(tblQuery.getColumnModel().getColumnIndexAtX(me.getX()));
             preparePopupBeforeShowing();
         		 popMp3Files.show(me.getComponent(), me.getX(), me.getY());
            }
         	}
         });
   }



                    // ==========================================================
                    // IMPLEMENTATION
                    // ==========================================================






   private void initLanguage() {

      // Every visible text is read from the property catalogue by key, so this method can run
      // again whenever the language changes.
      butFileList              .setText(CPropertyLoader.getText("CTRL_0266"));
      butNoTag                 .setText(CPropertyLoader.getText("CTRL_0186"));
      butNoHeader              .setText(CPropertyLoader.getText("CTRL_0185"));
      butNoID3v1               .setText(CPropertyLoader.getText("CTRL_0269"));
      butNoID3v2               .setText(CPropertyLoader.getText("CTRL_0270"));
      butBitrate               .setText(CPropertyLoader.getText("CTRL_0271"));
      butEmpty                 .setText(CPropertyLoader.getText("CTRL_0280"));
      butKeinTitelInterpret    .setText(CPropertyLoader.getText("CTRL_0281"));
      butKeinTitel             .setText(CPropertyLoader.getText("CTRL_0282"));
      butKeinInterpret         .setText(CPropertyLoader.getText("CTRL_0283"));
      miTAGInfo                .setText(CPropertyLoader.getText("CTRL_0260"));

      butAlle.  setMnemonic(CPropertyLoader.getMnemonic("MEM_0007"));
      butKeines.setMnemonic(CPropertyLoader.getMnemonic("MEM_0008"));
      miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0260"));

      butAlle        .setToolTipText(CPropertyLoader.getText("TT_0007"));
      butKeines      .setToolTipText(CPropertyLoader.getText("TT_0008"));
      butCopy        .setToolTipText(CPropertyLoader.getText("TT_0063"));

      // Also refreshes the row-count label, whose prefix text is language-dependent.
      showTableStatus();
   }

   /**
    * Rebuilds the visible column headers from the stored property keys; it needs both a query
    * having been run and an open table.
    */
   protected void initTableLanguage() {

	   // Before the first report, or after a failed open, there are no headers to translate.
	   if (sHeader == null || !tblQuery.isOpen())
	      return;

      String[] sTmp = new String[sHeader.length];
      for (int i=0, anz = sHeader.length; i<anz; i++) {
      	// Each key is looked up on its own; the last entry of every report is the plain name "id",
      	// matching the hidden column, and is looked up like the rest.
      	sTmp[i] = CPropertyLoader.getText(sHeader[i]);
      }
      // The translated array keeps the same order and length as the selected columns, so header i
      // names result column i.
      tblQuery.setHeader(sTmp);
   }



   /**
    * Dispatches all buttons and the menu item of this page; the report branches differ only in
    * their SQL, header keys and file id column index.
    */
   public void actionPerformed(ActionEvent ae) {
      
      Object o = ae.getSource();
      if (o == butFileList) {
      	 // Five selected columns (filename, directory, filesize, inventory, id), so the id sits at
      	 // index 4.
      	 iColumnForFileID = 4;
         // With an Oracle connection the files are joined to inventories in the where clause,
         // which drops files without a matching inventory row; the other form uses a left join, so
         // such files still appear with an empty inventory name.
         if ("oracle".equals(fMain.getDBName()))
            showQuery("select f.name filename, " +
                             "f.parent directory, " +
                             "f.filesize_human filesize, " +
                             "i.name inventory, " +
                             "f.id   " +
                      "from files f, inventory i  " +
                      "where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                      "       f.inventory_id = i.id"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                , headerInfo);
         else
            showQuery("select f.name filename, " +
                            "f.parent directory, " +
                            "f.filesize_human filesize, " +
                            "i.name inventory, " +
                            "f.id   " +
                     "from files f left join inventory i on i.id = f.inventory_id " +
                     " where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ")"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                , headerInfo);
      }
      else if (o == butNoHeader) {
      	 // Files whose h_position is null, which this report treats as having no header; the id is
      	 // again at index 4.
      	 iColumnForFileID = 4;
         showQuery("select f.name filename, " +
                           "f.parent directory, "+
                           "f.filesize_human filesize, "+
                           "i.name inventory, "+
                           "f.id   " +
                           "from inventory i, files f  " +
                           "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                           "       i.id = f.inventory_id and " +
                           "       f.h_position is null"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                , headerInfo);
      }
      else if (o == butNoTag) {
      	 // Lists files with no id3 row at all; the Oracle form counts id3 rows in a sub select,
      	 // the other form left-joins id3 and keeps rows where tag_id is null or -1.
      	 iColumnForFileID = 4;
         if ("oracle".equals(fMain.getDBName()))
           showQuery("select f.name filename, " +
                                   "f.parent directory, "+
                                   "f.filesize_human filesize, "+
                                   "i.name inventory, "+
                                   "f.id   " +
                                   "from inventory i, files f  " +
                                   "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                                   "       i.id = f.inventory_id and " +
                                   "       0 = (select count(*) from id3 where id3.files_id = f.id)"
                        , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                        , headerInfo);
         else
         showQuery("select f.name filename, " +
                                 "f.parent directory, "+
                                 "f.filesize_human filesize, "+
                                 "i.name inventory, "+                                 "f.id   " +
                                 "from inventory i, files f LEFT JOIN id3 on f.id = id3.files_id  " +
                                 "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                                 "       i.id = f.inventory_id and " +
                                 "       ifnull(id3.tag_id, -1) = -1"
                        , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                        , headerInfo);
      }
      else if (o == butNoID3v1) {
         // Files with no id3 row of version "1.1"; a file that has only a "2.3" tag is still
         // listed here.
         iColumnForFileID = 4;
         showQuery("select f.name filename, " +
                                 "f.parent directory, "+
                                 "f.filesize_human filesize, "+
                                 "i.name inventory, "+                              
                                 "f.id   " +
                     "from inventory i, files f  " +
                     "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                           "       i.id = f.inventory_id and " +
                           "       0 = (select count(*) " +
                           "              from id3 " +
                           "             where id3.files_id = f.id and " +
                           "                   id3.version = '" + "1.1" + "')"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                , headerInfo);
      }
      else if (o == butNoID3v2) {
         // The mirror of the previous report: files with no id3 row of version "2.3", whether or
         // not they carry a "1.1" tag.
         iColumnForFileID = 4;
         showQuery("select f.name filename, " +
                                 "f.parent directory, "+
                                 "f.filesize_human filesize, "+
                                 "i.name inventory, "+
                                 "f.id   " +
                      "from inventory i, files f  " +
                      "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                            "       i.id = f.inventory_id and " +
                            "       0 = (select count(*) " +
                            "              from id3 " +
                            "             where id3.files_id = f.id and " +
                            "                   id3.version = '" + "2.3" + "')"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "id"}
                , headerInfo);
      }
      else if (o == butBitrate) {
      	 // Adds the h_bitrate column before the id, which moves the id to index 5; only files with
      	 // a known bitrate are listed, one row per file.
      	 iColumnForFileID = 5;
         showQuery("select f.name filename, " +
                           "f.parent directory, "+
                           "f.filesize_human filesize, "+
                           "i.name inventory, "+
                           "f.h_bitrate, " +
                           "f.id   " +
                  "from inventory i, files f  " +
                  "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                        "       i.id = f.inventory_id and " +
                        "       not (f.h_bitrate is null)"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "CTRL_0019", "id"}
                , headerInfo);
      }
      else if (o == butEmpty) {
      	 // Files that have a tag whose tracknr, tracksum, title, artist, album and year are all
      	 // null; id3.version is shown as an extra column, so the id is at index 5. A file with two
      	 // such id3 rows appears twice.
      	 iColumnForFileID = 5;
         showQuery("select f.name filename, " +
                           "f.parent directory, "+
                           "f.filesize_human filesize, "+
                           "i.name inventory, "+
                           "id3.version, " +
                           "f.id   " +
                   "from inventory i, files f, id3, tag  " +
                   "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                         "       i.id = f.inventory_id and " +
                         "       id3.files_id = f.id and " +
                         "       id3.tag_id = tag.id and " +
                         "       tag.tracknr is null and " +
                         "       tag.tracksum is null and " +
                         "       tag.title is null and " +
                         "       tag.artist is null and " +
                         "       tag.album is null and " +
                         "       tag.year is null"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "CTRL_0115", "id"}
                , headerInfo);
      }
      else if (o == butKeinTitelInterpret) {
      	 // Tags with both title and artist null, whatever the other fields hold; one row per
      	 // matching id3 row.
      	 iColumnForFileID = 5;
         showQuery("select f.name filename, " +
                                 "f.parent directory, "+
                                 "f.filesize_human filesize, "+
                                 "i.name inventory, "+
                                 "id3.version, " +
                                 "f.id   " +
                            "from inventory i, files f, id3, tag  " +
                          "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                           "       i.id = f.inventory_id and " +
                           "       id3.files_id = f.id and " +
                           "       id3.tag_id = tag.id and " +
                           "       tag.title is null and " +
                           "       tag.artist is null"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "CTRL_0115", "id"}
                , headerInfo);
      }
      else if (o == butKeinTitel) {
      	 // Tags with no title but with an artist; together with the next branch and the previous
      	 // one this splits the three cases of a missing title or artist.
      	 iColumnForFileID = 5;
         showQuery("select f.name filename, " +
                                 "f.parent directory, "+
                                 "f.filesize_human filesize, "+
                                 "i.name inventory, "+
                                 "id3.version, " +
                                 "f.id   " +
                            "from inventory i, files f, id3, tag  " +
                          "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                           "       i.id = f.inventory_id and " +
                           "       id3.files_id = f.id and " +
                           "       id3.tag_id = tag.id and " +
                           "       tag.title is null and" +
                           "       not (tag.artist is null)"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "CTRL_0115", "id"}
                , headerInfo);
      }
      else if (o == butKeinInterpret) {
      	 // Tags with a title but no artist.
      	 iColumnForFileID = 5;
         showQuery("select f.name filename, " +
                                 "f.parent directory, "+
                                 "f.filesize_human filesize, "+
                                 "i.name inventory, "+
                                 "id3.version, " +
                                 "f.id   " +
                            "from inventory i, files f, id3, tag  " +
                          "where i.id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
                           "       i.id = f.inventory_id and " +
                           "       id3.files_id = f.id and " +
                           "       id3.tag_id = tag.id and " +
                           "       not (tag.title is null) and " +
                           "       tag.artist is null"
                , new String[] {"CTRL_0071", "CTRL_0072", "CTRL_0118", "CTRL_0262", "CTRL_0115", "id"}
                , headerInfo);
      }
      else if (o == butCopy) {
         // Runs on its own thread and returns at once, leaving the button handler free.
         copyValidFiles();
      }
      else if (o == butAlle) {
         tblQuery.selectAll();
      }
      else if (o == butKeines) {
         tblQuery.clearSelection();
      }
      else if (o == miTAGInfo) {
      	// Uses the row stored when the menu was opened by a right click.
      	showTAGInfos(popMp3Files.getRow());
      }
   }
   /**
    * Any change of the row selection refreshes the button states.
    */
   public void valueChanged(ListSelectionEvent lse) {
      setControlsEnabled();
   }
   /**
    * A new connection is given to the table and the table is opened before the version buttons are
    * shown or hidden.
    */
   public void openConnection(DBConnection con) {
       tblQuery.setDBConnection(con);
       try {
          // Any exception from open is discarded, so setControlsVisible below runs whether or not
          // the table opened.
          tblQuery.open();
       }
       catch (Exception e) {}

       // Shows the ID3v1 and ID3v2 report buttons only when the new connection allows sub selects.
       setControlsVisible();
   }
   public void closeConnection() {
       // Closes the table only; the row-count label keeps its last text until the next query or
       // rollback.
       tblQuery.close();
   }
   /**
    * A rollback empties the shown result and the label falls back to whatever showTableStatus
    * shows for the table's state; exceptions from clearing are ignored.
    */
   public void rollback() {
      try {
      	tblQuery.clearTable();
         showTableStatus();
      }
      catch (Exception e) {}
   }
   public void commit() {}
   public void selectionChanged(Integer[] iIDs) {}
   /**
    * The base class is updated first, then this page's button texts, then the headers of the
    * current result.
    */
   public void setLanguageSpecifics() {
      super.setLanguageSpecifics();
      initLanguage();
      initTableLanguage();
   }
   /**
    * Called both on selection changes and after each query, so the option buttons follow the
    * current rows and selection.
    */
   protected void setControlsEnabled() {
      super.setControlsEnabled();
      enableControls();
   }
   /**
    * Enables or disables the buttons of both panels and the table together before passing the flag
    * to the base class.
    */
   public void setEnabled(boolean bEnabled) {

      panButtons      .setComponentsEnabled(bEnabled);
	   panOptions      .setComponentsEnabled(bEnabled);
      tblQuery.       setEnabled(bEnabled);

      super.setEnabled(bEnabled);
   }
   /**
    * Copy needs at least one selected row; select-all and select-none need at least one row in the
    * table.
    */
   private void enableControls() {

	   butCopy         .setEnabled(tblQuery.getSelectedRowCount()>0);
      butAlle         .setEnabled(tblQuery.getRowCount()>0);
      butKeines       .setEnabled(tblQuery.getRowCount()>0);
   }


                                    
   /**
    * Runs one report: the table is closed before a new query is set and reopened so that the query
    * and header settings apply to a fresh result.
    */
   private void showQuery(String sQuery, String[] sHeader, HeaderInfo headerInfo) {

      try {
         tblQuery.close();
         tblQuery.setQuery(sQuery);
         if (headerInfo != null)
   	      tblQuery.setHeaderInfo(headerInfo);
         tblQuery.open();
         // The header keys are stored only after open succeeds; if open throws, the keys of the
         // previous report stay and initTableLanguage is skipped.
         this.sHeader = sHeader;
         initTableLanguage();
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      // The label and button states are refreshed even after a failed query, so they reflect
      // whatever state the table is left in.
      showTableStatus();
      setControlsEnabled();
   }

   /**
    * Fills the label below the table with the row count of an open table, or with a "no table"
    * text when nothing is open or the table does not exist yet.
    */
   private void showTableStatus() {

      if (tblQuery != null && tblQuery.isOpen()) {
         // The count is formatted with German grouping, so 12345 rows are shown as "12.345"
         // whatever the interface language.
         NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);
         lblTblInfo.setText(CPropertyLoader.getText("CTRL_0267") + ": " + nf.format(tblQuery.getRowCount()));
      }
      else {
         lblTblInfo.setText(CPropertyLoader.getText("CTRL_0268"));
      }
   }

   /**
    * The ID3v1 and ID3v2 reports filter with a counting sub select, so their buttons are hidden
    * when the connection does not allow sub selects.
    */
   private void setControlsVisible() {

      boolean bVisible = CAppToolkit.isSubSelectAllowed(fMain.getConnection());

      butNoID3v1.   setVisible(bVisible);
   	butNoID3v2.   setVisible(bVisible);
   }


   /**
    * Checks the selected rows against the file system and hands the existing files, as name and
    * parent pairs, to the database tab's file selection.
    */
   private void copyValidFiles() {

   	new Thread() {
      	public void run() {
            StatusBar   sb       = fMain.getStatusBar();
     	      Vector      vFiles   = new Vector();
     	      // The selection is taken once at the start; later changes to the table selection do
     	      // not affect this run.
     	      int[]       iRows    = tblQuery.getSelectedRows();
     	      // Becomes false when the progress bar reports cancellation, which ends the loop
     	      // after the current row.
     	      boolean     bOK      = true;
     	      File        fTmp;
     	      Vector      vTmp;

     	      fMain.startTime();
     	      // The progress bar runs from 1 to the number of selected rows; with 3 rows it shows
     	      // steps 1, 2 and 3.
     	      sb.showProgressBar(CPropertyLoader.getText("STXT_0172"), iRows.length, true);
            for (int i=0, anz=iRows.length; i<anz && bOK; i++) {
     	        bOK = sb.updateProgressBar(i+1);
               vTmp = new Vector();
               // Every report puts the file name in column 0 and its directory in column 1, which
               // this line relies on to rebuild the path.
               fTmp = new File((String)tblQuery.getValueAt(iRows[i],1), (String)tblQuery.getValueAt(iRows[i],0));
               // Rows whose file no longer exists on disk are skipped; with 3 selected rows and
               // the second file missing, two pairs are handed on.
               if (fTmp.exists()) {
                  vTmp.add(fTmp.getName());
                  vTmp.add(fTmp.getParent());               	
                  vFiles.add(vTmp);
               }
            }
            // The progress bar is hidden before the result is passed on, whether the loop finished
            // or was cancelled.
            sb.hideProgressBar();

            ((Mp3Tool_DB_Tab)fMain.getTabForCurrentMode()).setSelectedFiles(vFiles);
     	      fTmp = null;
     	      vTmp = null;
     	      fMain.stopTime();
      	}
      }.start();
   }

   /**
    * The tag info item is usable only after a report has set the id column.
    */
   protected void preparePopupBeforeShowing() {
      miTAGInfo.setEnabled(iColumnForFileID >= 0);
    }

   /**
    * Opens the tag dialog on its own DBConnection built from the main one, passing the file id as
    * a string; an id of 42 is passed as "42".
    */
   protected void showTAGInfos(int iRow) {
	   new DBTAGInformationDialog(fMain, new DBConnection(fMain.getConnection()), "" + tblQuery.getValueAt(iRow, iColumnForFileID)).show();
   }

}
