package obraren.mp3tool.xml;

/**
 * Dieses Objekt sammelt Daten für den gesamten bestehenden
 * Bestand, der optimiert werden soll.
 *
 */

public abstract class XMLOptimizationContentHandler extends Mp3BestandContentHandler {
    
 /**
  * Empty until compareInventories sets it before each read.
  */
 protected String          sInventory  = "";
    

public void setInventory(String sInventory)
    { this.sInventory = sInventory; }


}
