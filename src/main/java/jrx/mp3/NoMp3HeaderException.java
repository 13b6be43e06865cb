/*
 * Stateless checked exception extending Exception directly, outside the ID3TagException hierarchy.
 */
package jrx.mp3;

public class NoMp3HeaderException extends Exception {
}
