/*
 * ID3v1 tab for an inventory entry, working on the element set by setInformation. showInfos fills
 * the fields from its ID3v1 child, or clears them when the child is missing. saveTag rebuilds that
 * child from the fields and deleteTag removes it. Both write the whole element through the parent
 * explorer's updateTAGInformation and report each exception type with its own dialog code.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v1;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.swing.JMessageDialog;

import org.xml.sax.SAXException;

public class Mp3Bestand_Explorer_ID3v1 extends Mp3Uebersicht_ID3v1
{
	/**
	 * Null until setInformation; isPathListValid reports whether it is set.
	 */
	private BestandElement elMp3File;
	
	public Mp3Bestand_Explorer_ID3v1(JFrame f, Mp3Bestand_Explorer parent)
	{
		super(f, parent);
		
		init();
	}

	private void init()
	{
		// Button row: refresh, delete, save and the delete checkbox, separated by spacer labels.
		this.panButtons.removeAll();
		this.panButtons.add(this.butAktual);
		this.panButtons.add(new JLabel("  "));
		this.panButtons.add(this.butLoeschen);
		this.panButtons.add(new JLabel("  "));
		this.panButtons.add(this.butSpeichern);
		this.panButtons.add(new JLabel("  "));
		this.panButtons.add(this.cbxLoeschen);
	}
	
	public boolean showInfos()
	{
		BestandElement elID3v1 = this.elMp3File.getChild("ID3v1");
		
		if (elID3v1 != null)
		{
			this.tfTitel		.setText(elID3v1.getChild("Title")	.getText());
			this.tfInterpret	.setText(elID3v1.getChild("Artist")	.getText());
			this.tfAlbum		.setText(elID3v1.getChild("Album")	.getText());
			this.tfJahr			.setText(elID3v1.getChild("Year")		.getText());
			this.cbMusikrichtung.setSelectedItem(
										 elID3v1.getChild("Genre")		.getText());
			this.tfTrackNr		.setText(elID3v1.getChild("TrackNr")	.getText());
			this.tfKommentar	.setText(elID3v1.getChild("Comment_ID3v1").getText());
		}
		else
			clearFields();

		// resetEnabled runs before bValidTag is updated, and setControlsEnabled after, so the
		// controls follow the new tag state.
		resetEnabled();
		this.bValidTag = elID3v1 != null;
		setControlsEnabled();
		
		return this.bValidTag;
	}
	
	public void reload()
	{
		showInfos();
	}
	
	protected boolean saveTag()
	{
		// A missing child is created and appended; an existing one is emptied, so any child not
		// listed below is lost. For example, an entry holding only a Title gets all seven
		// children, with empty texts taken from empty fields.
		BestandElement elID3v1 = this.elMp3File.getChild("ID3v1");
		
		// Kein ID3v1 Tag -- hinzufügen
		if (elID3v1 == null)
		{
			elID3v1 = new BestandElement("ID3v1");
			this.elMp3File.add(elID3v1);
		}
		// ID3v1 Tag erstellen -- bestehende ID3v1 Daten loeschen
		else
			elID3v1.removeAllElements();
		
		elID3v1.add(new BestandElement("TrackNr", this.tfTrackNr.getText()));
		elID3v1.add(new BestandElement("Title", this.tfTitel.getText()));
		elID3v1.add(new BestandElement("Artist", this.tfInterpret.getText()));
		elID3v1.add(new BestandElement("Album", this.tfAlbum.getText()));
		elID3v1.add(new BestandElement("Genre", (String)this.cbMusikrichtung.getSelectedItem()));
		elID3v1.add(new BestandElement("Year", this.tfJahr.getText()));
		elID3v1.add(new BestandElement("Comment_ID3v1", this.tfKommentar.getText()));
		
		// Called on the whole file element after the ID3v1 child may have been appended.
		CAppToolkit.orderMp3Element(this.elMp3File);
		
		try
		{
			((Mp3Bestand_Explorer)this.parent).updateTAGInformation(this.elMp3File);
			// bValidTag becomes true only after a successful write. On failure the in-memory
			// element already holds the new children.
			this.bValidTag = true;
			return true;
		}
		catch (IOException e)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046")	+	" - 0070",
					CPropertyLoader.getText("MSG_0003"),
					0);

			return false;
		}
		catch (SAXException Se)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046")	+	" - 0083",
					CPropertyLoader.getText("MSG_0043"),
					Se.getMessage(),
					0);
			
			return false;
		}
		catch (ExpiredInventoryVersion EIVe)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046")	+	" - 0098",
					EIVe.getMessage(),
					0);
			
			return false;
		}
	}	

	protected void deleteTag()
	{
		// The child is removed from the element before writing; the fields are cleared only if the
		// write succeeds.
		this.elMp3File.removeChild("ID3v1");			// ID3v1 Tag loeschen
		
		try
		{
			((Mp3Bestand_Explorer)this.parent).updateTAGInformation(this.elMp3File);
			clearFields();
		}
		catch (IOException e)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046")	+	" - 0067",
					CPropertyLoader.getText("MSG_0004"),
					0);
			
			return;
		}
		catch (SAXException Se)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046")	+	" - 0084",
					CPropertyLoader.getText("MSG_0044"),
					Se.getMessage(),
					0);
		}
		catch (ExpiredInventoryVersion EIVe)
		{
			new JMessageDialog(
					this.fMain,
					CPropertyLoader.getText("STXT_0046")	+	" - 0099",
					EIVe.getMessage(),
					0);
			
			return;
		}
	}
	
	public boolean isPathListValid()
	{
		// True once setInformation has supplied an element.
		return elMp3File != null;
	}
	
	public void setInformation(BestandElement elMp3File)
	{
		this.elMp3File = elMp3File;
	}
}
