/*
 * Event listener asked to reload the tag of a given type for a file, returning a boolean.
 */
package obraren.mp3tool.event;

import java.util.EventListener;

public interface TAGReloadListener extends EventListener
{
   public boolean reloadTAG(String sFileName, int iTagType);
}
