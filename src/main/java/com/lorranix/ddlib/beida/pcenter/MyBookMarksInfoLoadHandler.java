package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;

import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class MyBookMarksInfoLoadHandler extends LoadingHandler {
	final MyBookMarks owner;
	MyBookMarksInfoLoadHandler(MyBookMarks tmp, Context context) {
		super(context);
		owner = tmp;
	}
	@Override
	protected void onSuccess(Object result) {

		owner.responseJson = StringUtil.toStringOrEmpty(result); 
		owner.showDeleteResult(); 
		super.onSuccess(result);
	}
}
