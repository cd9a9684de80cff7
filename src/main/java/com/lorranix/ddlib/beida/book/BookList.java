/*
 * Activity that runs a paged book search and lists the hits. onStart posts the query through
 * HttpTask, and BookListResultHandler hands the JSON back to showResults, which appends rows,
 * chooses between the Chinese and English search URLs and manages a load-more footer button. The
 * click, touch and scroll listener classes change its package-private fields (pageIndex,
 * currentSearchUrl, scrollPosition, the result lists) and call loadBooks again. Tapping a row
 * opens BookDetails with that row's detail URL and title.
 */
package com.lorranix.ddlib.beida.book;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.app.ui.list.BaseListActivity;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.adapter.BookListAdapter;
import com.lorranix.ddlib.beida.common.Common;
import com.lorranix.ddlib.beida.common.CryptoUtil;
import com.lorranix.ddlib.beida.common.HttpTask;
import com.lorranix.ddlib.beida.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookList extends BaseListActivity {
    /**
     * URL the next loadBooks posts to; it starts as KEY_SEARCHURL from the intent and is later set
     * to chSearchUrl or enSearchUrl.
     */
    String currentSearchUrl;
    /**
     * Raw response body of the latest request, parsed by showResults.
     */
    String jsonData;
    int pageCount;
    /**
     * 1-based page number; loadBooks sends p = pageIndex - 1, so page 1 goes out as p=0.
     */
    int pageIndex;
    /**
     * List position restored after each adapter rebuild, updated by the scroll listener when
     * scrolling stops.
     */
    int scrollPosition;
    /**
     * Set by onResume, so onStart loads only before the first resume and not when the activity
     * returns to the foreground.
     */
    private boolean resumed;
    private Bundle intentExtras;

    private int recordCount;
    private TextView totalCountView;
    TextView chSearchView, enSearchView;
    private LinearLayout languageLayout;
    private Button backButton, homeButton;
    Button moreButton;
    ListView listView;
    private BookListAdapter adapter;
    /**
     * Parallel lists: row i of resultMaps (title, author, publish date) and URL i of detailUrls
     * describe the same hit; both grow across pages and are cleared only by a language switch.
     */
    List resultMaps, detailUrls;

    String chSearchUrl, enSearchUrl;
    /**
     * True until the user taps a language tab; while true, showResults highlights Chinese and may
     * choose the search URL from the keyword.
     */
    boolean preferChinese;

    Resources resources;

    private Handler handler;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * The handler and listeners are built here with this activity as owner, so they exist before
     * onCreate binds views to them.
     */
    public BookList() {
        resumed = false;
        adapter = null;

        handler = new BookListResultHandler(this, this);
        clickListener = new BookListClickListener(this);
        touchListener = new BookListTouchListener(this);
        scrollListener = new BookListScrollListener(this);

        jsonData = "";
        pageIndex = 1;
        scrollPosition = 0;
        resultMaps = new ArrayList();
        detailUrls = new ArrayList();

        chSearchUrl = "";
        enSearchUrl = "";
        preferChinese = true;
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated booklist layout.
     */
    private void bindViews() {
        backButton = (Button) this.findViewById(R.id.booklistback);
        homeButton = (Button) this.findViewById(R.id.booklisthome);
        backButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);
        totalCountView = (TextView) this.findViewById(R.id.booklisttotalcount);
        languageLayout = (LinearLayout) this.findViewById(R.id.booklistchenchange);
        chSearchView = (TextView) this.findViewById(R.id.booklistchsearch);
        enSearchView = (TextView) this.findViewById(R.id.booklistensearch);
        chSearchView.setOnTouchListener(touchListener);
        enSearchView.setOnTouchListener(touchListener);
        listView = (ListView) this.findViewById(android.R.id.list);
    }

    /**
     * Builds the POST parameters and sends them to currentSearchUrl; the reply reaches
     * BookListResultHandler, which calls showResults.
     */
    final void loadBooks() {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("p", String.valueOf(pageIndex - 1)));
        // The full query (keyword, type, filters, unit and user id) is added only while
        // currentSearchUrl differs from chSearchUrl; a request to the Chinese URL carries just the
        // page number.
        if (chSearchUrl.length() < 0 || !currentSearchUrl.equals(chSearchUrl)) {
            // Without intent extras the keyword and field are empty and the type defaults to 46.
            params.add(new BasicNameValuePair("k", intentExtras == null ? "" :
                StringUtil.cleanText(intentExtras.getString("KEY_K"))));
            params.add(new BasicNameValuePair("t", intentExtras == null ? "46" :
                StringUtil.cleanText(intentExtras.getString("KEY_TYPE_T"))));
            params.add(new BasicNameValuePair("iss", "false"));
            params.add(new BasicNameValuePair("k1", ""));
            params.add(new BasicNameValuePair("f", intentExtras == null ? "" :
                StringUtil.cleanText(intentExtras.getString("KEY_TYPE"))));
            params.add(new BasicNameValuePair("o", "0"));
            params.add(new BasicNameValuePair("y1", ""));
            params.add(new BasicNameValuePair("y2", ""));
            params.add(new BasicNameValuePair("asl", "true"));
            // The unit id comes from preferences, falls back to Common.dataSourceId, and is
            // decrypted with Common.getKey() before sending.
            SharedPreferences sp = this.getSharedPreferences("KEY_UNIT_ID", MODE_PRIVATE);
            params.add(new BasicNameValuePair("unitid", CryptoUtil.decrypt(
                sp.getString("KEY_UNIT_ID", Common.dataSourceId), Common.getKey())));
            params.add(new BasicNameValuePair("userid", Common.userId));
        }

        new HttpTask(handler).post(currentSearchUrl, params);
    }

    /**
     * Parses jsonData and appends this page's hits; a missing key or malformed JSON stops parsing
     * and is only logged, but the total-count line is still refreshed.
     */
    final void showResults() {
        JSONObject resultsJson;
        try {
            // The body must be a JSON object: wrapping it under a data key and reading it back
            // yields that object or throws JSONException.
            resultsJson = new JSONObject("{\"data\":" + jsonData + "}").getJSONObject("data");
            pageCount = StringUtil.parseIntOrZero(resultsJson.getString("pageCount"));
            recordCount = StringUtil.parseIntOrZero(resultsJson.getString("recordCount"));
            chSearchUrl = StringUtil.cleanText(resultsJson.getString("chSearchURL"));
            enSearchUrl = StringUtil.cleanText(resultsJson.getString("enSearchURL"));

            // 第一次获取数值时, 对中英文状态进行处理
            if (chSearchUrl.length() < 10 && enSearchUrl.length() < 10) {
                languageLayout.setVisibility(View.GONE);
            }
            else if (preferChinese) {
                enSearchView.setBackgroundDrawable(resources.getDrawable(R.drawable.centerno));
                chSearchView.setBackgroundDrawable(resources.getDrawable(R.drawable.centeryes));
                languageLayout.setVisibility(View.VISIBLE);
                // Only while currentSearchUrl is still neither alternative, the keyword decides:
                // all characters in U+4E00 to U+9FFF keeps Chinese, anything else, including an
                // empty keyword, picks English; for example keyword java selects enSearchUrl. The
                // new URL is used by the next loadBooks, and this response's rows are still shown.
                if (!currentSearchUrl.equals(chSearchUrl) && !currentSearchUrl.equals(enSearchUrl)) {
                    String regex = "^[\u4e00-\u9fff]+$";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(intentExtras == null ? "" :
                        StringUtil.cleanText(intentExtras.getString("KEY_K")));
                    if (matcher.matches()) {
                        currentSearchUrl = chSearchUrl;
                    }
                    else {
                        currentSearchUrl = enSearchUrl;
                        enSearchView.setBackgroundDrawable(resources.getDrawable(R.drawable.centeryes));
                        chSearchView.setBackgroundDrawable(resources.getDrawable(R.drawable.centerno));
                    }
                }
            }

            JSONArray searchJson = resultsJson.getJSONArray("search");
            JSONObject detailsJson;
            String detailUrl;
            // An empty search array adds no rows, but the adapter below is still rebuilt.
            if (searchJson.length() > 0) {
                for (int i = 0; i < searchJson.length(); i++) {
                    Map thisBook = new HashMap();
                    detailsJson = (JSONObject) searchJson.opt(i);
                    detailUrl = detailsJson.getString("detailURL");
                    detailUrl = StringUtil.cleanText(detailUrl);
                    thisBook.put("book_title", StringUtil.stripHtmlTags(
                        StringUtil.cleanText(detailsJson.getString("title"))));
                    thisBook.put("book_author", StringUtil.stripHtmlTags(
                        StringUtil.cleanText(detailsJson.getString("author"))));
                    thisBook.put("book_publishDate", StringUtil.cleanText(
                        detailsJson.getString("publishDate")));
                    // Both lists are appended in the same order so onListItemClick can index them
                    // with one position.
                    detailUrls.add(detailUrl);
                    resultMaps.add(thisBook);
                }
            }

            // A new adapter over all accumulated rows is set on every response, so the view would
            // start at the top without the setSelection below.
            adapter = new BookListAdapter(this, resultMaps);
            // The footer is created only on page 1 when more pages exist; with pageCount 3 it is
            // added at page 1 and removed once pageIndex reaches 3.
            if (pageIndex == 1 && pageIndex < pageCount) {
                moreButton = new Button(this);
                // Id 201 sends this button's clicks to the load-more branch of
                // BookListClickListener.
                moreButton.setId(201);
                moreButton.setHeight(60);
                moreButton.setBackgroundDrawable(resources.getDrawable(R.drawable.function_list_background));
                moreButton.setText("显示更多...");
                moreButton.setFocusable(true);
                moreButton.setOnClickListener(clickListener);
                listView.addFooterView(moreButton);
                listView.setOnScrollListener(scrollListener);
            }
            else if (moreButton != null && pageIndex == pageCount) {
                listView.removeFooterView(moreButton);
            }
            listView.setAdapter(adapter);
            this.setSelection(scrollPosition);
        }
        catch (JSONException e) {
            Log.i("BookList", "search出错了...");
        }

        // Runs even after a parse error, showing the last known recordCount in red between the
        // black labels.
        totalCountView.setText(Html.fromHtml("<font color='black'>共检索到</font>&nbsp;<font color='red'>" +
            recordCount + "</font>&nbsp;<font color='black'>条</font>"));
    }

    /**
     * Registers this screen in Common.pendingItems so the home button can finish it; the launching
     * intent must carry extras, because getExtras is dereferenced directly to read KEY_SEARCHURL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.booklist);
        Common.pendingItems.add(this);
        intentExtras = this.getIntent().getExtras();
        currentSearchUrl = intentExtras.getString("KEY_SEARCHURL");
        resources = this.getResources();
        bindViews();
    }

    /**
     * Reuses this activity's own intent and extras, adding the clicked row's detail URL and title
     * before starting BookDetails.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = this.getIntent();
        intentExtras.putString("KEY_URL", (String) detailUrls.get(position));
        intentExtras.putString("KEY_TITLE", StringUtil.toStringOrEmpty(
            ((Map) resultMaps.get(position)).get("book_title")));
        intent.putExtras(intentExtras);
        intent.setClass(this, BookDetails.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Loads the shared background into Common only when it is not already set, applies it, and
     * fetches the first page only before the first onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Common.backgroundDrawable == null) {
            Common.loadBackground(this);
        }
        ((RelativeLayout) this.findViewById(R.id.booklistid)).setBackgroundDrawable(Common.backgroundDrawable);
        if (!resumed) {
            loadBooks();
        }
    }
}
