/*
 * Exercises the push path against the replacement server's MessagePart. A login stores a push
 * client id in "userstate.pre" and the server binds it to the user. Events the server pushes
 * (friend requests, friendship changes, chat messages, competition invitations) must then reach
 * the friend table, the notifications and the message list. loggedInWithPush logs in, reopens the
 * app so the launcher logs in again, and waits until the server holds the phone's client id.
 * toBackground makes the app look backgrounded so requests become notifications, and rowTexts
 * reads list rows after populating the list.
 */
package com.lorrero.jianbuzou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoApplication;
import com.lorrero.jianbuzou.easemob.chatuidemo.activity.ChatActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.req.AddFriendReq;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.view.personal.PersonalMaterialActivity;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

import stubserver.MessagePart;
import stubserver.ReplacementServer.Account;

/** Push client id, pushed messages with their notifications, chat and the main screen's message list. */
public class MessagesTest extends AppTestBase {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private String storedClientid() {
        // Gives "" rather than null while no client id is stored, so the equality checks below
        // keep polling until one arrives.
        return app().getSharedPreferences("userstate.pre", Context.MODE_PRIVATE).getString("clientid", "");
    }

    /** The user opens the app again: the launcher logs the saved user in and the main screen comes up. */
    private HomeActivity openAgain() throws Exception {
        // With a saved user, the launcher starts the main screen on its own. waitForNextStarted
        // polls for that intent and follow brings the screen up.
        Activity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        return (HomeActivity) follow(waitForNextStarted(start));
    }

    /** Logs a user in and opens the app again, where the launcher logs the saved user in; the push client id is bound to that user. */
    private HomeActivity loggedInWithPush(String username) throws Exception {
        startLoggedIn(username, "secret1");
        HomeActivity home = openAgain();
        int userid = server.account(username).userid;
        // Polls until the server's client id for this user equals the one saved on the phone,
        // which shows the binding request reached the server. Pushes sent before this point could
        // go unseen.
        waitFor(() -> storedClientid().equals(server.part(MessagePart.class).clientid(userid)));
        return home;
    }

    private static List<String> rowTexts(ListView list, int row) {
        // A ListView under Robolectric has no child views until it is laid out. populateItems
        // creates them, so getChildAt(row) returns the row rather than null.
        shadowOf(list).populateItems();
        return texts(list.getChildAt(row));
    }

    /** The app goes to the background. */
    private void toBackground() {
        // The shadow ActivityManager is given a process list that holds only this app, with
        // background importance. Any check of whether the app is in the foreground then sees it in
        // the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** A friend request from one user to another, as the sender's app sends it. */
    private void askToBeFriends(Account from, Account to) {
        AddFriendReq req = new AddFriendReq();
        req.setUserid(from.userid);
        req.setFriendid(to.userid);
        req.setReqtype(1);
        req.setReqmsg("一起走");
        // Sends the request through the same api call the app uses. The assert makes a refused
        // request fail here, rather than later as a missing notification.
        assertTrue(LorreroApi.addFriend(app(), req));
    }

    @Test
    public void theFirstLoginOnTheLoginScreenBindsTheClientIdAndARequestInTheBackgroundNotifies() throws Exception {
        Account amy = server.addAccount("amy", "secret1", "13800001001");
        startLoggedIn("walker", "secret1"); // the launcher opens the login screen; walker logs in there
        Account walker = server.account("walker");
        // The client id is stored as soon as the login screen's login is done, before any wait for
        // the server.
        assertFalse(storedClientid().isEmpty());
        waitFor(() -> storedClientid().equals(server.part(MessagePart.class).clientid(walker.userid)));
        toBackground();
        askToBeFriends(amy, walker);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The request is pushed while the app is backgrounded, so a notification under id 3 must
        // appear with text ending in the friend-request label.
        waitFor(() -> shadowOf(nm).getNotification(3) != null);
        assertTrue(String.valueOf(shadowOf(nm).getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT))
                .endsWith("好友请求"));
        shadowOf(nm).getNotification(3).contentIntent.send(); // opening it starts the count again
        waitFor(() -> shadowOf(nm).size() == 0);
    }

