/*
 * Stand-in for the sign-in provider, which is not part of this project. It prints an ID token
 * (an HS256 JWT carrying sub, email, roles, iat and exp) signed with the secret that the API is
 * set to trust (jdx.auth.idTokenSecret). JDK only:
 *
 *   java stubs/IdTokenIssuer.java SUBJECT EMAIL ROLE[,ROLE...] [SECRET] [LIFETIME_SECONDS]
 *
 * SECRET defaults to $JDX_AUTH_IDTOKENSECRET, else to the development value of
 * application.properties; LIFETIME_SECONDS defaults to 3600.
 */

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IdTokenIssuer {

    private static final String DEFAULT_SECRET = "dev-only-id-token-secret-change-me-0123456789";

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/IdTokenIssuer.java SUBJECT EMAIL ROLE[,ROLE...] [SECRET] [LIFETIME_SECONDS]");
            System.exit(2);
        }
        String envSecret = System.getenv("JDX_AUTH_IDTOKENSECRET");
        String secret = args.length > 3 ? args[3] : envSecret != null ? envSecret : DEFAULT_SECRET;
        long lifetime = args.length > 4 ? Long.parseLong(args[4]) : 3600;
        long now = System.currentTimeMillis() / 1000;
        String roles = Arrays.stream(args[2].split(",")).map(role -> quote(role.trim())).collect(Collectors.joining(","));
        String header = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";
        String payload = "{\"sub\":" + quote(args[0]) + ",\"email\":" + quote(args[1]) + ",\"roles\":[" + roles + "]"
                + ",\"iat\":" + now + ",\"exp\":" + (now + lifetime) + "}";
        String signingInput = base64Url(header.getBytes(StandardCharsets.UTF_8)) + "." + base64Url(payload.getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        System.out.println(signingInput + "." + base64Url(mac.doFinal(signingInput.getBytes(StandardCharsets.UTF_8))));
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
