/*
 * Lists a friend's collections for browsing only, reusing the layout of the user's own collections
 * page. The friend's id comes from the intent extra "id" (0 when it is absent) and is passed to
 * userCollectionsFetcherThread. The click handler reads col_ids and values by row position, so
 * both lists must stay in step with the list view's rows.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FriendCollectionsPage extends Activity {

	ArrayList<Integer> col_ids = new ArrayList<Integer>();
	ArrayList<String> values = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collections_page);
		// The title shows the logged-in user's name from current_user, not the friend's.
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);

		// a friend's collections are only browsed
		findViewById(R.id.collection_name).setVisibility(View.GONE);
		findViewById(R.id.create_button).setVisibility(View.GONE);
		findViewById(R.id.delete_collection).setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(R.id.collections);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FriendCollectionsPage.this, CollectionPageActivity.class);
				intent.putExtra("id", col_ids.get(position));
				intent.putExtra("col_name", values.get(position));
				// The extra marks the collection page as opened from a friend's list.
				intent.putExtra("friend_flag", 1);
				startActivity(intent);
			}
		});

		new userCollectionsFetcherThread(this).execute(getIntent().getIntExtra("id", 0));
	}
}
