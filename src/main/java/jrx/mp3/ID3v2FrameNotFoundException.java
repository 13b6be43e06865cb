package jrx.mp3;

/**
* Wird geworfen, wenn ein Frame in einem ID3v2-Tag nicht gefunden wurde
*/
public class ID3v2FrameNotFoundException extends ID3v2TagException {
}
