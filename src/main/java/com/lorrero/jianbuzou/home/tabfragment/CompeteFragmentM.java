/*
 * Shows the user's competitions in a pull-to-refresh list that the user can filter by state from a
 * top pop-up menu. A pull-down or pull-up builds a request for a page of 20 items and passes it to
 * HttpApi together with CompeteHandler. The reply arrives as message 26. It is saved to
 * MyActivesDB, deduplicated by activeid into one total list and three state lists, and appended to
 * the adapter for the selected category. Choosing a menu item changes the static CATEGORY and
 * refills the adapter from these cached lists without a network call. dealHeadView then chooses
 * between the list and a placeholder image and turns load-more on or off.
 */
package com.lorrero.jianbuzou.home.tabfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.compete.activity.CompeteDetailsActivity;
import com.lorrero.jianbuzou.db.MyActivesDB;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.MyCompetGroupXML;
import com.lorrero.jianbuzou.entity.req.MyActiveReq;
import com.lorrero.jianbuzou.entity.resp.MyActivesListResp;
import com.lorrero.jianbuzou.home.adapter.CompeteAdapterM;
import com.lorrero.jianbuzou.home.customview.BaseTopPop;
import com.lorrero.jianbuzou.home.util.NetUtils;
import com.lorrero.jianbuzou.home.util.SharedPerferenceUtil;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.widget.PullToRefreshBase;
import com.lorrero.jianbuzou.home.widget.PullToRefreshListView;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 赛事列表界面
 * 
 */
