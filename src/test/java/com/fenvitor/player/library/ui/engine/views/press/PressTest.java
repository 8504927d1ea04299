/*
 * Exercises the press screens. Each test starts the app against the backend, for either the
 * default station or valley-sports, and reaches a screen by scrolling the home list or by clicking
 * an entry of the left expandable menu. It then checks which post titles appear and which are left
 * out. top() takes the last view added to md_details, so checks apply to the most recently opened
 * screen; the article reader is read through its ViewPager, and waitForPageText polls the page
 * currently in view.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

import static com.fenvitor.player.library.TestApp.click;
import static com.fenvitor.player.library.TestApp.first;
import static com.fenvitor.player.library.TestApp.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Press: the home's articles group, the category list, the server-built article reader, the
 * press sections list and the menu's category entries.
 */
@RunWith(AppTestRunner.class)
public class PressTest {

    @Test
    public void groupAndCategoryListTheCategoryPostsAndOpenAnArticle() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        RecyclerView home = first(activity.findViewById(R.id.md_master), RecyclerView.class);
        // Rows are bound only near the visible position, so the home must be scrolled before the
        // post can be found.
        home.scrollToPosition(11);
        View post = waitForText(home, "Derby ends in a draw");
        assertNotNull(TestApp.findText(home, "Inter Miami clinch playoff spot"));
        // The group must leave out this title, which the category list below omits as well.
        assertFalse(TestApp.texts(home).contains("Marlins rally in the ninth"));

        // Climbs from the post to the first ancestor that contains a header view, the group's own
        // container; clicking that header opens the category.
        View group = post;
        while (group.findViewById(R.id.header) == null) {
            group = (View) group.getParent();
        }
        group.findViewById(R.id.header).performClick();
        // The category list opens in md_details. Its title is checked on the top view, and the
        // post view returned here is clicked later to open the article.
        View category = waitForText(activity.findViewById(R.id.md_details), "Derby ends in a draw");
        waitForText(top(activity).findViewById(R.id.detail_title), "Fútbol");
        List<String> listed = TestApp.texts(top(activity));
        assertTrue(listed.contains("Inter Miami clinch playoff spot"));
        assertFalse(listed.contains("Marlins rally in the ninth"));

        click(category);
        waitForPageText(activity, "The full article about derby ends in a draw.");
    }

    @Test
    public void articleReaderShowsTheServerBuiltArticleAndPagesToTheNextPostOfItsCategory() {
        BackendServer backend = TestApp.backend();
        SingleScreenActivity activity = startValleySports();
        // The menu's featured article names no category: the post's own is paged through.
        openMenuEntry(activity, 2, 5);
        waitForPageText(activity, "The full article about la selección anuncia convocatoria.");
        View page = currentPage(pager(activity));
        assertTrue(TestApp.texts(page).contains("Luis Pérez · 2024-06-14 18:13"));
        // The reader's content is built by the server, so the backend must have logged this GET of
        // the post's UI.
        assertTrue(backend.getRequests().contains("GET /player/press/posts/valley-sports-press-post-1/ui"));

        ViewPager pager = pager(activity);
        // Two pages: the opened post and the next post of its category, which page 1 must show.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        waitForPageText(activity, "The full article about clásico sin goles.");
    }

    @Test
    public void sectionsListShowsOnlyRecommendedCategoriesAndOpensThemFromItsSource() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        openMenuEntry(activity, 2, 4);
        View futbol = waitForText(activity.findViewById(R.id.md_details), "Fútbol");
        List<String> sections = TestApp.texts(top(activity));
        // Categories that are not recommended must be left out of the sections list.
        assertFalse(sections.contains("Béisbol"));
        assertFalse(sections.contains("NBA"));

        futbol.performClick();
        // The section opens in the top view and lists its category's posts.
        waitForText(top(activity), "Inter Miami clinch playoff spot");
    }

    @Test
    public void menuCategoryEntryOpensTheCategoryOfTheStationsNewsSource() {
        TestApp.backend();
        SingleScreenActivity activity = startValleySports();
        openMenuEntry(activity, 2, 6);
        waitForText(top(activity), "Clásico sin goles");
        assertNotNull(TestApp.findText(top(activity), "La selección anuncia convocatoria"));
        // Only the category's own posts are listed; a title from another category must be absent.
        assertFalse(TestApp.texts(top(activity)).contains("Serie del Caribe: calendario"));
    }

    /**
     * The station whose press source is its news source.
     */
    private static SingleScreenActivity startValleySports() {
        // The launch intent is built directly so it can carry KEY_STATION_ID, which selects
        // valley-sports instead of the default station.
        TestApp.initialize();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleScreenActivity.class);
        intent.putExtra(SingleScreenActivity.KEY_STATION_ID, "valley-sports");
        return TestApp.showStation(intent);
    }

    private static void openMenuEntry(SingleScreenActivity activity, int group, int child) {
        final ExpandableListView menu = first(activity.findViewById(R.id.md_left_menu), ExpandableListView.class);
        // Children enter the flat list only once their group is expanded. runFor gives the menu
        // time to lay them out before the packed child position is turned into a flat one and
        // clicked.
        menu.expandGroup(group);
        TestApp.runFor(100);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(null, flat, 0);
    }

    /**
     * The view opened over the home last.
     */
    private static View top(SingleScreenActivity activity) {
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);
        // Fails with a clear message, rather than an index error, when nothing has been opened
        // yet.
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
        // The page whose left edge equals the pager's scroll offset is the one in view, e.g. with
        // 1080-pixel pages and scrollX 1080 it is the second. Returns null when none lines up,
        // such as mid-scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        return null;
    }

    private static void waitForPageText(final SingleScreenActivity activity, final String text) {
        TestApp.waitFor(text, () -> {
            ViewPager pager = pager(activity);
            // The pager may not exist yet while the reader loads, so null is allowed. Matching
            // uses contains, so the text may be part of a longer string.
            View page = pager == null ? null : currentPage(pager);
            return page != null && TestApp.texts(page).stream().anyMatch(t -> t.contains(text));
        });
    }
}
