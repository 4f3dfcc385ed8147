/*
 * Adds a card to a collection with a POST to /index.py/add_item carrying card_id and
 * collection_id. doInBackground returns the response body, or "" on any exception, and
 * onPostExecute shows the success toast only for the exact body "TRUE". The execute parameters are
 * not read.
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

public class itemAdderThread extends AsyncTask<Integer, Void, String> {
	ItemPageActivity activity;
	int card_id;
	int col_id;

	public itemAdderThread(ItemPageActivity a, int card, int collection) {
		activity = a;
		card_id = card;
		col_id = collection;
	}

	@Override
	protected String doInBackground(Integer... params) {
		System.out.println("card = " + card_id);
		System.out.println("collection = " + col_id);
		String responseString = "";

		try {
			HttpPost getter = new HttpPost("http://" + ((wonderResourceManager) activity.getApplicationContext()).server_url + "/index.py/add_item");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("card_id", Integer.toString(card_id)));
			nameValuePairs.add(new BasicNameValuePair("collection_id", Integer.toString(col_id)));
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
		// Only an exact, case-sensitive "TRUE" counts, so a body with surrounding whitespace is
		// reported as a failure.
		if (result.equals("TRUE")) {
			Toast.makeText(activity, "Card Successfully Added to Collection", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "Card Could not Be Added", Toast.LENGTH_LONG).show();
		}
	}
}
