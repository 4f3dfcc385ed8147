// Stand-in for the Facebook SDK's old Facebook class (a sign-in service, not part of this project):
// a dialog completes with a "post_id" while someone is signed in, and reports an error otherwise.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

public class Facebook {
    private final String app_id;
    private int posts = 0;

    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    public Facebook(String appId) {
        app_id = appId;
    }

    /**
     * Opens no dialog. It completes or fails at once and never cancels.
     */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (Session.signedInUser() == null) {
            listener.onError(new DialogError("nobody is signed in"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", app_id + "_" + action + "_" + (++posts));
        listener.onComplete(values);
    }
}
