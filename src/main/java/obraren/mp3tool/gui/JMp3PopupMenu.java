package obraren.mp3tool.gui;

import javax.swing.JPopupMenu;

/**
 * Kontextmenü der MP3-Tabellen und -Bäume. Merkt sich Zeile und Spalte, auf
 * denen es geöffnet wurde; die Einträge fügt der Aufrufer selbst hinzu und
 * zeigt es aus seinem eigenen MouseListener an.
 */
public class JMp3PopupMenu extends JPopupMenu {

  /** Zeile unter der Maus (-1: keine) */
  private int iRow = -1;
  /** Spalte unter der Maus (-1: keine bzw. Baum statt Tabelle) */
  private int iColumn = -1;


  /**
   * @param sLabel Bezeichnung des Menüs
   */
  public JMp3PopupMenu(String sLabel) {
    super(sLabel);
  }


  /**
   * The caller sets this before showing the menu; the value stays until it is set again, and -1
   * means no row.
   */
  public void setRow(int iRow) {
    this.iRow = iRow;
  }


  public int getRow() {
    return iRow;
  }


  /**
   * For trees this stays at -1, because there are no columns there.
   */
  public void setColumn(int iColumn) {
    this.iColumn = iColumn;
  }


  public int getColumn() {
    return iColumn;
  }
}
