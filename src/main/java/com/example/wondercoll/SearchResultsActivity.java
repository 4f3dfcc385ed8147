/*
 * Searches cards for the intent extra "searchQuery". With a network it posts the query as "sstr"
 * to /index.py/search through httpPosterThread with code 3; without one it calls
 * wonderResourceManager.offlineCardSearch. Tapping a result opens ItemPageActivity with the id at
 * the same position in search_id_list, which has to be filled, in row order, before any tap.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SearchResultsActivity extends Activity {

	List<Integer> search_id_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_results_page);
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);

		// Null when the extra is missing.
		String query = getIntent().getStringExtra("searchQuery");

		ListView listView = (ListView) findViewById(R.id.search_results2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// open the item page of the selected card
				Intent intent = new Intent(SearchResultsActivity.this, ItemPageActivity.class);
				// Rows and ids are matched only by position, and search_id_list is null until it
				// is filled in.
				intent.putExtra("id", search_id_list.get(position));
				startActivity(intent);
			}
		});

		wonderResourceManager wrm = (wonderResourceManager) getApplicationContext();
		// Connectivity is checked once, when the page is created; a later change does not rerun
		// the search.
		if (wrm.isNetworkAvailable()) {
			HttpPost httppost = new HttpPost("http://" + wrm.server_url + "/index.py/search");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("sstr", query));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			new httpPosterThread(this, 3).execute(httppost);
		} else {
			// no network: search the cards saved in the local database
			wrm.offlineCardSearch(this, query);
		}
	}
}
