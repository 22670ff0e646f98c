/*
 * Replacement server, the part for the Myself tab's "More" screens and another user's profile:
 * change password, the service phone number and the newest app version (seeded from more.json
 * beside this file), a user's profile (GetUserInfo), accepting a friend request (AddFriend, made
 * a friendship in MessagePart), an invitation message (SendMessage, stored by MessagePart) and
 * friends' remark names (UpdateModRemark); the devices bound to each account (BindDing on
 * uploadjbq, one step counter per account, the phone as DS101; a USB pedometer's "device
 * serial@service serial" is listed by its service serial), listed by type (Device/deviceList)
 * and unbound (BloodRemoveDevice).
 * Registers its commands and paths with ReplacementServer and works on the accounts it keeps.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MorePart {

    private static final String SEED = "stubs/server/stubserver/more.json";

    private final ReplacementServer server;
    private String serviceTel;
    /** the newest release: versioncode, versionname, appurl, updatelog */
    private JsonObject version;

    public MorePart(ReplacementServer server) {
        this.server = server;
        server.onPath("/index.php/Member/changePassword/", this::changePassword);
        server.onCommand("GetserviceTel", (path, form, raw) -> ReplacementServer.head("0000") + "," + serviceTel());
        server.onCommand("CheckVersionInfo", (path, form, raw) -> ReplacementServer.head("0000") + "," + version());
        server.onCommand("GetUserInfo", (path, form, raw) -> userInfo(ReplacementServer.body(form)));
        server.onCommand("AddFriend", (path, form, raw) -> acceptFriend(ReplacementServer.body(form)));
        server.onCommand("SendMessage", (path, form, raw) -> sendMessage(ReplacementServer.body(form)));
        server.onCommand("UpdateModRemark", (path, form, raw) -> remark(ReplacementServer.body(form)));
        server.onCommand("BindDing", (path, form, raw) -> bindDing(ReplacementServer.body(form)));
        server.onCommand("BloodRemoveDevice", (path, form, raw) -> unbind(ReplacementServer.body(form)));
        server.onPath("/index.php/Device/deviceList/", (path, form, raw) -> deviceList(form.get("userid")));
        server.addPart(this, this::clear);
        clear();
    }

    /** "userid-friendid" -> remark name */
    private final Map<String, String> remarks = new java.util.HashMap<String, String>();

    /** A device bound to an account: devicename is the model the app sends (TW000, DS101, PW…). */
    public static class Device {
        public int userid;
        public String devicename;
        public String deviceserial;
        public String usernum = "1";

        /** TW, SW, PW, BW or DS */
        public String devicetype() {
            return devicename.substring(0, 2);
        }
    }

    private final java.util.List<Device> devices = new java.util.ArrayList<Device>();

    private synchronized void clear() {
        devices.clear();
        remarks.clear();
        try {
            JsonObject seed = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
            serviceTel = seed.get("serviceTel").getAsString();
            version = seed.getAsJsonObject("version");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String serviceTel() {
        JsonObject o = new JsonObject();
        o.addProperty("serviceTel", serviceTel);
        return o.toString();
    }

    private synchronized String version() {
        return version.toString();
    }

    /** Sets the service phone number the server gives out. */
    public synchronized void setServiceTel(String tel) {
        serviceTel = tel;
    }

    /** Publishes a release as the newest version. */
    public synchronized void publish(int versioncode, String versionname, String appurl, String updatelog) {
        version = new JsonObject();
        version.addProperty("versioncode", versioncode);
        version.addProperty("versionname", versionname);
        version.addProperty("appurl", appurl);
        version.addProperty("updatelog", updatelog);
    }

    /** MD5 as the app sends passwords: 32 lower-case hex digits of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** form {userid, oldpassword, newpassword} as MD5s; replies 0, or 2005 for a wrong old password. */
    private String changePassword(String path, Map<String, String> form, byte[] raw) {
        synchronized (server) {
            ReplacementServer.Account a = server.byUserid(form.get("userid"));
            if (a == null) {
                return "3011";
            }
            String old = form.get("oldpassword");
            if (!md5(a.password).equals(old) && !a.password.equals(old)) {
                return "2005";
            }
            a.password = form.get("newpassword"); // kept as the digest that arrived; login takes its MD5
            return "0";
        }
    }

    private ReplacementServer.Account account(JsonObject body, String key) {
        return server.byUserid(ReplacementServer.str(body, key));
    }

    /** {"userid":n} -> the user's city, gender and nickname */
    private String userInfo(JsonObject body) {
        ReplacementServer.Account a = account(body, "userid");
        if (a == null) {
            return ReplacementServer.head("3011");
        }
        JsonObject o = new JsonObject();
        o.addProperty("city", a.city);
        o.addProperty("gender", a.gender);
        o.addProperty("nickname", a.nickname);
        return ReplacementServer.head("0000") + "," + o;
    }

    /** AddFriend{userid (who accepts), friendid (who asked), msgid, reply, friendtype}: reply 1 makes them friends. */
    private String acceptFriend(JsonObject body) {
        ReplacementServer.Account me = account(body, "userid");
        ReplacementServer.Account other = account(body, "friendid");
        if (me == null || other == null) {
            return ReplacementServer.head("3011");
        }
        if ("1".equals(ReplacementServer.str(body, "reply"))) {
            server.part(MessagePart.class).befriend(other, me);
        }
        return ReplacementServer.head("0000");
    }

    /** SendMsgReq{fromuserid, touserid, parentid, pmtype, message}: stored for the receiver. */
    private String sendMessage(JsonObject body) {
        ReplacementServer.Account from = account(body, "fromuserid");
        ReplacementServer.Account to = account(body, "touserid");
        if (from == null || to == null) {
            return ReplacementServer.head("3011");
        }
        String message = ReplacementServer.str(body, "message");
        server.part(MessagePart.class).send(from, to, ReplacementServer.str(body, "pmtype"), "招呼", message, "");
        return ReplacementServer.head("0000");
    }

    private synchronized String remark(JsonObject body) {
        remarks.put(ReplacementServer.str(body, "userid") + "-" + ReplacementServer.str(body, "friendid"),
                ReplacementServer.str(body, "remark"));
        return ReplacementServer.head("0000");
    }

    /** The devices bound to an account. */
    public synchronized java.util.List<Device> devices(String username) {
        int userid = server.account(username).userid;
        java.util.List<Device> out = new java.util.ArrayList<Device>();
        for (Device d : devices) {
            if (d.userid == userid) {
                out.add(d);
            }
        }
        return out;
    }

    private static String result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        return o.toString();
    }

    /**
     * BindDing{username (Base64 of GB2312), password (the mobile), deviceserial, deviceType,
     * bindFlag}: binds a step counter to the account, in place of the one it had. A serial bound
     * to another account answers 3011 unless bindFlag asks to take it over.
     */
    private String bindDing(JsonObject body) {
        String username = new String(java.util.Base64.getMimeDecoder().decode(ReplacementServer.str(body, "username")),
                java.nio.charset.Charset.forName("GB2312"));
        ReplacementServer.Account a = server.account(username);
        if (a == null || !a.mobile.equals(ReplacementServer.str(body, "password"))) {
            return result("3015");
        }
        String serial = listed(ReplacementServer.str(body, "deviceserial"));
        String flag = ReplacementServer.str(body, "bindFlag");
        synchronized (this) {
            for (Device d : devices) {
                if (d.deviceserial.equals(serial) && d.userid == a.userid) {
                    return result("3012");
                }
                if (d.deviceserial.equals(serial) && (flag == null || flag.isEmpty())) {
                    return result("3011");
                }
            }
            Device bound = new Device();
            bound.userid = a.userid;
            bound.devicename = ReplacementServer.str(body, "deviceType");
            bound.deviceserial = serial;
            devices.removeIf(d -> d.deviceserial.equals(serial)
                    || d.userid == a.userid && ("TW".equals(d.devicetype()) || "DS".equals(d.devicetype())));
            devices.add(bound);
        }
        // the pedometer commands (BindQuery …) answer for the step counter bound here
        server.part(BleDevicePart.class).bindPedometer(ReplacementServer.str(body, "deviceserial"), username);
        return result("0000");
    }

    /** The serial a device is listed by: a USB pedometer's "a@b" by its service serial b. */
    private static String listed(String serial) {
        return serial.substring(serial.indexOf('@') + 1);
    }

    /**
     * The account's devices by type, each type with every binding of the same serials (other users
     * of a shared device too): [{devicetype, list:[{username, deviceserial, usernum, devicename}]}].
     */
    private synchronized String deviceList(String userid) {
        Map<String, com.google.gson.JsonArray> byType = new java.util.LinkedHashMap<String, com.google.gson.JsonArray>();
        for (Device mine : devices) {
            if (!String.valueOf(mine.userid).equals(userid)) {
                continue;
            }
            com.google.gson.JsonArray list = byType.computeIfAbsent(mine.devicetype(), t -> new com.google.gson.JsonArray());
            for (Device d : devices) {
                if (d.deviceserial.equals(mine.deviceserial)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("username", server.byUserid(String.valueOf(d.userid)).username);
                    o.addProperty("deviceserial", d.deviceserial);
                    o.addProperty("usernum", d.usernum);
                    o.addProperty("devicename", d.devicename);
                    list.add(o);
                }
            }
        }
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (Map.Entry<String, com.google.gson.JsonArray> e : byType.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("devicetype", e.getKey());
            group.add("list", e.getValue());
            out.add(group);
        }
        return out.toString();
    }

    /** UnBindDriver{userid, deviceserial, usernum, …}: removes that binding; 2001 if there is none. */
    private synchronized String unbind(JsonObject body) {
        String userid = ReplacementServer.str(body, "userid");
        String serial = ReplacementServer.str(body, "deviceserial");
        String usernum = ReplacementServer.str(body, "usernum");
        boolean removed = devices.removeIf(d -> String.valueOf(d.userid).equals(userid)
                && d.deviceserial.equals(serial) && d.usernum.equals(usernum));
        return result(removed ? "0000" : "2001");
    }

    /** Binds a device to an account, as binding it on the app does (blood meter, scale, pedometer). */
    public void bind(String username, String devicename, String serial, String usernum) {
        Device d = new Device();
        d.userid = server.account(username).userid;
        d.devicename = devicename;
        d.deviceserial = listed(serial);
        d.usernum = usernum;
        synchronized (this) {
            devices.add(d);
        }
        if ("TW".equals(d.devicetype()) || "DS".equals(d.devicetype())) {
            server.part(BleDevicePart.class).bindPedometer(serial, username);
        } else if ("PW".equals(d.devicetype())) {
            server.part(OtgDevicePart.class).bindBloodUser(serial, Integer.parseInt(usernum), username);
        } else if ("SW".equals(d.devicetype())) {
            server.part(OtgDevicePart.class).bind(serial, username);
        }
    }
}
