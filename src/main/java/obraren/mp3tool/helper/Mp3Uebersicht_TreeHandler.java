package obraren.mp3tool.helper;

import java.util.Hashtable;

import jrx.util.ObjectStorage;

/**
 * Helper class to get overall of inventory.
 */
public class Mp3Uebersicht_TreeHandler {
	
	private static final String EMPTY = CPropertyLoader.getText("STXT_0149");
	private static final String INVALID = CPropertyLoader.getText("STXT_0150");

	/** Holds all data. */
	private Hashtable htParent ;

	/** Total amount of entries. */
	private int iEntryCount;

	/**
     * Creates an empty overview handler.
     */
	public Mp3Uebersicht_TreeHandler() {
		super();
		init();
	}

	/**
	 * Init HashTable.
	 */
	private void init() {
		htParent = new Hashtable();
		iEntryCount = 0;
	}

	/**
	 * Adds one data to entries.
	 */
	public void add(CMp3FileDataHolder dh) {
		// Subclasses override these two getters to change the grouping; the default is artist,
		// then album.
		String sParent = getParentValue(dh);
		String sChildren = getChildrenValue(dh);
		
		// check data: at first: get value or preset
		if (sParent == null) {
			sParent = INVALID;
		}
		
		if (sChildren == null) {
			sChildren = INVALID;
		}

		// at second: re-check if value is just empty
		if (sParent.trim().equals("")) {
			sParent = EMPTY;
		}
		
		if (sChildren.trim().equals("")) {
			sChildren = EMPTY;
		}

		// add to overview
		Hashtable htChildren_Tmp = (Hashtable) htParent.get(sParent);
		ObjectStorage osDataHolder;

		if (htChildren_Tmp == null) {
			// add new parent
			htChildren_Tmp = new Hashtable();

			osDataHolder = new ObjectStorage();
			osDataHolder.add(dh);
			htChildren_Tmp.put(sChildren, osDataHolder);

			htParent.put(sParent, htChildren_Tmp);
		} else {
			osDataHolder = (ObjectStorage) htChildren_Tmp.get(sChildren);

			if (osDataHolder == null) {
				// new Mp3 entry
				osDataHolder = new ObjectStorage();
				osDataHolder.add(dh);
				htChildren_Tmp.put(sChildren, osDataHolder);
			} else {
				// additional Mp3 entry
				osDataHolder.add(dh);
			}
		}

		// Counts every added holder, including those filed under INVALID or EMPTY.
		iEntryCount++;
	}

	/**
	 * Gets the parent value for the given data-holder.
	 *  
	 * @param dh Data holder.
	 * @return Parent value.
	 */
	protected String getParentValue(CMp3FileDataHolder dh) {
		return dh.getInterpret();
	}

	/**
	 * Gets the children value for the given data-holder.
	 *  
	 * @param dh Data holder.
	 * @return Children value.
	 */
	protected String getChildrenValue(CMp3FileDataHolder dh) {
		return dh.getAlbum();
	}

	/**
	 * Removes all data.
	 */
	public void reset() {
		// Clears in place, so a table returned earlier by getEntries() is emptied as well.
		htParent.clear();
		iEntryCount = 0;
	}

	/**
	 * @return Hashtable containing all entries.
	 */
	public Hashtable getEntries() {
		return htParent;
	}

	/**
	 * @return Amount of all entries.
	 */
	public int getEntryCount() {
		return iEntryCount;
	}

}
