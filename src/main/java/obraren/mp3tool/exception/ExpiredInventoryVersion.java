/*
 * Checked exception whose message is passed straight to the Exception superclass.
 */
package obraren.mp3tool.exception;

public class ExpiredInventoryVersion extends Exception
{
   String   sMessage;
  
   public ExpiredInventoryVersion(String sMessage)
   {
      super(sMessage);
   }
}
