/*
 * Builds server requests about bound BLE devices and hands them to the HTTP layer. Each helper
 * fills a request entity with several common fields: the app version from Config.getVerName, the
 * device serial and type, a sequence ID taken from the current time in milliseconds, and a command
 * name. It puts the entity in a HashMap under a fixed key, wraps that in a Task with a numeric id,
 * and starts an HttpApi with the caller's Handler. uploadTotalData goes through ThreadFactorys
 * with an HttpRunnable instead, and getFriendList queues its Task on MainService. The two bind
 * queries also copy device fields into static Config fields, which stay set after the call
 * returns.
 */
package com.lorrero.jianbuzou.myself.ble.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.RecipeData;
import com.lorrero.jianbuzou.entity.RecipeDataUpload;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.home.http.HttpRunnable;
import com.lorrero.jianbuzou.home.http.ThreadFactorys;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.ble.entity.DownloadRecipe;
import com.lorrero.jianbuzou.myself.ble.entity.PedDataSync;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeL1Entity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeLOEntity;
import com.lorrero.jianbuzou.myself.ble.entity.RecipeSyncEntity;
import com.lorrero.jianbuzou.myself.ble.entity.UserBWDevice;
import com.lorrero.jianbuzou.myself.ble.entity.UserTWDevice;
import com.lorrero.jianbuzou.myself.ble.entity.WeightBindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;
import com.lorrero.jianbuzou.myself.otg.entity.SetCompRule;
import com.lorrero.jianbuzou.myself.otg.entity.SetRecipeDate;
import com.lorrero.jianbuzou.myself.otg.entity.TimeSet;
import com.lorrero.jianbuzou.myself.otg.entity.UploadData;
import com.lorrero.jianbuzou.myself.otg.entity.UserInfo;
import com.lorrero.jianbuzou.myself.pojo.DeviceManagerEntity;
import com.lorrero.jianbuzou.util.Config;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.util.HashMap;
import java.util.List;

public class HttpBLEUtil
{
    /**
     * Sends a WeightQuery bind check for the given device. Before sending, it records the device's
     * serial and type in Config through the two-argument initConfigBind, leaving the other Config
     * bind fields as they were.
     */
    public static void bindUserQueryBW(UserBWDevice u, Context context, Handler handler)
    {
        WeightBindQuery bQuery = new WeightBindQuery();
        bQuery.setClientlanguage("china");
        bQuery.setClientname("LorreroAndroid");
        bQuery.setClientvison("" + Config.getVerName(context));
        // The sequence ID is the current time in milliseconds as text, so two requests built in
        // the same millisecond carry the same ID.
        bQuery.setSequenceID("" + System.currentTimeMillis());
        bQuery.setReqservicetype(1);
        bQuery.setCommond("WeightQuery");
        bQuery.setDeviceserial(u.getDeviceSerial());
        bQuery.setDeviceType(u.getDeviceType());
        initConfigBind(u.getDeviceSerial(),u.getDeviceType());
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("bindquery", bQuery);
        Task task = new Task(1109, param);
        new HttpApi(context, handler, task).start();
    }

    /**
     * Sends a timeSet command for a UserBWDevice with the machine type fixed to "weight". The
     * UserTWDevice and DeviceManagerEntity variants below differ only in where serial, type and
     * zone come from, and in the machine type.
     */
    public static void getSyncTimeSet(Context context, Handler handler, UserBWDevice pi_BW)
    {
        TimeSet timeSet = new TimeSet();
        timeSet.setClientvison("" + Config.getVerName(context));
        timeSet.setDeviceserial(pi_BW.getDeviceSerial());
        timeSet.setDeviceType(pi_BW.getDeviceType());
        timeSet.setSequenceID("" + System.currentTimeMillis());
        timeSet.setReqservicetype(1);
        timeSet.setCommond("timeSet");
        timeSet.setClientlanguage("chinese");
        timeSet.setTimeZone(Float.valueOf(pi_BW.getTimezone()));
        timeSet.setIstimezone("YES");
        timeSet.setCountry("中国北京");
        timeSet.setMachinetype("weight");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("TimeSet", timeSet);
        Task task_settime = new Task(1117, map);
        new HttpApi(context, handler, task_settime).start();
    }

