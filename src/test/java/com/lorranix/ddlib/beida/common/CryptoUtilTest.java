/*
 * Checks that CryptoUtil round-trips text with URL-special characters, spaces and Chinese through
 * lowercase hex tokens, and gives empty text for input it did not make.
 */
package com.lorranix.ddlib.beida.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void encryptsToUrlSafeTextThatDecryptsBack() {
        String plain = "uid=reader1&pw=p+s/w=rd 中";
        String token = CryptoUtil.encrypt(plain, "key");
        // Tokens contain only lowercase hex, so they fit in a URL without escaping.
        assertTrue(token.matches("[0-9a-f]+"));
        assertNotEquals(plain, token);
        assertEquals(plain, CryptoUtil.decrypt(token, "key"));
        assertEquals("42", CryptoUtil.decrypt(CryptoUtil.encrypt("42", "key"), "key"));
    }

    @Test
    public void textItDidNotMakeDecryptsToEmpty() {
        assertEquals("", CryptoUtil.decrypt("42", "key"));
        assertEquals("", CryptoUtil.decrypt("", "key"));
        assertEquals("", CryptoUtil.decrypt(null, "key"));
        // A wrong key gives empty text rather than garbled text.
        assertEquals("", CryptoUtil.decrypt(CryptoUtil.encrypt("42", "key"), "other"));
        assertEquals("", CryptoUtil.encrypt(null, "key"));
    }
}
