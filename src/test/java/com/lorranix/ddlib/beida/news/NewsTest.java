/*
 * Walks through the news screens. NewsType lists the visible types, and NewsList pages its items
 * with a "more" view (id 204) and refreshes on a pull of its ListViewWithFlush. NewsDetails
 * renders an item's body with its image as an ImageSpan. WebViewAppActivity shows a given URL and
 * title and sends the back key into the web view's history.
 */
package com.lorranix.ddlib.beida.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.listview.ui.ListViewWithFlush;
import com.lorranix.ddlib.beida.nav.WebViewAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTest {

    /**
     * Header and footer views are subtracted, because the list carries a pull-down header as well
     * as the "more" footer.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolled to the top, the list is pulled down from `from` to `to` and let go. */
    static void pull(ListViewWithFlush list, float from, float to) throws Exception {
        // Scrolls far up so the pull starts from the top, then waits 100 ms for the scroll to
        // finish before the down, move and up events.
        list.scrollListBy(-10000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, to, 0));
        settle();
    }

    @Test
    public void typesListPagesRefreshAndAnItemWithItsImage() throws Exception {
        NewsType types = launch(NewsType.class);
        ListView typeList = types.getListView();
        assertEquals(2, typeList.getAdapter().getCount()); // the hidden type is left out
        shadowOf(typeList).performItemClick(0);
        Intent open = shadowOf(types).getNextStartedActivity();
        // Row 0 opens NewsList with that type's tid "1".
        assertEquals("1", open.getStringExtra("tid"));

        NewsList news = Robolectric.buildActivity(NewsList.class, open).setup().get();
        settle();
        ListViewWithFlush list = (ListViewWithFlush) news.findViewById(R.id.newslistlistview);
        assertEquals("通知公告", ((TextView) news.findViewById(R.id.newslisttitletop)).getText().toString());
        assertTrue(((TextView) news.findViewById(R.id.newslisttotalcount)).getText().toString().contains("12"));
        // The first page shows 10 of the 12 items, and view 204 loads the remaining 2.
        assertEquals(10, rows(list));
        news.findViewById(204).performClick();
        settle();
        assertEquals(12, rows(list));
        // A 400-pixel pull from y 0 to y 400 triggers a refresh.
        pull(list, 0, 400);
        // The loop settles up to 20 times, until the list is back to its first page of 10.
        for (int i = 0; i < 20 && rows(list) != 10; i++) settle(); // the refresh task's background step
        assertEquals(10, rows(list));
        news.findViewById(204).performClick(); // "more" again after the refresh
        settle();
        assertEquals(12, rows(list));

        shadowOf(list).performItemClick(1); // the first title, under the pull-down header
        Intent item = shadowOf(news).getNextStartedActivity();
        assertEquals("N1", item.getStringExtra("did"));
        // NewsDetails is built from the intent NewsList started, so it receives the did "N1".
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, item).setup().get();
        settle();
        assertEquals("图书馆通知第1号", ((TextView) details.findViewById(R.id.newsdetailtitle)).getText().toString());
        Spanned body = (Spanned) ((TextView) details.findViewById(R.id.newsdetailinfo)).getText();
        assertTrue(body.toString().contains("寒假期间开放时间调整"));
        // The body carries exactly one ImageSpan, and its drawable has been loaded.
        ImageSpan[] images = body.getSpans(0, body.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertTrue(images[0].getDrawable() != null);
    }

    @Test
    public void theWebPageShowsItsTitleLoadsItsUrlAndBackGoesBackInItsHistory() throws Exception {
        Intent page = new Intent().putExtra("url", "http://library.example/register/42").putExtra("title", "读者注册");
        org.robolectric.android.controller.ActivityController<WebViewAppActivity> controller = Robolectric.buildActivity(WebViewAppActivity.class, page).setup();
        controller.pause().stop().restart().resume(); // the user leaves and comes back: still one web view
        WebViewAppActivity web = controller.get();
        // One child after the restart means resuming does not add a second web view.
        assertEquals(1, ((android.view.ViewGroup) web.findViewById(R.id.layout_id_webview)).getChildCount());
        assertEquals("读者注册", ((TextView) web.findViewById(R.id.layout_id_fl_tv_title)).getText().toString());
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.layout_id_webview)).getChildAt(0);
        assertEquals("http://library.example/register/42", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).setCanGoBack(true);
        // With canGoBack set, releasing the back key makes exactly one goBack call on the web
        // view.
        web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }
}
