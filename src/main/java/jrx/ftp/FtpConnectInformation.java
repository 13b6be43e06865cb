package jrx.ftp;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Contains the informations about a connection:
 * server, control port and the mode of the data connection.
 */
public
class FtpConnectInformation {
	public static final int PASSIVE	= 0;
	public static final int ACTIVE	= 1;

	private InetAddress inetAddress;
	private int iPort;
	/**
	 * The mode is kept as given. No check is made that it is PASSIVE or ACTIVE.
	 */
	private int iSocketMode;

	/**
	 * @param sHost
	 * 		- name or address of the server
	 * @param iPort
	 * 		- control port of the server (21)
	 * @param iSocketMode
	 * 		- ACTIVE (PORT) or PASSIVE (PASV)
	 */
	public FtpConnectInformation(String sHost, int iPort, int iSocketMode) throws UnknownHostException {
		// The host is resolved once, here, so an unknown host fails the constructor rather than
		// connect.
		this.inetAddress = InetAddress.getByName(sHost);
		this.iPort = iPort;
		this.iSocketMode = iSocketMode;
	}

	public InetAddress getInetAddress() {
		return inetAddress;
	}

	public int getPort() {
		return iPort;
	}

	/**
	 * @return int
	 * 		- ACTIVE (1): data connection by PORT
	 * 		- PASSIVE: data connection by PASV
	 */
	public int getSocketMode() {
		return iSocketMode;
	}
}
