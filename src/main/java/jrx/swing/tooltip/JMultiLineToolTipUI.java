package jrx.swing.tooltip;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.metal.MetalToolTipUI;

import jrx.util.CStringToolkit;

/**
 * Die UI Komponente des Tooltips mit mehrzeiliger Anzeigefähigkeit
 */
public class JMultiLineToolTipUI extends MetalToolTipUI {


    /**
     * Filled by getPreferredSize and only read by paint, so the size must be computed before
     * painting. It is null when the text yields no line.
     */
    private String sToolTipText[];


    /**
     * Zeichnet den Tooltip, welches die Tooltip Komponente <code>JToolTip</code>
     * besitzt.
     *
     * @param g   Grafikobjekt mit dem gezeichnet wird
     * @param com Die Swingkomponente die gezeichnet werden soll.
     */
    public void paint(Graphics g, JComponent com) {

        FontMetrics fm = g.getFontMetrics(g.getFont());
        Dimension dimSize = com.getSize();


        g.setColor(com.getBackground());
        g.fillRect(0, 0, dimSize.width, dimSize.height);
        g.setColor(com.getForeground());

        if (sToolTipText != null) {

            for (int i = 0; i < sToolTipText.length; i++) {

                // Baseline of line i lies at (i + 1) line heights, e.g. height 15 gives 15, 30,
                // 45. The x offset of 3 is half of the 6 pixels added to the width.
                g.drawString(sToolTipText[i], 3, fm.getHeight() * (i + 1));
            }//for
        }//if
    }//paint


    /**
     * Liefert die Größe des Tooltips. Ausgangspunkt ist die möglicherweise
     * vorhandene Umbrechung am Komponentenrand, Berücksichtigt werden allerdings
     * die expliziter lw. mit "\n" vorgegebenen Zeilenumbrüche.
     *
     * @param com Die Komponente mit den Zeichenattributen nach denen die Tooltip
     *            Größe berechnet wird.
     * @return Die Realgrößte des verwendeten Tooltips.
     */
    public Dimension getPreferredSize(JComponent com) {

        FontMetrics fm = com.getFontMetrics(com.getFont());
        Vector v = new Vector();
        String sText = ((JToolTip) com).getTipText();
        String sLine = null;
        BufferedReader br = null;
        int iWidth = 0;
        int iLines = 0;
        int iMaxWidth = 0;
        int i = 0;


        // A missing tip text counts as empty, which gives no lines.
        if (sText == null) {

            sText = "";
        }//if


        /* Umbruch auf Komponentenbreite erzwingen */
        sText = CStringToolkit.wrapTextAfterWidth(sText, fm,
                ((JToolTip) com).getComponent().getWidth() - 6);


        // readLine splits on \n, \r or \r\n and drops the terminators. The widest resulting line
        // sets the tooltip width.
        br = new BufferedReader(new StringReader(sText));

        try {

            while ((sLine = br.readLine()) != null) {

                iWidth = fm.stringWidth(sLine);
                iMaxWidth = (iMaxWidth < iWidth ? iWidth : iMaxWidth);

                v.addElement(sLine);
            }//while
        } catch (IOException ioe) {

            System.err.println(ioe);
        }//catch


        iLines = v.size();

        // With no lines, one line of height is still reserved, so the tooltip never collapses to
        // zero height.
        if (iLines < 1) {

            sToolTipText = null;

            iLines = 1;
        } else {

            sToolTipText = new String[iLines];

            Enumeration e = v.elements();

            while (e.hasMoreElements()) {

                sToolTipText[i] = (String) e.nextElement();
                i++;
            }//while
        }//else


        // Adds 6 pixels of width (3 per side) and 4 of height, e.g. 3 lines at 15 px and a widest
        // line of 100 give 106 x 49.
        return (new Dimension(iMaxWidth + 6, (fm.getHeight() * iLines) + 4));
    }//getPreferredSize
}//JMultiLineToolTipUI
