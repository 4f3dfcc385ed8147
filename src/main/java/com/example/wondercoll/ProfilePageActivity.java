/*
 * Shows the logged-in user's profile: their name as the title, their picture downloaded from the
 * server's profile_pictures folder, and a button that opens SearchForPeople.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ProfilePageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page);

		wonderResourceManager wrm = (wonderResourceManager) getApplicationContext();
		setTitle(wrm.current_user.name);

		ImageView iw = (ImageView) findViewById(R.id.profile_picture);
		String url = "http://" + wrm.server_url + "/profile_pictures/" + Integer.toString(wrm.getCurrentUser()) + ".jpg";
		new profilePictureDownloader(url, iw, wrm.getCurrentUser(), this).execute(new Bitmap[0]);

		Button search = (Button) findViewById(R.id.friend_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfilePageActivity.this, SearchForPeople.class));
			}
		});
	}
}
