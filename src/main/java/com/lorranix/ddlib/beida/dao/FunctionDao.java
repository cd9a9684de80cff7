/*
 * Reads and updates the rows of table t_function, where fid identifies a navigation function and
 * isShow marks whether it is shown (1) or hidden (0). Every method opens the database through
 * DdlibDatabaseHelper, stores it in the same field and closes it before returning, so no
 * connection is held between calls.
 */
package com.lorranix.ddlib.beida.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.beida.model.NavFunction;

import java.util.ArrayList;
import java.util.List;

public class FunctionDao {

	private DdlibDatabaseHelper helper;
	private SQLiteDatabase database;

	public FunctionDao(Context context){
		helper = new DdlibDatabaseHelper(context);
	}

	public NavFunction getFunction(int id){
		database = helper.getWritableDatabase();

		NavFunction function = null;

		Cursor cursor = database.rawQuery("select fid, name from t_function where fid = ?",
				new String[]{String.valueOf(id)});

		// If several rows matched, the last one would win; with none, null is returned.
		while (cursor.moveToNext()) {
			
			// NavFunction gets only the name and fid here; its other arguments stay null.
			function = new NavFunction(null, 
								cursor.getString(cursor.getColumnIndex("name")), 
								cursor.getInt(cursor.getColumnIndex("fid")),
								null, 
								null);
		}
		cursor.close();
		database.close();
		
		return function;
	}

	public List getVisibleFunctions(){
		database = helper.getWritableDatabase();

		List functionsList = new ArrayList();

		// Only rows with isShow exactly 1 are returned; rows with any other value appear in
		// neither this list nor the hidden one.
		Cursor cursor = database.rawQuery("select fid, name, isShow from t_function where isShow = 1",
				new String[]{});

		while (cursor.moveToNext()) {
			
			NavFunction function = new NavFunction(null, 
								cursor.getString(cursor.getColumnIndex("name")), 
								cursor.getInt(cursor.getColumnIndex("fid")), 
								cursor.getInt(cursor.getColumnIndex("isShow")), 
								null);
			
			functionsList.add(function);
		}
		cursor.close();
		database.close();

		return functionsList;
	}
	
	public void updateVisibility(int id, int isShow) {
		database = helper.getWritableDatabase();
		
		String sql = "update t_function set isShow = ? where fid = ?";
		Object[] bindArgs = {isShow, id};
		// An unknown id matches no row and changes nothing, with no error.
		database.execSQL(sql, bindArgs);

		database.close();
	}
	
	public List getHiddenFunctions() {
		database = helper.getWritableDatabase();

		List functionsList = new ArrayList();

		// Counterpart of getVisibleFunctions, returning only rows with isShow exactly 0.
		Cursor cursor = database.rawQuery("select fid, name, isShow from t_function where isShow = 0",new String[]{});

		while (cursor.moveToNext()) {
			
			NavFunction function = new NavFunction(null, 
								cursor.getString(cursor.getColumnIndex("name")), 
								cursor.getInt(cursor.getColumnIndex("fid")), 
								cursor.getInt(cursor.getColumnIndex("isShow")), 
								null);
			
			functionsList.add(function);
		}
		cursor.close();
		database.close();

		return functionsList;
	}

}
