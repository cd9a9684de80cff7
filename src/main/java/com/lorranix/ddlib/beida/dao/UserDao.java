/*
 * Keeps the signed-in account in table t_user. addOrUpdateUser stores a user and makes that row
 * the started one, getUser returns the started user of a unit, and logout sets a user's
 * authorityCode to the text 'false'. Each method opens the database through DdlibDatabaseHelper
 * and closes it before returning.
 */
package com.lorranix.ddlib.beida.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorranix.ddlib.beida.model.User;

public class UserDao {

	private DdlibDatabaseHelper helper;
	private SQLiteDatabase database;

	public UserDao(Context context) {
		helper = new DdlibDatabaseHelper(context);
	}

	public User getUser(String unitID) {
		database = helper.getWritableDatabase();
		
		User user = null;

		try {
			// Only started rows are read, and only the first match is used; with none, or on an
			// exception, null is returned.
			Cursor cursor = database.rawQuery("SELECT * FROM t_user WHERE isStarted = 1 and unitID = ?", new String[]{unitID});

			if (cursor.moveToNext()) {
				user  = new User(
						cursor.getInt(cursor.getColumnIndex("unitID")),
						cursor.getInt(cursor.getColumnIndex("userID")),
						cursor.getString(cursor.getColumnIndex("uid")),
						cursor.getString(cursor.getColumnIndex("pwd")),
						cursor.getString(cursor.getColumnIndex("userName")),
						cursor.getString(cursor.getColumnIndex("lastSendCert")),
						cursor.getString(cursor.getColumnIndex("authorityCode")),
						cursor.getString(cursor.getColumnIndex("authCode")),
						cursor.getString(cursor.getColumnIndex("isStarted")),
						cursor.getString(cursor.getColumnIndex("phoneNum")));
			}

			cursor.close();
		} catch (Exception e) {
			// A null exception message would make this log call throw.
			Log.i("SearchModuleListDao_add", e.getMessage());
		}
		database.close();

		return user;
	}

	/**
	 * 此处user model内容，存储的是当前登录账号
	 * @param user
	 */
	public void addOrUpdateUser(User user) {
		// The UPDATE below has no unit filter, so it clears isStarted for users of every unit.
		// Afterwards only the new row can be started, and getUser finds it only if user carries
		// isStarted = 1.
		database = helper.getWritableDatabase();

		// 删除已存在的值，更新
		database.execSQL("DELETE FROM t_user WHERE userID = ?", new Object[]{user.getUserId()});

		// 置原用户“是存在”标志为无效
		database.execSQL("UPDATE t_user SET isStarted = 0 WHERE isStarted = 1");

		try {
			database.execSQL(
					"insert into t_user(unitID, userID, uid, pwd, userName, lastSendCert, authorityCode, authCode, phoneNum, isStarted) "
							+ "values(?,?,?,?,?,?,?,?,?,?)",
					new Object[]{user.getUnitId(), user.getUserId(), user.getUid(), user.getPwd(), user.getUserName(), 
							user.getLastSendCert(), user.getAuthorityCode(), user.getAuthCode(), user.getPhoneNum(), user.getIsStarted()});
		} catch (Exception e) {
			// If the insert fails, the delete and the update have already run, so no user is left
			// started.
			Log.i("addOrUpdateUser", e.getMessage());
		}

		database.close();
	}

	/**
	 * 用户注销
	 * @param user
	 */
	public void logout(User user) {
		try {
			database = helper.getWritableDatabase();

			// 更新登录方式为注销
			database.execSQL("UPDATE t_user SET authorityCode = 'false' WHERE userID = ?", new Object[]{user.getUserId()});

		} catch (Exception e) {
			Log.i("updateUserToLoginOut", e.getMessage());
		} finally {
			database.close();
		}

	}
}
