/*
 * Command-line editor for the ID3v1 and ID3v2 tags of one MP3 file. main parses the arguments into
 * option fields, and performActions then opens the file and, for each tag version, either writes
 * the supplied fields or prints the stored ones. The file name must be the last argument and must
 * name an existing file. If it does not, or if there are no arguments, or if the first argument is
 * a help flag, printUsage prints help and exits the JVM. Text options that are not given stay null
 * and leave the matching tag field unchanged.
 */
package obraren.mp3tool;

import jrx.mp3.CID3v1TagInfo;
import jrx.mp3.CID3v2TagInfo;
import jrx.mp3.CMp3File;

/**
 * Kommandozeilen-Programm zum Bearbeiten der ID3-Tags von MP3-Dateien.
 */

public class MP3ToolCl{

	/**
	 * Help flags padded with spaces, so parseArguments matches a whole word by searching for the
	 * first argument wrapped in spaces, e.g. " /? ".
	 */
	private static final String HELP=" --help /? ";

	// Optionen

	private String  sDateiName = null;
	private String  sTrackNr = null;
	private String  sTrackSum = null;
	private String  sTitel = null;
	private String  sInterpret = null;
	private String  sAlbum = null;
	private String  sJahr = null;
	private String  sMusikrichtung = null;
	private String  sKommentar = null;
	/**
	 * Mode for each tag version, as returned by parseId3Option: 0 none (default), 1 set, 2 get, or
	 * -1 for an unknown word, which matches no case in performActions.
	 */
	private int     iId3v1 = 0;
	private int     iId3v2 = 0;


	public static void main(String[] sArgs){
		MP3ToolCl m3t = new MP3ToolCl();
		// Parsing comes first because printUsage inside it ends the program before any tag is
		// touched when arguments are missing or the file is invalid.
		m3t.parseArguments(sArgs);
		m3t.performActions();
	}


	private void parseArguments(String[] sArgs){

		if(sArgs.length == 0 || HELP.indexOf(" "+sArgs[0]+" ") >= 0) printUsage();

		//
		// Datei
		//
		sDateiName = sArgs[sArgs.length - 1];
		// Example: "-titel Foo -id3v2 set song.mp3" gives sDateiName song.mp3, sTitel Foo and
		// iId3v2 1; printUsage does not return here because it calls System.exit.
		if(!new CMp3File(sDateiName).isFile()){
			sDateiName = null;
			printUsage();
		}

		//
		// Optionen
		//
		for(int i = 0, anz = sArgs.length; i < anz; i++){
			// Each option takes the following argument as its value; a repeated option overwrites
			// the earlier value.
			if("-tracknr".equals(sArgs[i]))                 sTrackNr = sArgs[i+1];
			else if("-tracksum".equals(sArgs[i]))           sTrackSum = sArgs[i+1];
			else if("-titel".equals(sArgs[i]))              sTitel = sArgs[i+1];
			else if("-interpret".equals(sArgs[i]))          sInterpret = sArgs[i+1];
			else if("-album".equals(sArgs[i]))              sAlbum = sArgs[i+1];
			else if("-musikrichtung".equals(sArgs[i]))      sMusikrichtung = sArgs[i+1];
			else if("-jahr".equals(sArgs[i]))               sJahr = sArgs[i+1];
			else if("-kommentar".equals(sArgs[i]))          sKommentar = sArgs[i+1];
			else if("-id3v1".equals(sArgs[i]))              iId3v1 = parseId3Option(sArgs[i+1]);
			else if("-id3v2".equals(sArgs[i]))              iId3v2 = parseId3Option(sArgs[i+1]);
		}
	}


	private int parseId3Option(String sValue){

		if("none".equals(sValue)) return 0;
		else if("set".equals(sValue)) return 1;
		else if("get".equals(sValue)) return 2;
		else return -1;
	}


