/*
 * Starts the server replacement, points the app at it, opens the login page with the package's
 * launch intent and prints the page's view tree to standard output. Unlike the tests on the shared
 * base, it starts and stops the server itself, and it asserts nothing, so it passes unless a step
 * throws.
 */
package com.example.wondercoll;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wonderserver.WonderServer;

/** The start example: Robolectric hosts the app, the server replacement answers for index.py. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WonderServer server = WonderServer.start(0);
        wonderResourceManager app = (wonderResourceManager) RuntimeEnvironment.getApplication();
        app.server_url = "127.0.0.1:" + server.port();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        android.app.Activity page = Robolectric.buildActivity(LoginPage.class, launch).setup().get();
        // Runs the main-thread work the page has posted, so the printed tree shows the page after
        // startup.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Server replacement on 127.0.0.1:" + server.port() + "; " + page.getTitle() + " shows:");
        show(page.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        server.stop();
    }

    private static void show(View view, String indent) {
        // Views whose id is not positive print no resource name, and text views add their text in
        // quotes.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup) {
            // Each level of children is indented two more spaces, so the printout follows the
            // nesting of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
