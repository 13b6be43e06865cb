/*
 * Stateless subtype of ID3v2TagException, so ID3v2TagException handlers also catch it.
 */
package jrx.mp3;

public class NoID3v2TagException extends ID3v2TagException {
}
