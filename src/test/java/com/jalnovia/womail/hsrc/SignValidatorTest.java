/*
 * Signs order_id=OD0001 with key "ak" and secret "s3cret", then checks SignValidator through two
 * builders. One builder is given the key, sign and secret directly. The other is given an
 * authorization string and a provider that resolves the secret. Each assertion starts from a fresh
 * builder and changes one input, to show which changes turn validation false.
 */
package com.jalnovia.womail.hsrc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignValidatorTest {

    /**
     * Returns null for every key except "ak", which is what makes the "other:" authorization below
     * fail.
     */
    private static final SignValidator.AccessSecretProvider PROVIDER = accessKey -> "ak".equals(accessKey) ? "s3cret" : null;

    /**
     * JUnit 4 builds a new instance for each test method, so each test signs again with a current
     * timestamp.
     */
    private final Signer.Response signed = Signer.create()
            .setAccessKey("ak")
            .setAccessSecret("s3cret")
            .putData("order_id", "OD0001")
            .sign();

    private SignValidator byKeyAndSign() {
        return SignValidator.create()
                .setAccessKey("ak")
                .setSign(signed.getSign())
                .setTimestamp(signed.getTimestamp())
                .setAccessSecret("s3cret")
                .putData("order_id", "OD0001");
    }

    private SignValidator byAuthorization(String authorization) {
        return SignValidator.create()
                .setAuthorization(authorization)
                .setTimestamp(signed.getTimestamp())
                .setAccessSecretProvider(PROVIDER)
                .putData("order_id", "OD0001");
    }

    @Test
    public void signedRequestValidates() {
        assertTrue(byKeyAndSign().validate());
        assertTrue(byAuthorization(signed.getHeaders().get(SignKeys.AUTHORIZATION_KEY)).validate());
        // Passes with a 60000 ms window because the signing happened just before.
        assertTrue(byKeyAndSign().setMaxIntervalMill(60000).validate());
    }

    @Test
    public void refusesChangedDataOrMissingParts() {
        assertFalse(byKeyAndSign().putData("order_id", "OD0002").validate());
        assertFalse(byKeyAndSign().setAccessKey("").validate());
        assertFalse(byKeyAndSign().setSign(null).validate());
        assertFalse(byKeyAndSign().setTimestamp("").validate());
        // A bare sign without the "key:" prefix is refused, as is one with an extra ":x" segment
        // or a key the provider does not know.
        assertFalse(byAuthorization(signed.getSign()).validate());
        assertFalse(byAuthorization("ak:" + signed.getSign() + ":x").validate());
        assertFalse(byAuthorization("other:" + signed.getSign()).validate());
    }

    @Test
    public void refusesTimestampOutsideDriftOrNotANumber() {
        // 120000 ms before the fresh timestamp, which is twice the 60000 ms window used below.
        String old = String.valueOf(Long.parseLong(signed.getTimestamp()) - 120000);
        Signer.Response oldSigned = Signer.create().setAccessSecret("s3cret").setTimestamp(old).putData("order_id", "OD0001").sign();
        // With no maximum interval set, the two-minute-old timestamp is still accepted.
        assertTrue(byKeyAndSign().setSign(oldSigned.getSign()).setTimestamp(old).validate());
        assertFalse(byKeyAndSign().setSign(oldSigned.getSign()).setTimestamp(old).setMaxIntervalMill(60000).validate());
        // A timestamp that is not a number fails once a window is set.
        assertFalse(byKeyAndSign().setTimestamp("soon").setMaxIntervalMill(60000).validate());
    }

    @Test
    public void usesTheAlgorithmThatIsSet() {
        Signer.Response r = Signer.create().setAccessKey("ak").setAccessSecret("k3y").setAlgorithm(EncryptUtil.HMAC_MD5).putData("order_id", "OD9").sign();
        SignValidator validator = SignValidator.create().setAuthorization(r.getAuthorization()).setTimestamp(r.getTimestamp()).setAccessSecret("k3y").putData("order_id", "OD9");
        // Without the algorithm being set, the validator computes a digest that differs from the
        // HMAC_MD5 sign.
        assertFalse(validator.validate());
        assertTrue(validator.setAlgorithm(EncryptUtil.HMAC_MD5).validate());
    }
}
