// Stand-in for the Facebook SDK's Response (a sign-in service, not part of this project).
package com.facebook;

/**
 * Carries no result or error, unlike the SDK's Response.
 */
public class Response {
}
