package obraren.mp3tool.helper;

import java.util.Enumeration;
import java.util.Hashtable;

import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

/**
 * Helper class to get Optimization-information.
 */
public class Mp3Optimization {

	/** Key to identify data that produced an error by creating. */
	public static final String KEY_ERROR = "::"
			+ CPropertyLoader.getText("STXT_0130") + "::";

	/** Sort single entries starting with same first char. */
	public static final int SORT_FIRST_CHAR = 1;

	/** Sort single entries originating from same directory. */
	public static final int SORT_DIRECTORY = 2;

	/** Sort single entries originating from same inventory. */
	public static final int SORT_KZ = 3;

	/** Holds all data. */
	private Hashtable ht = new Hashtable();

	/** To collect data with error state. */
	private ObjectStorage osError = new ObjectStorage();

	/** Total amount of entries. */
	private int iEntryCount;

	/** Total amount of entries with multiple data. */
	private int iMultipleEntryCount;

	/** Total amount of entries with single data. */
	private int iSingleEntryCount;

	/**
	 * Info holder for optimization of MPX inventory.
	 */
	public Mp3Optimization() {
		super();
		initHashtable();
	}

	/**
	 * Clears all data and counters and registers the error storage.
	 */
	private void initHashtable() {
		// Clearing osError instead of replacing it keeps the same instance that getErrorCount()
		// reads and that is re-registered below.
		ht.clear();
		osError.clear();
		iSingleEntryCount = 0;
		iMultipleEntryCount = 0;
		iEntryCount = 0;
		// The error storage is always registered under KEY_ERROR, even when empty, so error
		// holders added with that key land in osError and are counted by getErrorCount().
		ht.put(Mp3Optimization.KEY_ERROR, osError);
	}

	/**
	 * Adds a mp3-data-holder to entries.
	 * 
	 * @param htDummy
	 *            Hashtable that holds data.
	 * @param sKey
	 *            Key for given data.
	 * @param dh
	 *            Mp3 data.
	 */
	protected void addDataToHashtable(Hashtable htDummy, String sKey,
			CMp3FileDataHolder dh) {
		// A null key stores nothing, but add() still increments iEntryCount.
		if (sKey == null) {
			return;
		}

		ObjectStorage osDataHolder = (ObjectStorage) htDummy.get(sKey);
		if (osDataHolder == null) {
			// new Mp3 entry
			osDataHolder = new ObjectStorage();
			osDataHolder.add(dh);
			htDummy.put(sKey, osDataHolder);
		} else {
			// additional Mp3 entry
			osDataHolder.add(dh);
		}
	}

	/**
	 * Remove a whole set of data with passed key.
	 * 
	 * @param sKey
	 *            Key to identify set of data.
	 * @return Removed data.
	 */
	public Object remove(String sKey) {
		return ht.remove(sKey);
	}

	/**
	 * Remove one data holder with passed key.
	 * 
	 * @param sKey
	 *            Key to identify data.
	 * @param dh
	 *            Data holder to remove.
	 */
	public void remove(String sKey, CMp3FileDataHolder dh) {
		ObjectStorage osDataHolder = (ObjectStorage) ht.get(sKey);
		if (osDataHolder != null) {
			osDataHolder.remove(dh);
			if (osDataHolder.size() == 0) {
				remove(sKey);
			}
		}
	}

	/**
	 * Removes all data.
	 */
	public void reset() {
		initHashtable();

		// liberate ressources
		CToolkit.gc();
	}

	/**
	 * iEntryCount counts calls, so it can exceed the number of stored holders.
	 */
	public void add(String sKey, CMp3FileDataHolder dh) {
		addDataToHashtable(ht, sKey, dh);
		iEntryCount++;
	}

	/**
	 * @return Hashtable containing all entries.
	 */
	public Hashtable getEntries() {
		return ht;
	}

	/**
	 * @return Amount of all entries.
	 */
	public int getEntryCount() {
		return iEntryCount;
	}

	/**
	 * @return Amount of all entries produced an error during scan.
	 */
	public int getErrorCount() {
		return osError.size();
	}

	/**
	 * @return Amount of entries that have a set of 2 or more files. Works only, if
	 *         getMultipleEntries() was invoked before.
	 */
	public int getMultipleEntryCount() {
		return iMultipleEntryCount;
	}

	/**
	 * @return Amount of entries that have only 1 file. Works only, if
	 *         getSingleEntries() was invoked before.
	 */
	public int getSingleEntryCount() {
		return iSingleEntryCount;
	}

