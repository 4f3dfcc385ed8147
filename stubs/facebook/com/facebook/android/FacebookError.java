// Stand-in for the Facebook SDK's FacebookError (a sign-in service, not part of this project).
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
