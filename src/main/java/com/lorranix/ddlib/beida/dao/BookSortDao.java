/*
 * Manages book categories in the t_booksort table: find an id by name, list all, add and delete.
 * As with the book rows, each call opens the database, runs one statement and closes it again,
 * reusing the db field.
 */
package com.lorranix.ddlib.beida.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.beida.model.BookCategory;

import java.util.ArrayList;
import java.util.List;

/**  书籍分类管理持久类 */
public class BookSortDao {

	/**数据库连接类  */
	private DdlibDatabaseHelper dbHelper;
	/**可读写的数据库  */
	private SQLiteDatabase db;
	
	/**
	 * 初始化
	 */
	public BookSortDao(Context context) {
		dbHelper = new DdlibDatabaseHelper(context);
	}
	
	/**
	 * 根据分类名称查询分类ID
	 * @param name       分类名称
	 */
	public int getIdByName(String name){
		// Returns 0 when no category has this name; with duplicate names, the last row read wins.
		int result = 0;
		db = dbHelper.getWritableDatabase();
    	Cursor cursor = db.rawQuery("select id from t_booksort where name = ?", new String[]{name});
    	while(cursor.moveToNext()){
    		result = cursor.getInt(cursor.getColumnIndex("id"));
    	}
    	cursor.close();
    	db.close();
    	
    	return result;
	}
	
	/**
	 * 获取所有分类
	 */
	public List getAll(){
		db = dbHelper.getWritableDatabase();
    	// Builds BookCategory objects in id order; the list is empty when the table has no rows.
    	Cursor cursor = db.rawQuery("select id, name, typeID, note from t_booksort order by id", new String[]{});
    	List resultList = new ArrayList();
    	while(cursor.moveToNext()){
    		BookCategory bookCategory = new BookCategory(cursor.getInt(cursor.getColumnIndex("id")), 
    				cursor.getString(cursor.getColumnIndex("name")),
    				cursor.getString(cursor.getColumnIndex("typeID")),
    				cursor.getString(cursor.getColumnIndex("note")));
    		resultList.add(bookCategory);
    	}
    	cursor.close();
    	db.close();
    	
    	return resultList;
	}
	
	/**
	 * 添加分类
	 */
	public void insert(BookCategory bookCategory){
		db = dbHelper.getWritableDatabase();
    	// No id is supplied, so the table assigns it.
    	db.execSQL("insert into t_booksort(name,typeID, note) " +
    			"values(?,?,?)", new Object[]{
    			bookCategory.getName(), bookCategory.getTypeId(), bookCategory.getNote()});
	    db.close();
	}
	
	/**
	 * 根据ID删除分类
	 * @param id
	 */
	public void deleteById(Integer id){
		db = dbHelper.getWritableDatabase();
    	// Removes only the category row; books in t_booksorts that still hold this id are not
    	// changed by this statement.
    	db.execSQL("delete from t_booksort where id = ?", new Object[]{id});
		db.close();
	}
}
