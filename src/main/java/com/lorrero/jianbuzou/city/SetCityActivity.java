/*
 * Lets a user pick a country, province and city on three linked wheels fed from a JSON asset, then
 * uploads the choice and moves on. loadCities builds the bean tree in bean_guo, and each wheel's
 * NameAdapter shows the names of one level. Changing an upper wheel rebuilds the lists below it.
 * Confirm sends the picked names from a background thread, and the main-thread handler receives
 * the result. On success the city is stored on LoginUser and goNext picks the next screen from bb.
 */
package com.lorrero.jianbuzou.city;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.city.wheel.AbstractWheelTextAdapter;
import com.lorrero.jianbuzou.city.wheel.OnWheelChangedListener;
import com.lorrero.jianbuzou.city.wheel.OnWheelClickedListener;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.db.Logindb;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.view.login.PhoneBookMacthActivity;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.wanbuapi.LorreroApi;

/**
 * 设置所在城市：登录后用户还没有城市时进入。用国家/省/市三个滚轮选择（数据来自 assets/cityjson.txt），
 * 确定后上传到服务器（InsertCityInfo），成功后保存到本地并进入首页。
 * <p>
 * Intent 参数：bb（或 flag）本地库是否已保存该用户，缺省为 true；fromActivity 来源界面，原样传给首页；
 * one 由启动页自动登录时传入，不影响流程。
 */
public class SetCityActivity extends RootActivity implements View.OnClickListener {

	private static final int MSG_INSERT_CITY = 1;

	private WheelView wheelView_guo;// 国家
	private WheelView wheelView_sheng;// 省
	private WheelView wheelView_shi;// 市
	private Button btn_confirm;

	private NameAdapter adapter_guo;
	private NameAdapter adapter_sheng;
	private NameAdapter adapter_shi;

	private ArrayList<CountriesBean> bean_guo = new ArrayList<CountriesBean>();

	/** 本地库是否已保存该用户 */
	private boolean bb;
	private String fromActivity;

	private String province;
	private String city;

	/**
	 * Bound to the main looper so the upload thread's result is handled on the thread that may
	 * touch views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_INSERT_CITY :
					SimpleHUD.dismiss();
					// The HUD is dismissed even when the activity is already closing; after that
					// nothing else is touched.
					if (isFinishing()) {
						return;
					}
					btn_confirm.setEnabled(true);
					// msg.obj is the boxed result from insertCity; equals() treats a null or
					// non-Boolean object as failure.
					if (Boolean.TRUE.equals(msg.obj)) {
						LoginUser.getInstance(SetCityActivity.this).setCity(city);
						goNext();
					} else {
						SimpleHUD.showErrorMessage(SetCityActivity.this, R.string.set_city_failure);
					}
					break;

				default :
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_city_activity);

		Intent intent = getIntent();
		// Lookup order is bb, then flag, then true. With only flag=false given, bb becomes false.
		bb = intent.getBooleanExtra("bb", intent.getBooleanExtra("flag", true));
		fromActivity = intent.getStringExtra("fromActivity");

		initView();
		initData();
		setListener();
	}

	private void initView() {
		wheelView_guo = (WheelView) findViewById(R.id.set_city_country);
		wheelView_sheng = (WheelView) findViewById(R.id.set_city_province);
		wheelView_shi = (WheelView) findViewById(R.id.set_city_city);
		btn_confirm = (Button) findViewById(R.id.set_city_confirm);
	}

	private void initData() {
		// If the asset cannot be read or parsed, bean_guo stays empty and every wheel shows
		// nothing. Confirm then does nothing, because getProvince returns null.
		loadCities(this, bean_guo);

		adapter_guo = new NameAdapter(this);
		adapter_sheng = new NameAdapter(this);
		adapter_shi = new NameAdapter(this);
		ArrayList<String> names = new ArrayList<String>();
		for (CountriesBean country : bean_guo) {
			names.add(country.country_name);
		}
		adapter_guo.setNames(names);
		wheelView_guo.setViewAdapter(adapter_guo);
		wheelView_sheng.setViewAdapter(adapter_sheng);
		wheelView_shi.setViewAdapter(adapter_shi);
		// The country wheel already starts at item 0, so this fires no change listener;
		// updateProvinces is called directly to fill the lower wheels.
		wheelView_guo.setCurrentItem(0);
		updateProvinces();
	}

	private void setListener() {
		btn_confirm.setOnClickListener(this);

		// 国家变化：省、市回到第一项
		wheelView_guo.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Runs after the wheel has already stored the new index, so getCountry() inside
				// updateProvinces sees the new country.
				updateProvinces();
			}
		});
		// 省变化：市回到第一项
		wheelView_sheng.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});

		// 点击某项即选中该项
		OnWheelClickedListener clickedListener = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// WheelView jumps immediately even with animated true, and the change listeners
				// then refresh the lower wheels just as after a drag.
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		wheelView_guo.addClickingListener(clickedListener);
		wheelView_sheng.addClickingListener(clickedListener);
		wheelView_shi.addClickingListener(clickedListener);
	}

	/**
	 * 按当前国家刷新省列表
	 */
	private void updateProvinces() {
		ArrayList<String> names = new ArrayList<String>();
		CountriesBean country = getCountry();
		if (country != null) {
			for (ProvincesBean bean : country.provinces) {
				names.add(bean.pro_name);
			}
		}
		adapter_sheng.setNames(names);
		// Fires updateCities only if the province index was not already 0. The explicit call below
		// covers the other case: switching country while on province 0 keeps index 0 and would
		// otherwise leave the old cities.
		wheelView_sheng.setCurrentItem(0);
		updateCities();
	}

