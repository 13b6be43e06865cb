/*
 * Shows the file check result: the inherited tree table of files sits in the top half of a
 * vertical split pane, and a detail table in the bottom half lists the records stored for the
 * selected group. When the node selection changes in multi mode, the group key of the selected
 * node is looked up in the table the parent DBFileCheck_Tab supplies. Each stored holder becomes
 * one detail row of name, directory, bitrate, length, size and a hidden ID. A right-click popup on
 * the detail table acts on the clicked row: it opens the tag dialog by ID, or plays or enqueues
 * the file built from the directory and name columns. Switching to single mode hides the detail
 * pane, and switching back restores it and its divider.
 */
package obraren.mp3tool.gui.db.filecheck;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.JMp3PopupMenu;
import obraren.mp3tool.gui.dialog.db.DBTAGInformationDialog;
import obraren.mp3tool.gui.optimierung.Mp3Optimierung_Ergebnis;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.gui.table.Mp3FileNode;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import jrx.db.DBConnection;
import jrx.swing.JInsetsPanel;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;
import jrx.util.CFileToolkit;
import jrx.util.ObjectStorage;

public class DBFileCheck_Ergebnis extends Mp3Optimierung_Ergebnis	{

	private JInsetsPanel panDetail;
	private JSortTable tblDetail;
	private JScrollableTable scrollDetail;
	private JSplitPane splitFiles;
	protected JMp3PopupMenu popDetail;
	protected JMenuItem miDetailTAGInfo;
	protected JMenuItem miDetailPlay;
	protected JMenuItem miDetailEnqueue;

	public DBFileCheck_Ergebnis(JFrame fMain) {
		super(fMain);
		init();
	}

	private void init()	{
		panDetail = new JInsetsPanel(new BorderLayout(0, 0), new Insets(5, 5, 5, 5));
		// The sixth header, ID, is hidden from view; its values are the record IDs put in by
		// showDBSources.
		tblDetail = new JSortTable(new String[0][5], new String[]{"1", "2", "3", "4", "5", "ID"});
		tblDetail.hideColumn("ID");
		// Columns 2 to 4 (bitrate, length and size, as filled in showDBSources) are kept at their
		// minimum width and cannot be resized.
		tblDetail.setColumnsWidthToMinWidth(new int[]{2, 3, 4});
		tblDetail.setResizableColumns(new int[]{2, 3, 4}, new boolean[]{false, false, false});
		scrollDetail = new JScrollableTable(tblDetail);
		// The inherited panCenter becomes the top component of the split pane, and the split pane
		// is added to the CENTER of this panel further down.
		splitFiles = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panCenter, panDetail);
		splitFiles.setDividerSize(9);
		splitFiles.setDividerLocation(370);
		splitFiles.setOneTouchExpandable(true);

		remove(panCenter);
		ttMp3Files.hideColumn(4);

		rbKZ.setVisible(false);

		popDetail = new JMp3PopupMenu("DB Detail");
		miDetailTAGInfo = new JMenuItem();
		miDetailPlay = new JMenuItem();
		miDetailEnqueue = new JMenuItem();

		popDetail.add(miDetailTAGInfo);
		// Play and enqueue entries appear only when the player is on and playing is visible here;
		// enqueue also needs its own switch. Their listeners are attached either way.
		if(CAppToolkit.isPlayerOn() && isPlayVisible())	{
			popDetail.addSeparator();
			popDetail.add(miDetailPlay);
			if(CAppToolkit.isEnqueueOn())	{
				popDetail.add(miDetailEnqueue);
			}
		}
		// A zero minimum size lets the divider move all the way down over the detail pane.
		panDetail.setMinimumSize(new Dimension(0, 0));
		tblDetail.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
		tblDetail.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		panDetail.add(scrollDetail, BorderLayout.CENTER);
		add(splitFiles, BorderLayout.CENTER);

		// Both run after the detail menu items and table exist, since they set their texts and
		// header.
		initLanguage();
		initTableLanguage();

		miDetailTAGInfo.addActionListener(this);
		miDetailPlay.addActionListener(this);
		miDetailEnqueue.addActionListener(this);

