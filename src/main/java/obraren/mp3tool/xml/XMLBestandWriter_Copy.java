package obraren.mp3tool.xml;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Ergänzt die Übergeordnete Methode um eine Inventardatei-Kopier funktion
 *
 */

public class XMLBestandWriter_Copy extends XMLBestandWriter {
    
    /**
     * If true, entries are counted as they are written and the total is stored at close. If false,
     * the count given to the constructor is written right after the header.
     */
    private boolean bSetCounter;
public XMLBestandWriter_Copy  () 
    {
        // With iFileNr 1 the base formula gives (1-1)*max+iMp3Count = iMp3Count.
        iFileNr = 1;
        bSetCounter = true;
}

public XMLBestandWriter_Copy  (int iMp3Count) {
    iFileNr = 1;
    this.iMp3Count = iMp3Count;
    bSetCounter = false;
                                               }


    /**
     * No sub-file is opened; entries go straight into the inventory file.
     */
    public void create(  String    sInventory)
                throws IOException {
    
        File    f = new File(sInventory);
        sFileName = f.getName();
        sDirectory = f.getParent();
        dosBestand = createInventory(sInventory);
    }
   public void  write (BestandElement   el)
               throws IOException {
        if (bSetCounter) 
                iMp3Count++; // iMp3Count wird in write hochgezählt!
        dosBestand.write(el.toString().getBytes(ENCODING));
   }

protected String getInventoryRootIdentifier() 
    { return ("COPY_FILES"); }


/**
 * The inherited close passes the never-opened sub-file stream, so this must not touch it.
 */
protected void closeMp3File(DataOutputStream  dos) 
    {  return; /* nöp, keine Unterdateien */                      }

/** Muss überschrieben werden, da nun eine andere Setzung vorliegt             */    

    protected String getInventoryVersion()
                { return ("C_1.1"); }
                                    
/**
 * Nur Unterprozess-Methode von createInventory
 */

                                
        protected DataOutputStream createInventory(String                 sInventory) 
                     throws IOException {
        // Header and VERSION come from the overridden root name and version C_1.1, which
        // XMLBestandReader_Copy requires.
        DataOutputStream dos = super.createInventory(sInventory);
        // vorgegebene Anzahl gleich zu Beginn schreiben
        if (!bSetCounter) super.writeInventoryInfosBeforeClosing(dos);
        return dos; 
                                }

 /**
  * Schreibt die Anzahl nur, wenn sie in write hochgezählt wurde
  */

protected void  writeInventoryInfosBeforeClosing(DataOutputStream  dos)
                throws IOException {
    // Skipped for a preset count, which createInventory already wrote, so the count appears once.
    if (bSetCounter)
        super.writeInventoryInfosBeforeClosing(dos);
                                    }
}
