package jrx.mp3;

/**
* Wird geworfen, wenn ein Frame nicht existiert oder defekt ist
*/
public class ID3v2FrameDamagedException extends ID3v2TagException {
}
