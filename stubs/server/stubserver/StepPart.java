/*
 * Part of the replacement server (see ReplacementServer.java): the step commands that
 * home.step.http.Request sends to uploadjbq (UploadData, BindQuery, PedDataSync, CompetitionRule,
 * GetPedStepData), and the records that the home tab's data pages ask for (BloodQueryData,
 * GlucoseQueryData, WeightQueryData, RecipeQueryData).
 * A device serial is bound to an account (bind(), which the device-binding command calls); its
 * uploaded days and hours are kept per account and device and answered back by GetPedStepData,
 * newest upload first when two devices sent the same day. Blood, glucose, weight and recipe records
 * are kept per account as the upload commands of the devices store them (addRecord()).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StepPart {

    private final ReplacementServer server;
    /** device serial -> userid */
    private final Map<String, String> bindings = new HashMap<String, String>();
    /** userid -> serial -> walkdate (yyyyMMdd) -> the day as GetPedStepData answers it */
    private final Map<String, Map<String, TreeMap<String, JsonObject>>> days = new HashMap<String, Map<String, TreeMap<String, JsonObject>>>();
    /** device serial -> morning/evening rule "b,e#n;b,e#n" */
    private final Map<String, String> rules = new HashMap<String, String>();
    /** "blood" / "glucose" / "weight" / "recipe" -> userid -> records */
    private final Map<String, Map<String, List<JsonObject>>> records = new HashMap<String, Map<String, List<JsonObject>>>();
    private int uploads;

    public StepPart(ReplacementServer server) {
        this.server = server;
        server.onCommand("UploadData", (path, form, raw) -> upload(ReplacementServer.body(form)));
        server.onCommand("BindQuery", (path, form, raw) -> bindQuery(ReplacementServer.body(form)));
        server.onCommand("PedDataSync", (path, form, raw) -> pedDataSync(ReplacementServer.body(form)));
        server.onCommand("CompetitionRule", (path, form, raw) -> competitionRule(ReplacementServer.body(form)));
        server.onCommand("GetPedStepData", (path, form, raw) -> stepData(ReplacementServer.body(form)));
        server.onCommand("BloodQueryData", (path, form, raw) -> records("blood", ReplacementServer.body(form)));
        server.onCommand("GlucoseQueryData", (path, form, raw) -> records("glucose", ReplacementServer.body(form)));
        server.onCommand("WeightQueryData", (path, form, raw) -> records("weight", ReplacementServer.body(form)));
        server.onCommand("RecipeQueryData", (path, form, raw) -> records("recipe", ReplacementServer.body(form)));
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        bindings.clear();
        days.clear();
        rules.clear();
        records.clear();
    }

    /** Binds a device serial to an account, as the device-binding command does. */
    public synchronized void bind(String serial, int userid) {
        bindings.put(serial, "" + userid);
    }

    /** A record of one kind ("blood", "glucose", "weight", "recipe") as a device upload stores it. */
    public synchronized void addRecord(String kind, int userid, JsonObject record) {
        kindOf(kind).computeIfAbsent("" + userid, k -> new ArrayList<JsonObject>()).add(record);
    }

    /** The day a device uploaded for an account, as GetPedStepData answers it, or null. */
    public synchronized JsonObject day(int userid, String serial, String walkdate) {
        Map<String, TreeMap<String, JsonObject>> devices = days.get("" + userid);
        return devices == null || devices.get(serial) == null ? null : devices.get(serial).get(walkdate);
    }

    private Map<String, List<JsonObject>> kindOf(String kind) {
        return records.computeIfAbsent(kind, k -> new HashMap<String, List<JsonObject>>());
    }

    /** UploadData: listday and listhour of a bound device; replies as the device upload reply does. */
    public synchronized String upload(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        ReplacementServer.Account a = bindings.containsKey(serial) ? server.byUserid(bindings.get(serial)) : null;
        if (a == null) {
            return reply("2001", "设备未绑定");
        }
        TreeMap<String, JsonObject> device = days.computeIfAbsent("" + a.userid, k -> new HashMap<String, TreeMap<String, JsonObject>>())
                .computeIfAbsent(serial, k -> new TreeMap<String, JsonObject>());
        uploads++;
        for (JsonElement e : array(body, "listday")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject day = dayOf(device, ReplacementServer.str(d, "walkdate"));
            day.addProperty("stepnumber", d.get("stepNumber").getAsInt());
            day.addProperty("walkdistance", number(d, "walkDistance"));
            day.addProperty("calorieconsumed", number(d, "calorieConsumed"));
            day.addProperty("goalstepnum", d.has("goalStepNum") ? d.get("goalStepNum").getAsInt() : 0);
            day.addProperty("zmrule", ReplacementServer.str(d, "zmrule"));
            day.addProperty("zmstatus", ReplacementServer.str(d, "zmstatus"));
        }
        for (JsonElement e : array(body, "listhour")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject day = dayOf(device, ReplacementServer.str(h, "walkdate"));
            for (int i = 0; i < 26; i++) {
                String hour = ReplacementServer.str(h, "hour" + i);
                // an hour is "steps,distance,steps,distance,0,0"; the steps are kept
                day.addProperty("hour" + i, hour == null ? "0" : hour.split(",")[0]);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", "0000");
        r.addProperty("respMsg", "");
        r.addProperty("url", a.userid + "@" + a.username + "@" + a.password);
        return r.toString();
    }

    private JsonObject dayOf(TreeMap<String, JsonObject> device, String walkdate) {
        JsonObject day = device.get(walkdate);
        if (day == null) {
            day = new JsonObject();
            day.addProperty("walkdate", walkdate);
            day.addProperty("stepnumber", 0);
            day.addProperty("zmstatus", "0,0");
            for (int i = 0; i < 26; i++) {
                day.addProperty("hour" + i, "0");
            }
            device.put(walkdate, day);
        }
        day.addProperty("upload", uploads);
        return day;
    }

    private synchronized String bindQuery(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        ReplacementServer.Account a = bindings.containsKey(serial) ? server.byUserid(bindings.get(serial)) : null;
        if (a == null) {
            return reply("2001", "设备未绑定");
        }
        TreeMap<String, JsonObject> device = days.containsKey("" + a.userid) ? days.get("" + a.userid).get(serial) : null;
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", "0000");
        r.addProperty("respMsg", "");
        r.addProperty("lastuploadTime", device == null || device.isEmpty() ? "" : device.lastKey());
        r.addProperty("servertime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        r.addProperty("weight", a.weight);
        r.addProperty("stepwith", a.stepwidth);
        r.addProperty("goalStepNum", a.stepgoal);
        r.addProperty("timezone", "8");
        r.addProperty("nickname", a.nickname);
        return r.toString();
    }

    private synchronized String pedDataSync(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        if (!bindings.containsKey(serial)) {
            return zhaoSanReply("2001", "设备未绑定");
        }
        rules.put(serial, str(body, "morningBegin") + "," + str(body, "morningEnd") + "#" + str(body, "morningStepNum")
                + ";" + str(body, "eveningBegin") + "," + str(body, "eveningEnd") + "#" + str(body, "eveningStepNum"));
        return zhaoSanReply("0000", "成功");
    }

    private synchronized String competitionRule(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        if (!bindings.containsKey(serial)) {
            return reply("2001", "设备未绑定");
        }
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", "0000");
        // a device that has sent no rule keeps the app's own default
        r.addProperty("zmrule", rules.containsKey(serial) ? rules.get(serial) : "6,8#3000;18,23#4000");
        return r.toString();
    }

    /** GetPedStepData: the account's days from startdate to enddate (yyyyMMdd), oldest first. */
    private synchronized String stepData(JsonObject body) {
        String userid = ReplacementServer.str(body, "userid");
        if (server.byUserid(userid) == null) {
            return ReplacementServer.head("3011");
        }
        String start = ReplacementServer.str(body, "startdate");
        String end = ReplacementServer.str(body, "enddate");
        TreeMap<String, JsonObject> answer = new TreeMap<String, JsonObject>();
        if (days.containsKey(userid)) {
            for (TreeMap<String, JsonObject> device : days.get(userid).values()) {
                for (JsonObject day : device.subMap(start, true, end, true).values()) {
                    JsonObject had = answer.get(day.get("walkdate").getAsString());
                    if (had == null || had.get("upload").getAsInt() < day.get("upload").getAsInt()) {
                        answer.put(day.get("walkdate").getAsString(), day);
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject day : answer.values()) {
            JsonObject copy = day.deepCopy();
            copy.remove("upload");
            list.add(copy);
        }
        return ReplacementServer.head("0000") + "," + list;
    }

    private synchronized String records(String kind, JsonObject body) {
        String userid = ReplacementServer.str(body, "userid");
        if (server.byUserid(userid) == null) {
            return ReplacementServer.head("3011");
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : kindOf(kind).getOrDefault(userid, new ArrayList<JsonObject>())) {
            list.add(r);
        }
        return ReplacementServer.head("0000") + "," + list;
    }

    private static String reply(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("respMsg", msg);
        return r.toString();
    }

    private static String zhaoSanReply(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("Rmsg", msg);
        r.addProperty("Rcode", code);
        r.addProperty("rdescription", msg);
        r.addProperty("ResponseBody", "[]");
        return r.toString();
    }

    private static JsonArray array(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    private static double number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static String str(JsonObject o, String key) {
        String s = ReplacementServer.str(o, key);
        return s == null ? "" : s;
    }
}
