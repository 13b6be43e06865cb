package obraren.mp3tool.xml;

import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.helper.CPropertyLoader;

import java.io.File;
import java.io.IOException;

import jrx.util.ObjectStorage;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Liest einen mp3tool-CopyFile-Inventarbestand. 
 * Einzige Abweichung zur Mutterklasse: Ist ebenso ein Inventarbestand,
 * aber bedient sich einen anderen inneren Aufbau (muss deshalb speziell gelesen werden)
 */

public class XMLBestandReader_Copy extends XMLBestandReader {

    /**
     * In diesem Fall öffnet diese Methode einen BestandCopyContentHandler
     * @param    sInventory    Inventardatei(pfad)
     * @param    ctmp          wird nicht verwendet, darf also null sein
     * @param    bValidation   Schalter, um eine XML-Validierung vorzunehmen
     * @return   Vorgegebener ContentHandler, der die Auswertung besorgt hat
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */
    public ContentHandler readInventory(String              sInventory,
                                        Mp3BestandContentHandler      ctmp,
                                        boolean             bValidation)
              throws SAXException, IOException, ExpiredInventoryVersion {

        XMLReader                   parser = XMLReaderFactory.createXMLReader(PARSER);                   
        // Replaces the cached inventory handler of the base class. ctmp is ignored, and only this
        // one file is parsed, with no sub-files or updates following.
        chInventory = new BestandCopyContentHandler(sInventory);
        parser.setContentHandler (chInventory);
        setParserFeatures(parser, bValidation);
        parser.parse(new File(sInventory).toURI().toASCIIString());
        String sVersion = chInventory.getVersion();
        // Only version C_1.1 is accepted, the version XMLBestandWriter_Copy writes.
        if (!(sVersion.equals("C_1.1"))) 
                throw new ExpiredInventoryVersion(
                                sInventory+": "+
                                CPropertyLoader.getText("STXT_0017")+
                                " ("+sVersion+")");
        return chInventory;
                    }
     
    /**
     * Liefert einfacherweise den Wert der getReadFileCount-Methode
     */
     
    public int getCurrentFile() {
        // Progress comes from the handler's read counter, not from an mp3file ID as in the base
        // class. Returns 0 before any read.
        if (chInventory != null)
            return ((BestandCopyContentHandler)chInventory).getReadFileCount();
        return 0;
                                }
    /**
     * Liefert alle CopyFiles des Bestands
     * Analog zu getInterpretTree, konfiguriert sich aber anders
     * @param    sInventory    Inventardatei(pfad)
     * @param    bValidate     Schalter, um eine XML-Validierung vorzunehmen
     * @exception SAXException
     * @exception IOException
     * @exception ExpiredInventoryVersion
     */
    public ObjectStorage getBestandCopyFiles(String sInventory, boolean bValidate)
                 throws SAXException, IOException, ExpiredInventoryVersion {

        // null is accepted because this class's readInventory ignores that argument.
        return ((BestandCopyContentHandler)readInventory(sInventory, null, bValidate)).getCopyFiles();
                                       }                 
}
