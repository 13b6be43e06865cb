/*
 * Writes an MP3 inventory as plain text streams instead of through SAX: an inventory file holding
 * a VERSION element, one INVENTORY entry per sub-file and a closing MP3FILE_COUNT, plus numbered
 * sub-files that each take up to iMaxMp3Count mp3file elements. The calls must run in order:
 * create opens the inventory and the first sub-file, write fills sub-files and opens a new one
 * when the current one is full, and close ends both streams. updateInventory and updateState
 * instead rewrite an existing inventory from what XMLBestandReader reads back. Protected hooks for
 * the root tag, version and count let subclasses change the layout.
 */
package obraren.mp3tool.xml;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.exception.ExpiredInventoryVersion;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import jrx.util.CFileToolkit;
import jrx.util.CResourceLoader;
import jrx.util.CStringToolkit;
import jrx.util.FileExistsException;
import jrx.util.FileRequiredException;
import jrx.util.ObjectStorage;

import org.xml.sax.SAXException;

/**
 * Nutzt einen OutputStream, um einen XML-Bestand aufzubauen
 * Entspricht keinem SAX-Ansatz, dafür wesentlich einfacher in der Implementation
 *
 */
 
public class XMLBestandWriter {
    
    private static final String XMLTAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * Only sub-files get this doctype line; the inventory file itself gets none.
     */
    private static final String DTDTAG = "<!DOCTYPE MP3INVENTORY SYSTEM \"mp3inventory.dtd\">";
    //Wird von der DTD-Headerdatei vorgegeben...
    protected static final String ENCODING = "UTF8";
    
    /**
     * Set by create; sFileName is the inventory's bare name, used to build the sub-file names, and
     * sDirectory is where the sub-files and the DTD are written.
     */
    protected String              sFileName,
                                  sDirectory;
    /**
     * Relative name of the sub-file now open; the inventory stores only this name.
     */
    private String                sCurrentFileName;
    /**
     * iFileNr is the number the next sub-file will get, so after create it is one more than the
     * index of the open sub-file.
     */
    protected int                 iFileNr       = 0,
                                  iMp3Count     = 0; // Zählt die MP3-Dateien im aktuellen Bestand
    /**
     * Must be set before create, because the ID ranges written per sub-file and the closing count
     * both assume it stays fixed.
     */
    private int                   iMaxMp3Count  = 1000,
                                  iOldCount     = 0; // nur gesetzt, wenn 'Update' durchgeführt wird
    private DataOutputStream      dosMp3Files   = null;
    protected DataOutputStream    dosBestand    = null;
    
    /**
     * IDs gathered by updateState until a call with null writes them out.
     */
    private ObjectStorage       osUpdateStateIDs = new ObjectStorage();

    /**
     * Erzeugt einen Inventarbestand mit dem Namen 'sInventory'
     * Analog, als ob alle Unter-Dateien noch nicht vorhanden sind
     * @param    sInventory     Inventardateiname
     */
                                                                                                                                           
    public void create(  String    sInventory) 
                throws IOException {
    
        File    f = new File(sInventory);
        sFileName = f.getName();
        sDirectory = f.getParent();
        dosBestand = createInventory(sInventory);
        iFileNr   = 0;
        // Opens sub-file 0 right away, so write always has a stream even when no element follows.
        prepareNewMp3File();
                            }
   /**
    * Schreibt 'el' in den Bestandsunterordner
    * @param    el    BestandElement
    */
   public void  write (BestandElement   el)
               throws IOException {
        // A full sub-file is only replaced once the next element arrives, so an exact multiple of
        // the limit never leaves an empty trailing sub-file.
        if (iMp3Count == iMaxMp3Count)
                 prepareNewMp3File();
        iMp3Count++;
        dosMp3Files.write(el.toString().getBytes(ENCODING));
        
    }
   /**
    * Versucht, alle Bestände zu schließen 
    * (sollte immer am Ende gemacht werden!)
    */
   public void close()
       throws IOException {
    // The sub-file is closed first; closing the inventory then writes the count from the final
    // iFileNr and iMp3Count.
    closeMp3File(dosMp3Files);
    closeInventory(dosBestand);
                             }
   /**
    * Öffnet einen neuen Mp3File-Bestand
    * wird interorganisatorisch verwendet
    */
                     
      private void prepareNewMp3File()
                   throws IOException {
        if (dosMp3Files != null) {
            closeMp3File(dosMp3Files);
                                 }
        // Pads the number to six digits and swaps the last three characters of the inventory name
        // for "m3t"; with iFileNr 2 and "bestand.xml" this gives "000002_bestand.m3t". A name
        // shorter than three characters makes substring throw.
        sCurrentFileName = CStringToolkit.getRightAlignment(
                                    ""+iFileNr, 6, new Character('0'))+ // Muster: 000XXX_
                            "_"+
                            sFileName.substring(0, sFileName.length()-3)+
                            "m3t";
        dosMp3Files = createMp3File(CFileToolkit.buildPath(sDirectory, sCurrentFileName));
        // Must run before iFileNr is raised, since writeInventoryEntry derives the ID range from
        // the current number.
        writeInventoryEntry(dosBestand, sCurrentFileName);
        iFileNr++;
        iMp3Count = 0;
        
      }
        
