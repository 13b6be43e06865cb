/*
 * Provides a database browsing page that narrows the stored MP3 tags from genre to artist to album
 * and then to a table of titles. Each update method closes its list or table and builds an SQL
 * string for the database type reported by fMain.getDBName() ("oracle", "mp3tooldb" or any other).
 * Each query is limited to the inventory IDs of the current tab, the chosen ID3 version and an
 * optional prefix filter. The selected values of the lists above it are bound to its placeholders.
 * updateGenre calls updateArtist, updateArtist calls updateAlbum and updateAlbum calls
 * updateTitle, but a level reloads only when its checkbox is ticked or a refresh button forces it.
 * Edits in the title table are written back to the tag table, and the file row of each edited tag
 * is flagged as changed.
 */
package obraren.mp3tool.gui.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.event.DBConnectionListener;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.db.DBConnection;
import jrx.event.DBTableListener;
import jrx.event.PanelChangeEvent;
import jrx.swing.JClickImageButton;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.dblist.JDBList;
import jrx.swing.dbtable.HeaderInfo;
import jrx.swing.dbtable.JDBTable;
import jrx.swing.table.JScrollableTable;
import jrx.util.CToolkit;

/**
 * Acts as its own listener for the database connection, the buttons and checkboxes, the selections
 * in the three lists and the title table, and the write-back callbacks of tblTitle.
 */
public class DBEditPage extends Mp3ToolTabPage implements DBConnectionListener, ActionListener, ListSelectionListener, DBTableListener {

	/**
	 * The selected value of each list becomes a query parameter for the levels below it. A null
	 * selection makes the "? is null" test true, so that level places no limit on the rows.
	 */
	private JDBList lstGenre, lstArtist, lstAlbum;
	/**
	 * Holds eleven columns in the order selected in updateTitle. Index 9 is the tag id and index
	 * 10 is files_id; both are hidden by headerInfo but are still read by position.
	 */
	private JDBTable tblTitle;
	private JScrollableTable scrollTitle;
	private JLabel lblGenre = new JLabel(),
				   lblGenreCount = new JLabel("0"),
				   lblArtist = new JLabel(),
				   lblArtistCount = new JLabel("0"),
				   lblAlbum = new JLabel(),
				   lblAlbumCount = new JLabel("0"), 
				   lblTitle = new JLabel(),
				   lblTitleCount = new JLabel("0"),
				   lblGenreFilter = new JLabel(),
				   lblArtistFilter = new JLabel(),
				   lblAlbumFilter = new JLabel();
	/**
	 * cbxID3v1 and cbxID3v2 are created in init and pick the ID3 version clause. The other four
	 * checkboxes decide whether a level reloads on its own when a level above it changes.
	 */
	private JFocusOffCheckBox cbxID3v1, cbxID3v2, cbxGenre = new JFocusOffCheckBox(),
			   cbxArtist = new JFocusOffCheckBox(), cbxAlbum = new JFocusOffCheckBox(),
			   cbxTitle = new JFocusOffCheckBox();
	private JClipboardTextField tfGenreFilter = new JClipboardTextField(5),
				   tfArtistFilter = new JClipboardTextField(5),
				   tfAlbumFilter = new JClipboardTextField(5);
	/**
	 * Each refresh button reloads its level even when that level's checkbox is unticked.
	 */
	private JClickImageButton butRefreshGenre, butRefreshAlbum, butRefreshArtist,
							  butRefreshTitle;
	private HeaderInfo headerInfo = new HeaderInfo();
	private JMp3PopupMenu popMp3Files;
	private JMenuItem miTAGInfo;
	/**
	 * Hold the last list index that was handled, so that repeated selection events for the same
	 * index do not run the queries again. They start at -1.
	 */
	private int iLastGenre = -1, iLastArtist = -1, iLastAlbum = -1;
	/**
	 * Set by selectionChanged and read in visitingPanel, so the reload waits until the page is
	 * shown.
	 */
	private boolean bNewIDs = false;
	
	/**
	 * fMain, which is used here for the connection, the database name and the current tab, is
	 * inherited from the superclass.
	 */
	public DBEditPage(JFrame fMain) {
		super(fMain);
		
		init();
	}

