/*
 * Lets the user pick one of four database kinds, enter connection details, open a JDBC connection
 * on OK, and hand it out through getConnection. Changing the combo selection re-enables the fields
 * that kind needs and may fill in a default port. OK runs validateConnect, then connectToDB, and
 * passes to the base handler only when both succeed. The dialog owns the connection in con: it
 * replaces it on each new connect, and on cancel or window close it asks whether to keep it.
 */
package obraren.mp3tool.gui.dialog.db;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.JMp3DBUpdateGUI;
import obraren.mp3tool.helper.AdminOptions;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import jrx.swing.JClipboardTextField;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLimitedNumberTextField;
import jrx.swing.JMessageDialog;
import jrx.swing.JOptionDialog;
import jrx.swing.JSizedLabel;

public class DBChooserDialog extends JOptionDialog implements ItemListener {

    private static final String MYSQL = "MySQL Server";
    private static final String MYODBC = "MyODBC";
    private static final String ORACLE = "Oracle DB Server";
    private static final String MP3TOOL = "MP3Tool";

    /**
     * The constructor casts the frame it receives to this type, so any other JFrame throws
     * ClassCastException.
     */
    private JMp3DBUpdateGUI fMain;
    private JMessageDialog dlgMess;

    /**
     * Null until connectToDB succeeds, and set back to null by closeConnection.
     */
    private Connection con;

    private JSizedLabel lblArt = new JSizedLabel("", 70, 20);
    private JSizedLabel lblServer = new JSizedLabel("", 70, 20);
    private JSizedLabel lblPort = new JSizedLabel("", 45, 20);
    private JSizedLabel lblDB = new JSizedLabel("", 70, 20);
    private JSizedLabel lblUser = new JSizedLabel("", 70, 20);
    private JSizedLabel lblPwd = new JSizedLabel("", 70, 20);

    private JClipboardTextField tfServer = new JClipboardTextField(10);
    private JLimitedNumberTextField tfPort = new JLimitedNumberTextField(5, 5);
    private JClipboardTextField tfDB = new JClipboardTextField(20);
    private JClipboardTextField tfUser = new JClipboardTextField(20);
    private JPasswordField pfPwd = new JPasswordField(20);
    private JComboBox cbDB = new JComboBox(new String[] { MYSQL, MYODBC, ORACLE, MP3TOOL });

    public DBChooserDialog(JFrame fMain) {
        super(fMain, "", 102, true);
        this.fMain = (JMp3DBUpdateGUI) fMain;
        init();
    }

    private void init() {
        JInsetsPanel panNorth = new JInsetsPanel(new GridLayout(5, 1, 0, 4));
        JPanel panChooseDB = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel panServer = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel panDB = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel panUser = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel panPwd = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        panChooseDB.add(lblArt);
        panChooseDB.add(cbDB);
        panServer.add(lblServer);
        panServer.add(tfServer);
        panServer.add(lblPort);
        panServer.add(tfPort);
        panDB.add(lblDB);
        panDB.add(tfDB);
        panUser.add(lblUser);
        panUser.add(tfUser);
        panPwd.add(lblPwd);
        panPwd.add(pfPwd);
        panNorth.add(panChooseDB);
        panNorth.add(panServer);
        panNorth.add(panDB);
        panNorth.add(panUser);
        panNorth.add(panPwd);

        getContentPane().add(panNorth, BorderLayout.NORTH);
        cbDB.setPreferredSize(new Dimension(160, 20));

        // Runs before the listener is added, so the initial MySQL selection fills in its port
        // without firing itemStateChanged.
        setDefaultValues();
        cbDB.addItemListener(this);
        setSize(330, 200);
    }

    /**
     * Called from show, so labels and button texts are reloaded from the property texts each time
     * the dialog opens.
     */
    private void initLanguage() {
        setTitle(CPropertyLoader.getText("STXT_0144"));
        lblArt.setText(CPropertyLoader.getText("CTRL_0219") + ":");
        lblServer.setText(CPropertyLoader.getText("CTRL_0212") + ":");
        lblPort.setText("    " + CPropertyLoader.getText("CTRL_0213") + ":");
        lblDB.setText(CPropertyLoader.getText("CTRL_0214") + ":");
        lblUser.setText(CPropertyLoader.getText("CTRL_0215") + ":");
        lblPwd.setText(CPropertyLoader.getText("CTRL_0216") + ":");
        setOKButtonText(CPropertyLoader.getText("CTRL_0119"));
        setCancelButtonText(CPropertyLoader.getText("CTRL_0120"));
        setOKButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0119"));
        setCancelButtonMnemonic(CPropertyLoader.getMnemonic("MEM_0120"));
    }

    public void itemStateChanged(ItemEvent ie) {
        setControlsEnabled();
        setDefaultValues();
    }

    public void show() {
        initLanguage();
        super.show();
    }

    /**
     * The base OK handling is skipped when validation or the connection attempt fails, leaving the
     * user in the dialog to correct the input.
     */
    protected void okButtonClicked() {
        if (validateConnect()) {
            if (connectToDB()) {
                super.okButtonClicked();
            }
        }
    }

    /**
     * validateClose runs before the base handler, so the user decides whether to keep an open
     * connection before cancelling goes ahead.
     */
    protected void cancelButtonClicked() {
        validateClose();
        super.cancelButtonClicked();
    }

    protected void xClicked() {
        validateClose();
        super.xClicked();
    }

