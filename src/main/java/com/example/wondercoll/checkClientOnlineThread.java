/*
 * Decides whether a friend is online and updates the friend page to match. doInBackground first
 * asks the server's get_ip endpoint for the user's address, then tries a direct socket to that
 * address on onlineServerThread.PORT, and returns true only when both steps succeed. onPostExecute
 * shows the green or red icon in the given ImageView and, when the friend is online, hands the
 * address to FriendPageActivity and reveals the trade button.
 */
package com.example.wondercoll;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class checkClientOnlineThread extends AsyncTask<Void,Integer,Boolean> {
	
	Activity act ;
	int user_id;
	/**
	 * Stays empty unless the server answered 200, which is what doInBackground tests before trying
	 * the socket.
	 */
	String ip ="";
	ImageView iw_;
	
	public checkClientOnlineThread(Activity this_act,int this_id,ImageView this_iw){
		act = this_act;
		user_id = this_id;
		iw_ = this_iw;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
	    
		//ask the server for the IP of this user
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();            
		nameValuePairs.add(new BasicNameValuePair("id",Integer.toString(user_id)));  
		HttpPost httppost = new HttpPost("http://"+(((wonderResourceManager)act.getApplicationContext()).server_url)+"/index.py/get_ip");
		
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
	    HttpClient client = new DefaultHttpClient();
	    try {
            HttpResponse response = client.execute(httppost);
            StatusLine statusLine = response.getStatusLine();
            System.out.println(statusLine.getStatusCode());
            // Any status other than 200 closes the body stream and throws, so the catch below runs
            // and ip keeps its empty value.
            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();
                ip =responseString;
            } else{
                //Closes the connection.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		if(ip.equals("")) return false;
		else{
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// the friend is online if its client answers on this port
			Socket s = new Socket();
			try{
			    int port = onlineServerThread.PORT;
			    // The connect and each read wait up to 9000 ms; a refused or timed-out connection
			    // throws and yields false.
			    s.connect(new InetSocketAddress(ip,port),9000);
			    s.setSoTimeout(9000);
			    InputStream in = s.getInputStream();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(in));
				// Only an exception marks the friend offline, so a client that closes the
				// connection without sending a line, making readLine return null, still counts as
				// online.
				String str = buffer.readLine();
				s.close();
			}catch(Exception e){
				try { s.close(); } catch (IOException e2) { }
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean flag) {
		if(flag==true){
			//show online icon
			Bitmap bMap = BitmapFactory.decodeResource(act.getResources(), R.drawable.green_icon);
	    	iw_.setImageBitmap(bMap);
			((FriendPageActivity)act).friend_ip = ip;
			Button tr = (Button)act.findViewById(R.id.trade);
			tr.setVisibility(Button.VISIBLE);
		}
		else{
			//show offline icon
			Bitmap bMap = BitmapFactory.decodeResource(act.getResources(), R.drawable.red_icon);
	    	iw_.setImageBitmap(bMap);
		}
	}
	
}
