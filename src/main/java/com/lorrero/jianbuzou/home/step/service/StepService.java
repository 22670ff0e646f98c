/*
 * Runs step counting as a sticky foreground service. Each start command reads the stored data
 * source, opens StepDB, takes a partial wake lock, attaches a StepDector to the accelerometer or
 * step-counter sensor, subscribes to EventBus, registers the "com.store.data" receiver and posts
 * the foreground notification. Sensor data flows from StepDector into a DataNotifier whose
 * listener stores the count in mStep and forwards it with a timestamp to the one static callback,
 * which clients reach through StepBinder. Store broadcasts are written to StepDB on a one-thread
 * executor, and String events swap the sensor at runtime. onDestroy releases the lock, sensors and
 * receiver, and may ask for a restart when ConfigS.useped is set.
 */
package com.lorrero.jianbuzou.home.step.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.core.DataNotifier;
import com.lorrero.jianbuzou.home.step.core.StepDector;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.utils.NetUtil;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StepService extends Service {
    private static final String TAG = "StepService";

    private static SimpleDateFormat formatHour = new SimpleDateFormat("yyMMddHH");
    private static SimpleDateFormat formatDay = new SimpleDateFormat("yyMMdd");
    /**
     * Static, so one callback is kept for the whole process and outlives any single service
     * instance; registerCallback replaces it and mListener reads it on every step update.
     */
    private static ICallback mCallback;

    public Context context;
    private ExecutorService fixedThreadPool = Executors
            .newFixedThreadPool(1);
    private int mStep;
    /**
     * Set just before the service starts itself again; the next initialize() on this instance then
     * reloads the count saved under "stateStep" into setDataState and clears the flag.
     */
    private boolean restart = false;
    /**
     * Overwritten from UserUtils.getDataFrom() on each initialize(). registerStepDector treats 0
     * as the step counter with an accelerometer fallback, 1 as the accelerometer and 2 as the step
     * counter, and registers no sensor for any other value.
     */
    private int dataType = 1; // 使用哪种方式取得数据
    private Sensor mAcceleSensor;
    private Sensor mDetectorSensor;
    private StepDector mStepDector;
    private SensorManager mSensorManager;

    private SharedPreferences mState;
    private PowerManager.WakeLock wakeLock = null;
    private StepDB stepdb;
    private DataNotifier mDataNotifier;

    private final IBinder mBinder = new StepBinder();


    private int index = 0;
    /**
     * Reads day, hour, hourstep, daySteps, logintype and userid from the extras of each
     * "com.store.data" broadcast. They are captured as finals, so the queued task writes what this
     * broadcast carried.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().toString()
                    .equals("com.store.data")) {
                Bundle bundle = intent.getExtras();
                final String day = bundle.getString("day");
                final String hour = bundle.getString("hour");
                final int hourstep = bundle.getInt("hourstep");
                final int daySteps = bundle.getInt("daySteps");
                final int logintype = bundle.getInt("logintype");
                final int userid = bundle.getInt("userid");
                // The database write runs on the one-thread pool so onReceive returns without
                // blocking the main thread; broadcasts are written in the order they came, so an
                // older day total never overwrites a newer one.
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only logintype 1 reaches StepDB, with the user id passed as a string;
                        // broadcasts with any other value are read and dropped.
                        if (logintype == 1) {
                            stepdb.updateDayData(day, hour, hourstep,
                                    daySteps, userid + "");
                        }
                    }
                });
            }
        }
    };

    /**
     * This is the one listener handed to every DataNotifier the service creates, in
     * registerStepDector and in both sensor switches. Because of that, step counts keep reaching
     * mStep and the callback after a swap.
     */
    private DataNotifier.Listener mListener = new DataNotifier.Listener() {

        @Override
        public void passValue(int step) {
            mStep = step;
            // Without a callback the count is still kept in mStep and is only not forwarded.
            if (mCallback != null) {
                mCallback.dataChange(mStep, System.currentTimeMillis());
            } else {
                Log.i("MM", "StepService passValue mCallback == null");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Returned from onBind, so a bound client gets this instance and can call registerCallback or
     * setDataState on it directly.
     */
    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    public static interface ICallback {
        public void dataChange(int step, long time);
    }

    public void registerCallback(ICallback cb) {
        mCallback = cb;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("YY", "onStartCommand");
        // initialize() runs on every start command, so each start re-registers sensors, creates a
        // new StepDB and replaces the held wake lock with a fresh one.
        initialize();
        showNotification2();

      
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and so initialize() again.
        return START_STICKY;
    }

    public void registerStepDector() {
        Log.i("YY", "StepService registerStepDector");
        // Unregistering first means a repeat call never leaves an older StepDector attached. The
        // chain built below is a StepDector feeding a DataNotifier that reports to mListener.
        unRegisterStepDector();
        mSensorManager = (SensorManager) getApplicationContext()
                .getSystemService(SENSOR_SERVICE);//得到传感器管理实例
        mAcceleSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//得到加速度传感器
        mDetectorSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);//计步传感器（StepDector按累计步数处理）
        mStepDector = new StepDector(StepService.this);//这个类处理传感器得到的数据
        mDataNotifier = new DataNotifier(mListener);//这个类主要计算 hour  step
        mStepDector.setDataListener(mDataNotifier);
        Log.i("AA", "registerStepDector dataType:" + dataType);
        if (dataType == 0) {
            // For dataType 0 the step counter is tried first. When registration succeeds on API 19
            // or later, the source is saved as 2 and "google" is posted; otherwise the source is
            // saved as 1 and the accelerometer is registered instead.
            boolean supportGoogle = mSensorManager.registerListener(mStepDector,
                    mDetectorSensor, SensorManager.SENSOR_DELAY_FASTEST);//这里注册需要监听的传感器并设定采样率
            if (supportGoogle && isKitkatWithStepSensor()) {//如果支持并且当前平台>=4.4
                // 支持google
                UserUtils.saveGoogleFlag(true);
                UserUtils.saveDataFrom(2);
                // This service's own String subscriber acts only on "switch_to_a" and
                // "switch_to_s", so it ignores this event.
                EventBus.getDefault().post("google");
            } else {
                UserUtils.saveDataFrom(1);
                mSensorManager.registerListener(mStepDector, mAcceleSensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        } else if (dataType == 1) {
            mSensorManager.registerListener(mStepDector, mAcceleSensor,
                    SensorManager.SENSOR_DELAY_UI);
        } else if (dataType == 2) {
            mSensorManager.registerListener(mStepDector, mDetectorSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }


    }

    public void unRegisterStepDector() {
        // mSensorManager serves as the registered marker: when it is null nothing is torn down.
        // Clearing it together with the detector and notifier lets the next registration build
        // fresh objects.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mStepDector);
            mStepDector.unRegisterBoradcastReceiver();
            mSensorManager = null;
            mStepDector = null;
            mDataNotifier = null;
        }
    }

    /**
     * 当前平台是否支持stepsensor类型传感器
     *
     * @return true支持、false不支持
     */
    private boolean isKitkatWithStepSensor() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // API 19 is Android 4.4, the first level that defines the step sensor types.
        return currentApiVersion >= 19;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("YY", "onCreate");

    }

    private void initialize() {
        Log.i("YY", "initialize");

        mState = getSharedPreferences("stepState.pre",
                Context.MODE_PRIVATE);
        dataType = UserUtils.getDataFrom();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        stepdb = new StepDB(getApplicationContext());
        //获取并持有WakeLock
        acquireWakeLock();

        registerStepDector();
        // The guard is needed because initialize() runs on every start command and EventBus
        // refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filterstoredata = new IntentFilter(
                "com.store.data");
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering to this
        // receiver; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filterstoredata,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filterstoredata);
        }

        // After a self-restart the saved "stateStep" value, or 0 when absent, seeds mStep and the
        // DataNotifier that registerStepDector has just created.
        if (restart) {
            int curHourStep = mState.getInt("stateStep", 0);
            setDataState(curHourStep);
            restart = false;
        }

    }

    /**
     * 处理订阅消息。
     *
     * @param event
     */
    public void onEventMainThread(String event) {
        // greenrobot EventBus calls this on the main thread for every posted String. Both
        // recognised events rebuild the detector chain around mListener on one sensor and save the
        // matching source, 1 for the accelerometer and 2 for the step counter; any other string
        // does nothing.
        if (event != null && event.equals("switch_to_a")) {
            Log.i("AA", "onEventMainThread switch_to_a");
            unRegisterStepDector();
            mStepDector = new StepDector(StepService.this);
            mDataNotifier = new DataNotifier(mListener);
            mStepDector.setDataListener(mDataNotifier);
            mSensorManager = (SensorManager) getApplicationContext()
                    .getSystemService(SENSOR_SERVICE);
            mAcceleSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mStepDector, mAcceleSensor,
                    SensorManager.SENSOR_DELAY_UI);
            UserUtils.saveDataFrom(1);

        } else if (event != null && event.equals("switch_to_s")) {
            Log.i("AA", "onEventMainThread switch_to_s");
            unRegisterStepDector();
            mStepDector = new StepDector(StepService.this);
            mDataNotifier = new DataNotifier(mListener);
            mStepDector.setDataListener(mDataNotifier);
            mSensorManager = (SensorManager) getApplicationContext()
                    .getSystemService(SENSOR_SERVICE);
            mDetectorSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            mSensorManager.registerListener(mStepDector, mDetectorSensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
            UserUtils.saveDataFrom(2);

        }
    }

    @Override
    public void onLowMemory() {
        Log.i("YY", "onLowMemory");
        // Only when NetUtil.isServiceRunning returns false for this class does it flag a restart
        // and start itself. Otherwise nothing happens, the super call included; the same holds in
        // onTrimMemory below.
        if (!NetUtil.isServiceRunning(LorreroApplication.getAppContext(), StepService.class.getName())) {
            Log.i("YY", "onLowMemory isServiceRunning false");

            restart = true;
            Intent intent = new Intent(StepService.this,
                    StepService.class);
            startService(intent);
            super.onLowMemory();


        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        Log.i("YY", "onTrimMemory:" + level);
        if (!NetUtil.isServiceRunning(LorreroApplication.getAppContext(), StepService.class.getName())) {
            Log.i("YY", "onTrimMemory isServiceRunning false");

            restart = true;
            Intent intent = new Intent(StepService.this,
                    StepService.class);
            startService(intent);
            super.onTrimMemory(level);


        }
    }


    public void setDataState(int step) {

        // The current DataNotifier takes the step as its hour count. When there is none, a
        // DataNotifier is built from the step alone, without mListener and not set on any
        // StepDector here.
        mStep = step;
        Log
                .i("WW", "Service setHourNotifier mHourStep :" + step);
        if (mDataNotifier != null) {
            mDataNotifier.setHourNotifier(step);
        } else {
            Log.i("WW", "mDataNotifier == null");
            mDataNotifier = new DataNotifier(step);
        }
    }


    // 保持cpu一直运行，不管屏幕是否黑屏
    private void acquireWakeLock() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // A still-held lock is released before the field is replaced because initialize() runs on
        // each start, and overwriting the field would lose the only reference to a held lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

        // Acquired without a timeout, so the CPU stays on until releaseCounting() releases it.
        wakeLock.acquire();

    }

    @SuppressLint("NewApi")
    private void showNotification2() {
        try {
            // Clicking the notification reopens HomeActivity; CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance instead of stacking a new one.
            Intent intent = new Intent(this, HomeActivity.class);//点击通知的跳转：首页（今天步数页在其中）
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From Android 12 getActivity requires FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent pendIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
            android.app.Notification.Builder building = new android.app.Notification.Builder(
                    getBaseContext());
            building.setContentIntent(pendIntent)
                    .setSmallIcon(R.drawable.icon_beta)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false).setSmallIcon(R.drawable.icon_beta)
                    .setContentTitle("万步").setContentText("");
            // From API 26 a notification needs a channel. The channel id reuses TAG, and low
            // importance keeps it from making a sound.
            if (Build.VERSION.SDK_INT >= 26) {
                android.app.NotificationChannel channel = new android.app.NotificationChannel(
                        TAG, "万步", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                building.setChannelId(TAG);
            }
            android.app.Notification notification = building.build();
            // The same id 1234 goes to notify and startForeground so one notification shows, and
            // onDestroy cancels that id. An exception thrown before startForeground is only
            // printed, leaving the service started but not in the foreground.
            notificationManager.notify(1234, notification);
            // 设计成前台service
            startForeground(1234, notification);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private NotificationManager notificationManager = null;
    final int id = 1234;

    /** Lets go of the wake lock, the sensors and the store receiver that initialize() took. */
    private void releaseCounting() {
        // The null check and the clearing let a second call skip the lock. unregisterReceiver
        // throws if the receiver is not registered, and onDestroy's catch absorbs that.
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
        unRegisterStepDector();
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        // The whole teardown sits in a try with an empty catch, so a failure, for example from
        // releaseCounting, silently skips the remaining steps.
        try {

            Log.i("WW", "Service onDestroy ConfigS.useped:"
                    + ConfigS.useped);
            // Unsubscribing first stops sensor switch events from reaching a service that is being
            // torn down.
            EventBus.getDefault().unregister(this);
            // When ConfigS.useped is set a restart is asked for as well, and the wake lock, sensors
            // and receiver of this instance are still released.
            if (!ConfigS.useped) {

                super.onDestroy();
                releaseCounting();

                if (notificationManager != null)
                    notificationManager
                            .cancel(1234);


            } else {
                // A start request is sent, after setting restart, only when
                // NetUtil.isServiceRunning returns false for this class.
                if (!NetUtil.isServiceRunning(LorreroApplication.getAppContext(), StepService.class.getName())) {
                    Log.i("YY", "Service isServiceRunning false");
                    restart = true;
                    Intent intent = new Intent(StepService.this, StepService.class);
                    startService(intent);
                }
                releaseCounting();
            }

        } catch (Exception e) {

        }

    }

}
