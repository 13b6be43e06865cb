/*
 * Callbacks for opening, committing, rolling back and closing a database connection, and for
 * changes to the selected ID array.
 */
package obraren.mp3tool.event;

import java.util.EventListener;

import jrx.db.DBConnection;

public interface DBConnectionListener extends EventListener
{
   void openConnection(DBConnection con);
   void commit();
   void rollback();
   void closeConnection();

   void selectionChanged(Integer[] iID);
}
