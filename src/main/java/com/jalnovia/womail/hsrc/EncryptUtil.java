/*
 * Turns strings into uppercase hexadecimal digests: a plain MessageDigest hash, an MD5 of the data
 * with the secret appended, or an HmacMD5 keyed by the secret. It also offers a position-dependent
 * character substitution over a fixed alphabet. The three-argument encrypt picks a digest by
 * algorithm name, and Signer uses it to compute request signatures. Each digest path converts its
 * raw bytes with bytes2Hex, and failures caught in the try blocks come back as null instead of as
 * exceptions.
 */
package com.jalnovia.womail.hsrc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class EncryptUtil {

    /**
     * Fallback algorithm name for encryptToBytes when type is null or empty, and the default
     * algorithm of both Signer and SignValidator.
     */
    public static String MD5 = "MD5";

    public static final String HMAC_MD5 = "HmacMD5";

    /**
     * A 62-character table for the default CaesarCipher; every character that cipher outputs is
     * taken from this table.
     */
    public static final String DEFAULT_ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    public static final CaesarCipher DEFAULT_CAESAR_CIPHER = new CaesarCipher(DEFAULT_ALPHABET);

    /**
     * 使用MD5加密
     */
    public static String encryptWithMD5(String data) {
        return encrypt(data, MD5);
    }

    /**
     * 封装加密方法，暴露算法参数，可扩展多种加密算法
     */
    public static byte[] encryptToBytes(String data, String type) {
        byte[] bt = data.getBytes(StandardCharsets.UTF_8);
        MessageDigest mdInst;
        try {
            // A null or empty type falls back to MD5. Any other name goes to
            // MessageDigest.getInstance, and an unknown name lands in the catch, which returns
            // null.
            if (type == null || type.equals("")) {
                type = MD5;
            }
            mdInst = MessageDigest.getInstance(type);
            mdInst.update(bt);
            return mdInst.digest();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密并返回16进制表示的String格式
     */
    public static String encrypt(String data, String type) {
        return bytes2Hex(encryptToBytes(data, type));
    }

    public static String encrypt(String secret, String data, String algorithm) {
        // Only the exact names HmacMD5 and MD5 are recognised. Any other name returns null, which
        // can never equal a sign string in SignValidator.
        if (algorithm.equals(HMAC_MD5)) {
            return encryptWithHmacMD5(secret, data);
        } else if (algorithm.equals(MD5)) {
            return encryptWithMD5(secret, data);
        }
        return null;
    }

    /**
     * HmacMD5加密
     *
     * @param secret 密钥
     * @param data   待加密的字符串
     */
    public static String encryptWithHmacMD5(String secret, String data) {
        try {
            // The secret's UTF-8 bytes become the HMAC key, so the same secret and data always
            // give the same signature.
            SecretKeySpec signingKey = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), HMAC_MD5);

            Mac mac = Mac.getInstance(HMAC_MD5);

            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));

            return bytes2Hex(rawHmac);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5加密
     *
     * @param secret 密钥
     * @param data   待加密的字符串
     */
    public static String encryptWithMD5(String secret, String data) {
        try {
            // The secret is appended, not prepended: data "a=1" with secret "s" hashes the string
            // "a=1s".
            return encryptWithMD5(data + secret);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptWithCaesar(int secret, String data) {
        try {
            return DEFAULT_CAESAR_CIPHER.encrypt(data, secret);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * byte[] to HexString
     */
    private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp;
        for (byte bt : bts) {
            // Masking with 0xFF keeps the byte unsigned, so byte -1 gives "ff" rather than
            // "ffffffff". A single digit such as "a" is padded to "0a", so each byte yields
            // exactly two characters before uppercasing.
            tmp = (Integer.toHexString(bt & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des.toUpperCase();
    }


    /**
     * 替换式凯撒密码，结果与明文字符位置和密钥有关
     */
    public static class CaesarCipher {
        private String table;

        /**
         * 使用给定字符串作为密码表
         */
        public CaesarCipher(String table) {
            this.table = table;
        }

        public String encrypt(String from, int key) {
            String to = "";
            for (int i = 0; i < from.length(); i++) {
                // The character's table index plus one divides the key, and then the position i is
                // added. A character missing from the table gets index -1, which abs turns into 1.
                // Example: key 10 and 'b' at position 0 give index 1, then 10/2=5, then 5%62=5,
                // which is 'f'.
                int factor = Math.abs(key / (Math.abs(table.indexOf(from.charAt(i))) + 1) + i);
                to += table.charAt(factor % table.length());
            }
            return to;
        }
    }

}
