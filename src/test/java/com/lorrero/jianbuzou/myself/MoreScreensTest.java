package com.lorrero.jianbuzou.myself;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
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
}
