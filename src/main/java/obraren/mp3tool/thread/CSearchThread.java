package obraren.mp3tool.thread;

import jrx.mp3.CMp3FileHandler;

/**
 * Führt die Dateisuche des CMp3FileHandler in einem eigenen Thread aus.
 * Pfad und Rekursion werden vorher am Handler gesetzt, das Ergebnis bleibt im Handler.
 */
public class CSearchThread extends Thread {

  private CMp3FileHandler mp3FileHandler;

  /** true ab der Erzeugung, bis startSearch() zurückkehrt */
  private volatile boolean bSearching = true;


  public CSearchThread(CMp3FileHandler mp3FileHandler) {
    super("MP3: SEARCH");
    this.mp3FileHandler = mp3FileHandler;
  }


  /**
   * bSearching is true from construction on, so polling right after start() never sees false too
   * early.
   */
  public void run() {
    try {
      mp3FileHandler.startSearch();
    } finally {
      // In finally, so isSearching also becomes false when startSearch throws.
      bSearching = false;
    }
  }


  /**
   * @return true solange die Suche läuft (bzw. noch nicht beendet ist)
   */
  public boolean isSearching() {
    return bSearching;
  }
}
