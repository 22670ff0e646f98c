/*
 * Drives the 发现 tab of a logged-in main screen against the replacement server from AppTestBase:
 * each test starts logged in and clicks the tab, then brings up each screen the app starts with
 * follow and uses waitFor to poll for results of background work. The cover test checks the cover
 * three ways before opening its screen and web page: the stored preference, the downloaded file
 * and the label. The nearby-route tests share openNearbyRoads, which plants a GPS fix before the
 * app starts so the route list is asked for around it. The scan test feeds generated QR frames
 * through the capture screen's camera callback and hands the result back to the main screen.
 */
package com.lorrero.jianbuzou.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.discovery.addetail.ADActivity;
import com.lorrero.jianbuzou.discovery.addetail.ADDetailActivity;
import com.lorrero.jianbuzou.discovery.nearbyroad.activity.NearbyRoadActivity;
import com.lorrero.jianbuzou.discovery.nearbyroad.activity.NearbyRoadItemActivity;
import com.lorrero.jianbuzou.discovery.scan.activity.CaptureActivity;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.util.DownLoadImage;
import com.lorrero.jianbuzou.view.login.Register2Activity;

/** The 发现 tab: its cover, the routes near the phone, and the device QR scan. */
public class DiscoveryTabTest extends AppTestBase {

    @Test
    public void coverIsFetchedStoredAndShownAndOpensItsDetail() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_discovery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences cover = home.getSharedPreferences("AdName.pre", Context.MODE_PRIVATE);
        // The cover is fetched in the background, so the test polls until the name stored under
        // "AD" takes its "img_" form. That same name must then exist as a file in the download
        // folder.
        waitFor(() -> cover.getString("AD", "").startsWith("img_"));
        assertTrue(new File(DownLoadImage.getPath(), cover.getString("AD", "")).isFile());
        assertTrue(cover.getString("url", "").endsWith("/index.php/Cover/detail/id/1"));
        assertEquals("春季健步走", ((TextView) home.findViewById(R.id.tv_ad)).getText().toString());

        // Tapping the cover row starts ADActivity. follow builds and shows that screen from the
        // started intent, so its views can be checked.
        home.findViewById(R.id.rl_ad).performClick();
        ADActivity ad = follow(shadowOf(home).getNextStartedActivity());
        BitmapDrawable shown = (BitmapDrawable) ad.findViewById(R.id.logo).getBackground();
        assertEquals(64, shown.getBitmap().getHeight()); // the server's picture, not the 20x20 default

