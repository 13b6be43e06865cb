/*
 * Counts a scrollable result set's rows by jumping to the last row and then rewinding; a null
 * result set gives -1.
 */
package jrx.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public 
class CDBToolkit {

	public	static
	int getRowCount(ResultSet res) throws SQLException {
		if (res == null) return -1;

		res.last();
		int iRows = res.getRow();
		res.beforeFirst();
		return iRows;
	}
}
