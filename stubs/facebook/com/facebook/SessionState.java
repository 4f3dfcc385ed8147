// Stand-in for the Facebook SDK's SessionState (a sign-in service, not part of this project).
package com.facebook;

/**
 * Only two of the SDK's session states.
 */
public enum SessionState {
    OPENED, CLOSED_LOGIN_FAILED
}
