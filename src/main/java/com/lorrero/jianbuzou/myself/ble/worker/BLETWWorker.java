/*
 * Runs one BLE pedometer session as a single shared state machine. Each reply frame from the
 * device reaches onReadReceive or receivRomoteData and is dispatched on its second byte, to
 * accordResponse for older firmware or to accordResponseNewVersion once lastestBleVersion is set.
 * Most handlers start the alert timer and write the next command through portObj, so the session
 * moves forward one reply at a time. Server results come back through onUploadServerEvent, which
 * chains the bind query, the config download, the data upload, the recipe download and sync, and
 * finally time sync. Older firmware is read by timestamp, day and hour packages in turn. Newer
 * firmware is first walked backwards through a 744-slot ring of hour packages and then read
 * forward by index, with packages collected in totalDataList until upload.
 */
package com.lorrero.jianbuzou.myself.ble.worker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGattService;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.RecipeData;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.myself.ble.entity.BlePedoData;
import com.lorrero.jianbuzou.myself.ble.entity.Event;
import com.lorrero.jianbuzou.myself.ble.entity.R_PedDataSync;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL1Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL2Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeLOEntity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeOnPedo;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeSyncResult;
import com.lorrero.jianbuzou.myself.ble.entity.UserTWDevice;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnTvClicklistener;
import com.lorrero.jianbuzou.myself.ble.interfaces.OnUploadEventListener;
import com.lorrero.jianbuzou.myself.ble.port.CBLEPort;
import com.lorrero.jianbuzou.myself.ble.utils.BLEPedoUtil;
import com.lorrero.jianbuzou.myself.ble.utils.DateSyncUtil;
import com.lorrero.jianbuzou.myself.ble.utils.HttpBLEUtil;
import com.lorrero.jianbuzou.myself.ble.utils.SensorShakeUtil;
import com.lorrero.jianbuzou.myself.customview.PreUpdatePop;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.UploadData;
import com.lorrero.jianbuzou.myself.ble.utils.ConstantUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 计步器（产品型号：三）蓝牙业务逻辑管理类。
 * */
public class BLETWWorker extends BLEWorker implements OnUploadEventListener{
	/**
	 * Created lazily by getInstance, so every field below outlives a single connection; clear
	 * resets only part of this state.
	 */
	private static BLETWWorker INSTANCE;

	/**
	 * Number of forward reads expected from newer firmware: the hours between the last upload and
	 * server time plus 72, capped at 743; beginObtainOneData() uploads once verifyCount reaches
	 * it.
	 */
	private int mIndexNums = 0;// 预计读取包数
	/**
	 * Index into the 0..743 ring of hour packages. During verification the requested index is this
	 * minus verifyCount; during regular reading it goes up by one after each request.
	 */
	private int mLastReadHourIndex;// 当前读取的小时数据包号

	/**
	 * Reassigned to the incoming frame array on every new-version reply, so the initial 40-byte
	 * buffer is only a placeholder value until the first frame arrives.
	 */
	private byte[] newVersfraData = new byte[40];// 新版本的数据包
	/**
	 * Counts forward requests since the progress bar last moved; the bar advances when the count
	 * reaches progressCount.
	 */
	private int pCount = 0;

	/**
	 * False during the backward verification phase, true once the reads have crossed into an
	 * earlier day and forward reading by index has begun.
	 */
	private boolean startRegularRead = false;// 新版本是否已开始按包号顺序读取
	/**
	 * True until the first verification frame has been kept as the reference package in
	 * verifyPedoData.
	 */
	private boolean startPackage = true;

	/**
	 * Every later verification frame is compared with this package by day to find where that day
	 * begins on the device.
	 */
	private BlePedoData verifyPedoData;// 新版本校验阶段读取的首包信息
	/**
	 * In the verification phase this is the backward offset from mLastReadHourIndex; after the
	 * switch it is reset and counts forward reads towards mIndexNums.
	 */
	private int verifyCount = 0;
	/**
	 * startSYNCTime sets this to 3 when the device must save its current data before its clock
	 * changes; the 67 reply writes the time only in that case.
	 */
	private int saveSignMark = 0;// new版本记录时间处理标志
	/**
	 * Hour package id taken from the 85 frame; it is passed to uploadTotalData for newer firmware,
	 * while the older path passes 21.
	 */
	private int uploadHourPackage;// 新版本当前小时数据包号

	/**
	 * Set by a time change that crosses a day boundary; the -13 reply then sends one more command
	 * before finishing, unless the version code is 5.
	 */
	private boolean needClearFlash = false;

	/**
	 * Set only by the dialog's update button; on the 63 reply it picks the success message over a
	 * plain dismiss.
	 */
	private boolean recipeUpdated = false;// 判断用户是否更新过处方

	/**
	 * True when reading starts at index 0 or the last upload is more than 15 days old; an all-0xFF
	 * package then no longer ends the forward read early.
	 */
	private boolean mNeedReadAll = false;               // 为true时指包号从0开始读

	/**
	 * Set after each older-firmware hour package; the next hour frame jumps to the next day only
	 * if this flag is set and that frame's byte 57 equals 2.
	 */
	private boolean skipToNextDay=false;               // 是否要切换到下天
	/**
	 * Set through setDeviceName and dereferenced when the serial reply arrives, so it must be set
	 * before that reply.
	 */
	private String mDeviceName;// scan到设备名称
	private boolean userRecipeState=false;// true 开；false 关
	/**
	 * 1 when the bind query reports client recipe status "1", otherwise 0; sent back in the config
	 * command and in the status upload.
	 */
	private int userRecipeMode = 0;// 0  表示 不开启处方模式；1  表示 开启处方模式；
	/**
	 * Read cursor for older firmware, moved by day or by hour through moveToNextTime; its fourth
	 * colon-separated field is read as the hour.
	 */
	private String lastUploadTime="";
	/**
	 * Copy of the cursor taken at hour 23. When the cursor wraps to hour 00, its first 11
	 * characters plus "24:01:01" are requested instead, so the device is asked for hour 24 of the
	 * day just read rather than hour 00 of the next day.
	 */
	private String lastUploadTimeEdge="";
	/**
	 * Colon-joined date key for the day now being read, taken from frame bytes 16-18 or, for an
	 * empty same-day package, from the cursor.
	 */
	private String mYearMonthDay;// 步数信息包年月日
	/**
	 * Holds total:perfect:effective steps for the latest hour; it is reset to "0:0:0" at each day
	 * package so the previous day's totals do not carry over.
	 */
	private String mStepEntity = "0:0:0";// 步数信息包体
	/**
	 * Upper bound for older-firmware reads. The -15 reply replaces it with the device clock, so
	 * reading stops at device time rather than phone time.
	 */
	private Date nowDate = new Date(System.currentTimeMillis());// 当前日期时间

	/**
	 * Device time from the -15 reply, used to tell whether an empty day package is the device's
	 * current day.
	 */
	private String timeOnDevice="";
	private ArrayList<BlePedoData> totalDataList = new ArrayList<BlePedoData>(); // 读取到的步数数据
	private ArrayList<RecipeData> recipeList = new ArrayList<RecipeData>(); // 读取到的处方数据
	/**
	 * Public and static; reply 61 sets it from a version code above 3 and start resets it, so
	 * every reply before 61 goes through the older parser.
	 */
	public static boolean lastestBleVersion=false;//是否是新版本 标志位

