/*
 * The replacement server's part for push, friends and messages (stands in for the app's message
 * server and the push service): it keeps each user's push client id (AddBindClientId), the
 * friendships and their list on em_url (/users/{userid}/friendList), the app messages sent to each
 * user (friend requests by RequestAddFriend, competition invitations, removals) for GetMessageList,
 * and pushes each stored message to the receiver's bound client id through the push SDK stand-in.
 */
package stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import stubserver.ReplacementServer.Account;

public class MessagePart {

    private final ReplacementServer server;
    /** userid -> bound push client id */
    private final Map<Integer, String> clientids = new HashMap<Integer, String>();
    /** "a-b" for each friendship, both ways */
    private final Set<String> friendships = new HashSet<String>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private int nextPmid = 1;

    public MessagePart(ReplacementServer server) {
        this.server = server;
        server.onCommand("AddBindClientId", (path, form, raw) -> bindClientId(ReplacementServer.body(form)));
        server.onCommand("RequestAddFriend", (path, form, raw) -> requestAddFriend(ReplacementServer.body(form)));
        server.onCommand("GetMessageList", (path, form, raw) -> messageList(ReplacementServer.body(form)));
        server.onPath("/api/users/", (path, form, raw) -> friendList(path));
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
        clientids.clear();
        friendships.clear();
        messages.clear();
    }

    /** The client id bound to a user, or null. */
    public synchronized String clientid(int userid) {
        return clientids.get(userid);
    }

    private synchronized String bindClientId(JsonObject body) {
        int userid = body.get("userid").getAsInt();
        String clientid = ReplacementServer.str(body, "clientid");
        if (clientid == null || clientid.isEmpty()) {
            return ReplacementServer.head("2001");
        }
        if (body.get("pushtype").getAsInt() == 1) {
            clientids.put(userid, clientid);
        } else if (clientid.equals(clientids.get(userid))) {
            clientids.remove(userid);
        }
        JsonObject o = new JsonObject();
        o.addProperty("clientid", clientid);
        return ReplacementServer.head("0000") + "," + o;
    }

    private String requestAddFriend(JsonObject body) {
        Account from = server.byUserid(ReplacementServer.str(body, "userid"));
        Account to = server.byUserid(ReplacementServer.str(body, "friendid"));
        if (from == null || to == null) {
            return ReplacementServer.head("3011");
        }
        boolean chum = body.has("reqtype") && body.get("reqtype").getAsInt() == 3;
        String reqmsg = ReplacementServer.str(body, "reqmsg");
        send(from, to, chum ? "validate_chum" : "validate", chum ? "密友请求" : "好友请求",
                reqmsg == null ? "" : reqmsg, "");
        return ReplacementServer.head("0000");
    }

    /** Stores a message from one user to another and pushes it to the receiver (pmtype as the app names it). */
    public void send(Account from, Account to, String pmtype, String subject, String message, String oper1) {
        JsonObject m = new JsonObject();
        synchronized (this) {
            m.addProperty("pmid", nextPmid++);
            m.addProperty("parentid", 0);
            m.addProperty("pmtype", pmtype);
            m.addProperty("subject", subject);
            m.addProperty("message", message);
            m.addProperty("dateline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            m.addProperty("status", 1);
            m.addProperty("oper1", oper1);
            m.addProperty("fromuserid", from.userid);
            m.addProperty("fromusername", from.nickname);
            m.addProperty("fromuserheadpicurl", from.headpicurl);
            m.addProperty("touserid", to.userid);
            m.addProperty("tousername", to.nickname);
            m.addProperty("touserheadpicurl", to.headpicurl);
            messages.add(m);
        }
        // the push types the app's receiver tells apart: friend requests and acceptances by
        // their own name, a competition invitation as competition news
        String type = pmtype.startsWith("validate") || pmtype.startsWith("friend") ? pmtype : "jskb";
        push(to, type, subject, from.nickname + ":" + subject);
    }

    /** A competition invitation: "<nick> 邀请您参加了<活动>" in the app's otherinvite form. */
    public void invite(Account from, Account to, int activeid, String activename) {
        send(from, to, "otherinvite", activename, from.nickname + " 邀请您参加了" + activename, String.valueOf(activeid));
    }

    /** b accepts a's friend request: they become friends, and a is told ("friend"). */
    public void befriend(Account a, Account b) {
        synchronized (this) {
            friendships.add(a.userid + "-" + b.userid);
            friendships.add(b.userid + "-" + a.userid);
        }
        send(b, a, "friend", "好友", "", "");
    }

    public synchronized boolean friends(Account a, Account b) {
        return friendships.contains(a.userid + "-" + b.userid);
    }

    /** Ends a friendship from a's side and pushes the removal to b. */
    public void unfriend(Account a, Account b) {
        synchronized (this) {
            friendships.remove(a.userid + "-" + b.userid);
            friendships.remove(b.userid + "-" + a.userid);
        }
        push(b, "removefriend", String.valueOf(a.userid), "好友");
    }

    /** Sends a push payload to the user's bound client id, if any. */
    private void push(Account to, String type, String subject, String title) {
        String clientid = clientid(to.userid);
        if (clientid == null) {
            return;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("type", type);
        payload.addProperty("subject", subject);
        payload.addProperty("title", title);
        payload.addProperty("iconbadge", 1);
        int n;
        synchronized (this) {
            n = nextPmid;
        }
        PushManager.getInstance().deliver(clientid, "task" + n, "msg" + n,
                payload.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private synchronized String messageList(JsonObject body) {
        int userid = body.get("userid").getAsInt();
        long maxid = body.has("maxid") ? body.get("maxid").getAsLong() : 0;
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            if (m.get("touserid").getAsInt() == userid && m.get("pmid").getAsLong() > maxid) {
                out.add(m);
            }
        }
        return ReplacementServer.head("0000") + "," + out;
    }

    /** GET em_url/users/{userid}/friendList: the user's friends with their chat ids. */
    private String friendList(String path) throws IOException {
        String[] parts = path.split("/");
        String userid = parts.length > 3 ? parts[3] : "";
        JsonArray out = new JsonArray();
        List<Account> all = server.accounts();
        synchronized (this) {
            for (Account a : all) {
                if (friendships.contains(userid + "-" + a.userid)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("friendid", a.userid);
                    f.addProperty("nickName", a.nickname);
                    f.addProperty("headPic", a.headpicurl);
                    f.addProperty("friend_hx_id", "hx" + a.userid); // as the chat id mapping (Member/hxUser) names it
                    f.addProperty("remark", "");
                    out.add(f);
                }
            }
        }
        return out.toString();
    }
}
