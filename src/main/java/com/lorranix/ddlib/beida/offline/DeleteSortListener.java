/*
 * Confirm handler for deleting a category: it removes the item at position from both the sort
 * adapter and categories, moves every book of that category to category 5, deletes the category
 * row, then closes the dialog and shows a toast.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lorranix.ddlib.beida.dao.BookSortDao;
import com.lorranix.ddlib.beida.model.Book;
import com.lorranix.ddlib.beida.model.BookCategory;

import java.util.Iterator;
import java.util.List;

/**
 * 删除分类,并将图书移动到其他之下
 */
class DeleteSortListener implements DialogInterface.OnClickListener{
	
	final BookShelf shelf;
	private final int position;
	
	DeleteSortListener(BookShelf shelf, int position){
		this.shelf = shelf;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// position must index sortAdapter and categories alike, which holds while sortItems is
		// built in categories order; sortAdapter exists only after showSortDialog has run.
		shelf.sortAdapter.removeItem(position);
		shelf.sortAdapter.notifyDataSetChanged();
		int sortId = ((BookCategory)shelf.categories.remove(position)).getId();
		List books = shelf.bookDao.getAllBySortId(sortId);
		Iterator<Book> it1 = books.iterator();
		while(it1.hasNext()){
			Book book = it1 .next();
			book.setBookSortId(5); // 5是其他分类
			shelf.bookDao.updateSortId(book);
		}
		new BookSortDao(shelf).deleteById(sortId);
		dialog.dismiss();
		Toast.makeText(shelf, "删除分类完成，此分类下图书已经归到 其他 分类下", Toast.LENGTH_SHORT).show();
		
	}

}
