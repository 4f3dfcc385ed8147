/*
 * Shows another user's profile page and starts the friend actions from it. onCreate reads the user
 * id, name and a flag from the launching intent and records the id as the trade counterpart on the
 * application's trade_listener. It then starts background tasks that check friendship, download
 * the profile picture and check online status. The button handlers start FriendAdderThread,
 * FriendDeleteThread or a trade task with the stored id and name, or open other pages. The options
 * menu offers logout and a search that opens SearchResultsActivity with the submitted query.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FriendPageActivity extends Activity implements
		SearchView.OnQueryTextListener {

	/**
	 * Id of the user whose page is shown, or 0 when the intent carries no id. It is passed to the
	 * friend tasks and to the collection and friends pages.
	 */
	int current_id = 0;
	String friend_name;
	boolean is_friend = false;
	ArrayList<String> values = new ArrayList<String>();
	Button addFriendButton = null;
	Button tradeButton = null;
	Button unfriendButton =null;
	
	List<String> friend_ip_list;
	List<Integer> search_id_list;
	/**
	 * Address that tradeClick hands to the trade task and stores on the application object.
	 */
	String friend_ip = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.friends_page);

		friend_ip_list  = new ArrayList<String>();
		Intent intent = getIntent();
		// A missing extra yields 0, which then goes into every request and URL built below.
		Integer id = intent.getIntExtra("id",0);

		friend_name = intent.getStringExtra("friend_name");
		is_friend =  intent.getBooleanExtra("flag",false);

		current_id = id;
((wonderResourceManager)getApplicationContext()).trade_listener.current_trade_counter_id = id;
		addFriendButton = (Button) findViewById(R.id.addFriend);
		tradeButton = (Button) findViewById(R.id.trade);
		unfriendButton = (Button) findViewById(R.id.unfriend);
		
		// check whether the two users are friends
		IsFriendThread friendSensor = new IsFriendThread(this);
		// IsFriendThread receives the logged-in user first and the viewed user second.
		friendSensor.execute(new Integer[] {((wonderResourceManager) getApplicationContext()).getCurrentUser(),id });
		

		TextView text = (TextView) findViewById(R.id.item_name);
		text.setText(friend_name);
		
		setTitle(((wonderResourceManager)getApplicationContext()).current_user.name);

		if (getApplicationContext() == null)
			System.out.println("null context");
		
		ImageView iw = (ImageView)findViewById(R.id.image_view);
		// A placeholder image is set before the download task starts, and the task is given this
		// same ImageView.
		iw.setImageResource(R.drawable.pikachu);
		
		// For id 12, the picture path is /profile_pictures/12.jpg on the host in server_url.
		String url = "http://"+((wonderResourceManager) getApplicationContext()).server_url+"/profile_pictures/"+Integer.toString(id)+".jpg";
		profilePictureDownloader av = new profilePictureDownloader(url,iw,0,this);
		av.execute(new Bitmap[0]);
		
		ImageView online_view = (ImageView)findViewById(R.id.online_status);
		checkClientOnlineThread cct = new checkClientOnlineThread(this,id,online_view);
		cct.execute();		
		
		return;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Handle menu items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;

		// See which item has been selected
		switch (item.getItemId()) {
		case R.id.menu_search:

			// Find the searchview item
			mSearchView = (SearchView) item.getActionView();

			// Setup the search view
			setupSearchView(item);
			returnValue = true;
			break;

		case R.id.menu_logout:
			((wonderResourceManager) getApplicationContext())
					.logoutFunction(this);
			returnValue = true;
			break;

		default:
			// If we didn't handle the click, allow super to handle it
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	private SearchView mSearchView;

	/**
	 * Sets up the search view.
	 * 
	 * @param searchItem
	 *            the menu item for search.
	 */
	@SuppressLint("NewApi")
	private void setupSearchView(MenuItem searchItem) {

		// Check whether the menu action is expanded or not.
		if (isAlwaysExpanded()) {
			// isAlwaysExpanded returns false in this class, so this branch runs only if a subclass
			// overrides it.
			mSearchView.setIconifiedByDefault(false);
		} else {
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}

		// Get the search manager
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			List<SearchableInfo> searchables = searchManager
					.getSearchablesInGlobalSearch();

			searchManager.getSearchableInfo(getComponentName());
			for (SearchableInfo inf : searchables) {
				if (inf.getSuggestAuthority() != null
						&& inf.getSuggestAuthority().startsWith("applications")) {
				}
			}
		}

		// Registers this activity so that onQueryTextSubmit receives submitted queries.
		mSearchView.setOnQueryTextListener(this);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// Create an intent and start the new activity
		Intent intent = new Intent(this, SearchResultsActivity.class);
		intent.putExtra("searchQuery", query);
		startActivity(intent);

		return false;
	}

	public boolean onClose() {
		return false;
	}

	/**
	 * Returns whether the action should always be expanded.
	 * 
	 * @return Returns the property.
	 */
	protected boolean isAlwaysExpanded() {
		return false;
	}
	
	public void profileClick(View v){
		Intent intent = new Intent(this,ProfilePageActivity.class);
		startActivity(intent);
	}
	
	public void scanPage(View v){
		Intent intent = new Intent(this,CameraPage.class);
		startActivity(intent);
	}

	public void mainClick(View v){
		Intent intent = new Intent(this,MainPage.class);
		startActivity(intent);
	}
	
	public void browseFriendsCollection(View v){
		Intent intent = new Intent(this,FriendCollectionsPage.class);
		// Passes the viewed user's id, not the logged-in user's id.
		intent.putExtra("id",current_id);
		startActivity(intent);
	}
	public void ffriendsClick(View v){
		Intent intent = new Intent(this,SeeFriendsActivity.class);
		// Opens the viewed user's friends list under user_id, the same key the friend tasks use.
		intent.putExtra("user_id",current_id);
			startActivity(intent);
	}
	
	public void tradeClick(View v)
	{
		System.out.println("got trade click , will connect to "+friend_ip);
		
		((wonderResourceManager) getApplicationContext()).trade_counter_ip = friend_ip;
		// The trailing zero arguments are passed as they stand.
		tradeStarterThread friend_updater = new tradeStarterThread(this,friend_ip, 0, 0, 0);
		friend_updater.execute();
	}
	public void addFriend(View v){
		if(getApplicationContext() == null)
			System.out.println("manager is null");
		if(((wonderResourceManager) getApplicationContext()).current_user == null)
			System.out.println("current user is null");
		// The requester is the logged-in user from the application object, and the target is
		// current_id.
		FriendAdderThread m = new FriendAdderThread(this,current_id,((wonderResourceManager) getApplicationContext()).current_user.id, friend_name );
		// execute needs an array, but the task does not read it.
		Integer[] req={0};
		m.execute(req);
		System.out.println("Friend adder has been sent");
	}
	
	public void unfriend(View v)
	{
		if(getApplicationContext() == null)
			System.out.println("manager is null");
		if(((wonderResourceManager) getApplicationContext()).current_user == null)
			System.out.println("current user is null");
		// Removes the friendship between the logged-in user and current_id, using friend_name in
		// the result toasts.
		FriendDeleteThread m = new FriendDeleteThread(this,current_id,((wonderResourceManager) getApplicationContext()).current_user.id, friend_name );
		Integer[] req={0};
		m.execute(req);
		System.out.println("Friend adder has been sent");
			
	}
}
