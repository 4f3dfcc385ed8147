package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

/**
 * Shows the owners_page layout. Its only action leads back to MainPage.
 */
public class OwnersPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.owners_page);
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.owners_page, menu);
		return true;
	}

	
	/**
	 * Starts a new MainPage, whose onCreate launches a fresh set of listener tasks.
	 */
	public void mainClick(View view){
		Intent intent=new Intent(this,MainPage.class);
		startActivity(intent);
		
	}
}