    @Test
    public void pushedRequestsNotifyInTheBackgroundAndOpenTheMessages() throws Exception {
        Account amy = server.addAccount("amy", "secret1", "13800001001");
        Account carl = server.addAccount("carl", "secret1", "13800001002");
        loggedInWithPush("bob");
        Account bob = server.account("bob");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        // amy's acceptance of an earlier request: bob's friend list is fetched into the friend table
        server.part(MessagePart.class).befriend(bob, amy);
        // The friend row is looked up by id, and getOrDefault gives 0 while the row is missing.
        // The wait therefore lasts until the fetched friend list has been stored.
        waitFor(() -> amy.userid == (Integer) new FriendDB(app()).queryFriendInfoByfriendid(amy.userid).getOrDefault("friendid", 0));

        // the app goes to the background; two friend requests come in
        toBackground();
        for (Account from : new Account[] { amy, carl }) {
            askToBeFriends(from, bob);
        }
        // The text must start with the count of 2, so this waits for the second push as well and
        // not just for the first notification.
        waitFor(() -> shadowOf(nm).getNotification(3) != null
                && String.valueOf(shadowOf(nm).getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("[2条]"));

        // tapping it opens the main screen on the messages, where the requests are one row with their count
        shadowOf(nm).getNotification(3).contentIntent.send();
        waitFor(() -> shadowOf(nm).size() == 0);
        assertEquals(0, shadowOf(nm).size());
        // the main screen comes up on top of the launcher
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sending the content intent starts activities from the application context: first the
        // main screen, then the launcher. They must be read in that order.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LorreroAndroidActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        HomeActivity home = follow(next);
        ListView list = (ListView) home.findViewById(R.id.lv_message);
        assertEquals(View.VISIBLE, list.getVisibility());
        waitFor(() -> list.getAdapter().getCount() == 2);
        List<String> row = rowTexts(list, 0);
        // The two requests are one row that shows the latest sender, carl, and the count 2. The
        // main screen's unread label shows 3.
        assertTrue(row.toString(), row.contains("好友请求") && row.contains("carl 请求加您为好友") && row.contains("2"));
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_unread_label)).getText().toString());

        // amy ends the friendship: the push removes her from bob's friends
        server.part(MessagePart.class).unfriend(amy, bob);
        // An unfriend push deletes the friend row, so the lookup returns an empty map.
        waitFor(() -> new FriendDB(app()).queryFriendInfoByfriendid(amy.userid).isEmpty());
    }

    @Test
    public void aMessageFromAFriendsProfileShowsUnreadInTheFriendsListAndALongPressDeletesIt() throws Exception {
        Account ben = server.addAccount("ben", "secret1", "13800002001");
        ben.city = "北京";
        HomeActivity amyHome = loggedInWithPush("amy");
        // Waits until the chat client's user name is "hx" followed by amy's user id, so her chat
        // login is done before any message is sent.
        waitFor(() -> ("hx" + server.account("amy").userid).equals(DemoApplication.getInstance().getUserName()));
        // ben accepts amy's request (the push brings him into her friends); from his profile she sends a message
        server.part(MessagePart.class).befriend(server.account("amy"), ben);
        waitFor(() -> !new FriendDB(app()).queryFriendInfoByfriendid(ben.userid).isEmpty());
        // The profile is opened straight from an intent with the extras a friend's profile
        // carries. With "isFriend" set to yes, the 发消息 button leads to a chat titled with the
        // friend's nickname.
        PersonalMaterialActivity profile = follow(new Intent(amyHome, PersonalMaterialActivity.class)
                .putExtra("isFriend", "yes").putExtra("userid", ben.userid).putExtra("nickname", "ben")
                .putExtra("headpic", "").putExtra("fromActivity", "ChartInfoActivity"));
        profile.findViewById(R.id.tv_sendMsg).performClick(); // 发消息
        ChatActivity chat = follow(shadowOf(profile).getNextStartedActivity());
        assertEquals("ben", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("明早一起走");
        chat.findViewById(R.id.btn_send).performClick();

        // ben logs in on this phone
        LoginActivity login = follow(new Intent(app(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_username)).setText("ben");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Activity next = follow(waitForNextStarted(login));
        // The screen that follows the login is passed with its skip button to reach the main
        // screen.
        next.findViewById(R.id.skiptn).performClick();
        HomeActivity home = follow(shadowOf(next).getNextStartedActivity());
        // The stored login user is now ben, so the message list is his. It holds one row for amy's
        // message, with an unread count of 1.
        assertEquals(ben.userid, LoginUser.getInstance(home).getUserid());
        home.findViewById(R.id.tab_message).performClick();
        ListView list = (ListView) home.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == 1);
        List<String> row = rowTexts(list, 0);
        assertTrue(row.toString(), row.contains("amy") && row.contains("明早一起走") && row.contains("1"));
        TextView label = (TextView) home.findViewById(R.id.tv_unread_label);
        assertEquals("1", label.getText().toString());

        // A long press asks for confirmation. Confirming removes the row and hides the unread
        // label, since nothing is left unread.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_positive).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void invitationsToOneCompetitionAreOneRowThatOpensTheInvitationAndStaysDeleted() throws Exception {
        Account amy = server.addAccount("amy", "secret1", "13800003001");
        HomeActivity home = loggedInWithPush("bob");
        Account bob = server.account("bob");
        // Two invitations to competition 7 are pushed. They collapse into one row with the
        // competition name, the sender's line and the count 2.
        server.part(MessagePart.class).invite(amy, bob, 7, "秋季健步赛");
        server.part(MessagePart.class).invite(amy, bob, 7, "秋季健步赛");
        home.findViewById(R.id.tab_message).performClick();
        ListView list = (ListView) home.findViewById(R.id.lv_message);
        TextView label = (TextView) home.findViewById(R.id.tv_unread_label);
        waitFor(() -> list.getAdapter().getCount() == 1);
        List<String> row = rowTexts(list, 0);
        assertTrue(row.toString(), row.contains("秋季健步赛") && row.contains("amy 参加了秋季健步赛") && row.contains("2"));

        // Opening the row starts the invitation screen for activeid 7, which reports both
        // invitations. Coming back to the messages tab then shows no unread count.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(7, open.getIntExtra("activeid", 0));
        assertTrue(texts(follow(open).getWindow().getDecorView()).contains("您有2条比赛邀请"));
        home.findViewById(R.id.tab_message).performClick();
        waitFor(() -> label.getVisibility() == View.GONE);

        // After the row is deleted, an invitation to competition 8 is fetched. Only the new one
        // comes back, so the deleted competition 7 row stays gone.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_positive).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // fetching a newer invitation does not bring the deleted one back
        server.part(MessagePart.class).invite(amy, bob, 8, "冬季健步赛");
        home.findViewById(R.id.tab_message).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rowTexts(list, 0).contains("冬季健步赛"));
    }
}
