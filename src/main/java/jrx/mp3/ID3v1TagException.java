/*
 * Stateless checked exception under ID3TagException; NoLyricsException and NoID3v1TagException
 * extend it.
 */
package jrx.mp3;

public class ID3v1TagException extends ID3TagException {
}
