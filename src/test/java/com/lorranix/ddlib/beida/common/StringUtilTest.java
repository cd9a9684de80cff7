/*
 * Checks the mobile-number rule: eleven digits beginning 13, 15 or 18, with 154 refused.
 */
package com.lorranix.ddlib.beida.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsOn13_15Or18() {
        assertTrue(StringUtil.isMobileNumber("13800000001"));
        assertTrue(StringUtil.isMobileNumber("15800000002"));
        assertTrue(StringUtil.isMobileNumber("18900000003"));
        // 154 begins with the accepted 15 yet fails, so the rule checks more than two leading
        // digits.
        assertFalse(StringUtil.isMobileNumber("15400000002"));
        // Ten digits fail.
        assertFalse(StringUtil.isMobileNumber("1380000000"));
        assertFalse(StringUtil.isMobileNumber("12800000001"));
    }
}
