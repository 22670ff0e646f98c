/*
 * Static helpers with no instance state for the BLE sync: checking phone support, keeping two sets
 * of device serials in SharedPreferences, building command strings for the pedometer and the
 * scale, and turning their byte replies into entity objects. Every command comes back as uppercase
 * hex text, two digits per byte. Pedometer parsers read through payloadByte, which hides the
 * 20-byte framing, so they index the joined data directly. Old and new firmware use different
 * packet layouts, and parseDataList merges both kinds into day and hour upload rows. Time strings
 * passed between the methods use yyyy:MM:dd:HH:mm:ss.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorrero.jianbuzou.entity.RecipeData;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.myself.ble.entity.BlePedoData;
import com.lorrero.jianbuzou.myself.ble.entity.R_PedDataSync;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL1Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL2Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeOnPedo;
import com.lorrero.jianbuzou.myself.ble.entity.UserTWDevice;
import com.lorrero.jianbuzou.myself.ble.entity.WeightData;
import com.lorrero.jianbuzou.myself.otg.entity.DayData;
import com.lorrero.jianbuzou.myself.otg.entity.HourData;
import com.lorrero.jianbuzou.myself.otg.entity.R_BindQuer;
import com.lorrero.jianbuzou.myself.otg.entity.UploadData;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.view.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 蓝牙计步器（TW）与体重秤（BW）的指令拼装、返回数据解析，以及本地设备记录。
 *
 * 计步器指令：1A 命令 长度 数据 校验，校验为数据各字节的异或；应答命令为请求命令加一。
 * 应答按 20 字节一帧通知，第 5 字节为剩余帧数，每帧数据从第 6 字节（下标 5）开始、各 15 字节，
 * 多帧应答的数据按帧依次拼接（见 payloadByte）。
 *
 * 体重秤指令：10 命令 长度 数据 校验，应答命令与请求相同，数据从下标 3 开始。
 */
public class BLEPedoUtil {

	private static final String TAG = "BLEPedoUtil";

	/** 每帧长度及帧头长度 */
	private static final int FRAME_LENGTH = 20;
	private static final int FRAME_HEAD = 5;
	/**
	 * 15 data bytes per frame; both payloadByte and compileRecipeIntoCmd depend on this split.
	 */
	private static final int FRAME_DATA = FRAME_LENGTH - FRAME_HEAD;

	/** 本地记录：用户上传过的计步器、当前已连接的设备 */
	private static final String KEY_USER_DEVICES = "user_devices";
	/**
	 * Both keys live in the same preferences file, and each holds a Set of serial strings.
	 */
	private static final String KEY_CONNECTED_DEVICES = "connected_devices";

	/****************************************** 通用 ******************************************/

