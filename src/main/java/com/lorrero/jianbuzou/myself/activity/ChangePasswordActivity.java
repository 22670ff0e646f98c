/*
 * Changes the account password. The save button reads the three fields, checks them in a fixed
 * order, hashes the old and new passwords with MD5, and sends them as task 200 through HttpApi,
 * which is given mHandler. The handler branches on the result code in arg1: success stores the new
 * password in the login preferences and closes the screen after 1.5 seconds, while other codes
 * show a message and keep the screen open.
 */
package com.lorrero.jianbuzou.myself.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.entity.Task;
import com.lorrero.jianbuzou.home.util.HttpApi;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.util.MD5;
import com.lorrero.jianbuzou.util.RegularExpression;
import com.lorrero.jianbuzou.util.ToastUtil;

import java.util.HashMap;

public class ChangePasswordActivity extends RootActivity implements View.OnClickListener {

    private Context mContext;
    private EditText et_origin_pass;
    private EditText et_new_pass;
    private EditText et_new_pass_again;
    private TextView title;
    private ImageView back;
    private TextView tv_right;
    private String originpass;
    private String newpass;
    private String newpassagain;
    /**
     * Result codes that mHandler expects in msg.arg1; any other value is shown to the user as a
     * server error code.
     */
    private static final int SUCCESS = 0;
    private static final int PASSERROR = 2005;
    private static final int NETERROR = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);
        init();
        setListener();
    }

    private void init() {
        mContext = this;
        et_origin_pass = (EditText)findViewById(R.id.et_origin_pass);
        et_new_pass = (EditText)findViewById(R.id.et_new_pass);
        et_new_pass_again = (EditText)findViewById(R.id.et_new_pass_again);
        title = (TextView)findViewById(R.id.title);
        back = (ImageView)findViewById(R.id.back);
        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        title.setText("修改密码");
    }

    private void setListener() {
        back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_right:
                // getValue must run first, because verify reads the fields it fills in.
                getValue();
                verify();
                break;
            default:
                break;
        }
    }

    /**
     * The values are trimmed, so input made only of spaces counts as empty.
     */
    private void getValue() {
        originpass = et_origin_pass.getText().toString().trim();
        newpass = et_new_pass.getText().toString().trim();
        newpassagain = et_new_pass_again.getText().toString().trim();
    }

    /**
     * The first failing check shows its toast and stops: old password empty, then either new field
     * empty, then the RegularExpression.isPassWord format check on all three, then the two new
     * values not matching. Only input that passes every check shows the loading HUD and sends the
     * request.
     */
    private void verify() {
        if (originpass.equals("")) {
            ToastUtil.showToastCentre(mContext, "请输入原密码");
        } else if (newpass.equals("") || newpassagain.equals("")) {
            ToastUtil.showToastCentre(mContext, "请输入新密码");
        } else if (!RegularExpression.isPassWord(originpass) || !RegularExpression.isPassWord(newpass)
                   || !RegularExpression.isPassWord(newpassagain)) {
            ToastUtil.showToastCentre(mContext, "请输入6-30位字母或数字");
        } else if (!newpass.equals(newpassagain)) {
            ToastUtil.showToastCentre(mContext, "请保持新密码输入一致");
        } else {
            SimpleHUD.showLoadingMessage(mContext, "正在修改", true);
            try {
                // Both passwords are sent as MD5 hashes, while the user id comes from the
                // LoginUser singleton.
                sendRequest(LoginUser.getInstance(this).getUserid(), MD5.md5s(originpass), MD5.md5s(newpass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds task 200 with userid, oldpassword and newpassword and starts HttpApi with mHandler,
     * so the reply is handled by that handler on the thread that created it.
     */
    private void sendRequest(int userid, String originpass, String newpass) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userid", userid);
        param.put("oldpassword", originpass);
        param.put("newpassword", newpass);
        Task task = new Task(200, param);
        HttpApi httpApi = new HttpApi(mContext, mHandler, task);
        httpApi.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case SUCCESS:
                    // Stores the trimmed value entered in the new-password field, which getValue
                    // filled in before the request was sent.
                    savePassword(newpass);
                    SimpleHUD.showSuccessMessage(mContext, "修改成功");
                    // The 1500 ms delay keeps the success message visible before the screen
                    // closes.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                    break;
                case PASSERROR:
                    SimpleHUD.showInfoMessage(mContext, "原密码不正确");
                    break;
                case NETERROR:
                    SimpleHUD.showErrorMessage(mContext, "网络异常");
                    break;
                default:
                    SimpleHUD.showInfoMessage(mContext, "服务器异常错误,返回码：" + msg.arg1);
                    break;
            }
        };
    };

    private void savePassword(String password) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously before the success message appears.
        SharedPreferences sp = getSharedPreferences("login.pre", 0);
        sp.edit().putString("password", password).commit();// 保存新密码
    }

}
