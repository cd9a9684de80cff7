/*
 * Item click handler for the directory list: it stores the tapped book as currentBook, works out
 * the resume page, and either asks whether to continue reading or opens the book at once.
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
 * 导航图跳转监听
 */
class OfflineBookClickListener implements android.widget.AdapterView.OnItemClickListener{
	
	final BookShelf shelf;
	
	OfflineBookClickListener(BookShelf shelf){
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
			
		shelf.currentBook = (Map) shelf.offlineBooks.get(position);
		// Cleared so that every "+Common.shelfColumn" lookup reads the plain keys used in
		// offlineBooks maps. This setting is global and also affects later shelf lookups.
		Common.shelfColumn = "";
		AlertDialog.Builder dialog = new AlertDialog.Builder(shelf);
		// Page from the list map comes first; when the prompt is shown, the database page replaces
		// it.
		shelf.currentPage = StringUtil.toInt(shelf.currentBook.get("bookstate"));

		Book book = shelf.bookDao.getByCode(StringUtil.toStringOrEmpty(shelf.currentBook.get("bookcode")));
		
		// Page stored in the database for this code, or 0 with no record. With map page 3 and
		// database page 5, the prompt offers page 5; with map page 1 and no record, the book opens
		// directly through openBook(0).
		int currentPage = book != null ? StringUtil.parseIntOrZero(book.getPage()) : 0;
		if((book != null && currentPage>1) || shelf.currentPage>1){
			shelf.currentPage = currentPage;
			dialog.setTitle("您上次阅读到 【"+shelf.currentPage+"】页是否继续");
			dialog.setPositiveButton("继续", new OfflineContinueListener(this));
			// The directory button is offered only when the chapter string is longer than one
			// character.
			if(StringUtil.toStringOrEmpty(shelf.currentBook.get("bookchapter"+Common.shelfColumn)).length() > 1){
				dialog.setNeutralButton("目录", new OfflineDirectoryListener(this));
			}
			dialog.setNegativeButton(R.string.cancle, new OfflineDismissListener(this));
			dialog.create().show();
		}else{
			shelf.openBook(0);
		}
	
	}

}
