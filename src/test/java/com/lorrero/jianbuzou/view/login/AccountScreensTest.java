/*
 * Drives the account screens through the stub server and Robolectric, from the login screen
 * onward. It covers registration with an SMS code, the first login's city and contact-matching
 * screens, registration errors, leaving registration with back, and resetting a forgotten
 * password. Each test walks screens by clicking a view and following the intent that the click
 * started. Assertions are checked against the server's accounts and texts, the app's toasts and
 * dialogs, and its local data. The address book comes from ContactsProvider, whose static list
 * each test that uses contacts must fill first.
 */
package com.lorrero.jianbuzou.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.SetCityActivity;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.db.PhoneMatchDB;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserPhoneMatch;
import com.lorrero.jianbuzou.home.HomeActivity;

/** Registration, first login, forgotten password, contact matching and the home city, from the login screen. */
public class AccountScreensTest extends AppTestBase {

    private LoginActivity openLogin() throws Exception {
        // The launcher activity opens the login screen on its own, so the test waits for that
        // intent instead of clicking anything.
        LorreroAndroidActivity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        return follow(waitForNextStarted(start));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitForToast(final Context ctx, final int res) throws Exception {
        // Toasts may come from background work, so this polls until the latest toast's text equals
        // the resource string.
        waitFor(() -> ctx.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    private Register2Activity openRegister() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register).performClick();
        return follow(shadowOf(login).getNextStartedActivity());
    }

    /**
     * The username and mobile fields must be filled before the code button is clicked, because the
     * click reads them.
     */
    private void askCode(Register2Activity reg, String username, String mobile) {
        type(reg, R.id.regaccount, username);
        type(reg, R.id.regmobile, mobile);
        reg.findViewById(R.id.bt_yzm).performClick();
    }

    @Test
    public void registerThenFirstLoginSetsCityMatchesContactsAndReachesHome() throws Exception {
        // CONTACTS is static and outlives a test, so it is emptied first; this also makes the next
        // addContact register the provider.
        ContactsProvider.CONTACTS.clear();
        server.addAccount("friend", "pw0001", "13900000002");
        // Only this contact's mobile belongs to an account, so matching should find exactly one
        // registered user.
        addContact("老朋友", "13900000002");
        addContact("新朋友", "13900000003");

        Register2Activity reg = openRegister();
        askCode(reg, "newwalker", "13800000009");
        waitFor(() -> server.sms("13800000009") != null);
        // The code is typed only once the password section shows, since that is when the
        // verification field is in use.
        waitFor(() -> reg.findViewById(R.id.ll_input_password).isShown());
        type(reg, R.id.verification, server.sms("13800000009"));
        reg.findViewById(R.id.next).performClick();
        // registration succeeds and shows the initial password: the mobile less its first five digits
        waitFor(() -> String.join("", dialogTexts()).contains("000009"));
        assertEquals("000009", server.account("newwalker").password);
        // Closing the dialog with its positive button is what starts the success screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mydialog_positive).performClick();

        Activity success = follow(shadowOf(reg).getNextStartedActivity());
        assertEquals(RegisterSuccessActivity.class, success.getClass());
        success.findViewById(R.id.btn_bind_later).performClick();
        Intent city = waitForNextStarted(success);
        assertEquals(SetCityActivity.class.getName(), city.getComponent().getClassName());

        SetCityActivity set = follow(city);
        ((WheelView) set.findViewById(R.id.set_city_province)).setCurrentItem(2);
        ((WheelView) set.findViewById(R.id.set_city_city)).setCurrentItem(1);
        set.findViewById(R.id.set_city_confirm).performClick();
        Intent match = waitForNextStarted(set);
        assertEquals("深圳", server.account("newwalker").city);
        assertEquals("深圳", LoginUser.getInstance(set).getCity());
        assertEquals(PhoneBookMacthActivity.class.getName(), match.getComponent().getClassName());

        PhoneBookMacthActivity book = follow(match);
        book.findViewById(R.id.agreebtn).performClick();
        assertEquals(HomeActivity.class.getName(), waitForNextStarted(book).getComponent().getClassName());
        // The match stored locally is keyed by the new user's server id, and it maps the shared
        // mobile to the friend's user id.
        List<UserPhoneMatch> registered = new PhoneMatchDB(book).queryRegistered(server.account("newwalker").userid);
        assertEquals(1, registered.size());
        assertEquals("13900000002", registered.get(0).getMobile());
        assertEquals(server.account("friend").userid, registered.get(0).getUserid());
    }

    @Test
    public void registrationErrorsShowTheirMessage() throws Exception {
        server.addAccount("taken", "pw0001", "13900000001");
        Context ctx = RuntimeEnvironment.getApplication();
        Register2Activity reg = openRegister();

        // A taken username and then a taken mobile each get their own toast, and the screen stays
        // open for the next try.
        askCode(reg, "taken", "13800000001");
        waitForToast(ctx, R.string.regaccountexist);
        askCode(reg, "another", "13900000001");
        waitForToast(ctx, R.string.regmobileexist);

        askCode(reg, "another", "13800000002");
        waitFor(() -> server.sms("13800000002") != null);
        waitFor(() -> reg.findViewById(R.id.ll_input_password).isShown());
        type(reg, R.id.verification, "not-the-code");
        reg.findViewById(R.id.next).performClick();
        waitForToast(ctx, R.string.regwrongauthcode);
        // A wrong code must not create the account, even though an SMS was sent for this mobile.
        assertNull(server.account("another"));

        // a name the pattern refuses is refused before any request
        ShadowToast.reset();
        askCode(reg, "bad name!", "13800000003");
        // The check runs right after the click with no waiting, so the pattern must refuse the
        // name synchronously; the absence of an SMS shows no request went out.
        assertEquals(ctx.getString(R.string.reg_wrong_account_form), ShadowToast.getTextOfLatestToast());
        assertNull(server.sms("13800000003"));
    }

    @Test
    public void backOnTheRegisterScreenOpenedFromLoginLeavesItAndOpensNothing() throws Exception {
        com.lorrero.jianbuzou.util.Config.FromDeviceManager = false; // as in a new process
        Register2Activity reg = openRegister();
        // Back is sent as a down then an up event, since a screen may react to either one.
        reg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(reg.isFinishing());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordSendsANewOneAndRefusesAMismatch() throws Exception {
        server.addAccount("walker", "secret1", "13800000001");
        Context ctx = RuntimeEnvironment.getApplication();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = follow(shadowOf(login).getNextStartedActivity());

        type(forget, R.id.regaccount, "walker");
        type(forget, R.id.regmobile, "13800000002");
        forget.findViewById(R.id.next).performClick();
        waitForToast(ctx, R.string.wrongusernameormobile);
        // A username and mobile that do not belong together keep the screen open.
        assertTrue(!forget.isFinishing());

        type(forget, R.id.regmobile, "13800000001");
        forget.findViewById(R.id.next).performClick();
        waitForToast(ctx, R.string.newpassnotify);
        assertTrue(forget.isFinishing());
        assertNotNull(server.sms("13800000001"));
        // The new password reaches the user only by SMS, so the text sent must equal the password
        // now stored.
        assertEquals(server.sms("13800000001"), server.account("walker").password);
    }

    /** The phone's address book, answering the two queries the matching screen makes. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Each entry is {display name, mobile}; an entry's _id is its index plus one.
         */
        static final List<String[]> CONTACTS = new java.util.ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contacts query lists every entry with has_phone_number "1", so the screen then
            // asks for each entry's phone.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
                for (int i = 0; i < CONTACTS.size(); i++) {
                    c.addRow(new Object[] { i + 1, CONTACTS.get(i)[0], "1" });
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] { "data1" });
            // Every digit in the selection is taken as the contact id; for example, "contact_id =
            // 2" gives 2 and returns CONTACTS[1]'s mobile. This relies on the id being written
            // into the selection text and not passed in args.
            int id = Integer.parseInt(selection.replaceAll("\\D", ""));
            c.addRow(new Object[] { CONTACTS.get(id - 1)[1] });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addContact(String name, String mobile) {
        // The provider is registered only when the first contact of a test is added, so one
        // instance answers for all of that test's contacts.
        if (ContactsProvider.CONTACTS.isEmpty()) {
            Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        }
        ContactsProvider.CONTACTS.add(new String[] { name, mobile });
    }
}
