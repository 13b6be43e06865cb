/*
 * Declares a clipboard of copy entries: add a CopyClipboardNode, remove by file name, list,
 * summarise or clear.
 */
package obraren.mp3tool.event;

import obraren.mp3tool.helper.CopyClipboardNode;

import java.util.Vector;

public interface BestandCopyClipboard
{
   boolean   addCopyFile(CopyClipboardNode copyNode);
   boolean   removeCopyFile(String sFileName);
   Vector    getCopyFiles();
   String    getCopyInventory();

   void      clear();
}
