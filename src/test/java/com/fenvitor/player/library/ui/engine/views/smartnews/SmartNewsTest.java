/*
 * Exercises smart news end to end under Robolectric against the local backend. preview() scrolls
 * the home list until the preview shows and returns the view that holds its header; tapping that
 * header opens a list whose pager has a tab per category, and tapping an article opens a reader
 * pager of web views. Link taps are simulated by handing a URL to the page WebView's
 * WebViewClient. An article is recognized by the HTML last given to loadDataWithBaseURL. top() is
 * the last child of md_details, so helpers act on the screen opened most recently; the last test
 * makes the station's requests fail while the list loads its categories.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import backend.BackendServer;

import static com.fenvitor.player.library.TestApp.click;
import static com.fenvitor.player.library.TestApp.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart news: the home's preview, the list with a tab per category, and the reader that pages
 * between articles and opens links.
 */
@RunWith(AppTestRunner.class)
public class SmartNewsTest {

    @Test
    public void previewShowsTheLatestArticlesAndOpensTheListByCategory() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        View preview = preview(activity);
        List<String> shown = TestApp.texts(preview);
        // The preview shows the newest entries. The third assertion checks that an article outside
        // the first three is left out.
        assertTrue(shown.contains("Coach confirms line-up"));
        assertTrue(shown.contains("Heat win in overtime"));
        // three entries at most
        assertFalse(shown.contains("Draft night preview"));