    /**
     * Sends the device's goal, step width and weight as a UserInfo command. Unlike
     * notifyServerUserInfoReset1, this method passes the goal through unscaled.
     */
    public static void notifyServerUserInfoReset(Context context, Handler handler, UserTWDevice personInfo_TW)
    {
        UserInfo userinfo = new UserInfo();
        userinfo.setCommond("UserInfo");
        userinfo.setDeviceType(personInfo_TW.getDeviceType());
        userinfo.setDeviceserial(personInfo_TW.getDeviceserial());
        userinfo.setReqservicetype(1);
        userinfo.setSequenceID(String.valueOf(System.currentTimeMillis()));
        userinfo.setGoalStepNum(personInfo_TW.getGoalStepNum());
        userinfo.setStepwith(personInfo_TW.getStepwith());
        // The weight string must parse as a number, e.g. "65" or "65.5", of which the whole part
        // is sent, as the device command takes it; an empty string throws NumberFormatException.
        userinfo.setWeight((int) Double.parseDouble(personInfo_TW.getWeightStr()));
        userinfo.setClientvison(Config.getVerName(context));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Info", userinfo);
        Task task = new Task(1118, map);
        new HttpApi(context, handler, task).start();
    }
    
    /**
     * 通过传递DeviceManagerEntity类型参数去修改服务器设置
     */
    public static void notifyServerUserInfoReset1(Context context, Handler handler, DeviceManagerEntity deviceManager)
    {
        UserInfo userinfo = new UserInfo();
        userinfo.setCommond("UserInfo");
        userinfo.setDeviceType(deviceManager.getBind().getDeviceType());
        userinfo.setDeviceserial(deviceManager.getBind().getDeviceserial());
        userinfo.setReqservicetype(1);
        userinfo.setSequenceID(String.valueOf(System.currentTimeMillis()));
        // The stored goal is multiplied by 1000 before sending, so a stored 8 goes out as 8000.
        userinfo.setGoalStepNum(deviceManager.getGoalStepNum() * 1000);
        userinfo.setStepwith(deviceManager.getSteplength());
        userinfo.setWeight(deviceManager.getWeight());
        userinfo.setClientvison(Config.getVerName(context));
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Info", userinfo);
        Task task = new Task(1118, map);
        new HttpApi(context, handler, task).start();
    }

    /**
     * Builds the competition rule string from the morning and evening windows held as text in
     * UserTWDevice. Integer.valueOf throws NumberFormatException if any start or end time is not a
     * whole number, before anything is sent.
     */
    public static void notifyServerCompRuleReset(Context context, Handler handler, UserTWDevice personInfo_TW)
    {
        SetCompRule compRule = new SetCompRule();
        compRule.setCommond("SetCompetionRule");
        compRule.setDeviceType(personInfo_TW.getDeviceType());
        compRule.setDeviceserial(personInfo_TW.getDeviceserial());
        compRule.setReqservicetype(1);
        compRule.setSequenceID(String.valueOf(System.currentTimeMillis()));
        compRule.setClientvison(Config.getVerName(context));
        StringBuffer rule = new StringBuffer();
        Integer start_mor = Integer.valueOf(personInfo_TW.getZhaosanStartTime());
        Integer end_mor = Integer.valueOf(personInfo_TW.getZhaosanEndTime());
        String aim_mor = personInfo_TW.getZhaosanAim();
        Integer start_ev = Integer.valueOf(personInfo_TW.getMisiStartTime());
        Integer end_ev = Integer.valueOf(personInfo_TW.getMisiEndTime());
        String aim_ev = personInfo_TW.getMisiAim();
        // Each period lists every whole value from start up to end minus one, with commas between,
        // and tags the last value with "#" and the goal. For example, morning 6 to 9 with goal
        // 3000 and evening 18 to 20 with goal 5000 give "6,7,8#3000;18,19#5000".
        for (int i = start_mor; i < end_mor; i++)
        {
            if (i < end_mor - 1)
                rule.append(i + ",");
            else
                rule.append(i + "#" + aim_mor + ";");
        }
        // If a start is not below its end, the loop adds nothing and that period vanishes from the
        // rule. An empty morning period also drops the ";" that would precede the evening part.
        for (int j = start_ev; j < end_ev; j++)
        {
            if (j < end_ev - 1)
                rule.append(j + ",");
            else
                rule.append(j + "#" + aim_ev);
        }
        compRule.setRule(rule + "");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("SetCompetionRule", compRule);
        Task task = new Task(1119, map);
        new HttpApi(context, handler, task).start();
    }
    
