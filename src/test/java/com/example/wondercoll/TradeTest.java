/*
 * Drives the app as ann's phone under Robolectric while the test plays bob, either by writing
 * trade lines from a socket bound to bob's address or by letting ann's own listeners stand in for
 * his. setUpPhones prepares both users on the in-memory server through server.answer. bobsPage and
 * tradePage walk the screens to the trade page, drag and drop fire drag events onto its slots, and
 * the tests then check the slot images, fromTrade, myOfferIds and the server's card lists.
 */
package com.example.wondercoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Trading between two phones. The app is ann's phone (user 1, 127.0.0.1). To see what ann's phone receives, the test
 * is bob's phone (user 2), logged in at 127.0.0.2, sending bob's messages from there to ann's trade port. To see what
 * ann's phone sends, bob is logged in at 127.0.0.1: one process is one phone, so ann's own listeners stand for his.
 */
public class TradeTest extends AppTestBase {
    static final String BOB = "127.0.0.2";
    /** ann logs in, bob logs in at his address; both are friends and own two cards. */
    MainPage setUpPhones(String bobAddress) {
        MainPage main = login("ann");
        // Ann is user 1, so bob registers as id 2. His login stores bobAddress as the address the
        // server keeps for him.
        server.answer("register", Map.of("name", "bob", "password", "pw", "email", "b@mail"), null);
        server.answer("login", Map.of("user", "bob", "password", "pw"), bobAddress);
        // add_friend from 2 to 1 files a request that accept_request by user 1 then turns into a
        // friendship, so each user sees the other in see_friends.
        server.answer("add_friend", Map.of("id", "2", "other_id", "1"), null);
        server.answer("accept_request", Map.of("id", "1", "other_id", "2"), null);
        // Ann owns cards 1 and 2 and bob owns 3 and 4, each in one collection named "mine".
        give(1, 1, 2);
        give(2, 3, 4);
        return main;
    }

    void give(int user, int... cards) {
        server.answer("add_collection", Map.of("id", "" + user, "name", "mine"), null);
        // user_collections answers "id-name" entries joined by commas, so splitting on "-" and
        // taking field 0 yields the id of the user's first collection.
        String col = server.answer("user_collections", Map.of("id", "" + user), null).split("-")[0];
        for (int c : cards) server.answer("add_item", Map.of("card_id", "" + c, "collection_id", col), null);
    }

    String cards(int user) {
        return server.answer("see_all_cards", Map.of("id", "" + user), null);
    }

    /** bob's phone sends one trade message to ann's phone. */
    static void bobSends(String message) throws Exception {
        try (Socket s = new Socket()) {
            s.bind(new InetSocketAddress(BOB, 0));
            s.connect(new InetSocketAddress("127.0.0.1", tradeStartListenerThread.PORT));
            // The trailing newline ends the line the listener reads as one message.
            s.getOutputStream().write((message + "\n").getBytes());
        }
    }