	/**
	 * 按当前省刷新市列表
	 */
	private void updateCities() {
		ArrayList<String> names = new ArrayList<String>();
		ProvincesBean prov = getProvince();
		if (prov != null) {
			for (CitiesBean bean : prov.cities) {
				names.add(bean.city_name);
			}
		}
		adapter_shi.setNames(names);
		// With an empty list, index 0 is out of range and the call is ignored; WheelView's clamp
		// has already left the index at 0.
		wheelView_shi.setCurrentItem(0);
	}

	private CountriesBean getCountry() {
		int index = wheelView_guo.getCurrentItem();
		// Guards the empty list: with no countries the wheel index stays 0, and null is returned
		// instead of throwing.
		return index < bean_guo.size() ? bean_guo.get(index) : null;
	}

	private ProvincesBean getProvince() {
		CountriesBean country = getCountry();
		if (country == null) {
			return null;
		}
		int index = wheelView_sheng.getCurrentItem();
		return index < country.provinces.size() ? country.provinces.get(index) : null;
	}

	private CitiesBean getCity() {
		ProvincesBean prov = getProvince();
		if (prov == null) {
			return null;
		}
		int index = wheelView_shi.getCurrentItem();
		return index < prov.cities.size() ? prov.cities.get(index) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.set_city_confirm :
				ProvincesBean prov = getProvince();
				CitiesBean cityBean = getCity();
				// A country with no provinces, or a province with no cities, leaves nothing to
				// upload, so the click is ignored.
				if (prov == null || cityBean == null) {
					return;
				}
				province = prov.pro_name;
				city = cityBean.city_name;
				insertCity();
				break;

			default :
				break;
		}
	}

	/**
	 * 后台线程上传城市，结果交给 handler
	 */
	private void insertCity() {
		final Context context = getApplicationContext();
		final ScityDB scity = new ScityDB();
		scity.setUserid(LoginUser.getInstance(this).getUserid());
		scity.setProvince(province);
		scity.setCity(city);

		// Disabled until the handler reports back, so a second tap cannot start another upload
		// while one is pending.
		btn_confirm.setEnabled(false);
		SimpleHUD.showLoadingMessage(this, R.string.set_city_loading, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean succ = false;
				try {
					succ = LorreroApi.getInsertCityInfo(context, scity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(MSG_INSERT_CITY, succ).sendToTarget();
			}
		}).start();
	}

	/**
	 * 城市已保存：老用户更新登录时间后进入首页（同登录成功时的绑定计步器 action）；
	 * 新用户的登录资料已由调用方存入本地库，直接进入首页。
	 */
	private void goNext() {
		Intent intent;
		// When bb is true, the saved login time is updated in whole seconds and HomeActivity opens
		// with the bind action. Otherwise Config.isDataSucc is set and the contact-matching screen
		// opens.
		if (bb) {
			int time = (int) (System.currentTimeMillis() / 1000);
			new Logindb(this).updateLogintime(time, LoginUser.getInstance(this).getUserid());
			intent = new Intent(Config.bindJqxIntent);
			intent.setClass(this, HomeActivity.class);
		} else {
			// 新用户：与已有城市时一样，接着匹配通讯录
			Config.isDataSucc = true;
			intent = new Intent(this, PhoneBookMacthActivity.class);
		}
		// Passed on only when the caller supplied it, so the next screen sees the same origin.
		if (fromActivity != null) {
			intent.putExtra("fromActivity", fromActivity);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		SimpleHUD.dismiss();
		// Drops a result still queued for this activity, so the handler cannot act on it after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 读取 assets/cityjson.txt：{"countries":[{country_name,country_code,provinces:[{pro_name,pro_code,
	 * cities:[{city_name,city_code}]}]}]}
	 */
	private static void loadCities(Context context, ArrayList<CountriesBean> list) {
		try {
			InputStream is = context.getAssets().open("cityjson.txt");
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads is not corrupted.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			JSONArray countries = new JSONObject(out.toString("UTF-8")).optJSONArray("countries");
			if (countries != null) {
				for (int i = 0; i < countries.length(); i++) {
					CountriesBean bean = new CountriesBean();
					bean.parseJSON(countries.optJSONObject(i));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			// A read or parse failure is only logged; the caller goes on with whatever countries
			// were added, normally none.
			e.printStackTrace();
		}
	}

	/**
	 * 滚轮文字适配器：显示一组名称
	 */
	private static class NameAdapter extends AbstractWheelTextAdapter {

		private ArrayList<String> names = new ArrayList<String>();

		NameAdapter(Context context) {
			super(context, R.layout.item_wheel_text);
			setItemTextResource(R.id.question_wheel_textView);
		}

		void setNames(ArrayList<String> names) {
			// Keeps the caller's list by reference and notifies the wheel, which clamps its index
			// and rebuilds its item views.
			this.names = names;
			notifyDataChangedEvent();
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index);
		}
	}
}
