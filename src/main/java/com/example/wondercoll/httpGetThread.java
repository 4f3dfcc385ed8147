/*
 * Sends a GET to the URL passed as the first execute argument and opens MainPage from the login
 * page when the whole reply body is exactly "TRUE".
 */
package com.example.wondercoll;

import android.content.Intent;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class httpGetThread extends AsyncTask<String,String,String> {
	
	LoginPage activity;

	public httpGetThread(LoginPage mainActivity) {
		activity = mainActivity;
	}

	protected void onPreExecute(){
		
	}
	
	@Override
	protected String doInBackground(String... params) {
		System.out.println("start get");
	    // Starts as "FALSE" so that a failed request, whose exception is only printed, leads to no
	    // navigation.
	    String responseString = "FALSE";
	    
		try{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpClient httpclient = new DefaultHttpClient() ;
			HttpResponse response;
			response = httpclient.execute(new HttpGet(params[0]));
			response.getEntity().writeTo(out);
			out.close();
			responseString = out.toString();
		}
		catch(Exception e){
			System.out.println("STACK : "+e);
		}
		System.out.println(responseString);
		return responseString;
	}
	
	@Override
	protected void onPostExecute(String result){
		System.out.println(result);
		// Any other reply, including "FALSE" from a failure, leaves the login page showing with no
		// message.
		if(result.equals("TRUE")){
			    Intent intent = new Intent(activity, MainPage.class);
			    activity.startActivity(intent);
			    System.out.println("ttttttttt");
		}
		System.out.println("has changed flAG");
	}
}
