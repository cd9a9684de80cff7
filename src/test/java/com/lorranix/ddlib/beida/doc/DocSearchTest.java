/*
 * Drives DocSearch through its module buttons, keyword field and spinners, and checks the Intent
 * it starts, its toasts and its history list. module finds a module button by its label inside the
 * docsearchtv rows. search types a keyword and calls toSearch directly. Modules stored through
 * SearchModuleDao before launch are what the spinners are built from. signIn must come before the
 * history buttons are used.
 */
package com.lorranix.ddlib.beida.doc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.ddlib.beida.AppTest;
import com.lorranix.ddlib.beida.R;
import com.lorranix.ddlib.beida.book.BookDetails;
import com.lorranix.ddlib.beida.book.BookList;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DocSearchTest extends AppTest {

    /**
     * Walks every child of every row, treating each as a TextView, and returns the first whose
     * text equals name exactly. If none matches, the test fails with the name in the message.
     */
    static TextView module(DocSearch s, String name) {
        ViewGroup rows = (ViewGroup) s.findViewById(R.id.docsearchtv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView b = (TextView) row.getChildAt(j);
                if (b.getText().toString().equals(name)) return b;
            }
        }
        throw new AssertionError("no module " + name);
    }

    static void search(DocSearch s, String keyword) {
        ((EditText) s.findViewById(R.id.docseakeyword)).setText(keyword);
        // A null view is passed because toSearch is called as a click handler, without a clicked
        // view.
        s.toSearch(null);
    }

    @Test
    public void aKeywordSearchOpensDocListForTheCatalogueAndBookListForTheOthers() throws Exception {
        DocSearch s = launch(DocSearch.class);
        // Five modules at three per row need ceil(5 / 3) = 2 rows.
        assertEquals(2, ((ViewGroup) s.findViewById(R.id.docsearchtv)).getChildCount()); // 5 modules, 3 a row
        search(s, "数据结构");
        Intent doc = shadowOf(s).getNextStartedActivity();
        assertEquals(DocList.class.getName(), doc.getComponent().getClassName());
        assertEquals("数据结构", doc.getStringExtra("KEY_K"));
        assertEquals("all", doc.getStringExtra("KEY_TYPE"));
        assertEquals("http://mobile.catalog.example/ddlib/opac.json", doc.getStringExtra("KEY_SEARCHURL"));

        // Once 电子书 is the selected module, a search goes to BookList with KEY_TYPE_T "46" and the
        // book.json URL instead of DocList.
        module(s, "电子书").performClick();
        search(s, "红楼梦");
        Intent book = shadowOf(s).getNextStartedActivity();
        assertEquals(BookList.class.getName(), book.getComponent().getClassName());
        assertEquals("46", book.getStringExtra("KEY_TYPE_T"));
        assertEquals("http://mobile.catalog.example/ddlib/book.json", book.getStringExtra("KEY_SEARCHURL"));
    }

    @Test
    public void aModuleWhoseDefaultsAreNotAmongItsChoicesOffersThemAll() throws Exception {
        java.util.List<com.lorranix.ddlib.beida.model.SearchModule> modules = new java.util.ArrayList<>();
        // The field map "{题名:title,作者:author}" gives two field entries and "{中文:ch,西文:en}" two
        // choices, while the defaults "全部-all" and "馆藏-hold" match neither. Both spinners are
        // therefore expected to hold exactly their two entries, with 题名 selected.
        modules.add(new com.lorranix.ddlib.beida.model.SearchModule(42, "书刊目录", "{题名:title,作者:author}", "{中文:ch,西文:en}", "全部-all", "馆藏-hold",
                "http://mobile.catalog.example/ddlib/opac.json", 1, "N", "80", "", "", "", "", ""));
        // The modules are stored under unit 42 before launch, so DocSearch builds its spinners
        // from this single module.
        new com.lorranix.ddlib.beida.dao.SearchModuleDao(org.robolectric.RuntimeEnvironment.getApplication()).saveModules(modules, 42);
        DocSearch s = launch(DocSearch.class);
        android.widget.Spinner types = (android.widget.Spinner) s.findViewById(R.id.docseaall);
        android.widget.Spinner radios = (android.widget.Spinner) s.findViewById(R.id.docsearadioall);
        assertEquals("题名", types.getSelectedItem());
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(2, radios.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, radios.getVisibility());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndTheKeywordIsKept() throws Exception {
        // A controller is kept so the same activity can later be paused, stopped and destroyed.
        ActivityController<DocSearch> c = Robolectric.buildActivity(DocSearch.class).setup();
        // A keyword of only blanks counts as empty and is refused with a toast.
        search(c.get(), "  ");
        assertEquals("奥，您忘记填写关键字了", ShadowToast.getTextOfLatestToast());
        ((EditText) c.get().findViewById(R.id.docseakeyword)).setText("算法");
        // After the first instance is destroyed, a new DocSearch still shows "算法", so the keyword
        // is kept across instances.
        c.pause().stop().destroy();
        DocSearch again = launch(DocSearch.class);
        assertEquals("算法", ((EditText) again.findViewById(R.id.docseakeyword)).getText().toString());
    }

    @Test
    public void mySearchesAndMyBrowsingListTheReadersHistory() throws Exception {
        signIn();
        DocSearch s = launch(DocSearch.class);
        s.findViewById(R.id.docsearch_mysearch).performClick();
        settle();
        ListView list = (ListView) s.findViewById(android.R.id.list);
        // One saved search is listed, and tapping it copies its keyword back into the keyword
        // field.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("数据结构", ((EditText) s.findViewById(R.id.docseakeyword)).getText().toString());

        s.findViewById(R.id.docsearch_mybrowse).performClick();
        settle();
        // The browsing history reuses the same list view and shows two entries. Row 1 opens
        // BookDetails with the bookDetail URL for id B1.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(BookDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("http://mobile.catalog.example/ddlib/bookDetail.json?id=B1", open.getStringExtra("KEY_URL"));

        module(s, "电子书").performClick(); // a 书刊目录 row's details after another module
        // Row 0 still opens DocDetails although 电子书 is now the selected module, so the row's own
        // module decides the target screen.
        shadowOf(list).performItemClick(0);
        DocDetails d = follow(s, DocDetails.class);
        // Detail rows are Maps, and the value column sits under the key "docdetailsright".
        assertEquals("严蔚敏", ((Map<?, ?>) DocListTest.list(d).getAdapter().getItem(1)).get("docdetailsright"));
    }

    @Test
    public void aModuleFillsTheFieldSpinnerFromItsConditionMapAndTheChosenFieldIsSent() throws Exception {
        DocSearch s = launch(DocSearch.class);
        module(s, "期刊").performClick();
        android.widget.Spinner fields = (android.widget.Spinner) s.findViewById(R.id.docseaall);
        // The labels expected for 期刊, in the order of its condition map.
        String[] labels = {"全部", "题名", "作者", "刊名", "ISSN", "关键词", "简介", "其他"};
        assertEquals(labels.length, fields.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], fields.getAdapter().getItem(i));
        // Index 2 is 作者. Idling the main looper lets the spinner's selection listener run before
        // the search is sent.
        fields.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search(s, "王");
        Intent list = shadowOf(s).getNextStartedActivity();
        // The chosen field travels as its code "author", next to 期刊's KEY_TYPE_T "24".
        assertEquals("author", list.getStringExtra("KEY_TYPE"));
        assertEquals("24", list.getStringExtra("KEY_TYPE_T"));
    }
}
