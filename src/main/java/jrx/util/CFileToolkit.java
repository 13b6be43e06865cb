package jrx.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Klasse analog zu CStringToolkit(). Diese enthält
 * Hilfsmethoden nur für Files.
 */
public class CFileToolkit 
{
	/**
	 * Modus für backup einer bestehenden zieldatei oder eines zielverzeichnisses
	 */
	public static final int BACKUP = 0;
	
	/**
	 * Modus für überschreiben einer bestehenden zieldatei oder eines zielverzeichnisses
	 */
	public static final int OVERWRITE = 1;

	/**
	 * Modus für überspringen einer bestehenden zieldatei oder eines zielverzeichnisses
	 */
	public static final int KEEP = 2;
	
	/**
	 * Modus für überschreiben einer bestehenden zieldatei oder eines zielverzeichnisses (wie OVERWRITE)
	 */
	public static final int KEEP_OVERWRITE = 3;
	
	/**
	 * Kompressionsmodus für zipFile: Dateien unkomprimiert speichern
	 */
	public static final int STORED = 0;
	
	/**
	 * Kompressionsmodus für zipFile: Dateien komprimiert speichern
	 */
	public static final int DEFLATED = 8;
	
	/**
	 * Vektor für ignorierte Files
	 */
	private static Vector vIgnoredFiles = null;
	
	/**
	 * Liefert die Größe der gegebenen Zahl. Bsp.: lBytes = 1536 --> return
	 * 1.50 KB.
	 * 
	 * @param lBytes
	 *            Eine Zahl.
	 * @return Die Größe der gegebenen Zahl als String.
	 */
	public static String convertBytesToHumanString(long lBytes)
	{
		String sSize[]=
		{ " B", " KB", " MB", " GB", " TB" };
		int iCount = 0;
		double dBytes = lBytes;

		while((int) (dBytes / 1024) > 0)
		{
			dBytes = dBytes / 1024;
			iCount++;
		}
		BigDecimal bd = new BigDecimal(dBytes);
		bd = bd.setScale(2, BigDecimal.ROUND_DOWN);

		int iVorkomma = bd.intValue();
		int iNachkomma = (int) (bd.doubleValue() * 100 - (iVorkomma * 100));

		String sResult;
		if(iVorkomma >= 100)
			sResult = "" + iVorkomma;
		else if(iNachkomma == 0)
			sResult = "" + iVorkomma;
		else
			sResult = bd.toString();
		return sResult + sSize[iCount];
	}

	/**
	 * Kopiert ein File.
	 * 
	 * @param sQuelle
	 *            String, der den absoluten Pfad der Quelldatei angibt
	 * @param sZiel
	 *            String, der den absoluten Pfad der Zieldatei angibt
	 * @return Boolean, der angibt, ob die Aktion erfolgreich war.
	 * @throws FileRequiredException Wenn die Quelle der Ziehl aktion keine Datei ist.
	 * @throws FileExistsException Wenn die Datei Existiert.
	 * 
	 */
	public static boolean copyFile(final String sQuelle, final String sZiel) throws FileRequiredException, FileExistsException
	{
		return copyFile(sQuelle, sZiel, OVERWRITE);
	}

	/**
	 * Kopiert ein File.
	 * 
	 * @param sQuelle
	 *            String, der den absoluten Pfad der Quelldatei angibt
	 * @param sZiel
	 *            String, der den absoluten Pfad der Zieldatei angibt
	 * @param iMode Modus bei existierendem Zielfile (BACKUP = 0,OVERWRITE = 1,KEEP = 2,KEEP_OVERWRITE = 3)
	 * @return Boolean, der angibt, ob die Aktion erfolgreich war.
	 * @throws FileRequiredException Wenn die Quelle der Ziehl aktion keine Datei ist.
	 * @throws FileExistsException Wenn die Datei Existiert.
	 * 
	 */	
	public static boolean copyFile(final String sQuelle, String sZiel, final int iMode) throws FileRequiredException, FileExistsException
	{
		File fZiel = new File(sZiel);
		File fQuelle = new File(sQuelle);
		
		if(!fQuelle.isFile())
			throw new FileRequiredException(sQuelle);
		
		// Sofern das Ziel ein Verzeichnis ist oder auf / bzw \ endet, soll
		// versucht werden das Verzeichnis ggf. anzulegen und mit dem Dateinamen
		// der Quelle erweitert.
		if(fZiel.isDirectory() || sZiel.endsWith("/") || sZiel.endsWith("\\"))
		{
			fZiel.mkdirs();
			sZiel = new File(fZiel, fQuelle.getName()).getAbsolutePath();
		}
		else
			fZiel.getParentFile().mkdirs();
		
		fZiel = null;
		fQuelle = null;
		try
		{
			return copyFile(new FileInputStream(sQuelle), sZiel, iMode);
		}
		catch(final IOException IOe)
		{	
			CToolkit.debugOutput("CFileToolkit.copyFile", IOe.toString());
			return false;
		}
	}

