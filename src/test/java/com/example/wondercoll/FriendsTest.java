/*
 * Tests the profile, people search, friend pages and friend requests against the server
 * replacement. call turns alternating key/value arguments into the form for a server handler, so
 * the tests can set up users, requests, friendships and collections directly and read the results
 * back; register uses it with the password "pw". The tests rely on ids following registration
 * order: ann, from login, is 1, then bob 2, cara 3 and dave 4. shown, row, label and list read
 * what a page displays, and first wait for data the app loads on background threads.
 */
package com.example.wondercoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FriendsTest extends AppTestBase {

    /**
     * kv must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at kv[i
     * + 1], and when a key repeats its last value wins.
     */
    String call(String name, String... kv) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) form.put(kv[i], kv[i + 1]);
        return server.answer(name, form, null);
    }

    void register(String... names) {
        for (String n : names) call("register", "name", n, "password", "pw", "email", n + "@mail");
    }

    /** The drawable resource an image view shows (0 for a downloaded picture). */
    static int shown(Activity page, int id) {
        // No drawable gives -1; otherwise the drawable must be a BitmapDrawable, and its bitmap's
        // shadow gives the resource it was made from.
        Drawable d = ((ImageView) page.findViewById(id)).getDrawable();
        return d == null ? -1 : shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId();
    }

    static ViewGroup row(ListActivity page, int pos) {
        waitFor("list", () -> page.getListAdapter() != null);
        ListView list = page.getListView();
        // The row is built straight from the adapter rather than taken from laid-out children, so
        // any position can be read.
        return (ViewGroup) list.getAdapter().getView(pos, null, list);
    }

    static String label(ListActivity page, int pos) {
        return ((TextView) row(page, pos).findViewById(R.id.label)).getText().toString();
    }

    static ListView list(Activity page, int id) {
        ListView list = page.findViewById(id);
        waitFor("list", () -> list.getAdapter() != null);
        return list;
    }

    FriendPageActivity friendPage(int id, String name) {
        Intent i = new Intent(app, FriendPageActivity.class).putExtra("id", id).putExtra("friend_name", name);
        return Robolectric.buildActivity(FriendPageActivity.class, i).setup().get();
    }

    @Test
    public void profilePeopleSearchAndFriendPageShowNamePictureAndOnlineState() {
        MainPage main = login("ann");
        register("bob");
        clickText(main, "My profile");
        ProfilePageActivity profile = follow(main, ProfilePageActivity.class);
        // The own picture counts as loaded once the image no longer shows the pikachu placeholder.
        waitFor("own picture", () -> shown(profile, R.id.profile_picture) != R.drawable.pikachu);
        click(profile, R.id.friend_search);
        SearchForPeople search = follow(profile, SearchForPeople.class);
        // "zed" matches no one, while "bo" matches only bob.
        type(search, R.id.search_field, "zed");
        click(search, R.id.search_button);
        waitForToast("No Person Has Been Found");
        type(search, R.id.search_field, "bo");
        click(search, R.id.search_button);
        ListView results = list(search, R.id.search_results);
        assertEquals(1, results.getCount());
        assertEquals("bob", results.getItemAtPosition(0));

        shadowOf(results).performItemClick(0);
        FriendPageActivity offline = follow(search, FriendPageActivity.class);
        // bob's id is 2, since ann, logged in first, is 1.
        assertEquals(2, offline.current_id);
        assertEquals("bob", ((TextView) offline.findViewById(R.id.item_name)).getText().toString());
        waitFor("picture", () -> shown(offline, R.id.image_view) != R.drawable.pikachu);
        // bob is not logged in, so his status icon is red; as a non-friend he gets the add button
        // but no trade button.
        waitFor("red icon", () -> shown(offline, R.id.online_status) == R.drawable.red_icon);
        waitFor("add button", () -> offline.addFriendButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.tradeButton.getVisibility());

        // bob's phone logs in from this address, where the app's own online listener answers
        server.answer("login", Map.of("user", "bob", "password", "pw"), "127.0.0.1");
        shadowOf(results).performItemClick(0);
        FriendPageActivity online = follow(search, FriendPageActivity.class);
        waitFor("green icon", () -> shown(online, R.id.online_status) == R.drawable.green_icon);
        assertEquals("127.0.0.1", online.friend_ip);
    }

    @Test
    public void friendRequestsArePendingCancelledAcceptedAndDeclined() {
        MainPage main = login("ann");
        register("bob", "cara", "dave");
        FriendPageActivity bob = friendPage(2, "bob");
        waitFor("add button", () -> bob.addFriendButton.getVisibility() == View.VISIBLE);
        click(bob, R.id.addFriend);
        waitForToast("Friend Request Sent");
        follow(bob, SeeFriendsActivity.class);
        clickText(main, "Pending requests");
        PendingRequestsActivity pending = follow(main, PendingRequestsActivity.class);
        assertTrue(label(pending, 0).startsWith("bob "));
        // Child 2 of a pending row cancels the request, after which the server lists no pending
        // requests for ann.
        row(pending, 0).getChildAt(2).performClick();
        waitForToast("Friend Request Cancelled");
        assertEquals("", call("see_pending_requests", "id", "1"));

        // bob (2) now sends ann (1) a request, so ann's add click reports that request and no new
        // one is sent.
        call("add_friend", "id", "2", "other_id", "1");
        click(bob, R.id.addFriend);
        waitForToast("bob Has Already Sent a Request to You");
        follow(bob, SeeFriendsActivity.class);
        call("add_friend", "id", "3", "other_id", "1");
        clickText(main, "Incoming requests");
        IncomingRequestsActivity incoming = follow(main, IncomingRequestsActivity.class);
        assertTrue(label(incoming, 0).startsWith("bob "));
        assertTrue(label(incoming, 1).startsWith("cara "));
        // In incoming rows child 3 rejects and child 2 accepts. bob is rejected and cara accepted,
        // so see_if_friend gives T both ways for ann and cara and F for ann and bob.
        row(incoming, 0).getChildAt(3).performClick();
        waitForToast("Friend Rejected");
        row(incoming, 1).getChildAt(2).performClick();
        waitForToast("Friend Successfully Added");
        assertEquals("", call("see_incoming_requests", "id", "1"));
        assertEquals("T", call("see_if_friend", "id", "1", "other_id", "3"));
        assertEquals("T", call("see_if_friend", "id", "3", "other_id", "1"));
        assertEquals("F", call("see_if_friend", "id", "1", "other_id", "2"));

        call("add_friend", "id", "2", "other_id", "1");
        call("add_friend", "id", "4", "other_id", "1");
        // The new requests from bob and dave show here as bare names with the same button
        // positions: child 3 rejects dave and child 2 accepts bob.
        IncomingTradeRequestsActivity trades = launch(IncomingTradeRequestsActivity.class);
        assertEquals("bob", label(trades, 0));
        assertEquals("dave", label(trades, 1));
        row(trades, 1).getChildAt(3).performClick();
        waitForToast("Friend Rejected");
        row(trades, 0).getChildAt(2).performClick();
        waitForToast("Friend Successfully Added");
        assertEquals("", call("see_incoming_requests", "id", "1"));
        assertEquals("T", call("see_if_friend", "id", "2", "other_id", "1"));
        assertEquals("F", call("see_if_friend", "id", "1", "other_id", "4"));

        // bob is a friend now, so a further add is refused and the page still goes on to the
        // friends list.
        click(bob, R.id.addFriend);
        waitForToast("Friend Already Added");
        follow(bob, SeeFriendsActivity.class);
    }

    @Test
    public void friendsListOpensFriendWithItsFriendsReadOnlyCollectionsAndUnfriend() {
        MainPage main = login("ann");
        register("bob", "cara");
        // ann and bob become friends, as do bob and cara; bob owns "Rares", collection 1, which
        // holds card 1.
        call("add_friend", "id", "2", "other_id", "1");
        call("accept_request", "id", "1", "other_id", "2");
        call("add_friend", "id", "2", "other_id", "3");
        call("accept_request", "id", "3", "other_id", "2");
        call("add_collection", "id", "2", "name", "Rares");
        call("add_item", "card_id", "1", "collection_id", "1");

        clickText(main, "Friends");
        SeeFriendsActivity mine = follow(main, SeeFriendsActivity.class);
        ListView friends = list(mine, R.id.friends);
        assertEquals(1, friends.getCount());
        shadowOf(friends).performItemClick(0);
        FriendPageActivity bob = follow(mine, FriendPageActivity.class);
        assertEquals("bob", bob.friend_name);
        // On a friend's page the unfriend and trade buttons show and the add button does not.
        waitFor("friend buttons", () -> bob.unfriendButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bob.tradeButton.getVisibility());
        assertTrue(bob.addFriendButton.getVisibility() != View.VISIBLE);

        clickText(bob, "Friends");
        ListView theirs = list(follow(bob, SeeFriendsActivity.class), R.id.friends);
        // bob's friends come back as ann, then cara.
        assertEquals(2, theirs.getCount());
        assertEquals("ann", theirs.getItemAtPosition(0));
        assertEquals("cara", theirs.getItemAtPosition(1));

        clickText(bob, "Collections");
        FriendCollectionsPage cols = follow(bob, FriendCollectionsPage.class);
        // A friend's collections are read-only: there is no create button, and the collection page
        // hides the active, edit and delete buttons.
        assertEquals(View.GONE, cols.findViewById(R.id.create_button).getVisibility());
        ListView colList = list(cols, R.id.collections);
        assertEquals("Rares", colList.getItemAtPosition(0));
        shadowOf(colList).performItemClick(0);
        CollectionPageActivity col = follow(cols, CollectionPageActivity.class);
        assertEquals(1, col.id);
        for (int id : new int[] {R.id.active, R.id.editButton, R.id.deleteButton})
            assertEquals(View.GONE, col.findViewById(id).getVisibility());

        toast("bob successfully removed from the list of friends", () -> click(bob, R.id.unfriend)); // a card picture's toast may follow
        follow(bob, SeeFriendsActivity.class);
        // After the unfriend the server no longer counts bob and ann as friends.
        assertEquals("F", call("see_if_friend", "id", "2", "other_id", "1"));
    }
}
