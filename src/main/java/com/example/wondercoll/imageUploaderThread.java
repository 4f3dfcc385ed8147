/*
 * Uploads a bitmap to the server's scan endpoint and reports the outcome with a toast.
 * doInBackground keeps the bitmap in bm and calls upload_image, which compresses it to JPEG at
 * quality 90, writes it to scan_temp.jpg in the app cache directory, and posts that file as the
 * multipart part "file". The reply body becomes the result.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class imageUploaderThread  extends AsyncTask<Bitmap,Void,String>{

	Activity activity ;
	Bitmap bm;
	
	public imageUploaderThread(Activity mActivity){
		activity = mActivity;
	}

	@Override
	protected String doInBackground(Bitmap...bitmaps) {

		bm = bitmaps[0];
		return upload_image();
	}

	protected void onPostExecute(String s){
		// An empty string is the failure signal from both the file write and the request in
		// upload_image.
		if (s.equals("")) {
			Toast.makeText(activity, "Upload failed", Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(activity, "Upload Succesfull", Toast.LENGTH_LONG).show();
		System.out.println(" return succesfully  " + s);
	}


	private String upload_image(){

		// The same file name is used for every upload, so each call overwrites the previous image.
		File tempFile = new File(activity.getCacheDir(), "scan_temp.jpg");	
		try {
			// A failure here is only logged; opening the FileOutputStream below creates the file
			// if it is missing, and a failure there returns an empty string.
			tempFile.createNewFile();
		} catch (IOException e2) {
			System.out.println("could not open file");
			e2.printStackTrace();}
		System.out.println("opened file");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, bos); 
		byte[] bitmapdata = bos.toByteArray();


		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFile);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			try { if (fos != null) fos.close(); } catch (IOException e3) { }
			return "";}

		System.out.println("saved file , will send now");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String url = "http://"+(((wonderResourceManager)activity.getApplicationContext()).server_url)+"/index.py/scan";
		HttpPost httpost = new HttpPost(url);

		MultipartEntity entity = new MultipartEntity();
		ContentBody cbFile = new FileBody(tempFile);
		entity.addPart("file", cbFile);
		httpost.setEntity(entity);
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		// If the request fails the exception is printed and out stays empty, so the empty string
		// reaches onPostExecute as an upload failure.
		try {
			response = httpclient.execute(httpost);
			response.getEntity().writeTo(out);

			out.close();
		} catch (ClientProtocolException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}

		return (out.toString());
	}
}
