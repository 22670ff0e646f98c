/*
 * Static helpers that post step-tracking commands to a server and turn its replies into step
 * models. Each request method serializes its arguments into a form map, queues a VRequest on the
 * application-wide queue, and reports back by sending the caller's Handler a Message. That
 * Message's what is one of the codes below and its obj is either the raw response text or ERROR.
 * The parse methods take such raw text, split off the leading response head, check its Rcode and
 * deserialize the rest. dealDayResult also converts each day through conToStepModel, which hands
 * the static mcontext set by getRequestContext to StepDB and merges the day's rule windows and
 * status flags.
 */
package com.lorrero.jianbuzou.home.step.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dtbl.json.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.home.entity.WalkingDataNew;
import com.lorrero.jianbuzou.home.fragment.SportFragment;
import com.lorrero.jianbuzou.home.step.common.ConfigS;
import com.lorrero.jianbuzou.home.step.database.StepDB;
import com.lorrero.jianbuzou.home.step.model.BindQuery;
import com.lorrero.jianbuzou.home.step.model.DayData;
import com.lorrero.jianbuzou.home.step.model.HourData;
import com.lorrero.jianbuzou.home.step.model.PedStepData;
import com.lorrero.jianbuzou.home.step.model.RespMessageHead;
import com.lorrero.jianbuzou.home.step.model.StepModel;
import com.lorrero.jianbuzou.home.step.model.UploadData;
import com.lorrero.jianbuzou.home.step.model.UserDayStepReq;
import com.lorrero.jianbuzou.home.step.model.ZhaoSan;
import com.lorrero.jianbuzou.home.step.model.ZhaoSanResponse;
import com.lorrero.jianbuzou.home.step.utils.DataUtils;
import com.lorrero.jianbuzou.home.step.utils.UserUtils;
import com.lorrero.jianbuzou.util.ReqMessageHead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Request {

	/**
	 * Values placed in Message.what so one Handler can tell which call answered. Each code is
	 * distinct except that MESSAGE_MODIFTYUSERSTEPWIDTH and MESSAGE_UPLOAD_DAY are both 17, so a
	 * handler switching on what sees those two as one case.
	 */
	public final static int MESSAGE_LOGIN = 1;
	public final static int MESSAGE_COMPLETE = 5 ;
	public final static int MESSAGE_RF_BIND_QUERY = 3 ;
	public final static int MESSAGE_RF_BIND_QUERY_FAILURE = 1349 ;
	public final static int MESSAGE_BIND_BY_SPECSER = 24 ;
	public final static int MESSAGE_UPLOAD_TWO = 25 ;

	public final static int MESSAGE_UPLOAD_BIND_QUERY = 18 ;
	public final static int MESSAGE_DESTORY_BIND_QUERY = 32 ;
	public final static int MESSAGE_GET_DATA_TOGETHER = 33 ;
	public final static int MESSAGE_GET_RANK = 34 ;
	public final static int MESSAGE_GET_ZHAOMU = 41 ;

	public final static int MESSAGE_MODIFTYUSER = 7 ;
	public final static int MESSAGE_UPLOADHEAD = 6;
	public final static int MESSAGE_WANBUUSER = 8;
	public final static int MESSAGE_SYNDATA = 9;
	public final static int MESSAGE_MODIFTYUSERSTEPWIDTH = 17;
	public final static int MESSAGE_UPLOAD = 16 ;
	public final static int MESSAGE_UPLOAD_DAY = 17 ;
	public final static int MESSAGE_RF_SYN_ZHAOSAN = 22 ;
	public final static int MESSAGE_SYN_ZHAOSAN = 23 ;

	/**
	 * Sent as msg.obj by every error listener that notifies a handler, in place of a response
	 * body, so handlers compare obj with ERROR to detect a failed call; a server reply whose text
	 * is exactly this string would look the same.
	 */
	public static final String ERROR = "error" ;
	public static final String NETERROR = "neterror" ;
	/**
	 * Context shared by all callers of this class; getRequestContext writes it and conToStepModel
	 * reads it, so it holds whatever context was set last.
	 */
	public static Context mcontext ;
	
	
	
	public static void getRequestContext(Context context){
		mcontext = context;
	}
 
	/**
	 * 获取用户招睦规则接口
	 * @param serailnumber 设备序列号
	 * @param requestURL 请求接口地址
	 * @param handler 结果返回接收的handler
	 */
	public static void ObtainZhaoMuRule(final String serailnumber, String requestURL, final Handler handler){
		// Builds the JSON body once, outside getParams, so every later read of the params sends
		// the same text.
		try {
			UploadData body = new UploadData() ;
			body.setClientvison(ConfigS.version) ;
			body.setCommond("CompetitionRule") ;
			body.setDeviceType(ConfigS.deviceType) ;
			body.setDeviceserial(serailnumber) ;
			body.setReqservicetype(1) ;
			// The sequence ID is the current time in milliseconds, so two calls within the same
			// millisecond carry the same ID.
			body.setSequenceID(""+System.currentTimeMillis()) ;
			Gson gson = new Gson();
			final String requestjson = gson.toJson(body);
			// Both listeners post MESSAGE_GET_ZHAOMU; success carries the raw reply text and
			// failure carries ERROR, so the handler must test obj rather than what to tell them
			// apart.
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("获取朝三暮四规则", "doBindQuery onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_GET_ZHAOMU ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("获取朝三暮四规则", "doBindQuery error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_GET_ZHAOMU ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					// The map is created before any put, and nothing here can fail on the captured
					// string, so this override returns the two entries commond and ReqMessageBody.
					try {
						paraMap = new HashMap<String, String>();
						paraMap.put("commond", "CompetitionRule");
						paraMap.put("ReqMessageBody", requestjson.toString());

						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			// If building or queuing throws, the catch below only prints the trace and the handler
			// never receives a message for this call.
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询设备绑定情况
	 * @param bind 查询需要的参数对象
	 * @param requestURL 请求接口地址
	 * @param handler 结果返回接收的handler
	 */
	public static void doBindQuery(final BindQuery bind, String requestURL, final Handler handler){
		// Posts the BindQuery command with the serialized bind object; the answer arrives as
		// MESSAGE_RF_BIND_QUERY with the raw text or ERROR.
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "doBindQuery onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_RF_BIND_QUERY ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "doBindQuery error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_RF_BIND_QUERY ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						// Serialization runs before the map exists, so if it throws, getParams
						// returns null instead of a partial map.
						String reqMessageBody = JsonUtil.serialize(bind);
						paraMap = new HashMap<String, String>();
						paraMap.put("commond", "BindQuery");
						paraMap.put("ReqMessageBody", reqMessageBody);

						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the same BindQuery command and serialized body as doBindQuery; apart from log text,
	 * only the reply code MESSAGE_DESTORY_BIND_QUERY differs, which lets one handler route the
	 * answer to the right step.
	 */
	public static void doDestoryBindQuery(final BindQuery bind, String requestURL, final Handler handler){
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "doDestoryBindQuery onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_DESTORY_BIND_QUERY ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "doDestoryBindQuery error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_DESTORY_BIND_QUERY ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						String reqMessageBody = JsonUtil.serialize(bind);
						paraMap = new HashMap<String, String>();
						paraMap.put("commond", "BindQuery");
						paraMap.put("ReqMessageBody", reqMessageBody);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same BindQuery request as doBindQuery, answered with MESSAGE_UPLOAD_BIND_QUERY so the
	 * handler can tell this call from the other two bind queries.
	 */
	public static void doUploadBindQuery(final BindQuery bind, String requestURL, final Handler handler){
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "doUploadBindQuery onResponse  " + response.toString());

							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD_BIND_QUERY ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "doUploadBindQuery error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD_BIND_QUERY ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						String reqMessageBody = JsonUtil.serialize(bind);
						paraMap = new HashMap<String, String>();
						paraMap.put("commond", "BindQuery");
						paraMap.put("ReqMessageBody", reqMessageBody);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the PedDataSync command with the serialized ZhaoSan object and answers with
	 * MESSAGE_RF_SYN_ZHAOSAN; doSynZhaoSan sends the identical request under a different code.
	 */
	public static void doRfSynZhaoSan(final ZhaoSan zhaosan, String requestURL, final Handler handler){
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "doRfSynZhaoSan onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_RF_SYN_ZHAOSAN ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "doRfSynZhaoSan error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_RF_SYN_ZHAOSAN ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						String reqMessageBody = JsonUtil.serialize(zhaosan);
						paraMap = new HashMap<String, String>();
						paraMap.put("commond", "PedDataSync");
						paraMap.put("ReqMessageBody", reqMessageBody);

						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Identical PedDataSync request to doRfSynZhaoSan, answered with MESSAGE_SYN_ZHAOSAN instead,
	 * so the handler can treat the two syncs differently.
	 */
	public static void doSynZhaoSan(final ZhaoSan zhaosan, String requestURL, final Handler handler){
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "doSynZhaoSan onResponse  " + response.toString());

							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_SYN_ZHAOSAN ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "doSynZhaoSan error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_SYN_ZHAOSAN ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						String reqMessageBody = JsonUtil.serialize(zhaosan);
						paraMap = new HashMap<String, String>();
						paraMap.put("commond", "PedDataSync");
						paraMap.put("ReqMessageBody", reqMessageBody);

						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取行走日志数据接口
	 * @param requestURL 请求接口地址
	 * @param UserId 用户ID
	 * @param startDate 起始时间
	 * @param endDate 结束时间
	 * @param handler 结果返回接收的handler
	 * @param datatype 请求返回数据类别
	 * @param requestType 请求类型
	 */
	public static void getDayStepData(String requestURL, final int UserId, final String startDate, final String endDate, final Handler handler,
									  final String datatype, final int requestType){
		// Unlike the other calls, the reply code is the caller's requestType and the head's
		// command is datatype, so one handler can run several day queries at once and tell their
		// answers apart.
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "getDayStepData onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = requestType ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "getDayStepData error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = requestType ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						// Head and body are both serialized before the map is created; if either
						// throws, getParams returns null.
						ReqMessageHead head = new ReqMessageHead("YOUR_APP_ID", "YOUR_APP_KEY", datatype);
						String reqMessageHead = JsonUtil.serialize(head);

						UserDayStepReq user = new UserDayStepReq(UserId, startDate, endDate);
						String reqMessageBody = JsonUtil.serialize(user);

						paraMap = new HashMap<String, String>();
						paraMap.put("ReqMessageHead", reqMessageHead);
						paraMap.put("ReqMessageBody", reqMessageBody);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取一起走页面数据接口
	 * @param requestURL 请求接口地址
	 * @param UserId 用户ID
	 * @param startDate 起始时间
	 * @param endDate 结束时间
	 * @param handler 结果返回接收的handler
	 */
	public static void getDayStepDataTogether(String requestURL, final int UserId, final String startDate, final String endDate, final Handler handler){
		// Fixed to the GetPedStepData command and the MESSAGE_GET_DATA_TOGETHER reply code;
		// otherwise the same head-plus-body request as getDayStepData.
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("getDayStepDataTogether", "getDayStepDataTogether onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_GET_DATA_TOGETHER ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("AA", "getDayStepDataTogether error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_GET_DATA_TOGETHER ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {



					Map<String, String> paraMap = null;
					try {
						ReqMessageHead head = new ReqMessageHead("YOUR_APP_ID", "YOUR_APP_KEY", "GetPedStepData");
						String reqMessageHead = JsonUtil.serialize(head);

						UserDayStepReq user = new UserDayStepReq(UserId, startDate, endDate);
						String reqMessageBody = JsonUtil.serialize(user);

						paraMap = new HashMap<String, String>();
						paraMap.put("ReqMessageHead", reqMessageHead);
						paraMap.put("ReqMessageBody", reqMessageBody);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends only a userid form field, with no head or commond entry, and answers with
	 * MESSAGE_GET_RANK.
	 */
	public static void doRank(final String userid, String requestURL, final Handler handler){
		try {
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("doRank", "doRank onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_GET_RANK ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "doRank error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_GET_RANK ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = null;
					try {
						paraMap = new HashMap<String, String>();
						paraMap.put("userid", userid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return paraMap;
				}
			};
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a raw day-step reply into StepModels in PedStepData's sort order. Returns null when
	 * the input is null or empty, has no closing brace past index 1, carries an Rcode other than
	 * 0000, ends right after the head, or mentions myfriendsinvite. A failure anywhere in parsing
	 * or conversion also gives null.
	 */
	public static LinkedList<StepModel> dealDayResult(String dayStepDataJson){

		LinkedList<StepModel> list = null ;
		/* JSON 文件格式举例
		 * '{"Rmsg":"result","Rcode":"0000","rdescription":"xxx","ResponseBody":"xxx"}'
		 */
		if (dayStepDataJson != null && !"".equals(dayStepDataJson)) {
			try{
				// The head is everything up to the first closing brace, so the head object itself
				// must hold no nested object.
				int pos = dayStepDataJson.indexOf("}");
				if (pos > 1) {
					String headStr = dayStepDataJson.substring(0, pos + 1);
					if (headStr == null || "".equals(headStr)) {
						return list;
					}
					RespMessageHead head = JsonUtil.deserialize(headStr, RespMessageHead.class, null);
					if (head.getRcode() == null || !"0000".equals(head.getRcode())){
						return list;
					}else if (dayStepDataJson.length() <= pos +1){
						return list;
					}else if (dayStepDataJson.contains("myfriendsinvite")){
						//invite friend response
						return list;
					}
					// Skips the brace and exactly one separator character: for '{...},[...]' the
					// body starts at '['. An empty body parses to null, conToStepModel then throws
					// on size(), and the catch leaves the result null.
					String msgBody = dayStepDataJson.substring(pos + 2);
					LinkedList<PedStepData> dayhourStepList = new LinkedList<PedStepData>();
					Gson gson = new Gson();
					dayhourStepList = gson.fromJson(msgBody, new TypeToken<LinkedList<PedStepData>>(){}.getType());
					// PedStepData serves as its own Comparator, so a fresh instance exists only to
					// pass to sort; an empty list skips sorting and converts to an empty result.
					PedStepData stepData = new PedStepData();
					if (dayhourStepList != null && dayhourStepList.size() > 0) {
						Collections.sort(dayhourStepList, stepData);
					}
					list = conToStepModel(dayhourStepList) ;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Converts records in list order. Any malformed record, such as an unparsable rule or status,
	 * throws out of the loop, and dealDayResult then discards the whole list rather than returning
	 * the good days.
	 */
	private static LinkedList<StepModel> conToStepModel(LinkedList<PedStepData> dayhourStepList) {
		// The StepDB built here is not stored; the line only passes mcontext to its constructor.
		new StepDB(mcontext);
		LinkedList<StepModel> steplist = new LinkedList<StepModel>() ;
		for(int i = 0 ; i < dayhourStepList.size() ; i++){
			StepModel model = new StepModel() ;
			PedStepData ser = dayhourStepList.get(i) ;
			// Drops the first two characters of walkdate; uploadData prefixes "20" again when it
			// sends a day back.
			model.stepdate = ser.getWalkdate().substring(2) ;
			model.daystep = ""+ser.getStepnumber() ;
			model.daydistance = ""+ser.getWalkdistance() ;
			model.daykcal = ""+ser.getCalorieconsumed() ;
			// Copies the 26 hourly slots, indexes 0 to 25, that the rule windows below sum over.
			model.hour26[0] = ser.getHour0() ;
			model.hour26[1] = ser.getHour1() ;
			model.hour26[2] = ser.getHour2() ;
			model.hour26[3] = ser.getHour3() ;
			model.hour26[4] = ser.getHour4() ;
			model.hour26[5] = ser.getHour5() ;
			model.hour26[6] = ser.getHour6() ;
			model.hour26[7] = ser.getHour7() ;
			model.hour26[8] = ser.getHour8() ;
			model.hour26[9] = ser.getHour9() ;
			model.hour26[10] = ser.getHour10() ;
			model.hour26[11] = ser.getHour11() ;
			model.hour26[12] = ser.getHour12() ;
			model.hour26[13] = ser.getHour13() ;
			model.hour26[14] = ser.getHour14() ;
			model.hour26[15] = ser.getHour15() ;
			model.hour26[16] = ser.getHour16() ;
			model.hour26[17] = ser.getHour17() ;
			model.hour26[18] = ser.getHour18() ;
			model.hour26[19] = ser.getHour19() ;
			model.hour26[20] = ser.getHour20() ;
			model.hour26[21] = ser.getHour21() ;
			model.hour26[22] = ser.getHour22() ;
			model.hour26[23] = ser.getHour23() ;
			model.hour26[24] = ser.getHour24() ;
			model.hour26[25] = ser.getHour25() ;

			model.zmstatus = ser.getZmstatus() ;

			int ZhaoStart;
			int ZhaoEnd;
			int MuStart;
			int MuEnd;
			// Step targets for the first and second rule windows, filled from the rule's '#'
			// parts.
			int Zhaozhao = 0 ;
			int Mumu = 0 ;


			//规则格式：6,8#3000;18,23#4000
			if(ser.getZmrule() != null && !"".equals(ser.getZmrule())) {
				String rule = ser.getZmrule() ;
				String[] rulearr = rule.split(";") ;
				int zhaoStartEndTime1 = Integer.valueOf(rulearr[0].split("#")[1]) ;
				int zhaoStartEndStep2 = Integer.valueOf(rulearr[1].split("#")[1]) ;

				Zhaozhao = zhaoStartEndTime1 ;
				Mumu = zhaoStartEndStep2 ;

				// The rebuilt rule keeps the first and last comma-separated hour of each window,
				// so any middle hours listed by the server are dropped from the stored text.
				rule = rulearr[0].split("#")[0].split(",")[0]+"," ;
				rule = rule + rulearr[0].split("#")[0].split(",")[rulearr[0].split("#")[0].split(",").length-1]+"#"+zhaoStartEndTime1+";"
						+rulearr[1].split("#")[0].split(",")[0]+"," ;
				rule = rule + rulearr[1].split("#")[0].split(",")[rulearr[1].split("#")[0].split(",").length-1]+"#"+zhaoStartEndStep2 ;

				ZhaoStart = Integer.valueOf(rulearr[0].split("#")[0].split(",")[0]);
				ZhaoEnd = Integer.valueOf(rulearr[0].split("#")[0].split(",")[rulearr[0].split("#")[0].split(",").length-1]);
				MuStart = Integer.valueOf(rulearr[1].split("#")[0].split(",")[0]);
				MuEnd = Integer.valueOf(rulearr[1].split("#")[0].split(",")[rulearr[1].split("#")[0].split(",").length-1]);

				model.zmrule = rule ;

			}else{
				// Without a server rule, the default windows 6 to 8 and 18 to 23 with targets 3000
				// and 4000 drive the sums. zmrule is set to SportFragment.localZhaoSan rather than
				// to this string, so the stored rule need not match the one used for the flags.
				String rule = "6,8#3000;18,23#4000" ;
				String[] rulearr = rule.split(";") ;
				int zhaoStartEndTime1 = Integer.valueOf(rulearr[0].split("#")[1]) ;
				int zhaoStartEndStep2 = Integer.valueOf(rulearr[1].split("#")[1]) ;

				ZhaoStart = Integer.valueOf(rulearr[0].split("#")[0].split(",")[0]);
				ZhaoEnd = Integer.valueOf(rulearr[0].split("#")[0].split(",")[1]);
				MuStart = Integer.valueOf(rulearr[1].split("#")[0].split(",")[0]);
				MuEnd = Integer.valueOf(rulearr[1].split("#")[0].split(",")[1]);
				Zhaozhao = zhaoStartEndTime1 ;
				Mumu = zhaoStartEndStep2 ;
				model.zmrule = SportFragment.localZhaoSan;
			}

			int zhaozhaosum = 0 ;
			int mumusum = 0 ;

			// Both bounds are inclusive, so window 6,8 adds hour26[6], [7] and [8]; window hours
			// must stay within the slots 0 to 25 filled above.
			for(int k = ZhaoStart ; k <= ZhaoEnd  ; k++){
				zhaozhaosum += Integer.valueOf(model.hour26[k]) ;
			}

			for(int k = MuStart ; k <= MuEnd  ; k++){
				mumusum += Integer.valueOf(model.hour26[k]) ;
			}


			// Each flag is "1" when its window's sum reaches the target, for example 3200 steps
			// against 3000, and "0" otherwise.
			model.zzfinsh = Dayandnight(Zhaozhao,zhaozhaosum) ;
			model.mmfinsh = Dayandnight(Mumu,mumusum) ;

			//设置当天是否完成目标
			int Dailygoal = ser.getGoalstepnum() ;
			// A daily goal of 0 counts as not met rather than trivially met, so goalum is "0".
			if(Dailygoal != 0){
				if(ser.getStepnumber() >= Dailygoal){
					model.goalum = "1" ;
				}else{
					model.goalum = "0" ;
				}
			}else{
				model.goalum  = "0" ;
			}
			//转化成int进行判断
			int zzhinsh = Integer.parseInt(model.zzfinsh) ;
			int mumufinsh= Integer.parseInt( model.mmfinsh) ;
			int zzhinsh1 = 0 ;
			int mumuhinsh1 = 0 ;

			// zmstatus must be "a,b" with two integers whenever it is non-empty; a null zmstatus
			// is skipped like an empty one.
			if(model.zmstatus != null && !"".equals(model.zmstatus)) {
				zzhinsh1 =  Integer.parseInt( model.zmstatus.split(",")[0]) ;
				mumuhinsh1 =  Integer.parseInt( model.zmstatus.split(",")[1]) ;
			}

			// The three steps below leave zzfinsh as the OR of the computed flag and the server's
			// first zmstatus value: (0,0) gives "0", while (1,0), (0,1) and (1,1) give "1". An
			// empty zmstatus counts as 0, so the computed flag stands.
			if(zzhinsh > zzhinsh1){
				model.zzfinsh = "1" ;
			}else{
				model.zzfinsh = "0" ;
			}

			if(zzhinsh1 > zzhinsh ){
				model.zzfinsh = "1" ;
			}else if(!model.zzfinsh.equals("1") ){
				model.zzfinsh = "0" ;
			}

			if(zzhinsh == zzhinsh1){
				model.zzfinsh = zzhinsh+"" ;
			}


			// The same merge for mmfinsh uses the second zmstatus value, with the comparisons in
			// the opposite order; for 0 and 1 values the outcome is again their OR.
			if(mumuhinsh1 > mumufinsh){
				model.mmfinsh = "1" ;
			}else{
				model.mmfinsh = "0" ;
			}

			if(mumufinsh > mumuhinsh1 ){
				model.mmfinsh = "1" ;
			}else if(!model.mmfinsh.equals("1") ){
				model.mmfinsh = "0" ;
			}

			if(mumufinsh == mumuhinsh1){
				model.mmfinsh = mumufinsh+"" ;
			}
			steplist.add(model) ;
		}
		return steplist ;
	}

	/**
	 * Returns "1" when stpe is at least aims and "0" otherwise; equality counts as reached, so a
	 * target of 0 is met by any non-negative step count.
	 */
	public static String Dayandnight(int aims,int stpe){
		String result = "0" ;
		if(stpe >= aims){
			result = "1";
		}else{
			result = "0";
		}
		return result ;
	}

	/**
	 * Uses the same head check and body split as dealDayResult, but returns the WalkingDataNew
	 * records in their own comparator's order without conversion. An empty body parses to null and
	 * is returned as null without any exception.
	 */
	public static LinkedList<WalkingDataNew> dealDayResult2(String dayStepDataJson){
		LinkedList<WalkingDataNew> list = null ;
		/* JSON 文件格式举例
		 * '{"Rmsg":"result","Rcode":"0000","rdescription":"xxx","ResponseBody":"xxx"}'
		 */
		if (dayStepDataJson != null && !"".equals(dayStepDataJson)) {
			try{
				int pos = dayStepDataJson.indexOf("}");
				if (pos > 1) {
					String headStr = dayStepDataJson.substring(0, pos + 1);
					if (headStr == null || "".equals(headStr)) {
						return list;
					}
					RespMessageHead head = JsonUtil.deserialize(headStr, RespMessageHead.class, null);
					if (head.getRcode() == null || !"0000".equals(head.getRcode())){
						return list;
					}else if (dayStepDataJson.length() <= pos +1){
						return list;
					}else if (dayStepDataJson.contains("myfriendsinvite")){
						//invite friend response
						return list;
					}
					String msgBody = dayStepDataJson.substring(pos + 2);
					LinkedList<WalkingDataNew> dayhourStepList = new LinkedList<WalkingDataNew>();
					Gson gson = new Gson();
					dayhourStepList = gson.fromJson(msgBody, new TypeToken<LinkedList<WalkingDataNew>>(){}.getType());
					WalkingDataNew stepData = new WalkingDataNew();
					if (dayhourStepList != null && dayhourStepList.size() > 0) {
						Collections.sort(dayhourStepList, stepData);
					}
					list = dayhourStepList ;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the whole reply deserialized as a ZhaoSanResponse. It returns null for null or empty
	 * text, for text without "0000", or when parsing fails. The check searches the entire text
	 * rather than reading Rcode.
	 */
	public static ZhaoSanResponse dealSynZhaoSanResult(String dayJson){
		ZhaoSanResponse result = null ;
		//{"Rmsg":"成功","Rcode":"0000","rdescription":"成功","ResponseBody":"[]"}
		try{
			if(dayJson != null && !"".equals(dayJson)){
				int pos = dayJson.indexOf("0000") ;
				if(pos == -1){
					result = null ;
				}else{
					Gson gson = new Gson();
					result = gson.fromJson(dayJson.toString(), ZhaoSanResponse.class);
				}
			}
		}catch(Exception e){
			result = null ;
		}
		return  result ;
	}

	/**
	 * Sends one day record and one hour record only when islogin is true; otherwise nothing is
	 * queued and the handler gets no message.
	 */
	public static void uploadData(final String currentDay, int daystep, final HourData hour, String serier, final double kcal, boolean islogin,
								  final Handler handler, String requestURL) {
		if (islogin) {
			List<DayData> listday = new ArrayList<DayData>();
			DayData datData = new DayData();
			datData.setCalorieConsumed(kcal);
			// Derived figures are truncated toward zero. For 10000 steps, exercise is 5.0 (from
			// 5.56) and walk time is 10000/120 = 83 by integer division. For 350.0 kcal, fat is
			// 50.0.
			datData.setExerciseAmount((double)((int) (0.000556 * daystep)));
			datData.setFatConsumed((double)((int)(kcal / 7.0)));
			datData.setGoalStepNum(ConfigS.GoalStepNum);
			datData.setStepNumber(daystep);
			datData.setStepWidth(ConfigS.StepWidth);
			datData.setWalkDistance(ConfigS.StepWidth * daystep);
			datData.setWalkTime(daystep / 120);
			// currentDay lacks the leading "20", the same two characters conToStepModel strips
			// from walkdate.
			datData.setWalkdate("20" + currentDay);
			datData.setWeight(ConfigS.Weight);
			listday.add(datData);
			// The caller's single HourData goes into the hour list as given, alongside the one
			// computed day.
			List<HourData>  listhour = new ArrayList<HourData>();
			listhour.add(hour);
			UploadData body = new UploadData() ;
			body.setListday(listday);
			body.setClientvison(ConfigS.version) ;
			body.setCommond("UploadData") ;
			body.setDayPackage(ConfigS.dayPack) ;
			body.setDeviceserial(serier) ;
			body.setDeviceType(ConfigS.deviceType) ;
			body.setHourPackage(ConfigS.hourPack) ;
			body.setListhour(listhour) ;
			body.setReqservicetype(1) ;
			body.setSequenceID(""+System.currentTimeMillis()) ;
			Gson gson = new Gson();
			final String requestjson = gson.toJson(body);
			Log.i("WW", requestjson) ;
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "uploadData onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							// Replies use MESSAGE_UPLOAD_DAY, the same code uploadDataToday uses,
							// so the handler cannot tell these two uploads apart by what.
							msg.what = MESSAGE_UPLOAD_DAY ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "uploadData error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD_DAY ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = new HashMap<String, String>() ;
					paraMap.put("commond", "UploadData") ;
					paraMap.put("ReqMessageBody", requestjson) ;
					return paraMap;
				}
			} ;
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		}
	}

	/**
	 * Logs each model's date, then sends all models in one UploadData whose day and hour lists
	 * come from DataUtils. A null or empty list sends nothing and posts no message; replies come
	 * back as MESSAGE_UPLOAD.
	 */
	public static void uploadDataList(List<StepModel> list, String sere, final Handler handler, String requestURL, Context context) {
		if (list != null && list.size() > 0) {
			Log.i("WW", "uploadDataList  size :" + list.size());
			for (int i1 = 0; i1 < list.size(); i1++) {
				Log.i("WW", "uploadDataList :" + list.get(i1).stepdate);
			}
		}else{
			Log.i("WW", "uploadDataList  list = null");
		}
		if(list != null && list.size() > 0){
			Log.i("WW", "uploadDataList") ;
			UploadData body = new UploadData() ;
			body.setListday(DataUtils.converDays(list, context));
			body.setClientvison(ConfigS.version) ;
			body.setCommond("UploadData") ;
			body.setDayPackage(ConfigS.dayPack) ;
			body.setDeviceserial(sere) ;
			body.setDeviceType(ConfigS.deviceType) ;
			body.setHourPackage(ConfigS.hourPack) ;
			body.setListhour(DataUtils.converHours(list)) ;
			body.setReqservicetype(1) ;
			body.setSequenceID(""+System.currentTimeMillis()) ;
			Gson gson = new Gson();
			final String requestjson = gson.toJson(body);
			Log.i("WW", requestjson) ;
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "uploadData onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "uploadData error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = new HashMap<String, String>() ;
					paraMap.put("commond", "UploadData") ;
					paraMap.put("ReqMessageBody", requestjson) ;
					return paraMap;
				}
			} ;
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		}
	}

	/**
	 * Builds exactly the same request as uploadDataList but answers with MESSAGE_UPLOAD_DAY, so
	 * the handler treats the reply like uploadData's.
	 */
	public static void uploadDataToday(List<StepModel> list, String sere, final Handler handler, String requestURL, Context context) {
		if (list != null && list.size() > 0) {
			Log.i("WW", "uploadDataToday  size :" + list.size());
			for (int i1 = 0; i1 < list.size(); i1++) {
				Log.i("WW", "uploadDataToday :" + list.get(i1).stepdate);
			}
		}else{
			Log.i("WW", "uploadDataToday  list = null");
		}
		if(list != null && list.size() > 0){
			Log.i("WW", "uploadDataToday") ;
			UploadData body = new UploadData() ;
			body.setListday(DataUtils.converDays(list, context));
			body.setClientvison(ConfigS.version) ;
			body.setCommond("UploadData") ;
			body.setDayPackage(ConfigS.dayPack) ;
			body.setDeviceserial(sere) ;
			body.setDeviceType(ConfigS.deviceType) ;
			body.setHourPackage(ConfigS.hourPack) ;
			body.setListhour(DataUtils.converHours(list)) ;
			body.setReqservicetype(1) ;
			body.setSequenceID(""+System.currentTimeMillis()) ;
			Gson gson = new Gson();
			final String requestjson = gson.toJson(body);
			Log.i("WW", requestjson) ;
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "uploadDataToday onResponse  " + response.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD_DAY ;
							msg.obj = response.toString() ;
							handler.sendMessage(msg) ;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "uploadDataToday error  " + error.toString());
							Message msg  = handler.obtainMessage() ;
							msg.what = MESSAGE_UPLOAD_DAY ;
							msg.obj = ERROR ;
							handler.sendMessage(msg) ;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = new HashMap<String, String>() ;
					paraMap.put("commond", "UploadData") ;
					paraMap.put("ReqMessageBody", requestjson) ;
					return paraMap;
				}
			} ;
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		}
	}

	/**
	 * Overload without a handler: it sends the same upload, and both success and failure are only
	 * logged, so the caller is never told the outcome.
	 */
	public static void uploadDataList(List<StepModel> list, String sere, String requestURL, Context context) {
		if(list != null && list.size() > 0){
			Log.i("WW", "uploadDataList") ;
			UploadData body = new UploadData() ;
			body.setListday(DataUtils.converDays(list, context));
			body.setClientvison(ConfigS.version) ;
			body.setCommond("UploadData") ;
			body.setDayPackage(ConfigS.dayPack) ;
			body.setDeviceserial(sere) ;
			body.setDeviceType(ConfigS.deviceType) ;
			body.setHourPackage(ConfigS.hourPack) ;
			body.setListhour(DataUtils.converHours(list)) ;
			body.setReqservicetype(1) ;
			body.setSequenceID(""+System.currentTimeMillis()) ;
			Gson gson = new Gson();
			final String requestjson = gson.toJson(body);
			Log.i("WW", requestjson) ;
			VRequest request = new VRequest(Method.POST, requestURL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("WW", "uploadDataList onResponse  " + response.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("WW", "uploadDataList error  " + error.toString());
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> paraMap = new HashMap<String, String>() ;
					paraMap.put("commond", "UploadData") ;
					paraMap.put("ReqMessageBody", requestjson) ;
					return paraMap;
				}
			} ;
			LorreroApplication.LorreroApplicationgetInstance().add(request);
		}
	}

	/**
	 * Fetches the logged-in user's stored row for daymodel.stepdate from lorrero_user_stepdata. It
	 * applies += of that row's daystep and of each of its 26 hour slots onto daymodel, which is
	 * changed in place and returned. get(0) requires the query to return at least one row.
	 */
	private static StepModel DataProcessing(StepModel daymodel,StepDB mStepdb) {
		StepModel mdel = (StepModel) mStepdb.queryLoginUserSegment(daymodel.stepdate, daymodel.stepdate, "lorrero_user_stepdata",""+UserUtils.getUserId()) .get(0) ;
		daymodel.daystep += mdel.daystep ;
		for(int i = 0 ; i < 26 ; i++){
			daymodel.hour26[i] += mdel.hour26[i] ;
		}
		return daymodel ;
	}
}
