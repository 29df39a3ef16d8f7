/*
 * Builds a request signature. The data entries plus the timestamp are serialized in key order,
 * digested with the access secret through EncryptUtil, and wrapped into a Response. The Response
 * carries the sign, the timestamp, an accessKey:sign authorization value and a header map. The
 * client calls the fluent setters and then sign, while SignValidator runs the same chain to
 * recompute the value it compares.
 */
package com.jalnovia.womail.hsrc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * java http客户端Sign签名算法
 * {@code
 * Signer.create()
 * .setAccessKey(accessKey)
 * .setTimestamp(time)
 * .putAllData(map)
 * .setAccessSecret(accessSecret)
 * .sign();
 * }
 */
public class Signer {
    private String accessKey;
    private String accessSecret;
    /**
     * Epoch milliseconds taken when the Signer is created; SignValidator's time window is measured
     * against this value.
     */
    private String timestamp = String.valueOf(new Date().getTime());
    private String algorithm = EncryptUtil.MD5;

    /**
     * A TreeMap keeps the keys sorted, so serialize produces the same string for the same entries
     * whatever order they were added in.
     */
    private Map<String, Object> data = new TreeMap<String, Object>();

    private Signer() {
    }

    public static Signer create() {
        return new Signer();
    }

    /**
     * map转化为字符串，规则参照key1=value1&key2=value2，值为null的项跳过
     * 例如：
     * 输入：{"order_id":"OD0000000000001","mobile":"13000000000","item_cnt":"1"}
     * 输出：order_id=OD0000000000001&mobile=13000000000&item_cnt=1
     */
    public static String serialize(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // Entries come out in the map's own iteration order, so only a sorted map gives a stable
        // string. Values are appended through their toString, and an empty map yields an empty
        // string.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 将timestamp加入data后计算签名，并生成请求header
     */
    public Response sign() {
        // This overwrites any caller entry named "timestamp". Example: data {b=2, a=1} with
        // timestamp "123" serializes to "a=1&b=2&timestamp=123", which is then hashed with the
        // secret.
        data.put(SignKeys.TIMESTAMP_KEY, timestamp);
        String encodeData = serialize(data);
        Response response = new Response();
        // An algorithm other than MD5 or HmacMD5 leaves sign null, and the authorization string
        // then ends in "null".
        response.sign = EncryptUtil.encrypt(accessSecret, encodeData, algorithm);
        response.timestamp = timestamp;
        response.authorization = String.format("%s:%s",
                accessKey,
                response.getSign());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(SignKeys.TIMESTAMP_KEY, timestamp);
        headers.put(SignKeys.AUTHORIZATION_KEY, response.authorization);
        response.headers = headers;
        return response;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public Signer setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
        return this;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Replaces the map instance itself, so later puts and sign write into the caller's map.
     */
    public Signer setData(TreeMap<String, Object> data) {
        this.data = data;
        return this;
    }

    public Signer putAllData(Map<String, ?> data) {
        this.data.putAll(data);
        return this;
    }

    public Signer putData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Signer setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public Signer setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public Signer setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    /**
     * sign参数实体
     */
    public static class Response {
        private String sign;
        private String timestamp;
        private String authorization;
        private Map<String, String> headers;

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getAuthorization() {
            return authorization;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