    /**
     * 通过传递DeviceManagerEntity类型参数去修改服务器比赛规则
     */
    public static void notifyServerCompRuleReset1(Context context, Handler handler, DeviceManagerEntity deviceManager)
    {
        SetCompRule compRule = new SetCompRule();
        compRule.setCommond("SetCompetionRule");
        compRule.setDeviceType(deviceManager.getBind().getDeviceType());
        compRule.setDeviceserial(deviceManager.getBind().getDeviceserial());
        compRule.setReqservicetype(1);
        compRule.setSequenceID(String.valueOf(System.currentTimeMillis()));
        compRule.setClientvison(Config.getVerName(context));
        StringBuffer rule = new StringBuffer();
        // The morning and evening windows come as lists, with the start at index 0 and the end at
        // index 1. A list shorter than two throws IndexOutOfBoundsException, and a null element
        // throws NullPointerException on unboxing. The rule string is then built exactly as in
        // notifyServerCompRuleReset.
        Integer start_mor = deviceManager.getMorningtime().get(0);
        Integer end_mor = deviceManager.getMorningtime().get(1);
        String aim_mor = "" + deviceManager.getMorningstep();
        Integer start_ev = deviceManager.getEveningtime().get(0);
        Integer end_ev = deviceManager.getEveningtime().get(1);
        String aim_ev = "" + deviceManager.getEveningstep();
        for (int i = start_mor; i < end_mor; i++)
        {
            if (i < end_mor - 1)
                rule.append(i + ",");
            else
                rule.append(i + "#" + aim_mor + ";");
        }
        for (int j = start_ev; j < end_ev; j++)
        {
            if (j < end_ev - 1)
                rule.append(j + ",");
            else
                rule.append(j + "#" + aim_ev);
        }
        compRule.setRule(rule + "");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("SetCompetionRule", compRule);
        Task task = new Task(1119, map);
        new HttpApi(context, handler, task).start();
    }

    /**
     * Sends the same timeSet request as getSyncTimeSet, but for a UserTWDevice and with machine
     * type "Pedo".
     */
    public static void getServTimeWithZone(Context context, Handler handler, UserTWDevice personInfo_TW)
    {
        TimeSet timeSet = new TimeSet();
        timeSet.setClientvison("" + Config.getVerName(context));
        timeSet.setDeviceserial(personInfo_TW.getDeviceserial());
        timeSet.setDeviceType(personInfo_TW.getDeviceType());
        timeSet.setSequenceID("" + System.currentTimeMillis());
        timeSet.setReqservicetype(1);
        timeSet.setCommond("timeSet");
        timeSet.setClientlanguage("chinese");
        timeSet.setTimeZone(Float.valueOf(personInfo_TW.getTimezone()));
        timeSet.setIstimezone("YES");
        timeSet.setCountry("中国北京");
        timeSet.setMachinetype("Pedo");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("TimeSet", timeSet);
        Task task_settime = new Task(1117, map);
        new HttpApi(context, handler, task_settime).start();
    }
    
