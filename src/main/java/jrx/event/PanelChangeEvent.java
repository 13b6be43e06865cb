/*
 * Event that keeps its source in its own field and returns that field from getSource.
 */
package jrx.event;

import java.util.EventObject;

public
class PanelChangeEvent extends EventObject {

	private Object oSource;
	public	PanelChangeEvent(Object oSource) {	
		super(oSource);
		this.oSource = oSource;
	}

	public	Object getSource() {
		return oSource;
	}

}
