package jrx.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import net.sourceforge.lightcrypto.Crypt;
import net.sourceforge.lightcrypto.Key;
import net.sourceforge.lightcrypto.SafeObject;

/**
 * CryptoProperties erlaubt es, Property-Einträge zur persistenten Speicherung zu verschlüsseln.<br><br>
 * 
 * Diese Klasse erlaubt es, alle Zeichen (man kann Key- und Values getrennt verschlüsseln) vor der internen 
 * Speicherung zu verschlüsseln bzw. sie bei Property.getProperty() wieder zu entschlüsseln.
 */
public class CryptoProperties extends Properties {
	private static SafeObject 	so 	= null;
							
	/**
	 * Erstellt ein neues CryptoProperties-Objekt
	 */
	public CryptoProperties() {
		try{
			so = Key.loadkey(CResourceLoader.getResourceStream(JRxConstants.RESOURCEPATH, JRxConstants.CRYPTO_KEY),new StringBuffer("<PASSPHRASE>")); //$NON-NLS-1$
		}
		catch(Exception e){
			;
		}
	}
	
	/**
	 * Holt den Wert zum Schlüssel und liefert ihn entschlüsselt zurück.
	 * 
	 * @see java.util.Properties#getProperty(java.lang.String)
	 * @param sKey
	 * @return der entschlüsselte Wert
	 */    
	@Override
	public String getProperty( String sKey ) {
		return decrypt(super.getProperty(sKey));		
	}

	/**
	 * Verschlüsselt den Wert und legt ihn unter dem Schlüssel ab.
	 * 
	 * @see java.util.Properties#setProperty(java.lang.String, java.lang.String)
	 * @param sKey
	 * @param sValue
	 * @return der vorherige Wert
	 */    
	@Override
	public Object setProperty( String sKey,String sValue ) {
		return super.setProperty(sKey, encrypt(sValue));
    }

	/**
	 * Liest einen Properties-Stream ein, bevor die Daten in eigene Methoden abgelegt werden, werden die Keys entschlüsselt.
	 * Dabei wird ein zwischengelagertes temporäres Hashtable-Objekt gespeichert, anschließend werden die Keys aus der aktuellen Map (this) entfernt
	 * und das temporäre "kopiert".
	 * 
	 * @see java.util.Properties#load(java.io.InputStream)
	 * @param is
	 * @throws IOException
	 */    
	@Override
	public void load(InputStream is) throws IOException {
		Hashtable	htTmp	= new Hashtable();
		String		sKey;
		String		sValue;
		
		super.load(is);

		for (Enumeration en = keys(); en.hasMoreElements();){						// Enumeration holen
			sKey	= (String)en.nextElement();										// Achtung: key entspricht einem verschlüsselten String
			sValue 	= super.getProperty(sKey);
			
			remove(sKey);															// Verschlüsselten Key entfernen
			htTmp.put(decrypt(sKey),sValue);										// In temp. Hashtable absetzen, entschlüsselter Key ist nun lesbar
		}

		putAll(htTmp);																// Nun alle Keys in aktuelle super.map eintragen
		
		htTmp = null;
    }

	/**
	 * Erzeugt die Properties so, dass die Daten verschlüsselt in der Ausgabedatei verwaltet werden.
	 *  
	 * @see java.util.Properties#store(java.io.OutputStream, java.lang.String)
	 * @param os
	 * @param sHeader
	 * @throws IOException
	 */    
	@Override
	public void store(OutputStream os, String sHeader) throws IOException {
		Hashtable	htTmp	= new Hashtable();
		Hashtable	htPlain	= new Hashtable(this);										// Klartext-Keys, nach dem Schreiben wieder eingetragen
		String		sKey;
		String		sValue;
		
		for (Enumeration en = keys(); en.hasMoreElements();){
			sKey	= (String)en.nextElement();
			sValue	= super.getProperty(sKey);

			remove(sKey);
			htTmp.put(encrypt(sKey), sValue);
		}

		putAll(htTmp);
		htTmp = null;
		
		super.store(os, sHeader);
		clear();
		putAll(htPlain);
    }

	public String encrypt(String sValue) {
		if (sValue == null) {
			return null;
		}
		
		try{
			return Crypt.encrypt(new StringBuffer(sValue), so).toString();
		}
		catch(Exception e) {
			return sValue;
		}
	}
	
	public String decrypt(String sValue) {
		if (sValue == null) {
			return null;
		}
		
		try{
			return Crypt.decrypt(new StringBuffer(sValue), so).toString();
		}
		catch(Exception e) {
			return sValue; 
		}		
	}
	
}
