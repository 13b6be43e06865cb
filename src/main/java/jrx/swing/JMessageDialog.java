package jrx.swing;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jrx.util.CStringToolkit;

/**
 * ein JDialog, das Meldungen anzeigt und den Benutzer (mithilfe von Knöpfen)
 * auffordert, diese zur Kenntnis zu nehmen<br>
 * Fehler, Hinweise und Warnungen sind möglich; in jedem Fall erscheinen die
 * entsprechenden Symbole automatisch
 *
 */
public class JMessageDialog extends JOptionDialog {
    /** kein Icon anzeigen */
    public static final int NO_ICON = -1;
    
    /** ein Fehler ist aufgetreten */
    public static final int FEHLER = 0;
    
    /** es soll ein Hinweis angezeigt werden */
    public static final int HINWEIS = 1;
    
    /** es soll eine Warnung angezeigt werden */
    public static final int WARNUNG = 2;
    
    /** es soll eine Frage angezeigt werden, die mit &quot;Ja&quot; oder &quot;Nein&quot; beantwortet werden kann */
    public static final int FRAGE_JA_NEIN = 101;
    
    /** es soll eine Frage angezeigt werden, die mit &quot;Ok&quot; oder &quot;Abbruch&quot; beantwortet werden kann */
    public static final int FRAGE_OK_ABBRUCH = 102;
    
    /**
     * (interne Konstante)<br>
     * erzeugt ein Icon, das dem Dialog-Typ entspricht
     */
    private static final int DEFAULT = -1;
    
    /** (interne Konstante) */
    private static final int FRAGE = 3;
    
    /**
     * Holds the text with <PARAM> already replaced once init has run.
     */
    private String sMessage;
    /**
     * This initializer runs after the super constructor and is then overwritten by the constructor
     * argument, which may be null.
     */
    private String sParam = "";
    /**
     * A JOptionPane message type. FEHLER 0, HINWEIS 1, WARNUNG 2 and FRAGE 3 match ERROR_MESSAGE,
     * INFORMATION_MESSAGE, WARNING_MESSAGE and QUESTION_MESSAGE, so they are passed on unchanged.
     * DEFAULT means init picks the icon from the type.
     */
    private int iIcon;
    
    /**
     * erzeugt einen JMessageDialog
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage) {
        this(frCaller, sTitel, sMessage, true);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, boolean bModal) {
        // Without a type the dialog gets OK, a single OK button; init finds no icon for OK, so the
        // message shows without a symbol.
        this(frCaller, sTitel, sMessage, null, OK, bModal);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param iType der Dialog-Typ
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, int iType) {
        this(frCaller, sTitel, sMessage, iType, true);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param iType der Dialog-Typ
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, int iType, boolean bModal) {
        this(frCaller, sTitel, sMessage, null, iType, bModal);
    }

    /** 
     * erzeugt einen JMessageDialog
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, int iType, int iIcon) {
        this(frCaller, sTitel, sMessage, iType, iIcon, true);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, int iType, int iIcon, boolean bModal) {
        this(frCaller, sTitel, sMessage, null, iType, iIcon, bModal);
    }
    
    /**
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, String sParam, int iType) {
        this(frCaller, sTitel, sMessage, sParam, iType, true);
    }
    
    /**
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, String sParam, int iType, boolean bModal) {
        // DEFAULT as the icon lets init choose it from the type, e.g. WARNUNG gets the warning
        // symbol.
        this(frCaller, sTitel, sMessage, sParam, iType, DEFAULT, bModal);
    }
    
    /** 
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, String sParam, int iType, int iIcon) {
        this(frCaller, sTitel, sMessage, sParam, iType, iIcon, true);
    }
    
    /**
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param frCaller die Frame, of der der Dialog aufgerufen wird
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JFrame frCaller, String sTitel, String sMessage, String sParam, int iType, int iIcon, boolean bModal) {
        // The type is also JOptionDialog's button type. FRAGE_JA_NEIN and FRAGE_OK_ABBRUCH equal
        // JA_NEIN and OK_ABBRUCH. FEHLER, HINWEIS and WARNUNG are unknown there and fall back to
        // one OK button.
        super(frCaller, sTitel, iType, bModal);
        this.sMessage = sMessage;
        this.sParam = sParam;
        this.iIcon = iIcon;
        
        // Must run after the fields are set; the super constructor has already built the buttons
        // that init places in the option pane.
        init();
    }
    
    /**
     * erzeugt einen JMessageDialog
     * @param ddCaller der JDialog-Caller
     * @param sTitel der Titel des Dialogs
     * @param sMessage die Meldung, die angezeigt werden soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage) {
        this(ddCaller, sTitel, sMessage, true);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, boolean bModal) {
        this(ddCaller, sTitel, sMessage, null, OK, bModal);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param iType der Dialog-Typ
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, int iType) {
        this(ddCaller, sTitel, sMessage, iType, true);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param iType der Dialog-Typ
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, int iType, boolean bModal) {
        this(ddCaller, sTitel, sMessage, null, iType, bModal);
    }

    /** 
     * erzeugt einen JMessageDialog
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, int iType, int iIcon) {
        this(ddCaller, sTitel, sMessage, iType, iIcon, true);
    }
    
    /** 
     * erzeugt einen JMessageDialog
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, int iType, int iIcon, boolean bModal) {
        this(ddCaller, sTitel, sMessage, null, iType, iIcon, bModal);
    }
    
    /**
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, String sParam, int iType) {
        this(ddCaller, sTitel, sMessage, sParam, iType, true);
    }
    
    /**
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, String sParam, int iType, boolean bModal) {
        this(ddCaller, sTitel, sMessage, sParam, iType, DEFAULT, bModal);
    }
    
    /** 
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, String sParam, int iType, int iIcon) {
        this(ddCaller, sTitel, sMessage, sParam, iType, iIcon, true);
    }
    
    /**
     * erzeugt einen JMessageDialog<br>
     * diese Konstruktor erlaubt es, einen Parameter an die Message zu &uuml;bergeben,
     * der in der Message an die Stelle <code>&lt;PARAM&gt;</code> eingesetzt wird
     * @param ddCaller der JDialog-Caller
     * @param sMessage die Meldung, die angezeigt werden soll
     * @param sTitel der Titel des Dialogs
     * @param sParam die Strings, die an die Message &uuml;bergeben werden sollen
     * @param iType der Dialog-Typ
     * @param iIcon das Icon, das verwendet werden soll
     * @param bModal die flag, ob der JMessageDialog modal oder non-modal sein soll
     */
    public JMessageDialog(JDialog ddCaller, String sTitel, String sMessage, String sParam, int iType, int iIcon, boolean bModal) {
        // Same order as the JFrame variant: the buttons exist before the fields are set and init
        // runs.
        super(ddCaller, sTitel, iType, bModal);
        this.sMessage = sMessage;
        this.sParam = sParam;
        this.iIcon = iIcon;
        
        init();
    }
    
