package obraren.mp3tool.xml;

import jrx.util.ObjectStorage;

/**
 * SAX-ContentHandler für eine gespeicherte Kopierliste (COPY_FILES).
 * Liest Version und Anzahl wie ein Inventar und sammelt alle MP3FILE-Elemente.
 */

public class BestandCopyContentHandler extends InventoryContentHandler {

    private ObjectStorage   osCopyFiles = new ObjectStorage();
    /**
     * volatile, so a thread that reads the progress sees the current count; only the parsing
     * thread increments it.
     */
    private volatile int    iReadFileCount = 0;

    public BestandCopyContentHandler(String sInventory)
                { super(sInventory); }

    /**
     * Anzahl der bisher gelesenen MP3FILEs (Fortschritt)
     */
    public int getReadFileCount()
                { return iReadFileCount; }

    /**
     * Alle gelesenen MP3FILE-Elemente (BestandElement)
     */
    public ObjectStorage getCopyFiles()
                { return osCopyFiles; }

    protected void elementFound(BestandElement el) {
        // MP3FILE elements are only collected here; everything else goes to the base class, so
        // VERSION and MP3FILE_COUNT are still read.
        if (el.getName().equals("MP3FILE")) {
            osCopyFiles.add(el);
            iReadFileCount++;
                                            }
        else
            super.elementFound(el);
                                                   }
}
