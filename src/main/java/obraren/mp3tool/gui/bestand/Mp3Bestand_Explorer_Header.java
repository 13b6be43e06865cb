package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_Header;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;

import javax.swing.JFrame;

import jrx.swing.JMessageDialog;

public class Mp3Bestand_Explorer_Header extends Mp3Uebersicht_Header
{
	private Mp3Bestand_Explorer parent;
	
	/**
	 * Null until setInformation is called; showInfos and reload dereference it.
	 */
	private BestandElement elMp3File;
	
	Mp3Bestand_Explorer_Header(JFrame f, Mp3Bestand_Explorer parent)
	{
		super(f);
		
		this.parent = parent;
		
		init();
	}
	
	private void init()
	{
		// Only the save button remains in this tab.
		this.panButtons.removeAll();
		this.panButtons.add(this.butSpeichern);
	}
	
	public boolean showInfos()
	{
		BestandElement elHeader = this.elMp3File.getChild("Header");
		
		// Clearing first means an entry without Header shows empty fields.
		clearFields();
		
		// MP3 besitzt einen Header
		if (elHeader != null)
		{
			// Size comes from the file element itself, not from Header.
			this.tfGroesse.setText(this.elMp3File.getChild("Size").getText());
			this.tfPosition.setText(elHeader.getChild("Pos").getText() + " " + CPropertyLoader.getText("STXT_0041"));
			this.tfDauer.setText(elHeader.getChild("Duration").getText());
			this.tfCodec.setText("MPEG " + elHeader.getChild("MpegVersion").getText() + " " + CPropertyLoader.getText("STXT_0160") + " " + elHeader.getChild("MpegLayer").getText());
			this.tfBitrate.setText(elHeader.getChild("Bitrate").getText() + " " + CPropertyLoader.getText("STXT_0042") + ", " + elHeader.getChild("Frames").getText() + " " + CPropertyLoader.getText("STXT_0043"));
			this.tfFrequenz.setText(elHeader.getChild("Frequency").getText() + " " + CPropertyLoader.getText("STXT_0044") + " - " + elHeader.getChild("FrequencyMode").getText());
			this.tfEmphasis.setText(elHeader.getChild("Emphasis").getText());
			
			// Only the exact text "Yes" gives true; "yes" or "No" give false.
			this.bCopyright		= elHeader.getChild("Copyright").getText().equals("Yes");
			this.bOriginal		= elHeader.getChild("Original").getText().equals("Yes");
			this.bPrivate		= elHeader.getChild("Private").getText().equals("Yes");
				
			this.cbxVBR.setSelected(elHeader.getChild("VBR").getText().equals("Yes"));
			this.cbxCRC.setSelected(elHeader.getChild("CRC").getText().equals("Yes"));
			
			this.cbxCopyright.setSelected(this.bCopyright);
			this.cbxOriginal.setSelected(this.bOriginal);
			this.cbxPrivate.setSelected(this.bPrivate);
		}
		
		// This flag decides whether updateHeader writes anything.
		this.bValidHeader = (elHeader != null);
			
		setControlsEnabled();

		return this.bValidHeader;
	}
	
	public void reload()
	{
		showInfos();
	}
	
	protected void updateHeader()
	{
		if (this.bValidHeader)
		{
			// Each named child is assumed to exist once bValidHeader is true.
			BestandElement elHeader = this.elMp3File.getChild("Header");

			this.bCopyright	= this.cbxCopyright.isSelected();
			this.bOriginal		= this.cbxOriginal.isSelected();
			this.bPrivate		= this.cbxPrivate.isSelected();
			
			elHeader.getChild("Copyright")	.setText(this.bCopyright	? "Yes" : "No");
			elHeader.getChild("Original")		.setText(this.bOriginal		? "Yes" : "No");
			elHeader.getChild("Private")		.setText(this.bPrivate		? "Yes" : "No");
			
			try
			{
				parent.updateTAGInformation(this.elMp3File);
			}
			catch (Exception e)
			{
				new JMessageDialog(
						this.fMain,
						CPropertyLoader.getText("STXT_0046")	+	" - 0069",
						CPropertyLoader.getText("MSG_0035"),
						0);
				
				return;
			}
		}
	}
		
	public void setInformation(BestandElement elMp3File)
	{
		this.elMp3File = elMp3File;
	}
}
