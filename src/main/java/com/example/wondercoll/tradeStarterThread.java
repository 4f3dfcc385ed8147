package com.example.wondercoll;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

// sends one trade message to the friend's trade port: mode,slot,card id,sender id,sender name
// modes: 0 trade request, 1 card put in slot, 2 slot emptied, 3 deal accepted, 4 request accepted
public class tradeStarterThread extends AsyncTask<Void, Void, Void> {

	Activity activity;
	String ip;
	int mode;
	int slot;
	int card_id;

	public tradeStarterThread(Activity act, String friend_ip, int this_mode, int this_slot, int this_card) {
		activity = act;
		ip = friend_ip;
		mode = this_mode;
		slot = this_slot;
		card_id = this_card;
	}

	@Override
	protected Void doInBackground(Void... params) {
		User me = ((wonderResourceManager) activity.getApplicationContext()).current_user;
		// The newline ends the message, since the listener reads one line.
		String message = mode + "," + slot + "," + card_id + "," + me.id + "," + me.name + "\n";
		try {
			Socket s = new Socket();
			// Gives up after 9 seconds if the friend cannot be reached. Any failure is only
			// logged.
			s.connect(new InetSocketAddress(ip, tradeStartListenerThread.PORT), 9000);
			OutputStream out = s.getOutputStream();
			out.write(message.getBytes("UTF-8"));
			out.flush();
			s.close();
		} catch (IOException e) {
			System.out.println("trade message not sent : " + e);
		}
		return null;
	}
}
