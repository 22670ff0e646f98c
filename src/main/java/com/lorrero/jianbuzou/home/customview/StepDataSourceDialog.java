/*
 * A bottom-styled dialog that lets the user pick one of two step data sources, A or S, and
 * highlights the one currently in use. The constructor inflates the layout, sets the root to the
 * given width, routes taps on both rows to onClick and highlights the row matching mBefore (1
 * means A, 2 means S). A tap always closes the dialog. If the tapped source differs from mBefore,
 * it posts a string event on the default EventBus, re-highlights the rows and notifies the
 * listener. Callers keep mBefore current through setDataBefore.
 */
package com.lorrero.jianbuzou.home.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.step.listener.OnStepDataSourceListener;

import de.greenrobot.event.EventBus;

public class StepDataSourceDialog extends Dialog implements View.OnClickListener {

    private ImageView mIvA;
    private TextView mTvA;
    private ImageView mIvAChoice;
    private ImageView mIvS;
    private TextView mTvS;
    private ImageView mIvSChoice;
    private RelativeLayout mPartA;
    private RelativeLayout mPartS;
    private LinearLayout mRoot;
    private int mWidth;
    private int mHeight;
    /**
     * Text colour for the selected row; BLACK is used for the other row.
     */
    private int BLUE = Color.parseColor("#0EA3F3");
    private int BLACK = Color.parseColor("#333333");

    private Context mContext;
    private int mBefore;

    private OnStepDataSourceListener mListener;

    public StepDataSourceDialog(Activity context, int mWidth, int mHeight,
            int mBefore, OnStepDataSourceListener mListener) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mBefore = mBefore;
        this.mListener = mListener;
        setContentView(R.layout.choice_data_source);
        mIvA = (ImageView) findViewById(R.id.ic_a);
        mTvA = (TextView) findViewById(R.id.tv_a);
        mIvAChoice = (ImageView) findViewById(R.id.iv_a_choice);
        mIvS = (ImageView) findViewById(R.id.ic_s);
        mTvS = (TextView) findViewById(R.id.tv_s);
        mIvSChoice = (ImageView) findViewById(R.id.iv_s_choice);
        mPartA = (RelativeLayout) findViewById(R.id.id_part_a);
        mPartS = (RelativeLayout) findViewById(R.id.id_part_s);
        mRoot = (LinearLayout) findViewById(R.id.id_part_root);

        // The cast assumes the root's parent lays it out with FrameLayout parameters, as the
        // dialog's content frame does; any other parent type would throw ClassCastException here.
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) mRoot
                .getLayoutParams();
        mLayoutParams.width = mWidth;
        mRoot.setLayoutParams(mLayoutParams);

        mPartA.setOnClickListener(this);
        mPartS.setOnClickListener(this);

        setCanceledOnTouchOutside(true);

        initView(mBefore);
    }

    /**
     * Lets a reused dialog show a new current source without being rebuilt, and sets the value
     * that onClick compares taps against.
     */
    public void setDataBefore(int before) {
        this.mBefore = before;
        initView(before);
    }

    private void initView(int before) {
        // Any value other than 1 or 2 leaves the rows as the layout defines them.
        if (before == 1) {
            ChoiceStepA();
        } else if (before == 2) {
            ChoiceStepS();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch closes the dialog even when the tapped source is already
        // current.
        dismiss();
        switch (v.getId()) {
        case R.id.id_part_a:
        	// Tapping the already-current source posts nothing and does not call the listener.
        	if(mBefore != 1){
        		EventBus.getDefault().post("switch_to_a");
        		ChoiceStepA();
                // The listener may be null, in which case only the EventBus event is sent.
                if (mListener != null) {
                    mListener.stepByA();
                }
        	}
            break;
        case R.id.id_part_s:
        	if(mBefore != 2){
        		EventBus.getDefault().post("switch_to_s");
        		ChoiceStepS();
                if (mListener != null) {
                    mListener.stepByS();
                }
        	}
            break;
        }
    }

    /**
     * 选择了计步器A来连接
     */
    private void ChoiceStepA() {
        // Both rows are updated so that only A shows the blue style and the check mark.
        mIvA.setImageResource(R.drawable.ic_a_blue);
        mTvA.setTextColor(BLUE);
        mIvAChoice.setImageResource(R.drawable.ic_data_choose);
        mIvAChoice.setVisibility(View.VISIBLE);
        mIvS.setImageResource(R.drawable.ic_s_black);
        mTvS.setTextColor(BLACK);
        mIvSChoice.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择了计步器S来连接
     */
    private void ChoiceStepS() {
        // Mirrors ChoiceStepA, with S highlighted and A's check hidden.
        mIvS.setImageResource(R.drawable.ic_s_blue);
        mTvS.setTextColor(BLUE);
        mIvSChoice.setImageResource(R.drawable.ic_data_choose);
        mIvSChoice.setVisibility(View.VISIBLE);
        mIvA.setImageResource(R.drawable.ic_a_black);
        mTvA.setTextColor(BLACK);
        mIvAChoice.setVisibility(View.INVISIBLE);
    }

}
