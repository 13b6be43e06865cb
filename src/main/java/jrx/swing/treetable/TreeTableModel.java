package jrx.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * Ein Interface welches von dem TreeTableModel implementiert werden muss,
 * um an Bäume gebundene Tabellen zu realisieren.
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Liefert die Anzahl der Spaltten des Modells
     * @return Spaltenanzahl der Tabelle
     */
    public int getColumnCount();


    /**
     * Liefert Namem des Spaltenkopfes
     * @param iColumn  die Position der gesuchten Spalte
     * @return der Spaltenkopf als String an der Stelle iColum
     */
    public String getColumnName(int iColumn);



    /**
     * Liefert die Klasse der Zellen
     * @param iColumn die Position der Spalte
     * @return die Klasse der eigentlichen Zellen
     */
    public Class getColumnClass(int iColumn);


    /**
     * Liefert die Inhalte einer Zelle
     * @param oNode    Der Knoten der der jeweiligen Zelle angehört
     * @param iColumn  Position in der Spalte in der Zelle liegt
     * @return das Object an der Stelle [node,iColumn]
     */
    public Object getValueAt(Object oNode, int iColumn);


    /**
     * Liefert true wenn eine Zelle editierbar ist.
     * @param oNode  Der Knoten der der jeweiligen Zelle angehört
     * @param iColumn  Position in der Spalte in der Zelle liegt
     * @return true wenns ned Readonly ist.
     */
    public boolean isCellEditable(Object oNode, int iColumn);


    /**
     * Setzt die Inhalte einer Zelle
     * @param oValue   Der Wert der in der Zelle angezeigt werden soll
     * @param oNode    Der Knoten der der jeweiligen Zelle angehört
     * @param iColumn  Position in der Spalte in der Zelle liegt
     */
    public void setValueAt(Object oValue, Object oNode, int iColumn);


    /**
     * Setzt den Tabellenkopf in konkreter Darstellung fest
     *
     * @param oIdentifiers Eins Objectarray jeweils für class, name und sort
     */
    void setColumnIdentifiers(Object[] oIdentifiers);
}//TreeTableModel
