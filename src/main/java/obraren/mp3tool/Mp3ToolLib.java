/*
 * Lazily loads the native Mp3Tool library, which backs the static native always-on-top switch.
 */
package obraren.mp3tool;

import obraren.mp3tool.helper.CPropertyLoader;

import java.io.File;

/**
 * Eigene native Funktionen.
 *
 */
public class Mp3ToolLib{

	// *****************************************************************************
	// variablen
	// *****************************************************************************
	private static Mp3ToolLib instance;


	public native static int setAlwaysOnTop(boolean bOnTop);


	/**
	 * Loads the library only on Windows and only if mp3tool.dll exists in the working directory.
	 * On failure or on other systems it returns null, and the next call tries again.
	 */
	public static Mp3ToolLib getInstance(){

		if(instance == null){

			String sOSName = System.getProperty("os.name").toLowerCase();
			if(sOSName.indexOf("windows") >= 0){
				try{
					File f = new File("mp3tool.dll");
					if(f.exists()){
						System.loadLibrary("Mp3Tool");
						instance = new Mp3ToolLib();
					}
				}catch(SecurityException e){
					System.err.println("Mp3ToolLib: "+CPropertyLoader.getText("MSG_0053"));
				}catch(java.lang.UnsatisfiedLinkError le){
					System.err.println("Mp3ToolLib: "+CPropertyLoader.getText("MSG_0054"));
				}catch (Throwable e){
					e.printStackTrace();
				}
			}
		}

		return instance;
	}
}
