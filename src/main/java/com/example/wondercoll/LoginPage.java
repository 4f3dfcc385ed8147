/*
 * Login screen. On creation it fires a background request for the server's index page. It then
 * lets the user sign in with a name and password posted to the server's login endpoint, open
 * registration or the camera screen, or sign in through Facebook. Server addresses are built from
 * server_url on the application object (cast to wonderResourceManager). The Facebook path also
 * stores the current user, a flag and the Facebook handle on that object before opening MainPage.
 * Network work goes to httpGetThread and httpPosterThread, so the click handlers return at once.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class LoginPage extends Activity {
	/**
	 * Assigned only in facebookClick, and handed to the application object once the Graph request
	 * returns a user.
	 */
	Facebook facebook;
	/**
	 * A new database helper is created with this activity as its context on each onCreate.
	 */
	DatabaseConnection db_interface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_page);
		Button but=(Button)findViewById(R.id.button2);
		// Focus starts on button2 rather than on the login or password boxes.
		but.requestFocus();
		db_interface=new DatabaseConnection(this);
		//request the server index page in the background
		httpGetThread getter=new httpGetThread(this);
		// The GET for index.py is only started here; onCreate does not wait for its result.
		getter.execute("http://"+((wonderResourceManager)getApplicationContext()).server_url+"/index.py");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_page, menu);
		return true;
	}

	public void loginClick(View view){
		//get the edit box with id "edit_login"
			HttpPost httppost=new HttpPost("http://"+((wonderResourceManager)getApplicationContext()).server_url+"/index.py/login");
			System.out.println("login url : "+"http://"+((wonderResourceManager)getApplicationContext()).server_url+"/index.py/login");
			EditText edit=(EditText)findViewById(R.id.edit_login);
			String login_value=edit.getText().toString();
			EditText edit1=(EditText)findViewById(R.id.edit_password);
			String password_value=edit1.getText().toString();
			try {
				// Capacity 3 covers user, password and the optional is_emulator field.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("user",
				        login_value));
				nameValuePairs.add(new BasicNameValuePair("password",
				        password_value));
				// MainPage.onCreate sets this flag when Build.BRAND is "generic".
				if(((wonderResourceManager)getApplicationContext()).is_emulator)
					nameValuePairs.add(new BasicNameValuePair("is_emulator",
					        "true"));
			    // UrlEncodedFormEntity form-encodes the pairs, so a login of "a b" is sent as
			    // user=a+b. Its UnsupportedEncodingException is the IOException caught below, and
			    // in that case nothing is posted.
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// This screen passes 1 to httpPosterThread; MainPage passes 2 for logout and 3 for
				// search.
				httpPosterThread poster=new httpPosterThread(this,1);
				poster.execute(httppost);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}
	
	public void registerClick(View view){
		Intent intent = new Intent(this, RegisterPage.class);
		startActivity(intent);
	}
	public void shortcutClick(View view){
		Intent intent=new Intent(this,CameraPage.class);
		startActivity(intent);
	}
	public void facebookClick(View view){
		// Each click creates a new Facebook object, replacing any earlier one held in the field.
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// With allowLoginUI true the Facebook login UI may be shown. The status callback runs on
		// session state changes, and only an opened session goes on to the /me request.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

		  // callback when session changes state
		  @Override
		  public void call(Session session, SessionState state, Exception exception) {
		    if (session.isOpened()) {

		      // make request to the /me API
		      Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

		        // callback after Graph API response with user object
		        @Override
		        public void onCompleted(GraphUser user, Response response) {
		          // A null user leaves everything unchanged. Otherwise the Facebook name becomes
		          // current_user, with "" and -1 as the other constructor arguments, facebook_flag
		          // is set, and MainPage is opened.
		          if (user != null) {
		        	 ((wonderResourceManager)getApplicationContext()).current_user=new User(user.getName(),"",-1);
		        	 ((wonderResourceManager)getApplicationContext()).facebook_flag=true;
		        	 ((wonderResourceManager)getApplicationContext()).facebook=facebook;
		        	 Intent intent=new Intent(LoginPage.this,MainPage.class); 
		        	startActivity(intent);
		          }
		        }
		      });
		    }
		  }
		});
	}

}
