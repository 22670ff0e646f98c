package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The discovery and region (专区) area of the app's server: the discovery tab's cover, walking
 * routes near a position (nearest first, by page), the region web pages that call the app's JS
 * bridge {@code control}, their vote activities and contributions, and beacon check-ins. Seed
 * content is discovery.json (and its pictures) beside this file; the regions a user has joined,
 * the contributions asked for and the check-ins are kept here.
 */
public class DiscoveryPart {

    private static final Path DIR = Paths.get("stubs/server/stubserver");
    private static final String BASE = "http://127.0.0.1:" + ReplacementServer.PORT + "/index.php/";

    private final ReplacementServer server;
    private final JsonObject seed;
    /** userid -> ids of the regions joined */
    private final Map<String, Set<String>> joined = new HashMap<String, Set<String>>();
    /** vid -> userids whose contribution was let in */
    private final Map<String, List<String>> contributions = new HashMap<String, List<String>>();
    /** "uid major" of each check-in */
    private final List<String> checkIns = new ArrayList<String>();

    public DiscoveryPart(ReplacementServer server) throws IOException {
        this.server = server;
        seed = JsonParser.parseString(new String(Files.readAllBytes(DIR.resolve("discovery.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server.onPath("/index.php/Cover/", (path, form, raw) -> cover(path, form));
        server.onPath("/index.php/Map/", (path, form, raw) -> map(path, form));
        server.onPath("/index.php/Groups/GetMygroups", (path, form, raw) -> myRegions(form.get("userid")));
        server.onPath("/index.php/Region/", (path, form, raw) -> region(path));
        server.onPath("/index.php/Vote/", (path, form, raw) -> vote(path, form));
        server.onPath("/index.php/Club/GetAppBeacon", (path, form, raw) -> beacon(form));
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        joined.clear();
        contributions.clear();
        checkIns.clear();
    }

    /** The user joins a region (done on the web in the product). */
    public synchronized void join(int userid, String regionId) {
        joined.computeIfAbsent(String.valueOf(userid), k -> new HashSet<String>()).add(regionId);
    }

    public synchronized List<String> contributors(String vid) {
        return new ArrayList<String>(contributions.getOrDefault(vid, new ArrayList<String>()));
    }

    // ---- covers ----

    private String cover(String path, Map<String, String> form) throws IOException {
        Map<String, String> p = pathParams(path);
        if (path.contains("/Cover/getCover")) {
            JsonArray out = new JsonArray();
            for (JsonObject c : list("covers")) {
                if (s(c, "namepre").equals(form.get("namepre"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("url", BASE + "Cover/detail/id/" + s(c, "id"));
                    o.addProperty("timestamp", s(c, "timestamp"));
                    o.addProperty("address", BASE + "Cover/image/id/" + s(c, "id"));
                    o.addProperty("comname", s(c, "comname"));
                    out.add(o);
                }
            }
            return out.toString();
        }
        JsonObject c = find("covers", "id", p.get("id"));
        if (c == null) {
            return "";
        }
        if (path.contains("/Cover/image")) {
            return ReplacementServer.binary(Files.readAllBytes(DIR.resolve(s(c, "image"))));
        }
        return html(s(c, "comname"), "<p>" + s(c, "text") + "</p>");
    }

    // ---- routes ----

    private String map(String path, Map<String, String> form) throws IOException {
        Map<String, String> p = pathParams(path);
        if (path.contains("/Map/getNearbyRoute")) {
            return nearby(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lng")),
                    Integer.parseInt(form.get("page")));
        }
        String id = p.containsKey("routeid") ? p.get("routeid") : form.get("routeid");
        JsonObject r = find("routes", "routeid", id);
        if (r == null) {
            return "null";
        }
        if (path.contains("/Map/image")) {
            return ReplacementServer.binary(Files.readAllBytes(DIR.resolve(s(r, "image"))));
        }
        if (path.contains("/Map/getDetail")) {
            return html(s(r, "name"), "<p>推荐指数 " + s(r, "recommendlevel") + "</p>");
        }
        return route(r, 0).toString();
    }

    /** Routes within the radius of (lat, lng), nearest first, one page; "null" when none is near. */
    private String nearby(double lat, double lng, int page) {
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject r : list("routes")) {
            double d = metres(lat, lng, r.get("lat").getAsDouble(), r.get("lng").getAsDouble());
            if (d <= seed.get("nearbyRadiusMetres").getAsDouble()) {
                near.add(route(r, d));
            }
        }
        if (near.isEmpty()) {
            return "null";
        }
        near.sort((a, b) -> Double.compare(a.get("juli").getAsDouble(), b.get("juli").getAsDouble()));
        int size = seed.get("routesPerPage").getAsInt();
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < near.size() && i < page * size; i++) {
            out.add(near.get(i));
        }
        return out.toString();
    }

    private static JsonObject route(JsonObject r, double metres) {
        JsonObject o = new JsonObject();
        o.addProperty("routeid", r.get("routeid").getAsInt());
        o.addProperty("name", s(r, "name"));
        o.addProperty("picurl", BASE + "Map/image/routeid/" + s(r, "routeid"));
        o.addProperty("juli", Math.round(metres));
        o.addProperty("recommendlevel", s(r, "recommendlevel"));
        return o;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- regions ----

    private synchronized String myRegions(String userid) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list("regions")) {
            if (joined.getOrDefault(userid, new HashSet<String>()).contains(s(r, "id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("groupname", s(r, "name"));
                o.addProperty("groupurl", BASE + "Region/index/id/" + s(r, "id"));
                o.addProperty("qunid", s(r, "id"));
                out.add(o);
            }
        }
        return out.toString();
    }

    /** A region's pages: its home (index), a section (detail), an article, the points page (integral). */
    private String region(String path) {
        Map<String, String> p = pathParams(path);
        if (path.contains("/Region/article")) {
            JsonObject a = find("articles", "id", p.get("id"));
            return a == null ? "" : html(s(a, "title"), "<p>" + s(a, "text") + "</p>");
        }
        JsonObject r = find("regions", "id", p.get("id"));
        if (r == null) {
            return "";
        }
        String id = s(r, "id");
        if (path.contains("/Region/detail")) {
            StringBuilder b = new StringBuilder();
            for (JsonObject a : list("articles")) {
                b.append(link("articleDetail", s(a, "title"), obj("url", BASE + "Region/article/id/" + s(a, "id"))));
            }
            return html(s(r, "name"), b.toString());
        }
        if (path.contains("/Region/integral")) {
            return html(s(r, "name"), "<p>积分兑换</p>");
        }
        StringBuilder b = new StringBuilder();
        for (JsonObject sec : list("sections")) {
            b.append(link(s(sec, "bridge"), s(sec, "name"), obj("name", s(sec, "name"), "url",
                    BASE + "Region/detail/id/" + id + "/kind/" + s(sec, "bridge"))));
        }
        b.append(link("exchangeIntegration", "兑换积分", obj("name", "兑换积分", "url", BASE + "Region/integral/id/" + id)));
        for (JsonObject v : list("votes")) {
            if (id.equals(s(v, "region"))) {
                b.append(link("activeInfo", s(v, "name"), obj("name", s(v, "name"), "url", BASE + "Vote/index/vid/"
                        + s(v, "vid"), "inteface", BASE + "Vote/actives/id/" + id, "activeId", s(v, "vid"))));
                b.append(link("voteInfo", "投票", obj("activeId", s(v, "vid"), "votetype", s(v, "votetype"))));
            }
        }
        for (JsonElement child : r.getAsJsonArray("children")) {
            JsonObject c = find("regions", "id", child.getAsString());
            b.append(link("Prefecture", s(c, "name"), obj("name", s(c, "name"), "url", BASE + "Region/index/id/" + s(c, "id"))));
        }
        b.append(link("homepage", "返回首页", new JsonObject()));
        return html(s(r, "name"), b.toString());
    }

    // ---- votes and contributions ----

    private synchronized String vote(String path, Map<String, String> form) {
        Map<String, String> p = pathParams(path);
        if (path.contains("/Vote/actives")) {
            JsonArray out = new JsonArray();
            for (JsonObject v : list("votes")) {
                if (s(v, "region").equals(p.get("id"))) {
                    out.add(obj("name", s(v, "name"), "url", BASE + "Vote/index/vid/" + s(v, "vid"), "voteid", s(v, "vid")));
                }
            }
            return out.toString();
        }
        if (path.contains("/Vote/contribute")) {
            JsonObject v = find("votes", "vid", form.get("vid"));
            if (v == null) {
                return "";
            }
            boolean open = v.get("contributeOpen").getAsBoolean() && server.byUserid(form.get("userid")) != null;
            List<String> who = contributions.computeIfAbsent(s(v, "vid"), k -> new ArrayList<String>());
            if (open) {
                who.add(form.get("userid"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", Integer.parseInt(s(v, "votetype")));
            o.addProperty("status", open ? 1 : 0);
            o.addProperty("message", open ? "" : s(v, "message"));
            o.addProperty("messageid", open ? String.valueOf(who.size()) : "");
            return o.toString();
        }
        JsonObject v = find("votes", "vid", p.get("vid"));
        if (v == null) {
            return "";
        }
        if (path.contains("/Vote/detail")) {
            return html(s(v, "name"), "<p>" + p.get("cid") + "</p>");
        }
        StringBuilder b = new StringBuilder();
        JsonArray candidates = v.getAsJsonArray("candidates");
        for (JsonElement e : candidates) {
            JsonObject c = e.getAsJsonObject();
            b.append(link("voteInfo", "评论 " + s(c, "name"), obj("vid", s(v, "vid"), "cid", s(c, "cid"))));
            b.append(link("votedetail", s(c, "name"), obj("vid", s(v, "vid"), "cid", s(c, "cid"), "votenum",
                    s(c, "votenum"), "topiccount", String.valueOf(candidates.size()), "url",
                    BASE + "Vote/detail/vid/" + s(v, "vid") + "/cid/" + s(c, "cid"))));
        }
        return html(s(v, "name"), b.toString());
    }

    // ---- beacons ----

    private synchronized String beacon(Map<String, String> form) {
        JsonObject b = find("beacons", "major", form.get("name"));
        if (b == null) {
            return "";
        }
        checkIns.add(form.get("uid") + " " + form.get("name"));
        return obj("name", s(b, "name"), "message", s(b, "message")).toString();
    }

    // ---- helpers ----

    /** A page whose links call the app's bridge as the product's pages do: control.method(JSON text). */
    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<script>function go(m, a) { control[m](JSON.stringify(a)); }</script></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
    }

    private static String link(String method, String label, JsonObject argument) {
        return "<p><a href=\"#\" onclick='go(\"" + method + "\", " + argument + ")'>" + label + "</a></p>";
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The key/value segments after Controller/action in a PHP-style path. */
    private static Map<String, String> pathParams(String path) {
        String[] parts = path.substring(path.indexOf("/index.php/") + "/index.php/".length()).split("/");
        Map<String, String> out = new HashMap<String, String>();
        for (int i = 2; i + 1 < parts.length; i += 2) {
            out.put(parts[i], parts[i + 1]);
        }
        return out;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : list(key)) {
            if (s(o, field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
