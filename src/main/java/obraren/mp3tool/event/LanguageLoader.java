/*
 * Callback through which an implementer reapplies its language-specific texts.
 */
package obraren.mp3tool.event;

public interface LanguageLoader
{
   public void setLanguageSpecifics();
}
