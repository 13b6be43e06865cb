/*
 * ListModel over a ResultSet that needs backward and absolute cursor moves. The size is taken once
 * by moving to the last row, and each element is fetched by moving the cursor to that row and
 * reading one column. No listeners are kept, so views learn of no changes; a new result set means
 * a new model, as JDBList does.
 */
package jrx.swing.dblist;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import jrx.util.PropertyLoader;

public class ResultSetListModel implements ListModel
{
	private ResultSet res;
	private int iRowCount = 0, iVisibleColumn = 0;
	private PropertyLoader pl = new PropertyLoader();
	
	protected ResultSetListModel(ResultSet res) throws SQLException
	{
		setResultSet(res);
	}
	
	public int getSize()
	{
		return iRowCount;
	}

	public Object getElementAt(int iIndex)
	{
		if (res != null)
		{
			try
			{
				// List indices start at 0 and JDBC rows and columns at 1: index 0 with visible
				// column 0 reads row 1, column 1.
				res.absolute(iIndex+1);
				return res.getObject(iVisibleColumn+1);
			}
			catch(SQLException e)
			{
				// The error text becomes the list entry instead of being thrown to the view.
				return e.toString();
			}
		}
		return null;
	}

	public void addListDataListener(ListDataListener ldl)
	{
	}

	public void removeListDataListener(ListDataListener ldl)
	{
	}
	
	protected void setResultSet(ResultSet res) throws SQLException
	{
		this.res = res;
		if (res != null)
		{
  		// For an empty result set last() finds no row and getRow returns 0, so the size is 0.
  		res.last();
 	 		iRowCount = res.getRow();
  	}
  	else
  	{
  		iRowCount = 0;
  	}
	}
	
	protected void setVisibleColumn(int iVisibleColumn)
	{
		this.iVisibleColumn = iVisibleColumn;
	}
	
	protected Object getObject(int iColumn)
	{
		try
		{
			if (res == null)
			{
				return null;
			}
			// Reads from whatever row the cursor is on; any SQLException gives null.
			return res.getObject(iColumn+1);
		}
		catch (SQLException e)
		{
			return null;
		}
	}
	
	protected void close()
	{
		if (res != null)
		{
			try
			{
				// A failed close is ignored; the fields are reset either way.
				res.close();
			}
			catch (SQLException ignore) {};
			
			res = null;
			iRowCount = 0;
			iVisibleColumn = 0;
		}
	}
}
