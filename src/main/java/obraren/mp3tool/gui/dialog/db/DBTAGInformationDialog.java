/*
 * Shows and edits what the database holds for one audio file: header flags from the files table
 * and up to two tag rows, ID3v1 and ID3v2, linked to the file through the id3 table. The
 * constructor stores the connection and file id, then init builds three inner panels, and each
 * panel fills itself through showInfos using the outer connection and id. The checkboxes only
 * enable or disable a panel's fields. okButtonClicked then writes everything in one transaction:
 * it inserts, updates or deletes the v1 tag, does the same for the v2 tag, and finally updates the
 * header flags. On an SQL error it shows a message and returns, so the dialog stays open.
 */
package obraren.mp3tool.gui.dialog.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_Header;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v1;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jrx.db.DBConnection;
import jrx.swing.JClipboardTextField;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JGroupBox;
import jrx.swing.JInsetsPanel;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;

/**
  * Dialog, um zu einem Titel aus der Datenbank das TAG zu bearbeiten. Besteht
  * nur aus zwei Tabs, es gibt keine Liste etc. Dient nur zur Bearbeitung!
  */
public class DBTAGInformationDialog extends JOptionDialog implements ActionListener {

    /**
     * Shared by the inner panels' load queries and by okButtonClicked for all writes.
     */
    private DBConnection con = null;

    /**
     * Key of the files row. It is concatenated into the load queries and parsed with new
     * BigDecimal for writes, so it has to be numeric unless it is null or the text "null", which
     * okButtonClicked skips.
     */
    private String sFileID;
    /**
     * Created and loaded in init. okButtonClicked reads the edited values back from these panels.
     */
    private Header header;
    private ID3v1 id3v1;
    private ID3v2 id3v2;

    /**
     * Checked when the matching tag row exists at load time. At OK, checked means insert or update
     * and unchecked means delete.
     */
    private JFocusOffCheckBox cbxId3v1Valid = new JFocusOffCheckBox();
    private JFocusOffCheckBox cbxId3v2Valid = new JFocusOffCheckBox();
    /**
     * Filled by Header.showInfos from the absolute column and disabled in init, so it only
     * displays the path.
     */
    private JClipboardTextField tfFileName = new JClipboardTextField(65);

    /**
      * @param dlg    Containerdialog
      * @param con    Datenbankverbindung
      * @param sFileID ID des Titels
      */
    public DBTAGInformationDialog(JDialog dlg, DBConnection con, String sFileID) {
        // The id is stored before init because the showInfos calls inside init already query with
        // it.
        super(dlg, 102, true);
        this.con = con;
        this.sFileID = sFileID;

        init();
    }

    /**
      * @param frame  Containerframe
      * @param con    Datenbankverbindung
      * @param sFileID ID des Titels
      */
    public DBTAGInformationDialog(JFrame frame, DBConnection con, String sFileID) {
        // Same as the dialog constructor, with a frame as owner.
        super(frame, 102, true);
        this.con = con;
        this.sFileID = sFileID;

        init();
    }

