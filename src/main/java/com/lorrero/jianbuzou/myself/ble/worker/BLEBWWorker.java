/*
 * Drives one sync session with a Bluetooth body-weight scale as a singleton state machine. Each
 * device reply reaching onReadReceive is dispatched on its type byte and answered with the next
 * hex command, while server results reaching onUploadServerEvent resume the chain. The order is:
 * connect, read serial, type, time and date, toggle the user-time-setting flag, query bound users
 * over HTTP, read each user's weights, upload them, clear each user's PC flag, fetch server time,
 * write date then time, and finally report the bound users to the UI. mCurrentReader and the flag
 * kept in mDevice carry the position between these callbacks.
 */
package com.lorrero.jianbuzou.myself.ble.worker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattService;
import android.util.Base64;
import android.util.Log;

import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.entity.Event;
import com.lorrero.jianbuzou.myself.ble.entity.RBindQuery;
import com.lorrero.jianbuzou.myself.ble.entity.R_WeightBindQuery;
import com.lorrero.jianbuzou.myself.ble.entity.UserBWDevice;
import com.lorrero.jianbuzou.myself.ble.entity.WeightData;
import com.lorrero.jianbuzou.myself.ble.entity.WeightUploadData;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnUploadEventListener;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.ble.utils.DateSyncUtil;
import com.lorrero.jianbuzou.myself.ble.utils.HttpBLEUtil;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.myself.otg.entity.R_TimeSet;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.util.HttpUtil;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class BLEBWWorker extends BLEWorker implements OnUploadEventListener {
	/**
	 * Every command arms the alert timer, and receivRomoteData cancels it when any reply arrives,
	 * so a command left unanswered leaves the timer running.
	 */
	private synchronized void writeCommand(String command) {
		alertTimer.startAlert(mContext);
		portObj.writePortDatas(command);
	}

	private UserBWDevice mDevice = new UserBWDevice();
	private List<RBindQuery> mBindedUsers = null;
	private WeightUploadData mUploadData = new WeightUploadData();

	/**
	 * Index into mBindedUsers shared by the weight-read pass and the PC-clear pass; the upload
	 * response resets it to 0 between them.
	 */
	private int mCurrentReader = 0;
	/**
	 * Usernum of the user whose command is in flight; the -127 reply is parsed against it, so it
	 * must stay set until that reply arrives.
	 */
	private int mCurrentUsenum = -1;
	/**
	 * Server time fields split on ':', filled by a successful LORRERO_TIMESET and read by
	 * startSYNCTime for both the date write and the time write.
	 */
	private String[] zonedFullTimes = null;
	/**
	 * Default offset used until a LORRERO_TIMESET response supplies the server's timezone.
	 */
	private int locatedZone = 8; // 北京所在时区：东8区

	private static BLEBWWorker INSTANCE;

	private BLEBWWorker() {
	}

	/**
	 * Created lazily and synchronized so concurrent first calls share one instance; fields that
	 * clear() does not reset carry over between sessions.
	 */
	public synchronized static BLEBWWorker getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BLEBWWorker();
		}
		return INSTANCE;
	}

	@SuppressLint("NewApi")
	@Override
	public synchronized void initBluetoothGatt(final BluetoothGattService bGattService) {
		// The listener is set even when the superclass returns early on a null service, so device
		// and server events are routed here in either case.
		super.initBluetoothGatt(bGattService);
		setOnUploadEventListener(this);
	}

	@Override
	public synchronized void start() {
		Log.v("TAG", "开始写入交互设备的指令------");
		setStarted(true);
		// 写入交互设备的指令
		writeCommand("10030000");
	}

	@Override
	public void clear() {
		// The superclass unregisters the receiver and drops context and listeners; mBindedUsers,
		// zonedFullTimes and locatedZone are kept.
		super.clear();
		// 清空数据
		mUploadData.getListWeightData().clear();
		mCurrentReader = 0;
		mCurrentUsenum = -1;
	}

	@Override
	public synchronized void disconnect() {
		Log.v("TAG", "从设备与主设备断开连接 -------");
		// 将标志位设为false
		setStarted(false);
		// 已连接时通知设备断开连接
		if (SensorShakeUtil.mConnected) {
			try {
				writeCommand("10210000");
				// Waits 200 ms after the disconnect command before the device entry is removed.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("TAG", "体重秤disconnect()------" + e.toString());
				e.printStackTrace();
			}
		}
		BLEPedoUtil.removeNoteDisconnectedDevice(mContext, mDevice.getDeviceSerial());
	}

	@Override
	public synchronized void getToNextStep(final Event event) {
	}

	@Override
	public Object getDevice() {
		return mDevice;
	}

	@Override
	public void setDeviceName(String deviceName) {
	}

	/********************************************* 响应服务器的交互方法 *******************************************************************/

	// 接受、搜集事件通知，决定用户下一步操作。
	@Override
	public synchronized void onUploadServerEvent(Event event) {
		String type = event.getEventType();
		// Bound users come from the HTTP query started in receivEnableTimeOff; the write below
		// brings a second type-21 reply, which starts the weight reads because the flag is now 1.
		if (type.equals("LORRERO_GET_WEIGHT")) {
			// 进度条更新
			setProgress(1);
			R_WeightBindQuery rBindQuer = (R_WeightBindQuery) event.getEvent();
			mBindedUsers = rBindQuer.getWeightQueryList();
			// 该行代码调试专用
			Log.v("TAG", "关闭用户自行设置时间入口------mBindedUsers = " + mBindedUsers);
			// 写入关闭用户自行设置时间的指令
			writeCommand("1015100101000000000000000000000000000000");
		} else if (type.equals("LORRERO_UPLOAD_WEIGHT_DATA")) { // 体重数据上传返回，开始消除用户PC标志
			// 进度条更新
			setProgress(95);
			// Restarts at the first bound user so clearUserPCSign walks the same list the weight
			// reads did.
			mCurrentReader = 0;
			clearUserPCSign();
		} else if (type.equals("LORRERO_TIMESET")) {
			/** 更新设备的同步时间 */
			R_TimeSet rTimeSet = (R_TimeSet) event.getEvent();
			if (rTimeSet != null) {
				String resultCode = rTimeSet.getResultCode();
				if ("0000".equals(resultCode)) {
					// nowdate is in seconds; multiplying by 1000 gives the milliseconds Date
					// expects, e.g. 1700000000 becomes 1700000000000.
					Date zoneDate = new Date(Long.valueOf(rTimeSet.getNowdate()) * 1000L);
					locatedZone = rTimeSet.getTimezone();
					try {
						zonedFullTimes = DateSyncUtil.formatDate(zoneDate).split(":");
						// 开始同步日期到设备
						startSYNCTime("Date");
					} catch (ParseException e) {
						Log.e("TAG", "体重秤 LORRERO_TIMESET：" + e.toString());
						e.printStackTrace();
					}
				} else {
					// A non-"0000" result, or a null response below, skips the device date and
					// time writes and goes straight to the final report.
					Log.v("TAG", "时间同步失败：" + resultCode);
					getToTheFinalStep();
				}
			} else {
				Log.v("TAG", "时间同步失败：" + rTimeSet);
				getToTheFinalStep();
			}
		}
	}

	/********************************************* 处理设备返回的数据 *******************************************************************/
	@Override
	public synchronized void onReadReceive(byte[] bytecmd) {
		// 处理数据
		try {
			receivRomoteData(bytecmd);
		} catch (Exception e) {
			Log.e("TAG", "体重秤 onReadReceive：" + e.toString());
			alertTimer.startAlert(mContext);
			e.printStackTrace();
		}
	}

	private synchronized void receivRomoteData(byte[] romoteCmd) throws Exception {
		if (romoteCmd != null && romoteCmd.length >= 1) {
			if (alertTimer.isAlerted()) {
				alertTimer.cancelAlert(mContext);
			}
			// Index 1 holds the reply type; Java bytes are signed, so 0x80, 0x81 and 0x82 arrive
			// as -128, -127 and -126.
			int cmdType = romoteCmd[1];

			/** 调试代码 */
			Log.v("TAG", "指令类型--" + cmdType);
			
			switch (cmdType) {

			// Reply to a PC-clear command: move on to the next bound user.
			case -128:
				Log.v("TAG", "消除用户设备PC：" + mCurrentUsenum + " 结束时间： " + System.currentTimeMillis());
				clearUserPCSign();
				break;

			// The weights are parsed against mCurrentUsenum, which was set when this user's read
			// command was written.
			case -127: {
				Log.v("TAG", "读取体重数据 --用户：" + mCurrentUsenum + " 结束时间： " + System.currentTimeMillis());
				// 解析体重数据
				ArrayList<WeightData> tmp = BLEPedoUtil.parseWeightDatas(romoteCmd, mCurrentUsenum);
				// 将临时数据添加到总的数据上传项里面
				mUploadData.getListWeightData().addAll(tmp);
				// 继续读取下一个绑定用户的体重数据
				readBindedUserData();
				break;
			}

			case 1: {
				String serial = BLEPedoUtil.parseDeviceSerial(romoteCmd);
				mDevice.setDeviceSerial(serial);
				Log.v("TAG", "设备序列号返回------" + serial);
				Log.v("TAG", "开始写入读取设备类型的指令------");
				writeCommand("10020000");
				break;
			}

			case 2: {
				String type = BLEPedoUtil.parseBWDeviceType(romoteCmd);
				mDevice.setDeviceType(type);
				Log.v("TAG", "设备型号返回------" + type);
				Log.v("TAG", "开始写入读取设备时间的指令------");
				writeCommand("100C0000");
				break;
			}

			case 3:
				Log.v("TAG", "从设备与主设备建立连接返回,开始写入读取设备序列号的指令------");
				writeCommand("10010000");
				break;

			case 12: {
				String time = BLEPedoUtil.parseBWDeviceTime(romoteCmd);
				mDevice.setDeviceTime(time);
				// The timezone is the text after the last comma; with no comma lastIndexOf gives
				// -1 and the whole string is kept.
				mDevice.setTimezone(time.substring(time.lastIndexOf(",") + 1));
				Log.v("TAG", "设备时间返回-（时，分，秒，时区）-----" + time);
				Log.v("TAG", "开始写入读取设备日期的指令------");
				writeCommand("100E0000");
				break;
			}

			// Reply to the time write, the last device step of a session.
			case 13:
				Log.v("TAG", "同步（时分秒+时区）返回--------");
				getToTheFinalStep();
				break;

			case 14: {
				String date = BLEPedoUtil.parseBWDeviceTime(romoteCmd);
				mDevice.setDeviceDate(date);
				Log.v("TAG", "设备日期返回-（年，月，日）-----" + date);
				Log.v("TAG", "开始写入允许自行修改设备时间的指令------");
				// Flag 0 makes the coming type-21 reply start the bound-user query.
				mDevice.setFlagUserSetTime(0);
				writeCommand("1015100000000000000000000000000000000000");
				break;
			}

			// The date is written first; its reply triggers the time write, whose type-13 reply
			// ends the session.
			case 15:
				Log.v("TAG", "同步日期返回--------");
				startSYNCTime("Time");
				break;

			case 21: // 修改设备时间设置的指令返回
				// Type 21 arrives twice per session: after the write in case 14 (flag 0) and after
				// the write for LORRERO_GET_WEIGHT (flag 1).
				receivEnableTimeOff(romoteCmd);
				break;

			case 33:
				Log.v("TAG", "断开连接返回------");
				break; // 断开连接的指令返回

			// Type -126 is ignored without re-arming the alert; any unlisted type re-arms it.
			case -126:
				break;
			default:
				alertTimer.startAlert(mContext);
			}

		}
	}

	/**
	 * Flag stages: 0 runs the bound-user query and moves to 1, 1 starts the weight reads and moves
	 * to -1, and any other value ignores further type-21 replies. Without network the flag stays 0
	 * and the UI gets a failedWork event.
	 */
	private synchronized void receivEnableTimeOff(byte[] romoteCmd) {
		// 根据标志位决定下一步：绑定查询或读取用户数据
		int flag = mDevice.getFlagUserSetTime();
		switch (flag) {
		case 0:
			Log.v("TAG", "允许自行修改设备时间的指令返回，开始体重秤绑定查询-----");
			if (!HttpUtil.isNetworkAvailable(mContext)) {
				Event event = new Event("failedWork");
				event.setEvent("网络不可用");
				onInteractionViaUI.onInteract(event);
				return;
			}
			HttpBLEUtil.bindUserQueryBW(mDevice, mContext, mHandler);
			mDevice.setFlagUserSetTime(1);
			break;
		case 1:
			Log.v("TAG", "开始读取用户数据------------");
			mDevice.setFlagUserSetTime(-1);
			readBindedUserData();
			break;
		default:
			break;
		}
	}

	/********************************************** 内部控制功能 ***********************************************************/

	private synchronized void readBindedUserData() {
		int bindedUserSize = mBindedUsers.size();
		// Each user's read advances the bar by 92 / users; with 3 users unitStep is 30, and
		// starting from the 1 set by LORRERO_GET_WEIGHT the bar goes 31, 61, 91 before the upload
		// response sets 95.
		final int unitStep = 92 / bindedUserSize;

		if (mCurrentReader < bindedUserSize) {
			RBindQuery tmp = mBindedUsers.get(mCurrentReader);
			mCurrentUsenum = Integer.valueOf(tmp.getUsernum());
			Log.v("TAG", "读取体重数据 --用户：" + mCurrentUsenum + " 起始时间： " + System.currentTimeMillis());

			// 进度条更新
			progressStep += unitStep;
			setProgress(progressStep);
			String cmd = BLEPedoUtil.getWeightCurrentUserCmd(mCurrentUsenum);

			writeCommand(cmd);

			// Advanced after writing, so the next -127 reply leads to the next user; once it
			// reaches the list size the collected weights are uploaded.
			mCurrentReader++;
		} else {
			// 所有绑定用户读取完成后，发送请求上传体重数据
			Log.v("TAG", "yo ，可以开始上传体重数据咯");
			// Session metadata is filled in only after every bound user was read, and all
			// collected weights go out in a single request.
			mUploadData.setClientlanguage("china");
			mUploadData.setClientvison(Config.getVerName(mContext) + "");
			mUploadData.setCommond("WeightUploadData");
			mUploadData.setDeviceType(mDevice.getDeviceType());
			mUploadData.setDeviceserial(mDevice.getDeviceSerial());
			mUploadData.setReqservicetype(1);
			mUploadData.setSequenceID(System.currentTimeMillis() + "");
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("WeightUploadData", mUploadData);
			Task task = new Task(1114, param);
			new HttpApi(mContext, mHandler, task).start();
		}
	}

	private synchronized void clearUserPCSign() {
		int bindedUserSize = mBindedUsers.size();

		if (mCurrentReader < bindedUserSize) {
			RBindQuery tmp = mBindedUsers.get(mCurrentReader);
			mCurrentUsenum = Integer.valueOf(tmp.getUsernum());
			Log.v("TAG", "消除用户设备PC：" + mCurrentUsenum + " 起始时间： " + System.currentTimeMillis());

			// 进度条更新
			progressStep++;
			setProgress(progressStep);
			// 获得消除体重数据用户PC标志的指令
			String cmd = BLEPedoUtil.getClearUserPCCmd(mCurrentUsenum);

			writeCommand(cmd);

			mCurrentReader++;
		} else {
			// 继续同步时间
			Log.v("TAG", "请求同步时间-----");
			// After the last user, the server time is requested instead of another device command.
			HttpBLEUtil.getSyncTimeSet(mContext, mHandler, mDevice);
		}
	}

	private synchronized void startSYNCTime(String symbol) {
		Log.v("TAG", "开始同步时间---" + symbol);
		// symbol selects the date or the time form of the command; both forms use the same
		// zonedFullTimes and locatedZone.
		writeCommand(BLEPedoUtil.getSyncTimeCmd(zonedFullTimes, locatedZone, symbol));
	}

	private void getToTheFinalStep() {
		// Reached after the time write is answered or when time sync fails; the map is null when
		// no users are bound.
		Event eventfinal2 = new Event("theFinalStep_BW");
		TreeMap<Integer, String> userMap = parseBindedNicknames(mBindedUsers);
		eventfinal2.setEvent(userMap);
		onInteractionViaUI.onInteract(eventfinal2);
	}

	/**********************************************
	 * 解析用户nickname
	 *********************************************************************** */
	@SuppressLint("UseSparseArrays")
	private TreeMap<Integer, String> parseBindedNicknames(final List<RBindQuery> bindedQueries) {
		// Returns null rather than an empty map for a null or empty list; keys are usernums, so
		// the TreeMap orders users by number and a duplicate usernum keeps only its last entry.
		TreeMap<Integer, String> bindedUser = null;
		if (bindedQueries != null && bindedQueries.size() >= 1) {
			bindedUser = new TreeMap<Integer, String>();
			try {
				final int size = bindedQueries.size();

				for (int i = 0; i < size; i++) {
					RBindQuery rBinded = bindedQueries.get(i);
					// Nicknames are Base64 text holding GB2312 bytes; an unsupported charset ends
					// the loop and returns the entries made so far.
					String nickname = new String(Base64.decode(rBinded.getNickname(), Base64.DEFAULT), "gb2312");
					int userid = rBinded.getUserid();
					int num = Integer.valueOf(rBinded.getUsernum());

					bindedUser.put(num, nickname + "@" + userid);
					Log.v("TAG", "绑定用户信息     num：" + num + " nickname@userid: " + nickname + "@" + userid);
				}
			} catch (UnsupportedEncodingException e) {
				Log.v("TAG", "体重解析用户nickname异常：" + e.toString());
				e.printStackTrace();
			}
		}
		return bindedUser;
	}

	@Override
	public boolean isStarted() {
		return mStarted;
	}

	private void setStarted(boolean mStarted) {
		this.mStarted = mStarted;
	}
}
