/*
 * Stores a column-name array, an int numKey, a table name and an order column, together with a
 * session string and an IP address. The accessors are named getColumns and getTabName rather than
 * after the fields ArrayColumns and tab. Every value is passed through unchanged, with no checks.
 */
package com.calvalia.server.aia.customdata;

public class StTabParameter 
{
	private String  mSessionString	= null;
	private String  mIPAddress		= null;

	/**
	 * Exposed only through getColumns and setColumns, which hand over the array reference itself.
	 */
	private String ArrayColumns[]   = null;
	/**
	 * Primitive int, so an unset value reads as 0 rather than as a MIN_VALUE marker like the long
	 * fields in the other holders here.
	 */
	private int    numKey           = 0;
	private String tab              = null;
	private String orderColumn      = null;
	
	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String sessionString) {
		mSessionString = sessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String ipAddress) {
		mIPAddress = ipAddress;
	}
	public String[] getColumns() {
		return ArrayColumns;
	}
	public void setColumns(String[] columns) {
		ArrayColumns = columns;
	}
	public int getNumKey() {
		return numKey;
	}
	public void setNumKey(int key) {
		this.numKey = key;
	}
	public String getTabName() {
		return tab;
	}
	public void setTabName(String table) {
		this.tab = table;
	}
	public String getOrderColumn() {
		return orderColumn;
	}
	public void setOrderColumn(String orderColumn) {
		this.orderColumn = orderColumn;
	};
	
	
}