	/**
	 * Kopiert einen InputStream in ein File.
	 * 
	 * @param in
	 *            InputStream, der den InputStream angibt
	 * @param sZiel
	 *            String, Zieldateipfad
	 * @return Boolean. Erfolg in Form von true bzw. false
	 * @throws FileExistsException Wenn die Datei Existiert.
	 * @throws FileRequiredException Wenn das Ziel ein Verzeichnis ist.
	 */
	public static boolean copyFile(final InputStream in, final String sZiel) throws FileExistsException, FileRequiredException
	{
		return copyFile(in, sZiel, OVERWRITE);
	}
	
	/**
	 * Kopiert einen InputStream in ein File.
	 * 
	 * @param in
	 *            InputStream, der den InputStream angibt
	 * @param sZiel
	 *            String, Zieldateipfad
	 * @param iMode Modus bei existierendem Zielfile (BACKUP = 0,OVERWRITE = 1,KEEP = 2,KEEP_OVERWRITE = 3)
	 * @return Boolean. Erfolg in Form von true bzw. false
	 * @throws FileExistsException Wenn die Datei Existiert.
	 * @throws FileRequiredException Wenn das Ziel ein Verzeichnis ist.
	 */
	public static boolean copyFile(final InputStream in, String sZiel, final int iMode) throws FileExistsException, FileRequiredException
	{
		byte[] by = new byte[4096];
		FileOutputStream out = null;
		File fZiel = new File(sZiel);
		
		
		// Sofern das Ziel ein Verzeichnis ist ist das nicht erlaubt
		if(fZiel.isDirectory())
			throw new FileRequiredException(sZiel);
		
		if(fZiel.exists())
			if(iMode == CFileToolkit.BACKUP)
			{
				if(!fZiel.renameTo(new File(fZiel.getParent(), getTimestamp() + "_" + fZiel.getName())))
					throw new FileExistsException();
			}
			else if(iMode == CFileToolkit.OVERWRITE || iMode == CFileToolkit.KEEP_OVERWRITE)
			{
				if(!fZiel.delete())
					throw new FileExistsException();
			}
			else if(iMode == CFileToolkit.KEEP)
				return true;
		fZiel = null;
		
		try
		{
			out = new FileOutputStream(sZiel);
		}
		catch(final IOException IOe)
		{	
			CToolkit.debugOutput("CFileToolkit.copyFile", IOe.toString());
			return false;
		}
		try
		{
			int iLength;
			while((iLength = in.read(by)) > 0)
			{
				out.write(by, 0, iLength);
			}
		}
		catch(final IOException IOe)
		{	
			return false;
		}
		
		try
		{
			in.close();
			out.close();
			return true;
		}
		catch(final IOException IOe)
		{	
			return false;
		}
	}
	
	/**
	 * Prüft, ob der gegebene String ein Dateiname ist, der auf einen
	 * Relativen Pfad zeigen könnte (für relative pfadangabe dürfen keine "/","\" 
	 * Zeichen vorkommen).
	 * 
	 * @param sName String, der geprüft werden soll
	 * @return true, wenn der String für einen Relativen Dateipfad taugt
	 */
	public static boolean validFileName(final String sName)
	{
		if("".equals(sName.trim()))
			return false;
		if(sName.indexOf("\\") >= 0)
			return false;
		if(sName.indexOf("\"") >= 0)
			return false;
		if(sName.indexOf("/") >= 0)
			return false;
		if(sName.indexOf(":") >= 0)
			return false;
		if(sName.indexOf("*") >= 0)
			return false;
		if(sName.indexOf("?") >= 0)
			return false;
		if(sName.indexOf("<") >= 0)
			return false;
		if(sName.indexOf(">") >= 0)
			return false;
		if(sName.indexOf("|") >= 0)
			return false;
		return true;
	}
	
