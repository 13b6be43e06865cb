/*
 * Counts how many MP3 files in a list have an invalid header, no tags, or ID3v1/ID3v2 tags lacking
 * title and/or artist, and lists them in a filterable table. The constructor builds the UI and
 * then starts a worker thread. That thread analyses every path, writes marker strings into three
 * hidden table columns, fills the count labels and shows the dialog. Radio buttons then filter the
 * table rows by those markers.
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
 *    Dieser Dialog dient zur Anzeige von statistischen Daten über die Frage, 
 *    wieviele Titel keine MP3-Tags haben bzw. in ID3v1- oder ID3v2-Tags keinen Titel oder Interpreten haben.
 * 
 */
public class Mp3UebersichtTitelInterpretStatistikDialog extends JOptionDialog implements Runnable, ActionListener
{
	/**
	 * Marker values written into the hidden filter columns by performAnalyse and matched by
	 * actionPerformed. INVALID and NOTAG go into column 2, while the ID3v1 markers are used for
	 * both column 3 and column 4.
	 */
	private static final String INVALID = "INVALID";
	private static final String NOTAG = "NOTAG";
	private static final String ID3V1_NOTHING = "ID3V1_NOTHING";
	private static final String ID3V1_NOTITLE = "ID3V1_NOTITLE";
	private static final String ID3V1_NOARTIST = "ID3V1_NOARTIST";
	private static final String ID3V2_NOTHING = "ID3V1_NOTHING";
	private static final String ID3V2_NOTITLE = "ID3V1_NOTITLE";
	private static final String ID3V2_NOARTIST = "ID3V1_NOARTIST";

	private JMp3DBUpdateGUI fMain;

	/**
	 * Each element is a Vector: CAppToolkit turns it into a file path, and it becomes one table
	 * row. The analysis appends three filter strings to it in place.
	 */
	private Vector vPathList;

	/**
	 * Worker thread; set by startAnalyse and reset to null by stopAnalyse, so a new run can only
	 * start after the previous one has finished.
	 */
	private Thread thAnalyse;

	private JSizedLabel lblMp3Files, lblInvalid, lblNoTag, lblID3v1_Nothing, lblID3v1_NoTitle, lblID3v1_NoArtist, lblID3v2_Nothing, lblID3v2_NoTitle, lblID3v2_NoArtist;

	private JLabel lblNotAnalyced;

	private JFocusOffRadioButton rbMp3Files, rbInvalid, rbNoTag, rbID3v1_Nothing, rbID3v1_NoTitle, rbID3v1_NoArtist, rbID3v2_Nothing, rbID3v2_NoTitle, rbID3v2_NoArtist;

	private JSortTable tblInfo;

	private JScrollableTable tableInfoScroll;

	/**
	 * Uses an empty list, so the analysis started by init finds nothing and shows the error
	 * message instead of statistics.
	 */
	public Mp3UebersichtTitelInterpretStatistikDialog(JFrame fMain)
	{
		this(fMain, new Vector());
	}

	/**
	 * fMain must actually be a JMp3DBUpdateGUI, because the cast below fails otherwise; its timer
	 * and status bar are used during analysis.
	 */
	public Mp3UebersichtTitelInterpretStatistikDialog(JFrame fMain, Vector vPathList)
	{
		super(fMain, CPropertyLoader.getText("STXT_0123"), 100, false);

		this.fMain = (JMp3DBUpdateGUI) fMain;
		this.vPathList = vPathList;

		init();

	}

