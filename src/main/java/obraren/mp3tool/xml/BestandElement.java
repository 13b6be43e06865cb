package obraren.mp3tool.xml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Ein einfaches, veränderbares XML-Element eines Bestands: Name, Text,
 * Attribute (in Reihenfolge) und geordnete Kindelemente.
 * toString() liefert das Element samt Attributen und allen Kindern als
 * wohlgeformtes XML, so wie es in die Bestandsdateien geschrieben wird.
 */

public class BestandElement {

    /**
     * The platform line separator, so the written text differs between operating systems.
     */
    private static final String LINESEP = System.getProperty("line.separator");

    private String      sName;
    private String      sText       = "";
    private Vector      vAttrNames  = new Vector();
    private Vector      vAttrValues = new Vector();
    private Vector      vChildren   = new Vector();

    public BestandElement(String sName)
                { this.sName = sName; }

    public BestandElement(String sName, String sText) {
        this(sName);
        setText(sText);
                                                      }

    /**
     * Setzt den Text des Elements
     * @return   dieses Element (zum Verketten)
     */
    public BestandElement setText(String sText) {
        // null becomes "", so getText() and toString() never see null.
        this.sText = (sText == null) ? "" : sText;
        return this;
                                                }

    /**
     * Liefert den Text des Elements; "" bei leerem Element, nie null
     */
    public String getText()
                { return sText; }

    String getName()
                { return sName; }

    boolean hasChildren()
                { return !vChildren.isEmpty(); }

    /**
     * Setzt (oder ersetzt) ein Attribut
     * @return   dieses Element (zum Verketten)
     */
    public BestandElement setAttribute(String sAttr, String sValue) {
        // Attributes are compared with equals. A replaced attribute keeps its position, and new
        // ones go to the end, so the output order is the order of first setting.
        int i = vAttrNames.indexOf(sAttr);
        // null values are stored and written as "".
        if (sValue == null) sValue = "";
        if (i >= 0)
            vAttrValues.setElementAt(sValue, i);
        else {
            vAttrNames.add(sAttr);
            vAttrValues.add(sValue);
             }
        return this;
                                                                    }

    /**
     * Liefert den Wert eines Attributs; "" wenn nicht vorhanden
     */
    public String getAttributeValue(String sAttr) {
        int i = vAttrNames.indexOf(sAttr);
        return (i >= 0) ? (String)vAttrValues.elementAt(i) : "";
                                                  }

    /**
     * Liefert das erste Kindelement mit diesem Namen oder null
     */
    public BestandElement getChild(String sChildName) {
        Enumeration en = vChildren.elements();
        while (en.hasMoreElements()) {
            BestandElement el = (BestandElement)en.nextElement();
            // The name is compared with equals; the first match in insertion order wins.
            if (el.sName.equals(sChildName))
                return el;
                                     }
        return null;
                                                      }

    /**
     * Liefert alle Kindelemente mit diesem Namen (BestandElemente)
     */
    public Vector getChildren(String sChildName) {
        Vector      vResult = new Vector();
        Enumeration en = vChildren.elements();
        while (en.hasMoreElements()) {
            BestandElement el = (BestandElement)en.nextElement();
            if (el.sName.equals(sChildName))
                vResult.add(el);
                                     }
        return vResult;
                                                 }

    /**
     * Hängt ein Kindelement am Ende an
     */
    public void add(BestandElement elChild)
                { vChildren.add(elChild); }

    /**
     * Entfernt alle Kindelemente mit diesem Namen
     */
    public void removeChild(String sChildName)
                { vChildren.removeAll(getChildren(sChildName)); }

    /**
     * Entfernt alle Kindelemente
     */
    public void removeAllElements()
                { vChildren.removeAllElements(); }

    /**
     * Liefert das Element als XML (eine Zeile je Element, Kinder eingerückt)
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The outermost element is already indented by one space; each level adds one more.
        append(sb, " ");
        return sb.toString();
                             }

    // ******************** Privates *******************************

    private void append(StringBuffer sb, String sIndent) {
        sb.append(sIndent).append('<').append(sName);
        for (int i = 0; i < vAttrNames.size(); i++)
            sb.append(' ').append(vAttrNames.elementAt(i)).append("=\"")
              .append(escape((String)vAttrValues.elementAt(i))).append('"');
        // An element with neither text nor children becomes self-closing; its attributes are still
        // written.
        if (vChildren.isEmpty() && sText.equals("")) {
            sb.append("/>").append(LINESEP);
            return;
                                                     }
        // Text comes before the children, so text mixed with children is written in front of them.
        sb.append('>').append(escape(sText));
        if (!vChildren.isEmpty()) {
            sb.append(LINESEP);
            Enumeration en = vChildren.elements();
            while (en.hasMoreElements())
                ((BestandElement)en.nextElement()).append(sb, sIndent+" ");
            // The closing tag is only indented when children stand on their own lines; otherwise
            // it follows the text on the same line.
            sb.append(sIndent);
                                  }
        sb.append("</").append(sName).append('>').append(LINESEP);
                                                         }

    /**
     * Character by character, so "&" in an entity is never escaped twice. Example: a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;. Apostrophes stay, because attributes are enclosed in
     * double quotes.
     */
    private static String escape(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;");  break;
                case '<': sb.append("&lt;");   break;
                case '>': sb.append("&gt;");   break;
                case '"': sb.append("&quot;"); break;
                default:  sb.append(c);
                       }
                                             }
        return sb.toString();
                                           }
}
