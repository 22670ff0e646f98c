/*
 * The replacement server's part for the USB (OTG) blood-pressure meter (blood_url) and glucose
 * meter (glucose_url); the USB pedometer uses the pedometer commands of BleDevicePart and the
 * binding of MorePart. Device form commands ("commond" + the request bean's JSON as
 * ReqMessageBody) are answered with the result bean's JSON. It keeps which account each meter
 * (each user number of a blood-pressure meter) is bound to and the time zone chosen for it (timeSet,
 * which BleDevicePart hands on for these meters; the bind queries give it with the server's time),
 * and hands the records uploaded for an account to StepPart, which the home tab's pages ask.
 */
package stubserver;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OtgDevicePart {

    private static final Charset GB2312 = Charset.forName("GB2312");

    private final ReplacementServer server;
    /** glucose meter serial -> userid */
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    /** blood-pressure meter serial -> (user number -> userid) */
    private final Map<String, TreeMap<Integer, Integer>> bloodMeters = new HashMap<String, TreeMap<Integer, Integer>>();
    /** meter serial -> the time zone chosen for it on the settings screen */
    private final Map<String, Integer> zones = new HashMap<String, Integer>();

    public OtgDevicePart(ReplacementServer server) {
        this.server = server;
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
        zones.clear();
    }

    /** Binds a glucose meter to an account, as binding on the app does. */
    public synchronized void bind(String serial, String username) {
        devices.put(serial, server.account(username).userid);
    }

    /** Binds user number usernum of a blood-pressure meter to an account. */
    public synchronized void bindBloodUser(String serial, int usernum, String username) {
        bloodMeters.computeIfAbsent(serial, s -> new TreeMap<Integer, Integer>()).put(usernum, server.account(username).userid);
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

    /** The server's time, Beijing time (yyyyMMddHHmmss), as the bind queries give it. */
    private static String serverTime() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date());
    }

    private String zone(String serial) {
        return String.valueOf(zones.getOrDefault(serial, 8));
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
            vo.addProperty("timezone", zone(ReplacementServer.str(body, "deviceserial")));
            vo.addProperty("servertime", serverTime());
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
        if (owner == null) { // the account's device list shows it
            server.part(MorePart.class).bind(a.username, ReplacementServer.str(body, "deviceType"),
                    ReplacementServer.str(body, "deviceserial"), String.valueOf(usernum));
        }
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
                    server.part(StepPart.class).addRecord("blood", userid, e.getAsJsonObject());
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
        o.addProperty("timezone", zone(ReplacementServer.str(body, "deviceserial")));
        o.addProperty("servertime", serverTime());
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
        if (owner == null) { // the account's device list shows it
            server.part(MorePart.class).bind(a.username, ReplacementServer.str(body, "deviceType"), serial, "1");
        }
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
                // kept as the glucose pages read a record (entity.Glucose)
                JsonObject r = new JsonObject();
                r.addProperty("glucosedata", ReplacementServer.str(e.getAsJsonObject(), "glucoseData"));
                r.addProperty("recordetime", ReplacementServer.str(e.getAsJsonObject(), "recordTime"));
                r.addProperty("deviceserial", serial);
                server.part(StepPart.class).addRecord("glucose", userid, r);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("respMsg", base64("上传成功"));
        o.addProperty("url", url(userid));
        return o.toString();
    }

    /**
     * timeSet of a meter: the server's clock for the meter's time zone, in epoch seconds moved so
     * that, read as Beijing time (as the app reads it), it shows that zone's time. A zone chosen on
     * the settings screen (istimezone YES) is kept for the meter; an upload's request (NO) gets the
     * kept zone, or the phone's.
     */
    synchronized String timeSet(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        int zone = Math.round(body.get("timeZone").getAsFloat());
        if ("YES".equals(ReplacementServer.str(body, "istimezone"))) {
            zones.put(serial, zone);
        } else {
            zone = zones.getOrDefault(serial, zone);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("nowdate", String.valueOf(System.currentTimeMillis() / 1000 + (zone - 8) * 3600L));
        o.addProperty("splitMills", 60);
        o.addProperty("timezone", zone);
        return o.toString();
    }
}