    /**
     * MyODBC and MP3Tool need no server or port, so those fields are disabled for them. MP3Tool
     * also needs no database, user or password, so all other fields are disabled for it.
     */
    protected void setControlsEnabled() {
        boolean bServer = !MYODBC.equals(cbDB.getSelectedItem()) && !MP3TOOL.equals(cbDB.getSelectedItem());
        boolean bClient = !MP3TOOL.equals(cbDB.getSelectedItem());
        lblServer.setEnabled(bServer);
        tfServer.setEnabled(bServer);
        lblPort.setEnabled(bServer);
        tfPort.setEnabled(bServer);
        tfDB.setEnabled(bClient);
        lblDB.setEnabled(bClient);
        tfUser.setEnabled(bClient);
        lblUser.setEnabled(bClient);
        pfPwd.setEnabled(bClient);
        lblPwd.setEnabled(bClient);
    }

    /**
     * A blank or whitespace-only database name is rejected only while its field is enabled and
     * admin mode is off; in admin mode, connectToDB can fill the name from the admin settings
     * instead.
     */
    private boolean validateConnect() {
        String sDB = tfDB.getText();
        if (sDB.trim().equals("") && tfDB.isEnabled() && !AdminOptions.isAdminMode()) {
            dlgMess = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0047") + " - 0124", CPropertyLoader.getText("MSG_0059"), 1);
            tfDB.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Loads the driver class for the selected kind, builds that kind's JDBC URL, and stores the
     * new connection in con. Returns false after showing a message if loading or connecting fails.
     */
    private boolean connectToDB() {
        String sServer = tfServer.getText();
        String sPort = tfPort.getText();
        String sDB = tfDB.getText();
        String sUser = tfUser.getText();
        String sPwd = new String(pfPwd.getPassword());
        String sUsedDB = cbDB.getSelectedItem().toString();

        // Any earlier connection is closed first, so a failed attempt leaves con null rather than
        // pointing at the old connection.
        if (con != null) {
            closeConnection();
        }

        try {
            if (MYSQL.equals(sUsedDB)) {
                Class.forName("org.gjt.mm.mysql.Driver").newInstance();
            }
            else if (MYODBC.equals(sUsedDB)) {
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver").newInstance();
            }
            else if (ORACLE.equals(sUsedDB)) {
                Class.forName("oracle.jdbc.OracleDriver").newInstance();
            }
            else if (MP3TOOL.equals(sUsedDB)) {
                Class.forName("org.hsqldb.jdbcDriver").newInstance();
            }
        }
        catch (Exception e) {
            dlgMess = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0122", CPropertyLoader.getText("MSG_0057"), 0);
            return false;
        }

        // in admin mode, empty fields fall back to the configured connection settings
        if ("".equals(sServer) && "".equals(sDB) && "".equals(sUser) && "".equals(sPwd) && AdminOptions.isAdminMode()) {
            sServer = AdminOptions.getMySQLHost();
            sPort = AdminOptions.getMySQLPort();
            sDB = AdminOptions.getMySQLDBName();
            sUser = AdminOptions.getMySQLUser();
            sPwd = AdminOptions.getMySQLPwd();
        }

        try {
            if ("".equals(sServer)) {
                sServer = "localhost";
            }

            if (MYSQL.equals(sUsedDB)) {
                con = DriverManager.getConnection("jdbc:mysql://" + sServer + ":" + sPort + "/" + sDB, sUser, sPwd);
            }
            else if (MYODBC.equals(sUsedDB)) {
                // ODBC uses only the database field, as the data source name; server and port are
                // ignored.
                con = DriverManager.getConnection("jdbc:odbc:" + sDB, sUser, sPwd);
            }
            else if (ORACLE.equals(sUsedDB)) {
                con = DriverManager.getConnection("jdbc:oracle:thin:@" + sServer + ":" + sPort + ":" + sDB, sUser, sPwd);
            }
            else if (MP3TOOL.equals(sUsedDB)) {
                // The embedded MP3Tool database takes no user input; it uses a fixed URL, user and
                // empty password.
                con = DriverManager.getConnection("jdbc:hsqldb:mp3tooldb", "sa", "");
            }

            // Auto-commit is set to whatever CAppToolkit.isAutoCommit reports for this connection.
            con.setAutoCommit(CAppToolkit.isAutoCommit(con));

            return true;
        }
        catch (SQLException SQLe) {
            // The driver's error code and message are shown in the message text.
            dlgMess = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046") + " - 0123", CPropertyLoader.getText("MSG_0058"),
                                  SQLe.getErrorCode() + "\n" + SQLe.getMessage(), 0);
            return false;
        }
    }

    public Connection getConnection() {
        return con;
    }

    public String getDBName() {
        return CAppToolkit.getDBName(con);
    }

    /**
     * Uncommitted work is rolled back before closing when auto-commit is off. con is set to null
     * even if rollback or close throws.
     */
    public void closeConnection() {
        try {
            if (con != null) {
                if (!CAppToolkit.isAutoCommit(con)) {
                    con.rollback();
                }
                con.close();
            }
        }
        catch (SQLException SQLe) {}
        
        con = null;
    }

    /**
     * Defaults are filled in only while server and database are both empty, so values the user
     * typed are kept. Only Oracle (1521) and MySQL (3306) set a port; the other kinds leave it
     * unchanged.
     */
    private void setDefaultValues() {
        if ("".equals(tfServer.getText()) && "".equals(tfDB.getText())) {
            if (ORACLE.equals(cbDB.getSelectedItem())) {
                tfPort.setText("1521");
            }
            else if (MYSQL.equals(cbDB.getSelectedItem())) {
                tfPort.setText("3306");
            }
        }
    }

    /**
     * Only an open connection triggers the question. Unless that dialog closes with OK, the
     * connection is closed and discarded.
     */
    private void validateClose() {
        if (con != null) {
            dlgMess = new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0072") + " - 0125", CPropertyLoader.getText("MSG_0060"), 101);
            if (!dlgMess.closedWithOK()) {
                closeConnection();
            }
            dlgMess = null;
        }
    }
}
