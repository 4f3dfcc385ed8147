/*
 * Loads the items of a collection from the server's collection_items endpoint and shows them on
 * CollectionPageActivity as rows of three. doInBackground posts the id given to execute and
 * returns the raw reply. onPostExecute parses it into parallel name and id lists, stores both on
 * the activity, then builds matching row strings for names and ids and installs them in a
 * MyArrayAdapterItem.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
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

public class collectionFetcherThread extends AsyncTask<Integer,Void,String>{

	CollectionPageActivity activity;
	int selected;

	public collectionFetcherThread(CollectionPageActivity act){
		activity = act; 
	}

	protected void onPreExecute(){
	}


	@Override
	protected String doInBackground(Integer... params) {
		selected = params[0];
		String responseString = "";

		// connect to server
		try {
			HttpPost getter = new HttpPost("http://"+(((wonderResourceManager)activity.getApplicationContext()).server_url)+"/index.py/collection_items");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			System.out.println("fetching for user "+ selected);
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(selected)));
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
		// An empty reply, including one left by a failed request, leaves the list as it was.
		if(!result.equals("")){
			System.out.println("response: " + result);
			System.out.println("search mode");
			ListView view = (ListView)activity.findViewById(android.R.id.list);


			// Each record is expected as "id,name" and records are separated by semicolons, so
			// "4,Axe;9,Bow" gives names Axe and Bow and ids 4 and 9.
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

			// The casts hold because both lists were created as ArrayList just above.
			activity.card_ids = (ArrayList<Integer>) search_ids;
			activity.values = (ArrayList<String>) values;

			// rows of up to three item names, comma separated
			String[] values_adapter = new String[(values.size() + 2) / 3];
			int count = 0;
			String new_str = "";

			for(int iterate = 0; iterate < values.size(); iterate++){
				if(count == 3){
					System.out.println("iterate   " + iterate + "   " + new_str);
					values_adapter[iterate/3-1] = new_str;
					new_str = "";
					count = 0;
				}

				new_str += values.get(iterate) + ",";
				count++;
			}

			// The names gathered after the last stored row go in the final slot, which is the last
			// full row itself when the count is a multiple of three; each row keeps a trailing
			// comma, as in "Axe,Bow,".
			if(!new_str.equals("")){values_adapter[values_adapter.length -1] = new_str;}

			// matching rows of the item ids in values_adapter
			String[] id_adapter = new String[(search_ids.size() + 2) / 3];
			count = 0;
			new_str = "";
			for(int iterate = 0; iterate < search_ids.size(); iterate++){
				if(count == 3){
					System.out.println("iterate   " + iterate + "   " + new_str);
					id_adapter[iterate/3-1] = new_str;
					new_str = "";
					count = 0;
				}

				new_str += search_ids.get(iterate) + ",";
				count++;
			}

			// Built the same way as the name rows, so row k of id_adapter holds the ids of the
			// names in row k of values_adapter.
			if(!new_str.equals("")){id_adapter[id_adapter.length -1] = new_str;}

			System.out.println("length:  " + id_adapter.length);
			for(int iterate = 0; iterate < id_adapter.length; iterate++){
				System.out.println("****  " + id_adapter[iterate]);
			}

			MyArrayAdapterItem adapter = new MyArrayAdapterItem(activity,values_adapter, id_adapter);
			activity.setListAdapter(adapter);
		}


	}
}
