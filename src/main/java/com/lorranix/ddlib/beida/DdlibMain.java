/*
 * Splash screen that, on every start, loads the background and reads a preference marking whether
 * help has been seen. If help has been seen it posts an AutoEnterTask that opens Activation after
 * 1.5 s; otherwise it opens Help. A touch on the root layout opens Activation at once through
 * MainTouchListener. Both paths clear the shared autoEnter flag first, so whichever comes second
 * does nothing. The first onStart also runs a network check, which may show one of two dialogs
 * whose buttons are handled by the four listener classes.
 */
package com.lorranix.ddlib.beida;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.help.Help;
import com.lorranix.ddlib.beida.nav.Activation;
import com.lorranix.ddlib.beida.update.CheckUpdateService;

/**
 * 启动画面
 */
public class DdlibMain extends BaseActivity {

	/**
	 * Starts true and is only set false inside checkNetwork. onStart checks it, so after the first
	 * check later starts of this instance skip the network test.
	 */
	private boolean networkCheckPending = true;

	/**
	 * 是否延时后自动进入
	 */
	boolean autoEnter = true;

	/**
	 * 打开启动页面
	 */
	final void openActivation() {
		// Used by both AutoEnterTask and MainTouchListener, and each clears autoEnter before
		// calling.
		Intent intent = new Intent();

		intent.setClass(this, Activation.class);
		startActivity(intent);
		// finish() drops the splash from the back stack, so Back in Activation does not return
		// here.
		finish();
		// This call must come after startActivity and finish so the slide animation applies to
		// this transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	/**
	 * 显示移动数据网络使用警告框
	 */
	private void showMobileDataWarning() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("网络提醒");
		dialog.setMessage("您当前使用的是2G/3G网络，即将访问移动图书馆，由此带来的流量费用由您的网络运营商收取，建议您选择WLAN方式，即省流量，访问也会更流畅！");
		// The confirm button opens the wireless settings, and cancel only closes the dialog.
		dialog.setPositiveButton(R.string.submit, new MobileDataSettingsListener(this));
		dialog.setNegativeButton(R.string.cancle, new MobileDataDismissListener(this));
		// Skips the dialog once finish() has run, for example after a touch has already opened
		// Activation.
		if (!isFinishing()) {
			dialog.create();
			dialog.show();
		}
	}

	/**
	 * 显示网络不可用提示框
	 */
	private void showNetworkUnavailable() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("网络状态");
		dialog.setMessage("当前网络不可用，是否设置网络？");
		dialog.setPositiveButton(R.string.submit, new NetworkSettingsListener(this));
		dialog.setNegativeButton(R.string.cancle, new NetworkDismissListener(this));
		// Same guard as the mobile warning: no dialog while the activity is finishing.
		if (!isFinishing()) {
			dialog.create();
			dialog.show();
		}
	}

	/**
	 * 测试网络连接
	 */
	public void checkNetwork() {
		// 取消检查，防止返回后再次自动检查
		networkCheckPending = false;

		// 获取多个网络设备的状态
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Exceptions drive the branches here. A mobile state other than connected or connecting
		// throws at the else, and any error from the lookup also lands in the catch. Both fall
		// through to the Wi-Fi test.
		try {
			NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

			// 判断为手机网络
			if (mobile != null && (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)) {
				// When mobile data is up, only the charge warning is shown and Wi-Fi is never
				// inspected.
				showMobileDataWarning();
			} else {
				throw new Exception("ConnectivityManager");
			}

		} catch (Exception e) {

			try {
				// Wi-Fi CONNECTED or CONNECTING shows no dialog. For example, with mobile
				// DISCONNECTED and Wi-Fi CONNECTED, no dialog appears.
				NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				// WIFI网络
				if (wifi == NetworkInfo.State.CONNECTED) {
				} else if (wifi == NetworkInfo.State.CONNECTING) {

				} else {
					// Any other Wi-Fi state reaches the outer catch. For example, with both
					// networks DISCONNECTED, the "network unavailable" dialog is shown.
					throw new Exception("NetworkInfo");
				}
			} catch (Exception ex) {

				// 所有网络都无法识别
				showNetworkUnavailable();

			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
		// A touch anywhere on the root layout skips the delay and enters immediately.
		mainLayout.setOnTouchListener(new MainTouchListener(this));

		// 启动服务检测更新
		startService(new Intent(this, CheckUpdateService.class));
	}

	@Override
	protected void onDestroy() {
		Common.loadingEnabled = true;
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, not only the first.
		Common.loadBackground(this);

		boolean helpSeen = false;

		// 是否需要进入帮助部分
		int isFirst = 0;
		// The preference file and the key share one name. The value 1 means help has been seen,
		// and a missing key reads as 0, so Help opens.
		SharedPreferences pr = getSharedPreferences("KEY_ISFIRST_HELP", MODE_PRIVATE);
		if (pr != null) {
			isFirst = pr.getInt("KEY_ISFIRST_HELP", 0);
			if (isFirst == 1) {
				helpSeen = true;
			}
		}

		// onStart runs on every return to the foreground, so each such visit posts another delayed
		// entry; only the first of them enters.
		if (helpSeen) {
			// 延时1.5秒
			new Handler().postDelayed(new AutoEnterTask(this), 1500);
		} else {
			// The splash is not finished here, so when Help returns, onStart runs again and
			// rereads the preference.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_ISFIRST", 0);
			intent.putExtras(bundle);
			// 新建帮助页面
			intent.setClass(this, Help.class);
			startActivity(intent);
		}

		// 尚未检测时检测网络状态
		if (this.networkCheckPending) {
			// Runs even when Help was just opened, so a dialog can appear under or before the help
			// screen.
			this.checkNetwork();
		}
	}
}
