package jrx.ftp;

/**
 * Checks the reply of the server for a command (RFC 959, RFC 3659).
 */
public
class FtpCommandInterpreter {

	// command -> valid reply codes; "connect" labels the greeting, "data-done" the end of a transfer
	private static final String[][] sValidReplies = {
		{"CONNECT", "220"},
		{"USER", "230 331 332"},
		{"PASS", "230 202"},
		{"ACCT", "230 202"},
		{"TYPE", "200"}, {"PORT", "200"}, {"MODE", "200"}, {"STRU", "200"}, {"NOOP", "200"},
		{"PASV", "227"},
		{"RETR", "125 150"}, {"STOR", "125 150"}, {"STOU", "125 150"},
		{"APPE", "125 150"}, {"LIST", "125 150"}, {"NLST", "125 150"},
		{"DATA-DONE", "226 250"},
		{"ABOR", "225 226"},
		{"CWD", "250"}, {"DELE", "250"}, {"RMD", "250"}, {"RNTO", "250"},
		{"CDUP", "200 250"},
		{"MKD", "257"}, {"PWD", "257"},
		{"REST", "350"}, {"RNFR", "350"},
		{"QUIT", "221"},
		{"SYST", "215"},
		{"STAT", "211 212 213"},
		{"HELP", "211 214"},
		{"SITE", "200 202"},
		{"SIZE", "213"}, {"MDTM", "213"},
		{"FEAT", "211"}
	};

	/**
	 * Checks if the reply is a valid answer to the command.
	 * @param sCommand
	 * 		- the command line as sent, "connect" or "data-done"
	 * @param sReply
	 * 		- the last line of the reply ("NNN text")
	 * @return boolean
	 * 		- true: if the reply code is valid for the command
	 * 		- false: otherwise, or if the reply is null or too short
	 */
	public static
	boolean hasValidReply(String sCommand, String sReply) {
		// A null command, a null reply or a reply shorter than three characters is never valid.
		if (sCommand == null || sReply == null || sReply.length() < 3) {
			return false;
		}
		String sCode = sReply.substring(0, 3);
		// Only a three-digit code counts, e.g. "230 User logged in" gives "230".
		for (int i = 0; i < 3; i++) {
			if ( ! Character.isDigit(sCode.charAt(i)) ) return false;
		}

		String sVerb = sCommand.trim();
		// Only the verb before the first space is matched, upper-cased, so "connect" and "RETR x"
		// find their entries.
		if (sVerb.indexOf(' ') > 0) sVerb = sVerb.substring(0, sVerb.indexOf(' '));
		sVerb = sVerb.toUpperCase();

		for (int i = 0; i < sValidReplies.length; i++) {
			if (sValidReplies[i][0].equals(sVerb)) {
				// Spaces around the list and the code make only whole codes match.
				return (" " + sValidReplies[i][1] + " ").indexOf(" " + sCode + " ") >= 0;
			}
		}
		// A verb missing from the table accepts any 2xx reply.
		return sCode.charAt(0) == '2';	// any other command: positive completion
	}
}
