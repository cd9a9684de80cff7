/*
 * Creates and migrates the app's SQLite file ddlib.db at schema version 351 through Android's
 * SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the file holds a lower
 * version. onCreate builds five tables and seeds three of them: t_function, t_searchmodulelist and
 * t_booksort; t_user and t_booksorts start empty. onUpgrade applies one fixed sequence whatever
 * the old version was. It rebuilds and reseeds t_function and t_booksort. For t_searchmodulelist,
 * t_user and t_booksorts it renames the old table, creates the new one, copies rows across and
 * drops the renamed table. If a rename or copy throws, the catch block makes sure the table
 * exists.
 */
package com.lorranix.ddlib.beida.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DdlibDatabaseHelper extends SQLiteOpenHelper {
	public DdlibDatabaseHelper(Context context) {
		// SQLiteOpenHelper compares 351 with the version stored in the file, and only a higher
		// number here makes onUpgrade run on existing installs. A schema change therefore needs
		// both a new number and matching steps in onUpgrade.
		super(context, "ddlib.db", null, 351);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// fid is UNIQUE, so inserting a row whose fid already exists fails. isShow defaults to 0
		// when omitted. The seed below sets it to 1 for fids 1 to 7 and to 0 for fids 11, 14 and
		// 17.
		db.execSQL("CREATE TABLE t_function(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(30) NOT NULL, fid INTEGER NOT NULL UNIQUE, isShow INTEGER DEFAULT 0, note VARCHAR(50))");
		db.execSQL("insert into t_function(name,fid,isShow) values('文献检索',1,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('条形码扫描',2,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('当前借阅',3,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('新闻公告',4,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('个人中心',5,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('本地书库',6,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('建议',7,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('借阅历史',11,0)");
		db.execSQL("insert into t_function(name,fid,isShow) values('我的收藏',14,0)");
		db.execSQL("insert into t_function(name,fid,isShow) values('百度文库',17,0)");
		
		// selectconditionmap stores pairs written as {label:key,...}, and selectdefault stores one
		// pair written as label-key, so the seeded default 全部-all matches the 全部:all entry in each
		// map.
		db.execSQL("CREATE TABLE t_searchmodulelist(id INTEGER PRIMARY KEY AUTOINCREMENT, unitid INTEGER NOT NULL, showname VARCHAR(30) NOT NULL, selectconditionmap VARCHAR(100) NOT NULL,"
				+ "radioconditionmap VARCHAR(100), selectdefault VARCHAR(30) NOT NULL, radiodefault VARCHAR(30), searchurl VARCHAR(300) NOT NULL, "
				+ "mySearchURL VARCHAR(300) NOT NULL, myBrowseURL VARCHAR(300) NOT NULL, myFavoritesURL VARCHAR(300) NOT NULL, readerAdviceURL VARCHAR(300) NOT NULL, "
				+ "sortno INTEGER NOT NULL, supportchenSearch CHAR(1) NOT NULL, typeID VARCHAR(10) NOT NULL, userType VARCHAR(100))");
		
		// The five seed rows share unitid 42, supportchenSearch 'N', empty radio fields and
		// userType, and the same four per-user URLs. They differ in showname, condition map,
		// searchurl, sortno (1 to 5) and typeID.
		db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'书刊目录','{全部:all}','','全部-all','','http://mobile.catalog.example/ddlib/opac.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',1,'N','80','')");
		db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'期刊','{全部:all,题名:chName,作者:author,刊名:journalsChName,ISSN:issn,关键词:keyWords,简介:zhAbstract,其他:other}','','全部-all','','http://mobile.catalog.example/ddlib/journal.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',2,'N','24','')");
		db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'电子书','{全部:all,著者:auther,题名:bookname,主题:topic,ISBN:isbn}','','全部-all','','http://mobile.catalog.example/ddlib/book.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',3,'N','46','')");
		db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'论文','{全部:all,作者:author,题名:title,关键词:keywords,摘要:abstract}','','全部-all','','http://mobile.catalog.example/ddlib/papers.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',4,'N','2','')");
		db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'西文','{全部:all}','','全部-all','','http://mobile.catalog.example/ddlib/xiwen.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',5,'N','89','')");
		
		// No rows are seeded, so a new install has an empty t_user until other code inserts one.
		db.execSQL("CREATE TABLE t_user(id INTEGER PRIMARY KEY AUTOINCREMENT, unitID INTEGER NOT NULL, userID INTEGER NOT NULL, uid VARCHAR(100) NOT NULL, pwd VARCHAR(100), userName VARCHAR(100), lastSendCert VARCHAR(100), authorityCode VARCHAR(100), authCode VARCHAR(100), phoneNum VARCHAR(15), isStarted CHAR(1))");
		
		// Ids 1 to 5 are given explicitly rather than left to AUTOINCREMENT, and onUpgrade inserts
		// the same ids. Row 3 keeps several values in one comma-separated typeID string, so
		// comparing typeID with = matches only that whole string, not '68' alone.
		db.execSQL("CREATE TABLE t_booksort(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(30) NOT NULL, typeID VARCHAR(30) NOT NULL, note VARCHAR(100))");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(1,'图书', '46', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(2,'期刊', '24', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(3,'论文', '2,68,71,72,76,77,109,111', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(4,'多媒体', '87', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(5,'其他', '1000', '')");
		
		// booksort_id is a plain integer column with no foreign-key clause, so the schema itself
		// does not tie it to t_booksort ids.
		db.execSQL("CREATE TABLE t_booksorts(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50) NOT NULL, booksort_id INTEGER NOT NULL, bookcode VARCHAR(50) NOT NULL," +
				" bookname VARCHAR(50) NOT NULL, typeid VARCHAR(50) NOT NULL, fulltexturl TEXT, bookpages VARCHAR(10) NOT NULL, page VARCHAR(10) NOT NULL, " +
				"bookchapter TEXT, downdate VARCHAR(200))");
	}

	/**
	 * oldVersion and newVersion are never read, so an upgrade from any earlier version runs the
	 * full sequence below. SQLiteOpenHelper runs this method in one transaction and stores version
	 * 351 only after it returns. An exception that escapes, for example from a statement outside
	 * the try blocks, therefore rolls back every step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This DROP is outside any try. Because the table is dropped and reseeded, any isShow
		// values changed in an installed copy are replaced by the defaults below.
		db.execSQL("DROP TABLE t_function");//将原有表删除
		db.execSQL("CREATE TABLE t_function(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(30) NOT NULL, fid INTEGER NOT NULL UNIQUE, isShow INTEGER DEFAULT 0, note VARCHAR(50))"); 
		// These are the same ten rows as in onCreate, and the two lists must stay identical for
		// new and upgraded installs to get the same t_function contents.
		db.execSQL("insert into t_function(name,fid,isShow) values('文献检索',1,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('条形码扫描',2,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('当前借阅',3,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('新闻公告',4,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('个人中心',5,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('本地书库',6,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('建议',7,1)");
		db.execSQL("insert into t_function(name,fid,isShow) values('借阅历史',11,0)");
		db.execSQL("insert into t_function(name,fid,isShow) values('我的收藏',14,0)");
		db.execSQL("insert into t_function(name,fid,isShow) values('百度文库',17,0)");
		
		try{
			// The rename has to come first, because the new table reuses the name
			// t_searchmodulelist and creating it while the old table still holds that name would
			// fail.
			db.execSQL("ALTER  TABLE t_searchmodulelist RENAME TO temp_t_searchmodulelist");//重命名表名
			db.execSQL("CREATE TABLE t_searchmodulelist(id INTEGER PRIMARY KEY AUTOINCREMENT, unitid INTEGER NOT NULL, showname VARCHAR(30) NOT NULL, selectconditionmap VARCHAR(100) NOT NULL,"
					+ "radioconditionmap VARCHAR(100), selectdefault VARCHAR(30) NOT NULL, radiodefault VARCHAR(30), searchurl VARCHAR(300) NOT NULL, "
					+ "mySearchURL VARCHAR(300) NOT NULL, myBrowseURL VARCHAR(300) NOT NULL, myFavoritesURL VARCHAR(300) NOT NULL, readerAdviceURL VARCHAR(300) NOT NULL, "
					+ "sortno INTEGER NOT NULL, supportchenSearch CHAR(1) NOT NULL, typeID VARCHAR(10) NOT NULL, userType VARCHAR(100))");
			// userType is left out of the copy, so every migrated row has NULL there, while id is
			// copied, so rows keep their ids. Migrated rows also keep their old URLs and condition
			// maps, because the seed rows are inserted only in the catch branch.
			db.execSQL("INSERT INTO t_searchmodulelist(id, unitid, showname, selectconditionmap, radioconditionmap, selectdefault, radiodefault, searchurl, mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno, supportchenSearch, typeID) "
					+ "SELECT id, unitid, showname, selectconditionmap, radioconditionmap, selectdefault, radiodefault, searchurl, mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno, supportchenSearch, typeID FROM temp_t_searchmodulelist");//从旧表中查询数据并插入到新表中
			// This runs only after the copy has succeeded, so the old rows are dropped only once
			// they are in the new table.
			db.execSQL("DROP TABLE temp_t_searchmodulelist");//删除旧表
		}catch(Exception e){
			// Reached when the old table cannot be renamed or copied, for example when it does not
			// exist or lacks a copied column; the table the try created then stands and is kept.
			// It is seeded with the same five rows as onCreate, so a later search screen always
			// finds entries.
			db.execSQL("CREATE TABLE IF NOT EXISTS t_searchmodulelist(id INTEGER PRIMARY KEY AUTOINCREMENT, unitid INTEGER NOT NULL, showname VARCHAR(30) NOT NULL, selectconditionmap VARCHAR(100) NOT NULL,"
					+ "radioconditionmap VARCHAR(100), selectdefault VARCHAR(30) NOT NULL, radiodefault VARCHAR(30), searchurl VARCHAR(300) NOT NULL, "
					+ "mySearchURL VARCHAR(300) NOT NULL, myBrowseURL VARCHAR(300) NOT NULL, myFavoritesURL VARCHAR(300) NOT NULL, readerAdviceURL VARCHAR(300) NOT NULL, "
					+ "sortno INTEGER NOT NULL, supportchenSearch CHAR(1) NOT NULL, typeID VARCHAR(10) NOT NULL, userType VARCHAR(100))");
			
			db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'书刊目录','{全部:all}','','全部-all','','http://mobile.catalog.example/ddlib/opac.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',1,'N','80','')");
			db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'期刊','{全部:all,题名:chName,作者:author,刊名:journalsChName,ISSN:issn,关键词:keyWords,简介:zhAbstract,其他:other}','','全部-all','','http://mobile.catalog.example/ddlib/journal.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',2,'N','24','')");
			db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'电子书','{全部:all,著者:auther,题名:bookname,主题:topic,ISBN:isbn}','','全部-all','','http://mobile.catalog.example/ddlib/book.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',3,'N','46','')");
			db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'论文','{全部:all,作者:author,题名:title,关键词:keywords,摘要:abstract}','','全部-all','','http://mobile.catalog.example/ddlib/papers.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',4,'N','2','')");
			db.execSQL("insert into t_searchmodulelist(unitid,showname,selectconditionmap,radioconditionmap,selectdefault,radiodefault,searchurl,mySearchURL, myBrowseURL, myFavoritesURL, readerAdviceURL, sortno,supportchenSearch,typeID, userType) values(42,'西文','{全部:all}','','全部-all','','http://mobile.catalog.example/ddlib/xiwen.json', 'http://mobile.catalog.example/ddlib/mySearch.json', 'http://mobile.catalog.example/ddlib/myBrowseInfo.json', 'http://mobile.catalog.example/ddlib/myFavorites.json', 'http://mobile.catalog.example/ddlib/readerAdvice.json?groupid=256',5,'N','89','')");
		}
		
		
		try{
			// This follows the same rename, create, copy and drop order as t_searchmodulelist.
			db.execSQL("ALTER  TABLE t_user RENAME TO temp_t_user");
			db.execSQL("CREATE TABLE t_user(id INTEGER PRIMARY KEY AUTOINCREMENT, unitID INTEGER NOT NULL, userID INTEGER NOT NULL, uid VARCHAR(100) NOT NULL, pwd VARCHAR(100), userName VARCHAR(100), lastSendCert VARCHAR(100), authorityCode VARCHAR(100), authCode VARCHAR(100), phoneNum VARCHAR(15), isStarted CHAR(1))");
			// All eleven columns, id included, are copied, so user rows keep their ids and
			// contents. The statement throws if the old table lacks any of these columns.
			db.execSQL("INSERT INTO t_user(id, unitID, userID, uid, pwd, userName, lastSendCert, authorityCode, authCode, phoneNum, isStarted) SELECT id, unitID, userID, uid, pwd, userName, lastSendCert, authorityCode, authCode, phoneNum, isStarted FROM temp_t_user");
			db.execSQL("DROP TABLE temp_t_user");
		}catch(Exception e){
			// No rows are seeded here, so without an old t_user the table starts empty. When the
			// copy failed, the table the try created is kept.
			db.execSQL("CREATE TABLE IF NOT EXISTS t_user(id INTEGER PRIMARY KEY AUTOINCREMENT, unitID INTEGER NOT NULL, userID INTEGER NOT NULL, uid VARCHAR(100) NOT NULL, pwd VARCHAR(100), userName VARCHAR(100), lastSendCert VARCHAR(100), authorityCode VARCHAR(100), authCode VARCHAR(100), phoneNum VARCHAR(15), isStarted CHAR(1))");
		}
		
		try{
			// If t_booksort does not exist, this DROP throws and the catch creates the table
			// instead. Either way an empty t_booksort follows, and none of its old rows survive
			// the upgrade.
			db.execSQL("DROP TABLE t_booksort");
			db.execSQL("CREATE TABLE t_booksort(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(30) NOT NULL, typeID VARCHAR(30) NOT NULL, note VARCHAR(100))");
		}catch(Exception e){
			// This is a plain CREATE with no IF NOT EXISTS, which runs after the DROP above has
			// thrown.
			db.execSQL("CREATE TABLE t_booksort(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(30) NOT NULL, typeID VARCHAR(30) NOT NULL, note VARCHAR(100))");
			
		}
		// These inserts run after either branch and set ids 1 to 5 explicitly. They succeed
		// because the table was just created empty; on a table that already held these ids they
		// would hit the primary key.
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(1,'图书', '46', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(2,'期刊', '24', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(3,'论文', '2,68,71,72,76,77,109,111', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(4,'多媒体', '87', '')");
		db.execSQL("insert into t_booksort(id,name,typeID, note) values(5,'其他', '1000', '')");
		
		try{
			db.execSQL("ALTER  TABLE t_booksorts RENAME TO temp_t_booksorts");//重命名表名
			db.execSQL("CREATE TABLE t_booksorts(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50) NOT NULL, booksort_id INTEGER NOT NULL, bookcode VARCHAR(50) NOT NULL," +
					" bookname VARCHAR(50) NOT NULL, typeid VARCHAR(50) NOT NULL, fulltexturl TEXT, bookpages VARCHAR(10) NOT NULL, page VARCHAR(10) NOT NULL, " +
					"bookchapter TEXT, downdate VARCHAR(200))");
			// id is not in either column list, so AUTOINCREMENT numbers the copied rows afresh in
			// the order SQLite returns them, and a row may get an id different from the one it
			// had. booksort_id is copied unchanged and still matches the same fixed t_booksort ids
			// 1 to 5.
			db.execSQL("INSERT INTO t_booksorts(name, booksort_id, bookcode, bookname, typeid, fulltexturl," +
					" bookpages, page, bookchapter, downdate) SELECT name, booksort_id, bookcode, bookname, typeid, fulltexturl, "+ 
					"bookpages, page, bookchapter, downdate FROM temp_t_booksorts");//从旧表中查询数据并插入到新表中
			// Reached only after the copy, so the old downloaded-book rows are removed only once
			// they are in the new table.
			db.execSQL("DROP TABLE temp_t_booksorts");
		}catch(Exception e){
			// When the copy failed, the table the try created is kept.
			db.execSQL("CREATE TABLE IF NOT EXISTS t_booksorts(id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50) NOT NULL, booksort_id INTEGER NOT NULL, bookcode VARCHAR(50) NOT NULL," +
					" bookname VARCHAR(50) NOT NULL, typeid VARCHAR(50) NOT NULL, fulltexturl TEXT, bookpages VARCHAR(10) NOT NULL, page VARCHAR(10) NOT NULL, " +
					"bookchapter TEXT, downdate VARCHAR(200))");
		}
	}

}