    /**
      * Baut den Dialog auf.
      */
    private void init() {
        // The file-name row sits at the bottom of panInfos, under the two-tab pane.
        JPanel panInfos = new JPanel(new BorderLayout(0, 0));
        JInsetsPanel panFileInfo = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0), new Insets(10, 0, 0, 0));
        JPanel panId3v1 = new JPanel(new BorderLayout(0, 0));
        JPanel panId3v2 = new JPanel(new BorderLayout(0, 0));
        // paint draws the group boxes after super.paint, so they sit on top of the children. The
        // coordinates are fixed pixels sized for the 850 by 400 dialog set below.
        JInsetsPanel panTag = new JInsetsPanel(new BorderLayout(0, 0), new Insets(25, 15, 0, 15)) {
            public void paint(Graphics g) {
                super.paint(g);

                new JGroupBox(g, CPropertyLoader.getText("STXT_0117"), 7, 13, 335, 240);      // ID3v1
                new JGroupBox(g, CPropertyLoader.getText("STXT_0118"), 354, 13, 465, 240);    // ID3v2
            }
        };
        JInsetsPanel panHeader = new JInsetsPanel(new BorderLayout(0, 0), new Insets(25, 18, 0, 0)) {
            public void paint(Graphics g) {
                super.paint(g);

                new JGroupBox(g, CPropertyLoader.getText("STXT_0158"), 7, 13, 340, 225);    // Header
            }
        };
        JTabbedPane tab = new JTabbedPane();

        setTitle(CPropertyLoader.getText("STXT_0157") + ": ID " + sFileID);                                     // Tag Dialog
        cbxId3v1Valid.setText(CPropertyLoader.getText("CTRL_0077"));                                            // Tag vorhanden?
        cbxId3v2Valid.setText(CPropertyLoader.getText("CTRL_0077"));                                            // Tag vorhanden?
        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));                                                  // Übernehmen
        setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));                                           // Ü

        // The panels must run showInfos before the checkboxes are set, because isTagValid depends
        // on the tag id loaded there. For example, a file with no v1 row leaves the id null, the
        // box unchecked and the v1 fields disabled.
        header  = new Header();
        id3v1   = new ID3v1();
        id3v2   = new ID3v2();

        header.showInfos();
        id3v1.showInfos();
        id3v2.showInfos();

        cbxId3v1Valid.setSelected(id3v1.isTagValid());
        cbxId3v2Valid.setSelected(id3v2.isTagValid());

        // The v1 and v2 panels each get their checkbox above them and share the Tag(s) tab, while
        // the header gets a tab of its own.
        panHeader.add(header, BorderLayout.WEST);
        panId3v1.add(cbxId3v1Valid, BorderLayout.NORTH);
        panId3v1.add(id3v1, BorderLayout.CENTER);
        panId3v2.add(cbxId3v2Valid, BorderLayout.NORTH);
        panId3v2.add(id3v2, BorderLayout.CENTER);
        panTag.add(panId3v1, BorderLayout.WEST);
        panTag.add(panId3v2, BorderLayout.EAST);
        tab.add(panHeader, CPropertyLoader.getText("TAB_TAG_1"));                                               // Header
        tab.add(panTag, CPropertyLoader.getText("TAB_0009"));                                                   // Tag(s)
        panFileInfo.add(new JLabel(CPropertyLoader.getText("CTRL_0071") + ":"));                                // Dateiname
        panFileInfo.add(new JLabel("  "));
        panFileInfo.add(tfFileName);
        panInfos.add(tab, BorderLayout.CENTER);
        panInfos.add(panFileInfo, BorderLayout.SOUTH);
    
        setContentArea(panInfos);

        tfFileName.setEnabled(false);
        setSize(850, 400);

        // ActionListener
        cbxId3v1Valid.addActionListener(this);
        cbxId3v2Valid.addActionListener(this);
    }

    /**
      * Interne Listener
      */
    public void actionPerformed(ActionEvent ae) {
        // Only toggles which fields can be edited. Nothing reaches the database until OK, where
        // the checkbox state chooses the branch.
        Object o = ae.getSource();

        if (o == cbxId3v1Valid)
            id3v1.setState(cbxId3v1Valid.isSelected());
        else if (o == cbxId3v2Valid)
            id3v2.setState(cbxId3v2Valid.isSelected());
    }

    /**
      * Daten zu diesem Titel in der Datenbank updaten
      */
    public void okButtonClicked() {
        // With no usable id nothing is written and control goes straight to super.okButtonClicked.
        if (sFileID != null && !"null".equalsIgnoreCase(sFileID)) {
            BigDecimal bdID;
            PreparedStatement pStmt = null;
            PreparedStatement pStmtComm = null;
            PreparedStatement pStmtID3 = null;
            // Records the connection's earlier auto-commit mode, which the finally block restores.
            boolean bAutoCommit = true;

            try {
                bAutoCommit = con.getConnection().getAutoCommit();
                // Turning auto-commit off makes the tag, comment, link and header statements one
                // transaction.
                con.getConnection().setAutoCommit(false);
                // A null id means showInfos found no v1 row, so the insert branch runs.
                bdID = id3v1.getID();

                // ID3v1 TAG
                if (cbxId3v1Valid.isSelected()) {   // Anlegen oder ändern
                    if (bdID != null) { // Update
                        pStmt = con.getConnection().prepareStatement("update tag set tracknr = ?, title = ?, artist = ?, album = ?, genre = ?, year = ? where id = ?");

                        // A blank or non-numeric track number raises NumberFormatException and is
                        // stored as NULL. For example, "7" becomes 7 and "" becomes NULL. The year
                        // at index 6 is handled the same way.
                        try { pStmt.setObject(1, new BigDecimal(id3v1.getTrackNr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(1,  null, Types.NUMERIC); }

                        try { pStmt.setObject(6, new BigDecimal(id3v1.getJahr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(6, null, Types.NUMERIC); }

                        // Text values pass through CAppToolkit.prepareDBString before binding.
                        pStmt.setObject(2, CAppToolkit.prepareDBString(id3v1.getTitel()), Types.VARCHAR);
                        pStmt.setObject(3, CAppToolkit.prepareDBString(id3v1.getInterpret()), Types.VARCHAR);
                        pStmt.setObject(4, CAppToolkit.prepareDBString(id3v1.getAlbum()), Types.VARCHAR);
                        pStmt.setObject(5, CAppToolkit.prepareDBString(id3v1.getMusikrichtung()), Types.VARCHAR);
                        pStmt.setObject(7, bdID);

                        if (pStmt.execute()) pStmt.getResultSet().close();

                    } else {
                        // The id column is given as null, and the generated key is read back right
                        // after the insert.
                        pStmt = con.getConnection().prepareStatement("insert into tag(id, tracknr, title, artist, album, genre, year) values (null, ?, ?, ?, ?, ?, ?)");

                        try { pStmt.setObject(1, new BigDecimal(id3v1.getTrackNr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(1,  null, Types.NUMERIC); }

                        try { pStmt.setObject(6, new BigDecimal(id3v1.getJahr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(6, null, Types.NUMERIC); }

                        pStmt.setObject(2, CAppToolkit.prepareDBString(id3v1.getTitel()), Types.VARCHAR);
                        pStmt.setObject(3, CAppToolkit.prepareDBString(id3v1.getInterpret()), Types.VARCHAR);
                        pStmt.setObject(4, CAppToolkit.prepareDBString(id3v1.getAlbum()), Types.VARCHAR);
                        pStmt.setObject(5, CAppToolkit.prepareDBString(id3v1.getMusikrichtung()), Types.VARCHAR);

                        if (pStmt.execute()) pStmt.getResultSet().close();

                        // The new key replaces bdID, so the link row and the comment below both
                        // refer to the freshly inserted tag.
                        bdID = new BigDecimal(CAppToolkit.getLastInsertedID(con.getConnection(), "tag").intValue());

                        // The version string must match the '1.1' that ID3v1.showInfos filters on,
                        // or the tag would not be found on the next load.
                        pStmtID3 = con.getConnection().prepareStatement("insert into id3(files_id, tag_id, version) values(?, ?, '1.1')");
                        pStmtID3.setObject(1, new BigDecimal(sFileID), Types.NUMERIC);
                        pStmtID3.setObject(2, bdID, Types.NUMERIC);

                        if (pStmtID3.execute()) pStmtID3.getResultSet().close();
                        pStmtID3.close();
                    }

                    // pStmt was prepared in whichever of the two branches ran, so a single close
                    // covers both.
                    pStmt.close();

                    // Kommentar
                    if (CAppToolkit.prepareDBString(id3v1.getKommentar()) != null) {
                        // A non-null comment id means the outer join found a comment row for this
                        // tag at load time.
                        if (id3v1.getCommentID() != null) {   // Update
                            pStmtComm = con.getConnection().prepareStatement("update comments set text = ? where tag_id = ?");
                        } else {    // Insert
                            pStmtComm = con.getConnection().prepareStatement("insert into comments(text, tag_id) values (?, ?)");
                        }

                        // Both the update and the insert statement take the text first and the tag
                        // id second, so one binding serves either.
                        pStmtComm.setObject(1, CAppToolkit.prepareDBString(id3v1.getKommentar()), Types.VARCHAR);
                        pStmtComm.setObject(2, bdID, Types.NUMERIC);
    
                        if (pStmtComm.execute()) pStmtComm.getResultSet().close();
                        pStmtComm.close();
                    }

                // Löschen
                } else {
                    // Unchecking a box for a tag that was never stored does nothing.
                    if (bdID != null) {
                        // The id3 link row goes first, then the tag row, then its comment.
                        pStmtID3 = con.getConnection().prepareStatement("delete from id3 where tag_id = ?");
                        pStmtID3.setObject(1, bdID, Types.NUMERIC);

                        if (pStmtID3.execute()) pStmtID3.getResultSet().close();
                        pStmtID3.close();

                        pStmt = con.getConnection().prepareStatement("delete from tag where id = ?");
                        pStmt.setObject(1, bdID, Types.NUMERIC);
    
                        if (pStmt.execute()) pStmt.getResultSet().close();
                        pStmt.close();

                        if (id3v1.getCommentID() != null) {   // Delete
                            pStmtComm = con.getConnection().prepareStatement("delete from comments where tag_id = ?");
                            // The comment id is the comment's tag_id column, so it carries the
                            // same value as bdID.
                            pStmtComm.setObject(1, id3v1.getCommentID(), Types.NUMERIC);
                    
                            if (pStmtComm.execute()) pStmtComm.getResultSet().close();
                            pStmtComm.close();
                        }
                    }
                }


                // ID3v2 TAG
                bdID = id3v2.getID();

                if (cbxId3v2Valid.isSelected()) {   // Anlegen oder ändern
                    if (bdID != null) { // Update
                        pStmt = con.getConnection().prepareStatement("update tag set tracknr = ?, tracksum = ?, title = ?, artist = ?, album = ?, genre = ?, year = ? where id = ?");

                        try { pStmt.setObject(1, new BigDecimal(id3v2.getTrackNr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(1, null, Types.NUMERIC); }

                        // The second track field, the track total, becomes tracksum. Non-numeric
                        // input is stored as NULL.
                        try { pStmt.setObject(2, new BigDecimal(id3v2.getTrackNr_Anz()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(2, null, Types.NUMERIC); }

                        try { pStmt.setObject(7, new BigDecimal(id3v2.getJahr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(7, null, Types.NUMERIC); }

                        pStmt.setObject(3, CAppToolkit.prepareDBString(id3v2.getTitel()), Types.VARCHAR);
                        pStmt.setObject(4, CAppToolkit.prepareDBString(id3v2.getInterpret()), Types.VARCHAR);
                        pStmt.setObject(5, CAppToolkit.prepareDBString(id3v2.getAlbum()), Types.VARCHAR);
                        pStmt.setObject(6, CAppToolkit.prepareDBString(id3v2.getMusikrichtung()), Types.VARCHAR);
                        pStmt.setObject(8, bdID);

                        if (pStmt.execute()) pStmt.getResultSet().close();

                    } else {
                        // The tag id is again passed as null and read back below to link the file
                        // and the comment.
                        pStmt = con.getConnection().prepareStatement("insert into tag(id, tracknr, tracksum, title, artist, album, genre, year) values (null, ?, ?, ?, ?, ?, ?, ?)");

                        try { pStmt.setObject(1, new BigDecimal(id3v2.getTrackNr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(1, null, Types.NUMERIC); }

                        try { pStmt.setObject(2, new BigDecimal(id3v2.getTrackNr_Anz()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(2, null, Types.NUMERIC); }

                        try { pStmt.setObject(7, new BigDecimal(id3v2.getJahr()), Types.NUMERIC); }
                        catch (NumberFormatException nfe) { pStmt.setObject(7, null, Types.NUMERIC); }

                        pStmt.setObject(3, CAppToolkit.prepareDBString(id3v2.getTitel()), Types.VARCHAR);
                        pStmt.setObject(4, CAppToolkit.prepareDBString(id3v2.getInterpret()), Types.VARCHAR);
                        pStmt.setObject(5, CAppToolkit.prepareDBString(id3v2.getAlbum()), Types.VARCHAR);
                        pStmt.setObject(6, CAppToolkit.prepareDBString(id3v2.getMusikrichtung()), Types.VARCHAR);

                        if (pStmt.execute()) pStmt.getResultSet().close();

                        bdID = new BigDecimal(CAppToolkit.getLastInsertedID(con.getConnection(), "tag").intValue());

                        // The version must be '2.3' to match the filter in ID3v2.showInfos.
                        pStmtID3 = con.getConnection().prepareStatement("insert into id3(files_id, tag_id, version) values(?, ?, '2.3')");
                        pStmtID3.setObject(1, new BigDecimal(sFileID), Types.NUMERIC);
                        pStmtID3.setObject(2, bdID, Types.NUMERIC);

                        if (pStmtID3.execute()) pStmtID3.getResultSet().close();
                        pStmtID3.close();
                    }

                    pStmt.close();

                    // Kommentar
                    if (CAppToolkit.prepareDBString(id3v2.getKommentar()) != null) {
                        if (id3v2.getCommentID() != null) {   // Update
                            pStmtComm = con.getConnection().prepareStatement("update comments set text = ? where tag_id = ?");
                        } else {    // Insert
                            // New v2 comments also store the language 'eng', while v1 comment
                            // inserts leave language out.
                            pStmtComm = con.getConnection().prepareStatement("insert into comments(text, language, tag_id) values (?, 'eng', ?)");
                        }

                        pStmtComm.setObject(1, CAppToolkit.prepareDBString(id3v2.getKommentar()), Types.VARCHAR);
                        pStmtComm.setObject(2, bdID, Types.NUMERIC);
    
                        if (pStmtComm.execute()) pStmtComm.getResultSet().close();
                        pStmtComm.close();
                    }

                // Löschen
                } else {
                    if (bdID != null) {
                        pStmtID3 = con.getConnection().prepareStatement("delete from id3 where tag_id = ?");
                        pStmtID3.setObject(1, bdID, Types.NUMERIC);

                        if (pStmtID3.execute()) pStmtID3.getResultSet().close();
                        pStmtID3.close();

                        pStmt = con.getConnection().prepareStatement("delete from tag where id = ?");
                        pStmt.setObject(1, bdID, Types.NUMERIC);
    
                        if (pStmt.execute()) pStmt.getResultSet().close();
                        pStmt.close();

                        // The comment is deleted with the tag, keyed by the comment's tag_id.
                        if (id3v2.getCommentID() != null) {   // Delete
                            pStmtComm = con.getConnection().prepareStatement("delete from comments where tag_id = ?");
                            pStmtComm.setObject(1, id3v2.getCommentID(), Types.NUMERIC);
                    
                            if (pStmtComm.execute()) pStmtComm.getResultSet().close();
                            pStmtComm.close();
                        }
                    }
                }

                // Header
                pStmt = con.getConnection().prepareStatement("update files set h_original = ?, h_copyright = ?, h_private = ?, changed = 'Y' where id = ?");

                // Each flag is stored as "Y" or "N", the same encoding Header.showInfos reads
                // back.
                pStmt.setObject(1, header.isOriginal() ? "Y" : "N", Types.CHAR);
                pStmt.setObject(2, header.isCopyright() ? "Y" : "N", Types.CHAR);
                pStmt.setObject(3, header.isPrivate() ? "Y" : "N", Types.CHAR);
                pStmt.setObject(4, new BigDecimal(sFileID), Types.NUMERIC);

                if (pStmt.execute()) pStmt.getResultSet().close();
                pStmt.close();

                // These statements are all closed by now. Clearing the references leaves none
                // pointing at closed statements.
                pStmt = pStmtComm = pStmtID3 = null;

                // Commits only when auto-commit was on before. Otherwise the work stays in the
                // connection's open transaction.
                if (bAutoCommit) con.getConnection().commit();

            } catch (SQLException SQLe) {
                // Any failing statement lands here, including the id parsing inside JDBC calls,
                // and the remaining statements are skipped.
                SQLe.printStackTrace(); // Fehler bei SQL Statement
                if (bAutoCommit) {
                    try { con.getConnection().rollback(); }
                    catch (SQLException e) { e.printStackTrace(); }
                }
                // The message shows the vendor error code and text. The return skips
                // super.okButtonClicked, so the user can correct the input and retry.
                new JMessageDialog(this, CPropertyLoader.getText("STXT_0046"), CPropertyLoader.getText("MSG_0063"), SQLe.getErrorCode() + "\n" + SQLe.getMessage(), 0);
                return;
            } finally {
                // Runs on success and also after the return in the catch block, restoring the
                // auto-commit mode saved earlier.
                try { con.getConnection().setAutoCommit(bAutoCommit); }
                catch (SQLException e) { e.printStackTrace(); }
            }
        }
            
        // Reached after a successful save or when there is no file id.
        super.okButtonClicked();
    }

    /**
      * Header-Anzeige aus der Datenbank
      */
    class Header extends Mp3Uebersicht_Header {

        /**
         * Becomes true when h_position is not SQL NULL in the loaded row.
         */
        private boolean bIsValid = false;   // wenn position null = nicht gesetzt

        Header() {
            // The parent gets null here. All data comes from showInfos.
            super(null);

            init();
        }

        private void init() {
            // The inherited button panel is removed because this view only shows stored values.
            panNorth_South.remove(panButtons);      // Buttons entfernen
        }

        /**
         * Always passes false, so the inherited fields stay disabled whatever the caller asks for.
         */
        protected void setFieldsEnabled(boolean bEnabled) {
            super.setFieldsEnabled(false);
        }

        /**
          * Anzeige aus der Datenbank
          */
        public boolean showInfos() {
            try {
                // Columns are read by position in this select order, for example 5 is h_frames and
                // 7 is h_bitrate. absolute is read by name.
                ResultSet res = con.getResultSet(
                        "select filesize_human, h_position, h_duration, h_codec, h_frames, h_vbr, h_bitrate," +
                        "        h_frequency, h_mode, h_emphasis, h_crc, h_copyright, h_original, h_private, absolute " +
                        "  from files f " +
                        " where f.id = " + sFileID);

                // Returns true even when no row matches, leaving the fields and bIsValid
                // untouched. It returns false only on SQLException.
                if (res.next()) {
                    tfFileName.setText(res.getString("absolute"));
                    tfGroesse.setText(res.getString(1));
                    // getInt gives 0 for SQL NULL, so a missing position shows as 0. Validity is
                    // therefore tested with getObject further down.
                    tfPosition.setText("" + res.getInt(2) + " " + CPropertyLoader.getText("STXT_0041"));
                    tfDauer.setText(res.getString(3));
                    tfCodec.setText(res.getString(4));

                    // Guards both SQL NULL and the literal text "null". For example, bitrate 128
                    // and 5000 frames display as "128, 5000" followed by the unit text.
                    if (res.getString(7) != null && !"null".equals(res.getString(7))) {
                        tfBitrate.setText(res.getString(7) + ", " + res.getString(5) + " " + CPropertyLoader.getText("STXT_0043"));
                    } else {
                        tfBitrate.setText("");
                    }

                    tfEmphasis.setText(res.getString(10));

                    // Frequency and mode are joined with " - " and shown only when a frequency is
                    // present.
                    if (res.getString(8) != null && !"null".equals(res.getString(8))) {
                        tfFrequenz.setText("" + res.getString(8) + " - " + res.getString(9));
                    } else {
                        tfFrequenz.setText("");
                    }

                    // Only the exact value "Y" checks a box. "N", NULL or anything else leaves it
                    // unchecked.
                    cbxVBR.setSelected("Y".equals(res.getString(6)));
                    cbxCRC.setSelected("Y".equals(res.getString(11)));
                    cbxCopyright.setSelected("Y".equals(res.getString(12)));
                    cbxOriginal.setSelected("Y".equals(res.getString(13)));
                    cbxPrivate.setSelected("Y".equals(res.getString(14)));

                    bIsValid = res.getObject(2) != null;

                }
                res.close();

            } catch (SQLException SQLe) {
                return false;
            }
            return true;
        }

        /**
         * Reports the result of the last successful row load. It stays false if no row was found.
         */
        public boolean isHeaderValid() {
            return bIsValid;
        }

        // Getter

        public boolean isCopyright() {
            // These getters read the checkbox states as they are when OK is pressed.
            return cbxCopyright.isSelected();
        }

        public boolean isOriginal() {
            return cbxOriginal.isSelected();
        }

        public boolean isPrivate() {
            return cbxPrivate.isSelected();
        }
    }

    /**
      * ID3v1
      */
    class ID3v1 extends Mp3Uebersicht_ID3v1 {

        /**
         * Stays null until showInfos finds a row. It drives isTagValid and the insert-or-update
         * choice.
         */
        private BigDecimal bdTagID = null;      // ID des TAGs
        /**
         * Non-null only when the left join found a comment for the tag.
         */
        private BigDecimal bdCommID = null;     // ID des Kommentars

        ID3v1() {
            // The parent gets nulls here. All data comes from showInfos.
            super(null, null);
            init();
        }

        private void init() {
            panNorth_South.remove(panButtons);      // Buttons entfernen
        }

        /**
         * An empty override, so the parent's own calls cannot change field state. Only setState
         * reaches the parent's implementation through super.
         */
        protected void setFieldsEnabled(boolean bEnabled) {}

        /**
          * Anzeige aus der Datenbank
          */
        public boolean showInfos() {
            try {
                ResultSet res;

                // Oracle braucht eine eigene Outer-Join-Syntax
                if ("oracle".equals(CAppToolkit.getDBName(DBTAGInformationDialog.this.con.getConnection())))
                    res = con.getResultSet(
                        "select " +
                        "t.tracknr, t.title, t.artist, t.album, t.genre, t.year, c.text, t.id, c.tag_id comm_id   " +
                        "from id3 i,        " +
                        "tag t,        " +
                        "comments c  " +
                        "where i.files_id = " + sFileID + " and " +
                        "       i.version = '1.1' and " +
                        "       i.tag_id = t.id and " +
                        "       t.id = c.tag_id (+) ");
                else
                    res = con.getResultSet(
                        "select " +
                        "t.tracknr, t.title, t.artist, t.album, t.genre, t.year, c.text, t.id, c.tag_id comm_id   " +
                        "from id3 i,        " +
                        "tag t LEFT JOIN comments c ON t.id = c.tag_id  " +
                        "where i.files_id = " + sFileID + " and " +
                        "       i.version = '1.1' and " +
                        "       i.tag_id = t.id");

                // Only the first row is used.
                if (res.next()) {
                    tfTrackNr.setText(res.getString(1));
                    tfTitel.setText(res.getString(2));
                    tfInterpret.setText(res.getString(3));
                    tfAlbum.setText(res.getString(4));
                    cbMusikrichtung.setSelectedItem(res.getString(5));
                    tfJahr.setText(res.getString(6));

                    tfKommentar.setText(res.getString(7));

                    // The keys are read by column label, using id and the alias comm_id.
                    bdTagID = res.getBigDecimal("id");
                    bdCommID = res.getBigDecimal("comm_id");
                }
                // Runs even when no row was found, which disables the fields because the tag id is
                // still null.
                setState(isTagValid());

                // Returns false on SQLException and true otherwise, even when no row exists.
                res.close();

            } catch (SQLException SQLe) {
                return false;
            }
            return true;
        }

        // Getter

        public String getTrackNr() {
            return tfTrackNr.getText();
        }

        public String getTitel() {
            return tfTitel.getText();
        }

        public String getInterpret() {
            return tfInterpret.getText();
        }

        public String getAlbum() {
            return tfAlbum.getText();
        }

        public String getJahr() {
            return tfJahr.getText();
        }

        /**
         * Returns the selected combo item. ID3v2 reads the editor text instead.
         */
        public String getMusikrichtung() {
            return (String)cbMusikrichtung.getSelectedItem();
        }

        public String getKommentar() {
            return tfKommentar.getText();
        }

        public BigDecimal getID() {
            return bdTagID;
        }

        public BigDecimal getCommentID() {
            return bdCommID;
        }

        public boolean isTagValid() {
            // Reflects what was loaded, not the checkbox, which is what okButtonClicked consults
            // for saving.
            return (bdTagID != null);
        }

        /**
         * Passes the state on to the parent's field enabling, bypassing the empty override above.
         */
        public void setState(boolean bState) {
            super.setFieldsEnabled(bState);
        }
    }

    /**
      * ID3v2
      */
    class ID3v2 extends Mp3Uebersicht_ID3v2 {

        /**
         * Null until showInfos finds a v2 row, which makes okButtonClicked insert instead of
         * update.
         */
        private BigDecimal bdTagID = null;      // ID des TAGs
        private BigDecimal bdCommID = null;     // ID des Kommentars

        ID3v2() {
            // The parent gets nulls here as well. The data is loaded from the database.
            super(null, null);
            init();
        }

        private void init() {
            // The cover tab is hidden, and the buttons are removed from panNorth, unlike v1 where
            // they sit in panNorth_South.
            setCoverPanelVisible(false);                // Covertab ausblenden
            panNorth.remove(panButtons);                // Buttons entfernen
        }

        /**
         * An empty override, as in ID3v1. Field state changes only through setState.
         */
        protected void setFieldsEnabled(boolean bEnabled) {}

        /**
          * Anzeige aus der Datenbank
          */
        public boolean showInfos() {
            try {
                ResultSet res;

                // Oracle braucht eine eigene Outer-Join-Syntax
                if ("oracle".equals(CAppToolkit.getDBName(DBTAGInformationDialog.this.con.getConnection())))
                    res = con.getResultSet(
                        "select " +
                        "t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, c.text, t.id, c.tag_id comm_id   " +
                        "from id3 i,        " +
                        "tag t,        " +
                        "comments c  " +
                        "where i.files_id = " + sFileID + " and " +
                        "       i.version = '2.3' and " +
                        "       i.tag_id = t.id and " +
                        "       t.id = c.tag_id (+) ");
                else
                    res = con.getResultSet(
                        "select " +
                        "t.tracknr, t.tracksum, t.title, t.artist, t.album, t.genre, t.year, c.text, t.id, c.tag_id comm_id   " +
                        "from id3 i,        " +
                        "tag t LEFT JOIN comments c ON t.id = c.tag_id  " +
                        "where i.files_id = " + sFileID + " and " +
                        "       i.version = '2.3' and " +
                        "       i.tag_id = t.id");
                
                // The columns shift by one compared to v1 because of tracksum, so the comment text
                // is column 8.
                if (res.next()) {
                    tfTrackNr.setText(res.getString(1));
                    tfTrackNr_Anz.setText(res.getString(2));
                    tfTitel.setText(res.getString(3));
                    tfInterpret.setText(res.getString(4));
                    tfAlbum.setText(res.getString(5));
                    cbMusikrichtung.setSelectedItem(res.getString(6));
                    tfJahr.setText(res.getString(7));

                    taKommentar.setText(res.getString(8));

                    // Read by label, so the extra column does not affect the key lookup.
                    bdTagID = res.getBigDecimal("id");
                    bdCommID = res.getBigDecimal("comm_id");
                }
                // Disables the fields when no v2 row was found, matching the unchecked box.
                setState(isTagValid());

                res.close();

            } catch (SQLException SQLe) {
                return false;
            }
            return true;
        }

        // Getter

        public String getTrackNr() {
            return tfTrackNr.getText();
        }

        /**
         * The track-total text becomes tracksum on save. Blank or non-numeric input is stored as
         * NULL.
         */
        public String getTrackNr_Anz() {
            return tfTrackNr_Anz.getText();
        }

        public String getTitel() {
            return tfTitel.getText();
        }

        public String getInterpret() {
            return tfInterpret.getText();
        }

        public String getAlbum() {
            return tfAlbum.getText();
        }

        public String getJahr() {
            return tfJahr.getText();
        }

        public String getMusikrichtung() {
            // Reads the editor's current text, so a genre typed by hand and not picked from the
            // list is saved too.
            return cbMusikrichtung.getEditor().getItem().toString();      // hier anders...
        }

        public String getKommentar() {
            // The text area content is passed through prepareDBString, which decides whether a
            // comment is written.
            return taKommentar.getText();
        }

        public BigDecimal getID() {
            return bdTagID;
        }

        public BigDecimal getCommentID() {
            return bdCommID;
        }

        /**
         * True only after a v2 row was loaded.
         */
        public boolean isTagValid() {
            return (bdTagID != null);
        }

        public void setState(boolean bState) {
            // Routes to the parent's implementation, since the override above ignores direct
            // calls.
            super.setFieldsEnabled(bState);
        }
    }
}
