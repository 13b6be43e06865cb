package obraren.mp3tool.gui.dialog.tag;

import ch.randelshofer.media.io.ByteArrayImageInputStream;

import obraren.mp3tool.CAppToolkit;
import obraren.mp3tool.event.LanguageLoader;
import obraren.mp3tool.helper.CPropertyLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jrx.mp3.CMp3File;
import jrx.mp3.ID3v2TagException;
import jrx.mp3.TAGInfoAPIC;
import jrx.swing.JFocusOffCheckBox;
import jrx.swing.JHighlightedButton;
import jrx.swing.JInsetsPanel;
import jrx.swing.JLabeledComponent;
import jrx.swing.JLimitedTextField;
import jrx.swing.JSizedLabel;
import jrx.swing.file.JDirectoryDialog;
import jrx.util.CFileToolkit;
import jrx.util.CImageToolkit;
import jrx.util.CToolkit;

/**
 * Panel to choose a ID3v2 Tag Coverpicture. Coverpictures are loaded from the ID3v2 tag of a
 * CMp3File.
 */
public class CoverPanel extends JInsetsPanel implements ActionListener, LanguageLoader
{
  public static final int MODE_FULL = 0;
  public static final int MODE_SMALL = 1;

  private JFrame fMain;
  private CMp3File file;
  private TAGInfoAPIC[] apic;
  private JSizedLabel lblImageNrInfo, lblMimeTypeInfo, lblTypeInfo,
    lblDimensionInfo, lblSizeInfo;
  private JLabel lblImage = new JLabel(), lblImageNr = new JLabel(), lblMimeType = new JLabel(),
    lblType = new JLabel(), lblDimension = new JLabel(), lblSize = new JLabel();
  private JLimitedTextField tfDescription = new JLimitedTextField(15, 60);
  private JHighlightedButton butPrev = new JHighlightedButton(), butNext = new JHighlightedButton(),
    butSave = new JHighlightedButton(), butDelete = new JHighlightedButton(),
    butNew = new JHighlightedButton();
  private JFocusOffCheckBox cbxDelete = new JFocusOffCheckBox();
  private JDirectoryDialog fileChooser;
  private String sNewCoverFile;
  private boolean bMultiMode = false;
  private int iCoverCount = -1, iCurrent = -1;

