package jrx.mp3;

/**
* Wird geworfen, wenn die Dekomprimierung eines ID3v2-Frames
* nicht möglich ist.
*/
public class ID3v2DecompressionException extends ID3v2TagException {
}
