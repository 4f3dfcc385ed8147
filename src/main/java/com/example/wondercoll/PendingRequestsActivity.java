/*
 * Lists the current user's outgoing friend requests. onCreate starts PendingRequestsFetcherThread,
 * which fills friend_ids, values and dates and sets the list adapter. Tapping a row's control
 * cancels that request through PendingRequestCancelThread.
 */
package com.example.wondercoll;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PendingRequestsActivity extends ListActivity {
	
	
	/**
	 * Indexed by row position and filled by the fetcher, so it is null until the fetch completes.
	 */
	ArrayList<Integer>friend_ids=null;
	String[] values=null;
	ArrayList<String>dates=null;
	
	/**
	 * The last tapped row, read by PendingRequestCancelThread's constructor.
	 */
	LinearLayout vwParentRow=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_page);
		setTitle(((wonderResourceManager)getApplicationContext()).current_user.name);

		PendingRequestsFetcherThread finder=new PendingRequestsFetcherThread
		         (this,((wonderResourceManager)getApplicationContext()).current_user.id);
		finder.execute();
		
		 

	}
	
	public void myClickHandler(View v){
		 vwParentRow = (LinearLayout) v.getParent();
		 //initiate a friend request delete for the friend of this row
		 PendingRequestCancelThread cancler=new PendingRequestCancelThread(this,((wonderResourceManager)getApplicationContext()).current_user.id,friend_ids.get(vwParentRow.getId()));
		 cancler.execute(0);
		 //refresh the parent row
		  vwParentRow.refreshDrawableState();
	}
}
