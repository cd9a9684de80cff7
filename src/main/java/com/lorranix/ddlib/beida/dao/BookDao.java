/*
 * Reads and writes book rows in the t_booksorts table, where each row links a book to a category
 * id. Each method opens the database through the helper and runs its query or statements (insert
 * runs two). It closes the cursor before the database, so no connection outlives a call. The db
 * field is reassigned on every call and shared by all methods of one instance.
 */
package com.lorranix.ddlib.beida.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorranix.ddlib.beida.model.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍管理持久类
 *
 */
public class BookDao {

	/** 数据库连接类 */
	private DdlibDatabaseHelper dbHelper;
	/** 可读写的数据库 */
	private SQLiteDatabase db;

	/**
	 * 初始化
	 */
	public BookDao(Context context) {
		dbHelper = new DdlibDatabaseHelper(context);
	}

	/**
	 * 根据书籍编号查询书籍信息
	 * 
	 * @param code
	 *            书籍编号
	 */
	public Book getByCode(String code) {
		// Stays null when no row has this code; if several rows match, the loop keeps the last one
		// read.
		Book result = null;
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from t_booksorts where bookcode = ?",
				new String[] { code });
		while (cursor.moveToNext()) {
			// Values are read by column name and passed in this order: id, name, sort id, code,
			// book name, type id, full-text URL, page count, current page, chapter, download date.
			result = new Book(cursor.getInt(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getInt(cursor.getColumnIndex("booksort_id")),
					cursor.getString(cursor.getColumnIndex("bookcode")),
					cursor.getString(cursor.getColumnIndex("bookname")),
					cursor.getString(cursor.getColumnIndex("typeid")),
					cursor.getString(cursor.getColumnIndex("fulltexturl")),
					cursor.getString(cursor.getColumnIndex("bookpages")),
					cursor.getString(cursor.getColumnIndex("page")),
					cursor.getString(cursor.getColumnIndex("bookchapter")),
					cursor.getString(cursor.getColumnIndex("downdate")));
		}
		cursor.close();
		db.close();

		return result;
	}

	/**
	 * 根据分类ID查询该分类下的所有书籍信息
	 * 
	 * @param sortId
	 *            分类ID
	 */
	public List getAllBySortId(int sortId) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from t_booksorts where booksort_id = ?  order by id",
				new String[] { String.valueOf(sortId) });
		// A raw list of Book objects in ascending id order; it is empty, not null, when the
		// category has no books.
		List resultList = new ArrayList();
		while (cursor.moveToNext()) {
			Book book = new Book(cursor.getInt(cursor
					.getColumnIndex("id")), cursor.getString(cursor
					.getColumnIndex("name")), cursor.getInt(cursor
					.getColumnIndex("booksort_id")), cursor.getString(cursor
					.getColumnIndex("bookcode")), cursor.getString(cursor
					.getColumnIndex("bookname")), cursor.getString(cursor
					.getColumnIndex("typeid")), cursor.getString(cursor
					.getColumnIndex("fulltexturl")), cursor.getString(cursor
					.getColumnIndex("bookpages")), cursor.getString(cursor
					.getColumnIndex("page")), cursor.getString(cursor
					.getColumnIndex("bookchapter")), cursor.getString(cursor
					.getColumnIndex("downdate")));
			resultList.add(book);
		}
		cursor.close();
		db.close();

		return resultList;
	}

	/**
	 * 添加到分类书籍
	 */
	public void insert(Book book) {
		db = dbHelper.getWritableDatabase();
		// id is not written by this insert; bookchapter follows in its own statement.
		db.execSQL(
				"INSERT INTO t_booksorts(name, booksort_id, bookcode, bookname," +
				" typeid, fulltexturl, bookpages, page, downdate) values(?,?,?,?,?,?,?,?,?)",
				new Object[] { book.getName(), book.getBookSortId(),
						book.getBookCode(), book.getBookName(), book.getTypeId(),
						book.getFullTextUrl(), book.getBookPages(), book.getPage(),
						book.getDownDate() });
		// Matches on name, so every row with this name, including older ones, gets this chapter
		// value.
		db.execSQL("UPDATE t_booksorts SET bookchapter = ? WHERE name = ?",
				new Object[] { book.getChapter(), book.getName() });
		db.close();
	}

	/**
	 * 根据分类ID获得该分类下的书籍数量
	 * 
	 * @param sortId
	 */
	public int countBySortId(int sortId) {
		// A count query returns exactly one row, so the loop runs once; an unknown sort id gives
		// 0.
		int result = 0;
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select count(id) cid from t_booksorts where booksort_id = ?",
				new String[] { String.valueOf(sortId) });
		while (cursor.moveToNext()) {
			result = cursor.getInt(cursor.getColumnIndex("cid"));
		}
		cursor.close();
		db.close();

		return result;
	}

	/**
	 * 更新书籍分类
	 * 
	 * @param book
	 */
	public void updateSortId(Book book) {
		// A null book is ignored without opening the database.
		if (book == null) {
			return;
		} else {
			db = dbHelper.getWritableDatabase();
			db.execSQL(
					"update t_booksorts set booksort_id = ? where id = ?",
					new Object[] { book.getBookSortId(), book.getId() });
			db.close();
		}
	}

	/**
	 * 按照书籍ID删除
	 * 
	 * @param id
	 */
	public void deleteById(int id) {
		db = dbHelper.getWritableDatabase();
		// An id that matches no row changes nothing and raises no error.
		db.execSQL("delete from t_booksorts where id = ?", new Object[] { id });
		db.close();
	}

	/**
	 * 按照查看的页码更新
	 * 
	 * @param book
	 */
	public void updatePages(Book book) {
		if (book == null) {
			return;
		} else {
			db = dbHelper.getWritableDatabase();
			// Writes both the current page and the page count from the book. The row is found by
			// id, so the book must carry an id read from this table.
			db.execSQL(
					"update t_booksorts set page = ?, bookPages = ? where id = ?",
					new Object[] { book.getPage(), book.getBookPages(),
							book.getId() });
			db.close();
		}
	}
}
