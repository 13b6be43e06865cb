/*
 * Collects renaming options for a list of MP3 files and applies them in a background thread,
 * either renaming the files on disk or building a preview table. Each option control updates an
 * instance flag, and setControlsEnabled then works out which inputs and whether the OK button are
 * active. OK runs validateConvert, then startThKonvert starts a thread whose run calls
 * convertFiles and posts stopThKonvert back to the event dispatch thread. That step either shows
 * the preview and unticks the preview box, or calls end(). setPathList must be called before OK.
 * Results are read afterwards through getResultFiles, getErrorFiles, getErrorResultFiles and
 * closedWithConvert.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.StatusBar;
import obraren.mp3tool.gui.ID3CheckBoxGroup;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.NoID3v1TagException;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JFocusOffRadioButton;
import jrx.swing.JGroupBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.util.CFileToolkit;
import jrx.util.CStringToolkit;
import jrx.util.CToolkit;

/**
 * Dialog to configure and process the MP3 file conversion
 */
public class JMp3KonvertierungOptionsDialog extends JOptionDialog
        implements ActionListener, Runnable {

    //Fields
    private boolean bConvert;
    /**
     * Set once a case radio button is chosen, either by the user or automatically as Original by
     * setRbOriginalProperties. Together with a selected rbOriginal it does not enable OK on its
     * own.
     */
    private boolean bRb;
    /**
     * Mirrors cbxName; convertFiles builds the name from tag values only while this is set.
     */
    private boolean bName;
    /**
     * Mirrors cbxTauschen; convertFiles swaps the two parts of the name around tfTauschTrennz only
     * while this is set.
     */
    private boolean bTauschen;
    /**
     * Mirrors cbxSonder; controls both the character replacement step and the enabled state of its
     * fields.
     */
    private boolean bSonder;
    /**
     * When set, convertFiles computes new names without touching the disk, and stopThKonvert shows
     * them in a table instead of ending the dialog.
     */
    private boolean bPreview;
    /**
     * Written by the cancel button on the event thread and read by the worker for each file, hence
     * volatile. Once it is set, the remaining files skip every conversion step.
     */
    private volatile boolean bCancel;

    /**
     * Non-null while a conversion runs. run converts only when executed by this thread, and the
     * cancel button uses it to choose between cancelling and closing.
     */
    private Thread thKonvert;
    private JMp3DBUpdateGUI fMain;
    /**
     * One Vector per processed file. In preview it holds old name, new name and directory;
     * otherwise it holds the current name (the new one if renamed) and the directory.
     */
    private Vector vResultFiles;
    /**
     * One [old name, directory] Vector per file that failed outside preview, so the caller can
     * open those files again.
     */
    private Vector vErrorResultFiles;
    /**
     * One [old name, new name, directory, message] Vector per file that failed outside preview.
     */
    private Vector vErrorFiles;
    /**
     * Selected files, each a Vector of path parts that CAppToolkit.buildPathWithVector joins into
     * an absolute path. The list is stored as passed in setPathList.
     */
    private Vector vPathList;

    //Components
    private JInsetsPanel panCenter;
    private JInsetsPanel panSouth;

    /**
     * Five case options that share one ButtonGroup with the hidden rbNone. convertFiles applies
     * the selected one to the name parts chosen by the divider checkboxes.
     */
    private JFocusOffRadioButton rbLowerCase = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0053"));
    private JFocusOffRadioButton rbUpperCase = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0054"));
    private JFocusOffRadioButton rbUpperFirstChar = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0055"));
    private JFocusOffRadioButton rbUpperFirstWordChar = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0056"));
    private JFocusOffRadioButton rbOriginal = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0057"));
    //Fake RadioButton, to show nothing
    private JFocusOffRadioButton rbNone = new JFocusOffRadioButton("");

    /**
     * Extension case options, consulted only while cbxIncludeMp3 is off. rbOrigExtension
     * re-appends the three characters split off the name unchanged.
     */
    private JFocusOffRadioButton rbUpperExtension = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0232"));
    private JFocusOffRadioButton rbLowerExtension = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0233"));
    private JFocusOffRadioButton rbOrigExtension = new JFocusOffRadioButton(
            CPropertyLoader.getText("CTRL_0057"));

    /**
     * Divider that splits the name into a left and a right part for case conversion. Its
     * InputEnablerDocument re-runs setControlsEnabled on every edit.
     */
    private JClipboardTextField tfTeiler = new JClipboardTextField();
    /**
     * Divider for the character replacement step, used the same way as tfTeiler but after case
     * conversion.
     */
    private JClipboardTextField tfTeilerSonder = new JClipboardTextField();

    private JFocusOffCheckBox cbxLinkerTeil = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0199") + ", ");
    private JFocusOffCheckBox cbxLinkerTeilSonder = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0199") + ", ");
    private JFocusOffCheckBox cbxRechterTeil = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0200"));
    private JFocusOffCheckBox cbxRechterTeilSonder = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0200"));
    private JFocusOffCheckBox cbxWhiteSpace = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0201"));
    /**
     * When ticked, the extension is not split off, so every step also acts on the ".mp3" part and
     * the extension radio buttons have no effect.
     */
    private JFocusOffCheckBox cbxIncludeMp3 = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0231"));
    private JFocusOffCheckBox cbxPreview = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0192"));
    private JFocusOffCheckBox cbxName = new JFocusOffCheckBox(
            CPropertyLoader.getText("STXT_0132"));
    private JFocusOffCheckBox cbxID3v1 = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0058") + ",");
    private JFocusOffCheckBox cbxID3v2 = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0043"));

    /**
     * Mask with placeholders %0 to %6, which convertFiles replaces with track number, title,
     * artist, album, genre, year and comment. It stays disabled and is edited only through
     * FormatMaskDialog.
     */
    private JClipboardTextField tfFormat = new JClipboardTextField();
    private JFocusOffCheckBox cbxSonder = new JFocusOffCheckBox(
            CPropertyLoader.getText("STXT_0133"));
    /**
     * Passed as the last argument to CStringToolkit.replace when replacing tfZeichen by
     * tfErsetzen.
     */
    private JFocusOffCheckBox cbxSingleChars = new JFocusOffCheckBox(
            CPropertyLoader.getText("CTRL_0063"));
    private JClipboardTextField tfZeichen = new JClipboardTextField();
    private JClipboardTextField tfErsetzen = new JClipboardTextField();
    private JFocusOffCheckBox cbxTauschen = new JFocusOffCheckBox(
            CPropertyLoader.getText("STXT_0134"));
    /**
     * Delimiter handed to CStringToolkit.swapWithDeliminator in the swap step.
     */
    private JClipboardTextField tfTauschTrennz = new JClipboardTextField();

    private JLabel lblFormat = new JLabel(
            CPropertyLoader.getText("CTRL_0067") + ":");
    private JLabel lblTeiler = new JLabel(
            CPropertyLoader.getText("CTRL_0202") + ":");
    private JLabel lblTeilerSonder = new JLabel(
            CPropertyLoader.getText("CTRL_0202") + ":");
    private JLabel lblAnwenden = new JLabel(
            CPropertyLoader.getText("CTRL_0203") + ":  ");
    private JLabel lblAnwendenSonder = new JLabel(
            CPropertyLoader.getText("CTRL_0243") + ":  ");
    private JLabel lblTrennzeichen = new JLabel(
            CPropertyLoader.getText("CTRL_0066") + ":");
    private JLabel lblZeichen = new JLabel(
            CPropertyLoader.getText("CTRL_0204") + ":");
    private JLabel lblErsetzen = new JLabel(
            CPropertyLoader.getText("CTRL_0068") + ":");
    private JLabel lblTauschen = new JLabel(
            CPropertyLoader.getText("CTRL_0066") + ":");
    /**
     * This and lblWhiteSpace are hint texts; init paints them in the disabled label colour.
     */
    private JLabel lblTauschFormat = new JLabel("(" +
            CPropertyLoader.getText("CTRL_0205") + ")");
    private JLabel lblWhiteSpace = new JLabel("(" +
            CPropertyLoader.getText("CTRL_0206") + ", " +
            CPropertyLoader.getText("CTRL_0207") + ", " +
            CPropertyLoader.getText("CTRL_0208") + ")");
    private JLabel lblExtension = new JLabel(
            CPropertyLoader.getText("CTRL_0234") + ":  ");

    private JHighlightedButton butOK = new JHighlightedButton(
            CPropertyLoader.getText("CTRL_0119"));
    private JHighlightedButton butReset = new JHighlightedButton(
            CPropertyLoader.getText("CTRL_0065"));
    private JHighlightedButton butAbbruch = new JHighlightedButton(
            CPropertyLoader.getText("CTRL_0120"));
    /**
     * Opens FormatMaskDialog, the only way tfFormat gets a new value apart from resetControls.
     */
    private JHighlightedButton butFormat = new JHighlightedButton(
                            CPropertyLoader.getText("CTRL_0313"));

    /**
     * Constructor - Create dialog
     * @param fMain Parent frame
     */
    public JMp3KonvertierungOptionsDialog(JFrame fMain) {

        super(fMain, -1);

        // The cast requires the parent to be a JMp3DBUpdateGUI. Its status bar and its
        // startTime/stopTime calls are used during conversion.
        this.fMain = (JMp3DBUpdateGUI) fMain;

        init();
    }

    /**
     * Builds the layout once. panCenter has no layout manager, so every row panel and the three
     * title checkboxes get absolute bounds inside the group boxes drawn by its paint method.
     */
    private void init() {

        JInsetsPanel panOK = new JInsetsPanel(new FlowLayout(
                FlowLayout.LEFT, 0, 0));
        JInsetsPanel panReset = new JInsetsPanel(new FlowLayout(
                FlowLayout.CENTER, 0, 0));
        JInsetsPanel panAbbruch = new JInsetsPanel(new FlowLayout(
                FlowLayout.RIGHT, 0, 0));
        JInsetsPanel panBuchstaben = new JInsetsPanel(new FlowLayout(
                FlowLayout.LEFT, 0, 0), new Insets(0, 0, 0, 0));
        JInsetsPanel panTeiler = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panTeilerSonder = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panWhiteSpace = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panExtens_Case = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panExtens_Incl = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panName = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panName_Format = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panSonder = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));
        JInsetsPanel panTauschen = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
                new Insets(0, 0, 0, 0));

        ID3CheckBoxGroup cbxGp = new ID3CheckBoxGroup();

        //Panel for the option GroupBoxes
        this.panCenter = new JInsetsPanel(null, new Insets(0, 0, 0, 0)) {
                               // The group boxes are drawn after the children have painted. The
                               // last three use a checkbox as their title; those checkboxes sit
                               // nine to ten pixels above each box's top edge, so a 20-pixel
                               // checkbox straddles the frame line.
                               public void paint(Graphics g) {
                                   super.paint(g);
                                   new JGroupBox(g,
                                           CPropertyLoader.getText("STXT_0131"),
                                           7, 13, 570, 150);
                                   new JGroupBox(g, cbxName, 7, 183, 570, 75);
                                   new JGroupBox(g, cbxSonder, 7, 278, 570, 70);
                                   new JGroupBox(g, cbxTauschen, 7, 368, 570, 45);
                               }
                           };
        //Panel for the row of controls
        this.panSouth = new JInsetsPanel(new BorderLayout(0, 0),
                                         new Insets(10, 3, 0, 3));

        //Main Frame properties
        setTitle(CPropertyLoader.getText("STXT_0135"));
        // Modal, so show() blocks the caller until the dialog closes, after which the caller reads
        // the result getters.
        setModal(true);

        Container conContPane = getContentPane();

        conContPane.setLayout(new BorderLayout(0, 0));

        // rbNone is added to the group but hidden. Selecting it leaves none of the visible case
        // options marked, which is the state resetControls and setRbOriginalProperties use for "no
        // case change".
        ButtonGroup group = new ButtonGroup();

        group.add(this.rbLowerCase);
        group.add(this.rbUpperCase);
        group.add(this.rbUpperFirstChar);
        group.add(this.rbUpperFirstWordChar);
        group.add(this.rbOriginal);
        group.add(this.rbNone);
        this.rbNone.setVisible(false);

        // Separate group, so the extension choice is independent of the name case choice.
        ButtonGroup group2 = new ButtonGroup();

        group2.add(this.rbLowerExtension);
        group2.add(this.rbUpperExtension);
        group2.add(this.rbOrigExtension);

        cbxGp.add(this.cbxID3v1);
        cbxGp.add(this.cbxID3v2);

        panBuchstaben.add(this.rbLowerCase);
        panBuchstaben.add(new JLabel("  "));
        panBuchstaben.add(this.rbUpperCase);
        panBuchstaben.add(new JLabel("  "));
        panBuchstaben.add(this.rbUpperFirstChar);
        panBuchstaben.add(new JLabel("  "));
        panBuchstaben.add(this.rbUpperFirstWordChar);
        panBuchstaben.add(new JLabel("  "));
        panBuchstaben.add(this.rbOriginal);

        panTeiler.add(this.lblTeiler);
        panTeiler.add(new JLabel("   "));
        panTeiler.add(this.tfTeiler);
        panTeiler.add(new JLabel("       "));
        panTeiler.add(this.lblAnwenden);
        panTeiler.add(this.cbxLinkerTeil);
        panTeiler.add(this.cbxRechterTeil);

        panTeilerSonder.add(this.lblTeilerSonder);
        panTeilerSonder.add(new JLabel("   "));
        panTeilerSonder.add(this.tfTeilerSonder);
        panTeilerSonder.add(new JLabel("       "));
        panTeilerSonder.add(this.lblAnwendenSonder);
        panTeilerSonder.add(this.cbxLinkerTeilSonder);
        panTeilerSonder.add(this.cbxRechterTeilSonder);

        panWhiteSpace.add(this.cbxWhiteSpace);
        panWhiteSpace.add(this.lblWhiteSpace);

        panExtens_Incl.add(this.cbxIncludeMp3);

        panExtens_Case.add(this.lblExtension);
        panExtens_Case.add(this.rbLowerExtension);
        panExtens_Case.add(new JLabel("  "));
        panExtens_Case.add(this.rbUpperExtension);
        panExtens_Case.add(new JLabel("  "));
        panExtens_Case.add(this.rbOrigExtension);

        panName.add(this.cbxID3v1);
        panName.add(new JLabel("   "));
        panName.add(this.cbxID3v2);

        panName_Format.add(this.lblFormat);
        panName_Format.add(new JLabel("   "));
        panName_Format.add(this.tfFormat);
        panName_Format.add(new JLabel("   "));
        panName_Format.add(this.butFormat);

        panSonder.add(this.lblZeichen);
        panSonder.add(new JLabel("  "));
        panSonder.add(this.tfZeichen);
        panSonder.add(new JLabel("  "));
        panSonder.add(this.lblErsetzen);
        panSonder.add(new JLabel("  "));
        panSonder.add(this.tfErsetzen);
        panSonder.add(new JLabel("      "));
        panSonder.add(this.cbxSingleChars);

        this.lblTauschen.setForeground(Color.black);
        panTauschen.add(this.lblTauschen);
        panTauschen.add(new JLabel("  "));
        panTauschen.add(this.tfTauschTrennz);
        panTauschen.add(new JLabel("  "));
        panTauschen.add(this.lblTauschFormat);

        panOK.add(this.butOK);
        panOK.add(new JLabel("   "));
        panOK.add(this.cbxPreview);

        panReset.add(this.butReset);

        panAbbruch.add(this.butAbbruch);

        //Position the checkboxes in the group
        this.cbxName.setBounds(22, 173,
                               this.cbxName.getFontMetrics(cbxName.getFont()).stringWidth(
                                       this.cbxName.getText()) + 20, 20);
        // Prevent the border from the checkbox to overdraw the drawn groupboxes
        this.cbxName.setBorder(BorderFactory.createEmptyBorder());
        // As with cbxName, the width is the caption's pixel width plus twenty, so the whole
        // caption fits between the checkbox and the box frame.
        this.cbxSonder.setBounds(22, 269,
                                 this.cbxSonder.getFontMetrics(cbxSonder.getFont()).
                                 stringWidth(this.cbxSonder.getText()) + 20, 20);
        // Prevent the border from the checkbox to overdraw the drawn groupboxes
        this.cbxSonder.setBorder(BorderFactory.createEmptyBorder());
        this.cbxTauschen.setBounds(22, 358,
                                   this.cbxTauschen.getFontMetrics(cbxTauschen.getFont()).
                                   stringWidth(this.cbxTauschen.getText()) + 20, 20);
        // Prevent the border from the checkbox to overdraw the drawn groupboxes
        this.cbxTauschen.setBorder(BorderFactory.createEmptyBorder());

        //Position the panels in the groupboxes
        panBuchstaben.setBounds(20, 25, 550, 20);
        // These bounds only work with the fixed dialog size set at the end of init; the boxes are
        // 570 pixels wide starting at x 7.
        panTeiler.setBounds(20, 55, 550, 30);
        panWhiteSpace.setBounds(20, 85, 550, 20);
        panExtens_Incl.setBounds(20, 110, 550, 20);
        panExtens_Case.setBounds(20, 135, 550, 20);
        panName.setBounds(20, 198, 550, 20);
        panName_Format.setBounds(25, 225, 550, 20);
        panSonder.setBounds(20, 295, 560, 20);
        panTeilerSonder.setBounds(20, 320, 550, 30);
        panTauschen.setBounds(20, 385, 560, 20);

        //Add controls to the center panel
        this.panCenter.add(this.cbxName);
        this.panCenter.add(this.cbxSonder);
        this.panCenter.add(this.cbxTauschen);
        this.panCenter.add(panBuchstaben);
        this.panCenter.add(panTeiler);
        this.panCenter.add(panWhiteSpace);
        this.panCenter.add(panExtens_Incl);
        this.panCenter.add(panExtens_Case);
        this.panCenter.add(panName);
        this.panCenter.add(panName_Format);
        this.panCenter.add(panSonder);
        this.panCenter.add(panTeilerSonder);
        this.panCenter.add(panTauschen);

        //Add controls to the south panel
        this.panSouth.add("West", panOK);
        this.panSouth.add("Center", panReset);
        this.panSouth.add("East", panAbbruch);

        conContPane.add("Center", this.panCenter);
        conContPane.add("South", this.panSouth);
        this.lblTeiler.setForeground(Color.black);
        this.lblAnwenden.setForeground(Color.black);
        this.lblFormat.setForeground(Color.black);
        this.lblTrennzeichen.setForeground(Color.black);
        this.lblZeichen.setForeground(Color.black);
        this.lblErsetzen.setForeground(Color.black);
        this.lblTauschFormat.setForeground(UIManager.getColor("Label.disabledForeground"));
        this.lblWhiteSpace.setForeground(UIManager.getColor("Label.disabledForeground"));
        this.lblExtension.setForeground(Color.black);
        // Preferred sizes take effect because the row panels use FlowLayout, which lays out
        // children at their preferred size.
        this.tfTeiler.setPreferredSize(new Dimension(30, 20));
        this.tfTeilerSonder.setPreferredSize(new Dimension(30, 20));
        this.tfFormat.setPreferredSize(new Dimension(220, 20));
        this.tfZeichen.setPreferredSize(new Dimension(30, 20));
        this.tfErsetzen.setPreferredSize(new Dimension(30, 20));
        this.cbxSingleChars.setPreferredSize(new Dimension(110, 20));
        this.tfTauschTrennz.setPreferredSize(new Dimension(30, 20));
        this.butOK.setPreferredSize(new Dimension(80, 30));
        this.butReset.setPreferredSize(new Dimension(120, 30));
        this.butAbbruch.setPreferredSize(new Dimension(80, 30));
        this.butFormat.setPreferredSize(new Dimension(85, 20));

        this.butOK.setMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
        this.butReset.setMnemonic(CPropertyLoader.getMnemonic("MEM_0065"));
        this.butAbbruch.setMnemonic(CPropertyLoader.getMnemonic("MEM_0120"));
        this.cbxPreview.setMnemonic(CPropertyLoader.getMnemonic("MEM_0192"));

        // Only these controls react immediately. The other checkboxes and text fields are read
        // when OK is pressed, by validateConvert and convertFiles.
        this.rbLowerCase.addActionListener(this);
        this.rbUpperCase.addActionListener(this);
        this.rbUpperFirstChar.addActionListener(this);
        this.rbUpperFirstWordChar.addActionListener(this);
        this.rbOriginal.addActionListener(this);
        this.rbUpperExtension.addActionListener(this);
        this.rbLowerExtension.addActionListener(this);
        this.rbOrigExtension.addActionListener(this);
        this.butOK.addActionListener(this);
        this.butReset.addActionListener(this);
        this.butAbbruch.addActionListener(this);
        this.butFormat.addActionListener(this);
        this.cbxName.addActionListener(this);
        this.cbxSonder.addActionListener(this);
        this.cbxTauschen.addActionListener(this);
        this.cbxPreview.addActionListener(this);
        this.cbxWhiteSpace.addActionListener(this);

        // The custom document lets divider typing enable or disable the apply-to checkboxes
        // without any key listener.
        this.tfTeiler.setDocument(new InputEnablerDocument());
        this.tfTeilerSonder.setDocument(new InputEnablerDocument());

        // Created empty so the result getters return a valid Vector even before any run.
        this.vResultFiles = new Vector();
        this.vErrorFiles = new Vector();
        this.vErrorResultFiles = new Vector();

        // Fixed and not resizable because every control in panCenter is placed with absolute
        // coordinates.
        setSize(592, 500);
        setResizable(false);
    }

    /**
     * Each opening starts from defaults. bConvert and bCancel are cleared and resetControls runs
     * before the dialog becomes visible, so closedWithConvert reports only on this opening.
     */
    public void show() {
        this.bConvert = false;
        this.bCancel = false;
        resetControls();
        super.show();
    }

    /**
     * Dispatches all registered controls. Option toggles store their flag and recompute enabled
     * states, while the extension radios and the whitespace checkbox only recompute them.
     */
    public void actionPerformed(ActionEvent ae) {

        Object o = ae.getSource();

        //Execute concrete action
        if(o == this.rbUpperCase || o == this.rbLowerCase ||
                o == this.rbUpperFirstChar || o == this.rbUpperFirstWordChar ||
                o == this.rbOriginal) {
            // Any case choice marks bRb. If the choice is Original, OK stays disabled unless
            // another action is also on.
            this.bRb = true;
            setControlsEnabled();
        } else if(o == this.rbUpperExtension || o == this.rbLowerExtension ||
                  o == this.rbOrigExtension) {
            setControlsEnabled();
        } else if(o == this.butOK) {
            // validateConvert shows its own message on failure, so nothing starts and the dialog
            // stays open for correction.
            if(validateConvert()) {
                startThKonvert();
            }
        } else if(o == this.butReset) {
            resetControls();
        } else if(o == this.butAbbruch) {
            // While the worker runs, cancelling only raises bCancel and disables this button. The
            // worker then finishes its loop with the remaining files unconverted, and
            // stopThKonvert runs as usual.
            if(this.thKonvert != null) {
                this.bCancel = true;
                this.butAbbruch.setEnabled(false);
            } else {
                // Without a running conversion, the result and error lists are emptied before
                // end(), so a caller reading them finds no files.
                this.vResultFiles.clear();
                this.vErrorFiles.clear();
                end();
            }
        } else if(o == this.cbxSonder) {
            // Each flag is stored before setRbOriginalProperties runs, because that method decides
            // from these flags whether Original is selected automatically.
            this.bSonder = this.cbxSonder.isSelected();
            setRbOriginalProperties();
        } else if(o == this.cbxName) {
            this.bName = this.cbxName.isSelected();
            setRbOriginalProperties();
        } else if(o == this.cbxTauschen) {
            this.bTauschen = this.cbxTauschen.isSelected();
            setRbOriginalProperties();
        } else if(o == this.cbxPreview) {
            this.bPreview = this.cbxPreview.isSelected();
        } else if(o == this.cbxWhiteSpace) {
            setControlsEnabled();
        } else if(o == this.butFormat) {
            // The mask is edited only in FormatMaskDialog, starting from the current text. Its
            // result replaces the field only when that dialog was closed with OK.
            FormatMaskDialog dlg = new FormatMaskDialog(this.fMain);

            dlg.setFormat(this.tfFormat.getText());
            dlg.show();
            if(dlg.closedWithOK()) {
                this.tfFormat.setText(dlg.getFormat());
            }
        }
    }

    /**
     * Does nothing unless the current thread is thKonvert, so only the thread created in
     * startThKonvert performs a conversion. stopThKonvert is posted to the event dispatch thread
     * because it updates Swing components.
     */
    public void run() {

        Thread act = Thread.currentThread();

        //Start conversion
        if(act == this.thKonvert) {
            convertFiles();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    stopThKonvert();
                }
            });
        }
    }

    /**
     * A preview run leaves bConvert false, so closedWithConvert stays false until a real run has
     * started. setEnabled(false) disables every control; re-enabling butAbbruch then leaves cancel
     * as the only usable control during the run.
     */
    private void startThKonvert() {

        if(!this.bPreview)
            this.bConvert = true;

        //Disable this dialog
        setEnabled(false);
        //Show, that we begin
        this.butAbbruch.setEnabled(true);
        this.fMain.startTime();
        //Start Thread
        if(this.thKonvert == null) {
            this.thKonvert = new Thread(this);
            this.thKonvert.start();
        }

    }

    /**
     * Runs on the event thread after convertFiles returns, also after a cancel or an empty path
     * list. Clearing thKonvert first makes the cancel button close the dialog again.
     */
    private void stopThKonvert() {
        //Shutdown Thread
        this.thKonvert = null;
        this.fMain.stopTime();
        //Enable this dialog again
        setEnabled(true);
        this.bCancel = false;
        // After a preview the table is shown and doClick unticks cbxPreview. That click also fires
        // actionPerformed, which clears bPreview, so the next OK renames for real. A real run ends
        // the dialog.
        if(this.bPreview) {
            showPreview();
            this.cbxPreview.doClick();
            repaint();
        } else
            end();
    }

    /**
     * Sets the Enabled property also for every child control
     * @param bEnabled  Is enabled
     */
    public void setEnabled(boolean bEnabled) {

        // setControlsEnabled is re-applied after re-enabling so the option-dependent rules
        // override the panel-wide call.
        super.setEnabled(bEnabled);
        this.panCenter.setComponentsEnabled(bEnabled);
        this.panSouth.setComponentsEnabled(bEnabled);
        if(bEnabled) {
            setControlsEnabled();
        }
    }

    /**
     * Reset all controls to their standard values/properties
     */
    private void resetControls() {

        // Selecting rbNone shows no case option. The format default "%1 - %2" yields title, dash
        // and artist, and the swap delimiter defaults to " - ". setControlsEnabled runs last so
        // the enabled states match the reset values.
        this.bCancel = false;
        this.bTauschen = false;
        this.bSonder = false;
        this.bName = false;
        this.bRb = false;
        this.rbNone.setSelected(true);
        this.rbOrigExtension.setSelected(true);
        this.tfTeiler.setText("");
        this.cbxLinkerTeil.setSelected(false);
        this.cbxRechterTeil.setSelected(false);
        this.cbxWhiteSpace.setSelected(false);
        this.cbxIncludeMp3.setSelected(false);
        this.cbxPreview.setSelected(false);
        this.cbxName.setSelected(false);
        this.cbxID3v1.setSelected(true);
        this.cbxID3v2.setSelected(false);
        this.tfFormat.setText("%1 - %2");
        this.cbxSonder.setSelected(false);
        this.cbxSingleChars.setSelected(false);
        this.tfZeichen.setText("");
        this.tfErsetzen.setText("");
        this.cbxTauschen.setSelected(false);
        this.tfTauschTrennz.setText(" - ");
        setControlsEnabled();
    }

    /**
     * Set the enabled property of every child control depending on the
     * controls selected properties
     */
    private void setControlsEnabled() {

        // The divider apply-to checkboxes are enabled only while their divider field has text,
        // which is why InputEnablerDocument calls this method after every edit.
        boolean bTeiler = this.tfTeiler.getText().length() > 0;
        boolean bTeilerSonder = this.tfTeilerSonder.getText().length() > 0;

        this.lblAnwenden.setEnabled(bTeiler);
        this.cbxLinkerTeil.setEnabled(bTeiler);
        this.cbxRechterTeil.setEnabled(bTeiler);
        this.lblTeilerSonder.setEnabled(this.bSonder);
        this.tfTeilerSonder.setEnabled(this.bSonder);
        this.lblAnwendenSonder.setEnabled(this.bSonder && bTeilerSonder);
        this.cbxLinkerTeilSonder.setEnabled(this.bSonder && bTeilerSonder);
        this.cbxRechterTeilSonder.setEnabled(this.bSonder && bTeilerSonder);
        this.lblZeichen.setEnabled(this.bSonder);
        this.tfZeichen.setEnabled(this.bSonder);
        this.lblErsetzen.setEnabled(this.bSonder);
        this.tfErsetzen.setEnabled(this.bSonder);
        this.cbxSingleChars.setEnabled(this.bSonder);
        // Tag naming and swapping exclude each other: each checkbox is disabled while the other is
        // ticked. This matters because the tag step in convertFiles overwrites the swapped name.
        this.cbxName.setEnabled(!this.bTauschen);
        this.cbxTauschen.setEnabled(!this.bName);
        this.cbxID3v1.setEnabled(this.bName);
        this.cbxID3v2.setEnabled(this.bName);
        this.lblFormat.setEnabled(this.bName);
        this.lblTrennzeichen.setEnabled(this.bName);
        // The format field always stays disabled; butFormat is the only way to change it.
        this.tfFormat.setEnabled(false);
        this.tfTauschTrennz.setEnabled(this.bTauschen);
        this.lblTauschen.setEnabled(this.bTauschen);
        // Original can be chosen only while another action is on, because on its own it changes
        // nothing.
        this.rbOriginal.setEnabled(this.bName || this.bSonder || this.bTauschen);
        // For example, ticking only cbxWhiteSpace enables OK. Original chosen with no name,
        // replace or swap action, and the extension kept as is, leaves OK disabled.
        this.butOK.setEnabled((this.bRb && !this.rbOriginal.isSelected()) || this.bName ||
                              this.bSonder || this.bTauschen || this.cbxWhiteSpace.isSelected() ||
                              this.rbUpperExtension.isSelected() ||
                              this.rbLowerExtension.isSelected());
    }

    /**
     * Set the property "Original" of the upper cases (case properties) to enabled
     * or disabled
     */
    private void setRbOriginalProperties() {
        //If no action has been chosen to convert, disable the original
        //radiobutton
        if((!this.bSonder && !this.bName && !this.bTauschen) &&
                rbOriginal.isSelected()) {
            // Example: ticking cbxSonder with no case chosen selects Original and sets bRb.
            // Unticking it again while Original is still selected switches back to the hidden
            // rbNone and clears bRb.
            this.bRb = false;
            this.rbNone.setSelected(true);
        } //Otherwise enable original radiobutton
        else if((this.bSonder || this.bTauschen || this.bName) && !this.bRb) {
            this.bRb = true;
            this.rbOriginal.setSelected(true);
        }
        setControlsEnabled();
    }

    /**
     * All controls on the dialog have reasonable values?
     * @return Value in all controls valid?
     */
    private boolean validateConvert() {

        // The checks stop at the first failure, which shows a message and returns false so no run
        // starts. Replacement requires search text that is not empty and differs from its
        // replacement.
        if(this.bSonder && (this.tfZeichen.getText().equals("") ||
                            this.tfZeichen.getText().equals(this.tfErsetzen.getText()))) {
            new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") +
                               " - 0031",
                               CPropertyLoader.getText("MSG_0014"),
                               1);
            this.tfErsetzen.selectAll();
            this.tfErsetzen.requestFocus();
            return false;
        } else if(this.bName && !CFileToolkit.validFileName(this.tfFormat.getText())) {
            new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") +
                               " - 0033",
                               CPropertyLoader.getText("MSG_0016"),
                               1);
            return false;
        } else if(this.bSonder && !CFileToolkit.validFileName(this.tfErsetzen.getText())) {
            new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") +
                               " - 0034",
                               CPropertyLoader.getText("MSG_0017"),
                               1);
            this.tfErsetzen.selectAll();
            this.tfErsetzen.requestFocus();
            return false;
        } else if(this.bName && this.cbxID3v1.isSelected() &&
                  this.cbxID3v2.isSelected()) {
            //User was warned, that ID3v1 will be taken, if no ID3v2 tag can be found
            new JMessageDialog(this, CPropertyLoader.getText("STXT_0047") +
                               " - 0032",
                    CPropertyLoader.getText("MSG_0015"),
                    1);
        }
        // If both ID3 boxes are ticked, the branch above only warns that ID3v1 is used when ID3v2
        // yields nothing; validation still succeeds.
        return true;
    }

    /**
     * This method converts the fileNames with the assigned options
     */
    private void convertFiles() {
        // Runs on the worker thread and reads all option values before the loop. For each file it
        // applies, in order: extension split, whitespace removal, swap, tag naming, divider-based
        // case conversion, character replacement and extension re-append, then renames the file
        // unless previewing.
        StatusBar statusBar = fMain.getStatusBar();
        int iNr = 1;
        String sTauschTrennz = this.tfTauschTrennz.getText();
        String sTeiler = this.tfTeiler.getText();
        String sTeilerSonder = this.tfTeilerSonder.getText();
        String sTrackNr, sTitel, sInterpret, sAlbum, sJahr, sKommentar,
                sMusikrichtung;
        String sOrigExtension = "";
        Vector vParsed = new Vector(), vParsedSonder = new Vector();
        StringBuffer sbfFormat = new StringBuffer(this.tfFormat.getText());
        boolean bRight = this.cbxRechterTeil.isSelected();
        boolean bRightSonder = this.cbxRechterTeilSonder.isSelected();
        boolean bWhiteSpace = this.cbxWhiteSpace.isSelected();
        boolean bSingleChars = this.cbxSingleChars.isSelected();
        boolean bID3v1 = this.cbxID3v1.isSelected();
        boolean bID3v2 = this.cbxID3v2.isSelected();
        boolean bIncludeMp3 = this.cbxIncludeMp3.isSelected();
        boolean bUpperExtens = this.rbUpperExtension.isSelected();
        boolean bLowerExtens = this.rbLowerExtension.isSelected();
        // These flags record which placeholders occur in the mask; for "%1 - %2" only the title
        // and artist flags are true. They decide whether the tag values found are enough to build
        // a name.
        boolean bTrackNrFormat = this.tfFormat.getText().indexOf("%0") >= 0;
        boolean bTitelFormat = this.tfFormat.getText().indexOf("%1") >= 0;
        boolean bInterpretFormat = this.tfFormat.getText().indexOf("%2") >= 0;
        boolean bAlbumFormat = this.tfFormat.getText().indexOf("%3") >= 0;
        boolean bMusikrichtungFormat = this.tfFormat.getText().indexOf("%4") >= 0;
        boolean bJahrFormat = this.tfFormat.getText().indexOf("%5") >= 0;
        boolean bKommentarFormat = this.tfFormat.getText().indexOf("%6") >= 0;

        // An empty path list shows a message and returns before the vectors are cleared, so the
        // previous run's results stay in place; stopThKonvert still follows.
        if(!isPathListValid()) {
            new JMessageDialog(this, CPropertyLoader.getText("STXT_0046") +
                               " - 0030",
                               CPropertyLoader.getText("MSG_0005"),
                               0);
            return;
        }
        // Cleared here so each run's lists describe only that run.
        this.vResultFiles.clear();
        this.vErrorFiles.clear();
        this.vErrorResultFiles.clear();
        // The progress bar maximum is the file count, and it is advanced with the 1-based counter
        // iNr before each file is processed.
        statusBar.showProgressBar(CPropertyLoader.getText("STXT_0045"),
                this.vPathList.size(), false);

        Enumeration en = this.vPathList.elements();

        while(en.hasMoreElements()) {

            //Update the statusbar and progressbar
            statusBar.updateProgressBar(iNr);

            // Each element is a Vector of path parts; the parent directory and bare name are taken
            // from the joined path.
            Vector vElement = (Vector) en.nextElement();
            String sAbsolutePath = CAppToolkit.buildPathWithVector(vElement);
            File fOrig = new File(sAbsolutePath);
            String sPath = fOrig.getParent();
            String sName = fOrig.getName();

            //Split off the original extension
            if(!bIncludeMp3) {
                //"MP3", i.e. the three chars after the dot
                sOrigExtension = sName.substring(sName.length() - 3, sName.length());
                //Filename without ".MP3", i.e. the last four chars
                sName = sName.substring(0, sName.length() - 4);
            }

            // With the extension split off, "Song.mp3" gives sOrigExtension "mp3" and sName
            // "Song"; the split expects a dot followed by three characters. sName keeps the
            // untouched name for comparisons and result entries.
            String sNewName = sName;

            //Eliminate surplus whitespaces if activated
            if(bWhiteSpace) {
                // The name is trimmed and then passed to deleteCharLoops with a space, so
                // whitespace handling happens before any other step sees the name.
                sNewName = CStringToolkit.deleteCharLoops(sNewName.trim(), new Character(' '));
            }

            Vector vTmpResult = new Vector();
            Vector vTmpError = new Vector();
            Vector vTmpErrorResult = new Vector();
            // bRename starts as !bPreview. In preview every file reports an old and a new name;
            // otherwise the flag is cleared only when the file was renamed or needed no rename.
            boolean bError = false;
            boolean bRename = !this.bPreview;
            String sErrorMessage = "";
            String sRightSonder = "", sRight = "", sLeftSonder = "", sLeft = "";
            // bLeft and bLeftSonder are re-read for every file, because the divider steps below
            // may force them to true for the current name.
            boolean bLeft = this.cbxLinkerTeil.isSelected();
            boolean bLeftSonder = this.cbxLinkerTeilSonder.isSelected();

            /////Main conversion
            if(!this.bCancel) {

                //Swap two words of the filename
                if(this.bTauschen) {
                    // The swap runs before tag naming, which would replace its result;
                    // setControlsEnabled keeps both from being active together.
                    sNewName = CStringToolkit.swapWithDeliminator(sNewName, sTauschTrennz);
                }

                //// Filename -> ID3V1 or ID3V2
                if(this.bName) {

                    sKommentar = "";
                    sJahr = "";
                    sMusikrichtung = "";
                    sAlbum = "";
                    sInterpret = "";
                    sTitel = "";
                    sTrackNr = "";

                    CMp3File mp3File = new CMp3File(fOrig);

                    mp3File.setAnalyseMode(false, bID3v1, bID3v2);
                    try {
                        // startAnalyses may throw IOException, which the outer catch absorbs: the
                        // name then stays unchanged and the file is not marked as an error.
                        mp3File.startAnalyses();
                        //ID3v2-Tag
                        if(bID3v2) {
                            CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

                            // Each frame is read in its own try block, so a missing frame leaves
                            // only that value empty and the others can still fill the mask.
                            try {
                                // Only the first entry of the array returned by getTrackNr(true)
                                // is used.
                                sTrackNr = ID3v2.getTrackNr(true)[0].
                                           getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                            try {
                                sTitel = ID3v2.getTitle().getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                            try {
                                sInterpret = ID3v2.getArtist().getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                            try {
                                sAlbum = ID3v2.getAlbum().getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                            try {
                                sMusikrichtung = ID3v2.getGenre().getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                            try {
                                sJahr = ID3v2.getYear().getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                            try {
                                sKommentar = ID3v2.getComment().getTextContent();
                            } catch(ID3v2TagException Id3v2te) {
                                //Showing nothing is equivalent to an empty string
                            }

                        }

                        //ID3v1-Tag, only if nothing was found in the ID3v2 tag
                        if(bID3v1 &&
                                ("".equals(sTrackNr) && "".equals(sTitel) &&
                                 "".equals(sInterpret) && "".equals(sAlbum) &&
                                 "".equals(sMusikrichtung) && "".equals(sJahr)
                                 && "".equals(sKommentar))) {

                            // Reached only when ID3v1 is chosen and all seven values are still
                            // empty, which includes the case where ID3v2 was not chosen at all.
                            CID3v1TagInfo ID3v1 = mp3File.getID3v1TagInfo();

                            try {
                                sTrackNr = ID3v1.getTrackNr();
                                sTitel = ID3v1.getTitel();
                                sInterpret = ID3v1.getInterpret();
                                sAlbum = ID3v1.getAlbum();
                                sMusikrichtung = ID3v1.getMusikrichtung();
                                sJahr = ID3v1.getJahr();
                                sKommentar = ID3v1.getKommentar();
                            } catch(NoID3v1TagException N3v1Te) {
                                //No ID3v1 tag: the remaining values stay empty
                            }
                        }

                        //If at least one tag item has been found, for which
                        //the corresponding variable will be inserted in the format
                        if( !"".equals(sTrackNr) && bTrackNrFormat ||
                                !"".equals(sTitel) && bTitelFormat ||
                                !"".equals(sInterpret) && bInterpretFormat ||
                                !"".equals(sAlbum) && bAlbumFormat ||
                                !"".equals(sMusikrichtung) && bMusikrichtungFormat ||
                                !"".equals(sJahr) && bJahrFormat ||
                                !"".equals(sKommentar) && bKommentarFormat) {

                            //Replace all format variables
                            sNewName = CStringToolkit.replace(sbfFormat.toString(), "%0", sTrackNr);
                            // A placeholder without a value becomes empty: mask "%1 - %2" with
                            // title "Intro" and no artist yields "Intro - ".
                            sNewName = CStringToolkit.replace(sNewName, "%1", sTitel);
                            sNewName = CStringToolkit.replace(sNewName, "%2", sInterpret);
                            sNewName = CStringToolkit.replace(sNewName, "%3", sAlbum);
                            sNewName = CStringToolkit.replace(sNewName,
                                    "%4", sMusikrichtung);
                            sNewName = CStringToolkit.replace(sNewName, "%5", sJahr);
                            sNewName = CStringToolkit.replace(sNewName, "%6", sKommentar);
                        } else {
                            // No placeholder in the mask received a value, for example mask "%1 -
                            // %2" with a tag holding only an album. The name keeps its previous
                            // value, and outside preview the file is reported with this message
                            // instead of being renamed.
                            bError = true;
                            //No tag found
                            sErrorMessage = CPropertyLoader.getText("STXT_0136");
                        }

                    } catch(IOException IOe) {
                        //We have no error handling, when the MP3 file couldn't
                        //be opened, only the fileName will be kept
                    }
                }

                //// Dividers
                if(!sTeiler.equals("")) {
                    //Parse for the delimiter
                    vParsed = CStringToolkit.
                              parseWithDeliminator(sNewName, sTeiler);
                    // When the divider yields exactly two parts, they are converted separately; "
                    // - " splits "abba - waterloo" into "abba" and "waterloo". Otherwise the whole
                    // name becomes the left part and bLeft is forced true, so the case option
                    // applies to all of it.
                    if(vParsed.size() == 2) {
                        sLeft = (String) vParsed.elementAt(0);
                        sRight = (String) vParsed.elementAt(1);
                    } else {
                        sLeft = sNewName;
                        bLeft = true;
                    }
                } else {
                    sLeft = sNewName;
                    bLeft = true;
                }
                //Case conversion
                if(this.rbLowerCase.isSelected()) {
                    // rbOriginal and the hidden rbNone match none of these branches, so either one
                    // leaves the case unchanged.
                    if(bLeft)
                        sLeft = sLeft.toLowerCase();
                    if(bRight)
                        sRight = sRight.toLowerCase();
                }
                if(this.rbUpperCase.isSelected()) {
                    if(bLeft)
                        sLeft = sLeft.toUpperCase();
                    if(bRight)
                        sRight = sRight.toUpperCase();
                }
                if(this.rbUpperFirstChar.isSelected()) {
                    if(bLeft)
                        sLeft = CStringToolkit.firstCharsUpper(sLeft);
                    if(bRight)
                        sRight = CStringToolkit.firstCharsUpper(sRight);
                }
                if(this.rbUpperFirstWordChar.isSelected()) {
                    if(bLeft)
                        sLeft = CStringToolkit.firstCharUpper(sLeft);
                    if(bRight)
                        sRight = CStringToolkit.firstCharUpper(sRight);
                }
                // The divider is put back only when a split happened; otherwise sLeft already
                // holds the whole name.
                if(!sTeiler.equals("") && vParsed.size() == 2) {
                    sNewName = sLeft + sTeiler + sRight;
                } else {
                    sNewName = sLeft;
                }

                ////Individual special characters
                if(!sTeilerSonder.equals("")) {
                    //Parse for the delimiter
                    vParsedSonder = CStringToolkit.
                                    parseWithDeliminator(sNewName, sTeilerSonder);
                    // Same split as above for the replacement divider. It also runs when bSonder
                    // is off, in which case the parts are joined back unchanged.
                    if(vParsedSonder.size() == 2) {
                        sLeftSonder = (String) vParsedSonder.elementAt(0);
                        sRightSonder = (String) vParsedSonder.elementAt(1);
                    } else {
                        sLeftSonder = sNewName;
                        bLeftSonder = true;
                    }
                } else {
                    sLeftSonder = sNewName;
                    bLeftSonder = true;
                }

                // bSingleChars is passed straight to CStringToolkit.replace, which decides how
                // tfZeichen is matched.
                if(this.bSonder) {
                    if(bLeftSonder) {
                        sLeftSonder =
                                CStringToolkit.replace(sLeftSonder,
                                        this.tfZeichen.getText(),
                                        this.tfErsetzen.getText(), bSingleChars);
                    }
                    if(bRightSonder) {
                        sRightSonder =
                                CStringToolkit.replace(sRightSonder,
                                        this.tfZeichen.getText(),
                                        this.tfErsetzen.getText(), bSingleChars);
                    }
                }

                if(!sTeilerSonder.equals("") && vParsedSonder.size() == 2) {
                    sNewName = sLeftSonder + sTeilerSonder + sRightSonder;
                } else {
                    sNewName = sLeftSonder;
                }

                //// Extension
                if(!bIncludeMp3) {
                    // The extension is re-appended only when it was split off. sName gets its
                    // original extension back so it again equals the file's real name for
                    // comparison and result entries; "Song" becomes "Song.mp3".
                    if(bUpperExtens) {
                        sNewName += ".MP3";
                    } else if(bLowerExtens) {
                        sNewName += ".mp3";
                    } else {
                        sNewName += "." + sOrigExtension;
                    }
                    sName += "." + sOrigExtension;
                }

                ////Area of the file system
                if(!this.bPreview) {
                    // Skipped when the tag step already flagged an error, so such a file is
                    // reported but never renamed.
                    if(!bError) {
                        // ".MP3" nicht umbenennen
                        if(!sNewName.trim().equalsIgnoreCase(".mp3") &&
                           sNewName.trim().toLowerCase().endsWith(".mp3")) {
                            // Filename ersetzen wenn neuer Filename ungleich altem Filename
                            if(!sNewName.equals(sName)) {

                                // The target path goes through CAppToolkit.createUniqueFileName,
                                // and sNewName takes the name it returns so the result and error
                                // entries show the final name.
                                File fNew = new File(
                                        CAppToolkit.
                                        createUniqueFileName(sPath +
                                                             File.separator + sNewName));

                                sNewName = fNew.getName();
                                // The file is renamed only if the target lies directly in the
                                // original directory and CAppToolkit.isOtherExistingFile returns
                                // false; the && order means renameTo is attempted only after both
                                // checks pass. isInDirectory stops a name containing separators or
                                // ".." from moving the file elsewhere.
                                if(isInDirectory(fNew, sPath) && !CAppToolkit.isOtherExistingFile(fOrig, fNew) && fOrig.renameTo(fNew)) {
                                    //File has been renamed
                                    bRename = false;
                                } else {
                                    bError = true;
                                    if(sErrorMessage.equals("")) {
                                        //Error while renaming file
                                        sErrorMessage = CPropertyLoader.getText("STXT_0138");
                                    }
                                }
                            } else {
                                // An identical name is not renamed. The result lists the name as
                                // current, but the file is also reported in the error lists with
                                // STXT_0139.
                                bRename = false;
                                // Fehlermeldung: Datei nicht umbenannt, da neuer
                                // Dateiname mit alten Dateinamen identisch ist.
                                bError = true;
                                if(sErrorMessage.equals("")) {
                                    sErrorMessage = CPropertyLoader.getText("STXT_0139");
                                }
                            }
                        } else {
                            // For example, with cbxIncludeMp3 ticked and "." replaced by "_",
                            // "a.mp3" becomes "a_mp3" and is rejected here.
                            bError = true;
                            if(sErrorMessage.equals("")) {
                                //File not renamed, because the filename
                                //would only consist of ".mp3" or lacks it
                                sErrorMessage = CPropertyLoader.getText("STXT_0137");
                            }
                        }
                    }
                    // Errors are recorded in two shapes: a four-field entry for the error report
                    // and a name-and-directory entry for reopening the files.
                    if(bError) {
                        //Falsch bearbeiteten Dateinamen hinzufügen.<br/>
                        //Eventuelle Fehlermeldung ebenfalls hinzufügen.
                        vTmpError.add(sName);
                        vTmpError.add(sNewName);
                        vTmpError.add(sPath);
                        vTmpError.add(sErrorMessage);
                        this.vErrorFiles.add(vTmpError);
                        //Name und Path müssen für ein erneutes Öffnen
                        //auch übergeben werden.
                        vTmpErrorResult.add(sName);
                        vTmpErrorResult.add(sPath);
                        this.vErrorResultFiles.add(vTmpErrorResult);
                    }
                }
            } //End if("canceled")

            // Preview entries have three fields, matching the three preview table columns, and
            // their new name passes through createUniqueFileName as a real rename would. Real runs
            // record the new name when the file was renamed or unchanged, and the original name
            // otherwise.
            if(!bRename) {
                if(this.bPreview) {
                    vTmpResult.add(sName);
                    if(!sName.equals(sNewName)) {
                        vTmpResult.add((new File(CAppToolkit.
                                createUniqueFileName(sPath +
                                File.separator + sNewName)).getName()));
                    } else {
                        vTmpResult.add(sNewName);
                    }
                } else {
                    vTmpResult.add(sNewName);
                }
                vTmpResult.add(sPath);
            } else {
                vTmpResult.add(sName);
                vTmpResult.add(sPath);
            }
            vResultFiles.add(vTmpResult);
            iNr++;
        }


        //Progressbar verstecken
        statusBar.hideProgressBar();

        //Notfalls Speicher freigeben
        Vector vElement = null;
        vParsedSonder = null;
        vParsed = null;

        // These locals are nulled before CToolkit.gc is called; nothing later in the method reads
        // them.
        CMp3File mp3File = null;
        //GC i.e. garbage collection
        CToolkit.gc();

    }

    /**
     * Checks whether a file lies directly in the given directory
     * @param fFile File to check
     * @param sDir Directory the file has to lie in
     * @return File lies directly in the directory
     */
    private static boolean isInDirectory(File fFile, String sDir) {
        // Both paths are made canonical, so ".." and relative parts are resolved before the
        // parents are compared. A null sDir stands for the current directory, matching
        // File.getParent returning null for a bare name. An IOException yields false, which blocks
        // the rename.
        try {
            File fParent = fFile.getCanonicalFile().getParentFile();
            File fDir = new File(sDir == null ? "." : sDir).getCanonicalFile();
            return fParent != null && fParent.equals(fDir);
        } catch(IOException IOe) {
            return false;
        }
    }

    /**
     * Shows vResultFiles in a table whose three column headers match the old name, new name and
     * directory that preview mode writes for each file.
     */
    private void showPreview() {
        //MP3-Dateiliste: Anzeigen der zu bearbeitenden Dateien.
        JMp3TableMessageDialog dlgTbl =
                new JMp3TableMessageDialog(this, this.vResultFiles,
                new String[] {CPropertyLoader.getText("CTRL_0071"),
                CPropertyLoader.getText("CTRL_0049"),
                CPropertyLoader.getText("CTRL_0072")},
                CPropertyLoader.getText("STXT_0140"),
                CPropertyLoader.getText("CTRL_0209"));
        dlgTbl.show();

    }

    /**
     * Sets the items to use for conversion
     * @param vPathList all selected MP3 files in the Database explorer
     */
    public void setPathList(Vector vPathList) {
        // Must be called before OK, because convertFiles and isPathListValid read this field
        // without a null check.
        this.vPathList = vPathList;
    }

    /**
     * Is the PathList for at least one conversion valid i.e. set?
     * @return Vector is valid
     */
    public boolean isPathListValid() {
        // Requires setPathList to have been called; an empty list makes convertFiles show a
        // message and stop.
        return this.vPathList.size() > 0;
    }

    /**
     * Returns the Vector of the result files
     * @return Result files of the conversion
     */
    public Vector getResultFiles() {
        // Hands out the result of CToolkit.cloneVector instead of the field itself.
        return CToolkit.cloneVector(this.vResultFiles);
    }

    /**
     * Returns the Vector of the files with conversion errors
     * @return Files, where at least one error occured during conversion
     */
    public Vector getErrorResultFiles() {
        return getErrorResultFiles(true);
    }

    /**
     * Returns the Vector of the files with conversion errors
     * @param bClone Vector/Objects have to be clone for Return('true')
     * @return Files, where at least one error occured during conversion
     */
    public Vector getErrorResultFiles(boolean bClone) {
        // With false, the live vector is returned, and the next run clears and refills it.
        if (bClone)
           return CToolkit.cloneVector(this.vErrorResultFiles);
        else
           return this.vErrorResultFiles;
    }

    /**
     * Returns the Vector of the files with conversion errors
     * @return Files, where at least one error occured during conversion
     */
    public Vector getErrorFiles() {
        return CToolkit.cloneVector(this.vErrorFiles);
    }

    /**
     * Dialog has been closed with the convert button?
     * @return Closed with OK
     */
    public boolean closedWithConvert() {
        // True only after a run was started without preview; show() resets it on every opening.
        return this.bConvert;
    }

    /*****************************************************************************
     * Inner class to enable the controls when we press a key
     *****************************************************************************/
    private class InputEnablerDocument extends PlainDocument {

        InputEnablerDocument() {
            super();
        }

        public void insertString(int offset, String text, AttributeSet attributes) throws
                BadLocationException {

            // The text is changed first so setControlsEnabled sees the divider field's new length;
            // for example, typing the first character enables the apply-to checkboxes.
            super.insertString(offset, text, attributes);
            setControlsEnabled();
        }

        public void remove(int offs, int len) throws BadLocationException {
            // Deleting the last character empties the divider, so setControlsEnabled disables its
            // apply-to checkboxes again.
            super.remove(offs, len);
            setControlsEnabled();
        }
    }
}
