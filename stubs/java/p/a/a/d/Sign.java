// Stand-in for an unidentified request-signing library named only in obfuscated form (p.a.a.d.Sign),
// which signs the version-check request. Plain replacement: the lowercase hex MD5 of the text.
package p.a.a.d;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Sign {
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
