/*
 * Lists the friends of the user named by the intent extra "user_id" (0 when it is absent), fetched
 * by FriendFetcherThread, and opens FriendPageActivity for the tapped friend. friend_ids is read
 * by row position.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class SeeFriendsActivity extends Activity {

	/**
	 * Null until it is filled in, so a tap before that throws NullPointerException.
	 */
	ArrayList<Integer> friend_ids = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_friends);
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);

		final int user_id = getIntent().getIntExtra("user_id", 0);

		ListView listView = (ListView) findViewById(R.id.friends);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SeeFriendsActivity.this, FriendPageActivity.class);
				intent.putExtra("id", friend_ids.get(position));
				intent.putExtra("friend_name", (String) parent.getItemAtPosition(position));
				// True only when the list shown is the logged-in user's own friends.
				intent.putExtra("flag", user_id == ((wonderResourceManager) getApplicationContext()).getCurrentUser());
				startActivity(intent);
			}
		});

		new FriendFetcherThread(this).execute(user_id);
	}
}
