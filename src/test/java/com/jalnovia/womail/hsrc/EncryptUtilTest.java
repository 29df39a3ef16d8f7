/*
 * Checks EncryptUtil digests against fixed expected hex strings, and checks that the Caesar-style
 * output depends on both the key and each character's position.
 */
package com.jalnovia.womail.hsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EncryptUtilTest {

    @Test
    public void digestsKnownVectors() {
        // RFC 1321
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtil.encryptWithMD5("abc"));
        // RFC 2104
        assertEquals("750C783E6AB0B503EAA86E310A5DB738", EncryptUtil.encrypt("Jefe", "what do ya want for nothing?", EncryptUtil.HMAC_MD5));
        // MD5 of "abcsecret"
        assertEquals("33745BB7B73163B92E43E0FD0EA93A28", EncryptUtil.encrypt("secret", "abc", EncryptUtil.MD5));
        // The two-argument form digests with the named algorithm and returns upper-case hex.
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", EncryptUtil.encrypt("abc", "SHA-256"));
        // An empty algorithm name gives the same digest as encryptWithMD5("abc") above.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtil.encrypt("abc", ""));
        // The three-argument form returns null when given a plain digest name such as SHA-256.
        assertNull(EncryptUtil.encrypt("secret", "abc", "SHA-256"));
    }

    @Test
    public void caesarDependsOnKeyAndPosition() {
        // 'a': 70/1+0=70 -> 70%62=8 'i'; 'b': 70/2+1=36 'K'; '!' not in table: 70/2+2=37 'L'
        assertEquals("iKL", EncryptUtil.encryptWithCaesar(70, "ab!"));
    }
}