  public CoverPanel(JFrame fMain, int iMode)
  {
    // Any mode other than MODE_FULL gets the small layout without insets.
    super(new BorderLayout(0, 0),
      (iMode == MODE_FULL ? new Insets(5, 5, 5, 5) : new Insets(0, 0, 0, 0)));

    this.fMain = fMain;

    JPanel panCover = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 0, 0, 0));
    JPanel panInfos = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 10, 0, 0));
    JPanel panButtons = new JInsetsPanel(new BorderLayout(0, 0), new Insets(0, 0, 0, 0));
    JPanel panButtonsNavigate = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
      new Insets(0, 0, 10, 0));
    JPanel panButtonsEdit = new JInsetsPanel(new FlowLayout(FlowLayout.LEFT, 0, 0),
      new Insets(0, 0, 0, 0));
    JPanel panText;

    // Panels selecting depending on mode.
    if (iMode == MODE_FULL)
    {
      panText = new JInsetsPanel(new GridLayout(5, 1, 0, 3),
        new Insets(0, 0, 0, 0));
      lblImage.setPreferredSize(new Dimension(200, 200));
      lblImageNrInfo = new JSizedLabel("", 100, 20);
      lblMimeTypeInfo = new JSizedLabel("", 100, 20);
      lblTypeInfo = new JSizedLabel("", 100, 20);
      lblDimensionInfo = new JSizedLabel("", 100, 20);
      lblSizeInfo = new JSizedLabel("", 100, 20);
    }
    else
    {
      panText = new JInsetsPanel(new GridLayout(3, 1, 0, 3),
        new Insets(0, 0, 0, 0));
      lblImage.setPreferredSize(new Dimension(140, 140));
      lblImageNrInfo = new JSizedLabel("", 80, 20);
      lblMimeTypeInfo = new JSizedLabel("", 80, 20);
      lblTypeInfo = new JSizedLabel("", 80, 20);
      lblDimensionInfo = new JSizedLabel("", 80, 20);
      lblSizeInfo = new JSizedLabel("", 80, 20);
      lblImageNr.setPreferredSize(new Dimension(80, 20));
    }

    lblImage.setVerticalAlignment(JLabel.CENTER);
    lblImage.setHorizontalAlignment(JLabel.CENTER);

    panText.add(new JLabeledComponent(lblImageNrInfo, lblImageNr));
    panText.add(new JLabeledComponent(lblMimeTypeInfo, lblMimeType));
    panText.add(new JLabeledComponent(lblTypeInfo, lblType));
    // All five info labels exist in both modes because initLanguage sets their text without
    // checks. Small mode just leaves the dimension and size rows out.
    if (iMode == MODE_FULL)
    {
      panText.add(new JLabeledComponent(lblDimensionInfo, lblDimension));
      panText.add(new JLabeledComponent(lblSizeInfo, lblSize));
    }

    panButtonsNavigate.add(butPrev);
    panButtonsNavigate.add(new JLabel("   "));
    panButtonsNavigate.add(butNext);

    panButtonsEdit.add(butNew);
    panButtonsEdit.add(new JLabel("   "));
    if (iMode == CoverPanel.MODE_FULL)
    {
      panButtonsEdit.add(butSave);
      panButtonsEdit.add(new JLabel("      "));
    }
    panButtonsEdit.add(butDelete);
    panButtonsEdit.add(cbxDelete);

    panButtons.add(panButtonsNavigate, BorderLayout.NORTH);
    panButtons.add(panButtonsEdit, BorderLayout.SOUTH);
    panInfos.add(panText, BorderLayout.NORTH);
    panInfos.add(panButtons, BorderLayout.SOUTH);
    panCover.add(lblImage, BorderLayout.WEST);
    panCover.add(panInfos, BorderLayout.CENTER);
    add(panCover, BorderLayout.NORTH);

    butPrev.addActionListener(this);
    butNext.addActionListener(this);
    butSave.addActionListener(this);
    butDelete.addActionListener(this);
    butNew.addActionListener(this);
    cbxDelete.addActionListener(this);

    // Starts in single-file mode: the per-cover Delete button is visible and the delete checkbox
    // is hidden.
    setMultiFileMode(bMultiMode);

    try
    {
      // No file is set yet, so this shows the placeholder. The checked tag exception is rethrown
      // unchecked because the constructor declares none.
      updateData();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }

    initLanguage();
  }

  /**
   * Sets the texts of all labels and buttons.
   */
  private void initLanguage()
  {
    lblImageNrInfo.setText(CPropertyLoader.getText("CTRL_0318") + ":");
    lblMimeTypeInfo.setText(CPropertyLoader.getText("CTRL_0319") + ":");
    lblTypeInfo.setText(CPropertyLoader.getText("CTRL_0320") + ":");
    lblDimensionInfo.setText(CPropertyLoader.getText("CTRL_0321") + ":");
    lblSizeInfo.setText(CPropertyLoader.getText("CTRL_0322") + ":");
    butPrev.setText(CPropertyLoader.getText("CTRL_0316"));
    butNext.setText(CPropertyLoader.getText("CTRL_0317"));
    butSave.setText(CPropertyLoader.getText("CTRL_0324"));
    butDelete.setText(CPropertyLoader.getText("CTRL_0325"));
    butNew.setText(CPropertyLoader.getText("CTRL_0326"));
    cbxDelete.setText(CPropertyLoader.getText("CTRL_0041"));
  }

  /**
   * Sets language specifics.
   */
  public void setLanguageSpecifics()
  {
    initLanguage();
  }

  /**
   * Reacts on all events.
   * 
   * @param ae ActionEvent
   */
  public void actionPerformed(ActionEvent ae)
  {
    Object o = ae.getSource();

    // Next and previous pass indexes past either end, and showImage wraps them. Ticking the delete
    // checkbox disables New, so removing covers and adding one exclude each other.
    if (o == butNext) showImage(iCurrent + 1);
    else if (o == butPrev) showImage(iCurrent - 1);
    else if (o == butSave) saveImage(iCurrent);
    else if (o == butDelete) deleteImage(iCurrent);
    else if (o == butNew) addImage();
    else if (o == cbxDelete) butNew.setEnabled(!cbxDelete.isSelected());
  }

  /**
   * Sets the file from which the images are showed (or saved).
   * 
   * @param file CMp3File
   * @throws ID3v2TagException Tag not able to parse.
   */
  public void setFile(CMp3File file)
    throws ID3v2TagException
  {
    // Reloads only when a different file is set, or always on null to clear the panel. Setting the
    // same file again keeps the current cover index.
    if (this.file != file || file == null)
    {
      this.file = file;
      iCurrent = 0;
      updateData();
    }
  }

  /**
   * Gets the APIC from the set CMp3File and shows the one with index <i>iCurrent</i>.
   * 
   * @throws ID3v2TagException Tag not able to parse.
   */
  private void updateData()
    throws ID3v2TagException
  {
    // Covers are reread from the file's ID3v2 tag on every call. Without a file the count is 0 and
    // the placeholder shows. A stale iCurrent past the end is wrapped by showImage, e.g. after
    // deleting cover 3 of 3 the panel shows cover 1.
    if (file != null)
    {
      apic = file.getID3v2TagInfo().getCovers();
      iCoverCount = apic.length;
    }
    else
    {
      apic = null;
      iCoverCount = 0;
    }

    // Show current image if available
    if (iCoverCount > 0) showImage(iCurrent);
    else showImage(-1);

    setControlsEnabled(true);
  }

  /**
   * Resets all checkboxes.
   */
  public void resetEnabled()
  {
    cbxDelete.setSelected(false);
  }

  /**
   * Enables or disables the controls.
   */
  public void setControlsEnabled(boolean bEnabled)
  {
    // Editing and navigation need at least one cover. The delete checkbox applies only in
    // multi-file mode.
    tfDescription.setEnabled(bEnabled && iCoverCount > 0);
    butSave.setEnabled(bEnabled && iCoverCount > 0);
    butDelete.setEnabled(bEnabled && iCoverCount > 0);
    butNext.setEnabled(bEnabled && iCoverCount > 0);
    butPrev.setEnabled(bEnabled && iCoverCount > 0);
    cbxDelete.setEnabled(bEnabled && bMultiMode);
    // New stays usable in single-file mode. In multi-file mode it is off while the delete checkbox
    // is ticked.
    butNew.setEnabled(bEnabled && (!bMultiMode || !cbxDelete.isSelected()));
  }

  /**
   * Shows an image from <code>apic</code> with the index <code>nr</code>.
   * This index begins with 0.
   * 
   * @param nr Number of image, 0 will be cover #1, if <code>apic</code> has size > 0.
   */
  private void showImage(int nr)
  {
    if (iCoverCount > 0)
    {
      // Wraps around: with 3 covers, next from index 2 shows 0 and previous from 0 shows 2. With
      // no covers nr is left as it is, and -1 shows the placeholder.
      if (nr >= iCoverCount) nr = 0;
      else if (nr < 0) nr = iCoverCount - 1;
    }

    if (nr >= 0)
    {
      // Save, Delete and next/previous act on iCurrent. The label below shows it 1-based, e.g. the
      // second of three covers reads 2 / 3.
      iCurrent = nr;

      // Use ImageIO if a raster-capable reader exists for the MIME type,
      // otherwise let the default toolkit decode the image.
      Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType(apic[nr].getMIMEType());
      ImageReader reader = null;
      // A raster-capable reader for the MIME type only decides whether the ImageIO path is taken.
      // The reader actually used below is picked from the image bytes.
      while (reader == null && readers.hasNext())
      {
        reader = readers.next();
        if (reader.canReadRaster() == false) reader = null;
      }

      ImageIcon image;

      if (reader != null)
      {
        // Try every reader matching the image data until one succeeds
        Image img = null;
        ImageInputStream iis = new ByteArrayImageInputStream(apic[nr].getImage());
        try
        {
          Iterator<ImageReader> i = ImageIO.getImageReaders(iis);
          // Readers are tried in order until one returns an image. An IOException from one just
          // moves on to the next. If all fail, the default toolkit decodes the bytes.
          while (img == null && i.hasNext())
          {
            ImageReader r = i.next();
            try
            {
              // Rewind before each reader, since a failed attempt may have moved the stream
              // position. Without this, the next reader would start in the middle of the data.
              iis.seek(0);
              r.setInput(iis);
              img = r.read(0);
            }
            catch (IOException e)
            { }
          }
        }
        finally
        {
          try
          {
            iis.close();
          }
          catch (IOException ioe)
          { }
        }

        image = (img != null) ? new ImageIcon(img)
          : new ImageIcon(Toolkit.getDefaultToolkit().createImage(apic[nr].getImage()));
      }
      else
      {
        // No suitable reader, just take the default toolkit
        image = new ImageIcon(Toolkit.getDefaultToolkit().createImage(apic[nr].getImage()));
      }

      // Scale image:
      lblImage.setIcon(CImageToolkit.getScaledIcon(image,
        (int) lblImage.getPreferredSize().getWidth(),
        (int) lblImage.getPreferredSize().getHeight(), true));

      // Get image informations.
      lblImageNr.setText((iCurrent + 1) + " / " + iCoverCount); // image count
      lblMimeType.setText(apic[iCurrent].getMIMEType());
      lblType.setText(apic[iCurrent].getType());
      lblSize.setText(CFileToolkit.convertBytesToHumanString(apic[iCurrent].getImage().length));
      // ImageIcon waits for the image to load, so these sizes reflect the decoded picture on the
      // toolkit path too.
      lblDimension.setText(image.getIconWidth() + " x " + image.getIconHeight());
      tfDescription.setText(apic[iCurrent].getDescription());
    }
    else
    {
      // No image. Select standard picture.
      lblImage.setIcon(CImageToolkit.getScaledIcon(
        CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "nocover.png"),
        (int) lblImage.getPreferredSize().getWidth(),
        (int) lblImage.getPreferredSize().getHeight(), true));

      lblImageNr.setText(""); // image count
      lblMimeType.setText("");
      lblType.setText("");
      lblSize.setText("");
      lblDimension.setText("");
      tfDescription.setText("");
    }
  }

  /**
   * Saves an image from <code>apic</code> with the index <code>nr</code> to a directory chosen
   * with the JDirectoryDialog.
   * The filename will begin with "<code>cover_</code>", followed by nr + 1 and the filename
   * of the belonging audiofile without its extension.
   * The extension of the image is taken from the MIME-type, "jpeg" becomes "jpg".
   * 
   * @param nr Number of image, 0 for cover #1, if <code>apic</code> has size > 0.
   */
  protected void saveImage(int nr)
  {
    JDirectoryDialog dlg = CAppToolkit
      .getDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0027"), true, true);
    // An empty selection means the dialog was cancelled, and nothing is written.
    if (dlg.getSelectedNode().equals("")) return;
    FileOutputStream fos = null;

    // Extract extension from MIME type
    try
    {
      // The extension is the part after the slash: "image/png" gives png, "image/jpeg" gives jpg.
      // A MIME type without a slash is used whole.
      String sExtension = apic[nr].getMIMEType();
      int iPos = sExtension.indexOf("/");
      if (iPos >= 0) sExtension = sExtension.substring(iPos + 1);
      if (sExtension.equalsIgnoreCase("jpeg")) sExtension = "jpg";

      // Write file
      fos = new FileOutputStream(
        CFileToolkit.buildPath(dlg.getSelectedNode(),
          "cover_" + (nr + 1) + "" + CFileToolkit.removeExtension(file.getMp3FileName())) + "."
          + sExtension);
      // The name is cover_ plus nr + 1, directly followed by the audio file name without its
      // extension, then the image extension. There is no separator between the number and the
      // name.
      fos.write(apic[nr].getImage());
      fos.flush();
    }
    catch (IOException ioe)
    {
      // Write errors are rethrown unchecked. The stream is still closed in finally, and close
      // errors are ignored.
      throw new RuntimeException(ioe);
    }
    finally
    {
      if (fos != null)
      {
        try
        {
          fos.close();
        }
        catch (Exception e)
        { }
      }
    }
  }

  /**
   * Removes an image for <code>file</code>.
   * 
   * @param nr Index of image to delete.
   */
  protected void deleteImage(int nr)
  {
    try
    {
      // Removes the cover's APIC frame from the file's tag and reloads. iCurrent is kept, and
      // showImage wraps it if it now points past the last cover.
      file.getID3v2TagInfo().removeFrame(apic[nr].getFrame());
      updateData();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Adds an image for <code>file</code>.
   */
  protected void addImage()
  {
    // The chooser is created once and reused for later additions.
    if (fileChooser == null)
    {
      fileChooser = new JDirectoryDialog(fMain, CPropertyLoader.getText("STXT_0094"), true);
      fileChooser.setFileSelectionMode(1);
      fileChooser.setFileFilter("jpg jpeg png");
    }

    fileChooser.show();
    String sFile = fileChooser.getSelectedNode();
    // When the chooser returns nothing, multi-file mode keeps any cover chosen earlier.
    // Single-file mode calls addCover(null), which only clears sNewCoverFile.
    if (!sFile.equals("")) addCover(sFile);
    else if (!bMultiMode) addCover(null);
  }

  protected void addCover(String sCover)
  {
    // Multi-file mode only remembers the path and shows a one-entry preview; no tag is touched.
    // Single-file mode writes the cover into the tag at once.
    if (bMultiMode)
    {
      // In Multi-file mode the filename will be saved for further process ...
      sNewCoverFile = sCover;

      // In Multi-file mode there can be only one/last image.
      if (sCover != null)
      {
        apic = new TAGInfoAPIC[1];
        // Replaces any earlier preview, so only the last chosen file is kept.
        apic[0] = new TAGInfoAPIC(new File(sNewCoverFile), (byte) 3, null);
        iCoverCount = 1;
        showImage(0);
      }
    }
    else
    {
      // ... in Single-file mode the cover will be updated right at once.
      sNewCoverFile = null;
      if (sCover != null)
      {
        try
        {
          file.getID3v2TagInfo().addCover(new File(sCover));
          updateData();
          // After reloading, shows the cover with the highest index.
          showImage(iCoverCount - 1);
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    }
  }

  public void setMultiFileMode(boolean bMultiMode)
  {
    this.bMultiMode = bMultiMode;
    butDelete.setVisible(!bMultiMode);
    cbxDelete.setVisible(bMultiMode);
    // Entering multi-file mode drops the pending cover and the shown covers. Leaving it keeps the
    // current list.
    if (bMultiMode)
    {
      sNewCoverFile = null;
      apic = null;
      iCoverCount = 0;
    }
    setControlsEnabled(true);
  }

  public String getNewCoverFile()
  {
    return sNewCoverFile;
  }

  public boolean isDeleteSelected()
  {
    // Always false in single-file mode, even if the hidden checkbox is still ticked.
    return bMultiMode && cbxDelete.isSelected();
  }
}
