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
import javax.swing.SwingConstants;

import jrx.mp3.CMp3File;
import jrx.mp3.CMp3Header;
import jrx.mp3.NoMp3HeaderException;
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
 * Dieser Dialog zeigt statistische Informationen &uuml;ber die Header der ausgew&auml;hlten Mp3-Dateien an.
 */
public class Mp3UebersichtHeaderStatistikDialog extends JOptionDialog implements Runnable, ActionListener
{
	/**
	 * Each marker string is used twice: as the header of a hidden table column and as the cell
	 * value that filtering matches. A row holds either the marker or an empty string in that
	 * column.
	 */
	private static final String INVALID = "INVALID";
	private static final String VBR = "VBR";
	private static final String CRC = "CRC";
	private static final String COPYRIGHT = "COPYRIGHT";
	private static final String ORIGINAL = "ORIGINAL";
	private static final String PRIVATE = "PRIVATE";

	/**
	 * Erzeugt einen neuen Mp3UebersichtHeaderStatistikDialog
	 * @param fMain JFrame: MainFrame
	 */
	public Mp3UebersichtHeaderStatistikDialog(JFrame fMain)
	{
		// With an empty list, performAnalyse shows an error message and returns before filling the
		// labels, but the dialog is still shown afterwards.
		this(fMain, new Vector());
	}

	/**
	 * Erzeugt einen neuen Mp3UebersichtHeaderStatistikDialog
	 * @param fMain JFrame: MainFrame
	 * @param vPathList Vector: Enth&auml;lt die Pfade der auszuwertenden Mp3-Dateien
	 */
	public Mp3UebersichtHeaderStatistikDialog(JFrame fMain, Vector vPathList)
	{
		super(fMain, CPropertyLoader.getText("STXT_0151"), 100, false);
		// The cast requires the main window to be a JMp3DBUpdateGUI; any other JFrame throws
		// ClassCastException.
		this.fMain = (JMp3DBUpdateGUI)fMain;
		this.vPathList = vPathList;

		// Both fields must be assigned before init, because init already starts the analysis
		// thread that reads them.
		init();
	}

	private JMp3DBUpdateGUI fMain;
	private Vector vPathList;
	/**
	 * Non-null only while an analysis thread is running; run uses this reference to check which
	 * thread is executing it.
	 */
	private Thread thAnalyse;

	private JSizedLabel lblMp3Files, lblInvalid, lblVBR, lblCRC, lblCopyright, lblOriginal, lblPrivate;
	private JLabel lblNotAnalyced;
	private JFocusOffRadioButton rbMp3Files, rbInvalid, rbVBR, rbCRC, rbCopyright, rbOriginal, rbPrivate;
	private JSortTable tblInfo;
	private JScrollableTable tableInfoScroll;

