/*
 * Shows a table of rows in a dialog, with a button bar to select all rows, clear the selection,
 * copy the selected rows to the clipboard, or save every row to a tab-separated text file. Button
 * clicks arrive in actionPerformed. Selection changes arrive in valueChanged and turn the
 * clipboard button on or off. Saving first asks for a file name through a save dialog, stores it
 * in sExportFile, and then starts a background thread whose run method writes the file. The thread
 * reference thExport is cleared once the file is written, so a later save can start a new thread.
 */
package obraren.mp3tool.gui.dialog.export;

import obraren.mp3tool.gui.dialog.JMp3TableMessageDialog;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.ExcelAdapter;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jrx.swing.JFocusOffButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.file.JSaveDialog;
import jrx.util.CDateToolkit;
import jrx.util.CToolkit;

public class JTableExportResult extends JMp3TableMessageDialog implements ActionListener, ListSelectionListener, Runnable
  {
    /**
     * Built in init from the inherited table once that table exists; it copies the selected rows
     * to the clipboard.
     */
    private ExcelAdapter xlsAdapter;

    private JFocusOffButton butAlle = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "alle.gif"), new Insets(0, 0, 0, 0));
    private JFocusOffButton butKeines = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "keines.gif"), new Insets(0, 0, 0, 0));
    private JFocusOffButton butClipboard = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "clipboard.gif"), new Insets(0, 0, 0, 0));
    private JFocusOffButton butSave = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "floppy.gif"), new Insets(0, 0, 0, 0));

    /**
     * Built once when the dialog is created, so the date in the default name stays the same
     * however long the dialog stays open.
     */
    private String sDefFileName = "mp3s_per_" + CDateToolkit.getDate() + ".txt";
    /**
     * Set only when the user picks a file; exportToTXTFile reads it from the export thread.
     */
    private String sExportFile = "";

    /**
     * Non-null only while an export is running; startThExport uses this to refuse a second export
     * thread.
     */
    private Thread thExport;

    /*********************************
    *
    * @param      dlgMain, JDialog
    * @param      vDaten, Vector
    * @param      sHeader, String[]
    * @param      sTitle, String
    * @param      sTableText, String
    *
    *********************************/
    public JTableExportResult(JDialog dlgMain, Vector vDaten, String[] sHeader, String sTitle, String sTableText)
      {
        super (dlgMain, vDaten, sHeader, sTitle, sTableText);

        // The buttons already exist here, because field initializers run before the constructor
        // body, so init can lay them out and wire them.
        init();
      }

    private void init()
      {
        JInsetsPanel panNorth = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(0, 0, 5, 0));

        panNorth.add(butAlle);
        panNorth.add(new JLabel("  "));
        panNorth.add(butKeines);
        panNorth.add(new JLabel("    "));
        panNorth.add(butClipboard);
        panNorth.add(new JLabel("  "));
        panNorth.add(butSave);

        setTableTextArea(panNorth);

        butAlle.setPreferredSize(new Dimension(40, 40));
        butKeines.setPreferredSize(new Dimension(40, 40));
        butClipboard.setPreferredSize(new Dimension(40, 40));
        butSave.setPreferredSize(new Dimension(40, 40));

        butAlle.setToolTipText(CPropertyLoader.getText("TT_0007"));
        butKeines.setToolTipText(CPropertyLoader.getText("TT_0008"));
        butClipboard.setToolTipText(CPropertyLoader.getText("TT_0048"));
        butSave.setToolTipText(CPropertyLoader.getText("TT_0049"));

        butAlle.setMnemonic(CPropertyLoader.getMnemonic("MEM_0007"));
        butKeines.setMnemonic(CPropertyLoader.getMnemonic("MEM_0008"));
        butClipboard.setMnemonic(CPropertyLoader.getMnemonic("MEM_0048"));
        butSave.setMnemonic(CPropertyLoader.getMnemonic("MEM_0049"));

        butAlle.addActionListener(this);
        butKeines.addActionListener(this);
        butClipboard.addActionListener(this);
        butSave.addActionListener(this);

        // Selection changes drive valueChanged, which keeps the clipboard button's enabled state
        // in step with the table.
        table.getSelectionModel().addListSelectionListener(this);

        xlsAdapter = new ExcelAdapter(table);
  		
        // Sets the clipboard button's first state: disabled when no row starts out selected.
        enableControls();
      }

    
  	public void run()
      {
  		Thread act = Thread.currentThread();

  		// only the thread started by startThExport() performs the export
  		if (act == thExport)
          {
  			exportToTXTFile();

  			// Clearing the reference after the write is what lets the next save click start a new
  			// thread.
  			stopThExport();
  		  }
  	  }
  	
    private void startThExport()
      {
        // A save clicked while an export is still running updates sExportFile but starts no second
        // thread.
        if (thExport == null)
          {
            thExport = new Thread(this);
            thExport.start();
          }
      }
    
    
    private void stopThExport()
      {
        thExport = null;
      }
    
    @Override
	public void actionPerformed(ActionEvent ae)
      {
        Object o = ae.getSource();
        
        // Each source is tested on its own, and a click matches at most one button.
        if (o == butSave)
          {
            JDirectoryDialog fileChooser = new JSaveDialog(this, CPropertyLoader.getText("STXT_0084"));

            ((JSaveDialog) fileChooser).setDefaultFileName(sDefFileName);

            fileChooser.setFileSelectionMode(1);
            fileChooser.setFileFilter("txt");
            fileChooser.show();

            String sFile = fileChooser.getSelectedNode();

            // If the chooser returns an empty string, sExportFile keeps its last value and no
            // export starts.
            if (!sFile.equals(""))
              {
                sExportFile = sFile;

                startThExport();
              }
          }

        if (o == butClipboard)
          {
            xlsAdapter.copySelectedRows();
          }

        if (o == butAlle)
          {
            table.selectAll();
          }

        if (o == butKeines)
          {
            table.clearSelection();
          }
      }

    @Override
	public void valueChanged(ListSelectionEvent  lse)
      {
        setControlsEnabled();
      }

    private void enableControls()
      {
        butClipboard.setEnabled(table.getSelectedRowCount() > 0);
      }

	/**
	 * Protected hook called on every selection change; it only delegates to enableControls.
	 */
	protected void setControlsEnabled()
      {
        enableControls();
      }
  
    /*********************************
    *
    * Writes all table rows to the export file, columns separated by tabs.
    *
    *********************************/
    protected void exportToTXTFile()
      {
        // Row and column counts are read once before writing, and the loops below use these
        // values.
        int iRows = table.getRowCount();
        int iCols = table.getColumnCount();

        try
          {
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(sExportFile)));

            for (int i = 0; i < iRows; i++)
              {
                String sLine = "";
              
                // The loop adds a tab after every column except the last. For example, cells
                // "Song", 3 and "Artist" give the line "Song\t3\tArtist". A table with zero rows
                // produces an empty file.
                for (int j = 0; j < iCols; j++)
                  {
                    sLine += table.getValueAt(i, j);
                  
                    if (j < (iCols - 1))
                      {
                        sLine += "\t";
                      }
                  }

                out.println(sLine);
              }

            out.flush();
            // The writer is closed only when every line has been written without an IOException.
            out.close();
          }
        catch (IOException IOe)
          {
            // Any IOException while opening or writing the file shows a message dialog that names
            // the export file.
            new JMessageDialog(   this,
                                  CPropertyLoader.getText("STXT_0046") + " - 0119",
                                  CPropertyLoader.getText("MSG_0052"),
                                  sExportFile,
                                  0);
          }
      }
  }
