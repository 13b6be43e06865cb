/*
 * Shows and edits the ID3v2 tag data held in an inventory element rather than in an MP3 file on
 * disk. setInformation stores the file element, and showInfos copies its "ID3v2" child into the
 * inherited form fields. saveTag writes the fields back into that element and passes it to the
 * parent explorer's updateTAGInformation; deleteTag removes the child and passes the element on
 * the same way. setInformation must be called before showInfos, reload, saveTag or deleteTag,
 * because each of them reads elMp3File. Failures of the update are shown as message dialogs.
 */
package obraren.mp3tool.gui.bestand;

import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.uebersicht.Mp3Uebersicht_ID3v2;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;

import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;

import jrx.swing.JMessageDialog;

import org.xml.sax.SAXException;

public class Mp3Bestand_Explorer_ID3v2 extends Mp3Uebersicht_ID3v2
{

  /**
   * Inventory element of the current file, whose "ID3v2" child is read and written; it stays null
   * until setInformation is called.
   */
  private BestandElement elMp3File ;


  public Mp3Bestand_Explorer_ID3v2(JFrame fMain, Mp3Bestand_Explorer parent)
   {
     super(fMain, parent) ;
     // init runs after the super constructor so that it can rearrange controls the base class has
     // already created.
     init() ;

   }

  private void init()
   {
     setCoverPanelVisible(false) ;
     // The button bar is emptied and rebuilt with only refresh, delete, save and the delete
     // checkbox, with label spacers between them.
     panButtons.removeAll() ;
     panButtons.add(butAktual);
     panButtons.add(new JLabel("  "));
     panButtons.add(butLoeschen);
     panButtons.add(new JLabel("  "));
     panButtons.add(butSpeichern);
     panButtons.add(new JLabel("  "));
     panButtons.add(cbxLoeschen);
   }

  /**
   * Aktualisiert alle Anzeigen.
   */
  public boolean showInfos()
   {
      BestandElement elID3v2 = elMp3File.getChild("ID3v2") ;
      String         sKommentar  = "" ;
      Enumeration    en ;
      boolean        bFound = false ;

      // If there is no ID3v2 child, the fields are cleared and the method returns false.
      if (elID3v2!=null)
       {
         tfTitel.setText(elID3v2.getChild("Title").getText());
         tfInterpret.setText(elID3v2.getChild("Artist").getText());
         tfAlbum.setText(elID3v2.getChild("Album").getText());
         tfJahr.setText(elID3v2.getChild("Year").getText());
         cbMusikrichtung.setSelectedItem(elID3v2.getChild("Genre").getText());
         tfTrackNr.setText(elID3v2.getChild("TrackNr").getText());
         tfTrackNr_Anz.setText(elID3v2.getChild("TrackSum").getText());
         en = elID3v2.getChildren("Comment_ID3v2").elements() ;

         // Only the first comment whose language is "eng" is shown, and the others are skipped;
         // for example, with "deu" then "eng" children, the loop passes "deu", takes "eng" and
         // stops. If there is no English comment, the text area gets an empty string.
         while ((en.hasMoreElements())&&(!bFound))
          {
            BestandElement el = (BestandElement)en.nextElement() ;
            if (el.getAttributeValue("language").equals("eng"))
             {
               sKommentar = el.getText() ;
               bFound = true ;
             }
          }
         taKommentar.setText(sKommentar) ;
       }
      else
       {
         clearFields() ;
       }

      // bValidTag is set between resetEnabled and setControlsEnabled, so setControlsEnabled runs
      // with the new value.
      resetEnabled() ;
      bValidTag = (elID3v2!=null) ;
      setControlsEnabled() ;
      return(bValidTag) ;
   }

  /**
   * Aktualisiert die Anzeige neu.
   */
  public void reload()
   {
     // Re-reads the stored element, which replaces any unsaved edits in the fields.
     showInfos() ;
   }

