/*
 * Holds one offline book row as plain values set through the constructor; only the category id,
 * page count and current page can change afterwards, through their setters.
 */
package com.lorranix.ddlib.beida.model;

/**
 * 离线图书，对应表t_booksorts；name为图书文件夹名
 */
public class Book {
	private int id;
	private String name;
	private int bookSortId;
	private String bookCode;
	private String bookName;
	private String typeId;
	private String fullTextUrl;
	private String bookPages;
	private String page;
	private String bookChapter;
	private String downDate;

	/**
	 * Takes eleven values in field order; ids are ints and the rest are strings, so page counts
	 * and page numbers stay as text.
	 */
	public Book(int id, String name, int bookSortId, String bookCode, String bookName, String typeId, String fullTextUrl, String bookPages, String page, String bookChapter, String downDate) {
		this.id = id;
		this.name = name;
		this.bookSortId = bookSortId;
		this.bookCode = bookCode;
		this.bookName = bookName;
		this.typeId = typeId;
		this.fullTextUrl = fullTextUrl;
		this.bookPages = bookPages;
		this.page = page;
		this.bookChapter = bookChapter;
		this.downDate = downDate;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getBookSortId() {
		return bookSortId;
	}

	public String getBookCode() {
		return bookCode;
	}

	public String getBookName() {
		return bookName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getFullTextUrl() {
		return fullTextUrl;
	}

	public String getBookPages() {
		return bookPages;
	}

	public String getPage() {
		return page;
	}

	/**
	 * Returns the bookChapter field; the getter name drops the book prefix.
	 */
	public String getChapter() {
		return bookChapter;
	}

	public String getDownDate() {
		return downDate;
	}

	public void setBookSortId(int bookSortId) {
		this.bookSortId = bookSortId;
	}

	public void setBookPages(String bookPages) {
		this.bookPages = bookPages;
	}

	/**
	 * page is stored as text, so a caller holding a number must convert it first.
	 */
	public void setPage(String page) {
		this.page = page;
	}
}