	/**
	 * Führt ggf. ein nachträgliches plattformunabhängiges parsing der Pfadangabe durch.
	 * 
	 * @param sPath pfadangabe
	 * @return korrigierte pfadangabe
	 */
	public static String buildPath(String sPath)
	{
		if(sPath.indexOf("\\") >= 0)
			return CStringToolkit.replace(sPath, "\\", File.separator); 
		return CStringToolkit.replace(sPath, "/", File.separator);
	}
	
	/**
	 * Führt ggf. ein nachträgliches plattformunabhängiges parsing der Pfadangabe durch.
	 * 
	 * @param sPath pfadangabe
	 * @param sFile datei
	 * @return korrigierte pfadangabe
	 */
	public static String buildPath(String sPath, String sFile)
	{
		if(sPath == null)
			return sFile;
		if(sPath.equals(""))
			return sFile;
		if(!sPath.substring(sPath.length()-1,sPath.length()).equals(File.separator))
			return sPath + File.separator + sFile; 
		return sPath + sFile;
	}	
	
	/**
	 * Prüft, ob der gesuchte Pfad einem der gegebenen Verzeichnisse oder
	 * einem ihrer Unterverzeichnisse entspricht.
	 * 
	 * @param oPath Pfadarrary 
	 * @param sSearchPath String, nach dem gesucht werden soll
	 * @return boolean, das angibt, ob der Pfad gefunden wurde.
	 * @throws IllegalArgumentException Wenn ein durchsuchter Pfad kein Verzeichnis ist.
	 */
	public static boolean checkDirOccurance(Object[] oPath, String sSearchPath) throws IllegalArgumentException
	{
		int iDirs = oPath.length;
		File f;
		boolean bFound = false;

		for(int i = 0; i < iDirs && !bFound; i++)
		{
			if(oPath[i] instanceof String)
			{
				f = new File((String) oPath[i]);
				bFound = checkPath(f, sSearchPath);
			}
		}
		return bFound;
	}

	/**
	 * Durchsucht ein Verzeichnis rekursiv nach dem gesuchten Pfad.
	 * 
	 * @param dir Basisverzeichnis
	 * @param sSearchPath String, nach dem gesucht werden soll
	 * @return Boolean, der angibt, ob der Pfad gefunden wurde.
	 * @throws IllegalArgumentException Wenn ein durchsuchter Pfad kein Verzeichnis ist.
	 */
	private static boolean checkPath(File dir, String sSearchPath) throws IllegalArgumentException
	{
		File[] dirFoundFiles;
		String sDirAbsolutePath = dir.getAbsolutePath();
		int i;
		boolean bFound = false;

		if(sDirAbsolutePath.equals(sSearchPath))
			return true;
		if(!sSearchPath.startsWith(sDirAbsolutePath))
			return false;

		if(!dir.isDirectory())
			throw new IllegalArgumentException(dir.getName() + " ist kein Verzeichnis!!!");

		dirFoundFiles = dir.listFiles(new FileFilter()
				{
					@Override
					public boolean accept(final File f)
					{
						if(f.isDirectory())
							return true;
						return false;
					}
				}); // nur Verzeichnisse,
		// keine Dateien
		if(dirFoundFiles != null && dirFoundFiles.length > 0)
		{
			for(i = 0; i < dirFoundFiles.length && !bFound; i++)
			{
				if(dirFoundFiles[i].isDirectory())
				{
					bFound = checkPath(dirFoundFiles[i], sSearchPath);
				}
			}
		}
		return bFound;
	}

	/**
	 * Nimmt einen String-Array (Pfadangaben) an, und löscht alle Pfade, die direkt unter einem
	 * anderen Pfad stehen.<br />
	 * Bsp.: /home/user/projekt und /home/user/projekt/target, resultieren in /home/user/projekt
	 * 
	 * @param sDirectories Array aller Pfade
	 * @return übergebener Array ohne Subpfade.
	 */
	public static String[] removeSubDirectories(String sDirectories[])
	{
		Vector vResult = new Vector();
		String sParent;
		int i, j, k = 0;
		boolean bExists;

		Arrays.sort(sDirectories);

		for(i = sDirectories.length - 1; i >= 0; i--)
		{
			bExists = false;
			sParent = new File(sDirectories[i]).getParent();
			for(j = i - 1; j >= 0 && !bExists; j--)
			{
				bExists = sParent.equals(sDirectories[j]);
			}
			if(!bExists)
				vResult.add(sDirectories[i]);
		}
		sDirectories = new String[vResult.size()];

		for(final Enumeration en = vResult.elements(); en.hasMoreElements(); )
		{
			sDirectories[k] = (String) en.nextElement();
			k++;
		}
		return sDirectories;
	}

