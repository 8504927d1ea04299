/*
 * Checks the generic views a station's layout is made of, and the left menu's web entries.
 * Components are reached by reading SingleScreenActivity's private uiComponent field by reflection
 * and then walking the component tree by type name. The menu is driven through its
 * ExpandableListView: a group is expanded if needed, then a row is clicked at its flat position.
 * The first test builds the home under a Turkish default locale and checks that each listed type
 * name got a content view. The second opens a web page in md_details, then a web app in
 * WebAppActivity, then the Home entry, which must empty md_details.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.web.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The generic views a station's layout is built of, the web pages its items open and the menu
 * action that goes back home.
 */
@RunWith(AppTestRunner.class)
public class LayoutViewsTest {

    @Test
    public void homeLayoutBuildsAViewForEachGenericType() {
        TestApp.backend();
        // On a phone set to Turkish, where "i" upper-cases to a dotted capital.
        Locale.setDefault(new Locale("tr", "TR"));
        SingleScreenActivity activity = TestApp.startApp();
        // find returns the first list in depth-first order, which is the home's list.
        UIComponent home = find(root(activity), "list");
        // The home list builds its entries as they scroll into view.
        RecyclerView list = (RecyclerView) home.getContentView();
        // Scrolling to each child index in turn makes the list build every entry, with 50 ms run
        // after each scroll.
        for (int i = 0; i < home.getChildren().size(); i++) {
            list.scrollToPosition(i);
            TestApp.runFor(50);
        }
        // The default locale is put back only after the home is built, so the lookup of every type
        // name ran under Turkish rules.
        Locale.setDefault(Locale.US);

        // A TreeSet keeps the failure message sorted. containsAll allows further types to be built
        // as well.
        Set<String> built = new TreeSet<>();
        collectBuilt(root(activity), built);
        assertTrue(built.toString(), built.containsAll(Arrays.asList("list", "linear", "frame", "pager",
                "carousel", "image", "icon", "text", "container_with_title", "expandable_list", "items_list")));
    }

    @Test
    public void webItemsOpenTheirPagesAndTheHomeActionClosesThem() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        final ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);

        tapMenu(activity, "On the web", "Website");
        TestApp.waitFor("the website's page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return webView(details) != null;
            }
        });
        // Only the path is compared, because the host part comes from the backend's address.
        assertTrue(shadowOf(webView(details)).getLastLoadedUrl().endsWith("/media/pages/about.html"));

        // The web app runs in its own activity.
        tapMenu(activity, "On the web", "Fan zone");
        // The web app entry starts an activity instead of adding a view. Robolectric records the
        // intent without starting it, so the test reads it and launches it itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), next.getComponent().getClassName());
        WebAppActivity webApp = TestApp.launch(WebAppActivity.class, next);
        // The page is taken as the first child of the activity's content view.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) webApp.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/media/pages/webapp.html"));
        assertEquals("Fan zone", webApp.getTitle().toString());

        // A null child taps the Home group itself.
        tapMenu(activity, "Home", null);
        TestApp.waitFor("the home again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home action removes every view from md_details.
                return details.getChildCount() == 0;
            }
        });
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null if there is none.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The station's root component.
     */
    public static UIComponent root(SingleScreenActivity activity) {
        try {
            // Reads the private field named uiComponent. If that field is renamed, the reflection
            // fails and is reported as an AssertionError.
            Field field = SingleScreenActivity.class.getDeclaredField("uiComponent");
            field.setAccessible(true);
            return (UIComponent) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first component of this type in the tree, depth first.
     */
    public static UIComponent find(UIComponent component, String typename) {
        // typename is the receiver of equals, so a component whose type name is null simply does
        // not match.
        if (typename.equals(component.getTYPENAME())) {
            return component;
        }
        if (component.getChildren() != null) {
            // The loop walks a copy of the children list, so it is unaffected if the list changes
            // during the search.
            for (UIComponent child : new ArrayList<>(component.getChildren())) {
                UIComponent found = find(child, typename);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectBuilt(UIComponent component, Set<String> built) {
        // Only components with a content view count as built, so entries that never scrolled into
        // view are left out.
        if (component.getContentView() != null) {
            built.add(component.getTYPENAME());
        }
        if (component.getChildren() != null) {
            for (UIComponent child : component.getChildren()) {
                collectBuilt(child, built);
            }
        }
    }

    /**
     * Taps an entry of the left menu as a user does: the group, then (once it shows) its child.
     */
    public static void tapMenu(SingleScreenActivity activity, String group, String child) {
        final ExpandableListView menu = menu(activity.findViewById(R.id.md_left_menu));
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group entries are ItemsList.Item objects and are matched by their name.
            if (!group.equals(((ItemsList.Item) adapter.getGroup(g)).name)) {
                continue;
            }
            // For a child, the group is tapped only when collapsed, since tapping an open group
            // would close it. With no child, the group is always tapped, and the method returns
            // below.
            if (child == null || !menu.isGroupExpanded(g)) {
                tapRow(menu, ExpandableListView.getPackedPositionForGroup(g));
            }
            // If the child is not in this group, the outer loop moves on to later groups. When
            // nothing matches, the method ends in the AssertionError.
            for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
                if (child.equals(((ItemsList.Item) adapter.getChild(g, c)).name)) {
                    tapRow(menu, ExpandableListView.getPackedPositionForChild(g, c));
                    return;
                }
            }
            if (child == null) {
                return;
            }
        }
        throw new AssertionError("no menu entry " + group + " / " + child);
    }

    private static void tapRow(final ExpandableListView menu, long packed) {
        // The packed position becomes the list's flat row index, which counts the children of
        // expanded groups. For example, group 0 open with 2 children puts group 1 at flat row 3.
        final int position = menu.getFlatListPosition(packed);
        // setSelection scrolls the row into view. The wait then confirms that the row lies between
        // the first and last visible positions before its view is read.
        menu.setSelection(position);
        TestApp.waitFor("the menu row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position >= menu.getFirstVisiblePosition() && position <= menu.getLastVisiblePosition();
            }
        });
        // Child views are indexed from the first visible row, so the flat position is shifted by
        // that amount.
        View row = menu.getChildAt(position - menu.getFirstVisiblePosition());
        // performItemClick calls the same click listener that a real tap on the row would.
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        TestApp.idle();
    }

    private static ExpandableListView menu(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = menu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
