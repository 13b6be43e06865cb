package jrx.mp3.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Manage byte data easier than using arrays of bytes. Allows addition of chars, strings and convert to a char array by using an inner output stream.
 * CByteBuilder is similar than StringBuffer. 
 */

public class CByteBuilder
{
	public static final byte	NONE 		= -1;
	public static final byte	ISO	 	= 0;
	public static final byte	UNICODE 	= 1;
	
 	private byte byEncoding;										/* Encoding of added strings */
 	private ByteArrayOutputStream os;								/* Interne Outputstream */

/**
 * This constructor initializes the object and its attributes.
 */
public CByteBuilder(byte byEncoding)
{
	os = new ByteArrayOutputStream();
	this.byEncoding = byEncoding;
	// Writes the leading encoding byte: 0 for ISO, 1 for UNICODE, nothing for NONE. Every later
	// put lands after it, so getBytes starts with that marker unless the encoding is NONE.
	checkEncoding();
}

/**
 * This constructor initializes the object and its attributes.
 */
public CByteBuilder(byte byEncoding, int iSize)
{
	os = new ByteArrayOutputStream(iSize);
	this.byEncoding = byEncoding;
	checkEncoding();
}

/**
 * Adds the given byte to the byte buffer
 */
public void put(byte byPut)
{
	os.write(byPut);
}

/**
 * Adds the given byte array to the byte buffer
 */
public void put(byte[] byPut)
{
	os.write(byPut, 0, byPut.length);
}

/**
 * Adds the given string to the byte buffer. Conversion depending on the encoding achieved
 */
public void put(String sPut)
{
	byte[] byEncoded = null;
	
	switch (byEncoding)
	{
		// NONE falls through to ISO-8859-1 and writes no marker byte.
		case (NONE)			:
		case (ISO)			:	
		 	try
			{
				byEncoded = sPut.getBytes("ISO-8859-1");
			}
			catch(UnsupportedEncodingException e){};
			break;
		case (UNICODE)		:
			try
			{
				// Java's "UTF-16" encoder writes a big-endian byte order mark before the text.
				byEncoded = sPut.getBytes("UTF-16");
			}
			catch(UnsupportedEncodingException e){};
			break;
	}

	try
	{
		os.write(byEncoded);
	}
	catch(IOException IOe)
	{
	}
}

/**
 * Get the byte array inside the byte buffer
 */
public byte[] getBytes()
{
	return os.toByteArray();
}

/**
 * Checks the current encoding and writes the encoding byte to stream
 */
protected void checkEncoding()
{
	
	if (byEncoding == ISO)
		os.write(0);
	else
		if (byEncoding == UNICODE)
			os.write(1);
			
}

}
