/*
 * Shows a collection's items as a multiple-choice list and deletes the checked ones. The item
 * names and their card ids arrive as parallel lists in the intent extras values and card_ids,
 * along with the collection id. The delete button removes checked rows locally and hands their
 * card ids to ItemDeleteThread, which reports the outcome through deleted_flag.
 */
package com.example.wondercoll;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.ArrayList;

public class ItemDelete extends ListActivity {

	ArrayAdapter<String> adapter;

	/**
	 * card_list and list share positions with the adapter rows, which is how a checked position
	 * maps back to a card id.
	 */
	private ArrayList<Integer> card_list;
	private ArrayList<String> values=null;
	ArrayList<Integer> delete_cards=null;
	boolean deleted_flag=false;
	ArrayList<String> list=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_delete);
		setTitle(((wonderResourceManager)getApplicationContext()).current_user.name);

		//get values and card ids from the intent extras
		Bundle extra=getIntent().getExtras();
		card_list=extra.getIntegerArrayList("card_ids");
		values=extra.getStringArrayList("values");
		for(int i=0;i<values.size();i++)
			list.add(values.get(i).toString());
		

		
		final Button btnDel=(Button) findViewById(R.id.btnDel);
	
		adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, list);

		//OnClickListener for Delete Button
		View.OnClickListener listenerDel=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SparseBooleanArray checked=getListView().getCheckedItemPositions();
				int itemCount = getListView().getCount();
				delete_cards=new ArrayList<Integer>();

				// Walking from the last position down means removing position i never shifts a
				// position still to be checked. For example, with rows 1 and 3 checked, row 3 is
				// removed first and row 1 keeps its index.
				for(int i=itemCount-1; i>=0;i--) {
					if(checked.get(i))	{
						delete_cards.add(card_list.get(i));
						card_list.remove(i);
						adapter.remove(list.get(i));
					}
				}
				deleteClick(delete_cards);
				checked.clear();

				// deleted_flag is written by ItemDeleteThread.onPostExecute, which runs later on
				// the UI thread, so at this point it still holds the result of an earlier delete,
				// false on the first.
				if(deleted_flag)
					adapter.notifyDataSetChanged();

			};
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
	
	public void deleteClick(ArrayList<Integer> delete_cards){
		
		if (getApplicationContext() == null){
			System.out.println("manager is null");
		}
		if (((wonderResourceManager) getApplicationContext()).current_user == null){
			System.out.println("current user is null");
		}
		
		// The collection id comes from the intent's id extra and defaults to 0 when absent.
		new ItemDeleteThread(this, delete_cards, getIntent().getIntExtra("id", 0)).execute(0);
		System.out.println("item adder has been sent");
		
	}

}
