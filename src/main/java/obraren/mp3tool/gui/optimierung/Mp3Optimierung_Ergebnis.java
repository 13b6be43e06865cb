package obraren.mp3tool.gui.optimierung;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.event.SearchResultListener;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.gui.dialog.tag.TAGInformationDialog;
import obraren.mp3tool.gui.root.JSearchHandlerTabbedPane;
import obraren.mp3tool.gui.root.Mp3ToolTabPage;
import obraren.mp3tool.gui.table.JMp3TreeTable;
import obraren.mp3tool.gui.table.Mp3FileNode;
import obraren.mp3tool.gui.table.Mp3FileTreeModel;
import obraren.mp3tool.gui.table.Mp3FileTreeTableCellRenderer;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Optimization;
import obraren.mp3tool.helper.Mp3OptimizationWizard;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jrx.event.PanelChangeEvent;
import jrx.event.PanelChangeListener;
import jrx.swing.JFocusOffButton;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.table.JScrollableTable;
import jrx.util.CFileToolkit;
import jrx.util.CToolkit;
import jrx.util.FileExistsException;
import jrx.util.FileRequiredException;

/**
 *
 *		Bildschirmkomponente fuer die Mp3-Resultate einer {@link obraren.mp3tool.helper.Mp3Optimization Optimierung}.
 *		Hier werden die durch {@link obraren.mp3tool.helper.Mp3Optimization Mp3Optimization} gefunden
 *		Mp3-Dateien in einem {@link obraren.mp3tool.gui.table.JMp3TreeTable JMp3TreeTable} angezeigt,
 *		gruppiert nach den Verzeichnissen.<br>
 *
 * 		<b><u>Dateien</u></b><br>
 * 		Unter <b>Dateien</b> kann man entscheiden, ob die mehrfach vorkommenden Mp3-Dateien
 * 		angezeigt werden oder die einzelnen.
 * 		Bei den <b>einzelnen</b> Mp3-Dateien kann die Liste nach Anfangszeichen, nach
 * 		Verzeichnissen oder nach KZ sortiert werden. Bei den mehrfach vorkommenden
 * 		Mp3-Dateien steht, falls das Tabellen-Modell dies vorsieht, ein Optimierungs-Wizard
 * 		zur Verfuegung.<br>
 *
 * 		<b><u>Aktionen auf den gefundenen Mp3-Dateien</u></b><br>
 * 		Mit den Buttons <b>alle aussuchen</b> und <b>keine aussuchen</b> werden die
 * 		gefundenen Mp3-Dateien selektiert bzw. deselektiert.<br>
 * 		<br>
 * 		Mit dem Button <b>Ausgewaehlte Mp3-Dateien loeschen</b> koennen bei den mehrfach
 * 		vorkommenden Mp3-Dateien die ausgewaehlten Mp3-Dateien von der Festplatte geloescht werden.<br>
 * 		<br>
 * 		Mit dem Button <b>Ausgewaehlte Mp3-Dateien nach ...</b> koennen die
 * 		ausgewaehlten Mp3-Dateien in ein ausgewaehltes Verzeichnis kopiert werden.
 * 		Wurden die einzelnen Mp3-Dateien nach Anfangszeichen sortiert, so koennen sie
 * 		in Unterverzeichnisse nach ihrem Anfangszeichen eingeteilt werden.<br>
 * 		<br>
 * 		Mp3-Dateien, welche nicht bearbeitet werden konnten, werden in einer
 * 		Fehlermeldung mit Dateiname und Verzeichnis aufgelistet.
 */
public class Mp3Optimierung_Ergebnis extends Mp3ToolTabPage implements ActionListener, PanelChangeListener, SearchResultListener, ListSelectionListener
{
	/**	Konstante fuer die Standardanzeige. */
	protected final static int 	DEFAULT 					= 0;
	/**	Konstante fuer die Standardanzeige unter Verwendung des Optimierungs-Wizard. */
	protected final static int 	WIZARD 						= 1;

	/**	Tabellen-Modell fuer die Mp3-Dateien. */
	protected Mp3FileTreeModel			tmMp3Files;
	/**	Tabelle zur Anzeige der Mp3-Dateien. */
	protected JMp3TreeTable				ttMp3Files;
	/**	Scrollpane fuer Mp3 Tabelle. */
	protected JScrollableTable			ttScroll;
	/**	TreeTableCellRenderer fuer Mp3-Dateientabelle */
	protected Mp3FileTreeTableCellRenderer 	ttCellRenderer;

	/**	Panel, welches den Inhalt des Bildschirms beinhaltet. */
	protected JInsetsPanel				panCenter;
	/**	Panel, welches alle Kontrollelemente des oberen Bildschirmteils beinhaltet. */
	private JInsetsPanel				panNorth_N;
	/**	Panel, welches alle Kontrollelemente des oberen linken Bildschirmteils beinhaltet. */
	protected JInsetsPanel				panNorth_N_West;
	/**	Panel, welches alle Kontrollelemente des oberen rechten Bildschirmteils beinhaltet. */
	protected JInsetsPanel				panNorth_N_East;
	/**	Panel, welches alle Kontrollelemente der unteren Bildschirmteils beinhaltet. */
	protected JInsetsPanel				panNorth_S;
	/**	Button, welches alle Mp3-Dateien der Tabelle waehlt. */
	protected JFocusOffButton			butAlle;
	/**	Button, welches alle Mp3-Dateien der Tabelle deselektiert. */
	protected JFocusOffButton			butKeines;
	/**	Button, welches die gewaehlten Mp3-Dateien loescht. */
	protected JFocusOffButton			butDelete;
	/**	Button, welches die gewaehlten Mp3-Dateien kopiert. */
	protected JFocusOffButton			butCopy;
	/**	Button, welches die Mp3-Dateien mit dem Wizard optimiert anzeigt. */
	protected JFocusOffButton			butWizard;
	/**	Radio-Button zur Auswahl der Anzeige aller Mp3-Dateien. */
	protected JFocusOffRadioButton		rbMulti;
	/**	Radio-Button zur Auswahl der Anzeige einzelner Mp3-Dateien. */
	protected JFocusOffRadioButton		rbSingle;
	/**	Radio-Button zur Sortierung abhaengig der Anfangszeichen. */
	protected JFocusOffRadioButton		rbZeichen;
	/**	Radio-Button zur Sortierung abhaengig der Verzeichnisse. */
	protected JFocusOffRadioButton		rbDir;
	/**	Radio-Button zur Sortierung nach KZ. */
	protected JFocusOffRadioButton		rbKZ;
	/** Label Ansicht */
	private JLabel						lblAnsicht;
	/** Label Dateien */
	private JLabel						lblDateien;
	/** Label Sortierung */
	private JLabel						lblSortierung;
	/**
	 * Number of entries the wizard keeps. It is reset to 0 on every showResult and shown only in
	 * the multiple-files view when greater than 0.
	 */
	private int							iKeepCount;

