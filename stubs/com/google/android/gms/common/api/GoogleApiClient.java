// Stand-in for the Play Games client: the account a GameHelper signs in. No server is reached.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		// Connects at once and never fails, unlike the real client, which connects asynchronously.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}
}
