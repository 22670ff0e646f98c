package com.lorrero.jianbuzou.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.SaveLogin;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

import stubserver.ReplacementServer.Account;

/** Another user's profile, and a friend request from it to its acceptance. */
public class PersonalMaterialTest extends AppTestBase {

    private static String text(PersonalMaterialActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileLoadsAndAFriendRequestIsSeenAndAccepted() throws Exception {
        Account walker = server.addAccount("walker", "secret1", "13800001111");
        walker.nickname = "小明";
        walker.city = "北京";
        Account runner = server.addAccount("runner", "secret2", "13800002222");
        runner.nickname = "跑者";
        runner.city = "上海";
        runner.gender = 2;
        HomeActivity home = startLoggedIn("walker", "secret1");
        // a member's row, as the group's member list opens it
        PersonalMaterialActivity profile = follow(new Intent(home, PersonalMaterialActivity.class)
                .putExtra("isFriend", "no").putExtra("chum", 0).putExtra("userid", runner.userid)
                .putExtra("nickname", "runner").putExtra("headpic", "").putExtra("fromActivity", "ChartInfoActivity"));
        waitFor(() -> "跑者".equals(text(profile, R.id.title2)));
        assertEquals("上海", text(profile, R.id.city));
        Thread.sleep(800); // the screen ignores a tap that follows the app's last one by less than 800 ms
        profile.findViewById(R.id.tv_sendMsg).performClick(); // 加好友
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_commondialog_input)).setText("一起走吧");
        ask.findViewById(R.id.btn_commondialog_confirm).performClick();
        waitFor(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));

        // the other user sees the request among the messages and accepts it from the requester's profile
        new SaveLogin().saveSettingStaus(home, 1); // as logging out leaves it
        HomeActivity theirs = startLoggedIn("runner", "secret2");
        int[] pmid = new int[1];
        waitFor(() -> {
            try (Cursor c = DatabaseHelperUtil.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                    .rawQuery("select pmid from lorrero_message where touserid=? and pmtype='validate' and message=?",
                            new String[] { String.valueOf(runner.userid), "一起走吧" })) {
                return c.moveToFirst() && (pmid[0] = c.getInt(0)) > 0;
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("pmid", pmid[0]);
        bundle.putInt("avatarid", walker.userid);
        bundle.putString("nickname", "小明");
        PersonalMaterialActivity request = follow(new Intent(theirs, PersonalMaterialActivity.class)
                .putExtra("isFriend", "no").putExtra("userid", walker.userid).putExtra("pmid", pmid[0])
                .putExtra("fromActivity", "RequestFriendsActivity").putExtra("bundle", bundle));
        assertEquals("同意并加为好友", text(request, R.id.tv_sendMsg));
        Thread.sleep(800);
        request.findViewById(R.id.tv_sendMsg).performClick();
        waitFor(() -> "发消息".equals(text(request, R.id.tv_sendMsg)));
        assertFalse(new FriendDB(request).queryFriendInfoByfriendid(walker.userid).isEmpty());
    }
}
