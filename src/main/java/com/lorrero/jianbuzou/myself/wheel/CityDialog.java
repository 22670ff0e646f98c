/*
 * Shows a bottom dialog with three linked wheels for country, province and city, filled from the
 * cityjson.txt asset. On confirm it sends a changed province and city name to the server. initData
 * loads the lists and setListener chains the wheels, so a country change reloads provinces and a
 * province change reloads cities. show records the starting selection, onClick compares against it
 * and calls addTask, and the handler takes the reply under message code 55. A "0000" reply updates
 * LoginUser, the setcityInfo callback and the saved indices in BasicInfoActivity.editor.
 */
package com.lorrero.jianbuzou.myself.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.AbsDialog;
import com.lorrero.jianbuzou.city.CitiesBean;
import com.lorrero.jianbuzou.city.CountriesBean;
import com.lorrero.jianbuzou.city.ProvincesBean;
import com.lorrero.jianbuzou.city.wheel.AbstractWheelTextAdapter;
import com.lorrero.jianbuzou.city.wheel.OnWheelChangedListener;
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.info.BasicInfoActivity;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityDialog extends AbsDialog implements View.OnClickListener {

	private TextView tv_cancel;
	private TextView tv_confirm;

	private static int theme = R.style.myDialog;

	private WheelView wheelView_guo;
	private WheelView wheelView_sheng;

	private WheelView wheelView_shi;

	private CountriesAdapter adapter_guo;
	private ProvincesAdapter adapter_sheng;
	private CitiesAdapter adapter_shi;

	private ArrayList<CountriesBean> bean_guo = new ArrayList<CountriesBean>();
	/**
	 * ARGB shadow colours passed, in this order, to setShadowColor on every wheel.
	 */
	protected int TOPCOLOR = 0xf0ffffff;
	protected int CENTERCOLOR = 0xd0ffffff;
	protected int BOTTOMCENTER = 0x3fffffff;

	/**
	 * Province and city wheel positions captured in show; onClick treats the selection as
	 * unchanged when both still match.
	 */
	private int oldProvince;
	private int oldCity;
	private JSONArray prov;

	/**
	 * Starts as the position passed to the constructor, which initData uses to place the wheels,
	 * and is later overwritten by the position confirmed in onClick.
	 */
	private int provIndex;

	private int cityIndex;

	private String province;

	private String city;

	private setcityInfo cityinfo;

	/**
	 * Static and shared by all instances; the constructor and loadFromAssert both overwrite it,
	 * and the adapters and the handler use whatever was assigned last.
	 */
	private static Context mContext;

	/**
	 * Callback run after the server accepts a new city; it must be registered through
	 * setsetcityInfo before a success reply arrives, because the handler calls it without a null
	 * check.
	 */
	public interface setcityInfo {
		public void updatamyselfcity();
	};

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 55 :// 更改省市
					// obj holds the server result code and arg1 a status; the arg1 checks below
					// run independently of obj, so one reply can show both a result message and an
					// error message.
					int CASE = msg.arg1;
					if (msg.obj != null) {
						String recode = (String) msg.obj;
						// Only "0000" counts as success, and only then are the city, callback and
						// saved indices updated; any other code shows the failure message.
						if ("0000".equals(recode)) {
							LoginUser.getInstance(mContext).setCity(city);
							cityinfo.updatamyselfcity();
							BasicInfoActivity.editor.putInt("provIndex",
									provIndex);
							BasicInfoActivity.editor.putInt("cityIndex",
									cityIndex);
							BasicInfoActivity.editor.commit();
							SimpleHUD.showSuccessMessage(mContext,
									R.string.modify_success);
						} else {
							SimpleHUD.showErrorMessage(mContext,
									R.string.modify_failure);

						}
					}
					if (CASE == -100) {// 网络不给力
						SimpleHUD.showInfoMessage(mContext,
								R.string.lorrero_network_error);
					} else if (CASE == -1) {// -1 服务器错误
						SimpleHUD.showInfoMessage(mContext,
								R.string.lorrero_server_error);

					}
					break;
			}
		}
	};

	@SuppressLint("InlinedApi")
	public CityDialog(Activity context, int width, int height, int province,
			int city) {
		// AbsDialog runs initView, initData and setListener from setContentView below, after
		// provIndex and cityIndex are assigned, so the wheels open on the saved province and city.
		super(context, theme);
		mContext = context;
		this.provIndex = province;
		this.cityIndex = city;
		setContentView(R.layout.dialog_birthday);

		LinearLayout city_select_layout = (LinearLayout) findViewById(R.id.city_select_layout);

		// The wheel area gets the full given width and a third of the given height, e.g. 1080 by
		// 1920 gives a 1080 by 640 area.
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
		wheelView_sheng = (WheelView) findViewById(R.id.wheelView_month);
		wheelView_shi = (WheelView) findViewById(R.id.wheelView_day);
	}

	/**
	 * Sizes the buffer from available(), reads into it with a single call and decodes it as UTF-8;
	 * as a side effect it also replaces the shared static context.
	 */
	public static String loadFromAssert(String fileName, Context context)
			throws IOException {
		mContext = context;
		InputStream is = context.getAssets().open(fileName);

		int size = is.available();

		// Read the entire asset into a local byte buffer.
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();

		// Convert the buffer into a string.
		return new String(buffer, "UTF-8");

	}

	@Override
	protected void initData() {
		try {
			// A parse failure is only printed, so bean_guo can stay empty or partial; the lookups
			// below need at least one country whose province list covers provIndex and whose city
			// list covers cityIndex.
			String json = loadFromAssert("cityjson.txt", mContext);
			JSONArray jsoncountries = new JSONObject(json)
					.optJSONArray("countries");
			JSONObject object = (JSONObject) jsoncountries.get(0);
			prov = object.getJSONArray("provinces");
			prov.get(0);
			if (jsoncountries != null && jsoncountries.length() > 0) {
				int len = jsoncountries.length();
				// Each country object becomes a CountriesBean through parseJSON in array order, so
				// wheel position i matches JSON entry i.
				for (int i = 0; i < len; i++) {
					JSONObject jsonObj_pro = jsoncountries.optJSONObject(i);
					CountriesBean countriesbean = new CountriesBean();
					countriesbean.parseJSON(jsonObj_pro);
					bean_guo.add(countriesbean);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		wheelView_guo.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);
		wheelView_sheng.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);
		wheelView_shi.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);

		adapter_guo = new CountriesAdapter();
		adapter_guo.setNewBeanList(bean_guo);
		wheelView_guo.setViewAdapter(adapter_guo);
		wheelView_guo.setCurrentItem(0);

		adapter_sheng = new ProvincesAdapter();
		// The province and city wheels start from the first country's lists, so provIndex and
		// cityIndex are positions within country 0.
		adapter_sheng.setNewBeanList(bean_guo.get(0).provinces);
		wheelView_sheng.setViewAdapter(adapter_sheng);
		wheelView_sheng.setCurrentItem(provIndex);

		adapter_shi = new CitiesAdapter();
		adapter_shi.setNewBeanList(bean_guo.get(0).provinces.get(provIndex).cities);
		wheelView_shi.setViewAdapter(adapter_shi);
		wheelView_shi.setCurrentItem(cityIndex);

	}

	@Override
	protected void setListener() {
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		// 国家
		wheelView_guo.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Switching country swaps in its province list and resets both the province and
				// the city to the first entry, using the cities of that country's first province.
				adapter_sheng.setNewBeanList(bean_guo.get(newValue).provinces);
				wheelView_sheng.setViewAdapter(adapter_sheng);
				wheelView_sheng.setCurrentItem(0, true);
				adapter_shi
						.setNewBeanList(bean_guo.get(newValue).provinces.get(0).cities);
				wheelView_shi.setViewAdapter(adapter_shi);
				wheelView_shi.setCurrentItem(0, true);
			}
		});

		// 省
		wheelView_sheng.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads both wheels' current positions rather than newValue, so the city list
				// follows the country and province actually shown, and the city resets to position
				// 0.
				adapter_shi.setNewBeanList(bean_guo
						.get(wheelView_guo.getCurrentItem()).provinces.get(
						wheelView_sheng.getCurrentItem()).cities);
				wheelView_shi.setViewAdapter(adapter_shi);
				wheelView_shi.setCurrentItem(0, true);
			}
		});

	}

	/**
	 * Shows the dialog, then moves the wheels to the given positions, swaps the adapter lists to
	 * match and records the province and city positions as the baseline for onClick; shengindex
	 * and shiindex must exist in the chosen country and province.
	 */
	public void show(int guoindex, int shengindex, int shiindex) {
		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.wheel_bg); // 自定义背景
		window.setGravity(Gravity.BOTTOM);
		show();

		wheelView_guo.setCurrentItem(guoindex, true);
		adapter_sheng.setNewBeanList(bean_guo.get(guoindex).provinces);
		wheelView_sheng.setCurrentItem(shengindex, true);
		adapter_shi
				.setNewBeanList(bean_guo.get(guoindex).provinces.get(shengindex).cities);
		wheelView_shi.setCurrentItem(shiindex, true);
		oldProvince = wheelView_sheng.getCurrentItem();
		oldCity = wheelView_shi.getCurrentItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok :
				// 省
				provIndex = wheelView_sheng.getCurrentItem();
				cityIndex = wheelView_shi.getCurrentItem();

				province = adapter_sheng.getItemText(provIndex) + "";
				// 市
				city = adapter_shi.getItemText(cityIndex) + "";
				// The country is not compared, so another country whose province and city sit at
				// the same positions closes without a request. Example: opened at province 3 city
				// 2 and confirmed at province 3 city 5, the positions differ and a request is
				// sent.
				if (provIndex == oldProvince && cityIndex == oldCity) {
					dismiss();
				} else {
					addTask("province", province, "city", city);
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

	private void addTask(String params, String valus, String params2,
			String valus2) {
		SimpleHUD.showLoadingMessage(mContext, R.string.loading, false);
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Hashtable rejects null keys and values, so every value put here must be non-null; the
		// province and city names are, since onClick built them with + "".
		Hashtable<String, String> requestParam = new Hashtable<String, String>();

		requestParam.put("userid",
				"" + LoginUser.getInstance(mContext).getUserid());
		requestParam.put(params, valus);
		requestParam.put(params2, valus2);
		param.put("request", requestParam);

		// 设置请求的消息码,请求
		Task task = new Task(55, param);

		// The handler's only case is 55, the same code given to the Task here.
		new HttpApi(mContext, handler, task).start();

	}

	/**
	 * 适配器 市
	 */

	class CitiesAdapter extends AbstractWheelTextAdapter {
		/**
		 * List shown by the city wheel; setNewBeanList must set it before the wheel asks for a
		 * count or text, since both read it directly.
		 */
		private ArrayList<CitiesBean> beanList;

		// 构造方法
		public CitiesAdapter() {
			super(mContext, R.layout.item_wheel_text);
			setItemTextResource(R.id.question_wheel_textView);
		}

		// 设置新的数据列表
		public void setNewBeanList(ArrayList<CitiesBean> newbeanlist) {
			// Keeps the list reference and notifies listeners so the wheel redraws with the new
			// entries.
			this.beanList = newbeanlist;
			notifyDataChangedEvent();
		}

		// 获取数量
		@Override
		public int getItemsCount() {

			return beanList.size();

		}

		// 获取city_name
		@Override
		protected CharSequence getItemText(int index) {
			return getBean(index).city_name;
		}

		// 获取city_code
		public String getItemCities_code(int index) {
			return getBean(index).city_code;
		}

		// 获取CitiesBean
		public CitiesBean getBean(int index) {
			return beanList.get(index);
		}

	}

	/**
	 * 适配器 省
	 */

	class ProvincesAdapter extends AbstractWheelTextAdapter {

		/**
		 * Province list for the current country, replaced whenever the country wheel changes or
		 * show runs.
		 */
		private ArrayList<ProvincesBean> beanList;

		// 构造方法
		public ProvincesAdapter() {
			super(mContext, R.layout.item_wheel_text);
			setItemTextResource(R.id.question_wheel_textView);
		}

		// 设置新的数据列表
		public void setNewBeanList(ArrayList<ProvincesBean> newbeanlist) {
			this.beanList = newbeanlist;
			notifyDataChangedEvent();
		}

		// 获取数量
		@Override
		public int getItemsCount() {
			return beanList.size();
		}

		// 获取provinces_name
		@Override
		protected CharSequence getItemText(int index) {
			return getBean(index).pro_name;
		}

		// 获取provinces_code
		public String getItemProvinces_code(int index) {
			return getBean(index).pro_code;
		}

		// 获取ProvincesBean
		public ProvincesBean getBean(int index) {
			return beanList.get(index);
		}

	}

	/**
	 * 适配器 国籍
	 */

	class CountriesAdapter extends AbstractWheelTextAdapter {
		private ArrayList<CountriesBean> beanList;

		// 构造方法
		public CountriesAdapter() {
			super(mContext, R.layout.item_wheel_text);
			setItemTextResource(R.id.question_wheel_textView);
		}

		// 设置新的数据列表
		public void setNewBeanList(ArrayList<CountriesBean> newbeanlist) {
			this.beanList = newbeanlist;
			notifyDataChangedEvent();
		}

		// 获取数量
		@Override
		public int getItemsCount() {
			return beanList.size();
		}

		// 获取Countries_name
		@Override
		protected CharSequence getItemText(int index) {
			return getBean(index).country_name;
		}

		// 获取Countries_code
		public String getItemCountries_code(int index) {
			return getBean(index).country_code;
		}

		// 获取CountriesBean
		public CountriesBean getBean(int index) {
			return beanList.get(index);
		}

	}

	/**
	 * Registers the callback the handler calls after a successful change; calling it again
	 * replaces the earlier one.
	 */
	public void setsetcityInfo(setcityInfo cityinfo) {
		this.cityinfo = cityinfo;

	}

	public void dismiss() {
		super.dismiss();
	}

	protected void onStop() {
		super.onStop();
	}

}