	/**
	 * BLEUploadActivity 关心的连接状态广播
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		// A receiver registered with this filter gets connect, service discovery and disconnect
		// broadcasts, plus ConstantUtil.INTENT_ACTION_CONN_BLE.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConstantUtil.ACTION_GATT_CONNECTED);
		intentFilter.addAction(ConstantUtil.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(ConstantUtil.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(ConstantUtil.INTENT_ACTION_CONN_BLE);
		return intentFilter;
	}

	/**
	 * 手机是否支持低功耗蓝牙。
	 *
	 * @param needEnabled 为 true 时还要求蓝牙已打开
	 * @param requestEnable 蓝牙未打开时是否弹出打开蓝牙的请求（请求码 15）
	 */
	public static boolean isBLEWork(Context context, boolean needEnabled, boolean requestEnable) {
		// The feature is checked first, so a phone without BLE returns false before the Bluetooth
		// service is touched.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return false;
		}
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// A null manager and a null adapter both give false.
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null) {
			return false;
		}
		// When needEnabled is false, an adapter that is switched off still counts as working.
		if (needEnabled && !adapter.isEnabled()) {
			// The enable prompt can only be started from an Activity, and its answer arrives in
			// that Activity's onActivityResult with request code 15; any other Context just gets
			// false.
			if (requestEnable && context instanceof Activity) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) context).startActivityForResult(enableIntent, 15);
			}
			// Returns false even when the prompt was shown, because the user has not answered yet.
			return false;
		}
		return true;
	}

	/**
	 * 取推送的 {channel_id, user_id}，本地没有时从推送绑定结果 Config.content 中解析并保存
	 */
	public static String[] getChannelIds(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String channelId = sp.getString("channel_id", "");
		String userId = sp.getString("user_id", "");
		// Falls back to the stored push bind response only when either id is still empty;
		// Config.content must be JSON containing a response_params object.
		if (("".equals(channelId) || "".equals(userId)) && Config.content != null) {
			try {
				JSONObject params = new JSONObject(Config.content).getJSONObject("response_params");
				channelId = params.getString("channel_id");
				userId = params.getString("user_id");
				// appid is saved too, as "" when it is missing, so the next call reads both ids
				// straight from preferences.
				sp.edit().putString("appid", params.optString("appid"))
						.putString("channel_id", channelId)
						.putString("user_id", userId).commit();
			} catch (JSONException e) {
				// On bad JSON the ids stay as they were read, possibly empty; the returned array
				// always has two entries.
				Log.e(TAG, "解析推送绑定信息失败：" + e);
			}
		}
		return new String[] { channelId, userId };
	}

	/**
	 * 把图片以 JPEG 保存到 path/fileName
	 */
	public static void saveImage(Bitmap bitmap, String path, String fileName) throws IOException {
		// Delegates to LoginActivity.saveImage, and any IOException from it reaches the caller.
		LoginActivity.saveImage(bitmap, path, fileName);
	}

	/****************************************** 本地设备记录 ******************************************/

	private static SharedPreferences getDevicePreferences(Context context) {
		// One private file holds both device records.
		return context.getSharedPreferences(ConstantUtil.DEVICE_MANAGER_LOCAL, Context.MODE_PRIVATE);
	}

	private static void addToRecord(Context context, String key, String serial) {
		// Empty serials are ignored here, while removeFromRecord rejects only null.
		if (context == null || serial == null || "".equals(serial)) {
			return;
		}
		SharedPreferences sp = getDevicePreferences(context);
		// The Set returned by getStringSet must not be modified, so it is copied before the new
		// serial is added; editing it in place might not be saved.
		Set<String> serials = new HashSet<String>(sp.getStringSet(key, new HashSet<String>()));
		serials.add(serial);
		// commit writes synchronously, so a lookUpInConnectedRecord right after this sees the new
		// serial.
		sp.edit().putStringSet(key, serials).commit();
	}

	private static void removeFromRecord(Context context, String key, String serial) {
		if (context == null || serial == null) {
			return;
		}
		SharedPreferences sp = getDevicePreferences(context);
		Set<String> serials = new HashSet<String>(sp.getStringSet(key, new HashSet<String>()));
		// Writes only when the serial was present, so removing an unknown serial costs no disk
		// write.
		if (serials.remove(serial)) {
			sp.edit().putStringSet(key, serials).commit();
		}
	}

	/**
	 * 记录当前用户上传过数据的设备
	 */
	public static void localizeUserDevice(Context context, String serial) {
		addToRecord(context, KEY_USER_DEVICES, serial);
	}

	/**
	 * 用户解绑设备后移除本地记录
	 */
	public static void removeUserUnbindDevice(Context context, String serial) {
		// Clears both records, so an unbound device is no longer counted as connected either.
		removeFromRecord(context, KEY_USER_DEVICES, serial);
		removeFromRecord(context, KEY_CONNECTED_DEVICES, serial);
	}

	/**
	 * 记录已连接的设备
	 */
	public static void takeRecordOfConnectedDevice(Context context, String serial) {
		addToRecord(context, KEY_CONNECTED_DEVICES, serial);
	}

	/**
	 * 设备断开后移除连接记录
	 */
	public static void removeNoteDisconnectedDevice(Context context, String serial) {
		removeFromRecord(context, KEY_CONNECTED_DEVICES, serial);
	}

	/**
	 * 设备是否在已连接记录中
	 */
	public static boolean lookUpInConnectedRecord(Context context, String serial) {
		if (context == null || serial == null) {
			return false;
		}
		// The stored set is read without copying, which is allowed because it is not modified.
		return getDevicePreferences(context).getStringSet(KEY_CONNECTED_DEVICES, new HashSet<String>())
				.contains(serial);
	}

	/****************************************** 字节与指令 ******************************************/

	/**
	 * 每个字节转为两位大写十六进制
	 */
	public static String[] byte2Hex(byte[] data) {
		String[] hex = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			// The mask keeps each value in 0–255, so every byte gives exactly two digits.
			hex[i] = String.format("%02X", data[i] & 0xFF);
		}
		return hex;
	}

	private static String hex2(int value) {
		// Only the low byte is kept, so 300 gives "2C".
		return String.format("%02X", value & 0xFF);
	}

	/**
	 * 拼装指令：头 命令 长度 数据 校验（数据异或）
	 */
	private static String buildCmd(int head, int cmd, int[] payload) {
		// Example: compileIndexToCmd(258) calls this with head 0x1A, command 0x50 and payload
		// {0x01, 0x02}, which gives "1A5002010203", where 03 is 01 XOR 02.
		StringBuilder sb = new StringBuilder();
		// The length byte counts only payload bytes.
		sb.append(hex2(head)).append(hex2(cmd)).append(hex2(payload.length));
		int check = 0;
		for (int b : payload) {
			sb.append(hex2(b));
			// Only payload bytes go into the checksum; the head, command and length do not.
			check ^= (b & 0xFF);
		}
		sb.append(hex2(check));
		return sb.toString();
	}

	private static String buildPedoCmd(int cmd, int[] payload) {
		return buildCmd(0x1A, cmd, payload);
	}

	private static String buildWeightCmd(int cmd, int[] payload) {
		return buildCmd(0x10, cmd, payload);
	}

	/**
	 * 多帧应答中第 index 个数据字节（0~255），超出长度返回 0
	 */
	private static int payloadByte(byte[] data, int index) {
		// Maps a data index to its raw position: index 17 lies in frame 1 (17 / 15) at offset 2,
		// so pos = 20 + 5 + 2 = 27.
		int pos = (index / FRAME_DATA) * FRAME_LENGTH + FRAME_HEAD + index % FRAME_DATA;
		// Out-of-range or null data reads as 0 instead of throwing, so a short reply parses as
		// zeros.
		if (data == null || pos >= data.length) {
			return 0;
		}
		return data[pos] & 0xFF;
	}

	private static int payloadInt(byte[] data, int index, int length) {
		int value = 0;
		for (int i = 0; i < length; i++) {
			// Big-endian: bytes 01 02 03 give 0x010203 = 66051.
			value = value * 0x100 + payloadByte(data, index + i);
		}
		return value;
	}

	private static int parseIntSafe(String value, int def) {
		if (value == null) {
			return def;
		}
		try {
			// Parses as a double and then truncates, so "3.9" gives 3 and "-1.5" gives -1; null or
			// non-numeric text gives def.
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/****************************************** 计步器：设备信息 ******************************************/

	/**
	 * 0x13 应答：数据前 7 字节为 ASCII 型号（遇 0 结束）
	 */
	public static String getDeviceType(byte[] data) {
		StringBuilder sb = new StringBuilder();
		// Stops at the first zero byte or after 7 bytes, whichever comes first; a null reply gives
		// "".
		for (int i = 0; i < 7; i++) {
			int b = payloadByte(data, i);
			if (b == 0) {
				break;
			}
			sb.append((char) b);
		}
		return sb.toString().trim();
	}

	/**
	 * 0x13 应答：数据第 8 字节为固件版本号
	 */
	public static String getDeviceVersion(byte[] data) {
		// Data index 7 is raw position 12, so at least 13 bytes are needed; otherwise the result
		// is null rather than "0".
		if (data == null || data.length <= FRAME_HEAD + 7) {
			return null;
		}
		return String.valueOf(payloadByte(data, 7));
	}

	/**
	 * 0x23 应答：数据第 1 字节为电量百分比，低于 20 需提示
	 */
	public static boolean isWarningLowBattery(byte[] data) {
		// A null or short reply reads as 0 and so also reports low battery.
		return payloadByte(data, 0) < 20;
	}

	/**
	 * 0x61 应答：下标 11~19 为 BCD 码序列号，得到 18 位数字（前面再加 068000 组成完整序列号）
	 */
	public static String formatSerialData(byte[] data) {
		StringBuilder sb = new StringBuilder();
		// Reads raw positions 11–19 directly, not through payloadByte; 9 bytes give 18 hex digits,
		// and a shorter reply gives fewer. data must be non-null.
		for (int i = 11; i < 20 && i < data.length; i++) {
			sb.append(hex2(data[i]));
		}
		return sb.toString();
	}

	/**
	 * 设备名应包含序列号的十六进制尾部（下标 12~19），不一致时用此指令改名为 "TW"+尾部，写入配置特征值
	 */
	public static String setPedoName(byte[] data) {
		// The name is "TW" followed by the hex of raw bytes 12–19, 18 characters for a full reply.
		StringBuilder name = new StringBuilder("TW");
		for (int i = 12; i < 20 && i < data.length; i++) {
			name.append(hex2(data[i]));
		}
		StringBuilder cmd = new StringBuilder();
		// Each character is sent as its ASCII code in hex, so "TW" becomes "5457" and the full
		// result is 36 hex digits. Unlike the other commands, it has no head, length or checksum.
		for (int i = 0; i < name.length(); i++) {
			cmd.append(hex2(name.charAt(i)));
		}
		return cmd.toString();
	}

	/**
	 * 0x35 应答：数据第 1 字节为运行模式 0 默认、1 省电、2 豪华
	 */
	public static UserTWDevice parseDeviceMode(UserTWDevice device, byte[] data) {
		// Any value other than 1 or 2, including a missing reply, maps to the default mode; the
		// same object comes back, updated in place.
		switch (payloadByte(data, 0)) {
		case 1:
			device.setDeviceMode("省电模式");
			break;
		case 2:
			device.setDeviceMode("豪华模式");
			break;
		default:
			device.setDeviceMode("默认模式");
			break;
		}
		return device;
	}

	/**
	 * 0xF1 应答：数据为 年(减2000) 月 日 时 分 秒，返回 yyyy:MM:dd:HH:mm:ss
	 */
	public static String getDeviceTime(byte[] data) {
		// Each field is one byte, so the year ranges over 2000–2255; a missing reply gives
		// 2000:00:00:00:00:00.
		return String.format(Locale.US, "%04d:%02d:%02d:%02d:%02d:%02d", 2000 + payloadByte(data, 0),
				payloadByte(data, 1), payloadByte(data, 2), payloadByte(data, 3), payloadByte(data, 4),
				payloadByte(data, 5));
	}

	/**
	 * 设置设备时间（应答 0xF3），time 为 yyyy:MM:dd:HH:mm:ss
	 */
	public static String changeDeviceTimeCmd(String time) {
		// Needs all six colon-separated parts; fewer parts throw ArrayIndexOutOfBoundsException,
		// and non-digits throw NumberFormatException.
		String[] t = time.split(":");
		// Only the last two digits of the year are sent.
		return buildPedoCmd(0xF2, new int[] { Integer.parseInt(t[0]) % 100, Integer.parseInt(t[1]),
				Integer.parseInt(t[2]), Integer.parseInt(t[3]), Integer.parseInt(t[4]), Integer.parseInt(t[5]) });
	}

	/****************************************** 计步器：配置参数 ******************************************/

	/**
	 * 0x31 应答：体重、步距、处方开关、目标(千步)、朝三开始、结束、目标、暮四开始、结束、目标、灵敏度。
	 * 新版本（版本号大于 3）的朝三暮四目标为 3 字节，旧版本为 2 字节。
	 */
	public static UserTWDevice parseDeviceConfigParam(UserTWDevice device, byte[] data, boolean newVersion) {
		// Only a null or empty reply is rejected; a short reply still fills every field, with
		// missing bytes read as 0.
		if (data == null || data.length < 1) {
			return device;
		}
		// The target width shifts every later field: sensitivity sits at data index 14 with 3-byte
		// targets and at 12 with 2-byte targets.
		int aimLength = newVersion ? 3 : 2;
		int p = 0;
		// One byte, so whole kilograms up to 255.
		device.setWeightStr("" + payloadByte(data, p++));
		int stepWidth = payloadByte(data, p++);
		device.setStepwith(stepWidth);
		device.setNormalStepWidth("" + stepWidth);
		// The same byte fills both recipeSwitch and clientrecipeStatus.
		int recipeSwitch = payloadByte(data, p++);
		device.setRecipeSwitch("" + recipeSwitch);
		device.setClientrecipeStatus("" + recipeSwitch);
		// The goal byte counts thousands, so 10 becomes 10000.
		int goal = payloadByte(data, p++) * 1000;
		device.setAimStepCount("" + goal);
		device.setGoalStepNum(goal);
		device.setZhaosanStartTime("" + payloadByte(data, p++));
		device.setZhaosanEndTime("" + payloadByte(data, p++));
		// With 3-byte targets, the bytes 00 27 10 give 10000.
		device.setZhaosanAim("" + payloadInt(data, p, aimLength));
		p += aimLength;
		device.setMisiStartTime("" + payloadByte(data, p++));
		device.setMisiEndTime("" + payloadByte(data, p++));
		device.setMisiAim("" + payloadInt(data, p, aimLength));
		p += aimLength;
		device.setSensitivity("" + payloadByte(data, p));
		return device;
	}

	/**
	 * 配置参数写入指令（应答 0x33），数据排列同 0x31 应答
	 */
	private static String compileConfigCmd(boolean newVersion, int weight, int stepWidth, int recipeSwitch,
			int goal, int morningBegin, int morningEnd, int morningAim, int eveningBegin, int eveningEnd,
			int eveningAim, int sensitivity) {
		// The payload is 13 or 15 bytes depending on version; every value passes through hex2 in
		// buildCmd, so anything above 255 keeps only its low byte.
		List<Integer> payload = new ArrayList<Integer>();
		payload.add(weight);
		payload.add(stepWidth);
		payload.add(recipeSwitch);
		// Integer division drops the remainder: a goal of 8500 is written as 8.
		payload.add(goal / 1000);
		payload.add(morningBegin);
		payload.add(morningEnd);
		addAim(payload, morningAim, newVersion);
		payload.add(eveningBegin);
		payload.add(eveningEnd);
		addAim(payload, eveningAim, newVersion);
		payload.add(sensitivity);
		int[] bytes = new int[payload.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = payload.get(i);
		}
		return buildPedoCmd(0x32, bytes);
	}

	private static void addAim(List<Integer> payload, int aim, boolean newVersion) {
		if (newVersion) {
			// High byte first; the 2-byte layout drops bits above 16, so 70000 (0x11170) is
			// written as 0x1170, which is 4464.
			payload.add((aim >> 16) & 0xFF);
		}
		payload.add((aim >> 8) & 0xFF);
		payload.add(aim & 0xFF);
	}

	private static boolean isNewVersion(UserTWDevice device) {
		// A missing or unparseable version counts as 0, that is old, while "4" or "4.0" counts as
		// new.
		return parseIntSafe(device.getVersionCode(), 0) > 3;
	}

	/**
	 * 用设备当前的参数拼装配置写入指令（设置界面修改参数后使用）
	 */
	public static String getFullCommandWithGivenParam(UserTWDevice device) {
		// Unparseable strings become 0, except weight, which falls back to ConfigS.Weight;
		// stepwith and goalStepNum are ints and are used as they are, so a goal of 0 is written as
		// 0.
		return compileConfigCmd(isNewVersion(device), parseIntSafe(device.getWeightStr(), ConfigS.Weight),
				device.getStepwith(), parseIntSafe(device.getRecipeSwitch(), 0), device.getGoalStepNum(),
				parseIntSafe(device.getZhaosanStartTime(), 0), parseIntSafe(device.getZhaosanEndTime(), 0),
				parseIntSafe(device.getZhaosanAim(), 0), parseIntSafe(device.getMisiStartTime(), 0),
				parseIntSafe(device.getMisiEndTime(), 0), parseIntSafe(device.getMisiAim(), 0),
				parseIntSafe(device.getSensitivity(), 0));
	}

	/**
	 * 用服务器返回的用户参数（绑定查询）和朝三暮四参数拼装配置写入指令，并同步到 device；
	 * 服务器没有给出的值沿用设备上的值；服务器的朝三暮四结束时间比设备上的小 1，写入设备时加 1
	 */
	public static String getSNYCPedoConfigCmd(int userRecipeMode, UserTWDevice device, boolean newVersion,
			R_PedDataSync syncResult, R_BindQuer bindResult) {
		// Server bind values replace device values only when they are positive, so a 0 from the
		// server keeps what the device reported. device is updated in place, so after the call it
		// holds the values the command was built from.
		if (bindResult != null) {
			if (bindResult.getWeight() > 0) {
				// Truncated to whole kilograms: 65.8 becomes "65".
				device.setWeightStr("" + (int) bindResult.getWeight());
			}
			if (bindResult.getStepwith() > 0) {
				device.setStepwith(bindResult.getStepwith());
				device.setNormalStepWidth("" + bindResult.getStepwith());
			}
			if (bindResult.getGoalStepNum() > 0) {
				device.setGoalStepNum(bindResult.getGoalStepNum());
				device.setAimStepCount("" + bindResult.getGoalStepNum());
			}
		}
		if (syncResult != null) {
			// Morning and evening fields are copied only when non-null; an empty string is still
			// copied and later parses as 0.
			if (syncResult.getMorningBegin() != null) {
				device.setZhaosanStartTime(syncResult.getMorningBegin());
			}
			if (syncResult.getMorningEnd() != null) {
				// A server end of 9 is stored and written as 10; a non-numeric end becomes 1.
				device.setZhaosanEndTime("" + (parseIntSafe(syncResult.getMorningEnd(), 0) + 1));
			}
			if (syncResult.getMorningStepNum() != null) {
				device.setZhaosanAim(syncResult.getMorningStepNum());
			}
			if (syncResult.getEveningBegin() != null) {
				device.setMisiStartTime(syncResult.getEveningBegin());
			}
			if (syncResult.getEveningEnd() != null) {
				device.setMisiEndTime("" + (parseIntSafe(syncResult.getEveningEnd(), 0) + 1));
			}
			if (syncResult.getEveningStepNum() != null) {
				device.setMisiAim(syncResult.getEveningStepNum());
			}
		}
		// userRecipeMode always sets the recipe switch, overriding what the device or the server
		// had.
		device.setRecipeSwitch("" + userRecipeMode);
		device.setClientrecipeStatus("" + userRecipeMode);
		// The target width comes from the newVersion argument, not from the device's version code.
		return compileConfigCmd(newVersion, parseIntSafe(device.getWeightStr(), ConfigS.Weight),
				device.getStepwith(), userRecipeMode, device.getGoalStepNum(),
				parseIntSafe(device.getZhaosanStartTime(), 0), parseIntSafe(device.getZhaosanEndTime(), 0),
				parseIntSafe(device.getZhaosanAim(), 0), parseIntSafe(device.getMisiStartTime(), 0),
				parseIntSafe(device.getMisiEndTime(), 0), parseIntSafe(device.getMisiAim(), 0),
				parseIntSafe(device.getSensitivity(), 0));
	}

	/****************************************** 计步器：处方 ******************************************/

	/** 处方数据：编号(2) 任务数(1)，之后每个任务 开始时(1) 结束时(1) 目标步数(3)，最多 8 个任务 */
	private static final int RECIPE_TASK_MAX = 8;
	/**
	 * 60 bytes: 3 header bytes plus 8 tasks of 5 bytes make 43, and the rest stays zero.
	 */
	private static final int RECIPE_DATA_LENGTH = 4 * FRAME_DATA;

	/**
	 * 0x3D 应答（4 帧 80 字节）：取设备当前处方编号
	 */
	public static RecipeOnPedo parseRecipeOnPedo(byte[] data) {
		RecipeOnPedo recipe = new RecipeOnPedo();
		// Only the number is read, and the task bytes after it are ignored; a missing reply gives
		// "0".
		recipe.setRecipeName(String.valueOf(payloadInt(data, 0, 2)));
		return recipe;
	}

	/**
	 * 处方写入指令（应答 0x3F）：4 帧各 20 字节，帧头 1A 3E 0F 00 剩余帧数，数据排列同 0x3D 应答。
	 * 处方编号或任务无法转换时返回空串。
	 */
	public static String compileRecipeIntoCmd(RecipeL1Entity recipe) {
		// New int arrays start at zero, so unused task slots and padding are sent as 00.
		int[] payload = new int[RECIPE_DATA_LENGTH];
		try {
			// A null number or task field, or non-integer text, is caught below and turns the
			// result into "", so a partial command is never returned.
			int number = Integer.parseInt(recipe.getRecipenumber().trim());
			// Two bytes, high first; numbers above 65535 keep only their low 16 bits.
			payload[0] = (number >> 8) & 0xFF;
			payload[1] = number & 0xFF;
			List<RecipeL2Entity> tasks = recipe.getListtask();
			// Tasks after the eighth are dropped without error.
			int count = tasks == null ? 0 : Math.min(tasks.size(), RECIPE_TASK_MAX);
			payload[2] = count;
			for (int i = 0; i < count; i++) {
				RecipeL2Entity task = tasks.get(i);
				// Task i starts at 3 + 5i: task 0 at 3, task 7 at 38, and the last byte used is
				// 42.
				int p = 3 + i * 5;
				payload[p] = Integer.parseInt(task.getStarttime().trim());
				payload[p + 1] = Integer.parseInt(task.getEndtime().trim());
				int stepnum = Integer.parseInt(task.getStepnum().trim());
				payload[p + 2] = (stepnum >> 16) & 0xFF;
				payload[p + 3] = (stepnum >> 8) & 0xFF;
				payload[p + 4] = stepnum & 0xFF;
			}
		} catch (Exception e) {
			Log.e(TAG, "处方转换指令失败：" + e);
			return "";
		}
		StringBuilder cmd = new StringBuilder();
		for (int frame = 0; frame < 4; frame++) {
			// Each frame's fifth byte counts the frames still to come (03, 02, 01, 00), and the
			// third byte is the fixed 0F. Frames are built here rather than with buildCmd, so they
			// carry no checksum; the whole command is 160 hex digits.
			cmd.append("1A3E0F00").append(hex2(3 - frame));
			for (int i = 0; i < FRAME_DATA; i++) {
				cmd.append(hex2(payload[frame * FRAME_DATA + i]));
			}
		}
		return cmd.toString();
	}

	/**
	 * 从天数据包或实时数据包（旧版本）取当天处方完成情况：数据下标 21~22 处方编号，23 任务完成位。
	 * 编号为 0 表示无处方；同一天同一处方的记录以新的为准。
	 */
	public static ArrayList<RecipeData> parseRecipeData(ArrayList<RecipeData> recipeList, byte[] data) {
		// A null list is replaced by a new one, so callers should keep the returned list.
		if (recipeList == null) {
			recipeList = new ArrayList<RecipeData>();
		}
		int year = payloadByte(data, 11);
		int month = payloadByte(data, 12);
		int day = payloadByte(data, 13);
		int number = payloadInt(data, 21, 2);
		// Any zero date part or a zero number means no record, and the list comes back unchanged.
		if (year == 0 || month == 0 || day == 0 || number == 0) {
			return recipeList;
		}
		// The year byte counts from 2000.
		String walkdate = String.format(Locale.US, "%04d%02d%02d", 2000 + year, month, day);
		addRecipeData(recipeList, walkdate, number, payloadByte(data, 23));
		return recipeList;
	}

	private static void addRecipeData(List<RecipeData> recipeList, String walkdate, int number, int taskBits) {
		RecipeData recipe = new RecipeData();
		recipe.setWalkdate(walkdate);
		recipe.setRecipenumber(number);
		// 1 完成，2 未完成
		recipe.setTask1state((taskBits & 0x01) != 0 ? 1 : 2);
		recipe.setTask2state((taskBits & 0x02) != 0 ? 1 : 2);
		recipe.setTask3state((taskBits & 0x04) != 0 ? 1 : 2);
		recipe.setTask4state((taskBits & 0x08) != 0 ? 1 : 2);
		recipe.setTask5state((taskBits & 0x10) != 0 ? 1 : 2);
		recipe.setTask6state((taskBits & 0x20) != 0 ? 1 : 2);
		recipe.setTask7state((taskBits & 0x40) != 0 ? 1 : 2);
		recipe.setTask8state((taskBits & 0x80) != 0 ? 1 : 2);
		// An existing entry with the same date and number is replaced at its position; otherwise
		// the new record is appended.
		for (int i = 0; i < recipeList.size(); i++) {
			RecipeData old = recipeList.get(i);
			if (walkdate.equals(old.getWalkdate()) && old.getRecipenumber() != null
					&& old.getRecipenumber() == number) {
				recipeList.set(i, recipe);
				return;
			}
		}
		recipeList.add(recipe);
	}

	/****************************************** 计步器：旧版本步数读取 ******************************************/

	/*
	 * 旧版本天包（0x53）、小时包（0x51）、实时包（0x55）均为 3 帧 60 字节，数据下标：
	 * 0~2 总步数，11~13 年(减2000)月日（全 0 为空包），14~16 完美步，17~19 有效步，
	 * 20 小时，21~22 处方编号，23 处方任务完成位，42 为 2 表示当天最后一个小时包。
	 */

	/**
	 * 按时间读取一包数据：DAY 读天包（应答 0x53），HOUR 读小时包（应答 0x51）；
	 * time 为 yyyy:MM:dd:HH:mm:ss，小时可为 24
	 */
	public static String timeStr2DataCmd(String time, String flag) {
		// DAY needs at least three parts and HOUR at least four; minutes and seconds are not sent.
		String[] t = time.split(":");
		int year = Integer.parseInt(t[0]) % 100;
		int month = Integer.parseInt(t[1]);
		int day = Integer.parseInt(t[2]);
		// Any flag other than "DAY" builds an hour read.
		if ("DAY".equals(flag)) {
			return buildPedoCmd(0x52, new int[] { year, month, day });
		}
		// Hour 24 is passed through unchanged as the byte 0x18.
		return buildPedoCmd(0x50, new int[] { year, month, day, Integer.parseInt(t[3]) });
	}

	/**
	 * 解析旧版本小时包，空包返回 null。
	 *
	 * @param yearMonthDay 天包中的 "年:月:日"，小时包没有日期时使用
	 * @param stepEntity "总步数:完美步:有效步"
	 * @param deviceTime 设备当前时间，与之同一小时的数据标记为最新
	 */
	public static BlePedoData parseByteData(byte[] data, String yearMonthDay, String stepEntity,
			String deviceTime) {
		BlePedoData pedoData = parseOldPacket(data, yearMonthDay, stepEntity);
		// A deviceTime shorter than 13 characters is ignored, since marking needs the year, month,
		// day and hour.
		if (pedoData != null && deviceTime != null && deviceTime.length() >= 13) {
			String[] t = deviceTime.split(":");
			// The parts are joined without separators to match walkdate's yyyyMMdd, so deviceTime
			// needs a four-digit year and two-digit month and day, as getDeviceTime produces.
			String deviceDay = t[0] + t[1] + t[2];
			// The hour is parsed with default -1, so an unparseable hour never matches hour 0.
			if (deviceDay.equals(pedoData.getWalkdate()) && parseIntSafe(t[3], -1) == pedoData.getHour()) {
				pedoData.setLastest(true);
			}
		}
		return pedoData;
	}

	/**
	 * 解析旧版本实时包（设备当前小时），无日期或无步数时返回 null
	 */
	public static BlePedoData parseByteDataCurrent(byte[] data, String yearMonthDay, String stepEntity) {
		// The 3-byte total at data indices 0–2 is checked first, so a packet with zero steps is
		// dropped even when its date is valid.
		if (payloadInt(data, 0, 3) == 0) {
			return null;
		}
		BlePedoData pedoData = parseOldPacket(data, yearMonthDay, stepEntity);
		if (pedoData != null) {
			pedoData.setLastest(true);
		}
		return pedoData;
	}

	private static BlePedoData parseOldPacket(byte[] data, String yearMonthDay, String stepEntity) {
		// Old packets are three 20-byte frames, so anything under 60 raw bytes is rejected.
		if (data == null || data.length < 3 * FRAME_LENGTH) {
			return null;
		}
		int year = payloadByte(data, 11);
		int month = payloadByte(data, 12);
		int day = payloadByte(data, 13);
		// All three date bytes at zero mark an empty packet.
		if (year == 0 && month == 0 && day == 0) {
			return null;
		}
		// A partly filled date is completed from yearMonthDay, which must have three parts; each
		// part replaces the packet byte only if it parses.
		if ((month == 0 || day == 0) && yearMonthDay != null) {
			String[] ymd = yearMonthDay.split(":");
			year = parseIntSafe(ymd[0], year);
			month = parseIntSafe(ymd[1], month);
			day = parseIntSafe(ymd[2], day);
		}
		// The hour comes from data index 20; 24 or more makes the packet invalid, as does a month
		// or day still out of range after the fill.
		int hour = payloadByte(data, 20);
		if (hour > 23 || month < 1 || month > 12 || day < 1 || day > 31) {
			return null;
		}
		// Step counts come from the caller's stepEntity, not from this packet; null means all
		// zero, and missing parts default to 0.
		String[] steps = (stepEntity == null ? "0:0:0" : stepEntity).split(":");
		BlePedoData pedoData = new BlePedoData();
		pedoData.setWalkdate(String.format(Locale.US, "%04d%02d%02d", 2000 + year, month, day));
		pedoData.setHour(hour);
		pedoData.setTotalStep(parseIntSafe(steps[0], 0));
		pedoData.setPerfectStep(steps.length > 1 ? parseIntSafe(steps[1], 0) : 0);
		pedoData.setEffectStep(steps.length > 2 ? parseIntSafe(steps[2], 0) : 0);
		return pedoData;
	}

	/**
	 * 列表中是否已有同一天同一小时的数据
	 */
	public static boolean containsItemBlePedoData(List<BlePedoData> list, BlePedoData item) {
		for (BlePedoData data : list) {
			// Matches by date and hour only; step counts are not compared, so a newer read of the
			// same hour counts as present.
			if (data.getWalkdate().equals(item.getWalkdate()) && data.getHour() == item.getHour()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 时间后移一天或一小时（DAY/HOUR）；后移一天总是到新一天的 0 点，从头读取那一天。
	 *
	 * @param resetTime 为 true 时移到新一小时的起点
	 */
	public static String moveToNextTime(String time, String unit, boolean resetTime) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(DateSyncUtil.parse(time));
			// Any unit other than "DAY" moves one hour. A day step also drops the time of day, so
			// a time of 10:30 becomes 00:00:00 of the next day.
			if ("DAY".equals(unit)) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
			} else {
				// Calendar carries over, so hour 23 on the last day of a month moves to hour 0 on
				// the first of the next.
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				// Without resetTime, the minutes and seconds are kept.
				if (resetTime) {
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
				}
			}
			return DateSyncUtil.formatDate(calendar.getTime());
		} catch (ParseException e) {
			Log.e(TAG, "moveToNextTime：" + e);
			return time;
		}
	}

	/**
	 * 当天 0 点：yyyy:MM:dd:00:00:00
	 */
	public static String originTimeOfDay(String time) {
		String[] t = time.split(":");
		// Plain string slicing with no date check; needs at least three colon-separated parts.
		return t[0] + ":" + t[1] + ":" + t[2] + ":00:00:00";
	}

	/**
	 * 前一天的 0 点，读取从上次上传日的前一天开始
	 */
	public static String moveForwardDay(String time) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(DateSyncUtil.parse(time));
			// Calendar handles month and year borders, so the first of a month goes back to the
			// last day of the previous month.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			return originTimeOfDay(DateSyncUtil.formatDate(calendar.getTime()));
		} catch (ParseException e) {
			Log.e(TAG, "moveForwardDay：" + e);
			return time;
		}
	}

	/**
	 * 取 "年(两位):月:日"，格式同天包中的日期
	 */
	public static String getYearMonDay(String time) {
		String[] t = time.split(":");
		// Gives the year mod 100 and drops leading zeros, so a month of "05" becomes "5", the form
		// parseOldPacket splits.
		return (Integer.parseInt(t[0]) % 100) + ":" + Integer.parseInt(t[1]) + ":" + Integer.parseInt(t[2]);
	}

	public static boolean isSameDay(String time1, String time2) {
		try {
			// Any parse failure gives false rather than throwing.
			return isSameDay(DateSyncUtil.parse(time1), DateSyncUtil.parse(time2));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		// Compares calendar days in the default time zone; building the formatter per call avoids
		// sharing one SimpleDateFormat across threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(date1).equals(format.format(date2));
	}

	public static boolean isSameDay(BlePedoData data1, BlePedoData data2) {
		// Only data1's walkdate is checked for null; equals returns false when data2's walkdate is
		// null.
		if (data1 == null || data2 == null || data1.getWalkdate() == null) {
			return false;
		}
		return data1.getWalkdate().equals(data2.getWalkdate());
	}

	/**
	 * 服务器的上次上传时间（数字部分 yyyyMMdd[HHmmss]）转为 yyyy:MM:dd:HH:mm:ss，无法识别时返回 2010:01:01:00:00:00
	 */
	public static String change2NormalDateStyle(String time) {
		// Every non-digit is stripped, so separators of any kind are ignored; fewer than 8 digits,
		// null included, gives the fixed start time instead of the current time.
		String digits = time == null ? "" : time.replaceAll("[^0-9]", "");
		if (digits.length() < 8) {
			return "2010:01:01:00:00:00";
		}
		return getServerTime(digits);
	}

	/**
	 * 服务器时间 yyyyMMddHHmmss 转为 yyyy:MM:dd:HH:mm:ss；只有日期时补 0 点，无法识别时取手机当前时间
	 */
	public static String getServerTime(String serverTime) {
		String digits = serverTime == null ? "" : serverTime.replaceAll("[^0-9]", "");
		if (digits.length() < 8) {
			// Uses the phone's current time in the default time zone.
			return new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss").format(new Date());
		}
		// Pads with zeros to 14 digits, so a date-only value gets 00:00:00; digits after the
		// fourteenth are ignored.
		while (digits.length() < 14) {
			digits += "0";
		}
		return digits.substring(0, 4) + ":" + digits.substring(4, 6) + ":" + digits.substring(6, 8) + ":"
				+ digits.substring(8, 10) + ":" + digits.substring(10, 12) + ":" + digits.substring(12, 14);
	}

	/**
	 * 把读到的小时数据整理为上传数据：按天汇总 DayData，按天生成 HourData（次日 0、1 时为当天 24、25 时）。
	 * 小时值为 "总步数,距离,完美步,距离,有效步,距离"，距离 = 步数 × 步距(cm)。
	 *
	 * @param type 数据类型，蓝牙计步器为 "hour"
	 */
	public static UploadData parseDataList(List<BlePedoData> dataList, String type, UserTWDevice device) {
		Log.v(TAG, "parseDataList " + type + " size:" + dataList.size());
		// Step width and goal use the ConfigS defaults when they are not positive; weight does so
		// when it is unparseable.
		int stepWidth = device.getStepwith() > 0 ? device.getStepwith() : ConfigS.StepWidth;
		int weight = parseIntSafe(device.getWeightStr(), ConfigS.Weight);
		int goal = device.getGoalStepNum() > 0 ? device.getGoalStepNum() : ConfigS.GoalStepNum;

		// 日期 -> 24 小时的数据，同一小时以后读到的为准
		Map<String, BlePedoData[]> days = new LinkedHashMap<String, BlePedoData[]>();
		// LinkedHashMap keeps days in the order they first appear in dataList, and that becomes
		// the upload order.
		for (BlePedoData data : dataList) {
			// Entries with no date or with an hour outside 0–23 are skipped.
			if (data == null || data.getWalkdate() == null || data.getHour() < 0 || data.getHour() > 23) {
				continue;
			}
			BlePedoData[] hours = days.get(data.getWalkdate());
			if (hours == null) {
				hours = new BlePedoData[24];
				days.put(data.getWalkdate(), hours);
			}
			// A later entry for the same hour overwrites an earlier one.
			hours[data.getHour()] = data;
		}

		List<DayData> listday = new ArrayList<DayData>();
		List<HourData> listhour = new ArrayList<HourData>();
		for (Map.Entry<String, BlePedoData[]> entry : days.entrySet()) {
			String walkdate = entry.getKey();
			BlePedoData[] hours = entry.getValue();
			HourData hourData = new HourData(device.getDeviceType());
			hourData.setWalkdate(walkdate);
			int daySteps = 0;
			// 26 slots: 0–23 for this day, and 24 and 25 for hours 0 and 1 of the next day, filled
			// only when the next day is also in dataList.
			String[] values = new String[26];
			for (int h = 0; h < 24; h++) {
				values[h] = hourValue(hours[h], stepWidth);
				if (hours[h] != null) {
					// The day total counts only hours 0–23, not the borrowed next-day hours.
					daySteps += hours[h].getTotalStep();
				}
			}
			BlePedoData[] nextDay = days.get(nextDate(walkdate));
			// When the next day has its own row, these two hours appear there as well, so they are
			// reported in two HourData rows.
			values[24] = hourValue(nextDay == null ? null : nextDay[0], stepWidth);
			values[25] = hourValue(nextDay == null ? null : nextDay[1], stepWidth);
			setHours(hourData, values);
			listhour.add(hourData);
			listday.add(createDayData(walkdate, daySteps, weight, stepWidth, goal));
		}

		UploadData uploadData = new UploadData();
		uploadData.setListday(listday);
		uploadData.setListhour(listhour);
		return uploadData;
	}

	private static String hourValue(BlePedoData data, int stepWidth) {
		if (data == null) {
			return "0,0,0,0,0,0";
		}
		// With a step width of 60, counts of 100 total, 80 perfect and 50 effective steps give
		// "100,6000,80,4800,50,3000".
		return data.getTotalStep() + "," + data.getTotalStep() * stepWidth + "," + data.getPerfectStep() + ","
				+ data.getPerfectStep() * stepWidth + "," + data.getEffectStep() + ","
				+ data.getEffectStep() * stepWidth;
	}

	private static String nextDate(String walkdate) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(walkdate));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			// An unparseable walkdate gives "", which matches no key, so slots 24 and 25 stay
			// zero.
			return "";
		}
	}

	/**
	 * 一天的汇总，热量等的算法与手机计步相同
	 */
	private static DayData createDayData(String walkdate, int steps, int weight, int stepWidth, int goal) {
		DayData dayData = new DayData();
		dayData.setWalkdate(walkdate);
		dayData.setWeight(weight);
		dayData.setStepWidth(stepWidth);
		dayData.setGoalStepNum(goal);
		dayData.setStepNumber(steps);
		dayData.setWalkDistance(steps * stepWidth);
		// Integer division by 120, so 5000 steps give 41.
		dayData.setWalkTime(steps / 120);
		double calorie = 1.05 * weight * (ConfigS.KCAL_IF * steps * 0.5 / 3600);
		dayData.setCalorieConsumed(calorie);
		// Truncated toward zero and stored as a double: a calorie value of 300.0 gives 42.0.
		dayData.setFatConsumed((double) (int) (calorie / 7));
		// 5000 steps give 2.78, which is stored as 2.0.
		dayData.setExerciseAmount((double) (int) (steps * 0.000556));
		return dayData;
	}

	private static void setHours(HourData hourData, String[] v) {
		// v must have at least 26 entries.
		hourData.setHour0(v[0]);
		hourData.setHour1(v[1]);
		hourData.setHour2(v[2]);
		hourData.setHour3(v[3]);
		hourData.setHour4(v[4]);
		hourData.setHour5(v[5]);
		hourData.setHour6(v[6]);
		hourData.setHour7(v[7]);
		hourData.setHour8(v[8]);
		hourData.setHour9(v[9]);
		hourData.setHour10(v[10]);
		hourData.setHour11(v[11]);
		hourData.setHour12(v[12]);
		hourData.setHour13(v[13]);
		hourData.setHour14(v[14]);
		hourData.setHour15(v[15]);
		hourData.setHour16(v[16]);
		hourData.setHour17(v[17]);
		hourData.setHour18(v[18]);
		hourData.setHour19(v[19]);
		hourData.setHour20(v[20]);
		hourData.setHour21(v[21]);
		hourData.setHour22(v[22]);
		hourData.setHour23(v[23]);
		hourData.setHour24(v[24]);
		hourData.setHour25(v[25]);
	}

	/****************************************** 计步器：新版本步数读取 ******************************************/

	/*
	 * 新版本小时包（按包号读取的 0x51、实时包 0x55）为 2 帧 40 字节，数据下标：
	 * 0~2 总步数，3~5 完美步，6~8 有效步，11~14 年(减2000)月日时（全 FF 为空包），
	 * 15~16 小时包号，17~18 处方编号，19 处方任务完成位。
	 */

	/**
	 * 按包号（0~743）读取小时包，应答 0x51
	 */
	public static String compileIndexToCmd(int index) {
		// Two bytes, high first: 743 gives 02 E7.
		return buildPedoCmd(0x50, new int[] { (index >> 8) & 0xFF, index & 0xFF });
	}

	/**
	 * 新版本小时包的年月日时是否有效（下标 16~19）
	 */
	public static boolean checkYearMonthDayHourFormat(byte[] data) {
		// New packets are two 20-byte frames, so fewer than 40 raw bytes fails.
		if (data == null || data.length < 2 * FRAME_LENGTH) {
			return false;
		}
		int month = payloadByte(data, 12);
		int day = payloadByte(data, 13);
		int hour = payloadByte(data, 14);
		// Data indices 11–14 are raw positions 16–19 of the first frame. A year byte of FF marks
		// an empty slot, and beyond that the year is not range-checked.
		return payloadByte(data, 11) != 0xFF && month >= 1 && month <= 12 && day >= 1 && day <= 31
				&& hour <= 23;
	}

	/**
	 * 解析新版本小时包，日期无效时返回 null
	 */
	public static BlePedoData parseNewByteData(byte[] data) {
		if (!checkYearMonthDayHourFormat(data)) {
			return null;
		}
		BlePedoData pedoData = new BlePedoData();
		// Each count is a 3-byte big-endian value, at data indices 0, 3 and 6.
		pedoData.setTotalStep(payloadInt(data, 0, 3));
		pedoData.setPerfectStep(payloadInt(data, 3, 3));
		pedoData.setEffectStep(payloadInt(data, 6, 3));
		pedoData.setWalkdate(String.format(Locale.US, "%04d%02d%02d", 2000 + payloadByte(data, 11),
				payloadByte(data, 12), payloadByte(data, 13)));
		pedoData.setHour(payloadByte(data, 14));
		// The packet number at indices 15–16 is kept as a decimal string.
		pedoData.setHourPedoid(String.valueOf(payloadInt(data, 15, 2)));
		pedoData.setRecipenumber(payloadInt(data, 17, 2));
		pedoData.setTaskstate(payloadByte(data, 19));
		return pedoData;
	}

	/**
	 * 新版本读到的全部小时包整理为 {UploadData, List<RecipeData>}；处方取每天最后一包中的完成情况
	 */
	public static Object[] parseNewDataList(List<BlePedoData> dataList, UserTWDevice device) throws ParseException {
		// Upload rows come from parseDataList; recipe records are built separately below.
		UploadData uploadData = parseDataList(dataList, "hour", device);
		List<RecipeData> recipeList = new ArrayList<RecipeData>();
		Map<String, BlePedoData> lastOfDay = new LinkedHashMap<String, BlePedoData>();
		for (BlePedoData data : dataList) {
			if (data == null || data.getWalkdate() == null) {
				continue;
			}
			BlePedoData last = lastOfDay.get(data.getWalkdate());
			// With >=, the later of two packets with the same hour replaces the earlier one.
			if (last == null || data.getHour() >= last.getHour()) {
				lastOfDay.put(data.getWalkdate(), data);
			}
		}
		for (BlePedoData data : lastOfDay.values()) {
			// A day whose last packet has number 0 yields no recipe record; the others go through
			// addRecipeData, which merges by date and number.
			if (data.getRecipenumber() != 0) {
				addRecipeData(recipeList, data.getWalkdate(), data.getRecipenumber(), data.getTaskstate());
			}
		}
		return new Object[] { uploadData, recipeList };
	}

	/****************************************** 体重秤 ******************************************/

	private static int[] weightPayload(byte[] data) {
		if (data == null || data.length < 3) {
			return new int[0];
		}
		// Follows the length byte at raw index 2 but never reads past the array; the payload
		// starts at index 3.
		int length = Math.min(data[2] & 0xFF, data.length - 3);
		int[] payload = new int[length];
		for (int i = 0; i < length; i++) {
			// Bytes are copied signed, so 0xFF becomes -1.
			payload[i] = data[3 + i];
		}
		return payload;
	}

	/**
	 * 0x01 应答：序列号，数据各字节转为十六进制
	 */
	public static String parseDeviceSerial(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int b : weightPayload(data)) {
			// hex2 masks each value back to one byte, so signed values still print as two hex
			// digits.
			sb.append(hex2(b));
		}
		return sb.toString();
	}

	/**
	 * 0x02 应答：ASCII 型号
	 */
	public static String parseBWDeviceType(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int b : weightPayload(data)) {
			if (b == 0) {
				break;
			}
			// The mask restores the unsigned value before the cast to char.
			sb.append((char) (b & 0xFF));
		}
		return sb.toString().trim();
	}

	/**
	 * 0x0C 应答 "时,分,秒,时区"，0x0E 应答 "年,月,日"：数据各字节（有符号）用逗号连接
	 */
	public static String parseBWDeviceTime(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int b : weightPayload(data)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Values are appended signed, so a byte of 0xF8 prints as -8, and a negative time zone
			// shows as negative.
			sb.append(b);
		}
		return sb.toString();
	}

	/**
	 * 读取指定用户的体重数据（应答 0x81）
	 */
	public static String getWeightCurrentUserCmd(int usernum) {
		// The user number goes out as one byte: user 1 gives "1081010101".
		return buildWeightCmd(0x81, new int[] { usernum });
	}

	/**
	 * 清除指定用户的已上传（PC）标志（应答 0x80）
	 */
	public static String getClearUserPCCmd(int usernum) {
		return buildWeightCmd(0x80, new int[] { usernum });
	}

	/**
	 * 同步日期（Date，0x0F：年(两位) 月 日）或时间（Time，0x0D：时 分 秒 时区）。
	 *
	 * @param fullTimes yyyy:MM:dd:HH:mm:ss 拆分后的 6 项
	 */
	public static String getSyncTimeCmd(String[] fullTimes, int zone, String symbol) {
		// Any symbol other than "Date" sends the time command.
		if ("Date".equals(symbol)) {
			return buildWeightCmd(0x0F, new int[] { Integer.parseInt(fullTimes[0]) % 100,
					Integer.parseInt(fullTimes[1]), Integer.parseInt(fullTimes[2]) });
		}
		// zone passes through hex2, so a negative zone is sent as its two's-complement byte: -8 is
		// sent as F8.
		return buildWeightCmd(0x0D, new int[] { Integer.parseInt(fullTimes[3]), Integer.parseInt(fullTimes[4]),
				Integer.parseInt(fullTimes[5]), zone });
	}

	/**
	 * 0x81 应答：10 81 03 用户号 长度(2字节) 记录… 校验；每条记录 7 字节：
	 * 年(减2000) 月 日 时 分 体重(2字节，单位 0.1kg)
	 */
	public static ArrayList<WeightData> parseWeightDatas(byte[] data, int usernum) {
		ArrayList<WeightData> list = new ArrayList<WeightData>();
		// At least 7 bytes are needed: head, command, length, user number, the 2-byte record
		// length and the checksum.
		if (data == null || data.length < 7) {
			return list;
		}
		int length;
		// When the length byte is 3, the record length comes from bytes 4–5; otherwise everything
		// between byte 6 and the checksum is taken.
		if (data[2] == 3) {
			length = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);
		} else {
			length = data.length - 7;
		}
		// Capped so that records never run into the checksum or past the end of the array.
		length = Math.min(length, data.length - 7);
		// Only whole 7-byte records are read: with a length of 14, records start at 6 and 13.
		for (int p = 6; p + 7 <= 6 + length; p += 7) {
			int year = data[p] & 0xFF;
			int month = data[p + 1] & 0xFF;
			int day = data[p + 2] & 0xFF;
			int hour = data[p + 3] & 0xFF;
			int minute = data[p + 4] & 0xFF;
			int weight = (data[p + 5] & 0xFF) * 256 + (data[p + 6] & 0xFF);
			// Records with a zero month or day are skipped.
			if (month == 0 || day == 0) {
				continue;
			}
			WeightData weightData = new WeightData();
			weightData.setUsernum(String.valueOf(usernum));
			// Tenths of a kilogram: the bytes 02 AD make 685, which becomes "68.5".
			weightData.setWeight(String.format(Locale.US, "%.1f", weight / 10.0));
			weightData.setRecordtime(String.format(Locale.US, "%04d%02d%02d %02d:%02d:00", 2000 + year, month,
					day, hour, minute));
			list.add(weightData);
		}
		return list;
	}
}
