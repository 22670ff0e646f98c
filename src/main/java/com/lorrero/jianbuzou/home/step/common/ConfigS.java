/*
 * Central store of constants and mutable static defaults for step counting. It holds the
 * per-kilometre calorie, exercise and fat factors, user body defaults, upload intervals, device
 * flags, and the key strings used to save and read user settings. The non-final fields act as
 * process-wide state that any class can overwrite, so a change is seen everywhere in the process.
 */
package com.lorrero.jianbuzou.home.step.common;

public class ConfigS {

	/**
	 * 中央处理器IO标识符
	 */
	public static final String PROCESSOR_ID = "ProcessorId";
	
	public static final String SERPREFIX = "0680000010132";
	
	/**
	 * An average per kilometre; at this rate 5 km corresponds to 50.0.
	 */
	public static final Double CalorieConsumed = 10.0;// 每公里热量消耗 是个平均值

	public static final Double ExerciseAmount = 2.1;// 运动量

	public static final Double FatConsumed = 24.7;// 脂肪燃烧

	public static final String userPre = "userPre.pre";// name-Sp,

	public static final String STRING_USER_STETE = "mUserState"; // 用户状态

	public static final String STRING_LORRERO_USER_STEP = "mLorreroUserStep"; // 万步用户步数

	public static int GoalStepNum = 10000;

	/**
	 * Default stride in centimetres; 10000 steps at 70 cm cover 700000 cm, that is 7 km.
	 */
	public static int StepWidth = 70;// 默认 70为计步器个人的步长单位是CM;

	public static int WalkDistance = 100;

	public static long WalkTime = 70;

	public static int Weight = 60;// 默认 个人体重,单位为KG;

	public static String dayPack = "0";

	public static String hourPack = "0";

	public static String deviceType = "DS101";

	public static int KCAL_IF = 4;

	public static String version = "3.6.2.2";

	/**
	 * Both upload spacings equal 600000, the same value as UPLOAD_BEFORE_TIME's 10 * 60 * 1000.
	 */
	public static long UPLOADTIME_SPACE = 600000;

	public static long UPLOADTIME_SPACE_SERVER = 600000;

	public static long UPLOAD_BEFORE_TIME = 10 * 60 * 1000;

	/**
	 * 40 * 60 * 1000 is 2400000, four times UPLOAD_BEFORE_TIME; read as milliseconds, that is 40
	 * minutes.
	 */
	public static long UPLOAD_AFTER_TIME = 40 * 60 * 1000;

	/**
	 * 使用个人使用计步器：TRUE ;使用ped外设计步器：FLASE
	 */
	public static boolean useped = false;

	/**
	 * 是否有计步器-默认无
	 */
	public static boolean moblie_bind_flag = false;

	/**
	 * 默认不提交数据到wanbu运动数据表
	 */
	public static boolean SUPPORTDEVICE = false;

	/**
	 * 是否已经绑定计步器
	 */
	public static int ped_bind_flag = 0;

	/* 是否存储本应用数据 */
	public static boolean savedata = true;

	/**
	 * 用于网络请求cookie过期后，重新登录的次数计算
	 */
    public static float mLimit = 5f;
	
	/**
	 * 低功耗蓝牙-计步器转发模式
	 */
	public static boolean bleforward = false;
	
	
	/**
	 * 低功耗蓝牙-状态自动刷新
	 */
	public static boolean bleAutoResh = false;
	
	/**
	 * user user_id
	 */
	public static String STRING_USER_ID = "mUserId"; // 用户ID

	/**
	 * user name
	 */
	public static String STRING_USER_NAME = "mUserName"; // 用户名

	/**
	 * Like the other STRING_USER_* keys, this is only the name under which a value is stored, not
	 * the value itself.
	 */
	public static String STRING_USER_PASSWORD = "mUserPassWord";// 用户密码

	public static String STRING_USER_NICK = "mUserNick"; // 用户昵称

	/**
	 * user sex
	 */
	public static String STRING_USER_SEX = "mUserSex"; // 用户性别

	/**
	 * 用户身高
	 */
	public static String STRING_USER_HEIGHT = "mUserHeight";

	/**
	 * 用户体重
	 */
	public static String STRING_USER_WEIGHT = "mUserWeight";

	/**
	 * 用户步幅
	 */
	public static String STRING_USER_STEPWIDTH = "mUserStepWidth";

	/**
	 * 每日目标步数
	 */
	public static String STRING_USER_STEPGOAL = "mUserStepGoal";

	/**
	 * 手机型号
	 */
	public static String STRING_USER_MOBILE = "mUserMobile";

	/**
	 * 外设计步器是否打开
	 */
	public static String STRING_USER_PEDFLAG = "mUserPedflag";

	/**
	 * 计步器状态
	 */
	public static String STRING_USER_PEDSTATUS = "mUserStatus";

	/**
	 * 用户个人设置灵敏度
	 */
	public static String STRING_USER_SENSITIVITY = "mUserSensitivity";

	/**
	 * guser目标 步数
	 */
	public static String STRING_USER_GOOGLE = "mUserGoogle";

	/**
	 * 用户数据来源，手机号码或着电子邮箱
	 */
	public static String STRING_USER_DATA_FROM = "mUserDataFrom";
}
