/*
 * Replacement server, the part for the Myself tab's "More" screens: change password, the service
 * phone number and the newest app version (seeded from more.json beside this file). Registers its
 * commands and paths with ReplacementServer and works on the accounts it keeps.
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
        server.addPart(this, this::clear);
        clear();
    }

    private synchronized void clear() {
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
}
