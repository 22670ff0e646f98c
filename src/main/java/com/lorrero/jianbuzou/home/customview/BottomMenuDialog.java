/*
 * Shows a full-width dialog pinned to the bottom of the window, whose content depends on the item
 * code given at construction. Code 0 is a photo library/camera/cancel menu, 1 a log-off menu, 2 a
 * cover photo menu and 3 a list of up to four users. onClick routes taps to one of three listener
 * interfaces, each set by a setListener overload, and onKeyDown sends the back key to the listener
 * matching the code. For code 3, setUserInfoMap must run before any row is tapped.
 */
package com.lorrero.jianbuzou.home.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Only the views for the chosen item code are looked up; the rest stay null.
     */
    private TextView tv_photolib, tv_camera, tv_cancel, tv_logoff, tv_logoff_cancel, tv_coverPhoto, tv_coverCamera, tv_coverCancel;

	/**
	 * Receives events from item codes 0 and 2.
	 */
	public CoverListener listener;
    /**
     * Item code from the constructor, kept so onKeyDown can pick which listener gets the back key.
     */
    public int typeItem;

    /**
     * Receives events from item code 1.
     */
    public quitListener mListener;
    private View view;
    private TableRow table_user1;
    private TextView text_user1;
    private TableRow table_user2;
    private TextView text_user2;
    private TableRow table_user3;
    private TextView text_user3;
    private TableRow table_user4;
    private TextView text_user4;
    private ImageView image_user1;
    private ImageView image_user2;
    private ImageView image_user3;
    private ImageView image_user4;
    /**
     * Maps user ids to nicknames. The LinkedHashMap keeps insertion order, and that order decides
     * which row each user lands in.
     */
    public LinkedHashMap<Integer, String> userInfoMap;
    /**
     * userid and nickname are parallel lists, and index i of each belongs to row i+1.
     */
    public List<Integer> userid;
    public List<String> nickname;

    /**
     * The three setListener overloads are chosen by argument type, and each stores one listener
     * field.
     */
    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void setListener(quitListener listener) {
        this.mListener = listener;
    }

    //蓝牙设置，选择用户
    public WeightUserChooseListener wListener;

    public void setListener(WeightUserChooseListener listener) {
        this.wListener = listener;
    }

    /**
     * theme goes to Dialog, while item picks the layout and decides which views get this dialog as
     * their click listener.
     */
    public BottomMenuDialog(Context context, int theme, int item) {
        super(context, theme);

        Window window = getWindow();
        this.typeItem = item;
        if (item == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.bottom_popup_menu, null);
            tv_photolib = (TextView) view.findViewById(R.id.tv_photolib);
            tv_camera = (TextView) view.findViewById(R.id.tv_camera);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

            tv_photolib.setOnClickListener(this);
            tv_camera.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        } else if (item == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.bottom_popup_logoff_menu, null);
            tv_logoff = (TextView) view.findViewById(R.id.tv_logoff);
            tv_logoff_cancel = (TextView) view.findViewById(R.id.tv_logoff_cancel);

            tv_logoff.setOnClickListener(this);
            tv_logoff_cancel.setOnClickListener(this);
        } else if (item == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_cover_popwindow, null);

            tv_coverPhoto = (TextView) view.findViewById(R.id.tv_coverPhoto);
            tv_coverCamera = (TextView) view.findViewById(R.id.tv_coverCamera);
            tv_coverCancel = (TextView) view.findViewById(R.id.tv_coverCancel);

            tv_coverPhoto.setOnClickListener(this);
            tv_coverCamera.setOnClickListener(this);
            tv_coverCancel.setOnClickListener(this);
        } else if (item == 3) {//蓝牙体重计设置，选择用户
            view = LayoutInflater.from(context).inflate(R.layout.bottom_popup_ble_weight, null);
            text_user1 = (TextView) view.findViewById(R.id.text_user1);
            text_user2 = (TextView) view.findViewById(R.id.text_user2);
            text_user3 = (TextView) view.findViewById(R.id.text_user3);
            text_user4 = (TextView) view.findViewById(R.id.text_user4);
            table_user1 = (TableRow) view.findViewById(R.id.table_user1);
            table_user2 = (TableRow) view.findViewById(R.id.table_user2);
            table_user3 = (TableRow) view.findViewById(R.id.table_user3);
            table_user4 = (TableRow) view.findViewById(R.id.table_user4);
            image_user1 = (ImageView) view.findViewById(R.id.image_user1);
            image_user2 = (ImageView) view.findViewById(R.id.image_user2);
            image_user3 = (ImageView) view.findViewById(R.id.image_user3);
            image_user4 = (ImageView) view.findViewById(R.id.image_user4);
            table_user1.setOnClickListener(this);
            table_user2.setOnClickListener(this);
            table_user3.setOnClickListener(this);
            table_user4.setOnClickListener(this);
        }
        setContentView(view);

        // Clearing the decor padding and using bottom gravity makes the dialog a full-width sheet
        // against the bottom edge. BottomMenuAnim supplies its enter and exit animation.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // These attributes replace the MATCH_PARENT height just set with WRAP_CONTENT, so the
        // window is only as tall as its content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomMenuAnim);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only views from the inflated layout are wired to this dialog, so
        // each case belongs to one item code.
        switch (v.getId()) {
            case R.id.tv_photolib:
                if (listener != null) {
                    listener.photoCallBack();
                }
                break;
            case R.id.tv_camera:
                if (listener != null) {
                    listener.cameraCallBack();
                }
                break;
            // Cancel dismisses the dialog only when a CoverListener is set; with none set, the tap
            // does nothing.
            case R.id.tv_cancel:
                if (listener != null) {
                    dismiss();
                    listener.cancle();
                }
                break;
            // Log-off and its cancel only notify quitListener, and closing the dialog is left to
            // it.
            case R.id.tv_logoff:
                if (mListener != null) {
                    mListener.quit();
                }
                break;
            case R.id.tv_logoff_cancel:
                if (mListener != null) {
                    mListener.cancle();
                }
                break;
            case R.id.tv_coverCamera:
                if (listener != null) {
                    listener.cameraCallBack();
                }
                break;
            case R.id.tv_coverPhoto:
                if (listener != null) {
                    listener.photoCallBack();
                }
                break;
            case R.id.tv_coverCancel:
                if (listener != null) {
                    dismiss();
                    listener.cancle();
                }
                break;
            // Each row shows only its own check image and reports the matching user id. Row n
            // reads userid index n-1, so it relies on setUserInfoMap having stored at least n
            // entries and on wListener being set.
            case R.id.table_user1:
                image_user1.setVisibility(View.VISIBLE);
                image_user2.setVisibility(View.INVISIBLE);
                image_user3.setVisibility(View.INVISIBLE);
                image_user4.setVisibility(View.INVISIBLE);
                wListener.choose(userid.get(0));
                break;
            case R.id.table_user2:
                image_user1.setVisibility(View.INVISIBLE);
                image_user2.setVisibility(View.VISIBLE);
                image_user3.setVisibility(View.INVISIBLE);
                image_user4.setVisibility(View.INVISIBLE);
                wListener.choose(userid.get(1));
                break;
            case R.id.table_user3:
                image_user1.setVisibility(View.INVISIBLE);
                image_user2.setVisibility(View.INVISIBLE);
                image_user3.setVisibility(View.VISIBLE);
                image_user4.setVisibility(View.INVISIBLE);
                wListener.choose(userid.get(2));
                break;
            case R.id.table_user4:
                image_user1.setVisibility(View.INVISIBLE);
                image_user2.setVisibility(View.INVISIBLE);
                image_user3.setVisibility(View.INVISIBLE);
                image_user4.setVisibility(View.VISIBLE);
                wListener.choose(userid.get(3));
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled here; repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listener != null || mListener != null) {
                // Codes 0 and 2 go to CoverListener, and any other code goes to quitListener.
                if (typeItem == 0 || typeItem == 2) {
                    listener.keyBack();
                } else {
                    mListener.keyBack();
                }
            }
            // Returns true whether or not a listener exists, so the back key never closes this
            // dialog by itself.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A cancel tap calls cancle after the dialog is dismissed; keyBack is called for the back key.
     */
    public interface CoverListener {
        public void photoCallBack();

        public void cameraCallBack();

        public void keyBack();

        public void cancle();
    }

    /**
     * quit is called for the log-off item; neither quit nor cancle is preceded by a dismiss here.
     */
    public interface quitListener {

        public void quit();

        public void keyBack();

        public void cancle();
    }

    /**
     * choose receives the id key from userInfoMap, not the row index.
     */
    public interface WeightUserChooseListener {
        public void choose(int userid);
    }

    public LinkedHashMap<Integer, String> getUserInfoMap() {
        return userInfoMap;
    }

    /**
     * Stores the map and rebuilds both lists from scratch, so a second call replaces the earlier
     * users instead of appending. It touches the row views, which are bound only for item code 3.
     */
    public void setUserInfoMap(LinkedHashMap<Integer, String> userInfoMap) {
        this.userInfoMap = userInfoMap;
        int size=userInfoMap.size();
        nickname=new ArrayList<String>();
        userid=new ArrayList<Integer>();
        for (Map.Entry<Integer, String> map : userInfoMap.entrySet()) {
            nickname.add(map.getValue());
            userid.add(map.getKey());
        }
        // Only sizes 1 to 4 are shown; 0 or more than 4 only fills the lists, and rows past the
        // current size are hidden on a later call.
        if (size<4) table_user4.setVisibility(View.GONE);
        // For size 2, rows 4 and 3 go GONE here and rows 1 and 2 are left as they were. The branch
        // below then shows rows 1 and 2 with nickname indices 0 and 1.
        if (size<3) table_user3.setVisibility(View.GONE);
        if (size<2) table_user2.setVisibility(View.GONE);
        if (size<1) table_user1.setVisibility(View.GONE);
        // Rows are made visible again because an earlier call with fewer users may have hidden
        // them.
        if (size==1){
            table_user1.setVisibility(View.VISIBLE);
            text_user1.setText(nickname.get(0));
        }
        else if (size==2){
            table_user1.setVisibility(View.VISIBLE);
            table_user2.setVisibility(View.VISIBLE);
            text_user1.setText(nickname.get(0));
            text_user2.setText(nickname.get(1));
        }else if (size==3){
            table_user1.setVisibility(View.VISIBLE);
            table_user2.setVisibility(View.VISIBLE);
            table_user3.setVisibility(View.VISIBLE);
            text_user1.setText(nickname.get(0));
            text_user2.setText(nickname.get(1));
            text_user3.setText(nickname.get(2));
        }else if (size==4) {
            table_user1.setVisibility(View.VISIBLE);
            table_user2.setVisibility(View.VISIBLE);
            table_user3.setVisibility(View.VISIBLE);
            table_user4.setVisibility(View.VISIBLE);
            text_user1.setText(nickname.get(0));
            text_user2.setText(nickname.get(1));
            text_user3.setText(nickname.get(2));
            text_user4.setText(nickname.get(3));
        }
    }


}
