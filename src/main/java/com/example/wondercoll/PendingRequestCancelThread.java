/*
 * Background task that asks the server to delete a pending friend request between two user ids,
 * then reports the outcome on the UI thread. The constructor captures the tapped row from
 * PendingRequestsActivity.vwParentRow, so the task must be built after myClickHandler sets that
 * field. doInBackground posts id and other_id to delete_request and returns the raw reply text.
 * onPostExecute clears the captured row only when that reply is exactly TRUE.
 */
package com.example.wondercoll;

import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PendingRequestCancelThread extends AsyncTask<Integer,Void,String>{
	PendingRequestsActivity activity;
	int friend_id=0;
	int user_id=0;
	LinearLayout row;
	public PendingRequestCancelThread(PendingRequestsActivity activity,int user_id,int friend_id){
		this.activity=activity;
		// Copied at construction, so a later tap that changes vwParentRow does not change which
		// row this task clears.
		this.row=activity.vwParentRow;
		this.friend_id=friend_id;
		this.user_id=user_id;
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected String doInBackground(Integer... params) {
    	System.out.println("user = "+user_id);
    	System.out.println("friend = "+friend_id);
    	
        // Stays empty if the request throws, and onPostExecute then takes the failure branch
        // because "" is not TRUE.
        String responseString = "";
        try
        {
           HttpPost getter=new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/delete_request");
           List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		   nameValuePairs.add(new BasicNameValuePair("id",
		        Integer.toString(user_id)));
		   nameValuePairs.add(new BasicNameValuePair("other_id",
			        Integer.toString(friend_id)));
		   getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));

           ByteArrayOutputStream out = new ByteArrayOutputStream();
           HttpClient httpclient = new DefaultHttpClient();
           HttpResponse response = httpclient.execute(getter);
           // The whole response body is buffered in memory before the connection manager is shut
           // down.
           response.getEntity().writeTo(out);
           httpclient.getConnectionManager().shutdown();
           out.close();
           // ByteArrayOutputStream.toString decodes with the platform default charset.
           responseString = out.toString();
        }
        catch(Exception e)
        {
        	System.out.println("STACK : "+e);
        }
        return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println(result);
		// Exact, case-sensitive comparison: a reply of "true" or "TRUE\n" is reported as a
		// failure.
		if(result.equals("TRUE")){
              Toast.makeText(activity, "Friend Request Cancelled", Toast.LENGTH_LONG).show();
              // removeAllViews empties the row's children; the row container itself stays in the
              // list.
              row.removeAllViews();
              //remove the record
             }   
		else
			Toast.makeText( activity, "Friend Request Could not Be Cancelled", Toast.LENGTH_LONG ).show();
	}
	

}