	/**
	 * Liefert je nach Betriebssystem den Namen des "Nullgerätes".
	 * 
	 * @return Dateiname des "Nullgerätes".
	 */
	public static String getNulDevice()
	{
		String sOSName = System.getProperty("os.name").toLowerCase();
		if(sOSName.indexOf("windows") >= 0)
			return "nul";
		return "/dev/null";
	}

	/**
	 * Überprüft, ob der Dateiname der gegebenen Datei eine akzeptierte Abschließende
	 * Erweiterung hat.
	 * 
	 * @param f 		File die zu Prüfende Datei
	 * @param sValidExtensions 	String, Liste der akzeptierten Extensions in Form " ee " "ee ee " " ee ee "
	 * @return Boolean, der angibt, ob die Endung erfüllt ist.
	 */
	public static boolean hasValidExtension(final File f, final String sValidExtensions)
	{
		return hasValidExtension(f.getName(), sValidExtensions);
	}

	/**
	 * Überprüft, ob der Dateiname eine akzeptierte Abschließende
	 * Erweiterung hat.
	 * 
	 * @param sFileName String welches den Datei- bzw. Filenamen enthält
	 * @param sValidExtensions 	String, Liste der akzeptierten Extensions in Form " ee " "ee ee "
	 * @return Boolean, der angibt, ob die Endung erfüllt ist.
	 */
	public static boolean hasValidExtension(final String sFileName, String sValidExtensions)
	{
		if(sValidExtensions == null)
			return true;
		if("".equals(sValidExtensions.trim()))
			return true;
		sValidExtensions = " " + sValidExtensions.trim().toLowerCase() + " ";
		// evtl. sValidExtensions = "*.*"
		if(sValidExtensions.trim().equals("*.*"))
			return true;
		// suche erweiterung
		final int iExtStart = sFileName.lastIndexOf(".");
		if(iExtStart >= 0)
		{
			if(sValidExtensions.indexOf(" " + sFileName.substring(iExtStart + 1, sFileName.length()).toLowerCase() + " ") >= 0)
				return true;
		}
		// ohne endung nur gültig bei leerer liste
		else if(sValidExtensions.trim().equals(""))
			return true;
		return false;
	}

	/**
	 * Entfernt die Erweiterung vom Dateinamen
	 * 
	 * @param sFileName String
	 * @return Der Dateiname ohne Erweiterung
	 */
	public static String removeExtension(final String sFileName)
	{
		final int iExtStart = sFileName.lastIndexOf(".");
		if(iExtStart >= 0)
			return sFileName.substring(0, iExtStart);
		return sFileName;
	}

	/**
	 * Liefert die Extention ohne den Punkt
	 * 
	 * @param sFileName String
	 * @return Die Erweiterung oder ein leerer String
	 */
	public static String getExtension(final String sFileName)
	{
		final int iExtStart = sFileName.lastIndexOf(".");
		if(iExtStart >= 0)
			return sFileName.substring(iExtStart + 1);
		return "";
	}
	
	/**
	 * Erzeugt aus einer Pfadangabe einen Vektor, welcher die Filenames des Pfades enthält.
	 * 
	 * @param sPath Eine Pfadangabe.
	 * @return Vektor, welcher für jeden Subpfad einen unterpfadnamen enthält.
	 */
	public static Vector parseFileName(final String sPath)
	{
		final Vector vPath = new Vector();
		File fTmp;
		if(sPath == null)
			return null;
		
		fTmp = new File(sPath);
		if(fTmp != null)
		{
			if(fTmp.exists())
			{
				vPath.add(fTmp.getName().equals("") ? fTmp.getAbsolutePath() : fTmp.getName());
				while((fTmp = fTmp.getParentFile()) != null)
				{
					vPath.add(fTmp.getName().equals("") ? fTmp.toString() : fTmp.getName());
				}
			}
		}
		Collections.reverse(vPath);
		
		return vPath;
	}
	
