/*
 * Holds process-wide static state shared by the app's screens. This includes flags that one screen
 * sets and another reads, device binding and OTG connection status, and request fields for the
 * pedometer, blood-pressure and glucose devices. It also has helpers that read the app's own
 * version and name. Nothing here is synchronized, so the fields are plain shared variables whose
 * values depend on whichever code last wrote them.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.myself.otg.driver.UsbSerialDriver;

import java.io.File;

public class Config {
	private static final String TAG = "Config";

	public static boolean isRemarksucess=false;//更改备注回执
	public static boolean isDataSucc=false;//获取最近登录的用户数据成功
	public static boolean hasData=false;//获取最近登录的用户数据有数据
	public static boolean isSendWeiboSucc=false;   //分享微博是否成功
	public static boolean isResarchTeammember=false;
	public static boolean isResarchPersonal=false;
	public static boolean isResarchTeamPersonal=false;
	public static  int errorCode=-1;//回执-1:未初始化，0:通知自己帐号在其他地方登陆。1：为被邀请人系统消息。2：代表和好友解除关系，之后双方删除习惯关系 3被邀请者拒绝组队 4:邀请被人
	public static String  content;
	public static boolean isCurrentCount=false;//假删除，用来刷新好友列表
	public static boolean isJoinNewCompete=false;//是否加入了新竞赛，刷新竞赛邀请列表
	public static boolean isSettingUpadate=false;//当前版本号是否更新了

	public static  boolean TWOTGConnected = false;
	public static  boolean PWOTGConnected = false;
	public static  boolean SWOTGConnected = false;
	public static  boolean isNeedBindJBQ =false;


	/**
	 * Shared serial driver, null until some code assigns it.
	 */
	public static UsbSerialDriver sDriver = null;

	public static boolean isNeedBindJBQ_FROM_SCAN =false;
	public static String bindJqxIntent="com.dascom.regeister.bindjbx";//绑定计步器的绑定按钮
	public static Boolean cityRuqcode=false;//是否扫了二维码
	public static boolean isNeedBindPW=false;
	public static boolean isNeedBindBW=false;
	public static boolean isNeedBindPW_FROM_SCAN =false;
	public static boolean isNeedBindSW=false;
	public static boolean isNeedBindSW_FROM_SCAN =false;
	public static boolean isNeedBindBleJBQ=false;
	public static final int BAUNDRATE=57600;
	public static boolean FromDeviceManager=false;
	public static final int readinfo=1;//读取表中信息
	public static final int baseinfo=2;//同步基本信息
	public static final int morning=3;//上午 当日步数
	public static final int evening=4;//  7日内步数
	public static final int timezone=5;//当前时区
	/**
	 * Built once at class load from the data directory joined with
	 * data/com.lorrero.jianbuzou/headpic/. It ends with a separator so a file name can be appended
	 * directly.
	 */
	public static String path = Environment.getDataDirectory().getPath()+File.separator+"data"+File.separator+"com.lorrero.jianbuzou"+File.separator+"headpic"+File.separator;
	public static String UPDATE_SERVER;
	public static String UPDATE_SAVENAME = "iwanbu.apk";
	/**
	 * Used by getVerCode and getVerName, so both look up this fixed package name rather than the
	 * package of the Context passed in.
	 */
	public static String PACKAGE_NAME = "com.lorrero.jianbuzou";
	public static String UPDATE_PACKAGE;
	public static boolean faceupdate=false;
	public static String clientlanguage;//语言


	public static String app_pedo_serial = ""; // app时的序列号
	public static int systemtype = 1;  //	系统类型 1：android。2：windows手机。3：苹果。4：smartbond

	public static boolean jumpPage=false; //简步赚页面

	//计步器
	public static final String MCTYPE_JBQ = "Pedo";
	//血糖
	public static final String MCTYPE_SW = "gluc";
	//血压
	public static final String MCTYPE_PW = "sphy";

	//设备类型（1：计步器；2：血压仪；3：血糖仪）
	public static String deviceserial;
	public static String deviceType;
	public static  String sequenceID;
	public static  String initDate;//当前时间
	public static String clientvison;//客服版本号
	public static String BindingUsernum;
	public static int FORWARD=-1;

	public static boolean alreadyLogined = false;
	//客户端版本
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Config", e.getMessage());
		}
		return verCode;
	}
	//客户端版本
	public static String getVerName(Context context) {
		// Falls back to an empty string when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Config", e.toString());
		}
		return verName;
	}
	//客户端应用名
	public static String getAppName(Context context) {
		// Read through the Context's resources, so the text follows that Context's resource
		// configuration.
		return context.getResources().getText(R.string.app_name).toString();
	}

	/**
	 * Integer and String fields here and below stay null until assigned, unlike the primitive
	 * fields above, which have defaults.
	 */
	public static Integer reqservicetype;

	//血压
	public static String manager_deviceType;
	public static String manager_deviceserial;
	public static String manager_usernum;
	public static String manager_initDate;
	//公卫用户数
	public static Integer blood_reqservicetype;
	//血糖
	public static  String blood_deviceserial;
	public static  String blood_deviceType;
	public static  String blood_sequenceID;
	public static  String blood_initDate;
	public static  String blood_clientvison;
	public static  String blood_usernum;

}
