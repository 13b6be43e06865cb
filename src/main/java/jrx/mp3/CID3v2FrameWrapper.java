/*
 * Wraps a new CID3v2Frame for a tag: not read-only, no encryption or group, optionally compressed.
 * write replaces any frame with the same ID. The static read returns the content of the first
 * frame with a given ID, or null when the tag throws ID3v2TagException.
 */
package jrx.mp3;

public class CID3v2FrameWrapper {
	protected CID3v2TagInfo ID3v2;
	protected CID3v2Frame frame;
	protected String sKZ;
	
	public CID3v2FrameWrapper(CID3v2TagInfo ID3v2, String sKennzeichnung, byte[] byContent, boolean bTagAlterPreservation, boolean bFileAlterPreservation, boolean bComperss) throws ID3v2DecompressionException {
		try{
			frame = new CID3v2Frame(
				sKennzeichnung,
				byContent,
				bTagAlterPreservation,
				bFileAlterPreservation,
				false,
				bComperss ? CID3v2Frame.DO_COMPRESS : CID3v2Frame.NO_COMPRESSION,
				(byte)0,
				(byte)0);
		}catch(ID3v2DecompressionException e){
		}
		
		this.ID3v2 = ID3v2;
		this.sKZ = sKennzeichnung;
	}
	
	/**
	 * Removing first leaves one frame per ID. The exception for an absent frame is ignored.
	 */
	public void write(){
		try {
			ID3v2.removeFrame(sKZ);
		} catch (ID3v2TagException e) {
		}
		ID3v2.addFrame(frame);
	}
	
	public static byte[] read(CID3v2TagInfo ID3v2Tag, String sFrameID){
		byte[] act = null;
		
		try {
			act = ((CID3v2Frame)ID3v2Tag.getFrame(sFrameID).elementAt(0)).getContent();
		} catch (ID3v2TagException e){ }
		
		return act;
	}
}