	private void init()
	{
		JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(9, 1, 0, 0), new Insets(25, 20, 0, 15));
		JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0), new Insets(15, 5, 5, 5));

		lblMp3Files = new JSizedLabel("", 50, 20, 4);
		lblInvalid = new JSizedLabel("", 50, 20, 4);
		lblNoTag = new JSizedLabel("", 50, 20, 4);
		lblID3v1_Nothing = new JSizedLabel("", 50, 20, 4);
		lblID3v1_NoTitle = new JSizedLabel("", 50, 20, 4);
		lblID3v1_NoArtist = new JSizedLabel("", 50, 20, 4);
		lblID3v2_Nothing = new JSizedLabel("", 50, 20, 4);
		lblID3v2_NoTitle = new JSizedLabel("", 50, 20, 4);
		lblID3v2_NoArtist = new JSizedLabel("", 50, 20, 4);
		lblNotAnalyced = new JLabel("");

		rbMp3Files = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0184") + ":", true);
		rbInvalid = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0185") + ":");
		rbNoTag = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0186") + ":");
		rbID3v1_Nothing = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0286") + ":");
		rbID3v1_NoTitle = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0287") + ":");
		rbID3v1_NoArtist = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0288") + ":");
		rbID3v2_Nothing = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0289") + ":");
		rbID3v2_NoTitle = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0290") + ":");
		rbID3v2_NoArtist = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0291") + ":");

		ButtonGroup group = new ButtonGroup();

		group.add(rbMp3Files);
		group.add(rbNoTag);
		group.add(rbInvalid);
		group.add(rbID3v1_Nothing);
		group.add(rbID3v1_NoTitle);
		group.add(rbID3v1_NoArtist);
		group.add(rbID3v2_Nothing);
		group.add(rbID3v2_NoTitle);
		group.add(rbID3v2_NoArtist);

		// Five columns: the first two are visible. Indexes 2, 3 and 4 hold the hidden filter
		// markers that actionPerformed passes to setFilter.
		tblInfo = new JSortTable(new String[][]
		{},
				new String[]
				{ CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), "FILTER", "FILTER_TAG1", "FILTER_TAG2" });
		tblInfo.setDragEnabled(true);
		tblInfo.hideColumn("FILTER");
		tblInfo.hideColumn("FILTER_TAG1");
		tblInfo.hideColumn("FILTER_TAG2");
		tblInfo.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());

		tableInfoScroll = new JScrollableTable(tblInfo);

		JLabeledComponent ltfMp3Files = new JLabeledComponent(rbMp3Files, lblMp3Files);
		ltfMp3Files.add(lblNotAnalyced);
		panNorth.add(ltfMp3Files);
		panNorth.add(new JLabeledComponent(rbInvalid, lblInvalid));
		panNorth.add(new JLabeledComponent(rbNoTag, lblNoTag));
		panNorth.add(new JLabeledComponent(rbID3v1_Nothing, lblID3v1_Nothing));
		panNorth.add(new JLabeledComponent(rbID3v1_NoTitle, lblID3v1_NoTitle));
		panNorth.add(new JLabeledComponent(rbID3v1_NoArtist, lblID3v1_NoArtist));
		panNorth.add(new JLabeledComponent(rbID3v2_Nothing, lblID3v2_Nothing));
		panNorth.add(new JLabeledComponent(rbID3v2_NoTitle, lblID3v2_NoTitle));
		panNorth.add(new JLabeledComponent(rbID3v2_NoArtist, lblID3v2_NoArtist));

		panCenter.add(tableInfoScroll);

		Container conContPane = getContentPane();
		conContPane.add(panNorth, BorderLayout.NORTH);

		setContentArea(panCenter);
		setOKButtonText(CPropertyLoader.getText("CTRL_0119"));

		rbMp3Files.setPreferredSize(new Dimension(210, 25));
		rbInvalid.setPreferredSize(new Dimension(210, 25));
		rbNoTag.setPreferredSize(new Dimension(210, 25));
		rbID3v1_Nothing.setPreferredSize(new Dimension(210, 25));
		rbID3v1_NoTitle.setPreferredSize(new Dimension(210, 25));
		rbID3v1_NoArtist.setPreferredSize(new Dimension(210, 25));
		rbID3v2_Nothing.setPreferredSize(new Dimension(210, 25));
		rbID3v2_NoTitle.setPreferredSize(new Dimension(210, 25));
		rbID3v2_NoArtist.setPreferredSize(new Dimension(210, 25));

		lblMp3Files.setForeground(Color.black);
		lblNotAnalyced.setForeground(new Color(200, 0, 0));
		lblInvalid.setForeground(new Color(200, 0, 0));
		lblNoTag.setForeground(new Color(200, 0, 0));
		lblID3v1_Nothing.setForeground(Color.black);
		lblID3v1_NoTitle.setForeground(Color.black);
		lblID3v1_NoArtist.setForeground(Color.black);
		lblID3v2_Nothing.setForeground(Color.black);
		lblID3v2_NoTitle.setForeground(Color.black);
		lblID3v2_NoArtist.setForeground(Color.black);

		rbMp3Files.addActionListener(this);
		rbInvalid.addActionListener(this);
		rbNoTag.addActionListener(this);
		rbID3v1_Nothing.addActionListener(this);
		rbID3v1_NoTitle.addActionListener(this);
		rbID3v1_NoArtist.addActionListener(this);
		rbID3v2_Nothing.addActionListener(this);
		rbID3v2_NoTitle.addActionListener(this);
		rbID3v2_NoArtist.addActionListener(this);

		new TableExportAdapter(tblInfo, 1, 0);

		setSize(700, 450);
		setResizable(false);

		// Called last because the worker thread writes into the table and labels, which must
		// already exist.
		startAnalyse();
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);

		// Draws the frame around the statistics panel at fixed pixel coordinates; this only lines
		// up because the size is fixed at 700x450 and resizing is disabled.
		new JGroupBox(g, CPropertyLoader.getText("STXT_0124"), 8, 35, 682, 247);
	}

	/**
	 * Only one filter is active at a time: each button sets a single column/marker pair, and
	 * rbMp3Files clears the filter to show all rows.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();

		if (o == rbMp3Files)
		{
			tblInfo.resetFilter();
		}
		else if (o == rbNoTag)
		{
			tblInfo.setFilter(2, NOTAG);
			tblInfo.filter();
		}
		else if (o == rbInvalid)
		{
			tblInfo.setFilter(2, INVALID);
			tblInfo.filter();
		}
		else if (o == rbID3v1_Nothing)
		{
			tblInfo.setFilter(3, ID3V1_NOTHING);
			tblInfo.filter();
		}
		else if (o == rbID3v1_NoTitle)
		{
			tblInfo.setFilter(3, ID3V1_NOTITLE);
			tblInfo.filter();
		}
		else if (o == rbID3v1_NoArtist)
		{
			tblInfo.setFilter(3, ID3V1_NOARTIST);
			tblInfo.filter();
		}
		else if (o == rbID3v2_Nothing)
		{
			// The ID3v2 buttons filter column 4 with the same marker strings that performAnalyse
			// writes there.
			tblInfo.setFilter(4, ID3V1_NOTHING);
			tblInfo.filter();
		}
		else if (o == rbID3v2_NoTitle)
		{
			tblInfo.setFilter(4, ID3V1_NOTITLE);
			tblInfo.filter();
		}
		else if (o == rbID3v2_NoArtist)
		{
			tblInfo.setFilter(4, ID3V1_NOARTIST);
			tblInfo.filter();
		}
	}

	/**
	 * The identity check means only the thread created in startAnalyse does the work; calling run
	 * directly from another thread does nothing.
	 */
	public void run()
	{
		Thread act = Thread.currentThread();
		if (act == thAnalyse)
		{
			performAnalyse();
			stopAnalyse();
		}
	}

	public void startAnalyse()
	{
		// The timer is started on every call, but a new thread is created only when none is
		// running.
		fMain.startTime();
		if (thAnalyse == null)
		{
			thAnalyse = new Thread(this);
			thAnalyse.start();
		}
	}

	/**
	 * Runs on the worker thread after performAnalyse, so the dialog only becomes visible once the
	 * analysis is finished or has been rejected.
	 */
	private void stopAnalyse()
	{
		thAnalyse = null;
		fMain.stopTime();
		this.show();
	}

	private void performAnalyse()
	{
		StatusBar statusBar = fMain.getStatusBar();

		boolean bOK = true;

		// Progress is reported as the 1-based index of the current file.
		int iNr = 1;
		int iHeader = 0;
		int iNoTag = 0;
		int iID3v1_Nothing = 0;
		int iID3v1_NoTitle = 0;
		int iID3v1_NoArtist = 0;
		int iID3v2_Nothing = 0;
		int iID3v2_NoTitle = 0;
		int iID3v2_NoArtist = 0;

		int iDoneFiles = 0;

		// With an empty list, only the error message is shown; the labels stay empty and the radio
		// buttons are left as they are.
		if (this.isPathListValid())
		{
			statusBar.showProgressBar(CPropertyLoader.getText("STXT_0125"), vPathList.size(), true);

			for (Enumeration en = vPathList.elements(); en.hasMoreElements();)
			{
				// Files for which the status bar returns false are not opened, but they still get
				// empty markers and are counted in the total.
				bOK = statusBar.updateProgressBar(iNr);

				Vector vElement = (Vector) en.nextElement();

				String sFilter_TAG2 = "";
				String sFilter_TAG1 = "";
				String sFilter = "";

				if (bOK)
				{
					iDoneFiles++;

					String sPath = CAppToolkit.buildPathWithVector(vElement);
					CMp3File mp3File = new CMp3File(sPath);
					// A valid header is counted before any tag is checked; only files with a valid
					// header are sorted into the tag categories.
					mp3File.setAnalyseMode(true, true, true);

					try
					{
						mp3File.startAnalyses();

						boolean bHeader = mp3File.getMp3Header().isValid();
						CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();
						CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

						boolean bID3v1 = ID3v1.isValid();
						boolean bID3v2 = ID3v2.isValid();

						if (bHeader)
						{
							iHeader++;
							// A file with neither tag counts as NOTAG; otherwise each present tag
							// is classified on its own, so one file can appear in both an ID3v1
							// and an ID3v2 category.
							if (bID3v1 == false && bID3v2 == false)
							{
								iNoTag++;
								sFilter = NOTAG;
							}
							else
							{
								String sTitel, sInterpret;

								if (bID3v1)
								{
									try
									{
										sTitel = ID3v1.getTitel();
										sInterpret = ID3v1.getInterpret();

										// The categories exclude each other within one tag: both
										// empty gives NOTHING, otherwise an empty title gives
										// NOTITLE, and otherwise an empty artist gives NOARTIST. A
										// tag with both fields set gets no marker.
										if ("".equals(sTitel) && "".equals(sInterpret))
										{
											sFilter_TAG1 = ID3V1_NOTHING;
											iID3v1_Nothing++;

										}
										else if ("".equals(sTitel))
										{
											sFilter_TAG1 = ID3V1_NOTITLE;
											iID3v1_NoTitle++;
										}
										else if ("".equals(sInterpret))
										{
											sFilter_TAG1 = ID3V1_NOARTIST;
											iID3v1_NoArtist++;
										}
									}
									catch (NoID3v1TagException e)
									{
										iID3v1_Nothing++;
										sFilter_TAG1 = ID3V1_NOTHING;
									}
								}

								if (bID3v2)
								{
									// A missing ID3v2 frame is treated as an empty value, so it
									// falls into the same categories as a blank field.
									try
									{
										sTitel = ID3v2.getTitle().getTextContent().trim();
									}
									catch (ID3v2TagException e)
									{
										sTitel = "";
									}
									try
									{
										sInterpret = ID3v2.getArtist().getTextContent().trim();
									}
									catch (ID3v2TagException e)
									{
										sInterpret = "";
									}

									if ("".equals(sTitel) && "".equals(sInterpret))
									{
										sFilter_TAG2 = ID3V1_NOTHING;
										iID3v2_Nothing++;

									}
									else if ("".equals(sTitel))
									{
										sFilter_TAG2 = ID3V1_NOTITLE;
										iID3v2_NoTitle++;
									}
									else if ("".equals(sInterpret))
									{
										sFilter_TAG2 = ID3V1_NOARTIST;
										iID3v2_NoArtist++;
									}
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
						sFilter = INVALID;
					}
				}

				// Appended for every element, including skipped ones, so every row fills the five
				// table columns.
				vElement.add(sFilter);
				vElement.add(sFilter_TAG1);
				vElement.add(sFilter_TAG2);

				iNr++;
			}

			tblInfo.addData(vPathList, true, true);
			statusBar.hideProgressBar();
		}
		else
		{
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0127", CPropertyLoader.getText("MSG_0025"), 0);
			return;
		}

		// Example: with 10 files, 6 analysed and 5 valid headers, the labels show 10 files, 4 not
		// analysed and 1 invalid (6 − 5). The invalid count covers both bad headers and read
		// errors.
		int iFiles = vPathList.size();

		lblMp3Files.setText("" + iFiles);
		if (iFiles != iDoneFiles) lblNotAnalyced.setText("  , " + CPropertyLoader.getText("CTRL_0190") + ": " + (iFiles - iDoneFiles));
		lblInvalid.setText("" + (iDoneFiles - iHeader));
		lblNoTag.setText("" + iNoTag);
		lblID3v1_Nothing.setText("" + iID3v1_Nothing);
		lblID3v1_NoTitle.setText("" + iID3v1_NoTitle);
		lblID3v1_NoArtist.setText("" + iID3v1_NoArtist);
		lblID3v2_Nothing.setText("" + iID3v2_Nothing);
		lblID3v2_NoTitle.setText("" + iID3v2_NoTitle);
		lblID3v2_NoArtist.setText("" + iID3v2_NoArtist);

		// Must run after the labels are filled, because it enables each button by comparing its
		// label text with "0".
		setControlsEnabled();
	}

	/**
	 * Only replaces the list; a new analysis must be started with startAnalyse.
	 */
	public void setPathList(Vector vPathList)
	{
		this.vPathList = vPathList;
	}

	private boolean isPathListValid()
	{
		return vPathList.size() > 0;
	}

	/**
	 * A category with a count of 0 gets a disabled button, so an empty filter result cannot be
	 * selected.
	 */
	protected void setControlsEnabled()
	{
		rbMp3Files.setEnabled(!lblMp3Files.getText().equals("0"));
		rbInvalid.setEnabled(!lblInvalid.getText().equals("0"));
		rbNoTag.setEnabled(!lblNoTag.getText().equals("0"));
		rbID3v1_Nothing.setEnabled(!lblID3v1_Nothing.getText().equals("0"));
		rbID3v1_NoTitle.setEnabled(!lblID3v1_NoTitle.getText().equals("0"));
		rbID3v1_NoArtist.setEnabled(!lblID3v1_NoArtist.getText().equals("0"));
		rbID3v2_Nothing.setEnabled(!lblID3v2_Nothing.getText().equals("0"));
		rbID3v2_NoTitle.setEnabled(!lblID3v2_NoTitle.getText().equals("0"));
		rbID3v2_NoArtist.setEnabled(!lblID3v2_NoArtist.getText().equals("0"));

	}
}
