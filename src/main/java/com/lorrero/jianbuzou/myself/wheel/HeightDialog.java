/*
 * Shows a bottom-anchored dialog of three digit wheels for picking a height or a weight, then
 * sends the chosen number to the server. The caller picks the mode and the starting digits through
 * show(int,int,int,int), and getValus() joins the three wheel texts into one integer. On confirm,
 * onClick checks that integer against the range for the current mode. If it differs from the value
 * stored on LoginUser, onClick sends it through addTask. The HttpApi reply arrives on handler,
 * which on success rereads the wheels, stores the value locally and notifies the sendinfosucess
 * listener.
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
import com.lorrero.jianbuzou.city.wheel.WheelView;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.tabfragment.MyselfFragment;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;
import java.util.Hashtable;

public class HeightDialog extends AbsDialog implements View.OnClickListener{
    /**
     * Static because it is passed to the superclass constructor, where instance fields cannot yet
     * be referenced.
     */
    private static int theme = R.style.myDialog;
    private Activity mContext;
    private WheelView wheelView_guo, wheelView_sheng, wheelView_shi;
    private TextView tv_cancel, tv_confirm;
    /**
     * Digit choices for the first, second and third wheels. The first wheel only goes up to 2, so
     * getValus() can never exceed 299.
     */
    private String[] arr1 = new String[]{"0" , "1" , "2"};
    private String[] arr2 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private String[] arr3 = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private CountriesAdapter adapter_guo;
    private ProvincesAdapter adapter_sheng;
    private CitiesAdapter adapter_shi;
    /**
     * Set by show() and read by onClick and handler. Any value other than 1 or 2 makes confirm
     * show an error toast and send nothing.
     */
    private int mark1=0;//1代表身高 2代表体重

    protected int TOPCOLOR = 0xefffffff;
    protected int CENTERCOLOR = 0xcfffffff;
    protected int BOTTOMCENTER = 0x3fffffff;


    /**
     * The wheel container gets the full given width and one third of the given height, so passing
     * the screen size gives a panel a third of the screen tall.
     */
    public HeightDialog(Activity context, int width, int height) {
        super(context, theme);
        this.mContext = context;

        setContentView(R.layout.dialog_birthday);
        LinearLayout city_select_layout = ((LinearLayout) findViewById(R.id.city_select_layout));
        LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height / 3);
        city_select_layout.setLayoutParams(lparams_hours);

    }

    /**
     * Looks up the buttons and the three wheels. initData and setListener dereference these
     * fields, so this must run before them.
     */
    @Override

    protected void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_ok);
        this.tv_cancel.setClickable(true);
        this.tv_cancel.setFocusable(true);
        this.tv_confirm.setClickable(true);
        this.tv_confirm.setFocusable(true);


        wheelView_guo = (WheelView) findViewById(R.id.wheelView_year);
        wheelView_guo.setVisibility(View.VISIBLE);
        wheelView_sheng = (WheelView) findViewById(R.id.wheelView_month);
        wheelView_shi = (WheelView) findViewById(R.id.wheelView_day);


    }

    /**
     * Attaches one adapter per wheel and starts each at index 0, so until show() repositions them
     * the wheels read 0, 0, 0.
     */
    @Override
    protected void initData() {
        wheelView_guo.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);
        wheelView_sheng.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);
        wheelView_shi.setShadowColor(TOPCOLOR, CENTERCOLOR, BOTTOMCENTER);

        adapter_guo = new CountriesAdapter();
        wheelView_guo.setViewAdapter(adapter_guo);
        wheelView_guo.setCurrentItem(0);
        adapter_sheng = new ProvincesAdapter();
        wheelView_sheng.setViewAdapter(adapter_sheng);
        wheelView_sheng.setCurrentItem(0);
        adapter_shi = new CitiesAdapter();
        wheelView_shi.setViewAdapter(adapter_shi);
        wheelView_shi.setCurrentItem(0);

    }

    @Override
    protected void setListener() {
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

    }

    /**
     * guoindex, shengindex and shiindex are positions in arr1, arr2 and arr3, which act as the
     * hundreds, tens and units digits. mark must be 1 or 2 for confirm to do anything. The wheels
     * are positioned before show() so the dialog opens on the caller's value.
     */
    public void show(int guoindex, int shengindex, int shiindex, int mark) {
        Window w = getWindow();
        w.setBackgroundDrawableResource(R.drawable.wheel_bg);
        w.setGravity(Gravity.BOTTOM);
        wheelView_guo.setCurrentItem(guoindex, false);
        wheelView_sheng.setCurrentItem(shengindex, false);
        wheelView_shi.setCurrentItem(shiindex, false);
        mark1 = mark;
        show();
    }

    /**
     * 获取三个轮子组成的数值，首位为0时省略
     *
     * @return
     */
    public int getValus() {
        int guoindex = wheelView_guo.getCurrentItem();
        int shengindex = wheelView_sheng.getCurrentItem();
        int shiindex = wheelView_shi.getCurrentItem();
        // A leading "0" is dropped from the joined text. Wheels 0,6,5 give "65" and 65, while
        // wheels 1,7,2 give "172" and 172.
        String fistValue=""+adapter_guo.getItemText(guoindex);
        String areaname = (("0".equals(fistValue))?"":fistValue)+ adapter_sheng.getItemText(shengindex) + adapter_shi.getItemText(shiindex);
        int sRet=Integer.valueOf(areaname);
        return sRet;
    }

    /**
     * 提交修改的数据
     *
     */
    private void addTask(String params,String valus) {
        // Shows a loading HUD that handler later follows with a result message. The request
        // carries the user id plus one field named by params ("height" or "weight" from onClick),
        // wrapped under the "request" key. Task id 55 is the value handler matches on the reply.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, false);
        HashMap<String, Object> param = new HashMap<String, Object>();
        Hashtable<String, String> requestParam = new Hashtable<String, String>();
        requestParam.put("userid", "" + LoginUser.getInstance(mContext).getUserid());
        requestParam.put(params, valus);
        param.put("request", requestParam);
        Task task = new Task(55, param);
        HttpApi httpApi = new HttpApi(mContext, handler, task);
        httpApi.start();
    }

    /**
     * For what 55, obj carries the server result code and arg1 a status. Only "0000" counts as
     * success, and any other non-null code shows the failure message.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 55://修改身高体重
                    int CASE = msg.arg1;
                    if (msg.obj != null) {
                        String  recode = (String) msg.obj;
                        if ("0000".equals(recode)) {
                                // The stored value is re-read from the wheels, not passed with the
                                // reply, so it reflects the wheel positions at the moment the
                                // reply is handled.
                                if (mark1==1){
                                  LoginUser.getInstance(mContext).setHeight(""+getValus());
                                }else {
                                  LoginUser.getInstance(mContext).setWeight(""+getValus());
                                }

                            // Called without a null check, so setmSInfo must have been called
                            // before a successful reply arrives. The static bmi_need_change flag
                            // on MyselfFragment is raised right after.
                            mSInfo.updateInfo();
                            MyselfFragment.bmi_need_change = true;
                            SimpleHUD.showSuccessMessage(mContext, R.string.modify_success);
                        } else {
                            SimpleHUD.showErrorMessage(mContext, R.string.modify_failure);
                        }

                    }
                    // Checked independently of obj. An arg1 of -100 shows the network-error
                    // message, -1 shows the server-error message, and other values add nothing.
                    if (CASE == -100) {
                        SimpleHUD.showInfoMessage(mContext, R.string.lorrero_network_error);
                    } else if (CASE == -1) {
                        SimpleHUD.showInfoMessage(mContext, R.string.lorrero_server_error);
                    }


                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if(mark1==1) {
                    // Heights from 100 to 249 are accepted. Wheels 2,5,0 give 250, which is
                    // rejected with a toast while the dialog stays open. An unchanged value closes
                    // the dialog without sending a request.
                    if(getValus()>=100&&getValus()<=249) {
                        String newValue = String.valueOf(getValus());
                        String oldValue = LoginUser.getInstance(mContext).getHeight();
                        if (newValue.equals(oldValue)) {
                            dismiss();
                        } else {
                            addTask("height", "" + getValus());//身高
                            dismiss();
                        }
                    }else {
                        ToastUtil.showToastCentre(mContext, "输入范围是100cm到249cm,请修改");
                    }
                }else if(mark1==2){
                    // Weights from 20 to 160 are accepted. For example, wheels 0,1,8 give 18,
                    // which is rejected with a toast.
                    if(getValus()>=20&&getValus()<=160) {
                        String newValue = String.valueOf(getValus());
                        String oldValue = LoginUser.getInstance(mContext).getWeight();
                        if (newValue.equals(oldValue)) {
                            dismiss();
                        } else {
                            addTask("weight", "" + getValus());//体重
                            dismiss();
                        }
                    }else {
                        ToastUtil.showToastCentre(mContext, "输入范围是20kg到160kg,请修改");
                    }
                }else {
                    ToastUtil.showToastCentre(mContext, "数据错误");
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Callback invoked by handler after a successful update.
     */
    public interface sendinfosucess {
        void updateInfo();
    }

    private sendinfosucess mSInfo;

    public void setmSInfo(sendinfosucess mSInfo) {
        this.mSInfo = mSInfo;
    }

    /**
     * Adapter for countries
     */
    class CountriesAdapter extends AbstractWheelTextAdapter {
        /**
         * Each adapter inflates item_wheel_text_height rows and puts its text into
         * question_wheel_textView. This one serves arr1, the first digit.
         */
        public CountriesAdapter() {
            super(mContext, R.layout.item_wheel_text_height);
            setItemTextResource(R.id.question_wheel_textView);
        }

        @Override
        public int getItemsCount() {
            return arr1.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return arr1[index];
        }
    }

    /**
     * 省Adapter
     */
    class ProvincesAdapter extends AbstractWheelTextAdapter {
        /**
         * Serves arr2, the middle digit.
         */
        public ProvincesAdapter() {
            super(mContext, R.layout.item_wheel_text_height);
            setItemTextResource(R.id.question_wheel_textView);
        }

        @Override
        public int getItemsCount() {
            return arr2.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return arr2[index];
        }

    }

    class CitiesAdapter extends AbstractWheelTextAdapter {
        /**
         * Serves arr3, the last digit.
         */
        public CitiesAdapter() {
            super(mContext, R.layout.item_wheel_text_height);
            setItemTextResource(R.id.question_wheel_textView);
        }

        @Override
        public int getItemsCount() {
            return arr3.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return arr3[index];
        }

    }
}