    /**
     * 通过传递DeviceManagerEntity类型参数去修改服务器时间
     */
    public static void getServTimeWithZone1(Context context, Handler handler, DeviceManagerEntity deviceManager)
    {
        TimeSet timeSet = new TimeSet();
        timeSet.setClientvison("" + Config.getVerName(context));
        timeSet.setDeviceserial(deviceManager.getBind().getDeviceserial());
        timeSet.setDeviceType(deviceManager.getBind().getDeviceType());
        timeSet.setSequenceID("" + System.currentTimeMillis());
        timeSet.setReqservicetype(1);
        timeSet.setCommond("timeSet");
        timeSet.setClientlanguage("chinese");
        timeSet.setTimeZone(Float.valueOf(deviceManager.getTimezone()));
        timeSet.setIstimezone("YES");
        timeSet.setCountry("中国北京");
        // The machine type is chosen by substring of the device type, tested in this order: "PW"
        // gives "sphy", "TW" gives "Pedo", "SW" gives "gluc". A type containing both "PW" and "TW"
        // gets "sphy", and a type containing none of the three leaves the machine type unset.
        if (timeSet.getDeviceType().contains("PW"))
        {
            timeSet.setMachinetype("sphy");
        }
        else if (timeSet.getDeviceType().contains("TW"))
        {
            timeSet.setMachinetype("Pedo");
        }else if (timeSet.getDeviceType().contains("SW"))
        {
            timeSet.setMachinetype("gluc");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("TimeSet", timeSet);
        Task task_settime = new Task(1117, map);
        new HttpApi(context, handler, task_settime).start();
    }
    

    /**
     * 获取好友列表
     */
    public static void getFriendList(Context context)
    {
        // The context must be an Activity, since it is cast and registered with MainService; any
        // other Context throws ClassCastException.
        MainService.addActivity((Activity) context);
        MyFriendListReq friendReq = new MyFriendListReq();
        // Asks for the logged-in user's list with group id -1 and the range 0 to 100, and tags the
        // task with the name BLEUploadActivity.
        friendReq.setFgid(-1);
        friendReq.setUserid(LoginUser.getInstance(context).getUserid());
        friendReq.setStartnum(0);
        friendReq.setEndnum(100);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("friendListReq", friendReq);
        param.put("fromActivity", "BLEUploadActivity");
        // Unlike most helpers here, this task is queued on MainService rather than started with an
        // HttpApi, and no Handler is involved.
        Task task = new Task(12, param);
        MainService.addTask(task);
    }

    /**
     * This method is synchronized on the class, as are downloadRecipePedo, notifyServerRecipeSync
     * and uploadTotalData. So at most one of these four runs at a time; the other helpers take no
     * lock.
     */
    public synchronized static void bindUserQueryTW(UserTWDevice pi_TW, Context context, Handler handler)
    {
        BindQuery bQuery = new BindQuery();
        // The time zone 8 and the start date are fixed here rather than taken from the device
        // record.
        bQuery.setTimezone(8);
        bQuery.setClientvison("" + Config.getVerName(context));
        bQuery.setSequenceID("" + System.currentTimeMillis());
        bQuery.setReqservicetype(1);
        bQuery.setCommond("BindQuery");
        bQuery.setInitDate("2015/01/01");
        // Weight, step width and goal arrive as text and are parsed here. A non-numeric value
        // throws NumberFormatException before Config is touched or anything is sent.
        bQuery.setWeight(Double.valueOf(pi_TW.getWeightStr()));
        bQuery.setStepwith(Integer.valueOf(pi_TW.getNormalStepWidth()));
        bQuery.setGoalStepNum(Integer.valueOf(pi_TW.getAimStepCount()));
        bQuery.setDeviceserial(pi_TW.getDeviceserial());
        bQuery.setDeviceType(pi_TW.getDeviceType());
        // Config is updated before the request starts, so it already names this device while the
        // reply is pending.
        initConfigBind(bQuery);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("bindquery", bQuery);
        Task task = new Task(1101, param);
        new HttpApi(context, handler, task).start();
    }

    /**
     * Each call overwrites all six shared Config fields from the query, whichever device was bound
     * before.
     */
    public static void initConfigBind(BindQuery bQuery)
    {
        Config.clientvison = bQuery.getClientvison();
        Config.deviceserial = bQuery.getDeviceserial();
        Config.deviceType = bQuery.getDeviceType();
        Config.sequenceID = bQuery.getSequenceID();
        Config.reqservicetype = bQuery.getReqservicetype();
        Config.initDate = bQuery.getInitDate();
    }
    
    /**
     * The scale bind path has only a serial and a type, so only those two Config fields change.
     * The rest keep any values left by an earlier bindUserQueryTW or a direct call to the public
     * initConfigBind.
     */
    private static void initConfigBind(String deviceSerial, String deviceType)
    {
        Config.deviceserial = deviceSerial;
        Config.deviceType = deviceType; 
    }

    /**
     * Sends the morning and evening windows and goals as PebDataSync. This is the only request in
     * this class whose service type is 0 rather than 1.
     */
    public static void downloadPedoConfig(UserTWDevice personInfo_TW, Context context, Handler handler)
    {
        PedDataSync pdSync = new PedDataSync();
        pdSync.setCommond("PebDataSync");
        pdSync.setDeviceType(personInfo_TW.getDeviceType());
        pdSync.setDeviceserial(personInfo_TW.getDeviceserial());
        pdSync.setClientvison("" + Config.getVerName(context));
        pdSync.setSequenceID("" + System.currentTimeMillis());
        pdSync.setReqservicetype(0);
        pdSync.setMorningBegin(personInfo_TW.getZhaosanStartTime());
        pdSync.setMorningEnd(personInfo_TW.getZhaosanEndTime());
        pdSync.setMorningStepNum(personInfo_TW.getZhaosanAim());
        pdSync.setEveningBegin(personInfo_TW.getMisiStartTime());
        pdSync.setEveningEnd(personInfo_TW.getMisiEndTime());
        pdSync.setEveningStepNum(personInfo_TW.getMisiAim());
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("pebDataSync", pdSync);
        Task task = new Task(1108, param);
        new HttpApi(context, handler, task).start();
    }

    /**
     * Requests the current recipe for the device; only the device identity and the common fields
     * are sent.
     */
    public synchronized static void downloadRecipePedo(UserTWDevice pi_TW, Context context, Handler handler)
    {
        Log.i("TAG", "开始下载处方------");
        DownloadRecipe downRecipe = new DownloadRecipe();
        downRecipe.setCommond("recipeDownLoad");
        downRecipe.setDeviceType(pi_TW.getDeviceType());
        downRecipe.setDeviceserial(pi_TW.getDeviceserial());
        downRecipe.setClientvison("" + Config.getVerName(context));
        downRecipe.setSequenceID("" + System.currentTimeMillis());
        downRecipe.setReqservicetype(1);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("recipeDownLoad", downRecipe);
        Task task = new Task(1106, param);
        new HttpApi(context, handler, task).start();
    }

    public synchronized static void notifyServerRecipeSync(UserTWDevice pi_TW, RecipeLOEntity recipeOnServer,
            Context context, Handler handler)
    {
        Log.i("TAG", "开始通知服务器端---处方更新-----");
        RecipeSyncEntity recipeSync = new RecipeSyncEntity();
        recipeSync.setClientvison(Config.getVerName(context));
        recipeSync.setCommond("RecipeSync");
        recipeSync.setDeviceType(pi_TW.getDeviceType());
        recipeSync.setDeviceserial(pi_TW.getDeviceserial());
        recipeSync.setSequenceID("" + System.currentTimeMillis());
        recipeSync.setReqservicetype("1");
        // Only the first recipe in the server's list supplies the number. An empty list throws
        // IndexOutOfBoundsException, and an element of another type throws ClassCastException. The
        // service type is set here as the string "1", since this entity takes text.
        recipeSync.setRecipenumber(((RecipeL1Entity) recipeOnServer.getListrecipe().get(0)).getRecipenumber());
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("RecipeSync", recipeSync);
        Task task = new Task(1107, param);
        new HttpApi(context, handler, task).start();
    }

    /**
     * i is sent as text in the recipe function status, so 1 becomes "1"; no range check is made
     * here.
     */
    public static void uploadstatus(UserTWDevice pi_TW, int i, Context context, Handler handler)
    {
        SetRecipeDate recipe = new SetRecipeDate();
        recipe.setRecipefunstatus("" + i);
        recipe.setClientvison("" + Config.getVerName(context));
        recipe.setCommond("setRecipeFunStatus");
        recipe.setDeviceserial(pi_TW.getDeviceserial());
        recipe.setDeviceType(pi_TW.getDeviceType());
        recipe.setReqservicetype(1);
        recipe.setSequenceID("" + System.currentTimeMillis());
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("recipedata", recipe);
        Task t = new Task(1157, param);
        new HttpApi(context, handler, t).start();
    }

    /**
     * The whole list of recipe data goes in one request under the key "recipedata". uploadstatus
     * uses the same key with a different task id.
     */
    public static void uploadRecipeData(UserTWDevice recipeLD_PI, List<RecipeData> listRecipeData, Context context,
            Handler handler)
    {
        RecipeDataUpload recipeUpload = new RecipeDataUpload();
        recipeUpload.setClientvison("" + Config.getVerName(context));
        recipeUpload.setCommond("recipeDataUpload");
        recipeUpload.setDeviceserial(recipeLD_PI.getDeviceserial());
        recipeUpload.setDeviceType(recipeLD_PI.getDeviceType());
        recipeUpload.setReqservicetype(1);
        recipeUpload.setSequenceID("" + System.currentTimeMillis());
        recipeUpload.setListRecipeData(listRecipeData);
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("recipedata", recipeUpload);
        Task t = new Task(1156, m);
        new HttpApi(context, handler, t).start();
    }
    
    /**
     * 服务器总数据上传请求
     */
    public static synchronized void uploadTotalData( UploadData uploadData, int hoursPackage, UserTWDevice pi_TW, Context context, Handler handler)
    {
        
        // Fills the caller's UploadData in place, so the object passed in is changed. The day
        // package is fixed at "20", and the hour package is hoursPackage as text, so 5 gives "5".
        uploadData.setClientvison(Config.getVerName(context));
        uploadData.setCommond("UploadData");
        uploadData.setDeviceserial(pi_TW.getDeviceserial());
        uploadData.setDeviceType(pi_TW.getDeviceType());
        uploadData.setReqservicetype(1);
        uploadData.setSequenceID("" + System.currentTimeMillis());
        uploadData.setDayPackage("20");
        uploadData.setHourPackage("" + hoursPackage);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("UploadData", uploadData);
        Task task = new Task(1102, param);
        // This is the only helper that runs through ThreadFactorys with an HttpRunnable rather
        // than an HttpApi.
        ThreadFactorys.start(new HttpRunnable(context, handler, task));
    }
}
