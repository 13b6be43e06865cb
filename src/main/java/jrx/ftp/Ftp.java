package jrx.ftp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Ftp is a simple FTP client:
 * connect, login, list, get, put, quit.
 * <pre>Ftp ftp = new Ftp(new FtpConnectInformation("ftp.example", 21, FtpConnectInformation.PASSIVE));
 *if (ftp.connect() &amp;&amp; ftp.login("user", "secret")) {
 *	System.out.println(ftp.list("/"));
 *	ftp.quit();
 *}</pre>
 */
public
class Ftp {
	private FtpConnectInformation con;
	private ControlSocket consok;

	public Ftp(FtpConnectInformation con) {
		this(con, null);
	}

	/**
	 * @param con
	 * 		- server, port and mode of the data connection
	 * @param comh
	 * 		- is told about every command and reply, may be null
	 */
	public Ftp(FtpConnectInformation con, FtpCommandHandler comh) {
		this.con = con;
		this.consok = new ControlSocket(comh);
	}

	ControlSocket getControlSocket() {
		return consok;
	}

	public FtpConnectInformation getConnectInformation() {
		return con;
	}

	/**
	 * Connects to the server and checks the greeting.
	 * @return boolean
	 * 		- true: if connected and greeted with 220
	 */
	public
	boolean connect() {
		// The greeting is read as the reply to "connect", so only a 220 counts as connected.
		consok.openConnection(con);
		if (consok.isConnected() && FtpCommandInterpreter.hasValidReply("connect", consok.getCommandReply())) {
			return true;
		}
		// This runs on any failure, so a failed connect never leaves the control connection open.
		consok.closeConnection();
		return false;
	}

	/**
	 * Sends USER, then PASS unless the server accepted USER alone (230).
	 * @return boolean
	 * 		- true: if logged in
	 */
	public
	boolean login(String sUser, String sPwd) {
		if ( ! consok.executeCommand("USER " + sUser) ) {
			return false;
		}
		// A 230 after USER means the server needs no password, so PASS is not sent.
		if (consok.getCommandReply().startsWith("230")) {
			return true;
		}
		return consok.executeCommand("PASS " + sPwd);
	}

	/**
	 * Lists a directory (LIST).
	 * @param sPath
	 * 		- directory or file on the server, null for the current directory
	 * @return String
	 * 		- the listing as sent by the server
	 */
	public
	String list(String sPath) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// LIST runs in ASCII type ("A"). RETR and STOR use image type ("I") so file bytes pass
		// unchanged.
		receive(sPath == null ? "LIST" : "LIST " + sPath, "A", out);
		// The bytes are decoded with the platform default charset.
		return out.toString();
	}

	/**
	 * Downloads a file (RETR, binary) into the stream; the stream stays open.
	 */
	public
	void get(String sRemote, OutputStream out) throws IOException {
		receive("RETR " + sRemote, "I", out);
	}

	/**
	 * Uploads the stream (STOR, binary) to a file; the stream stays open.
	 */
	public
	void put(InputStream in, String sRemote) throws IOException {
		DataSocket data = new DataSocket(this);
		OutputStream out = data.getOutputStream("STOR " + sRemote, "I");	// on error no close: nothing opened
		try {
			copy(in, out);
		} finally {
			data.close();	// closes the data connection and reads the end of transfer
		}
	}

	/**
	 * Sends QUIT and closes the connection.
	 * @return boolean
	 * 		- true: if the server answered 221
	 */
	public
	boolean quit() {
		// The connection is closed whether or not QUIT was answered with 221.
		boolean bOk = consok.executeCommand("QUIT");
		consok.closeConnection();
		return bOk;
	}

	// Read a data connection to its end
	private void receive(String sCommand, String sType, OutputStream out) throws IOException {
		DataSocket data = new DataSocket(this);
		InputStream in = data.getInputStream(sCommand, sType);	// on error no close: nothing opened
		try {
			copy(in, out);
		} finally {
			data.close();	// closes the data connection and reads the end of transfer
		}
	}

	/**
	 * Reads until end of stream and flushes, but never closes either stream. The caller owns both.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int iLen;
		while ((iLen = in.read(buf)) != -1) {
			out.write(buf, 0, iLen);
		}
		out.flush();
	}
}
