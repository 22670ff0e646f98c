/*
 * Exercises the 我的 tab and the screens it opens against the stub server. walker() creates the
 * account, and openMyselfTab() logs in and keeps the home screen in a field that open() and
 * backToHome() then use, so it must run first in each test. Pictures are made as one-colour JPEGs,
 * handed back through a shadowed gallery or camera result, and checked by sampling a pixel with a
 * colour tolerance. Profile edits go through wheel dialogs and are checked on the stub's account,
 * on LoginUser and on screen, including BMI. Alarms are checked in the app's database, in the
 * shadow AlarmManager and in the notification they raise.
 */
package com.lorrero.jianbuzou.myself;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.myself.activity.WeekRankingActivity;
import com.lorrero.jianbuzou.myself.alarm.AlertManagerActivity;
import com.lorrero.jianbuzou.myself.info.BasicInfoActivity;
import com.lorrero.jianbuzou.util.DatabaseHelperUtil;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.view.wanbumyself.RemarkNicknameActivty;

import stubserver.MyselfPart;
import stubserver.ReplacementServer;

/** The 我的 tab of the main screen and the screens it opens. */
public class MyselfTabTest extends AppTestBase {

    /**
     * Set by openMyselfTab and read by open, backToHome and several tests, so it is null until a
     * test has opened the tab.
     */
    private HomeActivity home;

    /** The pictures an earlier test's app cached stay on disk: the app's data starts empty. */
    @Before
    public void clearCachedPictures() {
        // Cached cover and head pictures stay in the app data directory across tests. A leftover
        // file would let a later test see an old picture, or a cached cover before any upload.
        for (String dir : new String[] { "cover", "headpic" }) {
            File[] files = new File(Environment.getDataDirectory(), "data/com.lorrero.jianbuzou/" + dir).listFiles();
            // listFiles returns null when the folder does not exist yet, as before the first
            // upload, and this loop treats that as empty.
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }

    /** The account the tests log in with: 小明, 170 cm, 60 kg, living in 北京. */
    private ReplacementServer.Account walker() {
        // With height 170 and weight 60 the BMI is 60 / 1.70² = 20.76, shown as 20.8.
        ReplacementServer.Account a = server.addAccount("walker", "secret1", "13800001111");
        a.nickname = "小明";
        a.city = "北京";
        a.height = 170;
        a.weight = 60;
        return a;
    }

    /** Logs in and opens the 我的 tab; returns its view. */
    private View openMyselfTab() throws Exception {
        home = startLoggedIn("walker", "secret1");
        home.findViewById(R.id.tab_myself).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof MyselfFragment);
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        return tab.getView();
    }

    /** Clicks a view of the tab and follows the screen it opens. */
    private <T extends Activity> T open(View tab, int id) throws Exception {
        // The next started intent is read from the home screen, so this follows only screens that
        // the home activity starts, including those started from its fragment.
        tab.findViewById(id).performClick();
        return follow(shadowOf(home).getNextStartedActivity());
    }

    /** Comes back to the main screen from another screen. */
    private void backToHome() {
        backTo(home);
    }

    private static void backTo(Activity a) {
        // A pause followed by a resume stands for returning to the screen, so onResume work such
        // as refreshing the header runs. Idling the looper lets whatever it posts finish.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks the view up from the decor view, so the same finder serves both an activity and a
        // fragment's root.
        return text(a.getWindow().getDecorView(), id);
    }

