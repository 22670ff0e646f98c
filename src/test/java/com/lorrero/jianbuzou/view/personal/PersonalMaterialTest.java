package com.lorrero.jianbuzou.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.entity.req.AddFriendReq;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.myself.friends.RequestChumsActivity;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;
import com.lorrero.jianbuzou.view.friends.RequestFriendsActivity;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

import stubserver.MessagePart;
import stubserver.ReplacementServer.Account;

/** A friend request, from the messages to the requester's profile and its acceptance there. */
public class PersonalMaterialTest extends AppTestBase {

    /**
     * Throws a ClassCastException, rather than failing an assertion, if the view with this id is
     * not a TextView.
     */
    private static String text(PersonalMaterialActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The request one user sends another from his own phone (reqtype 1 friends, 3 close friends). */
    private static void ask(Account from, Account to, int reqtype, String msg) {
        AddFriendReq req = new AddFriendReq();
        req.setUserid(from.userid);
        req.setFriendid(to.userid);
        req.setReqtype(reqtype);
        req.setReqmsg(msg);
        // The request goes straight to the stub server through the API, with no screen involved,
        // so runner finds it waiting when he logs in. The test stops here if addFriend returns
        // false.
        assertTrue(LorreroApi.addFriend(RuntimeEnvironment.getApplication(), req));
    }

    /** The rows of the main screen's message list once it has n of them; the first one's texts. */
    private static List<String> firstMessage(HomeActivity home, int n) throws Exception {
        // The list fills asynchronously, so wait until it holds exactly n rows. Under Robolectric
        // a ListView has no child views until populateItems is called, and getChildAt(0) would
        // give null without it.
        home.findViewById(R.id.tab_message).performClick();
        ListView list = (ListView) home.findViewById(R.id.lv_message);
        waitFor(() -> list.getAdapter().getCount() == n);
        shadowOf(list).populateItems();
        return texts(list.getChildAt(0));
    }

    @Test
    public void aFriendRequestOpenedFromTheMessagesIsAcceptedOnTheRequestersProfile() throws Exception {
        Account walker = server.addAccount("walker", "secret1", "13800001111");
        walker.nickname = "小明";
        walker.city = "北京";
        Account runner = server.addAccount("runner", "secret2", "13800002222");
        runner.nickname = "跑者";
        runner.city = "上海";
        // walker, on his phone, asks runner to be friends
        ask(walker, runner, 1, "一起走吧");

        // runner: 消息 -> 好友请求 -> the request opens walker's profile
        HomeActivity home = startLoggedIn("runner", "secret2");
        // Runner has exactly one message: walker's friend request.
        assertTrue(firstMessage(home, 1).contains("好友请求"));
        ((ListView) home.findViewById(R.id.lv_message)).getChildAt(0).performClick();
        RequestFriendsActivity requests = follow(shadowOf(home).getNextStartedActivity());
        ListView rows = (ListView) requests.findViewById(R.id.lv_message_screen);
        shadowOf(rows).populateItems();
        // A request row shows the requester's nickname, a full-width colon, and then the request
        // message.
        assertEquals("小明：一起走吧", ((TextView) rows.getChildAt(0)).getText().toString());
        shadowOf(rows).performItemClick(0);
        PersonalMaterialActivity profile = follow(shadowOf(requests).getNextStartedActivity());
        // The profile loads walker's details asynchronously, so the city showing is the sign that
        // it has finished.
        waitFor(() -> "北京".equals(text(profile, R.id.city)));
        assertEquals("同意并加为好友", text(profile, R.id.tv_sendMsg));
        Thread.sleep(800); // the screen ignores a tap that follows the app's last one by less than 800 ms
        profile.findViewById(R.id.tv_sendMsg).performClick();
        // The button text changes to 发消息 only once the acceptance has gone through, so this wait
        // covers the server round trip.
        waitFor(() -> "发消息".equals(text(profile, R.id.tv_sendMsg)));
        // The acceptance must also be stored in runner's local friend table, not only on the
        // server.
        assertFalse(new FriendDB(profile).queryFriendInfoByfriendid(walker.userid).isEmpty());
        MessagePart part = server.part(MessagePart.class);
        // The server must record the friendship in both directions.
        assertTrue(part.friends(walker, runner) && part.friends(runner, walker));

        // walker logs in on this phone: runner's acceptance is among his messages
        new SaveLogin().saveSettingStaus(home, 1); // as logging out leaves it
        // Walker also has exactly one message: runner's acceptance.
        List<String> row = firstMessage(startLoggedIn("walker", "secret1"), 1);
        assertTrue(row.toString(), row.contains("跑者") && row.contains("我通过了你的好友验证请求，现在我们可以开始对话啦"));
    }

    @Test
    public void acceptingACloseFriendRequestOnTheRequestersProfileWritesNoBlankMessage() throws Exception {
        Account walker = server.addAccount("walker", "secret1", "13800001111");
        walker.nickname = "小明";
        Account runner = server.addAccount("runner", "secret2", "13800002222");
        runner.city = "上海";
        // They are made friends directly on the server, because the close-friend request below is
        // sent between existing friends.
        server.part(MessagePart.class).befriend(walker, runner);
        // walker, on his phone, asks his friend runner to be close friends
        ask(walker, runner, 3, "让我们成为密友吧!");

        // runner: 消息 -> 密友请求
        HomeActivity home = startLoggedIn("runner", "secret2");
        assertTrue(firstMessage(home, 1).contains("密友请求"));
        ((ListView) home.findViewById(R.id.lv_message)).getChildAt(0).performClick();
        RequestChumsActivity requests = follow(shadowOf(home).getNextStartedActivity());
        ListView rows = (ListView) requests.findViewById(R.id.lv_message_screen);
        shadowOf(rows).populateItems();
        assertEquals("小明：让我们成为密友吧!", ((TextView) rows.getChildAt(0)).getText().toString());
        // nothing in the app opens a profile from this list; it is opened with the extras the request lists use
        int pmid = (Integer) new Messagedb(home).queryRowsByType(runner.userid, "validate_chum").get(0).get("pmid");
        PersonalMaterialActivity profile = follow(new Intent(requests, PersonalMaterialActivity.class)
                .putExtra("fromActivity", "RequestChumsActivity").putExtra("isFriend", "yes")
                .putExtra("userid", walker.userid).putExtra("nickname", "小明").putExtra("headpic", "")
                .putExtra("pmid", pmid).putExtra("validate_id", pmid));
        assertEquals("同意并加为密友", text(profile, R.id.tv_addFriend));
        profile.findViewById(R.id.tv_addFriend).performClick();
        waitFor(() -> profile.findViewById(R.id.tv_addFriend).getVisibility() == View.GONE); // accepted
        // Every stored message must have a pmtype. A row without one is the blank message this
        // test rules out.
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseHelperUtil.getInstance(profile).getReadableDatabase(),
                "lorrero_message", "pmtype is null"));
    }
}
