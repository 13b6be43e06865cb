package obraren.mp3tool.xml;

import obraren.mp3tool.CError;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3Uebersicht_TreeHandler;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import jrx.util.CFileToolkit;
import jrx.util.CToolkit;
import jrx.util.ObjectStorage;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Liefert zu einem mp3tool-Inventarbestand einen mp3Tag-Bestand über eine
 * Baumstruktur. 
 *
 */

public class XMLBestandReader {
   
    /**
     * Fully qualified class name of the Xerces SAX parser. Every reader here is created from it,
     * so createXMLReader throws SAXException if that class cannot be loaded.
     */
    protected static final String PARSER = "org.apache.xerces.parsers.SAXParser";
    /**
     * Set only while readInventory runs, so getCurrentFile can report the current file. It is null
     * before, after, and after a SAX error.
     */
    private Mp3BestandContentHandler chMp3File = null;
    /**
     * Handler of the last inventory parsed by parseInventory. It is reused while the same path is
     * asked for again, which lets the getters below share one parse.
     */
    protected InventoryContentHandler chInventory = null;
 
    /**
     * Liest den Bestand inklusive aller Update-Bestände ein und liefert
     * den daraus aufgebauten Baum.
     * @param    sPath          Verzeichnis des Inventars
     * @param    sFile          Dateiname des Inventars
     * @param    bValidation    Schalter, um eine XML-Validierung vorzunehmen
     * @param    bID3v1         Prüfe ID3v1-Tags (falls vorhanden)
     * @param    bID3v2         Prüfe ID3v2-Tags (falls vorhanden)
     * @return   Wurzelknoten des Baums
     * @exception SAXException
     * @exception IOException 
     * @exception ExpiredInventoryVersion
     */
     
    public Mp3Uebersicht_TreeHandler getInterpretTree (String sPath, String sFile, 
                                              boolean bValidation, boolean bID3v1, boolean bID3v2)
         throws SAXException, IOException, ExpiredInventoryVersion {
           
        return getInterpretTree(CFileToolkit.buildPath(sPath, sFile), bValidation, bID3v1, bID3v2);        
                                                  }
        
    /** 
     * Liest den Bestand inklusive aller Update-Bestände ein und liefert
     * den daraus aufgebauten Baum.
     * @param    sInventory     Inventardatei(pfad)
     * @param    bValidation    Schalter, um eine XML-Validierung vorzunehmen
     * @param    bID3v1         Prüfe ID3v1-Tags (falls vorhanden)
     * @param    bID3v2         Prüfe ID3v2-Tags (falls vorhanden)
     * @return   Wurzelknoten des Baums
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */
    public Mp3Uebersicht_TreeHandler getInterpretTree (String sInventory, boolean bValidation, boolean bID3v1, boolean bID3v2)
                     throws SAXException, IOException, ExpiredInventoryVersion {
        // A fresh handler per call, so entries from earlier calls are never mixed into the tree.
        Mp3BestandContentHandler    chBestand = new Mp3BestandContentHandler(bID3v1, bID3v2);
        
        // The cast holds because readInventory returns the handler it was given.
        return ((Mp3BestandContentHandler)readInventory(sInventory, chBestand, bValidation)).getTreeHandler();

                                                  }
                                                  
