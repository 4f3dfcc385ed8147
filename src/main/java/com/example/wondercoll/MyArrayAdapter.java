/*
 * Builds one row per string from a row layout and writes the string into its R.id.label view; the
 * public constructor uses listview_row_layout, and subclasses pass their own layout through the
 * package constructor.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// rows of incoming requests: icon, name, accept and decline buttons
public class MyArrayAdapter extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] values;
	private final int layout;

	public MyArrayAdapter(Activity context, String[] values) {
		this(context, values, R.layout.listview_row_layout);
	}

	MyArrayAdapter(Activity context, String[] values, int layout) {
		super(context, layout, values);
		this.context = context;
		this.values = values;
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call because convertView is ignored, so rows are never
		// recycled.
		View rowView = inflater.inflate(layout, parent, false);
		// the buttons' handlers find the request through the row's id
		rowView.setId(position);
		TextView label = (TextView) rowView.findViewById(R.id.label);
		label.setText(values[position]);
		return rowView;
	}
}
