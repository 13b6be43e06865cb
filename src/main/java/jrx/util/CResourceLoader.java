package jrx.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

/**
 * 	Diese Klasse dient als Loader für Resourcen.
 */
public class CResourceLoader 
{
	private CResourceLoader() {}
	
	/**
	 * 	Lädt einen InputStream für eine spezielle Resource an der Stelle package.cName
	 * 	zurück.
	 */
	public static InputStream getResourceStream(String sPackage,String sClass)
	{
		// The leading "/" makes the lookup start at the classpath root and not at this class's
		// package. For example, ("a.b", "x.png") becomes "/a/b/x.png".
		String sRes = "/" + sPackage.replace('.','/') + "/" + sClass;
		
		CResourceLoader rl = new CResourceLoader();
		Class cl = rl.getClass();
		InputStream is = cl.getResourceAsStream(sRes);
		
		return is;
	}
	
	/**
	 * Lädt ein Image an der Stelle package.name
	 */
	public static Image loadImageResource(String sPackage,String sName) throws IOException
	{
		Image imRes = null;
		byte[] byRes, byBuffer;
		InputStream is;
		int iLen;
		
		is = getResourceStream(sPackage,sName);
		
		// A missing resource gives a null image, not an exception.
		if(is != null)
		{
			byBuffer = new byte[0];
			byte[] byTmp = new byte[1024];
			// Reads until 0 or -1, growing the buffer by copying it together with each chunk.
			while((iLen = is.read(byTmp))>0)
			{
				byRes = new byte[byBuffer.length + iLen];
				System.arraycopy(byBuffer,0,byRes,0,byBuffer.length);
				System.arraycopy(byTmp,0,byRes,byBuffer.length,iLen);
				byBuffer = byRes;
			}
			imRes = Toolkit.getDefaultToolkit().createImage(byBuffer);
			is.close();
		}
		return imRes;
	}
}