	/**
	 * The last single selected row, or -1 when nothing or several rows are selected.
	 */
	private int							iLastSelectedRow = -1;
	/**
	 * Set when a new search result arrives. The table is rebuilt only when this panel is next
	 * visited.
	 */
	private boolean 					bNewResult;

	/**	Popup-Menu der Mp3-Dateien. */		
	protected JMp3PopupMenu				popMp3Files;
	/**	TAG-Informationen anzeigen Kontext-Menu der Mp3-Dateien. */		
	protected JMenuItem					miTAGInfo;
	/**	Datei loeschen Kontext-Menu der Mp3-Dateien. */		
	protected JMenuItem					miDelete;
	/**	Datei aus Liste loeschen Kontext-Menu der Mp3-Dateien. */		
	protected JMenuItem					miRemoveFromList;
	/**	Datei nach Kontext-Menu der Mp3-Dateien. */		
	protected JMenuItem					miCopySelection;
	/**	Kontext-Menu der Mp3-Datei um Datei-Groessen anzuzeigen. */
	protected JMenuItem					miFileSize;
	/**	Kontext-Menu der Mp3-Datei um Datei abzuspielen. */
	protected JMenuItem					miPlay;
	/**	Kontext-Menu der Mp3-Datei um Datei in Warteschlange einzureihen. */
	protected JMenuItem					miEnqueue;

	/** zum Loeschen resp. Kopieren der Mp3-Dateien.	 */
	private Thread						thAction;
	/**	Optimierungs-Wizard fuer die mehrfach vorkommenden Mp3-Dateien. */
	private Mp3OptimizationWizard		wizard;

