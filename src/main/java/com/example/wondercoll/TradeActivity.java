/*
 * Runs one side of a two-party card trade. The user's own cards are listed and dragged into three
 * offer slots, and each slot change, clear and accept is sent to the counterpart's address through
 * tradeStarterThread. The counterpart's slot changes and acceptance come in through
 * moveCardtoSlot, removeCardfromSlot and counterAccepted. The activity registers itself with the
 * application's trade listener and starts TradeCardFetcherThread to fill user_card_ids and
 * user_card_values; the list adapter is rebuilt from these lists minus the cards currently
 * offered. toTrade and myOfferIds describe the local offer and fromTrade the counterpart's, with
 * -1 or "-1" marking an empty slot. Any change to either offer resets both accept flags.
 */
package com.example.wondercoll;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class TradeActivity extends ListActivity implements SearchView.OnQueryTextListener {
	/**
	 * Parallel lists that TradeCardFetcherThread replaces: entry i of the ids is the card id of
	 * name i in the values, so any removal must hit the same index in both.
	 */
	ArrayList<String> user_card_ids = new ArrayList<String>();
	ArrayList<String> user_card_values = new ArrayList<String>();
	boolean is_clicked = false;
	boolean is_counter_accepted = false;
	boolean did_i_accepted = false;
	/**
	 * Card names placed in my three slots, "-1" when a slot is empty; the drop handler removes
	 * these names from the visible list.
	 */
	String[] toTrade = { "-1", "-1", "-1" };
	/**
	 * Counterpart's card ids per slot, kept as strings; moveCardtoSlot sets them and
	 * removeCardfromSlot clears them.
	 */
	String[] fromTrade = { "-1", "-1", "-1" };
	/**
	 * Card ids for the same three local slots, -1 when empty; these are what sendTradeResult
	 * posts.
	 */
	int[] myOfferIds = { -1, -1, -1 };
	String clicked_item = "";
	LinearLayout vwParentRow = null;
	MyArrayAdapterTrade adapter = null;
	private SearchView mSearchView;
	/**
	 * Time of the last touch on each slot, used to spot a double tap within 150 ms.
	 */
	long last_touchs[] = new long[3];
	int id;
	List<Integer> search_id_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_layout);
		setTitle(((wonderResourceManager) getApplicationContext()).current_user.name);

		final View viewone = findViewById(R.id.user_card1);
		viewone.setOnDragListener(new MyDragListener());
		final View viewtwo = findViewById(R.id.user_card2);
		viewtwo.setOnDragListener(new MyDragListener());
		final View viewthree = findViewById(R.id.user_card3);
		viewthree.setOnDragListener(new MyDragListener());

		// Defaults to 0 when the intent carries no id extra.
		id = getIntent().getIntExtra("id", 0);

		((wonderResourceManager) getApplicationContext()).trade_listener.trade_page = this;

		// Seeding with the creation time means a touch within 150 ms of start-up already counts as
		// a double tap.
		last_touchs[0] = System.currentTimeMillis();
		last_touchs[1] = System.currentTimeMillis();
		last_touchs[2] = System.currentTimeMillis();
		
		System.out.println("is_clicked" + is_clicked);

		LinearLayout ly = (LinearLayout) findViewById(R.id.user_card1);
		ly.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				long current = System.currentTimeMillis();
				// a second touch within 150 ms clears the first slot
				if ((event.getAction() == MotionEvent.ACTION_DOWN)
						&& ((current - last_touchs[0]) < 150)) {
					System.out.println("double tap");
					LinearLayout ly = (LinearLayout) findViewById(R.id.user_card1);
					ly.removeAllViews();
				}
				last_touchs[0] = System.currentTimeMillis();

				return true;
			}

		});

		// Fetches the current user's cards; the second argument 0 selects the own-cards branch,
		// which stores the lists and sets this activity's list adapter.
		TradeCardFetcherThread card_fetcher = new TradeCardFetcherThread(this);
		card_fetcher.execute(((wonderResourceManager) getApplicationContext())
				.getCurrentUser(), 0);
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate menu resources
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_search:
			// The search view is read from the menu item on each selection, so setupSearchView
			// always configures the current one.
			mSearchView = (SearchView) item.getActionView();
			setupSearchView(item);
			retval = true;
			break;
		
		case R.id.menu_logout: {
			((wonderResourceManager) getApplicationContext()).logoutFunction(this);
			break;
		}
			
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@SuppressLint("NewApi")
	private void setupSearchView(MenuItem searchItem) {

		// isAlwaysExpanded returns false here, so the item is shown if there is room and collapses
		// to an icon.
		if (isAlwaysExpanded()) {
			mSearchView.setIconifiedByDefault(false);
		} else {
			searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			List<SearchableInfo> searchables = searchManager
					.getSearchablesInGlobalSearch();

			SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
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

		
		// Search is handed to SearchResultsActivity with the query under the searchQuery extra;
		// returning false lets the search view also run its default handling.
		Intent intent = new Intent(this, SearchResultsActivity.class);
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

	
	/**
	 * Clears all three local slots and sends the counterpart code 2 with card 0 for each slot. It
	 * then lists every card again, since none is offered any more.
	 */
	public void removeCardsClick(View view) {

		toTrade[0] = "-1";
		toTrade[1] = "-1";
		toTrade[2] = "-1";

		myOfferIds[0] = -1;
		myOfferIds[1] = -1;
		myOfferIds[2] = -1;

		LinearLayout ly = (LinearLayout) findViewById(R.id.user_card1);
		ly.removeAllViews();
		LinearLayout ly1 = (LinearLayout) findViewById(R.id.user_card2);
		ly1.removeAllViews();
		LinearLayout ly2 = (LinearLayout) findViewById(R.id.user_card3);
		ly2.removeAllViews();

		String friend_ip = ((wonderResourceManager) getApplicationContext()).trade_counter_ip;
		tradeStarterThread t_t;
		t_t = new tradeStarterThread(this, friend_ip, 2, 1, 0);
		t_t.execute();

		t_t = new tradeStarterThread(this, friend_ip, 2, 2, 0);
		t_t.execute();

		t_t = new tradeStarterThread(this, friend_ip, 2, 3, 0);
		t_t.execute();
		
		
		String[] val = user_card_values
				.toArray(new String[user_card_values.size()]);

		String[] card_ids_1 = user_card_ids.toArray(new String[user_card_ids.size()]);
				
		
			

		// The adapter gets copies of the arrays built from the full lists.
		adapter = new MyArrayAdapterTrade(this, val.clone(), card_ids_1.clone());

		setListAdapter(adapter);
			

		// Clearing the offer cancels any accept already given by either side.
		resetAccepts();

	}

	
	
	/**
	 * If the counterpart already accepted, this accept completes the deal: the result is posted
	 * and MainPage is opened. In both cases the button turns green and code 3 is sent to the
	 * counterpart. did_i_accepted lets a later counterAccepted finish the deal without posting.
	 */
	public void acceptDeal(View view) {

		if (is_counter_accepted == true) {
			sendTradeResult();
			Intent intent = new Intent(this, MainPage.class);
			startActivity(intent);
		}

		Button user_accept = (Button) findViewById(R.id.user_accept);
		user_accept.setBackgroundColor(Color.GREEN);

		String friend_ip = ((wonderResourceManager) getApplicationContext()).trade_counter_ip;
		tradeStarterThread t_t = new tradeStarterThread(this, friend_ip, 3, 0,
				0);
		t_t.execute();

		did_i_accepted = true;

	}

	/**
	 * Starts a platform drag on touch-down with the touched view as local state, which the drop
	 * handler reads back to move that view; other actions return false.
	 */
	private final class MyTouchListener implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						view);
				view.startDrag(data, shadowBuilder, view, 0);
				System.out.println("touch listener, for anyhting");

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Records the name in the row's second child as clicked_item and arms the image for dragging,
	 * so a card can be dragged only after it has been clicked once. The drop handler looks up the
	 * card id by this name.
	 */
	public void ImageClick(View v) {

		getListView();
		vwParentRow = (LinearLayout) v.getParent();

		TextView child = (TextView) vwParentRow.getChildAt(1);
		System.out.println("---------------------------111:  "
				+ child.getText());
		clicked_item = (String) child.getText();

		v.setOnTouchListener(new MyTouchListener());
		vwParentRow.refreshDrawableState();
		
	}

	/**
	 * Moves a dragged card view into the slot container it is dropped on, updates the local offer,
	 * notifies the counterpart and rebuilds the list without the offered cards. Container tags
	 * user1 to user3 map to slots 1 to 3.
	 */
	class MyDragListener implements View.OnDragListener {
		Drawable enterShape = getResources().getDrawable(
				R.drawable.shape_droptarget);
		Drawable normalShape = getResources().getDrawable(R.drawable.shape);

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				v.setBackgroundDrawable(enterShape);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				v.setBackgroundDrawable(normalShape);
				break;
			case DragEvent.ACTION_DROP:

				// Dropped, reassign View to ViewGroup
				View view = (View) event.getLocalState();
				// The view's old parent tells where it came from. If that was one of my occupied
				// slots, the slot is cleared locally and the counterpart gets code 2 for it, so a
				// card moved between slots is not offered twice.
				ViewGroup owner = (ViewGroup) view.getParent();
				System.out.println("owner:  " + owner.getTag());
				owner.removeView(view);
				// a card taken out of one of my slots leaves that slot empty
				for (int k = 0; k < 3; k++) {
					if (("user" + (k + 1)).equals(owner.getTag()) && myOfferIds[k] != -1) {
						toTrade[k] = "-1";
						myOfferIds[k] = -1;
						new tradeStarterThread(TradeActivity.this, ((wonderResourceManager) getApplicationContext()).trade_counter_ip, 2, k + 1, 0).execute();
					}
				}
				LinearLayout container = (LinearLayout) v;
				System.out.println(container.isDirty() + "   "
						+ container.getChildCount());
				System.out.println("Container id:   " + container.getTag());

				// A slot holds one card, so any card already there is taken out of view before the
				// new one is added.
				if (container.getChildCount() >= 1) {

					container.removeAllViews();
				}

				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				container.addView(view);

				System.out.println("Clicked item:  " + clicked_item);

				// Looks up the id by name, so with duplicate names the first match's id is used;
				// clicked_item must match an entry of user_card_values.
				int clicked_card_id = Integer.parseInt(user_card_ids.get(user_card_values
						.indexOf(clicked_item)));
				int slot = -1;
				
				if (container.getTag().equals("user1"))
				{
					toTrade[0] = clicked_item;
					myOfferIds[0] = clicked_card_id;
					slot = 1;
			   }
				
				else if (container.getTag().equals("user2"))
				{   
					toTrade[1] = clicked_item;
					myOfferIds[1] = clicked_card_id;
					
					slot = 2;
				} else if (container.getTag().equals("user3"))
				{
					toTrade[2] = clicked_item;
					myOfferIds[2] = clicked_card_id;
					slot = 3;
				}

				System.out.println(toTrade[0] + "  " + toTrade[1] + "  "
						+ toTrade[2]);
				
				
				view.setVisibility(View.VISIBLE);

		        // Works on copies so the stored lists keep every card.
		        List<String> list = new ArrayList<String>();
		        List<String> id_list_temp = new ArrayList<String>();
		        
				String[] val = user_card_values
						.toArray(new String[user_card_values.size()]);
				Collections.addAll(list, val);

				String[] card_ids_1 = user_card_ids.toArray(new String[user_card_ids.size()]);
		       
				Collections.addAll(id_list_temp, card_ids_1);
						
				System.out.println("index of middle value at list : " +  list.indexOf(toTrade[1]));
				int index;
				
				int i;
				
				
				// Each offered name is removed from both copies at the same index to keep them
				// aligned. Example: values A,B,C,D with B in slot 1 and C just dropped in slot 2
				// leave A,D, while sended_index stays 2, the position of C.
				index = list.indexOf(toTrade[0]); 
				// Taken before any removal, so it indexes the full user_card_ids for the id sent
				// below.
				int sended_index = list.indexOf(clicked_item);
				if(index!=-1)
				{
					list.remove(index);
					id_list_temp.remove(index);
					
				}
				index = list.indexOf(toTrade[1]);
				if(index!=-1)
				{
					list.remove(index);
					id_list_temp.remove(index);
					
				}
				index = list.indexOf(toTrade[2]);
				if(index!=-1)
				{
					list.remove(index);
					id_list_temp.remove(index);
				}
					
				// slot stays -1 only for a container with another tag; then nothing is sent and
				// the accepts stay as they are.
				if (slot != -1) {

					String friend_ip = ((wonderResourceManager) getApplicationContext()).trade_counter_ip;
					tradeStarterThread t_t;

					// send the dropped card's id for this slot
					t_t = new tradeStarterThread(
							TradeActivity.this,
							friend_ip,
							1,
							slot,
							Integer.parseInt(user_card_ids.get(sended_index)));
					// Code 1 carries the slot number and the dropped card's id; the changed offer
					// then resets both accepts.
					t_t.execute();

					resetAccepts();

				}
				
				for(i=0; i<list.size(); i++){
					System.out.println("list index " + i +" : " + list.get(i));

				}
	
				String[] values2 = list.toArray(new String[list.size()]);
					
				String[] ids2 = id_list_temp.toArray(new String[id_list_temp.size()]);
				
				adapter = new MyArrayAdapterTrade(TradeActivity.this,
						values2.clone(), ids2.clone());
							
				setListAdapter(adapter);
				

				break;
			// Restores the slot's normal background whether or not the drop landed on it.
			case DragEvent.ACTION_DRAG_ENDED:
				v.setBackgroundDrawable(normalShape);
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Shows the counterpart's card card_id in slot slot_id, which must be 1 to 3, and records it
	 * in fromTrade. The image blinks by fading from alpha 1 to 0 over 400 ms and back once in
	 * reverse, 800 ms in all. The changed offer resets both accepts.
	 */
	public void moveCardtoSlot(int slot_id, int card_id) {

		ImageView iw = null;
		if (slot_id == 1) {
			iw = (ImageView) findViewById(R.id.counter_slot1);
		} else if (slot_id == 2) {
			iw = (ImageView) findViewById(R.id.counter_slot2);
		} else if (slot_id == 3) {
			iw = (ImageView) findViewById(R.id.counter_slot3);
		}
		fromTrade[slot_id - 1] = Integer.toString(card_id);

		// make blink
		AlphaAnimation blinkanimation = new AlphaAnimation(1, 0);
		blinkanimation.setDuration(400);
		blinkanimation.setInterpolator(new LinearInterpolator()); 
		blinkanimation.setRepeatCount(1); 
		blinkanimation.setRepeatMode(Animation.REVERSE);

		((wonderResourceManager) getApplicationContext()).setImageView(this, iw, card_id);

		iw.startAnimation(blinkanimation);

		resetAccepts();
	}

	/**
	 * Empties the counterpart's slot slot_id, which must be 1 to 3: it shows a transparent image,
	 * sets fromTrade back to "-1" and resets the accepts.
	 */
	public void removeCardfromSlot(int slot_id) {

		ImageView iw = null;
		if (slot_id == 1) {
			iw = (ImageView) findViewById(R.id.counter_slot1);
			fromTrade[0] = "-1";
		} else if (slot_id == 2) {
			iw = (ImageView) findViewById(R.id.counter_slot2);
			fromTrade[1] = "-1";
		} else if (slot_id == 3) {
			iw = (ImageView) findViewById(R.id.counter_slot3);
			fromTrade[2] = "-1";
		}

		iw.setImageResource(android.R.color.transparent);

		is_counter_accepted = false;
		resetAccepts();
	}

	/**
	 * Marks the counterpart's accept. If the local user accepted first, MainPage is opened here
	 * without posting a result; when the local accept comes second, acceptDeal posts it instead.
	 */
	public void counterAccepted() {

		Button user_accept = (Button) findViewById(R.id.friend_accept);
		user_accept.setBackgroundColor(Color.GREEN);
		is_counter_accepted = true;

		if (did_i_accepted) {
			Intent intent = new Intent(this, MainPage.class);
			startActivity(intent);
		}
	}

	/**
	 * Greys both accept buttons and clears both flags, so an accept always refers to the offers as
	 * they now stand.
	 */
	public void resetAccepts() {

		Button friend_accept = (Button) findViewById(R.id.friend_accept);
		friend_accept.setBackgroundColor(Color.rgb(140, 140, 140));

		Button user_accept = (Button) findViewById(R.id.user_accept);
		user_accept.setBackgroundColor(Color.rgb(140, 140, 140));
		did_i_accepted = false;
		is_counter_accepted = false;

	}

	/**
	 * Posts the deal as one form field named string. It joins, with commas, my id, the
	 * counterpart's id, my offered ids and the counterpart's ids; each group of ids is joined by
	 * dashes and empty slots are skipped. Example: ids 7 and 9, myOfferIds 12,-1,30 and fromTrade
	 * "-1","5","-1" give 7,9,12-30,5.
	 */
	public void sendTradeResult() {

		int my_id = ((wonderResourceManager) getApplicationContext()).current_user.id;
		int counter_id = ((wonderResourceManager) getApplicationContext()).trade_listener.current_trade_counter_id;
		String my_offer_ids_str = "";

		my_offer_ids_str = Integer.toString(my_id) + ","
				+ Integer.toString(counter_id) + ",";

		if (myOfferIds[0] != -1) {
			my_offer_ids_str += Integer.toString(myOfferIds[0]);
		}

		// A dash is added only when an id was already written before this one, so skipped slots
		// leave no stray dash.
		if (myOfferIds[0] != -1 && myOfferIds[1] != -1) {
			my_offer_ids_str += "-";
		}

		if (myOfferIds[1] != -1) {
			my_offer_ids_str += Integer.toString(myOfferIds[1]);
		}

		if ((myOfferIds[0] != -1 || myOfferIds[1] != -1) && myOfferIds[2] != -1) {
			my_offer_ids_str += "-";
		}

		if (myOfferIds[2] != -1) {
			my_offer_ids_str += Integer.toString(myOfferIds[2]);
		}
		my_offer_ids_str += ",";

		if (!fromTrade[0].equals("-1")) {
			my_offer_ids_str += fromTrade[0];
		}

		if (!fromTrade[0].equals("-1") && !fromTrade[1].equals("-1")) {
			my_offer_ids_str += "-";
		}

		if (!fromTrade[1].equals("-1")) {
			my_offer_ids_str += fromTrade[1];
		}

		if ((!fromTrade[0].equals("-1") || !fromTrade[1].equals("-1")) && !fromTrade[2].equals("-1")) {
			my_offer_ids_str += "-";
		}

		if (!fromTrade[2].equals("-1")) {
			my_offer_ids_str += fromTrade[2];
		}

		HttpPost httppost = new HttpPost("http://"
				+ ((wonderResourceManager) getApplicationContext()).server_url
				+ "/index.py/trade" );
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		nameValuePairs.add(new BasicNameValuePair("string", my_offer_ids_str));

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// The request itself runs on httpPosterThread; the same string is also shown in a
			// toast below.
			new httpPosterThread(this,10).execute(httppost);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Toast.makeText(this, my_offer_ids_str, Toast.LENGTH_LONG).show();

		

		System.out.println("my : " + my_offer_ids_str);

	}

	
}