        preview.findViewById(R.id.header).performClick();
        openTab(activity, "Basketball");
        final RecyclerView basketball = first(currentPage(pager(activity)), RecyclerView.class);
        // The second article, at position 1, is scrolled into view because the RecyclerView only
        // has views for bound entries.
        basketball.scrollToPosition(1);
        TestApp.waitFor("the second basketball article",
                () -> TestApp.findText(basketball, "Draft night preview") != null);
    }

    @Test
    public void readerPagesBetweenArticlesAndOpensTheArticleLink() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        // Tapping a preview entry opens the reader with that article as its current page.
        click(TestApp.findText(preview(activity), "Coach confirms line-up"));
        waitForArticle(activity, "<p>No changes for Sunday's match.</p>");

        // URLs with the an scheme are commands to the reader. next then prev must return to the
        // article the reader opened on.
        tapLink(activity, "an://next_article");
        waitForArticle(activity, "<p>A 112-108 win after overtime.</p>");
        tapLink(activity, "an://prev_article");
        waitForArticle(activity, "<p>No changes for Sunday's match.</p>");

        // open_article opens the article's own web page in a new view on top, which is why top()
        // is searched for the WebView.
        tapLink(activity, "an://open_article");
        assertTrue(shadowOf(first(top(activity), WebView.class)).getLastLoadedUrl()
                .endsWith("/media/pages/article.html"));
    }

    @Test
    public void readerOfACategoryPagesWithinItAndOpensOtherLinksAsPages() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        preview(activity).findViewById(R.id.header).performClick();
        openTab(activity, "Basketball");
        click(TestApp.findText(currentPage(pager(activity)), "Heat win in overtime"));
        waitForArticle(activity, "<p>A 112-108 win after overtime.</p>");
        // A reader opened from a category shows the category's name and pages only that category's
        // two articles.
        assertNotNull(TestApp.findText(top(activity), "Basketball"));
        assertEquals(2, pager(activity).getAdapter().getCount());

        // The clicked article is the first of the category. prev leaves the pager at index 0, next
        // moves to index 1, and a further next stays at 1.
        tapLink(activity, "an://prev_article");
        // Nothing is expected to change here, so a fixed run and then a check of the index
        // replaces a wait on a condition.
        TestApp.runFor(100);
        assertEquals(0, pager(activity).getCurrentItem());
        tapLink(activity, "an://next_article");
        waitForArticle(activity, "<p>Who goes first this year?</p>");
        tapLink(activity, "an://next_article");
        TestApp.runFor(100);
        assertEquals(1, pager(activity).getCurrentItem());

        // A link that is not an an: command opens in a new WebView on top, loaded with that URL
        // unchanged.
        tapLink(activity, "https://example.com/more");
        assertEquals("https://example.com/more",
                shadowOf(first(top(activity), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void listAsksForTheCategoriesAgainAfterTheyFailedToLoad() {
        BackendServer backend = TestApp.backend();
        final SingleScreenActivity activity = TestApp.startApp();
        View preview = preview(activity);
        // The station is taken down only after the home preview has loaded, so only the list's
        // category request fails. While down, the backend answers that station's requests with an
        // error.
        backend.setStationDown("radioespn980", true);
        preview.findViewById(R.id.header).performClick();
        // The test waits until the request is logged, so it knows the failing request was actually
        // made before it checks for the tab.
        TestApp.waitFor("the failed categories request", () -> backend.getRequests().stream()
                .anyMatch(r -> r.startsWith("GET /player/stations/radioespn980/smartnews/categories")));
        TestApp.runFor(300);
        // With the categories failed, the list has no Basketball tab.
        assertNull(TestApp.findText(top(activity), "Basketball"));

        backend.setStationDown("radioespn980", false);
        // Closing and reopening the list must ask for the categories again. openTab's wait for the
        // tab is the assertion that it did.
        top(activity).findViewById(R.id.detail_back).performClick();
        preview.findViewById(R.id.header).performClick();
        openTab(activity, "Basketball");
    }

    /**
     * The home's smart news preview, once its articles show.
     */
    private static View preview(SingleScreenActivity activity) {
        // md_master holds the home. The list is scrolled before the wait because entries are built
        // only as they come into view.
        final RecyclerView home = first(activity.findViewById(R.id.md_master), RecyclerView.class);
        home.scrollToPosition(9);
        TestApp.waitFor("the smart news preview", () -> TestApp.findText(home, "Late goal seals the derby") != null);
        View preview = TestApp.findText(home, "Late goal seals the derby");
        // Walks up from the article's text to the nearest ancestor that contains the header. That
        // ancestor is the preview as a whole, so callers can click its header.
        while (preview.findViewById(R.id.header) == null) {
            preview = (View) preview.getParent();
        }
        return preview;
    }

    private static void openTab(final SingleScreenActivity activity, final String tab) {
        TestApp.waitFor("the tab " + tab, () -> TestApp.findText(top(activity), tab) != null);
        click(TestApp.findText(top(activity), tab));
        // Right after the tap the pager can still show all articles, so the wait requires a
        // basketball article to be present and a non-basketball one to be absent.
        TestApp.waitFor("the articles of " + tab, () -> {
            View page = currentPage(pager(activity));
            // Basketball's articles only, not all of them
            return page != null && TestApp.texts(page).contains("Heat win in overtime")
                    && !TestApp.texts(page).contains("Late goal seals the derby");
        });
    }

    /**
     * The article page follows a link as its web view hands it to the app.
     */
    private static void tapLink(SingleScreenActivity activity, String url) {
        // Robolectric's WebView does not render or follow links, so the test calls
        // shouldOverrideUrlLoading on the client the page installed, as a real tap would. idle
        // then runs the work that call posted.
        WebView web = first(currentPage(pager(activity)), WebView.class);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        TestApp.idle();
    }

    private static void waitForArticle(final SingleScreenActivity activity, final String html) {
        TestApp.waitFor(html, () -> {
            // The pager, its page and the WebView may not exist yet between polls, so each step
            // passes null through to false instead of throwing.
            ViewPager pager = pager(activity);
            View page = pager == null ? null : currentPage(pager);
            WebView web = page == null ? null : first(page, WebView.class);
            // The check compares the HTML of the last loadDataWithBaseURL call. This is how the
            // reader shows an article's body.
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
                    && html.equals(shadowOf(web).getLastLoadDataWithBaseURL().data);
        });
    }

    /**
     * The view opened over the home last.
     */
    private static View top(SingleScreenActivity activity) {
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);
        // An empty md_details means nothing has been opened over the home, and the test fails with
        // that message.
        assertTrue("no view opened", details.getChildCount() > 0);
        return details.getChildAt(details.getChildCount() - 1);
    }

    private static ViewPager pager(SingleScreenActivity activity) {
        return first(top(activity), ViewPager.class);
    }

    /**
     * The page the pager shows.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset. For
            // example, with 1080-wide pages scrolled to 1080, the child at left 1080 (item 1) is
            // the one in view. A width of 0 excludes pages not yet laid out.
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return child;
            }
        }
        return null;
    }
}
