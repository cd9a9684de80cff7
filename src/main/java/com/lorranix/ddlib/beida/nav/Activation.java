/*
 * Runs the account activation screen for a library unit. The user enters an account, password and
 * mobile number, and the account is checked against the server. If the server says the number is
 * unknown, the account is registered, and it is then linked to this device through a cert request.
 * Each network step posts through HttpTask to its own Handler, and the methods that parse a reply
 * read the shared responseJson field instead of taking a parameter, so that field must hold the
 * matching reply before any of them runs. The user field carries the account from verification or
 * registration into activation, where it is saved through UserDao.
 */
package com.lorranix.ddlib.beida.nav;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.ActivityFinisher;
import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.SearchModuleDao;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;
import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activation extends BaseActivity {
	/**
	 * Each preference file is opened in onCreate under its own name and read with a key of the
	 * same text; the unit id and logo URL values are decrypted with Common.getKey() when read.
	 */
	SharedPreferences uidPrefs = null;
	SharedPreferences pwdPrefs = null;
	SharedPreferences unitNamePrefs = null;
	SharedPreferences logoPrefs = null;
	SharedPreferences unitIdPrefs = null;
	
	// 布局元素
	private RelativeLayout activeRoot = null;
	private LinearLayout activeForm = null;
	ImageView logoView = null;
	private TextView titleView = null;
	private ProgressBar progressBar = null;
	private EditText uidInput = null;
	private EditText pwdInput = null;
	private EditText phoneInput = null;
	private Button activeButton = null;
	private Button quitButton = null;
	private Button passButton = null;
	
	// 资源文件
	private Resources resources;
	private String[] unitNames;
	/**
	 * Current unit id as decrypted text, set in onStart; every unit-specific request URL and the
	 * logo cache file name are built from it, and parseFunctionConfig turns it into an int, with 0
	 * for non-numeric text.
	 */
	String unitId = "";
	
	// 处理器
	private Handler logoHandler = new LogoHandler(this, this);  
	
	
	/**
	 * These are the what codes sent to handler; passArg is not a what code but goes into arg1
	 * together with passCode.
	 */
	static final int changeUnitCode = 0;
	static final int errorCode = 1;  
	static final int passArg = 2;
	static final int passCode = 3;  
	
	/**
	 * Raw body of the reply being handled, shared by every parse method, since none of them takes
	 * the reply as an argument.
	 */
	String responseJson = null;
	/**
	 * Built by onVerifyResponse or onRegisterResponse; requestCertLink and onActivateResponse
	 * dereference it, so one of those must have succeeded first.
	 */
	User user = null;  
	Handler handler = new ActivationHandler(this);  
	
	private Handler unitListHandler = new UnitListResultTask(this, this);
	/**
	 * Maps with keys unitName, unitID, logoURL and registerURL, filled in the same order as
	 * unitNames so that one picker index selects both.
	 */
	ArrayList unitList = null;  
	/**
	 * uid, pwd and phone hold the cleaned form input from verifi; pwd stays as typed here and is
	 * encrypted only when placed into a User.
	 */
	String uid;  
	String pwd;  
	String phone;  
	
	
	private Handler unitInfoHandler = new UnitInfoResultTask(this, this);
	/**
	 * Must run after setContentView, because the later methods use these views without null
	 * checks; the password field is masked here rather than in the layout.
	 */
	private void bindViews() {
		activeRoot = (RelativeLayout) findViewById(R.id.id_active);
		activeForm = (LinearLayout) findViewById(R.id.id_active_ll);
		logoView = (ImageView) findViewById(R.id.id_active_icon);
		titleView = (TextView) findViewById(R.id.id_active_title);
		progressBar = (ProgressBar) findViewById(R.id.id_active_progress);
		
		uidInput = (EditText) findViewById(R.id.id_active_uid);
		pwdInput = (EditText) findViewById(R.id.id_active_pwd);
		pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());  
		phoneInput = (EditText) findViewById(R.id.id_active_phonenumber);
		activeButton = (Button) findViewById(R.id.id_active_btn_active);
		quitButton = (Button) findViewById(R.id.id_active_btn_quit);
		passButton = (Button) findViewById(R.id.id_active_btn_pass);
	}
	
	
	/**
	 * Used when the verify reply's message contains "是否替换" (whether to replace); the title is that
	 * server message, and the two buttons hand control to ConfirmRetryListener and
	 * CancelRetryListener.
	 */
	private void showChangeUnitDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setPositiveButton("更改", new ConfirmRetryListener(this));
		builder.setNegativeButton("取消", new CancelRetryListener(this));
		builder.create().show();
	}


	

	
	boolean isRegistering = false;  
	/**
	 * Stores uid and pwd for the later callbacks, then sends them as one encrypted "param" field;
	 * for example, uid "a1" with pwd "x" becomes the text "uid=a1&pw=x" before encryption, while
	 * the unit id goes in the URL, and the reply goes to verifyHandler.
	 */
	final void verifyAccount(String uid, String pwd) {
		// 首先验证用户
		this.uid = uid;  
		this.pwd = pwd;  
		String params = "uid=" + uid + "&pw=" + pwd;
		String token = CryptoUtil.encrypt(params, Common.getKey());
		String url = "https://library.example/ddlib/opac.json?t=94&unitid=" + unitId;
		List tokenParams = new ArrayList();
		tokenParams.add(new BasicNameValuePair("param", token));
		new HttpTask(verifyHandler).post(url, tokenParams);
	}
	
	
	boolean isActivating = false;  
	private Handler verifyHandler = new LoginResultTask(this, this);
	
	/**
	 * Uses the same encrypted credential token as verifyAccount, but the phone number and unit id
	 * travel in the URL query; the reply goes to registerHandler.
	 */
	private void requestRegister(String uid, String pwd, String phone) {
		String params = "uid=" + uid + "&pw=" + pwd;
		String token = CryptoUtil.encrypt(params, Common.getKey());
		String url = "https://library.example/ddlib/opac.json?t=98&phone=" + phone
			+ "&unitid=" + unitId;  
		List tokenParams = new ArrayList();
		tokenParams.add(new BasicNameValuePair("param", token));
		new HttpTask(registerHandler).post(url, tokenParams);  
	}  
	
	
	private Handler registerHandler = new RegisterResultTask(this, this);

	/**
	 * The title falls back to Common.libraryName and the logo URL to Common.bannerImageUrl, which
	 * is passed through decrypt like a stored value. The background is cleared in both branches.
	 * An empty URL leaves no logo; otherwise the cached file "<unitId>.png" is shown (unit "12"
	 * reads "12.png"), and the URL is downloaded through logoHandler only on a cache miss.
	 */
	final void refreshUnitView() {
		String unitName = unitNamePrefs.getString("KEY_UNITNAME", Common.libraryName);
		String logoUrl = CryptoUtil.decrypt(logoPrefs.getString("KEY_LOGOURL", Common.bannerImageUrl), Common.getKey());
		if ("".equals(logoUrl)) {
			logoView.setBackgroundDrawable(null);
		} else {
			logoView.setBackgroundDrawable(null);
			String logoFileName = unitId + ".png";
			Bitmap bitmap = BitmapFileCache.getInstance().loadBitmap(this, logoFileName, 0, 0);
			if (bitmap == null) {
				new HttpTask(logoHandler).get(logoUrl);  
			} else {
				logoView.setImageBitmap(bitmap);  
			}
		}
		titleView.setText(unitName);  
	}

	
	int editPhoneFlag = 0;  //用于标记是更换电话号码 =1
	/**
	 * Sends the current editPhoneFlag as isEditPhone and then resets it to 0, so setting it to 1
	 * affects only the next call; the reply goes to verifyUserHandler.
	 */
	final void checkUserExists(String phone, String uid) {
		String url = "http://library.example/ddlib/verifiUser.json?phone=" + phone 
			+ "&unitid=" + unitId  + "&uid=" + uid  + "&isEditPhone=" + editPhoneFlag;
		new HttpTask(verifyUserHandler).post(url, null);
		editPhoneFlag = 0;
	}
	private Handler verifyUserHandler = new VerifyUserResultTask(this, this);
	
	/**
	 * Hides the spinner and shows the form. With a user, its stored encrypted password is
	 * decrypted into the field; without one, all three fields are cleared. passButton is left
	 * untouched here and in showProgress.
	 */
	final void showAccountFields() {
		progressBar.setVisibility(View.GONE);
		if (user != null) {
			uidInput.setText(user.getUid()); 
			pwdInput.setText(CryptoUtil.decrypt(user.getPwd(), Common.getKey()));
			phoneInput.setText(user.getPhoneNum());
		} else {
			uidInput.setText(""); 
			pwdInput.setText("");
			phoneInput.setText("");
		}
		activeForm.setVisibility(View.VISIBLE);
		activeButton.setVisibility(View.VISIBLE);
		quitButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opposite of showAccountFields; verifi calls it before verifyAccount so the submit button
	 * stays hidden while the request is pending.
	 */
	final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		activeForm.setVisibility(View.GONE);
		activeButton.setVisibility(View.GONE);
		quitButton.setVisibility(View.GONE);  
	}
	
	
	//单位列表
	final void requestUnitList() {
		// Posts with an empty parameter list; the reply goes to unitListHandler.
		String url = "http://library.example/ddlib/unitList.json";  
		new HttpTask(unitListHandler).post(url, new ArrayList());  
	}
	
	
	/**
	 * The reply is a bare JSON array, so it is wrapped as {"data": ...} in order to parse it with
	 * JSONObject; a two-element array gives unitNames of length 2 and two maps in unitList, with
	 * matching indexes. unitList is always replaced, but unitNames is replaced only for a
	 * non-empty array. A missing key throws JSONException, which leaves unitList holding the
	 * entries parsed before it.
	 */
	final void parseUnitList() {
		unitList = new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject("{\"data\":" + responseJson + "}");
			JSONArray unitArray = jsonObject.getJSONArray("data");
			if (unitArray.length() > 0) {  
				unitNames = new String[unitArray.length()];
				
				for (int i = 0; i < unitArray.length(); i++) {
					JSONObject arrayObject = (JSONObject) unitArray.opt(i);
					String unitName = StringUtil.cleanText(arrayObject.getString("unitName"));  
					// This local shadows the unitId field, which is not changed here.
					String unitId = StringUtil.cleanText(arrayObject.getString("unitID"));  
					String logoUrl = StringUtil.cleanText(arrayObject.getString("logoURL"));
					String unitUrl = StringUtil.cleanText(arrayObject.getString("registerURL"));
					
					Map map = new HashMap();
					map.put("unitName", unitName);
					map.put("unitID", unitId);
					map.put("logoURL", logoUrl);
					map.put("registerURL", unitUrl);
					
					unitNames[i] = unitName;  
					unitList.add(map);  
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();  
		}
		
	}
	
	
	/**
	 * Listener item indexes line up with unitNames and unitList; the dialog is skipped while the
	 * activity is finishing, since a dialog needs a live window.
	 */
	final void showUnitPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resources.getString(R.string.snavaccount));
		builder.setItems(unitNames, new ActivationUnitSelectListener(this));
		if (!isFinishing()) {
			builder.show();
		}
	}
	
	
	final void requestUnitInfo() {
		// The reply goes to unitInfoHandler and is parsed by parseFunctionConfig.
		String url = "http://library.example/ddlib/unit.json?unitid=" + unitId;  
		new HttpTask(unitInfoHandler).post(url, new ArrayList());  
	}
	

	// 解析检索模块配置，然后保存到数据库
	final void parseFunctionConfig() {
	    // The four top-level URLs and the user-type map are copied into every SearchModule built
	    // here; any missing key throws JSONException, which skips saving entirely.
	    try {
	    	JSONObject mainObject = new JSONObject(responseJson);
	    	String mySearchUrl = StringUtil.cleanText(mainObject.getString("mySearchURL"));
	    	String myBrowseUrl = StringUtil.cleanText(mainObject.getString("myBrowseURL"));
	    	String myFavoritesUrl = StringUtil.cleanText(mainObject.getString("myFavoritesURL"));
	    	String readerAdviceUrl = StringUtil.cleanText(mainObject.getString("readerAdviceURL"));
	    	
	    	String selectUserTypeMapString = StringUtil.cleanText(mainObject.getString("selectUserTypeMap"));
	    	// Drops the first and last character of values longer than 3 characters, so "{a:1}"
	    	// becomes "a:1", while a value such as "{}" is kept whole.
	    	if (selectUserTypeMapString.length() > 3)
	    		selectUserTypeMapString = selectUserTypeMapString.substring(1, selectUserTypeMapString.length() - 1);

	    	JSONArray searchModuleArray = mainObject.getJSONArray("searchModuleList");
	    	// getJSONArray throws rather than returning null for a missing key; an empty array
	    	// means saveModules is not called at all.
	    	if (searchModuleArray != null && searchModuleArray.length() > 0) {
	    		List searchModules = new ArrayList();
	    		for (int i = 0; i < searchModuleArray.length(); i++) {
	    			JSONObject arrayObject = (JSONObject) searchModuleArray.opt(i);
	    			
	    			String showName = StringUtil.cleanText(arrayObject.getString("showName"));
	    			String selectConditionMap = StringUtil.cleanText(arrayObject.getString("selectConditionMap"));
	    			String radioConditionMap = StringUtil.cleanText(arrayObject.getString("radioConditionMap"));
	    			String selectDefault = StringUtil.cleanText(arrayObject.getString("selectDefault"));
	    			String radioDefault = StringUtil.cleanText(arrayObject.getString("radioDefault"));
	    			String searchURL = StringUtil.cleanText(arrayObject.getString("searchURL"));
	    			int sortNO = arrayObject.getInt("sortNO");
	    			String supportChEnSearch = StringUtil.cleanText(arrayObject.getString("supportChEnSearch"));
	    			String typeID = StringUtil.cleanText(arrayObject.getString("typeID"));
	    			
	    			SearchModule module = new SearchModule(StringUtil.parseIntOrZero(unitId), showName,
	    					selectConditionMap, radioConditionMap, selectDefault, radioDefault,
	    					searchURL, sortNO, supportChEnSearch, typeID,
	    					mySearchUrl, myBrowseUrl, myFavoritesUrl, readerAdviceUrl, selectUserTypeMapString); 
	    			searchModules.add(module);
	    		}
	    		SearchModuleDao sDao = new SearchModuleDao(this);
	    		// Modules are saved under the numeric unit id, or 0 if unitId is not a number.
	    		sDao.saveModules(searchModules, StringUtil.parseIntOrZero(unitId));  
	    	}
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
		// Sits outside the try, so the next step is scheduled 500 ms later whether parsing
		// succeeded or not.
		handler.postDelayed(new ActivationSnavRunnable(this), 500);  
	}
	
	
	/**
	 * On "true", builds the User from the reply's user object, re-encrypting the typed pwd and
	 * taking the phone from the form, then goes straight to requestCertLink; this User is not
	 * saved until onActivateResponse. Otherwise the message text picks the branch: "号码不存在" starts
	 * registration, "是否替换" opens the change dialog, and anything else shows a toast and sends
	 * errorCode. Any exception, including a missing key, also sends errorCode.
	 */
	final void onVerifyResponse() {
		// 处理用户验证结果
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			String authCode = jsonObject.getString("authorityCode");  
			String message = jsonObject.getString("authorityMessage");
			
			if (authCode.equals("true")) {
				// 用户名密码正确
				JSONObject userObject = jsonObject.getJSONObject("user");  
				user = new User(
						StringUtil.toInt(userObject.get("unitID")),
						StringUtil.toInt(userObject.get("userID")),
						StringUtil.toStringOrEmpty(userObject.get("uid")),
						CryptoUtil.encrypt(pwd, Common.getKey()),
						StringUtil.toStringOrEmpty(userObject.get("userName")),
						StringUtil.toStringOrEmpty(userObject.get("lastSendCert")),
						StringUtil.cleanText(authCode), 
						"",  
						"1",  
						phone
					);
				
				Toast.makeText(this, message + " 开始激活...", Toast.LENGTH_SHORT).show();
				
				requestCertLink();  // 激活
				
			} else {
				if (message.indexOf("号码不存在") > -1) {
					requestRegister(uid, pwd, phone);  //重新注册
				} else if (message.indexOf("是否替换") > -1) {
					showChangeUnitDialog(message);
				} else {
					Toast.makeText(this, "注册异常：" + message, Toast.LENGTH_SHORT).show();  
					Message msg = handler.obtainMessage();  
					msg.what = errorCode;
					msg.sendToTarget();
				}
			}
			
		} catch (Exception e) {
			Log.i("PCenter", "PCenter的verifiBack出错了。。。");  
			handler.sendEmptyMessage(errorCode);
		}
	}
	
	
	private ArrayList certParams = null;  
	/**
	 * Needs a non-null user and sends its user id, unit id and last sent cert together with the
	 * device id from StringUtil.getDeviceId2; certParams is rebuilt on each call.
	 */
	private void requestCertLink() {
		certParams = new ArrayList();
		certParams.add(new BasicNameValuePair("userid", StringUtil.toStringOrEmpty(user.getUserId())));
		certParams.add(new BasicNameValuePair("unitid", StringUtil.toStringOrEmpty(user.getUnitId())));
		certParams.add(new BasicNameValuePair("cert", user.getLastSendCert()));
		certParams.add(new BasicNameValuePair("mac", StringUtil.getDeviceId2(this)));  
		new HttpTask(certHandler).post("http://library.example/ddlib/certlink.json", certParams);
	}  
	
	private Handler certHandler = new CertLinkResultTask(this, this);
	
	/**
	 * A null user throws here and becomes errorCode through the catch. Both outcomes save the
	 * user: success copies the reply's user fields and authCode and marks it started, while
	 * failure only sets authorityCode to "false". Common.userId is updated in either case, after
	 * the dialog is shown.
	 */
	final void onActivateResponse() {
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			String authorityCode = jsonObject.getString("authorityCode");  
			String message = jsonObject.getString("authorityMessage");
			
			if (authorityCode.equals("true")) {
				JSONObject userObject = jsonObject.getJSONObject("user");
				
				user.setUnitId(StringUtil.toInt(userObject.get("unitID")));  
				user.setUserId(StringUtil.toInt(userObject.get("userID")));  
				user.setUid(StringUtil.toStringOrEmpty(userObject.get("uid")));  
				user.setUserName(StringUtil.toStringOrEmpty(userObject.get("userName")));
				user.setLastSendCert(StringUtil.toStringOrEmpty(userObject.get("lastSendCert")));  
				user.setAuthorityCode(authorityCode);  
				user.setAuthCode(StringUtil.cleanText(jsonObject.getString("authCode")));  
				user.setIsStarted("1");  // 已激活
				
				TextView view = new TextView(this); 
				view.setText("您可以使用所有功能啦！");
				view.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(this)
					.setTitle("操作成功!")  
					.setView(view)
					.setPositiveButton(resources.getString(R.string.submit), new ConfirmSuccessListener(this))
					.create().show();  
			} else {
				user.setAuthorityCode("false");  
				TextView view = new TextView(this); 
				view.setText(StringUtil.cleanText(message));
				view.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(this)
					.setTitle("激活失败!")  
					.setView(view)
					.setPositiveButton(resources.getString(R.string.submit), new CancelRetryListener(this))
					.create().show();  
			}
			UserDao uDao = new UserDao(this);
			uDao.addOrUpdateUser(user);  
			Common.userId = String.valueOf(user.getUserId());  
			
		} catch (Exception e) {
			Log.i("PCenter", "activeDialog出错。。。");  
			handler.sendEmptyMessage(errorCode);
		}
	}
	

	/**
	 * On "true", the new User is saved at once with "0" in the slot marked unactive, and
	 * activation then starts as it does after verification, so a later success saves it again. A
	 * failed reply shows the server message with a retry listener, and exceptions send errorCode.
	 */
	final void onRegisterResponse() {
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			String authorityCode = jsonObject.getString("authorityCode");
			String message = StringUtil.cleanText(jsonObject.getString("authorityMessage"));
			
			if (authorityCode.equals("true")) {
				JSONObject userObject = jsonObject.getJSONObject("user");
				user = new User(
						StringUtil.toInt(userObject.get("unitID")),
						StringUtil.toInt(userObject.get("userID")),
						StringUtil.toStringOrEmpty(userObject.get("uid")),
						CryptoUtil.encrypt(pwd, Common.getKey()),
						StringUtil.toStringOrEmpty(userObject.get("userName")),
						StringUtil.toStringOrEmpty(userObject.get("lastSendCert")),
						StringUtil.cleanText(authorityCode), 
						"", 
						"0",  // unactive
						this.phone
					);
				UserDao uDao = new UserDao(this);
				uDao.addOrUpdateUser(user);  //用户数据
				Toast.makeText(this, message + " 开始激活...", Toast.LENGTH_SHORT).show();  
				requestCertLink();  // 激活
				
			} else {
				TextView view = new TextView(this); 
				view.setText(message);
				view.setGravity(Gravity.CENTER);
				new AlertDialog.Builder(this)
					.setTitle("注册失败!")  
					.setView(view)
					.setPositiveButton(resources.getString(R.string.submit), new CancelRetryListener(this))
					.create().show();  
			}
			
		} catch (Exception e) {
			Log.i("Pcenter", "registerBack出错。。。");  
			handler.sendEmptyMessage(errorCode);
		}
	}  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 定义界面
		setContentView(R.layout.active);
		
		// Preferences and views are bound here because onStart reads unitIdPrefs and
		// refreshUnitView uses the views.
		uidPrefs = getSharedPreferences("UID", MODE_PRIVATE);
		pwdPrefs = getSharedPreferences("PWD", MODE_PRIVATE);
		unitNamePrefs = getSharedPreferences("KEY_UNITNAME", MODE_PRIVATE);
		logoPrefs = getSharedPreferences("KEY_LOGOURL", MODE_PRIVATE);
		unitIdPrefs = getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);  
		
		resources = getResources();
		
		bindViews();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The background drawable is loaded once into Common and reused by later screens.
		if (Common.backgroundDrawable == null)
			Common.loadBackground(this);
		activeRoot.setBackgroundDrawable(Common.backgroundDrawable);
	
		// The default Common.dataSourceId is also passed through decrypt, like a stored value;
		// refreshUnitView then runs each time the screen starts.
		unitId = CryptoUtil.decrypt(unitIdPrefs.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey());  
		refreshUnitView();
		// Schedules the same runnable with the same 500 ms delay that parseFunctionConfig uses.
		handler.postDelayed(new ActivationSnavRunnable(this), 500);
	}
	
	
	
	public void changeUnit(View view) {
		// The work is deferred to handler through a message code rather than done inline.
		Message msg = handler.obtainMessage();
		msg.what = changeUnitCode;
		msg.sendToTarget();
	}
	
	
	public void pass(View view) {
		Message msg = handler.obtainMessage();
		msg.what = passCode;
		msg.arg1 = passArg;  
		msg.sendToTarget();
	}
	
	
	// 开始提交
	public void verifi(View view) {
		// All three values must be non-empty after cleanText, and the phone must pass
		// isMobileNumber, before showProgress and verifyAccount run; otherwise only a toast
		// appears and no request is made.
		uid = StringUtil.cleanText(uidInput.getText().toString());
		pwd = StringUtil.cleanText(pwdInput.getText().toString());
		phone = StringUtil.cleanText(phoneInput.getText().toString());
		
		if (!"".equals(uid) && !"".equals(pwd) && !"".equals(phone)) {
			boolean validPhone = StringUtil.isMobileNumber(phone);
			if (validPhone) {
				showProgress();
				verifyAccount(uid, pwd);  //validateUser
			} else {
				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();  
			}
		} else {
			Toast.makeText(this, "请检查帐号、密码和手机号是否正确", Toast.LENGTH_SHORT).show();  
		}
	}
	
	public void exit(View view) {
		// Passes every activity registered in Common.pendingItems to ActivityFinisher.finishAll,
		// finishes this one, then kills the process, ignoring any exception from killProcess.
		ActivityFinisher.finishAll(Common.pendingItems);
		finish();
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {}
	}
}
