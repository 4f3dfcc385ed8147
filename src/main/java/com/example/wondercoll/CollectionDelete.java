/*
 * Activity that lets the user tick collections in a multiple-choice list and delete them on the
 * server. Names and ids arrive as parallel intent extras, "values" and "col_ids". The Delete
 * button gathers the checked ids, drops those rows from the list and hands the ids to
 * CollectionDeleteThread, which reports back through deleted_flag.
 */
package com.example.wondercoll;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;

public class CollectionDelete extends ListActivity {

	ArrayAdapter<String> adapter;
	private ArrayList<String> values = null;
	private ArrayList<Integer> col_ids = null;
	ArrayList<Integer> delete_collections = null;
	boolean deleted_flag = false;
	ArrayList<String> list = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.collection_delete);
		
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);
		
		Bundle extra = getIntent().getExtras();
		
		// values and col_ids must have the same length and order, because list position i is
		// mapped to col_ids index i.
		values = extra.getStringArrayList("values");
		col_ids = extra.getIntegerArrayList("col_ids");
		
		for(int i=0;i<values.size();i++)
			list.add(values.get(i).toString());
		
		
		Button btnDel = (Button) findViewById(R.id.btnDel);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, list);
		View.OnClickListener listenerDel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SparseBooleanArray checked = getListView().getCheckedItemPositions();
				int len = getListView().getCount();
				delete_collections = new ArrayList<Integer>();
				// Walks positions from last to first, so removing index i never shifts a position
				// still to be visited: with rows 1 and 3 checked out of 5, row 3 goes first and
				// index 1 stays valid.
				for (int i = len-1; i >= 0; i--) {
					if (checked.get(i)) {
						
						delete_collections.add(col_ids.get(i));
						col_ids.remove(i);
						// ArrayAdapter removes the row from list, its backing list, which keeps
						// list aligned with col_ids.
						adapter.remove(list.get(i));
						
					}
				}
				deleteClick(delete_collections);
				checked.clear();
				// Read as soon as execute() returns, before the background request has finished,
				// so it holds the outcome of an earlier request, false on the first.
				if(deleted_flag)
					adapter.notifyDataSetChanged();
				
				
			}
		};
		btnDel.setOnClickListener(listenerDel);
		
		setListAdapter(adapter);
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	public void deleteClick(ArrayList<Integer> card_ids) {
		
		if(getApplicationContext() == null)
			System.out.println("manager is null");
		if(((wonderResourceManager) getApplicationContext()).current_user == null)
			System.out.println("current user is null");
		
		// Uses the delete_collections field, not the card_ids argument; when called from the
		// Delete listener, both are the same list.
		CollectionDeleteThread c = new CollectionDeleteThread(this, delete_collections);
		c.execute(0);
		System.out.println("item adder has been sent");
	
	}

	public void backClick(View view) {
		
		   Intent intent = new Intent(this, UserCollectionsPage.class);
		   startActivity(intent);
		   
		   

	}
}
