/*
 * Keeps an ordered, growable list of objects in an Object array created through reflection, with
 * iSize counting the used slots at its front. add grows the array by three slots when full, addAll
 * copies another storage's used slots in one block, remove shifts later elements left, and
 * getObjects or trim yield an array cut to exactly iSize entries. The enumeration reads the live
 * array and size, so changes made during iteration show through.
 */
package jrx.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

// Container Class ObjectStorage
public class ObjectStorage {
   private final static int INITIAL_SIZE = 1;
   private int iSize = 0;
   /**
    * Stays null until the first add or non-empty addAll, and again after removeAllElements; slots
    * at or past iSize are spare capacity.
    */
   private Object oElements = null;

   public ObjectStorage() {
   }

   public ObjectStorage(Collection c) {
      addAll(c);
   }

   public void add(Object o) {
      if (oElements == null) {
         oElements = Array.newInstance(Object.class,INITIAL_SIZE);
      }
      // Resize the Array if necessary:
      if (iSize >= Array.getLength(oElements)) {
         // Growth trace: the first add creates a 1-slot array, the second finds iSize 1 equal to
         // length 1 and copies into 4 slots, and the fifth grows it to 7.
         Object oCopy = Array.newInstance(Object.class,(iSize==0) ? INITIAL_SIZE : iSize + 3);

         System.arraycopy(oElements,0,oCopy,0,iSize);
         oElements=oCopy;
      }
      Array.set(oElements,iSize++,o);
   }

   public void addAll(Collection c) {
      for(Iterator it = c.iterator();it.hasNext();) {
         add(it.next());
      }
   }

   public void addAll(ObjectStorage os) {
      if (os.size() == 0) return;

      if (oElements == null) {
         oElements = Array.newInstance(Object.class,INITIAL_SIZE);
      }
      int iNewSize =(iSize + os.size());
      if (iNewSize > Array.getLength(oElements)) {
         // Grows to exactly the combined count with no spare slots, e.g. 3 held plus 2 incoming
         // gives a 5-slot array; both arms of the choice equal iNewSize.
         Object oCopy = Array.newInstance(Object.class, (iSize == 0) ? iNewSize : iSize + os.size());
         System.arraycopy(oElements,0,oCopy,0,iSize);
         oElements=oCopy;
      }

      // Reads the other storage's backing array directly, copying only its first os.size() slots
      // after this storage's used ones.
      System.arraycopy(os.oElements,0,oElements,iSize,os.size());
      iSize = iNewSize;
   }

   public Object elementAt(int index) {
      return Array.get(oElements,index);
   }

   public void setElementAt(Object oValue,int iIndex) {
      Array.set(oElements,iIndex,oValue);
   }

   public int size() {
      return iSize;
   }

   public int indexOf(Object o) {
      for(int i=0; i < iSize;i++) {
         // Uses o.equals, so o must be non-null; with duplicates the first match wins.
         if (o.equals(Array.get(oElements,i))) return i;
      }
      return -1;
   }

   public Enumeration elements() {
      return new Enumeration() {
         int iCount = 0;

         public boolean hasMoreElements() {
            return iCount < iSize;
         }

         public Object nextElement() {
            synchronized (ObjectStorage.this) {
               if ( iCount < iSize) {
                  return Array.get(oElements,iCount++);
               }
            }
            throw new NoSuchElementException("ObjectStorage Enumeration");
         }
      };
   }

   public boolean remove(Object o) {
      int iPos = indexOf(o);
      if (iPos == -1) return false;

      // Shifts the tail left over the removed slot, e.g. removing index 1 of 4 copies 2 elements;
      // the old last slot keeps its reference but lies beyond iSize.
      System.arraycopy(oElements,iPos+1,oElements,iPos,iSize-(iPos+1));
      iSize -= 1;
      return true;
   }

   public void removeAllElements() {
      // Drops the array itself, so the next add starts again from a one-slot array.
      oElements = null;
      iSize = 0;
   }

   public void clear() {
      this.removeAllElements();
   }

   public Object getObjects() {
      return trimToSize();
   }

   public void trim() {
      // Leaves no spare capacity, so the next add grows by three slots.
      oElements = trimToSize();
   }

   private Object trimToSize() {
      // Copies only when spare capacity exists; otherwise the backing array itself is returned,
      // which is null after a clear.
      if (iSize > 0 && iSize != Array.getLength(oElements) ) {
         Object oCopy = Array.newInstance(Object.class,iSize);
         System.arraycopy(oElements,0,oCopy,0,iSize);
         return oCopy;
      }
      return oElements;
   }
}
