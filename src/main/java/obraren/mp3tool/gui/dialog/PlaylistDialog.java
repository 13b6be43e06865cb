/*
 * Shows the application's stored playlist in the shared clipboard dialog. When saving, the
 * playlist is cleared and then refilled with every row of the dialog's table.
 */
package obraren.mp3tool.gui.dialog;

import obraren.mp3tool.helper.CPropertyLoader;
import obraren.mp3tool.helper.Mp3ToolClipboard;

import javax.swing.JFrame;

import jrx.util.ObjectStorage;

public class PlaylistDialog extends ClipboardDialog
{
	public PlaylistDialog(JFrame fMain)
	{
		super(fMain, CPropertyLoader.getText("STXT_0183"));
	}

	@Override
	protected ObjectStorage getData()
	{
		return Mp3ToolClipboard.getPlaylist();
	}

	@Override
	protected void updateData()
	{
		Mp3ToolClipboard.clearPlaylist();
		getTableExportAdapter().copyAllToPlaylist();
	}
}
