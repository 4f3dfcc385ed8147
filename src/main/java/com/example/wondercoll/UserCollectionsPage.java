/*
 * Lists the logged-in user's collections through userCollectionsFetcherThread. It lets the user
 * create a collection from the name field through collectionCreatorThread, and hands the current
 * names and ids to CollectionDelete. col_ids and values are shared by all three click handlers and
 * are read by row position, so they must stay in step with the list view.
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

import java.util.ArrayList;

public class UserCollectionsPage extends Activity {

	ArrayList<Integer> col_ids = new ArrayList<Integer>();
	ArrayList<String> values = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collections_page);
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);

		// Read once and kept final, so every listener and the fetch use the same id.
		final int user_id = ((wonderResourceManager) getApplicationContext()).getCurrentUser();

		ListView listView = (ListView) findViewById(R.id.collections);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserCollectionsPage.this, CollectionPageActivity.class);
				intent.putExtra("id", col_ids.get(position));
				intent.putExtra("col_name", values.get(position));
				startActivity(intent);
			}
		});

		Button create = (Button) findViewById(R.id.create_button);
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText name = (EditText) findViewById(R.id.collection_name);
				// The name is read when the button is clicked, and may be empty.
				new collectionCreatorThread(UserCollectionsPage.this, name.getText().toString(), user_id).execute(0);
			}
		});

		Button delete = (Button) findViewById(R.id.delete_collection);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCollectionsPage.this, CollectionDelete.class);
				// The lists are sent as they are at click time; before the fetch has filled them,
				// CollectionDelete gets empty lists.
				intent.putStringArrayListExtra("values", values);
				intent.putIntegerArrayListExtra("col_ids", col_ids);
				startActivity(intent);
			}
		});

		new userCollectionsFetcherThread(this).execute(user_id);
	}
}
