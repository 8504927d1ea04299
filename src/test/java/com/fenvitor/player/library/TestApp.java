package com.fenvitor.player.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitor.player.library.managers.Initializer;
import com.fenvitor.player.library.managers.notifications.MyGcmListenerService;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.notifications.UpdateTokenIntentService;
import com.fenvitor.player.library.ui.SplashActivity;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, waiting while the app's background work and the
 * main looper run, starting the app as its launcher does, and reading what a screen shows.
 */
public final class TestApp {
    private static final long TIMEOUT_MS = 20000;
    private static final Duration FRAME = Duration.ofMillis(16);
    private static final List<ActivityController<?>> started = new ArrayList<>();
    private static Object frameOwner;
    private static Bitmap frame;
    private static Canvas canvas;

    private TestApp() {
    }

    /**
     * The backend stand-in, with its data as shipped. The device gets the Android id that every
     * real device has and Robolectric leaves unset; animation frames come only as the clock moves.
     */
    public static BackendServer backend() {
        forgetStartUp();
        started.clear();
        ShadowChoreographer.setPaused(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackendServer server = BackendServer.startInProcess();
        server.reset();
        return server;
    }

    /**
     * A test's app starts as a new process would: the start-up singleton of an earlier test in
     * this JVM is dropped, so the next start runs every manager's set-up again.
     */
    private static void forgetStartUp() {
        try {
            Field instance = Initializer.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after a while.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /**
     * Runs what is due on the main looper and moves its clock on by a frame; endless animations
     * (progress spinners) only draw the frames that time brings.
     */
    public static void idle() {
        // As the system does, a finished activity is destroyed.
        for (ActivityController<?> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                started.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        // As the display does, each frame is drawn: scrolling views (drawers, pagers) move on as
        // they draw.
        for (ActivityController<?> controller : started) {
            View screen = root(controller.get());
            if (screen.getWidth() > 0 && screen.getHeight() > 0) {
                // One bitmap while the test and the screen's size last: bitmaps are seldom
                // collected.
                if (frameOwner != RuntimeEnvironment.getApplication() || frame.getWidth() != screen.getWidth()
                        || frame.getHeight() != screen.getHeight()) {
                    frameOwner = RuntimeEnvironment.getApplication();
                    frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(frame);
                }
                screen.draw(canvas);
                if (shadowOf(canvas) instanceof ShadowLegacyCanvas) {
                    // A legacy canvas keeps a history of every draw, which would grow each frame.
                    shadowOf(canvas).resetCanvasHistory();
                }
            }
        }
    }

    /**
     * Creates, starts and resumes the activity as the system would for this intent.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Recreates the started activity of this type as the system does after a rotation: its state
     * is saved, it is destroyed, and a new one is built from that state.
     */
    public static <T extends Activity> T recreate(Class<T> type) {
        for (ActivityController<?> old : started) {
            if (type.isInstance(old.get())) {
                Bundle state = new Bundle();
                old.pause().stop().saveInstanceState(state).destroy();
                started.remove(old);
                ActivityController<T> controller = Robolectric.buildActivity(type, old.get().getIntent()).setup(state);
                started.add(controller);
                return controller.get();
            }
        }
        throw new AssertionError("no started " + type.getSimpleName());
    }

    /**
     * Lets the main looper and the background threads run for the given time.
     */
    public static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Launches the app from its launcher and returns the station screen once its layout shows.
     */
    public static SingleScreenActivity startApp() {
        launch(SplashActivity.class, null);
        return showStation(waitForStarted(SingleScreenActivity.class));
    }

    /**
     * Waits until the app starts its next activity, checks that it is of this type and returns its
     * intent.
     */
    public static Intent waitForStarted(Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        waitFor("the " + type.getSimpleName() + " to be started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Starts the station screen with this intent and waits until it shows its layout.
     */
    public static SingleScreenActivity showStation(Intent intent) {
        final SingleScreenActivity activity = launch(SingleScreenActivity.class, intent);
        waitFor("the station's layout", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
                return content != null && content.getChildCount() > 0;
            }
        });
        return activity;
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The shown view whose text is this one, or null.
     */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the text to show under the view; returns the view that shows it.
     */
    public static View waitForText(final View root, final String text) {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(root, text) != null;
            }
        });
        return findText(root, text);
    }

    /**
     * The list row (a RecyclerView's child) that holds the view.
     */
    public static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The first view of the type in the tree, depth first, or null.
     */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the row the view is in: the nearest of the view and its parents with a click listener.
     */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The app's start-up run to its end, without an activity.
     */
    public static void initialize() {
        Initializer.initialize(RuntimeEnvironment.getApplication());
        waitFor("the start-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Initializer.getInstance().isInitialized();
            }
        });
    }

    /**
     * Runs the token service that the start-up started, as the system would; returns the token.
     */
    public static String runTokenService() {
        Intent startedService;
        while ((startedService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && (startedService.getComponent() == null
                || !UpdateTokenIntentService.class.getName().equals(startedService.getComponent().getClassName()))) {
            // other services
        }
        assertNotNull("the token service was startedService", startedService);
        Robolectric.buildService(UpdateTokenIntentService.class, startedService).create().startCommand(0, 1);
        waitFor("the token stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NotificationManager.getToken(RuntimeEnvironment.getApplication()) != null;
            }
        });
        return NotificationManager.getToken(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits for the next push that the GCM stand-in hands to the app and runs the service it
     * starts, as the system would.
     */
    public static void deliverPush() {
        final Intent[] push = new Intent[1];
        waitFor("a push", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent startedService;
                while ((startedService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    if ("com.google.android.c2dm.intent.RECEIVE".equals(startedService.getAction())) {
                        push[0] = startedService;
                        return true;
                    }
                }
                return false;
            }
        });
        Robolectric.buildService(MyGcmListenerService.class, push[0]).create().startCommand(0, 1);
    }
}
