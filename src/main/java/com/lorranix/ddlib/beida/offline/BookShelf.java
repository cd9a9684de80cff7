/*
 * Activity that lists the offline books of one category, read from a folder on external storage,
 * either as a shelf of two-book rows or as a directory with one book per row, and opens a chosen
 * book in a reader. loadCategory fills offlineBookList from the database, loadBooks turns it into
 * the map lists shelfBooks and offlineBooks, and showShelf or showOffline gives the matching list
 * a new adapter. The listener classes in this package keep a reference to the activity, read or
 * write its package-private fields such as currentBook, currentPage, categories and sortAdapter,
 * and call back into methods such as openBook and refreshSortItems. While loading, a book whose
 * folder is gone is deleted from the database, and expired books are passed to the
 * BookCheckDownDate service.
 */
package com.lorranix.ddlib.beida.offline;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.app.ui.activity.BaseActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BookSortAdapter;
import com.lorranix.ddlib.beida.adapter.BookshelfAdapter;
import com.lorranix.ddlib.beida.adapter.BookshelfDirectoryAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;
import com.lorranix.ddlib.beida.dao.BookDao;
import com.lorranix.ddlib.beida.dao.BookSortDao;
import com.lorranix.ddlib.beida.model.Book;
import com.lorranix.ddlib.beida.model.BookCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图书筐 
 */
public class BookShelf extends BaseActivity {
	
	private TextView titleView;
	LinearLayout sortDialogLayout, sortListLayout, shelfLayout, categoryLayout;
	private ListView offlineList, shelfList;
	ListView sortList;
	private Button sortConfirmButton, backButton, homeButton;
	EditText sortEdit;
	
	/**
	 * Page handed to the reader by openBook; the click listeners set it just before that call.
	 */
	int currentPage;

	/**
	 * Each element is a map for up to two books: the first under plain keys such as "bookname",
	 * the second under the same keys plus "1".
	 */
	List shelfBooks = new ArrayList(); // 书架图书 
	/**
	 * One map per book, with plain keys, for the directory list.
	 */
	List offlineBooks = new ArrayList(); // 书目录图书  
	
	private BookshelfAdapter shelfAdapter;
	private BookshelfDirectoryAdapter offlineAdapter;
	BookSortAdapter sortAdapter;
	
	/**
	 * Maps with "count", "name" and "id", one per category in categories order; this list backs
	 * sortAdapter, so a position here matches the same position in categories.
	 */
	private List sortItems = new ArrayList(); // 已经加入书架的图书的分类 

	/**
	 * Set by the first onResume, so onStart builds the shelf only on the first start.
	 */
	private boolean resumed = false;
	/**
	 * BookCategory rows from BookSortDao; SortMenuListener, SortFooterTouchListener and
	 * DeleteSortListener also read or replace this list.
	 */
	List categories = null; // 记录表数据
	private Resources resources;
	private String fullTextUrl, typeId;

	/**
	 * Book records of the category chosen in loadCategory; loadBooks walks this list and
	 * onContextItemSelected removes moved books from it.
	 */
	private List offlineBookList = null;
	/**
	 * Map of the tapped book, set by the click listeners and read by openBook with keys suffixed
	 * by Common.shelfColumn.
	 */
	Map currentBook;
	 
	/**
	 * 0 while the shelf is shown and 1 while the directory is shown; toggleMode flips it, and at
	 * startup it also serves as the category index.
	 */
	int type = 0;
	BookDao bookDao = new BookDao(this);

	/**
	 * listener to sort list items
	 */
	private AdapterView.OnItemClickListener categoryClickListener = new ShelfItemClickListener(this);
	
	 
	/*
	 * touch listener to sort list
	 */
	private View.OnTouchListener sortListTouchListener = new ShelfSwipeDeleteListener(this);
	
	/**
	 * listener to back, home 
	 */
	private View.OnTouchListener backHomeTouchListener = new ShelfButtonTouchListener(this);
	
	/**
	 * listener to title
	 */
	private View.OnClickListener sortClickListener = new ShelfSortClickListener(this);
	
	/**
	 * listener to sort list footer
	 */
	private View.OnTouchListener sortDialogTouchListener = new SortFooterTouchListener(this);
	 
	/**
	 * listener to check book
	 */
	private AdapterView.OnItemClickListener shelfClickListener = new ShelfBookClickListener(this);
	
