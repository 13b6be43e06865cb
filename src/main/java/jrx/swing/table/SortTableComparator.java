/*
 * Sort mode constants shared by the cell sorters and the header renderer, plus the method that
 * sets the direction.
 */
package jrx.swing.table;

import java.util.Comparator;

public interface SortTableComparator
extends Comparator {

  public static final int NONE = 0;
  public static final int ASC = 1;
  public static final int DESC = 2;

  public void setSortMode(int iSortMode);

}
