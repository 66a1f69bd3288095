/*
 * Holds a StTabRow array; the constructor starts it as an empty array, so getData returns non-null
 * unless setData is given null.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.StTabRow;

public class StTabData {

	private StTabRow[] mData = null;

	public StTabData() {
		mData = new StTabRow[0];
	}

	public StTabRow[] getData() {
		return mData;
	}

	public void setData(StTabRow[] data) {
		mData = data;
	}
}
