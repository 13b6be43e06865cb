package jrx.mp3;

/**
* Basisklasse für Exceptions von ID3-Tags
*/
public class ID3TagException extends Exception {
}
