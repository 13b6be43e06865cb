/*
 * Event listener told, with no arguments, that a new search result is available.
 */
package obraren.mp3tool.event;

import java.util.EventListener;

public interface SearchResultListener extends EventListener
{
   public void newSearchResultAvailable();
}
