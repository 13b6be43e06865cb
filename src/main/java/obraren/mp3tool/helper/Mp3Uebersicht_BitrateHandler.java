/*
 * Groups each added data holder under its bitrate, then its performer, in the base handler's
 * two-level overview tree.
 */
package obraren.mp3tool.helper;

public class Mp3Uebersicht_BitrateHandler extends Mp3Uebersicht_TreeHandler {
	
	public Mp3Uebersicht_BitrateHandler() {
		super();
	}

	/**
	 * The bitrate string is used unparsed, so the same rate written differently forms separate
	 * parents.
	 */
	protected String getParentValue(CMp3FileDataHolder dh) {
		return dh.getBitrate();
	}

	protected String getChildrenValue(CMp3FileDataHolder dh) {
		return dh.getInterpret();
	}

}
