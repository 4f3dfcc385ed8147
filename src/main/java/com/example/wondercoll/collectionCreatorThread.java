/*
 * Asks the server's add_collection endpoint to create a collection with the given name for the
 * given user id, and reports the outcome with a toast. On success it starts
 * userCollectionsFetcherThread for the same id so that the page's list is reloaded.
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

public class collectionCreatorThread extends AsyncTask<Integer,Void,String> {

	UserCollectionsPage activity;
	int id;
	String name;

	public collectionCreatorThread(UserCollectionsPage act,String this_name,int this_id){
		activity = act; 
		id = this_id;
		name = this_name;
	}

	protected void onPreExecute(){

	}


	@Override
	protected String doInBackground(Integer... params) {
		System.out.println("name = " + name);
		System.out.println("user = " + id);
		// Stays empty if building or sending the request throws, which onPostExecute reports as a
		// failure.
		String responseString = "";

		// connect to server
		try {
			HttpPost getter = new HttpPost("http://"+(((wonderResourceManager)activity.getApplicationContext()).server_url)+"/index.py/add_collection");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(id)));
			nameValuePairs.add(new BasicNameValuePair("name", name));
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
		// The reply decides the toast: exactly "TRUE" is success, an empty string means the
		// request failed, and any other text is taken as a duplicate collection name.
		if(result.equals("TRUE")){
			Toast.makeText(this.activity, "Collection Succesfully Created", Toast.LENGTH_LONG).show();
			// The refresh starts only after the server confirms creation, so the new collection
			// appears in the reloaded list.
			new userCollectionsFetcherThread(activity).execute(id);

		}else if(result.equals("")){
			Toast.makeText(this.activity, "Collection could not be created", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this.activity, "Collection name already exists", Toast.LENGTH_LONG).show();
		}
	}
}
