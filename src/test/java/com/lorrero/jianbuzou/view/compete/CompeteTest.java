package com.lorrero.jianbuzou.view.compete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.compete.activity.CompeteDetailsActivity;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;

import stubserver.CompetePart;
import stubserver.ReplacementServer;

/** The Compete tab: my competitions, a competition's page, its tasks, quiz, questionnaire and invitation. */
public class CompeteTest extends AppTestBase {

    private ReplacementServer.Account walker;

    @Before
    public void walkerHasJoined() {
        DatabaseHelperUtil.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("lorrero_competetasks", null, null);
        walker = server.addAccount("walker", "secret1", "13800005555");
        walker.city = "北京";
    }

    private CompetePart compete() {
        return server.part(CompetePart.class);
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static ListView competitions(HomeActivity home) {
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        return ((PullToRefreshListView) tab.findViewById(R.id.frag_compete_pull_lv)).getRefreshableView();
    }

    /** The competitions in the list (the list ends with its "load more" footer). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void myCompetitionsLoadByPageFilterByStateAndOpenTheirPage() throws Exception {
        for (int activeid = 1001; activeid <= 1021; activeid++) {
            compete().join(walker.userid, activeid, 0);
        }
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_compete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the tab is shown on the next frame
        final ListView list = competitions(home);
        waitFor(() -> rows(list) == 20);
        list.getAdapter().getView(20, null, list).performClick(); // "load more": the second page
        waitFor(() -> rows(list) == 21);

        View tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        tab.findViewById(R.id.frag_compete_title_tv).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(((ViewGroup) filter.getContentView()).getChildAt(3)); // 已结束
        assertEquals("已结束", ((TextView) tab.findViewById(R.id.frag_compete_title_tv)).getText().toString());
        assertEquals(5, rows(list));
        for (int i = 0; i < rows(list); i++) {
            assertEquals("已结束", texts(list.getAdapter().getView(i, null, list)).get(1));
        }

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1003", open.getStringExtra("activeid"));
        Activity page = follow(open);
        assertTrue(page instanceof CompeteDetailsActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains("环湖百公里挑战"));
    }
}
