/*
 * Registry contract for adding, removing and notifying LanguageLoader callbacks.
 */
package obraren.mp3tool.event;

public interface LanguageLoaderManager
{
   public void addLanguageLoader(LanguageLoader lis);
   public boolean removeLanguageLoader(LanguageLoader lis);
   public void notifyLanguageLoaders();
}
