/*
 * Modal Swing dialog that shows and edits the extended ID3v2 frames of one CMp3File. It spreads
 * them over tabs for general, track, web and lyrics fields, plus a cover panel and a one-column
 * table that lists all frames of the tag. The caller first stores a file with setMp3File and then
 * calls showInfos, which clears every text tab, fills each field from its own getter on the file's
 * CID3v2TagInfo, refreshes the table and opens the dialog. The apply button runs updateTag, which
 * reads every field and hands it to the matching setter, skipping empty fields when the
 * only-changes checkbox is ticked. The delete button clears only the tab on screen, and the table
 * tab disables that button while it is visible.
 */
package obraren.mp3tool.gui.dialog.tag;

import obraren.mp3tool.gui.root.JMp3ToolTabbedPane;
import obraren.mp3tool.gui.table.JMp3TableCellRenderer;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.event.PanelChangeEvent;
import jrx.event.PanelChangeListener;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.ID3v2TagFormatException;
import jrx.mp3.IllegalFormatException;
import jrx.swing.JClipboardTextArea;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;
import jrx.swing.table.JScrollableTable;
import jrx.swing.table.JSortTable;
import jrx.util.CStringToolkit;

public class ID3v2ExtendedDialog
        extends JOptionDialog
        implements ActionListener
{

//---------------------------------------------------------------------------------
    private static final int TAB_ALLGEMEIN = 0;
    /**
     * Tab indices that clearFields uses to decide which panel to reset. They only hold because
     * init adds the general, track, web and lyrics panels as the first four tabs in exactly this
     * order. The cover tab (index 4) and the frame table tab (index 5) have no constant, so
     * clearing while either is selected resets nothing. Reordering the tab.add calls in init means
     * changing these values too.
     */
    private static final int TAB_TRACK = 1;
    private static final int TAB_WEB = 2;
    private static final int TAB_LIEDTEXT = 3;
//---------------------------------------------------------------------------------
    //jrx.mp3.CMp3File
    private CMp3File mp3File = null;
    //jrx.swing.table.JSortTable
    private JSortTable tGesamt;
    //obraren.mp3tool.gui.root.JMp3ToolTabbedPane
    private JMp3ToolTabbedPane tab;

    /**
     * Column header for tGesamt; it has one entry, matching the one-column, zero-row data array
     * the table is built with in init.
     */
    private String[] sHeader;
    //jrx.swing.JInsetsPanel
    private JInsetsPanel panAllgemein_North;
    /**
     * The North panels hold the labelled rows of the general, track and web tabs. clearFields
     * resets each one's text components as a whole, so a row added to one of them is cleared with
     * that tab without any further code.
     */
    private JInsetsPanel panTrack_North;
    private JInsetsPanel panWeb_North;
    /**
     * Holds only the lyrics text area; clearFields empties that area directly rather than
     * resetting this panel.
     */
    private JInsetsPanel panLyricsText;
    /**
     * Wraps the scrolling frame table and is registered as a panel change listener on the tabbed
     * pane, so it can switch the delete button off and on; see JGesamtPanel.
     */
    private JGesamtPanel panGesamt;
    //jrx.swing.JSizedLabel
    private JSizedLabel lblOrigFile;
    private JSizedLabel lblMediaType;
    private JSizedLabel lblPartOfSet;
    private JSizedLabel lblISRC;
    private JSizedLabel lblFileType;
    private JSizedLabel lblFileOwner;
    private JSizedLabel lblInitialKey;
    private JSizedLabel lblVersion;
    private JSizedLabel lblPlaylistDel;
    private JSizedLabel lblOrigArtist;
    private JSizedLabel lblOrigLyric;
    private JSizedLabel lblCommInfo;
    private JSizedLabel lblCopyrightText;
    private JSizedLabel lblContentGroup;
    private JSizedLabel lblOrigTitle;
    private JSizedLabel lblDatum;
    private JSizedLabel lblPublisher;
    private JSizedLabel lblOrigYear;
    private JSizedLabel lblRecDates;
    private JSizedLabel lblLyricist;
    private JSizedLabel lblEncodedBy;
    private JSizedLabel lblLanguage;
    private JSizedLabel lblLength;
    private JSizedLabel lblBPM;
    private JSizedLabel lblBand;
    private JSizedLabel lblConductor;
    private JSizedLabel lblComposer;
    private JSizedLabel lblSubTitle;
    private JSizedLabel lblTime;
    private JSizedLabel lblRemixer;
    private JSizedLabel lblIRSOwner;
    private JSizedLabel lblIRSName;
    private JSizedLabel lblPayWeb;
    private JSizedLabel lblPubWeb;
    private JSizedLabel lblIRSWeb;
    private JSizedLabel lblCopyrightWeb;
    private JSizedLabel lblAudioSourceWeb;
    private JSizedLabel lblAudioFileWeb;
    private JSizedLabel lblArtistWeb;
    private JSizedLabel lblUserdefinedURL;
    //jrx.swing.JClipboardTextField
    private JClipboardTextField tfOrigFile;
    private JClipboardTextField tfMediaType;
    private JClipboardTextField tfPartOfSet;
    private JClipboardTextField tfISRC;
    private JClipboardTextField tfFileType;
    private JClipboardTextField tfFileOwner;
    private JClipboardTextField tfInitialKey;
    private JClipboardTextField tfVersion;
    private JClipboardTextField tfPublisher;
    private JClipboardTextField tfSubTitle;
    private JClipboardTextField tfRemixer;
    private JClipboardTextField tfRecDates;
    private JClipboardTextField tfPlaylistDel;
    private JClipboardTextField tfOrigTitle;
    private JClipboardTextField tfOrigArtist;
    private JClipboardTextField tfOrigLyric;
    private JClipboardTextField tfLyricist;
    private JClipboardTextField tfLanguage;
    private JClipboardTextField tfLength;
    private JClipboardTextField tfBPM;
    private JClipboardTextField tfBand;
    private JClipboardTextField tfConductor;
    private JClipboardTextField tfComposer;
    private JClipboardTextField tfEncodedBy;
    private JClipboardTextField tfCopyrightText;
    private JClipboardTextField tfContentGroup;
    private JClipboardTextField tfCommInfo;
    //jrx.swing.JLimitedNumberTextField
    private JLimitedNumberTextField tfTime;
    /**
     * Date, time and original year are the only fields built as JLimitedNumberTextField, all three
     * with the same arguments. Of these, date and original year are the two whose setters
     * updateTag also guards against IllegalFormatException, answering with a message and
     * refocusing the field.
     */
    private JLimitedNumberTextField tfDatum;
    private JLimitedNumberTextField tfOrigYear;
    //jrx.swing.JClipboardTextField
    private JClipboardTextField tfIRSOwner;
    private JClipboardTextField tfIRSName;
    private JClipboardTextField tfPayWeb;
    private JClipboardTextField tfPubWeb;
    private JClipboardTextField tfIRSWeb;
    private JClipboardTextField tfCopyrightWeb;
    private JClipboardTextField tfAudioSourceWeb;
    private JClipboardTextField tfAudioFileWeb;
    private JClipboardTextField tfArtistWeb;
    private JClipboardTextField tfUserdefinedURL;
    //jrx.swing.JClipboardTextArea
    private JClipboardTextArea taLyricsText;
    //jrx.swing.JHighlightedButton
    private JHighlightedButton butZurueck;
    /**
     * The delete button only empties fields of the currently selected tab through
     * clearFields(false); it never calls a tag setter.
     */
    private JHighlightedButton butLoeschen;
    private JHighlightedButton butUebernehmen;
    //jrx.swing.JFocusOffCheckBox
    private JFocusOffCheckBox cbxOnlyChange;
    //boolean
    private boolean bOnlyChange;

    /**
     * Scroll wrapper around tGesamt; this wrapper, not the table itself, is what init adds to
     * panGesamt.
     */
    private JScrollableTable listScroll;
    /**
     * Cover tab. showInfos hands it the current file and ignores an ID3v2TagException from that
     * call, and clearFields never touches it.
     */
    private CoverPanel panCover;

//---------------------------------------------------------------------------------
    /** Creates a new ID3v2ExtendedDialog */
    public ID3v2ExtendedDialog(JFrame fMain)
    {
        // init later casts getOwner() to JFrame when it creates the cover panel, so the owner set
        // up from this JFrame parameter is what that cast relies on.
        super(fMain, -1);

        // Every label, field and button is created here before init runs, because init only
        // arranges and wires these components and would hit a null field for any not yet built.
        // All captions are looked up through CPropertyLoader keys, so visible text changes there,
        // not in this class.
        sHeader = new String[] { CPropertyLoader.getText("CTRL_0136") };
        lblOrigFile = new JSizedLabel(CPropertyLoader.getText("CTRL_0137") + ": ", 130, 15);
        lblMediaType = new JSizedLabel(CPropertyLoader.getText("CTRL_0138") + ": ", 130, 15);
        lblPartOfSet = new JSizedLabel(CPropertyLoader.getText("CTRL_0139") + ": ", 130, 15);
        lblISRC = new JSizedLabel(CPropertyLoader.getText("CTRL_0140") + ": ", 130, 15);
        lblFileType = new JSizedLabel(CPropertyLoader.getText("CTRL_0141") + ": ", 130, 15);
        lblFileOwner = new JSizedLabel(CPropertyLoader.getText("CTRL_0142") + ": ", 130, 15);
        lblInitialKey = new JSizedLabel(CPropertyLoader.getText("CTRL_0143") + ": ", 130, 15);
        lblVersion = new JSizedLabel(CPropertyLoader.getText("CTRL_0115") + ":", 130, 15);
        lblPlaylistDel = new JSizedLabel(CPropertyLoader.getText("CTRL_0144") + ":", 130, 15);
        lblOrigArtist = new JSizedLabel(CPropertyLoader.getText("CTRL_0145") + ":", 130, 15);
        lblOrigLyric = new JSizedLabel(CPropertyLoader.getText("CTRL_0146") + ":", 130, 15);
        lblCommInfo = new JSizedLabel(CPropertyLoader.getText("CTRL_0147") + ":", 130, 15);
        lblCopyrightText = new JSizedLabel(CPropertyLoader.getText("CTRL_0148") + ":", 130, 15);
        lblContentGroup = new JSizedLabel(CPropertyLoader.getText("CTRL_0149") + ":", 130, 15);
        lblOrigTitle = new JSizedLabel(CPropertyLoader.getText("CTRL_0150") + ":", 130, 15);
        lblDatum = new JSizedLabel(CPropertyLoader.getText("CTRL_0151") + ":", 130, 15);
        lblPublisher = new JSizedLabel(CPropertyLoader.getText("CTRL_0152") + ":", 130, 15);
        lblOrigYear = new JSizedLabel(CPropertyLoader.getText("CTRL_0153") + ":", 130, 15);
        lblRecDates = new JSizedLabel(CPropertyLoader.getText("CTRL_0154") + ":", 130, 15);
        lblLyricist = new JSizedLabel(CPropertyLoader.getText("CTRL_0155") + ":", 130, 15);
        lblEncodedBy = new JSizedLabel(CPropertyLoader.getText("CTRL_0156") + ":", 130, 15);
        lblLanguage = new JSizedLabel(CPropertyLoader.getText("CTRL_0157") + ":", 130, 15);
        lblLength = new JSizedLabel(CPropertyLoader.getText("CTRL_0016") + ":", 130, 15);
        lblBPM = new JSizedLabel(CPropertyLoader.getText("CTRL_0158") + ":", 130, 15);
        lblBand = new JSizedLabel(CPropertyLoader.getText("CTRL_0159") + ":", 130, 15);
        lblConductor = new JSizedLabel(CPropertyLoader.getText("CTRL_0160") + ":", 130, 15);
        lblComposer = new JSizedLabel(CPropertyLoader.getText("CTRL_0161") + ":", 130, 15);
        lblSubTitle = new JSizedLabel(CPropertyLoader.getText("CTRL_0162") + ":", 130, 15);
        lblTime = new JSizedLabel(CPropertyLoader.getText("CTRL_0163") + ":", 130, 15);
        lblRemixer = new JSizedLabel(CPropertyLoader.getText("CTRL_0164") + ":", 130, 15);
        // Labels for the general and track tabs are 130 wide and 15 high. The web tab labels from
        // here on, including the radio station owner and name, use a width of 150 instead.
        lblIRSOwner = new JSizedLabel(CPropertyLoader.getText("CTRL_0165") + ":", 150, 15);
        lblIRSName = new JSizedLabel(CPropertyLoader.getText("CTRL_0166") + ":", 150, 15);
        lblPayWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0167") + ":", 150, 15);
        lblPubWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0168") + ":", 150, 15);
        lblIRSWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0169") + ":", 150, 15);
        lblCopyrightWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0170") + ":", 150, 15);
        lblAudioSourceWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0171") + ":", 150, 15);
        lblAudioFileWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0172") + ":", 150, 15);
        lblArtistWeb = new JSizedLabel(CPropertyLoader.getText("CTRL_0173") + ":", 150, 15);
        lblUserdefinedURL = new JSizedLabel(CPropertyLoader.getText("CTRL_0174") + ":", 150, 15);
        tfOrigFile = new JClipboardTextField(20);
        tfMediaType = new JClipboardTextField(10);
        tfPartOfSet = new JClipboardTextField(10);
        tfISRC = new JClipboardTextField(20);
        tfFileType = new JClipboardTextField(10);
        tfFileOwner = new JClipboardTextField(20);
        tfInitialKey = new JClipboardTextField(8);
        tfVersion = new JClipboardTextField(4);
        tfPublisher = new JClipboardTextField(20);
        tfSubTitle = new JClipboardTextField(20);
        tfRemixer = new JClipboardTextField(20);
        tfRecDates = new JClipboardTextField(10);
        tfPlaylistDel = new JClipboardTextField(5);
        tfOrigTitle = new JClipboardTextField(20);
        tfOrigArtist = new JClipboardTextField(20);
        tfOrigLyric = new JClipboardTextField(20);
        tfLyricist = new JClipboardTextField(20);
        tfLanguage = new JClipboardTextField(20);
        tfLength = new JClipboardTextField(8);
        tfBPM = new JClipboardTextField(5);
        tfBand = new JClipboardTextField(20);
        tfConductor = new JClipboardTextField(20);
        tfComposer = new JClipboardTextField(20);
        tfEncodedBy = new JClipboardTextField(15);
        tfCopyrightText = new JClipboardTextField(10);
        tfContentGroup = new JClipboardTextField(10);
        tfCommInfo = new JClipboardTextField(30);
        tfTime = new JLimitedNumberTextField(4, 4, true);
        tfDatum = new JLimitedNumberTextField(4, 4, true);
        tfOrigYear = new JLimitedNumberTextField(4, 4, true);
        tfIRSOwner = new JClipboardTextField(30);
        tfIRSName = new JClipboardTextField(30);
        tfPayWeb = new JClipboardTextField(30);
        tfPubWeb = new JClipboardTextField(30);
        tfIRSWeb = new JClipboardTextField(30);
        tfCopyrightWeb = new JClipboardTextField(30);
        tfAudioSourceWeb = new JClipboardTextField(30);
        tfAudioFileWeb = new JClipboardTextField(30);
        tfArtistWeb = new JClipboardTextField(30);
        tfUserdefinedURL = new JClipboardTextField(30);
        taLyricsText = new JClipboardTextArea(20, 30);
        butZurueck = new JHighlightedButton(CPropertyLoader.getText("CTRL_0177"));
        butLoeschen = new JHighlightedButton(CPropertyLoader.getText("CTRL_0038"));
        butUebernehmen = new JHighlightedButton(CPropertyLoader.getText("CTRL_0175"));
        cbxOnlyChange = new JFocusOffCheckBox(CPropertyLoader.getText("CTRL_0176"));
        // Must stay the last statement, after every component above exists.
        init();
    }

//---------------------------------------------------------------------------------
    private void init()
    {
        // Builds the six tabs and the button row, then wires the listeners. The general, track and
        // web tabs each place a grid of labelled rows in the North area of a BorderLayout panel,
        // so the grid keeps its preferred height instead of stretching over the whole tab.
        JPanel panAllgemein = new JPanel(new BorderLayout(0, 0));
        JPanel panTrack = new JPanel(new BorderLayout(0, 0));
        JPanel panWeb = new JPanel(new BorderLayout(0, 0));
        JPanel panSouth = new JPanel(new FlowLayout());
        // ltfTime pairs the date label and field, and ltfDate pairs the time label and field. When
        // moving or changing these rows, go by the components passed in, not by the variable
        // names.
        JLabeledComponent ltfTime = new JLabeledComponent(lblDatum, tfDatum);
        JLabeledComponent ltfDate = new JLabeledComponent(lblTime, tfTime);
        JLabeledComponent ltfRecDates = new JLabeledComponent(lblRecDates, tfRecDates);
        // Version hints shown after a field: one marked 2.3 for the recording dates row and one
        // marked 2.4 for each of the time and date rows. A Swing component can have only one
        // parent, so each row needs its own label instance.
        JLabel lblv2_3 = new JLabel("  (v 2.3)");
        JLabel lbl1_v2_4 = new JLabel("  (v 2.4)");
        JLabel lbl2_v2_4 = new JLabel("  (v 2.4)");

        // Each grid's row count equals the number of rows added below it: 7 general, 23 track, 10
        // web. Adding a row without raising the count makes GridLayout open a second column; for
        // example, 24 components in a 23-row grid are laid out in two columns.
        panAllgemein_North = new JInsetsPanel(
                new GridLayout(7, 1, 0, 2),
                new Insets(5, 5, 0, 5));
        panTrack_North = new JInsetsPanel(
                new GridLayout(23, 1, 0, 2),
                new Insets(5, 5, 0, 5));
        panWeb_North = new JInsetsPanel(
                new GridLayout(10, 1, 0, 2),
                new Insets(5, 5, 0, 5));
        panLyricsText = new JInsetsPanel(
                new BorderLayout(0, 0),
                new Insets(5, 5, 5, 5));
        // Both panels are created here rather than in the constructor. The cover panel receives
        // getOwner() cast to JFrame, which holds only while the owner is a frame.
        panGesamt = new JGesamtPanel(new BorderLayout(0, 0));
        panCover = new CoverPanel((JFrame)getOwner(), 0);

        setTitle(CPropertyLoader.getText("STXT_0116"));
        // Modal, so the show() call at the end of showInfos blocks until the dialog is closed.
        setModal(true);

        panAllgemein_North.add(new JLabeledComponent(lblOrigFile, tfOrigFile));
        panAllgemein_North.add(new JLabeledComponent(lblMediaType, tfMediaType));
        panAllgemein_North.add(new JLabeledComponent(lblPartOfSet, tfPartOfSet));
        panAllgemein_North.add(new JLabeledComponent(lblISRC, tfISRC));
        panAllgemein_North.add(new JLabeledComponent(lblFileType, tfFileType));
        panAllgemein_North.add(new JLabeledComponent(lblFileOwner, tfFileOwner));
        panAllgemein_North.add(new JLabeledComponent(lblInitialKey, tfInitialKey));

        // The 23 track rows are added in this order; the version row is read-only, as set further
        // down.
        panTrack_North.add(new JLabeledComponent(lblVersion, tfVersion));
        panTrack_North.add(new JLabeledComponent(lblBand, tfBand));
        panTrack_North.add(new JLabeledComponent(lblOrigTitle, tfOrigTitle));
        panTrack_North.add(new JLabeledComponent(lblSubTitle, tfSubTitle));
        panTrack_North.add(new JLabeledComponent(lblOrigArtist, tfOrigArtist));
        panTrack_North.add(new JLabeledComponent(lblLyricist, tfLyricist));
        panTrack_North.add(new JLabeledComponent(lblOrigLyric, tfOrigLyric));
        panTrack_North.add(new JLabeledComponent(lblConductor, tfConductor));
        panTrack_North.add(new JLabeledComponent(lblComposer, tfComposer));
        panTrack_North.add(new JLabeledComponent(lblPublisher, tfPublisher));
        // The recording dates row gets its version hint before it is added to the grid; the field
        // itself is disabled afterwards by disableExpiredFrames.
        ltfRecDates.add(lblv2_3);
        panTrack_North.add(ltfRecDates);
        panTrack_North.add(new JLabeledComponent(lblOrigYear, tfOrigYear));
        ltfDate.add(lbl1_v2_4);
        ltfTime.add(lbl2_v2_4);
        panTrack_North.add(ltfDate);
        panTrack_North.add(ltfTime);
        panTrack_North.add(new JLabeledComponent(lblBPM, tfBPM));
        panTrack_North.add(new JLabeledComponent(lblLength, tfLength));
        panTrack_North.add(new JLabeledComponent(lblEncodedBy, tfEncodedBy));
        panTrack_North.add(new JLabeledComponent(lblCopyrightText, tfCopyrightText));
        panTrack_North.add(new JLabeledComponent(lblContentGroup, tfContentGroup));
        panTrack_North.add(new JLabeledComponent(lblRemixer, tfRemixer));
        panTrack_North.add(new JLabeledComponent(lblPlaylistDel, tfPlaylistDel));
        panTrack_North.add(new JLabeledComponent(lblLanguage, tfLanguage));
        panTrack_North.add(new JLabeledComponent(lblCommInfo, tfCommInfo));

        panWeb_North.add(new JLabeledComponent(lblArtistWeb, tfArtistWeb));
        panWeb_North.add(new JLabeledComponent(lblAudioFileWeb, tfAudioFileWeb));
        panWeb_North.add(new JLabeledComponent(lblAudioSourceWeb, tfAudioSourceWeb));
        panWeb_North.add(new JLabeledComponent(lblCopyrightWeb, tfCopyrightWeb));
        panWeb_North.add(new JLabeledComponent(lblIRSWeb, tfIRSWeb));
        panWeb_North.add(new JLabeledComponent(lblPubWeb, tfPubWeb));
        panWeb_North.add(new JLabeledComponent(lblPayWeb, tfPayWeb));
        panWeb_North.add(new JLabeledComponent(lblIRSName, tfIRSName));
        panWeb_North.add(new JLabeledComponent(lblIRSOwner, tfIRSOwner));
        panWeb_North.add(new JLabeledComponent(lblUserdefinedURL, tfUserdefinedURL));

        panLyricsText.add(taLyricsText);

        // The table starts with zero rows and one column to match sHeader. showInfos and updateTag
        // fill it later through addData from getAllFramesKZ.
        tGesamt = new JSortTable(new String[0][1], sHeader);
        // Registering the renderer for Object.class makes it the fallback for every cell whose
        // column class has no more specific renderer.
        tGesamt.setDefaultRenderer(Object.class, new JMp3TableCellRenderer());
        listScroll = new JScrollableTable(tGesamt);

        panSouth.add(butZurueck);
        panSouth.add(butLoeschen);
        panSouth.add(butUebernehmen);
        panSouth.add(cbxOnlyChange);

        // The version field only displays the tag's version and revision. updateTag never reads
        // it, so any edit would have no effect on the tag.
        tfVersion.setEnabled(false);

        tab = new JMp3ToolTabbedPane();
        panAllgemein.add("North", panAllgemein_North);
        panTrack.add("North", panTrack_North);
        panWeb.add("North", panWeb_North);
        panGesamt.add(listScroll);

        // The order of these adds defines tab indices 0 to 5. The first four must stay aligned
        // with the TAB_ constants that clearFields compares against.
        tab.add(panAllgemein, CPropertyLoader.getText("TAB_0001"));
        tab.add(panTrack, CPropertyLoader.getText("TAB_0002"));
        tab.add(panWeb, CPropertyLoader.getText("TAB_0003"));
        tab.add(panLyricsText, CPropertyLoader.getText("TAB_0004"));
        tab.add(panCover, CPropertyLoader.getText("TAB_0011"));
        tab.add(panGesamt, CPropertyLoader.getText("TAB_0005"));

        //center panel
        Container conContPane = getContentPane();
        conContPane.add("Center", tab);
        conContPane.add("South", panSouth);

        butZurueck.setMnemonic(CPropertyLoader.getMnemonic("MEM_0177"));
        butLoeschen.setMnemonic(CPropertyLoader.getMnemonic("MEM_0138"));
        butUebernehmen.setMnemonic(CPropertyLoader.getMnemonic("MEM_0175"));
        cbxOnlyChange.setMnemonic(CPropertyLoader.getMnemonic("MEM_0176"));

        // All four controls share this dialog as their listener; actionPerformed tells them apart
        // by event source.
        butZurueck.addActionListener(this);
        butUebernehmen.addActionListener(this);
        butLoeschen.addActionListener(this);
        cbxOnlyChange.addActionListener(this);

        // Registers the table panel for tab change notifications, so it can turn the delete button
        // off and on as the table tab is entered and left.
        tab.addPanelChangeListener(panGesamt);

        // Initial size 525 by 650 pixels; the user may still resize the dialog.
        setSize(525, 650);
        setResizable(true);

        // Runs after every component has been created and placed, because it changes the state of
        // a field built in the constructor.
        disableExpiredFrames();
    }

//---------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent ae)
    {
        // Each branch compares the event source by identity with one of the four registered
        // controls. The ifs are independent, but an event has a single source, so at most one
        // branch runs. The checkbox branch only copies its state into bOnlyChange, which updateTag
        // reads on the next apply. Until the box is first toggled, bOnlyChange keeps its default
        // of false.
        Object o = ae.getSource();

        if (o == butZurueck)
        {
            end();
        }

        if (o == butUebernehmen)
        {
            updateTag();
        }

        if (o == butLoeschen)
        {
            clearFields(false);
        }

        if (o == cbxOnlyChange)
        {
            bOnlyChange = cbxOnlyChange.isSelected();
        }
    }

//---------------------------------------------------------------------------------
    /**
     * Some ID3v2.3 and ID3v2.4 frames does not allowed anymore so the
     * GUI must disable this items for working more comfortable.
     */
    private void disableExpiredFrames()
    {
        // Only the recording dates field is disabled. showInfos still fills it and updateTag still
        // reads it, so on apply the loaded value is passed back to its setter unchanged. If the
        // field is empty and the only-changes box is off, an empty string is passed instead.
        tfRecDates.setEnabled(false);
    }

//---------------------------------------------------------------------------------
    public void clearFields(boolean bClearAll)
    {
        // With bClearAll true, every text tab is reset whatever is selected, as showInfos does
        // before loading a file. With false, only the tab at the selected index is reset, as the
        // delete button does. Example: web tab selected (index 2) and bClearAll false, so only
        // panWeb_North is reset. The cover panel and frame table are never cleared here, and only
        // the dialog's fields change, not the tag.
        int iSelectedTab = tab.getSelectedIndex();

        if (bClearAll || iSelectedTab == TAB_ALLGEMEIN)
        {
            panAllgemein_North.resetTextComponents();
        }

        if (bClearAll || iSelectedTab == TAB_TRACK)
        {
            panTrack_North.resetTextComponents();
        }

        if (bClearAll || iSelectedTab == TAB_WEB)
        {
            panWeb_North.resetTextComponents();
        }

        if (bClearAll || iSelectedTab == TAB_LIEDTEXT)
        {
            // The lyrics area sits directly in panLyricsText rather than in a North grid, so it is
            // emptied with setText instead of resetTextComponents.
            taLyricsText.setText("");
        }
    }

//---------------------------------------------------------------------------------
    public void showInfos()
    {
        // Always switches to the general tab first, even when the file check then fails. Without a
        // file, it shows an error message, clears all fields and returns before show(), so the
        // dialog does not open at all.
        tab.setSelectedIndex(TAB_ALLGEMEIN);

        if (!isMp3FileValid())
        {
            new JMessageDialog(
                    this,
                    CPropertyLoader.getText("STXT_0046") + " - 0023",
                    CPropertyLoader.getText("MSG_0008"),
                    0);

            clearFields(true);
            return;
        }

        // Clearing first matters here. Each frame below is read in its own try block, and a getter
        // that throws leaves its field untouched, so without this reset such a field would keep
        // the previous file's value.
        clearFields(true);

        CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

        // A cover loading failure is ignored, so the text fields still load.
        try
        {
            panCover.setFile(mp3File);
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        // Joins version and revision with a dot; for example, version 4 and revision 0 show as
        // "4.0".
        try
        {
            tfVersion.setText(ID3v2.getTagVersion() + "." + ID3v2.getTagRevision());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        // Each frame has its own try block. An ID3v2TagException from one getter is swallowed,
        // leaves only that field blank, and reading goes on with the next frame, so one unreadable
        // frame never stops the rest from loading.
        try
        {
            tfOrigFile.setText(ID3v2.getOriginalFileName().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfMediaType.setText(ID3v2.getMediaType().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfPartOfSet.setText(ID3v2.getPartOfSet().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfISRC.setText(ID3v2.getISRC().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfFileType.setText(ID3v2.getFileType().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfFileOwner.setText(ID3v2.getFileOwner().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfInitialKey.setText(ID3v2.getInitialKey().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfPublisher.setText(ID3v2.getPublisher().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfOrigYear.setText(ID3v2.getOriginalYear().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfSubTitle.setText(ID3v2.getSubTitle().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfTime.setText(ID3v2.getTime().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfRemixer.setText(ID3v2.getRemixer().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            // Filled even though disableExpiredFrames has made this field read-only, so the value
            // can be seen but not edited.
            tfRecDates.setText(ID3v2.getRecordingDates().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfPlaylistDel.setText(ID3v2.getPlaylistDelay().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfOrigTitle.setText(ID3v2.getOriginalTitle().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfOrigArtist.setText(ID3v2.getOriginalArtist().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfOrigLyric.setText(ID3v2.getOriginalLyricist().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfLyricist.setText(ID3v2.getLyricist().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfLanguage.setText(ID3v2.getLanguage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfLength.setText(ID3v2.getLengthInTag().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfBPM.setText(ID3v2.getBPM().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfBand.setText(ID3v2.getBand().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfConductor.setText(ID3v2.getConductor().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfComposer.setText(ID3v2.getComposer().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfEncodedBy.setText(ID3v2.getEncodedBy().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfDatum.setText(ID3v2.getDate().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfCopyrightText.setText(ID3v2.getCopyrightText().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfContentGroup.setText(ID3v2.getContentGroup().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfCommInfo.setText(ID3v2.getCommercialInformation().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfIRSOwner.setText(ID3v2.getInternetRadioStationOwner().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfIRSName.setText(ID3v2.getInternetRadioStationName().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfPayWeb.setText(ID3v2.getPaymentWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfPubWeb.setText(ID3v2.getPublishersWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfIRSWeb.setText(ID3v2.getInternetRadioStationWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfCopyrightWeb.setText(ID3v2.getCopyrightWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfAudioSourceWeb.setText(ID3v2.getAudioSourceWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfAudioFileWeb.setText(ID3v2.getAudioFileWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfArtistWeb.setText(ID3v2.getArtistWebpage().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            // Lyrics are put into the text area as returned; updateTag turns each newline into
            // carriage return plus newline before writing them back.
            taLyricsText.setText(ID3v2.getUnsynchronizedLyricsText().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        try
        {
            tfUserdefinedURL.setText(ID3v2.getUserdefinedURL().getTextContent());
        }
        catch (ID3v2TagException ID3v2TE)
        {
        }

        // The frame table is refreshed before show(), because show() on this modal dialog blocks
        // until the dialog is closed.
        tGesamt.addData(ID3v2.getAllFramesKZ(), true, true);

        // Blocks here until the dialog is closed, since init made it modal.
        show();
    }

//---------------------------------------------------------------------------------
    private void updateTag()
    {
        // Without a file, it shows an error message, clears every tab and calls no setter.
        if (!isMp3FileValid())
        {
            new JMessageDialog(
                    this,
                    CPropertyLoader.getText("STXT_0046") + " - 0022",
                    CPropertyLoader.getText("MSG_0005"),
                    0);
            clearFields(true);
            return;
        }

        // Every field is read into a local before the first setter runs, so the values written all
        // come from the same moment.
        String sOrigFile = tfOrigFile.getText();
        String sMediaType = tfMediaType.getText();
        String sPartOfSet = tfPartOfSet.getText();
        String sISRC = tfISRC.getText();
        String sFileType = tfFileType.getText();
        String sFileOwner = tfFileOwner.getText();
        String sInitialKey = tfInitialKey.getText();
        String sPublisher = tfPublisher.getText();
        String sOrigYear = tfOrigYear.getText();
        String sSubTitle = tfSubTitle.getText();
        String sTime = tfTime.getText();
        String sRemixer = tfRemixer.getText();
        String sRecDates = tfRecDates.getText();
        String sPlaylistDel = tfPlaylistDel.getText();
        String sOrigTitle = tfOrigTitle.getText();
        String sOrigArtist = tfOrigArtist.getText();
        String sOrigLyric = tfOrigLyric.getText();
        String sLyricist = tfLyricist.getText();
        String sLanguage = tfLanguage.getText();
        String sLength = tfLength.getText();
        String sBPM = tfBPM.getText();
        String sBand = tfBand.getText();
        String sConductor = tfConductor.getText();
        String sComposer = tfComposer.getText();
        String sEncodedBy = tfEncodedBy.getText();
        String sDatum = tfDatum.getText();
        String sCopyrightText = tfCopyrightText.getText();
        String sContentGroup = tfContentGroup.getText();
        String sCommInfo = tfCommInfo.getText();
        String sIRSOwner = tfIRSOwner.getText();
        String sIRSName = tfIRSName.getText();
        String sPayWeb = tfPayWeb.getText();
        String sPubWeb = tfPubWeb.getText();
        String sIRSWeb = tfIRSWeb.getText();
        String sCopyrightWeb = tfCopyrightWeb.getText();
        String sAudioSourceWeb = tfAudioSourceWeb.getText();
        String sAudioFileWeb = tfAudioFileWeb.getText();
        String sArtistWeb = tfArtistWeb.getText();
        String sUserdefinedURL = tfUserdefinedURL.getText();
        String sLyricsText = taLyricsText.getText();

        // Every setter below works on this one CID3v2TagInfo instance taken from the file.
        CID3v2TagInfo ID3v2 = mp3File.getID3v2TagInfo();

        // Write rule used for every frame. With the only-changes box off (bOnlyChange false), the
        // field is always passed to its setter, empty or not; with it on, empty fields are
        // skipped. Example: box ticked, Band empty and Composer filled, so setBand is not called
        // but setComposer is. On an ID3v2TagFormatException the method returns at once: later
        // frames are not set and the table is not refreshed, while setters already called have
        // run.
        if (!sOrigFile.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setOriginalFileName(sOrigFile);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sMediaType.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setMediaType(sMediaType);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sPartOfSet.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setPartOfSet(sPartOfSet);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sISRC.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setISRC(sISRC);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sFileType.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setFileType(sFileType);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sFileOwner.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setFileOwner(sFileOwner);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sInitialKey.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setInitialKey(sInitialKey);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sPublisher.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setPublisher(sPublisher);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        // Besides the format exception, this setter can throw IllegalFormatException. The user
        // then sees a message, the year field gets focus with its text selected for retyping, and
        // no frame after it is written.
        if (!sOrigYear.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setOriginalYear(sOrigYear);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
            catch (IllegalFormatException IFE)
            {
                new JMessageDialog(
                        this,
                        CPropertyLoader.getText("STXT_0047") + " - 0024",
                        CPropertyLoader.getText("MSG_0013"),
                        1);

                tfOrigYear.requestFocus();
                tfOrigYear.selectAll();
                return;
            }
        }

        if (!sSubTitle.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setSubTitle(sSubTitle);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        // Only the format exception is caught for the time field, unlike date and original year.
        if (!sTime.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setTime(sTime);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sRemixer.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setRemixer(sRemixer);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        // The disabled recording dates field is still written here, carrying back whatever
        // showInfos loaded into it.
        if (!sRecDates.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setRecordingDates(sRecDates);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sPlaylistDel.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setPlaylistDelay(sPlaylistDel);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sOrigTitle.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setOriginalTitle(sOrigTitle);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sOrigArtist.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setOriginalArtist(sOrigArtist);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sOrigLyric.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setOriginalLyricist(sOrigLyric);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sLyricist.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setLyricist(sLyricist);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sLanguage.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setLanguage(sLanguage);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sLength.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setLengthInTag(sLength);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sBPM.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setBPM(sBPM);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sBand.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setBand(sBand);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sConductor.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setConductor(sConductor);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sComposer.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setComposer(sComposer);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sEncodedBy.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setEncodedBy(sEncodedBy);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        // Same handling as original year: an IllegalFormatException shows a message, focuses and
        // selects the date field, and stops before the remaining frames.
        if (!sDatum.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setDate(sDatum);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
            catch (IllegalFormatException IFE)
            {
                new JMessageDialog(
                        this,
                        CPropertyLoader.getText("STXT_0047") + " - 0025",
                        CPropertyLoader.getText("MSG_0013"),
                        1);

                tfDatum.requestFocus();
                tfDatum.selectAll();
                return;
            }
        }

        if (!sCopyrightText.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setCopyrightText(sCopyrightText);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sContentGroup.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setContentGroup(sContentGroup);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sCommInfo.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setCommercialInformation(sCommInfo);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sIRSOwner.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setInternetRadioStationOwner(sIRSOwner);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sIRSName.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setInternetRadioStationName(sIRSName);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sPayWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setPaymentWebpage(sPayWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sPubWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setPublishersWebpage(sPubWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sIRSWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setInternetRadioStationWebpage(sIRSWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sCopyrightWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setCopyrightWebpage(sCopyrightWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sAudioSourceWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setAudioSourceWebpage(sAudioSourceWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sAudioFileWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setAudioFileWebpage(sAudioFileWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        if (!sArtistWeb.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setArtistWebpage(sArtistWeb);
            }
            catch (ID3v2TagFormatException ID3v2TFE)
            {
                return;
            }
        }

        // The user-defined URL and lyrics setters are guarded by a catch of ID3v2TagException
        // rather than ID3v2TagFormatException.
        if (!sUserdefinedURL.equals("") || !bOnlyChange)
        {
            try
            {
                ID3v2.setUserdefinedURL(sUserdefinedURL);
            }
            catch (ID3v2TagException ID3v2TE)
            {
                return;
            }
        }

        if (!sLyricsText.equals("") || !bOnlyChange)
        {
            try
            {
                // Every "\n" from the text area becomes "\r\n" before writing; for example,
                // "line1\nline2" is passed on as "line1\r\nline2". The emptiness check above uses
                // the text before this replacement.
                sLyricsText = CStringToolkit.replace(
                        sLyricsText,
                        "\n",
                        "\r\n");

                ID3v2.setUnsynchronizedLyricsText(sLyricsText);
            }
            catch (ID3v2TagException ID3v2TE)
            {
                return;
            }
        }

        // Reached only if no setter made the method return early; refreshes the frame table so it
        // lists the tag's frames after the setters above.
        tGesamt.addData(ID3v2.getAllFramesKZ(), true, true);
    }

//---------------------------------------------------------------------------------
    public void setMp3File(CMp3File mp3File)
    {
        // Only stores the reference. showInfos and updateTag read it later, and with null both
        // show an error message instead of working, because isMp3FileValid is false.
        this.mp3File = mp3File;
    }

//---------------------------------------------------------------------------------
    public boolean isMp3FileValid()
    {
        // Valid means only non-null; the tag itself is not inspected here.
        return (mp3File != null);
    }

//---------------------------------------------------------------------------------
    public CMp3File getMp3File()
    {
        // Returns the stored file, which is null until setMp3File is called with one.
        return mp3File;
    }

//---------------------------------------------------------------------------------
//---------------------------------------------------------------------------------
    private class JGesamtPanel
            extends JInsetsPanel
            implements PanelChangeListener
    {

//-----------------------------------------------------------------------------
        JGesamtPanel(LayoutManager manager)
        {
            // Same 5-pixel insets on every side as the lyrics panel.
            super(manager, new Insets(5, 5, 5, 5));
        }

//-----------------------------------------------------------------------------
        public void visitingPanel(PanelChangeEvent pce)
        {
            // Called through the registration on the tabbed pane in init. Disabling delete here
            // means clearFields(false) cannot be triggered from the table tab, where no TAB_
            // constant matches and nothing would be reset anyway.
            butLoeschen.setEnabled(false);
        }

//-----------------------------------------------------------------------------
        public void leavingPanel(PanelChangeEvent pce)
        {
            // Re-enables delete as soon as another tab is selected, so it works again for the text
            // tabs.
            butLoeschen.setEnabled(true);
        }

//-----------------------------------------------------------------------------
    } // End JGesamtPanel

//---------------------------------------------------------------------------------
}
