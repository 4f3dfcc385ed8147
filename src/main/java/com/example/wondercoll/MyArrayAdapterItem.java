/*
 * List adapter whose rows each show up to three item images. Row i reads values[i] and ids[i],
 * which are both comma-separated lists. For each of the first three positions where both lists
 * have an entry, it asks the application object's setImageView to load the image for that parsed
 * id into icon1, icon2 or icon3. The base ArrayAdapter receives values, so values sets the row
 * count.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class MyArrayAdapterItem extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final String[] ids;
	
	/**
	 * values and ids are parallel: entry i of each describes the same row.
	 */
	public MyArrayAdapterItem(Context context, String[] values,String[] ids) {
		super(context, R.layout.listview_item_layout, values);
		this.context = context;
		this.values = values;
		this.ids=ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.listview_item_layout, parent,false);
		rowView.setId(position);
		ImageView imageView1 = (ImageView) rowView.findViewById(R.id.icon1);
		ImageView imageView2 = (ImageView) rowView.findViewById(R.id.icon2);
		ImageView imageView3 = (ImageView) rowView.findViewById(R.id.icon3);
		// Any exception, such as a non-numeric id or an index past either array, stops the
		// filling. Icons already set stay, and the row is still returned.
		try {
			//the position has n id separated by commas
			String str=values[position];
			String ans[]=str.split(",");
			
			String id_str=ids[position];
			String id_ans[]=id_str.split(",");
			System.out.println("id_length:  "+id_ans.length+"   val. length  :"+ans.length);
			// Example: ids[i] "12,7" with values[i] "Cat,Dog" puts image 12 in icon1 and 7 in
			// icon2; icon3 stays as inflated because neither list has a third entry.
			if(id_ans.length>=0&&ans.length>=0){
			String title0=ans[0];
			char first0=Character.toLowerCase(title0.charAt(0));
		    title0=first0+(title0.length()>1 ? title0.substring(1) : "");
			((wonderResourceManager)context.getApplicationContext()).setImageView((Activity)context, imageView1, Integer.parseInt(id_ans[0]));
		    
			}
			if(id_ans.length>1&&ans.length>1){
				String title0=ans[1];
				char first0=Character.toLowerCase(title0.charAt(0));
			    title0=first0+(title0.length()>1 ? title0.substring(1) : "");
				((wonderResourceManager)context.getApplicationContext()).setImageView((Activity)context, imageView2, Integer.parseInt(id_ans[1]));
			}
			if(id_ans.length>2&&ans.length>2){
				String title0=ans[2];
				char first0=Character.toLowerCase(title0.charAt(0));
			    title0=first0+(title0.length()>1 ? title0.substring(1) : "");
				((wonderResourceManager)context.getApplicationContext()).setImageView((Activity)context, imageView3, Integer.parseInt(id_ans[2]));
			}
			
		} catch (Exception e) {  
		      
		}
		
		return rowView;
	}
}
