package jrx.swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * ein JLabel, dessen Breite und Höhe gleichzeitig sowohl maximal
 * als auch bevorzugt sind
 * JSizedLabel verf&uuml;gt dar&uuml;ber hinaus &uuml;ber keine Margin
 * (kein Einr&uuml;cken des Textes)
 */

public class JSizedLabel extends JLabel {
  private int iWidth, iHeight;
  
  public JSizedLabel(String sText, int iWidth, int iHeight) {
    super(sText);
    this.iWidth = iWidth;
    this.iHeight = iHeight;
  }
  
  public JSizedLabel(String sText, int iWidth, int iHeight, int iHorizontalAlignment) {
    super(sText, iHorizontalAlignment);
    this.iWidth = iWidth;
    this.iHeight = iHeight;
  }

  /**
   * Preferred and maximum size are both iWidth by iHeight whatever the text; the minimum size
   * stays JLabel's.
   */
  public Dimension getMaximumSize() {
    return new Dimension(iWidth, iHeight);
  }

  public Dimension getPreferredSize() {
    return getMaximumSize();
  }
  
  /**
   * Zero insets ignore any border, so the text starts at the edge.
   */
  public Insets getInsets() {
    return new Insets(0, 0, 0, 0);
  }
}
