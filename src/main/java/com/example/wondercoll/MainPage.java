/*
 * Home screen shown after login. onCreate starts two long-running background tasks, an
 * onlineServerThread and a tradeStartListenerThread bound to this activity, and stores both on the
 * application object. It also sets the title to the current user's name and flags emulator runs.
 * Button handlers either open other activities or post form requests to the server through
 * httpPosterThread. The action-bar SearchView forwards submitted queries to SearchResultsActivity.
 * showTradeAlert lets an incoming trade request be accepted, which starts a tradeStarterThread and
 * opens TradeActivity.
 */
package com.example.wondercoll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class MainPage extends Activity
                              implements SearchView.OnQueryTextListener  {
    /**
     * Set from the menu item's action view when menu_search is chosen; setupSearchView
     * dereferences it, so that assignment must come first.
     */
    private SearchView mSearchView;
    private TextView mStatusView;
    
    /**
     * Item id for each row of search_results, by position. onItemClick indexes it directly, so it
     * needs at least as many entries as the list has rows or the click throws.
     */
    List<Integer>search_id_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		Button but=(Button)findViewById(R.id.scanpage);
		but.requestFocus();
        
        ((wonderResourceManager)getApplicationContext()).online_listener = new onlineServerThread();
        ((wonderResourceManager)getApplicationContext()).online_listener.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        ((wonderResourceManager)getApplicationContext()).trade_listener=new tradeStartListenerThread(MainPage.this);
        ((wonderResourceManager)getApplicationContext()).trade_listener.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        
        // The two listeners above run through executeOnExecutor on THREAD_POOL_EXECUTOR, so they
        // run in parallel with each other and with later AsyncTasks. Plain execute() would queue
        // them on one serial thread, and later tasks such as httpPosterThread would wait behind
        // them.
        ListView listView = (ListView) findViewById( R.id.search_results );
		listView.setOnItemClickListener(
		        new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view,
		                    int position, long id) {
		                // When clicked, open the item page for the selected result
		                System.out.println("Item Click :"+position);
		                
		                
		                Intent newActivity0= new Intent(MainPage.this,ItemPageActivity.class);
		                System.out.println("created intent :"+position);
		                
		                // position is the clicked row's index, so with search_id_list [41, 17] a
		                // click on row 1 sends id 17 to ItemPageActivity.
		                newActivity0.putExtra("id", search_id_list.get(position));
		                System.out.println("put extra :"+position);
		                startActivity(newActivity0);
		            }
		        }
		);
		//title is set
		setTitle(((wonderResourceManager)getApplicationContext()).current_user.name);
		//status view is initialised
        mStatusView=(TextView) findViewById(R.id.status_text);
        
        //tell us if you are running on emulator
        if(Build.BRAND.compareTo("generic")==0){
        	// The flag stored next is what LoginPage reads to add is_emulator=true to its login
        	// form; this file only ever sets it to true.
        	Toast.makeText(this,"We are on emulator",Toast.LENGTH_LONG).show();
        	((wonderResourceManager)getApplicationContext()).is_emulator=true;
        }
	}
	   //MENU
	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	       super.onCreateOptionsMenu(menu);
	       getMenuInflater().inflate(R.menu.menu, menu);

	       return true;
	   }
	   //handle menu item selection
	   @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	       // Every case sets result; unknown items get the framework's default handling.
	       final int id = item.getItemId();
	       boolean result = false;
	       switch (id) {
	       case R.id.menu_search:
	           // The SearchView comes from this menu item's action view, and mSearchView must be
	           // assigned before setupSearchView runs.
	           mSearchView = (SearchView)item.getActionView();
	           setupSearchView(item);
	           result = true;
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
	       // Unless a subclass overrides isAlwaysExpanded, the else branch runs: the item shows in
	       // the action bar if there is room, and its action view collapses.
	       if (isAlwaysExpanded()) {
	           mSearchView.setIconifiedByDefault(false);
	       } else {
	           searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM |
	                                           MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	       }

	       SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	       if (searchManager != null) {
	           List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

	           SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
	           for (SearchableInfo inf : searchables) {
	               if (inf.getSuggestAuthority() != null
	                       && inf.getSuggestAuthority().startsWith("applications")) {
	               }
	           }
	       }

	       // The listener is attached on each selection of the search item, routing typing and
	       // submits to the two callbacks below.
	       mSearchView.setOnQueryTextListener(this);
	   }

	   public boolean onQueryTextChange(String newText) {
	       // Returning false leaves the SearchView's default handling in place.
	       mStatusView.setText("Query = " + newText);
	       return false;
	   }

	   public boolean onQueryTextSubmit(String query) {
		   // The submitted query reaches SearchResultsActivity under the key searchQuery, and the
		   // status text is updated after that activity is started.
		   Intent intent = new Intent(this, SearchResultsActivity.class);
		     intent.putExtra("searchQuery",query);
		     startActivity(intent);
	       mStatusView.setText("Query = " + query + " : submitted");
	       return false;
	   }

	   public boolean onClose() {
	       mStatusView.setText("Closed!");
	       return false;
	   }

	   protected boolean isAlwaysExpanded() {
	       return false;
	   }
	      //Handle on Click
	   	  public void logoutClick(View view){
	   		 // The logout POST has no form body. The menu's logout item takes a different path,
	   		 // through logoutFunction on the application object.
	   		 HttpPost httppost=new HttpPost("http://"+((wonderResourceManager)getApplicationContext()).server_url+"/index.py/logout");
	   		 httpPosterThread poster=new httpPosterThread(this,2);
			 poster.execute(httppost);
	   	  }
	   	  public void FriendsClick(View view){
	   		  Intent intent=new Intent(this,SeeFriendsActivity.class);
	   		  // The value of getCurrentUser is handed to SeeFriendsActivity under the key user_id.
	   		  intent.putExtra("user_id",((wonderResourceManager)getApplicationContext()).getCurrentUser() );
	   		  startActivity(intent);
	   	  }
	   	  public void PendingRequests(View view){
	   		  Intent intent=new Intent(this,PendingRequestsActivity.class);
	   		  startActivity(intent);
	   	  }	 
	   	  public void IncomingRequests(View view){
	   		  Intent intent=new Intent(this,IncomingRequestsActivity.class);
	   		  startActivity(intent);
	   	  }
	   	  
	   	  
	   	  public void searchClick(View view){
	   		  EditText edit=(EditText)findViewById(R.id.search_field);
				String search_string=edit.getText().toString();
				HttpPost httppost=new HttpPost("http://"+((wonderResourceManager)getApplicationContext()).server_url+"/index.py/search");
				// Only one field, sstr, carries the text from search_field.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("sstr",
				        search_string));
				   try {
					// If encoding fails, the stack trace is printed and the POST is still sent,
					// with no entity.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Code 3 is the value this screen uses for search replies in httpPosterThread.
				httpPosterThread poster=new httpPosterThread(this,3);
				poster.execute(httppost);
				
	   	  }
	   	  
	   	//start the camera activity
	   	  public void scanPage(View view){
	   			Intent intent=new Intent(this,CameraPage.class);
	   			startActivity(intent);
	   	  }
	   	public void mPage(View view){
  			Intent intent=new Intent(this,ProfilePageActivity.class);
  			startActivity(intent);
  	  }
	   	public void browseClick(View view){
  			Intent intent=new Intent(this,UserCollectionsPage.class);
  			startActivity(intent);
  	  }
	   	public void resetDatabase(View view){
            // A fresh connection is opened, deleteAll runs on it, and it is closed right away, so
            // nothing else in this method holds it.
            DatabaseConnection db_interface=new DatabaseConnection(this);
            db_interface.deleteAll();
            db_interface.close();
	   	}
	   	
	   	public void showTradeAlert(String name,String id){
	   		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
	   				this);
	   		alertDialogBuilder.setTitle("Trade Request From :"+name);

	   		// set dialog message
	   		alertDialogBuilder
	   			.setMessage("")
	   			.setCancelable(false)
	   			.setPositiveButton("Accept",new DialogInterface.OnClickListener() {
	   				public void onClick(DialogInterface dialog,int id) {
	   					String friend_ip="";
	   					// trade_counter_ip is read when Accept is pressed, not when the dialog was
	   					// built, so a later value stored on the application object is the one
	   					// used.
	   					friend_ip=((wonderResourceManager)getApplicationContext()).trade_counter_ip;
	   					// The starter gets this activity, the counterpart IP and the values 4, 0,
	   					// 0. TradeActivity opens straight after, without waiting for the task to
	   					// finish.
	   					tradeStarterThread trade_starter=new tradeStarterThread(MainPage.this,friend_ip,4,0,0);
	   					trade_starter.execute();
	   					
	   					Intent intent=new Intent(MainPage.this,TradeActivity.class);
	   					startActivity(intent);
	   					
	   					
	   				}
	   			  })
	   			.setNegativeButton("Decline",new DialogInterface.OnClickListener() {
	   				// Decline only dismisses the dialog; nothing is sent back to the requester.
	   				public void onClick(DialogInterface dialog,int id) {
	   					
	   				}
	   			});
	   		// create alert dialog
	   		AlertDialog alertDialog = alertDialogBuilder.create();
	   		// show it
	   		alertDialog.show();
	   	}
	   
	   	public void startTradePage(int opponent_id){
	   		Intent intent = new Intent(  this, TradeActivity.class );
			startActivity( intent );

	   	}
	   	
	   	
	    
	    
}
