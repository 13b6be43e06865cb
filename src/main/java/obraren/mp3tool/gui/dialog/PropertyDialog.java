/*
 * Settings dialog with five tabs: a language table, font choices, mail server fields, external
 * player fields and one option check box. The tabs are filled from CPropertyLoader and the Swing
 * UIManager, and the values are written back when OK is pressed. The constructor runs init, which
 * builds the widgets and loads current values through setDefaultValues. Only after that does it
 * register the listeners, so that loading is not counted as a user edit. Font combo changes only
 * set bFontChanged, which show() clears for each showing; saveValues reads it to decide whether to
 * rewrite UIManager fonts and call MP3Tool.reload().
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.MP3Tool;
import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;

/**
 * Dialogfenster zur Eingabe/Auswahl von
 * Programmeinstellungen.
 *
 */

public class PropertyDialog extends JOptionDialog
    implements ItemListener, ActionListener {
    // Hauptfenster
    private JMp3DBUpdateGUI fMain;

    // Tabelle mit verfügbaren Sprachen
    private JSortTable tblLanguage;
    // Schriftartauswahl
    private JComboBox cbButton, cbLabel, cbTab, cbTable, cbTree,
                      cbMenu, cbInput, cbProgress, cbToolTip, cbComboBox;
    // Schriftgrößenauswahl
    private JComboBox cbButtonSize, cbLabelSize, cbTabSize, cbTableSize,
                      cbTreeSize, cbMenuSize, cbInputSize, cbProgressSize,
                      cbToolTipSize, cbComboBoxSize;
    // Schriftstilauswahl
    private JComboBox cbButtonStyle, cbLabelStyle, cbTabStyle, cbTableStyle,
                      cbTreeStyle, cbMenuStyle, cbInputStyle,
                      cbProgressStyle, cbToolTipStyle, cbComboBoxStyle;
    // Parameter für Mail
    private JClipboardTextField tfSmtpHost, tfSmtpPort, tfMailAddr, tfUser;
    /**
     * The password is read back as a char array in saveValues, turned into a String and stored
     * under SMTP_PWD with the other mail settings.
     */
    private JPasswordField pfPwd;
    // Einstellungen für Player
    private JClipboardTextField tfPlayer, tfPlayerAdd;
    /**
     * Handled in actionPerformed: it opens a file chooser, and the chosen path replaces the text
     * of tfPlayer.
     */
    private JHighlightedButton butPlayer;
    // CheckBoxes mit verschiedenen Flags
    private JFocusOffCheckBox cbxUnique;
    // Notebook
    private JMp3ToolTabbedPane tab;

    // Testflag für geänderte Schriftart
    private boolean bFontChanged;

    /**
     * Erzeugt einen neuen Optionsdialog.
     *
     * @param fMain das Hauptfenster
     */

    public PropertyDialog(JFrame fMain) {
        // The owner is passed as a JFrame but is cast to JMp3DBUpdateGUI on the next line, so
        // callers must pass that frame type or the cast throws a ClassCastException; the third
        // argument is handed to JOptionDialog as is.
        super(fMain, CPropertyLoader.getText("STXT_0141"),
            102, true);
        this.fMain = (JMp3DBUpdateGUI)fMain;
        init();
    }

    /**
     * Grafikelemente hinzufügen.
     */

    private void init() {
        // Each tab gets its own BorderLayout panel with 5-pixel insets; the grid panels built
        // below are added to the north so their rows keep their preferred height instead of
        // stretching.
        JInsetsPanel panCenter = new JInsetsPanel(new BorderLayout(0, 0),
            new Insets(5, 5, 5, 5));
        JInsetsPanel panAllgemein = new JInsetsPanel(new BorderLayout(0, 0), 
            new Insets(5, 5, 5, 5));
        JInsetsPanel panSchrift = new JInsetsPanel(new BorderLayout(0, 0), 
            new Insets(5, 5, 5, 5));
        JInsetsPanel panMail = new JInsetsPanel(new BorderLayout(0, 0), 
            new Insets(5, 5, 5, 5));
        JInsetsPanel panPlayer = new JInsetsPanel(new BorderLayout(0, 0), 
            new Insets(5, 5, 5, 5));
        JInsetsPanel panOther = new JInsetsPanel(new BorderLayout(0, 0), 
            new Insets(5, 5, 5, 5));
        // Ten rows, one for each font group added further down, each row built by getLabeledPanel.
        JPanel panFont = new JPanel(new GridLayout(10, 1, 0, 3));
        // Seven rows, filled in this order of adds: host, port, sender address, a blank spacer,
        // the authentication heading, user and password.
        JPanel panMailInfo = new JPanel(new GridLayout(7, 1, 0, 5));
        JPanel panExtPlayer = new JPanel(new GridLayout(2, 1, 0, 5));
        JPanel panOtherOptions = new JPanel(new GridLayout(1, 1, 0, 5));

        JLabel lblLanguage = new JLabel(CPropertyLoader.
            getText("CTRL_0178") + ":");
        // Fixed label sizes line up the text fields within each grid: 165 wide for the server rows
        // and 65 for the user and password rows.
        JSizedLabel lblSmtpHost = new JSizedLabel(CPropertyLoader.
            getText("CTRL_0238") + ":", 165, 20);
        JSizedLabel lblSmtpPort = new JSizedLabel(CPropertyLoader.
            getText("CTRL_0250") + ":", 165, 20);
        JSizedLabel lblMailAddr = new JSizedLabel(CPropertyLoader.
            getText("CTRL_0239") + ":", 165, 20);
        JSizedLabel lblMailUser = new JSizedLabel(CPropertyLoader.
            getText("CTRL_0240") + ":", 65, 20);
        JSizedLabel lblMailPwd = new JSizedLabel(CPropertyLoader.
            getText("CTRL_0241") + ":", 65, 20);
        JSizedLabel lblAuth = new JSizedLabel(CPropertyLoader.
            getText("CTRL_0242") + ":", 75, 20);
        JSizedLabel lblPlayer = new JSizedLabel(CPropertyLoader
            .getText("CTRL_0245") + ":", 135, 20);
        JSizedLabel lblPlayerAdd = new JSizedLabel(CPropertyLoader
            .getText("CTRL_0246") + ":", 135, 20);

        // The font combos list installed family names; setFont later selects the UIManager font by
        // name, which only takes effect when that name is among these entries.
        String[] sFonts = GraphicsEnvironment
                          .getLocalGraphicsEnvironment()
                          .getAvailableFontFamilyNames();
        // Sizes are strings so that setFont can select them with the text of Font.getSize(); a
        // size outside 8 to 18 leaves the combo on its previous item.
        String[] sSize = { "8", "9", "10", "11", "12", "13", "14", "15",
                           "16", "17", "18" };
        // The order of this list must stay plain, bold, italic: setFont selects by Font.getStyle()
        // index and saveFont maps the index back to those words, since the displayed texts are
        // localized and cannot be compared.
        String[] sStyle = {
            CPropertyLoader.getText("STXT_0145"),
            CPropertyLoader.getText("STXT_0146"),
            CPropertyLoader.getText("STXT_0147")
        };

        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
        setCancelButtonText(CPropertyLoader.getText("CTRL_0120"));

        // Two columns: the display name and the language file name. The file column stays in the
        // model at index 1 after hideColumn, and that is where saveValues reads it.
        tblLanguage = new JSortTable(new String[0][2],
            new String[] {
            CPropertyLoader.getText("CTRL_0179"),
            "FILE"
        });
        // Tabelle konfigurieren
        tblLanguage.setDefaultRenderer(Object.class,
            new JMp3TableCellRenderer());
        // Single selection matches saveValues, which only switches language when exactly one row
        // is selected.
        tblLanguage.setSelectionMode(ListSelectionModel
            .SINGLE_SELECTION);
        // Unsichtbare Spalten ausblenden
        tblLanguage.hideColumn("FILE");

        cbButton = new JComboBox(sFonts);
        cbLabel = new JComboBox(sFonts);
        cbTab = new JComboBox(sFonts);
        cbTable = new JComboBox(sFonts);
        cbTree = new JComboBox(sFonts);
        cbMenu = new JComboBox(sFonts);
        cbInput = new JComboBox(sFonts);
        cbProgress = new JComboBox(sFonts);
        cbToolTip = new JComboBox(sFonts);
        cbComboBox = new JComboBox(sFonts);
        cbButtonSize = new JComboBox(sSize);
        cbLabelSize = new JComboBox(sSize);
        cbTabSize = new JComboBox(sSize);
        cbTableSize = new JComboBox(sSize);
        cbTreeSize = new JComboBox(sSize);
        cbMenuSize = new JComboBox(sSize);
        cbInputSize = new JComboBox(sSize);
        cbProgressSize = new JComboBox(sSize);
        cbToolTipSize = new JComboBox(sSize);
        cbComboBoxSize = new JComboBox(sSize);
        cbButtonStyle = new JComboBox(sStyle);
        cbLabelStyle = new JComboBox(sStyle);
        cbTabStyle = new JComboBox(sStyle);
        cbTableStyle = new JComboBox(sStyle);
        cbTreeStyle = new JComboBox(sStyle);
        cbMenuStyle = new JComboBox(sStyle);
        cbInputStyle = new JComboBox(sStyle);
        cbProgressStyle = new JComboBox(sStyle);
        cbToolTipStyle = new JComboBox(sStyle);
        cbComboBoxStyle = new JComboBox(sStyle);

        tfSmtpHost = new JClipboardTextField(20);
        tfSmtpPort = new JLimitedNumberTextField(5, 4, true);
        tfMailAddr = new JClipboardTextField(20);
        tfUser = new JClipboardTextField(20);
        pfPwd = new JPasswordField(20);

        tfPlayer = new JClipboardTextField(20);
        tfPlayerAdd = new JClipboardTextField(10);
        // Button for picking the player program; its handler in actionPerformed writes the chosen
        // file into tfPlayer.
        butPlayer = new JHighlightedButton(CPropertyLoader
            .getText("CTRL_0247")+"...");

        // Its state is loaded from and saved to the UNIQUE_FILENAMES property.
        cbxUnique = new JFocusOffCheckBox(CPropertyLoader
            .getText("CTRL_0300"));

        // # Panel Allgemein #
        panAllgemein.add("North", lblLanguage);
        panAllgemein.add("Center", new JScrollableTable(tblLanguage));

        // # Panel Schrift #
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0079")+":", cbButton,
            cbButtonSize, cbButtonStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0222")+":", cbLabel,
            cbLabelSize, cbLabelStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0225")+":", cbTab,
            cbTabSize, cbTabStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0223")+":", cbTable,
            cbTableSize, cbTableStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0224")+":", cbTree,
            cbTreeSize, cbTreeStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0226")+":", cbMenu,
            cbMenuSize, cbMenuStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0227")+":", cbInput,
            cbInputSize, cbInputStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0228")+":", cbProgress,
            cbProgressSize, cbProgressStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0229")+":", cbToolTip,
            cbToolTipSize, cbToolTipStyle));
        panFont.add(getLabeledPanel(CPropertyLoader
            .getText("CTRL_0230")+":", cbComboBox,
            cbComboBoxSize, cbComboBoxStyle));
        panSchrift.add("North", panFont);

        // # Panel Mail #
        panMailInfo.add(new JLabeledComponent(lblSmtpHost, tfSmtpHost));
        panMailInfo.add(new JLabeledComponent(lblSmtpPort, tfSmtpPort));
        panMailInfo.add(new JLabeledComponent(lblMailAddr, tfMailAddr));
        // This empty label takes one grid row as a spacer between the server fields and the
        // authentication block.
        panMailInfo.add(new JLabel(""));
        panMailInfo.add(lblAuth);
        panMailInfo.add(new JLabeledComponent(lblMailUser, tfUser));
        panMailInfo.add(new JLabeledComponent(lblMailPwd, pfPwd));
        panMail.add("North", panMailInfo);

        // # Panel Player #
        panExtPlayer.add(new JLabeledComponent(lblPlayer, tfPlayer, butPlayer));
        panExtPlayer.add(new JLabeledComponent(lblPlayerAdd, tfPlayerAdd));
        panPlayer.add("North", panExtPlayer);

        // # Panel Other #
        panOtherOptions.add(cbxUnique);
        panOther.add(panOtherOptions, "North");

        tab = new JMp3ToolTabbedPane();
        // The five tabs hold, in this order, the language table, the font rows, the mail fields,
        // the player fields and the option panel.
        tab.add(panAllgemein, CPropertyLoader.getText("TAB_0001"));
        tab.add(panSchrift, CPropertyLoader.getText("TAB_0006"));
        tab.add(panMail, CPropertyLoader.getText("TAB_0007"));
        tab.add(panPlayer, CPropertyLoader.getText("TAB_0008"));
        tab.add(panOther, CPropertyLoader.getText("TAB_0010"));

        panCenter.add(tab);

        setContentArea(panCenter);

        butPlayer.setPreferredSize(new Dimension(75, 20));
        cbxUnique.setPreferredSize(new Dimension(150, 20));

        // Defaultwerte setzen
        setDefaultValues();

        // Listener hinzufügen
        cbButton.addItemListener(this);
        // Listeners are attached only after setDefaultValues has selected the current fonts.
        // Registered earlier, those programmatic selections would fire item events and mark the
        // fonts as changed.
        cbButtonStyle.addItemListener(this);
        cbButtonSize.addItemListener(this);
        cbLabel.addItemListener(this);
        cbLabelStyle.addItemListener(this);
        cbLabelSize.addItemListener(this);
        cbTab.addItemListener(this);
        cbTabStyle.addItemListener(this);
        cbTabSize.addItemListener(this);
        cbTable.addItemListener(this);
        cbTableStyle.addItemListener(this);
        cbTableSize.addItemListener(this);
        cbTree.addItemListener(this);
        cbTreeStyle.addItemListener(this);
        cbTreeSize.addItemListener(this);
        cbMenu.addItemListener(this);
        cbMenuStyle.addItemListener(this);
        cbMenuSize.addItemListener(this);
        cbInput.addItemListener(this);
        cbInputStyle.addItemListener(this);
        cbInputSize.addItemListener(this);
        cbProgress.addItemListener(this);
        cbProgressStyle.addItemListener(this);
        cbProgressSize.addItemListener(this);
        cbToolTip.addItemListener(this);
        cbToolTipStyle.addItemListener(this);
        cbToolTipSize.addItemListener(this);
        cbComboBox.addItemListener(this);
        cbComboBoxStyle.addItemListener(this);
        cbComboBoxSize.addItemListener(this);

        // The player button is the only action source registered with this dialog.
        butPlayer.addActionListener(this);

        // Initial size; the dialog stays resizable, and the table and grids adapt through their
        // layouts.
        setSize(480, 350);
        setResizable(true);
    }

    // Interface ItemListener - itemStateChanged()
    public void itemStateChanged(ItemEvent ie) {
        // Any item event from any of the thirty font combos sets the flag, whether it is a
        // selection or a deselection. It is never cleared here, so changing a value and changing
        // it back still counts as a change until show() resets it.
        bFontChanged = true;
    }

    // Interface ActionListener - actionPerformed()
    public void actionPerformed(ActionEvent ae) {
        // Only butPlayer is registered, so any other source falls through without effect.
        Object o = ae.getSource();

        if (o == butPlayer) {
            JDirectoryDialog dlgChoose = new JDirectoryDialog(this, CPropertyLoader.
                getText("STXT_0175"));
            // Limits the chooser to files, so the player field receives a program file rather than
            // a folder.
            dlgChoose.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dlgChoose.show();
            // A dialog closed without OK leaves tfPlayer unchanged.
            if (dlgChoose.closedWithOK())
                tfPlayer.setText(dlgChoose.getSelectedNode());
        }
    }

    /**
     * Diese Methode stellt sicher, dass das bFontChanged-Flag
     * auf false gesetzt wird.
     */

    @Override
    public void show() {
        // Clearing the flag before super.show() means font edits from an earlier, cancelled
        // showing do not cause a font save and restart on a later OK.
        bFontChanged = false;
        super.show();
    }

    /** 
     * Diese Methode sucht alle im aktuellen Verzeichnis verfügbaren
     * Sprachdateien zusammen und zeigt deren interne Namen (in der
     * Datei als LANGUAGE-Wert gespeichert) vorne an, mit dem
     * Hinweis im zweiten Tabellenfeld, aus welcher Datei der Eintrag
     * stammt.
     */

    private void fillLanguageTable() {
        // 1. Dateien suchen
        String sCurrPath = System.getProperty("user.dir");
        // Language files are searched in the process working directory only; subfolders are not
        // scanned.
        File fCurrent = new File(sCurrPath);
        File fLang[] = fCurrent.listFiles(new FileFilter() {
            // Accepts only regular files whose name ends in .properties, compared
            // case-sensitively.
            public boolean accept(File f) {
                // Dateinamen auswerten
                if (f.isFile() && f.getName().endsWith(".properties")) return true;
                return false;
            }
        });

        // 2. Dateien auswerten
        Vector vLanguage = new Vector();
        Properties prop;
        for (int i = 0; i < fLang.length; i++) {
            try {
                prop = new Properties();
                // Every matching properties file is parsed, including ones that are not language
                // files; those are dropped by the key check below. A file that fails to load is
                // skipped silently.
                prop.load(new FileInputStream(fLang[i]));
                
                String sLanguage = prop.getProperty("LANGUAGE");
                // For LOCALE_LANGUAGE=de and LOCALE_COUNTRY=DE this gives de_DE; when both values
                // are empty it gives just the underscore, which the check below rejects.
                String sLocale = prop.getProperty("LOCALE_LANGUAGE")+"_"+
                                 prop.getProperty("LOCALE_COUNTRY");
                // A file is listed only with a non-empty LANGUAGE value. Its row holds that value
                // and the bare file name, matching the two table columns.
                if (sLanguage!=null && sLocale!=null && 
                    !sLanguage.equals("") && !sLocale.equals("_")) {
                    // Nur wenn die Properties korrekt sind diese auch anzeigen
                    Vector vTmp = new Vector();
                    vTmp.add(sLanguage);
                    vTmp.add(fLang[i].getName());
                    vLanguage.add(vTmp);
                }
            } catch (IOException IOe) {
            }
        }

        // 3. Einträge in Tabelle
        tblLanguage.addData(vLanguage, true, true);
        // Garbagecollector
        prop = null;
    }

    // Methode okButtonClicked() überschreibt in JOptionDialog
    @Override
    protected void okButtonClicked() {
        // Settings are written before the base class's OK handling runs.
        saveValues();
        super.okButtonClicked();
    }

    /* ############# special Methodes ############# */

    private JPanel getLabeledPanel(String sText,
            JComboBox cbFont, JComboBox cbSize, JComboBox cbStyle) {
        // Builds one font row: a label sized 100 by 20, then the name, size and style combos,
        // separated by two-space labels, left-aligned with no gaps.
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JSizedLabel lblText = new JSizedLabel(sText, 100, 20);

        pan.add(lblText);
        pan.add(cbFont);
        pan.add(new JLabel("  "));
        pan.add(cbSize);
        pan.add(new JLabel("  "));
        pan.add(cbStyle);

        // Fixed preferred sizes give every row the same column widths, so the ten rows line up in
        // the grid.
        cbFont.setPreferredSize(new Dimension(120, 20));
        cbSize.setPreferredSize(new Dimension(45, 20));
        cbStyle.setPreferredSize(new Dimension(80, 20));

        return pan;
    }

    // Ok-Button wurde geklickt:
    private void saveValues() {
        // The old player values are read before anything is written, because the restart check at
        // the end compares them with the new field contents.
        String sOldPlayer = CPropertyLoader.getAppProperty("PLAYER");
        String sOldEnqueue = CPropertyLoader.getAppProperty("PLAYER_ADD");

        // When no row or several rows are selected, the language stays unchanged.
        if (tblLanguage.getSelectedRowCount()==1) {
            // Sprachdateiinhalt laden
            String sFile = (String)tblLanguage.getModel().getValueAt(
                tblLanguage.getSelectedRow(), 1);
            // Model column 1 is the hidden file column, so sFile is a bare file name from the
            // working directory. It is stored as LANGUAGE_FILE and then loaded as the message
            // source.
            CPropertyLoader.setAppProperty("LANGUAGE_FILE", sFile);
            // Messages must be loaded before Locale.setDefault below, because the locale codes are
            // read as texts from the newly loaded file.
            CPropertyLoader.loadMessages(sFile);
            // Locales setzen
            Locale.setDefault(new Locale(CPropertyLoader.getText("LOCALE_LANGUAGE"), 
                CPropertyLoader.getText("LOCALE_COUNTRY")));
            // Sprachänderung benachrichtigen
            fMain.notifyLanguageLoaders();
        }
        // Schriftänderung?
        if (bFontChanged) {
            // Several UIManager keys share one combo group; for example, the button choice also
            // sets the radio button, check box and toggle button fonts. Only the first key of each
            // group has a property name. The others pass an empty name and are set in UIManager
            // only.
            saveFont(cbButton, cbButtonStyle, cbButtonSize, "Button.font",         "FONT_BUTTON");
            saveFont(cbButton, cbButtonStyle, cbButtonSize, "RadioButton.font",    "");
            saveFont(cbButton, cbButtonStyle, cbButtonSize, "CheckBox.font",       "");
            saveFont(cbButton, cbButtonStyle, cbButtonSize, "ToggleButton.font",   "");
            saveFont(cbLabel,  cbLabelStyle,  cbLabelSize,  "Label.font",          "FONT_LABEL");
            saveFont(cbTab,    cbTabStyle,    cbTabSize,    "TabbedPane.font",     "FONT_TAB");
            saveFont(cbTree,   cbTreeStyle,   cbTreeSize,   "Tree.font",           "FONT_TREE");
            saveFont(cbTable,  cbTableStyle,  cbTableSize,  "Table.font",          "FONT_TABLE");
            saveFont(cbTable,  cbTableStyle,  cbTableSize,  "TableHeader.font",    "");
            saveFont(cbMenu,   cbMenuStyle,   cbMenuSize,   "MenuBar.font",        "FONT_MENU");
            saveFont(cbMenu,   cbMenuStyle,   cbMenuSize,   "MenuItem.font",       "");
            saveFont(cbMenu,   cbMenuStyle,   cbMenuSize,   "Menu.font",           "");
            saveFont(cbMenu,   cbMenuStyle,   cbMenuSize,   "RadioButtonMenuItem.font", "");
            saveFont(cbMenu,   cbMenuStyle,   cbMenuSize,   "CheckBoxMenuItem.font","");
            saveFont(cbMenu,   cbMenuStyle,   cbMenuSize,   "PopupMenu.font",      "");
            saveFont(cbInput,  cbInputStyle,  cbInputSize,  "TextField.font",      "FONT_INPUT");
            saveFont(cbInput,  cbInputStyle,  cbInputSize,  "PasswordField.font",  "");
            saveFont(cbInput,  cbInputStyle,  cbInputSize,  "TextArea.font",       "");
            saveFont(cbComboBox,  cbComboBoxStyle,  cbComboBoxSize,  "ComboBox.font",      "FONT_COMBOBOX");
            saveFont(cbProgress,  cbProgressStyle,  cbProgressSize,  "ProgressBar.font",  "FONT_PROGRESS");
            saveFont(cbToolTip,  cbToolTipStyle,  cbToolTipSize,  "ToolTip.font",      "FONT_TOOLTIP");

            // A message dialog is shown, then MP3Tool.reload() is called. The mail, player and
            // option values below are written after this block.
            new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047")+" - 0131",
                CPropertyLoader.getText("MSG_0066"), 1);
            // Programm neu starten
            MP3Tool.reload();
        }

        // Speichern der Mailinformationen
        CPropertyLoader.setAppProperty("SMTP_HOST", tfSmtpHost.getText());
        // The port is stored as typed; the default of 25 only applies when an empty value is
        // loaded in setDefaultValues.
        CPropertyLoader.setAppProperty("SMTP_PORT", tfSmtpPort.getText());
        CPropertyLoader.setAppProperty("SMTP_FROM", tfMailAddr.getText());
        CPropertyLoader.setAppProperty("SMTP_USER", tfUser.getText());
        CPropertyLoader.setAppProperty("SMTP_PWD",  new String(pfPwd.getPassword()));

        CPropertyLoader.setAppProperty("PLAYER", tfPlayer.getText());
        CPropertyLoader.setAppProperty("PLAYER_ADD", tfPlayerAdd.getText());

        // Stored as the text true or false, which setDefaultValues reads back with new
        // Boolean(String).
        CPropertyLoader.setAppProperty("UNIQUE_FILENAMES", 
            new Boolean(cbxUnique.isSelected()).toString());

        // Neustart, wenn der Player außerhalb von Windows neu gesetzt
        // oder entfernt wurde, oder wenn der Parameter zum Hinzufügen
        // neu gesetzt oder entfernt wurde
        if ((!CAppToolkit.isOSWindows() && sOldPlayer.equals("") &&
             !tfPlayer.getText().trim().equals("")) ||
            (!CAppToolkit.isOSWindows() && 
             !sOldPlayer.equals("") && tfPlayer.getText().trim().equals("")) ||
            (sOldEnqueue.equals("") &&
             !tfPlayerAdd.getText().trim().equals("")) ||
            (!sOldEnqueue.equals("") &&
             tfPlayerAdd.getText().trim().equals(""))) {
            // Example: on a non-Windows system with PLAYER empty, entering a path makes the first
            // clause true and leads here, while replacing one non-empty path with another matches
            // no clause. A PLAYER_ADD change between empty and non-empty leads here on every
            // system. New values are trimmed before the test; old ones are not.
            new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047")+" - 0142",
                CPropertyLoader.getText("MSG_0074"), 1);
            // Programm neu starten
            MP3Tool.reload();
        }
    }

    /**
     * Bei Änderung von Schriftarten wird diese
     * Methode verwendet, um die übergebenen Parameter in den
     * UIProperties zu speichern.
     *
     * @param cbName Auswahlbox der Schriftart
     * @param cbStyle Auswahlbox des Schriftstils
     * @param cbSize Auswahlbox der Schriftgröße
     * @param sUI der Schlüssel für die UIManager-Properties
     * @param sProp der Schlüssel für die Standard-Properties
     */

    private void saveFont(JComboBox cbName, JComboBox cbStyle, 
                          JComboBox cbSize, String sUI, String sProp) {
        String sFont;

        // Builds the name-style-size text that Font.decode parses; for example, family Dialog with
        // style index 1 and size 12 gives Dialog-bold-12.
        sFont = (String)cbName.getSelectedItem()+"-";
        // Indexes 0, 1 and 2 map to plain, bold and italic, the same order setFont relies on.
        if (cbStyle.getSelectedIndex()==0) sFont+="plain-";
        if (cbStyle.getSelectedIndex()==1) sFont+="bold-";
        if (cbStyle.getSelectedIndex()==2) sFont+="italic-";
        sFont += (String)cbSize.getSelectedItem();

        // An empty property name means the font is only put into UIManager and is not written to
        // the application properties.
        if (!sProp.equals("")) {
            // Einstellen der Schriftart in den Properties
            CPropertyLoader.setAppProperty(sProp, sFont);
        }

        // Laden der Schriftart in den UIManager
        UIManager.put(sUI, Font.decode(sFont));
    }

    // Ermittlung der Standardwerte
    private void setDefaultValues() {
        // The language table is filled first. The font combos are then set from the current
        // UIManager fonts, using one key per group; for example, Menu.font is read for the menu
        // group although saveFont writes six menu keys.
        fillLanguageTable();
        setFont(cbButton, cbButtonStyle, cbButtonSize, "Button.font");
        setFont(cbLabel, cbLabelStyle, cbLabelSize, "Label.font");
        setFont(cbTab, cbTabStyle, cbTabSize, "TabbedPane.font");
        setFont(cbTree, cbTreeStyle, cbTreeSize, "Tree.font");
        setFont(cbTable, cbTableStyle, cbTableSize, "Table.font");
        setFont(cbMenu, cbMenuStyle, cbMenuSize, "Menu.font");
        setFont(cbInput, cbInputStyle, cbInputSize, "TextField.font");
        setFont(cbComboBox, cbComboBoxStyle, cbComboBoxSize, "ComboBox.font");
        setFont(cbProgress, cbProgressStyle, cbProgressSize, "ProgressBar.font");
        setFont(cbToolTip, cbToolTipStyle, cbToolTipSize, "ToolTip.font");

        tfSmtpHost.setText(CPropertyLoader.getAppProperty("SMTP_HOST"));
        String sPort;
        // A stored empty port is shown as 25; any other stored value is shown unchanged.
        tfSmtpPort.setText(((sPort = CPropertyLoader.getAppProperty("SMTP_PORT")
            ).equals(""))?"25":sPort);
        tfMailAddr.setText(CPropertyLoader.getAppProperty("SMTP_FROM"));
        tfUser.setText(CPropertyLoader.getAppProperty("SMTP_USER"));
        pfPwd.setText((CPropertyLoader.getAppProperty("SMTP_PWD")));

        tfPlayer.setText(CPropertyLoader.getAppProperty("PLAYER"));
        tfPlayerAdd.setText(CPropertyLoader.getAppProperty("PLAYER_ADD"));

        // new Boolean(String) is true only for the text true, ignoring case, so a missing or
        // different value leaves the box unticked.
        cbxUnique.setSelected(new Boolean(CPropertyLoader.
            getAppProperty("UNIQUE_FILENAMES")).booleanValue());
    }

    /**
     * Hilfsmethode zum Belegen der Schriftauswahl-Elemente
     * mit Werten aus dem UIManager.
     *
     * @param cbName Auswahlbox der Schriftart
     * @param cbStyle Auswahlbox des Schriftstils
     * @param cbSize Auswahlbox der Schriftgröße
     * @param sUI der Schlüssel der UIManager-Properties
     */

    private void setFont(JComboBox cbName, JComboBox cbStyle, 
                         JComboBox cbSize, String sUI) {
        // Reads the current font for the key; its name, style and size drive the three combos.
        Font ft = UIManager.getFont(sUI);
        // On a non-editable combo, a name that is not among the installed family names leaves the
        // selection unchanged.
        cbName.setSelectedItem(ft.getName());
        // Font.getStyle() returns 0 for plain, 1 for bold and 2 for italic, which matches the
        // order of the style list built in init.
        cbStyle.setSelectedIndex(ft.getStyle());
        // The size is matched as text; for example, size 12 selects the entry "12".
        cbSize.setSelectedItem(""+ft.getSize());
    }
}
