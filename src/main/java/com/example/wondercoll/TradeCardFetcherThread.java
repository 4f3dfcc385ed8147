/*
 * Fetches a user's card list in the background from the server's see_all_cards endpoint and shows
 * it in a TradeActivity list. execute takes the user id and a list type. Type 0 fills the
 * activity's own list and replaces its user_card_ids and user_card_values; any other value fills
 * only the friend_cards list.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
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

public class TradeCardFetcherThread extends AsyncTask<Integer, Void, String> {
	int selected ,user_type;
	TradeActivity activity;
	public TradeCardFetcherThread(TradeActivity ac) {
		super();
		this.activity = ac;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... params) {
		selected = params[0];
		 user_type = params[1];
		String responseString = "";
		try{
			HttpPost getter = new HttpPost("http://"+ ((wonderResourceManager)activity.getApplicationContext()).server_url  + "/index.py/see_all_cards");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			System.out.println( "fetching for user "+selected );
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(selected)));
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
			responseString = null;
		}
		return responseString;
	}

	@Override
	protected void onPostExecute(String result) {

		if(result == null){
			Toast.makeText(activity, "Could not reach the server", Toast.LENGTH_LONG).show();
		}
		else if(result.equals("")){
			
		}
		else{
			System.out.println("response: " + result);
			System.out.println("search mode");  
			
			ListView lst;
			if(user_type == 0)
				lst = (ListView)activity.findViewById(R.id.user_cards);
			else
				lst = (ListView)activity.findViewById(R.id.friend_cards);
			
			// records are "id,name" pairs separated by ';'
			String[] records = result.split(";");
			
			System.out.println("len: " + records.length );
			List<String> values = new ArrayList<String>();
			List<String> search_ids = new ArrayList<String>();

			for(int i = 0; i < records.length; i++){
				// Records without a comma are skipped. The first field is the id and the second
				// the name, and any further fields are ignored. Example: "4,Owl;;9,Fox" gives ids
				// 4,9 and names Owl,Fox.
				if(!records[i].contains(",")) continue;
				String record = records[i].split(",")[1];
				values.add(record);
				System.out.println("-"+ record );
				search_ids.add(records[i].split(",")[0]);
			}
			if(user_type == 0){
				// The casts hold because both lists are created as ArrayList above.
				activity.user_card_ids = (ArrayList<String>) search_ids;
				activity.user_card_values= (ArrayList<String>) values;
			}
		
			String[] values2 = values.toArray(new String[values.size()]);
			
			String[] ids2 = search_ids.toArray(new String[search_ids.size()]);
			
			MyArrayAdapterTrade adapter = new MyArrayAdapterTrade(activity, values2, ids2);
			  
			if(user_type == 0)
				activity.setListAdapter(adapter);
			else
				lst.setAdapter(adapter);
		}
	}
}
