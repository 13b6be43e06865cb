/*
 * An empty, package-private checked exception with no members of its own.
 */
package jrx.swing.file;

class PathChangeException extends Exception {

}