	/**
	 * listener to check book
	 */
	private AdapterView.OnItemClickListener offlineClickListener = new OfflineBookClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelf);
		// Registers the activity in the shared list that the home buttons finish all at once
		// through ActivityFinisher.
		Common.pendingItems.add(this);
		resources = getResources();
		initViews();
	}

	private void initViews() {
		backButton = (Button)findViewById(R.id.bookshelfback);
		backButton.setOnTouchListener(backHomeTouchListener);
		homeButton = (Button)findViewById(R.id.bookshelfhome);
		homeButton.setOnTouchListener(backHomeTouchListener);
		titleView = (TextView) findViewById(R.id.bookshelfsort);
		titleView.setOnClickListener(sortClickListener);
		shelfList = (ListView) findViewById(R.id.bookshelflist1);
		shelfList.setOnItemClickListener(shelfClickListener);
		// type is still 0 here, so the first category's books are loaded before any list is built.
		loadCategory(type);
		// Overrides the category name that loadCategory may have just put in the title.
		titleView.setText("书库");
		// Long-pressing a shelf row opens a menu of categories; the chosen item's id arrives in
		// onContextItemSelected.
		shelfList.setOnCreateContextMenuListener(new SortMenuListener(this));
		offlineList = (ListView) findViewById(R.id.bookshelflist2);
		offlineList.setOnItemClickListener(offlineClickListener);
		sortList = (ListView) findViewById(R.id.bookshelflist3);
		sortList.setOnItemClickListener(categoryClickListener);
		categoryLayout = (LinearLayout) findViewById(R.id.bookshelflistjia);
		shelfLayout = (LinearLayout) findViewById(R.id.bookshefllistview);
		sortListLayout = (LinearLayout) findViewById(R.id.booksortlist);
		// Fires sortClickListener once as though the title were tapped; it comes last so every
		// view it might use is already looked up.
		titleView.performClick();		 
	}

	/**
	 * Reloads all categories and, if any exist, shows the one at position and loads its books;
	 * with no categories, offlineBookList and the title keep their earlier values. position must
	 * be below the category count.
	 */
	void loadCategory(int position) {
		categories = new BookSortDao(this).getAll();
		if (categories.size() > 0) {
			BookCategory category = (BookCategory) categories.get(position);
			if (category != null) {
				titleView.setText(category.getName());
				offlineBookList = bookDao.getAllBySortId(category.getId());
			}
		}
	}

	/**
	 * Shows one of the three panels and hides the other two, comparing by view id.
	 */
	void showLayout(LinearLayout layout) {
		if (layout.getId() != shelfLayout.getId())
			shelfLayout.setVisibility(View.GONE);
		
		if (layout.getId() != categoryLayout.getId())
			categoryLayout.setVisibility(View.GONE);

		if (layout.getId() != sortListLayout.getId())
			sortListLayout.setVisibility(View.GONE);

		layout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The item id is the target category id set by SortMenuListener; position is the
		// long-pressed row in shelfBooks.
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		Map map = (Map) shelfBooks.get(position);
		// Common.shelfColumn picks which book of the two-book row is meant: "" for the first, "1"
		// for the second.
		String bookName = StringUtil.toStringOrEmpty(map.get("bookname" + Common.shelfColumn));
		String bookCode = StringUtil.toStringOrEmpty(map.get("bookcode" + Common.shelfColumn));
		Book book = null;
		// Book folders are named code_name, so code 123 and name Foo must match "123_Foo"; if
		// several records match, the last one wins.
		for (Book item2 : (List<Book>) offlineBookList) {
			if (item2.getName().equals(bookCode + "_" + bookName)) {
				book = item2;
			}
		}

		// Taking the book out of the current category's list keeps it off the rebuilt shelf, since
		// loadBooks reads only that list.
		offlineBookList.remove(book);
		book.setBookSortId(id);
		bookDao.updateSortId(book);
		showShelf();
		// Counts change when a book moves, so the category items are rebuilt before the adapter is
		// notified.
		refreshSortItems();
		if (sortAdapter != null)
			sortAdapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	/**
	 * Reloads both map lists from disk and gives the shelf list a new adapter over shelfBooks.
	 */
	final void showShelf() {
		loadBooks();
		shelfAdapter = new BookshelfAdapter(this, shelfBooks);
		shelfList.setAdapter(shelfAdapter);
	}

	/**
	 * The argument reaches DeleteSortListener as its position, an index into both categories and
	 * the sort adapter.
	 */
	final void confirmDeleteCategory(final int id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("您要删除此分类吗?");
		dialog.setPositiveButton(resources.getString(R.string.submit),
				new DeleteSortListener(this, id));
		dialog.setNegativeButton(
				resources.getString(R.string.cancle), new ShelfDismissListener(
						this));
		dialog.create().show();
	}

	/**
	 * Reloads both map lists from disk and gives the directory list a new adapter over
	 * offlineBooks.
	 */
	final void showOffline() {
		loadBooks();
		offlineAdapter = new BookshelfDirectoryAdapter(this, offlineBooks);
		offlineList.setAdapter(offlineAdapter);
	}

	/**
	 * forceShift 1, or a book with an empty chapter string, opens BookReadView; otherwise
	 * BookDirectoryRead opens. Every value is read with the Common.shelfColumn suffix, so the
	 * suffix must match the key set currentBook came from.
	 */
	final void openBook(int forceShift) {
		Intent intent;
		Bundle bundle;
		String bookchapter = StringUtil.toStringOrEmpty(currentBook.get("bookchapter" + Common.shelfColumn));
		// Reuses the intent that started this activity, so its existing extras travel along with
		// the ones added below.
		intent = getIntent();
		if (forceShift == 1	|| bookchapter.length() < 1) {
			intent.setClass(this, BookReadView.class);
		} else {
			intent.setClass(this, BookDirectoryRead.class);
		}

		bundle = new Bundle();
		bundle.putString("bookchapter", bookchapter);
		bundle.putString("bookname", StringUtil.toStringOrEmpty(currentBook.get("bookname" + Common.shelfColumn)));
		bundle.putString("bookcode", StringUtil.toStringOrEmpty(currentBook.get("bookcode" + Common.shelfColumn)));
		bundle.putString("bookpages", StringUtil.toStringOrEmpty(currentBook.get("bookpages" + Common.shelfColumn)));
		bundle.putInt("page", currentPage);
		bundle.putString("KEY_FULLTXTURL", StringUtil.toStringOrEmpty(currentBook.get("fulltextUrl" + Common.shelfColumn)));
		bundle.putString("KEY_TYPE_T", StringUtil.toStringOrEmpty(currentBook.get("typeID" + Common.shelfColumn)));
		bundle.putString("KEY_LOOK_TYPE", "txt");
		bundle.putString("json", StringUtil.toStringOrEmpty(currentBook.get("json" + Common.shelfColumn)));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * rebuild the category items with their book counts
	 */
	final void refreshSortItems() {
		// Rebuilding from categories keeps the item order equal to the category order; each count
		// is a fresh database query.
		sortItems.removeAll(sortItems);
		if (categories != null) {
			Map sortItem = new HashMap();
			Iterator it1 = categories.iterator();
			while (it1.hasNext()) {
				BookCategory category = (BookCategory) it1.next();
				sortItem.put("count", bookDao.countBySortId(category.getId()));
				sortItem.put("name", category.getName());
				sortItem.put("id", category.getId());
				sortItems.add(sortItem);
				// A new map for each category keeps the items from sharing a single map object.
				sortItem = new HashMap();
			}
		}
	}

	/**
	 * Shows the category panel; the footer and adapter are created only on the first call, because
	 * sortAdapter stays set afterwards.
	 */
	final void showSortDialog() {
		showLayout(sortListLayout);

		if (sortAdapter == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.booksortdialogfooterview, null);
			sortEdit = (EditText) view.findViewById(R.id.booksortdialogedit);
			sortDialogLayout = (LinearLayout) view
					.findViewById(R.id.booksortdialogll);
			sortConfirmButton = (Button) view
					.findViewById(R.id.booksortdialogbut);
			sortConfirmButton.setOnTouchListener(sortDialogTouchListener);
			view.setFocusable(true);
			view.setOnTouchListener(sortDialogTouchListener);
			// The footer is added before setAdapter, which ListView on older Android versions
			// requires.
			sortList.addFooterView(view);
			sortList.setOnTouchListener(sortListTouchListener);
			sortAdapter = new BookSortAdapter(this, sortItems);
			sortList.setAdapter(sortAdapter);
		}
	}

	/**
	 * Switches between shelf and directory, reloading books from disk each time and changing the
	 * home button's image to match.
	 */
	final void toggleMode() {
		if (type == 0) {
			showOffline();
			showLayout(shelfLayout);
			type = 1;
			homeButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lixian_jia));
		} else {
			showShelf();
			showLayout(categoryLayout);
			type = 0;
			homeButton.setBackgroundDrawable(resources.getDrawable(R.drawable.lixian_list));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	@Override
	protected void onStart() {
		super.onStart();
		// The shelf is built here only before the first resume; later restarts keep the lists
		// built earlier.
		if (!resumed) {
			showShelf();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	/**
	 * 读取离线图书目录，生成书架和列表数据，过期图书交给 BookCheckDownDate 删除<br>
	 */
	private void loadBooks() {

		try {
			File dir = new File(
					Environment.getExternalStorageDirectory(),
					"ddliboffinebook");
			// Nothing is cleared or loaded unless external storage is mounted and the book folder
			// exists, so otherwise both lists keep their old contents.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)
					&& dir.isDirectory()) {
				// Both lists are cleared first, because every call rebuilds them from
				// offlineBookList.
				shelfBooks.removeAll(shelfBooks);
				offlineBooks.removeAll(offlineBooks);
				// sto collects the current shelf row and dto one directory entry; bookPiex is the
				// key suffix for the next book in the row, "" for the first and "1" for the
				// second.
				Map sto = new HashMap();
				Map dto = new HashMap();
				String bookPiex = "";
				// Counts the books placed so far, so the last book can be detected.
				int nLastBook = 0;
				File file = null;
				Drawable bookcover;

				ArrayList expiredBooks = new ArrayList();
				Iterator it1 = offlineBookList.iterator();
				while (it1.hasNext()) {
					Book book = (Book) it1.next();
					file = new File(dir, book.getName());
					// A Book record whose folder is missing is deleted from the database instead
					// of being shown.
					if (file.isDirectory()) {
						long currentTime = System.currentTimeMillis();
						long updateTime = StringUtil.toLong(book.getDownDate());
						// Only books with id above 20 expire, after 90 days: 3600000L*24*90 =
						// 7,776,000,000 ms. The long literal keeps this from overflowing int.
						if (book.getId() > 20
								&& currentTime - updateTime > 3600000L * 24 * 90) {
							// Expired books are passed as "id&name" strings, for example
							// "25&123_Foo".
							expiredBooks.add(book.getId() + "&"
									+ book.getName());
						} else {
							nLastBook++;
							bookcover = BitmapDrawable.createFromPath(file
									.getPath()
									+ File.separator + "_cover.jpg");
							sto.put("bookcover" + bookPiex, bookcover);
							dto.put("bookcover", bookcover);

							sto.put("bookname" + bookPiex, book.getBookName());
							dto.put("bookname", book.getBookName());

							sto.put("bookcode" + bookPiex, book.getBookCode());
							dto.put("bookcode", book.getBookCode());

							String pages = book.getBookPages();
							sto.put("bookpages" + bookPiex, pages);
							dto.put("bookpages", pages);
							
							fullTextUrl = book.getFullTextUrl();
							sto.put("fulltextUrl" + bookPiex, fullTextUrl);
							dto.put("fulltextUrl", fullTextUrl);
							typeId = book.getTypeId();
							sto.put("typeID" + bookPiex, typeId);
							dto.put("typeID", typeId);
							
							sto.put("bookchapter" + bookPiex,
									book.getChapter());
							dto.put("bookchapter", book.getChapter());

							sto.put("bookstate" + bookPiex, book.getPage());
							dto.put("bookstate", book.getPage());
							// dto is added at once and then replaced, so each book gets its own
							// map.
							offlineBooks.add(dto);
							dto = new HashMap();
							// Trace with three present books: the first gets suffix "" and leaves
							// "1"; the second gets "1", making "11", so the full row is added and
							// reset; the third gets "" and, with nLastBook 3 equal to the list
							// size, its half row is added at once.
							bookPiex += "1";
							if (bookPiex.equals("11")) { 
								shelfBooks.add(sto);
								sto = new HashMap();
								bookPiex = "";
							} else {
								// A trailing single book is added here when nLastBook reaches
								// offlineBookList.size(), else after the loop.
								if (nLastBook == offlineBookList.size()) {
									shelfBooks.add(sto);
								}
							}
						}
					} else { 
						bookDao.deleteById(book.getId());
					}
				}
				// A book expired or lost its folder, so the count never reached the list's size and
				// the trailing single book still waits for its row.
				if (bookPiex.equals("1") && nLastBook < offlineBookList.size()) {
					shelfBooks.add(sto);
				}
				// Deleting expired books is left to the BookCheckDownDate service, which starts
				// only when at least one book has expired.
				if (expiredBooks.size() > 0) {
					Intent intents = new Intent();
					intents.putStringArrayListExtra("list", expiredBooks);
					intents.setClass(this, BookCheckDownDate.class);
					startService(intents);
				}
			}
		} catch (Exception e) {
			// Any exception ends the pass, leaving the lists as far as they were filled.
			e.printStackTrace();
		}
	}

}