	/**
	 * Kopiert ein Verzeichnis.
	 * 
	 * @param sQuelle String, der den absoluten Pfad des des Ursprungsverzeichnises angibt
	 * @param sZiel String, der den absoluten Pfad des Zielverzeichnisses datei angibt
	 * @param iMode Bestimmt, wass passiert, wenn das Ziel existiert
	 * @return Der Erfolg des kopiervorgangs. true bei Erfolg, false wenn ein Fehler aufgetreten ist
	 * @throws DirectoryRequiredException Wird geworfen, wenn die Quelle kein Verzeichnis ist.
	 * 
	 */
	public static boolean copyDirectory(final String sQuelle, final String sZiel, final int iMode) throws DirectoryRequiredException
	{
		return copyDirectory(sQuelle, sZiel, iMode, null);
	}
	
	/**
	 * Kopiert ein Verzeichnis.
	 * 
	 * @param sQuelle String, der den absoluten Pfad des des Ursprungsverzeichnises angibt
	 * @param sZiel String, der den absoluten Pfad des Zielverzeichnisses datei angibt
	 * @param iMode Bestimmt, wass passiert, wenn das Ziel existiert
	 * @param vIgnore Vector, welcher die Pfade enthält, welche nicht kopiert werden sollen.
	 * @return Der Erfolg des kopiervorgangs. true bei Erfolg, false wenn ein Fehler aufgetreten ist
	 * @throws DirectoryRequiredException Wird geworfen, wenn die Quelle kein Verzeichnis ist.
	 * 
	 */
	public static boolean copyDirectory(final String sQuelle, final String sZiel, final int iMode, final Vector vIgnore) throws DirectoryRequiredException
	{
		final File fQuelle = new File(sQuelle);
		final File fZiel = new File(sZiel);
		File fNew;
		FileSearchkit fsk;
		Vector vFiles;
		
		// Sofern die Quelle kein Verzeichnis ist wird eine Exception geworfen
		if(!fQuelle.isDirectory())
			throw new DirectoryRequiredException(sQuelle);
		
		try
		{
			// Prüfen, ob zielverzeichnis existiert
			fNew = new File(fZiel.getAbsolutePath(), fQuelle.getName());
			if(fNew.exists())
			{
				if(iMode == CFileToolkit.BACKUP)
				{
					if(!fNew.renameTo(new File(fNew.getParent(), getTimestamp() + "_" + fNew.getName())))
						return false;
				}
				else if(iMode == CFileToolkit.OVERWRITE)
				{
					if(!deleteDirectory(fNew))
						return false;
				}
			}

			final String sNewFileName = fNew.getAbsolutePath();
			fsk = new FileSearchkit(fQuelle, true, null);
			vFiles = fsk.getFoundObjects();
			Collections.max(vFiles); // Ergebnis wird nicht verwendet
			
			for(final Enumeration en = vFiles.elements(); en.hasMoreElements(); )
			{
				final String sOldFileName = (String) en.nextElement();
				final File fOld = new File(sOldFileName);
				
				fNew = new File(CStringToolkit.replace(sOldFileName, fQuelle.getAbsolutePath(), sNewFileName));
				if(fOld.isDirectory())
				{
					if(!fNew.exists())
						if(!fNew.mkdirs())
							return false;
				}
				else if(fOld.isFile())
				{
					if(vIgnore == null || vIgnore.indexOf(sOldFileName) < 0)
					{
						if(!copyFile(sOldFileName, fNew.getAbsolutePath(), iMode))
							return false;
					}
					else if(vIgnoredFiles!=null)
						vIgnoredFiles.add(sOldFileName);
				}
			}
			return true;
		}
		catch(final Exception IOe)
		{	
			CToolkit.debugOutput("CFileToolkit.copyFile", IOe.toString());
			return false;
		}
	}
	
	/**
	 * Kopiert eine Datei oder ein Verzeichnis.
	 * 
	 * @param sQuelle String, der den absoluten Pfad der Quelle angibt
	 * @param sZiel String, der den absoluten Pfad des Zielverzeichnisses datei angibt
	 * @param iMode Bestimmt, wass passiert, wenn das Ziel bereits existiert
	 * @param vIgnore Vektor mit den Dateien, welche ignoriert werden sollen
	 * @throws FileRequiredException Wenn die Quelle weder Datei noch Verzeichnis ist.
	 * @throws FileExistsException Wenn eine bestehende Zieldatei nicht ersetzt werden kann.
	 * @return True, ff Vorgang erfolgreich. false wenn ein fehler aufgetreten ist.
	 * 
	 */
	public static boolean copy(final String sQuelle, final String sZiel, final int iMode, final Vector vIgnore) throws FileRequiredException, FileExistsException
	{
		final File fQuelle = new File(sQuelle);
		
		if(fQuelle.isFile())
		{
			if(vIgnore!=null && vIgnore.indexOf(sQuelle) >= 0)
				return false;
			return copyFile(sQuelle, sZiel, iMode);
		}
		else if(fQuelle.isDirectory())
		{
			try
			{
				return copyDirectory(sQuelle, sZiel, iMode, vIgnore);
			}
			catch(final DirectoryRequiredException e)
			{
			}
			return false;
		}
		else
			throw new FileRequiredException(sQuelle);	
	}	
	