	/**
	 * Bind query result. It supplies servertime, the last upload time and the last hour id, so it
	 * must arrive before "Read_Main" is handled.
	 */
	private R_BindQuer rBindQueResult;//jbqBind
	private RecipeLOEntity recipeResult;//recipe
	public UserTWDevice device=new UserTWDevice();

	/**
	 * Recipe read from the device in reply 61; its name is compared with the server's recipe
	 * number in startSYNCRecipe.
	 */
	private RecipeOnPedo  recipeOnPedo;

	/**
	 * Last older-firmware frame; the handlers index up to byte 57, so these frames need at least
	 * 58 bytes.
	 */
	private byte[] framesData=new byte[60];
	/**
	 * Server time from the bind query; startSYNCTime uses it only when it is exactly 14 characters
	 * long and falls back to the phone clock otherwise.
	 */
	private String servertime="";
	/**
	 * Time chosen by startSYNCTime, kept so that the 67 reply (data saved) can write it to the
	 * device afterwards.
	 */
	private String syncTime="";

	// 处方更新提示框的按钮回调
	OnTvClicklistener listener = new OnTvClicklistener() {
		// Cancel keeps the device's recipes as they are and moves straight on to time sync.
		@Override
		public void cancel() {
			startSYNCTime(device.getDeviceDate(), servertime);
		}

		@Override
		public void update() {
			// The server's answer arrives as LORRERO_RECIPE_SYNC, and on success that event writes
			// the recipes whose state is "2" into the device.
			recipeUpdated = true;
			HttpBLEUtil.notifyServerRecipeSync(device, recipeResult, mContext, mHandler);
		}
	};

