/*
 * Creates every local table in one SQLite file and hands out a single shared helper to all
 * callers. getInstance builds it lazily under a lock. onCreate issues CREATE TABLE IF NOT EXISTS
 * statements and onUpgrade reruns them, so raising DB_VERSION adds missing tables but leaves
 * existing tables and columns as they are.
 */
package com.lorrero.jianbuzou.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 全应用唯一的数据库帮助类, 建立本地所有的表.
 * db 包下各表类(Rootdb 的子类)和 StepDB 都通过 getInstance 共用这一个实例.
 * 多数 id 列声明为 TEXT: 调用处查询时一律以字符串绑定参数, TEXT 亲和性使存入的数字与之相等.
 */
public class DatabaseHelperUtil extends SQLiteOpenHelper {

	public static final String DB_NAME = "lorrero.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; since that only
	 * reruns onCreate, column changes to a table that already exists are not applied by it.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * Built once per process by getInstance and shared afterwards.
	 */
	private static DatabaseHelperUtil instance;

	private DatabaseHelperUtil(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so two threads cannot build two helpers. The application context is kept so the
	 * static instance does not hold an Activity, and the given context is used only when there is
	 * no application context.
	 */
	public static synchronized DatabaseHelperUtil getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new DatabaseHelperUtil(app != null ? app : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 计步数据(StepDB): 前30列顺序固定, StepDB 按位置读取 stepdate,step,distance,kcal,hour0..hour25
		StringBuilder step = new StringBuilder(
				"CREATE TABLE IF NOT EXISTS lorrero_user_stepdata(stepdate TEXT,step TEXT,distance TEXT,kcal TEXT");
		// Appends hour0 to hour25, 26 columns, so hour0 sits at position 4 and hour25 at 29, after
		// stepdate, step, distance and kcal.
		for (int i = 0; i < 26; i++) {
			step.append(",hour").append(i).append(" TEXT");
		}
		// The table ends with 35 columns; columns added after userid leave the positional reads of
		// the first 30 intact.
		step.append(",zzfinish TEXT,mmfinish TEXT,goalnum TEXT,zmrule TEXT,userid TEXT)");
		db.execSQL(step.toString());
		// 本机计步信息(StepDB): 按位置读取, 顺序固定
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_pedometer_info(serial TEXT,name TEXT,status INTEGER,"
				+ "sensitivity REAL,version INTEGER,goalstepnum INTEGER,weight INTEGER,stepwidth INTEGER,"
				+ "zhaosan TEXT DEFAULT '#;#',daytime TEXT)"); // "#;#"：尚无朝三暮四规则
		// 协处理器计步记录(StepDB)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_data(stepcount TEXT,boottime TEXT,gettime TEXT)");

		// 闹钟(Alarmdb): 按位置读取 userid,alarmid,repeat,alarmtime,isopen
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_alarm(userid TEXT,alarmid TEXT,repeat TEXT,"
				+ "alarmtime TEXT,isopen TEXT,alarmname TEXT)");
		// 7日数据(LorreroDayDataDB)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_7days(_id INTEGER PRIMARY KEY,userid TEXT,"
				+ "startdate TEXT,enddate TEXT,dayStepDataJson TEXT)");
		// 每日步数(LorreroDayStepDB)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_date_step(_id INTEGER PRIMARY KEY,userid TEXT,"
				+ "stepDate TEXT,step INTEGER)");
		// 竞赛任务(MyCompeteTaskDB)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_competetasks(_id INTEGER PRIMARY KEY,taskid TEXT,"
				+ "userid TEXT,starttime TEXT,gettime TEXT,endtime TEXT,state TEXT,completion TEXT,donenum TEXT,"
				+ "donedate TEXT,timestamp TEXT,taskuserid TEXT,taskname TEXT,rewardnum TEXT,description TEXT,"
				+ "closetime TEXT,belongid TEXT,rewardtype TEXT,typeid TEXT,rownum TEXT,ustyle TEXT,jilijuli TEXT,"
				+ "shareurl TEXT,itemid TEXT,isreadtask INTEGER,number TEXT,answernum TEXT)");
		// Beyond _id there is no unique constraint, so nothing in the schema stops the same task
		// being stored twice for a user.
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_compete_newpoptasks(_id INTEGER PRIMARY KEY,userid TEXT,"
				+ "belongid TEXT,taskid TEXT,taskname TEXT,isfirstseek TEXT)");
		// 我的团队(MyTeamdb)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_team(_id INTEGER PRIMARY KEY,groupid TEXT,logo TEXT,"
				+ "activename TEXT,inituserid TEXT,visibility TEXT,recommendlevel TEXT,activeid TEXT,groupname TEXT,"
				+ "initdate TEXT,qunid TEXT,familyid TEXT,groupsort TEXT,forefathergroupid TEXT,description TEXT,"
				+ "parentgroupid TEXT,grouptype TEXT,level TEXT,userid TEXT)");
		// 通讯录匹配结果(PhoneMatchDB): ownerid 为做匹配的登录用户, userid 为联系人对应帐号(0 未注册)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_phonematch(_id INTEGER PRIMARY KEY,ownerid TEXT,"
				+ "mobile TEXT,name TEXT,userid TEXT,nickname TEXT,headpicurl TEXT)");
		// 本机登录过的帐号(Logindb)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_login(userid INTEGER PRIMARY KEY,username TEXT,"
				+ "password TEXT,nickname TEXT,headpicurl TEXT,logintime INTEGER,seq INTEGER)");
		// 环信联系人(easemob UserDao)
		db.execSQL("CREATE TABLE IF NOT EXISTS easemob_contacts(username TEXT PRIMARY KEY,nick TEXT,header TEXT)");
		// 环信好友申请记录(InviteMessgeDao)
		db.execSQL("CREATE TABLE IF NOT EXISTS easemob_invite_message(username TEXT,reason TEXT,time INTEGER)");
		// 好友(FriendDB): userid 为登录用户
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_friend(userid TEXT,friendid TEXT,nickName TEXT,headPic TEXT,"
				+ "friend_hx_id TEXT,remark TEXT)");
		// 应用消息(Messagedb)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_message(_id INTEGER PRIMARY KEY AUTOINCREMENT,pmid INTEGER,"
				+ "parentid INTEGER,pmtype TEXT,subject TEXT,message TEXT,dateline TEXT,status INTEGER,oper1 TEXT,"
				+ "fromuserid INTEGER,fromusername TEXT,fromuserheadpicurl TEXT,touserid INTEGER,tousername TEXT,"
				+ "touserheadpicurl TEXT,direction TEXT,syncstatus INTEGER,validatestatus INTEGER DEFAULT 0)");
		// 好友推荐(RecommendFriendDB)、资讯(InfoShowDB)、群组动态(WeiboListdb)、我参加的活动(MyActivesDB)
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_recommendfriend(myuserid INTEGER,pmtype TEXT,status INTEGER)");
		// Like lorrero_recommendfriend, these tables declare no key, so nothing in the schema
		// prevents duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_infoshow(userid INTEGER,pmtype TEXT,status INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_weibolist(qunid TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lorrero_myactives(userid TEXT,activeid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rerunning onCreate is harmless for existing tables because of IF NOT EXISTS; only tables
		// missing on the old install get created, and no data is dropped.
		onCreate(db);
	}
}
