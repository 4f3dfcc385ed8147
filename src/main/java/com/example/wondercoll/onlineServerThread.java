package com.example.wondercoll;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;

// answers friends that check whether this user is online, while the user is logged in
public class onlineServerThread extends AsyncTask<Void, Void, Void> {

	static final int PORT = 9009;
	/**
	 * At most one channel per port across all tasks. Changed only under listen's lock.
	 */
	private static final Map<Integer, ServerSocketChannel> listening = new HashMap<Integer, ServerSocketChannel>();

	ServerSocketChannel server;

	// the newest listener of a port takes it: the one before gives it up
	static synchronized ServerSocketChannel listen(int port) {
		try {
			// Closing the older channel ends its thread's accept.
			ServerSocketChannel older = listening.remove(port);
			if (older != null) {
				older.close();
			}
			ServerSocketChannel channel = ServerSocketChannel.open();
			// the older one's accept holds the port until its thread has left it
			for (int tries = 1; !channel.socket().isBound(); tries++) {
				try {
					channel.socket().bind(new InetSocketAddress(port));
				} catch (BindException e) {
					// Up to 300 tries, 10 ms apart, so about 3 seconds before giving up.
					if (tries == 300) {
						throw e;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException stop) {
						throw e;
					}
				}
			}
			listening.put(port, channel);
			return channel;
		} catch (IOException e) {
			System.out.println("could not listen on " + port + " : " + e);
			// A null channel makes doInBackground return at once.
			return null;
		}
	}

	static void close(ServerSocketChannel channel) {
		try {
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so server is set before the loop reads it.
		server = listen(PORT);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// cancel(true) interrupts the accept, which closes the channel and frees the port
		try {
			while (server != null && !isCancelled()) {
				SocketChannel client = server.accept();
				// Every connection gets the same one-line reply and is closed at once.
				client.write(ByteBuffer.wrap("online\n".getBytes()));
				client.close();
			}
		} catch (IOException e) {
			System.out.println("online listener stopped : " + e);
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		// Closing an already closed channel does nothing, so this is harmless after an interrupted
		// accept.
		close(server);
	}
}
