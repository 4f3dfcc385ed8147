package com.example.wondercoll;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;

// what a dialog's listener does when it does not say otherwise
public abstract class BaseDialogListener implements Facebook.DialogListener {

	/**
	 * Only prints the error; a listener that must react to errors overrides this.
	 */
	public void onError(DialogError e) {
		e.printStackTrace();
	}
}
