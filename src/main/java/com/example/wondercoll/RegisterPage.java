/*
 * Reads the registration form, checks that the two password fields match and that the e-mail
 * contains "@", then posts name, password and email as a URL-encoded form to the server's register
 * path, taking the host from the application object. A failed check shows a toast instead. The
 * back button opens the login screen.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RegisterPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_register_page, menu);
        return true;
    }

    public void registerClick(View view) {
        HttpPost httppost = new HttpPost("http://" + ((wonderResourceManager) getApplicationContext()).server_url + "/index.py/register");
        EditText edit = (EditText) findViewById(R.id.username);
        String login_value = edit.getText().toString();
        EditText edit2 = (EditText) findViewById(R.id.password);
        String password_value = edit2.getText().toString();
        EditText edit3 = (EditText) findViewById(R.id.email);
        String email_value = edit3.getText().toString();
        EditText edit4 = (EditText) findViewById(R.id.repassword);
        String repassword = edit4.getText().toString();
        // Both checks must pass. When both fail, the e-mail branch below is tested first, so only
        // "Invalid E-mail" shows. Two empty password fields count as matching.
        if (password_value.equals(repassword) && email_value.contains("@")) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(2);
                nameValuePairs.add(new BasicNameValuePair("name", login_value));
                nameValuePairs.add(new BasicNameValuePair("password", password_value));
                nameValuePairs.add(new BasicNameValuePair("email", email_value));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                System.out.println(login_value);
                // The prepared request is handed to httpPosterThread with this activity and the
                // code 0.
                new httpPosterThread(this, 0).execute(httppost);
            } catch (IOException e) {
            }
        } else if (!email_value.contains("@")) {
            Toast.makeText(this, "Invalid E-mail", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Passwords don't match!", Toast.LENGTH_LONG).show();
        }
    }

    public void backClick(View view) {
        // Starts a new LoginPage and leaves this activity in place without finishing it.
        Intent intent = new Intent(this, LoginPage.class);
        startActivity(intent);
    }
}
