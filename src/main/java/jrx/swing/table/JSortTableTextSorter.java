/*
 * Compares strings without regard to case; in NONE mode, with any unknown mode, or with non-String
 * values, every pair compares as equal.
 */
package jrx.swing.table;

public class JSortTableTextSorter
    implements SortTableComparator {

  private int iSortMode = 0;

  public void setSortMode(int iSortMode) {
    this.iSortMode = iSortMode;
  }

  public int compare(Object o1, Object o2) {
    if (o1 instanceof String && o2 instanceof String) {
      if (this.iSortMode == ASC)
        return ( (String) o1).compareToIgnoreCase( (String) o2);
      else
      if (this.iSortMode == DESC)
        return ( (String) o2).compareToIgnoreCase( (String) o1);
    }
    return 0;
  }

}
