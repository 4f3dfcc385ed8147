/*
 * Loads the pending friend requests for one user and shows them in IncomingRequestsActivity.
 * doInBackground posts the user id given to the constructor to see_incoming_requests and returns
 * the body, or null on failure. onPostExecute shows a toast for null and a dialog leading back to
 * MainPage for an empty body. Otherwise it parses id,name,date records into parallel lists on the
 * activity and sets a MyArrayAdapter.
 */
package com.example.wondercoll;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class IncomingRequestsFetcherThread extends AsyncTask<Integer, Void, String>{
	IncomingRequestsActivity activity;

	int selected;
	/**
	 * Id of the user whose requests are fetched. The arguments given to execute are not read.
	 */
	int id = 0;
	
	public IncomingRequestsFetcherThread(IncomingRequestsActivity a, int id_){
		activity = a;
		id = id_;
	}
	
	@Override
	protected void onPreExecute() {	 }

	@Override
	protected String doInBackground(Integer... params) {
		String responseString = "";
		HttpResponse response = null;
		try {
			HttpPost getter = new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/see_incoming_requests");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			System.out.println("fetching for user " + selected);
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(id)));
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
			// null separates a failed request from an empty list, which gets its own dialog below.
			responseString = null;
		}
		return responseString;

	}
	
	@Override
	protected void onPostExecute(String result){
		if(result == null){
			Toast.makeText(activity, "Could not reach the server", Toast.LENGTH_LONG).show();
			return;
		}
		if(!result.equals("")){
			System.out.println("response: "+result);
			
			System.out.println("search mode");
			// Records are separated by ';' and each has the form id,name,date. Index i of values,
			// dates and friend_ids always describes the same request.
			String[] records = result.split(";");
			System.out.println("len: "+records.length);
			String[] values = new String[records.length];
			List<String> dates = new ArrayList<String>();
			List<Integer> friend_ids = new ArrayList<Integer>();
			for(int i=0; i<records.length; i++){
				String date = records[i].split(",")[2];
				dates.add(date);
				String record=records[i].split(",")[1]; //Format : id,field,date
			// Pads the name to 20 characters so the dates line up. Ash (3 characters) gets 17
			// spaces before its date, while a name of 20 or more characters gets none because
			// space_count is then zero or negative.
			int space_count = 20-record.length();
			for(int k=0;k<space_count;k++)
				record = record + " ";
			values[i] = record+dates.get(i);
			System.out.println("-" + record);
			friend_ids.add(Integer.parseInt(records[i].split(",")[0]));
			System.out.println(friend_ids.get(i));
			}

			// The casts hold because both lists were created as ArrayLists, and the click handlers
			// look up requester ids here.
			activity.friend_ids =(ArrayList<Integer>)friend_ids; //list containing the requests
			activity.values = values;
			activity.dates  = (ArrayList<String>) dates;
			
			MyArrayAdapter adapter = new MyArrayAdapter(activity,values);			    
			activity.setListAdapter(adapter);
		}
		else{
			// The dialog cannot be dismissed with back or an outside tap, and its only button
			// opens MainPage.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		 
			// set title
			alertDialogBuilder.setTitle("Warning!");
		 
			// set dialog message
			alertDialogBuilder
				.setMessage("You do not have any pending requests")
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						Intent intent = new Intent(activity,MainPage.class);
						activity.startActivity(intent);
					}
				  });
		 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		 
				// show it
				alertDialog.show();
		}

	}
	
	
	
}
