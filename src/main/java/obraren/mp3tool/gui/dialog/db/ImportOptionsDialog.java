/*
 * Collects the options for a database import: the source is either an XML inventory file or the
 * list chosen in file mode, and the target is either a new inventory with a label or the marked
 * inventory to append to. The constructor builds and packs the form once. After that, every radio
 * button and the file button route to actionPerformed, which enables or disables the inputs to
 * match the selection. OK goes through only when the target has a usable label, and the caller
 * reads the choices through the four getters.
 */
package obraren.mp3tool.gui.dialog.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.gui.Mp3Tool_DB_Tab;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffButton;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CToolkit;

/**
 * Optionen für den Import in die Datenbank (DBManager, Button "Import"):
 * Quelle (XML-Bestand oder die im Dateimodus gewählte Liste) und Ziel
 * (neuer Bestand mit Namen oder Anhängen an den markierten Bestand).
 */
public class ImportOptionsDialog extends JOptionDialog implements ActionListener {

    private JMp3DBUpdateGUI fMain;

    private JFocusOffRadioButton rbXml = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0264"));
    private JFocusOffRadioButton rbList = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0265"));
    private JFocusOffRadioButton rbNew = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0285"));
    private JFocusOffRadioButton rbAppend = new JFocusOffRadioButton(CPropertyLoader.getText("CTRL_0332"));
    private JClipboardTextField tfFile = new JClipboardTextField(25);
    private JClipboardTextField tfLabel = new JClipboardTextField(25);
    private JFocusOffButton butChooseFile = new JFocusOffButton(CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "open_inventory.gif"), new Insets(0, 0, 0, 0));

    public ImportOptionsDialog(JFrame fMain) {
        super(fMain, CPropertyLoader.getText("CTRL_0180"), JOptionDialog.OK_ABBRUCH, true);
        // The cast assumes the owner is the main update window; any other JFrame raises
        // ClassCastException here, before init builds the form.
        this.fMain = (JMp3DBUpdateGUI) fMain;
        init();
    }

    private void init() {
        // The grid has six rows, filled top to bottom: XML option, file field with chooser, list
        // option, new option, label field, append option.
        JInsetsPanel panCenter = new JInsetsPanel(new GridLayout(6, 1, 0, 4), new Insets(10, 10, 0, 10));
        JPanel panFile = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
        JPanel panLabel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 0));
        // Two separate groups let one source and one target be selected independently of each
        // other.
        ButtonGroup bgSource = new ButtonGroup();
        ButtonGroup bgTarget = new ButtonGroup();

        bgSource.add(rbXml);
        bgSource.add(rbList);
        bgTarget.add(rbNew);
        bgTarget.add(rbAppend);

        panFile.add(tfFile);
        panFile.add(butChooseFile);
        panLabel.add(tfLabel);
        panCenter.add(rbXml);
        panCenter.add(panFile);
        panCenter.add(rbList);
        panCenter.add(rbNew);
        panCenter.add(panLabel);
        panCenter.add(rbAppend);
        setContentArea(panCenter);

        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
        setCancelButtonText(CPropertyLoader.getText("CTRL_0120"));
        setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
        setCancelButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0120"));

        // Liste nur, wenn im Dateimodus eine gewählt wurde; Anhängen nur bei markiertem Bestand
        Mp3Tool_DB_Tab tab = (Mp3Tool_DB_Tab) fMain.getTabForCurrentMode();
        // The list option needs an exportable list on the current tab, and append needs at least
        // one marked inventory ID. A null or empty ID array disables append.
        Integer[] iIDs = tab.getInventoryIDs();
        rbList.setEnabled(tab.getExportableList() != null);
        rbAppend.setEnabled(iIDs != null && iIDs.length > 0);
        // XML and new are the defaults because they stay enabled whatever the tab holds.
        rbXml.setSelected(true);
        rbNew.setSelected(true);

        rbXml.addActionListener(this);
        rbList.addActionListener(this);
        rbNew.addActionListener(this);
        rbAppend.addActionListener(this);
        butChooseFile.addActionListener(this);
        // Called once here so the field states match the defaults before the first user action.
        setControlsEnabled();
        setResizable(false);
        pack();
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == butChooseFile) {
            JDirectoryDialog dlgFile = CAppToolkit.getDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0076"));
            dlgFile.setFileSelectionMode(JDirectoryDialog.FILES);
            dlgFile.setFileFilter("xml");
            dlgFile.show();
            // An empty selection keeps the previous path in the field.
            if (!"".equals(dlgFile.getSelectedNode())) {
                tfFile.setText(dlgFile.getSelectedNode());
            }
        }
        // This runs for every event, not only the chooser, so each radio change updates the file
        // and label fields.
        setControlsEnabled();
    }

    private void setControlsEnabled() {
        tfFile.setEnabled(rbXml.isSelected());
        butChooseFile.setEnabled(rbXml.isSelected());
        tfLabel.setEnabled(rbNew.isSelected());
    }

    protected void okButtonClicked() {
        // Append needs no label. Otherwise a blank or whitespace-only label shows a message and
        // returns without calling super, which keeps the dialog open with focus on the label
        // field.
        if (!isAppendMode() && "".equals(getInventoryLabel())) {
            new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047"), CPropertyLoader.getText("MSG_0089"), 1);
            tfLabel.requestFocus();
            return;
        }
        super.okButtonClicked();
    }

    /** true: XML-Bestand importieren, false: die Dateiliste */
    public boolean isXmlImport() {
        return rbXml.isSelected();
    }

    /** true: an den markierten Bestand anhängen */
    public boolean isAppendMode() {
        return rbAppend.isSelected();
    }

    /** Name des neuen Bestands */
    public String getInventoryLabel() {
        // The text is trimmed, so "  Rock " yields "Rock" and spaces alone yield "", which is the
        // case the check in okButtonClicked rejects.
        return tfLabel.getText().trim();
    }

    /** Pfad der Bestandsdatei (.xml) */
    public String getInventoryFile() {
        return tfFile.getText().trim();
    }
}
