/*
 * Tests the news features, partly through the UI and partly on their own. The UI tests open the
 * activity through the left menu or the home list. They then find views with recursive helpers
 * (find, row, shownPage, waitForShown) that poll through TestApp.waitFor, since the content
 * arrives later from the in-process backend. The other tests cover how Source.SourceType names are
 * read, the natural order of Article, and FacebookManager's refresh. For the refresh test, the
 * computation scheduler is swapped for a TestScheduler and NewsManager's static instance is
 * cleared by reflection; the finally block undoes both so that other tests do not inherit them.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.facebook.FacebookManager;
import com.fenvitor.player.library.managers.rss.RssArticle;
import com.fenvitor.player.library.ui.PagerSlidingTabStrip;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.utils.ListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News from the station's Facebook page, Twitter account and RSS feed: the news list with its
 * tabs, the news preview of the home, the social items' actions, and the rules they rest on.
 */
@RunWith(AppTestRunner.class)
public class NewsTest {

    // The station's articles by date, newest first (the feed's first item, then Facebook's first
    // post, the feed's second item of the same time, the first tweet...).
    private static final String RSS_1 = "Season opener sold out";
    private static final String FACEBOOK_1 = "Full house at the stadium tonight!";
    private static final String RSS_2 = "Star striker signs extension";
    private static final String TWEET_1 = "GOAL! 1-0 in the 89th minute. Listen live now.";

    @Test
    public void newsListShowsAllSourcesInTabsNewestFirstAndOpensAnArticleInTheWebView() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        // The left menu: Read > News.
        tapMenu(activity, 2, 0);
        View screen = TestApp.root(activity);
        // waitForShown only returns a visible strip, so a strip that has been built but is still
        // hidden does not count.
        PagerSlidingTabStrip tabs = waitForShown(screen, PagerSlidingTabStrip.class);
        // The station's sources are named by their categories.
        assertEquals(Arrays.asList("All", "sports", "sports", "news"), TestApp.texts(tabs));

        // The pager is found under the strip's parent, and shownPage returns the list of the page
        // currently in view, whose rows are checked against the "All" order.
        RecyclerView all = shownPage(find((View) tabs.getParent(), android.support.v4.view.ViewPager.class));
        // The first rows: the feed's newest item, Facebook's first post and the feed's second
        // item of the same time (in the order of the sources), then the first tweet.
        String[] newestFirst = {RSS_1, FACEBOOK_1, RSS_2, TWEET_1};
        // row scrolls each index into view before its texts are read, because the RecyclerView
        // only binds rows it lays out.
        for (int i = 0; i < newestFirst.length; i++) {
            assertTrue(newestFirst[i], TestApp.texts(row(all, i)).contains(newestFirst[i]));
        }

