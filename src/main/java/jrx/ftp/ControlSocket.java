package jrx.ftp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A ControlSocket creates a TCP Socket to a given
 * server/port.
 * "executeCommand" executes the given command and
 * waits for a valid Reply...
 */
public 
class ControlSocket {
	private Socket sok;
	private BufferedReader in	= null;
	private BufferedWriter out	= null;
	private String sCommandReply= null;
	private FtpCommandHandler comh = null;

	protected ControlSocket(FtpCommandHandler comh) {
		this.comh = comh;
	}
    
    /**
     * A Connection to a server at given port will be established
     * last reply on connect will be set so getCommandReply can used.
     * @param con: FtpConnectInformation 
     * 		- contains Server and Port, infos about connection.
     */
	public synchronized
	void openConnection(FtpConnectInformation con) {
		// Errors are only printed, never passed to the caller.
		try {
			sok = new Socket(con.getInetAddress().getHostAddress(), con.getPort());
			// Reads block for at most 300000 ms (five minutes) before throwing.
			sok.setSoTimeout(300000);
			in	= new BufferedReader(
				new InputStreamReader(sok.getInputStream()));

			out	= new BufferedWriter(
				new OutputStreamWriter(sok.getOutputStream()));
	
			// The server greeting is read here so getCommandReply returns it right after
			// connecting.
			sCommandReply = readCommandReply();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks if object has a valid socket.
	 * @return boolean 
	 * 		- true: if connected
	 * 		- false: if not
	 */
	public
	boolean isConnected() {
		// Only checks that a socket exists; readCommandReply clears it when the server hangs up.
		return sok != null;
	}
	

	/**
	 * Close Connection to Host
	 * - close in
	 * - close out
	 * - close socket
	 */
	public 
	void closeConnection() {
		if (isConnected()) {
			try {
				in.close();
				out.close();
				in = null;
				out = null;
				sok.close();
				sok = null;
			} catch (IOException IOe) {
				IOe.printStackTrace();
			}
		}
	}

    /**
     * execute a Command, the given Command will be send to the
     * server and check if result of this command.
     * @param sCommand 
     * 		- the command send to server
	 * @return boolean
     * 		- true: if the server's reply is valid for the command
     * 		- false: otherwise, or on any IO error
	 */
	public synchronized
	boolean executeCommand(String sCommand) {
		if (out != null) {
			try {
				// The handler sees the command before it is sent and the reply after.
				if (comh != null) comh.setCommand(sCommand);
				//Send Command to server
				out.write(sCommand + "\r\n");	out.flush();
				
				// get reply
				sCommandReply = readCommandReply();
				
				if (comh != null) comh.setCommandReply(sCommandReply);

				// Validity is judged from the command and the final reply line only.
				return FtpCommandInterpreter.hasValidReply(sCommand, sCommandReply);
			} catch (IOException IOe) {
				sCommandReply = null;
				IOe.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * Gets the last Reply.
	 */
	protected String readCommandReply() throws IOException {
		String sLine = null;
		if (in != null) {

			try {
				// Skips blank lines, lines not starting with a digit, and continuation lines with
				// '-' at index 3 such as "220-Hello", so the final "nnn text" line is returned.
				do {
					sLine = in.readLine();
				} while (sLine != null && ((sLine.trim().length() == 0) || (sLine.trim().indexOf("-") == 3) || "0123456789".indexOf(sLine.charAt(0)) < 0));
			} catch (IOException IOe) {
				throw new IOException("Ctrl: Read, Error!\n" + IOe);
			}

			// End of stream means the server closed; the connection is shut before throwing.
			if (sLine == null) {
				closeConnection();
				throw new IOException("Ctrl: Read, End Of File!");
			}
			
			return sLine;
		} else {
			throw new IOException("Ctrl: Read, No connection!");
		}
	}
	
	/**
	 *  Returns comand reply from server.
	 */	
	public String getCommandReply() {
		return sCommandReply;
	}

	public void setCommandHandler(FtpCommandHandler comh) {
		this.comh = comh;
	}
}