    /** A photo in the phone's gallery: a JPEG of one colour. */
    private static File photo(String name, int color) throws Exception {
        // At 64 by 48 the photo is wider than it is tall.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 95 keeps the colour close to the given one; near() allows for the shift that
            // remains.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /** A file named like a photo that holds only text. */
    private static File notAPicture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        Files.write(f.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static int centreColour(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Samples at a quarter of the height, not the centre: for 64 by 48 that is pixel (32, 12).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 4);
    }

    private static boolean near(int a, int b) {
        // Each channel must differ by less than 24 to absorb JPEG rounding. For example, a stored
        // (0, 0, 250) matches Color.BLUE.
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    private static File cachedCover(int userid) {
        // The file where the app caches the user's cover, e.g. cover/7_big.jpg for userid 7.
        return new File(Environment.getDataDirectory(), "data/com.lorrero.jianbuzou/cover/" + userid + "_big.jpg");
    }

    /** The gallery answers a pick started from the main screen with a photo. */
    private void pickFromGallery(Activity from, File photo) {
        // The pick must be the next activity started for result from that screen, so any other
        // started-for-result intent in between breaks the assertion.
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // receiveResult delivers the answer to the screen's onActivityResult with the request code
        // the pick was started with, carrying the photo as a file URI.
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * The three wheel ids are shared by the height, gender, weight, city and alarm dialogs. Each
     * test passes item indexes in wheel order, and OK then reads them.
     */
    private static void turnWheels(Dialog d, int first, int second, int third) {
        ((WheelView) d.findViewById(R.id.wheelView_year)).setCurrentItem(first);
        ((WheelView) d.findViewById(R.id.wheelView_month)).setCurrentItem(second);
        ((WheelView) d.findViewById(R.id.wheelView_day)).setCurrentItem(third);
        d.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void headerShowsProfileAndNewHeightChangesBmi() throws Exception {
        ReplacementServer.Account a = walker();
        View tab = openMyselfTab();
        assertEquals("小明", text(tab, R.id.tv_title));
        // 20.8 is in the normal range, hence " 正常范围" with the leading space the screen shows.
        assertEquals("20.8", text(tab, R.id.tv_bmi_value));
        assertEquals(" 正常范围", text(tab, R.id.tv_bmi_normal_or_not));

        BasicInfoActivity info = open(tab, R.id.iv_head);
        info.findViewById(R.id.rl_height).performClick();
        // Items 1, 5, 0 give 150 cm.
        turnWheels(ShadowDialog.getLatestDialog(), 1, 5, 0);
        // The new height reaches LoginUser only after the server answers, so it is awaited before
        // the account is checked.
        waitFor(() -> "150".equals(LoginUser.getInstance(info).getHeight()));
        assertEquals(150, a.height);
        assertEquals("150cm", text(info, R.id.tv_height));

        backToHome();
        // Back on the tab with 150 cm, 60 / 1.50² = 26.67, shown as 26.7 and marked as overweight.
        assertEquals("26.7", text(tab, R.id.tv_bmi_value));
        assertEquals(" 体重过重", text(tab, R.id.tv_bmi_normal_or_not));
    }

    @Test
    public void coverAndAvatarFromGalleryAreUploadedAndShown() throws Exception {
        ReplacementServer.Account a = walker();
        View tab = openMyselfTab();
        MyselfPart part = server.part(MyselfPart.class);

        tab.findViewById(R.id.iv_head_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coverPhoto).performClick();
        File cover = photo("cover.jpg", Color.BLUE);
        pickFromGallery(home, cover);
        // The cached cover appears once the upload is done, and the server must hold the picked
        // file's bytes unchanged.
        waitFor(() -> cachedCover(a.userid).exists());
        assertArrayEquals(Files.readAllBytes(cover.toPath()), part.covers.get(a.userid));
        assertTrue(near(Color.BLUE, centreColour((ImageView) tab.findViewById(R.id.iv_head_bg))));

        BasicInfoActivity info = open(tab, R.id.iv_head);
        info.findViewById(R.id.rl_head_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photolib).performClick();
        pickFromGallery(info, photo("head.jpg", Color.GREEN));
        waitFor(() -> part.heads.containsKey(a.userid));
        assertTrue(near(Color.GREEN, centreColour((ImageView) info.findViewById(R.id.iv_head))));
        // the avatar broadcast redraws the tab's head picture
        waitFor(() -> tab.findViewById(R.id.iv_head).getBackground() instanceof BitmapDrawable);
        Bitmap redrawn = ((BitmapDrawable) tab.findViewById(R.id.iv_head).getBackground()).getBitmap();
        assertEquals(48, redrawn.getWidth()); // the new 64x48 photo, cut round
    }

    @Test
    public void avatarFromAFileThatIsNoPictureIsRefusedAndNothingIsUploaded() throws Exception {
        ReplacementServer.Account a = walker();
        // With invalid data refused, the text file decodes to null instead of a placeholder
        // bitmap, and that null is what leads to the refusal below.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture decodes to null, as on a phone
        File avatar = new File(Environment.getDataDirectory(), "data/com.lorrero.jianbuzou/headpic/" + a.userid + "_big.jpg");
        avatar.getParentFile().mkdirs();
        // An earlier avatar is put in the cache so that the test can show a refused pick leaves it
        // unchanged byte for byte.
        Files.copy(photo("old.jpg", Color.RED).toPath(), avatar.toPath());
        byte[] saved = Files.readAllBytes(avatar.toPath());
        BasicInfoActivity info = open(openMyselfTab(), R.id.iv_head);

        info.findViewById(R.id.rl_head_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photolib).performClick();
        pickFromGallery(info, notAPicture());
        assertEquals("手机图片获取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.part(MyselfPart.class).heads.containsKey(a.userid));
        assertArrayEquals(saved, Files.readAllBytes(avatar.toPath()));
    }

    @Test
    public void heightOutOfItsRangeIsRefused() throws Exception {
        ReplacementServer.Account a = walker();
        BasicInfoActivity info = open(openMyselfTab(), R.id.iv_head);
        info.findViewById(R.id.rl_height).performClick();
        // Items 2, 5, 0 give 250 cm, one over the 249 limit, so a toast refuses it and the dialog
        // stays open.
        turnWheels(ShadowDialog.getLatestDialog(), 2, 5, 0);
        assertEquals("输入范围是100cm到249cm,请修改", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(170, a.height);
        // Neither the server nor LoginUser takes the refused height.
        assertEquals("170", LoginUser.getInstance(info).getHeight());
    }

    @Test
    public void tabOpenedAgainAfterTheHomeTabKeepsItsRowsAndRedrawsTheAvatar() throws Exception {
        walker();
        View first = openMyselfTab();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_bind_pedo).getVisibility());
        // Switching to the home tab and back gives the tab a new view, so the second view is
        // looked up afresh from the fragment manager.
        home.findViewById(R.id.tab_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.tab_myself).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View again = home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_bind_pedo).getVisibility());

        File head = photo("again.jpg", Color.YELLOW);
        // The new view must still react to the head-picture broadcast, which carries the image
        // file under the extra "path".
        home.sendBroadcast(new Intent("com.lorrero.descom.USER_HEAD_PIC_REFRESH").putExtra("path", head.getPath()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.findViewById(R.id.iv_head).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void coverTakenWithTheCameraIsUploaded() throws Exception {
        ReplacementServer.Account a = walker();
        // With external storage reported as mounted, the camera choice starts the capture intent
        // checked below.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View tab = openMyselfTab();
        tab.findViewById(R.id.iv_head_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coverCamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File taken = photo("taken.jpg", Color.MAGENTA);
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(taken)));
        waitFor(() -> server.part(MyselfPart.class).covers.containsKey(a.userid));
        // The server must hold the bytes the app cached as the cover, not those of the file handed
        // back by the camera result.
        assertArrayEquals(Files.readAllBytes(cachedCover(a.userid).toPath()), server.part(MyselfPart.class).covers.get(a.userid));
        // The first dialog text is read only when one exists, so an empty list counts as not yet
        // answered.
        waitFor(() -> "修改成功!".equals(dialogTexts().isEmpty() ? null : dialogTexts().get(0)));
    }

    @Test
    public void coverTheServerRefusesLeavesTheOldCoverAndANewOneShowsOnReturn() throws Exception {
        ReplacementServer.Account a = walker();
        File old = cachedCover(a.userid);
        old.getParentFile().mkdirs();
        // A red cover is cached before the tab opens, so the tab shows it at once.
        Files.copy(photo("old.jpg", Color.RED).toPath(), old.toPath());
        View tab = openMyselfTab();
        ImageView cover = (ImageView) tab.findViewById(R.id.iv_head_bg);
        assertTrue(near(Color.RED, centreColour(cover)));

        tab.findViewById(R.id.iv_head_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coverPhoto).performClick();
        // The text file is picked as a cover. Its upload is refused, which a 修改失败 toast reports
        // after the return to home.
        pickFromGallery(home, notAPicture());
        backToHome();
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.part(MyselfPart.class).covers.containsKey(a.userid));
        assertTrue(near(Color.RED, centreColour(cover)));

        tab.findViewById(R.id.iv_head_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coverPhoto).performClick();
        pickFromGallery(home, photo("new.jpg", Color.BLUE));
        backToHome(); // back from the gallery the tab draws its cover before the upload is answered
        waitFor(() -> "修改成功!".equals(dialogTexts().isEmpty() ? null : dialogTexts().get(0)));
        // The tab shows the new blue cover after the return.
        assertTrue(near(Color.BLUE, centreColour(cover)));
    }

    @Test
    public void personalInfoChangesReachTheServerAndShow() throws Exception {
        ReplacementServer.Account a = walker();
        View tab = openMyselfTab();
        BasicInfoActivity info = open(tab, R.id.iv_head);

        info.findViewById(R.id.rl_nickname).performClick();
        RemarkNicknameActivty nick = follow(shadowOf(info).getNextStartedActivity());
        EditText name = (EditText) nick.findViewById(R.id.et_nickname);
        assertEquals("小明", name.getText().toString());
        // A name made only of spaces counts as empty.
        name.setText("  ");
        nick.findViewById(R.id.btn_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("大明");
        nick.findViewById(R.id.btn_save).performClick();
        waitFor(nick::isFinishing);
        assertEquals("大明", a.nickname);

        info.findViewById(R.id.rl_genders).performClick();
        // Item 2 of the first wheel is 女, stored as gender 2.
        turnWheels(ShadowDialog.getLatestDialog(), 2, 0, 0);
        waitFor(() -> "女".equals(text(info, R.id.tv_gender)));
        assertEquals(2, a.gender);

        info.findViewById(R.id.rl_weight).performClick();
        // Items 0, 7, 2 give 72 kg.
        turnWheels(ShadowDialog.getLatestDialog(), 0, 7, 2);
        waitFor(() -> "72kg".equals(text(info, R.id.tv_weight)));
        assertEquals(72, a.weight);

        info.findViewById(R.id.rl_city).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        // Items 0, 1, 0 pick a city other than 北京. The wait below ends when LoginUser holds it,
        // and it must match what the server stored.
        turnWheels(city, 0, 1, 0);
        waitFor(() -> !"北京".equals(LoginUser.getInstance(info).getCity()));
        assertEquals(a.city, LoginUser.getInstance(info).getCity());
        // The city label shows at most the first four characters, e.g. a six-character name is cut
        // to four.
        assertEquals(a.city.length() > 4 ? a.city.substring(0, 4) : a.city, text(info, R.id.tv_city));

        // Resuming the info screen refreshes it with the nickname saved on the other screen.
        backTo(info);
        assertEquals("大明", text(info, R.id.tv_nickname));
        backToHome();
        assertEquals("大明", text(tab, R.id.tv_title));
        // With 170 cm and the new 72 kg, 72 / 1.70² = 24.91, shown as 24.9.
        assertEquals("24.9", text(tab, R.id.tv_bmi_value));
    }

    @Test
    public void weeklyRankingLoadsTheUsersPageAndShowsOfflinePicture() throws Exception {
        ReplacementServer.Account a = walker();
        ReplacementServer.Account friend = server.addAccount("runner", "secret2", "13800002222");
        friend.nickname = "跑者";
        server.part(stubserver.MessagePart.class).befriend(a, friend);
        // Today's date as yyyyMMdd, the day both uploads count for.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        server.part(stubserver.BleDevicePart.class).bindPedometer("band-1", "walker");
        server.part(stubserver.BleDevicePart.class).bindPedometer("band-2", "runner");
        post("UploadData", upload("band-1", today, 5000));
        post("UploadData", upload("band-2", today, 8000));
        View tab = openMyselfTab();

        WeekRankingActivity ranking = open(tab, R.id.rl_week_ranking);
        // The WebView shadow records the URL but renders nothing, so the page is fetched from the
        // stub server directly below.
        String url = shadowOf((WebView) ranking.findViewById(R.id.rank_WebView)).getLastLoadedUrl();
        assertEquals(ranking.getString(R.string.lorrero_php) + "FriendRank/index/userid/" + a.userid, url);
        String page;
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            page = out.toString("UTF-8");
        }
        // The friend with 8000 steps must be listed before the user with 5000; the page text
        // serves as the failure message.
        assertTrue(page, page.indexOf("跑者") < page.indexOf("小明") && page.contains("8000") && page.contains("5000"));

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the ranking again shows the offline picture and hides
        // the WebView.
        shadowOf(cm).setActiveNetworkInfo(null);
        WeekRankingActivity offline = open(tab, R.id.rl_week_ranking);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.iv_networkState).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.rank_WebView).getVisibility());
    }

