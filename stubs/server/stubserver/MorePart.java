/*
 * Replacement server, the part for the Myself tab's "More" screens: change password. Registers
 * its paths with ReplacementServer and works on the accounts it keeps.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MorePart {

    private final ReplacementServer server;

    public MorePart(ReplacementServer server) {
        this.server = server;
        server.onPath("/index.php/Member/changePassword/", this::changePassword);
        server.addPart(this, this::clear);
    }

    private synchronized void clear() {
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
