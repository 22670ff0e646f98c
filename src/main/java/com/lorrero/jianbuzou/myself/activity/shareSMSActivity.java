/*
 * A screen for sharing the app. It shows a share image as the background, a header button that
 * opens MyEwmActivity, and a text view that opens the messaging app with a prefilled message. The
 * image is decoded into bmp in onCreate and recycled in onDestroy. The onClick, init, refresh and
 * onResume overrides add no behaviour of their own.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.util.PictureUtil;

public class shareSMSActivity extends RootActivity implements
        ILorreroActivity, View.OnClickListener {
    private Button activityIntroduce;
    /**
     * Owned by this activity. It backs the layout's background drawable, so it must stay
     * unrecycled for as long as the screen is visible.
     */
    Bitmap bmp;
    private RelativeLayout iv_qr_image;
    private TextView clicksms;
    private TextView title;
    private ImageView back;
    /**
     * Message body placed in the sms_body extra when the user taps clicksms.
     */
    private String text = "嗨，我正在使用商务同行客户端，你也赶紧来体验吧。使劲猛戳  http://t.cn/8FIfhjx 吧!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharesms);
        MainService.addActivity(this);
        activityIntroduce = (Button) findViewById(R.id.add_new_weibo);
        iv_qr_image = (RelativeLayout) findViewById(R.id.iv_qr_image);
        bmp = PictureUtil.readBitMap(this, R.drawable.sharesms);
        // The decoded bitmap is wrapped as the background of the image area.
        iv_qr_image.setBackgroundDrawable(new BitmapDrawable(bmp));
        activityIntroduce.setVisibility(View.VISIBLE);
        activityIntroduce.setText("二维码");

        activityIntroduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(shareSMSActivity.this, MyEwmActivity.class);
                // Tells MyEwmActivity which screen launched it.
                intent.putExtra("fromActivity", "shareSMSActivity");
                startActivity(intent);
            }
        });
        clicksms = (TextView) findViewById(R.id.clicksms);
        clicksms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.putExtra("sms_body", text);
                // ACTION_VIEW with this MIME type, plus the sms_body extra, opens the messaging
                // compose screen with the text already filled in.
                it.setType("vnd.android-dir/mms-sms");
                startActivity(it);
            }
        });
        //获取标题
        title = (TextView) findViewById(R.id.title4);
        //设置标题
        title.setText("客户端分享");
        //获取回退按钮
        back = (ImageView) findViewById(R.id.back);
        //回退按钮的点击事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The isRecycled check avoids recycling twice. Recycling frees the pixel memory, and
        // System.gc then asks for a collection.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refresh(Object... param) {
    }

}