	/**
	 * @return Hashtable with all key that have 2 or more files.
	 */
	public Hashtable getMultipleEntries() {
		// Hashtable.clone() is shallow. Removing keys affects only htTemp, but the ObjectStorage
		// values are the ones held in ht, so trim() below acts on the live sets.
		Hashtable htTemp = (Hashtable) ht.clone();
		iMultipleEntryCount = 0;

		Enumeration en = htTemp.keys();
		String sKey;

		ObjectStorage osDataHolder;

		while (en.hasMoreElements()) {
			sKey = (String) en.nextElement();

			osDataHolder = (ObjectStorage) htTemp.get(sKey);
			osDataHolder.trim();

			// The error set survives with one entry or more, other sets only with two or more. The
			// count is of files, not keys: sets of 3 and 2 files give 5, and error files are never
			// counted.
			if (sKey.equals(Mp3Optimization.KEY_ERROR)) {
				// process error data
				if (osDataHolder.size() < 1) {
					htTemp.remove(sKey);
				}
			} else {
				// process multiple data
				if (osDataHolder.size() <= 1) {
					htTemp.remove(sKey);
				} else {
					iMultipleEntryCount += osDataHolder.size();
				}
			}
		}

		return htTemp;
	}

	/**
	 * @param bAlphabeticOrder
	 *            If true, the returned entries are keyed by the sort type.
	 * @param iSortType
	 *            Type of sort.
	 * @return Hashtable with all key that have only 1 file.
	 */
	public Hashtable getSingleEntries(boolean bAlphabeticOrder, int iSortType) {
		// remove all multiple entries
		Hashtable htTemp = (Hashtable) ht.clone();
		Hashtable htAlph = new Hashtable();

		iSingleEntryCount = 0;

		Enumeration en = htTemp.keys();
		String sKey;

		ObjectStorage osDataHolder;
		boolean bAddAlphabetic = false;

		while (en.hasMoreElements()) {
			sKey = (String) en.nextElement();

			osDataHolder = (ObjectStorage) htTemp.get(sKey);
			bAddAlphabetic = false;

			if (sKey.equals(Mp3Optimization.KEY_ERROR)) {
				// process error data
				if (osDataHolder.size() < 1) {
					htTemp.remove(sKey);
				} else {
					bAddAlphabetic = true;
				}
			} else {
				// process single data
				if (osDataHolder.size() > 1) {
					htTemp.remove(sKey);
				} else {
					bAddAlphabetic = true;
					iSingleEntryCount += osDataHolder.size();
				}
			}

			// put single entries also into 2nd hashtable
			if (bAlphabeticOrder && bAddAlphabetic) {
				for (int i = 0; i < osDataHolder.size(); i++) {
					CMp3FileDataHolder mp3Data = (CMp3FileDataHolder) osDataHolder
							.elementAt(i);

					addDataToHashtable(htAlph, prepareSingleEntryKey(sKey, mp3Data,
							iSortType), mp3Data);
				}
			}
		}

		// Values of htTemp are the live sets from ht; htAlph holds new sets of the same holders.
		if (bAlphabeticOrder) {
			return htAlph;
		} else {
			return htTemp;
		}
	}

	/**
	 * Prepares key for getting sorted single entries.
	 * 
	 * @param sKey
	 *            Original key, kept for error entries.
	 * @param dh
	 *            Mp3 file data.
	 * @param iSortType
	 *            Sort type.
	 * @return Sort key.
	 */
	protected String prepareSingleEntryKey(String sKey,
			CMp3FileDataHolder dh, int iSortType) {

		// do not change error entries
		if (!sKey.equals(Mp3Optimization.KEY_ERROR)) {
			switch (iSortType) {

			case SORT_FIRST_CHAR:
				// Requires a non-empty file name, else substring(0, 1) throws.
				sKey = dh.getFileName().substring(0, 1).toUpperCase();
				break;

			case SORT_DIRECTORY:
				sKey = dh.getFileDir().toUpperCase();
				break;

			case SORT_KZ:
				if (dh instanceof CMp3FileDataHolder_XML) {
					sKey = ((CMp3FileDataHolder_XML) dh).getInventory();
				} else if (dh instanceof CMp3FileDataHolder_DB) {
					sKey = ((CMp3FileDataHolder_DB) dh).getInventory();
				} else {
					// Holders of neither inventory type are grouped by their ID.
					sKey = dh.getID();
				}
				break;

			// An unknown sort type puts the holder under KEY_ERROR, together with the error
			// entries.
			default:
				System.err.println("Undefined sort type: " + iSortType + "("
						+ dh.getFilePath() + ")");
				sKey = Mp3Optimization.KEY_ERROR;
				break;
			}
		}

		return sKey;
	}

}
