/*
 * Holds one offline book category as four values fixed by the constructor and read back through
 * getters; nothing changes them after construction.
 */
package com.lorranix.ddlib.beida.model;

/**
 * 离线图书分类，对应表t_booksort
 */
public class BookCategory {
	private int id;
	private String name;
	private String typeId;
	private String note;

	public BookCategory(int id, String name, String typeId, String note) {
		this.id = id;
		this.name = name;
		this.typeId = typeId;
		this.note = note;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getNote() {
		return note;
	}
}
