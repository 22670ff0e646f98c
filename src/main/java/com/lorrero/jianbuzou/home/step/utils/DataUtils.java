/*
 * Converts step records between the forms used by the step module: server day records
 * (SerStepModel) and walking records become StepModel, and StepModel lists become DayData and
 * HourData. A StepModel's hour26 holds 26 comma-separated strings whose first field is the step
 * count; slots 2 to 25 are the ones every day sum reads. convData and the fold in
 * conSerToStepModel rewrite a slot into the six-field form "n,n*70,n,n*70,0,0". converDays also
 * attaches morning and evening window rules read from StepDB or the "localZhaoSan" preference. The
 * remaining helpers sum slots in full, before an index or apart from one.
 */
package com.lorrero.jianbuzou.home.step.utils;

import android.content.Context;
import android.util.Log;

import com.lorrero.jianbuzou.home.entity.WalkingDataNew;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.model.DayData;
import com.lorrero.jianbuzou.home.step.model.HourData;
import com.lorrero.jianbuzou.home.step.model.SerStepModel;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.model.UserPedInfo;
import com.lorrero.jianbuzou.home.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DataUtils {

	/**
	 * Returns null, not an empty list, for null or empty input. Each server record yields one
	 * StepModel with a yyMMdd date, zero distance, calories and day steps, and the server's hour
	 * strings copied unchanged.
	 */
	public static LinkedList<StepModel> converToStepModelList(
			LinkedList<SerStepModel> serdayhourlist) {
		LinkedList<StepModel> dayhourlist = null;
		if (null != serdayhourlist && serdayhourlist.size() > 0) {
			dayhourlist = new LinkedList<StepModel>();
			for (int i = 0, len = serdayhourlist.size(); i < len; i++) {
				StepModel model = new StepModel();
				SerStepModel sermodel = serdayhourlist.get(i);
				// Takes characters 2–3, 5–6 and 8–9 of the walk date, so "2016-03-08" becomes
				// "160308"; a date shorter than ten characters throws.
				model.stepdate = sermodel.getWalkdate().substring(2, 4)
						+ sermodel.getWalkdate().substring(5, 7)
						+ sermodel.getWalkdate().substring(8, 10);
				model.daydistance = "0";
				model.daykcal = "0";
				// The day total is not summed here, unlike in conSerToStepModel, and four-field
				// hour strings are not folded.
				model.daystep = "0";
				// The server's hour2..hour25 go into slots 2..25, keeping the indexes the same
				// as conSerToStepModel; slots 0 and 1 are left as they are.
				model.hour26[2] = sermodel.getHour2();
				model.hour26[3] = sermodel.getHour3();
				model.hour26[4] = sermodel.getHour4();
				model.hour26[5] = sermodel.getHour5();
				model.hour26[6] = sermodel.getHour6();
				model.hour26[7] = sermodel.getHour7();
				model.hour26[8] = sermodel.getHour8();
				model.hour26[9] = sermodel.getHour9();
				model.hour26[10] = sermodel.getHour10();
				model.hour26[11] = sermodel.getHour11();
				model.hour26[12] = sermodel.getHour12();
				model.hour26[13] = sermodel.getHour13();
				model.hour26[14] = sermodel.getHour14();
				model.hour26[15] = sermodel.getHour15();
				model.hour26[16] = sermodel.getHour16();
				model.hour26[17] = sermodel.getHour17();
				model.hour26[18] = sermodel.getHour18();
				model.hour26[19] = sermodel.getHour19();
				model.hour26[20] = sermodel.getHour20();
				model.hour26[21] = sermodel.getHour21();
				model.hour26[22] = sermodel.getHour22();
				model.hour26[23] = sermodel.getHour23();
				model.hour26[24] = sermodel.getHour24();
				model.hour26[25] = sermodel.getHour25();
				dayhourlist.add(model);
			}
		}

		return dayhourlist;
	}

	/**
	 * Returns null for null or empty input. Each day's step total is parsed from daystep, and its
	 * date gets a "20" prefix, so "160308" becomes "20160308".
	 */
	public static List<DayData> converDays(List<StepModel> list,Context mContext) {
		List<DayData> days = null;
		if (null != list && list.size() > 0) {
			int len = list.size();
			days = new ArrayList<DayData>();
			for (int i = 0; i < len; i++) {
				StepModel model = list.get(i);
				DayData day = new DayData(
						Integer.valueOf(model.daystep).intValue(), "20"
								+ model.stepdate);
				String zhaomutype = "";
				// zmstatus is "morning,evening", with 0 for a null or "0" flag and 1 otherwise, so
				// zzfinsh "1" and mmfinsh null give "1,0".
				if (model.zzfinsh == null || "0".equals(model.zzfinsh)) {
					zhaomutype += "0,";
				} else {
					zhaomutype += "1,";
				}
				if (model.mmfinsh == null || "0".equals(model.mmfinsh)) {
					zhaomutype += "0";
				} else {
					zhaomutype += "1";
				}
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
				String date = sDateFormat.format(new Date());
				String[] array = null;
				// The rule string comes from the stored ped info when its daytime equals this day,
				// otherwise from the "localZhaoSan" preference, defaulting to
				// "6,8#3000;18,23#4000". A new StepDB is opened and queried for each day.
				StepDB db = new StepDB(mContext);
				UserPedInfo userPedInfo = db.queryPedInfo();
				if(("20" + model.stepdate).equals(userPedInfo.getDaytime())){
					array = userPedInfo.getZhaosan().split(";");
				}else{
					array = SPUtils.get(mContext, "localZhaoSan",
							"localZhaoSan","6,8#3000;18,23#4000")
							.toString().split(";");
				}
				// Each of the first two ';' parts has the form "start,end#goal"; fewer than two
				// parts or a missing field throws.
				int ZhaozhaoStart = Integer.valueOf(array[0].split("#")[0].split(",")[0]);
				int zhaozhaoEnd = Integer.valueOf(array[0].split("#")[0].split(",")[1]); 
				int MumuStart = Integer.valueOf(array[1].split("#")[0].split(",")[0]);
				int MumuEnd = Integer.valueOf(array[1].split("#")[0].split(",")[1]); 
				
				String ZhaomuType="";
				// Each hour range is expanded into its listed hours with the goal kept after '#',
				// so the default becomes "6,7,8#3000;18,19,20,21,22,23#4000". A start above its
				// end leaves nothing before the '#'.
				for(int j=ZhaozhaoStart;j<=zhaozhaoEnd;j++){
					if(j==zhaozhaoEnd){
						ZhaomuType+=j;
					}
					else{
						ZhaomuType=ZhaomuType+j+",";
					}
				}
				ZhaomuType+="#"+array[0].split("#")[1]+";";
				for(int j=MumuStart;j<=MumuEnd;j++){
					if(j==MumuEnd){
						ZhaomuType+=j;
					}
					else{
						ZhaomuType=ZhaomuType+j+",";
					}
				}
				ZhaomuType+="#"+array[1].split("#")[1];
				String finalStr = ZhaomuType;
				day.zmrule = finalStr;
				day.zmstatus = zhaomutype;
				days.add(day);
			}
		}
		return days;
	}

	/**
	 * Returns null for null or empty input. Every one of the 26 slots, slots 0 and 1 included,
	 * goes through convData, so each needs a numeric first field.
	 */
	public static List<HourData> converHours(List<StepModel> list) {
		List<HourData> hours = null;
		if (null != list && list.size() > 0) {
			int len = list.size();
			hours = new ArrayList<HourData>();
			for (int i = 0; i < len; i++) {
				StepModel model = list.get(i);
				HourData hour = new HourData();
				String[] array = model.hour26;
				hour.walkdate = "20" + model.stepdate;
				hour.hour0 = convData(array[0]);
				hour.hour1 = convData(array[1]);
				hour.hour2 = convData(array[2]);
				hour.hour3 = convData(array[3]);
				hour.hour4 = convData(array[4]);
				hour.hour5 = convData(array[5]);
				hour.hour6 = convData(array[6]);
				hour.hour7 = convData(array[7]);
				hour.hour8 = convData(array[8]);
				hour.hour9 = convData(array[9]);
				hour.hour10 = convData(array[10]);
				hour.hour11 = convData(array[11]);
				hour.hour12 = convData(array[12]);
				hour.hour13 = convData(array[13]);
				hour.hour14 = convData(array[14]);
				hour.hour15 = convData(array[15]);
				hour.hour16 = convData(array[16]);
				hour.hour17 = convData(array[17]);
				hour.hour18 = convData(array[18]);
				hour.hour19 = convData(array[19]);
				hour.hour20 = convData(array[20]);
				hour.hour21 = convData(array[21]);
				hour.hour22 = convData(array[22]);
				hour.hour23 = convData(array[23]);
				hour.hour24 = convData(array[24]);
				hour.hour25 = convData(array[25]);
				hours.add(hour);
			}
		}
		return hours;
	}

	private static String convData(String data) {
		// Only the first field survives, so "120" and "120,8400,..." both become
		// "120,8400,120,8400,0,0", with 70 times the steps in the second and fourth fields.
		String[] arr = data.split(",");
		return arr[0] + "," + ((Integer.valueOf(arr[0]).intValue()) * 70) + ","
				+ arr[0] + "," + ((Integer.valueOf(arr[0]).intValue()) * 70)
				+ "," + "0,0";
	}

	/**
	 * Unlike converToStepModelList, this also copies slots 0 and 1 and computes daystep;
	 * daydistance and daykcal are set to "0".
	 */
	public static StepModel conSerToStepModel(SerStepModel ser) {
		StepModel model = new StepModel();
		model.stepdate = ser.getWalkdate().substring(2, 4)
				+ ser.getWalkdate().substring(5, 7)
				+ ser.getWalkdate().substring(8, 10);
		model.daydistance = "0";
		model.daykcal = "0";
		model.hour26[0] = ser.getHour0();
		model.hour26[1] = ser.getHour1();
		model.hour26[2] = ser.getHour2();
		model.hour26[3] = ser.getHour3();
		model.hour26[4] = ser.getHour4();
		model.hour26[5] = ser.getHour5();
		model.hour26[6] = ser.getHour6();
		model.hour26[7] = ser.getHour7();
		model.hour26[8] = ser.getHour8();
		model.hour26[9] = ser.getHour9();
		model.hour26[10] = ser.getHour10();
		model.hour26[11] = ser.getHour11();
		model.hour26[12] = ser.getHour12();
		model.hour26[13] = ser.getHour13();
		model.hour26[14] = ser.getHour14();
		model.hour26[15] = ser.getHour15();
		model.hour26[16] = ser.getHour16();
		model.hour26[17] = ser.getHour17();
		model.hour26[18] = ser.getHour18();
		model.hour26[19] = ser.getHour19();
		model.hour26[20] = ser.getHour20();
		model.hour26[21] = ser.getHour21();
		model.hour26[22] = ser.getHour22();
		model.hour26[23] = ser.getHour23();
		model.hour26[24] = ser.getHour24();
		model.hour26[25] = ser.getHour25();
		
		boolean flag = false;
		for (int k = 0; k < 26; k++) {
			// A four-field slot is folded by adding its first and third fields, so
			// "30,2100,50,3500" becomes "80,5600,80,5600,0,0". Strings with any other field count
			// are left as they are.
			if(model.hour26[k].split(",").length==4){
				Log.i("YY", "conSerToStepModel length == 4");
				String [] arr = model.hour26[k].split(",");
				int value = Integer.valueOf(arr[0]).intValue()+Integer.valueOf(arr[2]).intValue();
				model.hour26[k] = value+","+value*70+","+value+","+value*70+",0,0";
				flag = true;
			}
		}
		int sum = 0;
		// After a fold, fields 0 and 2 hold the same total, so field 0 alone is the hour's count;
		// slots 0 and 1 are never counted.
		if(flag){
			for (int i = 2; i < 26; i++) {
				sum += Integer.valueOf(model.hour26[i].split(",")[0]).intValue();
		}
		}else{
			for (int i = 2; i < 26; i++) {
				sum += Integer.valueOf(model.hour26[i].split(",")[0]).intValue();
		}
					
		}
		model.daystep = sum + "";
		return model;
	}
	
	public static StepModel conWalkToStepModel(WalkingDataNew walk) {
		StepModel model = new StepModel();
		// Only the date and daystep are set, daystep from stepnumber; hour26, distance and
		// calories stay as StepModel creates them.
		model.stepdate = walk.getWalkdate().substring(2, 4)
				+ walk.getWalkdate().substring(5, 7)
				+ walk.getWalkdate().substring(8, 10);
		model.daystep = walk.stepnumber + "";
		Log.i("QQ", "conWalkToStepModel daystep:"+walk.stepnumber);
		return model;
	}

	public static int sumSer(SerStepModel model) {
		// Reads only the first field of the server's hour2 to hour25 strings and does not fold
		// four-field strings, so "30,2100,50,3500" counts as 30 here but as 80 in
		// conSerToStepModel.
		int sum = 0;
		sum += Integer.valueOf(model.getHour2().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour3().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour4().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour5().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour6().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour7().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour8().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour9().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour10().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour11().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour12().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour13().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour14().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour15().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour16().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour17().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour18().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour19().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour20().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour21().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour22().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour23().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour24().split(",")[0]).intValue()
				+ Integer.valueOf(model.getHour25().split(",")[0]).intValue();
		return sum;
	}

	/**
	 * 计算一天总的升级版数据
	 * 
	 * @param model
	 * @return
	 */
	public static int calStepModel(StepModel model) {
		// Gives the same sum as conSerToStepModel: the first field of slots 2 to 25, with slots 0
		// and 1 left out.
		String[] array = model.hour26;
		int sum = 0;
		for (int i = 2; i < 26; i++) {
			sum += Integer.valueOf(array[i].split(",")[0].toString()).intValue();
		}
		return sum;
	}

	public static int conSumBefore(StepModel model, int hour) {
		// Sums slots 2 up to but not including the slot index hour, so hour 5 adds slots 2, 3 and
		// 4. An hour of 2 or less gives 0, and an index above 26 throws.
		int sum = 0;
		String[] arr = model.hour26;
		for (int i = 2; i < hour; i++) {
			sum += Integer.valueOf(arr[i].split(",")[0].toString()).intValue();
		}
		return sum;
	}
	
	public static int [] hasWL(String[] arrays,String hournow){
	    // Returns {flag, total}. The flag is 1 when any slot after index hournow has a positive
	    // first field, and only then is total the sum of slots 2 to the end; otherwise both are 0.
	    // For hournow "10" with slot 12 holding "5,350,...", the result is {1, day total}.
	    int[] array = new int[]{0,0};
		for(int i=Integer.valueOf(hournow).intValue()+1;i<arrays.length;i++){
			if(Integer.valueOf(arrays[i].split(",")[0]).intValue()>0){
				array[0]=1;
				break;
			}
		}
		if(array[0]==1){
			for(int i=2;i<arrays.length;i++){
				array[1]+=Integer.valueOf(arrays[i].split(",")[0]).intValue();
			}
		}
		return array;
	}
	
	

	public static int conSumBefore2(StepModel model, int hour) {
		// Returns the total of slots 2 to 25 less the count in slot hour, so a day of 1000 with
		// 150 in slot 10 gives 850. For hour 0 or 1, the subtracted slot was never added.
		int sum = 0;
		String[] arr = model.hour26;
		for (int i = 2; i < 26; i++) {
			sum += Integer.valueOf(arr[i].split(",")[0].toString()).intValue();
		}
		return sum - Integer.valueOf(arr[hour].split(",")[0].toString())
				.intValue();
	}
}
