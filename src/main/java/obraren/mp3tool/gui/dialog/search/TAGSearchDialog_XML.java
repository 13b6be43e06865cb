package obraren.mp3tool.gui.dialog.search;

import obraren.mp3tool.event.BestandCopyClipboard;
import obraren.mp3tool.exception.ExpiredInventoryVersion;
import obraren.mp3tool.gui.JImportWindow;
import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.xml.BestandElement;
import obraren.mp3tool.xml.Mp3BestandContentHandler;
import obraren.mp3tool.xml.XMLBestandReader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

import jrx.swing.JMessageDialog;

import org.xml.sax.SAXException;

/**************************************************************************************************
 * Filesearch and ID3tagsearch as superclassextension using an Inventoryfile.
 *
 */
public class TAGSearchDialog_XML extends TAGSearchDialog
{
  private JImportWindow wImport;
  private BestandCopyClipboard bcc;
  private String sInventory;

  /************************************************************************************************
   * Constructor.
   * 
   * @param fMain         Mainframe
   * @param sInventory    Filename of the inventoryfile
   * @param bcc           Objekt for storing a list with filenames
   */
  public TAGSearchDialog_XML(JFrame fMain, String sInventory, BestandCopyClipboard bcc)
  {
    super(fMain, null);
    this.sInventory = sInventory;
    this.bcc = bcc;
    init();
  }

  private void init()
  {
    wImport = new JImportWindow(this, null);
  }

  /************************************************************************************************
   * Opens dialog showing the searcresult.
   * 
   */
  protected void showResultDialog(Vector vResult)
  {
    // The inventory file and the clipboard object are passed on, so the result dialog works on the
    // same inventory as this search.
    JSearchResultDialog_XML dlgResult =
      new JSearchResultDialog_XML(fMain, vResult, sInventory, bcc);
    dlgResult.show();
  }

  /************************************************************************************************
   * Starts searching in the inventoryfile.
   * 
   */
  @Override
  protected void startThFileSearch()
  {
    // The import window is shown before the search starts. showResult or stopThAction hide it
    // again.
    wImport.setVisible(true);
    super.startThFileSearch();
  }

  /************************************************************************************************
   * Starts ID3 tag searching in the inventoryfile.
   * 
   */
  @Override
  protected void startThTAGSearch()
  {
    wImport.setVisible(true);
    super.startThTAGSearch();
  }

  /************************************************************************************************
   * Ends the searching process.
   * 
   */
  @Override
  protected void stopThAction()
  {
    super.stopThAction();
    if (wImport.isVisible() == true)
    {
      wImport.setVisible(false);
    }
  }

  /************************************************************************************************
   * Displays the searchresult.
   * 
   */
  @Override
  protected void showResult(Vector vResult)
  {
    // Hidden first, so the window is gone before the result is shown.
    wImport.setVisible(false);
    super.showResult(vResult);
  }

  /************************************************************************************************
   * Executing the file searchroutine.
   * 
   */
  protected void searchFile()
  {
    XMLBestandReader xmlInventory = new XMLBestandReader();
    // A fresh reader and handler per search, so no state from an earlier run carries over.
    Mp3BestandContentHandler_Search chSearch = new Mp3BestandContentHandler_Search();
    chSearch.setFileSearch();
    wImport.setInventory(xmlInventory);

    // Starting the XML parser
    try
    {
      // The result is shown only after the whole inventory was parsed. Every error path returns
      // without calling showResult, so no partial list is displayed.
      xmlInventory.readInventory(sInventory, chSearch, true);
    }
    catch (SAXException Se)
    {
      // The number appended to the title tells which search and which failure raised the dialog.
      // searchTAG uses 0108 to 0110 for the same three cases.
      new JMessageDialog(this,
        CPropertyLoader.getText("STXT_0046") + " - 0103",
        CPropertyLoader.getText("MSG_0041"),
        Se.getMessage(), 0);
      return;
    }
    catch (IOException IOe)
    {
      // Only the fixed message is shown; the IOException text is not passed on.
      new JMessageDialog(this,
        CPropertyLoader.getText("STXT_0046") + " - 0106",
        CPropertyLoader.getText("MSG_0042"),
        0);
      return;
    }
    catch (ExpiredInventoryVersion eive)
    {
      new JMessageDialog(this, CPropertyLoader.getText("STXT_0046") + " - 0107",
        eive.getMessage(), 0);
      return;
    }
    showResult(chSearch.getResult());
  }

