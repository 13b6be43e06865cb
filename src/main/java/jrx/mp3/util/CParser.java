package jrx.mp3.util;

import java.io.UnsupportedEncodingException;

/**
 * Parser class for parsing byte arrays into metadata 
 */

public class CParser
{
 	private byte[] byContent;										/* Gesplittetes ID3TAG g. */
 	private int iPos;
 	private int iStart;
 	private int iStop;

	private int iEncoding;
	public static final int ISO = 0;
	public static final int UNICODE = 1;
 
public CParser(byte[] byContent, boolean bEncoding)
{
	this(byContent, bEncoding, 0, byContent.length-1);
}

public CParser(byte[] byContent, boolean bEncoding, int iStart, int iStop)
{
	iPos = 0;
	this.byContent = byContent;
	this.iStart = iStart; iPos = iStart;
	this.iStop = iStop;
	if (bEncoding)
		parseEncoding();
	else
		iEncoding = ISO;
}

private void parseEncoding()
{
	iEncoding = byContent[iPos];
	iPos++;
}

public String parseText() throws ParseException
{
	String sContent = null;
	try
	{
		// find termination
		int iTermination = iPos;
		boolean bSingleByte = (iEncoding == ISO || iEncoding == 3);

		if (bSingleByte)
		{
			while(byContent[iTermination] != 0 && iTermination < iStop)
			{
				iTermination++;
			}
		}
		else
		{
			while(iTermination < (iStop-1) && !(byContent[iTermination] == 0 && byContent[iTermination+1] == 0))
			{
				iTermination += 2;
			}
		}

		// If termination reached without 00'00' for UNICODE the termination has to be set to the end
		if ((bSingleByte && iTermination == iStop && byContent[iTermination] != 0) || 
			(iEncoding >= UNICODE && !bSingleByte && iTermination >= (iStop-1) && !(iTermination < iStop && byContent[iTermination] == 0 && byContent[iTermination+1] == 0)))
			iTermination = iStop+1;
		
		String sCodec;
		switch (iEncoding)
		{
			case 1:
				sCodec = "UTF-16";
				break;
			case 2:
				sCodec = "UTF-16BE";
				break;
			case 3:
				sCodec = "UTF-8";
				break;
			default:
				sCodec = "ISO-8859-1";
		}
		
		try {sContent = ""+new String(byContent, iPos, iTermination - iPos, sCodec);}
		catch (UnsupportedEncodingException e){}
		iPos = iTermination + (bSingleByte ? 1 : 2);
		return sContent;
	}
	catch (Exception e)
	{
		throw new ParseException();
	}
}

public static String parseString(String sText, int iLaenge)
{
int iCurrLaenge = sText.length();
	if (iCurrLaenge > iLaenge)
		return sText.substring(0, iLaenge);
	else
	{
		StringBuffer sb = new StringBuffer(sText);
		for (int i = sText.length(); i < iLaenge; i++) sb.append('\u0000');
		return sb.toString();
	}
	
}

public byte[] parseBinary() throws ParseException
{
	return parseBinary(iStop-iPos+1);
}

public byte[] parseBinary(int iLength) throws ParseException
{
	try
	{
		byte[] byResult = new byte[iLength];
		System.arraycopy(byContent, iPos, byResult, 0, iLength);
		iPos += iLength;
		return byResult;
	}
	catch (Exception e)
	{
		throw new ParseException();
	}
}

public int getEncoding()
{
	return iEncoding;
}


}
