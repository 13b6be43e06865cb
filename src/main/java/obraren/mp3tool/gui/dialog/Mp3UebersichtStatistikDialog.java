/*
 * Analyses a list of MP3 files on a background thread, counts them by tag category and shows the
 * counts next to radio buttons that filter a sortable table of the files. The constructor builds
 * the layout in init, which ends by calling startAnalyse, so analysis begins during construction.
 * The thread runs performAnalyse and then stopAnalyse, which shows the dialog. performAnalyse
 * appends six marker strings to each row vector of vPathList and hands that list to the table.
 * actionPerformed then filters the table on the hidden columns that hold those markers.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.TableExportAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;

/**
 * Klasse zur Erstellung von einem Dialog mit der Übersicht
 * 
 */
public class Mp3UebersichtStatistikDialog extends JOptionDialog implements Runnable, ActionListener
{
	/**
	 * Marker strings written into the hidden filter columns by performAnalyse and matched again by
	 * actionPerformed, so each pair must use the same constant.
	 */
	private static final String INVALID = "INVALID";
	private static final String NOTAG = "NOTAG";
	private static final String ID3V1 = "ID3V1";
	private static final String ID3V2 = "ID3V2";
	private static final String COVER = "COVER";
	private static final String APE = "APE";
	private static final String LYRICS = "LYRICS";
	private static final String BOTHTAGS = "BOTHTAGS";
	private static final String EMPTY_ID3V1 = "EMPTY_ID3V1";
	private static final String EMPTY_ID3V2 = "EMPTY_ID3V2";

	/**
	 * The constructor casts its JFrame argument to this type, so passing any other frame fails
	 * with a ClassCastException.
	 */
	private JMp3DBUpdateGUI fMain;
	/**
	 * Each element is itself a Vector; performAnalyse builds a file path from it and then adds six
	 * marker values to it, so the list is changed in place.
	 */
	private Vector vPathList;
	/**
	 * Non-null only while an analysis runs; it stops startAnalyse from starting a second thread
	 * and lets run check which thread called it.
	 */
	private Thread thAnalyse;

	private JSizedLabel lblMp3Files, lblInvalid, lblNoTag, lblID3v1, lblID3v2, lblCover, lblAPE, lblLyrics, lblBothTags,
	lblEmptyID3v1, lblEmptyID3v2;
	private JLabel lblNotAnalyced;
	private JFocusOffRadioButton rbMp3Files, rbInvalid, rbNoTag, rbID3v1, rbID3v2, rbCover, rbAPE, rbLyrics,
	rbBothTags, rbEmptyID3v1, rbEmptyID3v2;
	private JSortTable tblInfo;
	private JScrollableTable tableInfoScroll;

	/**
	 * Konstruktor, es wird dann der Dialog zur Erstellung von einer Übersicht zusammen gestellt
	 * 
	 * @param fMain 
	 */
	public Mp3UebersichtStatistikDialog(final JFrame fMain)
	{
		// An empty list makes performAnalyse show its error message, because the analysis starts
		// inside the constructor.
		this(fMain, new Vector());
	}

	/**
	 * Konstruktor, es wird dann der Dialog zur Erstellung von einer Übersicht zusammen gestellt
	 * 
	 * @param fMain 
	 * @param vPathList Vector mit dem die Tabelle initialisiert werden soll.
	 */
	public Mp3UebersichtStatistikDialog(final JFrame fMain, final Vector vPathList)
	{
		// The analysis starts from init at the end of this constructor, so vPathList must be set
		// before init is called.
		super(fMain, CPropertyLoader.getText("STXT_0123"), 100, false);
		this.fMain = (JMp3DBUpdateGUI) fMain;
		this.vPathList = vPathList;

		init();
	}

