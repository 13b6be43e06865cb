/*
 * JList whose entries come from a database query. The caller sets a connection, the query and, if
 * needed, parameters and their types, then calls open, which runs the query through the connection
 * and installs a ResultSetListModel on the result. close releases that result set and clears the
 * query, so a new query can be set; setQuery refuses while the list is open.
 */
package jrx.swing.dblist;

import java.sql.SQLException;

import javax.swing.JList;

import jrx.db.DBConnection;

public class JDBList extends JList
{
	/**
	 * Must be set before open, which calls it without a null check.
	 */
	private DBConnection con = null;
	private Object[]     oQueryParams = null;
	private int[]        iQueryParameterTypes = null;
	private String       sQuery;
	
	private int iVisibleColumn = 0;
	private boolean bOpen = false;
	
	public JDBList()
	{}
	
	public void setQuery(String sQuery)
	{
		if (isOpen())
		{
			System.err.println("Close List before setting a new query!");
			return;
		}
		
		// Only one trailing semicolon is stripped: "SELECT a FROM t;" becomes "SELECT a FROM t".
		if (sQuery.endsWith(";"))
		{
			this.sQuery = sQuery.substring(0, sQuery.length()-1);
		}
		else
		{
			this.sQuery = sQuery;
		}
	}
	
	public void open() throws SQLException
	{
		try
		{
			setModel(new ResultSetListModel(con.getResultSet(sQuery, oQueryParams,
																										   iQueryParameterTypes)));
		}
		catch(SQLException e)
		{
			// On failure an empty model is installed so the list shows nothing, bOpen stays false,
			// and the exception is passed on.
			setModel(new ResultSetListModel(null));
			throw e;
		}
		
		bOpen = true;
	}
	
	public boolean isOpen()
	{
		return bOpen;
	}
	
	public void close()
	{
		// The cast relies on open having installed a ResultSetListModel, which only holds when
		// open succeeded.
		if (isOpen())
		{
			((ResultSetListModel)getModel()).close();
		}
		bOpen = false;
		// Query and parameters are cleared, so setQuery must be called again before the next open.
		sQuery = null;
		oQueryParams = null;
		iVisibleColumn = 0;
	}
	
	public void setDBConnection(DBConnection con)
	{
		this.con = con;
	}
	
	public void setVisibleColumn(int iVisibleColumn)
	{
		this.iVisibleColumn = iVisibleColumn;
	}
	
	/**
	 * Liefert den Wert eines Datenfeldes. Ein Index entspricht einer Spalte der ResultSet.
	 * Der erste Index ist 0, Spalte 1 in der ResultSet hat also Index 0
	 */
	public Object getSelectedValueAt(int iColumn)
	{
		// The column is read from the result set's current cursor row, which the model moves only
		// in getElementAt; this method does not position it at the selected index.
		return ((ResultSetListModel)getModel()).getObject(iColumn);
	}
	
	public void setQueryParameter(Object[] oQueryParams)
	{
		this.oQueryParams = oQueryParams;
	}
	
	public void setQueryParameterTypes(int[] iQueryParameterTypes)
	{
		this.iQueryParameterTypes = iQueryParameterTypes;
	}
	
	public String getQuery()
	{
		return sQuery;
	}
}
