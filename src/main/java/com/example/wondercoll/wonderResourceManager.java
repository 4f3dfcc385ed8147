package com.example.wondercoll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Application object shared by every activity. It holds the in-memory caches, the server address
 * and the signed-in user.
 */
public class wonderResourceManager extends Application {
    int current_collection;											// current selected collection to display
    DatabaseConnection db_interface;								// offline database instance
    onlineServerThread online_listener;								// connects to server for status change to friends status
    tradeStartListenerThread trade_listener;						// connects to server for trade requests that may appear
    List<Card> card_list = new ArrayList<Card>();					// list of loaded cards in memory
    List<Collection> collection_list = new ArrayList<Collection>();	// list of loaded collections of particular user in memory
    List<User> user_list = new ArrayList<User>();					// list of loaded users in memory
    List<ItemSet> set_list = new ArrayList<ItemSet>();				// list of loaded collectables in memory
    String server_url = "203.0.113.10";								// url of the server will be used
    boolean facebook_flag = false;									// if true, current user logged in via facebook
    Facebook facebook = null;										// facebook instance
    User current_user = null;										// user info of the client
    String trade_counter_ip = "";									// ip will be used by trade sender
    boolean is_emulator = false;									// true when running in emulator tests
    
    /**
     * Looks in memory, then the database, then the server. With duplicate ids in memory the last
     * match wins. Returns null when the server fetch is started, because cardFetcherThread fills
     * the page later.
     */
    public Card populateCardPage(ItemPageActivity act, int id) {
        Card selected = null;
        for (int i=0;i<card_list.size();i++) {								// search locally in memory for card
        	if (card_list.get(i) != null && id == card_list.get(i).id) {
        		selected = card_list.get(i);
        	}
        }
        
        if (selected != null) {
			Toast.makeText(this, "Card is fetched from memory", Toast.LENGTH_SHORT).show();
        	TextView desc = (TextView) act.findViewById(R.id.item_description);  
        	desc.setText(selected.description);
        	TextView name = (TextView) act.findViewById(R.id.item_name);  
        	name.setText(selected.name);
        	
        	ImageView iw = (ImageView) act.findViewById(R.id.image_view);
        	iw.setImageBitmap(selected.image);
        }
        else
        {
        	// A database hit also makes the description scrollable, which the memory path does not
        	// do.
        	DatabaseConnection db_interface = new DatabaseConnection(act);		// search locally in database for card
			selected = db_interface.getCardFromDatabase(act, id);
			if (selected != null) {
				Toast.makeText(this, "Card is fetched from database", Toast.LENGTH_LONG).show();
	        	TextView desc = (TextView) act.findViewById(R.id.item_description);  
	        	desc.setText(selected.description);
	        	TextView name = (TextView) act.findViewById(R.id.item_name);  
	        	name.setText(selected.name);
	        	desc.setMovementMethod(new ScrollingMovementMethod());
	        	desc.setClickable(false);
	        	desc.setLongClickable(false);
	        	
	        	ImageView iw = (ImageView) act.findViewById(R.id.image_view);
	        	iw.setImageBitmap(selected.image);
			}
			else
			{																	// search from server for card
				Toast.makeText(this, "Card will be fetched from server", Toast.LENGTH_LONG).show();
				// Asynchronous, so selected is still null when returned.
				new cardFetcherThread(act, id).execute(selected);				// async
			}
			db_interface.close();
        }
        return selected;
    }
    
    /**
     * Same lookup order as populateCardPage. On a server fetch, tradeCardFether sets the image
     * into iw later.
     */
    public void setImageView(Activity act, ImageView iw, int id) {				// display card image in the given view
        Card selected = null;
        for (int i=0;i<card_list.size();i++) {									// search locally in memory for card
        	if (card_list.get(i) != null && id == card_list.get(i).id) {
        		selected = card_list.get(i);
        	}
        }
        if (selected !=null) {													// found in memory
        	iw.setImageBitmap(selected.image);
        }
        else {
        	DatabaseConnection db_interface = new DatabaseConnection(act);		// search locally in database for card
			selected = db_interface.getCardFromDatabase(act, id);
			if (selected != null) {
	        	iw.setImageBitmap(selected.image);
			}
			else {															// search from server
				new tradeCardFether(act, id, iw).execute(selected);
			}
			db_interface.close();
        }
    }
    
    /**
     * Updates every cached card with this id. Does nothing when the id is not loaded.
     */
    public void setImageOfCard(Bitmap bi, int id) {							// saves loaded image of the card in memory
        for (int i=0;i<card_list.size();i++) {
        	if (card_list.get(i) != null && id == card_list.get(i).id) {
        		card_list.get(i).image = bi;
        	}
        }
        
	}

	/**
	 * current_user must be set before this is called, or the call throws a NullPointerException.
	 */
	public int getCurrentUser() {						// return id of the client
        return current_user.id;
    }
    
    public void offlineCardSearch(Activity act, String query) {			// client searches offline with character query
    	DatabaseConnection db_interface = new DatabaseConnection(act);
    	db_interface.populateListViewWithCards(act, query);
    }
    
    public boolean isNetworkAvailable() {								// check for network connectivity
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Sends the logout post asynchronously, stops both listener threads and restarts the app at
     * its launch activity. current_user, online_listener and trade_listener must all be non-null.
     */
    public void logoutFunction(Activity act) {							// resets the activity and deactivates client at server
    	
        HttpPost httppost = new HttpPost("http://" + this.server_url + "/index.py/logout"); 
        System.out.println("awdasdasdasdasdsdasasdd");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        
        String id = Integer.toString(current_user.id);
        
        try {
        	nameValuePairs.add(new BasicNameValuePair("id", id));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        new httpPosterThread(act, 2).execute(httppost);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    	Intent i = this.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( this.getBaseContext().getPackageName() );
    	this.online_listener.cancel(true);
    	this.trade_listener.cancel(true);
		// NEW_TASK is required because the activity is started from the Application context rather
		// than an Activity. CLEAR_TOP drops the activities above the launch one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
    }
}