    @Test
    public void alarmIsStoredScheduledAtItsHourFiresAndIsCancelled() throws Exception {
        ReplacementServer.Account a = walker();
        View tab = openMyselfTab();
        AlertManagerActivity alarms = open(tab, R.id.rl_remind);
        View slot2 = alarms.findViewById(R.id.alert_layout_2);
        // Each slot's first child shows the repeat and the second the time. Slot 2 starts as 每天
        // 08:30, and slot 3 at 21:00.
        assertEquals("每天", ((TextView) ((android.view.ViewGroup) slot2).getChildAt(0)).getText().toString());
        assertEquals("08:30", ((TextView) ((android.view.ViewGroup) slot2).getChildAt(1)).getText().toString());
        assertEquals("21:00", ((TextView) ((android.view.ViewGroup) alarms.findViewById(R.id.alert_layout_3)).getChildAt(1)).getText().toString());

        slot2.performClick();
        // Item 7 of the first wheel is 每天; the other two wheels set hour 12 and minute 30.
        turnWheels(ShadowDialog.getLatestDialog(), 7, 12, 30); // 每天 12:30
        alarms.findViewById(R.id.alert_toggle_recipe_2).performClick(); // on
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Slot 2 is stored under alarmid 1 for this user.
        Cursor c = DatabaseHelperUtil.getInstance(alarms).getReadableDatabase().rawQuery(
                "select repeat, alarmtime, isopen from lorrero_alarm where userid=? and alarmid=?",
                new String[] { String.valueOf(a.userid), "1" });
        assertTrue(c.moveToFirst());
        // The repeat, time and on flag are stored as text, with the flag as "true".
        assertEquals("每天|12:30|true", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        c.close();

        ShadowAlarmManager am = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = am.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm repeats once a day at the chosen hour and minute.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());

        // Firing the alarm's PendingIntent and idling lets the receiver post its notification,
        // which must mention the time.
        scheduled.get(0).operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) alarms.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(shadowOf(shown.get(0)).getContentText().toString().contains("12:30"));