	/**
	 * Löscht ein Verzeichnis samt Unterverzeichnissen.
	 * 
	 * @param fDirectory Das Verzeichnis das gelöscht werden soll.
	 * @return Boolean, der angibt, ob alle files gelöscht werden konnten
	 */
	public static boolean deleteDirectory(final File fDirectory)
	{
		FileSearchkit fsk = new FileSearchkit(fDirectory, true, null);
		
		for( final Enumeration en = fsk.getFoundFiles().elements(); en.hasMoreElements(); )
		{
			if(!new File((String) en.nextElement()).delete())
				return false;
		}
		Vector vFiles = fsk.getFoundDirectories();
		Collections.reverse(vFiles);

		for(final Enumeration enDirectories = vFiles.elements(); enDirectories.hasMoreElements(); )
		{
			if(!new File((String) enDirectories.nextElement()).delete())
				return false;
		}
		return true;
	}
	
	/**
	 * Generiert einen Zeitstempel für Dateinamen.<br>
	 * 
	 * @return Ein Zeitstempel für dateinamen.
	 */
	public static String getTimestamp()
	{
		return(CStringToolkit.replace(CDateToolkit.getTimestamp(), ".: ", "_", true));
	}

	/**
	 * Überarbeitet den übergebenen Strin ggf. mit trennzeichen
	 * 
	 * @param sFile Dateistring, der in einen gültigen pfad umgewandelt werden soll
	 * @return String im gültigen Pfadformat
	 */
	public static String formatDirectory(final String sFile)
	{
		if(sFile.endsWith(File.separator))
			return sFile;
		return sFile + File.separator;
	}
	
	/**
	 * Kopiert alle Files eines Verzeichnisses in das Zieldirectory.
	 * 
	 * @param sQuelle String, der den absoluten Pfad des des Ursprungsverzeichnises angibt
	 * @param sZiel String, der den absoluten Pfad des Zielverzeichnisses datei angibt
	 * @param iMode Bestimmt Verhalten, wenn das Ziel bereits existiert (KEEP, OVERWRITE, BACKUP)
	 * @return Vector mit Fehleinträgen (Null, wenn alles ok)
	 * @throws DirectoryRequiredException Wenn die Quelle kein Verzeichnis ist.
	 * @throws FileExistsException Wenn eine bestehende Zieldatei nicht ersetzt werden kann.
	 * @throws FileRequiredException Wenn ein Eintrag weder Datei noch Verzeichnis ist.
	 * 
	 */
	public static Vector copyDirectoryContent(final String sQuelle, final String sZiel, final int iMode) throws DirectoryRequiredException, FileExistsException, FileRequiredException
	{
		return copyDirectoryContent(sQuelle, sZiel, iMode, null);
	}
	
	/**
	 * Kopiert alle Files eines Verzeichnisses in das Zieldirectory.
	 * 
	 * @param sQuelle String, der den absoluten Pfad des des Ursprungsverzeichnises angibt
	 * @param sZiel String, der den absoluten Pfad des Zielverzeichnisses datei angibt
	 * @param iMode Bestimmt Verhalten, wenn das Ziel bereits existiert (KEEP, OVERWRITE, BACKUP)
	 * @param vIgnore Vektor mit den Pfaden, die ignoriert werden sollen.
	 * @return Vector mit Fehleinträgen (Null, wenn alles ok)
	 * @throws FileExistsException Wenn eine bestehende Zieldatei nicht ersetzt werden kann.
	 * @throws FileRequiredException Wenn ein Eintrag weder Datei noch Verzeichnis ist.
	 * @throws DirectoryRequiredException Wenn die Quelle kein Verzeichnis ist.
	 * 
	 */
	public static Vector copyDirectoryContent(final String sQuelle, final String sZiel, final int iMode, final Vector vIgnore) throws DirectoryRequiredException, FileExistsException, FileRequiredException
	{
		return copyDirectoryContent(new File(sQuelle),new File(formatDirectory(sZiel)),iMode,vIgnore);
	}

