/*
 * Shows a title-less dialog with a message and up to three buttons: left, right and centre. The
 * constructor builds the views, so the text setters can be used right after construction. Each
 * click is forwarded to the CustomdialogListener set through setOnOtemListener and is ignored
 * while none is set.
 */
package com.lorrero.jianbuzou.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;

public class CustomDialog extends Dialog {

    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_known;
    private TextView update_text;

    private RelativeLayout layout_known;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private CustomdialogListener lister;

    public CustomDialog(Context context) {
        super(context , R.style.update_dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    //设置中间显示的文本内容
    public void setText(String text){
        update_text.setText(text);
    }
    /**
     * text must not be null. An empty string hides the left button, and any other text also hides
     * the centre button, so setting left or right text gives a side-button layout.
     */
    public void setLeftText(String text){
        if(text.equals("")){
            tv_left.setVisibility(View.GONE);
        }else{
            tv_known.setVisibility(View.GONE);
            tv_left.setText(text);
        }
    }
    /**
     * Follows the same rule as setLeftText, applied to the right button.
     */
    public void setRightText(String text){

        if(text.equals("")){
            tv_right.setVisibility(View.GONE);
        }else{
            tv_known.setVisibility(View.GONE);
            tv_right.setText(text);
        }
    }
    /**
     * Shows the centre button again even if setLeftText or setRightText hid it, so the order of
     * calls decides the final layout.
     */
    public void setCenterText(String text){
        if(text.equals("")){
            tv_known.setVisibility(View.GONE);
        }else{
            tv_known.setVisibility(View.VISIBLE);
            tv_known.setText(text);
        }
    }

    /**
     * Takes View visibility constants and overrides whatever the text setters chose for the two
     * side buttons.
     */
    public void setButtonVisibility(int left, int right) {
        tv_left.setVisibility(left);
        tv_right.setVisibility(right);
    }

    private void initView(Context context) {
        setContentView(R.layout.custom_dialog);
        // The left field maps to tv_2 and the right field to tv_1 in the layout.
        tv_left = (TextView)findViewById(R.id.tv_2);
        tv_right = (TextView)findViewById(R.id.tv_1);
        layout_known = (RelativeLayout) findViewById(R.id.layout_known);
        tv_known = (TextView) findViewById(R.id.tv_known);
        update_text = (TextView) findViewById(R.id.tv_show_text);
        tv_known.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(lister != null){
                    lister.setOnclickCenter();
                }
			}
		});
        tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(lister != null){
                    lister.setOnclickLeft();
                }
			}
		});
        tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(lister != null){
                    lister.setOnclickRight();
                }
			}
		});

    }

    //设置确定取消按钮的回调
    public void setOnOtemListener(CustomdialogListener listener){
        this.lister = listener;
    }

    public interface CustomdialogListener {
        void setOnclickCenter();
        void setOnclickLeft();
        void setOnclickRight();
    }
}
