/*
 * Reports SAX parse problems. A warning is printed to standard error as the source ID, then line
 * and column in parentheses, then the message, and parsing continues. Errors and fatal errors are
 * rethrown unchanged, so the parser stops and the caller receives the SAXParseException.
 */
package obraren.mp3tool.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ErrorHandler für die Validierung der Bestände: Warnungen werden
 * protokolliert, Fehler an den Aufrufer weitergereicht.
 */

public class Mp3BestandErrorHandler implements ErrorHandler {

    public Mp3BestandErrorHandler() {
                                    }

    public void warning(SAXParseException e) {
        System.err.println(e.getSystemId()+" ("+e.getLineNumber()+", "+e.getColumnNumber()+"): "+e.getMessage());
                                             }

    public void error(SAXParseException e) throws SAXException
                { throw e; }

    public void fatalError(SAXParseException e) throws SAXException
                { throw e; }
}
