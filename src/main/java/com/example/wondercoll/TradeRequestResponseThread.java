/*
 * Sends the user's answer to a pending request from IncomingTradeRequestsActivity and updates that
 * screen. The constructor fixes the two user ids, the choice and the row being answered.
 * doInBackground posts the ids as id and other_id to accept_request or decline_request.
 * onPostExecute shows the outcome and empties the row on success.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
import android.widget.LinearLayout;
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

public class TradeRequestResponseThread extends AsyncTask<Integer, Void, String> {
	IncomingTradeRequestsActivity activity;
	int user_id;
	int friend_id;
	boolean accept;
	LinearLayout row;
	
	public TradeRequestResponseThread(IncomingTradeRequestsActivity activity, int user, int friend, boolean accept) {
		super();
		this.activity = activity;
		// Copied at construction so the row cleared later is the one answered, whatever
		// vwParentRow holds by then.
		this.row = activity.vwParentRow;
		this.friend_id = friend;
		this.user_id=user;
		this.accept=accept;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... params) {
		
		System.out.println( "user = "+user_id );
		System.out.println( "friend = "+friend_id );
		String responseString = "";
		
		try{
			
			HttpPost getter;
			if(accept)
				getter = new HttpPost("http://"+ ((wonderResourceManager)activity.getApplicationContext()).server_url  + "/index.py/accept_request");
			else
				getter = new HttpPost("http://"+ ((wonderResourceManager)activity.getApplicationContext()).server_url  + "/index.py/decline_request");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(user_id)));
			nameValuePairs.add(new BasicNameValuePair("other_id", Integer.toString(friend_id)));
			
			getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute( getter );
			
			response.getEntity().writeTo(out);
			httpclient.getConnectionManager().shutdown();
			out.close();
			responseString = out.toString();
			

		}catch( Exception e ){
			System.out.println("STACK : " + e);
		}
		return responseString;
	}

	@Override
	protected void onPostExecute(String result) {

			
			System.out.println(result);
			
			// Only the exact reply TRUE counts as success; any other text, including an empty one,
			// gives the failure toast.
			if(result.equals("TRUE")){
				
				if(accept)
					Toast.makeText(activity, "Friend Successfully Added", Toast.LENGTH_LONG).show();
				else
					Toast.makeText(activity, "Friend Rejected", Toast.LENGTH_LONG).show();

				row.removeAllViews();
				
			}
				
			else
				Toast.makeText(activity, "Friend could not be added", Toast.LENGTH_LONG).show();

				
	
	}
}
