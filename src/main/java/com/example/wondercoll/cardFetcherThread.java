/*
 * Fetches one card from the server by the id given at construction, builds a Card from the reply,
 * adds it to the application's shared card_list and starts a JPGDownloader for its image. It then
 * fills the item page's name and description views. doInBackground does the request and the
 * parsing and hands its Card, or null on failure, to onPostExecute, which either shows a toast or
 * writes the text fields.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;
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

public class cardFetcherThread extends AsyncTask<Card,Void,Card>{
	
	ItemPageActivity activity;
	Card selected;
	/**
	 * Card id sent to the server; the Card passed to execute is only kept in selected and is not
	 * used to build the request.
	 */
	int id;
	
	
	public cardFetcherThread(ItemPageActivity act, int id){
		activity = act;this.id=id;
	}
	
	protected void onPreExecute(){
		
	}
	
	@Override
	protected  Card doInBackground(Card... params) {
		
		selected = params[0];
		String responseString = "";

		// connect to server
		try {
			HttpPost getter = new HttpPost("http://"+(((wonderResourceManager)activity.getApplicationContext()).server_url)+"/index.py/card");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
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
		// The reply is split on "##" into id, name, description and image file name; for example
		// "7##Sword##line1$line2##s.jpg" gives id 7, name Sword and a two-line description. A
		// failed request leaves the string empty, so the split yields one field and null is
		// returned.
		String[] values = responseString.split("##");
		if (values.length < 4) return null;
		System.out.println("Card name : "+values[1]);
		System.out.println("Card id :  "+values[0]);
		Card newc = new Card(values[1],values[2].replace("$","\n"),null,Integer.parseInt(values[0]));
		ImageView iw = (ImageView) activity.findViewById(R.id.image_view);
		((wonderResourceManager)activity.getApplicationContext()).card_list.add(newc);
		new JPGDownloader("http://"+(((wonderResourceManager)activity.getApplicationContext()).server_url)+"/database_images/"+values[3], iw , newc.id,activity,newc).execute(newc.image);
		return newc;
	}
	
	@Override
	protected void onPostExecute(Card card) {
		if (card == null) {
			Toast.makeText(activity, "Card could not be fetched", Toast.LENGTH_LONG).show();
			return;
		}

		selected = card;

		TextView desc = (TextView) activity.findViewById(R.id.item_description);
		desc.setText(card.description);
		desc.setMovementMethod(new ScrollingMovementMethod());
		desc.setClickable(false);
		desc.setLongClickable(false);
		TextView name = (TextView) activity.findViewById(R.id.item_name);
		name.setText(card.name);
	}
}
