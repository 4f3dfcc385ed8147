/*
 * Lists the logged-in user's pending friend requests and lets each one be accepted or declined.
 * onCreate starts IncomingRequestsFetcherThread, which fills friend_ids, values and dates and sets
 * the list adapter. The two click handlers then start FriendRequestResponseThread for the clicked
 * row.
 */
package com.example.wondercoll;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class IncomingRequestsActivity extends ListActivity{
	
	ArrayList<Integer>friend_ids = null; // a list of the ids of the friends
	String[] values = null;
	ArrayList<String> dates = null;
	
	/**
	 * Row of the last clicked button. FriendRequestResponseThread reads it in its constructor, so
	 * it must be set before the task is built.
	 */
	LinearLayout vwParentRow = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.empty_page);		
		
		setTitle(((wonderResourceManager)getApplicationContext()).current_user.name);

		IncomingRequestsFetcherThread friend_updater = new IncomingRequestsFetcherThread(this, ((wonderResourceManager)getApplicationContext()).current_user.id);
		friend_updater.execute();
	}
	
	public void myClickHandler(View v){
		vwParentRow = (LinearLayout)v.getParent();

		// The row's view id is used as an index into friend_ids, so it must equal that request's
		// position in the list. The final true means accept.
		FriendRequestResponseThread frrt = new FriendRequestResponseThread(this,((wonderResourceManager)getApplicationContext()).current_user.id,friend_ids.get(vwParentRow.getId()),true);
		frrt.execute(0);
		vwParentRow.refreshDrawableState();
	}
	
	public void myClickHandler2(View v){
		vwParentRow = (LinearLayout)v.getParent();

		System.out.println("---------------------------"+friend_ids.get(vwParentRow.getId()));
		// Same steps as myClickHandler, except that false makes the task decline the request.
		FriendRequestResponseThread frrt = new FriendRequestResponseThread(this,((wonderResourceManager)getApplicationContext()).current_user.id,friend_ids.get(vwParentRow.getId()),false);
		frrt.execute(0);
		vwParentRow.refreshDrawableState();
	}

}
