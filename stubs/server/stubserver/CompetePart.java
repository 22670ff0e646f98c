/*
 * The competition part of the replacement server (see ReplacementServer): the competitions, their
 * groups and tasks from compete.json beside it, who has joined which group, and each member's
 * progress on the tasks. It answers the app's competition list (em_url groupList/owerUser), the
 * task commands (lorrero_php CompetitionTask/...), and marks quiz answers against the stored ones.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CompetePart {

    private static final long DAY = 24L * 3600 * 1000;

    private final ReplacementServer server;
    /** activeid -> competition, as in compete.json */
    private final Map<Integer, JsonObject> competitions = new LinkedHashMap<Integer, JsonObject>();
    /** activeid -> (userid -> groupid) */
    private final Map<Integer, Map<Integer, Integer>> members = new HashMap<Integer, Map<Integer, Integer>>();
    /** "userid/taskid" -> what the member has done on the task */
    private final Map<String, Progress> progress = new HashMap<String, Progress>();
    /** activeid -> the state an organiser has set, instead of the one its days give */
    private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
    /** When the data was loaded: the seed's days count from here. */
    private final long now = System.currentTimeMillis();

    /** One member's progress on one task. */
    public static class Progress {
        /** quiz attempts taken */
        public int answernum;
        /** "done", "failed" or null */
        public String status;
        /** the answers last sent, examid -> letters */
        public Map<String, String> answers = new HashMap<String, String>();
    }

    public CompetePart(ReplacementServer server) throws IOException {
        this.server = server;
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/compete.json")),
                StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(seed).getAsJsonObject().getAsJsonArray("competitions")) {
            competitions.put(e.getAsJsonObject().get("activeid").getAsInt(), e.getAsJsonObject());
        }
        server.onPath("/api/groupList/owerUser/", (path, form, raw) -> myCompetitions(path, form));
        server.onPath("/index.php/CompetitionTask/", (path, form, raw) -> task(path, form));
        server.onPath("/index.php/Competition/getActiveCard", (path, form, raw) -> card(form));
        server.onPath("/index.php/Groups/getUserInGroup", (path, form, raw) -> groupMembers(form));
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        members.clear();
        progress.clear();
        states.clear();
    }

    /** Puts a user in a group of a competition (the first group when groupid is 0). */
    public synchronized void join(int userid, int activeid, int groupid) {
        if (groupid == 0) {
            groupid = competitions.get(activeid).getAsJsonArray("groups").get(0).getAsJsonObject()
                    .get("groupid").getAsInt();
        }
        members.computeIfAbsent(activeid, k -> new HashMap<Integer, Integer>()).put(userid, groupid);
    }

    /** Sets a competition's state (1 not started, 3 under way, 4 ended) whatever its days say. */
    public synchronized void setState(int activeid, int activestate) {
        states.put(activeid, activestate);
    }

    /** Sets the time a quiz allows, in seconds (1000: no limit). */
    public synchronized void timeLimit(int taskid, int seconds) {
        findTask(taskid).addProperty("second", seconds);
    }

    public synchronized Progress progress(int userid, int taskid) {
        return progress.computeIfAbsent(userid + "/" + taskid, k -> new Progress());
    }

    private synchronized String myCompetitions(String path, Map<String, String> form) {
        int userid = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject c : competitions.values()) {
            Integer groupid = members.getOrDefault(c.get("activeid").getAsInt(), new HashMap<Integer, Integer>())
                    .get(userid);
            if (groupid != null) {
                mine.add(row(c, groupid));
            }
        }
        int start = Math.min(Integer.parseInt(form.get("startnum")), mine.size());
        int end = Math.min(Math.max(Integer.parseInt(form.get("endnum")), start), mine.size());
        JsonArray page = new JsonArray();
        for (JsonObject o : mine.subList(start, end)) {
            page.add(o);
        }
        return page.toString();
    }

    /** A competition's card: its name, dates, description, how many have joined and in how many groups. */
    private synchronized String card(Map<String, String> form) {
        JsonObject c = competitions.get(Integer.parseInt(form.get("activeid")));
        if (c == null) {
            return "";
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        JsonObject o = new JsonObject();
        o.addProperty("activename", c.get("activename").getAsString());
        o.addProperty("description", c.has("description") ? c.get("description").getAsString() : "");
        o.addProperty("starttime", day.format(new java.util.Date(now + c.get("startday").getAsLong() * DAY)));
        o.addProperty("endtime", day.format(new java.util.Date(now + c.get("endday").getAsLong() * DAY)));
        o.addProperty("belong", "2");
        o.addProperty("belongid", c.get("activeid").getAsString());
        o.addProperty("membercount", members.getOrDefault(c.get("activeid").getAsInt(), new HashMap<Integer, Integer>()).size());
        o.addProperty("groupnum", String.valueOf(c.getAsJsonArray("groups").size()));
        return o.toString();
    }

    /** The members of a group, with the chat id that goes with each account. */
    private synchronized String groupMembers(Map<String, String> form) {
        int groupid = Integer.parseInt(form.get("groupid"));
        JsonArray list = new JsonArray();
        for (Map<Integer, Integer> group : members.values()) {
            for (Map.Entry<Integer, Integer> m : group.entrySet()) {
                ReplacementServer.Account a = server.byUserid(String.valueOf(m.getKey()));
                if (m.getValue() == groupid && a != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userid", String.valueOf(a.userid));
                    o.addProperty("nickname", a.nickname);
                    o.addProperty("username", a.username);
                    o.addProperty("hx_id", "hx" + a.userid);
                    o.addProperty("logo", a.headpicurl);
                    list.add(o);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("userlist", list);
        return reply.toString();
    }

    /** A competition as the list shows it to a member of group groupid; times in seconds. */
    private JsonObject row(JsonObject c, int groupid) {
        long start = now + c.get("startday").getAsLong() * DAY;
        long end = now + c.get("endday").getAsLong() * DAY;
        long time = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("activeid", c.get("activeid").getAsInt());
        o.addProperty("activename", c.get("activename").getAsString());
        o.addProperty("logo", "");
        o.addProperty("mlogo", "");
        o.addProperty("activestate", states.getOrDefault(c.get("activeid").getAsInt(), time < start ? 1 : time < end ? 3 : 4));
        o.addProperty("activetype", 1);
        o.addProperty("starttime", start / 1000);
        o.addProperty("endtime", end / 1000);
        o.addProperty("servertime", time / 1000);
        for (JsonElement g : c.getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("groupid").getAsInt() == groupid) {
                o.addProperty("groupid", groupid);
                o.addProperty("groupname", g.getAsJsonObject().get("groupname").getAsString());
                o.addProperty("hx_groupid", g.getAsJsonObject().get("hx_groupid").getAsString());
            }
        }
        o.addProperty("weigroupid", groupid);
        o.addProperty("weimgroupid", groupid);
        o.addProperty("invitestatus", 1);
        return o;
    }

    private JsonObject findTask(int taskid) {
        for (JsonObject c : competitions.values()) {
            if (c.has("tasks")) {
                for (JsonElement t : c.getAsJsonArray("tasks")) {
                    if (t.getAsJsonObject().get("taskid").getAsInt() == taskid) {
                        return t.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private synchronized String task(String path, Map<String, String> form) {
        String action = path.substring("/index.php/CompetitionTask/".length()).replace("/", "");
        int userid = Integer.parseInt(form.get("userid"));
        if ("taskList".equals(action)) {
            return taskList(userid, Integer.parseInt(form.get("belongid")));
        }
        int taskid = Integer.parseInt(form.get("taskid"));
        JsonObject t = findTask(taskid);
        if (t == null) {
            return "";
        }
        Progress p = progress(userid, taskid);
        switch (action) {
        case "takeExam": // an attempt begins; the answer is the time allowed
            p.answernum++;
            return t.has("second") ? t.get("second").getAsString() : "1000";
        case "examList":
            JsonArray exam = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("exam")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.remove("answer");
                exam.add(q);
            }
            return exam.toString();
        case "examAnswer":
            return mark(t, p, answers(form.get("answerData")));
        case "shareDone":
            if ("done".equals(p.status)) {
                return "0";
            }
            p.status = "done";
            return "1";
        case "questionnaire":
            JsonObject paper = new JsonObject();
            paper.addProperty("jilijuli", t.get("jilijuli").getAsString());
            JsonArray questions = new JsonArray();
            int tihao = 1;
            for (JsonElement e : t.getAsJsonArray("questionnaire")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("tihao", String.valueOf(tihao++));
                questions.add(q);
            }
            paper.add("question", questions);
            return paper.toString();
        case "takeQuestionnaire":
            return "1";
        case "questionnaireAnswer":
            p.answers = answers(form.get("answerData"));
            for (JsonElement e : t.getAsJsonArray("questionnaire")) {
                String a = p.answers.get(e.getAsJsonObject().get("examid").getAsString());
                if (a == null || a.isEmpty()) {
                    return "no";
                }
            }
            p.status = "done";
            return "yes";
        default:
            return "";
        }
    }

    /** The tasks of a competition that a member has not finished. */
    private String taskList(int userid, int activeid) {
        JsonArray list = new JsonArray();
        JsonObject c = competitions.get(activeid);
        if (c == null || !c.has("tasks") || !members.getOrDefault(activeid, new HashMap<Integer, Integer>())
                .containsKey(userid)) {
            return list.toString();
        }
        for (JsonElement e : c.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            Progress p = progress(userid, t.get("taskid").getAsInt());
            if (p.status != null) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String key : Arrays.asList("taskid", "typeid", "taskname", "jilijuli", "description", "shareurl",
                    "number")) {
                o.addProperty(key, t.has(key) ? t.get(key).getAsString() : "");
            }
            long start = now + t.get("startday").getAsLong() * DAY;
            o.addProperty("userid", String.valueOf(userid));
            o.addProperty("belongid", String.valueOf(activeid));
            o.addProperty("starttime", String.valueOf(start));
            o.addProperty("closetime", String.valueOf(now + t.get("closeday").getAsLong() * DAY));
            o.addProperty("gettime", String.valueOf(start));
            o.addProperty("state", "0");
            o.addProperty("completion", "0");
            o.addProperty("answernum", String.valueOf(p.answernum));
            list.add(o);
        }
        return list.toString();
    }

    /** answerData as the app sends it: a list of maps examid -> letters. */
    private static Map<String, String> answers(String answerData) {
        Map<String, String> all = new HashMap<String, String>();
        if (answerData != null) {
            for (JsonElement m : JsonParser.parseString(answerData).getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> e : m.getAsJsonObject().entrySet()) {
                    all.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return all;
    }

    /** Marks quiz answers against the stored ones: "1" right, "2" wrong, "0" unanswered, "3"/"4" done or failed before. */
    private static String mark(JsonObject t, Progress p, Map<String, String> sent) {
        if ("done".equals(p.status)) {
            return "3";
        }
        if ("failed".equals(p.status)) {
            return "4";
        }
        p.answers = sent;
        boolean answered = false;
        boolean right = true;
        for (JsonElement e : t.getAsJsonArray("exam")) {
            JsonObject q = e.getAsJsonObject();
            String a = sent.get(q.get("examid").getAsString());
            answered |= a != null && !a.isEmpty();
            right &= a != null && sorted(a).equals(sorted(q.get("answer").getAsString()));
        }
        if (right) {
            p.status = "done";
            return "1";
        }
        if (p.answernum >= Integer.parseInt(t.get("number").getAsString())) {
            p.status = "failed";
        }
        return answered ? "2" : "0";
    }

    private static String sorted(String letters) {
        char[] c = letters.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }
}
