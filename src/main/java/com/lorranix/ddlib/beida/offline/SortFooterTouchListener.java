/*
 * Touch handler for the footer of the category list. A touch on the footer shows the new-category
 * input, and a touch on its confirm button checks the name and adds the category. Only ACTION_DOWN
 * is acted on.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.BookSortDao;
import com.lorranix.ddlib.beida.model.BookCategory;

/**
 * 分类listView footer touch listener
 */
class SortFooterTouchListener implements View.OnTouchListener{
	
	final BookShelf shelf;
	
	SortFooterTouchListener(BookShelf shelf){
		this.shelf = shelf;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(view.getId() == R.id.booksortdialogfooterviewid){
				shelf.sortDialogLayout.setVisibility(View.VISIBLE);
				return true;
			}
			if(view.getId() == R.id.booksortdialogbut){
				// The name is cleaned and trimmed, then must be 1 to 4 characters long: "  书籍 "
				// passes as "书籍", and a five-character name is refused with a toast.
				String input = StringUtil.cleanText(shelf.sortEdit.getText().toString()).trim();
				if(input.length()<=0 || input.length()>4){
					Toast.makeText(shelf, "长度允许1-4, 请重新输入！", Toast.LENGTH_SHORT).show();
				}else{
					BookSortDao dao = new BookSortDao(shelf);
					// An id of 0 means no category has this name yet; an existing name changes
					// nothing and shows no message.
					int id = dao.getIdByName(input);
					if(id==0){
						dao.insert(new BookCategory(0, input, "10000", ""));
						// categories is reloaded first, so the sortItems rebuilt from it include
						// the new category.
						shelf.categories = dao.getAll();
						shelf.refreshSortItems();
						InputMethodManager imm = (InputMethodManager) shelf.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(shelf.sortDialogLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						shelf.sortDialogLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		// Returning false lets the footer and button keep their own touch handling for everything
		// except the footer touch above.
		return false;
	}

}
