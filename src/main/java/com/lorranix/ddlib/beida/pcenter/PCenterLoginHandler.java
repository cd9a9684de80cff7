/*
 * Handles the server's account-and-password check: only the exact text "true" counts as success,
 * which saves the encrypted credentials and moves on to verifyUser; anything else shows an error
 * and returns to activation.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.content.Context;
import android.widget.Toast;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.LoadingHandler;
import com.lorranix.ddlib.beida.common.StringUtil;

class PCenterLoginHandler extends LoadingHandler {
	final PCenter owner;
	PCenterLoginHandler(PCenter owner, Context context) {
		super(context);
		this.owner = owner;
	}
	@Override
	protected void onSuccess(Object result) {
		owner.verifyResponse = StringUtil.toStringOrEmpty(result);
		if ("true".equals(owner.verifyResponse)) {
			// Credentials are written only after the server accepts them, each encrypted with
			// Common.getKey() and committed synchronously.
			owner.uidPrefs.edit().putString("UID", CryptoUtil.encrypt(owner.uid, Common.getKey())).commit();
			owner.pwdPrefs.edit().putString("PWD", CryptoUtil.encrypt(owner.password, Common.getKey())).commit();
			Toast.makeText(owner, "借阅帐号和密码正确!",
					Toast.LENGTH_SHORT).show();
			owner.verifyUser(owner.phone, owner.uid);
		} else {
			Toast.makeText(owner, "借阅帐号或密码不正确，请重新填写!",
					Toast.LENGTH_SHORT).show();
			owner.onActivateClick();
		}
	}
}
