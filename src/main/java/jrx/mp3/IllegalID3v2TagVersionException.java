/*
 * Stateless checked exception; catchable as ID3v2TagException or ID3TagException.
 */
package jrx.mp3;

public class IllegalID3v2TagVersionException extends ID3v2TagException {
}
