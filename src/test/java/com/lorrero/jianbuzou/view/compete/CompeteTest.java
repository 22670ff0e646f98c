/*
 * Exercises the Compete tab under Robolectric against a stub server. It covers paging and
 * filtering the walker's competitions, a competition's page, its task list with an offline
 * fallback to the local task store, the share, quiz and questionnaire tasks, the SMS invitation
 * and the group member grid. Each test sets up competitions through the server's CompetePart, logs
 * in with the inherited startLoggedIn, and follows the intents each tap starts, screen by screen.
 * Network loss is simulated by setting the shadow ConnectivityManager's active network info to
 * null. Besides the screens, tests check the server's task progress and the rows in the local
 * lorrero_competetasks table.
 */
package com.lorrero.jianbuzou.view.compete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.compete.activity.CompeteDetailsActivity;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.db.MyCompeteTaskDB;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

import stubserver.CompetePart;
import stubserver.ReplacementServer;

/** The Compete tab: my competitions, a competition's page, its tasks, quiz, questionnaire and invitation. */
public class CompeteTest extends AppTestBase {

    /**
     * A fresh account is created before every test.
     */
    private ReplacementServer.Account walker;

    @Before
    public void walkerHasJoined() {
        // The task table lives in the application's database, so it is emptied first; offline
        // lists then hold only what the current test stores.
        DatabaseHelperUtil.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("lorrero_competetasks", null, null);
        walker = server.addAccount("walker", "secret1", "13800005555");
        walker.city = "北京";
        // connected is static and so survives from test to test. Clearing it makes network()
        // capture the current test's network info again.
        connected = null;
    }

    private CompetePart compete() {
        return server.part(CompetePart.class);
    }

    private static void touch(View v) {
        // Sends a tap as raw touch events: a DOWN, then an UP, both at the same moment and at
        // point (1, 1) of the view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static ListView competitions(HomeActivity home) {
        // Pending fragment transactions are run first, so the fragment in home_content is the
        // Compete tab before its view is searched.
        home.getSupportFragmentManager().executePendingTransactions();
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        return ((PullToRefreshListView) tab.findViewById(R.id.frag_compete_pull_lv)).getRefreshableView();
    }

