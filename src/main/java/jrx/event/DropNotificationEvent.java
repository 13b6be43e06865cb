/*
 * Event object carrying only its source, passed to drop notification listeners.
 */
package jrx.event;

import java.util.EventObject;

public	
class DropNotificationEvent extends EventObject {	

	public DropNotificationEvent(Object source) {
		super(source);
	}
}
