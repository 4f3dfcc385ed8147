package com.example.wondercoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wonderserver.WonderServer;

/** Starts the server replacement and points the app at it, as the start example does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A server address on this machine where nothing listens. */
    static final String DOWN = "127.0.0.1:1";
    WonderServer server;
    wonderResourceManager app;

    @Before
    public void startServer() throws Exception {
        // The server is started on port 0 and the port it reports is read back, so the app's
        // address always matches the running server.
        server = WonderServer.start(0);
        app = (wonderResourceManager) RuntimeEnvironment.getApplication();
        app.server_url = "127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() {
        // The app's listener tasks are cancelled, and the looper is drained, before the server
        // stops.
        if (app.online_listener != null) app.online_listener.cancel(true);
        if (app.trade_listener != null) app.trade_listener.cancel(true);
        idle();
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's tasks work on real threads. */
    static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second limit. The looper is idled before every check so that results the worker
        // threads post can reach the main thread.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // fail throws, which ends the loop; otherwise the condition is polled every 20 ms.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitFor declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the toast that the action brings, whatever other toasts come after it. */
    static void toast(String text, Runnable action) {
        // The reset stops a toast with the same text from an earlier step satisfying the wait at
        // once.
        ShadowToast.reset();
        action.run();
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    static <T extends Activity> T launch(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    /** Waits for the page to start the next screen, checks which one it is and opens it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> page) {
        // Each getNextStartedActivity call takes the intent off the queue, so the one found is
        // kept in this one-element array for use after the lambda.
        Intent[] next = new Intent[1];
        waitFor(page.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // If the page started a different screen first, this fails instead of opening the wrong
        // class.
        assertEquals(page.getName(), next[0].getComponent().getClassName());
        return (T) Robolectric.buildActivity(page, next[0]).setup().get();
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static void click(Activity page, int id) {
        View v = page.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /** Clicks the button that shows the text, as a user finds it on the screen. */
    static void clickText(Activity page, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may show the text; the text doubles as the failure message.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    /** Registers a user on the server and logs in through the login screen; returns the main page. */
    MainPage login(String name) {
        // Each test user is registered straight on the server with password "pw" and email
        // "<name>@mail".
        server.answer("register", java.util.Map.of("name", name, "password", "pw", "email", name + "@mail"), null);
        LoginPage login = launch(LoginPage.class);
        type(login, R.id.edit_login, name);
        type(login, R.id.edit_password, "pw");
        click(login, R.id.button2);
        return follow(login, MainPage.class);
    }
}
