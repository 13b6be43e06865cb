/*
 * Listener called with a row number and an object for each update.
 */
package jrx.event;

import java.util.EventListener;

public
interface DBTableListener extends EventListener {
	void update(int iRow, Object o);
}
