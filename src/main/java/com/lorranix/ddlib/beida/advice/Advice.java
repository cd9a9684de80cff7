/*
 * A screen where the user types a short piece of advice or a complaint and sends it to a web
 * service. The submit button runs checkAndSubmit, which validates the text, reads and decrypts the
 * stored unit id, and loads that unit's user. It then either posts the text or shows the
 * authorization prompt. The post runs through HttpTask with an AdviceResponseHandler, which writes
 * the reply into response, calls parseMessage and shows a dialog. The listener classes in this
 * package keep a reference back to this activity for those steps.
 */
package com.lorranix.ddlib.beida.advice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询与投诉
 * 
 */
public class Advice extends BaseActivity {
	/** "返回"按钮 */
	private Button backButton;
	/** "提交"按钮 */
	private Button submitButton;
	/** 背景图片布局 */
	private LinearLayout containerLayout;
	/** 编辑框 */
	private EditText contentEditText;
	/** 对话框 */
	private AlertDialog.Builder dialogBuilder;
	/** 对话框 */
	private AlertDialog dialog;
	/** 资源 */
	private Resources resources;
	/**
	 * Decrypted unit id, set by checkAndSubmit before submitAdvice reads it.
	 */
	private String unitId;
	/**
	 * User looked up for unitId; whenever submitAdvice runs it is non-null and its authority code
	 * is "true".
	 */
	private User user;
	/** 返回的数据 */
	String response = "";
	/**
	 * Cleaned text that passed validation; it is sent as the advice parameter.
	 */
	private String adviceText = "";
	/** 提示信息 */
	String message = "";

	/** 点击监听器 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);

	/** 异步加载handler */
	private Handler handler = new AdviceResponseHandler(this, this);

	/**
	 * Precondition: checkAndSubmit has already set unitId, adviceText and user, and the reply goes
	 * to the handler field.
	 */
	private void submitAdvice() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("unitid", unitId));
		params.add(new BasicNameValuePair("advice", adviceText));
		params.add(new BasicNameValuePair("uid", user.getUid()));
		params.add(new BasicNameValuePair("userID", StringUtil
				.toStringOrEmpty(user.getUserId())));
		HttpTask task = new HttpTask(handler);
		task.post("http://service.example/app/addAdvice.json", params);
	}

	/**
	 * 解析数据
	 */
	final void parseMessage() {
		// If the reply is not JSON or has no message key, message keeps its previous value
		// (starting as the empty string) and only a log line is written.
		try {
			JSONObject json = new JSONObject(response);
			message = StringUtil.cleanText(json.getString("message")).trim();
		} catch (JSONException e) {
			Log.i("Advice", "getListData出错了。。。");
		}
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		// 返回按钮
		backButton = (Button) findViewById(R.id.addadviceback);
		backButton.setOnClickListener(clickListener);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.addadvicesubmit);
		submitButton.setOnClickListener(clickListener);

		// 布局画面
		containerLayout = (LinearLayout) findViewById(R.id.addadviceID);

		// 编辑框
		contentEditText = (EditText) findViewById(R.id.addadvicecontent);
	}

	final void checkAndSubmit() {
		String content = StringUtil.cleanText(contentEditText.getText()
				.toString());
		// Length is counted after cleaning. For example, 75 characters shows a toast starting with
		// 75 followed by the snotes text, and nothing is sent.
		if (content.length() > 70) {
			Toast.makeText(this,
					content.length() + resources.getString(R.string.snotes),
					Toast.LENGTH_SHORT).show();
		} else if (!"".equals(content)) {
			adviceText = content;
			SharedPreferences sharedPreferences = getSharedPreferences(
					"KEY_UNIT_ID", Context.MODE_PRIVATE);
			// Falls back to Common.dataSourceId when no unit id is stored; the stored or fallback
			// value is then decrypted with Common.getKey().
			unitId = sharedPreferences.getString("KEY_UNIT_ID",
					Common.dataSourceId);
			unitId = CryptoUtil.decrypt(unitId, Common.getKey());
			UserDao userDao = new UserDao(this);
			user = userDao.getUser(unitId);
			// Only a user whose authority code is exactly the string true may submit; a missing
			// user also gets the authorization prompt.
			if (user != null && user.getAuthorityCode().equals("true")) {
				submitAdvice();
			} else
				showAuthDialog();
		} else {
			Toast.makeText(this, resources.getString(R.string.snotesnull),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void showAuthDialog() {
		// Each call builds a new builder and replaces the dialog field, so only the latest dialog
		// is kept here.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(resources.getString(R.string.sdialog));

		TextView textView = new TextView(this);
		textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		textView.setText(resources.getString(R.string.ssubmitfail));
		textView.setGravity(Gravity.CENTER);
		dialogBuilder.setView(textView);

		dialogBuilder.setPositiveButton("认证",  new ActivationDialogListener(this));
		dialogBuilder.setNegativeButton(resources.getString(R.string.cancle), new DismissDialogListener(this));

		dialog = dialogBuilder.create();
		dialog.show();
	}

	final void showMessageDialog() {
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(resources.getString(R.string.sdialog));

		TextView textView = new TextView(this);
		textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		textView.setText(message);
		textView.setGravity(Gravity.CENTER);
		dialogBuilder.setView(textView);

		// Confirm closes the whole screen through FinishDialogListener; cancel only dismisses,
		// leaving the typed text in place.
		dialogBuilder.setPositiveButton(resources.getString(R.string.submit),
				new FinishDialogListener(this));
		dialogBuilder.setNegativeButton(resources.getString(R.string.cancle),
				new CloseDialogListener(this));
		dialog = dialogBuilder.create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addadvice);

		// resources must be set before any click, because the toasts and dialogs read their
		// strings from it.
		resources = getResources();
		// 绑定视图
		bindViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The background is loaded once into a static field and reused. containerLayout is already
		// bound because onCreate ran bindViews first.
		if (Common.backgroundDrawable == null) {
			Common.loadBackground(this);
		}
		// 背景图片
		containerLayout.setBackgroundDrawable(Common.backgroundDrawable);
	}
}
