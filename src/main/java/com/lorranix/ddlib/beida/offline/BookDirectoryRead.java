/*
 * Shows an offline book's chapter list built from intent extras, and opens BookReadView at a
 * chapter when it is tapped. onCreate sets the layout, adds this activity to Common.pendingItems
 * and binds the buttons and title view. onStart parses the chapters into the chapters list only
 * until onResume has run once. A list click reuses the launch intent, adds the chapter's page and
 * the stored book fields, and starts the reader.
 */
package com.lorranix.ddlib.beida.offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.ChapterListAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDirectoryRead extends BaseListActivity {

	/**
	 * A single DirectoryTouchListener instance serves both the back and the home button.
	 */
	private View.OnTouchListener touchListener = new DirectoryTouchListener(this);

	private Button backButton;

	private Button homeButton;

	private String bookName;

	private TextView bookNameView;

	private String bookCode;

	/**
	 * Each element is a Map with keys "chaptername" and "chapterpage". The same list is handed to
	 * the adapter, and onListItemClick indexes it by row position.
	 */
	private List chapters = new ArrayList();

	private ChapterListAdapter chapterAdapter;

	private String fullTxtUrl;

	private String bookType;

	private String bookPages;

	/**
	 * This must run after setContentView, or findViewById returns null and setting the listeners
	 * throws.
	 */
	private void bindViews() {
		backButton = (Button) findViewById(R.id.bookshelfdirectoryback);
		homeButton = (Button) findViewById(R.id.bookshelfdirectoryhome);

		backButton.setOnTouchListener(touchListener);
		homeButton.setOnTouchListener(touchListener);

		bookNameView = (TextView) findViewById(R.id.bookshelfdirectorybookname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshelfdirectory);
		Common.pendingItems.add(this);
		bindViews();
	}

	/**
	 * Set in onResume. Because loadChapters appends to chapters, checking this flag in onStart
	 * keeps a return to the foreground from adding every chapter a second time.
	 */
	private boolean resumed = false;

	@Override
	protected void onStart() {
		super.onStart();
		if (!resumed) {
			loadChapters();
		}
	}
	private void loadChapters() {
		Bundle extras = this.getIntent().getExtras();
		// Without extras the fields stay null, but an adapter is still set over the empty list.
		if (extras != null) {
			bookName = StringUtil.cleanText(extras.getString("bookname"));
			bookNameView.setText(bookName);
			bookCode = StringUtil.cleanText(extras.getString("bookcode"));
			bookPages = StringUtil.cleanText(extras.getString("bookpages"));
			fullTxtUrl = StringUtil.cleanText(extras.getString("KEY_FULLTXTURL"));
			bookType = StringUtil.cleanText(extras.getString("KEY_TYPE_T"));

			// Chapters are separated by ";;", each one written as "page%%name"
			String chapterText = extras.getString("bookchapter");
			if (chapterText != null) {
				// For example, "3%%Preface;;10%%Chapter 1" gives two maps: page "3" with name
				// "Preface", and page "10" with name "Chapter 1". An item without "%%" splits into
				// one element and is dropped at the length check.
				String[] chapterList = chapterText.split(";;");
				if (chapterList != null && chapterList.length > 0) {
					Map map;
					for (String chapterItem : chapterList) {
						String chapter[] = chapterItem.split("%%");
						map = new HashMap();
						if (chapter.length > 1) {
							map.put("chaptername", chapter[1]);
							map.put("chapterpage", chapter[0]);
							chapters.add(map);
						}
					}
				}
			}
		}
		chapterAdapter = new ChapterListAdapter(this, chapters);
		this.setListAdapter(chapterAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The click position is used directly as an index into chapters, the same list the adapter
		// was given.
		Map map = (Map) chapters.get(position);
		// The activity's own launch intent is reused, so any extras it already carried stay, and
		// keys in the new bundle overwrite same-named ones.
		Intent it = this.getIntent();
		it.setClass(this, BookReadView.class);
		Bundle bd = new Bundle();
		bd.putString("page", StringUtil
				.toStringOrEmpty(map.get("chapterpage")));
		bd.putString("bookcode", bookCode);
		bd.putString("bookname", bookName);
		bd.putString("bookpages", bookPages);
		bd.putString("KEY_FULLTXTURL", fullTxtUrl);
		bd.putString("KEY_TYPE_T", bookType);
		bd.putString("KEY_LOOK_TYPE", "txt");
		bd.putString("backState", "1");

		it.putExtras(bd);
		startActivity(it);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// From now on, onStart will not reload the chapters.
		resumed = true;
	}

}
