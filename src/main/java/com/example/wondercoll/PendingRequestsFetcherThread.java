/*
 * Background task that fetches the current user's pending friend requests and fills
 * PendingRequestsActivity with them. doInBackground posts the user id to see_pending_requests and
 * returns the reply body, or null if any exception occurs. onPostExecute runs on the UI thread and
 * handles three cases. A null reply shows a toast, and an empty reply shows a dialog that leads
 * back to MainPage. Any other reply is parsed into the activity's friend_ids, values and dates,
 * and a MyArrayAdapterPending is set as the list adapter.
 */
package com.example.wondercoll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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

public class PendingRequestsFetcherThread extends AsyncTask<Integer,Void,String>{
	PendingRequestsActivity activity;
	int selected,id=0;
	public PendingRequestsFetcherThread(PendingRequestsActivity activity,int id_){
		this.activity=activity;
		// id is the user whose requests are fetched; it is sent as the form field id.
		this.id=id_;
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected String doInBackground(Integer... params) {
    	String responseString = "";
        try
        {
           HttpPost getter=new HttpPost("http://"+((wonderResourceManager)activity.getApplicationContext()).server_url+"/index.py/see_pending_requests");
		   List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		   System.out.println("fetching for user "+selected);
		   nameValuePairs.add(new BasicNameValuePair("id",
		        Integer.toString(id)));
		  getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));

           ByteArrayOutputStream out = new ByteArrayOutputStream();
           HttpClient httpclient = new DefaultHttpClient();
           HttpResponse response = httpclient.execute(getter);
           response.getEntity().writeTo(out);
           httpclient.getConnectionManager().shutdown();
           out.close();
           responseString = out.toString();
        }
        catch(Exception e)
        {
        	System.out.println("STACK : "+e);
        	// null, not "", marks a failed request, so onPostExecute can tell it apart from a
        	// reply that lists no requests.
        	responseString = null;
        }
        return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("pending : "+result);
		if(result == null){
			Toast.makeText(activity, "Could not reach the server", Toast.LENGTH_LONG).show();
			return;
		}
		if(!result.equals("")){
			System.out.println("response: "+result);
			System.out.println("search mode");
    	  //parse the response
    	  String[]rows;
    	  // Records are separated by ';' and each holds comma-separated fields: friend id, name,
    	  // date. For example, "5,Ann,d1;9,Bob,d2" gives two rows.
    	  rows=result.split(";");
		  System.out.println("len: "+rows.length);
		  String []values=new String[rows.length];
    	  
		  List <String>dates=new ArrayList<String>();
		  List <Integer>friend_ids=new ArrayList <Integer>();
		  for(int j=0;j<rows.length;j++){
			   //get the date
			  String date=rows[j].split(",")[2];
			  dates.add(date);
		  }
		
		  //pad the name to 20 characters and append the date
		   for(int j=0;j<rows.length;j++){
		      String value=rows[j].split(",")[1];
		      // Names are padded with spaces to 20 characters before the date, so "Ann" gets 17
		      // spaces. A name longer than 20 gives a negative count, the loop adds nothing, and
		      // the date follows directly.
		      int space_count=20-value.length();
		       
		      for(int k=0;k<space_count;k++){
		    	  value+=" ";
		    
		      }
			  String value2=value+dates.get(j);
    		  
			  values[j] = value2;
    		  System.out.println("-"+value);
    		  // friend_ids is filled in the same order as values, so adapter row j maps to
    		  // friend_ids.get(j). PendingRequestsActivity looks up that index by row id.
    		  friend_ids.add(j,Integer.parseInt(rows[j].split(",")[0]));
    		  System.out.println(friend_ids.get(j));
		  }
		         // The casts hold because both lists were created as ArrayList above.
		         activity.friend_ids=(ArrayList<Integer>) friend_ids;
		         activity.values=values;
		         activity.dates=(ArrayList<String>)dates;
		         MyArrayAdapterPending adapter=new MyArrayAdapterPending(activity,values);
	             
	             
	             activity.setListAdapter(adapter);
		}
		else{
			//no pending requests
			   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		
				// set title
				alertDialogBuilder.setTitle("Warning!");
		
				// set dialog message
				alertDialogBuilder
					.setMessage("You do not have any pending requests")
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						// The dialog is not cancelable, so Ok is the only way out. Ok starts
						// MainPage, and this activity is not finished here.
						public void onClick(DialogInterface dialog,int id) {
							Intent intent=new Intent(activity,MainPage.class);
							activity.startActivity(intent);
						}
					  });
				
		
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		
					// show it
					alertDialog.show();
		}

	}
	

}