	private BLETWWorker() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two workers holding separate
	 * session state.
	 */
	public synchronized static BLETWWorker getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BLETWWorker();
		}
		return INSTANCE;
	}

	@Override
	public UserTWDevice getDevice() {
		return device;
	}
	public void setDevice(UserTWDevice device) {
		this.device = device;
	}
	@SuppressLint("NewApi")
	@Override
	public void initBluetoothGatt(BluetoothGattService gattService) {
		// Registers this worker after the base setup, so that server results are delivered to
		// onUploadServerEvent.
		super.initBluetoothGatt(gattService);
		setOnUploadEventListener(this);
	}

	@Override
	public synchronized void start() {
		// Clearing the version flag makes the early replies go through accordResponse until reply
		// 61 decides the firmware generation.
		setStarted(true);
		lastestBleVersion=false;
		alertTimer.startAlert(mContext);
		Log.v("lorrero", "开始写入读取设备类型的指令------");
		portObj.writePortDatas("1A12010000");
	}

	@Override
	public synchronized void onUploadServerEvent(Event event) {
		// Success path in order: LORRERO_GET_JBQ downloads the config;
		// LORRERO_PEDO_CONFIG_PARAM_SYNC writes it to the device; after the data read,
		// LORRERO_UPLOAD_DATA leads to the recipe download or to time sync; then
		// LORRERO_RECIPE_DOWNLOAD and LORRERO_RECIPE_SYNC follow. Unknown types are only logged.
		String type = event.getEventType().trim();
		if ("LORRERO_PEDO_CONFIG_PARAM_SYNC".equals(type)) {
			setProgress(3);
			R_PedDataSync rSyncResult = (R_PedDataSync) event.getEvent();
			if (rSyncResult != null) {
				String resultCode = rSyncResult.getResultCode().trim();
				Log.v("TAG", "朝三暮四参数返回码："+ resultCode);
				// Only result code "0000" writes the config command. Any other code, or a null
				// result, skips the config and sends KEY_TO_MAIN_DATA straight away so reading
				// still goes ahead.
				if ("0000".equals(resultCode)) {

					alertTimer.startAlert(mContext);
					String syncPedoParamCmd = BLEPedoUtil.getSNYCPedoConfigCmd(userRecipeMode,device,lastestBleVersion,rSyncResult,rBindQueResult);/*同步计步器配置参数*/
					portObj.writePortDatas(syncPedoParamCmd);
				} else {
					Message msg = Message.obtain();
					msg.what = ConstantUtil.KEY_TO_MAIN_DATA;
					mHandler.sendMessage(msg);
					setProgress(4);
				}
			} else {// 配置参数同步失败，没取到后台数据，进行读取数据操作

				Message msg = Message.obtain();
				msg.what = ConstantUtil.KEY_TO_MAIN_DATA;
				mHandler.sendMessage(msg);
				setProgress(4);
			}
			
		} else if (type.equals("LORRERO_GET_JBQ")) {//JbqUser/jbqBind
			setProgress(1);
			// Recipe mode and state both come from the client recipe status: "1" gives mode 1 and
			// turns the state on, while "0" gives mode 0 and leaves the state as it was.
			rBindQueResult = (R_BindQuer) event.getEvent();
			servertime = rBindQueResult.getServertime();//更新时间
			if(rBindQueResult.getClientrecipeStatus().equals("1")){
				userRecipeState=true;
			}
			//步距
			device.setStepwith(rBindQueResult.getStepwith());
			device.setTimezone(rBindQueResult.getTimezone());
			userRecipeMode = rBindQueResult.getClientrecipeStatus().equals("1") ? 1 : 0;
			HttpBLEUtil.downloadPedoConfig(device,mContext,mHandler);
			setProgress(2);

		} else if (type.equals("LORRERO_UPLOAD_DATA")) {
			Log.v("xf", "serverResponseEvent返回了:" + type);
			// After the upload, an enabled recipe state fetches the server recipe first; otherwise
			// the session goes on to time sync.
			if (userRecipeState) {
				Log.v("xf", "用户处方状态为---开---完成上传,开始更新处方");
				HttpBLEUtil.downloadRecipePedo(device,mContext,mHandler);
			} else {
				Log.v("xf", "用户处方状态为---关闭---完成上传,开始时间同步");
				startSYNCTime(device.getDeviceDate(), servertime);// 服务器请求时间：用于更改设备上的时间
			}

		} else if (type.equals("LORRERO_RECIPE_DOWNLOAD")) {
			recipeResult = (RecipeLOEntity) event.getEvent();
			// A failed download (null payload) falls back to time sync so the session can still
			// finish.
			if (recipeResult != null) {
				Log.v("TAG", "下载处方成功返回！");
				startSYNCRecipe(recipeOnPedo,recipeResult);

			} else {
				Log.v("TAG", "下载处方失败，开始同步时间");
				startSYNCTime(device.getDeviceDate(), servertime);
			}

		} else if (type.equals("LORRERO_RECIPE_SYNC")) {// 同步处方
			RecipeSyncResult syncResult = (RecipeSyncResult) event.getEvent();
			// Type 2 writes only the recipes whose state is "2", whether the sync began from the
			// dialog or from a single recipe with current status "0".
			if (syncResult != null && syncResult.getResultCode().equals("0000")) {
				// 同步处方成功，将处方写入设备
				Log.v("TAG", "处方更新返回----------成功");
				writeRecipeIntoDevice(recipeResult, 2);
			} else {
				startSYNCTime(device.getDeviceDate(), servertime);
			}

		} else {
			Log.v("TAG", "我去 ⊙o ⊙ ---anything else！");

		}

	}

	@Override
	public synchronized void onReadReceive(byte[] data) {
		// Parse errors from a malformed frame are logged and dropped here; unlike
		// receivRomoteData, this path does not restart the alert timer.
		try {
			if (lastestBleVersion) {
				accordResponseNewVersion(data);
			} else {
				accordResponse(data);
			}
		} catch (Exception e) {
			Log.e("TAG", "计步器 异常："+e.toString());
			e.printStackTrace();
		}

	}
	/**
	 * 开始写入读取设备序列号的指令
	 * **/
	private synchronized void startReadSerial(){
		// Reached from the battery reply, from version 5 or lower in reply 19, and from the
		// "Read_Serial" step.
		alertTimer.startAlert(mContext);
		Log.v("TAG", "开始写入读取设备序列号的指令------");
		portObj.writePortDatas("1A60010000");

	}
	/**
	 * 旧版本（产品型号：三）解析设备蓝牙返回指令
	 * @throws Exception
	 * **/
	public synchronized void accordResponse(byte[] data) throws Exception {
		if (data == null || data.length < 1) {
			return;
		}
		// Any reply cancels the pending alert; each branch restarts it before a write whose reply
		// it waits for.
		if (alertTimer.isAlerted()) {
			alertTimer.cancelAlert(mContext);
		}
		// Java bytes are signed, so command codes above 0x7F show up as negative cases such as -13
		// and -15.
		int cmdType = data[1];
		Log.v("TAG", "指令类型--"+ cmdType);

		switch (cmdType) {
			// Ends the session by sending "theFinalStep" to the UI.
			case -13:
				Log.v("xf", "---------465------------->");
				Event event = new Event("theFinalStep");
				onInteractionViaUI.onInteract(event);
				break;
			case 35:
				// A low-battery reading ends the chain with a BatteryLow event instead of going on
				// to the serial read.
				boolean isLowPower=BLEPedoUtil.isWarningLowBattery(data);
				if(isLowPower){
					Event eventLow = new Event("BatteryLow");
					onInteractionViaUI.onInteract(eventLow);
				}else{
					startReadSerial();
				}
				break;
			case -15: // 设备时间应答
				// The device time is kept three ways: as text for the current-day check, on the
				// device for time sync, and as nowDate, the read limit.
				String deviceDateTime = BLEPedoUtil.getDeviceTime(data);
				timeOnDevice = deviceDateTime;// 存储获取的设备时间
				Log.v("TAG", "设备时间为：" + deviceDateTime);
				device.setDeviceDate(deviceDateTime);//保存设备时间
				nowDate=DateSyncUtil.parse(deviceDateTime);
				alertTimer.startAlert(mContext);
				Log.v("TAG", "开始写入读取设备处方参数的指令------");
				portObj.writePortDatas("1A3C010000");
				break;
			case 19:// 版本信息指令
				String deviceType = BLEPedoUtil.getDeviceType(data);//获取设备类型
				Log.v("TAG", "设备类型信息为------" + deviceType);
				// An empty or null type leaves the earlier device type in place.
				if(deviceType != null && !"".equals(deviceType)){
					device.setDeviceType(deviceType);
				}
				String pedoVersion = BLEPedoUtil.getDeviceVersion(data);//获取设备版本号
				Log.v("TAG", "设备版本号为------" + pedoVersion);
				if(pedoVersion!=null){
					device.setVersionCode(pedoVersion);
				}

				// The version must be numeric here, since Integer.valueOf throws on null or other
				// text and onReadReceive catches it. Versions above 5 check the battery first; the
				// rest go straight to the serial read.
				if (Integer.valueOf(pedoVersion) > 5) {
					Log.v("TAG", "开始写入读取设备电量使用情况指令------");
					portObj.writePortDatas("1A22010000");
				} else {
					startReadSerial();//开始读取设备序列号
				}
				break;

			case 97:// 设备序列号应答
				// The device serial is a fixed prefix followed by the formatted serial bytes of
				// the frame.
				String res = "068000";
				res += BLEPedoUtil.formatSerialData(data);
				Log.v("TAG", "个体识别编号 --" + res);
				device.setDeviceserial(res);

				// 判断设备名是否与序列号一致，不一致则改名
				startSNYCName(data);
				// startSNYCName may switch to rename mode and block for two seconds; the mode is
				// set back to 0 before the config read either way.
				CBLEPort.setBleMode(0);//设置蓝牙模式
				alertTimer.startAlert(mContext);
				Log.v("TAG", "开始写入读取设备参数配置的指令------");
				portObj.writePortDatas("1A30010000");
				break;

			case 49: //0x31
				Log.v("TAG", "配置参数确认应答------");
				boolean tmpNewVersion = false;
				String tmpversionCode = device.getVersionCode();
				// A version code above 3 selects the config layout with three-byte goals in
				// parseParamConfig.
				if(tmpversionCode != null && Integer.valueOf(tmpversionCode) > 3){
					tmpNewVersion = true;
				}
				parseParamConfig(data,tmpNewVersion);//初始化配置参数
				alertTimer.startAlert(mContext);
				Log.v("TAG", "开始写入读取设备时间的指令------");
				portObj.writePortDatas("1Af0010000");

				break;
			case 51:  // 配置参数发生变更成功应答
				Log.e("TAG","配置参数变更应答33H");
				setProgress(3);
				// Reply 51 means the device accepted the config. The changed status is uploaded
				// and KEY_TO_MAIN_DATA starts the data read.
				HttpBLEUtil.uploadstatus(device,userRecipeMode,mContext,mHandler);//上传配置参数的修改状态
				Log.v("TAG", "配置参数变更成功！------>开始读取数据");
				Message msg = Message.obtain();
				msg.what = ConstantUtil.KEY_TO_MAIN_DATA;
				mHandler.sendMessage(msg);
				setProgress(4);
				break;

			case 61:
				Log.v("TAG", "处方配置参数确认应答--------");
				// From here on, a version code above 3 routes every later reply to
				// accordResponseNewVersion.
				recipeOnPedo = BLEPedoUtil.parseRecipeOnPedo(data);
				String versionCode1 = device.getVersionCode();
				if (versionCode1 != null && Integer.valueOf(versionCode1) > 3) {
					lastestBleVersion = true;
				}else{
					lastestBleVersion = false;
				}

				Log.v("TAG", "由已经获取的设备的关键信息后，可以开始进行绑定用户查询");
				// Serial, version, config, time and recipe are all known at this point, so the
				// bind query can be sent.
				HttpBLEUtil.bindUserQueryTW(device,mContext,mHandler);
				break;

			case 63: // 写入处方应答

				Log.v("TAG", "写入设备处方返回-------------");
				// The success message shows only if the user picked update; the session then moves
				// to time sync.
				if(recipeUpdated){ //用户更改过处方，弹框
					SimpleHUD.showSuccessMessage(mContext, R.string.recipe_update_success);
				}else {
					SimpleHUD.dismiss();
				}
				startSYNCTime(device.getDeviceDate(),servertime);
				Log.v("TAG", "上传成功");

				break;

			case 81: // 小时数据包
				// Bytes 16-18 carry the date; steps are recomputed only when all three are
				// non-zero, otherwise the previous mStepEntity is reused.
				framesData = data;
				if (framesData[16] != 0x00 && framesData[17] != 0x00 && framesData[18] != 0x00)
				{
					int[] charData = new int[framesData.length];
					for (int i = 0; i < framesData.length; i++) {
						charData[i] = (int) framesData[i] & 0xFF;
					}
					// Three-byte big-endian count after masking with 0xFF, so no byte turns
					// negative: bytes 0x01, 0x02, 0x03 give 65536 + 512 + 3 = 66051.
					int stepCount = charData[5] * 0x10000 + charData[6] * 0x100
							+ charData[7];
					// The perfect-step count spans the frame boundary: byte 19 ends the first
					// frame and bytes 25 and 26 start the second frame's data (20-24 is its head).
					int perfectStepCount = charData[19] * 0x10000
							+ charData[25] * 0x100 + charData[26];
					int effectStep = charData[27] * 0x10000 + charData[28]
							* 0x100 + charData[29];
					mStepEntity = stepCount + ":" + perfectStepCount + ":"
							+ effectStep;// 总步数:完美步:有效步
				}
				// A package that containsItemBlePedoData finds already in the list is not added
				// again.
				BlePedoData pedoDataHour = BLEPedoUtil.parseByteData(framesData, mYearMonthDay, mStepEntity,timeOnDevice);
				if(pedoDataHour != null){
					if(!BLEPedoUtil.containsItemBlePedoData(totalDataList, pedoDataHour)){
						totalDataList.add(pedoDataHour);
					}
				}

				// If byte 57 is 2 and the previous hour frame set skipToNextDay, the cursor moves
				// a day, progress advances and a day package is requested; otherwise the cursor
				// moves an hour.
				if(framesData[57]==2&&skipToNextDay){
					skipToNextDay=false;
					lastUploadTime=BLEPedoUtil.moveToNextTime(lastUploadTime,"DAY",false);
					progressStep+=progressCount;
					beginObtainOneData(lastUploadTime,"DAY");
				}else{
					skipToNextDay=true;
					lastUploadTime=BLEPedoUtil.moveToNextTime(lastUploadTime,"HOUR",false);
					String[] exchange=lastUploadTime.split(":");
					// Hour 23 is saved as the edge. When the cursor wraps to 00, the request is
					// built from that edge so hour 24 of the same day is asked for.
					if(exchange[3].equals("23")){
						lastUploadTimeEdge=lastUploadTime;
						beginObtainOneData(lastUploadTime, "HOUR");
					}else if(exchange[3].equals("00")){
						lastUploadTimeEdge=lastUploadTimeEdge.substring(0,11)+"24:01:01";
						beginObtainOneData(lastUploadTimeEdge, "HOUR");
					}else{
						beginObtainOneData(lastUploadTime, "HOUR");
					}
				}
				break;

			case 83: // 天数据包
				framesData = data;
				// All-zero date bytes mean an empty day package. On the device's current day the
				// hours are still read from the start of the day; on any other day the cursor
				// skips to the next day.
				if (framesData[16] == 0x00 && framesData[17] == 0x00 && framesData[18] == 0x00)// 空包
				{
					if (BLEPedoUtil.isSameDay(lastUploadTime, timeOnDevice)) {
						mStepEntity = "0:0:0";
						mYearMonthDay = BLEPedoUtil.getYearMonDay(lastUploadTime);
						Log.v("TAG", "mYearMonthDay---------" + mYearMonthDay);
						lastUploadTime = BLEPedoUtil.originTimeOfDay(lastUploadTime);
						skipToNextDay = false;
						beginObtainOneData(lastUploadTime, "HOUR");
					} else {
						lastUploadTime = BLEPedoUtil.moveToNextTime(lastUploadTime, "DAY", true);
						progressStep += progressCount;
						beginObtainOneData(lastUploadTime, "DAY");
					}
				} else {
					// For a non-empty day, recipe data is taken from the day frame and the date
					// key from bytes 16-18, then hours are read from the start of that day.
					mStepEntity = "0:0:0";
					recipeList=BLEPedoUtil.parseRecipeData(recipeList, framesData);
					// 获取年月日信息
					mYearMonthDay = (int) framesData[16] + ":"+ (int) framesData[17] + ":" + (int) framesData[18];
					Log.v("TAG", "mYearMonthDay---------" + mYearMonthDay);
					lastUploadTime = BLEPedoUtil.originTimeOfDay(lastUploadTime);
					skipToNextDay = false;
					beginObtainOneData(lastUploadTime, "HOUR");
				}
				break;

			case 85:// 读取数据结束
				Log.v("TAG", "读取数据终止咯------last: " + System.currentTimeMillis());
				framesData = data;
				// Steps are taken from this final frame only when its date bytes are all non-zero
				// and its total step bytes 5-7 are not all zero.
				if (framesData[16] != 0x00 && framesData[17] != 0x00 && framesData[18] != 0x00
						&& (framesData[5] != 0x00 || framesData[6] != 0x00 || framesData[7] != 0x00))
				{
					int[] charData = new int[framesData.length];
					for (int i = 0; i < framesData.length; i++) {
						charData[i] = (int) framesData[i] & 0xFF;
					}
					int stepCount = charData[5] * 0x10000 + charData[6]* 0x100 + charData[7];
					int perfectStepCount = charData[19] * 0x10000 + charData[25] * 0x100 + charData[26];
					int effectStep = charData[27] * 0x10000 + charData[28] * 0x100 + charData[29];
					mStepEntity = stepCount + ":" + perfectStepCount + ":"
							+ effectStep;// 总步数:完美步:有效步
				}
				// The current package is added without the duplicate check used for hour packages.
				BlePedoData pedoDataHourCurrent = BLEPedoUtil.parseByteDataCurrent(framesData, mYearMonthDay, mStepEntity);
				Log.v("TAG", "及时数据-------------");
				recipeList=BLEPedoUtil.parseRecipeData(recipeList, framesData);
				if (pedoDataHourCurrent != null) {
					totalDataList.add(pedoDataHourCurrent);
				}
				// Recipe data is uploaded only when the device's recipe switch is "1"; the step
				// upload follows either way.
				if(device.getRecipeSwitch().equals("1")){
					Log.v("TAG", "开始上传处方数据---------------");
					HttpBLEUtil.uploadRecipeData(device, recipeList, mContext, mHandler);
				}else{
					Log.v("TAG", "禁止上传处方数据---------------");
				}

				Log.v("TAG","开始解析数据集合---totalDataList.size------"+totalDataList.size());
				// The upload result comes back as LORRERO_UPLOAD_DATA in onUploadServerEvent.
				UploadData uploadData = BLEPedoUtil.parseDataList(totalDataList, "hour", device);
				setProgress(98);
				HttpBLEUtil.uploadTotalData(uploadData, 21, device, mContext, mHandler);
				break;

			case 2:
				Log.v("TAG", "妮------千年等一回啊");
				break;

			default:
				break;
		}
	}
	/**
	 *  新版本（产品型号：三，新硬件）解析设备蓝牙返回指令
	 * @throws ParseException
	 * **/
	public synchronized void accordResponseNewVersion(byte[] data) throws ParseException{
		if(data == null || data.length < 1){
			return ;
		}
		if(alertTimer.isAlerted()){
			alertTimer.cancelAlert(mContext);
		}
		int cmdType = data[1];
		Log.v("TAG", "指令类型New--"+cmdType);

		// Handles only the newer firmware's replies 51, 81, 85, -13, 67, 69 and 63; any other code
		// just restarts the alert timer.
		switch (cmdType) {
			case 51:
				Log.v("TAG", "配置参数变更成功！new------>开始读取数据");
				HttpBLEUtil.uploadstatus(device,userRecipeMode,mContext,mHandler);//上传配置参数的修改状态
				Message msg = Message.obtain();
				msg.what = ConstantUtil.KEY_TO_MAIN_DATA;
				mHandler.sendMessage(msg);
				setProgress(4);
				break;

				case 81:
					newVersfraData = data;
					// Before the regular read, 81 replies are verification reads going backwards
					// from mLastReadHourIndex.
					if(!startRegularRead){
						if(startPackage){
							// The first verification frame becomes the reference, and the next
							// older index is requested.
							verifyPedoData = BLEPedoUtil.parseNewByteData(newVersfraData);
							startPackage = false;
							beginVerifyIndex();

						}else{
							BlePedoData pedoData = BLEPedoUtil.parseNewByteData(newVersfraData);
							// Same day as the reference: keep stepping back. First different day:
							// forward reading starts one index later than that package.
							boolean sameDay = BLEPedoUtil.isSameDay(verifyPedoData,pedoData);
							if(sameDay){
								beginVerifyIndex();
							}else{
								Log.v("TAG", "mLastReadHourIndex: "+ mLastReadHourIndex +", verifyCount: "+verifyCount);
								// The older-day package was requested at offset verifyCount - 1,
								// so the next one back is at verifyCount - 2. Example: index 100,
								// reads at 100, 99 and 98 with 98 on an earlier day, verifyCount
								// 3, giving 100 - 1 = 99. A negative result wraps, e.g. -1 + 744 =
								// 743.
								mLastReadHourIndex = mLastReadHourIndex - (verifyCount - 2);
								if(mLastReadHourIndex < 0){
									mLastReadHourIndex += 744;
								}
								startRegularRead = true;
								Log.v("TAG", "哈哈--开始读取咯-----mLastReadHourIndex---"+mLastReadHourIndex);

								// Reset so verifyCount counts forward reads towards mIndexNums.
								verifyCount=0;
								beginObtainOneData();
							}

						}

					}else{

						// Packages with a valid date-and-hour are kept. A date field of four 0xFF
						// bytes marks an unwritten slot, which ends reading by pushing verifyCount
						// past mIndexNums unless mNeedReadAll is set.
						if(BLEPedoUtil.checkYearMonthDayHourFormat(newVersfraData)){
							BlePedoData pedoData = BLEPedoUtil.parseNewByteData(newVersfraData);
							if(pedoData != null){
								totalDataList.add(pedoData);
							}
						}else if(newVersfraData[16] == (byte)0xff
								&& newVersfraData[17] == (byte)0xff && newVersfraData[18] == (byte)0xff &&
								newVersfraData[19]== (byte)0xff){
							// 读到空包，视为已读完
							if(!mNeedReadAll)
								verifyCount = mIndexNums+1;
						}
						// Either requests the next index or, once enough packages are read, parses
						// and uploads.
						beginObtainOneData();
					}
					break;
				case 85:
					newVersfraData = data;
					// The live package is marked latest and its hour id kept for the upload, then
					// verification begins from mLastReadHourIndex.
					BlePedoData curPedoData = BLEPedoUtil.parseNewByteData(newVersfraData);
					if(curPedoData != null){
						curPedoData.setLastest(true);
						/**处理小时包上传*/
						uploadHourPackage = Integer.valueOf(curPedoData.getHourPedoid());
						totalDataList.add(curPedoData);
					}
					beginVerifyIndex();
					break;
			case -13:
				String versionCode = device.getVersionCode();
				// After a time change across a day boundary, versions other than 5 get one more
				// command first, and the 69 reply ends the session; otherwise it ends here.
				if(needClearFlash && versionCode != null && Integer.valueOf(versionCode) != 5){
					portObj.writePortDatas("1A44010000");
					break;
				}
				Event event = new Event("theFinalStep");
				onInteractionViaUI.onInteract(event);
				break;
			case 67:

				Log.v("TAG", "保存当前最新数据返回-------------");
				// Only the save triggered by startSYNCTime is followed by writing syncTime to the
				// device.
				if(saveSignMark == 3){
					Log.v("TAG","保存当前最新数据返回,开始同步时间-----"+syncTime);
					String syncTimeCmd = BLEPedoUtil.changeDeviceTimeCmd(syncTime);
					portObj.writePortDatas(syncTimeCmd);
				}



				break;

			case 69://清除当前数据返回
				Log.v("xf", "清除当前数据返回,YES----- 610");

				Event eventfinal = new Event("theFinalStep");
				onInteractionViaUI.onInteract(eventfinal);
				break;
			case 63://写入处方返回
				Log.v("TAG", "写入设备处方返回-------------");
				SimpleHUD.dismiss();
				if(recipeUpdated){ //用户更改过处方，弹框
					SimpleHUD.showSuccessMessage(mContext, R.string.recipe_update_success);
				}
				startSYNCTime(device.getDeviceDate(), servertime);
				Log.v("TAG", "上传成功");

				break;
			default:
				// An unexpected reply restarts the alert timer so the session can still time out.
				alertTimer.startAlert(mContext);
				break;
		}

	}
	/**查看设备序列号 与 扫描到的设备名是否一致，不一致则变更设备名
	 * @throws Exception
	 * */
	private synchronized void startSNYCName(byte[] data) throws Exception{
		// Joins the hex text of the whole serial frame and checks whether the scanned name
		// contains its tail from the 25th character on.
		String[] str = BLEPedoUtil.byte2Hex(data);
		String urName = "";
		for (int i = 0; i < str.length; i++) {
			urName += str[i];
		}
		Log.v("TAG", "十六进制的设备序列号："+ urName + " scan到的设备名： "+ mDeviceName);
		// A mismatch switches to rename mode and writes the name command built from the same
		// frame.
		if(!mDeviceName.contains(urName.substring(24))){
			Log.v("TAG", "序列号与设备名称不一致，用变更设备名");
			CBLEPort.setBleMode(1);// 1 表示改名模式
			String dNameCmd = BLEPedoUtil.setPedoName(data);
			alertTimer.startAlert(mContext);
			Log.v("TAG", "开始写入设备名变更的指令------"+dNameCmd);
			// The sleep runs inside a synchronized method, so other synchronized calls on this
			// worker wait the full two seconds.
			portObj.writePortDatas(dNameCmd);	// 改名需时间，作2秒延时
			Thread.sleep(2000);
		}else{
			Log.v("TAG", "序列号与设备名称一致，不用变更设备名，直接走下一步");
		}
	}
	/**解析设备返回的配置参数并保存到device
	 * */
	public synchronized void parseParamConfig(byte[] data, boolean tmpNewVersion){
		// Bytes are masked to 0..255 first. Byte 5 is weight, byte 6 step width, byte 7 both the
		// recipe switch and client recipe status, and byte 8 the goal in thousands, so 10 gives
		// 10000 steps.
		if (data == null || data.length < 1) {

			return;
		}
		int[] pedoConfigData = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			pedoConfigData[i] = (char) (data[i] & 0xFF);
		}
		device.setWeightStr(""+pedoConfigData[5]);
		//步距
		device.setStepwith(pedoConfigData[6]);
		device.setNormalStepWidth(""+pedoConfigData[6]);
		//处方开关
		device.setRecipeSwitch(""+pedoConfigData[7]);
		device.setClientrecipeStatus(""+pedoConfigData[7]);//处方模式{1  开启 ；0  关闭}
		//目标
		device.setAimStepCount(""+(pedoConfigData[8] * 1000));//目标步数,乘以1000
		device.setGoalStepNum(pedoConfigData[8] * 1000);

		//朝三 相关
		device.setZhaosanStartTime(""+pedoConfigData[9]);//朝三开始时间；
		device.setZhaosanEndTime(""+pedoConfigData[10]);//朝三结束时间
		// Newer layout: three-byte goals at bytes 11-13 and 16-18, with sensitivity at byte 19;
		// for example, 0x00, 0x27, 0x10 gives 10000.
		if(tmpNewVersion){// 新版本目标为三个字节
			device.setZhaosanAim("" + (pedoConfigData[11] * 0x10000 + pedoConfigData[12] * 0x100 + pedoConfigData[13] ));
			Log.v("TAG", "设备的朝三目标New----------"+ (pedoConfigData[11] * 0x10000 + pedoConfigData[12] * 0x100 + pedoConfigData[13]));
			device.setMisiStartTime("" + pedoConfigData[14]);//暮四开始时间;
			device.setMisiEndTime("" + pedoConfigData[15]);
			device.setMisiAim("" + (pedoConfigData[16] * 0x10000 + pedoConfigData[17] * 0x100 + pedoConfigData[18]));
			Log.v("TAG", "设备的幕四目标New----------"+ (pedoConfigData[16] * 0x10000 + pedoConfigData[17] * 0x100 + pedoConfigData[18]));
			device.setSensitivity("" + pedoConfigData[19]); //灵敏度

		}else{
			// Older layout: two-byte goals at bytes 11-12 and 15-16, with sensitivity at byte 17,
			// so each later field sits one or two bytes earlier than in the newer layout.
			device.setZhaosanAim(""+(pedoConfigData[11] * 0x100 + pedoConfigData[12]));//两个字节大端模式

			Log.v("TAG", "设备的朝三目标----------"+(pedoConfigData[11] * 0x100 + pedoConfigData[12]));
			device.setMisiStartTime("" + pedoConfigData[13]);//暮四开始时间;
			device.setMisiEndTime("" + pedoConfigData[14]);
			device.setMisiAim("" + (pedoConfigData[15] * 0x100 + pedoConfigData[16]));
			Log.v("TAG", "设备的幕四目标----------"+(pedoConfigData[15] * 0x100 + pedoConfigData[16]));
			device.setSensitivity(""+pedoConfigData[17]);//灵敏度
		}


	}

	/**开始读取数据
	 * */
	private synchronized void startReadData(String jbqLast){

		// Turns the server's last upload time into a read plan: a package count and start index
		// for newer firmware, or a start day for older firmware.
		Log.v("OOM", "读取数据开始咯------begin: " + System.currentTimeMillis());
		Log.v("OOM", "开始读取数据咯------last: " + jbqLast);
		String last = BLEPedoUtil.change2NormalDateStyle(jbqLast);
		Log.v("OOM", "服务器返回的上次上传日期--------"+last);
		if(lastestBleVersion){
			try {
				long timeLast = DateSyncUtil.parse(last).getTime();
				long timeServer = DateSyncUtil.parse(BLEPedoUtil.getServerTime(servertime)).getTime();
				// Whole hours between the last upload and server time plus 72. Example: 10 hours
				// gives 82 packages, capped at 743.
				mIndexNums = (int) (Math.abs((timeServer - timeLast)/(3600 * 1000)) + 72);
				mIndexNums = mIndexNums> 743 ? 743 : mIndexNums;//预计读取包数 < 744
				// Starts 48 slots before the last hour id the server recorded, floored at 0; a
				// start of 0 switches to reading all 743 packages.
				mLastReadHourIndex = rBindQueResult.getLasthourid() - 48;
				mLastReadHourIndex = mLastReadHourIndex < 0 ? 0 : mLastReadHourIndex;
				if(mLastReadHourIndex == 0)
				{
					mIndexNums = 743;
					mNeedReadAll = true;
				}
				// This product is int arithmetic, 1,296,000,000, which still fits in an int. A
				// larger gap forces the start back to index 0, while mIndexNums keeps its capped
				// value.
				if(Math.abs(timeLast - timeServer) > 15 * 24 * 3600 * 1000){//15天
					mNeedReadAll = true;
					mLastReadHourIndex = 0;
				}
				Log.v("OOM", "总共需要读取的包数：mIndexNums--------" + mIndexNums);
				// Example: 82 packages gives ceil(82 / 90.0) = 1, so the bar can move after every
				// request.
				progressCount = (int)Math.ceil(mIndexNums/90.0) ;
				progressStep = 6;
				tempProgress = progressStep;
				Log.v("TAG", "进度单位progressCount---"+ progressCount);
			} catch (ParseException e) {
				Log.e("TAG", "计步器startReadData---"+e.toString());
				e.printStackTrace();
			}

			// The read starts with the request whose 85 reply records the live package and begins
			// verification.
			portObj.writePortDatas("1A54010000");

		}else{
			Date lastDate = null;
			try {
				lastDate = DateSyncUtil.parse(last);
				// The older read goes back at most 30 days. The extra day subtracted below keeps
				// the package count at least 1 when the last upload equals nowDate.
				if(Math.abs(nowDate.getTime() - lastDate.getTime()) > 30 * 86400000L){ // 最多读取30天之前数据
					lastDate = new Date(nowDate.getTime() - 30 * 86400000L);
					last = DateSyncUtil.formatDate(lastDate);
				}
				lastDate = new Date(lastDate.getTime() - 86400000L);
			} catch (ParseException e) {
				Log.e("TAG", "计步器startReadData---"+e.toString());
				e.printStackTrace();
			}
			// Whole days between nowDate and the adjusted last date; progressCount spreads 90
			// percent across them, e.g. 5 days gives 18 per day.
			int total_packages=(int) Math.ceil(Math.abs(nowDate.getTime() - lastDate.getTime())/86400000L);

			progressCount=(int) Math.ceil(90.0/total_packages);
			progressStep = 6;
			tempProgress = progressStep;
			Log.v("TAG", "进度单位progressCount-----"+ progressCount);
			// Reading begins at the day package for the day returned by moveForwardDay.
			last = BLEPedoUtil.moveForwardDay(last);
			Log.v("TAG", "本次的上传日期--------"+last);
			lastUploadTime = last;
			beginObtainOneData(last, "DAY");
		}
	}

	/**按时间读取一包数据，时间超过当前时间则发送结束指令
	 * */
	public synchronized void beginObtainOneData(String lastTime, String flag) {
		setProgress(progressStep);
		try{
			// A cursor later than nowDate ends the read with the command whose 85 reply uploads
			// everything; otherwise one timed package is requested.
			if(DateSyncUtil.parse(lastTime).getTime() - nowDate.getTime() > 0){
				portObj.writePortDatas("1A54010000");
			}else{
				alertTimer.startAlert(mContext);
				String command = BLEPedoUtil.timeStr2DataCmd(lastTime, flag);
				portObj.writePortDatas(command);
			}
		}catch(ParseException e){
			Log.e("TAG", "计步器beginObtainOneData---"+e.toString());
			e.printStackTrace();
		}
	}

	/**新版本按包号读取数据，读完后解析并上传
	 * */
	public synchronized void beginObtainOneData() {
		Log.v("TAG", "verifyCount--"+ verifyCount +" mIndexNums--"+mIndexNums);
		// Once enough packages are read, parseNewDataList returns the step upload at index 0 and
		// the recipe list at index 1.
		if (verifyCount >= mIndexNums) {
			try{
				Log.v("TAG","全部读取完成,可以开始解析数据---------"+System.currentTimeMillis());
				Object[] uploadObjs = BLEPedoUtil.parseNewDataList(totalDataList, device);
				if(device.getRecipeSwitch().equals("1")){
					Log.v("TAG", "开始上传处方数据---------------");
					HttpBLEUtil.uploadRecipeData(device, (List<RecipeData>)uploadObjs[1], mContext, mHandler);
				}else{
					Log.v("TAG", "禁止上传处方数据---------------");
				}

				setProgress(98);
				HttpBLEUtil.uploadTotalData((UploadData)uploadObjs[0], uploadHourPackage, device, mContext, mHandler);
			}catch(ParseException e){
				Log.e("TAG", "new数据上传失败！！！！msg");
				e.printStackTrace();
			}catch(Exception e){
				Log.e("TAG", "new数据上传失败！！！！");
				e.printStackTrace();
			}
		} else {
			// 按包号顺序读取数据
			pCount++;
			// Every progressCount requests the bar moves by ceil(90 / mIndexNums), e.g. 2 when
			// mIndexNums is 82.
			if(pCount == progressCount){
				setProgress(progressStep);
				progressStep += (int)Math.ceil(90 /(double)mIndexNums);
				Log.v("TAG","progressStep: "+progressStep +" progressCount: "+progressCount);
				pCount = 0;
			}

			alertTimer.startAlert(mContext);
			Log.v("TAG", "这次读取的小时数据包号---------" + mLastReadHourIndex);
			String indexCmd = BLEPedoUtil.compileIndexToCmd(mLastReadHourIndex);

			portObj.writePortDatas(indexCmd);
			// The index and the counter go up only after the command is written, so the next reply
			// belongs to the index just sent.
			mLastReadHourIndex = mLastReadHourIndex + 1;
			verifyCount++;
		}
	}

	/**新版本向前逐包校验，查找上次同步的起始包号
	 * */
	public synchronized void beginVerifyIndex(){
		alertTimer.startAlert(mContext);
		// Walks back verifyCount slots in the 744-slot ring, wrapping below 0: index 2 with
		// verifyCount 3 asks for slot 743.
		int tempIndex = mLastReadHourIndex - verifyCount;
		if(tempIndex < 0){
			tempIndex += 744;
		}
		Log.v("TAG", "(校验中)这次读取的小时数据包号---------" + tempIndex);
		String indexCmd = BLEPedoUtil.compileIndexToCmd(tempIndex);
		portObj.writePortDatas(indexCmd);
		verifyCount++;

	}
	/**同步时间
	 * */
	private synchronized void startSYNCTime(String nowDeviceDate, String responseTime) {
		// Sets the device clock from server time when the two differ by more than 30 seconds;
		// otherwise the session ends.
		Log.v("TAG", "可以开始同步时间------------");
		String serverTime = responseTime;// 服务器返回时间（用于校准设备时间）
		Log.v("TAG", "serverTime-----" + serverTime);
		String standardServerTime = "";
		// A missing server time, or one that is not 14 characters, falls back to the phone clock.
		if (serverTime == null || "".equals(serverTime) || serverTime.length() != 14) {
			try {
				standardServerTime = DateSyncUtil.formatDate(new Date(System.currentTimeMillis()));

			} catch (ParseException e) {
				Log.e("TAG", "计步器   startSYNCTime："+e.toString());
				e.printStackTrace();
			}
		} else {
			standardServerTime = BLEPedoUtil.getServerTime(serverTime);
		}
		syncTime = standardServerTime;
		Date dSTime = null;
		Date nSTime = null;
		int dHour = 0;
		int nHour = 0;
		try {
			dSTime = DateSyncUtil.parse(nowDeviceDate);
			nSTime = DateSyncUtil.parse(standardServerTime);
			dHour = dSTime.getHours();
			nHour = nSTime.getHours();
		} catch (ParseException e) {
			Log.e("TAG", "计步器   startSYNCTime："+e.toString());
			e.printStackTrace();
		}
		// 如果设备时间和服务器时间相差小于30秒，则无需改时间
		if (Math.abs(dSTime.getTime() - nSTime.getTime()) > 30 * 1000) {
			// Older firmware gets the new time directly. Newer firmware first saves its data if
			// the change crosses a day or an hour, and the 67 reply then writes syncTime; crossing
			// a day also sets needClearFlash. Example: device 10:59:50, server 11:00:30 is 40
			// seconds apart with different hours, so the data is saved first.
			if(!lastestBleVersion){
				Log.v("TAG", "更改设备上的时间-----------" + standardServerTime);
				String syncTimeCmd = BLEPedoUtil.changeDeviceTimeCmd(standardServerTime);
				portObj.writePortDatas(syncTimeCmd);
			}else{
				if(!BLEPedoUtil.isSameDay(nSTime, dSTime)){// 跨天修改时间，需先保存当前数据
					Log.v("TAG", "跨天修改时间!!!!");
					saveSignMark = 3;
					needClearFlash = true;
					alertTimer.startAlert(mContext);
					portObj.writePortDatas("1A42010000");
				}else if(dHour != nHour){
					Log.v("TAG", "跨小时修改时间!!!!");
					saveSignMark = 3;
					alertTimer.startAlert(mContext);
					portObj.writePortDatas("1A42010000");
				}else{
					Log.v("TAG", "不跨小时修改时间!!!!");
					String syncTimeCmd = BLEPedoUtil.changeDeviceTimeCmd(standardServerTime);
					portObj.writePortDatas(syncTimeCmd);
				}
			}
		} else {//时间无需同步
			// Within 30 seconds no time is written and the session finishes at once.
			Log.v("xf", "----1040------------->");
			Event event = new Event("theFinalStep");
			onInteractionViaUI.onInteract(event);
		}
	}


	/**
	 * 同步处方：对比设备与后台的处方
	 * */
	public synchronized void startSYNCRecipe(RecipeOnPedo recipeOnPedo,RecipeLOEntity recipeOnServer) {


		// The recipeOnPedo parameter hides the field of the same name; callers pass the field read
		// in reply 61.
		Log.v("TAG", "开始同步处方--------------");

		ArrayList<RecipeL1Entity> listrecipe = recipeOnServer.getListrecipe();

		if (listrecipe != null) {

			// One recipe with current status "0" asks the server to sync. Otherwise it is written
			// only if its number differs from the device recipe name; two recipes open the dialog,
			// and any other count goes on to time sync.
			int recipeNum = listrecipe.size();
			// 根据服务器下载的处方条数：一 二 分别作出处理
			if (recipeNum == 1) {
				Log.v("TAG","下载的处方信息中包含仅有一只处方");
				if(recipeOnServer.getCurrentRecipeStatus().equals("0")){
					Log.v("TAG", "仅有的处方的currentRecipeState为0");
					HttpBLEUtil.notifyServerRecipeSync(device,recipeOnServer,mContext,mHandler);
				}else {
					if(!listrecipe.get(0).getRecipenumber().equals(recipeOnPedo.getRecipeName())){
						writeRecipeIntoDevice(recipeOnServer,1);

					}else {//处方编号一致
						startSYNCTime(device.getDeviceDate(),servertime);
						Log.v("TAG", "服务器端的处方编号与设备上的处方编号一致，则结束，上传成功");
					}
				}
			}else if(recipeNum == 2){
				Log.v("TAG","下载的处方信息中包含仅有二只处方");
				displaySyncRecipeDialog();
			}else{
				startSYNCTime(device.getDeviceDate(), servertime);
			}
		}else{
			Log.v("TAG", "没有处方，开始时间同步");
			startSYNCTime(device.getDeviceDate(), servertime);
		}
	}
	/**写入处方指令，包含一二处方
	 * @param type  1   表示 只有一只处方
	 *              2   表示 有两只处方
	 * */
	private synchronized void writeRecipeIntoDevice(RecipeLOEntity recipeOnServer,int type){
		Log.v("TAG", "开始写入处方指令----------");
		// The command is split into three 40-character frames plus the rest, so it must be longer
		// than 120 characters; each frame restarts the alert timer, and the 63 reply then goes on
		// to time sync.
		if (type == 1) {
			RecipeL1Entity recipeL1 = recipeOnServer.getListrecipe().get(0);
			if (recipeL1 != null) {
				String command = BLEPedoUtil.compileRecipeIntoCmd(recipeL1);
				if(command == null || command.equals("")){
					startSYNCTime(device.getDeviceDate(), servertime);
				}else{
					// 指令分四帧写入
					String[] commands = {command.substring(0,40),command.substring(40,80),
							command.substring(80,120),command.substring(120)};
					for(int k=0;k<4;k++){
						alertTimer.startAlert(mContext);
						portObj.writePortDatas(commands[k]);
						Log.v("TAG","第--"+k+"--帧处方变更指令command---"+ commands[k]);
					}
					alertTimer.startAlert(mContext);
				}

			} else {
				startSYNCTime(device.getDeviceDate(), servertime);
			}
		}

		//有两只处方
		else if(type == 2) {
			// Type 2 writes every recipe whose state is "2", each as its own four frames.
			for (int i = 0; i < recipeOnServer.getListrecipe().size(); i++) {
				RecipeL1Entity recipeL1 = recipeOnServer.getListrecipe().get(i);
				if(recipeL1.getState().equals("2")){//需同步的处方
					String command = BLEPedoUtil.compileRecipeIntoCmd(recipeL1);
					String[] commands = {command.substring(0, 40),
							command.substring(40, 80),
							command.substring(80, 120),
							command.substring(120)};
					for (int k = 0; k < 4; k++) {
						alertTimer.startAlert(mContext);
						portObj.writePortDatas(commands[k]);
						Log.v("TAG", "第--" + k + "--帧处方变更指令command---" + commands[k]);
					}
					alertTimer.startAlert(mContext);
				}
			}

		}
	}

	/**
	 * 显示同步提示Dialog
	 * */
	public synchronized void displaySyncRecipeDialog(){
		// Shows the task list of the first recipe in state "2", or an empty list if there is none.
		List<RecipeL2Entity> list=new ArrayList<RecipeL2Entity>();

		//找出需同步的处方
		int lenpre=recipeResult.getListrecipe().size();
		for (int i = 0; i < lenpre; i++) {
			RecipeL1Entity recipeL1 = recipeResult.getListrecipe().get(i);
			if(recipeL1.getState().equals("2")){
				list=recipeL1.getListtask();
				break;
			}
		}

		// mContext must be an Activity, because the cast is needed to reach its window manager.
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		PreUpdatePop pop = new PreUpdatePop(mContext,listener,list);
		WindowManager.LayoutParams params = pop.getWindow().getAttributes();
		// The dialog is four fifths of the screen width, e.g. 1080 pixels gives 864.
		params.width  = outMetrics.widthPixels * 4/5;
		pop.getWindow().setAttributes(params);
		pop.show();
	}

	@Override
	public void clear() {
		// Resets the phase flags and the collected lists, so the next newer-firmware read takes a
		// new reference package and verifies from offset 0.
		super.clear();
		needClearFlash = false;
		saveSignMark = 0;
		verifyCount = 0;
		startRegularRead = false;
		startPackage = true;
		mNeedReadAll = false;
		totalDataList.clear();
		recipeList.clear();
	}

	@Override
	public synchronized void disconnect() {//断开设备
		// Marks the worker stopped; the command is written only while SensorShakeUtil reports a
		// connection.
		setStarted(false);
		if(SensorShakeUtil.mConnected){
			portObj.writePortDatas("1A24010000");
		}
		// The stored record for this device is removed by serial number whether or not the command
		// was written.
		BLEPedoUtil.removeNoteDisconnectedDevice(mContext, device.getDeviceserial());//移除失去连接的设备
	}

	@Override
	public synchronized void getToNextStep(Event event) {
		// "Read_Main" uses rBindQueResult, so it is valid only after LORRERO_GET_JBQ has been
		// handled.
		String next = event.getEventType().trim();
		if(next.equals("Read_Serial")){//开始读取设备序列号
			startReadSerial();
		}else if(next.equals("Read_Main")){
			String lastuploadTime = rBindQueResult.getLastuploadTime();
			startReadData(lastuploadTime);//开始读取数据
		}
	}

	@Override
	public void setDeviceName(String name) {
		mDeviceName = name;
	}

	public synchronized void receivRomoteData(byte[] frame) {
		// Same dispatch as onReadReceive, but a failed frame also restarts the alert timer.
		try {
			if(lastestBleVersion){
				accordResponseNewVersion(frame);
			}else{
				accordResponse(frame);//老版本数据
			}
		} catch (Exception e) {
			Log.e("TAG", "计步器receivRomoteData---"+e.toString());
			alertTimer.startAlert(mContext);
			e.printStackTrace();
		}

	}

	@Override
	public boolean isStarted() {
		// Reflects the flag that start sets and disconnect clears.
		return mStarted;
	}

	private void setStarted(boolean isStarted) {
		mStarted = isStarted;
	}

	

}