	/**
	 * Methode führt den Aufbau aus
	 */
	private void init()
	{
		// Matches the eleven labeled rows added to panNorth below.
		final int ANZ_ROWS = 11;
		final int LABELWIDTH = 50;
		final int LABELHEIGHT = 20;
		final JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(ANZ_ROWS, 1, 0, 0), new Insets(25, 20, 0, 15));
		final JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0), new Insets(15, 5, 5, 5));
		final JLabeledComponent ltfMp3Files;

		lblMp3Files = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblInvalid = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblNoTag = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblID3v1 = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblID3v2 = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblCover = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblAPE = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblLyrics = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblBothTags = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblEmptyID3v1 = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblEmptyID3v2 = new JSizedLabel("", LABELWIDTH, LABELHEIGHT, SwingConstants.RIGHT);
		lblNotAnalyced = new JLabel("");

		// The second argument marks this button as initially selected, matching the unfiltered
		// table shown at start.
		rbMp3Files = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0184") + ":", true);
		rbInvalid = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0185") + ":");
		rbNoTag = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0186") + ":");
		rbID3v1 = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0187") + ":");
		rbID3v2 = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0188") + ":");
		rbCover = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0329") + ":");
		rbAPE = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0330") + ":");
		rbLyrics = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0331") + ":");
		rbBothTags = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0189") + ":");
		rbEmptyID3v1 = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0210") + ":");
		rbEmptyID3v2 = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0211") + ":");

		// One group for all eleven buttons, so selecting one category deselects the previous one.
		final ButtonGroup group = new ButtonGroup();

		group.add(rbMp3Files);
		group.add(rbNoTag);
		group.add(rbInvalid);
		group.add(rbID3v1);
		group.add(rbID3v2);
		group.add(rbCover);
		group.add(rbAPE);
		group.add(rbLyrics);
		group.add(rbBothTags);
		group.add(rbEmptyID3v1);
		group.add(rbEmptyID3v2);

		// Tabelle mit den Mp3-Files
		tblInfo = new JSortTable(
				new String[0][5],
				new String[] { CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), "FILTER",
						"FILTER_TAG1", "FILTER_TAG2", "FILTER_COVER", "FILTER_APE", "FILTER_LYRICS" });
		// Columns 2 to 7 hold the markers that actionPerformed filters on by index, so their order
		// must stay in step with the append order in performAnalyse.
		tblInfo.setDragEnabled(true);
		tblInfo.hideColumn("FILTER");
		tblInfo.hideColumn("FILTER_TAG1");
		tblInfo.hideColumn("FILTER_TAG2");
		tblInfo.hideColumn("FILTER_COVER");
		tblInfo.hideColumn("FILTER_APE");
		tblInfo.hideColumn("FILTER_LYRICS");

		// Standard Renderer austauschen
		tblInfo.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());

		tableInfoScroll = new JScrollableTable(tblInfo);

		ltfMp3Files = new JLabeledComponent(rbMp3Files, lblMp3Files);

		// Holds the count of files skipped when the progress bar reports cancellation; it stays
		// empty when every file was analysed.
		ltfMp3Files.add(lblNotAnalyced);

		panNorth.add(ltfMp3Files);
		panNorth.add(new JLabeledComponent(rbInvalid, lblInvalid));
		panNorth.add(new JLabeledComponent(rbNoTag, lblNoTag));
		panNorth.add(new JLabeledComponent(rbID3v1, lblID3v1));
		panNorth.add(new JLabeledComponent(rbID3v2, lblID3v2));
		panNorth.add(new JLabeledComponent(rbBothTags, lblBothTags));
		panNorth.add(new JLabeledComponent(rbEmptyID3v1, lblEmptyID3v1));
		panNorth.add(new JLabeledComponent(rbEmptyID3v2, lblEmptyID3v2));
		panNorth.add(new JLabeledComponent(rbCover, lblCover));
		panNorth.add(new JLabeledComponent(rbAPE, lblAPE));
		panNorth.add(new JLabeledComponent(rbLyrics, lblLyrics));

		panCenter.add(tableInfoScroll);

		final Container conContPane = getContentPane();

		conContPane.add(BorderLayout.NORTH, panNorth);

		setContentArea(panCenter);
		setOKButtonText(CPropertyLoader.getText("CTRL_0119"));

		rbMp3Files.setPreferredSize(new Dimension(190, 25));
		rbInvalid.setPreferredSize(new Dimension(190, 25));
		rbNoTag.setPreferredSize(new Dimension(190, 25));
		rbID3v1.setPreferredSize(new Dimension(190, 25));
		rbID3v2.setPreferredSize(new Dimension(190, 25));
		rbCover.setPreferredSize(new Dimension(190, 25));
		rbAPE.setPreferredSize(new Dimension(190, 25));
		rbLyrics.setPreferredSize(new Dimension(190, 25));
		rbBothTags.setPreferredSize(new Dimension(190, 25));
		rbEmptyID3v1.setPreferredSize(new Dimension(190, 25));
		rbEmptyID3v2.setPreferredSize(new Dimension(190, 25));

		lblMp3Files.setForeground(Color.black);
		lblNotAnalyced.setForeground(new Color(200, 0, 0));
		lblInvalid.setForeground(new Color(200, 0, 0));
		lblNoTag.setForeground(new Color(200, 0, 0));
		lblID3v1.setForeground(Color.black);
		lblID3v2.setForeground(Color.black);
		lblCover.setForeground(Color.black);
		lblAPE.setForeground(Color.black);
		lblLyrics.setForeground(Color.black);
		lblBothTags.setForeground(Color.black);
		lblEmptyID3v1.setForeground(Color.black);
		lblEmptyID3v2.setForeground(Color.black);

		rbMp3Files.addActionListener(this);
		rbInvalid.addActionListener(this);
		rbNoTag.addActionListener(this);
		rbID3v1.addActionListener(this);
		rbID3v2.addActionListener(this);
		rbCover.addActionListener(this);
		rbAPE.addActionListener(this);
		rbLyrics.addActionListener(this);
		rbBothTags.addActionListener(this);
		rbEmptyID3v1.addActionListener(this);
		rbEmptyID3v2.addActionListener(this);

		new TableExportAdapter(tblInfo, 1, 0);

		setSize(700, 550);
		setResizable(false);

		// Started last so every label, button and the table exist before the background thread
		// writes to them.
		startAnalyse();
	}

	/**
	 * Zeichnet den Dialog samt Gruppenrahmen
	 * 
	 * @param g Graphics
	 */
	@Override
	public void paint(final Graphics g)
	{
		// The group box is drawn after the normal painting so the components do not paint over it.
		super.paint(g);

		new JGroupBox(g, CPropertyLoader.getText("STXT_0124"), 8, 35, 682, 295);
	}

	/**
	 * Handlung für die verschieden RadioButtons
	 * 
	 * @param ae ActionEvent
	 */
	public void actionPerformed(final ActionEvent ae)
	{
		// Several buttons share this listener, so the source decides the filter column: column 2
		// for the mutually exclusive tag category, 3 and 4 for empty tags, and 5 to 7 for cover,
		// APE and lyrics.
		final Object o = ae.getSource();
		String sFilter = "";

		if (o == rbMp3Files)
		{
			// sFilter stays empty here, so none of the filter branches below runs and the table is
			// left unfiltered.
			tblInfo.resetFilter();
		}

		if (o == rbNoTag)
		{
			sFilter = NOTAG;
		}

		if (o == rbInvalid)
		{
			sFilter = INVALID;
		}

		if (o == rbID3v1)
		{
			sFilter = ID3V1;
		}

		if (o == rbID3v2)
		{
			sFilter = ID3V2;
		}

		if (o == rbBothTags)
		{
			sFilter = BOTHTAGS;
		}

		if (o == rbEmptyID3v1 || o == rbEmptyID3v2)
		{
			if (o == rbEmptyID3v1)
			{
				tblInfo.setFilter(3, EMPTY_ID3V1);
			}

			if (o == rbEmptyID3v2)
			{
				tblInfo.setFilter(4, EMPTY_ID3V2);
			}

			tblInfo.filter();
		}
		else if (o == rbCover || o == rbAPE || o == rbLyrics)
		{
			if (o == rbCover)
			{
				tblInfo.setFilter(5, COVER);
			}

			if (o == rbAPE)
			{
				tblInfo.setFilter(6, APE);
			}

			if (o == rbLyrics)
			{
				tblInfo.setFilter(7, LYRICS);
			}

			tblInfo.filter();
		}
		else if (!sFilter.equals(""))
		{
			// Reached only for the no-tag, invalid, ID3v1-only, ID3v2-only and both-tags buttons;
			// an empty sFilter means no filter applies.
			tblInfo.setFilter(2, sFilter);
			tblInfo.filter();
		}
	}

	/**
	 * Methode wird automatisch ausgeführt, wenn Thread gestartet wird
	 */
	public void run()
	{
		// Analyse im Hintergrund ausführen
		final Thread act = Thread.currentThread();

		// Only the thread created by startAnalyse runs the analysis; calling run directly from any
		// other thread does nothing.
		if (act == thAnalyse)
		{
			performAnalyse();

			// Also runs after the empty-list error return, so the dialog is shown in every case.
			stopAnalyse();
		}
	}

	/**
	 * Methode startet den Thread mit der Übersicht
	 */
	public void startAnalyse()
	{
		fMain.startTime();

		// A second call while an analysis is running still calls startTime but starts no new
		// thread.
		if (thAnalyse == null)
		{
			thAnalyse = new Thread(this);
			thAnalyse.start();
		}
	}

	/**
	 * Methode stopt Thread und zeigt Dialog
	 */
	private void stopAnalyse()
	{
		// Cleared first so startAnalyse can start a new analysis once this one has finished.
		thAnalyse = null;

		fMain.stopTime();

		// The dialog only appears once the analysis is done, so callers do not show it themselves.
		show();
	}

	/**
	 * Methode führt die Analyse aus
	 */
	private void performAnalyse()
	{
		final StatusBar statusBar = fMain.getStatusBar();
		Vector vElement;
		Enumeration en;
		int iNr = 1;
		boolean bOK = true;
		int iHeader = 0;
		int iID3v1 = 0;
		int iID3v2 = 0;
		int iCover = 0;
		int iAPE = 0;
		int iLyrics = 0;
		int iNoTag = 0;
		int iBothTags = 0;
		int iEmptyID3v1 = 0;
		int iEmptyID3v2 = 0;
		int iDoneFiles = 0;

		// Prüfen ob eine valide Pfadliste
		if (!isPathListValid())
		{
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0046", CPropertyLoader
					.getText("MSG_0025"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0125"), vPathList.size(), true);

		en = vPathList.elements();

		// bis alle Elemente durchlaufen sind
		while (en.hasMoreElements())
		{
			// Checked before each file; when it returns false the file is skipped and not counted
			// in iDoneFiles, but its row still gets six empty markers.
			bOK = statusBar.updateProgressBar(iNr);

			vElement = (Vector) en.nextElement();

			String sFilter_Lyrics = "";
			String sFilter_APE = "";
			String sFilter_Cover = "";
			String sFilter_TAG2 = "";
			String sFilter_TAG1 = "";
			String sFilter = "";

			if (bOK)
			{
				// Filedaten sammeln
				iDoneFiles++;

				// A new CMp3File is built for every row.
				final String sPath = CAppToolkit.buildPathWithVector(vElement);
				final CMp3File mp3File = new CMp3File(sPath);

				// alles analysieren
				mp3File.setAnalyseMode(true, true, true);
				// APE and lyrics analysis are switched on here so the getAPETagInfo and
				// getLyricsInfo checks below have results to test.
				mp3File.setAnalyseAPE(true);
				mp3File.setAnalyseLyrics(true);

				try
				{
					mp3File.startAnalyses();

					final CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
					final CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();
					final boolean bHeader = mp3File.getMp3Header().isValid();
					final boolean bID3v1 = ID3v1.isValid();
					final boolean bID3v2 = ID3v2.isValid();

					// A file without a valid header gets only the INVALID marker and is not
					// counted in any tag category.
					if (bHeader)
					{
						iHeader++;

						// The four conditions are mutually exclusive, so each file with a valid
						// header gets exactly one category marker. For example, 3 ID3v1-only, 2
						// ID3v2-only, 1 both and 4 untagged files add up to iHeader = 10.
						if (bID3v1 && !bID3v2)
						{
							iID3v1++;
							sFilter = ID3V1;
						}

						if (bID3v2 && !bID3v1)
						{
							iID3v2++;
							sFilter = ID3V2;
						}

						if (!bID3v1 && !bID3v2)
						{
							iNoTag++;
							sFilter = NOTAG;
						}

						if (bID3v1 && bID3v2)
						{
							iBothTags++;
							sFilter = BOTHTAGS;
						}

						try
						{
							// Covers are looked for only in a valid ID3v2 tag; an
							// ID3v2TagException leaves the file without the cover marker.
							if (bID3v2 && ID3v2.getCovers().length > 0)
							{
								iCover++;
								sFilter_Cover = COVER;
							}
						}
						catch (ID3v2TagException te)
						{
						}

						if (mp3File.getAPETagInfo().isValid())
						{
							iAPE++;
							sFilter_APE = APE;
						}

						if (mp3File.getLyricsInfo().isValid())
						{
							iLyrics++;
							sFilter_Lyrics = LYRICS;
						}

						try
						{
							// A valid ID3v1 tag counts as empty when all six fields are blank
							// after trimming; a NoID3v1TagException is counted as empty as well.
							if (bID3v1)
							{
								// ist 'TAG1' leer?
								if (ID3v1.getTrackNr().trim().equals("") && ID3v1.getTitel().trim().equals("")
										&& ID3v1.getInterpret().trim().equals("") && ID3v1.getAlbum().trim().equals("")
										&& ID3v1.getJahr().trim().equals("") && ID3v1.getKommentar().trim().equals(""))
								{
									iEmptyID3v1++;
									sFilter_TAG1 = EMPTY_ID3V1;
								}
							}
						}
						catch (NoID3v1TagException e)
						{
							iEmptyID3v1++;
							sFilter_TAG1 = EMPTY_ID3V1;
						}

						if (bID3v2)
						{
							String sTrackNr;

							// Each missing frame throws ID3v2TagException and is treated as an
							// empty field, so a tag holding none of these six frames counts as
							// empty.
							try
							{
								sTrackNr = ID3v2.getTrackNr(false)[0].getTextContent().trim();
							}
							catch (ID3v2TagException e)
							{
								sTrackNr = "";
							}

							String sTitel;

							try
							{
								sTitel = ID3v2.getTitle().getTextContent().trim();
							}
							catch (ID3v2TagException e)
							{
								sTitel = "";
							}

							String sInterpret;

							try
							{
								sInterpret = ID3v2.getArtist().getTextContent().trim();
							}
							catch (ID3v2TagException e)
							{
								sInterpret = "";
							}

							String sAlbum;

							try
							{
								sAlbum = ID3v2.getAlbum().getTextContent().trim();
							}
							catch (ID3v2TagException e)
							{
								sAlbum = "";
							}

							String sJahr;

							try
							{
								sJahr = ID3v2.getYear().getTextContent().trim();
							}
							catch (ID3v2TagException e)
							{
								sJahr = "";
							}

							String sKommentar;

							try
							{
								sKommentar = ID3v2.getComment().getTextContent().trim();
							}
							catch (ID3v2TagException e)
							{
								sKommentar = "";
							}

							// ist 'TAG2' leer?
							if (sTrackNr.equals("") && sTitel.equals("") && sInterpret.equals("")
									&& sAlbum.equals("") && sJahr.equals("") && sKommentar.equals(""))
							{
								iEmptyID3v2++;
								sFilter_TAG2 = EMPTY_ID3V2;
							}
						}
					}
					else
					{
						sFilter = INVALID;
					}
				}
				catch (IOException IOe)
				{
					// A read failure counts as invalid, like a bad header, because iHeader is not
					// incremented for this file.
					sFilter = INVALID;
				}
			}

			// The append order fixes the hidden columns FILTER, FILTER_TAG1, FILTER_TAG2,
			// FILTER_COVER, FILTER_APE and FILTER_LYRICS that actionPerformed addresses by index.
			vElement.add(sFilter);
			vElement.add(sFilter_TAG1);
			vElement.add(sFilter_TAG2);
			vElement.add(sFilter_Cover);
			vElement.add(sFilter_APE);
			vElement.add(sFilter_Lyrics);

			iNr++;
		}

		// Tabelle mit Daten füllen
		tblInfo.addData(vPathList, true, true);

		statusBar.hideProgressBar();

		final int iFiles = vPathList.size();

		lblMp3Files.setText("" + iFiles);

		if (iFiles != iDoneFiles)
		{
			// Example: with 10 rows of which 8 were analysed, this shows a not-analysed count of
			// 2.
			lblNotAnalyced.setText("  , " + CPropertyLoader.getText("CTRL_0190") + ": " + (iFiles - iDoneFiles));
		}

		// Counts both read failures and files with an invalid header. Example: 8 analysed, 6 valid
		// headers gives 2 invalid.
		lblInvalid.setText("" + (iDoneFiles - iHeader));
		lblNoTag.setText("" + iNoTag);
		lblID3v1.setText("" + iID3v1);
		lblID3v2.setText("" + iID3v2);
		lblCover.setText("" + iCover);
		lblAPE.setText("" + iAPE);
		lblLyrics.setText("" + iLyrics);
		lblBothTags.setText("" + iBothTags);
		lblEmptyID3v1.setText("" + iEmptyID3v1);
		lblEmptyID3v2.setText("" + iEmptyID3v2);

		// Runs only after a successful analysis; after the empty-list error return all buttons
		// keep their default state.
		setControlsEnabled();
	}

	/**
	 * Methode setzt den übergebenen Vector als Pfadliste
	 * 
	 * @param vPathList Vector
	 */
	public void setPathList(final Vector vPathList)
	{
		// Only replaces the reference; it does not restart the analysis or refill the table.
		this.vPathList = vPathList;
	}

	/**
	 * Methode prüft die Pfadliste auf Gültigkeit
	 * 
	 * @return true = Pfadliste enthält Daten, false = Pfadliste ist leer.
	 */
	private boolean isPathListValid()
	{
		// A list of size zero makes performAnalyse show an error and return without filling the
		// table.
		return (vPathList.size() > 0);
	}

	/**
	 * Setzt die Controls auf Enabled bzw. Disabled
	 */
	protected void setControlsEnabled()
	{
		// A button is disabled when its count label reads "0". For example, no files with covers
		// means lblCover shows 0 and rbCover cannot be selected.
		rbMp3Files.setEnabled(!lblMp3Files.getText().equals("0"));
		rbInvalid.setEnabled(!lblInvalid.getText().equals("0"));
		rbNoTag.setEnabled(!lblNoTag.getText().equals("0"));
		rbID3v1.setEnabled(!lblID3v1.getText().equals("0"));
		rbID3v2.setEnabled(!lblID3v2.getText().equals("0"));
		rbCover.setEnabled(!lblCover.getText().equals("0"));
		rbAPE.setEnabled(!lblAPE.getText().equals("0"));
		rbLyrics.setEnabled(!lblLyrics.getText().equals("0"));
		rbBothTags.setEnabled(!lblBothTags.getText().equals("0"));
		rbEmptyID3v1.setEnabled(!lblEmptyID3v1.getText().equals("0"));
		rbEmptyID3v2.setEnabled(!lblEmptyID3v2.getText().equals("0"));
	}
}
