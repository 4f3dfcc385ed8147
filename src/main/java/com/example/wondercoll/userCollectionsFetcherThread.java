/*
 * Runs as an AsyncTask that posts a user id to the server's user_collections endpoint and shows
 * the collections in the reply in the activity's collections list view. doInBackground records
 * whether the id is the logged-in user's and returns the raw reply body, or an empty string if any
 * exception occurs. onPostExecute parses the reply, appends each collection to the application's
 * shared collection_list, and hands the names and ids to a UserCollectionsPage or a
 * FriendCollectionsPage, so the hosting activity must match that choice.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

// Fetches the collections of a user asynchronously

public class userCollectionsFetcherThread extends AsyncTask<Integer, Void, String> {
	Activity activity;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after the
	 * background step has finished.
	 */
	boolean flag = false;
	int selected;
	
	public userCollectionsFetcherThread (Activity act) {
	   activity = act;
	}

    protected void onPreExecute() {
    }


    protected String doInBackground(Integer... params) {
        // The caller must pass at least one id to execute, or this throws before the request is
        // made.
        selected = params[0];
        if (selected == ((wonderResourceManager)activity.getApplicationContext()).getCurrentUser()) {
        	flag = true;
        }
        
        // An empty result tells onPostExecute to leave the list view untouched.
        String responseString = "";
		try {
			// prepare the post request
			HttpPost getter = new HttpPost("http://" + ((wonderResourceManager)activity.getApplicationContext()).server_url + "/index.py/user_collections"); 
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			System.out.println("fetching for user " + selected);
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(selected)));
			getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// execute the request
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			response = httpclient.execute(getter);
			response.getEntity().writeTo(out);
			out.close();
			responseString = out.toString();
		} catch (Exception e) {
			System.out.println("STACK : " + e);
		} 
		return responseString;
    }

    protected void onPostExecute(String result) {
    	if (!result.equals("")) {
    	   String[] cols = result.split(",");
    	   List<String> values = new ArrayList<String>();
    	   ArrayList<Integer> ids = new ArrayList<Integer>();
    	   
    	   System.out.println("collection mode");
    	   System.out.println("fetched listview");
    	   for (int i=0;i<cols.length;i++) {
    		   String co = cols[i];
    		   System.out.println("parsed = " + co);
    		   // For example, "3-Coins,7-Stamps" gives ids [3, 7] and names [Coins, Stamps]. An
    		   // entry like "4-Old-Coins" keeps only "Old", and "x-Foo" or "5" are skipped.
    		   String[] parts = co.split("-");
    		   if (parts.length < 2) {
    			   continue;
    		   }
    		   int colId;
    		   try {
    			   colId = Integer.parseInt(parts[0]);
    		   } catch (NumberFormatException e) {
    			   continue;
    		   }
    		   // Entries are appended and never cleared here, so running the task again for the
    		   // same user adds duplicates.
    		   Collection newc = new Collection(parts[1], colId, 0);
    		   
     		   ((wonderResourceManager)activity.getApplicationContext()).collection_list.add(newc);
    		   
        	   values.add(parts[1]);
        	   ids.add(colId);
    	   }
    	   
    	   System.out.println("created lists");
    	   ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.listviewlayout, R.id.list_content, values);
    	   // The cast follows the flag: your own id needs a UserCollectionsPage, and any other id
    	   // needs a FriendCollectionsPage.
    	   if (flag) {
        	   ListView listView = (ListView) activity.findViewById(R.id.collections);
        	   System.out.println("created adapter");
        	   ((UserCollectionsPage)activity).col_ids = ids;
        	   ((UserCollectionsPage)activity).values = (ArrayList<String>) values;
               listView.setAdapter(adapter);
        	   System.out.println("set listview");
    	   }
    	   else {
    		   ListView listView = (ListView) activity.findViewById(R.id.collections);
        	   System.out.println("created adapter");
        	   ((FriendCollectionsPage)activity).col_ids = ids;
        	   ((FriendCollectionsPage)activity).values = (ArrayList<String>) values;
               listView.setAdapter(adapter);
        	   System.out.println("set listview");
    	   }
    	}
    }
}
