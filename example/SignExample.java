/*
 * Takes an access key, an access secret and key=value pairs from the command line, signs the pairs
 * with Signer, and prints the sign and every returned header. It then checks the same data the way
 * a server would: it builds a SignValidator from only the authorization and timestamp headers and
 * the data, resolves the secret through a lookup, and prints whether validation passed.
 */
import com.jalnovia.womail.hsrc.SignKeys;
import com.jalnovia.womail.hsrc.SignValidator;
import com.jalnovia.womail.hsrc.Signer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request as a client would, then checks it as a server would.
 */
public class SignExample {
    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("usage: java -cp target/classes example/SignExample.java ACCESS_KEY ACCESS_SECRET key=value...");
            return;
        }
        String accessKey = args[0];
        String accessSecret = args[1];
        Map<String, String> data = new TreeMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            // A split limit of 2 keeps any later '=' in the value, so "a=b=c" gives key "a" and
            // value "b=c". An argument without '=' is stored with a null value.
            String[] pair = args[i].split("=", 2);
            data.put(pair[0], pair.length > 1 ? pair[1] : null);
        }

        Signer.Response response = Signer.create()
                .setAccessKey(accessKey)
                .setAccessSecret(accessSecret)
                .putAllData(data)
                .sign();
        System.out.println("sign: " + response.getSign());
        Map<String, String> headers = response.getHeaders();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            System.out.println(header.getKey() + ": " + header.getValue());
        }

        boolean valid = SignValidator.create()
                .setAuthorization(headers.get(SignKeys.AUTHORIZATION_KEY))
                .setTimestamp(headers.get(SignKeys.TIMESTAMP_KEY))
                .putAllData(data)
                .setAccessSecretProvider(key -> accessKey.equals(key) ? accessSecret : null)
                .validate();
        System.out.println(valid ? "valid" : "not valid");
    }
}