public class CompeteFragmentM extends Fragment implements
		BaseTopPop.OnClickPopItemListener, PopupWindow.OnDismissListener,
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private View competeView;
	private Context mContext;
	// 展示栏控件和数据
	private TextView mTvTitle;// 列表的标题
	private RelativeLayout reTitle;// 展示标题的布局
	private PullToRefreshListView mPullListView;// 下拉上拉Listview
	private ListView mLvContent;// 赛事列表
	private CompeteAdapterM mLvAdapter;
	/**
	 * Holds each item received since the last page-0 reply, one per activeid. Its size drives both
	 * the next page number and whether load-more is allowed.
	 */
	private ArrayList<MyActivesListResp> totalListResps;// 全部赛事
	private ArrayList<MyActivesListResp> unStartListResps;// 未开始的赛事
	private ArrayList<MyActivesListResp> startListResps;// 已开始的赛事
	private ArrayList<MyActivesListResp> endedListResps;// 已结束的赛事
	// 默认展示列表
	private DisplayMetrics dm;//用于存放屏幕到信息
	private int mScreenWidth;//屏幕宽度;
	private int mScreenHeight;//屏幕高度;
	private ImageView partNoCompete;//默认展示图片
	private ImageView mIvTitle;//标题列表图标
	private BaseTopPop menuPop;
	private RelativeLayout.LayoutParams param;

	private CompeteHandler mHandler;// 自定义Handler;
	private ImageLoader mImvLoader;//用于图片的读取

	// 缓存
	private MyCompetGroupXML groupEditor;
	
	/**
	 * The page last requested. The handler clears the caches only when this is 0 at reply time, so
	 * the pull callbacks set it before calling loadData(int).
	 */
	private int page = 0;
	
	/**
	 * The index matches the menulist positions: 0 all, 1 unstarted, 2 started, 3 ended. Because it
	 * is static, every instance shares it and it keeps its value when the fragment is recreated.
	 */
	private static int CATEGORY = 0;

	private Handler handler = new Handler();
	private String[] menulist = { "全部", "未开始", "已开始", "已结束" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		competeView = inflater.inflate(R.layout.fragment_compete_m, container,
				false);
		// initData must run first because initUI hands mLvAdapter to the list. addListener needs
		// the views and menuPop that initUI creates, and the initial refresh runs only after the
		// refresh listener is set.
		initData();
		initUI();
		addListener();
		mPullListView.doPullRefreshing(true, 0);// 进入先进入下拉刷新
		return competeView;
	}

	/**
	 * 函数首先被执行
	 */
	private void initData() {
		mContext = getActivity();
		mHandler = new CompeteHandler(this);
		groupEditor = new MyCompetGroupXML(getActivity());
		mImvLoader = LorreroApplication.getImageLoaderIntance();
		totalListResps = new ArrayList<MyActivesListResp>();
		unStartListResps = new ArrayList<MyActivesListResp>();
		startListResps = new ArrayList<MyActivesListResp>();
		endedListResps = new ArrayList<MyActivesListResp>();
		mLvAdapter = new CompeteAdapterM(mContext, mImvLoader);
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("InflateParams")
	private void initUI() {
		mTvTitle = (TextView) competeView.findViewById(R.id.frag_compete_title_tv);
		mIvTitle = (ImageView) competeView.findViewById(R.id.frag_compete_title_iv);
		reTitle = (RelativeLayout) competeView.findViewById(R.id.frag_compete_title_rela);
		mPullListView = (PullToRefreshListView) competeView.findViewById(R.id.frag_compete_pull_lv);//下拉刷新
		mPullListView.setPullLoadEnabled(false);// 一进来，不让它加载更多，因为它不符合加载更多的条件
		mPullListView.getFooterLoadingLayout().setVisibility(View.GONE);
		mLvContent = mPullListView.getRefreshableView();
		mLvContent.setDivider(null);
		mLvContent.setSelector(android.R.color.transparent);
		mLvContent.setFadingEdgeLength(0);

		menuPop = new BaseTopPop(getActivity(), menulist);
		
		mPullListView.setScrollLoadEnabled(true);// 允许滚动的时候触发加载更多
		mLvContent.setAdapter(mLvAdapter);
		dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth =dm.widthPixels;
		mScreenHeight =dm.heightPixels;
		partNoCompete = (ImageView) competeView.findViewById(R.id.frag_compete_default_content);
		param = (RelativeLayout.LayoutParams) partNoCompete.getLayoutParams();
		// Scales the placeholder to seven ninths of the screen, e.g. a 1080 px wide screen gives a
		// width of 840 px.
		param.width = (int) (mScreenWidth*(7/9f));
		param.height = (int) (mScreenHeight*(7/9f));
		partNoCompete.setLayoutParams(param);

	}

	private void addListener() {
		mTvTitle.setOnClickListener(this);
		mPullListView.setOnRefreshListener(this);
		mLvContent.setOnItemClickListener(this);
		menuPop.OnClickPopItemListener(this);
		menuPop.setOnDismissListener(this);
	}

	@SuppressLint("NewApi")
	private void dealHeadView(ArrayList<MyActivesListResp> list) {
		// list is the cached list for the current category and is used only to decide between the
		// list and the placeholder.
		if(list != null && list.size() > 0) {
			mPullListView.setVisibility(View.VISIBLE);
			partNoCompete.setVisibility(View.GONE);
			// The threshold checks the overall loaded count rather than list. With 20 items in
			// total, load-more stays on even when the shown category holds 3.
			if (totalListResps.size() < 20) {
				mPullListView.setPullLoadEnabled(false);// 因为不足20条，所以说没有下一页了，因此设置不允许加载更多
				mPullListView.getFooterLoadingLayout().setVisibility(View.INVISIBLE);// 因为不足20条，所以说没有下一页了，因此设置不允许加载更多
			}else {
				mPullListView.setPullLoadEnabled(true);// 满20条，可能还有下一页，允许加载更多
				mPullListView.getFooterLoadingLayout().setVisibility(View.VISIBLE);// 显示加载更多的底部布局
			}
		} else {
			// An empty filtered category shows the category placeholder; an empty "all" view shows
			// the not-attended image instead.
			if(CATEGORY != 0) {
				partNoCompete.setImageResource(R.drawable.compete_category_default_background);
				partNoCompete.setLayoutParams(param);
				partNoCompete.setVisibility(View.VISIBLE);
			} else {
				partNoCompete.setImageResource(R.drawable.compete_user_no_attend);
				partNoCompete.setLayoutParams(param);
				partNoCompete.setVisibility(View.VISIBLE);
			}
			mPullListView.setPullLoadEnabled(false);// 没有数据，因此设置不允许加载更多
			mPullListView.getFooterLoadingLayout().setVisibility(View.GONE);// 没有数据，隐藏底部加载布局
			
		}
		
	}

	/**
	 * 
	 * @return 获取符合类型的列表
	 */
	private CopyOnWriteArrayList<MyActivesListResp>filterByCompeteState(CopyOnWriteArrayList<MyActivesListResp> listResps,int category) {
		// Maps the server's activestate to a menu index: 1 or 2 becomes 1, 3 becomes 2, 4 or 5
		// becomes 3, and anything else becomes 0. For example, state 4 counts as ended.
		CopyOnWriteArrayList<MyActivesListResp> tmpList = new CopyOnWriteArrayList<MyActivesListResp>();
		int tmpState;
		// A CopyOnWriteArrayList iterator walks a snapshot, so removing a duplicate from listResps
		// inside the loop neither throws nor skips items.
		Iterator<MyActivesListResp> itertor = listResps.iterator();
		while(itertor.hasNext()) {
			MyActivesListResp resp = itertor.next();
			int state = resp.getActivestate();
			switch (state) {
			case 5:
			case 4:
				tmpState = 3;
				break;
			case 3:
				tmpState = 2;
				break;
			case 1:
			case 2:
				tmpState = 1;
				break;
			default:
				tmpState = 0;
				break;
			}
			
			//去重操作
			if(containsItemOfList(totalListResps,resp)) {
				listResps.remove(resp);
				continue;
			}
			totalListResps.add(resp);
			if(tmpState == category) {
				tmpList.add(resp);
			}
			
			// States outside 1 to 5 land only in totalListResps, so they appear under "all" but
			// under no other filter.
			switch (state) {
			case 1:
			case 2:
				if(!containsItemOfList(unStartListResps,resp)) {
					unStartListResps.add(resp);
				}
				break;
			case 3:
				if(!containsItemOfList(startListResps,resp)) {
					startListResps.add(resp);
				}
				break;
			case 5:
			case 4:
				if(!containsItemOfList(endedListResps,resp)) {
					endedListResps.add(resp);
				}
				break;
				default:
					break;
			}
		}
		
		// For category 0 this returns the reply minus duplicates, including unknown states. For
		// any other category it returns only the new items of that category.
		if(category != 0)
			return tmpList;
		else 
			return listResps;
	}
	
	/**
	 * 通过类型过滤的列表作为adapter的数据，并返回加载的数据
	 * @param category，赛事类型
	 * @param datas，过滤后的结果
	 * @return
	 */
	private ArrayList<MyActivesListResp> filterByCatogeryForAdapter(int category,CopyOnWriteArrayList<MyActivesListResp> datas) {
		ArrayList<MyActivesListResp> list;
		if(datas !=null) {
			// datas holds only this reply's new items, so appending keeps earlier pages on screen.
			// The returned list is the whole cached list for the category, which dealHeadView
			// checks for emptiness.
			mLvAdapter.addDataList(datas);
			mLvAdapter.notifyDataSetChanged();
			list = acorrdCategoryGetResps(category);
		}else {
			// The null path, used after a category switch or when offline, pushes the entire
			// cached list of the category into the adapter. A category outside 0 to 3 adds nothing
			// and returns totalListResps.
			switch (category) {
			case 0:
				mLvAdapter.addDataList(totalListResps);
				mLvAdapter.notifyDataSetChanged();
				list = totalListResps;
				break;
			case 1:
				mLvAdapter.addDataList(unStartListResps);
				mLvAdapter.notifyDataSetChanged();
				list = unStartListResps;
				break;
			case 2:
				mLvAdapter.addDataList(startListResps);
				mLvAdapter.notifyDataSetChanged();
				list = startListResps;
				break;
			case 3:
				mLvAdapter.addDataList(endedListResps);
				mLvAdapter.notifyDataSetChanged();
				list = endedListResps;
				break;
			default:
				list = totalListResps;
				break;
			}
		}
		return list;
	}
	
	
	/**
	 * 静态内部类防止崩溃
	 *
	 */
	@SuppressLint("HandlerLeak")
	public static class CompeteHandler extends Handler {
		/**
		 * The weak reference keeps a pending reply from holding the fragment in memory; once the
		 * fragment is collected, the message is dropped.
		 */
		public final WeakReference<CompeteFragmentM> wFragment;

		public CompeteHandler(CompeteFragmentM frag) {
			wFragment = new WeakReference<CompeteFragmentM>(frag);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			final CompeteFragmentM fragmentM = wFragment.get();

			if (fragmentM != null) {
				switch (msg.what) {
				// 26 is the task id that loadData(int) gives the request.
				case 26:
					// A null reply leaves the caches as they are; it only stops both indicators
					// and shows the cached state of the current category.
					if (msg.obj == null) {
						fragmentM.mPullListView.onPullDownRefreshComplete();
						fragmentM.mPullListView.onPullUpRefreshComplete();
						fragmentM.dealHeadView(fragmentM.acorrdCategoryGetResps(CATEGORY));
						break;
					}
					// The reply is copied into a CopyOnWriteArrayList so that filterByCompeteState
					// can remove duplicates from it while iterating.
					CopyOnWriteArrayList<MyActivesListResp> listResps = new CopyOnWriteArrayList<MyActivesListResp>((ArrayList<MyActivesListResp>)msg.obj);
					// 记下用户参加的赛事（收到比赛邀请时据此判断是否已参加）
					new MyActivesDB(fragmentM.mContext).saveActives(LoginUser.getInstance(fragmentM.mContext).getUserid(), listResps);
					// 第0页（下拉刷新）的应答换掉缓存的赛事，状态变了的赛事才能重新显示
					if (fragmentM.page == 0) {
						fragmentM.totalListResps.clear();
						fragmentM.unStartListResps.clear();
						fragmentM.startListResps.clear();
						fragmentM.endedListResps.clear();
						fragmentM.mLvAdapter.clear();
					}
					if (listResps == null || listResps.isEmpty()) {
						fragmentM.mPullListView.onPullDownRefreshComplete();
						fragmentM.mPullListView.onPullUpRefreshComplete();
						fragmentM.dealHeadView(fragmentM.acorrdCategoryGetResps(CATEGORY));
						break;
					}
					// Sorts the new items into the cached lists, appends the matching ones to the
					// adapter, then updates the placeholder and load-more state.
					CopyOnWriteArrayList<MyActivesListResp> filteredList = fragmentM.
							filterByCompeteState(listResps,CATEGORY);
					ArrayList<MyActivesListResp> tmpList = fragmentM.filterByCatogeryForAdapter(CATEGORY,
							filteredList);
					fragmentM.dealHeadView(tmpList);
					fragmentM.mPullListView.onPullDownRefreshComplete();
					fragmentM.mPullListView.onPullUpRefreshComplete();
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * 返回要显示到数据集合
	 * @param categroy
	 * @return
	 */
	public ArrayList<MyActivesListResp> acorrdCategoryGetResps(int categroy) {
		// Returns the live cached field, not a copy, so callers see later additions and clears. An
		// unknown index falls back to the total list.
		ArrayList<MyActivesListResp> getList;
		switch (categroy) {
		case 0:
			getList = totalListResps;
			break;
		case 1:
			getList = unStartListResps;
			break;
		case 2:
			getList = startListResps;
			break;
		case 3:
			getList = endedListResps;
			break;
		default:
			getList = totalListResps;
			break;
		}
		return getList;
	}
	
	private void loadData(int page) {
		// Offline, the cached data stays on screen: the adapter is refilled through the null path
		// and both indicators are stopped.
		if(!NetUtils.checkNetWorkStatu(mContext)) {
			SimpleHUD.showInfoMessage(mContext,"网络不可用");
			ArrayList<MyActivesListResp> tmpList = filterByCatogeryForAdapter(
					CATEGORY, null);
			dealHeadView(tmpList);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			return;
		}
		MyActiveReq req = new MyActiveReq();
		req.setUserid(LoginUser.getInstance(getActivity()).getUserid());
		// Page n asks for items from 20n to 20n+20. For example, page 2 requests 40 to 60.
		req.setStartnum(page * 20);
		req.setEndnum(page * 20 + 20);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("request", req);
		param.put("fromActivity", "MyactiveActivity");
		Task task = new Task(26, param);
		// The reply reaches mHandler as message 26.
		new HttpApi(mContext, mHandler, task).start();
	}

	private void loadData() {
		if(!NetUtils.checkNetWorkStatu(mContext)) {
			SimpleHUD.showInfoMessage(mContext,"网络不可用");
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			return;
		}
		// Request添加要传入的数据
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid",
				LoginUser.getInstance(getActivity()).getUserid());
		map.put("belong", 2);
		map.put("belongid", String.valueOf(activeid));
		Task task = new Task(110, map);
		HttpApi httpApi = new HttpApi(getActivity(), handler,
				task);
		httpApi.start();
	}

	// ========================下拉刷新接口========================
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新，每次都需要重新加载数据，也是从起始位置加载，不过此时的特殊之处在于刷新所有的数据，ListView只做数据重新加载的动作
		page = 0;
		loadData(page);
	}

	// ========================上拉加载更多接口========================
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多，每次加载数据的时候加载一页，二页.....拿到数据后更新到listview里
		page = totalListResps.size() / 20;// 按已加载的条数计算下一页,然后进行加载数据
		// For example, 45 loaded items give 45/20 = 2, so the request starts at 40. Items 40 to 44
		// come back again and filterByCompeteState drops them as duplicates.
		loadData(page);
	}


	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.frag_compete_title_tv:
			// Toggles the menu and flips the arrow to match: up while the menu is shown, down once
			// it is closed.
			if (menuPop != null && menuPop.isShowing()) {
				mIvTitle.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_arrow_below));
				menuPop.dismiss();
			} else {
				mIvTitle.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_arrow_top));
				menuPop.showPopupWindow(reTitle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Resets the arrow to point down however the menu gets closed.
		mIvTitle.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_arrow_below));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes directly into the cached list of the current category.
		getToDetails(position, acorrdCategoryGetResps(CATEGORY));
	}
	
	private String activeid;
	@Override
	public void onClickPopItem(ViewGroup container, int position) {
		// Only a real change of category clears the adapter and updates the title; position 0
		// shows the generic title.
		if (CATEGORY != position) {//未选中状态只处理点击位置与CATEGORY是否一致
			CATEGORY = position;//更新项
			mLvAdapter.clear();
			if(position != 0) {
				mTvTitle.setText(menulist[position]);
			} else {
				mTvTitle.setText("竞赛");
			}
		}
		// Refills the adapter from the cached lists for the active category without a network
		// request.
		ArrayList<MyActivesListResp> tmpList = filterByCatogeryForAdapter(CATEGORY,null);
		dealHeadView(tmpList);
		mIvTitle.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_arrow_below));
		menuPop.dismiss();//布局消掉
	}
	
	private void getToDetails(int position,ArrayList<MyActivesListResp> dataList) {
		Intent intentCompete = new Intent();
		// Positions outside the list are ignored, so the click does nothing.
		if (position > (dataList.size() - 1) || position < 0) {
			return;
		}
		MyActivesListResp resp = dataList.get(position);
		// 把XML文件里的数组值初始化
		recordInXML(resp);
		// The id is kept in the activeid field and also written to the "ACTIVEID" preferences
		// under "activeid".
		activeid = String.valueOf(resp.getActiveid());
		SharedPerferenceUtil sharedPerferenceUtil = new SharedPerferenceUtil(getActivity(), "ACTIVEID");
		sharedPerferenceUtil.setParam("activeid", activeid);
		intentCompete.putExtra("name", resp.getActivename());
		intentCompete.putExtra("logo", resp.getLogo());
		intentCompete.putExtra("servertime", resp.getServertime());
		intentCompete.putExtra("qunid", String.valueOf(resp.getWeigroupid()));
		intentCompete.putExtra("weimgroupid", resp.getWeimgroupid());
		intentCompete.putExtra("activeid", String.valueOf(resp.getActiveid()));
		intentCompete.putExtra("hx_groupid", resp.getHx_groupid());//环信群聊ID
		intentCompete.putExtra("groupname", resp.getGroupname());//群名
		intentCompete.putExtra("groupid", resp.getGroupid());//群ID
		intentCompete.putExtra("fromActivity", "MyactiveActivity");
		int endtime = resp.getEndtime();
		int newtime = resp.getServertime();
		// Invites are allowed only while the end time is strictly later than the server time;
		// equal times give "n".
		if (endtime > newtime) {
			intentCompete.putExtra("isInviteable", "y");
		} else {
			intentCompete.putExtra("isInviteable", "n");
		}
		intentCompete.putExtra("isvility", "" + resp.getInvitestatus());
		intentCompete.putExtra("activetype", resp.getActivetype());
		intentCompete.setClass(mContext, CompeteDetailsActivity.class);
		getActivity().startActivity(intentCompete);
	
	}

	private void recordInXML(MyActivesListResp resp) {
		groupEditor.setActiveid(resp.getActiveid());
		groupEditor.setLogo(resp.getMlogo());
		groupEditor.setActivename(resp.getActivename());
		groupEditor.setStarttime(resp.getStarttime());
		groupEditor.setWeigroupid(resp.getWeigroupid());
		groupEditor.setWeimgroupid(resp.getWeimgroupid());
		groupEditor.setEndtime(resp.getEndtime());
		groupEditor.setActivetype(resp.getActivetype());
		groupEditor.setIsvility("" + resp.getInvitestatus());
		groupEditor.setHx_groupid(resp.getHx_groupid());//环信群聊ID
		groupEditor.setGroupid(resp.getGroupid());//群ID
	}
	
	/**
	 * Compares items by activeid only, scanning linearly. A null or empty list always gives false.
	 */
	private boolean containsItemOfList(ArrayList<MyActivesListResp> list,MyActivesListResp resp) {
		if(list == null || list.size() == 0) {
			return false;
		}
		int aimId = resp.getActiveid();
		for(int i = 0;i< list.size();i++) {
			if(list.get(i).getActiveid() == aimId) {
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Emptying the cached lists frees their items when the fragment is destroyed.
		totalListResps.clear();
		unStartListResps.clear();
		startListResps.clear();
		endedListResps.clear();
	}
}
