/*
 * List adapter for trade rows. Each row shows values[position] as its text, and icon1 shows the
 * image that the application object's setImageView loads for the numeric id in ids[position].
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MyArrayAdapterTrade extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] values;
	private final String[] ids;
	
	/**
	 * values and ids must be parallel, and every ids entry must parse as an integer.
	 * Integer.parseInt throws NumberFormatException otherwise, and getView does not catch it.
	 */
	public MyArrayAdapterTrade(Activity context, String[] values,String[] ids) { 
		super(context, R.layout.listview_trade_layout, values);
		this.context = context;
		this.values = values;
		this.ids=ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView=null;
			// A fresh row is inflated for every position, and its view id is set to that position.
			rowView = inflater.inflate(R.layout.listview_trade_layout,
					parent,false);
				rowView.setId(position);
				TextView txtTitle = (TextView) rowView.findViewById(R.id.text);
				ImageView imageView1 = (ImageView) rowView.findViewById(R.id.icon1);
				txtTitle.setText(values[position]);
				
				String str=values[position];
				char first=Character.toLowerCase(str.charAt(0));
			    str=first+(str.length()>1 ? str.substring(1) : "");
				
				//update imageView1 according to id[position]
				((wonderResourceManager)context.getApplicationContext()).setImageView(context, imageView1, Integer.parseInt(ids[position]));

		return rowView;

		
	}
	

	
}
