/*
 * Removes a friendship in the background and reports the outcome. The constructor captures both
 * ids and the display name. doInBackground posts the ids to the server's delete_friend endpoint
 * and returns the raw body. onPostExecute shows a toast and opens the friends list only when the
 * server answered TRUE. The arguments given to execute are ignored.
 */
package com.example.wondercoll;

import android.content.Intent;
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

public class FriendDeleteThread extends AsyncTask<Integer, Void, String>{

	FriendPageActivity activity;

	/**
	 * Id of the friend to remove, sent as other_id.
	 */
	int cfriend_id;
	/**
	 * Id of the user doing the removal, sent as id.
	 */
	int cuser_id;
	String friend_name="";
	public FriendDeleteThread(FriendPageActivity a,int other_id, int id, String f_name){
		activity = a;
		cfriend_id = other_id;
		cuser_id=id;
		friend_name=f_name;
	}
	
	@Override
	protected void onPreExecute() {	}

	@Override
	protected String doInBackground(Integer... params) {
		System.out.println("friend = "+cfriend_id);
		System.out.println("user = "+cuser_id);
		String responseString = "";
		HttpResponse response = null;
		try {
			HttpPost getter = new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/delete_friend");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("other_id", Integer.toString(cfriend_id)));
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(cuser_id)));
			getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpClient httpclient = new DefaultHttpClient();
			response = httpclient.execute(getter);
			
			//get the result of the request
			response.getEntity().writeTo(out);
			out.close();
			responseString = out.toString();

		}catch(Exception e){
			// Any failure, including a network error, leaves the result as an empty string, which
			// onPostExecute reports as a failed removal.
			System.out.println("STACK : "+e);
		}
		return responseString;

	}
	
	@Override
	protected void onPostExecute(String result){
		System.out.println(result);
		// Only an exact TRUE counts as success. For any other result, including an empty one, the
		// current page stays open.
		if(result.equals("TRUE")){
			Toast.makeText(activity, friend_name+" successfully removed from the list of friends",
					Toast.LENGTH_LONG).show();
			 Intent intent = new Intent(activity,
					 SeeFriendsActivity.class);
			// The list that reopens belongs to the logged-in user from the application object, not
			// to the removed friend.
			intent.putExtra("user_id",((wonderResourceManager)activity.getApplicationContext()).getCurrentUser());
			 activity.startActivity(intent);
		}
		else
			Toast.makeText(activity, friend_name+" could not be removed from the list of friends",
					Toast.LENGTH_LONG).show();
		
	}
}
