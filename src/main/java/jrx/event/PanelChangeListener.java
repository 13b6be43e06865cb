/*
 * Listener told when a panel is being left and when a panel is being visited.
 */
package jrx.event;

import java.util.EventListener;

public
interface PanelChangeListener extends EventListener {
	void leavingPanel	(PanelChangeEvent evt);
	void visitingPanel	(PanelChangeEvent evt);
}
