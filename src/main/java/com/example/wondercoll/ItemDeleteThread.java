/*
 * Sends a batch delete of cards from one collection to the server's delete_list endpoint and
 * reports the outcome. The constructor copies the chosen card ids, and doInBackground joins them
 * into one comma-separated card_id field sent alongside collection_id. onPostExecute sets the
 * owning ItemDelete's deleted_flag and shows a toast, depending on whether the body is exactly
 * TRUE.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ItemDeleteThread extends AsyncTask<Integer, Void, String> {
	ArrayList<Integer> card_id = new ArrayList<Integer>();
	ItemDelete activity;
	int col_id;
	String ids;
	
	public ItemDeleteThread(ItemDelete a, ArrayList<Integer> ca, int co){
		
		activity = a;
		col_id = co;
		// Copies into the task's own list, so later changes to the caller's list do not alter what
		// is sent.
		for (int i = 0; i < ca.size();i++){
			card_id.add(i, ca.get(i));
		}
		
		
	}

	@Override
	protected void onPreExecute() {
		

	}

	@Override
	protected String doInBackground(Integer... params) {
		System.out.println("card = " + card_id);
		System.out.println("collection = " + col_id);
		String responseString = "";
		
		try {
			this.ids="";
			HttpPost getter = new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/delete_list");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	
			
			// comma-separated card ids, trailing comma stripped below
			for(int i=0; i<card_id.size(); i++)
			{
				ids=ids+card_id.get(i).toString()+",";
			}
			// Drops the final comma, so ids 4 and 9 become "4,9". With no ids the string is empty
			// and substring(0, -1) throws; the catch below turns that into an empty response and a
			// Delete Error toast.
			ids=this.ids.substring(0, this.ids.length()-1);
			
			System.out.println("sent "+this.ids);
			

			nameValuePairs.add(new BasicNameValuePair("card_id", this.ids));
			nameValuePairs.add(new BasicNameValuePair("collection_id", Integer.toString(col_id)));

			getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(getter);
			response.getEntity().writeTo(out);
			out.close();
			
			responseString = out.toString();

		} catch (Exception e) {
			System.out.println("STACK : " + e);
		}
		return responseString;
	
	}

	@Override
	protected void onPostExecute(String result) {
	    
		System.out.println(result);
		// Only the exact body TRUE counts as success; an empty string from a failed request falls
		// to the error branch.
		if (result.equals("TRUE")) {
			activity.deleted_flag=true;
			Toast.makeText(activity,"Items Successfully Deleted", Toast.LENGTH_LONG).show();

		} else {
			activity.deleted_flag=false;
			Toast.makeText(activity,"Delete Error", Toast.LENGTH_LONG).show();
		}
		
		
	}
}