    /**
     * Liest vollständig einen Inventarbestand mit allen darin enthaltenen
     * XML-Unterbeständen ein
     * @param    sInventory    Inventardatei(pfad)
     * @param    ch            ContentHandler
     * @param    bValidation   Schalter, um eine XML-Validierung vorzunehmen
     * @return   ContentHandler, der die Auswertung besorgt hat
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */    
    public ContentHandler readInventory(String              sInventory,
                                        Mp3BestandContentHandler      ch,
                                        boolean             bValidation)
              throws SAXException, IOException, ExpiredInventoryVersion {

        File                        f = new File(sInventory);
        XMLReader                   parser = XMLReaderFactory.createXMLReader(PARSER);                   
        chMp3File = ch;
        parser.setContentHandler (ch);
        setParserFeatures(parser, bValidation);
        // Alle Update_ID's auf IGNORIEREN (da sie überschrieben werden)
        ch.setIgnorableIDs(getUpdateIDs(sInventory));
        // Same path as the line above, so the cached inventory handler is reused and the file is
        // not parsed again.
        ObjectStorage       osFiles     = getInventoryFiles(sInventory);
        try {
            Enumeration en = osFiles.elements();
            while (en.hasMoreElements()) {
                // Sub-file names are relative to the inventory's directory. Each is parsed into
                // the same handler, so results add up across files. parse(String) takes a system
                // ID, hence the URI.
                parser.parse(new File(CFileToolkit.buildPath(f.getParent(), (String)en.nextElement())).toURI().toASCIIString());
                        }
            // Must come after the base files and before the updates, otherwise the update files'
            // own entries would be ignored as well.
            ch.resetIgnorableIDs();
            // Lade jetzt alle Update-Bestände
            osFiles = getUpdateFiles(sInventory);
            en = osFiles.elements();
            while (en.hasMoreElements()) {
                parser.parse(new File(CFileToolkit.buildPath(f.getParent(), (String)en.nextElement())).toURI().toASCIIString());
                        }
           }
        catch (SAXException Se) {
            // Cleared first so getCurrentFile falls back to 0 once parsing has stopped.
            chMp3File = null;
            // Location details are queued only when the handler knows which file failed. The casts
            // require System.err to be a CError instance, otherwise they throw ClassCastException.
            if (ch.getCurrentFile() != null) {
                ((CError)System.err).appendQueue("("+ch.getCurrentFile()+") "+
                                                 CPropertyLoader.getText("STXT_0007")+
                                                 ch.getLastReadMp3FileID()+"("+
                                                 CPropertyLoader.getText("STXT_0085")+": "+ch.getCurrentRow()+", "+
                                                 CPropertyLoader.getText("STXT_0086")+": "+ch.getCurrentColumn()+")");
                ((CError)System.err).appendQueue(ch.getLastReadElement());
               }
            throw Se; 
           }

        // Cleared on success as well, so getCurrentFile returns 0 outside a running read.
        chMp3File = null;
        osFiles   = null;  
        parser    = null;
        return ch; // wurzelInventarbestand
                    }
                    
    /**
     * Liest direkt einen mp3File-Knoten aus dem Bestand in einen BestandElement
     * @param    sInventory    Inventardatei(pfad)
     * @param    sID           zu lesende mp3file-ID
     * @return   Ein BestandElement (mp3file); null, wenn nicht gefunden
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */
     
    public BestandElement quickLoad(String sInventory, String sID)
              throws SAXException, IOException, ExpiredInventoryVersion {

         XMLReader  parser = XMLReaderFactory.createXMLReader(PARSER);
         Mp3FileQuickLoaderContentHandler contHandler = new Mp3FileQuickLoaderContentHandler(sID);
         // Forces a fresh parse of the inventory. Then only the one sub-file that holds sID is
         // read instead of the whole inventory.
         String     sFileName = getInventoryForID(sInventory, sID);
         parser.setContentHandler (contHandler);
         // No validation for single-entry reads.
         setParserFeatures(parser, false);
         parser.parse(new File(CFileToolkit.buildPath(new File(sInventory).getParent(), sFileName)).toURI().toASCIIString()); 
         return  contHandler.getFoundElement();
                                                }  
    /** 
     * Wie quickLoad, nur hier wird nur direkt aus einer Update-Datei gelesen
     * @param    sMp3File    mp3file-Update-Datei(pfad)
     * @return   Ein BestandElement (mp3file); null, wenn leere Datei
     * @exception SAXException
     * @exception IOException
     */
    public BestandElement quickLoadUpdateFile(String sMp3File)
              throws SAXException, IOException {
         XMLReader  parser = XMLReaderFactory.createXMLReader(PARSER);
         Mp3FileQuickLoaderContentHandler contHandler = new Mp3FileQuickLoaderContentHandler(null);
         parser.setContentHandler (contHandler);
         setParserFeatures(parser, false);
         // sMp3File is opened as given, not resolved against an inventory directory.
         parser.parse(new File(sMp3File).toURI().toASCIIString()); 
         return  contHandler.getFoundElement();
                                               }
   