  /************************************************************************************************
   * Executing the ID3tag searchroutine.
   * 
   */
  protected void searchTAG()
  {
    XMLBestandReader xmlInventory = new XMLBestandReader();
    Mp3BestandContentHandler_Search chSearch = new Mp3BestandContentHandler_Search();
    chSearch.setTAGSearch();
    wImport.setInventory(xmlInventory);

    // Starting the XML parser
    try
    {
      xmlInventory.readInventory(sInventory, chSearch, true);
    }
    catch (SAXException Se)
    {
      new JMessageDialog(this,
        CPropertyLoader.getText("STXT_0046") + " - 0108",
        CPropertyLoader.getText("MSG_0041"),
        Se.getMessage(), 0);
      return;
    }
    catch (IOException IOe)
    {
      new JMessageDialog(this,
        CPropertyLoader.getText("STXT_0046") + " - 0109",
        CPropertyLoader.getText("MSG_0042"),
        0);
      return;
    }
    catch (ExpiredInventoryVersion EIVe)
    {
      new JMessageDialog(this,
        CPropertyLoader.getText("STXT_0046") + " - 0110",
        EIVe.getMessage(), 0);
      return;
    }
    showResult(chSearch.getResult());
  }

  /*************************************************************************************************
   * Contenthandlerclass for filesearch and ID3 tag search.
   * 
   */
  private class Mp3BestandContentHandler_Search extends Mp3BestandContentHandler
  {
    /**
     * One handler serves both search modes. Each hit is added to vResult as a Vector of four
     * strings.
     */
    private Vector vResult;
    private boolean bFileSearch;
    private boolean bTAGSearch;

    /**********************************************************************************************
     * Constructor.
     */
    Mp3BestandContentHandler_Search()
    {
      init();
    }

    /**********************************************************************************************
     * Initialization.
     */
    private void init()
    {
      bTAGSearch = false;
      bFileSearch = false;
      vResult = new Vector();
    }

    /**********************************************************************************************
     * Reaction when finding a searchinformation in the inventoryfile.
     */
    protected void allowedElementFound(BestandElement elCurrent)
    {
      // The setters keep the two flags exclusive. If neither was called, no element is collected
      // and the result stays empty.
      if (bFileSearch == true)
      {
        searchFile(elCurrent);
      }
      else if (bTAGSearch == true)
      {
        searchTAG(elCurrent);
      }
    }

    /**********************************************************************************************
     * Setting for filesearch mode.
     */
    public void setFileSearch()
    {
      // Clearing here means a reused handler never mixes in the results of an earlier search.
      bFileSearch = true;
      bTAGSearch = false;
      vResult.clear();
    }

    /**********************************************************************************************
     * Setting for ID3 tag search mode.
     */
    public void setTAGSearch()
    {
      bTAGSearch = true;
      bFileSearch = false;
      vResult.clear();
    }

    /**********************************************************************************************
     * Searching for a filename string in the inventoryfile.
     * 
     * @param elCurrent  fileelement from inventoryfile
     */
    private void searchFile(BestandElement elCurrent)
    {
      String sSearch = tfFileName.getText().toUpperCase();
      String sFileName = elCurrent.getChild("Filename").getText();

      // Case-insensitive substring match using the default locale. An empty search text matches
      // every element because indexOf("") returns 0, e.g. "live" matches "Song_LIVE.mp3".
      if (sFileName.toUpperCase().indexOf(sSearch) >= 0)
      {
        Vector vTmp = new Vector();
        vTmp.add(sFileName);
        vTmp.add(elCurrent.getChild("Directory").getText());
        vTmp.add(elCurrent.getAttributeValue("ID"));
        vTmp.add(elCurrent.getChild("Size").getText());
        vResult.add(vTmp);
      }
    }

