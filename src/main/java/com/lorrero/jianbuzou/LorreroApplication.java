/*
 * Sets up shared app services when the process starts: preferences, a Volley request queue, two
 * separate image loaders, a crash handler, and one receiver for USB-detach and BLE-disconnect
 * broadcasts. It also holds static BLE state. setBleGattService resolves the GATT characteristics
 * and copies them onto CBLEPort, and disconnectBLE later writes through wbPort and closes the
 * stored service. Two activity lists let callers find and finish screens. Ranking data and an
 * upload status string are shared through plain getters and setters. onCreate must run before
 * getRequestQueue, add, getFinalBitmap or the ImageLoader return usable values.
 */
package com.lorrero.jianbuzou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorrero.jianbuzou.discovery.nearbyroad.Location;
import com.lorrero.jianbuzou.easemob.multiimage.core.PreferencesUtils;
import com.lorrero.jianbuzou.entity.resp.CompeteUserRankResp;
import com.lorrero.jianbuzou.home.step.service.StepService;
import com.lorrero.jianbuzou.home.step.utils.NetUtil;
import com.lorrero.jianbuzou.home.util.LogC;
import com.lorrero.jianbuzou.logic.AppManager;
import com.lorrero.jianbuzou.logic.CrashHandler;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.myself.ble.BluetoothLeService;
import com.lorrero.jianbuzou.myself.ble.port.CBLEPort;
import com.lorrero.jianbuzou.myself.ble.utils.ConstantUtil;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.myself.pojo.ConnectStatusEvent;
import com.lorrero.jianbuzou.util.Config;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LorreroApplication extends Location {
	
	public static final String TAG = LorreroApplication.class.getSimpleName();
    private static Context sContext;
    /**
     * Set to this application in onCreate; getAppContext and getContext return it, and setsContext
     * can replace it.
     */
    public static Context mContext;
	/**
	 * Both serials start empty; the USB-detach branch of mUsbAndBleReceiver resets otgSerial to
	 * empty again.
	 */
	public static String otgSerial = "";
	public static String bleSerial = "";
    /**
     * Static, so setBleGattService and the static disconnectBLE share one service; disconnectBLE
     * leaves it alone while it is null.
     */
    public static BluetoothLeService mBluetoothLeService;
    public static BluetoothGattService wbGattService = null;
    public static BluetoothGattCharacteristic wbRead = null;
    public static BluetoothGattCharacteristic wbWrite = null;
    /**
     * The single port object that disconnectBLE writes through; the characteristics it uses are
     * static CBLEPort fields filled by setBleGattService.
     */
    public static CBLEPort wbPort = new CBLEPort();

	public BluetoothLeService getBleGattService() {
        return mBluetoothLeService;
    }
    /**
     * Expects a non-null service whose supported GATT service contains the read characteristic. It
     * picks indication or notification for reads from the property bits, enables notifications on
     * the write and config-read characteristics, and publishes all four characteristics on
     * CBLEPort.
     */
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void setBleGattService(BluetoothLeService bleService) {
        this.mBluetoothLeService = bleService;

        // When no supported GATT service is returned, every characteristic field keeps whatever
        // value it held before.
        wbGattService = mBluetoothLeService.getSupportedGattService();
        if (wbGattService != null) {
            wbRead = wbGattService
                    .getCharacteristic(ConstantUtil.UUID_DS_MEASUREMENT_READ);
            int characProp = wbRead.getProperties();
            // PROPERTY_INDICATE is 0x20 and PROPERTY_NOTIFY is 0x10; properties 0x32 have the
            // indicate bit, so only writeDescriptor runs, while 0x12 takes the notify branch.
            if ((characProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                mBluetoothLeService.writeDescriptor(wbRead, true);
            } else if ((characProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                mBluetoothLeService
                        .setCharacteristicNotification(wbRead, true);
            }
            // getCharacteristic yields null when the service lacks that UUID; the same lookup rule
            // applies to both config characteristics below.
            wbWrite = wbGattService
                    .getCharacteristic(ConstantUtil.UUID_DS_MEASUREMENT_WRITE);
            mBluetoothLeService.setCharacteristicNotification(wbWrite,
                    true);

            CBLEPort.mread = wbRead;
            CBLEPort.mwrite = wbWrite;
            CBLEPort.wCfg = wbGattService
                    .getCharacteristic(ConstantUtil.UUID_DS_CONFIG_WRITE);
            CBLEPort.rCfg = wbGattService
                    .getCharacteristic(ConstantUtil.UUID_DS_CONFIG_READ);
            // mread is the same object as wbRead, so the read characteristic gets
            // setCharacteristicNotification again after the indicate or notify step above.
            mBluetoothLeService.setCharacteristicNotification(CBLEPort.rCfg,
                    true);
            mBluetoothLeService.setCharacteristicNotification(
                    CBLEPort.mread, true);
        }
    }
    //保存主页比赛列表
    private List<CompeteUserRankResp> mData = new ArrayList<CompeteUserRankResp>();
    
	//-------历史趋势轨迹界面上传状态--------
	private String uploadtate;

	public List<CompeteUserRankResp> getmData() {
		return mData;
	}
	public void setmData(List<CompeteUserRankResp> mData) {
		this.mData = mData;
	}


	/*
	 * 定义请求队列
	 */
	private RequestQueue mRequestQueue;
	private CrashHandler crashHandler;

	/**
	 * 重写Application,建造函数
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate so LorreroApplicationgetInstance() returns the
		// framework-created instance and never falls back to building its own.
		instance = this;
		mContext = this;
		sContext = getApplicationContext();
		/*
		 * 初始化偏好设置及请求队列
		 */
		PreferencesUtils.init(this, "multiimage");
		// Built on the application context; getRequestQueue returns null, and add fails, until
		// this line has run.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		initFinalBitmap(getApplicationContext());
		// Anything thrown by the steps above happens before crashHandler.init is reached.
		crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 初始化ImageLoader的缓存配置 
        initImageLoader(getApplicationContext());
        // Registered on the application itself, so the receiver lives for the whole process rather
        // than for one activity.
        registerBroadcast();
        // Set after every init step, so LogC output produced earlier in onCreate sees the flag's
        // previous value.
        LogC.isDebug = false;
	}
    
	private final static String IMAGEPATH = "lorrero/iamgeloader"; // 存放IMAGEPATH的地址,此地址应由开发者指定。
	
	private static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,IMAGEPATH);
		// Defaults for display calls that pass no options: cache in memory and on disk, decode as
		// RGB_565 at two bytes per pixel, downsample by integer factors, ignore EXIF rotation.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(false).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
				.defaultDisplayImageOptions(defaultOptions).discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.memoryCache(new WeakMemoryCache()).memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).threadPoolSize(2)
				.writeDebugLogs().build(); // Remove for release app
		// Initialises the process-wide ImageLoader singleton that getImageLoaderIntance later
		// hands out.
		ImageLoader.getInstance().init(config);
	}
	private static FinalBitmap fb;
	private void initFinalBitmap(Context applicationContext) {
		// FinalBitmap keeps a loader and cache apart from ImageLoader: four load threads and a 100
		// * 1024 * 1024 = 104,857,600-byte disk cache.
		fb = FinalBitmap.create(applicationContext);
		// 设置图片加载的线程数
		fb.configBitmapLoadThreadSize(4);
		// 设置图片缓存的大小
		fb.configDiskCacheSize(100 * 1024 * 1024);
	}
	/**
	 * Returns null until onCreate has run initFinalBitmap.
	 */
	public static FinalBitmap getFinalBitmap(){
		return fb;
	}
	@Override
	public void onLowMemory() {

		// Both services start only when StepService is not running; MainService is started then
		// without checking its own state.
		if (!NetUtil.isServiceRunning(mContext, StepService.class.getName())) {

			Intent intent = new Intent(this, StepService.class);
			this.startService(intent);

			Intent intent_polling = new Intent(this, MainService.class);
			this.startService(intent_polling);

		}
		super.onLowMemory();
	}


	/*
	 * 生命周期内保存所有活动
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/*
	 * 获取Application实例
	 */
	private static LorreroApplication instance;

	/**
	 * Normally returns the instance set in onCreate; a fresh LorreroApplication is built only when
	 * onCreate has not run yet.
	 */
	public static LorreroApplication LorreroApplicationgetInstance() {
		if (instance == null) {
			instance = new LorreroApplication();
		}
		return instance;
	}
	public static synchronized Context getAppContext() {
        return mContext;
    }
	

	/*
	 * 获取请求队列
	 */
	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/*
	 * 设置请求标签并加入请求队列
	 */
	public <T> void add(Request<T> req) {
		// Every request shares the tag TAG, so the queue's cancelAll(TAG) can cancel them
		// together.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/*
	 * 移除活动
	 */
	public void removeActivity(Activity activity) {
		// List.remove(Object) drops only the first matching entry; the contains check makes an
		// untracked activity a no-op.
		if (activityList.contains(activity)) {
			activityList.remove(activity);
		}
	}

	/*
	 * 添加活动
	 */
	public void addActivity(Activity activity) {
		// There is no duplicate check, so the same activity can be appended more than once.
		activityList.add(activity);
	}

	/*
	 * 按照类名查找活动
	 */
	public Activity findActivityByName(String activityLocalName) {
		Activity activity = null;
		// A null or empty name returns null without scanning the list.
		if (activityLocalName == null || "".equals(activityLocalName)) {
			return activity;
		}

		for (int i = 0; i < activityList.size(); i++) {
			Activity activityTemp = activityList.get(i);
			// getLocalClassName drops the application package, so with package
			// com.lorrero.jianbuzou the class com.lorrero.jianbuzou.home.MainActivity matches
			// "home.MainActivity"; the earliest added match wins.
			String name = activityTemp.getLocalClassName();
			if (name.equals(activityLocalName)) {
				activity = activityTemp;
				break;
			}
		}
		return activity;
	}

	private static ImageLoader iamgeLoader;

	public static ImageLoader getImageLoaderIntance() {
		// Lazily caches the ImageLoader singleton; it is only usable after initImageLoader has run
		// in onCreate.
		if (iamgeLoader == null) {
			iamgeLoader = ImageLoader.getInstance();
		}
		return iamgeLoader;
	}

	/*
	 * 结束所有活动
	 */
	public void removeAllActivity() {
		// Finishes each tracked activity but leaves it in activityList; entries leave only through
		// removeActivity.
		for (Activity activity : activityList) {
			activity.finish();
		} 
	}

	public String getUploadtate() {
		return uploadtate;
	}
	public void setUploadtate(String uploadtate) {
		this.uploadtate = uploadtate;
	}
	
	/**
	 * 生成以指定图片作为空地址及失败占位图的显示配置
	 * 
	 * @param res 占位图片资源
	 * @return 显示配置
	 */
	public static DisplayImageOptions getOptions(int res) {
		// Unlike the defaults from initImageLoader, these options honour EXIF orientation; each
		// call builds a new options object.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(res).showImageOnFail(res)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
    /**
     * 解决activity控件之间获取图片资源方法
     * @param context 上下文
     * @param resId 图片资源
     * @return 解码后的图片
     */
	public static Bitmap readBitMap(Context context, int resId) {
		// With RGB_565 a 100x100 image takes 20,000 bytes instead of 40,000 as ARGB_8888; the
		// purgeable flags let the system reclaim the decoded pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// Returns null when the raw resource can't be decoded as an image.
		return BitmapFactory.decodeStream(is, null, opt);
	}
    

    private void registerBroadcast() {
      
        // The first action is the value of UsbManager.ACTION_USB_DEVICE_DETACHED, which onReceive
        // compares against; onReceive compares the second as the same literal.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		intentFilter.addAction("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED");
        registerReceiver(mUsbAndBleReceiver, intentFilter);
    }

    /**
     * Runs on the main thread for each matching broadcast; listeners get a ConnectStatusEvent with
     * type 0 for USB detach and 1 for BLE disconnect.
     */
    private final BroadcastReceiver mUsbAndBleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();

            // Detaching a USB device clears all three OTG flags, posts event type 0 for USB (the
            // device list clears the row of the OTG serial), then clears the OTG serial.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            	Config.TWOTGConnected = false;
            	Config.PWOTGConnected = false;
            	Config.SWOTGConnected = false;
				
				ConnectStatusEvent event = new ConnectStatusEvent();
				event.setType(0);
				EventBus.getDefault().post(event);
				otgSerial = "";
        	} else if(action.equals("com.lorrero.jianbuzou.view.setting.ble.ACTION_GATT_DISCONNECTED")){
        		// Only the connection flag is cleared here; bleSerial and the static BLE fields
        		// keep their values.
        		SensorShakeUtil.mConnected = false;//断开连接成功
				ConnectStatusEvent event = new ConnectStatusEvent();
				event.setType(1);
				EventBus.getDefault().post(event);
        		
        	}
        }
    };

	/**
	 * Separate from activityList; addActivitys fills it and exit finishes its entries.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	/**
	 * Needs no instance; with no BLE service stored, only the two SensorShakeUtil flags change.
	 */
	public static void disconnectBLE(){
		SensorShakeUtil.mConnected = false;//断开连接成功
		SensorShakeUtil.mUploading = false;//未上传
		Log.v("TAG","disconnectBLE----0");
		if(mBluetoothLeService != null){//清除蓝牙OTA配对
            // The command goes out through wbPort while the link is still open, before the
            // disconnect and close below.
            wbPort.writePortDatas("1A24010000");
            Log.v("TAG","disconnectBLE----1");
        }
		if (mBluetoothLeService != null){
			Log.v("TAG","disconnectBLE----2");
			// disconnect runs before close; mBluetoothLeService itself stays non-null afterwards.
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
		}
	}
	
	public static Context getContext(){
		return mContext;
	}
	/**
	 * Replaces mContext, the value that both getContext and getAppContext return; sContext is not
	 * touched.
	 */
	public static void setsContext(Context context){
		 mContext = context;
	}
	
	public void addActivitys(Activity activity) {
		// The list is handed to AppManager.removeClosed before the new activity is appended.
		AppManager.removeClosed(activities);
		activities.add(activity);
	}

	public void exit() {
		// An exception from finish ends the loop silently, so later activities stay unfinished;
		// the list is never cleared.
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
		}
	}
}
