/*
 * Holds shared string constants: dotted resource package paths built onto one common root, icon
 * file names, and property keys for a crypto key and a JRE version.
 */
package jrx.util;

public class JRxConstants  {
    public static String RESOURCEPATH = "jrx.resources";
    /**
     * Each derived path is computed once at class initialization, so reassigning RESOURCEPATH
     * later leaves these values unchanged.
     */
    public static String ICONPATH =     RESOURCEPATH + ".icons";
    public static String LANGUAGEPATH = RESOURCEPATH + ".language";
    public static String VERSIONPATH =  RESOURCEPATH + ".version";

    public static String ICO_UP =            "up.gif";
    public static String ICO_DOWN =          "down.gif";
    public static String ICO_UP_PRESS =      "up_press.gif";
    public static String ICO_DOWN_PRESS =    "down_press.gif";
    public static String ICO_SORT_DUMMY =    "sort_dummy.gif";

    public static String CRYPTO_KEY = "jrx.key";

    public static String JREVERSION = "jre.version";
}
