/*
 * Asks the server's see_if_friend endpoint whether two users are friends and sets
 * FriendPageActivity's buttons from the answer. execute must be given two ints, the user id and
 * then the other user's id. doInBackground posts them as id and other_id and returns the body, or
 * an empty string on any exception, and onPostExecute reads it on the UI thread.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
import android.view.View;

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

public class IsFriendThread extends AsyncTask<Integer, Void, String> {

	FriendPageActivity activity;
	int selected;

	public IsFriendThread(FriendPageActivity a) {
		activity = a;

	}

	@Override
	protected void onPreExecute() {
		

	}

	@Override
	protected String doInBackground(Integer... params) {
		// params[0] is the current user and params[1] the other user; fewer than two arguments
		// throws ArrayIndexOutOfBoundsException before the try block.
		selected=params[0];
		int friend_id = params[1];
		
		String responseString = "";
		
		try {
			
			HttpPost getter = new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/see_if_friend");

			System.out.println("fr_id:"+friend_id+"  user_id: "+selected);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("other_id", Integer.toString(friend_id)));
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(selected)));

			getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(getter);
				response.getEntity().writeTo(out);
				// The connection manager is shut down only after the body has been copied into
				// out, so the whole response is already held in memory.
				httpclient.getConnectionManager().shutdown();
				out.close();
				
				responseString = out.toString();

		} catch (Exception e) {
			System.out.println("STACK : " + e);
		}	
		return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("z:   "+result);
		if (!result.equals("")) {
			// "T" hides add-friend and shows the trade and unfriend buttons. "F" only shows
			// add-friend and leaves the others as they were. Any other non-empty reply changes
			// nothing.
			if (result.equals("T")){
				activity.addFriendButton.setVisibility(View.INVISIBLE);
				activity.tradeButton.setVisibility(View.VISIBLE);
				activity.unfriendButton.setVisibility(View.VISIBLE);
			}
			else if (result.equals("F")){
				activity.addFriendButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