		tblDetail.addMouseListener(new MouseAdapter()	{
									   public void mouseClicked(MouseEvent me)	{
										   // isMetaDown is true for a right-button click; the
										   // clicked row and column are stored in the popup so
										   // actionPerformed can read the row later.
										   if(me.isMetaDown())	{
											   int iRow = tblDetail.rowAtPoint(me.getPoint());
											   int iColumn = tblDetail.getColumnModel().getColumnIndexAtX(me.getX());
											   popDetail.setRow(iRow);
											   popDetail.setColumn(iColumn);
											   popDetail.show(tblDetail, me.getX(), me.getY());
										   }
									   }
								   });
    }

    private void initLanguage() {
        miDetailTAGInfo.setText(CPropertyLoader.getText("CTRL_0069"));
        miDetailTAGInfo.setMnemonic(CPropertyLoader.getMnemonic("MEM_0069"));
        miDetailPlay.setText(CPropertyLoader.getText("CTRL_0244"));
        miDetailPlay.setMnemonic(CPropertyLoader.getMnemonic("MEM_0244"));
        miDetailEnqueue.setText(CPropertyLoader.getText("CTRL_0249"));
        miDetailEnqueue.setMnemonic(CPropertyLoader.getMnemonic("MEM_0249"));
    }

    protected void initTableLanguage()	{
		super.initTableLanguage();
		tblDetail.setHeader(new Object[]{CPropertyLoader.getText("CTRL_0071"), CPropertyLoader.getText("CTRL_0072"), CPropertyLoader.getText("CTRL_0019"),
				CPropertyLoader.getText("CTRL_0016"), CPropertyLoader.getText("CTRL_0017"), "ID"});

	}

    public void setLanguageSpecifics()	{
		super.setLanguageSpecifics();
        initLanguage();
    }

	public void nodeSelectionChanged()	{
		super.nodeSelectionChanged();
		showDBSources();
	}

	public void actionPerformed(ActionEvent ae)	{
		Object o = ae.getSource();

		if(o==miDetailTAGInfo)	{
			showDetailTAGInfos(popDetail.getRow());
		}	else if(o==miDetailPlay)	{
			// Column 1 holds the directory and column 0 the file name, so the path is built from
			// the row stored when the popup opened.
			fMain.playFile(CFileToolkit.buildPath(tblDetail.getValueAt(popDetail.getRow(), 1).toString(), tblDetail.getValueAt(popDetail.getRow(), 0).toString()), true);
		}	else if(o==miDetailEnqueue)	{
			fMain.enqueueFile(CFileToolkit.buildPath(tblDetail.getValueAt(popDetail.getRow(), 1).toString(), tblDetail.getValueAt(popDetail.getRow(), 0).toString()));
		}	else if(o==rbSingle)	{
			// Single mode takes the detail pane out, saves the divider position as the last
			// location and hides the divider; the rbMulti branch puts the pane back and returns to
			// that saved position.
			splitFiles.remove(panDetail);
			splitFiles.setLastDividerLocation(splitFiles.getDividerLocation());
			splitFiles.setDividerSize(0);
			super.actionPerformed(ae);
		}	else if(o==rbMulti)	{
			splitFiles.setBottomComponent(panDetail);
			splitFiles.setDividerSize(9);
			splitFiles.setDividerLocation(splitFiles.getLastDividerLocation());
			super.actionPerformed(ae);
		}	else	{
			super.actionPerformed(ae);
		}
	}

	private void showDBSources()	{
		// In single mode nothing happens, so the detail table keeps whatever it last held.
		if(rbMulti.isSelected())	{
			// The lookup goes through getParent, so this panel must sit directly in a
			// DBFileCheck_Tab.
			Hashtable ht = ((DBFileCheck_Tab)getParent()).getMultipleDBEntries();
			TreePath tp = ttMp3Files.getTree().getSelectionPath();

			if(tp!=null)	{
				// With no selection, or with more than one selected row, the detail table is
				// cleared instead.
				if(ttMp3Files.getSelectedRowCount()==1)	{
					Vector vData = new Vector();
					Mp3FileNode node = (Mp3FileNode)tp.getLastPathComponent();

					// A leaf is a single file, so its parent group node gives the key; selecting a
					// group or one of its files shows the same records.
					if (node.isLeafNode())	{
						node = (Mp3FileNode)tp.getParentPath().getLastPathComponent();
                    }

					ObjectStorage os = (ObjectStorage)ht.get(node.toString());
					CMp3FileDataHolder dh;
					Vector vRow;
					Enumeration en = os.elements();

					while(en.hasMoreElements())	{
						dh = (CMp3FileDataHolder)en.nextElement();

						vRow = new Vector();

						// The order must match the headers: name, directory, bitrate, length,
						// readable size, ID.
						vRow.add(dh.getFileName());
						vRow.add(dh.getFileDir());
						vRow.add(dh.getBitrate());
						vRow.add(dh.getLength());
						vRow.add(CFileToolkit.convertBytesToHumanString(dh.getFileSize()));
						vRow.add(dh.getID());

						vData.add(vRow);
					}

					tblDetail.addData(vData, true, true);
				}	else	{
					tblDetail.clearTable();
				}
			}	else	{
				tblDetail.clearTable();
			}
		}
	}

	protected void showDetailTAGInfos(int iRow)	{
		// The ID from column 5 is turned into a string, and the dialog gets a new DBConnection
		// built on the main frame's connection.
		new DBTAGInformationDialog(fMain, new DBConnection(fMain.getConnection()), tblDetail.getValueAt(iRow, 5)+"").show();
	}
}
