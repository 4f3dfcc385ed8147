// Stand-in for the Facebook SDK's Request (a sign-in service, not part of this project): the /me
// request answers with the user that the session was opened for.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /**
     * This calls back at once, whereas the SDK's request is asynchronous.
     */
    public static void executeMeRequestAsync(final Session session, GraphUserCallback callback) {
        GraphUser user = null;
        if (session.isOpened()) {
            user = new GraphUser() {
                public String getName() {
                    return session.getUser();
                }
            };
        }
        callback.onCompleted(user, new Response());
    }
}