	public static Vector copyDirectoryContent(final File fQuelle, final File fZiel, final int iMode) throws DirectoryRequiredException, FileExistsException, FileRequiredException
	{
		return copyDirectoryContent(fQuelle, fZiel, iMode, null);
	}

	/**
	 * Kopiert alle Files eines Verzeichnisses in das Zieldirectory.
	 * 
	 * @param fQuelle File, das das Ursprungsverzeichnis angibt
	 * @param fZiel File, das das Zielverzeichnis angibt
	 * @param iMode Bestimmt Verhalten, wenn das Ziel bereits existiert (KEEP, OVERWRITE, BACKUP)
	 * @param vIgnore Vector mit den Dateien, die nicht kopiert werden sollen.
	 * @return Vector mit Fehleinträgen (Null, wenn alles ok)
	 * @throws DirectoryRequiredException Wenn die Quelle kein Verzeichnis ist.
	 * @throws FileExistsException Wenn eine bestehende Zieldatei nicht ersetzt werden kann.
	 * @throws FileRequiredException Wenn ein Eintrag weder Datei noch Verzeichnis ist.
	 * 
	 */
	public static Vector copyDirectoryContent(final File fQuelle, final File fZiel, final int iMode, final Vector vIgnore) throws DirectoryRequiredException, FileExistsException, FileRequiredException
	{
		Vector vContent = FileSearchkit.getDirectoryContents(fQuelle);
		Vector vError = null;
		
		// Sofern die Quelle kein Verzeichnis ist wird eine Exception geworfen
		if(!fQuelle.isDirectory())
			throw new DirectoryRequiredException(fQuelle);
		
		vIgnoredFiles=new Vector();
		for(final Enumeration en = vContent.elements(); en.hasMoreElements(); )
		{
			String sQuelle = en.nextElement().toString();
			if(!copy(sQuelle, fZiel.getAbsolutePath(), iMode, vIgnore))
			{
				if(vError == null)
					vError = new Vector();
				vError.add(sQuelle);
			}
		}
		if(!vIgnoredFiles.isEmpty())
		{
			if(vError == null)
				vError = new Vector();
			vError.addAll(vIgnoredFiles);
		}
		vIgnoredFiles=null;
		vContent = null;
		return vError;
	}		
	
	/**
	 * Löscht alle leeren Verzeichnisse in einem
	 * bestimmten Pfad. ACHTUNG auch das Root
	 * Verzeichnis, sofern es leer ist wird gelöscht.
	 * 
	 * @param fQuelle File das direktory, in welchem gelöscht werden soll.
	 */
	public static void deleteEmptyDirectories(final File fQuelle)
	{
		File[] fTmp = fQuelle.listFiles();
		final int anz = fTmp.length;
		
		for(int i = 0; i < anz; i++)
		{
			if(fTmp[i].isDirectory())
				deleteEmptyDirectories(fTmp[i]);
		}
		
		if(fQuelle.listFiles().length == 0)
			fQuelle.delete();
		fTmp = null;
	}

	/**
	 * Komprimiert eine Datei bzw. alle Dateien eines Verzeichnisses
	 * (inklusive Unterverzeichnissen) zu einem ZIP.
	 * 
	 * @param sQuelle Das Verzeichniss
	 * @param sZiel Der Name der Zieldatei
	 * @throws IOException Wenn das Lesen oder Schreiben einer Datei nicht geklappt hat.
	 */
	public static void zipFile(final String sQuelle, final String sZiel) throws IOException
	{
		zipFile(sQuelle,sZiel,DEFLATED);
	}

	/**
	 * Komprimiert eine Datei bzw. alle Dateien eines Verzeichnisses
	 * (inklusive Unterverzeichnissen) zu einem ZIP.
	 * 
	 * @param sQuelle Das Verzeichniss
	 * @param sZiel Der Name der Zieldatei
	 * @param iMode Modus, kann STORED oder DEFLATED sein
	 * @throws IOException Wirft eine Ausnahme, wenn das Lesen einer Datei
	 * 						nicht geklappt hat.
	 */
	public static void zipFile(final String sQuelle, final String sZiel, final int iMode) throws IOException
	{
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(sZiel));
		BufferedOutputStream bos = new BufferedOutputStream(zos);
		int iLength, iCutOff;
		CRC32 crc = null;
		FileSearchkit fsk = new FileSearchkit(sQuelle,true,"");
		File fCutOff = new File(sQuelle);
		byte[] by = new byte[4096];
		
