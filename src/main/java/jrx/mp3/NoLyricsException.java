package jrx.mp3;

/**
 * Wird geworfen, wenn ein nicht vorhandenes Lyrics gelesen werden soll
 */
public class NoLyricsException extends ID3v1TagException {
}
