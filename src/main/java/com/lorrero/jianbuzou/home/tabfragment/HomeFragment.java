/*
 * Hosts six data pages in a custom ViewPager under one title bar, and keeps that bar's left icon,
 * title text, arrow and title click behavior in step with the page on screen. onCreateView builds
 * the views, fills the pager and registers a receiver that replaces the title with a date sent by
 * broadcast; onDestroy unregisters it. Page changes, whether they come from the pager, the
 * left-icon menu or a pending Config.FORWARD target, rebuild the header in onPageSelected or
 * finishUploadSkip. On the blood and glucose pages the title opens a type popup. The choice is
 * stored in static codes and passed to the live page fragment, so it survives later page switches.
 */
package com.lorrero.jianbuzou.home.tabfragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootFragment;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.customview.BloodTpyePop;
import com.lorrero.jianbuzou.home.customview.DatagramMenuPop;
import com.lorrero.jianbuzou.home.customview.GlucoseTypePop;
import com.lorrero.jianbuzou.home.customview.ShareMenuPop;
import com.lorrero.jianbuzou.home.fragment.BloodFragment;
import com.lorrero.jianbuzou.home.fragment.GlucoseFragment;
import com.lorrero.jianbuzou.home.fragment.RecipeFragment;
import com.lorrero.jianbuzou.home.fragment.SportFragment;
import com.lorrero.jianbuzou.home.fragment.TestReportFragment;
import com.lorrero.jianbuzou.home.fragment.WeightFragment;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.widget.NoSwipedViewPager;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.util.Config;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class HomeFragment extends RootFragment implements View.OnClickListener {
    // 发广播使用到的常量
    public static final String CHANGE_TITLE_STRING = "com.lorrero.changle.title";
    private View view;
    /**
     * Arrow beside the title. It is visible only on the blood and glucose pages, points up while a
     * type popup is open, and points down after the popup closes.
     */
    public ImageView iv_title;
    private String blue_light = "#ffc6dfec";
    private String blue_deep = "#7ecef9";
    // title fragment 对象
    private TextView tv_title;// title
    /**
     * Left header icon. Its image is swapped for each page, and a click opens menuWindow through
     * onClick.
     */
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Holds the six pages built in initFragmentPager; the page index decides which header
     * onPageSelected draws.
     */
    public NoSwipedViewPager main_viewPager;
    private DisplayMetrics dm;
    /**
     * Page menu shown under view_line. Its item clicks go to itemsOnClick, where positions 0 to 5
     * are used directly as pager indices.
     */
    private DatagramMenuPop menuWindow;
    private FragmentTransaction trans;
    private FragmentManager manager;
    public MyAdapter adapter;
    /**
     * Pages in a fixed order: 0 sport, 1 recipe, 2 blood, 3 glucose, 4 weight, 5 test report.
     * MyAdapter writes the attached instances back into this same list, so the popup listeners can
     * cast indices 2 and 3 and reach the live fragments.
     */
    public ArrayList<Fragment> fragmentList;
    /**
     * Holds the datagram_isFirst flag read in onResume. It is assigned in initView, so onResume
     * depends on onCreateView having run first.
     */
    private SharedPreferences sp;
    /**
     * Title area shared by the blood and glucose pages, each of which installs its own click
     * listener here. Other pages call setClickable(false) so the last installed listener cannot
     * fire.
     */
    private RelativeLayout ll_title;
    /**
     * Static, so every instance shares it. It holds the display width in pixels and is passed to
     * ShareMenuPop.
     */
    private static int mScreenWidth;
    /**
     * Anchor view under which the page menu and the type popups are shown.
     */
    private View view_line;
    /* 基本血压\晨起血压\晚间血压 */
    private static int BLOODTYPE = 1;
    /**
     * The most recently built blood popup. A new one is created on each title click, and
     * bloodOnClick dismisses whichever one this field points to.
     */
    private BloodTpyePop bloodTypePop;
    /* 基本血糖\空腹\早餐后\午餐前\午餐后\晚餐前\晚餐后\夜间 */
    private static int GLUCOSETYPE = 0;
    private GlucoseTypePop glucoseTypePop;
    private RelativeLayout rl_title;
    private ShareMenuPop shareMenuWindow;
    private Animation mAnimation;
    private ImageView icon_CroCreen;
    private boolean first = false;

    // 接收时间的广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Only a non-null, non-empty "date" extra replaces the title. Other intents matched by the
        // CHANGE_TITLE_STRING filter leave the title as it is. A date set here lasts only until
        // the next page change rewrites the header.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 换头数据
            intent.getAction();
            String date = intent.getStringExtra("date");
            if (date != null && !"".equals(date)) {
                tv_title.setText(date);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("yao", "HomeFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("yao", "HomeFragment onCreateView");
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Must run before initFragmentPager. It creates fragmentList and finds tv_title, ll_title
        // and icon_CroCreen, all of which the pager setup and finishUploadSkip use. It also
        // assigns sp, which onResume reads.
        initView(view);

        initFragmentPager();

        // Registers the title receiver on each view creation; the only unregister call is in
        // onDestroy.
        sendBroadCast();
        return view;
    }

    public void sendBroadCast() {
        // The filter matches only the CHANGE_TITLE_STRING action, which is the one other code must
        // use to change the title.
        IntentFilter succesedFilter = new IntentFilter(
                HomeFragment.CHANGE_TITLE_STRING);
        getActivity().registerReceiver(broadcastReceiver, succesedFilter);
    }

    private void unRegisterBroadCast_StepDate() {
        // Unregisters from the same activity the receiver was registered with in sendBroadCast.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("yao", "HomeFragment==onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("yao", "HomeFragment==onResume");
        // 首次进入时发送引导页广播
        if (sp.getBoolean("datagram_isFirst", true)
                || (!sp.contains("datagram_isFirst"))) {
            // getBoolean defaults to true, so both a missing flag and a stored true send the
            // "linkpage" broadcast with the datagram_linkpage extra. Nothing in this class stores
            // false, so the broadcast is sent on every resume until other code does.
            Intent intent = new Intent();
            intent.putExtra("linkpage", "datagram_linkpage");
            intent.setAction("linkpage");
            getActivity().sendBroadcast(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("yao", "HomeFragment==onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("yao", "HomeFragment==onStop");
    }

    private void initView(View view) {
        dm = new DisplayMetrics();
        // Fills the field dm with the default display's metrics. The later local dm in this method
        // is a separate object used only for mScreenWidth.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        view_line = view.findViewById(R.id.view);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        ll_title = (RelativeLayout) view.findViewById(R.id.ll_title);
        iv_title = (ImageView) view.findViewById(R.id.iv_title);
        // Header for page 0. This is the title shown at startup, because the pager listener is
        // attached only after the first page is set.
        tv_title.setText("今天");
        main_viewPager = (NoSwipedViewPager) view
                .findViewById(R.id.main_ViewPager);
        main_viewPager.setViewPagerScrollSpeed();
        fragmentList = new ArrayList<Fragment>();
        // The menu is built once per view, with itemsOnClick as its item handler.
        menuWindow = new DatagramMenuPop(getActivity(), itemsOnClick);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // Built eagerly here; onClick rebuilds it only if the field is null.
        shareMenuWindow = new ShareMenuPop(getActivity(), mScreenWidth);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // Registers this fragment with MainService and DayDataService through their static
        // addFragment methods.
        MainService.addFragment(this);
        DayDataService.addFragment(this);
        sp = getActivity().getSharedPreferences(
                "lorrero_bluetooth_linkpage", Context.MODE_PRIVATE);
        icon_CroCreen = (ImageView) view.findViewById(R.id.icon_CroCreen);
        // Kept hidden here, and every page branch except page 0 hides it again.
        icon_CroCreen.setVisibility(View.GONE);
    }

    private void initFragmentPager() {
        // Clearing the list first means repeated calls rebuild the six pages instead of appending.
        // The order of adds fixes the indices that every listener in this class hard-codes.
        fragmentList.clear();
        fragmentList.add(new SportFragment());
        fragmentList.add(new RecipeFragment());
        fragmentList.add(new BloodFragment());
        fragmentList.add(new GlucoseFragment());
        fragmentList.add(new WeightFragment());
        fragmentList.add(new TestReportFragment());
        // Uses the activity's support FragmentManager. FragmentPagerAdapter tags each page by
        // container and position, so a fragment already held by that manager under the same tag is
        // reused instead of the new one added above.
        adapter = new MyAdapter(getActivity().getSupportFragmentManager(),
                fragmentList);
        main_viewPager.setAdapter(adapter);
        // Config.FORWARD holds a requested page index, or -1 for none. finishUploadSkip consumes
        // it; otherwise the pager opens on page 0.
        if (Config.FORWARD != -1) {
            finishUploadSkip();
        } else {
            main_viewPager.setCurrentItem(0);
        }

        // The listener is attached after the first setCurrentItem, so the initial selection does
        // not reach onPageSelected. That is why finishUploadSkip and initView set the header
        // themselves.
        main_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private void finishUploadSkip() {
        // 上传跳转到首页做页面的跳转
        if (Config.FORWARD == 2) {
            tv_title.setText("基本血压");
            icon_CroCreen.setVisibility(View.GONE);
            ll_title.setClickable(true);
            setBloodTitleClick();
            iv_title.setVisibility(View.VISIBLE);
        } else if (Config.FORWARD == 3) {
            tv_title.setText("基本血糖");
            ll_title.setClickable(true);
            setGlucoseTitleClick();
            iv_title.setVisibility(View.VISIBLE);
            icon_CroCreen.setVisibility(View.GONE);
        } else if (Config.FORWARD == 4) {
            tv_title.setText("体重");
            ll_title.setClickable(true);
            iv_title.setVisibility(View.INVISIBLE);
            // The later call wins, so the arrow ends GONE here and takes no layout space.
            iv_title.setVisibility(View.GONE);
            icon_CroCreen.setVisibility(View.GONE);
            iv_left.setImageResource(R.drawable.btn_head_selector_weight);
        }
        // Runs for every FORWARD value, including 0, 1 and 5, which have no branch above. Those
        // values change the page but leave the header as initView set it, for example the page 0
        // title over the weight page's neighbor.
        main_viewPager.setCurrentItem(Config.FORWARD);
        // Reset so FORWARD is used only once; the next view creation opens on page 0 unless other
        // code sets it again.
        Config.FORWARD = -1;
    }

    /**
     * 设置血压title监听事件
     */
    private void setBloodTitleClick() {
        // Replaces any listener on ll_title, including the glucose one, so this must be called
        // again whenever the blood page becomes current.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each click and stored in the field, so that
                // bloodOnClick can dismiss this particular one.
                bloodTypePop = new BloodTpyePop(getActivity(), bloodOnClick);
                bloodTypePop.showPopupWindow(view_line);
                // Resets the arrow however the popup closes, whether by an item click or by
                // touching outside it.
                bloodTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_title.setImageResource(R.drawable.icon_arrow_below);

                    }
                });
                // The entry to highlight is found by comparing the current title text exactly. A
                // title that matches none of the three labels, such as a date set by the receiver,
                // leaves every entry unhighlighted, but the arrow still turns up.
                if (bloodTypePop.isShowing()) {
                    String title = tv_title.getText().toString();
                    if (title.equals("基本血压")) {
                        bloodTypePop.tv_baseBlood.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        bloodTypePop.tv_baseBlood
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("晨起血压")) {
                        bloodTypePop.tv_morningBlood
                                .setTextColor(getResources().getColor(
                                        R.color.yellow));
                        bloodTypePop.tv_morningBlood
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("晚间血压")) {
                        bloodTypePop.tv_nightBlood.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        bloodTypePop.tv_nightBlood
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    }
                    iv_title.setImageResource(R.drawable.icon_arrow_top);
                } else {
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                }

            }
        });

    }

    /**
     * 设置血糖title监听事件
     */
    private void setGlucoseTitleClick() {
        // Same pattern as setBloodTitleClick, with eight glucose entries. It likewise replaces
        // whatever listener ll_title had.
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built per click and kept in the field for glucoseOnClick to
                // dismiss.
                glucoseTypePop = new GlucoseTypePop(getActivity(),
                        glucoseOnClick);
                glucoseTypePop.showPopupWindow(view_line);
                glucoseTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_title.setImageResource(R.drawable.icon_arrow_below);

                    }
                });
                // Highlights the entry whose label equals the title text. Any other title
                // highlights nothing.
                if (glucoseTypePop.isShowing()) {
                    String title = tv_title.getText().toString();
                    if (title.equals("基本血糖")) {
                        glucoseTypePop.tv_base.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_base
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("空腹")) {
                        glucoseTypePop.tv_emptystomach.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_emptystomach
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("早餐后")) {
                        glucoseTypePop.tv_afterbreakfast.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_afterbreakfast
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("午餐前")) {
                        glucoseTypePop.tv_beforelunch.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_beforelunch
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("午餐后")) {
                        glucoseTypePop.tv_afterlunch.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_afterlunch
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("晚餐前")) {
                        glucoseTypePop.tv_beforedinner.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_beforedinner
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("晚餐后")) {
                        glucoseTypePop.tv_afterdinner.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_afterdinner
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    } else if (title.equals("夜间")) {
                        glucoseTypePop.tv_night.setTextColor(getResources()
                                .getColor(R.color.yellow));
                        glucoseTypePop.tv_night
                                .setBackgroundColor(getResources().getColor(R.color.gray_pop_bg));
                    }
                    iv_title.setImageResource(R.drawable.icon_arrow_top);
                } else {
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                }

            }
        });

    }

    /**
     * 血压点击监听器
     */
    private View.OnClickListener bloodOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case sets the title, stores a code in the static BLOODTYPE (1 base, 2 morning,
            // 3 night) for onPageSelected to restore later, passes the label to the live
            // BloodFragment at index 2, and dismisses the popup. Because the code is static, it
            // outlives this fragment instance.
            switch (v.getId()) {
                case R.id.tv_baseBlood: // 基本血压
                    ((BloodFragment) fragmentList.get(2)).bloodTypeMethod("基本血压");
                    tv_title.setText("基本血压");
                    BLOODTYPE = 1;
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    // Dismissing also runs the popup's dismiss listener, which sets the same down
                    // arrow again.
                    bloodTypePop.dismiss();
                    break;
                case R.id.tv_morningBlood: // 晨起血压
                    tv_title.setText("晨起血压");
                    BLOODTYPE = 2;
                    ((BloodFragment) fragmentList.get(2)).bloodTypeMethod("晨起血压");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    bloodTypePop.dismiss();
                    break;
                case R.id.tv_nightBlood: // 晚间血压
                    tv_title.setText("晚间血压");
                    BLOODTYPE = 3;
                    ((BloodFragment) fragmentList.get(2)).bloodTypeMethod("晚间血压");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    bloodTypePop.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 血糖点击监听器
     */
    private View.OnClickListener glucoseOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Codes stored in the static GLUCOSETYPE run 0 to 7 in the order of the labels listed
            // at its declaration. Each case also passes the label to the live GlucoseFragment at
            // index 3 through updateInfo.
            switch (v.getId()) {
                case R.id.tv_base: // 基本血糖
                    tv_title.setText("基本血糖");
                    GLUCOSETYPE = 0;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("基本血糖");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_emptystomach: // 空腹
                    tv_title.setText("空腹");
                    GLUCOSETYPE = 1;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("空腹");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_afterbreakfast: // 早餐后
                    tv_title.setText("早餐后");
                    GLUCOSETYPE = 2;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("早餐后");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_beforelunch: // 午餐前
                    tv_title.setText("午餐前");
                    GLUCOSETYPE = 3;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("午餐前");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_afterlunch: // 午餐后
                    tv_title.setText("午餐后");
                    GLUCOSETYPE = 4;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("午餐后");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_beforedinner: // 晚餐前
                    tv_title.setText("晚餐前");
                    GLUCOSETYPE = 5;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("晚餐前");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_afterdinner: // 晚餐后
                    tv_title.setText("晚餐后");
                    GLUCOSETYPE = 6;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("晚餐后");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;
                case R.id.tv_night: // 夜间
                    tv_title.setText("夜间");
                    GLUCOSETYPE = 7;
                    ((GlucoseFragment) fragmentList.get(3)).updateInfo("夜间");
                    iv_title.setImageResource(R.drawable.icon_arrow_below);
                    glucoseTypePop.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * ViewPager页面切换监听器,以及不同的页面变更title
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // With six pages, a limit of 5 keeps every page alive. It is applied on the first
            // scroll-state change rather than at setup, so until then ViewPager's default limit
            // applies.
            main_viewPager.setOffscreenPageLimit(5);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Rebuilds the header for the new page. Page 0 sets neither the text size nor
            // icon_CroCreen, so it keeps whatever the previous page left.
            switch (arg0) {
                case 0:
                    iv_left.setImageResource(R.drawable.btn_head_selector_sport);
                    tv_title.setText("今天");
                    iv_title.setVisibility(View.INVISIBLE);
                    // setClickable(false) is needed because the blood or glucose listener stays
                    // attached to ll_title; setting a listener makes the view clickable again.
                    ll_title.setClickable(false);
                    break;
                case 1:
                    iv_left.setImageResource(R.drawable.btn_head_selector_recipe);
                    tv_title.setText("处方");
                    tv_title.setTextSize(20);
                    icon_CroCreen.setVisibility(View.GONE);
                    iv_title.setVisibility(View.INVISIBLE);
                    ll_title.setClickable(false);
                    break;
                case 2:
                    iv_left.setImageResource(R.drawable.btn_head_selector_blood);
                    // Restores the last chosen blood type from BLOODTYPE. For example, 3 gives the
                    // night title, while 1 or any unexpected value falls back to the base title.
                    if (BLOODTYPE == 2) { // 2代表晨起血压
                        tv_title.setText("晨起血压");
                    } else if (BLOODTYPE == 3) { // 3代表晚间血压
                        tv_title.setText("晚间血压");
                    } else {
                        tv_title.setText("基本血压");
                    }
                    tv_title.setTextSize(20);
                    icon_CroCreen.setVisibility(View.GONE);
                    iv_title.setVisibility(View.VISIBLE);
                    ll_title.setClickable(true);
                    // Reinstalled every time, because visiting the glucose page replaces
                    // ll_title's listener.
                    setBloodTitleClick();
                    break;
                case 3:
                    iv_left.setImageResource(R.drawable.btn_head_selector_glucose);
                    // Restores the glucose type from GLUCOSETYPE. Both 0 and any value outside 1
                    // to 7 fall back to the base title.
                    if (GLUCOSETYPE == 1) { // 空腹
                        tv_title.setText("空腹");
                    } else if (GLUCOSETYPE == 2) { // 早餐后
                        tv_title.setText("早餐后");
                    } else if (GLUCOSETYPE == 3) { // 午餐前
                        tv_title.setText("午餐前");
                    } else if (GLUCOSETYPE == 4) { // 午餐后
                        tv_title.setText("午餐后");
                    } else if (GLUCOSETYPE == 5) { // 晚餐前
                        tv_title.setText("晚餐前");
                    } else if (GLUCOSETYPE == 6) { // 晚餐后
                        tv_title.setText("晚餐后");
                    } else if (GLUCOSETYPE == 7) { // 夜间
                        tv_title.setText("夜间");
                    } else {
                        tv_title.setText("基本血糖");
                    }
                    tv_title.setTextSize(20);
                    icon_CroCreen.setVisibility(View.GONE);
                    iv_title.setVisibility(View.VISIBLE);
                    ll_title.setClickable(true);
                    // Reinstalled because the blood page may have replaced ll_title's listener.
                    setGlucoseTitleClick();
                    break;
                case 4:
                    iv_left.setImageResource(R.drawable.btn_head_selector_weight);
                    tv_title.setText("体重");
                    tv_title.setTextSize(20);
                    icon_CroCreen.setVisibility(View.GONE);
                    iv_title.setVisibility(View.GONE);
                    // The later call wins, so here the arrow ends INVISIBLE and keeps its space.
                    // This differs from the GONE state finishUploadSkip leaves for the same page.
                    iv_title.setVisibility(View.INVISIBLE);
                    ll_title.setClickable(false);

                    break;
                case 5:
                    iv_left.setImageResource(R.drawable.btn_head_selector_test_report);
                    tv_title.setText("体成分");
                    tv_title.setTextSize(20);
                    icon_CroCreen.setVisibility(View.GONE);
                    iv_title.setVisibility(View.INVISIBLE);
                    ll_title.setClickable(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * ViewPager的Adapter
     */
    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * The same list object as fragmentList, not a copy, so writes made in instantiateItem are
         * visible through fragmentList.
         */
        ArrayList<Fragment> list;

        public MyAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            this.list = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment
            // tagged for this position.
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored or kept by the manager instead of the list
            // entry. Writing it back keeps fragmentList pointing at the attached instance that the
            // popup listeners cast and call.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 6 after initFragmentPager, matching the page indices used throughout the
            // class.
            return list.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left: // 数据图菜单
                // Drops the page menu below view_line; its clicks are handled in itemsOnClick.
                menuWindow.showAsDropDown(view_line);
                break;
            case R.id.iv_right:
                // Normally built in initView; it is rebuilt here only if the field is null.
                if (shareMenuWindow == null) {
                    shareMenuWindow = new ShareMenuPop(getActivity(),
                            mScreenWidth);
                }
                // Window gravity, animation and cancelability are applied again before every show,
                // placing the share menu at the bottom, centered horizontally.
                Window window = shareMenuWindow.getWindow();
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setWindowAnimations(R.style.AnimBottom);
                shareMenuWindow.setCancelable(true);
                shareMenuWindow.show();
                break;
            default:
                break;
        }
    }

    /**
     * 数据表单弹出菜单监听器
     */
    private AdapterView.OnItemClickListener itemsOnClick = new AdapterView.OnItemClickListener() {
        @SuppressLint("CommitTransaction")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 6 keeps the menu open and only shows the "function is building" message.
            // Positions 0 to 5 close the menu and switch to the page with the same index.
            if (position != 6) {
                menuWindow.dismiss();
            }
            // The cast requires the host activity to be HomeActivity; any other host throws
            // ClassCastException here.
            HomeActivity activity = (HomeActivity) getActivity();
            manager = activity.getSupportFragmentManager();
            trans = manager.beginTransaction();
            switch (position) {
                case 0:// 运动
                    // setCurrentItem calls onPageSelected only when the page actually changes, so
                    // choosing the page already shown leaves the header untouched.
                    main_viewPager.setCurrentItem(0);
                    break;
                case 1:// 处方
                    main_viewPager.setCurrentItem(1);
                    break;
                case 2:// 血压
                    main_viewPager.setCurrentItem(2);
                    break;
                case 3:// 血糖
                    main_viewPager.setCurrentItem(3);
                    break;
                case 4:// 体重
                    main_viewPager.setCurrentItem(4);
                    break;
                case 5:// 体成分
                    main_viewPager.setCurrentItem(5);
                    break;
                case 6:// 功能建设中
                    SimpleHUD.showInfoMessage(getActivity(),
                            R.string.function_is_building);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("yao", "HomeFragment=====>onDestroy");
        // Resets both user status values to 0 through UserUtils before the title receiver is
        // unregistered.
        UserUtils.saveUserStatus(0);
        UserUtils.setUserState(0);
        // Balances the registerReceiver call made in onCreateView through sendBroadCast.
        unRegisterBroadCast_StepDate();
    }

}