        // The logo click starts the detail page with the cover's title as "comname". Its web view
        // is expected to load exactly the url stored in the preferences above.
        ad.findViewById(R.id.logo).performClick();
        Intent detail = shadowOf(ad).getNextStartedActivity();
        assertEquals("春季健步走", detail.getStringExtra("comname"));
        ADDetailActivity page = follow(detail);
        WebView web = (WebView) page.findViewById(R.id.ad_webview);
        assertEquals(cover.getString("url", ""), shadowOf(web).getLastLoadedUrl());
    }

    private NearbyRoadActivity openNearbyRoads(double lat, double lng) throws Exception {
        // The fix is put on the shadow LocationManager before the app is started, so the route
        // screen finds it as the last known GPS location when it asks for one. Setting it after
        // the start would leave the screen without a position.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_discovery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_nearbyroad).performClick();
        return follow(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void routesNearTheFixListNearestFirstByPageAndOpenTheirPage() throws Exception {
        NearbyRoadActivity roads = openNearbyRoads(39.95, 116.40);
        ListView list = (ListView) roads.findViewById(R.id.listView);
        // The list is wrapped in a HeaderViewListAdapter, so adapter position 0 is a header,
        // routes begin at position 1, and the last position is the load-more footer. The wrapped
        // adapter's count is the number of routes loaded so far.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        waitFor(() -> rows.getWrappedAdapter().getCount() == 2);
        // Position 1 holds the nearest route. Its first two texts are the route name and its
        // distance from the planted fix.
        View first = rows.getView(1, null, list);
        assertEquals(Arrays.asList("什刹海环湖", "距离1.7公里"), texts(first).subList(0, 2));
        int[] stars = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
        // The five star views are expected to show four full stars and then a half star. Each is
        // checked by the drawable resource its background was created from.
        int[] expected = { R.drawable.enty_star, R.drawable.enty_star, R.drawable.enty_star, R.drawable.enty_star,
                R.drawable.half_entysatr };
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], shadowOf(first.findViewById(stars[i]).getBackground()).getCreatedFromResId());
        }
        assertEquals("奥林匹克森林公园环线", texts(rows.getView(2, null, list)).get(0));

        // Clicking the footer asks for the next page, which adds one route. A second click finds
        // no further page and only raises the toast.
        View footer = rows.getView(rows.getCount() - 1, null, list);
        footer.performClick(); // the next page
        waitFor(() -> rows.getWrappedAdapter().getCount() == 3);
        assertEquals("天坛公园", texts(rows.getView(3, null, list)).get(0));
        footer.performClick(); // past the last page
        waitFor(() -> "没有更多路线了".equals(ShadowToast.getTextOfLatestToast()));

        // Clicking the first route row must start its page with routeid "2". That page's web view
        // then loads the detail path for route 2.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        Intent item = waitForNextStarted(roads);
        assertEquals("2", item.getStringExtra("routeid"));
        NearbyRoadItemActivity page = follow(item);
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/index.php/Map/getDetail/routeid/2"));
    }

    @Test
    public void laterLocationFixesDoNotAppendFurtherPages() throws Exception {
        NearbyRoadActivity roads = openNearbyRoads(39.95, 116.40);
        ListView list = (ListView) roads.findViewById(R.id.listView);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        waitFor(() -> rows.getWrappedAdapter().getCount() == 2);
        // idleFor moves the main looper's clock 31 s ahead, so the next location update, due 30 s
        // on, is delivered. The real sleep lets any page request that update triggered come back
        // before the last idle, and the count must still be 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the next fix, 30 s on
        Thread.sleep(1500); // time enough for a page that fix would ask for to come back
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getWrappedAdapter().getCount());
    }

    @Test
    public void noRouteNearShowsTheNoDataView() throws Exception {
        // No route on the replacement server lies near this fix, so the list is hidden and the
        // no-data view is shown.
        NearbyRoadActivity roads = openNearbyRoads(22.28, 114.16);
        View noData = roads.findViewById(R.id.nearbyroad_noMessage);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, roads.findViewById(R.id.listView).getVisibility());
    }

    /** A camera frame (NV21) holding a QR code of the text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at half resolution in
        // each direction, hence width*height*3/2 bytes; a 640x480 preview gives 307200 + 153600 =
        // 460800. Chroma is filled with 128, the neutral value, and each luma byte is 0 for a dark
        // module and 255 for a light one, which gives a black-on-white code.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scannedDeviceCodeOpensBindingAndOtherCodesAreRefused() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_discovery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_scan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        // The capture screen is built directly from the started intent. Its private camera field
        // is read by reflection, so frames can be pushed through the shadow camera at the preview
        // size the screen chose.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A code that is not a device code raises the unreadable-content toast and leaves the
        // scanner open for another try.
        shadowOf(camera).invokePreviewCallback(frame("http://example.com/not-a-device", size));
        assertEquals("二维码内容无法识别", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());

        // A device code finishes the scanner. Its result is handed back to the main screen by
        // hand, which then starts the binding screen with the code's comma-separated fields as
        // extras.
        shadowOf(camera).invokePreviewCallback(frame("PW001,068000123456789012345678,2", size));
        assertTrue(capture.isFinishing());
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent bind = shadowOf(home).getNextStartedActivity();
        assertEquals(Register2Activity.class.getName(), bind.getComponent().getClassName());
        List<String> got = Arrays.asList(bind.getStringExtra("deviceType"), bind.getStringExtra("serialNum"),
                bind.getStringExtra("usernum"));
        assertEquals(Arrays.asList("PW001", "123456789012345678", "2"), got);
    }
}
