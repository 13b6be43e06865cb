package obraren.mp3tool.helper;

import java.io.FileInputStream;

import jrx.util.CryptoProperties;

/**
 * Optionen fuer den Admin-Modus.
 */
public class AdminOptions {
	
	/**
	 * init-Wert, ob sich die Anwendung im Admin-Modus befindet.
	 * Ist dieser Wert <code>true</code>, wurde die Datei
	 * admin.properties erfolgreich geladen.
	 */
	private static boolean bAdmin = false;
	
	/**
	 * MySQL Host.
	 */
	private static String sMySQLHost = null;

	/**
	 * MySQL Port.
	 */
	private static String sMySQLPort = null;

	/**
	 * MySQL Datenbank.
	 */
	private static String sMySQLDBName = null;

	/**
	 * MySQL Benutzer.
	 */
	private static String sMySQLUser = null;

	/**
	 * MySQL Passwort.
	 */
	private static String sMySQLPwd = null;
	
	/**
	 * Automatisch zu durchsuchender Pfad (admin.properties).
	 */
	private static String sAutoSearchPath = null;
	
	/**
	 * Laedt die Verbindungs-Daten und Optionen aus
	 * admin.properties. Gelingt dies, ist der Admin-Modus aktiv.
	 */	
	public static void load() {
		// Any failure while loading the file, including a missing file, ends in the catch below
		// and leaves admin mode off.
		CryptoProperties cp = new CryptoProperties();
		
		try {
			// The relative name is resolved against the working directory of the process, not
			// against the location of the classes.
			cp.load(new FileInputStream("admin.properties"));
			
			// Set before any key is read, so admin mode depends only on the file loading, not on
			// the MySQL keys being present.
			bAdmin = true;
			
			// MySQL
			sMySQLHost = cp.getProperty("mysql_host");
			sMySQLPort = cp.getProperty("mysql_port");
			sMySQLDBName = cp.getProperty("mysql_db");
			sMySQLUser = cp.getProperty("mysql_user");
			sMySQLPwd = cp.getProperty("mysql_pwd");
			
			// SonstigeOptionen
			sAutoSearchPath = cp.getProperty("autosearchpath");
		}
		catch (Exception e) {
			// Kein Admin-Modus. Ignorieren.
			bAdmin = false;
		}
	}
	
	/**
	 * Prueft, ob sich die Anwendung im Admin-Modus befindet.
	 * @return true, wenn Admin-Modus, sonst false.
	 */
	public static boolean isAdminMode() {
		// Meaningful only after load(); before that it is always false and every getter returns
		// null.
		return bAdmin;
	}
	
	// MySQL
	/**
	 * Gibt <code>MySQLHost</code> zurueck
	 * @return MySQL HOST
	 */
	public static String getMySQLHost() {
		return sMySQLHost;
	}
	/**
	 * Gibt <code>MySQLPort</code> zurueck
	 * @return MySQL PORT
	 */
	public static String getMySQLPort() {
		return sMySQLPort;
	}
	/**
	 * Gibt <code>MySQLDBName</code> zurueck
	 * @return MySQL DBName
	 */
	public static String getMySQLDBName() {
		return sMySQLDBName;
	}
	/**
	 * Gibt <code>MySQLUser</code> zurueck
	 * @return MySQL User
	 */
	public static String getMySQLUser() {
		return sMySQLUser;
	}
	/**
	 * Gibt <code>MySQLPwd</code> zurueck
	 * @return MySQL PWD
	 */
	public static String getMySQLPwd() {
		return sMySQLPwd;
	}
	
	/*
	 * Zurueckgegeben wird der automatisch zu durchsuchende Pfad.
	 */
	public static String getAutoSearchPath()	{
		return sAutoSearchPath;
	}
}
