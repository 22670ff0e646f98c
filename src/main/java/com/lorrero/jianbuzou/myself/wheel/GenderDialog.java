/*
 * Shows a bottom dialog with one visible wheel of three gender labels; the other two wheels of the
 * shared layout are hidden. On confirm it sends the chosen position as the sex value when it
 * differs from the gender stored in LoginUser. The position is kept in the static num, which the
 * handler reads when the reply with code 55 arrives. A "0000" result writes num to LoginUser and
 * passes it to the sendGenderInfosucess callback.
 */
package com.lorrero.jianbuzou.myself.wheel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.AbsDialog;
import com.lorrero.jianbuzou.city.wheel.AbstractWheelTextAdapter;
import com.lorrero.jianbuzou.city.wheel.OnWheelChangedListener;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;
import java.util.Hashtable;

public class GenderDialog extends AbsDialog implements View.OnClickListener {

	private TextView tv_cancel;
	private TextView tv_confirm;

	private static int theme = R.style.myDialog;

	private WheelView wheelView_guo;
	private WheelView wheelView_sheng;// 省

	private WheelView wheelView_shi;// 市

	private CountriesAdapter adapter_guo;// 性别的适配器

	private Activity mContext;
	/**
	 * The wheel position is the value sent and stored: position 0, 1 or 2 of this array.
	 */
	private String[] arr1 = new String[]{
			"\u4fdd\u5bc6", "\u7537", "\u5973"// 保密 男 女
	};

	protected int TOPCOLOR = 0xf0ffffff;

	protected int CENTERCOLOR = 0xd0ffffff;
	protected int BOTTOMCENTER = 0x3fffffff;

	/**
	 * Static and public, set in onClick just before the request and read by the handler, so it
	 * holds the last confirmed position across all instances.
	 */
	public static int num;
	private sendGenderInfosucess genderInfo;

	public interface sendGenderInfosucess {
		/**
		 * 更改用户信息成功
		 *
		 * @param gender
		 */
		void updateGenderInfo(int gender);
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 55 :
					int CASE = msg.arg1;
					// Unlike the city dialog, the status checks are in the else chain, so error
					// notices show only when no result code came back.
					if (msg.obj != null) {
						String recode = (String) msg.obj;
						if ("0000".equals(recode)) {
							// Success stores num rather than re-reading the wheel, so the saved
							// value is the one that was sent; the callback from setGenderInfo must
							// be registered by now, as it is called without a null check.
							LoginUser.getInstance(mContext).setGender(num);
							genderInfo.updateGenderInfo(num);
							SimpleHUD.showSuccessMessage(mContext,
									R.string.modify_success);
						} else {
							SimpleHUD.showErrorMessage(mContext,
									R.string.modify_failure);

						}
					} else if (CASE == -100) {
						SimpleHUD.showInfoMessage(mContext,
								R.string.lorrero_network_error);
					} else if (CASE == -1) {
						SimpleHUD.showInfoMessage(mContext,
								R.string.lorrero_server_error);

					}
					break;
			}
		}
	};

	public GenderDialog(Activity context, int width, int height) {
		super(context, theme);

		this.mContext = context;
		setContentView(R.layout.dialog_birthday);

		LinearLayout city_select_layout = (LinearLayout) findViewById(R.id.city_select_layout);

		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(
				width, height / 3);
		city_select_layout.setLayoutParams(lparams_hours);

	}

	@Override
	protected void initView() {

		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_ok);
		tv_cancel.setClickable(true);
		tv_cancel.setFocusable(true);
		tv_confirm.setClickable(true);
		tv_confirm.setFocusable(true);

		wheelView_guo = (WheelView) findViewById(R.id.wheelView_year);
		wheelView_guo.setVisibility(View.VISIBLE);
		wheelView_sheng = (WheelView) findViewById(R.id.wheelView_month);
		wheelView_sheng.setVisibility(View.GONE);

		wheelView_shi = (WheelView) findViewById(R.id.wheelView_day);
		wheelView_shi.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		wheelView_guo.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);

		adapter_guo = new CountriesAdapter();
		wheelView_guo.setViewAdapter(adapter_guo);
		wheelView_guo.setCurrentItem(0);

	}

	@Override
	protected void setListener() {

		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		wheelView_guo.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
	}

	public void show(int guoindex, int shengindex, int shiindex) {
		Window w = getWindow();
		w.setBackgroundDrawableResource(R.drawable.wheel_bg); // 自定义背景
		w.setGravity(Gravity.BOTTOM);
		// Positions are set without animation before the window appears; only guoindex affects the
		// visible wheel.
		wheelView_guo.setCurrentItem(guoindex, false);
		wheelView_sheng.setCurrentItem(shengindex, false);
		wheelView_shi.setCurrentItem(shiindex, false);
		show();

	}

	/**
	 * Returns the gender wheel's position, 0 to 2.
	 */
	public int getValus() {
		return wheelView_guo.getCurrentItem();
	}

	/**
	 * Builds a request of userid plus one key and value, wraps it under "request" and starts
	 * HttpApi with this dialog's handler under code 55.
	 */
	private void addTask(String params, String valus) {
		SimpleHUD.showLoadingMessage(mContext, R.string.loading, false);
		HashMap<String, Object> param = new HashMap<String, Object>();
		Hashtable<String, String> requestParam = new Hashtable<String, String>();

		requestParam.put("userid",
				"" + LoginUser.getInstance(mContext).getUserid());
		requestParam.put(params, valus);
		param.put("request", requestParam);
		// 设置请求的消息码,请求

		Task task = new Task(55, param);

		new HttpApi(mContext, handler, task).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok :
				num = getValus();
				int oldValue = LoginUser.getInstance(mContext).getGender();
				// Example: a stored gender of 1 and a confirmed position of 2 differ, so a request
				// with sex "2" is sent; confirming 1 just closes the dialog.
				if (num == oldValue) {
					dismiss();
				} else {
					addTask("sex", "" + num);
					dismiss();// 关闭对话框
				}
				break;

			case R.id.tv_cancel :
				dismiss();
				break;

			default :
				break;
		}

	}

	class CountriesAdapter extends AbstractWheelTextAdapter {

		// 构造方法
		public CountriesAdapter() {
			super(mContext, R.layout.item_wheel_text);
			setItemTextResource(R.id.question_wheel_textView);
		}

		// 获取数量
		@Override
		public int getItemsCount() {
			// The count comes from the label array, so the wheel offers exactly three positions.
			return arr1.length;
		}

		// 获取性别文字
		@Override
		protected CharSequence getItemText(int index) {
			return arr1[index];
		}

	}

	/**
	 * Registers the callback the handler calls on success; a later call replaces it.
	 */
	public void setGenderInfo(sendGenderInfosucess genderInfo) {
		this.genderInfo = genderInfo;

	}

}