    /**
     * Liefert alle innerhalb des Bestands eingelesenen XML-Unter-Inventardateien
     * @param    sInventory    Inventardatei(pfad)
     * @exception SAXException
     * @exception IOException 
     * @exception ExpiredInventoryVersion
     */
    public ObjectStorage getInventoryFiles(String sInventory)
             throws SAXException, IOException, ExpiredInventoryVersion {
        parseInventory(sInventory, false);
        
        return chInventory.getInventoryFiles();
                     }
                     
    /**
     * Liefert alle innerhalb des Bestands eingelesenen XML-Update-Inventardateien
     * @param    sInventory    Inventardatei(pfad)
     * @exception SAXException
     * @exception IOException 
     * @exception ExpiredInventoryVersion
     */
     
     public ObjectStorage  getUpdateFiles(String sInventory)
             throws SAXException, IOException, ExpiredInventoryVersion {
        parseInventory(sInventory, false);
        return chInventory.getUpdateFiles();
                     }
     /**
      * Liefert alle neu hinzugekommenen Update-Dateien
      * @param    sInventory    Inventardatei(pfad)
      * @exception SAXException
      * @exception IOException
      * @exception ExpiredInventoryVersion
      */
      
     public ObjectStorage getFilesForUpdate(String sInventory)
             throws SAXException, IOException, ExpiredInventoryVersion {
             ObjectStorage  osResult = new ObjectStorage();
             // normalerweise bereits initialisiert
             parseInventory(sInventory, false);
             Enumeration    en = chInventory.getUpdateTAGs().elements();
             BestandElement elTmp = null;
             while (en.hasMoreElements()) {
                elTmp = (BestandElement)en.nextElement();
                // Only UPDATE entries marked NEW count. Their text is the update file name as
                // stored in the inventory.
                if (elTmp.getAttributeValue("state").equals("NEW"))
                    osResult.add(elTmp.getText());
                                          }
             return osResult;
                                                                }
    /**
     * Liefert alle Update-IDs des Bestands zurück
     * @param    sInventory    Inventardatei(pfad)
     * @exception SAXException
     * @exception IOException 
     * @exception ExpiredInventoryVersion
     */
    public ObjectStorage getUpdateIDs(String sInventory)
             throws SAXException, IOException, ExpiredInventoryVersion {
        parseInventory(sInventory, false);
        return chInventory.getUpdateIDs();
                     }
                                       
    /**
     * Nimmt eine ID entgegen und liefert den Dateinamen des dazugehörigen
     * Bestands zurück, in der sich der mp3file-Knoten befindet
     * @param    sInventory    Inventardatei(pfad)
     * @param    sID           zu lesende mp3file-ID
     * @exception SAXException
     * @exception IOException 
     * @exception ExpiredInventoryVersion
     */
     
     public String  getInventoryForID(String sInventory, String sID)
             throws SAXException, IOException, ExpiredInventoryVersion {
        // Always re-parses. The cache is keyed only on the path, so an inventory rewritten on disk
        // under the same name would otherwise be answered from the earlier parse.
        parseInventory(sInventory, true);
        return chInventory.getInventoryForID(sID);
                     }
                     
     /**
     * Liefert alle INVENTORY-Eintragungen des Bestands
     * @param    sInventory    Inventardatei(pfad)
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */
    public ObjectStorage getInventoryTAGs(String sInventory)
             throws SAXException, IOException, ExpiredInventoryVersion {
        parseInventory(sInventory, false);
        return chInventory.getInventoryTAGs();
                     }

    /**
     * Liefert alle UPDATE-Eintragungen des Bestands
     * @param    sInventory    Inventardatei(pfad)
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */
    public ObjectStorage getUpdateTAGs(String sInventory)
             throws SAXException, IOException, ExpiredInventoryVersion {
        parseInventory(sInventory, false);
        return chInventory.getUpdateTAGs();
                     }
  
    // ******************** Privates / Protecteds *******************************

     /**
      * Nimmt die gewünschten Informationen des MP3-Hauptbestands entgegen
      * @param    sInventory    Inventardatei(pfad)
      * @param    bParseNew     Schalter, der ein erneutes Einlesen
      *                         erzwingt
      * @exception SAXException
      * @exception IOException
      * @exception ExpiredInventoryVersion
      */
      
