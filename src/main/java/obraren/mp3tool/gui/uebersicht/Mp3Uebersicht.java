/*
 * Builds the overview tab: the inherited file table sits above a tabbed area holding header,
 * ID3v1, ID3v2, APE, lyrics and conversion panels, with navigation and statistics buttons. On row
 * selection, the selected path vector is passed to each panel together with the directory and
 * filename column indices; the panels then show their data and the tab icons are refreshed.
 * enableControls recomputes button and tab states from the selection count, the row position and
 * the header's file validity. File loads and drops hand the table data to the parent
 * Mp3Uebersicht_Tab as its search result. One inner listener handles every button and popup-menu
 * action.
 */
package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.event.TAGReloadListener;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.Mp3UebersichtHeaderStatistikDialog;
import obraren.mp3tool.gui.dialog.Mp3UebersichtStatistikDialog;
import obraren.mp3tool.gui.dialog.Mp3UebersichtTitelInterpretStatistikDialog;
import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.gui.root.Mp3DefaultTableTab;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import jrx.event.DropNotificationEvent;
import jrx.event.DropNotificationListener;
import jrx.swing.JClickImageButton;
import jrx.swing.JFocusOffButton;
import jrx.swing.JInsetsPanel;
import jrx.util.CToolkit;

/**
* The tab displaying the mp3 files and comprises all
* mp3 tags
*/
public class Mp3Uebersicht extends Mp3DefaultTableTab implements TAGReloadListener
{

	/**
	 * One listener instance is shared by all buttons and both menu items; it tells them apart by
	 * event source.
	 */
	private Mp3UebersichtActionListener			alMp3Uebersicht;

	private JInsetsPanel							panSouth_West;

	protected Mp3Uebersicht_Header				header;
	protected Mp3Uebersicht_ID3v1				ID3v1;
	protected Mp3Uebersicht_ID3v2				ID3v2;
	protected Mp3Uebersicht_Konvertierung		konvert;
	protected Mp3Uebersicht_APE					ape;
	protected Mp3Uebersicht_Lyrics				lyrics;

	protected JMp3ToolTabbedPane					tabInfos;
	private JClickImageButton						butAktualisieren,
														butUp,
														butDown;
														
	protected JFocusOffButton						butStatistik,
														butHeaderStatistik,
														butTitelInterpretStatistik;
														
	/**
	 * Static, so every instance shares the same two icons for the tab state markers.
	 */
	private static final ImageIcon	icoValid			= CToolkit.getImageIcon("obraren.mp3tool.resources.icons","valid.gif");
	private static final ImageIcon	icoInvalid		= CToolkit.getImageIcon("obraren.mp3tool.resources.icons","invalid.gif");

	private JMp3PopupMenu			popMp3Files;
	private JMenuItem				   miPlay,
										miEnqueue;

	/**
	* Constructor of the panel
	*/
	public Mp3Uebersicht(JFrame fMain)
	{
		super(fMain);
		init();
	}

