/*
 * Draws the home screen step ring: a 270° track of 55 dim segments, a brighter fill for the
 * segments the step count has earned, three status icons, the step number with its unit, and a
 * distance/kcal line. Callers push data through setStepValue or onStepNum, which turn steps into a
 * target segment count (mFillingValue), a drawn count (mFillingIndex) and the isCanvasStart gate,
 * then redraw. onDraw paints the track through drawOval, which must run first because it sets the
 * shared oval and itemSize used by the fill loop, then the fill, icons and text. While isContinue
 * is true, each frame calls schedule, which advances mFillingIndex by one and redraws 20 ms later
 * until it reaches mFillingValue, giving the fill animation. Touches are sorted into a swipe or a
 * click for the registered listener.
 */
package com.lorrero.jianbuzou.home.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.listener.OnViewTounchListener;
import com.lorrero.jianbuzou.home.util.BigDecimalUtils;

import java.text.NumberFormat;

/**
 * 主界面进度条.
 */
public class CircleView extends View {
    /**
     * Gets tofling() when press and release are more than 20 px apart horizontally, otherwise
     * click().
     */
    private OnViewTounchListener mListener;
    private float mLastX;
    private float mNowX;

    /**
     * Icons set by setFinishStateImage or setFinishStateImageSingle; onDraw shows them only when
     * all three are non-null.
     */
    private Bitmap sunBitmap;
    private Bitmap moonBitmap;
    private Bitmap starBitmap;

    /**
     * dp sp 单位的转换
     */
    private int mDentify;
    /**
     * Screen size from display metrics, only logged; onDraw sizes everything from getWidth().
     */
    private int width;
    private int height;

    /**
     * 绘制圆环的画笔
     */
    private Paint mPaint;
    /**
     * Paint for the dim track; onDraw gives it alpha 60 so unfilled segments show faintly.
     */
    private Paint mPaintUnFill;

    /**
     * Square inscribed in the inner edge of the ring, recomputed each draw; icons hang from its
     * top and the km/kcal line sits above its bottom.
     */
    private RectF mRectF;
    private Paint mPaintRect;

    /**
     * 当前步数的文字和画笔
     */

    private Rect mTextStepBound;
    private TextPaint mTextPaint;

    private static final int DEFAULT_STEPNUM_SIZE = 50;
    private float mTextStepNumSize = DEFAULT_STEPNUM_SIZE;
    private String mTextStep = "0";
    /**
     * 步的单位
     */
    private String mTextUnit = "步";
    /**
     * 当前日期
     */
    private String mTextDate = "今天";
    /**
     * 步数对应的千卡和公里
     */
    private String mKmValue = "0";
    private int mKcalValue;
    /**
     * Rebuilt from mKmValue and mKcalValue in every onDraw before drawing, so this initial text is
     * never shown.
     */
    private String mKcalKmStr = "0.0km / 0kcal";
    /**
     * 单位文字的范围
     */
    private Rect mStepTextUnitBound;
    private float mTextUnitSize = 15;
    /**
     * 千卡和公里文字的范围
     */
    private Rect mKcalKmTextBound;
    private float mKcalKmTextSize = 16;
    /**
     * 最后图片的画笔
     */
    private Paint mPaintBitmap;

    /**
     * 圆环个数
     */
    private int mCount = 55;
    /**
     * Target number of filled segments, steps divided by mItemValue; unlike mFillingIndex it is
     * not capped at mCount.
     */
    private long mFillingValue = 0;
    private int maxValue = 10000;
    /**
     * Steps per segment by integer division: 10000 / 55 = 181, so 5000 steps earn 5000 / 181 = 27
     * segments and 9955 or more fill all 55.
     */
    private int mItemValue = maxValue / mCount;

    /**
     * Degrees trimmed from each segment's sweep; each segment spans 270 / 55 ≈ 4.91°, of which
     * about 0.91° is painted.
     */
    private int mSpace = 4;
    /**
     * 圆环的宽度
     */
    private int mCircleStrokeSize = 50;
    /**
     * 填充色
     */
    private int mFllingColor = android.graphics.Color.WHITE;
    /**
     * 空白色
     */
    private int mUnFillingColor = android.graphics.Color.WHITE;
    /**
     * 是否是今天
     */
    private boolean IsNow = true;
    /**
     * Gate for the fill loop: true only when the step count is above zero and above rangeValue.
     */
    private boolean isCanvasStart = false;
    /**
     * 步数不超过此值时不绘制进度
     */
    private double rangeValue = 181.81817626953125;
    /**
     * Formats km with at most one fraction digit (set in the constructor), e.g. 3.5.
     */
    private NumberFormat ddf = NumberFormat.getNumberInstance();
    /**
     * False until the first setStepValue call, which lets the fill animate from the current
     * mFillingIndex; later calls jump straight to the new count.
     */
    private boolean hasdo = false;
    /**
     * Segments currently drawn; schedule moves it one step per frame toward mFillingValue.
     */
    long mFillingIndex = 0;
    /**
     * Degrees per segment, set by drawOval before the fill loop reads it.
     */
    float itemSize = 0;
    /**
     * True while the fill animation runs; schedule clears it once mFillingIndex catches up, and
     * onDraw then stops requesting frames.
     */
    boolean isContinue = true;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Density is truncated to int, so 1.5 becomes 1 and 2.75 becomes 2; all text sizes are
        // multiplied by this.
        mDentify = (int) dm.density;
        width = dm.widthPixels;
        height = dm.heightPixels;

