package jrx.util;

/**
 * Diese Exception signalisiert, dass ein File bereits da ist.
 */
public class FileExistsException extends Exception {
}
