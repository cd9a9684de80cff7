/*
 * Item click handler for the shelf list: it stores the tapped row as currentBook, reads that
 * book's values with the Common.shelfColumn suffix, and either shows a resume prompt or opens the
 * book at once.
 */
package com.lorranix.ddlib.beida.offline;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.model.Book;

import java.util.Map;

/**
 * 书架图跳转监听
 */
class ShelfBookClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final BookShelf shelf;
	
	ShelfBookClickListener(BookShelf shelf){
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		
		// The map is a whole row of up to two books; Common.shelfColumn, which is not changed
		// here, picks which of them is read.
		shelf.currentBook = (Map) shelf.shelfBooks.get(position);
		AlertDialog.Builder dialog = new AlertDialog.Builder(shelf);
		shelf.currentPage = StringUtil.toInt(shelf.currentBook.get("bookstate"+Common.shelfColumn));

		Book book = shelf.bookDao.getByCode(StringUtil.toStringOrEmpty(shelf.currentBook.get("bookcode"+Common.shelfColumn)));
		
		// Page stored in the database, or 0 with no record; when the prompt is shown, this value
		// replaces the page from the row map.
		int currentPage = book != null ? StringUtil.parseIntOrZero(book.getPage()) : 0;
		if((book != null && currentPage>1) || shelf.currentPage>1){
			shelf.currentPage = currentPage;
			dialog.setTitle("您上次阅读到 【"+shelf.currentPage+"】页是否继续");
			dialog.setPositiveButton("继续", new ContinueReadListener(this));
			// The directory button is offered only when the chapter string is longer than one
			// character.
			if(StringUtil.toStringOrEmpty(shelf.currentBook.get("bookchapter"+Common.shelfColumn)).length() > 1){
				dialog.setNeutralButton("目录", new DirectoryOpenListener(this));
			}
			dialog.setNegativeButton(R.string.cancle, new DismissListener(this));
			dialog.create().show();
		}else{
			shelf.openBook(0);
		} 
	
	}

}
