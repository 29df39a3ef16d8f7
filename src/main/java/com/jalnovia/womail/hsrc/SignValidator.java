/*
 * Checks an incoming request signature by recomputing it with Signer from the same secret,
 * timestamp, data and algorithm, then comparing the two strings. Callers fill in the fluent
 * setters and then call validate. validate first takes the credentials from either the
 * authorization pair or accessKey and sign. It then checks the timestamp, gets the secret (from
 * the provider when one is set), checks the time window, and finally compares signatures. validate
 * writes accessKey, sign and accessSecret back into the instance, so these values carry over into
 * any later call.
 */
package com.jalnovia.womail.hsrc;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * api认证校验，校验规则：
 * 1. accessKey、sign（或authorization）、timestamp为空，返回false
 * 2. 设置了accessSecretProvider时，由其获取accessSecret；accessSecret为空，返回false
 * 3. sign与使用data、timestamp和accessSecret计算得到的签名相等时返回true，否则返回false
 */
public class SignValidator {
    /**
     * A colon-separated accessKey:sign pair, as built by Signer.Response. When non-empty it
     * replaces accessKey and sign during validate.
     */
    private String authorization;
    private Integer maxIntervalMill; //允许签名时间与本地时间的最大偏差，null:不限制,单位：毫秒
    private String accessKey;
    private String accessSecret;
    private String sign;
    private String timestamp;
    private String algorithm = EncryptUtil.MD5;
    private AccessSecretProvider accessSecretProvider;
    /**
     * Sorted by key like Signer's data map, so both sides serialize the entries in the same order.
     */
    private Map<String, Object> data = new TreeMap<String, Object>();

    private SignValidator() {

    }

    public static SignValidator create() {
        return new SignValidator();
    }

    public boolean validate() {
        //authorization 优先于 accessKey 和 sign
        if (authorization == null || "".equals(authorization)) {
            if (accessKey == null || "".equals(accessKey)) {
                return false;
            }
            if (sign == null || "".equals(sign)) {
                return false;
            }
        } else {
            // "ak:abc" yields accessKey "ak" and sign "abc". "ak:" yields a single part because
            // split drops trailing empty strings, so it is rejected, as is any value with more
            // than one colon.
            String[] authPair = authorization.trim().split(":");
            if (authPair.length != 2) {
                return false;
            }

            accessKey = authPair[0];
            sign = authPair[1];
        }
        if (timestamp == null || "".equals(timestamp)) {
            return false;
        }

        // A provider, when set, overrides any secret given through the setter, even with null,
        // which then fails the next check.
        if (accessSecretProvider != null) {
            this.accessSecret = accessSecretProvider.get(accessKey);
        }
        if (accessSecret == null || "".equals(accessSecret)) {
            return false;
        }
        if (sign == null || "".equals(sign)) {
            return false;
        }

        try {
            // Parsing happens only when a window is set. Example: now 1,000,000 ms, timestamp
            // 995,000 and window 3000 give a difference of 5000, so the check fails. A non-numeric
            // timestamp throws and is rejected.
            if (maxIntervalMill != null && Math.abs(new Date().getTime() - Long.valueOf(this.timestamp)) > maxIntervalMill) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

        // The comparison is case-sensitive against EncryptUtil's uppercase hex. Signer copies the
        // data into its own map and adds the timestamp entry there, so this validator's map is
        // left unchanged.
        return sign.equals(Signer.create().setAccessSecret(accessSecret).setTimestamp(timestamp).putAllData(data).setAlgorithm(algorithm).sign().getSign());
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public SignValidator setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
        return this;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public SignValidator setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public SignValidator setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public AccessSecretProvider getAccessSecretProvider() {
        return accessSecretProvider;
    }

    public SignValidator setAccessSecretProvider(AccessSecretProvider accessSecretProvider) {
        this.accessSecretProvider = accessSecretProvider;
        return this;
    }

    public Map<String, ?> getData() {
        return data;
    }

    public SignValidator setData(TreeMap<String, Object> data) {
        this.data = data;
        return this;
    }

    public SignValidator putAllData(Map<String, ?> data) {
        this.data.putAll(data);
        return this;
    }

    public SignValidator putData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public String getSign() {
        return sign;
    }

    public SignValidator setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public SignValidator setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public Integer getMaxIntervalMill() {
        return maxIntervalMill;
    }

    public SignValidator setMaxIntervalMill(Integer maxIntervalMill) {
        this.maxIntervalMill = maxIntervalMill;
        return this;
    }

    public String getAuthorization() {
        return authorization;
    }

    public SignValidator setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out accessSecret and authorization.
        return "Validator{" +
                ", accessKey='" + accessKey + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", data=" + data +
                '}';
    }


    /**
     * 根据accessKey提供accessSecret
     */
    public interface AccessSecretProvider {
        /**
         * 获取AccessSecret
         */
        public String get(String accessKey);
    }
}
