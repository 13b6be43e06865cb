package jrx.ftp;

/**
 * A FtpCommandHandler is told about every command sent to
 * the server and about the server's reply (e.g. to show the protocol).
 * Note: the password is passed in clear ("PASS ...").
 */
public
interface FtpCommandHandler {

	/**
	 * Called before the command is sent to the server.
	 * @param sCommand
	 * 		- the command line as sent
	 */
	public void setCommand(String sCommand);

	/**
	 * Called after the reply of the server was read.
	 * @param sReply
	 * 		- the last line of the reply, null on IO error
	 */
	public void setCommandReply(String sReply);
}
