/*
 * Looks people up by name. The button posts the search field's text as "sstr" to
 * /index.py/search_people through httpPosterThread with code 4, and tapping a result opens
 * FriendPageActivity for that person. search_id_list is read by row position, so it has to hold
 * one id per row, in the same order, before a row is tapped.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class SearchForPeople extends Activity {

	/**
	 * Null until it is filled in, so a tap before that throws NullPointerException.
	 */
	List<Integer> search_id_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_for_people);
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);

		Button search = (Button) findViewById(R.id.search_button);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edit = (EditText) findViewById(R.id.search_field);
				// The address is rebuilt on every click from the current server_url.
				HttpPost httppost = new HttpPost("http://" + ((wonderResourceManager) getApplicationContext()).server_url + "/index.py/search_people");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("sstr", edit.getText().toString()));
				try {
					// If encoding fails, the request is still sent, without a body.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				new httpPosterThread(SearchForPeople.this, 4).execute(httppost);
			}
		});

		ListView listView = (ListView) findViewById(R.id.search_results);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchForPeople.this, FriendPageActivity.class);
				// The id and the row are matched only by position.
				intent.putExtra("id", search_id_list.get(position));
				// The name comes from the adapter's item for the row, which is the text shown.
				intent.putExtra("friend_name", (String) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}
}
