package jrx.mp3;

/**
* Basisklasse für Exceptions von ID3v2-Tags
*/
public class ID3v2TagException extends ID3TagException {
}
