/*
 * The replacement server's part for the Bluetooth devices (pedometer on uploadjbq, scale on
 * weight_url): device form commands ("commond" + the request bean's JSON as ReqMessageBody),
 * answered with the result bean's JSON. It keeps which account each device (each scale user) is
 * bound to, the pedometer settings the app synchronises, and the step, recipe and weight records
 * the app uploads, and answers from them. The recipes (处方) each pedometer has are seed data in
 * recipes.json beside it, keyed by the device serial: a synchronised recipe becomes the current one.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
import com.google.gson.JsonParser;

public class BleDevicePart {

    private final ReplacementServer server;
    /** pedometer serial -> userid */
    private final Map<String, Integer> pedometers = new HashMap<String, Integer>();
    /** scale serial -> (user number on the scale -> userid) */
    private final Map<String, TreeMap<Integer, Integer>> scales = new HashMap<String, TreeMap<Integer, Integer>>();
    /** pedometer serial -> its morning/evening settings as PebDataSync carries them */
    private final Map<String, JsonObject> settings = new HashMap<String, JsonObject>();
    /** pedometer serial -> recipe switch ("0"/"1") */
    private final Map<String, String> recipeStatus = new HashMap<String, String>();
    /** pedometer serial -> last upload, yyyyMMddHHmmss */
    private final Map<String, String> lastUpload = new HashMap<String, String>();
    /** pedometer serial -> the day and hour packets of its last upload (a USB pedometer reads on from them) */
    private final Map<String, int[]> lastPackets = new HashMap<String, int[]>();
    /** userid -> walkdate -> day record as uploaded */
    private final Map<Integer, TreeMap<String, JsonObject>> days = new HashMap<Integer, TreeMap<String, JsonObject>>();
    /** userid -> walkdate -> hour record as uploaded */
    private final Map<Integer, TreeMap<String, JsonObject>> hours = new HashMap<Integer, TreeMap<String, JsonObject>>();
    /** userid -> weight records as uploaded */
    private final Map<Integer, List<JsonObject>> weights = new HashMap<Integer, List<JsonObject>>();
    /** recipe records as uploaded */
    public final List<JsonObject> recipes = new ArrayList<JsonObject>();
    /** recipes.json: pedometer serial -> its recipe switch, currentRecipeStatus and listrecipe */
    private final JsonObject recipeSeed;
    /** pedometer serial -> its recipes as recipeDownLoad answers them */
    private JsonObject prescribed;

    public BleDevicePart(ReplacementServer server) throws IOException {
        this.server = server;
        recipeSeed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/stubserver/recipes.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        prescribed = recipeSeed.deepCopy();
        server.onCommand("BindQuery", (path, form, raw) -> bindQuery(ReplacementServer.body(form)));
        server.onCommand("PebDataSync", (path, form, raw) -> pedoSettings(ReplacementServer.body(form)));
        server.onCommand("setRecipeFunStatus", (path, form, raw) -> recipeSwitch(ReplacementServer.body(form)));
        server.onCommand("recipeDataUpload", (path, form, raw) -> recipeUpload(ReplacementServer.body(form)));
        server.onCommand("recipeDownLoad", (path, form, raw) -> recipeDownload(ReplacementServer.body(form)));
        server.onCommand("RecipeSync", (path, form, raw) -> recipeSync(ReplacementServer.body(form)));
        server.onCommand("UploadData", (path, form, raw) -> upload(ReplacementServer.body(form)));
        server.onCommand("UserInfo", (path, form, raw) -> userInfo(ReplacementServer.body(form)));
        server.onCommand("SetCompetionRule", (path, form, raw) -> competitionRule(ReplacementServer.body(form)));
        server.onCommand("timeSet", (path, form, raw) -> timeSet(ReplacementServer.body(form)));
        server.onCommand("WeightQuery", (path, form, raw) -> weightQuery(ReplacementServer.body(form)));
        server.onCommand("WeightUploadData", (path, form, raw) -> weightUpload(ReplacementServer.body(form)));
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        pedometers.clear();
        scales.clear();
        settings.clear();
        recipeStatus.clear();
        lastUpload.clear();
        lastPackets.clear();
        days.clear();
        hours.clear();
        weights.clear();
        recipes.clear();
        prescribed = recipeSeed.deepCopy();
    }

    /** Binds a pedometer to an account, as binding on the app does. */
    public synchronized void bindPedometer(String serial, String username) {
        pedometers.put(serial, server.account(username).userid);
    }

    /** Binds user number usernum of a scale to an account. */
    public synchronized void bindScaleUser(String serial, int usernum, String username) {
        scales.computeIfAbsent(serial, s -> new TreeMap<Integer, Integer>()).put(usernum, server.account(username).userid);
    }

    /** An account's uploaded day records, by walkdate. */
    public synchronized TreeMap<String, JsonObject> days(String username) {
        return new TreeMap<String, JsonObject>(days.getOrDefault(server.account(username).userid, new TreeMap<String, JsonObject>()));
    }

    /** An account's uploaded hour records, by walkdate. */
    public synchronized TreeMap<String, JsonObject> hours(String username) {
        return new TreeMap<String, JsonObject>(hours.getOrDefault(server.account(username).userid, new TreeMap<String, JsonObject>()));
    }

    /** An account's uploaded weight records. */
    public synchronized List<JsonObject> weights(String username) {
        return new ArrayList<JsonObject>(weights.getOrDefault(server.account(username).userid, new ArrayList<JsonObject>()));
    }

    public synchronized JsonObject settings(String serial) {
        return settings.get(serial);
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Base64 of the GB2312 bytes, as the app decodes nicknames and messages. */
    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(Charset.forName("GB2312")));
    }

    private static String result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        return o.toString();
    }

    /** "userid@username@password" of an account, with which the app logs it in. */
    private String url(int userid) {
        ReplacementServer.Account a = server.byUserid(String.valueOf(userid));
        return a.userid + "@" + a.username + "@" + a.password;
    }

    private synchronized String bindQuery(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        Integer userid = pedometers.get(serial);
        if (userid == null) {
            return result("2001");
        }
        ReplacementServer.Account a = server.byUserid(String.valueOf(userid));
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("nickname", base64(a.nickname + "@" + a.userid));
        o.addProperty("url", url(userid));
        o.addProperty("servertime", now());
        o.addProperty("lastuploadTime", lastUpload.getOrDefault(serial, ""));
        o.addProperty("lastdayid", lastPackets.getOrDefault(serial, new int[] { -1, -1 })[0]);
        o.addProperty("lasthourid", lastPackets.getOrDefault(serial, new int[] { -1, -1 })[1]);
        o.addProperty("respMsg", base64(""));
        o.addProperty("clientrecipeStatus", recipeStatus.getOrDefault(serial,
                prescribed.has(serial) ? ReplacementServer.str(prescribed.getAsJsonObject(serial), "clientrecipeStatus") : "0"));
        o.addProperty("timezone", "8");
        o.addProperty("stepwith", a.stepwidth);
        o.addProperty("weight", a.weight);
        o.addProperty("goalStepNum", a.stepgoal);
        return o.toString();
    }

    /**
     * Hands out the settings kept for the pedometer; the first time, keeps the ones it sends, each end
     * hour as the server's own, one below the device's.
     */
    private synchronized String pedoSettings(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        if (!pedometers.containsKey(serial)) {
            return result("2001");
        }
        JsonObject kept = settings.get(serial);
        if (kept == null) {
            kept = new JsonObject();
            for (String key : new String[] { "morningBegin", "morningEnd", "morningStepNum", "eveningBegin",
                    "eveningEnd", "eveningStepNum" }) {
                String value = ReplacementServer.str(body, key);
                kept.addProperty(key, key.endsWith("End") ? String.valueOf(Integer.parseInt(value) - 1) : value);
            }
            settings.put(serial, kept);
        }
        JsonObject o = kept.deepCopy();
        o.addProperty("resultCode", "0000");
        return o.toString();
    }

    private synchronized String recipeSwitch(JsonObject body) {
        recipeStatus.put(ReplacementServer.str(body, "deviceserial"), ReplacementServer.str(body, "recipefunstatus"));
        return result("0000");
    }

    private synchronized String recipeUpload(JsonObject body) {
        if (body.has("listRecipeData")) {
            for (JsonElement e : body.getAsJsonArray("listRecipeData")) {
                recipes.add(e.getAsJsonObject());
            }
        }
        return result("0000");
    }

    /** The device's recipes; none (no listrecipe) for a device without any. */
    private synchronized String recipeDownload(JsonObject body) {
        JsonObject o = new JsonObject();
        JsonObject kept = prescribed.getAsJsonObject(ReplacementServer.str(body, "deviceserial"));
        o.addProperty("currentRecipeStatus", kept == null ? "0" : ReplacementServer.str(kept, "currentRecipeStatus"));
        if (kept != null) {
            o.add("listrecipe", kept.get("listrecipe").deepCopy());
        }
        return o.toString();
    }

    /** The recipe the app is writing to the device becomes the device's current one. */
    private synchronized String recipeSync(JsonObject body) {
        JsonObject kept = prescribed.getAsJsonObject(ReplacementServer.str(body, "deviceserial"));
        if (kept == null) {
            return result("2001");
        }
        String number = ReplacementServer.str(body, "recipenumber");
        for (JsonElement e : kept.getAsJsonArray("listrecipe")) {
            if (ReplacementServer.str(e.getAsJsonObject(), "recipenumber").equals(number)) {
                kept.addProperty("currentRecipeStatus", "1");
                kept.addProperty("currentRecipe", number);
                return result("0000");
            }
        }
        return result("2001");
    }

    /** The recipe number a pedometer's recipes were last synchronised to, or null. */
    public synchronized String currentRecipe(String serial) {
        JsonObject kept = prescribed.getAsJsonObject(serial);
        return kept == null || !kept.has("currentRecipe") ? null : ReplacementServer.str(kept, "currentRecipe");
    }

    /** New goal, step width and weight for the account the pedometer is bound to. */
    private synchronized String userInfo(JsonObject body) {
        Integer userid = pedometers.get(ReplacementServer.str(body, "deviceserial"));
        if (userid == null) {
            return result("2001");
        }
        ReplacementServer.Account a = server.byUserid(String.valueOf(userid));
        a.stepgoal = body.get("goalStepNum").getAsInt();
        a.stepwidth = body.get("stepwith").getAsInt();
        a.weight = body.get("weight").getAsInt();
        return result("0000");
    }

    /** New morning and evening rule, "h,h,h#steps;h,h#steps": kept as first hour, last hour and steps. */
    private synchronized String competitionRule(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        if (!pedometers.containsKey(serial)) {
            return result("2001");
        }
        JsonObject kept = settings.computeIfAbsent(serial, k -> new JsonObject());
        String[] parts = ReplacementServer.str(body, "rule").split(";");
        String[] names = { "morning", "evening" };
        for (int i = 0; i < parts.length && i < 2; i++) {
            String[] hoursAndSteps = parts[i].split("#");
            String[] hourList = hoursAndSteps[0].split(",");
            kept.addProperty(names[i] + "Begin", hourList[0]);
            kept.addProperty(names[i] + "End", hourList[hourList.length - 1]);
            kept.addProperty(names[i] + "StepNum", hoursAndSteps[1]);
        }
        return result("0000");
    }

    /** Keeps the day and hour records for the device's account, a newer record of a day replacing the older. */
    private synchronized String upload(JsonObject body) {
        String serial = ReplacementServer.str(body, "deviceserial");
        Integer userid = pedometers.get(serial);
        if (userid == null) {
            return result("6001");
        }
        TreeMap<String, JsonObject> userDays = days.computeIfAbsent(userid, u -> new TreeMap<String, JsonObject>());
        TreeMap<String, JsonObject> userHours = hours.computeIfAbsent(userid, u -> new TreeMap<String, JsonObject>());
        if (body.has("listday")) {
            for (JsonElement e : body.getAsJsonArray("listday")) {
                userDays.put(ReplacementServer.str(e.getAsJsonObject(), "walkdate"), e.getAsJsonObject());
            }
        }
        if (body.has("listhour")) {
            for (JsonElement e : body.getAsJsonArray("listhour")) {
                userHours.put(ReplacementServer.str(e.getAsJsonObject(), "walkdate"), e.getAsJsonObject());
            }
        }
        lastUpload.put(serial, now());
        if (body.has("dayPackage") && body.has("hourPackage")) {
            lastPackets.put(serial, new int[] { Integer.parseInt(ReplacementServer.str(body, "dayPackage")),
                    Integer.parseInt(ReplacementServer.str(body, "hourPackage")) });
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("respMsg", base64("上传成功"));
        o.addProperty("url", url(userid));
        return o.toString();
    }

    /** The server's clock, in epoch seconds, and the drift it allows; OtgDevicePart answers the USB meters. */
    private String timeSet(JsonObject body) {
        String machine = ReplacementServer.str(body, "machinetype");
        if ("sphy".equals(machine) || "gluc".equals(machine)) {
            return server.part(OtgDevicePart.class).timeSet(body);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.addProperty("nowdate", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("splitMills", 60);
        o.addProperty("timezone", 8);
        return o.toString();
    }

    private synchronized String weightQuery(JsonObject body) {
        TreeMap<Integer, Integer> users = scales.get(ReplacementServer.str(body, "deviceserial"));
        if (users == null) {
            return result("2001");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> u : users.entrySet()) {
            JsonObject user = new JsonObject();
            user.addProperty("usernum", String.valueOf(u.getKey()));
            user.addProperty("userid", u.getValue());
            user.addProperty("nickname", base64(server.byUserid(String.valueOf(u.getValue())).nickname));
            list.add(user);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", "0000");
        o.add("weightQueryList", list);
        return o.toString();
    }

    /** Keeps each weight record for the account bound to its user number; url lists those accounts. */
    private synchronized String weightUpload(JsonObject body) {
        TreeMap<Integer, Integer> users = scales.get(ReplacementServer.str(body, "deviceserial"));
        if (users == null) {
            return result("2001");
        }
        StringBuilder url = new StringBuilder();
        if (body.has("listWeightData")) {
            for (JsonElement e : body.getAsJsonArray("listWeightData")) {
                Integer userid = users.get(Integer.valueOf(ReplacementServer.str(e.getAsJsonObject(), "usernum")));
                if (userid == null) {
                    continue;
                }
                weights.computeIfAbsent(userid, u -> new ArrayList<JsonObject>()).add(e.getAsJsonObject());
                if (url.indexOf(url(userid)) < 0) {
                    url.append(url.length() > 0 ? "," : "").append(url(userid));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", url.length() > 0 ? "0000" : "6003");
        o.addProperty("url", url.toString());
        return o.toString();
    }
}
