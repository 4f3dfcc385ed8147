/*
 * Loads a user's friends from the server and fills the friends ListView of a SeeFriendsActivity.
 * execute must be given the user id as its first argument. doInBackground posts that id to
 * see_friends and returns the body, or null on any failure. onPostExecute splits the body into
 * records, shows the names, and stores the matching ids on the activity at the same positions.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class FriendFetcherThread extends AsyncTask<Integer, Void, String>{
	SeeFriendsActivity activity;

	/**
	 * User id taken from params[0], so execute must get at least one argument.
	 */
	int selected;
	
	public FriendFetcherThread(SeeFriendsActivity a){
		activity = a;
	}
	
	@Override
	protected void onPreExecute() {	 }

	@Override
	protected String doInBackground(Integer... params) {
		selected = params[0];
		String responseString = "";
		HttpResponse response = null;
		try {
			HttpPost getter = new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/see_friends");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			System.out.println("fetching for user " + selected);
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(selected)));
			getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpClient httpclient = new DefaultHttpClient();
			response = httpclient.execute(getter);
			
			//get the result of the request
			response.getEntity().writeTo(out);
			out.close();
			responseString = out.toString();

		}catch(Exception e){
			System.out.println("STACK : "+e);
			// null rather than an empty string marks a failure, so onPostExecute can tell an
			// unreachable server from a user with no friends.
			responseString = null;
		}
		return responseString;

	}
	
	@Override
	protected void onPostExecute(String result){
		if(result == null)
			Toast.makeText(activity, "Could not reach the server", Toast.LENGTH_LONG).show();
		else if(!result.equals("")){
			ListView listView = (ListView) activity.findViewById(R.id.friends);
			System.out.println("z");
			// Records are separated by ';' and each has the form id,name. For 3,Ash;7,Misty the
			// list shows Ash and Misty and friend_ids becomes [3, 7], so a row's position is also
			// the index of its id.
			String[] records = result.split(";");
			System.out.println("len: "+records.length);
			List<String> values = new ArrayList<String>();
			List<Integer> search_ids = new ArrayList<Integer>();
			for(int i=0; i<records.length; i++){
				String record=records[i].split(",")[1]; //Format : id,field
				values.add(record);
				System.out.println("-" + record);
				Integer search_id = Integer.parseInt(records[i].split(",")[0]);
				search_ids.add(search_id);

			}
			// The cast holds because search_ids was created as an ArrayList.
			activity.friend_ids = (ArrayList<Integer>) search_ids;
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,R.layout.listviewlayout, R.id.list_content, values);			    
			listView.setAdapter(adapter);

		}
	}
	
	
	
}