    /**
     * True while something accepts connections on that local port; the logout test polls it until
     * both listener ports refuse.
     */
    static boolean annListens(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static FriendPageActivity bobsPage(MainPage main) {
        clickText(main, "Friends");
        SeeFriendsActivity friends = follow(main, SeeFriendsActivity.class);
        ListView list = friends.findViewById(R.id.friends);
        // The adapter is set only after the friend list arrives, so the row click must wait for
        // it.
        waitFor("friend list", () -> list.getAdapter() != null);
        // Row 0 is bob, ann's only friend.
        shadowOf(list).performItemClick(0);
        return follow(friends, FriendPageActivity.class);
    }

    static TradeActivity tradePage(Activity from) {
        TradeActivity trade = follow(from, TradeActivity.class);
        waitFor("own cards", () -> trade.getListAdapter() != null);
        return trade;
    }

    /** Taps the card of list row pos (ImageClick), drags it (start, drop, end) onto a slot of the trade page. */
    static void drag(TradeActivity trade, int pos, int slot) {
        ListView list = trade.getListView();
        // With a null convertView the adapter builds a fresh row, and its icon view becomes the
        // local state of the drag.
        View card = list.getAdapter().getView(pos, null, list).findViewById(R.id.icon1);
        card.performClick();
        drop(trade, card, slot);
    }

    static void drop(TradeActivity trade, View card, int slot) {
        // The slot gets started, drop and ended in this order, the sequence a real drag delivers.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED})
            trade.findViewById(slot).dispatchDragEvent(
                    DragEventBuilder.newBuilder().setAction(action).setLocalState(card).build());
    }

    static int colour(Activity page, int id) {
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    static AlertDialog tradeAlert(String from) {
        waitFor("trade alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trade Request From :" + from, shadowOf(alert).getTitle().toString());
        return alert;
    }

    @Test
    public void bobsTradeAfterHomeFillsTheSlotsAndTheDealMovesTheCards() throws Exception {
        FriendPageActivity page = bobsPage(setUpPhones(BOB));
        tradeStartListenerThread oldTrade = app.trade_listener;
        onlineServerThread oldOnline = app.online_listener;
        clickText(page, "Home");
        MainPage main = follow(page, MainPage.class);
        // Going Home must close the server sockets of the listeners that were running before.
        assertFalse("old listeners gave up their ports", oldTrade.server.isOpen() || oldOnline.server.isOpen());

        // Field 4 carries bob's id 2 and field 5 his name; the assertions below expect an alert
        // titled with "bob" and counter id 2.
        bobSends("0,0,0,2,bob");
        AlertDialog alert = tradeAlert("bob");
        assertEquals(BOB, app.trade_counter_ip);
        assertEquals(2, app.trade_listener.current_trade_counter_id);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TradeActivity trade = tradePage(main);
        drag(trade, 0, R.id.user_card1);
        // Dragging ann's first card into slot 1 leaves one of her two cards in the list.
        assertEquals(1, trade.getListAdapter().getCount());

        ImageView slot3 = trade.findViewById(R.id.counter_slot3);
        // "1,3,3" is followed by waiting for card 3 in counter slot 3, stored at fromTrade index
        // 2.
        bobSends("1,3,3,2,bob");
        waitFor("bob's card in slot 3", () -> slot3.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) slot3.getDrawable()).getBitmap() != null);
        assertEquals("3", trade.fromTrade[2]);
        // "2,3,0" empties that slot again, so fromTrade[2] returns to "-1" and the bitmap goes
        // away.
        bobSends("2,3,0,2,bob");
        waitFor("slot 3 emptied", () -> trade.fromTrade[2].equals("-1"));
        assertFalse(slot3.getDrawable() instanceof BitmapDrawable);
        bobSends("1,1,4,2,bob");
        waitFor("bob's card in slot 1", () -> trade.fromTrade[0].equals("4"));
        bobSends("3,0,0,2,bob");
        waitFor("bob accepted", () -> trade.is_counter_accepted);
        assertEquals(Color.GREEN, colour(trade, R.id.friend_accept));

        click(trade, R.id.user_accept);
        follow(trade, MainPage.class);
        // Ann offered card 1 and bob card 4. The server removes each card from its giver and
        // appends it to the receiver's first collection, so ann holds [2, 4] and bob holds [3, 1].
        waitFor("cards traded", () -> cards(1).equals("2,Water Turtle;4,Stone Golem"));
        assertEquals("3,Thunder Hawk;1,Flame Lizard", cards(2));
    }

    @Test
    public void removeCardsWhileTheOwnCardsHaveNotArrived() {
        login("ann");
        // With the server down, ann's card list never loads, and remove_cards must still leave an
        // empty adapter rather than none.
        app.server_url = DOWN; // the own cards do not come
        TradeActivity trade = launch(TradeActivity.class);
        click(trade, R.id.remove_cards);
        assertEquals(0, trade.getListAdapter().getCount());
    }

    @Test
    public void whatAnnSendsAfterLogoutAndLoginIsReadByTheListenerAtBobsAddress() throws Exception {
        // Bob's address is ann's own, so ann's listeners receive and read what she sends to him.
        MainPage main = setUpPhones("127.0.0.1");
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        follow(main, LoginPage.class);
        // Both ports must refuse connections before ann logs in again, so the new session starts
        // with them free.
        waitFor("ports freed", () -> !annListens(onlineServerThread.PORT) && !annListens(tradeStartListenerThread.PORT));
        main = login("ann");

        FriendPageActivity page = bobsPage(main);
        View tradeButton = page.findViewById(R.id.trade);
        waitFor("bob online", () -> tradeButton.getVisibility() == View.VISIBLE);
        tradeButton.performClick();
        // Ann's own trade listener, standing for bob, raises the request alert titled with her
        // name; accepting it makes user 1 the counter.
        tradeAlert("ann").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, app.trade_listener.current_trade_counter_id);
        tradePage(main);
        TradeActivity trade = tradePage(main);

        drag(trade, 0, R.id.user_card1);
        // Card 1 sent for slot 1 comes back through ann's own listener into fromTrade[0].
        waitFor("card 1 read for slot 1", () -> trade.fromTrade[0].equals("1"));
        // The image now inside slot 1 is dragged to slot 2, which should clear slot 1 in both
        // fromTrade and myOfferIds.
        drop(trade, ((ViewGroup) trade.findViewById(R.id.user_card1)).getChildAt(0), R.id.user_card2);
        waitFor("card 1 moved from slot 1 to slot 2", () -> trade.fromTrade[0].equals("-1") && trade.fromTrade[1].equals("1"));
        assertEquals(-1, trade.myOfferIds[0]);
        click(trade, R.id.remove_cards);
        waitFor("slot 2 emptied", () -> trade.fromTrade[1].equals("-1"));
        // remove_cards puts the offered card back, so the list holds both of ann's cards again.
        assertEquals(2, trade.getListAdapter().getCount());
        click(trade, R.id.user_accept);
        follow(trade, MainPage.class);
    }
}
