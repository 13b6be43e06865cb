package jrx.mp3;

//wird geworfen, wenn die Datei nicht variabel codiert ist
public class NoVBRException extends Exception {
}
