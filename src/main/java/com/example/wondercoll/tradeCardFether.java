/*
 * Asks the server for one card by id and parses the "##"-separated answer into a Card. It adds the
 * Card to the app's card_list and starts JPGDownloader to fetch the card's image into the given
 * view.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;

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

// fetches a card from the server for an image view outside the card page
public class tradeCardFether extends AsyncTask<Card, Void, String> {

	Activity activity;
	int id;
	ImageView iw;

	public tradeCardFether(Activity act, int id, ImageView iw) {
		activity = act;
		this.id = id;
		this.iw = iw;
	}

	@Override
	protected String doInBackground(Card... params) {
		String responseString = "";
		try {
			HttpPost getter = new HttpPost("http://" + (((wonderResourceManager) activity.getApplicationContext()).server_url) + "/index.py/card");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("id", Integer.toString(id)));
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
		// The fields are id, name, description with "$" for line breaks, and image file name:
		// "12##Fire##hot$old##12.jpg" gives id 12, name "Fire", description "hot\nold" and image
		// "12.jpg".
		String[] values = result.split("##");
		// Fewer than four fields, including the "" from a failed request, leaves the list and the
		// view untouched.
		if (values.length < 4) {
			return;
		}
		// A non-numeric first field throws NumberFormatException here, on the UI thread.
		Card newc = new Card(values[1], values[2].replace("$", "\n"), null, Integer.parseInt(values[0]));
		wonderResourceManager wrm = (wonderResourceManager) activity.getApplicationContext();
		wrm.card_list.add(newc);
		// The card's image is still null at this point and is passed as the task's parameter.
		new JPGDownloader("http://" + wrm.server_url + "/database_images/" + values[3], iw, newc.id, activity, newc).execute(newc.image);
	}
}
