/*
 * Runs the file check search: a file scan first, then, unless it is canceled, the inherited read,
 * during which the optimizer returned by getOptimizer sorts the entries. That optimizer takes a
 * snapshot of the scanned file groups. Each key passed to add that also names a scanned group
 * moves that group's files into a multiple set, and the added holder is collected in optMultiDB.
 * DBFileCheck_Tab hands optMultiDB to the result panel through getMultipleDBEntries.
 */
package obraren.mp3tool.gui.db.filecheck;

import obraren.mp3tool.gui.db.optimierung.DBOptimierung_Suche;
import obraren.mp3tool.helper.CMp3FileDataHolder;
import obraren.mp3tool.helper.Mp3Optimization;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;

import jrx.util.ObjectStorage;

public class DBFileCheck_Suche extends DBOptimierung_Suche	{

	private Mp3Optimization optMultiDB = new Mp3Optimization();

	public DBFileCheck_Suche(JFrame fMain)	{
		super(fMain);
	}

	protected void configureComponents()	{
		panCenter_N1.remove(cbxListeErweit);
		panGb.remove(panZusatz2);
	}

	/**
	 * The group action is switched on for the scan and switched off again in readMp3FilesStopped.
	 */
	protected void readMp3Files()	{
		fMain.setGroupActionEnabled(true);
		super.performFileSearch();
	}

	protected void showFiles()	{
		initOptimizer();
	}

	/**
	 * Only a finished scan goes on to the inherited read; a canceled one just re-enables the main
	 * frame.
	 */
	protected void readMp3FilesStopped(boolean bCanceled)	{
		fMain.setGroupActionEnabled(false);

		if(!bCanceled)	{
			super.readMp3Files();
		}	else	{
			fMain.setEnabled(true);
		}
	}

	protected Mp3Optimization getOptimizer(){
		// optMultiDB is shared with the result panel, so it is emptied before each new optimizer
		// starts filling it.
		optMultiDB.reset();
		return new Mp3OptimizationResult();
	}

	protected Hashtable getMultipleDBEntries()	{
		return optMultiDB.getEntries();
	}

	private class Mp3OptimizationResult extends Mp3Optimization	{

		private Hashtable htFiles = null;
		private Hashtable htAllFiles = null;
		private Mp3Optimization optMulti = new Mp3Optimization();
		private int iSingleEntryCount;

		/**
		 * htFiles shrinks as keys match, while htAllFiles keeps every scanned key for the
		 * optMultiDB check in add.
		 */
		Mp3OptimizationResult() {
			htFiles = (Hashtable)getMp3FileOptimizer().getEntries().clone();
			htAllFiles = (Hashtable)htFiles.clone();
			iSingleEntryCount = getMp3FileOptimizer().getEntryCount();
		}

		public void reset()	{
			htFiles = (Hashtable)getMp3FileOptimizer().getEntries().clone();
			optMulti.reset();
			optMultiDB.reset();
		}

		public Hashtable getEntries()	{
			return getMp3FileOptimizer().getEntries();
		}

		public int getEntryCount()	{
			return getMp3FileOptimizer().getEntryCount();
		}

		public int getMultipleEntryCount()	{
			return optMulti.getEntryCount();
		}

		public int getSingleEntryCount()	{
			return iSingleEntryCount;
		}

		public Hashtable getMultipleEntries()	{
			return removeErrorKey(optMulti.getEntries());
		}

		public Hashtable getSingleEntries(boolean bAlphabeticOrder, int iSortType)	{
			Hashtable htResult = new Hashtable();
			String sKey;
			ObjectStorage osDataHolder;
			Enumeration enFiles;
			Enumeration en;
			CMp3FileDataHolder mp3Data;

			removeErrorKey(htFiles);

			en = htFiles.keys();
			while(en.hasMoreElements())	{
				sKey = (String)en.nextElement();
				osDataHolder = (ObjectStorage)htFiles.get(sKey);
				enFiles = osDataHolder.elements();

				while(enFiles.hasMoreElements())	{
					mp3Data = (CMp3FileDataHolder)enFiles.nextElement();
					addDataToHashtable(htResult, prepareSingleEntryKey(sKey, mp3Data, iSortType), mp3Data);
				}
			}

			return htResult;
		}

		public void add(String sKey, CMp3FileDataHolder dh)	{
			if (sKey==null) return;

			// Example: the snapshot has key A with two files. add(A, x) moves both files to
			// optMulti, lowers the single count by 2, drops A from htFiles and puts x in
			// optMultiDB; a later add(A, y) moves nothing but still puts y in optMultiDB.
			if(htFiles.containsKey(sKey))	{
				Enumeration en = ((ObjectStorage)htFiles.get(sKey)).elements();

				while(en.hasMoreElements())	{
					optMulti.add(sKey, (CMp3FileDataHolder)en.nextElement());
					iSingleEntryCount--;
				}

				htFiles.remove(sKey);
			}
			if(htAllFiles.containsKey(sKey))	{
				optMultiDB.add(sKey, dh);
			}
		}

		/**
		 * The error bucket is dropped only when it is empty; the table is changed in place and
		 * then returned.
		 */
		private Hashtable removeErrorKey(Hashtable ht)	{
			if(ht.containsKey(KEY_ERROR))	{
				if(((ObjectStorage)ht.get(KEY_ERROR)).size()==0)	{
					ht.remove(KEY_ERROR);
				}
			}

			return ht;
		}

		public Object remove(String sKey)	{
			optMulti.remove(sKey);
			optMultiDB.remove(sKey);
			return super.remove(sKey);
		}

		public void remove(String sKey, CMp3FileDataHolder dh)	{
			optMulti.remove(sKey, dh);
			optMultiDB.remove(sKey, dh);
			super.remove(sKey, dh);
		}
	}
}