	/**
	* Inits the panel
	*/
	private void init()
	{
		panSouth_West		= new JInsetsPanel(null);
		tabInfos				= new JMp3ToolTabbedPane();


		header				= new Mp3Uebersicht_Header(fMain);
		ID3v1					= new Mp3Uebersicht_ID3v1(fMain,this);
		ID3v2					= new Mp3Uebersicht_ID3v2(fMain,this);
		ape					= new Mp3Uebersicht_APE(fMain,this);
		lyrics				= new Mp3Uebersicht_Lyrics(fMain,this);
		konvert				= new Mp3Uebersicht_Konvertierung(fMain,this);

		butAktualisieren	= new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","reload.gif"),CToolkit.getImageIcon("obraren.mp3tool.resources.icons","reload_pressed.gif"));
		butUp					= new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","previous.gif"),CToolkit.getImageIcon("obraren.mp3tool.resources.icons","previous_pressed.gif"));
		butDown				= new JClickImageButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","next.gif"),CToolkit.getImageIcon("obraren.mp3tool.resources.icons","next_pressed.gif"));

		butStatistik				= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","statistik.gif"),new Insets(0, 0, 0, 0));
		butHeaderStatistik		= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","statistik_header.gif"), new Insets(0, 0, 0, 0));
		butTitelInterpretStatistik		= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons","titel_interpret.gif"), new Insets(0, 0, 0, 0));

		// Both menu items are always created and wired, even when they are not added to the menu,
		// so initLanguage and listener registration never see null.
		popMp3Files			= new JMp3PopupMenu("MP3 File");
		miPlay			 	= new JMenuItem();
		miEnqueue		 	= new JMenuItem();

		// Play appears only with the player on; enqueue additionally needs the enqueue option, so
		// it never appears without play.
		if(CAppToolkit.isPlayerOn())
		{
			popMp3Files.add(miPlay);
			
			if(CAppToolkit.isEnqueueOn())
				popMp3Files.add(miEnqueue);
		}

		tabInfos.setMinimumSize(new Dimension(0, 0));

		// Tab order fixes the indices used elsewhere: header 0, ID3v1 1, ID3v2 2, APE 3, lyrics 4,
		// conversion 5. updateTabIcons and the TAB_TAG_n keys depend on it.
		tabInfos.add(header);
		tabInfos.add(ID3v1);
		tabInfos.add(ID3v2);
		tabInfos.add(ape);
		tabInfos.add(lyrics);
		tabInfos.add(konvert);

		panSouth_West.add(butAktualisieren);
		panSouth_West.add(butUp);
		panSouth_West.add(butDown);
		panCenter_N2_West.add(new JLabel("   "));
		panCenter_N2_West.add(butStatistik);
		panCenter_N2_West.add(new JLabel(" "));
		panCenter_N2_West.add(butHeaderStatistik);
		panCenter_N2_West.add(new JLabel(" "));
		panCenter_N2_West.add(butTitelInterpretStatistik);

		panCenter_South.add("West", panSouth_West);
		panCenter_South.add("Center", tabInfos);

		panSouth_West.setPreferredSize(new Dimension(25, 0));

		// Fixed coordinates stack the three buttons 20 px apart (y 25, 45, 65), each 15 px square
		// at x 5, inside the 25 px wide column set above.
		butAktualisieren.setBounds(5, 25, 15, 15);
		butUp.setBounds(5, 45, 15, 15);
		butDown.setBounds(5, 65, 15, 15);

		butStatistik.setPreferredSize(new Dimension(40, 40));
		butHeaderStatistik.setPreferredSize(new Dimension(40, 40));	
		butTitelInterpretStatistik.setPreferredSize(new Dimension(40, 40));	

		// Must run after the tabs, buttons and menu items exist, since it titles every tab present
		// and sets texts on all of them.
		initLanguage();

		alMp3Uebersicht = new Mp3UebersichtActionListener();
		butAktualisieren.addActionListener(alMp3Uebersicht);
		butUp.addActionListener(alMp3Uebersicht);
		butDown.addActionListener(alMp3Uebersicht);
		butStatistik.addActionListener(alMp3Uebersicht);
		butHeaderStatistik.addActionListener(alMp3Uebersicht);	
		butTitelInterpretStatistik.addActionListener(alMp3Uebersicht);	
		
		miPlay.addActionListener(alMp3Uebersicht);
		miEnqueue.addActionListener(alMp3Uebersicht);

		fMain.addLanguageLoader(header);
		fMain.addLanguageLoader(ID3v1);
		fMain.addLanguageLoader(ID3v2);
		fMain.addLanguageLoader(ape);
		fMain.addLanguageLoader(lyrics);
		fMain.addLanguageLoader(konvert);

		// After a drop, the parent tab gets the table data, or null when the table is empty. The
		// parent must be an Mp3Uebersicht_Tab, or the cast throws.
		tblMp3Files.addDropNotificationListener(new DropNotificationListener()
		{
			public void dropNotification(DropNotificationEvent dNe)
			{
				Mp3Uebersicht_Tab tabParent	= (Mp3Uebersicht_Tab)getParent();
				if(tblMp3Files.getRowCount() > 0) tabParent.setSearchResult(tblMp3Files.getData());
				else tabParent.setSearchResult(null);
			}
		});
		
		tblMp3Files.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				// A double click plays the file under the pointer, not necessarily the selected
				// row.
				if(me.getClickCount() == 2)
					fMain.playFile(getFilename(tblMp3Files.rowAtPoint(me.getPoint())));
				
				// Independent of the double-click check: a meta-down click records the row and
				// column under the pointer, so later menu actions use that row rather than the
				// table selection.
				if(me.isMetaDown())
				{
					popMp3Files.setRow(tblMp3Files.rowAtPoint(me.getPoint()));
					popMp3Files.setColumn(tblMp3Files.getColumnModel().getColumnIndexAtX(me.getX()));
					popMp3Files.show(me.getComponent(), me.getX(), me.getY());
				}
			} 
		});
		
		// This class always returns true here; a subclass can override isExportHeaderEnabled to
		// skip the export adapter.
		if(isExportHeaderEnabled())
			new TableExportAdapter(tblMp3Files, getColumnForDirectory(), getColumnForFilename());
			
		// Sets the initial button and tab states; before the panel has an Mp3Uebersicht_Tab
		// parent, the instanceof check skips the parent update.
		enableControls();
	}
	
	/**
	* Updates all texts corresponding to the language set
	*/
	private void initLanguage()
	{
		for(int i = 0; i < tabInfos.getTabCount(); i++)
		{
			// Keys are one-based: tab 0 takes TAB_TAG_1 and the sixth tab takes TAB_TAG_6.
			tabInfos.setTitleAt(i,CPropertyLoader.getText("TAB_TAG_" + (i + 1)));
		}

		butStatistik.setMnemonic(CPropertyLoader.getMnemonic("MEM_0017"));
		butStatistik.setToolTipText(CPropertyLoader.getText("TT_0017"));
		butHeaderStatistik.setToolTipText(CPropertyLoader.getText("TT_0055"));
		butTitelInterpretStatistik.setToolTipText(CPropertyLoader.getText("TT_0285"));

		butAktualisieren.setToolTipText(CPropertyLoader.getText("TT_0018"));
		butUp.setToolTipText(CPropertyLoader.getText("TT_0019"));
		butDown.setToolTipText(CPropertyLoader.getText("TT_0020"));
		
		miPlay.setText(CPropertyLoader.getText("CTRL_0244"));
		miPlay.setMnemonic(CPropertyLoader.getMnemonic("MEM_0244"));

		miEnqueue.setText(CPropertyLoader.getText("CTRL_0249"));
		miEnqueue.setMnemonic(CPropertyLoader.getMnemonic("MEM_0249"));
	}
	
	/**
	* Holds true if the export of the table header is desired
	*/
	protected boolean isExportHeaderEnabled()
	{
		return true;
	}

	/**
	* Sets the enabled status for all components
	*/
	protected void setControlsEnabled()
	{
		super.setControlsEnabled();
		enableControls();
	}

	/**
	* Enables or disables all controls on the panel
	*/
	public void setEnabled(boolean bEnabled)
	{
		// Tabs other than the selected one are switched together; the selected tab's component is
		// switched separately.
		tabInfos.setTabsExceptCurrentEnabled(bEnabled);
		tabInfos.getComponentAt(tabInfos.getSelectedIndex()).setEnabled(bEnabled);

		panSouth_West.setComponentsEnabled(bEnabled);

		super.setEnabled(bEnabled);
	}

	/**
	* Resets the selection
	*/
	public void resetSelection()
	{
		super.resetSelection();
		// Goes back to the header tab and disables the tab area. With nothing selected,
		// updateTabIcons removes every icon.
		tabInfos.setSelectedIndex(0);
		tabInfos.setEnabled(false);
		header.resetFields();

		setControlsEnabled();
		updateTabIcons();
	}

	/**
	* A single row in the table is selected
	*/
	public void tableSingleSelection()
	{
		Vector vSelectedPath = tblMp3Files.getSelectedPath(false);
		int	iFile				= getColumnForFilename();
		int	iDir				= getColumnForDirectory();

		super.tableSingleSelection();

		// The header gets its path before setControlsEnabled runs, so enableControls reads the
		// validity of the newly selected file.
		header.setPathList(vSelectedPath, iDir, iFile);

		setControlsEnabled();
		header.showInfos();

		ID3v1.setPathList(vSelectedPath, iDir, iFile);

		ID3v1.showInfos();


		ID3v2.setPathList(vSelectedPath, iDir, iFile);
		ID3v2.showInfos();

		ape.setPathList(vSelectedPath, iDir, iFile);
		ape.showInfos();

		lyrics.setPathList(vSelectedPath, iDir, iFile);
		lyrics.showInfos();

		// The conversion panel only gets the path list and no showInfos call.
		konvert.setPathList(vSelectedPath, iDir, iFile);

		// Runs after every showInfos call, so the icons reflect the newly loaded file.
		updateTabIcons();
		revalidate();
	}

	/**
	* Multiple rows in the table are selected: only the path lists are set
	*/
	public void tableMultiSelection()
	{
		Vector vSelectedPath = tblMp3Files.getSelectedPath(false);
		int	iDir				= getColumnForDirectory();
		int	iFile				= getColumnForFilename();

		super.tableMultiSelection();
		setControlsEnabled();

		// Panels get the paths but show nothing. With more than one row selected, updateTabIcons
		// clears the icons.
		header.setPathList(vSelectedPath, iDir, iFile);
		ID3v1.setPathList(vSelectedPath, iDir, iFile);
		ID3v2.setPathList(vSelectedPath, iDir, iFile);
		ape.setPathList(vSelectedPath, iDir, iFile);
		lyrics.setPathList(vSelectedPath, iDir, iFile);
		konvert.setPathList(vSelectedPath, iDir, iFile);

		updateTabIcons();
	}

	protected int getHorizontalDividerLocation()
	{
		// Panel height minus 295; for example a height of 700 gives 405.
		return getHeight() - 295;
	}

	/**
	* Loads all mp3 files
	*/
	protected void showFiles()
	{
		super.showFiles();
		Mp3Uebersicht_Tab tabParent = (Mp3Uebersicht_Tab)getParent();
		// The parent must be an Mp3Uebersicht_Tab; an empty table passes null rather than empty
		// data.
		if(tblMp3Files.getRowCount() > 0) tabParent.setSearchResult(tblMp3Files.getData());
		else tabParent.setSearchResult(null);
	}

	/**
	* Updates the language dependent texts
	*/
	public void setLanguageSpecifics()
	{
		super.setLanguageSpecifics();
		initLanguage();
	}

	/**
	* Fills the table with paths from the database
	*/
	protected void pasteFilesFromDBMode()
	{
		// Unlike showFiles, the table data is passed even when the table is empty; enableControls
		// is then called directly instead of through setControlsEnabled.
		super.pasteFilesFromDBMode();
		((Mp3Uebersicht_Tab)getParent()).setSearchResult(tblMp3Files.getData());

		enableControls();
	}
	
	/**
	* Enables all the components corresponding to their state
	*/
	private void enableControls()
	{
		int iSelectedRows = tblMp3Files.getSelectedRowCount();
		int iCurrRow 		= tblMp3Files.getSelectedRow();
		int iRows	 		= tblMp3Files.getRowCount();
		boolean bHasFile		= iRows > 0;
		boolean bValidFile 	= true;
		
		// The parent's other tabs are enabled only when it holds a result.
		if(getParent() instanceof Mp3Uebersicht_Tab)
		{
			Mp3Uebersicht_Tab tab =	(Mp3Uebersicht_Tab)getParent();
			if(tab != null) tab.setTabsExceptCurrentEnabled(tab.hasResult());
		}

		// header is still null until init creates it; bValidFile then stays true.
		if(header != null) bValidFile = header.isFileValid();

		tabInfos.setTabsEnabled(iSelectedRows > 0 && bValidFile);
		butAktualisieren.setEnabled(iSelectedRows == 1 && bValidFile);
		// Up and down need exactly one selected row. Example: 10 rows with row 9 selected leaves
		// up enabled (9 > 0) and down disabled (9 < 9 is false).
		butUp.setEnabled(iSelectedRows == 1 && iCurrRow > 0);
		butDown.setEnabled(iSelectedRows == 1 && iCurrRow < iRows - 1);
		butStatistik.setEnabled(bHasFile);
		butHeaderStatistik.setEnabled(bHasFile);
		butTitelInterpretStatistik.setEnabled(bHasFile);
	}

	/**
	* Updates the icons next to all tabs indicating their
	* state
	*/
	public void updateTabIcons()
	{
		// Indices 0 to 4 follow the add order in init; the conversion tab at index 5 never gets an
		// icon. For no selection or several selected rows, every icon is removed.
		if(tblMp3Files.getSelectedRowCount() == 1)
		{
			if(header.isHeaderValid())
				tabInfos.setIconAt(0,icoValid);
			else
				tabInfos.setIconAt(0,icoInvalid);

			if(ID3v1.isTagValid())
				tabInfos.setIconAt(1,icoValid);
			else
				tabInfos.setIconAt(1,icoInvalid);

			if(ID3v2.isTagValid())
				tabInfos.setIconAt(2,icoValid);
			else
				tabInfos.setIconAt(2,icoInvalid);

			if(ape.isTagValid())
				tabInfos.setIconAt(3,icoValid);
			else
				tabInfos.setIconAt(3,icoInvalid);

			if(lyrics.isLyricsValid())
				tabInfos.setIconAt(4,icoValid);
			else
				tabInfos.setIconAt(4,icoInvalid);
		}
		else
		{
			tabInfos.setIconAt(0,null);
			tabInfos.setIconAt(1,null);
			tabInfos.setIconAt(2,null);
			tabInfos.setIconAt(3,null);
			tabInfos.setIconAt(4,null);
		}
	}
	/**
	 * Return the column position for filename
	 * @return int
	 */
	protected int getColumnForFilename() {
		// Filename is column 0 and directory column 1; getFilename, the panels' path lists and the
		// export adapter all use these indices.
		return 0;
	}

	/**
	 * Return the column position for directory
	 * @return int
	 */
	protected int getColumnForDirectory() {
		return 1;
	}

	public void reloadTabInfos()
	{
		// Reloads every panel except conversion, then refreshes the icons so they match the
		// reloaded data.
		header.reload();
		ID3v1.reload();
		ID3v2.reload();
		ape.reload();
		lyrics.reload();
		updateTabIcons();
	}
	
	/**
	 * Reloads the tag panels only if they currently show sFilename. iTAG 0 covers both, 1 only
	 * ID3v1, and 2 only ID3v2; other values return false. Example: iTAG 0 with sFilename matching
	 * only the ID3v2 file reloads just ID3v2 and returns true. The result is true only when a
	 * panel was reloaded.
	 */
	public boolean reloadTAG(String sFilename, int iTAG)
	{
		String sID3v1 = ID3v1.getCurrentFile();
		String sID3v2 = ID3v2.getCurrentFile();

		switch(iTAG)
		{
			case 0:
			if(sID3v1 != null && sID3v1.equals(sFilename))
			{
				ID3v1.reload();
				if(sID3v2 != null && sID3v2.equals(sFilename))
					ID3v2.reload();
			return true;
			}

			if(sID3v2 != null && sID3v2.equals(sFilename))
			{
				ID3v2.reload();
			return true;
			}
			break;

			case 1:
			if(sID3v1 != null && sID3v1.equals(sFilename))
			{
				ID3v1.reload();
			return true;
			}
			break;

			case 2:
			if(sID3v2 != null && sID3v2.equals(sFilename))
			{
				ID3v2.reload();
			return true;
			}
			break;
		}
		
	return false;
	}
	
	public String getFilename(int iRow)
	{
		// Builds the full path from the row's path vector, using directory column 1 and filename
		// column 0.
		return CAppToolkit.buildPathWithVector(tblMp3Files.getPathAt(iRow,false),getColumnForDirectory(),getColumnForFilename());
	}
	
	/**
	* This ActionListener mainly responds to buttons on the panel
	*/
	class Mp3UebersichtActionListener implements ActionListener
	{	
		/**
		 * Each field holds the last dialog of its kind; opening a new one first hides and disposes
		 * the previous one, so at most one of each kind is kept.
		 */
		Mp3UebersichtStatistikDialog dlgStatistik;
		Mp3UebersichtHeaderStatistikDialog dlgHeaderStatistik;
		Mp3UebersichtTitelInterpretStatistikDialog dlgTitelInterpretStatistik;
		
		public void actionPerformed(ActionEvent ae)
		{
			// Read before any scrolling; up and down move relative to this row.
			int iCurrRow = tblMp3Files.getSelectedRow();
			Object o = ae.getSource();
			
			if(o == butAktualisieren)
			{
				reloadTabInfos();
			}
			else if(o == butUp)
			{
				tableMp3FilesScroll.scrollToRow(iCurrRow - 1);
				// Recomputes the states, since the up and down availability depends on the row
				// position.
				setControlsEnabled();
			}
			else if(o == butDown)
			{
				tableMp3FilesScroll.scrollToRow(iCurrRow + 1);
				setControlsEnabled();
			}
			else if(o == butStatistik)
			{
				if(dlgStatistik != null)
				{
					dlgStatistik.setVisible(false);
					dlgStatistik.dispose();
				}
				
				// Each statistics dialog gets the table data fetched with getData(true).
				dlgStatistik = new Mp3UebersichtStatistikDialog(fMain,tblMp3Files.getData(true));
			}
			else if(o == butHeaderStatistik)
			{
				if(dlgHeaderStatistik != null)
				{
					dlgHeaderStatistik.setVisible(false);
					dlgHeaderStatistik.dispose();
				}
				
				dlgHeaderStatistik = new Mp3UebersichtHeaderStatistikDialog(fMain,tblMp3Files.getData(true));
			}
			else if(o == butTitelInterpretStatistik)
			{
				if(dlgTitelInterpretStatistik != null)
				{
					dlgTitelInterpretStatistik.setVisible(false);
					dlgTitelInterpretStatistik.dispose();
				}
				
				dlgTitelInterpretStatistik = new Mp3UebersichtTitelInterpretStatistikDialog(fMain,tblMp3Files.getData(true));
			}
			else if(o == miPlay)
			{
				// Uses the row recorded when the popup opened and calls the two-argument playFile,
				// unlike the double-click path.
				fMain.playFile(getFilename(popMp3Files.getRow()),true);
			}
			else if(o == miEnqueue)
			{
				fMain.enqueueFile(getFilename(popMp3Files.getRow()));
			}
		}
	}
}
