/*
 * Runs a prepared HttpPost off the UI thread and acts on the reply according to the mode given at
 * construction: registration, login, logout, card search, people search, or a mode whose reply is
 * ignored. doInBackground returns the body of a 200 reply, or "not connected" for any other status
 * or an I/O failure. onPostExecute then navigates, stores the logged-in user in the shared
 * application object, fills a search result list, or shows a toast; the caller must pass the
 * activity type that each mode casts to.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class httpPosterThread extends AsyncTask<HttpPost,HttpPost,String>
{
	Activity activity;
	/**
	 * Also 2 for logout, 3 for card search, 4 for people search and 10 for a request whose reply
	 * is ignored.
	 */
	int mod; //mod == 1 for login :: mod == 0 for registration
	public httpPosterThread(Activity mainActivity , int this_mod) 
	{
		activity = mainActivity;
		mod = this_mod;
	}
	protected void onPreExecute()
	{
	}


	@Override
	protected String doInBackground(HttpPost... params)
	{
		System.out.println("do in background");
		String responseString = "not connected";
		HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(params[0]);
            StatusLine statusLine = response.getStatusLine();
            System.out.println(statusLine.getStatusCode());
            // A non-200 status closes the body and throws, which the IOException catch turns into
            // the "not connected" default.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseString = out.toString();
                System.out.println(responseString);
            } else{
                //Closes the connection.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return responseString;
	}

	@Override
	protected void onPostExecute(String result)
	{
		System.out.println("Poster : " + result);
		// Mode 10 stops here, before any check. Mode 2 clears the current user before the reply is
		// checked, so logout takes effect locally even when the server is unreachable.
		if(mod == 10) return;
		else if(mod==2) //log out
			((wonderResourceManager)activity.getApplicationContext()).current_user= null;
		if (result.equals("not connected")) {
			Toast.makeText(this.activity, "Could not reach the server", Toast.LENGTH_LONG).show();
			return;
		}
		// A reply starting with "T" counts as success; modes 3 and 4 are handled only in the else
		// chain below, so they run just for replies that do not start with it.
		if (result.startsWith("T") )
		{
			if(mod==0) //registration activity
			{
				Intent intent = new Intent(activity, LoginPage.class);
				activity.startActivity(intent);
			}
			else if(mod==1) //login activity
			{
				// A login reply such as "T,5,name,pass" is split on commas into a User built from
				// fields 2 and 3 with id 5. The user is set and MainPage opened only when nobody
				// is logged in yet.
				if( ((wonderResourceManager)activity.getApplicationContext()).current_user == null){
					String[] list = result.split(",");
					((wonderResourceManager)activity.getApplicationContext()).current_user = new User(list[2],list[3],Integer.parseInt(list[1]));
					
					for(int i = 0; i < list.length; i++){
						System.out.println("current user id " + list[i]);
					}
					Intent intent = new Intent(activity, MainPage.class);
					activity.startActivity(intent);
				}
				else{
					System.out.println("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
				}
			}

		}
		else if(mod==0){
			Toast.makeText(this.activity, "User name already exists", Toast.LENGTH_LONG).show();
		}
		else if(mod ==1 ){
			Toast.makeText(this.activity, "Wrong name or password", Toast.LENGTH_LONG).show();
		}
		else if(mod == 2){//log out		
		} 
		else if(mod == 3) {//search for card - fill list
			System.out.println("search mode");
			// Card search replies hold "id,name" records separated by semicolons; names go to the
			// list and ids to SearchResultsActivity.search_id_list at the same positions, so a row
			// index maps to a card id.
			ListView view = (ListView) activity.findViewById(R.id.search_results2);
			if(!result.equals("")){
				System.out.println("z");
				String[] records = result.split(";");

				System.out.println("len: " + records.length);

				List<String> values = new ArrayList<String>();
				List<Integer> search_ids = new ArrayList<Integer>();
				for(int i=0; i < records.length; ++i){
					String record = records[i].split(",")[1];
					values.add(record);
					System.out.println("-" + record);
					search_ids.add(Integer.parseInt(records[i].split(",")[0]));
				}

				((SearchResultsActivity)activity).search_id_list = search_ids;
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.listviewlayout, R.id.list_content, values);
				view.setAdapter(adapter);
			}
			else{
				Toast.makeText(this.activity, "No Card Has Been Found", Toast.LENGTH_LONG).show();
			}
		}else if(mod == 4) {//search for people - fill list
			System.out.println("People search");
			// Same parsing as the card search, with ids stored on SearchForPeople and an empty
			// reply reported as no person found.
			ListView view = (ListView) activity.findViewById(R.id.search_results);
			if(!result.equals("")){
				System.out.println("z");
				String[] records = result.split(";");

				System.out.println("len: " + records.length);

				List<String> values = new ArrayList<String>();
				List<Integer> search_ids = new ArrayList<Integer>();
				for(int i=0; i < records.length; ++i){
					String record = records[i].split(",")[1];
					values.add(record);
					System.out.println("-" + record);
					search_ids.add(Integer.parseInt(records[i].split(",")[0]));
				}

				((SearchForPeople)activity).search_id_list = search_ids;
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.listviewlayout, R.id.list_content, values);
				view.setAdapter(adapter);
			}
			else{
				Toast.makeText(this.activity, "No Person Has Been Found", Toast.LENGTH_LONG).show();
			}
		}
	}



}
