package jrx.swing.dbtable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

/**
 * JRX, Java Resource Extension<br>
 * Beschreibung: Informationen über den Original-Header der Ergebnis-Tabelle
 */
public class HeaderInfo
{
  /**
   * Created on the first hideColumn call. While null, no column is hidden and iterator returns an
   * empty iterator.
   */
  private HashSet hsHiddenCols = null;
  
  /**
   * Verdecke die Spalte eines HeaderElements.
   */
  public void hideColumn(String sColumn)
  {
  	if (hsHiddenCols == null)
  	{
  		hsHiddenCols = new HashSet();
  	}
  	// Hiding the same column again has no further effect.
  	hsHiddenCols.add(sColumn);
  }
  
  public Iterator iterator()
  {
  	if (hsHiddenCols == null)
  	{
  		return Collections.emptyIterator();
  	}
  	return hsHiddenCols.iterator();
  }
  
  public boolean isColumnHidden(String sColumn)
  {
  	return hsHiddenCols != null && hsHiddenCols.contains(sColumn);
  }
}