	/**
	 * Konstruktor von Mp3Optimierung_Ergebnis.
	 */
	public Mp3Optimierung_Ergebnis(JFrame fMain)
	{
		super(fMain);
		init();
	}
	/**
	 * Initialisiert die Komponente.
	 */
	private void init()
	{
		JPanel								panNorth;
		ButtonGroup							bgFiles;
		ButtonGroup							bgSorting;

		panNorth 				= new JPanel(new BorderLayout(0, 0));
		panNorth_N 				= new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 5, 0, 5));
		panNorth_N_West 		= new JInsetsPanel(new FlowLayout(0, 0, 0), new Insets(0, 0, 0, 0));
		panNorth_N_East 		= new JInsetsPanel(new FlowLayout(0, 0, 0), new Insets(0, 0, 0, 0));
		panNorth_S				= new JInsetsPanel(new FlowLayout(0, 0, 0), new Insets(5, 5, 5, 0));
		setLayout(new BorderLayout(0, 0));

		lblAnsicht				= new JLabel();
		lblDateien				= new JLabel();
	  	butAlle 				= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "alle.gif"), new Insets(0, 0, 0, 0));
	  	butKeines 				= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "keines.gif"), new Insets(0, 0, 0, 0));
	  	butDelete 				= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "trash.gif"), new Insets(0, 0, 0, 0));
	  	butCopy 				= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "copy_to.gif"), new Insets(0, 0, 0, 0));
	  	butWizard 				= new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "wizard.gif"), new Insets(0, 0, 0, 0));
		rbMulti					= new JFocusOffRadioButton("", true);
		rbSingle 				= new JFocusOffRadioButton();
		rbZeichen				= new JFocusOffRadioButton("", true);
		rbDir					= new JFocusOffRadioButton();
		rbKZ					= new JFocusOffRadioButton();
		lblSortierung			= new JLabel();

		panCenter				= new JInsetsPanel(new BorderLayout(0, 0));

		bgFiles					= new ButtonGroup();
		bgFiles.add(rbMulti);
		bgFiles.add(rbSingle);
		bgSorting 				= new ButtonGroup();
		bgSorting.add(rbZeichen);
		bgSorting.add(rbDir);
		bgSorting.add(rbKZ);

		popMp3Files				= new JMp3PopupMenu("MP3 File");
		miTAGInfo				= new JMenuItem();
		miDelete 				= new JMenuItem();
		miRemoveFromList		= new JMenuItem();
		miCopySelection 		= new JMenuItem();
		miFileSize				= new JMenuItem();
		miPlay					= new JMenuItem();
		miEnqueue				= new JMenuItem();

		popMp3Files.add(miTAGInfo);
		popMp3Files.addSeparator();
		popMp3Files.add(miDelete);
		popMp3Files.add(miRemoveFromList);
		popMp3Files.add(miCopySelection);
		popMp3Files.add(miFileSize);

		if (CAppToolkit.isPlayerOn() && isPlayVisible())
		{
			popMp3Files.addSeparator();
			popMp3Files.add(miPlay);

			if (CAppToolkit.isEnqueueOn())
				popMp3Files.add(miEnqueue);
		}

			iKeepCount				= 0;
		// A null entry set gives an empty model. tmMp3Files stays null until showResult runs.
		ttMp3Files				= new JMp3TreeTable(getTreeModel(null, false));
		ttCellRenderer			= new Mp3FileTreeTableCellRenderer();
		
		ttMp3Files.getTree().setCellRenderer(ttCellRenderer);
		ttMp3Files.setRootVisible(false);
		// Columns 2 to 4 start at their minimum width and cannot be resized.
		ttMp3Files.setColumnsWidthToMinWidth(new int[] {2, 3, 4});
		ttMp3Files.setResizableColumns(new int[] {2, 3, 4}, new boolean[] {false, false, false});
		ttMp3Files.setBackground(UIManager.getColor("control"));
		ttMp3Files.setDefaultRenderer(Object.class, ttCellRenderer);
		ttScroll				= new JScrollableTable(ttMp3Files);

		// Buttons
		butAlle.setPreferredSize(new Dimension(40, 40));
		butKeines.setPreferredSize(new Dimension(40, 40));
		butDelete.setPreferredSize(new Dimension(40, 40));
		butCopy.setPreferredSize(new Dimension(40, 40));
		butWizard.setPreferredSize(new Dimension(40, 40));

		panNorth_N_West.add(butDelete);
		panNorth_N_West.add(new JLabel("  "));
		panNorth_N_West.add(butCopy);
		panNorth_N_West.add(new JLabel("  "));
		panNorth_N_West.add(butAlle);
		panNorth_N_West.add(new JLabel("  "));
		panNorth_N_West.add(butKeines);

		panNorth_N_East.add(butWizard);

		// Panel Sortierung/Dateien
		panNorth_S.add(lblAnsicht);
		panNorth_S.add(rbMulti);
		panNorth_S.add(rbSingle);
		panNorth_S.add(lblDateien);
		panNorth_S.add(lblSortierung);
		panNorth_S.add(rbZeichen);
		panNorth_S.add(rbDir);
		panNorth_S.add(rbKZ);

		panNorth_N.add("West", panNorth_N_West);
		panNorth_N.add("East", panNorth_N_East);
		panNorth.add("North", panNorth_N);
		panNorth.add("South", panNorth_S);

		panCenter.add("Center", ttScroll);

		add("North", panNorth);
		add("Center", panCenter);
		
		initLanguage();
		lblAnsicht.setForeground(Color.black);
		lblDateien.setForeground(Color.black);
		lblSortierung.setForeground(Color.black);

		ttMp3Files.getSelectionModel().addListSelectionListener(this);
		butAlle.addActionListener(this);
		butKeines.addActionListener(this);
		butDelete.addActionListener(this);
		butCopy.addActionListener(this);
		butWizard.addActionListener(this);
		rbMulti.addActionListener(this);
		rbSingle.addActionListener(this);
		rbZeichen.addActionListener(this);
		rbDir.addActionListener(this);
		rbKZ.addActionListener(this);

		miTAGInfo.addActionListener(this);
		miCopySelection.addActionListener(this);
		miDelete.addActionListener(this);
		miRemoveFromList.addActionListener(this);
		miFileSize.addActionListener(this);
		miPlay.addActionListener(this);
		miEnqueue.addActionListener(this);

		ttMp3Files.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				// isMetaDown is true for the right mouse button, which opens the context menu for
				// the clicked row and column. The row may be -1 outside the table rows.
				if (me.isMetaDown())
				{
					int		iRow		= ttMp3Files.rowAtPoint(me.getPoint());
					int		iColumn		= ttMp3Files.getColumnModel().getColumnIndexAtX(me.getX());

					popMp3Files.setRow(iRow);
					popMp3Files.setColumn(iColumn);
					preparePopupMenuBeforeShowing();
					popMp3Files.show(ttMp3Files, me.getX(), me.getY());
				}

				// The row check prevents getPathForRow from being given -1. Only leaf nodes are
				// played; double-clicking a directory does nothing.
				if (me.getClickCount() == 2 && isPlayVisible() && ttMp3Files.rowAtPoint(me.getPoint()) >= 0)
				{
					int					iRow		= ttMp3Files.rowAtPoint(me.getPoint());
					TreeModel		tm			= ttMp3Files.getTree().getModel();
					Object				node		= ttMp3Files.getTree().getPathForRow(iRow).getLastPathComponent();

					if (tm.isLeaf(node))
						fMain.playFile(CAppToolkit.buildPathWithVector(ttMp3Files.getPathAt(iRow), getColumnForDirectory(), getColumnForFilename()));
	
					tm						= null;
					node					= null;
				}
			}
		});

		// The adapter is not kept in a field. It is created only when isExportHeaderEnabled
		// returns true.
		if (isExportHeaderEnabled())
			new TableExportAdapter(ttMp3Files, getColumnForDirectory(), getColumnForFilename());
	}
	/**
	 * Initialisiert die verschiedenen Elemente des Bildschirms mit
	 * sprachabhaengigen Daten.
	 */
	private void initLanguage()
	{
		lblAnsicht.setText(CPropertyLoader.getText("CTRL_0090") + ":  ");
		lblDateien.setText(" " + CPropertyLoader.getText("CTRL_0091"));
		rbMulti.setText(CPropertyLoader.getText("CTRL_0092"));
		rbSingle.setText(CPropertyLoader.getText("CTRL_0093"));
		rbZeichen.setText(CPropertyLoader.getText("CTRL_0094"));
		rbDir.setText(CPropertyLoader.getText("CTRL_0095"));
		rbKZ.setText(CPropertyLoader.getText("CTRL_0096"));
		lblSortierung.setText("        " + CPropertyLoader.getText("CTRL_0097") + ":  ");
		miTAGInfo.setText(CPropertyLoader.getText("CTRL_0069"));
		miTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0069"));
		miDelete.setText(CPropertyLoader.getText("CTRL_0099"));
		miDelete.setMnemonic(CPropertyLoader.getMnemonic("MEM_0099"));
		miRemoveFromList.setText(CPropertyLoader.getText("CTRL_0277"));
		miRemoveFromList.setMnemonic(CPropertyLoader.getMnemonic("MEM_0277"));
		miCopySelection.setText(CPropertyLoader.getText("CTRL_0098"));
		miCopySelection.setMnemonic(CPropertyLoader.getMnemonic("MEM_0098"));
		miFileSize.setText(CPropertyLoader.getText("CTRL_0263"));
		miFileSize.setMnemonic(CPropertyLoader.getMnemonic("MEM_0263"));
		miPlay.setText(CPropertyLoader.getText("CTRL_0244"));
		miPlay.setMnemonic(CPropertyLoader.getMnemonic("MEM_0244"));
		miEnqueue.setText(CPropertyLoader.getText("CTRL_0249"));
		miEnqueue.setMnemonic(CPropertyLoader.getMnemonic("MEM_0249"));
		butAlle.setToolTipText(CPropertyLoader.getText("TT_0007"));
		butKeines.setToolTipText(CPropertyLoader.getText("TT_0008"));
		butDelete.setToolTipText(CPropertyLoader.getText("TT_0038"));
		butCopy.setToolTipText(CPropertyLoader.getText("TT_0039"));
		butWizard.setToolTipText(CPropertyLoader.getText("TT_0056"));
	}
	/**
	 * Initialisiert die Tabellen-Ueberschrift mit den sprachabhaengigen
	 * Ueberschriftsinhalten.
	 */
	protected void initTableLanguage()
	{
		// Five header columns. The fifth uses the same text key as the KZ sort radio button.
		ttMp3Files.setHeader(new Object[] {CPropertyLoader.getText("CTRL_0071"),
				CPropertyLoader.getText("CTRL_0072"),
				CPropertyLoader.getText("CTRL_0019"),
				CPropertyLoader.getText("CTRL_0016"),
				CPropertyLoader.getText("CTRL_0096")});
	}
	/**
	 * Diese Methode wird durch das Anklicken auf einen der Buttons, Radio-Buttons oder
	 * Kontextmenu-Eintraege dieser Komponente aufgerufen.<br>
	 * Sie beinhaltet alle Aktionen auf diesen Komponenten.
	 * 
	 * @param	ae		Ereignis, welches das Aufrufen dieser Methode verursacht hat.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
	
		// Alle/Keines auswaehlen
		if (o == butAlle) ttMp3Files.selectAll();
		if (o == butKeines) ttMp3Files.clearSelection();

		// Sortierung/Gruppierung
		if (o == rbMulti || o == rbSingle || o == rbZeichen || o == rbDir || o == rbKZ)
			showResult(DEFAULT);

		// Loeschen
		if (o == butDelete)
			deleteFiles();

		// Kopieren
		if (o == butCopy)
			startThCopySelection();

		// Optimieren
		if (o == butWizard)
			showResult(WIZARD);

		// Verschieden Kontextmenu-Eintraege
		if (o instanceof JMenuItem)
		{
			if (o == miTAGInfo)
				showTAGInfos(popMp3Files.getRow());
			else if (o == miCopySelection)
				startThCopySelection();
			else if (o == miDelete)
				deleteFiles();
			else if (o == miRemoveFromList)
				removeSelection(false);
			else if (o == miFileSize)
				showFileSize();
			else if (o == miPlay)
				fMain.playFile(CAppToolkit.buildPathWithVector(ttMp3Files.getPathAt(popMp3Files.getRow()), 1, 0), true);
			else if (o == miEnqueue)
				fMain.enqueueFile(CAppToolkit.buildPathWithVector(ttMp3Files.getPathAt(popMp3Files.getRow()), 1, 0));
		}
	}
	/**
	 * Beim Besuchen des Panels wird ein neues Resultat angezeigt, sonst
	 * die bisherige Status-Information wiederhergestellt.
	 */
	public void visitingPanel(PanelChangeEvent pChe)
	{
		// A pending new result is shown once. Otherwise only the earlier status text is restored.
		if (bNewResult)
		{
			showResult(DEFAULT);
			bNewResult = false;
		}
		else
		{
			fMain.getStatusBar().resetStatus();
			fMain.getStatusBar().setStatusExtra(sStatusExtra);
		}
	}		
	/**
	 * With exactly one row selected, a refresh happens only when the row differs from the last
	 * one. Empty or multiple selections always refresh and reset iLastSelectedRow to -1, so
	 * selecting the same single row again refreshes too.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (ttMp3Files.getSelectedRowCount() == 1)
		{
			if (iLastSelectedRow != ttMp3Files.getSelectedRow())
			{
				nodeSelectionChanged();
				iLastSelectedRow = ttMp3Files.getSelectedRow();
			}
		}
		else
		{
			nodeSelectionChanged();
			iLastSelectedRow = -1;
		}
	}			
	public void newSearchResultAvailable()
	{
		bNewResult = true;
	}
	/**
	 * Startet den Loesch-Prozess in einem neuen Thread.
	 */
	private void startThDelete()
	{
		// Only one action thread runs at a time. While thAction is set, further delete or copy
		// requests start nothing.
		fMain.startTime();

		if (thAction == null)
		{
			thAction = new DeleteThread();
			thAction.start();
		}
	}
	/**
	 * Startet den Copy-Prozess in einem neuen Thread.
	 */
	private void startThCopySelection()
	{
		if (thAction == null)
		{
			thAction = new CopyThread();
			thAction.start();
		}
	}
	/**
	 * Stoppt den zu dieser Komponente gehoerenden Thread.
	 */
	private void stopThAction()
	{
		// Called from the worker thread when it finishes.
		thAction = null;
		fMain.stopTime();
	}
	/**
	 * Aendert den Status dieser Komponente.
	 */
	public void setEnabled(boolean bEnabled)
	{
		panNorth_N.setComponentsEnabled(bEnabled);
		panNorth_S.setComponentsEnabled(bEnabled);
		ttMp3Files.setEnabled(bEnabled);

		super.setEnabled(bEnabled);
	}
	/**
	 *	Setzt die sprachabhaengigen Texte dieser Komponente, inklusive der
	 *	Tabellen-Ueberschrift und der Status-Information.
	 */
	public void setLanguageSpecifics()
	{
		super.setLanguageSpecifics();
		initLanguage();
		initTableLanguage();

		// The status text is rebuilt only when one exists, so it appears in the new language.
		if (!sStatusExtra.equals(""))
			buildStatusBarInformation();
	}
	/**
	 * Aktiviert alle Elemente, die nur unter bestimmten Bedingungen zur Verfuegung
	 * stehen sollen.
	 */
	private void enableControls()
	{
		boolean			bHasFiles			= ttMp3Files.getRowCount() > 0;
		boolean			bSelected			= ttMp3Files.getSelectedRowCount() > 0;
		boolean			bSingleSel			= rbSingle.isSelected();

	 	butAlle.setEnabled(bHasFiles);
		butKeines.setEnabled(bHasFiles);
		// Deleting from disk and the wizard are offered only in the multiple-files view. The sort
		// options are offered only in the single-files view with rows present.
		butDelete.setEnabled(bSelected && rbMulti.isSelected());
		butCopy.setEnabled(bSelected);
		butWizard.setEnabled(!bSingleSel && bHasFiles);

		lblSortierung.setEnabled(bSingleSel && bHasFiles);
		rbZeichen.setEnabled(bSingleSel && bHasFiles);
		rbDir.setEnabled(bSingleSel && bHasFiles);
		rbKZ.setEnabled(bSingleSel && bHasFiles);
	}
	/**
	 * Sicherheitsabfrage, ob die ausgewaehlten Mp3-Dateien wirklich
	 * geloescht werden sollen.
	 */
	private void deleteFiles()
	{
		JMessageDialog dlgMessage = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0078",
																				CPropertyLoader.getText("MSG_0038"), 101);
		// Files are deleted only after the user confirms with OK.
		if (dlgMessage.closedWithOK())
			startThDelete();
	}
	/**
	 * Zeigt Auswahl und Anzahl der Mp3-Dateien in der Status-Bar an.
	 */
	protected void buildStatusBarInformation()
	{
		StatusBar 					statusBar 		 	= fMain.getStatusBar();
		TreePath					tp					= ttMp3Files.getTree().getSelectionPath();
		Mp3FileNode					node;

		sStatusExtra = "";
			
		if (tp != null)
		{
			node = (Mp3FileNode) tp.getLastPathComponent();
			
			// A single selected directory node shows its child count. Otherwise the summary of the
			// search result is shown.
			if (ttMp3Files.getSelectedRowCount() == 1 && !node.isLeafNode())
			{
				sStatusExtra = CPropertyLoader.getText("STXT_0064") + " " + node.getChildCount();
				
				// One text is used for more than one child and another for zero or one child.
				if (node.getChildCount() > 1)
					sStatusExtra += " " + CPropertyLoader.getText("STXT_0065");
				else
					sStatusExtra += " " + CPropertyLoader.getText("STXT_0066");
			}
		}
		
		if (sStatusExtra.equals(""))
		{
			// Requires that the parent is a JSearchHandlerTabbedPane whose search result is an
			// Mp3Optimization. The casts fail otherwise.
			JSearchHandlerTabbedPane 	tabParent			= ((JSearchHandlerTabbedPane) getParent());
			Mp3Optimization				optimizer 			= (Mp3Optimization) tabParent.getSearchResult();						

			if (rbMulti.isSelected())
			{
				// Example: 10 multiple entries with iKeepCount 3 give a second pair showing 3 and
				// 7.
				sStatusExtra = "(" + CPropertyLoader.getText("STXT_0067") + ": " + optimizer.getMultipleEntryCount() + " " + CPropertyLoader.getText("STXT_0070") + ")";

				if (iKeepCount > 0)
					sStatusExtra += ", (" + CPropertyLoader.getText("STXT_0152") + ": " + iKeepCount + ", " + CPropertyLoader.getText("STXT_0153") + ": " + (optimizer.getMultipleEntryCount() - iKeepCount) + ")";
			}
			else
				sStatusExtra = "(" + CPropertyLoader.getText("STXT_0068") + ": " + optimizer.getSingleEntryCount() + " " + CPropertyLoader.getText("STXT_0070") + ")";

			if (optimizer.getErrorCount() > 0)
				sStatusExtra += ", (" + CPropertyLoader.getText("STXT_0069") + ": " + optimizer.getErrorCount() + ")";
		}

		statusBar.resetStatus();
		statusBar.setStatusExtra(sStatusExtra);
	}
	/**
	 * Controls, welche je nach Mp3-Result abhaengig eingeschaltet
	 * oder ausgeschaltet werden sollen.
	 */
	protected void setControlsEnabled()
	{
		super.setControlsEnabled();

		enableControls();
	}
	/**
	 * Controls, welche je nach Mp3-Result abhaengig eingeschaltet
	 * oder ausgeschaltet werden sollen.
	 * Dieser Teil wird erst nach einer Neuberechnung der Mp3-Daten
	 * ausgefuehrt.
	 */
	protected void setControlsVisible()
	{
		butWizard.setVisible(tmMp3Files.useOptimizationWizard());
	}
	/**
	 * Erledigt das Anzeige-Result der Mp3-Dateien. In dieser Methode wird die
	 * Tabelle nach der Auswahl der Anzeige aufgebaut.<br>
	 * Falls der Anzeigemodus {@link #WIZARD WIZARD} ist, so werden die vom
	 * Wizard optimierten Eintraege angezeigt. Bei der Anzeige der mehrfach
	 * vorkommenden Eintraege werden diese dem Wizard zur Weiterverarbeitung uebergeben.
	 * 
	 * @param		iViewMode		Art der Anzeige
	 */
	protected void showResult(int iViewMode)
	{
		Hashtable 					htEntries			= null;
		int							iSortType			= 0;

		if (ttMp3Files != null)
		{
			JSearchHandlerTabbedPane 	tabParent			= ((JSearchHandlerTabbedPane) getParent());
			Mp3Optimization				optimizer 			= (Mp3Optimization) tabParent.getSearchResult();

			iKeepCount									= 0;
			
			// With no wizard yet, the current model is kept and only set on the table again.
			if (iViewMode == WIZARD)
			{
				if (wizard != null)
				{
					// The wizard result is shown as multiple entries only when the multiple-files
					// radio button is selected.
					tmMp3Files								= getTreeModel(wizard.optimizeEntries(), rbMulti.isSelected());
					iKeepCount								= wizard.getKeepCount();
				}
			}
			else if (rbMulti.isSelected())
			{
				htEntries = optimizer.getMultipleEntries();
				tmMp3Files = getTreeModel(htEntries, true);
				
				// The wizard is created once and reused. It gets the current multiple entries each
				// time that view is built.
				if (tmMp3Files.useOptimizationWizard())
				{
					if (wizard == null)
						wizard = new Mp3OptimizationWizard();

					wizard.setEntries(htEntries);
					htEntries = null;
				}
			}
			else
			{
				// The single-files view drops the wizard, so the wizard button only works after
				// the multiple-files view has been shown again.
				wizard					= null;
				iKeepCount				= 0;

				// Sortierung einlesen
				if (rbZeichen.isSelected())
					iSortType = 1;
				else if (rbDir.isSelected())
					iSortType = 2;
				else if (rbKZ.isSelected())
					iSortType = 3;

				tmMp3Files = getTreeModel(optimizer.getSingleEntries(true, iSortType), false);
			}
			
			ttMp3Files.setModel(tmMp3Files);
		}

		// Controls are updated after the new model is set, since they depend on its row count and
		// on useOptimizationWizard.
		setControlsEnabled();
		setControlsVisible();
		buildStatusBarInformation();
	}
	/**
	 * Zurueckgeben des TreeModels.<br>
	 * Falls der uebergebene Parameter <i>oEntries</i> <code>null</code> ist, wird ein leeres Baum-Modell
	 * zurueckgegeben.
	 * 
	 * @param		oEntries				Mp3-Dateien, welche anzuzeigen sind.
	 * @param		bMultipleEntries		Entscheidung, ob einzelne Mp3-Dateien oder alle angezeigt werden.
	 */
	protected Mp3FileTreeModel getTreeModel(Object oEntries, boolean bMultipleEntries)
	{
		if (oEntries == null)
			return new Mp3FileTreeModel();
		else
			return new Mp3FileTreeModel(oEntries, bMultipleEntries);
	}
	/**
	 * Dieses Methode wir vor dem Anzeigen des Popup-Menues aufgerufen und schaltet
	 * die Menu-Eintraege abhaengig der Selektion und des angeklickten Nodes ein
	 * oder aus.
	 */
	protected void preparePopupMenuBeforeShowing()
	{
		boolean				bSelected 		= ttMp3Files.getSelectedRowCount() > 0;
		TreeModel		tm			= ttMp3Files.getTree().getModel();
		// A click outside any row gives row -1 and no node. TAG info, play and enqueue are then
		// disabled.
		Object				node		= popMp3Files.getRow() >= 0 ? ttMp3Files.getTree().getPathForRow(popMp3Files.getRow()).getLastPathComponent() : null;

		miCopySelection.setEnabled(bSelected);
		miFileSize.setEnabled(bSelected);
		// Deleting or removing is only offered in the multiple-files view, as with the delete
		// button.
		miDelete.setEnabled(rbMulti.isSelected() && bSelected);
		miRemoveFromList.setEnabled(rbMulti.isSelected() && bSelected);
		miTAGInfo.setEnabled(node != null && tm.isLeaf(node));
		miPlay.setEnabled(node != null && tm.isLeaf(node));
		// Enqueue is also enabled for directory nodes, while TAG info and play need a leaf.
		miEnqueue.setEnabled(node != null);
	}
	/**
	 * Loeschen oder entfernen der selektierten Mp3-Dateien aus der Liste.
	 * 
	 * @param		bDeleteFiles		<code>true</code> Mp3-Dateien von Festplatte loeschen, ansonsten <code>false</code>
	 */
	private void removeSelection(boolean bDeleteFiles)
	{
		final Vector						vErrorFiles;

		// This runs on the calling thread: the DeleteThread for deletion from disk, or the event
		// thread for removing from the list only. The error dialog and the table rebuild are
		// always posted to the event thread.
		vErrorFiles = removeSelectionPaths(bDeleteFiles);
		
		// Fehlerliste und Tabelle im Event-Thread (auch aus dem DeleteThread)
		SwingUtilities.invokeLater(new Runnable() { public void run()
		{
			JMp3TableMessageDialog 					dlgError;

			if (vErrorFiles.size() > 0)
			{
				dlgError = new JMp3TableMessageDialog(fMain, vErrorFiles, new String[] {CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"),
																								CPropertyLoader.getText("CTRL_0073")},
																								CPropertyLoader.getText("STXT_0048"), CPropertyLoader.getText("CTRL_0100"));
				// Error rows hold the file name at index 0 and the directory at index 1.
				dlgError.setExportColumns(1, 0);
				dlgError.show();
			}

			showResult(DEFAULT);
		}});
	}
	/**
	 * Kopieren bzw. gruppieren die selektierten Mp3-Dateien in das angegebene
	 * Verzeichnis.
	 */
	protected void copySelection()
	{
		Vector 				vErrorFiles;
		// This runs on the CopyThread, so the directory dialog is opened from that thread.
		JDirectoryDialog					dir				= CAppToolkit.getDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0071"), true, true);
		JMessageDialog		dlgMessage;
		JMp3TableMessageDialog			dlgError;
		String 				sPath 			= dir.getSelectedNode();

		// An empty path means the directory dialog was cancelled; nothing is copied.
		if (!sPath.equals(""))
		{
			// Only the single-file view sorted by initial character offers grouping into
			// subdirectories. The user's answer becomes bVerzeichnis.
			if (rbSingle.isSelected() && rbZeichen.isSelected())
			{
				dlgMessage = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0072") + " - 0050",
																						CPropertyLoader.getText("MSG_0028"), 101);
				fMain.startTime();
				vErrorFiles	= copySelectionPaths(sPath, dlgMessage.closedWithOK());
			}
			else
			{
				fMain.startTime();
				vErrorFiles	= copySelectionPaths(sPath, false);
			}

			if (vErrorFiles.size() > 0)
			{
				fMain.stopTime();
				
				// Fehler anzeigen
				dlgError = new JMp3TableMessageDialog(fMain, vErrorFiles, new String[] {CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"),
																								CPropertyLoader.getText("CTRL_0101"), CPropertyLoader.getText("CTRL_0073")},
																								CPropertyLoader.getText("STXT_0048"), CPropertyLoader.getText("CTRL_0102"));
				dlgError.setExportColumns(1, 0);
				dlgError.show();
			}
		}
	}
	/**
	 * Loescht die entsprechend ausgewaehlte Mp3-Datei aus der Liste
	 * der Mp3-Dateien und, falls die Mp3-Datei von der Festplatte geloescht werden
	 * soll, so wird die Mp3-Datei auch von dort geloescht.
	 * 
	 * @param		bDeleteFiles		Alle markierten Mp3-Dateien von der HD loeschen?
	 */
	private Vector removeSelectionPaths(boolean bDeleteFiles)
	{
		StatusBar 					statusBar 			= fMain.getStatusBar();
		JSearchHandlerTabbedPane 	tabParent			= ((JSearchHandlerTabbedPane) getParent());
		Mp3Optimization				opt	 				= (Mp3Optimization) tabParent.getSearchResult();
		TreePath[]					tp					= ttMp3Files.getTree().getSelectionPaths();
		TreeModel			tm					= ttMp3Files.getTree().getModel();
		Vector 						vErrorFiles 		= new Vector();
		int 						iNr 				= 1;
		boolean						bOK					= true;

		if (tp != null)
		{			
			Object							nodeParent			= null;
			Object							node					= null;
			// Files are collected in a TreeSet ordered by file path. A file selected on its own
			// and also through its directory node is therefore deleted only once.
			TreeSet tsFiles					= new TreeSet(new Mp3FileNodeComparator());

			statusBar.showProgressBar(CPropertyLoader.getText("STXT_0073"), tp.length, true);

			for (int i = 0; i < tp.length && bOK; i++)
			{
				bOK = statusBar.updateProgressBar(i + 1);	

				node = tp[i].getLastPathComponent();

					if (tm.isLeaf(node))
				{
					// Datei wird entfernt
					nodeParent = tp[i].getPathComponent(tp[i].getPathCount() - 2);
					// A leaf is removed from the search result under its parent directory node,
					// path component count - 2, because the root is a separate path component
					// above the directory level.
					opt.remove(nodeParent.toString(), new CMp3FileDataHolder(((Mp3FileNode) node).getFilePath()));

					if (bDeleteFiles)
						tsFiles.add(node);
				}
				else
				{
					// Verzeichnis wird als ganzes entfernt
					opt.remove(node.toString());
					
					if (bDeleteFiles)
					{
						int anz = tm.getChildCount(node);
						
						for (int j = 0; j < anz; j++)
							tsFiles.add(tm.getChild(node, j));
					}
				}
			}

			if (bDeleteFiles)
			{
				statusBar.showProgressBar(CPropertyLoader.getText("STXT_0052"), tsFiles.size(), true);
				// bOK is reset so the deletion pass starts fresh. If the first pass was cancelled
				// through the progress bar, the files already collected are still deleted from
				// disk. The remaining selected paths are neither removed from the list nor
				// deleted.
				bOK 					= true;

				Iterator		it				= tsFiles.iterator();
				boolean							bDeleted;
				Mp3FileNode					nodeMp3File;
				Vector							vTemp;

				while (it.hasNext() && bOK)
				{
					bOK								= statusBar.updateProgressBar(iNr++);	
					nodeMp3File						= (Mp3FileNode) it.next();
					String sFile					= nodeMp3File.getFilePath();

					bDeleted = (new File(sFile)).delete();

					if (!bDeleted)
					{
						vTemp						= new Vector();
						vTemp.add(nodeMp3File.getFileName());
						vTemp.add(nodeMp3File.getFileDir());
						vTemp.add(CPropertyLoader.getText("STXT_0004"));
		
						vErrorFiles.add(vTemp);
					}
					else
						performActionAfterFileDelete(nodeMp3File);
				}
			}
		}

		statusBar.hideProgressBar();
		return vErrorFiles;
	}
	/**
	 * Kopiert/Gruppiert die entsprechend ausgewaehlten Mp3-Dateien in das uebergebene Ziel-Verzeichnis.
	 * 
	 * @param		sDestinationPath		Ziel-Verzeichnis, wo die Mp3-Datei(en) kopiert werden soll.
	 * @param		bVerzeichnis			Mp3-Dateien nach Anfangsbuchstaben ordnen?
	 */
	private Vector copySelectionPaths(String sDestinationPath, boolean bVerzeichnis)
	{
		StatusBar 					statusBar 			= fMain.getStatusBar();
		TreePath[]					tp					= ttMp3Files.getTree().getSelectionPaths();
		Vector 						vErrorFiles 		= new Vector();
		String 						sDirectory 			= "";
		String 						sZiel;
		String 						sQuelle;
		String 						sQuellDir;
		String 						sQuellName;
		String 						sErrorMessage;
		boolean						bOK					= true;
		int 						iNr 				= 1;

		if (tp != null)
		{
			sDestinationPath												= CFileToolkit.buildPath(sDestinationPath, "");

			Mp3FileNode					nodeMp3File;
			Vector							vTemp;

			TreeSet tsFiles 				= getCopyNodes();
				statusBar.showProgressBar(CPropertyLoader.getText("STXT_0074"), tsFiles.size(), true);

			Iterator it = tsFiles.iterator();

			while (it.hasNext() && bOK)
			{
				bOK								= statusBar.updateProgressBar(iNr++);	
				nodeMp3File						= (Mp3FileNode) it.next();
				sQuelle							= nodeMp3File.getFilePath();
				sQuellDir						= nodeMp3File.getFileDir();
				sQuellName						= nodeMp3File.getFileName();

				sErrorMessage					= null;

				try
				{
					if (bVerzeichnis)
					{
						// Exportieren nach Verzeichnissen
						sDirectory = sQuellName.substring(0, 1).toUpperCase() + java.io.File.separator;
						sZiel = CAppToolkit.createUniqueFileName(sDestinationPath + sDirectory + sQuellName);
						sErrorMessage = CAppToolkit.checkFileName(sQuelle, sZiel);

						if (sErrorMessage == null)
						{
							try
							{
								// Zielverzeichnis anlegen, falls es noch nicht besteht
							(new java.io.File(sDestinationPath + sDirectory)).mkdir();
							}
							catch (Exception e) {}
						}
					}
					else
					{
						// Without grouping sDirectory is still "", so the target is the
						// destination path plus the file name.
						sZiel = CAppToolkit.createUniqueFileName(sDestinationPath + sDirectory + sQuellName);
						sErrorMessage = CAppToolkit.checkFileName(sQuelle, sZiel);
					}
	
					if (sErrorMessage == null)
						CFileToolkit.copyFile(sQuelle, sZiel);
				}
				catch (FileRequiredException fRe)
				{
					sErrorMessage = CPropertyLoader.getText("STXT_0003");
				}
				catch (FileExistsException fEe)
				{
					sErrorMessage = CPropertyLoader.getText("STXT_0002");
				}

				// An error row holds name, source directory, destination and message. This matches
				// the four header columns of the copy error dialog.
				if (sErrorMessage != null)
				{
					// Fehler eintragen
					vTemp						= new Vector();
					vTemp.add(sQuellName);
					vTemp.add(sQuellDir);
					vTemp.add(sDestinationPath);
					vTemp.add(sErrorMessage);

					vErrorFiles.add(vTemp);
				}
			}

			statusBar.hideProgressBar();
		}

		return vErrorFiles;
	}
	/**
	 * Liefert, abhaengig der selektierten Nodes, alle Nodes, welche kopiert
	 * werden sollen.
	 */
	protected TreeSet getCopyNodes()
	{
		return getCopyNodes(ttMp3Files.getTree().getSelectionPaths());
	}
	/**
	 * Liefert, abhaengig der selektierten Nodes, alle Nodes, welche kopiert
	 * werden sollen.<br>
	 * Hierbei werden die TreePath-Eintraege mit uebergeben.
	 */
	protected TreeSet getCopyNodes(TreePath[] tp)
	{
		StatusBar 					statusBar 			= fMain.getStatusBar();
		TreeModel			tm					= ttMp3Files.getTree().getModel();
		boolean						bOK					= true;
		Object				node;

		// Sorting by path removes duplicates, as in removeSelectionPaths, and copies the files in
		// path order.
		TreeSet tsFiles 				= new TreeSet(new Mp3FileNodeComparator());
		// tp must not be null. copySelectionPaths calls this only after it has checked the
		// selection for null.
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0073"), tp.length, true);

		for (int i = 0; i < tp.length && bOK; i++)
		{
			bOK							= statusBar.updateProgressBar(i + 1);	
			node						= tp[i].getLastPathComponent();

				if (tm.isLeaf(node))
			{
				// einzelne Datei wird hinzugefuegt
				tsFiles.add(node);
			}
			else
			{
				// Verzeichnis-Node
				for (int j = 0; j < tm.getChildCount(node); j++)
				{
					tsFiles.add(tm.getChild(node, j));
				}
			}
		}

		statusBar.hideProgressBar();

		return tsFiles;
	}
	/**
	 * Zeigt die TAG-Informationen der gewaehlten Mp3-Datei an.
	 * 
	 * @param		iRow			selektierte Zeile
	 */
	protected void showTAGInfos(int iRow)
	{
		TAGInformationDialog popup = new TAGInformationDialog(fMain, ttMp3Files.getPathAt(iRow));
		popup.show();
	}
	/**
	 * Liefert, ob das Abspielen einer Mp3-Datei moeglich ist oder nicht.
	 * 
	 * @return		Kann die Mp3-Datei abgespielt werden?
	 */
	protected boolean isPlayVisible()
	{
		// Controls the play menu items and double-click playing. Checked when the component is
		// built.
		return true;
	}
	/**
	 * Liefert die Spaltennummer, auf dem der Mp3-Dateinamen zu finden ist.<br>
	 * Diese Methode wird dann wichtig, wenn die Komponente von einer anderen Komponente
	 * uebernommen werden muss und in welcher der Mp3 Dateiname nicht unbedingt in der
	 * ersten Spalte befindet.
	 * 
	 * @return				Spaltennummer, auf welcher der Dateiname zu finden ist.
	 */
	protected int getColumnForFilename()
	{
		// Column with the file name; used for double-click playing and the table export.
		return 0;
	}
	/**
	 * Liefert die Spaltennummer, auf dem der Dateiverzeichnisnamen zu finden ist.<br>
	 * Diese Methode wird dann wichtig, wenn die Komponente von einer anderen Komponente
	 * uebernommen werden muss und in welcher der Mp3 Dateiverzeichnisname nicht
	 * unbedingt in der zweiten Spalte befindet.
	 * 
	 * @return				Spaltennummer, auf welcher der Verzeichnisname zu finden ist.
	 */
	protected int getColumnForDirectory()
	{
		// Column with the directory; used for double-click playing and the table export.
		return 1;
	}
	/**
	 * Zeigt die Datei-Groesse der ausgewaehlten Nodes an. Das Anzeigen der Groessen in der
	 * Statusbar verdraengt alle anderen Informationen, welche sich normalerweise in der
	 * Statusbar befinden (wie Anzahl Eintraege eines Verzeichnisses usw.).
	 */
	protected void showFileSize()
	{
		// A directory node counts its direct child count as files. The size comes from getFileSize
		// for both files and directories.
		int[] 		iRows 					= ttMp3Files.getSelectedRows();
		int 		iFolders				= 0;
		int 		iFiles					= 0;
		long 		lSize 					= 0;
		int			anz						= iRows.length;
		Mp3FileNode	node					= null;

		for (int i = 0; i < anz; i++)
		{
			node							= ttMp3Files.getNodeAt(iRows[i]);
			lSize							+= node.getFileSize();
			
			if (node.isLeafNode())
				iFiles++;
			else
			{
				iFolders++;
				iFiles += node.getChildCount();
			}
		}

		// This replaces the status text for now; sStatusExtra is unchanged, so the next status
		// rebuild brings the summary back.
		fMain.getStatusBar().setStatusExtra(CPropertyLoader.getText("STXT_0163") + ": " + iFolders + ", " +
																				CPropertyLoader.getText("STXT_0082") + ": " + iFiles + ", " +
																				CPropertyLoader.getText("STXT_0038") + ": " +
																				CFileToolkit.convertBytesToHumanString(lSize));

		node			= null;
	}
	/**
	 * Wird nach dem erfolgreichen Loeschen einer Mp3-Datei von der Festplatte
	 * aufgerufen. Unterklassen koennen hier zusaetzliche Aktionen ausfuehren.
	 */
	protected void performActionAfterFileDelete(Mp3FileNode node)
	{
	}
	/**
	 * Aktualisiert Status-Bar und Controls nach einer Aenderung der Selektion.
	 */
		protected void nodeSelectionChanged()
	{
		buildStatusBarInformation();
		setControlsEnabled();
	}
	/**
	 * Liefert, ob der Export-Header auf dem Mp3-Eintrag eingetragen werden soll.<br>
	 * Standardeintrag ist <code>true</code> was dazu fuehrt, dass der Header
	 * standardmaessig exportiert wird.
	 * 
	 * @return			<code>true</code> Header wird exportiert, sonst <code>false</code>.
	 */
	protected boolean isExportHeaderEnabled()
	{
		return true;
	}
	/***************************************************************************
	 ********                    Thread inner classes                   ********
	 ***************************************************************************/

	/**
	 * Implementiert den Kopier-Prozess als {@link Thread Thread}.
	 */
	private class CopyThread extends Thread
	{
		/**
		 * Konstruktor von CopyThread.
		 */
		CopyThread()
		{
			super("MP3: COPY");
		}
		/**
		 * Startet den Thread, mit den Kopier-Prozessen.
		 */
		public void run()
		{
			// The work runs only when this method executes on the thread itself, that is, after
			// start(); a direct call of run() from another thread does nothing.
			if (Thread.currentThread() == this)
			{
				copySelection();
				// Clears thAction when the copy ends, so a later copy or delete request can start
				// a new thread. Until then such requests are ignored.
				stopThAction();
			}
		}
	}
	/**
	 * Implementiert den Delete-Prozess als {@link Thread Thread}.
	 */
	private class DeleteThread extends Thread
	{
		/**
		 * Konstruktor von DeleteThread.
		 */
		DeleteThread()
		{
			super("MP3: DELETE");
		}
		/**
		 * Startet den Thread, mit den Loesch-Prozessen.
		 */
		public void run()
		{
			if (Thread.currentThread() == this)
			{
				removeSelection(true);
				stopThAction();
			}
		}
	}
	/**
	 * Hilfsklasse, welche die Mp3-Dateien zum Loeschen resp. zum Kopieren mit deren
	 * Dateipfad sortiert.
	 */
	private class Mp3FileNodeComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			// Nodes are ordered by file path only. Two nodes with the same path compare as equal,
			// and the TreeSets keep just one of them.
			return ((Mp3FileNode) o1).getFilePath().compareTo(((Mp3FileNode) o2).getFilePath());
		}
	}
}
