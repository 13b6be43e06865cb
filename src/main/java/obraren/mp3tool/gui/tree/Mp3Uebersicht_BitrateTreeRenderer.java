/*
 * Uses the same drawing as the interpret renderer, but parent rows show bitrate.gif and leaves
 * show interpret.gif, assigned after super() so they replace its icons.
 */
package obraren.mp3tool.gui.tree;

import jrx.util.CToolkit;

public class Mp3Uebersicht_BitrateTreeRenderer extends Mp3Uebersicht_InterpretTreeRenderer
{
	public Mp3Uebersicht_BitrateTreeRenderer()
	{
		super();
		leafIcon = CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "interpret.gif");
  	openIcon = CToolkit.getImageIcon("obraren.mp3tool.resources.icons", "bitrate.gif");
  	closedIcon = openIcon;
  }
}
