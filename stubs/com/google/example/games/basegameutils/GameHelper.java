// Stand-in for the Play Games sign-in helper. Nobody is signed in at the start, so onStart
// reports a failed sign-in; a sign-in that the player starts succeeds at once. No server is reached.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 0x01;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	Activity activity;
	GameHelperListener listener;
	final GoogleApiClient client = new GoogleApiClient();

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity act) {
		activity = act;
		if (client.isConnected()) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	/**
	 * Leaves the client connected, unlike the real helper, which disconnects in onStop.
	 */
	public void onStop() {
	}

	public void onActivityResult(int request, int response, Intent data) {
	}

	public void beginUserInitiatedSignIn() {
		client.connect();
		listener.onSignInSucceeded();
	}

	public void signOut() {
		client.disconnect();
		listener.onSignInFailed();
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void makeSimpleDialog(String text) {
		new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
