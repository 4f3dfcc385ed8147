/*
 * Shows one card's page and lets the user add the card to the current collection, share it to a
 * Facebook feed, search, log out or open other pages. onCreate reads the card id from the intent,
 * asks the application's wonderResourceManager to fill in the page, and keeps the id in current_id
 * for later actions. Every touch passes through a gestureManager, so an upward swipe adds the card
 * just as the add button does. The action bar's search view launches SearchResultsActivity with
 * the submitted query.
 */
package com.example.wondercoll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.FacebookError;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ItemPageActivity extends Activity
implements gestureManager.SimpleGestureListener, SearchView.OnQueryTextListener{
	gestureManager detector;
	private SearchView mSearchView;
	
	static wonderResourceManager wrm;
	/**
	 * Card id shown on this page; it is set at the end of onCreate and used by both add paths.
	 */
	int current_id;
    /**
     * Reports the result of the feed dialog opened by facebookShare as short toasts. A completion
     * bundle without post_id is treated as no post made.
     */
    public class UpdateStatusListener extends BaseDialogListener {
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId != null) {
                Toast toast = Toast.makeText(ItemPageActivity.this.getApplicationContext(), 
                    "Successfully shared", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Toast toast = Toast.makeText(ItemPageActivity.this.getApplicationContext(), 
                    "No wall post made", Toast.LENGTH_SHORT);
                toast.show();
            }
        }    
        public void onFacebookError(FacebookError error) {
            Toast.makeText(ItemPageActivity.this.getApplicationContext(), 
                    "Facebook Error: " + error.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
        
        public void onCancel() {
            Toast toast = Toast.makeText(ItemPageActivity.this.getApplicationContext(),
                "Update status cancelled", Toast.LENGTH_SHORT);
            toast.show();
        }    
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("will create super");
		super.onCreate(savedInstanceState);
		System.out.println("will set content");
		setContentView(R.layout.item_page);
		System.out.println("will set rm");
		System.out.println("will get intent");
		Intent intent = getIntent();
		System.out.println("will get extra");

		// A missing id extra yields 0, which is passed on to populateCardPage unchanged.
		Integer id = intent.getIntExtra("id", 0);

		System.out.println("will populate page");

		setTitle(((wonderResourceManager)getApplicationContext()).current_user.name);
		
		// The share button is shown only when the application's facebook_flag is set; otherwise it
		// keeps the visibility given in the layout.
		if (((wonderResourceManager)getApplicationContext()).facebook_flag){
			Button b = (Button) findViewById(R.id.facebook_share);
			b.setVisibility(View.VISIBLE);
		}
		
		
		if (getApplicationContext() == null){
			System.out.println("null context");
		}
		((wonderResourceManager)getApplicationContext()).populateCardPage(this, id);

		System.out.println("finally");
		// detector must exist before the first touch, since dispatchTouchEvent calls it without a
		// null check.
		detector=  new gestureManager(this, this);
		current_id=id;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
    	boolean result;
		switch (item.getItemId()) {
	    case R.id.menu_search:
	    	// The search view is taken from the menu item each time that item is selected, then
	    	// wired to this activity as its query listener.
	    	mSearchView = (SearchView) item.getActionView();
	        setupSearchView(item);
	        result =true;
	        break;
	    case R.id.menu_logout:
	    	((wonderResourceManager)getApplicationContext()).logoutFunction(this);
	    	result = true;
	    	break;
	    default:
	    	result = super.onOptionsItemSelected(item);
	        break;
	    }
	    return result;
	}
	@SuppressLint("NewApi")
	private void setupSearchView(MenuItem searchItem) {

	    // isAlwaysExpanded returns false here, so the else branch runs and the search item shows
	    // in the action bar when there is room, collapsing its action view.
	    if (isAlwaysExpanded()) {
	        mSearchView.setIconifiedByDefault(false);
	    } else {
	        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	    }

	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    if (searchManager != null) {
	        List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

	        // Try to use the "applications" global search provider
	        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
	        for (SearchableInfo inf : searchables) {
	            if (inf.getSuggestAuthority() != null && inf.getSuggestAuthority().startsWith("applications")) {
	                info = inf;
	            }
	        }
	    }
	    mSearchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
	    return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Each submitted query opens a new SearchResultsActivity with the text in the searchQuery
		// extra. Returning false leaves the search view's default handling in place.
		Intent	intent = new Intent(ItemPageActivity.this, SearchResultsActivity.class);
		intent.putExtra("searchQuery", query);
		startActivity(intent);
		
		return false;
	}

	public boolean onClose() {
	    return false;
	}

	protected boolean isAlwaysExpanded() {
	    return false;
	}
	
	public void addClick(View view){
		
		if (getApplicationContext() == null){
			System.out.println("manager is null");
		}
		if (((wonderResourceManager) getApplicationContext()).current_user == null){
			System.out.println("current user is null");
		}
		
		// Adds the shown card to the application's current_collection. The null checks above only
		// log, so they do not stop execution when the user is missing.
		new itemAdderThread(this, current_id, ((wonderResourceManager) getApplicationContext()).current_collection).execute(0);
		System.out.println("item adder has been sent");
	}
	public void ownersPageClick(View view) {
		Intent intent = new Intent(this, OwnersPageActivity.class);
		startActivity(intent);
	}
	
	public void mainClick(View view) {
		Intent intent = new Intent(this, MainPage.class);
		startActivity(intent);
	}
	
	public void facebookShare(View view){
		ImageView iw = (ImageView) findViewById(R.id.image_view);
		iw.buildDrawingCache();
		Bitmap bmp = iw.getDrawingCache();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		// The post's caption and description are copied from the item name and description views
		// currently on screen.
		TextView tw = (TextView) findViewById(R.id.item_name);
		TextView tw2 = (TextView) findViewById(R.id.item_description);
		System.out.println("----  "+tw.getText().toString()+"  "+tw2.getText().toString());
		Bundle params = new Bundle();
	    params.putString("caption", tw.getText().toString());
	    params.putString("description", tw2.getText().toString());
	    params.putString("picture","http://images.example/share_avatar.png");
	    params.putString("name", "MobColl Collection Manager");  
	    ((wonderResourceManager)getApplicationContext()).facebook.dialog(ItemPageActivity.this, "feed", params, new UpdateStatusListener()); 
		
		
	}
	public void itemSetClick(View v){
		Intent intent = new Intent(this, ItemSetPageActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Every event is offered to the gesture detector first, and normal dispatch still happens
		// afterwards, so buttons keep receiving their touches.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}
	@Override
	public void onSwipe(int direction) {
		// Only SWIPE_UP acts here; it repeats addClick's steps to add current_id to the current
		// collection.
		if(direction==gestureManager.SWIPE_UP)
		{
			System.out.println("setted animationset");
			
			if (getApplicationContext() == null){
				System.out.println("manager is null");
			}
			if (((wonderResourceManager) getApplicationContext()).current_user == null){
				System.out.println("current user is null");
			}
			
			new itemAdderThread(this, current_id, ((wonderResourceManager) getApplicationContext()).current_collection).execute(0);
			System.out.println("item adder has been sent");
			
		}
	}
	
	@Override
	public void onDoubleTap() {
		Toast.makeText(this, "Double Tap", Toast.LENGTH_SHORT).show();
		
	}

}
