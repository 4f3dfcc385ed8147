/*
 * Tests card search, the card page, collections and Facebook sharing against the server
 * replacement, logging in as "ann" first. The server is made unreachable by setting server_url to
 * DOWN, and the saved address is restored afterwards. ask calls server handlers directly, so the
 * assertions read server state instead of what the app shows. Lists are awaited through their
 * adapters because the app loads data on background threads. The after-test hook clears the test
 * Facebook sign-in.
 */
package com.example.wondercoll;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Card search, the card page, collections, sharing. */
public class CardsAndCollectionsTest extends AppTestBase {

    /**
     * Runs after every test so a Facebook user signed in by one test is gone before the next one
     * starts.
     */
    @After
    public void signOut() {
        Session.signInForTest(null);
    }

    static String text(Activity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /**
     * The view must be an ImageView holding a BitmapDrawable; a null drawable makes getBitmap
     * throw NullPointerException.
     */
    static Bitmap image(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    /** The card's picture as the server sends it. */
    Bitmap served(int id) {
        // Decodes the same JPEG the server sends, from the test classpath, so sameAs compares it
        // pixel for pixel with what the app shows.
        return BitmapFactory.decodeStream(getClass().getResourceAsStream("/wonderserver/database_images/card" + id + ".jpg"));
    }

    /**
     * Waits until the adapter exists and holds exactly rows items; any other count keeps waiting
     * until the time limit fails the test.
     */
    static ListView filled(Activity p, int id, int rows) {
        ListView v = p.findViewById(id);
        waitFor(rows + " rows", () -> v.getAdapter() != null && v.getAdapter().getCount() == rows);
        return v;
    }

    /**
     * Opens the card page straight from an intent whose "id" extra is the card id, without going
     * through search.
     */
    ItemPageActivity cardPage(int id) {
        return Robolectric.buildActivity(ItemPageActivity.class, new Intent(app, ItemPageActivity.class).putExtra("id", id)).setup().get();
    }

    /** The server's answer about the user's collections or a collection's cards. */
    String ask(String call, int id) {
        // The null client address matches the other direct server calls in these tests.
        return server.answer(call, Map.of("id", "" + id), null);
    }

    @Test
    public void searchOpensTheClickedCardReportsNoMatchAndSearchesTheLocalDatabaseOffline() {
        MainPage main = login("ann");
        // The query "ha" must yield two rows; clicking the second one (index 1) opens Shadow Bat,
        // which the app saves to its database.
        main.onQueryTextSubmit("ha");
        SearchResultsActivity s = follow(main, SearchResultsActivity.class);
        shadowOf(filled(s, R.id.search_results2, 2)).performItemClick(1);
        ItemPageActivity card = follow(s, ItemPageActivity.class);
        waitFor("saved", () -> ShadowToast.showedToast("Card has been added to database"));
        assertEquals("Shadow Bat", text(card, R.id.item_name));

        // A query with no match still opens the results page, which then shows the not-found
        // toast.
        main.onQueryTextSubmit("zzz");
        follow(main, SearchResultsActivity.class);
        waitForToast("No Card Has Been Found");

        String up = app.server_url;
        app.server_url = DOWN;
        main.onQueryTextSubmit("ha");
        follow(main, SearchResultsActivity.class);
        waitForToast("Could not reach the server");
        app.server_url = up;

        // A null active network makes the search use the local database, which holds only the card
        // saved above: one row, Shadow Bat, whose page opens with id 7.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.onQueryTextSubmit("ha");
        s = follow(main, SearchResultsActivity.class);
        ListView offline = filled(s, R.id.search_results2, 1);
        assertEquals("Shadow Bat", offline.getAdapter().getItem(0));
        shadowOf(offline).performItemClick(0);
        assertEquals(7, follow(s, ItemPageActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void cardPageComesFromTheServerThenFromMemoryThenFromTheDatabase() {
        login("ann");
        String up = app.server_url;
        app.server_url = DOWN;
        // With the server down, the card page and a hand-made JPGDownloader to the same dead
        // address must both leave the image as it was and store nothing for card 5.
        ItemPageActivity down = cardPage(5);
        waitForToast("Card could not be fetched");
        ImageView view = down.findViewById(R.id.image_view);
        Object before = view.getDrawable();
        JPGDownloader d = new JPGDownloader("http://" + DOWN + "/database_images/card5.jpg", view, 5, down, new Card("n", "d", null, 5));
        d.execute((Bitmap) null);
        waitFor("failed download", () -> d.getStatus() == AsyncTask.Status.FINISHED);
        assertSame(before, view.getDrawable());
        assertNull(new DatabaseConnection(down).getCardFromDatabase(down, 5));
        app.server_url = up;
        // Card 3 loads three times: from the server, which saves it to the database, then from app
        // memory, then from the database once card_list is cleared. Each load must show the same
        // name, description and picture.
        String[] from = {"Card has been added to database", "Card is fetched from memory", "Card is fetched from database"};
        for (String source : from) {
            if (source.equals(from[2])) app.card_list.clear(); // the app is restarted: memory is empty
            ShadowToast.reset();
            ItemPageActivity p = cardPage(3);
            waitFor(source, () -> ShadowToast.showedToast(source));
            assertEquals("Thunder Hawk", text(p, R.id.item_name));
            assertEquals("A hawk that rides storm clouds.\nIts cry sounds like thunder.", text(p, R.id.item_description));
            assertTrue(served(3).sameAs(image(p.findViewById(R.id.image_view))));
        }
    }

    @Test
    public void collectionsAreCreatedFilledShownEditedAndDeleted() {
        MainPage main = login("ann");
        clickText(main, "My collections");
        UserCollectionsPage cols = follow(main, UserCollectionsPage.class);
        // Fire and Water are created. Then Fire again and an empty name both get "Collection name
        // already exists".
        for (String name : new String[] {"Fire", "Water"}) {
            type(cols, R.id.collection_name, name);
            toast("Collection Succesfully Created", () -> click(cols, R.id.create_button));
        }
        for (String name : new String[] {"Fire", ""}) {
            type(cols, R.id.collection_name, name);
            toast("Collection name already exists", () -> click(cols, R.id.create_button));
        }
        ListView list = filled(cols, R.id.collections, 2);
        assertEquals("Water", list.getAdapter().getItem(1));
        // The server lists collections as id-name pairs joined by commas.
        assertEquals("1-Fire,2-Water", ask("user_collections", 1));

        ItemPageActivity card = cardPage(1);
        // With no active collection yet, the add button reports failure.
        toast("Card Could not Be Added", () -> click(card, R.id.addToCollection)); // no active collection yet
        shadowOf(list).performItemClick(0);
        CollectionPageActivity fire = follow(cols, CollectionPageActivity.class);
        assertEquals("Fire", text(fire, R.id.collection_name));
        toast("Collection Selected as Active", () -> click(fire, R.id.active));
        // Making Fire active sets current_collection to its id, 1.
        assertEquals(1, app.current_collection);
        for (int id = 1; id <= 4; id++) {
            ItemPageActivity p = cardPage(id);
            boolean up = id == 4; // a downward swipe adds nothing, the button does; an upward swipe adds card 4
            toast("Card Successfully Added to Collection", () -> {
                swipe(p, up ? -100 : 100);
                if (!up) click(p, R.id.addToCollection);
            });
        }
        // Collection items come back as "id,name" pairs joined by semicolons, in the order they
        // were added.
        assertEquals("1,Flame Lizard;2,Water Turtle;3,Thunder Hawk;4,Stone Golem", ask("collection_items", 1));

        clickText(main, "Reset database");
        app.card_list.clear(); // and a restart: the pictures come from the server again
        shadowOf(list).performItemClick(0);
        CollectionPageActivity page = follow(cols, CollectionPageActivity.class);
        // Four cards at three per row give two rows. Each clicks entry is {row, icon view, card
        // id}: icons 2 and 3 of row 0 are cards 2 and 3, and icon 1 of row 1 is card 4.
        ListView rows = filled(page, android.R.id.list, 2); // three cards a row
        int[][] clicks = {{0, R.id.icon2, 2}, {0, R.id.icon3, 3}, {1, R.id.icon1, 4}};
        for (int[] c : clicks) {
            View icon = rows.getChildAt(c[0]).findViewById(c[1]);
            // Each icon must show the served picture before it is clicked; the click starts the
            // card page with that card's id.
            waitFor("picture " + c[2], () -> served(c[2]).sameAs(image(icon)));
            icon.performClick();
            assertEquals(c[2], shadowOf(page).getNextStartedActivity().getIntExtra("id", 0));
        }
        shadowOf(list).performItemClick(1);
        click(follow(cols, CollectionPageActivity.class), R.id.active); // another collection is the active one
        click(page, R.id.editButton);
        ItemDelete edit = follow(page, ItemDelete.class);
        // Checking rows 0 and 2 removes cards 1 and 3, which leaves 2 and 4.
        edit.getListView().setItemChecked(0, true);
        edit.getListView().setItemChecked(2, true);
        toast("Items Successfully Deleted", () -> click(edit, R.id.btnDel));
        assertEquals("2,Water Turtle;4,Stone Golem", ask("collection_items", 1));

        click(cols, R.id.delete_collection);
        CollectionDelete del = follow(cols, CollectionDelete.class);
        String up = app.server_url;
        app.server_url = DOWN; // Fire is not deleted, and the one row left is Water
        del.getListView().setItemChecked(0, true);
        toast("Delete Collection Error", () -> click(del, R.id.btnDel));
        app.server_url = up;
        // With the server back, the same row is deleted for real and the page returns to the
        // collection list; only Fire is left.
        del.getListView().setItemChecked(0, true);
        click(del, R.id.btnDel);
        follow(del, UserCollectionsPage.class);
        assertEquals("1-Fire", ask("user_collections", 1));
        // Deleting Fire from its own page removes the last collection, so the server's list
        // becomes an empty string.
        toast("Collection Successfully Deleted", () -> click(page, R.id.deleteButton));
        follow(page, UserCollectionsPage.class);
        assertEquals("", ask("user_collections", 1));
    }

    /** A quick vertical fling over the card page: dy < 0 is upward. */
    static void swipe(Activity p, int dy) {
        // Three events 20 ms apart at x 100: down at y 250, move at 250+dy and up at 250+2dy. With
        // dy -100 the up event lands at y 50.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 2; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 100, 250 + dy * i, 0));
        }
    }

    @Test
    public void aFacebookUserSeesTheShareButtonAndShares() {
        login("ann");
        // A plain login keeps the share button hidden.
        assertEquals(View.GONE, cardPage(1).findViewById(R.id.facebook_share).getVisibility());

        // Bob signs in through the test hook, so the Facebook button logs in as Bob: the main page
        // takes his name as its title, and facebook_flag is set.
        Session.signInForTest("Bob");
        LoginPage login = launch(LoginPage.class);
        clickText(login, "Log in with Facebook");
        assertEquals("Bob", follow(login, MainPage.class).getTitle());
        assertTrue(app.facebook_flag);
        ItemPageActivity card = cardPage(1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.facebook_share).getVisibility());
        toast("Successfully shared", () -> click(card, R.id.facebook_share));
    }
}
