/*
 * Downloads an image from a URL off the UI thread. On the UI thread it then shows the image in the
 * given ImageView, hands it to the application for card id, and saves the card through
 * DatabaseConnection. Any failure while connecting or reading returns null, and onPostExecute then
 * does nothing, so the card is stored only when its image was fetched.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class JPGDownloader extends AsyncTask<Bitmap, Void, Bitmap> {

	String im_url;
	Bitmap returnB = null;
	int id;
	Activity act;
	ImageView set_view=null;
	Card new_card;
	
	
	public JPGDownloader(String url, ImageView iw, int id_, Activity a, Card c){
		im_url = url;
		set_view = iw;
		id = id_;
		act = a;
		new_card=c;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... pairs) {

		// The bitmap given to execute is kept in returnB until a downloaded one replaces it;
		// execute needs at least one argument or this line throws.
		returnB = pairs[0];
		
		return download_Image(im_url);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) return;
		returnB = result;
		set_view.setImageBitmap(result);
		
		((wonderResourceManager)act.getApplicationContext()).setImageOfCard(result, id);
		
		// A new database connection is opened for each download and closed right after the insert.
		DatabaseConnection db_interface = new DatabaseConnection(act);
	
		db_interface.addCardToDatabase(new_card, act);
		db_interface.close();


	}

	private Bitmap download_Image(String url) {

		URLConnection conn = null;
		try {
			conn = new URL(url).openConnection();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		try {
			conn.connect();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		InputStream is = null;
		try {
			is = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		BufferedInputStream bis = new BufferedInputStream(is, 8192);
		Bitmap bm=null;
		// decodeStream returns null for data it cannot decode, which also makes onPostExecute skip
		// the display and the save.
		bm = BitmapFactory.decodeStream(bis);
		try {
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bm;
	}

}
