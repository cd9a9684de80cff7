/*
 * Stores the delete response as text in owner.responseJson, calls showDeleteResult, then runs the
 * base success handling. The field is set first because showDeleteResult takes no argument.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class MyBookMarksDeleteHandler extends LoadingHandler {
	final MyBookMarks owner;
	MyBookMarksDeleteHandler(MyBookMarks owner, Context context) {
		super(context);
		this.owner = owner;
	}
	@Override
	protected void onSuccess(Object result) {

		owner.responseJson = StringUtil.toStringOrEmpty(result); 
		owner.showDeleteResult(); 
		super.onSuccess(result);
	}
}