	private void performActions(){

		CID3v1TagInfo id3v1;
		CID3v2TagInfo id3v2;
		// The last two flags are true only for set or get, so a tag version in mode none or
		// unknown is not requested from CMp3File.
		CMp3File      m3f = new CMp3File(sDateiName, false, iId3v1 > 0, iId3v2 > 0);

		try{
			m3f.startAnalyses();

			switch(iId3v1){

			// Set mode copies only the supplied options into the ID3v1 tag, and sTrackSum is not
			// used here; a write failure is printed and processing continues with ID3v2.
			case 1:
				id3v1 = m3f.getID3v1TagInfo();
				if(sTrackNr != null) id3v1.setTrackNr(sTrackNr);
				if(sTitel != null) id3v1.setTitel(sTitel);
				if(sInterpret != null) id3v1.setInterpret(sInterpret);
				if(sAlbum != null) id3v1.setAlbum(sAlbum);
				if(sMusikrichtung != null) id3v1.setMusikrichtung(sMusikrichtung);
				if(sJahr != null) id3v1.setJahr(sJahr);
				if(sKommentar != null) id3v1.setKommentar(sKommentar);
				try{
					id3v1.writeID3Tag();
					System.out.println("ID3v1 wurde aktualisiert!");
					System.out.println();
				}catch(Exception e){
					e.printStackTrace();
				}

				break;

			case 2:
				id3v1 = m3f.getID3v1TagInfo();
				System.out.println("ID3v1");
				System.out.println();
				System.out.println("Tracknr:\t"+id3v1.getTrackNr());
				System.out.println("Titel:\t\t"+id3v1.getTitel());
				System.out.println("Interpret:\t"+id3v1.getInterpret());
				System.out.println("Album:\t\t"+id3v1.getAlbum());
				System.out.println("Musikrichtung:\t"+id3v1.getMusikrichtung());
				System.out.println("Jahr:\t\t"+id3v1.getJahr());
				System.out.println("Kommentar:\t"+id3v1.getKommentar());
				System.out.println();
			}

			switch(iId3v2){

			// Each ID3v2 setter has its own try block, so a value rejected by one frame does not
			// stop the others from being set, and the tag is written afterwards in any case.
			case 1:
				id3v2 = m3f.getID3v2TagInfo();
				if((sTrackNr != null) || (sTrackSum != null)){
					try{
						// Called when either the track number or the total was given; the other
						// one may still be null here.
						id3v2.setTrackNr(sTrackNr, sTrackSum);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sTitel != null){
					try{
						id3v2.setTitle(sTitel);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sInterpret != null){
					try{
						id3v2.setArtist(sInterpret);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sAlbum != null){
					try{
						id3v2.setAlbum(sAlbum);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sMusikrichtung != null){
					try{
						id3v2.setGenre(sMusikrichtung);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sJahr != null){
					try{
						id3v2.setYear(sJahr);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sKommentar != null){
					try{
						id3v2.setComment(sKommentar);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				try{
					id3v2.writeID3Tag();
					System.out.println("ID3v2 wurde aktualisiert");
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case 2:
				id3v2 = m3f.getID3v2TagInfo();
				// A blank separator line is printed only when the ID3v1 block was printed just
				// before.
				if(iId3v1 == 2) System.out.println();
				System.out.println("ID3v2");
				System.out.println();
				System.out.print("Tracknr:\t");
				try{
					// Number and total come from one array and print as e.g. "3 / 12"; if reading
					// fails, the catch ends the already started line with a newline.
					System.out.println(id3v2.getTrackNr(true)[0].getTextContent()+" / "+id3v2.getTrackNr(true)[1].getTextContent());
				}catch(Exception e){
					System.out.println();
				}
				System.out.print("Titel:\t\t");
				try{
					System.out.println(id3v2.getTitle().getTextContent());
				}catch(Exception e){
					System.out.println();
				}
				System.out.print("Interpret:\t");
				try{
					System.out.println(id3v2.getArtist().getTextContent());
				}catch(Exception e){
					System.out.println();
				}
				System.out.print("Album:\t\t");
				try{
					System.out.println(id3v2.getAlbum().getTextContent());
				}catch(Exception e){
					System.out.println();
				}
				System.out.print("Musikrichtung:\t");
				try{
					System.out.println(id3v2.getGenre().getTextContent());
				}catch(Exception e){
					System.out.println();
				}
				System.out.print("Jahr:\t\t");
				try{
					System.out.println(id3v2.getYear().getTextContent());
				}catch(Exception e){
					System.out.println();
				}
				System.out.print("Kommentar:\t");
				try{
					System.out.println(id3v2.getComment().getTextContent());
				}catch(Exception e){
					System.out.println();
				}
			}
		}catch(Exception e){
			// A failure in the analysis or in fetching a tag skips everything after it; the trace
			// is printed and main returns normally.
			e.printStackTrace();
		}
	}


	/**
	 * Prints usage and the ID3v1 genre names, skipping entries whose text is empty, then ends the
	 * JVM with exit code 0.
	 */
	private void printUsage(){

		Object[] oMusikrichtungen = CMp3File.getMusikrichtungen();

		System.out.println();
		System.out.println("Verwendung: MP3Tool optionen dateiname");
		System.out.println();
		System.out.println("Optionen:");
		System.out.println();
		System.out.println("-tracknr <tracknr>");
		System.out.println("-tracksum <tracksum (nur bei -id3v2)");
		System.out.println("-titel <titel>");
		System.out.println("-interpret <interpret>");
		System.out.println("-album <album>");
		System.out.println("-musikrichtung <musikrichtung>");
		System.out.println("-jahr <jahr>");
		System.out.println("-kommentar <kommentar>");
		System.out.println("-id3v1 {none|set|get} (Default: none)");
		System.out.println("-id3v2 {none|set|get} (Default: none)");
		System.out.println();
		System.out.println("Musikrichtungen f\u00fcr ID3v1:");
		System.out.println();
		for(int i = 0, anz = oMusikrichtungen.length; i < anz; i++){
			if(!"".equals(oMusikrichtungen[i].toString())) System.out.println(oMusikrichtungen[i]);
		}
		System.out.println();

		System.exit(0);
	}
}
