// Stand-in for the Facebook SDK's DialogError (a sign-in service, not part of this project).
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
