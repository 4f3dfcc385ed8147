package com.example.wondercoll;

import android.app.Activity;

// rows of pending requests: icon, name and a cancel button
public class MyArrayAdapterPending extends MyArrayAdapter {

	public MyArrayAdapterPending(Activity context, String[] values) {
		// Same rows in the pending layout, which must also hold a label.
		super(context, values, R.layout.listview_row_layout2);
	}
}
