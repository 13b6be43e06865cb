package obraren.mp3tool.gui.uebersicht;

import obraren.mp3tool.gui.tree.Mp3Uebersicht_BitrateTreeModel;
import obraren.mp3tool.gui.tree.Mp3Uebersicht_BitrateTreeRenderer;
import obraren.mp3tool.helper.Mp3Uebersicht_BitrateHandler;
import obraren.mp3tool.helper.Mp3Uebersicht_TreeHandler;

import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.tree.TreeModel;

/**
 * Übersichts-Tab nach Bitrate, mit eigenem TreeHandler,
 * Baummodell und Renderer.
 */

public class Mp3Uebersicht_Bitrate extends Mp3Uebersicht_Interpret
{
  public Mp3Uebersicht_Bitrate(JFrame fParent)
  {
    super(fParent);
    // This replaces the cell renderer installed by the superclass with one for bitrate nodes.
    treeInterpret.setCellRenderer(new Mp3Uebersicht_BitrateTreeRenderer());
  }

  /**
   * Methode liefert den passenden TreeKoordinator für diesen Tab
   * @return Mp3Uebersicht_TreeHandler
   * @see Mp3Uebersicht_TreeHandler
   */
  protected Mp3Uebersicht_TreeHandler createTreeHandler()
  {
    // The handler for this tab supplies bitrate grouping instead of the interpreter grouping.
    return new Mp3Uebersicht_BitrateHandler();
  }

  /**
   * Methode um zu erfahren, ob der Header gelesen werden muss
   * @return boolean Analysebedarf
   */
  protected boolean readHeader()
  {
    // Header analysis is always required because this tab groups files by bitrate.
    return true;
  }

  protected TreeModel getTreeModel(Hashtable htTableValues)
  {
    // The model is built from the values passed in, one model per call.
    return new Mp3Uebersicht_BitrateTreeModel(htTableValues);
  }
}
