/*
 * Static string helpers for null-safe conversion, number parsing with fixed fallbacks, truncation
 * with a suffix, removal of a fixed set of markup tokens, a mobile number check and the device ID.
 * The number parsers never throw; bad input becomes a default value.
 */
package com.lorranix.ddlib.beida.common;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关函数
 */
public class StringUtil {

	/**
	 * 获取设备ID
	 * @param activity
	 * @return
	 */
	public static String getDeviceId2(Activity activity) {
		// Requires the phone-state permission and can return null on devices without telephony.
		String deviceId = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return deviceId;
	}
	
	/**
	 * 转换字符串，如果值为null，则返回空字符串
	 * @param val
	 * @return
	 */
	public static String toStringOrEmpty(Object val){
		return (val != null) ? val.toString() : "";
	}

	/**
	 * 清理文本，去掉首尾空白，去掉HTML标签
	 * @param input
	 * @return
	 */
	public static String cleanText(String input) {
		// The literal text "null" is treated the same as null.
		if (input == null || input.equals("null")) {
			return "";
		}
		String result = input.trim();
		result = stripHtmlTags(result);
		return result;
	}
    /**
     * 超过maxSize时截断并追加suffix
     * @return 截断后的字符串，null或空串返回空字符串
     */
    public static String truncate(String info, int maxSize, String suffix) {
        String newString = "";
        if(info == null || "".equals(info)){
        } else {
            // Text at most maxSize long is kept whole: "abc" with 3 and "..." gives "abc". A
            // negative maxSize makes substring throw.
            if(info.length() <= maxSize) {
                newString = info;
            } else {
                // A cut keeps the first maxSize characters and adds the suffix, so "abcdef" with 3
                // and "..." gives "abc...".
                newString = info.substring(0, maxSize) + suffix;
            }
        }

        return newString;
    }
	
    public static int toInt(Object o) {
        int result = 0;
        if(o != null){
            try {
                // Integer.valueOf neither trims nor accepts decimals, so " 5", "1.0" and values
                // beyond int range all give 0.
                result = Integer.valueOf(o.toString());
            } catch (Exception ignored) {}
        }
        return result;
    }
    
    public static int parseIntOrNegative(String input){
    	// A literal "-1" returns the same -1 as bad input, so callers cannot tell the two apart.
    	int result = -1;
    	try{
    		result = Integer.parseInt(input);	
    	} catch (Exception ignored) {
    	}
    	return result;
    }
    
    public static int parseIntOrZero(String input){
    	// As a result, "-1" also maps to 0.
    	int result = parseIntOrNegative(input);
    	if (result == -1) {
    		result = 0;
    	}
    	return result;
    }
    
    public static long toLong(Object o) {
    	long result = 0;
        if(o != null){
            try {
                result = Long.valueOf(o.toString());
            } catch (Exception ignored) {}
        }
        return result;
    }
	/**
	 * 清理 HTML 标签
	 */
	public static String stripHtmlTags(String input) {
		// input must not be null, because the empty check below lets null through to indexOf;
		// cleanText guards against this.
		String newString = input;
		if ("".equals(newString)) {
			return newString;
		}
		if (newString.indexOf("<font color='D00010'>") >= 0) {
			newString = newString.replaceAll("<font color='D00010'>", "");
		}
		if (newString.indexOf("<font color=\"D00010\">") >= 0) {
			newString = newString.replaceAll("<font color=\"D00010\">", "");
		}
		if (newString.indexOf("</font>") >= 0) {
			newString = newString.replaceAll("</font>", "");
		}
		// The backslash forms match closing tags escaped as in JSON text, such as <\/font>.
		// replaceAll takes a regex, so the backslash is doubled in its pattern, while replace
		// takes the text as written.
		if (newString.indexOf("<\\/font>") >= 0) {
			newString = newString.replace("<\\/font>", "");
		}
		if (newString.indexOf("&nbsp;") >= 0) {
			newString = newString.replaceAll("&nbsp;", "");
		}
		if (newString.indexOf("<b>") >= 0) {
			newString = newString.replaceAll("<b>", "");
		}
		if (newString.indexOf("<\\/b>") >= 0) {
			newString = newString.replaceAll("<\\\\/b>", "");
		}
		if (newString.indexOf("<\\/h>") >= 0) {
			newString = newString.replaceAll("<\\\\/h>", "");
		}
		if (newString.indexOf("<h>") >= 0) {
			newString = newString.replaceAll("<h>", "");
		}

		return newString;
	}
	/**
	 * 验证手机号码，有效返回true，无效返回false
	 * @param handset
	 * @return
	 */
	public static boolean isMobileNumber(String handset) {
		// Accepts 11 digits that start with 13 and any digit, 15 and any digit but 4, or 18;
		// 13812345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$");
		Matcher m = p.matcher(handset);
		return m.matches();
	}

}