        Log.i("QQ", "width,height : " + width + "," + height);
        ddf.setMaximumFractionDigits(1);

        mPaint = new Paint();
        mPaintUnFill = new Paint();

        mRectF = new RectF();
        mPaintRect = new Paint();

        mTextStepBound = new Rect();
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.RED);

        mStepTextUnitBound = new Rect();

        mKcalKmTextBound = new Rect();

        mPaintBitmap = new Paint();
        mPaintBitmap.setColor(Color.WHITE);
        // Clickable so the view receives the press and release that onTouchEvent sorts into click
        // or swipe.
        setClickable(true);
    }

    /**
     * 设置当日步数的日期
     *
     * @param date
     */
    public void setStepDate(String date) {
        mTextDate = date;
    }
    /**
     * 根据早上3点状态值获取相应图标
     * @param morningThreeState
     * @return
     */
    public Bitmap getMorningThreeFinishState(int morningThreeState) {
        Bitmap  bitmap ;
        // Decodes a new bitmap on each call; 1 picks the pressed icon, any other value the normal
        // one.
        if (morningThreeState == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sun_pressed);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_sun_normal);
        }
        return bitmap;
    }

    /**
     * 根据傍晚4点状态值获取相应图标
     * @param twilightFourState
     * @return
     */
    public Bitmap getTwilightFourFinishState(int twilightFourState) {
        Bitmap  bitmap ;
        if (twilightFourState == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_moon_pressed);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_moon_normal);
        }
        return bitmap;
    }

    /**
     * 根据达到目标状态值获取相应图标
     */
    public Bitmap getTargetFinishState(int targetState) {
        Bitmap  bitmap ;
        if (targetState == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_star_pressed);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_star_normal);
        }
        return bitmap;
    }
    /**
     * 设置三个任务状态
     * @param morningThreeState
     * @param twilightFourState
     * @param targetState
     */
    public void setFinishStateImage(int morningThreeState, int twilightFourState ,int targetState) {
        //根据获取早上3点状态值获取为1显示相应图标
        sunBitmap = getMorningThreeFinishState( morningThreeState);
        //根据获取傍晚4点状态值获取为1显示相应图标
        moonBitmap = getTwilightFourFinishState(twilightFourState);
        //根据获取达到目标状态值获取为1显示相应图标
        starBitmap = getTargetFinishState( targetState);
        // All three icons are set here, which satisfies the non-null check in onDraw.
        invalidate();
    }

    /**
     * 设置单个任务状态
     * @param taskType  任务类型    1:morning      2:Twilight        3:target
     * @param flag
     */
    public void setFinishStateImageSingle(int taskType, int flag) {
        // Only the chosen icon is replaced; an unknown taskType changes nothing but still redraws.
        if (taskType == 1){
            sunBitmap =  getMorningThreeFinishState(flag);
        }else if(taskType == 2){
            moonBitmap = getTwilightFourFinishState(flag);
        }else if(taskType == 3){
            starBitmap = getTargetFinishState(flag);
        }
        invalidate();
    }

    /**
     * 获取当前日期
     */
    public String getStepDate() {
        return mTextDate;
    }

    /**
     * 获取当前日期需要格式化
     */
    public String getStepDateFormatNum() {
        return mTextDate;
    }

    /**
     * 设置步数并刷新进度
     */
    public void onStepNum(long step, Boolean bool) {
        mTextStep = step + "";
        // When bool is false the previous km and kcal values stay on screen.
        if (bool) {
            mKcalValue = BigDecimalUtils.round(1.05 * ConfigS.Weight * (ConfigS.KCAL_IF * step * 0.5 / (60 * 60)));
            // Distance at 0.7 m per step: 5000 steps give 3500 / 1000 = 3.5 km.
            mKmValue = ddf.format((float) (step * 0.7) / 1000);
        }
        mFillingValue = step / mItemValue;
        // The drawn count is set directly, so this path jumps to the new fill instead of
        // animating.
        mFillingIndex = mFillingValue;
        Log.i("YY", "mFillingIndex mItemValue:" + mFillingIndex + "," + mItemValue);
        if (mFillingIndex > mCount) {
            mFillingIndex = mCount;
        }

        // Fill is drawn only when steps exceed rangeValue; 100 steps show just the empty track.
        if (step > 0 && !(step <= rangeValue)) {
            isCanvasStart = true;
        } else {
            isCanvasStart = false;
        }

        invalidate();
    }

    /**
     * 注意 这个方法不能放在线程里
     */
    public void setStepValue(int value, double kcal, double km) {

        mTextStep = value + "";
        // kcal of -1 means derive kcal and km from the step count, km from ConfigS.StepWidth times
        // steps divided by 100000.
        if(kcal == -1){
            mKcalValue = BigDecimalUtils.round(1.05 * ConfigS.Weight * (ConfigS.KCAL_IF * value * 0.5 / (60 * 60)));
            mKmValue = ddf.format(ConfigS.StepWidth * value / 100000f);
        }else{
            // Given values are used as they are, with kcal truncated to int.
            mKcalValue = (int) kcal;
            String s = BigDecimalUtils.doubleFormat(km);
            mKmValue = s;
        }

        // First call sets only the target and re-enables the animation, so onDraw grows the fill
        // segment by segment from mFillingIndex.
        if (!hasdo) {
            hasdo = true;
            isContinue = true;
            mFillingValue = value / mItemValue;
        }else{
            // Later calls set target and drawn count together, so the ring jumps without
            // animating.
            mFillingIndex =mFillingValue = value / mItemValue;
        }

        Log.i("YY", "mFillingValue mItemValue:" + mFillingValue +","+ mItemValue);
        // Only the drawn count is capped; mFillingValue can stay above mCount.
        if (mFillingIndex > mCount) {
            mFillingIndex = mCount;
        }

        if (value > 0 && !(value <= rangeValue)) {
            isCanvasStart = true;
        } else {
            isCanvasStart = false;
        }
        invalidate();
    }

    /**
     * 获取当前步数
     */
    public int getStepValue() {
        // Parses the step text; onDraw uses this on today's view to rebuild mFillingValue.
        return Integer.valueOf(mTextStep);
    }

    /**
     * 是否为当前
     *
     * @return
     */
    public boolean IsToday() {
        return IsNow;
    }

    /**
     * 设置是否显示为当天的
     */
    public void setIsNow(boolean bool) {
        IsNow = bool;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size chosen by super.onMeasure with the result of measure for each axis.
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));

    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        // An exact spec such as match_parent or a fixed size is used as given; otherwise the
        // suggested minimum plus padding is the base.
        if (mode == MeasureSpec.EXACTLY) {//match_parent , accurate

            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {//wrap_content
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制圆环
        canvas.save();// 保存画布状态
        // Paints are reconfigured every frame, so stroke or color changes take effect on the next
        // draw.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mCircleStrokeSize);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFllingColor);

        mPaintUnFill.setAntiAlias(true);
        mPaintUnFill.setStrokeWidth(mCircleStrokeSize);
        mPaintUnFill.setStyle(Paint.Style.STROKE);
        mPaintUnFill.setColor(mFllingColor);
        mPaintUnFill.setAlpha(60);

        mPaintRect.setAntiAlias(true);
        mPaintRect.setStyle(Paint.Style.STROKE);
        mPaintRect.setColor(Color.RED);

        // The ring is centered at (midWidth, midWidth), so its size and position follow the width
        // only.
        final int midWidth = getWidth() / 2;
        // Radius keeps the full stroke inside the width: a 600 px wide view gives r = 300 - 25 =
        // 275.
        final int r = midWidth - mCircleStrokeSize / 2;

        // Rotating 136.6° clockwise puts angle 0 at the lower left, so the 270° sweep ends at the
        // lower right and leaves the gap at the bottom.
        canvas.rotate(360 - 223.4f, midWidth, midWidth);//rotate 对应度数顺时针旋转达到角度翻转

        // Must run before the fill loop, which reuses the oval and itemSize it builds.
        drawOval(canvas, midWidth, r);
        // rectR is the ring's inner radius and midWidth equals rectR plus the stroke, so the next
        // lines give the square inscribed in the inner circle; rectR 250 gives a side of 353.
        final int rectR = r - mCircleStrokeSize / 2;
        mRectF.left = (int) (rectR - Math.sqrt(2) * 1 / 2 * rectR) + mCircleStrokeSize;
        mRectF.top = (int) (rectR - Math.sqrt(2) * 1 / 2 * rectR) + mCircleStrokeSize;
        mRectF.bottom = (int) (mRectF.left + Math.sqrt(2) * rectR);
        mRectF.right = (int) (mRectF.left + Math.sqrt(2) * rectR);


        float start = 0;

        if (isCanvasStart) {

            // Paints up to mFillingIndex segments over the track but never past 270°, so a count
            // above mCount still stops at the track's end.
            for (int i = 0; i < mFillingIndex && start < 269.9; i++) {
                canvas.drawArc(oval, start, itemSize - mSpace, false, mPaint);
                start += itemSize;
            }

        }

        // Restored before icons and text so they are drawn upright.
        canvas.restore();

        mPaintRect.setColor(Color.BLUE);

        //绘制中间图片

        if (moonBitmap != null && sunBitmap != null && starBitmap != null) {

            // Moon centered, sun ending one icon width left of center and star starting one width
            // right of it, all 20 px below the inner square's top.
            canvas.drawBitmap(moonBitmap, midWidth - moonBitmap.getWidth() / 2, mRectF.top + 20,
                    mPaintBitmap);

            canvas.drawBitmap(sunBitmap, midWidth - sunBitmap.getWidth() * 2, mRectF.top + 20,
                    mPaintBitmap);

            canvas.drawBitmap(starBitmap, starBitmap.getWidth() + midWidth, mRectF.top + 20,
                    mPaintBitmap);

        }

        //绘制步数
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextStepNumSize * mDentify);
        mTextPaint.getTextBounds(mTextStep, 0, mTextStep.length(), mTextStepBound);
        // Centered horizontally with its baseline at 7/6 of half the width, just below the ring's
        // center.
        canvas.drawText(mTextStep, midWidth - mTextStepBound.width() / 2, midWidth * 7 / 6, mTextPaint);


        //独立单位步的画笔
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextUnitSize * mDentify);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.getTextBounds(mTextUnit, 0, mTextUnit.length(), mStepTextUnitBound);
        // The gap between the number's right edge and the unit is half the unit width plus 10 px.
        canvas.drawText(mTextUnit, midWidth + mStepTextUnitBound.width() / 2
                +
                        mTextStepBound.width() / 2 + 10, midWidth * 7 / 6, mTextPaint);

        //绘制对应的千卡和公里
        mKcalKmStr = mKmValue + "km / " + mKcalValue + "kcal";

        mTextPaint.setColor(mUnFillingColor);
        mTextPaint.setTextSize(mKcalKmTextSize * mDentify);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.getTextBounds(mKcalKmStr, 0, mKcalKmStr.length(), mKcalKmTextBound);
        // Baseline one text height above the inner square's bottom.
        canvas.drawText(mKcalKmStr, midWidth - mKcalKmTextBound.width() / 2, mRectF.bottom - mKcalKmTextBound.height(), mTextPaint);

        // On today's view the target is recomputed from the step text every frame before the
        // animation advances.
        if (IsToday()) {
            mFillingValue = getStepValue() / mItemValue;
            if(isContinue) {
                schedule();
            }
        } else {
            if(isContinue) {
                schedule();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Only press and release are consumed; other actions return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                mNowX = (int) event.getX();
                // Horizontal distance alone decides; vertical movement is ignored.
                if (Math.abs(mNowX - mLastX) > 20) {
                    if (mListener != null) {
                        mListener.tofling();//滑动
                    }
                } else {
                    if (mListener != null) {
                        mListener.click();
                    }
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public void setOnViewTounchListener(OnViewTounchListener listener) {
        mListener = listener;
    }

    /**
     * 绘制扇形*
     */
    RectF  oval;
    private void drawOval(Canvas canvas, int circleCenter, int r) {

        // 270° split across mCount segments: 55 gives about 4.91° each.
        itemSize = 270 / (float) mCount;
        // Bounds of the stroke's centerline circle of radius r; stored for the fill loop in
        // onDraw.
        oval = new RectF(circleCenter - r, circleCenter - r, circleCenter + r, circleCenter + r);

        float start = 0;
        mPaint.setColor(mUnFillingColor);
        // The 269.9 bound absorbs float rounding so exactly mCount segments are painted: after 54
        // steps start is about 265.1, after 55 about 270.
        while (start < 269.9) {
            canvas.drawArc(oval, start, itemSize - mSpace, false, mPaintUnFill);
            start += itemSize;
        }
    }


    /**
     * Reports whether the fill animation is still advancing.
     */
    public boolean isSpinning() {
        return isContinue;
    }

    public void setFillingIndex(int fillingIndex) {
        this.mFillingIndex =fillingIndex;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    public void setFillingValue(int fillingValue) {
        this.mFillingValue = fillingValue;
        postInvalidate();
    }

    private void schedule() {
        // One segment per call; once caught up, isContinue goes false so onDraw stops calling
        // this.
        if (mFillingIndex >= mFillingValue) {
            isContinue = false;
        }else{
            mFillingIndex++;
        }

        // Next frame in 20 ms; a target of 27 segments fills in about 27 frames, roughly 540 ms.
        this.postInvalidateDelayed(20);
    }
}
