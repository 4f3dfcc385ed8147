/*
 * Downloads the image at the given URL on a background thread, decodes it into a Bitmap, and sets
 * it on the image view on the UI thread.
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
import java.net.URL;

public class profilePictureDownloader extends AsyncTask<Bitmap, Void, Bitmap> {

	String im_url;
	ImageView set_view;

	public profilePictureDownloader(String url, ImageView iw, int id_, Activity a) {
		im_url = url;
		set_view = iw;
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		try {
			// The stream is read through an 8192-byte buffer.
			InputStream is = new BufferedInputStream(new URL(im_url).openStream(), 8192);
			// decodeStream returns null for data it cannot decode, and onPostExecute treats that
			// the same as a failed download.
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (IOException e) {
			System.out.println("STACK : " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// the view keeps its picture when the download failed
		if (result != null) {
			set_view.setImageBitmap(result);
		}
	}
}
