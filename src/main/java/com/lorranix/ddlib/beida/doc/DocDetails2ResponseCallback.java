/*
 * Handles a successful response for DocDetails2 by storing the result as text in responseJson and
 * then acting on the screen's requestType field. Type 1 builds the detail list, type 3 shows the
 * gc list and type 4 shows the reserve result, and each of these resets requestType to 0. Type 2
 * saves the encrypted uid and password in shared preferences and leaves requestType unchanged.
 */
package com.lorranix.ddlib.beida.doc;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class DocDetails2ResponseCallback extends LoadingHandler {
	final DocDetails2 details2;
	
	DocDetails2ResponseCallback(DocDetails2 details2, Context context) {
		super(context);
		this.details2 = details2;
	}

	@Override
	protected void onSuccess(Object result){
		details2.responseJson = StringUtil.toStringOrEmpty(result);
		
		if(details2.requestType == 1){
			details2.buildDetailList();
			details2.requestType = 0;
			
		} else if(details2.requestType == 2){
			// Only the exact reply "true" counts as success; any other text stores nothing.
			if(details2.responseJson.equals("true")){
				SharedPreferences sp1 = details2.getSharedPreferences(details2.uidLabel, Context.MODE_PRIVATE);
				SharedPreferences sp2 = details2.getSharedPreferences(details2.pwdLabel, Context.MODE_PRIVATE);
				sp1.edit().putString(details2.uidLabel, CryptoUtil.encrypt(details2.uid, Common.getKey())).commit();
				sp2.edit().putString(details2.pwdLabel, CryptoUtil.encrypt(details2.password,Common.getKey())).commit();
			}
		} else if(details2.requestType == 3){
			details2.showGcList();
			details2.requestType = 0;
			
		} else if(details2.requestType == 4){
			details2.showReserveResult();
			details2.requestType = 0;

		} else {
			// Any unknown type simply resets the request type to 0.
			details2.requestType = 0;
		}
		
		// The base handler runs last, after the screen fields have been updated.
		super.onSuccess(result);
	}
}