	/**
	 * Builds the components, lays them out, sets the texts and registers all listeners last. Every
	 * control therefore exists before any handler can reach it.
	 */
	private void init() {
		JInsetsPanel panTop = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 5, 5, 5)),
		             panBottom = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 5, 5, 0)),
		             panOptions = new JInsetsPanel(new GridLayout(6, 1, 0, 3), new Insets(0, 0, 5, 0)),
		             panSearch = new JInsetsPanel(new GridLayout(1, 3, 2, 0), new Insets(0, 0, 0, 0)),
		             panGenre = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 0, 0, 0)),
		             panArtist = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 0, 0, 0)),
		             panAlbum = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 0, 0, 0)),
		             panGenreCount = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(2, 2, 0, 0)),
		             panArtistCount = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(2, 2, 0, 0)),
		             panAlbumCount = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(2, 2, 0, 0)),
		             panTitleCount = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(2, 0, 0, 0)),
		             panRefreshGenre = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 3, 0)),
		             panRefreshArtist = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 3, 0)),
		             panRefreshAlbum = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 3, 0)),
		             panRefreshTitle = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 3, 0)),
		             panFilter = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0)),
		             panID3Cbx = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 3, 0));
		// cbxID3v1 starts out ticked, so the first queries ask for version 1.1 tags.
		ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();
		
		cbxID3v1 = new JFocusOffCheckBox("", true);
		cbxID3v2 = new JFocusOffCheckBox();
		cbxGp.add(cbxID3v1);
		cbxGp.add(cbxID3v2);
		tblTitle = new JDBTable();
		// Edits to the seven writable columns are stored in table "tag" by "id". Those names match
		// the first seven items selected in updateTitle.
		tblTitle.setWriteBackTable("tag");
		tblTitle.setWriteBackColumns(new String[] {"tracknr", "tracksum", "title", "artist", "album", "genre", "year"});
		tblTitle.setPrimaryKeyColumn("id");
		tblTitle.addDBTableListener(this);
		tblTitle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollTitle = new JScrollableTable(tblTitle);
		butRefreshGenre = new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload.gif"),
												CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload_pressed.gif"));
		butRefreshArtist = new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload.gif"),
												CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload_pressed.gif"));
		butRefreshAlbum = new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload.gif"),
												CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload_pressed.gif"));
		butRefreshTitle = new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload.gif"),
				CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "reload_pressed.gif"));
		lstAlbum = new JDBList();
		lstArtist = new JDBList();
		lstGenre = new JDBList();
		popMp3Files = new JMp3PopupMenu("MP3 File");
		miTAGInfo = new JMenuItem();
		popMp3Files.add(miTAGInfo);
		// Hides the key columns from view; update and showTAGInfos still read files_id at column
		// 10.
		headerInfo.hideColumn("id");
		headerInfo.hideColumn("files_id");

		this.setLayout(new BorderLayout(0, 0));
		panRefreshGenre.add(butRefreshGenre);
		panRefreshArtist.add(butRefreshArtist);
		panRefreshAlbum.add(butRefreshAlbum);
		panRefreshTitle.add(butRefreshTitle);
		
		panGenreCount.add(lblGenre);
		panGenreCount.add(lblGenreCount);
		panArtistCount.add(lblArtist);
		panArtistCount.add(lblArtistCount);
		panAlbumCount.add(lblAlbum);
		panAlbumCount.add(lblAlbumCount);
		panGenre.add(panRefreshGenre, BorderLayout.NORTH);
		panGenre.add(new JScrollPane(lstGenre, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		panGenre.add(panGenreCount, BorderLayout.SOUTH);
		panArtist.add(panRefreshArtist, BorderLayout.NORTH);
		panArtist.add(new JScrollPane(lstArtist, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		panArtist.add(panArtistCount, BorderLayout.SOUTH);
		panAlbum.add(panRefreshAlbum, BorderLayout.NORTH);
		panAlbum.add(new JScrollPane(lstAlbum, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		panAlbum.add(panAlbumCount, BorderLayout.SOUTH);
		panID3Cbx.add(cbxID3v1);
		panID3Cbx.add(new JLabel("  "));
		panID3Cbx.add(cbxID3v2);
		panFilter.add(lblGenreFilter);
		panFilter.add(tfGenreFilter);
		panFilter.add(new JLabel("  "));
		panFilter.add(lblArtistFilter);
		panFilter.add(tfArtistFilter);
		panFilter.add(new JLabel("  "));
		panFilter.add(lblAlbumFilter);
		panFilter.add(tfAlbumFilter);
		
		panOptions.add(panID3Cbx);
		panOptions.add(cbxGenre);
		panOptions.add(cbxArtist);
		panOptions.add(cbxAlbum);
		panOptions.add(cbxTitle);
		panOptions.add(panFilter);
		
		panSearch.add(panGenre);
		panSearch.add(panArtist);
		panSearch.add(panAlbum);
		panTop.add(panOptions, BorderLayout.NORTH);
		panTop.add(panSearch, BorderLayout.CENTER);
		panTitleCount.add(lblTitle);
		panTitleCount.add(lblTitleCount);
		panBottom.add(panRefreshTitle, BorderLayout.NORTH);
		panBottom.add(scrollTitle, BorderLayout.CENTER);
		panBottom.add(panTitleCount, BorderLayout.SOUTH);
		this.add(panTop, BorderLayout.NORTH);
		this.add(panBottom, BorderLayout.CENTER);
		// Renders every cell type of the title table with the shared MP3 cell renderer.
		tblTitle.setDefaultRenderer(Object.class, new JMp3TableCellRenderer(true));
		
		// Fixes the area that holds the three lists at 200 pixels high. The width of 0 has no
		// effect, because the surrounding BorderLayout stretches it.
		panSearch.setPreferredSize(new Dimension(0, 200));
		cbxID3v1.setBorder(BorderFactory.createEmptyBorder());
		cbxID3v2.setBorder(BorderFactory.createEmptyBorder());
		cbxGenre.setBorder(BorderFactory.createEmptyBorder());
		cbxAlbum.setBorder(BorderFactory.createEmptyBorder());
		cbxArtist.setBorder(BorderFactory.createEmptyBorder());
		cbxTitle.setBorder(BorderFactory.createEmptyBorder());
		initLanguage();
		enableControls();

		lstGenre.addListSelectionListener(this);
		lstArtist.addListSelectionListener(this);
		lstAlbum.addListSelectionListener(this);
		butRefreshGenre.addActionListener(this);
		butRefreshArtist.addActionListener(this);
		butRefreshAlbum.addActionListener(this);
		butRefreshTitle.addActionListener(this);
		miTAGInfo.addActionListener(this);
		tblTitle.getSelectionModel().addListSelectionListener(this);
		cbxID3v1.addActionListener(this);
		cbxID3v2.addActionListener(this);
		cbxGenre.addActionListener(this);
		cbxAlbum.addActionListener(this);
		cbxArtist.addActionListener(this);
		cbxTitle.addActionListener(this);
		// A right click (isMetaDown) stores the row and column under the cursor in the popup
		// before showing it, so that the TAG info item later acts on that row.
		tblTitle.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (me.isMetaDown()) {
					popMp3Files.setRow(tblTitle.rowAtPoint(me.getPoint()));
					popMp3Files.setColumn(tblTitle.getColumnModel().getColumnIndexAtX(me.getX()));
					popMp3Files.show(me.getComponent(), me.getX(), me.getY());
				}
			}
		});
	}

	/**
	 * Called from init and again from setLanguageSpecifics, so that a language change relabels
	 * every control from the property keys.
	 */
	private void initLanguage() {
		cbxID3v1.setText(CPropertyLoader.getText("CTRL_0058"));
		cbxID3v2.setText(CPropertyLoader.getText("CTRL_0059"));
		lblGenre.setText(CPropertyLoader.getText("STXT_0180") + ": ");
		lblArtist.setText(CPropertyLoader.getText("STXT_0181") + ": ");
		lblAlbum.setText(CPropertyLoader.getText("STXT_0182") + ": ");
		lblTitle.setText(CPropertyLoader.getText("STXT_0182") + ": ");
		lblGenreFilter.setText(CPropertyLoader.getText("STXT_0186") + ": ");
		lblArtistFilter.setText(CPropertyLoader.getText("STXT_0054") + ": ");
		lblAlbumFilter.setText(CPropertyLoader.getText("STXT_0187") + ": ");
		cbxGenre.setText(CPropertyLoader.getText("CTRL_0314"));
		cbxArtist.setText(CPropertyLoader.getText("CTRL_0307"));
		cbxAlbum.setText(CPropertyLoader.getText("CTRL_0308"));
		cbxTitle.setText(CPropertyLoader.getText("CTRL_0309"));
		butRefreshGenre.setToolTipText(CPropertyLoader.getText("TT_0301"));
		butRefreshArtist.setToolTipText(CPropertyLoader.getText("TT_0301"));
		butRefreshAlbum.setToolTipText(CPropertyLoader.getText("TT_0301"));
		butRefreshTitle.setToolTipText(CPropertyLoader.getText("TT_0301"));
		miTAGInfo.setText(CPropertyLoader.getText("CTRL_0260"));
		miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0260"));
	}
	
	/**
	 * Sets one header per selected column, eleven in all, and keeps the raw names for the two
	 * hidden key columns. It runs after each successful open in updateTitle and on each language
	 * change.
	 */
	protected void initTableLanguage() {
		tblTitle.setHeader(new String[] {CPropertyLoader.getText("CTRL_0030"), 
							   CPropertyLoader.getText("CTRL_0310"), 
							   CPropertyLoader.getText("CTRL_0031"),
			                   CPropertyLoader.getText("CTRL_0032"),
							   CPropertyLoader.getText("CTRL_0033"),
							   CPropertyLoader.getText("CTRL_0036"),
							   CPropertyLoader.getText("CTRL_0034"), 
							   CPropertyLoader.getText("CTRL_0115"), 
							   CPropertyLoader.getText("CTRL_0071"), "id", "files_id"});
	}
	
	/**
	 * The refresh buttons pass true to force a reload. The checkboxes pass false, so their level
	 * reloads only while its own checkbox is ticked. A change to either ID3 checkbox or to
	 * cbxGenre goes through updateGenre, which clears the genre list first. Unticking cbxGenre
	 * therefore leaves that list empty.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object o;
		
		o = ae.getSource();
		if (o == butRefreshGenre)
			updateGenre(true);
		else if (o == butRefreshAlbum)
			updateAlbum(true);
		else if (o == butRefreshArtist)
			updateArtist(true);
		else if (o == butRefreshTitle)
			updateTitle(true);
		else if (o == cbxID3v1 || o == cbxID3v2 || o == cbxGenre)
			updateGenre(false);
		else if (o == cbxArtist)
			updateArtist(false);
		else if (o == cbxAlbum)
			updateAlbum(false);
		else if (o == cbxTitle)
			updateTitle(false);
		else if (o == miTAGInfo)
			showTAGInfos(popMp3Files.getRow());
	}

	/**
	 * Reloads each lower level by an explicit call. updateArtist chains to updateAlbum only while
	 * cbxArtist is ticked. With artist unticked and album ticked, the direct updateAlbum call is
	 * the only thing that refreshes the albums. Example: a new genre index with all boxes ticked
	 * runs artist once, album twice and title three times.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		Object o = lse.getSource();
		
		if (o == lstGenre) {
			if (iLastGenre != lstGenre.getSelectedIndex()) {
				updateArtist(false);
				updateAlbum(false);
				updateTitle(false);
				// The index is stored only after the reload, and only when it differs from the
				// last one, so the next event for the same index is ignored.
				iLastGenre = lstGenre.getSelectedIndex();
			}
		}
		else if (o == lstArtist) {
			if (iLastArtist != lstArtist.getSelectedIndex()) {
				updateAlbum(false);
				updateTitle(false);
				iLastArtist = lstArtist.getSelectedIndex();
			}
		}
		else if (o == lstAlbum) {
			if (iLastAlbum != lstAlbum.getSelectedIndex()) {
				updateTitle(false);
				iLastAlbum = lstAlbum.getSelectedIndex();
			}
		}
		// Runs for every selection event, including those from the title table's selection model.
		setControlsEnabled();
	}

	/**
	 * All three lists and the table share the one connection they receive here.
	 */
	public void openConnection(DBConnection con) {
		lstAlbum.setDBConnection(con);
		lstArtist.setDBConnection(con);
		lstGenre.setDBConnection(con);
		tblTitle.setDBConnection(con);
	}

	/**
	 * Closes the table and the three lists in turn.
	 */
	public void closeConnection() {
		tblTitle.close();
		lstAlbum.close();
		lstArtist.close();
		lstGenre.close();
	}

	public void rollback() {}

	public void commit() {}

	/**
	 * Ignores the IDs it receives and only sets a flag, so the lists are rebuilt on the next visit
	 * instead of at once.
	 */
	public void selectionChanged(Integer[] iIDs) {
		bNewIDs = true;
	}
	
	/**
	 * Flags the file of an edited row by setting files.changed = 'Y'. It uses files_id from column
	 * 10 rather than oPK, because the write-back key is the tag id. With no connection nothing
	 * happens. Any SQL error is shown in a message dialog.
	 */
	public void update(int iRow, Object oPK) {
		PreparedStatement ps;
		Connection con = fMain.getConnection();

		if (con != null) {
			try {
				ps = con.prepareStatement("update files set changed = 'Y' where id = ?");
				ps.setObject(1, tblTitle.getValueAt(iRow, 10));
				// execute returns true only when the result is a ResultSet, so the result set is
				// closed only in that case; an update returns false.
				if (ps.execute())
					ps.getResultSet().close();
				ps.close();
			}
			catch (Exception e) {
				new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0157", CPropertyLoader.getText("MSG_0086"), e.getMessage(), 0);
			}
		}
	}
	
	/**
	 * Applies the superclass texts, then this page's control texts and table headers.
	 */
	public void setLanguageSpecifics() {
		super.setLanguageSpecifics();
		initLanguage();
		initTableLanguage();
	}	
	
	/**
	 * Runs the superclass logic first, then this page's own enabling.
	 */
	protected void setControlsEnabled() {
		super.setControlsEnabled();
		enableControls();
	}
	
	/**
	 * Sets the table's enabled state directly, in addition to calling the superclass.
	 */
	public void setEnabled(boolean bEnabled) {
		tblTitle.setEnabled(bEnabled);
		super.setEnabled(bEnabled);
	}
	
	/**
	 * Rebuilds the cascade from the genre level when selectionChanged has set bNewIDs. The reload
	 * depends on cbxGenre, because it passes false.
	 */
	public void visitingPanel(PanelChangeEvent pCHe) {
		if (bNewIDs)
			updateGenre(false);
	}
	
	private void enableControls() {
		
	}

	/**
	 * Reloads the artists for the selected genre. Null artists show as 'Unknown' and null genres
	 * match as 'Other'. On other databases an empty string counts the same as null. The Oracle
	 * query uses inner comma joins with an "ordered" hint, and the newline ends the hint comment.
	 * The others use left joins from files. The cast needs the current tab to be a Mp3Tool_DB_Tab.
	 * After the list opens it updates the count and moves on to the albums.
	 */
	private void updateArtist(boolean bIgnoreCheckBox) {
		if (cbxArtist.isSelected() || bIgnoreCheckBox) {
			lstArtist.close();
			
			if ("oracle".equals(fMain.getDBName()))
				lstArtist.setQuery("select --+ ordered \n" +
								"distinct decode(artist, null, 'Unknown', artist) artist " +
								"from files f, id3, tag t " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") " +
								"and f.id = id3.files_id " +
								"and id3.tag_id = t.id " +
								"and (? is null or decode(genre, null, 'Other', genre) = ?) " +
								this.buildFilter("decode(artist, null, 'Unknown', artist)", tfArtistFilter.getText()) +
								this.getTAGVersion() +
								" order by artist");
			else if ("mp3tooldb".equals(fMain.getDBName()))
				lstArtist.setQuery("select distinct casewhen(ifnull(t.artist, '') = '', 'Unknown', t.artist) artist  " +
								" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
								"       (? is null or casewhen(ifnull(t.genre, '') = '', 'Other', t.genre) = ?)" +
								this.buildFilter("casewhen(ifnull(t.artist, '') = '', 'Unknown', t.artist)", tfArtistFilter.getText()) +
								this.getTAGVersion() +
								" order by artist");
			else
				lstArtist.setQuery("select distinct if(ifnull(t.artist, '') = '', 'Unknown', t.artist) artist  " +
						" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
						" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
						"       (? is null or if(ifnull(t.genre, '') = '', 'Other', t.genre) = ?)" +
						this.buildFilter("if(ifnull(t.artist, '') = '', 'Unknown', t.artist)", tfArtistFilter.getText()) +
						this.getTAGVersion() +
						" order by artist");
			
			// The parameter order must match the placeholders: the genre twice for "? is null or
			// ... = ?", then the filter's LIKE value. Example: genre "Rock" and filter "Be" give
			// {"Rock", "Rock", "Be%"} with three VARCHAR types.
			lstArtist.setQueryParameter(this.addFilterParameter(new Object[] {lstGenre.getSelectedValue(), lstGenre.getSelectedValue()}, tfArtistFilter.getText()));
			lstArtist.setQueryParameterTypes(this.addFilterParameterType(new int[] {Types.VARCHAR, Types.VARCHAR}, tfArtistFilter.getText()));
			// If open fails, nothing is reported, and the count is still taken from whatever the
			// model holds.
			try {
				lstArtist.open();
			}
			catch (Exception e) {}
			lblArtistCount.setText(CAppToolkit.formatNumber(lstArtist.getModel().getSize()));
			updateAlbum(false);
		}
	}

	/**
	 * Reloads the albums for the selected genre and artist with four placeholders, plus one when
	 * the album filter has text. It then chains to the titles.
	 */
	private void updateAlbum(boolean bIgnoreCheckBox) {
		if (cbxAlbum.isSelected() || bIgnoreCheckBox) {
			lstAlbum.close();
			
			if ("oracle".equals(fMain.getDBName()))
				lstAlbum.setQuery("select --+ ordered \n" +
								"distinct decode(album, null, 'Unknown', album) album " +
								"from files f , id3, tag t " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") " +
								"and f.id = id3.files_id " +
								"and id3.tag_id = t.id " +
								"and (? is null or decode(genre, null, 'Other', genre) = ?) " +
								"and (? is null or decode(artist, null, 'Unknown', artist) = ?) " +
								this.buildFilter("decode(album, null, 'Unknown', album)", tfAlbumFilter.getText()) +
								this.getTAGVersion() +
								" order by album");
			else if ("mp3tooldb".equals(fMain.getDBName())) {
				lstAlbum.setQuery("select distinct casewhen(ifnull(t.album, '') = '', 'Unknown', t.album) album  " +
								" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and" +
								"       (? is null or casewhen(ifnull(t.genre, '') = '', 'Other', t.genre) = ?) and (? is null or casewhen(ifnull(t.artist, '') = '', 'Unknown', t.artist) = ?) " +
								this.buildFilter("casewhen(ifnull(t.album, '') = '', 'Unknown', t.album)", tfAlbumFilter.getText()) +
								this.getTAGVersion() +
								" order by album");
			}
			else {
				lstAlbum.setQuery("select distinct if(ifnull(t.album, '') = '', 'Unknown', t.album) album  " +
						" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
						" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and" +
						"       (? is null or if(ifnull(t.genre, '') = '', 'Other', t.genre) = ?) and (? is null or if(ifnull(t.artist, '') = '', 'Unknown', t.artist) = ?) " +
						this.buildFilter("if(ifnull(t.album, '') = '', 'Unknown', t.album)", tfAlbumFilter.getText()) +
						this.getTAGVersion() +
						" order by album");
			}
				
			// Binds the genre pair first and then the artist pair, in the same order as the WHERE
			// clause. buildFilter and addFilterParameter read the same text field, so the extra
			// LIKE placeholder and its value always appear together.
			lstAlbum.setQueryParameter(this.addFilterParameter(new Object[] {lstGenre.getSelectedValue(), lstGenre.getSelectedValue(), lstArtist.getSelectedValue(), lstArtist.getSelectedValue()}, tfAlbumFilter.getText()));
			lstAlbum.setQueryParameterTypes(this.addFilterParameterType(new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR}, tfAlbumFilter.getText()));
			try {
				lstAlbum.open();
			}
			catch (Exception e) {
				// Unlike the other levels, a failed open is printed to the error stream.
				e.printStackTrace();
			}
			lblAlbumCount.setText(CAppToolkit.formatNumber(lstAlbum.getModel().getSize()));
			updateTitle(false);
		}
	}

	/**
	 * Reloads the title table using all three list selections as six placeholders. No text filter
	 * applies, and the Oracle query has no ORDER BY. The header info must be set before open, and
	 * the localized headers are applied after it. The count comes from the table's row count.
	 */
	private void updateTitle(boolean bIgnoreCheckBox) {
		if (cbxTitle.isSelected() || bIgnoreCheckBox) {
			tblTitle.close();
			
			if ("oracle".equals(fMain.getDBName()))
				tblTitle.setQuery("select --+ ordered \n" +
								" t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, id3.version, f.name, t.id, f.id files_id " +
								"from files f, id3, tag t " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") " +
								"and f.id = id3.files_id " +
								"and id3.tag_id = t.id " +
								"and (? is null or decode(genre, null, 'Other', genre) = ?) " +
								"and (? is null or decode(artist, null, 'Unknown', artist) = ?) " +
								"and (? is null or decode(album, null, 'Unknown', album) = ?) " +
								this.getTAGVersion());
			else if ("mp3tooldb".equals(fMain.getDBName())) {
				tblTitle.setQuery("select t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, id3.version, f.name, t.id, f.id files_id " +
								" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
								"       (? is null or casewhen(ifnull(t.genre, '') = '', 'Other', t.genre) = ?) and (? is null or casewhen(ifnull(t.artist, '') = '', 'Unknown', t.artist) = ?) and (? is null or casewhen(ifnull(t.album, '') = '', 'Unknown', t.album) = ?)" +
								this.getTAGVersion());
			}
			else {
				tblTitle.setQuery("select t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, id3.version, f.name, t.id, f.id files_id " +
						" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
						" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") and " +
						"       (? is null or if(ifnull(t.genre, '') = '', 'Other', t.genre) = ?) and (? is null or if(ifnull(t.artist, '') = '', 'Unknown', t.artist) = ?) and (? is null or if(ifnull(t.album, '') = '', 'Unknown', t.album) = ?)" +
						this.getTAGVersion());
			}

			tblTitle.setQueryParameter(new Object[] {lstGenre.getSelectedValue(), lstGenre.getSelectedValue(), lstArtist.getSelectedValue(), lstArtist.getSelectedValue(), lstAlbum.getSelectedValue(), lstAlbum.getSelectedValue()});
			tblTitle.setQueryParameterTypes(new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR});
			// Sets the header info before open, so the id and files_id columns stay hidden in the
			// new result.
			tblTitle.setHeaderInfo(headerInfo);
			try {
				tblTitle.open();
				initTableLanguage();
			}
			catch (Exception e) {}
			lblTitleCount.setText(CAppToolkit.formatNumber(tblTitle.getRowCount()));
		}
	}

	/**
	 * Closes the genre list before checking the checkbox, so an unticked cbxGenre without a forced
	 * refresh leaves the list empty. Genre is the top level, so only the optional filter parameter
	 * is bound. After the list opens it chains to the artists.
	 */
	private void updateGenre(boolean bIgnoreCheckBox) {
		lstGenre.close();
		if (cbxGenre.isSelected() || bIgnoreCheckBox) {
			if ("oracle".equals(fMain.getDBName()))
				lstGenre.setQuery("select --+ ordered \n" +
								"distinct decode(genre, null, 'Other', genre) genre " +
								"from files f , id3, tag t " +
								" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ") " +
								"and f.id = id3.files_id " +
								"and id3.tag_id = t.id " +
								this.buildFilter("decode(genre, null, 'Other', genre)", tfGenreFilter.getText()) +
								this.getTAGVersion() +
								" order by genre");
			else if ("mp3tooldb".equals(fMain.getDBName()))
				lstGenre.setQuery("select distinct casewhen(ifnull(genre, '') = '', 'Other', genre) genre  " +
						" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
						" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ")" +
						this.buildFilter("casewhen(ifnull(genre, '') = '', 'Other', genre)", tfGenreFilter.getText()) +
						this.getTAGVersion() +
						" order by genre");
			else
				lstGenre.setQuery("select distinct if(ifnull(genre, '') = '', 'Other', genre) genre  " +
						" from files f left join id3 on id3.files_id = f.id left join tag t on id3.tag_id = t.id " +
						" where f.inventory_id in (" + CAppToolkit.formatInventoryIDs(((Mp3Tool_DB_Tab) fMain.getTabForCurrentMode()).getInventoryIDs()) + ")" +
						this.buildFilter("if(ifnull(genre, '') = '', 'Other', genre)", tfGenreFilter.getText()) +
						this.getTAGVersion() +
						" order by genre");
				
			// Starts from empty arrays, so with no filter text the query has no placeholders at
			// all.
			lstGenre.setQueryParameter(this.addFilterParameter(new Object[0], tfGenreFilter.getText()));
			lstGenre.setQueryParameterTypes(this.addFilterParameterType(new int[0], tfGenreFilter.getText()));
			try {
				lstGenre.open();
			}
			catch (Exception e) {}
			lblGenreCount.setText(CAppToolkit.formatNumber(lstGenre.getModel().getSize()));
			updateArtist(false);
		}
	}
		
	/**
	 * Builds the version clause: both boxes ticked gives 1.1 or 2.3, only v1 gives 1.1, and every
	 * other case, including neither box ticked, gives 2.3. Every query appends it after its other
	 * conditions, so it must begin with " and".
	 */
	private String getTAGVersion() {
		String sWhere = "";
		
		if (cbxID3v1.isSelected() && cbxID3v2.isSelected())
			sWhere = " and (id3.version = '1.1' or id3.version = '2.3')";
		else if (cbxID3v1.isSelected())
			sWhere = " and id3.version = '1.1'";
		else
			sWhere = " and id3.version = '2.3'";
		return sWhere;
	}
	
	/**
	 * Returns an empty string for null or empty text, so the clause and its parameter are added
	 * only as a pair.
	 */
	private String buildFilter(String sColumn, String sValue) {
		// the filter text is passed as a query parameter
		if (sValue != null && !"".equals(sValue))
			return " and " + sColumn + " like ? ";
		else
			return "";
	}

	/**
	 * Appends the filter text with "%" for a prefix LIKE match. Example: {"Rock", "Rock"} with
	 * "Be" becomes {"Rock", "Rock", "Be%"}. With no filter the same array is returned unchanged.
	 */
	private Object[] addFilterParameter(Object[] oParams, String sValue) {
		if (sValue == null || "".equals(sValue))
			return oParams;
		Object[] oAll = new Object[oParams.length + 1];
		System.arraycopy(oParams, 0, oAll, 0, oParams.length);
		oAll[oParams.length] = sValue + "%";
		return oAll;
	}

	/**
	 * Mirrors addFilterParameter and adds one VARCHAR type, so the parameter and type arrays
	 * always have the same length.
	 */
	private int[] addFilterParameterType(int[] iTypes, String sValue) {
		if (sValue == null || "".equals(sValue))
			return iTypes;
		int[] iAll = new int[iTypes.length + 1];
		System.arraycopy(iTypes, 0, iAll, 0, iTypes.length);
		iAll[iTypes.length] = Types.VARCHAR;
		return iAll;
	}
		
	/**
	 * Opens the tag dialog for the row that was clicked. It wraps the main connection in a new
	 * DBConnection and passes the row's files_id from column 10 as a string.
	 */
	protected void showTAGInfos(int iRow) {
		new DBTAGInformationDialog(this.fMain, new DBConnection(fMain.getConnection()), "" + tblTitle.getValueAt(iRow, 10)).show();
	}
}
