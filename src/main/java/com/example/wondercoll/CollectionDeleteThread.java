package com.example.wondercoll;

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

/**
 * Background task that sends a list of collection ids to the server's delete_collection_list
 * endpoint and acts on the reply. doInBackground joins the ids into one comma-separated form
 * field, posts it and returns the response body as text. onPostExecute runs on the UI thread and
 * treats only the exact body "TRUE" as success. On success it sets the activity's deleted_flag,
 * shows a toast and opens UserCollectionsPage.
 */
public class CollectionDeleteThread extends AsyncTask<Integer, Void, String>{

    ArrayList<Integer> col_ids = new ArrayList<Integer>();
    CollectionDelete activity;
    int col_id;
    String ids;
  
    
    public CollectionDeleteThread(CollectionDelete a, ArrayList<Integer> ca)
	{
		 activity = a;
		 // Copies the ids into this task's own list, so later changes to the caller's list don't
		 // reach the request.
		 for(int i=0;i<ca.size();i++)
			 col_ids.add(i, ca.get(i));
	}
	 
	@Override
    protected void onPreExecute() { 
        
    }
 
    @Override
    protected String doInBackground(Integer... params) {
    	System.out.println("card = "+col_ids);
    	// col_id is never assigned in this class, so this prints 0.
    	System.out.println("collection = "+col_id);
    	
    	String responseString ="";

        try {

        	ids = "";
        	HttpPost getter = new HttpPost("http://"+((wonderResourceManager) activity.getApplicationContext()).server_url +"/index.py/delete_collection_list");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            
            // comma-separated list of collection ids
            for(int i =0;i<col_ids.size() ; i++)
            	ids += col_ids.get(i).toString() + ",";
            
            // Strips the trailing comma: ids 4 and 9 build "4,9," and send "4,9". With no ids,
            // substring(0, -1) throws, and the catch below leaves the response empty.
            ids = ids.substring(0, ids.length()-1);
            
            System.out.println("sent " + ids);
        	
            nameValuePairs.add(new BasicNameValuePair("collection_id", ids));

            getter.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(getter);
            
            response.getEntity().writeTo(out);
            httpclient.getConnectionManager().shutdown();
            out.close();
            responseString = out.toString();
        } catch (Exception e) {
            // Any failure leaves responseString empty, and onPostExecute reports that as an error.
            System.out.println("STACK : "+ e );
        }
        

        
        return responseString;
    }
 
    @Override
    protected void onPostExecute(String result) {
    	
    	System.out.println(result);
    	
  
        // The match is exact and case-sensitive, so a body with surrounding whitespace counts as a
        // failure.
        if(result.equals("TRUE"))
        {
        	
        	activity.deleted_flag = true;
        	
        	Toast.makeText(activity,  "Collections Successfully Deleted",  Toast.LENGTH_LONG).show();
        	
        	Intent intent = new Intent(activity, UserCollectionsPage.class);
			activity.startActivity(intent);
        	
        }
        else
        {
        	activity.deleted_flag = false;
        	Toast.makeText(activity,  "Delete Collection Error",  Toast.LENGTH_LONG).show();
        }
        
        
 
    }


}
