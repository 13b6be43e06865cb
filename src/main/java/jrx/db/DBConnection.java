/*
 * Wraps one JDBC connection and runs queries on it through prepared statements that are
 * scroll-insensitive and read-only. This lets callers count rows or move back and forth in the
 * results. Each prepared statement is stored in a table until close(), which closes the connection
 * and then every stored statement. After close() the connection field is null, so any later query
 * fails when it is prepared.
 */
package jrx.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public
class DBConnection {
	private Connection con = null;
	private Hashtable htPs;
	/**
	 * This counter is the key for the next statement stored in htPs. It goes up by one with each
	 * prepareStatement call, so earlier entries are never overwritten.
	 */
	private int iNr = 0;

	public	DBConnection(String sDriverClassName, 
							String sDbname, 
							String sUserName, 
							String sPassword) 
		throws ClassNotFoundException, SQLException {

		Class.forName(sDriverClassName);
		con = DriverManager.getConnection(
				sDbname, 
				sUserName, 
				sPassword);

		htPs = new Hashtable();
	}

	public	DBConnection(Connection con) {

		this.con = con;
		htPs = new Hashtable();	
	}


	public	boolean equals(Object o) {
		if (o == null) return false;
		if (! (o instanceof DBConnection)) return false;

		// Two wrappers are equal when the connections they wrap are equal.
		return con.equals(((DBConnection)o).con);
	}

	/**
	 * Returns a scrollable ResultSet.
	 */
	public	ResultSet getResultSet(String sQuery) throws SQLException {
		return prepareStatement(sQuery).executeQuery();
	}


	public	ResultSet getResultSet(String sQuery, Object[] oParams) throws SQLException {
		return getResultSet(sQuery, oParams, null);
	}

	public	ResultSet getResultSet(String sQuery, Object[] oParams, int[] iTypes) throws SQLException {
		PreparedStatement ps = prepareStatement(sQuery);
		if (oParams != null) {
			if (iTypes != null 
				&& oParams.length != iTypes.length) {
				// This check applies only when types are supplied; a null type array means every
				// value is bound without an explicit SQL type.
				throw new SQLException("Param count not equal to Type count!");
			}

        	int anz = oParams.length;
		    for (int i=0;i<anz;i++) {
				if (iTypes != null) {
					// JDBC parameter indexes start at 1, so array element i fills placeholder i+1.
					// For example, {"a", 5} puts "a" into the first ? and 5 into the second.
					ps.setObject(i+1, oParams[i], iTypes[i]);
				} else {
					ps.setObject(i+1, oParams[i]);
				}
            }
		}

		return ps.executeQuery();

	}
	
	private PreparedStatement prepareStatement(String sQuery) throws SQLException {
		// close() sets con to null, so this is where queries made after closing are rejected.
		if (con == null) throw new IllegalStateException("Connection already closed.");
		PreparedStatement ps = con.prepareStatement(sQuery, 
						ResultSet.TYPE_SCROLL_INSENSITIVE, 
						ResultSet.CONCUR_READ_ONLY);

		// Entries are only removed by closePreparedStatement, so every query made before close()
		// keeps its statement here.
		htPs.put(new Integer(iNr++), ps);
		return ps;
	}

	/**
	 * Close Connection and Prepared Statement.
	 */
	public	void close() {
		// An error while closing the connection is ignored, so the statements are still closed and
		// con is still cleared.
		try {
			con.close();
		} catch (Exception e) {}
		closePreparedStatement();
		con = null;
	}

	private void closePreparedStatement() {
		if (htPs != null) {
			Enumeration en = htPs.elements();
			while (en.hasMoreElements()) {
				try {
					((PreparedStatement)en.nextElement()).close();
				} catch (SQLException e) {}
			}
			htPs.clear();
		}

	}

	public	Connection getConnection() {
		return con;
	}

	
}
