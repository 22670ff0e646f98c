/*
 * Part of the replacement server (see ReplacementServer.java): the step commands of
 * home.step.http.Request on uploadjbq that BleDevicePart (which binds devices and keeps their
 * UploadData days and hours per account) leaves: GetPedStepData answers an account's uploaded days
 * with their hours, PedDataSync keeps a device's morning/evening rule and CompetitionRule hands it
 * out. It also answers the home tab's data pages (BloodQueryData, GlucoseQueryData,
 * WeightQueryData, RecipeQueryData): weights from the scale uploads BleDevicePart keeps, the other
 * kinds as the device uploads store them here (addRecord()).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class StepPart {

    private final ReplacementServer server;
    /** device serial -> morning/evening rule "b,e#n;b,e#n" */
    private final Map<String, String> rules = new HashMap<String, String>();
    /** "blood" / "glucose" / "recipe" -> userid -> records */
    private final Map<String, Map<String, List<JsonObject>>> records = new HashMap<String, Map<String, List<JsonObject>>>();

    public StepPart(ReplacementServer server) {
        this.server = server;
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
        rules.clear();
        records.clear();
    }

    /** A record of one kind ("blood", "glucose", "recipe") as a device upload stores it. */
    public synchronized void addRecord(String kind, int userid, JsonObject record) {
        kindOf(kind).computeIfAbsent("" + userid, k -> new ArrayList<JsonObject>()).add(record);
    }

    private Map<String, List<JsonObject>> kindOf(String kind) {
        return records.computeIfAbsent(kind, k -> new HashMap<String, List<JsonObject>>());
    }

    private synchronized String pedDataSync(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        rules.put(serial, str(body, "morningBegin") + "," + str(body, "morningEnd") + "#" + str(body, "morningStepNum")
                + ";" + str(body, "eveningBegin") + "," + str(body, "eveningEnd") + "#" + str(body, "eveningStepNum"));
        return zhaoSanReply("0000", "成功");
    }

    private synchronized String competitionRule(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", "0000");
        // a device that has sent no rule keeps the app's own default
        r.addProperty("zmrule", rules.containsKey(serial) ? rules.get(serial) : "6,8#3000;18,23#4000");
        return r.toString();
    }

    /** GetPedStepData: the account's uploaded days from startdate to enddate (yyyyMMdd), oldest first. */
    private synchronized String stepData(JsonObject body) {
        ReplacementServer.Account a = server.byUserid(ReplacementServer.str(body, "userid"));
        if (a == null) {
            return ReplacementServer.head("3011");
        }
        String start = ReplacementServer.str(body, "startdate");
        String end = ReplacementServer.str(body, "enddate");
        BleDevicePart devices = server.part(BleDevicePart.class);
        TreeMap<String, JsonObject> hours = devices.hours(a.username);
        JsonArray list = new JsonArray();
        for (JsonObject d : devices.days(a.username).subMap(start, true, end, true).values()) {
            JsonObject day = new JsonObject();
            String walkdate = ReplacementServer.str(d, "walkdate");
            day.addProperty("walkdate", walkdate);
            day.addProperty("stepnumber", d.get("stepNumber").getAsInt());
            day.addProperty("walkdistance", number(d, "walkDistance"));
            day.addProperty("calorieconsumed", number(d, "calorieConsumed"));
            day.addProperty("goalstepnum", (int) number(d, "goalStepNum"));
            day.addProperty("zmrule", ReplacementServer.str(d, "zmrule"));
            String zmstatus = ReplacementServer.str(d, "zmstatus");
            day.addProperty("zmstatus", zmstatus == null ? "0,0" : zmstatus);
            JsonObject h = hours.get(walkdate);
            for (int i = 0; i < 26; i++) {
                String hour = h == null ? null : ReplacementServer.str(h, "hour" + i);
                // an uploaded hour is "steps,distance,steps,distance,0,0"; the steps are answered
                day.addProperty("hour" + i, hour == null ? "0" : hour.split(",")[0]);
            }
            list.add(day);
        }
        return ReplacementServer.head("0000") + "," + list;
    }

    private synchronized String records(String kind, JsonObject body) {
        String userid = ReplacementServer.str(body, "userid");
        if (server.byUserid(userid) == null) {
            return ReplacementServer.head("3011");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> kept = "weight".equals(kind) ? server.part(BleDevicePart.class).weights(server.byUserid(userid).username)
                : kindOf(kind).getOrDefault(userid, new ArrayList<JsonObject>());
        for (JsonObject r : kept) {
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

    private static double number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static String str(JsonObject o, String key) {
        String s = ReplacementServer.str(o, key);
        return s == null ? "" : s;
    }
}
