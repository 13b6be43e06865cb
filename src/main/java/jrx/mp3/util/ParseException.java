package jrx.mp3.util;

/**
 * Exception class for parsing errors
 */
 
public class ParseException extends Exception
{
}
