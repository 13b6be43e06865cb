/*
 * Orders cell strings by their numeric value, parsed with the default-locale NumberFormat. A blank
 * cell counts as zero, and ASC sorts ascending while any other mode reverses the order. Values
 * that are not strings, or that fail to parse, compare as equal.
 */
package jrx.swing.table;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Comparator to sort Numbers.
 */

public class JSortTableNumberSorter
    implements SortTableComparator {

  private int iSortMode = NONE;
  private NumberFormat nf = NumberFormat.getInstance();

  public void setSortMode(int iSortMode) {
    this.iSortMode = iSortMode;
  }

  public int compare(Object o1, Object o2) {

    // Both arguments must be Strings; any other pair compares as 0.
    if (! (o1 instanceof String && o2 instanceof String)) {
      return 0;
    }

    String s1 = (String) o1;
    String s2 = (String) o2;

    if (s1.trim().equals("")) s1 = "0";
    if (s2.trim().equals("")) s2 = "0";

    // NumberFormat.parse reads only a leading number, so "12abc" counts as 12. For example, "10"
    // against "9" in ASC compares 10.0 with 9.0 and returns 1.
    try {
      if (this.iSortMode == ASC) {
        return new Double(this.nf.parse(s1).doubleValue())
            .compareTo(new Double(this.nf.parse(s2).doubleValue()));
      }
      else {
        return new Double(this.nf.parse(s2).doubleValue())
            .compareTo(new Double(this.nf.parse(s1).doubleValue()));
      }
    }
    catch (ParseException pe) {
      return 0;
    }
  }
}
