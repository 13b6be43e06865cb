package jrx.mp3;

/**
* Basisklasse für ungültige Formatierungs-Exceptions von ID3-Tags
*/
public class IllegalFormatException extends ID3TagException {
}