    /**********************************************************************************************
     * Searching for ID3 tag strings in the inventoryfile.
     * 
     * @param elCurrent  fileelement from inventoryfile
     */
    private void searchTAG(BestandElement elCurrent)
    {
      BestandElement elID3v1 = null;
      BestandElement elID3v2 = null;
      String sTrackNr_tmp = "";
      String sTitel_tmp = "";
      String sInterpret_tmp = "";
      String sAlbum_tmp = "";
      String sJahr_tmp = "";
      String sGenre_tmp = "";
      String sComment_tmp = "";
      boolean bFoundComment = false;
      boolean bFound = false;
      boolean bEmptySearch = rbEmpty.isSelected();

      // Reading an comparing the ID3v2 tags.
      if (cbxID3v2.isSelected() == true)
      {
        // A missing ID3v2 element leaves bFound false, so the ID3v1 block below still runs if it
        // is selected.
        elID3v2 = elCurrent.getChild("ID3v2");
        if (elID3v2 != null)
        {
          sTrackNr_tmp = elID3v2.getChild("TrackNr").getText();
          sTitel_tmp = elID3v2.getChild("Title").getText();
          sInterpret_tmp = elID3v2.getChild("Artist").getText();
          sAlbum_tmp = elID3v2.getChild("Album").getText();
          sJahr_tmp = elID3v2.getChild("Year").getText();
          sGenre_tmp = elID3v2.getChild("Genre").getText();

          // Searching for an ID3v2 comment element with language "eng".
          Enumeration en = elID3v2.getChildren("Comment_ID3v2").elements();

          // Only the first comment with language "eng" is used and other languages are ignored. If
          // none exists, the comment stays empty for the checks below.
          while (en.hasMoreElements() == true && bFoundComment == false)
          {
            BestandElement el = (BestandElement) en.nextElement();
            if (el.getAttributeValue("language").equals("eng") == true)
            {
              sComment_tmp = el.getText();
              bFoundComment = true;
            }
          }

          // Empty search or comparing.
          if (bEmptySearch == true)
          {
            // Empty search matches only when every field except the genre is empty. Genre is read
            // but not checked here. A file without an ID3v2 element never reaches this test, so an
            // empty search on this tag does not find it.
            bFound = (sTrackNr_tmp.equals(""))
              && (sTitel_tmp.equals(""))
              && (sInterpret_tmp.equals(""))
              && (sAlbum_tmp.equals(""))
              && (sJahr_tmp.equals(""))
              && (sComment_tmp.equals(""));
          }
          else
          {
            bFound = compareTAGInfos(sTrackNr_tmp, sTitel_tmp, sInterpret_tmp, sAlbum_tmp, sJahr_tmp,
              sGenre_tmp, sComment_tmp);
          }
        }
      }

      // Reading and comparing the ID3v1 tags.
      if (cbxID3v1.isSelected() == true && bFound == false)
      {
        // ID3v1 is consulted only when ID3v2 did not already match, so a file is added at most
        // once even if both tags match. All seven values are reassigned, so no ID3v2 value leaks
        // into this comparison.
        elID3v1 = elCurrent.getChild("ID3v1");
        if (elID3v1 != null)
        {
          sTrackNr_tmp = elID3v1.getChild("TrackNr").getText();
          sTitel_tmp = elID3v1.getChild("Title").getText();
          sInterpret_tmp = elID3v1.getChild("Artist").getText();
          sAlbum_tmp = elID3v1.getChild("Album").getText();
          sJahr_tmp = elID3v1.getChild("Year").getText();
          sGenre_tmp = elID3v1.getChild("Genre").getText();
          sComment_tmp = elID3v1.getChild("Comment_ID3v1").getText();

          // Empty search or comparing.
          if (bEmptySearch == true)
          {
            bFound = (sTrackNr_tmp.equals(""))
              && (sTitel_tmp.equals(""))
              && (sInterpret_tmp.equals(""))
              && (sAlbum_tmp.equals(""))
              && (sJahr_tmp.equals(""))
              && (sComment_tmp.equals(""));
          }
          else
          {
            bFound = compareTAGInfos(sTrackNr_tmp, sTitel_tmp, sInterpret_tmp, sAlbum_tmp, sJahr_tmp,
              sGenre_tmp, sComment_tmp);
          }
        }
      }

      // ID3 tag was found, saving into a Vecor for the result.
      if (bFound == true)
      {
        // Same four-column row as in searchFile: filename, directory, ID attribute, size. Keep the
        // order identical in both methods, since the result dialog receives rows from either
        // search.
        Vector vTmp = new Vector();
        vTmp.add(elCurrent.getChild("Filename").getText());
        vTmp.add(elCurrent.getChild("Directory").getText());
        vTmp.add(elCurrent.getAttributeValue("ID"));
        vTmp.add(elCurrent.getChild("Size").getText());
        vResult.add(vTmp);
      }
    }

    /**********************************************************************************************
     * Returning the Vector with the search result.
     * 
     * @return Vector with the search results.
     */
    public Vector getResult()
    {
      return vResult;
    }
  }
}
