/*
 * Posts the user id to the server's see_incoming_requests endpoint on a background thread and
 * turns the plain-text reply into the list shown by IncomingTradeRequestsActivity. doInBackground
 * returns the raw body, or an empty string if anything throws. onPostExecute runs on the UI
 * thread, parses the records, writes friend_ids, values and dates back into the activity, and then
 * installs a MyArrayAdapter over the names.
 */
package com.example.wondercoll;

import android.os.AsyncTask;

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

public class IncomingTradeRequestsFetcherThread extends AsyncTask<Integer, Void, String> {
	
	IncomingTradeRequestsActivity activity;
	int selected;
	int id = 0;
	/**
	 * id is the user whose incoming requests are fetched and is sent as the only form field.
	 */
	public IncomingTradeRequestsFetcherThread(IncomingTradeRequestsActivity a, int id_)
	{
		activity = a;
		id = id_;

	}

	@Override
	protected void onPreExecute() {
		

	}

	@Override
	protected String doInBackground(Integer... params) {
		
		String responseString = "";
		
		
		try {
			
			HttpPost getter = new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/see_incoming_requests");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			System.out.println("fetching for user "+selected);
			nameValuePairs.add(new BasicNameValuePair("id",Integer.toString(id)));
			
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
		// An empty result, from a failed request or an empty reply, leaves the activity's list and
		// fields untouched.
		if (!result.equals("")) {
			System.out.println("response: "+result);
				System.out.println("search mode");
				// records are "friend_id,name,date" separated by ';'
				String[] records = result.split(";");
				System.out.println("len: "+records.length);
				String [] values = new String[records.length];
				List<String> dates = new ArrayList<String>();
				List<Integer> friend_ids=new ArrayList<Integer>();
				// Each record is split on commas into friend id, display name and date. For
				// example "7,Ann,d" adds d to dates, Ann to values[i] and 7 to friend_ids, all at
				// the same index i, which keeps the three aligned with list positions. A record
				// with fewer than three fields or a non-numeric first field throws here.
				for (int i = 0; i < records.length; i++) {
					String date=records[i].split(",")[2];
					dates.add(date);
					String record = records[i].split(",")[1];
					values[i] = record;
					System.out.println("-"+record);
					
					friend_ids.add(Integer.parseInt(records[i].split(",")[0]));
					System.out.println(friend_ids.get(i));
					
				}
				// The casts hold because both lists were created as ArrayList above.
				activity.friend_ids=(ArrayList<Integer>) friend_ids;
				activity.values=values;
				activity.dates=(ArrayList<String>) dates;
				MyArrayAdapter adapter=new MyArrayAdapter(activity, values);
				
				activity.setListAdapter(adapter);
		}
	}
}