        // Row 2 is RSS_2. Tapping it must open the article in the in-app WebView, loading the
        // backend's media page rather than starting another app.
        row(all, 2).performClick();
        // Work posted by the click runs before the WebView is searched for.
        TestApp.idle();
        android.webkit.WebView web = waitForShown(screen, android.webkit.WebView.class);
        assertEquals(mediaUrl("/media/pages/article.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsPreviewShowsTheLatestArticlesAndItsHeaderOpensTheList() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        View screen = TestApp.root(activity);
        // The preview's layout names its sources in this order, without ids: the station's
        // news answer gives them.
        View preview = scrollHomeTo(activity, 7);
        waitForText(preview, RSS_1);
        ViewGroup entries = (ViewGroup) preview.findViewById(R.id.articles);
        // The preview shows exactly five articles, however many the sources hold.
        assertEquals(5, entries.getChildCount());
        List<String> texts = TestApp.texts(entries);
        assertEquals(RSS_1, texts.get(0));
        // The feed's second item and Facebook's first post have the same time: the feed is first.
        assertTrue(texts.toString(), texts.indexOf(RSS_2) < texts.indexOf(FACEBOOK_1)
                && texts.indexOf(FACEBOOK_1) < texts.indexOf(TWEET_1));

        // Through the preview header, the tabs are expected to carry the source types, whereas the
        // menu route in the first test expects the station's categories.
        preview.findViewById(R.id.header).performClick();
        PagerSlidingTabStrip tabs = waitForShown(screen, PagerSlidingTabStrip.class);
        assertEquals(Arrays.asList("All", "RSS", "TWITTER", "FACEBOOK"), TestApp.texts(tabs));
    }

    @Test
    public void socialItemsRunTheirActions() {
        TestApp.backend();
        Application app = RuntimeEnvironment.getApplication();
        // A phone: a dialer and telephony.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        for (String number : new String[]{"tel:+13055550980", "tel:+13055550981"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_DIAL, Uri.parse(number)), dialer);
        }
        SingleScreenActivity activity = TestApp.startApp();
        // Entry 15 of the home's list holds the social items. findHome only accepts a list with
        // more than 15 items, so this position exists.
        View preview = scrollHomeTo(activity, 15);
        waitForText(preview, "Website");

        tap(preview, "Call the studio");
        // getNextStartedActivity removes the intent it returns, so each check reads a new start,
        // and a null means nothing was started since the last check.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+13055550980"), dial.getData());

        // The contest line asks first.
        tap(preview, "Call the contest line");
        // Nothing is started yet because the contest line first shows a confirmation dialog; only
        // its positive button starts the dial.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(Uri.parse("tel:+13055550981"), shadowOf(app).getNextStartedActivity().getData());

        tap(preview, "Email us");
        // The mail intent is wrapped in a chooser, so the real ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("studio@harbor-radio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(preview, "Text us");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals(Uri.parse("sms:+13055550982"), sms.getData());
        // A device with no app for texts starts nothing and stays up.
        shadowOf(app).checkActivities(true);
        tap(preview, "Text us");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The check is turned off again so that the website tap below is not affected by it.
        shadowOf(app).checkActivities(false);

        tap(preview, "Website");
        // The website opens inside the app's WebView, so no intent is recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
        android.webkit.WebView web = waitForShown(TestApp.root(activity), android.webkit.WebView.class);
        assertEquals(mediaUrl("/media/pages/about.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sourceTypeIsReadWhateverItsCaseAndUnknownIsNull() {
        // Names match regardless of case; an unknown name and null both give null rather than an
        // exception.
        assertEquals(Source.SourceType.RSS, Source.SourceType.getValue("rss"));
        assertEquals(Source.SourceType.FACEBOOK, Source.SourceType.getValue("FaceBook"));
        assertEquals(Source.SourceType.TWITTER, Source.SourceType.getValue("TWITTER"));
        assertNull(Source.SourceType.getValue("instagram"));
        assertNull(Source.SourceType.getValue(null));
    }

    @Test
    public void mergedArticlesGoNewestFirstAndUndatedLast() {
        RssArticle undated = article(null);
        RssArticle old = article(new Date(1000));
        RssArticle recent = article(new Date(2000));
        List<Article> merged = new ArrayList<Article>(Arrays.asList(undated, old, recent));
        // Articles sort newest first by date, and an undated article goes last. With dates of 1000
        // and 2000 and one null, the order is 2000, 1000, then null.
        Collections.sort(merged);
        assertEquals(Arrays.<Article>asList(recent, old, undated), merged);
    }

    @Test
    public void failedFacebookFetchGivesNoArticlesAndTheNextRefreshFetchesAgain() throws Exception {
        BackendServer backend = TestApp.backend();
        TestApp.initialize();
        final TestScheduler clock = new TestScheduler();
        // Every computation-scheduler request returns the TestScheduler, so the refresh timer only
        // fires when the clock is advanced by hand.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        Field instance = NewsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance means a NewsManager built before the hook is not the one
        // used here.
        instance.set(null, null);
        try {
            final List<List<Article>> received = new ArrayList<>();
            final List<Throwable> errors = new ArrayList<>();
            // A page the server doesn't know answers 404.
            Subscription subscription = FacebookManager.getInstance().getObservable("NoSuchPage").subscribe(
                    new Action1<List<Article>>() {
                        @Override
                        public void call(List<Article> articles) {
                            received.add(articles);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            errors.add(throwable);
                        }
                    });
            // The first fetch runs at subscription without the clock moving, and it must emit
            // once.
            waitForCount("the first answer", received, 1);
            com.fenvitor.player.library.managers.AppStateManager.getInstance().setAppVisible(true);
            // The app is marked visible before one refresh interval passes, and the test then
            // expects a second emission from a new fetch.
            clock.advanceTimeBy(NewsManager.REFRESH_INTERVAL_SECONDS, TimeUnit.SECONDS);
            waitForCount("the answer of the next refresh", received, 2);
            subscription.unsubscribe();

            assertTrue(errors.isEmpty());
            // A 404 from the server comes out as an empty list, not as an error, and it does not
            // stop the refreshes.
            assertTrue(received.get(0).isEmpty() && received.get(1).isEmpty());
            int fetches = 0;
            // Only the requests for the page's feed are counted, to show that each emission came
            // from a fetch of its own.
            for (String request : backend.getRequests()) {
                fetches += request.startsWith("GET /player/facebook/NoSuchPage/feed") ? 1 : 0;
            }
            assertEquals(2, fetches);
        } finally {
            // The RxJava hooks are reset and the singleton is cleared again, so a manager bound to
            // the TestScheduler does not reach later tests.
            RxJavaHooks.reset();
            instance.set(null, null);
        }
    }

    /**
     * Taps the row that shows the text.
     */
    private static void tap(View view, String text) {
        ((View) TestApp.findText(view, text).getParent()).performClick();
        // Work posted by the click, such as started intents and dialogs, runs before the caller
        // checks for it.
        TestApp.idle();
    }

    private static RssArticle article(Date date) {
        RssArticle article = new RssArticle();
        article.setDate(date);
        return article;
    }

    private static void waitForCount(String what, final List<?> list, final int count) {
        TestApp.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() >= count;
            }
        });
    }

    private static String mediaUrl(String path) {
        return BackendServer.startInProcess().playerBaseUrl().replace("/player/", path);
    }

    /**
     * Taps the left menu's group, then its child.
     */
    private static void tapMenu(SingleScreenActivity activity, int group, int child) {
        // The search is made with shown set to false, because the drawer's menu can sit inside a
        // view that is not visible.
        ExpandableListView menu = find(TestApp.root(activity), ExpandableListView.class, false);
        // Tapping the group expands it, and the idle lets the child rows be laid out before the
        // child's flat position is looked up and clicked.
        click(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        TestApp.idle();
        click(menu, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
        TestApp.idle();
    }

    private static void click(ExpandableListView list, int position) {
        // getChildAt counts from the first visible row, so the absolute flat position is shifted
        // by getFirstVisiblePosition.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Scrolls the home's list to the entry and returns its view.
     */
    private static View scrollHomeTo(SingleScreenActivity activity, final int position) {
        return row(findHome(TestApp.root(activity)), position);
    }

    private static RecyclerView findHome(View view) {
        // The home is taken to be the first RecyclerView, depth first, that has a ListViewAdapter
        // and more than 15 items, which keeps the shorter lists from matching.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ListViewAdapter
                && ((RecyclerView) view).getAdapter().getItemCount() > 15) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findHome(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForText(final View view, final String text) {
        TestApp.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(view, text) != null;
            }
        });
    }

    private static <T extends View> T waitForShown(final View root, final Class<T> type) {
        TestApp.waitFor("a shown " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, type) != null;
            }
        });
        // The wait only proves that the view exists, so it is looked up again to return it.
        return find(root, type);
    }

    /**
     * The first shown view of the type under the view, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, true);
    }

    private static <T extends View> T find(View view, Class<T> type, boolean shown) {
        // With shown set, a view that is not VISIBLE is skipped together with its whole subtree,
        // even if a child matches the type.
        if (shown && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The list of the pager's shown page, once it shows articles.
     */
    private static RecyclerView shownPage(final android.support.v4.view.ViewPager pager) {
        final RecyclerView[] page = new RecyclerView[1];
        TestApp.waitFor("the shown page's articles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    // A page is in view when its left edge equals the pager's horizontal scroll.
                    // The loop keeps the last matching page.
                    if (child.getLeft() == pager.getScrollX()) {
                        page[0] = find(child, RecyclerView.class);
                    }
                }
                // The wait lasts until that page's list has items, not just until the list exists.
                return page[0] != null && page[0].getAdapter().getItemCount() > 0;
            }
        });
        return page[0];
    }

    /**
     * Scrolls the list to the row and returns its view.
     */
    private static View row(final RecyclerView list, final int position) {
        // scrollToPosition only requests the scroll, so the holder is polled until a layout pass
        // has bound the row.
        list.scrollToPosition(position);
        final View[] found = new View[1];
        TestApp.waitFor("row " + position, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                found[0] = holder != null ? holder.itemView : null;
                return found[0] != null;
            }
        });
        return found[0];
    }
}
