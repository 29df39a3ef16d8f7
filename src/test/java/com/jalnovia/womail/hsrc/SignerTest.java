/*
 * Signs three fields with a fixed timestamp and checks the sign, the authorization and both
 * headers against one expected digest.
 */
package com.jalnovia.womail.hsrc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignerTest {

    @Test
    public void signsSortedDataWithTimestampAndBuildsHeaders() {
        // Keys are added out of order and "c" has a null value. The expected digest input shows
        // the signer sorts the keys, drops the null field, appends the timestamp, and ends with
        // the secret.
        Signer.Response response = Signer.create()
                .setAccessKey("ak")
                .setAccessSecret("s3cret")
                .setTimestamp("1700000000000")
                .putData("b", "2")
                .putData("c", null)
                .putData("a", "1")
                .sign();

        // MD5 of "a=1&b=2&timestamp=1700000000000s3cret"
        String expected = "1A8DF8E27838706AC4ED497BF131290E";
        assertEquals(expected, response.getSign());
        assertEquals("1700000000000", response.getTimestamp());
        // The authorization is the access key, a colon, then the sign.
        assertEquals("ak:" + expected, response.getAuthorization());
        assertEquals("ak:" + expected, response.getHeaders().get(SignKeys.AUTHORIZATION_KEY));
        assertEquals("1700000000000", response.getHeaders().get(SignKeys.TIMESTAMP_KEY));
    }
}
