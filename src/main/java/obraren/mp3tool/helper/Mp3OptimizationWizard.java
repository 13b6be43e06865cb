package obraren.mp3tool.helper;

import java.util.Enumeration;
import java.util.Hashtable;

import jrx.mp3.util.CMp3Toolkit;
import jrx.util.CStringToolkit;
import jrx.util.ObjectStorage;

/**
 * Helper class to wizard the Optimization.
 */
public class Mp3OptimizationWizard {

	/** Holds all entries with multiple data. */
	private Hashtable htMultipleEntries;
	
	/** Amount of searched (single) keepups. */
	private int iKeepCount = 0;

	/**
     * Creates an empty wizard.
     */
	public Mp3OptimizationWizard() {
		super();
	}

	/**
	 * Removed all lowranking Mp3s of given multiple entries.
	 * setEntries(Hashtable) must be called before.
	 * 
	 * @return Optimized inventory.
	 */
	public Hashtable optimizeEntries() {
		// remove keep-up database.
		Hashtable htMultipleEntries_Tmp = this.htMultipleEntries;
				
		// Works in place: htMultipleEntries_Tmp is the same table as the field, and that table is
		// returned. iKeepCount is not reset here, so top-ranking holders add to the count left by
		// setEntries() or markTopRanking().
		Enumeration enKeys = htMultipleEntries_Tmp.keys();
		ObjectStorage osTmp;
		CMp3FileDataHolder dhTmp;
		Object oKey;
		Enumeration enDh;
		
		// remove keep from inventory
		while (enKeys.hasMoreElements()) {
			oKey = enKeys.nextElement();
			
			osTmp = new ObjectStorage();
			enDh = ((ObjectStorage) htMultipleEntries_Tmp.get(oKey))
					.elements();
			
			while (enDh.hasMoreElements()) {
				dhTmp = (CMp3FileDataHolder) enDh.nextElement();
				if (!dhTmp.isTopRanking()) {
					// Kept holders are clones, so the returned sets do not share holder objects
					// with the sets passed to setEntries().
					osTmp.add(dhTmp.clone());
				} else {
					iKeepCount++;
				}
			}
			
			// Replacing the value of an existing key leaves the key set unchanged while it is
			// enumerated.
			htMultipleEntries_Tmp.put(oKey, osTmp);
		}
		
		// cleanup space		
		osTmp = null;
		dhTmp = null;
		oKey = null;
		
		return htMultipleEntries;
	}
	
	/**
	 * Marks the keep for given multiple entries.
	 * 
	 * @param osDataHolder Multiple entries.
	 */
	public void markTopRanking(ObjectStorage osDataHolder) {
		// optimize() resets the count again, so afterwards getKeepCount() is 0 or 1.
		iKeepCount = 0;
		optimize(osDataHolder, false);
	}
	
