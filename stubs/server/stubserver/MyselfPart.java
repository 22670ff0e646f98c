package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Stands in for the server side of the 我的 tab: it keeps the covers and avatars the app uploads,
 * changes the profile fields the app sends (UpdatePersonInfo and MemberInfo/updateuserinfo),
 * builds the weekly friend ranking page from the days that the user and friends uploaded (kept by
 * BleDevicePart; friendships by MessagePart), and
 * records each log-out (UserExit).
 */
public class MyselfPart {

    private final ReplacementServer server;
    /** Uploaded pictures by userid. */
    public final Map<Integer, byte[]> covers = new HashMap<Integer, byte[]>();
    public final Map<Integer, byte[]> heads = new HashMap<Integer, byte[]>();
    /** Userids in the order they logged out, with the push token each sent. */
    public final Map<Integer, String> exits = new LinkedHashMap<Integer, String>();

    public MyselfPart(ReplacementServer server) {
        this.server = server;
        server.onPath("/index.php/MemberInfo/addcover/userid/", this::cover);
        server.onPath("/user/headpic", this::head);
        server.onPath("/index.php/MemberInfo/updateuserinfo/", this::updateInfo);
        server.onCommand("UpdatePersonInfo", this::updatePerson);
        server.onPath("/index.php/FriendRank/index/userid/", this::ranking);
        server.onCommand("UserExit", this::exit);
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        covers.clear();
        heads.clear();
        exits.clear();
    }

    /** Cover upload: parts "userid" and "path" (the picture). "0" when it isn't a picture of a known user. */
    private synchronized String cover(String path, Map<String, String> form, byte[] raw) {
        Map<String, byte[]> parts = multipart(raw);
        String userid = path.substring(path.lastIndexOf('/') + 1);
        byte[] picture = parts.get("path");
        if (server.byUserid(userid) == null || !isPicture(picture)) {
            return "0";
        }
        covers.put(Integer.valueOf(userid), picture);
        return "1";
    }

    /** Avatar upload: one part named after the userid. An unknown user gets no answer (the client sees an error). */
    private synchronized String head(String path, Map<String, String> form, byte[] raw) throws IOException {
        for (Map.Entry<String, byte[]> part : multipart(raw).entrySet()) {
            if (server.byUserid(part.getKey()) != null && isPicture(part.getValue())) {
                heads.put(Integer.valueOf(part.getKey()), part.getValue());
                return "200";
            }
        }
        throw new IOException("no picture of a known user");
    }

    /** Form {userid, sex | height | weight | province + city}: answers the code. */
    private synchronized String updateInfo(String path, Map<String, String> form, byte[] raw) {
        ReplacementServer.Account a = server.byUserid(form.get("userid"));
        if (a == null) {
            return "3011";
        }
        if (form.containsKey("sex")) {
            a.gender = Integer.parseInt(form.get("sex"));
        }
        if (form.containsKey("height")) {
            a.height = Integer.parseInt(form.get("height"));
        }
        if (form.containsKey("weight")) {
            a.weight = Integer.parseInt(form.get("weight"));
        }
        if (form.containsKey("city")) {
            a.city = form.get("city");
        }
        return "0000";
    }

    /** UpdatePersonInfo {userid, nickname}. */
    private synchronized String updatePerson(String path, Map<String, String> form, byte[] raw) {
        JsonObject body = ReplacementServer.body(form);
        ReplacementServer.Account a = server.byUserid(ReplacementServer.str(body, "userid"));
        String nickname = ReplacementServer.str(body, "nickname");
        if (a == null) {
            return ReplacementServer.head("3011");
        }
        if (nickname == null || nickname.trim().isEmpty()) {
            return ReplacementServer.head("3020");
        }
        a.nickname = nickname;
        return ReplacementServer.head("0000");
    }

    /** UserExit {devicetoken, userid}. */
    private synchronized String exit(String path, Map<String, String> form, byte[] raw) {
        JsonObject body = ReplacementServer.body(form);
        String userid = ReplacementServer.str(body, "userid");
        if (server.byUserid(userid) == null) {
            return ReplacementServer.head("3011");
        }
        exits.put(Integer.valueOf(userid), ReplacementServer.str(body, "devicetoken"));
        return ReplacementServer.head("0000");
    }

    /** The user and friends ranked by their steps this week (Monday to today), as an HTML page. */
    private synchronized String ranking(String path, Map<String, String> form, byte[] raw) {
        String userid = path.substring(path.lastIndexOf('/') + 1);
        ReplacementServer.Account me = server.byUserid(userid);
        if (me == null) {
            return "<html><body>无此用户</body></html>";
        }
        List<ReplacementServer.Account> people = new ArrayList<ReplacementServer.Account>();
        people.add(me);
        for (ReplacementServer.Account f : server.accounts()) {
            if (server.part(MessagePart.class).friends(me, f)) {
                people.add(f);
            }
        }
        Map<Integer, Integer> week = new HashMap<Integer, Integer>();
        LocalDate today = LocalDate.now();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
        for (ReplacementServer.Account p : people) {
            int sum = 0;
            Map<String, JsonObject> days = server.part(BleDevicePart.class).days(p.username);
            for (LocalDate d = today.with(DayOfWeek.MONDAY); !d.isAfter(today); d = d.plusDays(1)) {
                JsonObject uploaded = days.get(d.format(day));
                sum += uploaded == null ? 0 : uploaded.get("stepNumber").getAsInt();
            }
            week.put(p.userid, sum);
        }
        people.sort(Comparator.comparing((ReplacementServer.Account p) -> week.get(p.userid)).reversed());
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>好友周排名</title></head><body><table>");
        for (int i = 0; i < people.size(); i++) {
            ReplacementServer.Account p = people.get(i);
            html.append("<tr><td>").append(i + 1).append("</td><td>").append(p.nickname).append("</td><td>")
                    .append(week.get(p.userid)).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static boolean isPicture(byte[] b) {
        return b != null && b.length > 3 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 // JPEG
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
    }

    /** The parts of a multipart/form-data body by name (files and plain fields alike). */
    static Map<String, byte[]> multipart(byte[] raw) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int eol = indexOf(raw, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 0) {
            return parts;
        }
        byte[] boundary = ("\r\n" + new String(raw, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (true) {
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(raw, boundary, pos);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return parts;
            }
            String headers = new String(raw, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] data = new byte[next - headersEnd - 4];
                System.arraycopy(raw, headersEnd + 4, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next + boundary.length + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