        alarms.findViewById(R.id.alert_toggle_recipe_2).performClick(); // off
        // Switching the alarm off removes it from the scheduled alarms.
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmAtAnHourPastRingsTomorrowDailyAndNextWeekWeekly() throws Exception {
        walker();
        AlertManagerActivity alarms = open(openMyselfTab(), R.id.rl_remind);
        ShadowAlarmManager am = shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        alarms.findViewById(R.id.alert_layout_2).performClick();
        // 00:00 today has already passed, so a daily alarm is due at the next midnight: today's
        // midnight plus one INTERVAL_DAY.
        turnWheels(ShadowDialog.getLatestDialog(), 7, 0, 0); // 每天 00:00, already past
        shadowOf(android.os.Looper.getMainLooper()).idle();
        alarms.findViewById(R.id.alert_toggle_recipe_2).performClick(); // on
        assertEquals(midnight.getTimeInMillis() + AlarmManager.INTERVAL_DAY, am.getScheduledAlarms().get(0).getTriggerAtMs());
        alarms.findViewById(R.id.alert_toggle_recipe_2).performClick(); // off

        // Converts Calendar's weekday to the wheel's Monday-first index: Monday (2) gives 0,
        // Wednesday (4) gives 2 and Sunday (1) gives 6, while item 7 is 每天.
        int today = midnight.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 6 : midnight.get(Calendar.DAY_OF_WEEK) - 2;
        alarms.findViewById(R.id.alert_layout_2).performClick();
        turnWheels(ShadowDialog.getLatestDialog(), today, 0, 0); // today's weekday 00:00
        shadowOf(android.os.Looper.getMainLooper()).idle();
        alarms.findViewById(R.id.alert_toggle_recipe_2).performClick(); // on
        // A weekly alarm for today's weekday at an hour already passed rings in seven days.
        assertEquals(midnight.getTimeInMillis() + 7 * AlarmManager.INTERVAL_DAY, am.getScheduledAlarms().get(0).getTriggerAtMs());
    }

    @Test
    public void logOffOpensLoginAndTheNextStartShowsLogin() throws Exception {
        ReplacementServer.Account a = walker();
        View tab = openMyselfTab();
        tab.findViewById(R.id.tv_logoff).performClick();
        // The confirm dialog's button shares the id tv_logoff with the tab's own button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logoff).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> server.part(MyselfPart.class).exits.containsKey(a.userid));
        // Logging off leaves userState as "0" in userstate.pre, and a fresh start of the launcher
        // must then lead to login.
        assertEquals("0", home.getSharedPreferences("userstate.pre", Context.MODE_PRIVATE).getString("userState", ""));

        Activity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForNextStarted(start).getComponent().getClassName());
    }
}
