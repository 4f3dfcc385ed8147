package com.example.wondercoll;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Static page: it only inflates its layout and its own options menu, and loads no data.
 */
public class ItemSetPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_set_page);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.item_set_page, menu);
		return true;
	}

}
