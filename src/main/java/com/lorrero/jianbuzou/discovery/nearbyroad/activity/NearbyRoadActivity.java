/*
 * Shows a paged list of walking routes near the device and opens a route's detail page when a row
 * is tapped. Location comes from the client held by the application object, and the first call to
 * finished() triggers initData. initData sends request 57 with the static latitude, longitude and
 * pageNum fields. The shared handler receives both the list response (57) and the route-detail
 * response (58) on the main thread, appending each page to mdata and advancing pageNum.
 * Pull-to-refresh, footer taps and scrolling to the end all go through initData, with isLoading
 * and isrefresh deciding whether a request is sent and whether a page replaces or extends the
 * list.
 */
package com.lorrero.jianbuzou.discovery.nearbyroad.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.discovery.nearbyroad.Location;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.resp.NearbyRoadListResp;
import com.lorrero.jianbuzou.home.widget.CircleImageView;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.customview.RoadListView;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近的路线
 */
public class NearbyRoadActivity extends RootActivity implements
		ILorreroActivity, Location.LocationListener
{
	/**
	 * Taken from the application object, which owns it; this activity only configures, starts and
	 * stops it.
	 */
	private LocationClient mLocClient = null;
	public static int userid;
	private MyAdapter mAdatper;
	private RoadListView listView;
	private LinearLayout list_footer;// 底部加载文本
	private TextView tv_msg;// 底部文本
	private LinearLayout loading;// 底部旋转标识
	public static String TAG = "LocTestDemo";
	public static String mark;
	/**
	 * Next page to request, starting at 1; reset to 1 on create and on refresh, and incremented
	 * after each non-empty page arrives. Being static, it is shared by every instance of this
	 * activity.
	 */
	public static int pageNum = 1;
	/**
	 * Sent as lat and lng in every list request; this class only reads these two fields.
	 */
	public static double latitude;
	public static double longitude;
	public static boolean flag = false;
	public static boolean	locFirst=false;
	private FrameLayout layout_noData;// 无内容的布局容器
	private TextView tv_nodata_tel_num;// 无内容界面的客服电话号码
	/**
	 * Same list object the adapter holds, so clears and appends here are what the list shows after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NearbyRoadListResp> mdata = new ArrayList<NearbyRoadListResp>();
	/**
	 * Last row touched: written by the item click and by every getView call.
	 */
	NearbyRoadListResp nearby;
	/**
	 * Route id of the last tapped row, kept until response 58 arrives and then passed to
	 * NearbyRoadItemActivity as the routeid extra.
	 */
	public static String routeid;
	private double distance;// 距离
	private double distanceChanged;
	/**
	 * True when the last visible row is the final row, footer included; recomputed on every
	 * onScroll.
	 */
	private boolean is_divPage;
	/**
	 * Set by pull-to-refresh so the next non-empty page replaces mdata instead of being appended;
	 * while set it also blocks scroll paging.
	 */
	private boolean isrefresh;
	/**
	 * True while a list request is in flight so idle-scroll events do not send duplicate page
	 * requests.
	 */
	private boolean isLoading;
	/**
	 * Guards finished() so only its first call loads data.
	 */
	private boolean located;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lorrero_setting_nearbyroad);
		MainService.addActivity(this);
		initView();
	}

	/**
	 * 请求网络数据
	 * 
	 * @void
	 */
	public void initData()
	{
		// Cleared only in the handler's case 57, whatever the outcome of the request.
		isLoading = true;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", LoginUser.getInstance(this).getUserid());
		map.put("lat", latitude);
		map.put("lng", longitude);
		map.put("page", pageNum);
		map.put("version", 1);
		// 附近线路请求
		Task task = new Task(57, map);
		// The response returns to handler as message 57, with arg1 giving the outcome and obj the
		// page of routes.
		HttpApi httpApi = new HttpApi(this, handler, task);
		httpApi.start();

	}

	/**
	 * 界面初始化
	 * 
	 * @void
	 */
	private void initView()
	{
		// Statics survive across instances, so the paging state is reset each time the screen is
		// created.
		flag = false;
		pageNum = 1;
		
		View topbar = findViewById(R.id.topbar2);
		TextView title = (TextView) topbar.findViewById(R.id.title2);
		ImageView back = (ImageView) topbar.findViewById(R.id.back);
		title.setText(R.string.nearbyroad);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				finish();
			}
		});

	
		// 定位当前位置
		Location location = (Location) getApplication();
		// Options are applied before start() and requestLocation() are called; results reach this
		// activity through the listener registered just after.
		mLocClient = location.mLocationClient;
		setLocationOption();
		mLocClient.start();
		mLocClient.requestLocation();
		location.setListener(this);

		// 无内容界面
		layout_noData = (FrameLayout) findViewById(R.id.nearbyroad_noMessage);
		tv_nodata_tel_num = (TextView) layout_noData
				.findViewById(R.id.tv_nodata_tel_num);
		tv_nodata_tel_num.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// 电话拨打
                  
               try{
            	   Intent callIntent = new Intent(Intent.ACTION_CALL,
       					Uri.parse("tel:" + "4000000000"));
      			
       			// Any exception from starting the call is caught and shown as a toast instead of
       			// ending the activity.
       			startActivity(callIntent);
               }catch (Exception e) {
            	   ToastUtil.showToastCentre(NearbyRoadActivity.this, R.string.phone_banned_by_system);
               }
			
				
				
			}
		});

		listView = (RoadListView) findViewById(R.id.listView);
		mAdatper = new MyAdapter(this, mdata);
		listView.setAdapter(mAdatper);
		listView.setonRefreshListener(new RoadListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{

				// Refresh restarts at page 1 and tells the handler to clear mdata before adding
				// the first page it receives.
				isrefresh = true;
				pageNum = 1;
				initData();

			}
			@Override
			public void hide()
			{

				
			}
		});

		// 自定义ListView底部
		list_footer = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.list_footer_nearbyroad, null);
		list_footer.setBackgroundColor(Color.parseColor("#ffffff"));
		tv_msg = (TextView) list_footer.findViewById(R.id.tv_msg);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		tv_msg.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// The footer serves both as a tap-to-load button and as the end-of-list message area; the
		// handler removes it once no more routes remain.
		listView.addFooterView(list_footer);// 添加底部
		list_footer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// 初始化网络数据
				initData();
				tv_msg.setVisibility(View.INVISIBLE);
				loading.setVisibility(View.VISIBLE);
			}
		});
		mAdatper = new MyAdapter(this, mdata);
		listView.setAdapter(mAdatper);

		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

				// Load the next page only when scrolling stops at the very end, no refresh is
				// pending and no request is already in flight.
				if (is_divPage && scrollState == SCROLL_STATE_IDLE
						&& !isrefresh && !isLoading)
				{
					// 滑到底部时加载下一页
					initData();
					tv_msg.setVisibility(View.INVISIBLE);
					loading.setVisibility(View.VISIBLE);
				} else if (!is_divPage && scrollState == SCROLL_STATE_IDLE)
				{
					tv_msg.setVisibility(View.VISIBLE);
					loading.setVisibility(View.INVISIBLE);
				} else
				{
					// While the list is still moving, keep the footer message visible.
					tv_msg.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

				// Example: firstVisibleItem 5 and visibleItemCount 6 with totalItemCount 11 gives
				// 5 + 6 = 11, so the last row is on screen.
				is_divPage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// List positions run one ahead of mdata, so the first data row arrives as position
				// 1 and maps to mdata[0].
				nearby = mdata.get(position - 1);
				routeid = (nearby.getRouteid()).toString();
				// 请求一个线路数据
				// 请求服务器
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("routeid", routeid);
				// Only the success of this request decides whether the detail screen opens; that
				// screen loads its content by route id itself.
				Task task = new Task(58, map);
				HttpApi httpApi = new HttpApi(NearbyRoadActivity.this, handler,
						task);
				httpApi.start();

			}
		});

	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			// Runs on the main thread, so both cases change the UI directly.
			ArrayList<NearbyRoadListResp> tempmdata = null;
			switch (msg.what)
			{
			// 附近线路
				case 57:
					// Every list response ends the pull-to-refresh state and hides the footer
					// spinner, whatever arg1 says.
					listView.onRefreshComplete();// 在主线程中更改UI
					if (tv_msg != null)
					{
						tv_msg.setVisibility(View.VISIBLE);
					}
					loading.setVisibility(View.GONE);
					isLoading = false;

					// 网络异常
					if (msg.arg1 == -100)
					{
						ToastUtil.showToastCentre(NearbyRoadActivity.this,
								R.string.lorrero_network_error);
					} else if (msg.arg1 == 1)
					{
						tempmdata = (ArrayList<NearbyRoadListResp>) msg.obj;
						// On success there are three outcomes: a non-empty page is appended and
						// pageNum advances (page 2 arriving makes pageNum 3); null hides the list
						// and shows the empty-state layout; an empty list means there are no more
						// pages.
						if (tempmdata != null && tempmdata.size() > 0)
						{
							if (isrefresh)
							{
								isrefresh=false;
								// Clearing waits until new rows are in hand, so a refresh that
								// fails or returns nothing leaves the old rows on screen.
								mdata.clear();
							}
							
							mdata.addAll(tempmdata);// 将新加载的数据添加到原来的后面

							mAdatper.notifyDataSetChanged();// 告诉ListView有数据新加载
							pageNum++;

						} else if (tempmdata == null)
						{
							listView.removeFooterView(list_footer);
							listView.setVisibility(View.GONE);// 隐藏列表
							layout_noData.setVisibility(View.VISIBLE);// 没有数据显示
							
						} else if (tempmdata.size() == 0)
						{
							// 没有更多线路
							ToastUtil.showToastCentre(NearbyRoadActivity.this,
									R.string.no_more_routes);
							listView.removeFooterView(list_footer);
						}

					} else if (msg.arg1 == -1)
					{
						ToastUtil.showToastCentre(NearbyRoadActivity.this,
								R.string.lorrero_server_error);
					}
					break;
				// 线路详情
				case 58:
					if (msg.arg1 == 1)
					{
						Intent intent = new Intent(NearbyRoadActivity.this, NearbyRoadItemActivity.class);
						intent.putExtra("routeid", routeid);
						startActivity(intent);
					} else
					{
						// arg1 -100 is shown as a network error; any other failure code is shown
						// as a server error.
						ToastUtil.showToastCentre(NearbyRoadActivity.this, msg.arg1 == -100
								? R.string.lorrero_network_error : R.string.lorrero_server_error);
					}
					break;
			}
		}
	};

	/**
	 * Renders each mdata row: the picture through the shared image loader, the route name, the
	 * distance in kilometres and a five-star rating in half-star steps. Row views are recycled
	 * through ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<NearbyRoadListResp> mdata;
		private int position;
		private LayoutInflater mInflater;
		private int imageheight;
		private int imageWight;

		public MyAdapter(Context context, ArrayList<NearbyRoadListResp> mdata)
		{
			this.mContext = context;
			// Same list object as the activity's mdata, not a copy, so getCount follows the
			// handler's appends and clears.
			this.mdata = mdata;
			this.mInflater = LayoutInflater.from(mContext);
			DisplayMetrics dm = context.getResources().getDisplayMetrics(); // 获取屏幕信息
			this.imageheight = (int) Math.floor((dm.heightPixels / 3));
			this.imageWight = (int) Math.floor(dm.widthPixels);
			 // 创建配置过的DisplayImageOption对象
		    options = new DisplayImageOptions.Builder()
		    .showImageForEmptyUri(R.drawable.empty_photo)
		    .showImageOnFail(R.drawable.empty_photo)
		    .cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}

		@Override
		public int getCount()
		{
			return mdata.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			this.position = position;
			final ViewHolder holder;
			// convertView is null only for a newly created row; recycled rows take their holder
			// from the tag, so the findViewById lookups run once per row view.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.lorrero_nearbyroad_list_item, null);
				holder.iv_imageRoadPath = (CircleImageView) convertView
						.findViewById(R.id.iv_imageRoadPath);
				holder.tv_roadPath = (TextView) convertView
						.findViewById(R.id.tv_roadPath);
				holder.tv_roadPathDistance = (TextView) convertView
						.findViewById(R.id.tv_roadPathDistance);
				holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
				holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
				holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
				holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
				holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			nearby = mdata.get(position);
			// 显示
			LorreroApplication.getImageLoaderIntance().displayImage(
					nearby.getPicurl(), holder.iv_imageRoadPath, options);
			
			
			holder.tv_roadPath.setText((nearby.getName()).toString());

			distance = (nearby.getJuli());// 路程（m）
			// The metre value is divided by 10, rounded and divided by 100, giving kilometres to
			// two decimals: 1234 m gives 123.4, rounds to 123, shows as 1.23.
			distanceChanged = (double) Math.round(distance / 10) / 100;// 路程（km）
			holder.tv_roadPathDistance.setText("距离" + distanceChanged + "公里");

			// Ratings match as exact strings from "0.5" to "5" in half steps: each full point
			// fills a star and a trailing .5 adds a half star, while any other string, such as
			// "3.0", shows five empty stars. Every branch sets all five stars because recycled
			// rows would otherwise keep the previous row's drawables.
			String stars = nearby.getRecommendlevel();
			if (stars.equals("0.5"))
			{
				holder.star1.setBackgroundResource(R.drawable.half_entysatr);
				holder.star2.setBackgroundResource(R.drawable.null_star);
				holder.star3.setBackgroundResource(R.drawable.null_star);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("1"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.null_star);
				holder.star3.setBackgroundResource(R.drawable.null_star);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("1.5"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.half_entysatr);
				holder.star3.setBackgroundResource(R.drawable.null_star);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("2"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.null_star);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("2.5"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.half_entysatr);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("3"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.enty_star);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("3.5"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.enty_star);
				holder.star4.setBackgroundResource(R.drawable.half_entysatr);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("4"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.enty_star);
				holder.star4.setBackgroundResource(R.drawable.enty_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			} else if (stars.equals("4.5"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.enty_star);
				holder.star4.setBackgroundResource(R.drawable.enty_star);
				holder.star5.setBackgroundResource(R.drawable.half_entysatr);
			} else if (stars.equals("5"))
			{
				holder.star1.setBackgroundResource(R.drawable.enty_star);
				holder.star2.setBackgroundResource(R.drawable.enty_star);
				holder.star3.setBackgroundResource(R.drawable.enty_star);
				holder.star4.setBackgroundResource(R.drawable.enty_star);
				holder.star5.setBackgroundResource(R.drawable.enty_star);
			} else
			{
				holder.star1.setBackgroundResource(R.drawable.null_star);
				holder.star2.setBackgroundResource(R.drawable.null_star);
				holder.star3.setBackgroundResource(R.drawable.null_star);
				holder.star4.setBackgroundResource(R.drawable.null_star);
				holder.star5.setBackgroundResource(R.drawable.null_star);
			}
			return convertView;
		}
	}
	/**
	 * Holds one row's child views; getView stores it as the row view's tag.
	 */
	public class ViewHolder
	{
		private CircleImageView iv_imageRoadPath;
		private TextView tv_roadPath;
		private TextView tv_roadPathDistance;
		private ImageView star1;
		private ImageView star2;
		private ImageView star3;
		private ImageView star4;
		private ImageView star5;
	}

	@Override
	protected void onResume()
	{
		
		// Started again on every resume; onPause stops it.
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		mLocClient.stop();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{

		// 退出时销毁定位
		mLocClient.stop();
		super.onDestroy();
	}

	/**
	 * Called from initView before the client is started and the first location is requested; the
	 * scan span 30 * 1000 is in milliseconds, that is 30 seconds.
	 */
	protected void setLocationOption()
	{

		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setOpenGps(true);// 打开gps
		option.setScanSpan(30 * 1000);
		option.setPriority(1); // 设置定位模式
		option.disableCache(true);// 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	@Override
	public void refresh(Object... obj)
	{

	}

	@Override
	public void init()
	{

	}

	@Override
	public void finished()
	{
		// Only the first location callback starts a request; later fixes do not load further
		// pages.
		if (!located)
		{
			located = true;
			initData();
		}
	}

}