    /**
     * Substitutes the parameter, resolves the icon, puts a JOptionPane with the dialog's own
     * buttons into a new content pane and shows the dialog. Because show is called here, a modal
     * dialog blocks inside the constructor until closed, so closedWithOK can be read right after
     * new.
     */
    private void init() {
        JPanel panMain = new JPanel(new BorderLayout(0, 0));
        // Returns the type as passed, not the normalized button type, so FEHLER, HINWEIS and
        // WARNUNG are still told apart here.
        int iType = getType_2();
        int iDefaultIcon;
        
        if (sParam != null) {
            sMessage = CStringToolkit.replace(sMessage, "<PARAM>", sParam);
        } else {
            // A null parameter is written as the text "null", e.g. "Datei <PARAM>" becomes "Datei
            // null".
            sMessage = CStringToolkit.replace(sMessage, "<PARAM>", "null");
        }
        
        // Examples: FRAGE_JA_NEIN gives 3 (question), WARNUNG gives 2, OK or START_OK_ABBRUCH give
        // DEFAULT, which JOptionPane shows as a plain message without a symbol.
        switch (iType) {
            case FRAGE_JA_NEIN:
            case FRAGE_OK_ABBRUCH:
                iDefaultIcon = FRAGE;
                break;
            default:
                if ((iType == FEHLER) || (iType == WARNUNG) || (iType == HINWEIS) || (iType == DEFAULT)) {
                    iDefaultIcon = iType;
                } else {
                    iDefaultIcon = DEFAULT;
                }
        }
        // An explicit icon wins over the type's; only DEFAULT is replaced.
        if (iIcon == DEFAULT) {
            iIcon = iDefaultIcon;
        }
        
        // The option type has no effect once setOptions supplies the buttons. Clicks reach
        // JOptionDialog's listener and set closedWithOK or closedWithCancel.
        JOptionPane optPane = new JOptionPane(sMessage, iIcon, JOptionPane.DEFAULT_OPTION);
        // The option pane places these button components itself, so they leave the button area
        // built by JOptionDialog, since a component has only one parent.
        optPane.setOptions(getUsedButtons());
        panMain.add(optPane, "Center");
        // Replacing the content pane drops JOptionDialog's content and button areas; anything
        // added through getContentArea is not shown.
        setContentPane(panMain);
        // Not opaque, so the background of panMain shows through.
        optPane.setOpaque(false);
        // Sized to the message before showing; resizing is locked afterwards.
        pack();
        setResizable(false);
        
        show();
    }
}
