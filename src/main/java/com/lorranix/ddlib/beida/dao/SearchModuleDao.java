/*
 * Caches the search modules of each unit in table t_searchmodulelist. saveModules replaces all
 * rows of one unit with the given list, and getModules reads them back as SearchModule objects for
 * that unit. Both open the database through DdlibDatabaseHelper on each call and keep it in a
 * shared field.
 */
package com.lorranix.ddlib.beida.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorranix.ddlib.beida.model.SearchModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 读取和保存检索模块部分字段
 */
public class SearchModuleDao {

	private DdlibDatabaseHelper helper;
	private SQLiteDatabase database;

	public SearchModuleDao(Context context) {
		this.helper = new DdlibDatabaseHelper(context);

	}

	public List getModules(int unit) {
		List modules = new ArrayList();
		try {
			// Any exception is swallowed, and the modules read so far are returned, possibly an
			// empty list.
			database = helper.getWritableDatabase();
			Cursor cursor = database.rawQuery("select * from t_searchmodulelist where unitid = ?",
							new String[]{String.valueOf(unit)});
			while (cursor.moveToNext()) {
				// The constructor takes sortno, supportchenSearch and typeID before the four
				// personal URLs, an order that differs from the insert in saveModules.
				SearchModule module = new SearchModule(
						cursor.getInt(cursor.getColumnIndex("unitid")),
						cursor.getString(cursor.getColumnIndex("showname")),
						cursor.getString(cursor.getColumnIndex("selectconditionmap")),
						cursor.getString(cursor.getColumnIndex("radioconditionmap")),
						cursor.getString(cursor.getColumnIndex("selectdefault")),
						cursor.getString(cursor.getColumnIndex("radiodefault")),
						cursor.getString(cursor.getColumnIndex("searchurl")),
						cursor.getInt(cursor.getColumnIndex("sortno")),
						cursor.getString(cursor.getColumnIndex("supportchenSearch")),
						cursor.getString(cursor.getColumnIndex("typeID")),
						cursor.getString(cursor.getColumnIndex("mySearchURL")),
						cursor.getString(cursor.getColumnIndex("myBrowseURL")),
						cursor.getString(cursor.getColumnIndex("myFavoritesURL")),
						cursor.getString(cursor.getColumnIndex("readerAdviceURL")),
						cursor.getString(cursor.getColumnIndex("userType")));

				modules.add(module);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
		}

		return modules;
	}

	/**
	 * modules must hold only SearchModule objects, since each element is cast without a check.
	 */
	public void saveModules(List modules, int unit) {
		try {
			database = helper.getWritableDatabase();

			// 删除_已缓存的数据
			String sql_delete = "delete from t_searchmodulelist where unitid = ?";
			Object[] bindArgs_delete = {unit };

			// Old rows of the unit are deleted first, so a save fully replaces that unit's cache
			// rather than merging into it.
			database.execSQL(sql_delete, bindArgs_delete);

			// 格式化存储字段
			Iterator iterator = modules.iterator();
			// An empty list leaves the unit with no rows at all.
			while (iterator.hasNext()) {
				SearchModule module = (SearchModule) iterator.next();

				// Values are bound in this column-list order, with the URLs before sortno, so a
				// new column must be added at the same position in both the column list and
				// bindArgs_insert.
				String sql_insert = "insert into t_searchmodulelist(unitid, showname, selectconditionmap, radioconditionmap, selectdefault, radiodefault, searchurl, mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno, supportchenSearch, typeID, userType) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				Object[] bindArgs_insert = {module.getUnitId(), module.getShowName(), module.getSelectConditionMap(),
						module.getRadioConditionMap(), module.getSelectDefault(), module.getRadioDefault(),
						module.getSearchUrl(), module.getMySearchUrl(), module.getMyBrowseUrl(),
						module.getMyFavoritesUrl(), module.getReaderAdviceUrl(),
						module.getSortNo(), module.getSupportChenSearch(), module.getTypeId(), module.getUserType()};

				database.execSQL(sql_insert, bindArgs_insert);
			}

		} catch (Exception e) {
			// There is no transaction, so after an exception the rows already deleted or inserted
			// stay as they are; the error is only logged.
			Log.i("SearchModuleListDao_add", String.valueOf(e.getMessage()));
		}
		if (database != null) {
			database.close();
		}
	}
}
