/*
 * The replacement server's part for the USB (OTG) devices: the pedometer on uploadjbq, the
 * blood-pressure meter on blood_url and the glucose meter on glucose_url. Device form commands
 * ("commond" + the request bean's JSON as ReqMessageBody) are answered with the result bean's JSON.
 * It keeps which account each device (each user number of a blood-pressure meter) is bound to,
 * what binding the app asks for, and the day, hour, blood and glucose records the app uploads,
 * per account and device, and answers from them.
 */
package stubserver;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OtgDevicePart {

    private static final Charset GB2312 = Charset.forName("GB2312");

    private final ReplacementServer server;
    /** pedometer or glucose meter serial -> userid */
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    /** blood-pressure meter serial -> (user number -> userid) */
    private final Map<String, TreeMap<Integer, Integer>> bloodMeters = new HashMap<String, TreeMap<Integer, Integer>>();
    /** pedometer serial -> {last upload yyyyMMdd, day packet, hour packet} */
    private final Map<String, String[]> lastUpload = new HashMap<String, String[]>();
    /** userid -> serial -> walkdate -> day record as uploaded */
    private final Map<Integer, Map<String, TreeMap<String, JsonObject>>> days = new HashMap<Integer, Map<String, TreeMap<String, JsonObject>>>();
    /** userid -> serial -> walkdate -> hour record as uploaded */
    private final Map<Integer, Map<String, TreeMap<String, JsonObject>>> hours = new HashMap<Integer, Map<String, TreeMap<String, JsonObject>>>();
    /** "blood" / "glucose" -> userid -> records as uploaded, with the device serial */
    private final Map<String, Map<Integer, List<JsonObject>>> records = new HashMap<String, Map<Integer, List<JsonObject>>>();

    public OtgDevicePart(ReplacementServer server) {
        this.server = server;
        server.onCommand("BindQuery", (path, form, raw) -> bindQuery(ReplacementServer.body(form)));
        server.onCommand("BindDing", (path, form, raw) -> bindPedometer(ReplacementServer.body(form)));
        server.onCommand("UploadData", (path, form, raw) -> upload(ReplacementServer.body(form)));
        server.onCommand("timeSet", (path, form, raw) -> timeSet());
        server.onCommand("BloodQuery", (path, form, raw) -> bloodQuery(ReplacementServer.body(form)));
        server.onCommand("BloodBind", (path, form, raw) -> bloodBind(ReplacementServer.body(form)));
        server.onCommand("BloodUploadData", (path, form, raw) -> bloodUpload(ReplacementServer.body(form)));
        server.onCommand("GlucoseBindQuery", (path, form, raw) -> glucoseQuery(ReplacementServer.body(form)));
        server.onCommand("GlucoseBindDing", (path, form, raw) -> glucoseBind(ReplacementServer.body(form)));
        server.onCommand("GlucoseUploadData", (path, form, raw) -> glucoseUpload(ReplacementServer.body(form)));
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        devices.clear();
        bloodMeters.clear();
        lastUpload.clear();
        days.clear();
        hours.clear();
        records.clear();
    }

    /** Binds a pedometer (its serial before '@') or glucose meter to an account, as binding on the app does. */
    public synchronized void bind(String serial, String username) {
        devices.put(serial, server.account(username).userid);
    }

    /** Binds user number usernum of a blood-pressure meter to an account. */
    public synchronized void bindBloodUser(String serial, int usernum, String username) {
        bloodMeters.computeIfAbsent(serial, s -> new TreeMap<Integer, Integer>()).put(usernum, server.account(username).userid);
    }

    /** The account a device is bound to, or null. */
    public synchronized String boundTo(String serial) {
        Integer userid = devices.get(serial);
        return userid == null ? null : server.byUserid(String.valueOf(userid)).username;
    }

    /** An account's uploaded day records, by walkdate. */
    public synchronized TreeMap<String, JsonObject> days(String username) {
        return merged(days, username);
    }

    /** An account's uploaded hour records, by walkdate. */
    public synchronized TreeMap<String, JsonObject> hours(String username) {
        return merged(hours, username);
    }

    /** An account's uploaded records of one kind ("blood", "glucose"). */
    public synchronized List<JsonObject> records(String kind, String username) {
        return new ArrayList<JsonObject>(records.getOrDefault(kind, new HashMap<Integer, List<JsonObject>>())
                .getOrDefault(server.account(username).userid, new ArrayList<JsonObject>()));
    }

    private TreeMap<String, JsonObject> merged(Map<Integer, Map<String, TreeMap<String, JsonObject>>> store, String username) {
        TreeMap<String, JsonObject> all = new TreeMap<String, JsonObject>();
        for (TreeMap<String, JsonObject> device : store.getOrDefault(server.account(username).userid,
                new HashMap<String, TreeMap<String, JsonObject>>()).values()) {
            all.putAll(device);
        }
        return all;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(GB2312));
    }

    private static String fromBase64(String text) {
        try {
            return new String(Base64.getMimeDecoder().decode(text), GB2312);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("respMsg", base64(message));
        return o.toString();
    }

    private ReplacementServer.Account user(int userid) {
        return server.byUserid(String.valueOf(userid));
    }

    /** "userid@username@password", with which the app logs the account in. */
    private String url(int userid) {
        ReplacementServer.Account a = user(userid);
        return a.userid + "@" + a.username + "@" + a.password;
    }

    /** The account a binding request names (username in Base64 GB2312, its mobile as password), or null. */
    private ReplacementServer.Account bindingAccount(JsonObject body) {
        ReplacementServer.Account a = server.account(fromBase64(ReplacementServer.str(body, "username")));
        return a != null && a.mobile != null && a.mobile.equals(ReplacementServer.str(body, "password")) ? a : null;
    }

    private static String pedometerSerial(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        return serial == null || serial.indexOf('@') < 0 ? serial : serial.substring(0, serial.indexOf('@'));
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private synchronized String bindQuery(JsonObject body) {
        String serial = pedometerSerial(body);
        Integer userid = devices.get(serial);
        if (userid == null) {
            return result("2001", "设备未绑定");
        }
        ReplacementServer.Account a = user(userid);
        String[] last = lastUpload.getOrDefault(serial, new String[] { "", "-1", "-1" });
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("respMsg", base64(""));
        o.addProperty("nickname", base64(a.nickname + "@" + a.userid));
        o.addProperty("url", url(userid));
        o.addProperty("servertime", now());
        o.addProperty("lastuploadTime", last[0]);
        o.addProperty("lastdayid", Integer.parseInt(last[1]));
        o.addProperty("lasthourid", Integer.parseInt(last[2]));
        o.addProperty("clientrecipeStatus", "0");
        o.addProperty("timezone", "8");
        o.addProperty("stepwith", a.stepwidth);
        o.addProperty("weight", a.weight);
        o.addProperty("goalStepNum", a.stepgoal);
        return o.toString();
    }

    /** BindDing: 3004 wrong account, 3010 the device is someone else's, 3011 the account has another pedometer. */
    private synchronized String bindPedometer(JsonObject body) {
        ReplacementServer.Account a = bindingAccount(body);
        if (a == null) {
            return result("3004", "账号或手机号不正确");
        }
        String serial = pedometerSerial(body);
        Integer owner = devices.get(serial);
        if (owner != null && owner != a.userid) {
            return result("3010", "设备已被其他账号绑定");
        }
        for (Map.Entry<String, Integer> d : devices.entrySet()) {
            if (d.getValue() == a.userid && !d.getKey().equals(serial) && lastUpload.containsKey(d.getKey())) {
                return result("3011", "账号已绑定其他计步器");
            }
        }
        devices.put(serial, a.userid);
        return result("0000", "绑定成功");
    }

    /** Keeps the day and hour records for the device's account, a newer record of a day replacing the older. */
    private synchronized String upload(JsonObject body) {
        String serial = pedometerSerial(body);
        Integer userid = devices.get(serial);
        if (userid == null) {
            return result("6001", "设备未绑定");
        }
        store(days, userid, serial, body, "listday");
        store(hours, userid, serial, body, "listhour");
        lastUpload.put(serial, new String[] { now().substring(0, 8), ReplacementServer.str(body, "dayPackage"),
                ReplacementServer.str(body, "hourPackage") });
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("respMsg", base64("上传成功"));
        o.addProperty("url", url(userid));
        return o.toString();
    }

    private static void store(Map<Integer, Map<String, TreeMap<String, JsonObject>>> store, int userid, String serial,
            JsonObject body, String key) {
        TreeMap<String, JsonObject> device = store.computeIfAbsent(userid, u -> new HashMap<String, TreeMap<String, JsonObject>>())
                .computeIfAbsent(serial, s -> new TreeMap<String, JsonObject>());
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(key)) {
                device.put(ReplacementServer.str(e.getAsJsonObject(), "walkdate"), e.getAsJsonObject());
            }
        }
    }

    /** The server's clock, in epoch seconds, and the drift it allows. */
    private String timeSet() {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("nowdate", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("splitMills", 60);
        o.addProperty("timezone", 8);
        return o.toString();
    }

    private synchronized String bloodQuery(JsonObject body) {
        TreeMap<Integer, Integer> users = bloodMeters.get(ReplacementServer.str(body, "deviceserial"));
        if (users == null) {
            return result("2001", "设备未绑定");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> u : users.entrySet()) {
            JsonObject vo = new JsonObject();
            vo.addProperty("usernum", String.valueOf(u.getKey()));
            vo.addProperty("nickname", base64(user(u.getValue()).nickname));
            vo.addProperty("userid", String.valueOf(u.getValue()));
            list.add(vo);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.add("bloodQueryList", list);
        return o.toString();
    }

    /** BloodBind: binds the user number the request names; 3010 when another account has it. */
    private synchronized String bloodBind(JsonObject body) {
        ReplacementServer.Account a = bindingAccount(body);
        if (a == null) {
            return result("3004", "账号或手机号不正确");
        }
        TreeMap<Integer, Integer> users = bloodMeters.computeIfAbsent(ReplacementServer.str(body, "deviceserial"),
                s -> new TreeMap<Integer, Integer>());
        int usernum = Integer.parseInt(ReplacementServer.str(body, "bloodusernum"));
        Integer owner = users.get(usernum);
        if (owner != null && owner != a.userid) {
            return result("3010", "该用户已被其他账号绑定");
        }
        users.put(usernum, a.userid);
        return result("0000", "绑定成功");
    }

    /** Keeps each record for the account bound to its user number; url lists "usernum@username@password" of those accounts. */
    private synchronized String bloodUpload(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        TreeMap<Integer, Integer> users = bloodMeters.get(serial);
        if (users == null) {
            return result("2001", "设备未绑定");
        }
        if (body.has("listbood") && body.get("listbood").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("listbood")) {
                String usernum = ReplacementServer.str(e.getAsJsonObject(), "usernum");
                Integer userid = usernum == null ? null : users.get(Integer.valueOf(usernum));
                if (userid != null) {
                    records.computeIfAbsent("blood", k -> new HashMap<Integer, List<JsonObject>>())
                            .computeIfAbsent(userid, u -> new ArrayList<JsonObject>()).add(e.getAsJsonObject());
                }
            }
        }
        StringBuilder url = new StringBuilder();
        for (Map.Entry<Integer, Integer> u : users.entrySet()) {
            ReplacementServer.Account a = user(u.getValue());
            url.append(url.length() > 0 ? "," : "").append(u.getKey()).append('@').append(a.username).append('@')
                    .append(a.password);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("url", url.toString());
        return o.toString();
    }

    private synchronized String glucoseQuery(JsonObject body) {
        Integer userid = devices.get(ReplacementServer.str(body, "deviceserial"));
        if (userid == null) {
            return result("4001", "设备未绑定");
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("nickname", base64(user(userid).nickname));
        return o.toString();
    }

    private synchronized String glucoseBind(JsonObject body) {
        ReplacementServer.Account a = bindingAccount(body);
        if (a == null) {
            return result("3004", "账号或手机号不正确");
        }
        String serial = ReplacementServer.str(body, "deviceserial");
        Integer owner = devices.get(serial);
        if (owner != null && owner != a.userid) {
            return result("3010", "设备已被其他账号绑定");
        }
        devices.put(serial, a.userid);
        return result("0000", "绑定成功");
    }

    private synchronized String glucoseUpload(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        Integer userid = devices.get(serial);
        if (userid == null) {
            return result("5001", "设备未绑定");
        }
        if (body.has("listGlucoseDatas") && body.get("listGlucoseDatas").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("listGlucoseDatas")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("deviceserial", serial);
                records.computeIfAbsent("glucose", k -> new HashMap<Integer, List<JsonObject>>())
                        .computeIfAbsent(userid, u -> new ArrayList<JsonObject>()).add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("respMsg", base64("上传成功"));
        o.addProperty("url", url(userid));
        return o.toString();
    }
}
