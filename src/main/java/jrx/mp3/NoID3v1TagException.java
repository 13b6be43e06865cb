/*
 * Stateless subtype of ID3v1TagException, so ID3v1TagException handlers also catch it.
 */
package jrx.mp3;

public class NoID3v1TagException extends ID3v1TagException {
}
