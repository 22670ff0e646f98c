/*
 * Replacement for the app's HTTP server, which can't be had here (JDK com.sun.net.httpserver on
 * 127.0.0.1). It does the work of each command the app sends: it keeps the accounts the app
 * registers in memory and answers from them, in the formats the client parses:
 * head+body form commands reply "{head}" or "{head},body" with head.rcode "0000" on success.
 * Tests and the README's start command run it.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {

    /** The port that the app's server addresses (res/values/server_strings.xml) name. */
    public static final int PORT = 18765;

    private static ReplacementServer running;

    private final HttpServer http;
    private final Gson gson = new Gson();
    /** username -> account */
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private int nextUserid = 100001;
    /** mobile -> what was last sent to it by SMS (a registration code or a new password) */
    private final Map<String, String> sms = new HashMap<String, String>();
    private final java.util.Random random = new java.util.Random();

    /** A registered account: what login answers with, and its password. */
    public static class Account {
        public int userid;
        public String username;
        public String nickname;
        public String password;
        public String mobile;
        public String city = "";
        public String headpicurl = "";
        public String spacecoverUrl = "";
        public String email = "";
        public String realname = "";
        public int birthday = 19900101;
        public int gender = 1;
        public int height = 170;
        public int weight = 60;
        public int regtype = 1;
        public int usertype = 1;
        public int redirectflag = 0;
        public double sensitivity = 3.0;
        public int stepgoal = 10000;
        public int stepwidth = 70;
        public int pedstatus = 1;
    }

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", ex -> reply(ex, dispatch(ex)));
        // the parts of the server, one per area of the app, each registering its commands
        new MyselfPart(this);
        new StepPart(this);
        new MessagePart(this);
        new MorePart(this);
        new CompetePart(this);
        new BleDevicePart(this);
        new DiscoveryPart(this);
        new OtgDevicePart(this);
        http.start();
    }

    /** What a part of the server answers to one command or path: the request in, the reply text out. */
    public interface Handler {
        String handle(String path, Map<String, String> form, byte[] raw) throws IOException;
    }

    /** Commands by name (head requestname or "commond"), then paths by prefix, then the account commands. */
    private final Map<String, Handler> commands = new HashMap<String, Handler>();
    private final Map<String, Handler> paths = new LinkedHashMap<String, Handler>();
    private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
    private final java.util.List<Runnable> clears = new java.util.ArrayList<Runnable>();

    public synchronized void onCommand(String name, Handler h) {
        commands.put(name, h);
    }

    public synchronized void onPath(String prefix, Handler h) {
        paths.put(prefix, h);
    }

    /** Registers a part of the server, to be found by tests and cleared with the accounts. */
    public synchronized void addPart(Object part, Runnable clear) {
        parts.put(part.getClass(), part);
        clears.add(clear);
    }

    public synchronized <T> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    private String dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = readAll(ex.getRequestBody());
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            form.putAll(form(new String(raw, StandardCharsets.UTF_8)));
        }
        Handler h;
        synchronized (this) {
            h = commands.get(command(form));
            String longest = "";
            for (String prefix : paths.keySet()) {
                if (h == null && path.startsWith(prefix) && prefix.length() > longest.length()) {
                    longest = prefix;
                }
            }
            if (h == null && longest.length() > 0) {
                h = paths.get(longest);
            }
        }
        if (h != null) {
            return h.handle(path, form, raw);
        }
        if (path.startsWith("/friend/address")) {
            return friendCommand(form);
        }
        if (path.startsWith("/index.php/")) {
            return phpCommand(path, form);
        }
        return accountCommand(form);
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized ReplacementServer start() throws IOException {
        if (running == null) {
            running = new ReplacementServer();
        }
        return running;
    }

    /** Stores an account as registration does; returns it for further settings. */
    public synchronized Account addAccount(String username, String password, String mobile) {
        Account a = new Account();
        a.userid = nextUserid++;
        a.username = username;
        a.nickname = username;
        a.password = password;
        a.mobile = mobile;
        accounts.put(username, a);
        return a;
    }

    public synchronized void clear() {
        accounts.clear();
        sms.clear();
        for (Runnable r : clears) {
            r.run();
        }
    }

    /** What was last sent to this mobile by SMS, as its owner reads it. */
    public synchronized String sms(String mobile) {
        return sms.get(mobile);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    public synchronized java.util.List<Account> accounts() {
        return new java.util.ArrayList<Account>(accounts.values());
    }

    public synchronized Account byUserid(String userid) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.userid).equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile != null && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private synchronized String accountCommand(Map<String, String> form) {
        String command = command(form);
        JsonObject body = body(form);
        if ("Getuserlogin2".equals(command)) {
            Account a = accounts.get(str(body, "username"));
            if (a == null) {
                return head("3011");
            }
            if (!a.password.equals(str(body, "password")) && !a.password.equals(MorePart.md5(str(body, "password")))) { // a changed password is its MD5
                return head("3012");
            }
            JsonObject user = gson.toJsonTree(a).getAsJsonObject();
            user.remove("password");
            return head("0000") + "," + user;
        }
        if ("Reguser".equals(command)) {
            String username = str(body, "username");
            String mobile = str(body, "mobile");
            String authCode = str(body, "authCode");
            if (accounts.containsKey(username)) {
                return head("3001");
            }
            if (byMobile(mobile) != null) {
                return head("3002");
            }
            if (authCode == null || authCode.isEmpty()) { // a code is asked for
                sms.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return head("0000");
            }
            if (!authCode.equals(sms.get(mobile))) {
                return head("3006");
            }
            sms.remove(mobile);
            Account a = addAccount(username, str(body, "password"), mobile);
            a.regtype = "3".equals(str(body, "regtype")) ? 3 : 1;
            a.usertype = "2".equals(str(body, "clientCode")) ? 23 : 1;
            return head("0000");
        }
        if ("FindPassword".equals(command)) {
            Account a = accounts.get(str(body, "username"));
            if (a == null || !a.mobile.equals(str(body, "mobile"))) {
                return head("2222");
            }
            a.password = String.format("%06d", random.nextInt(1000000));
            sms.put(a.mobile, a.password); // the new password goes to the account's mobile
            return head("0000");
        }
        if ("InsertCityInfo".equals(command)) {
            Account a = byUserid(str(body, "userid"));
            if (a == null) {
                return head("3011");
            }
            a.city = str(body, "city");
            return head("0000");
        }
        return head("9999");
    }

    /** The PHP-style pages: lorrero_php + "Controller/action/". */
    private synchronized String phpCommand(String path, Map<String, String> form) {
        Account a = byUserid(form.get("userid"));
        if (path.endsWith("/Member/hxUser/") && a != null) { // the chat account that goes with an app account
            JsonObject o = new JsonObject();
            o.addProperty("wb_userid", a.userid);
            o.addProperty("wb_username", a.username);
            o.addProperty("hx_id", "hx" + a.userid);
            o.addProperty("hx_password", Integer.toHexString((a.username + a.userid).hashCode()));
            return o.toString();
        }
        return "";
    }

    private synchronized String friendCommand(Map<String, String> form) {
        String command = command(form);
        JsonObject body = body(form);
        if ("GetAddressBookMapping".equals(command)) {
            com.google.gson.JsonArray matches = new com.google.gson.JsonArray();
            JsonObject book = body.has("mappinginfo") ? body.getAsJsonObject("mappinginfo") : new JsonObject();
            for (String mobile : book.keySet()) {
                Account a = byMobile(mobile);
                JsonObject m = new JsonObject();
                m.addProperty("mobile", mobile);
                m.addProperty("name", book.get(mobile).getAsString());
                m.addProperty("userid", a == null ? 0 : a.userid);
                m.addProperty("nickname", a == null ? "" : a.nickname);
                m.addProperty("headpicurl", a == null ? "" : a.headpicurl);
                matches.add(m);
            }
            return head("0000") + "," + matches;
        }
        return head("9999");
    }

    // ---- wire format helpers ----

    public static String command(Map<String, String> form) {
        String head = form.get("ReqMessageHead");
        if (head == null) {
            return form.get("commond");
        }
        return str(JsonParser.parseString(head).getAsJsonObject(), "requestname");
    }

    public static JsonObject body(Map<String, String> form) {
        String body = form.get("ReqMessageBody");
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static String head(String rcode) {
        return "{\"rcode\":\"" + rcode + "\"}";
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : (text == null ? "" : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A reply of bytes (a picture), for a handler to return as its text. */
    public static String binary(byte[] data) {
        return BINARY + java.util.Base64.getEncoder().encodeToString(data);
    }

    private static final String BINARY = "binary:base64,";

    private static void reply(HttpExchange ex, String text) throws IOException {
        boolean binary = text.startsWith(BINARY);
        byte[] bytes = binary ? java.util.Base64.getDecoder().decode(text.substring(BINARY.length()))
                : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", binary ? "application/octet-stream" : "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