    /** The competitions in the list (the list ends with its "load more" footer). */
    private static int rows(ListView list) {
        // The list has no header row, so the footer follows the last competition. For example, 20
        // rows give an adapter count of 21, with the footer at position 20.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The walker has joined all 21 competitions; the Compete tab shows the first page of 20. */
    private HomeActivity firstPageOf21Competitions() throws Exception {
        // activeid 1001 through 1021 inclusive is 21 competitions, one more than a page, so a
        // second page exists.
        for (int activeid = 1001; activeid <= 1021; activeid++) {
            compete().join(walker.userid, activeid, 0);
        }
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_compete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the tab is shown on the next frame
        final ListView list = competitions(home);
        // The wait ends once the first page of 20 has loaded.
        waitFor(() -> rows(list) == 20);
        return home;
    }

    @Test
    public void myCompetitionsLoadByPageFilterByStateAndOpenTheirPage() throws Exception {
        HomeActivity home = firstPageOf21Competitions();
        final ListView list = competitions(home);
        list.getAdapter().getView(20, null, list).performClick(); // "load more": the second page
        waitFor(() -> rows(list) == 21);

        View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        // Each entry holds the title the filter sets, the state text every shown row must carry,
        // and the expected count. Since 5 + 11 + 5 = 21, each joined competition falls in exactly
        // one state.
        String[][] filters = { { "未开始", "未开始", "5" }, { "已开始", "进行中", "11" }, { "已结束", "已结束", "5" } };
        for (int f = 0; f < filters.length; f++) {
            tab.findViewById(R.id.frag_compete_title_tv).performClick();
            PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Popup child 0 is 全部, so filter f is child f + 1.
            touch(((ViewGroup) filter.getContentView()).getChildAt(f + 1));
            assertEquals(filters[f][0], ((TextView) tab.findViewById(R.id.frag_compete_title_tv)).getText().toString());
            assertEquals(Integer.parseInt(filters[f][2]), rows(list));
            for (int i = 0; i < rows(list); i++) {
                // The second text of each row is its state.
                assertEquals(filters[f][1], texts(list.getAdapter().getView(i, null, list)).get(1));
            }
        }

        // The 已结束 filter is still on, so row 0 is the first finished competition, which the stub
        // data makes 1003.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1003", open.getStringExtra("activeid"));
        tab.findViewById(R.id.frag_compete_title_tv).performClick(); // back to 全部 (the filter is kept for the process)
        touch(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        assertEquals(21, rows(list));
        Activity page = follow(open);
        assertTrue(page instanceof CompeteDetailsActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("环湖百公里挑战"));
        final android.webkit.WebView card = (android.webkit.WebView) page.findViewById(R.id.wv_compete);
        // The page's web card is filled asynchronously, so the test waits until some data has been
        // loaded into it.
        waitFor(() -> shadowOf(card).getLastLoadDataWithBaseURL() != null);
        // The count is 1 because only the walker has joined this competition.
        assertTrue(shadowOf(card).getLastLoadDataWithBaseURL().data.contains("参赛人数：1"));
        // Competition 1021 came only with the second page, so rows from a load-more are stored
        // locally as well.
        assertTrue(new com.lorrero.jianbuzou.db.MyActivesDB(page).isActiveExist(walker.userid, 1021));
    }

    /** From the start to the page of the walker's one competition (1001). */
    private CompeteDetailsActivity competitionPage() throws Exception {
        // The walker joins competition 1001 in group 0.
        compete().join(walker.userid, 1001, 0);
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_compete).performClick();
        final ListView list = competitions(home);
        waitFor(() -> rows(list) == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return (CompeteDetailsActivity) follow(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Holds the real active network info so that it can be restored after going offline.
     */
    private static android.net.NetworkInfo connected;

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is captured only on the first call, so switching back on restores that same
        // object. Switching off sets null, which the app reads as no network.
        if (connected == null) {
            connected = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    /** Opens the task list and waits for it to load from the server: the refresh header and 5 tasks. */
    private static CompeteTaskActivity loadedTasks(Intent open) throws Exception {
        // follow builds a new activity from the intent on each call, so one intent can reopen the
        // task list again and again.
        CompeteTaskActivity tasks = follow(open);
        final ListView list = (ListView) tasks.findViewById(R.id.listView_task);
        // The adapter can still be null before loading, so it is checked before getCount.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        return tasks;
    }

    /** Taps a row of a task list and returns the popup it opens. */
    private static PopupWindow tapTask(CompeteTaskActivity tasks, int row) throws Exception {
        ListView list = (ListView) tasks.findViewById(R.id.listView_task);
        // The row is passed as both position and id. Position 0 is the refresh header, so task
        // rows start at 1.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The popup may appear after the tap returns, so the test waits until it exists and is
        // showing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tasksShowOfflineFromTheStoreAndAShareTaskIsSharedAndMarkedDone() throws Exception {
        // These rows belong to userid 7 and competition 1009, not to the walker's competition.
        for (String other : new String[] { "901", "902" }) { // another user's tasks stored on this phone before
            DatabaseHelperUtil.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                    "insert into lorrero_competetasks(taskid,userid,belongid,typeid) values(?,'7','1009','1')",
                    new Object[] { other });
        }
        CompeteDetailsActivity page = competitionPage();
        page.findViewById(R.id.btn_compete_task).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        loadedTasks(open);

        network(false); // the list again, offline: from MyCompeteTaskDB
        // This builds a new list instance from the same intent, now offline.
        CompeteTaskActivity offline = follow(open);
        ListView offlineList = (ListView) offline.findViewById(R.id.listView_task);
        // 6 is the refresh header plus the walker's 5 stored tasks; the two foreign rows are not
        // shown.
        assertEquals(6, offlineList.getAdapter().getCount());
        assertEquals("每日健步一万步", texts(offlineList.getAdapter().getView(1, null, offlineList)).get(0));
        List<String> walk = texts(tapTask(offline, 1).getContentView());
        assertTrue(walk.toString(), walk.contains("完成奖励2公里"));

        network(true);
        CompeteTaskActivity tasks = loadedTasks(open);
        // Row 3 is the share task, 303; its complete button triggers the share.
        tapTask(tasks, 3).getContentView().findViewById(R.id.btn_ClicktoComplete).performClick();
        // The ShareSDK double records each share, and the last entry is this one.
        Platform.ShareParams shared = ShareSDK.shared.get(ShareSDK.shared.size() - 1);
        assertEquals(WechatMoments.NAME, shared.platform);
        assertEquals("http://127.0.0.1:18765/index.php/Competition/share/activeid/1001", shared.url);
        waitFor(() -> "恭喜您获得任务奖励".equals(ShadowToast.getTextOfLatestToast()));
        // The server marks the share task done for the walker.
        assertEquals("done", compete().progress(walker.userid, 303).status);
        List<java.util.Map<String, Object>> stored = new MyCompeteTaskDB(tasks).queryCompeteTask("1001",
                String.valueOf(walker.userid));
        // Of the 5 stored tasks, 4 remain, because the completed share task is deleted from the
        // store.
        assertEquals(4, stored.size());
        assertTrue(stored.stream().noneMatch(row -> "303".equals(row.get("taskid"))));
        // After the reward, the task list starts itself again; the new instance loads 5 rows, the
        // header plus the 4 tasks left.
        CompeteTaskActivity again = follow(shadowOf(tasks).getNextStartedActivity());
        final ListView left = (ListView) again.findViewById(R.id.listView_task);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 5);
    }

    @Test
    public void aLoadMoreThatFailsOfflineDoesNotSkipThePageAfterIt() throws Exception {
        final ListView list = competitions(firstPageOf21Competitions());
        network(false);
        list.getAdapter().getView(20, null, list).performClick(); // "load more" fails
        // The failed load adds nothing, so 20 rows remain.
        assertEquals(20, rows(list));
        network(true);
        list.getAdapter().getView(20, null, list).performClick(); // the second page, not the third
        waitFor(() -> rows(list) == 21);
        // Position 20 now holds the 21st competition, so the failed attempt did not move paging on
        // to a third page.
        assertEquals("健步走第21站", texts(list.getAdapter().getView(20, null, list)).get(0));
    }

    @Test
    public void pullingDownShowsACompetitionsNewState() throws Exception {
        compete().join(walker.userid, 1001, 0);
        compete().join(walker.userid, 1002, 0);
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_compete).performClick();
        final ListView list = competitions(home);
        waitFor(() -> rows(list) == 2);
        // Row 1, the second competition, is not yet started.
        assertEquals("未开始", texts(list.getAdapter().getView(1, null, list)).get(1));
        compete().setState(1002, 3); // the organiser starts it early
        ((PullToRefreshListView) list.getParent()).doPullRefreshing(true, 0);
        // The refresh updates the row in place instead of appending, so the count stays at 2.
        waitFor(() -> "进行中".equals(texts(list.getAdapter().getView(1, null, list)).get(1)));
        assertEquals(2, rows(list));
    }

    @Test
    public void aTaskTappedAfterTheNetworkDropsOpensItsPopup() throws Exception {
        CompeteDetailsActivity page = competitionPage();
        page.findViewById(R.id.btn_compete_task).performClick();
        CompeteTaskActivity tasks = loadedTasks(shadowOf(page).getNextStartedActivity());
        network(false); // the list came from the server; the tap is offline
        List<String> walk = texts(tapTask(tasks, 1).getContentView());
        // The popup is filled from the rows already loaded, so it still shows the task's title and
        // reward offline.
        assertTrue(walk.toString(), walk.contains("每日健步一万步") && walk.contains("完成奖励2公里"));
    }

    /** Takes the quiz task from the list: the quiz opens with its questions loaded. */
    private static CompeteTaskBaikeActivity openQuiz(CompeteTaskActivity tasks) throws Exception {
        // Row 2 is the quiz task, 302; its button starts the quiz screen.
        tapTask(tasks, 2).getContentView().findViewById(R.id.btn_ClicktoComplete).performClick();
        CompeteTaskBaikeActivity quiz = follow(waitForNextStarted(tasks));
        final ListView questions = (ListView) quiz.findViewById(R.id.listView_task);
        waitFor(() -> questions.getAdapter().getCount() == 4); // refresh header, 2 questions, footer
        return quiz;
    }

    /** Ticks the answers' boxes (by label) in the quiz, commits, and returns the toast that follows. */
    private static String answer(CompeteTaskBaikeActivity quiz, String... labels) throws Exception {
        ListView questions = (ListView) quiz.findViewById(R.id.listView_task);
        // Rows 1 and 2 are the two questions; row 0 is the refresh header.
        for (int row = 1; row <= 2; row++) {
            ViewGroup question = (ViewGroup) questions.getAdapter().getView(row, null, questions);
            // Each touchable in a question row is cast to TextView and clicked when its text
            // equals any given label. Labels that match nothing are passed over.
            for (View box : question.getTouchables()) {
                for (String label : labels) {
                    if (((TextView) box).getText().toString().equals(label)) {
                        box.performClick();
                    }
                }
            }
        }
        // The toasts are cleared so that the wait below sees only the toast from this commit.
        ShadowToast.reset();
        quiz.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void quizAnswersAreMarkedByTheServerAndTheCountdownSubmitsAtZero() throws Exception {
        CompeteDetailsActivity page = competitionPage();
        page.findViewById(R.id.btn_compete_task).performClick();
        CompeteTaskActivity tasks = loadedTasks(shadowOf(page).getNextStartedActivity());

        compete().timeLimit(302, 2); // nothing answered in 2 seconds: sent by itself
        CompeteTaskBaikeActivity quiz = openQuiz(tasks);
        // The toasts are cleared so that only the countdown's own toast can end the wait.
        ShadowToast.reset();
        waitFor(() -> "任务未完成，未获得任务奖励".equals(ShadowToast.getTextOfLatestToast()));
        // When the countdown runs out, the quiz submits and closes by itself.
        assertTrue(quiz.isFinishing());

        compete().timeLimit(302, 1000); // no time limit: no countdown runs on
        // Wrong answers make this attempt fail.
        assertEquals("任务失败", answer(openQuiz(tasks), "A.一千步", "A.强健心肺"));
        // The right answers complete the task and earn the reward.
        assertEquals("任务完成,恭喜您获得任务奖励",
                answer(openQuiz(tasks), "B.六千到一万步", "A.强健心肺", "B.控制体重", "D.改善睡眠"));
        assertEquals("done", compete().progress(walker.userid, 302).status);
        // the third of three attempts: the task leaves the stored list
        assertTrue(new MyCompeteTaskDB(tasks).queryCompeteTask("1001", String.valueOf(walker.userid)).stream()
                .noneMatch(row -> "302".equals(row.get("taskid"))));
        // Opening the quiz after completion gets an already-done reply from the server.
        assertEquals("该任务已经被完成", answer(openQuiz(tasks), "B.六千到一万步"));
    }

    @Test
    public void questionnaireAnswersAreSentAndTheTaskLeavesTheList() throws Exception {
        CompeteDetailsActivity page = competitionPage();
        page.findViewById(R.id.btn_compete_task).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        CompeteTaskActivity tasks = loadedTasks(open);
        // Row 5 is the questionnaire task, 305.
        tapTask(tasks, 5).getContentView().findViewById(R.id.btn_ClicktoComplete).performClick();
        QuestionnaireTaskActivity paper = follow(waitForNextStarted(tasks));
        final ListView questions = (ListView) paper.findViewById(R.id.listView_task);
        waitFor(() -> questions.getChildCount() >= 3); // refresh header and the 2 questions, laid out
        // The laid-out children are used here rather than fresh getView rows. Labels form the
        // outer loop, so in q2 A is ticked before C.
        for (String label : new String[] { "B. 中午", "A. 手机", "C. 耳机" }) {
            for (int row = 1; row <= 2; row++) {
                for (View box : questions.getChildAt(row).getTouchables()) {
                    if (((TextView) box).getText().toString().equals(label)) {
                        box.performClick();
                    }
                }
            }
        }
        paper.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "任务完成,恭喜您获得任务奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(paper.isFinishing());
        CompetePart.Progress sent = compete().progress(walker.userid, 305);
        // The single tick in q1 is sent as B, and the two ticks in q2 are joined as AC.
        assertEquals("B", sent.answers.get("q1"));
        assertEquals("AC", sent.answers.get("q2"));
        final ListView left = (ListView) follow(open).findViewById(R.id.listView_task);
        // 5 is the refresh header plus the 4 tasks still open.
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 5);
        for (int row = 1; row < 5; row++) {
            // No remaining row shows the questionnaire's title.
            assertTrue(!texts(left.getAdapter().getView(row, null, left)).contains("健步走习惯问卷"));
        }
    }

    @Test
    public void anInvitationGoesOutBySms() throws Exception {
        CompeteDetailsActivity page = competitionPage();
        page.findViewById(R.id.btn_compete_invite).performClick();
        Activity invite = follow(shadowOf(page).getNextStartedActivity());
        // the phone's SMS service (subscription 1), which splitting a long text asks for
        final android.os.Binder binder = new android.os.Binder();
        // The proxy answers asBinder with a real Binder, every int-returning method with 1, every
        // boolean-returning method with false, and all other methods with null.
        Object service = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { com.android.internal.telephony.ISms.class },
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null);
        // The proxy is registered under the service name isms, where SmsManager looks it up.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("isms",
                com.android.internal.telephony.ISms.class, (android.os.IInterface) service);
        invite.findViewById(R.id.sendbtn).performClick();
        // The shadow SmsManager keeps the parameters of the last text it was asked to send.
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertEquals("13900000000", sms.getDestinationAddress());
        // The recorded text need only be a non-empty tail of the full invitation, which holds
        // whether it went as one message or as the last of several parts.
        assertTrue(sms.getText(), sms.getText().length() > 0 && ("我报名参加了'乐走·健康·传递爱'竞赛，你也一起来吧，"
                + "报名地址:http://www.walkapp.example/helpcenter.php?ac=down_tel.").endsWith(sms.getText()));
        // A successful send is confirmed with a toast.
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupMembersLoadAndAMemberOpensTheirProfileToAskForFriendship() throws Exception {
        ReplacementServer.Account runner = server.addAccount("runner", "secret2", "13800006666");
        runner.nickname = "跑者";
        // The runner joins competition 1001 in group 2001.
        compete().join(runner.userid, 1001, 2001);
        CompeteDetailsActivity page = competitionPage(); // the walker is in group 2001 too
        page.findViewById(R.id.btn_compete_member).performClick();
        Activity members = follow(shadowOf(page).getNextStartedActivity());
        // The member screen shows the group's name.
        assertTrue(texts(members.getWindow().getDecorView()).contains("第一队"));
        final android.widget.GridView grid = (android.widget.GridView) members.findViewById(R.id.gv_member);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The runner's cell is found by nickname rather than assumed to be first.
        int cell = texts(grid.getAdapter().getView(0, null, grid)).contains("跑者") ? 0 : 1;
        assertEquals("跑者", texts(grid.getAdapter().getView(cell, null, grid)).get(0));
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent profile = shadowOf(members).getNextStartedActivity();
        // The profile intent carries the member's id, nickname, a not-yet-friends flag and a chat
        // id made of hx plus the userid.
        assertEquals(runner.userid, profile.getIntExtra("userid", 0));
        assertEquals("跑者", profile.getStringExtra("nickname"));
        assertEquals("no", profile.getStringExtra("isFriend"));
        assertEquals("hx" + runner.userid, profile.getStringExtra("friend_hx_id"));
        Activity shown = follow(profile);
        assertTrue(shown instanceof com.lorrero.jianbuzou.view.personal.PersonalMaterialActivity);
        assertTrue(texts(shown.getWindow().getDecorView()).contains("跑者"));

        // 加好友 on the member's profile sends the request
        Thread.sleep(800); // the screen ignores a tap that follows the app's last one by less than 800 ms
        // On the member's profile, tv_sendMsg opens the dialog for the friend request message.
        shown.findViewById(R.id.tv_sendMsg).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.et_commondialog_input)).setText("一起走吧");
        // Confirming sends the request, and the toast that follows acknowledges it.
        ask.findViewById(R.id.btn_commondialog_confirm).performClick();
        waitFor(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));
    }
}
