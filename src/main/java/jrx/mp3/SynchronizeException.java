/*
 * Stateless checked exception extending Exception directly, so ID3TagException handlers miss it.
 */
package jrx.mp3;

public class SynchronizeException extends Exception {
}
