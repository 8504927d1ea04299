/*
 * Sends pushes into MyGcmListenerService as intents built by push, then checks the Android
 * notifications that Robolectric records, the intents their taps start and what
 * SingleScreenActivity shows. Each test takes a BackendServer from TestApp, starts the app and
 * waits on the backend's request log or on views. The list test reads the app's stored
 * Notification rows through Realm and drives a RecyclerView with synthetic touches from swipe and
 * tap. The chat test writes sign-in state to preferences and sets a Facebook AccessToken before
 * the app starts. Helpers find views by type with a depth-first walk and match requests by
 * substring.
 */
package com.fenvitor.player.library.managers.notifications;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes of each kind delivered through the GCM stand-in, the push token's registration, the
 * notifications list and the chat.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * The link carried in payloads; tests expect it to load in a WebView when the notification is
     * opened.
     */
    private static final String PAGE = "http://127.0.0.1/media/pages/match.html";

    @Test
    public void notificationPushShowsAndOpensItsLink() {
        TestApp.backend();
        TestApp.startApp();
        // Key/value pairs become the push intent's extras; the payload holds the message text
        // followed by the link.
        push("type", "notification", "uid", "radioespn980", "id", "n-1", "payload", "Match report " + PAGE);

        android.app.Notification shown = waitForNotification();
        assertEquals("Match report " + PAGE, shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        Intent open = opened(shown);
        // The link is taken from the payload into KEY_URL: "Match report " + PAGE yields PAGE.
        assertEquals(PAGE, open.getStringExtra(SingleScreenActivity.KEY_URL));
        final SingleScreenActivity activity = TestApp.showStation(open);
        TestApp.waitFor("the page in a web view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.webkit.WebView web = find(TestApp.root(activity), android.webkit.WebView.class);
                return web != null && PAGE.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
    }

    @Test
    public void newsPushShowsTheArticleAndOpensIt() {
        final BackendServer backend = TestApp.backend();
        TestApp.startApp();
        // The post arrives as JSON in one extra; its image points at the local backend's port.
        push("type", "news", "sourceId", "harbor-press", "id", "n-2", "post",
                "{\"id\":\"harbor-press-post-1\",\"title\":\"Inter Miami clinch playoff spot\","
                        + "\"description\":\"Late goal\",\"image\":\"http://127.0.0.1:" + port()
                        + "/media/images/avatar.png\",\"extra\":1}");

        Intent open = opened(waitForNotification());
        // The post's JSON id becomes KEY_ARTICLE_ID.
        assertEquals("harbor-press-post-1", open.getStringExtra(SingleScreenActivity.KEY_ARTICLE_ID));
        TestApp.showStation(open);
        TestApp.waitFor("the article's page loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contains(backend.getRequests(), "GET /player/press/posts/harbor-press-post-1/ui");
            }
        });
    }

    @Test
    public void resourceUpdatePushesRefreshChannelsAndNews() {
        final BackendServer backend = TestApp.backend();
        TestApp.startApp();
        // Lets the start-up requests finish so that before counts only those.
        TestApp.runFor(300);
        final int before = backend.getRequests().size();
        push("type", "player-resource-update", "resource", "channels");
        push("type", "player-resource-update", "resource", "news", "sourceId", "harbor-press");
        TestApp.waitFor("the channels and the press source fetched again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requests from index before onward are the ones the two pushes caused.
                List<String> after = backend.getRequests().subList(before, backend.getRequests().size());
                return contains(after, "/channels") && contains(after, "press/sources/harbor-press");
            }
        });
    }

    @Test
    public void tokenIsRegisteredWithTheServer() {
        final BackendServer backend = TestApp.backend();
        TestApp.startApp();
        final String token = TestApp.runTokenService();
        TestApp.waitFor("the token on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server keeps lists of tokens under several keys; the token may be in any of
                // them.
                for (List<String> tokens : backend.getPushTokens().values()) {
                    if (tokens.contains(token)) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The same token is stored on the device and read back through NotificationManager.
        assertEquals(token, NotificationManager.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void notificationsListShowsFiltersDeletesWithUndoAndOpens() {
        TestApp.backend();
        final SingleScreenActivity activity = TestApp.startApp();
        // Notifications stored by earlier tests in this JVM are gone, as in a fresh install.
        for (Notification old : Realm.getDefaultInstance().where(Notification.class).findAll()) {
            NotificationManager.getInstance().removeNotification(old.getId());
        }
        // Each pushAndWait waits for one more system notification, so the four arrive in this
        // order.
        pushAndWait("Breaking: trade done", "[\"harbor-breaking\"]");
        pushAndWait("Game alert: kickoff", "[\"harbor-games\"]");
        // A topic whose id starts with another's belongs only to itself.
        pushAndWait("Late games " + PAGE, "[\"harbor-games-late\"]");
        // An empty topics value gives a notification with no topic.
        pushAndWait("Stale rumour", "");

        View icon = TestApp.root(activity).findViewWithTag("notifications");
        TestApp.waitFor("the notifications icon", shown(icon));
        ((View) icon.getParent()).performClick();
        RecyclerView list = waitForList(activity, 4);
        // Newest first: the last pushed notification is at the top.
        assertEquals(Arrays.asList("Stale rumour", "Late games " + PAGE, "Game alert: kickoff", "Breaking: trade done"),
                messages(list));

        // Swiped away, then undone: the row stays; swiped again and let be: it is deleted.
        swipe(list, 0);
        // After the swipe, row 0 shows an undo button.
        TestApp.waitFor("the undo button", shown(list.getChildAt(0).findViewById(R.id.undo)));
        tap(list, list.getChildAt(0).findViewById(R.id.undo));
        // 3.5 s passes; after the undo the count is still 4, and after the second swipe it drops
        // to 3.
        TestApp.runFor(3500);
        assertEquals(4, waitForList(activity, 4).getAdapter().getItemCount());
        swipe(list, 0);
        TestApp.runFor(3500);
        list = waitForList(activity, 3);

        // The topic chip filters the list down to that topic.
        tap(list, TestApp.findText(list.getChildAt(1), getTopicLabel("Game alerts")));
        RecyclerView filtered = waitForList(activity, 1);
        assertEquals(Collections.singletonList("Game alert: kickoff"), messages(filtered));
        // The chip only filters: the notification itself stays unread.
        assertFalse(Realm.getDefaultInstance().where(Notification.class).equalTo("message", "Game alert: kickoff").findFirst().isRead());

        // Going back drops the filter, and the three rows return.
        activity.onBackPressed();
        TestApp.runFor(1000);
        list = waitForList(activity, 3);
        // Row 0 is the Late games notification, whose payload carries the link, so tapping it
        // opens the page and marks it read.
        tap(list, list.getChildAt(0));
        TestApp.waitFor("the notification's page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.webkit.WebView web = find(TestApp.root(activity), android.webkit.WebView.class);
                return web != null && PAGE.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
        // Row 0's item id is the Notification's id in Realm.
        assertTrue(Realm.getDefaultInstance().where(Notification.class).equalTo("id", list.getAdapter().getItemId(0)).findFirst().isRead());
    }

    @Test
    public void chatShowsTheTopicsCommentsAndAPostedOneReplacesItsSendingRowWhenItsPushComes() {
        final BackendServer backend = TestApp.backend();
        // Sign-in state is written before startApp so that the chat opens signed in.
        signInToChat();
        final SingleScreenActivity activity = TestApp.startApp();
        TestApp.runTokenService();
        final View chat = openChat(activity);
        TestApp.waitFor("the topic's comments", hasText(chat, "Go Heat!"));

        EditText input = (EditText) chat.findViewById(R.id.new_comment);
        input.setText("Hello from the test");
        chat.findViewById(R.id.send_comment).performClick();
        TestApp.waitFor("the comment on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contains(backend.getRequests(), "POST /player/chat/topic/harbor-chat/comments");
            }
        });
        TestApp.waitFor("the posted comment", hasText(chat, "Hello from the test"));
        // Until its push arrives, the posted comment shows as a pending row marked Sending….
        assertNotNull(TestApp.findText(chat, "Sending\u2026"));

        // The stored comment comes back as the chat topic's push and takes the pending row's place.
        TestApp.deliverPush();
        TestApp.waitFor("the stored comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(chat, "Sending\u2026") == null && TestApp.findText(chat, "Hello from the test") != null;
            }
        });
    }

    // --- helpers ---

    /** Signs the chat in as the Facebook SDK would after a login in an earlier run. */
    private static void signInToChat() {
        Application app = RuntimeEnvironment.getApplication();
        FacebookSdk.sdkInitialize(app);
        // The preferences hold the chat profile, whose id and token match the AccessToken set
        // below.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("chat_profile_id", "fb-42").putString("chat_profile_name", "Tester")
                .putString("chat_profile_token", "tok-42").commit();
        AccessToken.setCurrentAccessToken(new AccessToken("tok-42", "app", "fb-42",
                null, null, null, null, null, null));
    }

    private static View openChat(SingleScreenActivity activity) {
        com.fenvitor.player.library.ui.engine.UIComponent home = component(activity);
        // Opens ChatListView directly on the activity's UIComponent instead of navigating to it.
        home.openView(com.fenvitor.player.library.ui.engine.views.chat.ChatListView.createUIObject(home));
        final View root = TestApp.root(activity);
        TestApp.waitFor("the chat list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.new_comment) != null && root.findViewById(R.id.new_comment).isShown();
            }
        });
        // Returns the root of the window that holds the comment box, so texts are searched where
        // the chat is drawn.
        return root.findViewById(R.id.new_comment).getRootView();
    }

    private static com.fenvitor.player.library.ui.engine.UIComponent component(SingleScreenActivity activity) {
        try {
            // uiComponent is private and is read by reflection; if the field is renamed or
            // missing, the test fails with an AssertionError.
            java.lang.reflect.Field f = SingleScreenActivity.class.getDeclaredField("uiComponent");
            f.setAccessible(true);
            return (com.fenvitor.player.library.ui.engine.UIComponent) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String getTopicLabel(String name) {
        return RuntimeEnvironment.getApplication().getString(R.string.notification_topic, name);
    }

    private static void push(String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class);
        intent.putExtra("from", "1234567890");
        // keyValues must have even length; with an odd count the last key has no value and
        // keyValues[i + 1] throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // Each push creates a fresh service and delivers the intent through startCommand.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    private static void pushAndWait(String message, String topics) {
        final int before = systemNotifications().size();
        // Ids come from the current count, so the four pushes in the list test get n-0 to n-3.
        push("type", "notification", "uid", "radioespn980", "id", "n-" + before, "payload", message, "topics", topics);
        TestApp.waitFor("the notification shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return systemNotifications().size() > before;
            }
        });
        TestApp.runFor(20);
    }

    private static List<android.app.Notification> systemNotifications() {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private static android.app.Notification waitForNotification() {
        TestApp.waitFor("the Android notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one notification, so callers must push only once.
                return systemNotifications().size() == 1;
            }
        });
        return systemNotifications().get(0);
    }

    /** The intent that tapping the notification starts. */
    private static Intent opened(android.app.Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The last of the saved intents is taken as the one the tap opens.
        Intent open = intents[intents.length - 1];
        assertEquals(SingleScreenActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static RecyclerView waitForList(final SingleScreenActivity activity, final int rows) {
        // The array cell lets the anonymous callable hand back the list it found.
        final RecyclerView[] found = new RecyclerView[1];
        TestApp.waitFor(rows + " notifications listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reset on each poll so that a list which has stopped matching is not returned.
                found[0] = null;
                for (RecyclerView rv : all(TestApp.root(activity), RecyclerView.class)) {
                    // The list must be shown, backed by the notifications adapter, have laid-out
                    // children and hold exactly rows items; if several match, the last in tree
                    // order wins.
                    if (rv.isShown() && rv.getAdapter() instanceof com.fenvitor.player.library.ui.engine.views.notifications.NotificationsListAdapter
                            && rv.getChildCount() > 0 && rv.getAdapter().getItemCount() == rows) {
                        found[0] = rv;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static List<String> messages(RecyclerView list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            result.add(((com.fenvitor.player.library.ui.engine.views.notifications.NotificationsListAdapter) list.getAdapter()).getItem(i).getMessage());
        }
        return result;
    }

    private static void swipe(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Touches at the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth of the width each. With a width of 1000, x goes 95, 195 … 995,
            // and UP lands at 995.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + i * list.getWidth() / 10f - 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
        TestApp.runFor(600);
    }

    private static void tap(RecyclerView list, View target) {
        int[] l = new int[2];
        int[] v = new int[2];
        list.getLocationInWindow(l);
        target.getLocationInWindow(v);
        // The target's centre in the list's coordinates: window positions are subtracted and half
        // the size is added.
        float x = v[0] - l[0] + target.getWidth() / 2f;
        float y = v[1] - l[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point 20 ms apart register as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.runFor(100);
    }

    private static Callable<Boolean> shown(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown();
            }
        };
    }

    private static Callable<Boolean> hasText(final View view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(view, text) != null;
            }
        };
    }

    private static boolean contains(List<String> requests, String part) {
        for (String request : requests) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static int port() {
        return BackendServer.DEFAULT_PORT;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        List<T> found = all(view, type);
        // The first match in depth-first order, the view itself before its children; null when
        // there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view that is itself of the type is added before its children, and the walk descends
        // only into ViewGroups.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