	/**
	 * Initialisiert die Komponenten
	 */
	private void init()
	{
		JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(7, 1, 0, 0), new Insets(25, 20, 0, 15));
		JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0), new Insets(15, 5, 5, 5));

		// Controls
		lblMp3Files = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblInvalid = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblVBR = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblCRC = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblCopyright = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblOriginal = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblPrivate = new JSizedLabel("", 50, 20, SwingConstants.RIGHT);
		lblNotAnalyced = new JLabel("");

		rbMp3Files = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0184") + ":", true);
		rbInvalid = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0185") + ":");
		rbVBR = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0022") + ":");
		rbCRC = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0023") + ":");
		rbCopyright = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0025") + ":");
		rbOriginal = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0026") + ":");
		rbPrivate = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0027") + ":");

		ButtonGroup group = new ButtonGroup();
		group.add(rbMp3Files);
		group.add(rbInvalid);
		group.add(rbVBR);
		group.add(rbCRC);
		group.add(rbCopyright);
		group.add(rbOriginal);
		group.add(rbPrivate);

		// The two text columns come first, so the six marker columns sit at indices 2 to 7, and
		// actionPerformed filters by those indices. The markers only line up with these columns if
		// each row vector arrives holding exactly two entries.
		tblInfo = new JSortTable(new String[][] {}, new String[] {	CPropertyLoader.getText("CTRL_0071"),
																	CPropertyLoader.getText("CTRL_0072"),
																	INVALID,
																	VBR,
																	CRC,
																	COPYRIGHT,
																	ORIGINAL,
																	PRIVATE});
		tblInfo.setDragEnabled(true);
		// The marker columns are hidden but still exist in the table, so filtering on them keeps
		// working.
		tblInfo.hideColumn(INVALID);
		tblInfo.hideColumn(VBR);
		tblInfo.hideColumn(CRC);
		tblInfo.hideColumn(COPYRIGHT);
		tblInfo.hideColumn(ORIGINAL);
		tblInfo.hideColumn(PRIVATE);
		tblInfo.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
		tableInfoScroll = new JScrollableTable(tblInfo);

		// Anordnen...
		JLabeledComponent ltfMp3Files = new JLabeledComponent(rbMp3Files, lblMp3Files);
		ltfMp3Files.add(lblNotAnalyced);
		panNorth.add(ltfMp3Files);
		panNorth.add(new JLabeledComponent(rbInvalid, lblInvalid));
		panNorth.add(new JLabeledComponent(rbVBR, lblVBR));
		panNorth.add(new JLabeledComponent(rbCRC, lblCRC));
		panNorth.add(new JLabeledComponent(rbCopyright, lblCopyright));
		panNorth.add(new JLabeledComponent(rbOriginal, lblOriginal));
		panNorth.add(new JLabeledComponent(rbPrivate, lblPrivate));

		panCenter.add(tableInfoScroll);

		Container conContPane = getContentPane();
		conContPane.add("North", panNorth);
		setContentArea(panCenter);
		setOKButtonText(CPropertyLoader.getText("CTRL_0119"));

		// Optische Änderungen
		rbMp3Files.setPreferredSize(new Dimension(190, 25));
		rbInvalid.setPreferredSize(new Dimension(190, 25));
		rbVBR.setPreferredSize(new Dimension(190, 25));
		rbCRC.setPreferredSize(new Dimension(190, 25));
		rbCopyright.setPreferredSize(new Dimension(190, 25));
		rbOriginal.setPreferredSize(new Dimension(190, 25));
		rbPrivate.setPreferredSize(new Dimension(190, 25));

		lblMp3Files.setForeground(Color.black);
		lblNotAnalyced.setForeground(new Color(200, 0, 0));
		lblInvalid.setForeground(new Color(200, 0, 0));
		lblVBR.setForeground(Color.black);
		lblCRC.setForeground(Color.black);
		lblCopyright.setForeground(Color.black);
		lblOriginal.setForeground(Color.black);
		lblPrivate.setForeground(Color.black);

		rbMp3Files.addActionListener(this);
		rbInvalid.addActionListener(this);
		rbVBR.addActionListener(this);
		rbCRC.addActionListener(this);
		rbCopyright.addActionListener(this);
		rbOriginal.addActionListener(this);
		rbPrivate.addActionListener(this);

		new TableExportAdapter(tblInfo, 1, 0);

		setSize(700, 450);
		// The size is fixed and resizing is off, so the group box that paint draws at fixed
		// coordinates stays aligned with the panels.
		setResizable(false);

		// Die Berechnungen starten
		startAnalyse();
	}

	/**
	 * Malt den Dialog
	 * @param g Graphics
	 */
	@Override
	public void paint(Graphics g)
	{
		super.paint(g);

		// The frame is drawn on every repaint, after the normal painting, so it stays on top of
		// the north panel.
		new JGroupBox(g, CPropertyLoader.getText("STXT_0124"), 8, 35, 682, 198);
	}

	/**
	 * Behandeln der Ereignisse
	 * @param ae ActionEvent
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Object o = ae.getSource();
		// The buttons share a ButtonGroup, so one event means exactly one selection. "All files"
		// clears the filter; every other button filters its own marker column, e.g. rbCRC keeps
		// the rows whose column 4 contains "CRC".
		if (o == rbMp3Files)
		{
			tblInfo.resetFilter();
		}
		else
		{
			if (o == rbInvalid)
				tblInfo.setFilter(2, INVALID);
			if (o == rbVBR)
				tblInfo.setFilter(3, VBR);
			if (o == rbCRC)
				tblInfo.setFilter(4, CRC);
			if (o == rbCopyright)
				tblInfo.setFilter(5, COPYRIGHT);
			if (o == rbOriginal)
				tblInfo.setFilter(6, ORIGINAL);
			if (o == rbPrivate)
				tblInfo.setFilter(7, PRIVATE);

			tblInfo.filter();
		}
	}

	/**
	 * Die main-Methode des Threads
	 */
	public void run()
	{
		Thread act = Thread.currentThread();
		// A direct call to run from any thread other than thAnalyse does nothing.
		if (act == thAnalyse)
		{
			performAnalyse();
			stopAnalyse();
		}
	}

	/**
	 * Startet die Berechnung
	 */
	public void startAnalyse()
	{
		// The timer starts on every call, but the null check stops a second thread from being
		// created while one is still running.
		fMain.startTime();
		if (thAnalyse == null)
		{
			thAnalyse = new Thread(this);
			thAnalyse.start();
		}
	}

	/**
	 * Stoppt die Berechnung und zeigt das Ergebnis an
	 */
	private void stopAnalyse()
	{
		// Clearing the reference lets a later startAnalyse start a new run. show is called from
		// the worker thread, so the dialog only appears once the counts are set.
		thAnalyse = null;
		fMain.stopTime();
		show();
	}

	/**
	 * monstr&ouml;se Methode, um alle Daten einzusammeln
	 */
	private void performAnalyse()
	{
		StatusBar statusBar = fMain.getStatusBar();

		// Set again on every pass from the progress bar. Once the user cancels, it becomes false
		// and the remaining files are skipped.
		boolean bOK = true;
		int iNr = 1;
		int iHeader = 0, iVBR = 0, iCRC = 0, iCopyright = 0, iOriginal = 0, iPrivate = 0, iDoneFiles = 0;

		// Überprüfen, ob Daten-Objekte vorhanden sind
		if (!isPathListValid())
		{
			// Nothing is appended or counted here; run still calls stopAnalyse, so the empty
			// dialog is shown.
			new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0136", CPropertyLoader.getText("MSG_0025"), 0);
			return;
		}

		// Wir sind bereit...!
		statusBar.showProgressBar(CPropertyLoader.getText("STXT_0125"), vPathList.size(), true);

		Enumeration en = vPathList.elements();
		while (en.hasMoreElements())
		{
			// Ist die Berechnung evtl. abgebrochen worden?
			bOK = statusBar.updateProgressBar(iNr);
			// Every list element must be a Vector, or this throws ClassCastException.
			Vector vElement = (Vector)en.nextElement();
			String sInvalid = "", sVBR = "", sCRC = "", sCopyright = "", sOriginal = "", sPrivate = "";

			if (bOK)
			{
				iDoneFiles++;

				// Wir erstellen uns mal ein CMp3File-Objekt
				String sPath = CAppToolkit.buildPathWithVector(vElement);
				CMp3File mp3File = new CMp3File(sPath);
				mp3File.setAnalyseMode(true, false, false);

				try
				{
					mp3File.startAnalyses();
					CMp3Header header = mp3File.getMp3Header();
					// An invalid header marks the row INVALID without raising iHeader, so the file
					// is counted in the invalid total.
					boolean bHeader = header.isValid();
					if (bHeader)
					{
						iHeader++;
						// Weitere Dateieigenschaften ermitteln
						try
						{
							if (header.isUsingVBR())
							{
								iVBR++;
								sVBR = VBR;
							}
							if (header.isProtected())
							{
								iCRC++;
								sCRC = CRC;
							}
							if (header.isCopyrighted())
							{
								iCopyright++;
								sCopyright = COPYRIGHT;
							}
							if (header.isOriginal())
							{
								iOriginal++;
								sOriginal = ORIGINAL;
							}
							if (header.isPrivate())
							{
								iPrivate++;
								sPrivate = PRIVATE;
							}
						}
						catch (NoMp3HeaderException e)
						{
							// iHeader has already been raised for this file, and flags found
							// before the exception stay counted. So the row is marked INVALID, but
							// the file is not part of the invalid total.
							sInvalid = INVALID;
						}
					}
					else
					{
						sInvalid = INVALID;
					}
				}
				catch (IOException IOe)
				{
					// A read failure marks the row INVALID and skips every counter, so it falls
					// into the invalid total.
					sInvalid = INVALID;
				}
			}

			// Ergebnis an den Vector anhängen
			vElement.add(sInvalid);
			vElement.add(sVBR);
			vElement.add(sCRC);
			vElement.add(sCopyright);
			vElement.add(sOriginal);
			vElement.add(sPrivate);

			iNr++;
		}

		// Die Daten in die Tabelle einfügen
		tblInfo.addData(vPathList, true, true);

		statusBar.hideProgressBar();

		// Beschriftung der Labels
		int iFiles = vPathList.size();
		// Example: 10 files with a cancel after 6 were processed gives iDoneFiles 6. The total
		// shows 10 with 4 not analysed; if 5 headers were valid, the invalid count shows 6 - 5 =
		// 1.
		lblMp3Files.setText("" + iFiles);
		if (iFiles != iDoneFiles)
		{
			lblNotAnalyced.setText("  , " + CPropertyLoader.getText("CTRL_0190") + ": " + (iFiles - iDoneFiles));
		}
		lblInvalid.setText("" + (iDoneFiles - iHeader));
		lblVBR.setText("" + iVBR);
		lblCRC.setText("" + iCRC);
		lblCopyright.setText("" + iCopyright);
		lblOriginal.setText("" + iOriginal);
		lblPrivate.setText("" + iPrivate);

		// Must run after the labels are set, because the enabled state is read from their text.
		setControlsEnabled();
	}

	/**
	 * Setzt die Liste der mit ausführlichen Daten befüllten Dateinamen
	 * @param vPathList Vector
	 */
	public void setPathList(Vector vPathList)
	{
		// Only swaps the reference. The analysis started from the constructor has already used the
		// old list, so the new one is only used by a run started later through startAnalyse.
		this.vPathList = vPathList;
	}

	/**
	 * Gibt an ob die &uuml;bergebene Liste der Mp3-Dateien g&uuml;ltig ist oder nicht
	 * @return boolean true wenn die Liste mindestens einen Eintrag enth&auml;lt
	 */
	private boolean isPathListValid()
	{
		// A null list would throw NullPointerException here rather than count as invalid.
		return vPathList.size() > 0;
	}

	/**
	 * Die Controls werden dann aktiviert, wenn auch Dateien mit der Eigenschaft vorhanden sind
	 * --> Wird am Ende von <code>performAnalyse</code> gerufen
	 */
	protected void setControlsEnabled()
	{
		// A button is disabled only when its label reads exactly "0". Labels still empty, as after
		// an empty list, leave the buttons enabled.
		rbMp3Files.setEnabled(!lblMp3Files.getText().equals("0"));
		rbInvalid.setEnabled(!lblInvalid.getText().equals("0"));
		rbVBR.setEnabled(!lblVBR.getText().equals("0"));
		rbCRC.setEnabled(!lblCRC.getText().equals("0"));
		rbCopyright.setEnabled(!lblCopyright.getText().equals("0"));
		rbOriginal.setEnabled(!lblOriginal.getText().equals("0"));
		rbPrivate.setEnabled(!lblPrivate.getText().equals("0"));
	}
}