     private void parseInventory(String sInventory, boolean bParseNew)
              throws SAXException, IOException, ExpiredInventoryVersion {
    
         XMLReader                      parser = XMLReaderFactory.createXMLReader(PARSER);                    
         // Re-parse when nothing is cached or the cache belongs to another path. A cached handler
         // for the same path is reused unless bParseNew is set.
         if (chInventory != null) {
            if (!chInventory.getInventory().equals(sInventory))
                bParseNew = true;
                                  }
         else bParseNew = true;
         if (bParseNew) {
                chInventory = new InventoryContentHandler(sInventory);
                parser.setContentHandler(chInventory);
                setParserFeatures(parser, false);
                parser.parse (new File(sInventory).toURI().toASCIIString());
                String sVersion = chInventory.getVersion();
                // Only version I_1.5 is accepted. On a mismatch the cache is dropped, so the next
                // call parses again instead of reusing the rejected handler.
                if (!(sVersion.equals("I_1.5"))) {
                    chInventory = null;
                    throw new ExpiredInventoryVersion(sInventory+": "+CPropertyLoader.getText("STXT_0017")+" ("+sVersion+")");
                                           }
                        }
                       }
                      
    protected void setParserFeatures(XMLReader parser, boolean bValidation) 
                        throws SAXException {
           
           try {
                // A parser that rejects validation only produces a message, and parsing continues
                // without validation.
                parser.setFeature("http://xml.org/sax/features/validation", bValidation);
               }
           catch (SAXException Se) {
                 System.err.println(CPropertyLoader.getText("STXT_0018")); // siehe StringResources
                               }
           // Externe Entitäten nicht auflösen; die DTD wird davon nicht berührt
           try {
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
               }
           catch (SAXException Se) {
                 // Parser unterstützt das Feature nicht
                               }
           // The error handler is installed only when validating.
           if (bValidation)
                parser.setErrorHandler(new Mp3BestandErrorHandler());
           // Outside any try block, so a parser refusing this setting fails the call. With
           // namespaces off, handlers get element names through the qName argument.
           parser.setFeature("http://xml.org/sax/features/namespaces", false);                  
               }

   /** 
    * Besorgt die Vergleichsdaten für einen späteren Abgleich bzgl. 
    * einer Optimierung
    * @param    sInventory1    Inventardatei(pfad) - Urspung =====> ZIEL
    * @param    sInventory2    Inventardatei(pfad) - Ziel   =====> URSPRUNG (darf leer sein)
    * @param    ch             ContentHandler, um einen Bestandsvergleich zu realisieren
    * @exception SAXException
    * @exception IOException
    * @exception ExpiredInventoryVersion
    */
   public XMLOptimizationContentHandler compareInventories (String       sInventory1,
                                                            String       sInventory2,
                                                            XMLOptimizationContentHandler ch)
            throws SAXException, IOException, ExpiredInventoryVersion {
        // One of the two paths may be empty, but not both. An empty path means that side is
        // skipped.
        if ((sInventory1.equals(""))  && (sInventory2.equals("")))
            throw new IOException(CPropertyLoader.getText("Constants.STXT_0019")); // siehe string resources
        if (!sInventory1.equals("")) {
            // The handler is told which inventory the following events belong to. Both reads feed
            // the same handler.
            ch.setInventory(sInventory1);
            // Both reads are always validated.
            readInventory(sInventory1, ch, true);
                                     }
        CToolkit.gc();
        if (!sInventory2.equals("")) {
            ch.setInventory(sInventory2);
            readInventory(sInventory2, ch, true);
               }
        return ch;
                     }
                     
   /**
    * Liefert die aktuelle Dateinummer, die gelesen wird
    */
   public int getCurrentFile() {
        if (chMp3File != null) {
            try { 
                    String sID = chMp3File.getLastReadMp3FileID();
                    if (sID.equals("")) return 0;
                    // Skips a three-character prefix, e.g. "ID_42" gives 42. An empty ID or a
                    // non-numeric rest gives 0.
                    return Integer.parseInt(sID.substring(3,sID.length())); 
                    }
            catch (NumberFormatException NFe) {
                    return 0;
                }
               }
        return 0;
                     }
   
   /**
    * Liefert die gesamte Anzahl der erwarteten Dateien
    */
    
   public int getFileCount() {
    if (chInventory != null) 
            return chInventory.getFileCount();
    // -1 tells "no inventory parsed yet" apart from a real count of zero.
    return -1;
                             }
                     
}
