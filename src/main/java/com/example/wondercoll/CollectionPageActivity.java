package com.example.wondercoll;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/* this class is the controller for
 * the collection page, creates the
 * collection pages their listeners.
 */

public class CollectionPageActivity extends ListActivity implements SearchView.OnQueryTextListener{
	
	Collection col;
	int id;
	private SearchView mSearchView;
	boolean flag = false;
	/**
	 * The ImageClick methods read card_ids as three cards per row: row r, column c is at index r*3
	 * + c.
	 */
	ArrayList<Integer> card_ids = null;
	ArrayList<String> values = null;
	ArrayList<Integer> delete_collections = null;
	List<ImageView> card_pictures = new ArrayList<ImageView>();
	LinearLayout vwParentRow = null;
    /*
	 * Creates the collection page. It takes the id of the collection
	 * and sends it to the fetcher thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collection_page);
		
		// changes the action bar title
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);
		
		
		System.out.println("will get intent");
		Intent intent = getIntent();
		
		System.out.println("will get extra");
		// id falls back to 0 when the extra is missing.
		id = intent.getIntExtra("id", 0);
		
		// The flag arrives as an int, and only the value 1 hides the active, edit and delete
		// buttons.
		boolean friend_flag = intent.getIntExtra("friend_flag", 0)==1;
		
		if(friend_flag)
		{
			Button but = (Button) findViewById(R.id.active);
			but.setVisibility(Button.GONE);
			
			Button b = (Button) findViewById(R.id.editButton);
			b.setVisibility(Button.GONE);
			
			Button edit = (Button) findViewById(R.id.deleteButton);
			edit.setVisibility(Button.GONE);
			
			
		}
		
		System.out.println("will populate page");
	
		String collection_name = intent.getStringExtra("col_name");
		
		// The single-delete task takes a list, so this holds just this collection's id.
		delete_collections = new ArrayList<Integer>();
		delete_collections.add(id);
		
		TextView text = (TextView) findViewById(R.id.collection_name);
		text.setText(collection_name);
		
		
		// The page fills in the background using this collection's id.
		collectionFetcherThread cft = new collectionFetcherThread(this);
		cft.execute(id);
	}
	
	/*
	 * Creates the Options menu
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }
 
	/*
	 * Listener for the Options Menu. It's needed for the Search and log out
	 * buttons
	 */
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_search:
                // mSearchView is taken from the menu item each time search is chosen, and
                // setupSearchView needs it set before it runs.
                mSearchView = (SearchView) item.getActionView();
                setupSearchView(item);
                break;
            case R.id.menu_logout:
                ((wonderResourceManager) getApplicationContext()).logoutFunction(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
 
    /*
	 * Sets the search View layout. Also listens to changes in the 
	 * search box and handles the opening of the Search Activity. 
	 */
    @SuppressLint("NewApi")
	private void setupSearchView(MenuItem searchItem) {

        // Here isAlwaysExpanded always returns false, so the collapsible action flags are the
        // branch that runs unless a subclass overrides it.
        if (isAlwaysExpanded()) {
            mSearchView.setIconifiedByDefault(false);
        } else {
            searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

            searchManager.getSearchableInfo(getComponentName());
            for (SearchableInfo inf : searchables) {
                if (inf.getSuggestAuthority() != null
                        && inf.getSuggestAuthority().startsWith("applications")) {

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
        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra("searchQuery", query);
        startActivity(intent);
        // Returning false leaves the SearchView free to do its own default handling as well.
        return false;
    }

    public boolean onClose() {
        return false;
    }

    protected boolean isAlwaysExpanded() {
        return false;
    }
    
    /*
     * This method controls the cards when they are clicked
     */
    public void ImageClick(View v) 
    {
       vwParentRow = (LinearLayout)v.getParent();
       System.out.println("---------------------------111:  "+vwParentRow.getId());
       // The parent row's view id is used as the row number, so rows must carry 0-based ids. For
       // example, row id 2 picks index 6 here, 7 in ImageClick2 and 8 in ImageClick3.
       int position = vwParentRow.getId();
       
       Intent newActivity0 = new Intent(this, ItemPageActivity.class);
      
       // pass the card id to the item page
       newActivity0.putExtra("id", card_ids.get(position*3));
       startActivity(newActivity0);
       
               
       vwParentRow.refreshDrawableState();

    }
    /*
     * This method controls the cards when they are clicked
     */
    public void ImageClick2(View v) 
    {
       vwParentRow = (LinearLayout)v.getParent();
       System.out.println("---------------------------222:  "+vwParentRow.getId());
       int position = vwParentRow.getId();
       
       Intent newActivity0 = new Intent(this, ItemPageActivity.class);
       
       // pass the card id to the item page
       newActivity0.putExtra("id", card_ids.get(position*3+1));
       startActivity(newActivity0);
       
               
       vwParentRow.refreshDrawableState();

    }
    /*
     * This method controls the cards when they are clicked
     */
    public void ImageClick3(View v) 
    {
       vwParentRow = (LinearLayout)v.getParent();
       System.out.println("---------------------------333:  "+vwParentRow.getId());
       int position = vwParentRow.getId();
       
       Intent newActivity0 = new Intent(this, ItemPageActivity.class);
       
       // pass the card id to the item page
       newActivity0.putExtra("id", card_ids.get(position*3+2));
       startActivity(newActivity0);
       
               
       vwParentRow.refreshDrawableState();

    }
    
    /*
     * this method clicks to the home page
     */
    public void mainClick(View view) {
		
		   Intent intent = new Intent(this, MainPage.class);
		   startActivity(intent);

	}
    
    /*
     * this method opens the user's collections page
     */
    public void collectionsClick(View view) {
		
		   Intent intent = new Intent(this, UserCollectionsPage.class);
		   startActivity(intent);

	}
    
    /*
     * this method sets a collection as active
     */
    
    public void activeClick(View view) {

    	((wonderResourceManager) getApplicationContext()).current_collection = this.id;
    	// The active collection is kept on the application object, so it lasts beyond this
    	// activity.
    	Toast.makeText(this,  "Collection Selected as Active",  Toast.LENGTH_LONG).show();
    	
	}
    
    /*
     * this method deletes the current collection
     */
    public void deleteClick(View view) {
    	
    	if(getApplicationContext() == null)
			System.out.println("manager is null");
		if(((wonderResourceManager) getApplicationContext()).current_user == null)
			System.out.println("current user is null");
		
		// This sends the one-element list built in onCreate.
		SingleCollectionDeleteThread c = new SingleCollectionDeleteThread(this, delete_collections);
		c.execute(0);
		System.out.println("item adder has been sent");
		System.out.println(id);
    	
    	
	}
    
    /*
     * sends to the edit activity
     */
   public void editClick(View view) {
    	
	   	// card_ids and values go over as they stand when clicked, and both start null until
	   	// filled.
	   	Intent newActivity0 = new Intent(this, ItemDelete.class);
	   	
		// putIntegerArrayListExtra requires an ArrayList<Integer>, so card_ids must keep that
		// type.
		newActivity0.putIntegerArrayListExtra("card_ids", card_ids);
		newActivity0.putExtra("values", values);
		newActivity0.putExtra("id", id);
    	
    	startActivity(newActivity0);
    	System.out.println(id);
    	
	}
}
