/*
 * Checks the 专区 tab's web pages and the native screens their links open, with the replacement
 * server supplying both the pages and the data. openRegionTab sets up a user who has joined region
 * 1 and waits for the tab's web view to load. tapLink plays one page link: it fetches the loaded
 * page over HTTP, finds the link's go("method", {...}) call, and invokes that method on the bridge
 * the app registered as "control". Started screens are checked with assertOpens and opened with
 * follow, and webViewOf finds the web view inside each opened screen.
 */
package com.lorrero.jianbuzou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.activity.DiscussActivity;
import com.lorrero.jianbuzou.home.activity.EightStairsActivity;
import com.lorrero.jianbuzou.home.activity.FiveStairsActivity;
import com.lorrero.jianbuzou.home.activity.FourStairsActivity;
import com.lorrero.jianbuzou.home.activity.IntegralActivity;
import com.lorrero.jianbuzou.home.activity.ManuscriptActivity;
import com.lorrero.jianbuzou.home.activity.NineStairsActivity;
import com.lorrero.jianbuzou.home.activity.OneStairsActivity;
import com.lorrero.jianbuzou.home.activity.RegionDetailActivity;
import com.lorrero.jianbuzou.home.activity.SevenStairsActivity;
import com.lorrero.jianbuzou.home.activity.SixStairsActivity;
import com.lorrero.jianbuzou.home.activity.ThreeStairsActivity;
import com.lorrero.jianbuzou.home.activity.TwoStairsActivity;
import com.lorrero.jianbuzou.view.prefecture.ArticleDetailActivity;
import com.lorrero.jianbuzou.view.prefecture.ContributeActivity;
import com.lorrero.jianbuzou.view.prefecture.PublishedActivity;

import stubserver.DiscoveryPart;
import stubserver.ReplacementServer;

/** The 专区 tab: the region page, the pages its links open, the sub-region chain, votes and contributions. */
public class RegionTabTest extends AppTestBase {

    /**
     * Set by openRegionTab and read at the end, when checking which users the server recorded as
     * contributors.
     */
    private ReplacementServer.Account walker;

