/*
 * Holds the two header names Signer writes, and the key of the timestamp entry it adds to the
 * signed data.
 */
package com.jalnovia.womail.hsrc;

public class SignKeys {
    /**
     * http请求header的authorization key
     */
    public static String AUTHORIZATION_KEY = "Authorization";

    /**
     * http请求header的time key
     */
    public static String TIMESTAMP_KEY = "timestamp";
}
