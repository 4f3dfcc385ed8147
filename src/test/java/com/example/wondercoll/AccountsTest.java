/*
 * Robolectric tests that drive the account pages through AppTestBase helpers and check results
 * both in the UI and through server.answer. They cover registration refusals, a refused login,
 * Facebook login through the Session test hook, and logout releasing the stored address and both
 * listener ports. They also cover the database reset and that several small pages open.
 */
package com.example.wondercoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.facebook.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestBase {

    /**
     * Every call fills the same page again, so one page can be checked against several refusals in
     * turn.
     */
    private void fillRegistration(RegisterPage page, String name, String password, String repassword, String email) {
        type(page, R.id.username, name);
        type(page, R.id.password, password);
        type(page, R.id.repassword, repassword);
        type(page, R.id.email, email);
        clickText(page, "Register");
    }

    @Test
    public void registerThenRefusals() {
        RegisterPage page = launch(RegisterPage.class);
        fillRegistration(page, "bob", "secret", "secret", "bob@mail");
        // The successful registration leads to LoginPage, and the backend then logs bob in with
        // the same password.
        follow(page, LoginPage.class);
        assertTrue(server.answer("login", Map.of("user", "bob", "password", "secret"), null).startsWith("T,1,bob,bob@mail"));

        // These two refusals are checked right after the click, while the duplicate name below is
        // awaited with waitForToast.
        fillRegistration(page, "carl", "secret", "secret", "carl.mail");
        assertEquals("Invalid E-mail", ShadowToast.getTextOfLatestToast());
        fillRegistration(page, "carl", "secret", "other", "carl@mail");
        assertEquals("Passwords don't match!", ShadowToast.getTextOfLatestToast());
        fillRegistration(page, "bob", "secret", "secret", "bob2@mail");
        waitForToast("User name already exists");
        // None of the refusals started another page.
        assertNull(shadowOf(page).getNextStartedActivity());
        // carl was never registered by the refused attempts.
        assertEquals("FALSE", server.answer("login", Map.of("user", "carl", "password", "secret"), null));
    }

    @Test
    public void loginWithWrongPasswordIsRefused() {
        // The account is created straight through the backend, without the registration page.
        server.answer("register", Map.of("name", "ann", "password", "pw", "email", "a@mail"), null);
        LoginPage page = launch(LoginPage.class);
        type(page, R.id.edit_login, "ann");
        type(page, R.id.edit_password, "wrong");
        click(page, R.id.button2);
        waitForToast("Wrong name or password");
        // A refused login leaves current_user null.
        assertNull(app.current_user);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void facebookLogin() {
        LoginPage page = launch(LoginPage.class);
        // With no signed-in Session, the Facebook button starts nothing.
        clickText(page, "Log in with Facebook");
        assertNull(shadowOf(page).getNextStartedActivity());

        Session.signInForTest("Fay");
        clickText(page, "Log in with Facebook");
        MainPage main = follow(page, MainPage.class);
        assertEquals("Fay", main.getTitle());
        assertTrue(app.facebook_flag);
        // Signing out again keeps later tests from starting with a Facebook user.
        Session.signInForTest(null);
    }

    @Test
    public void logoutFromTheMenu() throws Exception {
        MainPage main = login("ann");
        assertEquals("127.0.0.1", server.answer("get_ip", Map.of("id", "1"), null));
        try (Socket s = new Socket("127.0.0.1", onlineServerThread.PORT)) {
            assertEquals("online", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
        }
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        // waitFor polls the condition until logout has cleared the address on the backend.
        waitFor("the server to forget the address", () -> server.answer("get_ip", Map.of("id", "1"), null).isEmpty());
        assertEquals(LoginPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitFor("logout to finish", () -> app.current_user == null);
        // Both listener ports must become bindable again once logout has stopped their tasks.
        waitFor("the online listener to free its port", () -> free(onlineServerThread.PORT));
        waitFor("the trade listener to free its port", () -> free(tradeStartListenerThread.PORT));
    }

    /**
     * Binding a ServerSocket succeeds only when nothing is listening on the port;
     * try-with-resources closes it again at once.
     */
    private static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void resetDatabaseEmptiesTheLocalCards() {
        MainPage main = login("ann");
        DatabaseConnection db = new DatabaseConnection(main);
        // A 4x4 bitmap is enough image for card 1.
        db.addCardToDatabase(new Card("Flame Lizard", "hot", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1), main);
        assertNotNull(db.getCardFromDatabase(main, 1));
        clickText(main, "Reset database");
        assertNull(db.getCardFromDatabase(main, 1));
        db.close();
    }

    @Test
    public void smallScreensOpen() {
        login("ann");
        OwnersPageActivity owners = launch(OwnersPageActivity.class);
        clickText(owners, "Home");
        follow(owners, MainPage.class);
        // ItemSetPageActivity must not finish itself while it is being created.
        assertFalse(launch(ItemSetPageActivity.class).isFinishing());
        FirstActivity first = launch(FirstActivity.class);
        // FirstActivity opens with its first tab selected.
        assertEquals("First Tab is Selected", ((TextView) first.findViewById(R.id.txtDisplayedTab)).getText().toString());
    }
}