    /** A user who has joined region 1 opens the 专区 tab; returns the main screen once its page is loaded. */
    private HomeActivity openRegionTab() throws Exception {
        walker = server.addAccount("walker", "secret1", "13800005555");
        walker.city = "北京";
        // The join is stored on the server before login, so the tab loads region 1's page rather
        // than the no-region view.
        server.part(DiscoveryPart.class).join(walker.userid, "1");
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_region).performClick();
        WebView web = (WebView) home.findViewById(R.id.fragment_region_webView);
        // The tab loads its page in the background. The wait ends once any URL has been loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return home;
    }

    /**
     * Plays the WebView's part for one link of the page it shows: fetches the page and hands the
     * link's argument to the app's bridge {@code control}, as the page's script does; only methods
     * marked {@code @JavascriptInterface} can be reached from a page.
     */
    private static void tapLink(WebView web, String method) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // The shadow WebView renders nothing, so the page is fetched over a plain URL connection
        // to read the link's script text.
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        in.transferTo(page);
        in.close();
        // The pattern captures the object literal in go("method", {...})'. The lazy match stops at
        // the first } followed by )', so only that one link's argument is taken; for go("x",
        // {"a":1})' the group is {"a":1}.
        Matcher link = Pattern.compile("go\\(\"" + method + "\", (\\{.*?\\})\\)'")
                .matcher(page.toString(StandardCharsets.UTF_8.name()));
        assertTrue("no " + method + " link on " + url, link.find());
        Object bridge = shadowOf(web).getJavascriptInterface("control");
        // The method is looked up by name with a single String parameter, the form in which the
        // page calls it.
        Method target = bridge.getClass().getMethod(method, String.class);
        assertTrue(method + " can't be called from a page", target.isAnnotationPresent(JavascriptInterface.class));
        // the bridge takes one call per 500 ms
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        Thread.sleep(600);
        target.invoke(bridge, link.group(1));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView webViewOf(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewOf(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static WebView webViewOf(Activity a) {
        return webViewOf(a.getWindow().getDecorView());
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void regionPageLinksOpenTheirPagesAndTheSubRegionChain() throws Exception {
        HomeActivity home = openRegionTab();
        WebView web = (WebView) home.findViewById(R.id.fragment_region_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.php/Region/index/id/1"));

        // comResult starts the region detail screen titled 比赛结果. The articleDetail link on that
        // screen's own page opens the article screen for article 1.
        tapLink(web, "comResult");
        Activity detail = follow(shadowOf(home).getNextStartedActivity());
        assertOpens(RegionDetailActivity.class, detail.getIntent());
        assertEquals("比赛结果", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        tapLink(webViewOf(detail), "articleDetail");
        Activity article = follow(shadowOf(detail).getNextStartedActivity());
        assertOpens(ArticleDetailActivity.class, article.getIntent());
        assertTrue(shadowOf(webViewOf(article)).getLastLoadedUrl().endsWith("/Region/article/id/1"));

        tapLink(web, "exchangeIntegration");
        assertOpens(IntegralActivity.class, shadowOf(home).getNextStartedActivity());
        tapLink(web, "activeInfo");
        assertOpens(ContributeActivity.class, shadowOf(home).getNextStartedActivity());
        tapLink(web, "voteInfo");
        Intent vote = shadowOf(home).getNextStartedActivity();
        assertOpens(PublishedActivity.class, vote);
        assertEquals("11", vote.getStringExtra("activeId"));

        tapLink(web, "Prefecture");
        Intent next = shadowOf(home).getNextStartedActivity();
        // Each level of the chain loads region level+2 with gversion 1: level 0
        // (OneStairsActivity) loads id 2, and level 9 loads id 11. The ninth screen's link opens
        // another NineStairsActivity, which is why that class repeats. The last level taps no
        // further.
        Class<?>[] chain = { OneStairsActivity.class, TwoStairsActivity.class, ThreeStairsActivity.class,
                FourStairsActivity.class, FiveStairsActivity.class, SixStairsActivity.class, SevenStairsActivity.class,
                EightStairsActivity.class, NineStairsActivity.class, NineStairsActivity.class };
        for (int level = 0; level < chain.length; level++) {
            assertOpens(chain[level], next);
            Activity stairs = follow(next);
            WebView page = webViewOf(stairs);
            assertEquals("/index.php/Region/index/id/" + (level + 2) + "/gversion/1",
                    new URL(shadowOf(page).getLastLoadedUrl()).getPath());
            if (level + 1 < chain.length) {
                tapLink(page, "Prefecture");
                next = shadowOf(stairs).getNextStartedActivity();
            }
        }
    }

    @Test
    public void userInNoRegionSeesTheNoRegionView() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_region).performClick();
        // With no region joined, the tab shows the no-region view and hides the web view.
        View none = home.findViewById(R.id.ibeacon_default_background_gray);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertTrue(texts(none).contains("您还没有加入任何专区"));
        assertEquals(View.GONE, home.findViewById(R.id.fragment_region_webView).getVisibility());
    }

    /** Opens the vote menu and picks one activity. */
    private static void pickVote(ContributeActivity contribute, int position) throws Exception {
        View menu = contribute.findViewById(R.id.image_menu);
        PopupWindow[] popup = new PopupWindow[1];
        // The vote list comes from the server, so each attempt opens the menu and checks for both
        // entries. A popup opened too early is dismissed, so the next attempt shows a fresh one.
        waitFor(() -> {
            menu.performClick();
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = (ListView) popup[0].getContentView().findViewById(R.id.pop_menu_region_list);
            if (list.getAdapter().getCount() == 2) {
                return true;
            }
            popup[0].dismiss(); // the list hasn't come from the server yet
            return false;
        });
        ListView list = (ListView) popup[0].getContentView().findViewById(R.id.pop_menu_region_list);
        // The row view is passed with its position as both position and id, as a tap on that row
        // would pass them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void voteMenuSwitchesThePageAndContributeAsksTheServer() throws Exception {
        HomeActivity home = openRegionTab();
        tapLink((WebView) home.findViewById(R.id.fragment_region_webView), "activeInfo");
        ContributeActivity contribute = follow(shadowOf(home).getNextStartedActivity());
        WebView web = webViewOf(contribute);
        // activeInfo opens the contribute screen on vote 11. Its page's votedetail and voteInfo
        // links open the manuscript and discussion screens.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Vote/index/vid/11"));
        tapLink(web, "votedetail");
        assertOpens(ManuscriptActivity.class, shadowOf(contribute).getNextStartedActivity());
        tapLink(web, "voteInfo");
        assertOpens(DiscussActivity.class, shadowOf(contribute).getNextStartedActivity());

        // Picking the second activity retitles the screen and loads vote 12. Contributing there
        // brings up the closed-submissions dialog.
        pickVote(contribute, 1);
        assertEquals("健步走口号征集", ((TextView) contribute.findViewById(R.id.title)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Vote/index/vid/12"));
        contribute.findViewById(R.id.text_contribute).performClick();
        waitFor(() -> dialogTexts().contains("投稿已截止"));

        // Back on vote 11 contributing goes through. The publish screen starts with type "2" and
        // activeId "11", and the server lists this user as the only contributor to vote 11.
        pickVote(contribute, 0);
        contribute.findViewById(R.id.text_contribute).performClick();
        Intent publish = waitForNextStarted(contribute);
        assertOpens(PublishedActivity.class, publish);
        assertEquals("2", publish.getStringExtra("type"));
        assertEquals("11", publish.getStringExtra("activeId"));
        assertEquals(Arrays.asList(String.valueOf(walker.userid)),
                server.part(DiscoveryPart.class).contributors("11"));
    }
}
