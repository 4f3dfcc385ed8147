/*
 * Lists the current user's incoming trade requests and sends a response when a row's button is
 * tapped. onCreate starts IncomingTradeRequestsFetcherThread, which later fills friend_ids, values
 * and dates and sets the list adapter. The two click handlers read the clicked button's parent row
 * id as an index into friend_ids, so they depend on that fetch having finished.
 */
package com.example.wondercoll;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class IncomingTradeRequestsActivity extends ListActivity {
	
	ArrayList<Integer> friend_ids = null;
	String[] values = null;
	ArrayList<String> dates=null;
	LinearLayout vwParentRow=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new IncomingTradeRequestsFetcherThread(this, ((wonderResourceManager) getApplicationContext()).current_user.id).execute();
		
	}
	public void myClickHandler(View v){

		// The parent row's view id is used as the position in friend_ids.
		vwParentRow = (LinearLayout)v.getParent();
		new TradeRequestResponseThread(this, ((wonderResourceManager) getApplicationContext()).current_user.id, friend_ids.get(vwParentRow.getId()), true).execute(0);
		vwParentRow.refreshDrawableState();
	}
	public void myClickHandler2(View v){

		vwParentRow = (LinearLayout)v.getParent();
		System.out.println("---------------------------" + String.valueOf(friend_ids.get(vwParentRow.getId())));
		// Same request as myClickHandler but passes false instead of true to
		// TradeRequestResponseThread.
		new TradeRequestResponseThread(this, ((wonderResourceManager) getApplicationContext()).current_user.id, friend_ids.get(vwParentRow.getId()), false).execute(0);
		vwParentRow.refreshDrawableState();
	}
	
}
