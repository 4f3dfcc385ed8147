/*
 * Deletes several collections with one POST to /index.py/delete_collection_list. The constructor
 * copies the ids with addAll, so later changes to the caller's list do not alter the request.
 * doInBackground returns the response body, or "" on any exception; onPostExecute then runs on the
 * UI thread and shows a toast. Only the body "TRUE" also opens UserCollectionsPage. The execute
 * parameters are not read.
 */
package com.example.wondercoll;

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

public class SingleCollectionDeleteThread extends AsyncTask<Integer, Void, String> {

	ArrayList<Integer> col_ids = new ArrayList<Integer>();
	CollectionPageActivity activity;

	public SingleCollectionDeleteThread(CollectionPageActivity a, ArrayList<Integer> ca) {
		activity = a;
		col_ids.addAll(ca);
	}

	@Override
	protected String doInBackground(Integer... params) {
		String responseString = "";
		try {
			HttpPost getter = new HttpPost("http://" + ((wonderResourceManager) activity.getApplicationContext()).server_url + "/index.py/delete_collection_list");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// comma-separated list of collection ids
			String ids = "";
			for (int i = 0; i < col_ids.size(); i++)
				ids += col_ids.get(i).toString() + ",";
			// Drops the trailing comma: ids 3 and 8 build "3,8," and then "3,8". With no ids,
			// substring(0, -1) throws, the catch below turns that into "", and the error toast
			// follows.
			ids = ids.substring(0, ids.length() - 1);
			System.out.println("sent " + ids);

			nameValuePairs.add(new BasicNameValuePair("collection_id", ids));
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
		// Only an exact, case-sensitive "TRUE" counts; any other body, including one with a
		// trailing newline, shows the error toast.
		if (result.equals("TRUE")) {
			Toast.makeText(activity, "Collection Successfully Deleted", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(activity, UserCollectionsPage.class);
			// The collection page is not finished here; the new page opens on top of it.
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "Delete Collection Error", Toast.LENGTH_LONG).show();
		}
	}
}
