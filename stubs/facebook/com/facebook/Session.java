// Stand-in for the Facebook SDK's Session (a sign-in service, not part of this project): nobody is
// signed in unless a test's own call to signInForTest names the user.
package com.facebook;

import android.app.Activity;

public class Session {
    private static String signed_in_user = null;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private final String user;

    private Session(String user) {
        this.user = user;
    }

    /** Only a test calls this: the next sign-in opens a session for that name (null: nobody). */
    public static void signInForTest(String name) {
        signed_in_user = name;
    }

    public static String signedInUser() {
        return signed_in_user;
    }

    /**
     * Calls back at once and shows no login screen, whatever allowLoginUI says.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(signed_in_user);
        if (session.isOpened()) {
            callback.call(session, SessionState.OPENED, null);
        } else {
            callback.call(session, SessionState.CLOSED_LOGIN_FAILED, new Exception("login failed"));
        }
        return session;
    }

    public boolean isOpened() {
        return user != null;
    }

    String getUser() {
        return user;
    }
}
