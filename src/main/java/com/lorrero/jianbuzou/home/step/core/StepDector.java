/*
 * Counts steps from two sources and stores or reports them. Raw accelerometer samples go through a
 * peak/valley detector that reports bursts of steps to a static OnStepListener. Hardware
 * step-counter readings are reported as deltas between consecutive events, and the first reading
 * per instance is reconciled with the single coprocessor record in StepDB, spreading the new steps
 * into per-day and per-hour database rows. The constructor registers a broadcast receiver that
 * refreshes that record. setDataListener must be called before sensor events arrive, since both
 * paths call the listener directly.
 */
package com.lorrero.jianbuzou.home.step.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.util.Log;

import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.listener.OnStepListener;
import com.lorrero.jianbuzou.home.step.model.StepInfo;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.model.StepTime;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StepDector implements SensorEventListener {
    private static final String TAG = "step:StepDector" ;   //调试标记
    /**
     * Intervals of this length or shorter are not counted, but they still move the start timestamp
     * forward, so the next interval is measured from the rejected peak.
     */
    private static int timeLimitMin = 200;  //单步最短时间间隔（毫秒）

    /**
     * Previous averaged, scaled accelerometer value; comparing it with the new value gives the
     * current direction of the signal.
     */
    private float mLastValues = 0;

    private float mYOffset;
    /**
     * Filled in by the constructor; otherWay multiplies each axis by mScale[1] only.
     */
    private float mScale[] = new float[2];

    // 上一次的状态
    private int mLastDirections = 0;
    /**
     * Index 0 holds the latest valley and index 1 the latest peak, matching extType in otherWay.
     */
    private float[] mLastExtremes = new float[2];

    // 极值
    private float mLastDiff = 0;
    /**
     * extType of the last extreme that passed the shape test, or -1 after a rejection; a step is
     * refused if the new extreme is the opposite kind.
     */
    private int mLastMatch = -1;

    private static long end = 0;
    /**
     * Static timestamps of the last accepted extreme, shared by every instance; the constructor
     * resets start to its own creation time.
     */
    private static long start = System.currentTimeMillis();

    // 连续运动时间超过6000毫秒则记为连续运动
    private static long stepConTimeSum = 0;
    /**
     * Once the running interval sum reaches this, each further step calls onStep() instead of
     * onStepNum().
     */
    private static long STEP_CONT_TIME = 6000;
    private static long STEP_SPACE_TIME = 3000; // 单次计步时间限制，超过了则清零重新计步，应看成一个新的运动过程

    /**
     * Steps in the current burst; cleared after a gap of STEP_SPACE_TIME or more, and when
     * continuous motion is reached.
     */
    private static int mRemainStep = 0;
    //sqlite工具
    private StepDB stepdb;
    // 用于sqlite实体赋值
    private StepInfo stepInfo = new StepInfo();
    //每天的记录保留26个小时步数，没有0点开始也没有24点结束
    private static SimpleDateFormat formatDay = new SimpleDateFormat("yyMMdd");
    //计时格式化模式
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH");
    // 一天时间
    private long oneday = 1000 * 60 * 60 * 24;
    private Context context;
    /**
     * Hour of the last stored coprocessor record, or -1 when the counter restarted since then;
     * todayDistribute keeps steps in this hour's slot when the current hour matches.
     */
    private int oldhour;
    //每天的格式化截取日期格式
    private static SimpleDateFormat formatDay2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    //每月的格式化截取日期格式
    private static SimpleDateFormat formatDay1 = new SimpleDateFormat("yyyyMMdd");
    //计算所属日期格式化
    private String period;
    //监听到的数据
    public int stepvalues;
    private EventBus eventBus;
    /**
     * True until prepare has run once, so reconciliation with the stored record happens only on
     * the first counter event handled by this instance.
     */
    private boolean type = true;
    //接收到的值
    private float eventNew = 0;
    //缓存上一个值
    private float eventBefore = 0;

    /**
     * With h = 480 the offset is 240 and mScale[1] is about -4.0, so each axis maps to roughly 240
     * - 4 * acceleration. The receiver is registered at once, so the caller must later call
     * unRegisterBoradcastReceiver with the same context.
     */
    public StepDector(Context context) {
        // 按480的基准高度换算加速度值
        int h = 480;
        mYOffset = h * 0.5f;
        mScale[0] = -(h * 0.5f * 0.05098581f);
        mScale[1] = -(h * 0.5f * 0.016666668f);
        start = System.currentTimeMillis();
        this.stepdb = new StepDB(context);
        // 协处理器
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.store.data");
        this.context = context;
        //注册协处理器数据广播
        registerBoradcastReceiver();
        eventBus = EventBus.getDefault();
    }

    /**
     * Static, so a listener set through any instance replaces it for all of them.
     */
    private static OnStepListener listener;

    public void setDataListener(OnStepListener listener) {
        StepDector.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                Log.v(TAG, "TYPE_ACCELEROMETER");
                otherWay(event);
                break;
            case Sensor.TYPE_STEP_COUNTER:
                Log.v(TAG, "TYPE_STEP_COUNTER");
                // If ConfigS.useped is false, type stays true and prepare is tried again on the
                // next counter event.
                if (type == true) {
                    //协处理器标志为true表示有协处理器
                    if (ConfigS.useped) {
                        //准备数据
                        prepare((int) event.values[0]);
                    }
                }
                //本次开机监听到的步数(累计步数)
                stepvalues = (int) event.values[0];
                // The first reading only becomes the baseline and reports nothing. Example:
                // readings 100 then 103 report onStepNum2(3).
                if (eventNew < 1) {
                    eventNew = event.values[0];
                    break;
                }
                eventBefore = eventNew;
                eventNew = event.values[0];
                Log.v(TAG, "TYPE_STEP_COUNTER  eventNew, eventBefore:" + eventNew + "," + eventBefore);
                listener.onStepNum2((int) (eventNew - eventBefore));
                break;
            default:
                break;
        }
    }

    /**
     * 准备数据
     *
     * @param stepcount
     */
    private void prepare(int stepcount) {
        // 数据库存有协处理器记录，说明曾经接入协处理器
        if (UserUtils.getCoprocessorType()) {
            // 最后一次存入协处理器的数据
            StepInfo stepinfo1 = GetLastStepInfo();
            //步行步数
            int stepcount2 = stepcount;
            // 触发协处理器的时间
            long Coprocessortime = getboottime();
            oldhour = -1;
            long systemTimeMillis2 = System.currentTimeMillis();

            if (Coprocessortime < stepinfo1.getGettime()) {
                // 上次协处理器的保存的值
                int stepcount1 = stepinfo1.getStepcount();
                // 当前协处理器的值-上次协处理器的值=当前手机的值
                stepcount2 = stepcount - stepcount1;
                // 最后一次hour
                oldhour = Integer.parseInt(sDateFormat.format(stepinfo1.getGettime()));
            }
            dataDistribute(stepcount2);
            eventBus.post("Coprocessor_Upload");
        }
        // The raw cumulative reading is stored, not the difference, so the next subtraction starts
        // from it.
        saveStep(stepcount);
        UserUtils.saveCoprocessorType(true);
        type = false;
    }

    /**
     * 存入数据库
     *
     * @param stepcount
     */
    private void saveStep(int stepcount) {
        // Keeps a single coprocessor row: it updates the row if any exists and inserts it
        // otherwise, with every value stored as a string.
        Map<String, String> step = new HashMap<>();//协处理器需要存储的数据
        step.put("stepcount", "" + stepcount);
        step.put("boottime", "" + getboottime());
        step.put("gettime", "" + new Date().getTime());
        if (stepdb.CoprocessorInquire().size() != 0) {     //判断有没有数据
            //更新数据（修改数据）：传递键值对
            stepdb.updateCoprocessorDat(step);
        } else {
            //第一次存储：存进去
            stepdb.Coprocessorsave(step);
        }
    }

    /**
     * 最后一次存入协处理器的数据
     *
     * @return
     */
    private StepInfo GetLastStepInfo() {
        Map<String, String> oldstep = new HashMap<>();
        String gettimes = "";
        oldstep = stepdb.CoprocessorInquire();
        if (oldstep.size() != 0) {
            stepInfo.setStepcount(Integer.parseInt(oldstep.get("stepcount")));
            stepInfo.setBoottime(Long.parseLong(oldstep.get("boottime")));
            gettimes = oldstep.get("gettime");
        }
        // A missing key gives null from the map and a missing row leaves the empty string; both
        // count as time 0.
        if ("".equals(gettimes) || gettimes == null) {
            stepInfo.setGettime(0);
        } else {
            stepInfo.setGettime(Long.parseLong(gettimes));
        }
        return stepInfo;
    }

    /**
     * 判断今天或者历史数据
     *
     * @param stepcount5
     */
    private void dataDistribute(int stepcount5) {
        boolean day = isToday();
        if (day == true) {
            todayDistribute(stepcount5);
        } else {
            daysDistribute(stepcount5);
        }
    }

    /**
     * 判断今天(true)或昨天(false)，两点的约定，23:59:59 02:00:00
     *
     * @return
     */
    private boolean isToday() {
        boolean isToday = false;
        long currentTime = System.currentTimeMillis();    //当前时间
        Map<String, String> mapstep = new HashMap<>();
        mapstep = stepdb.CoprocessorInquire();
        // 获取开机时间
        long time = getboottime();
        // 约定判断日期，两点没到算昨天，两点到了算今天
        StepTime boottime = InterceptionDate(time);
        StepTime oldstepTime1 = null;
        // A stored gettime of "0" is treated like no record, leaving only the boot-time test.
        if (mapstep.size() != 0 && !"0".equals(mapstep.get("gettime"))) {
            oldstepTime1 = InterceptionDate((Long.parseLong(mapstep.get("gettime"))));
        }
        if (oldstepTime1 != null) {
            // 最后一次协处理器时间
            long a = Long.parseLong(mapstep.get("gettime"));
            // 当前时间小于上一次存入日期的时间阀值，判断为今天
            if (currentTime < oldstepTime1.mtime.getTime()) {// 上一次存入值的时间
                isToday = true;
                return isToday;
            }
        }
        // 当前时间小于开机日期的时间阀值，判断为今天
        if (currentTime < boottime.mtime.getTime()) {
            isToday = true;
            return isToday;
        }
        // 否则判断为昨天
        return isToday;
    }

    /**
     * 分割日期
     *
     * @param time
     * @return
     */
    private StepTime InterceptionDate(long time) {
        StepTime stepTime = new StepTime();
        String period = formatDay.format(new Date(time));
        // 月
        stepTime.month = Integer.parseInt(period.substring(2, 4));
        // 年
        stepTime.year = Integer.parseInt(period.substring(0, 2));
        // 天
        stepTime.day = Integer.parseInt(period.substring(4, period.length()));

        // The month length comes from a Calendar on the current year with only the month changed,
        // so February's length follows the current year rather than the year of the time passed
        // in.
        Calendar c = Calendar.getInstance();
        // Calendar的月份从0开始
        c.set(Calendar.MONTH, stepTime.month - 1);
        // 判断当月最大
        int MaximumDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (stepTime.day == MaximumDay) {
            // On the last day of December this builds month 13, which the default lenient
            // SimpleDateFormat rolls into January of the following year.
            period = (stepTime.month + 1) + "/1/20" + stepTime.year + " 02:00:00";
        } else {
            period = (stepTime.month) + "/" + (stepTime.day + 1) + "/20" + stepTime.year + " 02:00:00";
        }
        try {
            stepTime.mtime = formatDay2.parse(period);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        stepTime.period = period;
        return stepTime;
    }

    /**
     * 今天数据分配
     *
     * @param stepcount3
     */
    private void todayDistribute(int stepcount3) {
        Calendar cal = Calendar.getInstance();
        Date currenttime = new Date(System.currentTimeMillis());
        String endhour = sDateFormat.format(currenttime);
        int oldhours = Integer.valueOf(endhour);//当前小时
        // 当前日期 yyMMdd
        String period = formatDay.format(currenttime);

        int hours = 0;
        // Hours 3-8 and 18-22 keep their own slot, 9-17 fold into slot 8, and 23, 0 and 1 fold
        // into slot 21. Hour 2 matches no branch and uses slot 0.
        if (oldhours > 2 && oldhours < 9) {
            hours = oldhours;// 3-8
        } else if (oldhours >= 9 && oldhours < 18) {
            hours = 8;// 9-17
        } else if (oldhours >= 18 && oldhours < 23) {
            hours = oldhours;// 18-22
        } else if ((oldhours >= 23) || oldhours == 0 || (oldhours < 2)) {
            hours = 21;// 23-1
        }
        // 判断记录hour当前时，统计在最后一条数据中，否则按照判断值存储
        if (oldhours == oldhour) {
            hours = oldhours;
        }
        StepModel stepInfo = (StepModel) stepdb.queryLoginUserSegment(period, period, "lorrero_user_stepdata", "" + UserUtils.getUserId()).get(0);
        int hourstep = Integer.parseInt(stepInfo.hour26[hours]);
        stepdb.updateDayData(period, "" + hours, hourstep + stepcount3, Integer.parseInt(stepInfo.daystep) + stepcount3, "" + UserUtils.getUserId());
    }

    /**
     * 历史数据分配
     *
     * @param stepcount4
     */
    private void daysDistribute(int stepcount4) {
        // 天
        Double Days = 0d;
        // 开机或上一次存入协处理器值（取较晚者）至今的时间
        Long Daytime = System.currentTimeMillis() - Math.max(getboottime(), stepInfo.getGettime());
        // 判断开机时间是否超过一天
        if (Daytime < oneday) {
            // 算作一天
            Days = 1d;
        } else {
            // 计算天数
            Days = (double) (int) (Daytime / oneday);
        }

        Calendar c = Calendar.getInstance();// 实例化一个日历
        // 当前时间
        period = formatDay.format(new Date(System.currentTimeMillis()));
        // 获取当前时间
        int oldhours2 = Integer.valueOf(sDateFormat.format(new Date(System.currentTimeMillis())));
        // 年
        int year = Integer.parseInt(period.substring(0, 2));
        // 月
        int month = Integer.parseInt(period.substring(2, 4));
        // 天
        int Day = Integer.parseInt(period.substring(4, period.length()));
        // 判断时间属于上下午
        int hours = 0;
        if (oldhours2 > 12) {
            hours = 1;
        } else {
            hours = 0;
        }
        // 下午加一天，上午加半天
        Days = Days + (double) (hours > 0 ? 1 : 0.5);
        // 获取开机算上自身日期用于均分步数
        int averages = (int) (stepcount4 / Days);
        // Each pass sets the period field to the date i days back. Exactly one of ThatDay, getYear
        // and getMonth applies for a given month and day, and getDate then reads the field's new
        // value.
        for (int i = 0; i < (double) Days; i++) {
            ThatDay(Days, month, Day, year, i);
            getYear(month, Days, i, Day, year, c);
            getMonth(Day, Days, i, month, year, c);
            getDate(period, i, oldhours2, averages);
        }
    }

    /**
     * 获取月份
     *
     * @param Day
     * @param Days
     * @param i
     * @param month
     * @param year
     * @param c
     */
    private void getMonth(int Day, double Days, int i, int month, int year, Calendar c) {
        if (month > 1 && Day <= (int) Days) {
            c.set(Calendar.MONTH, month - 2);
            // 计算月份
            if (i < Day) {
                // 当月最大天
                int MaximumDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (month < 10) {
                    period = year + "0" + month;
                } else {
                    period = "" + year + (month);
                }
                if (Day - i < 10) {
                    period = period + "0" + (Day - i);
                } else {
                    period = period + (Day - i);
                }
            } else if (i >= Day) {
                // 当月最大天
                int MaximumDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                Log.v(TAG, MaximumDay + "");
                if (i == Day) {
                    if ((month - 1) < 10) {
                        period = year + "0" + (month - 1) + MaximumDay;
                    } else {
                        period = "" + year + (month - 1) + MaximumDay;
                    }
                } else {
                    if ((month - 1) < 10) {
                        period = year + "0" + (month - 1) + (MaximumDay - (i - Day));
                    } else {
                        period = "" + year + (month - 1) + (MaximumDay - (i - Day));
                    }
                }
            }
        }
    }

    /**
     * 获取年
     *
     * @param month
     * @param Days
     * @param i
     * @param Day
     * @param year
     * @param c
     */
    private void getYear(int month, double Days, int i, int Day, int year, Calendar c) {
        if (month == 1 && Day <= (int) Days) {
            c.set(Calendar.MONTH, 11);
            // 当月最大天
            int MaximumDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (i < Day) {
                period = year + "0" + (month);
                if (Day - i < 10) {
                    period = period + "0" + (Day - i);
                } else {
                    period = period + (Day - i);
                }
            } else if (i == Day) {
                period = (year - 1) + "12" + MaximumDay;
            } else {
                period = (year - 1) + "12" + (MaximumDay - (i - Day));
            }
        }
    }

    /**
     * 天数大，且当月大于0
     *
     * @param Days
     * @param month
     * @param Day
     * @param year
     */
    private void ThatDay(double Days, int month, int Day, int year, int i) {
        if (Day > (int) Days) {
            if (month < 10) {
                period = year + "0" + (month);
            } else {
                period = "" + year + (month);
            }
            if (Day - i < 10) {
                period = period + "0" + (Day - i);
            } else {
                period = period + (Day - i);
            }
        }
    }

    /**
     * 得到日期
     *
     * @param period
     * @param i
     * @param oldhours2
     * @param averages
     */
    private void getDate(String period, int i, int oldhours2, int averages) {
        if (!stepdb.queryExist(period, "lorrero_user_stepdata", UserUtils.getUserId())) {
            // 实例化跟新对象
            StepModel stepinfo = new StepModel(period);
            // 跟新数据
            stepdb.save(stepinfo, "lorrero_user_stepdata", "" + UserUtils.getUserId());
        }

        // 根据本地时间去读数据库
        StepModel stepInfo = (StepModel) stepdb.queryLoginUserSegment(period, period, "lorrero_user_stepdata", "" + UserUtils.getUserId()).get(0);
        // 小时（前几天的份额存入第8段）
        int hors = Integer.parseInt(stepInfo.hour26[8]);
        // 日
        int daystep = Integer.parseInt(stepInfo.daystep);
        // The current day (i == 0) gets half the share before 12:00 and the full share after. It
        // is added to the folded hour slot. Earlier days always add their share to slot 8.
        if (i == 0) {
            int averages2 = 0;
            if (oldhours2 < 12) {
                averages2 = (int) (averages * 0.5);
            } else {
                averages2 = averages;
            }
            // 按当前小时确定存入的时段
            if (oldhours2 > 2 && oldhours2 < 9) {
                oldhours2 = oldhours2;// 3-8
            } else if (oldhours2 >= 9 && oldhours2 < 18) {
                oldhours2 = 8;// 9-17
            } else if ((oldhours2 >= 18 && oldhours2 < 23)) {
                oldhours2 = oldhours2;// 18-22
            } else if ((oldhours2 >= 23) || oldhours2 == 0 || (oldhours2 < 2)) {
                oldhours2 = 21;// 23-1
            }
            int j = oldhours2;
            hors = Integer.parseInt(stepInfo.hour26[j]);
            stepdb.updateDayData(period, "" + j, averages2 + hors, averages2 + daystep, "" + UserUtils.getUserId());
            Log.v(TAG, period);
        } else {
            // 前一天
            stepdb.updateDayData(period, "8", averages + hors, averages + daystep, "" + UserUtils.getUserId());
            Log.v(TAG, period);
        }
    }

    /**
     * 开机时间
     *
     * @return
     */
    private long getboottime() {
        // 当前时间-开机持续时间
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Averages the three scaled axes into one value and looks for reversals of its direction. Each
     * reversal records a valley or peak, and when the swing between the latest valley and peak
     * exceeds ConfigS.mLimit, a step is considered. A flat sample after another flat one also
     * takes the reversal branch, because 0 equals -0.
     */
    public void otherWay(SensorEvent event) {

        float vSum = 0;
        for (int i = 0; i < 3; i++) {
            final float v = mYOffset + event.values[i] * mScale[1];
            vSum += v;
        }

        float v = vSum / 3;

        int direction = (v > mLastValues ? 1 : (v < mLastValues ? -1 : 0));
        if (direction == -mLastDirections) {
            // Direction changed
            int extType = (direction > 0 ? 0 : 1); // minumum or
            // maximum?
            mLastExtremes[extType] = mLastValues;
            float diff = Math.abs(mLastExtremes[extType] - mLastExtremes[1 - extType]);

            if (diff > ConfigS.mLimit) {

                // The swing must be more than two thirds of the previous swing, and the previous
                // swing more than a third of this one. Example: previous 6, current 5 passes,
                // since 5 > 4 and 6 > 1.67.
                boolean isAlmostAsLargeAsPrevious = diff > (mLastDiff * 2 / 3);
                boolean isPreviousLargeEnough = mLastDiff > (diff / 3);
                boolean isNotContra = (mLastMatch != 1 - extType);

                if (isAlmostAsLargeAsPrevious && isPreviousLargeEnough && isNotContra) {
                    end = System.currentTimeMillis();

                    // 两次计步的间隔
                    long remain = end - start;

                    // A gap of 3000 ms or more starts a new burst without counting this step.
                    if (remain >= STEP_SPACE_TIME) { // 超过单词计步的时间限制视为两个计步过程
                        mRemainStep = 0;
                        start = end;
                        stepConTimeSum = 0;
                    } else {

                        // 要求单步时间＞某值
                        if (remain > timeLimitMin) {

                            if (remain >= STEP_SPACE_TIME) {
                                start = end;
                                mRemainStep = 0;
                                stepConTimeSum = 0;
                            } else {// 计步
                                stepConTimeSum += remain; // 连续运动时间
                                start = end;// 重新设置时间戳

                                // With steps every 500 ms, steps 1 to 11 report counts 1 to 11. At
                                // the 12th step the sum reaches 6000, so onStep() is called and
                                // the burst count resets. Later steps keep calling onStep() until
                                // a long gap clears the sum.
                                if (stepConTimeSum < STEP_CONT_TIME || remain >= STEP_CONT_TIME) {
                                    mRemainStep++;
                                    listener.onStepNum(mRemainStep);
                                } else {
                                    mRemainStep = 0;
                                    listener.onStep();
                                }
                            }
                        }
                    }

                    // Recorded whether or not the timing checks counted a step.
                    mLastMatch = extType;
                    // 保存此次步数的开始时间，以便于下次计算连续运动的时间间隔
                    start = end;

                } else {
                    mLastMatch = -1;
                }
            }
            // Updated on every reversal, including swings below the limit, so the next shape test
            // compares against the latest swing.
            mLastDiff = diff;
        }
        mLastDirections = direction;
        mLastValues = v;
    }

    /**
     * 广播进行协处理器计步
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context paramContext, Intent intent) {
            // It only acts when the Google flag is set and the data source is 2. It then
            // overwrites the stored coprocessor record with the latest counter value, boot time
            // and current time, so the next prepare subtracts from that point. It only updates, so
            // no row is created here.
            if ((intent.getAction().toString()).equals("com.store.data")) {
                boolean google = UserUtils.getGooglerFlag();
                int mDataType = UserUtils.getDataFrom();
                if (google && mDataType == 2) {
                    // 协处理器
                    Map<String, String> step = new HashMap<>();
                    step.put("stepcount", "" + stepvalues);
                    step.put("boottime", "" + getboottime());
                    step.put("gettime", "" + new Date().getTime());
                    stepdb.updateCoprocessorDat(step);
                    Log.v(TAG, "协处理器数据");
                }
            }
        }
    };

    public void unRegisterBoradcastReceiver() {
        // Must follow a matching register call on the same context; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(mReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.store.data");
        context.registerReceiver(mReceiver, myIntentFilter);
    }
}
