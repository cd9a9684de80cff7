/*
 * Accepts only the exact text "true". On success, uid and password are encrypted into their
 * preferences before the phone check starts. Any other response shows a toast and sends errorCode
 * so the form appears again.
 */
package com.lorranix.ddlib.beida.nav;

import android.content.Context;
import android.widget.Toast;

import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;

/**
 * OPAC帐号验证结果：返回true时保存帐号密码，再检查手机号
 */
class LoginResultTask extends ActivationTask {

	LoginResultTask(Activation owner, Context context) {
		super(owner, context);
	}

	@Override
	void handle() {
		if ("true".equals(owner.responseJson)) {
			owner.uidPrefs.edit().putString("UID", CryptoUtil.encrypt(owner.uid, Common.getKey())).commit();
			owner.pwdPrefs.edit().putString("PWD", CryptoUtil.encrypt(owner.pwd, Common.getKey())).commit();
			Toast.makeText(owner, "借阅帐号和密码正确!", Toast.LENGTH_SHORT).show();
			owner.checkUserExists(owner.phone, owner.uid);
		} else {
			Toast.makeText(owner, "借阅帐号或密码不正确，请重新填写!", Toast.LENGTH_SHORT).show();
			owner.handler.sendEmptyMessage(Activation.errorCode);
		}
	}
}
