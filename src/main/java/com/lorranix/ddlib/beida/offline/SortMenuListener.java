/*
 * Builds the long-press menu for a shelf row, with one item per category in categories order. Each
 * item's id is the category id, which onContextItemSelected in BookShelf reads back as the book's
 * new category.
 */
package com.lorranix.ddlib.beida.offline;

import android.view.ContextMenu;
import android.view.View;

import com.lorranix.ddlib.beida.model.BookCategory;

import java.util.Iterator;

class SortMenuListener implements View.OnCreateContextMenuListener {
	
	final BookShelf shelf;
	
	SortMenuListener(BookShelf shelf){
		this.shelf = shelf;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("移动到下列某分类");
		Iterator it = shelf.categories.iterator();
		while(it.hasNext()){
			BookCategory category = (BookCategory)it.next();
			menu.add(0, category.getId(), 0, category.getName());
		}
	}

}
