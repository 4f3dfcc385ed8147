/*
 * Takes port 9010 through onlineServerThread.listen, which closes any earlier listener on it. For
 * each connection, the background loop reads one line, closes the socket, and publishes the
 * sender's address with the line. onProgressUpdate parses the line on the UI thread: modes 0 and 4
 * go to MainPage, and modes 1 to 3 go to trade_page, which has to be set before they have any
 * effect. onCancelled closes the channel.
 */
package com.example.wondercoll;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

// listens for the trade messages of friends while the user is logged in, and acts on them in the UI
public class tradeStartListenerThread extends AsyncTask<Void, String, Void> {

	static final int PORT = 9010;

	MainPage page;
	int current_trade_counter_id;
	TradeActivity trade_page;
	ServerSocketChannel server;

	public tradeStartListenerThread(MainPage main_page) {
		page = main_page;
	}

	@Override
	protected void onPreExecute() {
		// This runs on the UI thread before doInBackground; when listen returns null, the loop
		// below never runs.
		server = onlineServerThread.listen(PORT);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// cancel(true) interrupts the accept, which closes the channel and frees the port
		try {
			while (server != null && !isCancelled()) {
				SocketChannel client = server.accept();
				// The sender's address is kept so that it can become trade_counter_ip for replies.
				String sender = client.socket().getInetAddress().getHostAddress();
				BufferedReader in = new BufferedReader(new InputStreamReader(Channels.newInputStream(client), "UTF-8"));
				// Only the first line of a connection is read; anything after it is dropped.
				String line = in.readLine();
				client.close();
				if (line != null) {
					publishProgress(sender, line);
				}
			}
		} catch (IOException e) {
			System.out.println("trade listener stopped : " + e);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... message) {
		// message: sender's address, then mode,slot,card id,sender id,sender name
		String[] m = message[1].split(",", 5);
		int mode = Integer.parseInt(m[0]);
		int slot = Integer.parseInt(m[1]);
		int card_id = Integer.parseInt(m[2]);
		wonderResourceManager wrm = (wonderResourceManager) page.getApplicationContext();
		if (mode == 0) {
			wrm.trade_counter_ip = message[0];
			current_trade_counter_id = Integer.parseInt(m[3]);
			page.showTradeAlert(m[4], m[3]);
		} else if (mode == 4) {
			wrm.trade_counter_ip = message[0];
			page.startTradePage(Integer.parseInt(m[3]));
		} else if (trade_page == null) {
			System.out.println("no trade page for : " + message[1]);
		} else if (mode == 1) {
			trade_page.moveCardtoSlot(slot, card_id);
		} else if (mode == 2) {
			trade_page.removeCardfromSlot(slot);
		} else if (mode == 3) {
			trade_page.counterAccepted();
		}
	}

	@Override
	protected void onCancelled() {
		onlineServerThread.close(server);
	}
}
