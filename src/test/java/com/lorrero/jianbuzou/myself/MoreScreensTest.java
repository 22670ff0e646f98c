package com.lorrero.jianbuzou.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorrero.jianbuzou.AppTestBase;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.LorreroAndroidActivity;
import com.lorrero.jianbuzou.myself.activity.ChangePasswordActivity;
import com.lorrero.jianbuzou.myself.activity.MyEwmActivity;

/** The More screen's jobs, from the Myself tab. */
public class MoreScreensTest extends AppTestBase {

    /** What a scanner reads from an image view. */
    private static String scan(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void clientShareShowsTheUsersCode() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        Intent share = new Intent(home, MyEwmActivity.class).putExtra("fromActivity", "shareSMSActivity");
        MyEwmActivity card = follow(share);
        int userid = server.account("walker").userid;
        assertEquals(card.getString(R.string.lorrero_php) + "PersonalInfoShow/GetPersonalInfo/" + userid,
                scan((ImageView) card.findViewById(R.id.ewm_image)));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordTakesTheRightOldOneAndRefusesTheOthers() throws Exception {
        HomeActivity home = startLoggedIn("walker", "secret1");
        ChangePasswordActivity change = follow(new Intent(home, ChangePasswordActivity.class));
        type(change, R.id.et_origin_pass, "wrong12");
        type(change, R.id.et_new_pass, "newpass2");
        type(change, R.id.et_new_pass_again, "newpass2");
        change.findViewById(R.id.tv_right).performClick();
        waitFor(() -> dialogTexts().contains("原密码不正确"));
        type(change, R.id.et_origin_pass, "secret1");
        type(change, R.id.et_new_pass_again, "newpass3");
        change.findViewById(R.id.tv_right).performClick();
        assertEquals("请保持新密码输入一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new_pass_again, "newpass2");
        change.findViewById(R.id.tv_right).performClick();
        waitFor(() -> dialogTexts().contains("修改成功"));
        // the next login takes the new password
        Activity start = Robolectric.buildActivity(LorreroAndroidActivity.class).setup().get();
        Activity login = follow(waitForNextStarted(start));
        type(login, R.id.et_username, "walker");
        type(login, R.id.et_password, "newpass2");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(follow(waitForNextStarted(login)) instanceof HomeActivity);
    }
}
