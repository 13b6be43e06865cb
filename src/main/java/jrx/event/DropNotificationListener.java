/*
 * Listener that receives a DropNotificationEvent through a single callback.
 */
package jrx.event;

import java.util.EventListener;

public	
interface DropNotificationListener extends EventListener
{
	public void dropNotification(DropNotificationEvent evt);
}
