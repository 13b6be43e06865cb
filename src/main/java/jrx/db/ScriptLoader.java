/*
 * Splits a script into statements, ending each one at a blank line or at end of input. Lines
 * starting with #, -- or // are left out, and each non-empty statement is stored in order. The
 * stream is read once, on the first getStatements call, and that result is reused afterwards.
 */
package jrx.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;

import jrx.util.ObjectStorage;

public
class ScriptLoader {
	private InputStream is;
	private ObjectStorage os = null;

	public	ScriptLoader(InputStream is) {
		this.is = is;	
	}

	public	ScriptLoader(File f) throws IOException {
		is = new FileInputStream(f);
	}

	private
	void parse() throws IOException {
		BufferedReader br 		= new BufferedReader(new InputStreamReader(is));
		String sLine 			= "";
		String sCommand	 		= "";
		byte[] by 				= new byte[4096];
		os = new ObjectStorage();

		while (sLine != null) 
		{
			sLine = br.readLine();
			if (sLine == null 
					|| "".equals(sLine.trim())) {

				if (! "".equals(sCommand)) {
					os.add(sCommand);
				}
				sCommand = "";
			}

				// The comment prefixes are checked on the untrimmed line, so an indented comment
				// line is kept as part of the statement.
				if (sLine != null 
						&& !"".equals(sLine.trim())
						&& !sLine.startsWith("#") 
						&& !sLine.startsWith("--")
						&& !sLine.startsWith("//")) {
					// Each kept line gets a newline in front of it. For example, "SELECT 1"
					// followed by "FROM t" gives "\nSELECT 1\nFROM t".
					sCommand += "\n" + sLine;
				}
		}
			
	}

	public	Enumeration getStatements() throws IOException {
		if (os == null) parse();

		return os.elements();
	}


}
