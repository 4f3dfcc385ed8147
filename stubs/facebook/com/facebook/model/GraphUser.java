// Stand-in for the Facebook SDK's GraphUser (a sign-in service, not part of this project).
package com.facebook.model;

/**
 * Only getName of the SDK's GraphUser.
 */
public interface GraphUser {
    String getName();
}
