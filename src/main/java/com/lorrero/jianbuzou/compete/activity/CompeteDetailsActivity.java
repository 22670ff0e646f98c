/*
 * Shows one competition's card and links to its tasks, group members and invitation screen.
 * onCreate reads the id and title from the intent and starts an HttpApi request. The handler
 * builds a small HTML page from the returned CompetCard and loads it into the WebView. The static
 * flag follows onResume and onPause, and the static captureWebView draws the current WebView into
 * a bitmap.
 */
package com.lorrero.jianbuzou.compete.activity;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.CompetCard;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;
import com.lorrero.jianbuzou.view.compete.CompeteTaskActivity;
import com.lorrero.jianbuzou.view.compete.SendMessageActivity;

/**
 * 赛事详情：赛事名片（名称、时间、参赛人数、介绍），及其任务、群成员和邀请好友的入口。
 * 显示期间flag为1，分享菜单据此截取本页网页作为分享图片。
 */
public class CompeteDetailsActivity extends RootActivity implements View.OnClickListener {

	/** 1：赛事详情页正在显示 */
	public static int flag = 0;
	/**
	 * Static so captureWebView can reach it; it holds the WebView of the most recently created
	 * instance.
	 */
	private static WebView webView;

	private String activeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compete_details);
		Intent intent = getIntent();
		activeid = intent.getStringExtra("activeid");
		View topbar = findViewById(R.id.topbar_task);
		((TextView) topbar.findViewById(R.id.title2)).setText(intent.getStringExtra("name"));
		topbar.findViewById(R.id.back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_compete);
		findViewById(R.id.btn_compete_task).setOnClickListener(this);
		findViewById(R.id.btn_compete_member).setOnClickListener(this);
		View invite = findViewById(R.id.btn_compete_invite);
		invite.setOnClickListener(this);
		// The invite button shows only when isInviteable is exactly "y"; a missing extra hides it.
		invite.setVisibility("y".equals(intent.getStringExtra("isInviteable")) ? View.VISIBLE : View.GONE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("activeid", activeid);
		// handler is an instance field, so it already exists when onCreate passes it here.
		new HttpApi(this, handler, new Task(2601, map)).start();
	}

	/** 赛事名片到达后在页面中显示 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what 2601 and a non-null object are handled, and the object is
			// cast to CompetCard.
			if (msg.what == 2601 && msg.obj != null) {
				CompetCard card = (CompetCard) msg.obj;
				// Name and description are HTML-escaped because they go inside markup; the times
				// and member count are inserted as they are.
				String html = "<html><body><h3>" + TextUtils.htmlEncode(card.getActivename()) + "</h3><p>"
						+ card.getStarttime() + " ~ " + card.getEndtime() + "</p><p>参赛人数：" + card.getMembercount()
						+ "</p><p>" + TextUtils.htmlEncode(card.getDescription()) + "</p></body></html>";
				// A null base URL loads the page as about:blank, which is enough for this
				// self-contained markup.
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Set on resume and cleared on pause, so it is 1 only while this screen is in the
		// foreground.
		flag = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		flag = 0;
	}

	/** 截取赛事页面的当前画面 */
	public static Bitmap captureWebView() {
		// At least one pixel each way, because Bitmap.createBitmap rejects zero sizes, as happens
		// before the view is laid out.
		int width = Math.max(webView.getWidth(), 1);
		int height = Math.max(webView.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		webView.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.btn_compete_task:
			Intent task = new Intent(this, CompeteTaskActivity.class);
			task.putExtra("userid", LoginUser.getInstance(this).getUserid());
			task.putExtra("belong", 2);
			task.putExtra("belongid", activeid);
			startActivity(task);
			break;
		case R.id.btn_compete_member:
			Intent member = new Intent(this, ChartInfoActivity.class);
			member.putExtra("groupid", intent.getIntExtra("groupid", -1));
			member.putExtra("groupname", intent.getStringExtra("groupname"));
			member.putExtra("activename", intent.getStringExtra("name"));
			startActivity(member);
			break;
		case R.id.btn_compete_invite:
			startActivity(new Intent(this, SendMessageActivity.class));
			break;
		// Any other view with this listener, here only the back button, closes the screen.
		default:
			finish();
			break;
		}
	}
}