   /**
    * Kopiert die DTD-Datei in das Zielverzeichnis des Bestands
    */
   public void copyDTD()
             throws FileRequiredException, FileExistsException {
        // Uses sDirectory, so create must have run; the sub-files name the DTD by a relative
        // system id, so it has to sit beside them.
        CFileToolkit.copyFile (CResourceLoader.getResourceStream(
                                    "obraren.mp3tool.resources",                                                         "mp3inventory.dtd"),
                               CFileToolkit.buildPath(sDirectory, "mp3inventory.dtd"));
                                                               }
   public void setMaxMp3Count (int iMaxMp3Count)
                {this.iMaxMp3Count = iMaxMp3Count;}
                    
   public String  getCurrentFileName()
                { return sCurrentFileName;}  

   /**
    * Schreibt ein mp3file-Element in eine eigene Update-Datei und trägt
    * diese als neues Update in den Inventarbestand ein
    * @param    sInventory    Inventardatei(pfad)
    * @param    elMp3File     zu schreibendes mp3file-Element
    * @return   Pfad der geschriebenen Update-Datei
    * @exception SAXException
    * @exception IOException
    * @exception ExpiredInventoryVersion
    */
   public String updateInventory(String sInventory, BestandElement elMp3File)
               throws SAXException, IOException, ExpiredInventoryVersion {
        File            f = new File(sInventory);
        String          sUpdateID = elMp3File.getAttributeValue("ID");
        // The update file sits next to the inventory and is named from the element's ID, so
        // writing the same ID again overwrites its earlier update file.
        String          sUpdateFileName = "update_"+sUpdateID+"_"+
                                          f.getName().substring(0, f.getName().length()-3)+
                                          "m3t";
        BestandElement  elUpdate = null;
        boolean         bNew = true;
        String          sAbsUpdateFileName = CFileToolkit.buildPath(f.getParent(), sUpdateFileName);
        DataOutputStream dos = createMp3File(sAbsUpdateFileName);
        dos.write(elMp3File.toString().getBytes(ENCODING));
        closeMp3File(dos);
        XMLBestandReader xmlInventory = new XMLBestandReader();
        // Gibt es für diese ID bereits einen Update-Eintrag?
        Enumeration en = xmlInventory.getUpdateTAGs(sInventory).elements();
        // Stops at the first UPDATE entry with this ID, leaving elUpdate pointing at it.
        while (en.hasMoreElements() && bNew) {
            elUpdate = (BestandElement)en.nextElement();
            if (elUpdate.getAttributeValue("ID").equals(sUpdateID))
                bNew = false;
                                             }
        dos = createInventory(sInventory);
        en = xmlInventory.getInventoryTAGs(sInventory).elements();
        while (en.hasMoreElements())
            dos.write(((BestandElement)en.nextElement()).toString().getBytes(ENCODING));
        // elUpdate is the same object held in the reader's cached list, so setting the state here
        // changes what the loop below writes.
        if (!bNew)
            elUpdate.setAttribute("state", "NEW");
        en = xmlInventory.getUpdateTAGs(sInventory).elements();
        while (en.hasMoreElements())
            dos.write(((BestandElement)en.nextElement()).toString().getBytes(ENCODING));
        // Only an ID with no entry yet gets a fresh UPDATE element, appended after all existing
        // ones.
        if (bNew) {
            elUpdate = new BestandElement("UPDATE");
            elUpdate.setText(sUpdateFileName);
            elUpdate.setAttribute("ID", sUpdateID);
            elUpdate.setAttribute("state", "NEW");
            dos.write(elUpdate.toString().getBytes(ENCODING));
                  }
        // Keeps the old total: with iOldCount positive, closeInventory writes it instead of
        // computing a count from this writer's own counters, and resetting it afterwards lets
        // later closes compute again.
        iOldCount = xmlInventory.getFileCount();
        closeInventory(dos);
        iOldCount = 0;
        return sAbsUpdateFileName;
                                                                        }

