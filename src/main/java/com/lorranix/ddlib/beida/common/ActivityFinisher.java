/*
 * Finishes each Activity in the list that is not already finishing, then empties the list; other
 * entries are skipped but still cleared.
 */
package com.lorranix.ddlib.beida.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭列表中记录的所有界面，然后清空列表
 */
public class ActivityFinisher {

	public static void finishAll(List items) {
		for (Object item : new ArrayList(items)) {
			if (item instanceof Activity && !((Activity) item).isFinishing()) {
				((Activity) item).finish();
			}
		}
		items.clear();
	}
}
