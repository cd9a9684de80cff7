/*
 * Personal-centre screen: it shows the library name and logo, applies the shared background, and
 * runs device activation as a chain of server requests. onStart loads the unit id and the saved
 * User to set isLoggedIn and the status text. verifyUser, requestOpac and linkCertificate post
 * requests through handlers built with this activity. The on...Result methods parse the JSON held
 * in verifyResponse, so that field must hold the latest server reply before any of them runs. A
 * successful verify or register builds userInfo and calls linkCertificate, and onActiveResult then
 * updates and saves that user and sets Common.userId.
 */
package com.lorranix.ddlib.beida.pcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.BitmapFileCache;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.UserDao;
import com.lorranix.ddlib.beida.model.User;
import com.lorranix.ddlib.beida.nav.Activation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

 /**
  * 个人中心
  *
  */
 public class PCenter extends BaseActivity{  
	 private LinearLayout contentLayout;//内容布局
	 private Button backButton;//返回
	 private RelativeLayout activeLayout;//激活服务
     private RelativeLayout borrowingLayout;//当前借阅
     private RelativeLayout historyLayout;//借阅历史
     private RelativeLayout appointmentLayout;//预约列表
     private RelativeLayout favoritesLayout;//我的收藏
     private RelativeLayout backgroundLayout;//个性背景
     private RelativeLayout unitChangeLayout;
     private TextView activeStatusText;//激活服务状态
     private TextView libNameText;
     ImageView libImage;//图书馆logo
     private Resources resources;
     SharedPreferences uidPrefs = null;
	 SharedPreferences pwdPrefs = null;
	 /**
	  * Reused for every certificate-link request; linkCertificate clears it before it refills it.
	  */
	 private ArrayList requestParams = new ArrayList();
     /**
      * phone, password and uid are read by the result methods when they build a User or fall back
      * to requestOpac.
      */
     String phone="";//手机号
     String password="";//密码
     String uid="";
     String unitId;
     /**
      * Raw JSON reply read by onVerifyResult, onRegisterResult and onActiveResult; it must be
      * assigned before any of them is called.
      */
     String verifyResponse;//接口返回的json
     /**
      * Loaded in onStart and replaced by the verify and register results; linkCertificate and
      * onActiveResult dereference it, so it must be non-null by then.
      */
     User userInfo;
     private boolean isLoggedIn = false;
     UserDao userDao = null;
     /**
      * Holds the sign-out confirmation so onActiveResult can close it after a successful
      * activation.
      */
     private Dialog dialog;

     private Handler loginHandler = new PCenterLoginHandler(this,this);
     private Handler imageHandler = new PCenterAvatarLoadHandler(this,this);

     private Map cache = null;

     private void initViews(){
       backButton = (Button)findViewById(R.id.pcenterback);
       backButton.setOnClickListener(clickListener);
       contentLayout = (LinearLayout)findViewById(R.id.pcenterID);//找到内部容器
       unitChangeLayout = (RelativeLayout)findViewById(R.id.pc_unitChange);
       unitChangeLayout.setOnTouchListener(touchListener);
       backgroundLayout = (RelativeLayout)findViewById(R.id.pc_bg_t);
       backgroundLayout.setOnTouchListener(touchListener);
       activeLayout = (RelativeLayout)findViewById(R.id.pc_active);
       activeLayout.setOnTouchListener(touchListener);
       activeStatusText = (TextView)findViewById(R.id.pc_tv_active);
       libNameText = (TextView)findViewById(R.id.pcenter_lib_name);
       libImage = (ImageView)findViewById(R.id.pcenter_lib_img);
       historyLayout = (RelativeLayout)findViewById(R.id.pc_lsjy);
       historyLayout.setOnTouchListener(touchListener);
       borrowingLayout = (RelativeLayout)findViewById(R.id.pc_dqjy);
       borrowingLayout.setOnTouchListener(touchListener);
       appointmentLayout = (RelativeLayout)findViewById(R.id.pc_yylb);
       appointmentLayout.setOnTouchListener(touchListener);
       favoritesLayout = (RelativeLayout)findViewById(R.id.pc_wdsc);
       favoritesLayout.setOnTouchListener(touchListener);
     }

     private View.OnClickListener  clickListener = new PCenterBackClickListener(this);

     private View.OnTouchListener touchListener = new PCenterTouchListener(this);
     
     /**
      * Offers to change the bound unit when the server reports a conflict; the positive button is
      * handled by PCenterRetryListener.
      */
     private void showChangeUnitDialog(String msg){
    	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
  		  builder.setTitle(msg);
  		  builder.setPositiveButton("更改", new PCenterRetryListener(this));
  		  
  		  builder.setNegativeButton("取消", new PCenterDismissListener(this));
  		  builder.create().show();
     }
     
     //到服务器验证用户
     int isEditPhone = 0;//1代表用户修改过手机号
     final void verifyUser(String phone,String uid){
    	   // Phone, unit, uid and the edit flag all travel in the query string, and post receives
    	   // a null parameter list.
    	   String url= "http://api.library-service.example/app/verifiUser.json?phone="+phone+"&unitid="+unitId+"&uid="+uid+"&isEditPhone="+isEditPhone;
    	   new HttpTask(verifyHandler).post(url, null);
    	   // Reset right after sending, so a phone-edit flag applies to one verify request only.
    	   isEditPhone = 0;
     }
     
       private Handler verifyHandler = new PCenterVerifyResultTask(this,this);
       
       private Handler opacHandler = new PCenterRegisterResultTask(this,this);
       
       //到图书系统认证
       private void requestOpac(String uid,String pwd,String phone){
       	   // uid and password are joined into one string, encrypted with Common.getKey() and sent
       	   // as the single form field "param"; phone and unit id stay in the URL.
       	   String param= "uid="+uid+"&pw="+pwd;
       	   String url = "https://api.library-service.example/app/opac.json?t=98&phone="+phone+"&unitid="+unitId;
       	   List paramList = new ArrayList();
       	   paramList.add(new BasicNameValuePair("param", CryptoUtil.encrypt(param, Common.getKey())));
       	   new HttpTask(opacHandler).post(url, paramList);
       }
       
       private Handler certLinkHandler = new PCenterCertLinkResultTask(this,this);
       
       final void onActivateClick(){
       	  //如果已激活，则询问是否退出登陆
       	  if( this.isLoggedIn ){
       		  dialog = new AlertDialog.Builder(this)   
                   .setTitle(this.resources.getString(R.string.sloginout))   
                    .setPositiveButton(
                		      this.resources.getString(R.string.submit),new PCenterExitListener(this))    
                       .setNegativeButton(
                    		   this.resources.getString(R.string.cancle),  new PCenterDismissListener(this)).create();  
              this.dialog.show();
       	  }else{
       	     startActivity(new Intent(this, Activation.class));
       	     Common.applySlideLeftTransition(this);
       	  }
       }
       //验证是否已激活的服务器反馈
        final void onVerifyResult(){
        	String authorityCode,authorityMessage;
           try{
        	   JSONObject json = new JSONObject(this.verifyResponse);
        	    authorityCode = json.getString("authorityCode");
				authorityMessage = json.getString("authorityMessage");
				// The authority code is compared as the string "true", not as a JSON boolean.
				if(authorityCode.equals("true")){//查询结束
					JSONObject user = json.getJSONObject("user");//授权信息
					// The stored password goes through CryptoUtil.decrypt with Common.getKey()
					// before it enters the User; this user is not saved here but by
					// onActiveResult.
					userInfo =new User(
							StringUtil.toInt(user.get("unitID")),StringUtil.toInt(user.get("userID")),
							StringUtil.toStringOrEmpty(user.get("uid")),
							CryptoUtil.decrypt(this.password,Common.getKey()),
							StringUtil.toStringOrEmpty(user.get("userName")),
							StringUtil.toStringOrEmpty(user.get("lastSendCert")),
							StringUtil.cleanText(authorityCode),"","1",phone);
					Toast.makeText(this, authorityMessage + " 开始激活..." ,Toast.LENGTH_SHORT).show();
					//上传认证信息
				    linkCertificate();
				}else{
					// The failure path is chosen by substring of the server message: "号码不存在"
					// queries the library system with the stored uid, password and phone; "是否替换"
					// asks whether to change unit; any other message becomes a toast.
					if( authorityMessage.indexOf("号码不存在")>-1 ){//去查询OPAC
						this.requestOpac(uid, password, phone);
					}else if( authorityMessage.indexOf("是否替换")>-1 ){
						this.showChangeUnitDialog(authorityMessage);
					}else{
						Toast.makeText(this, "注册异常：" +authorityMessage ,Toast.LENGTH_SHORT).show();
					}
				 }
			}catch (Exception e) {
				// Any parse failure, including a missing key, is only logged and shows nothing to
				// the user.
				Log.i("PCenter","PCenter的verifiBack出错了。。。");
			}
        }
        //注册反馈
        final void onRegisterResult(){
        	try{
        		JSONObject json = new JSONObject(this.verifyResponse);
				String authorityCode = json.getString("authorityCode");
				String authorityMessage = StringUtil.cleanText(json.getString("authorityMessage"));
				if(authorityCode.equals("true")){//查询结束
					JSONObject user = json.getJSONObject("user");//授权信息
					userInfo = new User( 
								StringUtil.toInt(user.get("unitID")),StringUtil.toInt(user.get("userID")),
								StringUtil.toStringOrEmpty(user.get("uid")),
								CryptoUtil.decrypt(this.password,Common.getKey()),
								StringUtil.toStringOrEmpty(user.get("userName")),
								StringUtil.toStringOrEmpty(user.get("lastSendCert")),
								StringUtil.cleanText(authorityCode),"","0",phone);
								// The registered user is saved at once, before the certificate
								// link is requested.
								new UserDao(this).addOrUpdateUser(userInfo);
				  Toast.makeText(this, authorityMessage + " 开始激活..." ,Toast.LENGTH_SHORT).show();
				  //上传认证信息
				  linkCertificate();
				}else{
					 //注册失败，弹窗显示原因
					 this.activeStatusText.setText(this.resources.getString(R.string.szhactivened));
					 TextView v = new TextView(this);
				     v.setText(authorityMessage);
				     v.setGravity(Gravity.CENTER);
				     new AlertDialog.Builder(this).setTitle("注册失败!").setView(v)
				     .setPositiveButton(this.resources.getString(R.string.submit), new PCenterDismissListener(this)).create().show();
				}
        	}catch (Exception e) {
				Log.i("Pcenter","registerBack出错。。。");
			
        	}
        }
        
        private void linkCertificate(){
        	 // Clearing matters because the list is a field; without it, a second link would post
        	 // the old pairs again alongside the new ones.
        	 this.requestParams.clear();
      	     this.requestParams.add(new BasicNameValuePair("userid",  StringUtil.toStringOrEmpty(userInfo.getUserId()))); 
   			 this.requestParams.add(new BasicNameValuePair("unitid", StringUtil.toStringOrEmpty(userInfo.getUnitId())));
   			 this.requestParams.add(new BasicNameValuePair("cert", userInfo.getLastSendCert())); 
   			 // The device id from StringUtil.getDeviceId2 is sent under the key "mac".
   			 this.requestParams.add(new BasicNameValuePair("mac", StringUtil.getDeviceId2(this))); 
        	 new HttpTask(certLinkHandler).post("http://api.library-service.example/app/certlink.json", requestParams); 
        }
         //显示激活服务
         final void onActiveResult(){
        	String authorityCode,authorityMessage;
			try {
				 JSONObject json = new JSONObject(this.verifyResponse);
				 authorityCode = json.getString("authorityCode");
				 authorityMessage =json.getString("authorityMessage");
				if(authorityCode.equals("true")){//查询结束
					JSONObject user = json.getJSONObject("user");//授权信息
					// Server fields overwrite the existing userInfo in place; authCode is read
					// from the top-level JSON, not from "user".
					userInfo.setUnitId(StringUtil.toInt(user.get("unitID")));
					userInfo.setUserId(StringUtil.toInt(user.get("userID")));
					userInfo.setUid(StringUtil.toStringOrEmpty(user.get("uid")));
					userInfo.setUserName(StringUtil.toStringOrEmpty(user.get("userName")));
					userInfo.setLastSendCert(StringUtil.toStringOrEmpty(user.get("lastSendCert")));
					userInfo.setAuthorityCode(authorityCode);
					userInfo.setAuthCode(StringUtil.cleanText(json.getString("authCode")));
					userInfo.setIsStarted("1");
					
					//激活服务的状态栏，显示已经激活
					this.activeStatusText.setText(this.resources.getString(R.string.szhactiveed));
					this.isLoggedIn = true;
					TextView v = new TextView(this);
			        v.setText("您可以使用所有功能啦！");
			        v.setGravity(Gravity.CENTER);
			        new AlertDialog.Builder(this).setTitle("操作成功!").setView(v)
			        .setPositiveButton(this.resources.getString(R.string.submit),new PCenterDismissListener(this)).create().show();
					
					// This dialog may be the sign-out confirmation opened by onActivateClick.
					if( this.dialog!=null ){//关闭退出登录对话框
						   this.dialog.dismiss();
					  }	
				}else{
					this.activeStatusText.setText(this.resources.getString(R.string.szhactivened));
					// Marking the code "false" makes the next onStart treat this unit as not
					// activated.
					this.userInfo.setAuthorityCode("false");
					TextView v = new TextView(this);
					v.setText(StringUtil.cleanText(authorityMessage));
				    v.setGravity(Gravity.CENTER);
				    new AlertDialog.Builder(this).setTitle("激活失败!").setView(v)
				    .setPositiveButton(this.resources.getString(R.string.submit), new PCenterDismissListener(this)).create().show();
					
				}
				
				// The user is saved in both branches, and Common.userId is updated to match.
				UserDao userDao = new UserDao(this);
				userDao.addOrUpdateUser(userInfo);
				Common.userId =String.valueOf(userInfo.getUserId());
			} catch (Exception e) {
				Log.i("PCenter","activeDialog出错。。。");
			}
         }
       @Override
       public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.pcenter);
		   this.resources = this.getResources();
		   this.initViews();
	   }
	   
	   @Override
	   protected void onResume() {
		   super.onResume();
		   SharedPreferences unitNamePrefs =getSharedPreferences("KEY_UNITNAME",Context.MODE_PRIVATE);
		   SharedPreferences logoPrefs =getSharedPreferences("KEY_LOGOURL",Context.MODE_PRIVATE);
		   // The unit name falls back to Common.libraryName; the logo URL is stored encrypted, and
		   // its default Common.bannerImageUrl is also passed through decrypt.
		   String unitName = unitNamePrefs.getString("KEY_UNITNAME", Common.libraryName);
	       String logoUrl = CryptoUtil.decrypt(logoPrefs.getString("KEY_LOGOURL",Common.bannerImageUrl),Common.getKey());
		   this.libNameText.setText(unitName);
		   // The cached logo file is named after unitId, which onStart sets before onResume runs;
		   // on a cache miss the logo is downloaded through imageHandler.
		   Bitmap bitmap = BitmapFileCache.getInstance().loadBitmap(this,unitId+".png", 0, 0);  
		   if(bitmap==null){
			   new HttpTask(imageHandler).get(logoUrl);
		   }else{
			   this.libImage.setImageBitmap(bitmap);
		   }
	   }
	   
	   @Override
	   protected void onStart() {
		   super.onStart();
		   // The background is loaded once and shared through Common.backgroundDrawable by every
		   // screen that shows it.
		   if( Common.backgroundDrawable==null ){
			   Common.loadBackground(this);
		   }
		   this.contentLayout.setBackgroundDrawable( Common.backgroundDrawable );
		   this.uidPrefs = this.getSharedPreferences("UID", Context.MODE_PRIVATE);
		   this.pwdPrefs = this.getSharedPreferences("PWD", Context.MODE_PRIVATE);
		   this.userDao = new UserDao(this);
		   SharedPreferences unitIdPrefs =getSharedPreferences("KEY_UNIT_ID",Context.MODE_PRIVATE);
		   // The unit id is stored encrypted, and the default Common.dataSourceId is decrypted the
		   // same way.
		   this.unitId = CryptoUtil.decrypt( unitIdPrefs.getString("KEY_UNIT_ID",Common.dataSourceId), Common.getKey());
		   this.userInfo = this.userDao.getUser(this.unitId);
		   //判断是否已激活
		   if( this.userInfo != null && "true".equals(this.userInfo.getAuthorityCode()) ){
			   this.activeStatusText.setText( this.resources.getString(R.string.sloginout) );
			   this.isLoggedIn = true;
			   Common.userId =String.valueOf(userInfo.getUserId());
		   }else{
			   this.activeStatusText.setText(this.resources.getString(R.string.szhactivened));
			   this.isLoggedIn = false;
		   }
	   }
}