	/**
	 * Removes the best Mp3 of given data holders.
	 * Bitrate and length are the "keep" indicators.
	 * 
	 * @param osDataHolder DataHolder to optimize.
	 * @param bRemoveBest True would remove the best entries, 
	 *                   False sets the best entries to "topRanking."
	 */
	private void optimize(ObjectStorage osDataHolder, boolean bRemoveBest) {
		iKeepCount = 0;
		CMp3FileDataHolder dh;
		CMp3FileDataHolder dhKeep = null;
		
		// ist was zu holen?
		if (osDataHolder.size() > 1) {
			// match all tracks with same name
			Enumeration enDh = osDataHolder.elements();

			// search keep-up
			int iPos, iBitrate;
			
			// Keep values start at zero, so a holder only becomes the keep if it beats zero
			// somewhere. If every holder has bitrate 0, length 0 and no tags, none is marked.
			int iKeepBitrate = 0;
			long lKeepDauer = 0;
            lKeepDauer = 0;
			
			int iKeepTagImportant = 0;
			int iKeepTagNice = 0;
			
			long lDauer = 0;
			int iTagImportant = 0;
			int iTagNice = 0;
			
			// Ranking is bitrate, then length, then title/artist count, then album/year count.
			// Each uses strict ">", so a full tie keeps the earlier holder. 128 kbps at 240 s
			// loses to 128 kbps at 250 s.
			while (enDh.hasMoreElements()) {
				// 1. Qualitäts-Faktor ist Bitrate pro Zeiteinheit (Rangfolge: 1), in Werten: 0-xxx
				// 2. Qualitäts-Faktor ist Zeiteinheit selbst (Rangfolge: 2), in Werten 0-xxx
				// 3. Qualitäts-Faktor sind die zwei wichtigen Tags, nämlich Titel und Interpret, ihre Ausfüllung
				//    (Rangfolge: 3), in Werten: 0-2
				// 4. Qualitäts-Faktor sind die zwei "Nice-to-have" Tags, nämlich Album und Jahr, ihre Ausfüllung
				//    (Rangfolge: 4), in Werten: 0-2, falls größer als das letzte: besser

				dh = (CMp3FileDataHolder) enDh.nextElement();
				// Holders without data are skipped and can never be the keep.
				if (dh.isHoldingData()) {
					boolean bKeep = false;
					
					// split bitrate >>bbb kbps<<
					if ((iPos = ((String) CStringToolkit.nvl(dh.getBitrate()))
							.indexOf(" ")) >= 0) {
						// "192 kbps" gives 192. The text before the first space must be an
						// integer, else parseInt throws. Text without a space counts as 0.
						iBitrate = Integer.parseInt(dh.getBitrate().substring(
								0, iPos));
					} else {
						iBitrate = 0;
					}
					
					// length
					lDauer = CMp3Toolkit.convertTimeStringToSeconds(dh
							.getLength());
					
					// important Tags
					iTagImportant = "".equals(((String) CStringToolkit
							.nvl(dh.getTitel())).trim()) ? 0 : 1;
					// A tag counts 1 only if non-blank after trimming, so each sum is 0 to 2.
					iTagImportant += "".equals(((String) CStringToolkit
							.nvl(dh.getInterpret())).trim()) ? 0 : 1;

					// nice2have Tags
					iTagNice = "".equals(((String) CStringToolkit
							.nvl(dh.getAlbum())).trim()) ? 0 : 1;
					iTagNice += "".equals(((String) CStringToolkit.nvl(dh
							.getJahr())).trim()) ? 0 : 1;

					// match
					if (iBitrate > iKeepBitrate) {
						bKeep = true;
					} else if (iBitrate == iKeepBitrate) {
						if (lDauer > lKeepDauer) {
							bKeep = true;
						} else if (lDauer == lKeepDauer) {
							if (iTagImportant > iKeepTagImportant) {
								bKeep = true;
							} else if (iTagImportant == iKeepTagImportant) {
								if (iTagNice > iKeepTagNice) {
									bKeep = true;
								}
							}
						}
					}
					
					// finally
					if (bKeep) {
						dhKeep = dh;
						
						// remember entry with best quality
						iKeepBitrate = iBitrate;
						lKeepDauer = lDauer;
						iKeepTagImportant = iTagImportant;
						iKeepTagNice = iTagNice;
					}
				}
			}
			
			// At most one holder per set is marked or removed.
			if (dhKeep != null) {
				if (bRemoveBest) {
					osDataHolder.remove(dhKeep);
				} else {
					dhKeep.setTopRanking(true);
				}
				iKeepCount++;
			}
		}
		
		// cleanup space		
		dhKeep = null;
		dh = null;
	}
	
	/**
	 * @return Amount of searched Keeps.
	 */
	public int getKeepCount() {
		return iKeepCount;
	}
	
	/**
	 * Copies set of entries.
	 * 
	 * @param htMultipleEntries_Tmp Entries to copy.
	 */
	public void setEntries(Hashtable htMultipleEntries_Tmp) {
		iKeepCount = 0;
		
		// The table and sets are new, but the holders are the caller's objects, so setTopRanking()
		// also shows through the caller's sets.
		htMultipleEntries = new Hashtable(htMultipleEntries_Tmp.size());
		Enumeration enKeys = htMultipleEntries_Tmp.keys();
		ObjectStorage osTmp;
		Object oKey;
		Enumeration enDh;
		
		while (enKeys.hasMoreElements()) {
			oKey = enKeys.nextElement();
			osTmp = new ObjectStorage();
            
			enDh = ((ObjectStorage) htMultipleEntries_Tmp.get(oKey))
					.elements();
			
			while (enDh.hasMoreElements()) {
				osTmp.add((CMp3FileDataHolder) enDh
						.nextElement());
			}
			
			htMultipleEntries.put(oKey, osTmp);
		}
		
		// cleanup space
		oKey = null;
		osTmp = null;
	}

}