  /**
   * Speichert die Mp3Tag Informatinen im Informations Objekt.
   */
  protected boolean saveTag()
   {
     BestandElement elID3v2 = elMp3File.getChild("ID3v2") ;
     // A file without a tag gets a new ID3v2 child, so saving creates the tag in the inventory.
     if (elID3v2==null)
      {
        elID3v2 = new BestandElement("ID3v2") ;
        elMp3File.add(elID3v2) ;
      }

     setChildText(elID3v2, "TrackNr", tfTrackNr.getText()) ;
     setChildText(elID3v2, "TrackSum", tfTrackNr_Anz.getText()) ;
     setChildText(elID3v2, "Title", tfTitel.getText()) ;
     setChildText(elID3v2, "Artist", tfInterpret.getText()) ;
     setChildText(elID3v2, "Album", tfAlbum.getText()) ;
     // The genre is stored as the combo box's selected item, cast to String.
     setChildText(elID3v2, "Genre", (String)cbMusikrichtung.getSelectedItem()) ;
     setChildText(elID3v2, "Year", tfJahr.getText()) ;

     BestandElement elComment = null ;
     Enumeration    en = elID3v2.getChildren("Comment_ID3v2").elements() ;
     // Looks for an existing English comment to overwrite; otherwise a new one is appended.
     // Comments in other languages stay as they are.
     while ((en.hasMoreElements())&&(elComment==null))
      {
        BestandElement el = (BestandElement)en.nextElement() ;
        if ("eng".equals(el.getAttributeValue("language")))
         {
           elComment = el ;
         }
      }
     if (elComment==null)
      {
        elComment =  new BestandElement("Comment_ID3v2").setAttribute("language", "eng") ;
        elID3v2.add(elComment) ;
      }
     elComment.setText(taKommentar.getText()) ;


     // The element has already been changed at this point, so if the update throws, the in-memory
     // change remains while the method returns false.
     try
      {
        ((Mp3Bestand_Explorer)parent).updateTAGInformation(elMp3File) ;
        bValidTag = true ;
        return(true);
      }
     catch (IOException e)
      {
        // The number appended to the title tells the failure sites apart in the dialogs.
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0071", CPropertyLoader.getText("MSG_0003"), 0);
        return(false) ;
      }
     catch (SAXException Se)
      {
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0085", CPropertyLoader.getText("MSG_0043"), Se.getMessage(), 0);
        return(false) ;
      }
     catch (ExpiredInventoryVersion EIVe)
      {
        new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0100", EIVe.getMessage(), 0);
        return(false) ;
      }
   }

  /**
   * Replaces the text of the child named sName, or appends a new child with that text if there is
   * none.
   */
  private void setChildText(BestandElement el, String sName, String sText)
   {
     BestandElement elChild = el.getChild(sName) ;
     if (elChild==null)
      {
        el.add(new BestandElement(sName).setText(sText)) ;
      }
     else
      {
        elChild.setText(sText) ;
      }
   }

  /**
   * Löscht den ID3 v2 Mp3-Tag im Bestand.
   */
  protected void deleteTag()
   {
      // The child is removed before the update. If the update fails, the removal stays in memory
      // and the fields keep their values.
      elMp3File.removeChild("ID3v2") ;
      try
       {
         ((Mp3Bestand_Explorer)parent).updateTAGInformation(elMp3File) ;
         // Fields are cleared only after the parent has accepted the update.
         clearFields() ;
       }
      catch (IOException e)
       {
         new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0066", CPropertyLoader.getText("MSG_0004"), 0);
         return ;
       }
      catch (SAXException Se)
       {
         new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0086", CPropertyLoader.getText("MSG_0044"), Se.getMessage(), 0);
       }
      catch (ExpiredInventoryVersion EIVe)
       {
         new JMessageDialog(fMain, CPropertyLoader.getText("STXT_0046")+" - 0101", EIVe.getMessage(), 0);
         return ;
       }
   }

  /**
   * Gibt an, ob ein Mp3File gesetzt ist.
   */
  public boolean isPathListValid()
   {
      // Despite the method name, this only checks whether a file element has been set.
      return(elMp3File!=null) ;
   }
  /**
   * Setzt das aktuelle Mp3File.
   */
  public void setInformation(BestandElement elMp3File)
   {
     // This does not refresh the display; call showInfos afterwards.
     this.elMp3File = elMp3File ;
   }

}