		if(iMode == STORED)
			zos.setMethod(ZipOutputStream.STORED);

		if(fCutOff.isDirectory())
			iCutOff = fCutOff.getAbsolutePath().length() + 1;
		else
			iCutOff = fCutOff.getAbsoluteFile().getParent().length() + 1;
		
		for(final Enumeration enFiles = fsk.getFoundFiles().elements(); enFiles.hasMoreElements(); )
		{
			File fCurrent = new File(enFiles.nextElement().toString());
			// crc muss vor dem schreiben gecheckt werden,
			// wenn der Writemodus stored ist.
			FileInputStream in;

			if(iMode == STORED)
			{
				crc = new CRC32();
				in = new FileInputStream(fCurrent);
				while((iLength = in.read(by)) > -1)
				{
					crc.update(by, 0, iLength);
				}
				in.close();
			}
			// Das File inklusive den Pfaden rein schreiben
			final ZipEntry ze = new ZipEntry(fCurrent.getAbsolutePath().substring(iCutOff).replace('\\','/'));
			if(iMode == STORED)
			{
				ze.setSize(fCurrent.length());
				ze.setTime(fCurrent.lastModified());
				ze.setCrc(crc.getValue());
			}
			
			zos.putNextEntry(ze);
			
			in = new FileInputStream(fCurrent);
			while((iLength = in.read(by)) > -1)
			{
				bos.write(by, 0, iLength);
			}
			in.close();
			bos.flush();
			zos.closeEntry();
		}
		bos.close();
		by = null;
		
		zos = null;
		bos = null;
		FileInputStream in = null;
		fsk = null;
	}
	
	/**
	 * Liest Inhalt eines Streams und liefert diesen im byte array zurück.
	 * Der Stream wird anschließend geschlossen.
	 * 
	 * @param pStream Stream, aus welchem gelesen werden soll.
	 * @return Inhalt des Streams im byte array.
	 */
	public static byte[] getContent(InputStream pStream)
	{
		return getContent(pStream,true);
	}
	
	/**
	 * Liest Inhalt eines Streams und liefert diesen im byte array zurück.
	 * 
	 * @param pStream Stream, aus welchem gelesen werden soll.
	 * @param pAutoClose Legt fest, ob bei fertigem Lesen der Stream automatisch geschlossen wird. 
	 * @return Inhalt des Streams im byte array.
	 */
	public static byte[] getContent(InputStream pStream, boolean pAutoClose)
	{
		if(pStream != null)
		{
			BufferedInputStream bis;
			
			if(pStream instanceof BufferedInputStream)
			{
				bis = (BufferedInputStream)pStream;
			}
			else
			{
				bis = new BufferedInputStream(pStream);
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byTmp = new byte[8192];
			int iLen ;
			
			try
			{
				while((iLen = bis.read(byTmp)) >= 0)
				{
					baos.write(byTmp,0,iLen);
				}
				baos.close();
				return baos.toByteArray();
			}
			catch(IOException ioe)
			{
				return null;
			}
			finally
			{
				if(pAutoClose)
				{
					try
					{
						bis.close();
					}
					catch(IOException ioex) {}
				}
			}
		}
		return null;
	}
	
	/**
	 * Liest Inhalt einer Datei und liefert diesen im byte array zurück.
	 * 
	 * @param pFile Datei, aus welcher gelesen werden soll.
	 * @return Inhalt der Datei im byte array.
	 */
	public static byte[] getContent(File pFile) throws IOException
	{
		if(pFile == null)
			throw new IOException("File not found: null");

		return getContent(pFile.getAbsolutePath());
	}
	
	/**
	 * Liest Inhalt einer Datei und liefert diesen im byte array zurück.
	 * 
	 * @param pFileName Dateiname, aus welcher gelesen werden soll.
	 * @return Inhalt der Datei im byte array.
	 */
	public static byte[] getContent(String pFileName) throws IOException
	{
		if(pFileName == null)
			throw new IOException("File not found: null");

		return getContent(new FileInputStream(pFileName),true);
	}
}

/* Ende Klasse */
