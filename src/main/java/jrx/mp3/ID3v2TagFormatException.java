package jrx.mp3;

/**
* Wird geworfen, wenn ein Fehler in der Formatierung (ID3v2) vorliegt
*/
public class ID3v2TagFormatException extends ID3v2TagException {
}
