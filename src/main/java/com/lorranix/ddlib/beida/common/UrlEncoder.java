/*
 * Percent-encodes a string, treating null as empty. When encodeMethod is set, it is invoked
 * statically with UTF-8, and any reflection failure becomes a RuntimeException; otherwise the
 * one-argument URLEncoder.encode uses the platform default charset.
 */
package com.lorranix.ddlib.beida.common;

import java.lang.reflect.Method;
import java.net.URLEncoder;

public class UrlEncoder {
    private static Method encodeMethod = null;
    private static Method encodeMethodAlt = null;

    public static String encode(String val) {
        if(val == null) {
            val = "";
        }

        String encodedString = val;

        if (encodeMethod != null) {
            Object[] args = new Object[] {val, "UTF-8"};

            try {
                encodedString = (String) encodeMethod.invoke(null, args);
            } catch (Exception ex) {
                throw new RuntimeException("System error invoking " +
                                           "URLEncoder.encode() by reflection.");
            }
        }
        else {
            encodedString = URLEncoder.encode(val);
        }
        return encodedString;
    }
}