   /**
    * Legt die Inventardatei an und schreibt Kopf und Version
    */
   protected DataOutputStream createInventory(String sInventory)
               throws IOException {
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(sInventory)));
        String           sLineSep = CAppToolkit.getLineSeparator();
        BestandElement   elVersion = new BestandElement("VERSION");
        elVersion.setText(getInventoryVersion());
        // Starts the root element and the VERSION child and leaves the stream open; entries are
        // appended by the caller and closeInventory ends the root.
        dos.writeBytes(XMLTAG+sLineSep+sLineSep+
                       "<"+getInventoryRootIdentifier()+">"+sLineSep);
        dos.writeBytes(elVersion.toString());
        return dos;
                                  }

   protected String getInventoryVersion()
                { return ("I_1.5"); }

   /**
    * Legt eine mp3File-Bestandsdatei an und schreibt deren Kopf
    */
   private DataOutputStream createMp3File(String sFileName)
               throws IOException {
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(sFileName)));
        String           sLineSep = CAppToolkit.getLineSeparator();
        dos.writeBytes(XMLTAG+sLineSep+
                       DTDTAG+sLineSep+sLineSep+
                       "<MP3INVENTORY>"+sLineSep);
        return dos;
                                  }

   protected void closeInventory(DataOutputStream dos)
               throws IOException {
        writeInventoryInfosBeforeClosing(dos);
        dos.writeBytes("</"+getInventoryRootIdentifier()+">");
        dos.flush();
        dos.close();
                                  }

   protected String getInventoryRootIdentifier()
                { return ("INVENTORY_INFOS"); }

   /**
    * Schreibt die Gesamtzahl der MP3-Dateien in den Bestand
    */
   protected void writeInventoryInfosBeforeClosing(DataOutputStream dos)
               throws IOException {
        // The count is (iFileNr-1)*iMaxMp3Count+iMp3Count, since every sub-file before the open
        // one is full; with a limit of 1000 and 2500 writes, iFileNr is 3 and iMp3Count 500,
        // giving 2*1000+500 = 2500.
        BestandElement elAnzahl = new BestandElement("MP3FILE_COUNT");
        if (iOldCount > 0)
            elAnzahl.setText(""+iOldCount);
        else
            elAnzahl.setText(""+((iFileNr-1)*iMaxMp3Count+iMp3Count));
        dos.writeBytes(elAnzahl.toString());
                                  }

   protected void closeMp3File(DataOutputStream dos)
               throws IOException {
        dos.writeBytes("</MP3INVENTORY>");
        dos.flush();
        dos.close();
                                  }

   /**
    * Trägt eine Unterdatei mit ihrem ID-Bereich in den Inventarbestand ein
    */
   private void writeInventoryEntry(DataOutputStream dos, String sFileName)
               throws IOException {
        BestandElement elInventory = new BestandElement("INVENTORY").setText(sFileName);
        // With iFileNr 2 and a limit of 1000 the entry spans ID_2001 to ID_3000.
        elInventory.setAttribute("start", "ID_"+(iFileNr*iMaxMp3Count+1));
        elInventory.setAttribute("end", "ID_"+(iFileNr+1)*iMaxMp3Count);
        dos.write(elInventory.toString().getBytes(ENCODING));
                                  }

   /**
    * Merkt sich die übergebene ID; bei null werden alle gemerkten Updates
    * im Bestand auf 'ORIGINAL' gesetzt
    * @param    sInventory    Inventardatei(pfad)
    * @param    sID           Update-ID oder null
    * @exception SAXException
    * @exception IOException
    * @exception ExpiredInventoryVersion
    */
   public void updateState(String sInventory, String sID)
               throws SAXException, IOException, ExpiredInventoryVersion {
        XMLBestandReader xmlInventory = new XMLBestandReader();
        // A non-null ID is only remembered; nothing is written until a call with null.
        if (sID != null)
            osUpdateStateIDs.add(sID);
        else {
            // Read before createInventory truncates the file; the update list read next comes from
            // the reader's cached parse of the same path.
            ObjectStorage    osTmp = xmlInventory.getInventoryTAGs(sInventory);
            DataOutputStream dos = createInventory(sInventory);
            Enumeration      en = osTmp.elements();
            while (en.hasMoreElements())
                dos.write(((BestandElement)en.nextElement()).toString().getBytes(ENCODING));
            en = xmlInventory.getUpdateTAGs(sInventory).elements();
            while (en.hasMoreElements()) {
                BestandElement elTmp = (BestandElement)en.nextElement();
                // Only entries whose ID was gathered are set to ORIGINAL; all others are written
                // back unchanged.
                if (osUpdateStateIDs.indexOf(elTmp.getAttributeValue("ID")) >= 0)
                    elTmp.setAttribute("state", "ORIGINAL");
                dos.write(elTmp.toString().getBytes(ENCODING));
                                         }
            iOldCount = xmlInventory.getFileCount();
            closeInventory(dos);
            iOldCount = 0;
            // Clearing the list keeps the IDs from being applied again to a later inventory.
            osUpdateStateIDs.removeAllElements();
             }
                                                                        }
   
}
