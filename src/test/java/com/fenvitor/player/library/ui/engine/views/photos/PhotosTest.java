/*
 * Drives the photo features end to end against the backend from TestApp.backend(). Each test
 * starts the app, reaches a screen by menu taps or by scrolling the home list, and polls with
 * TestApp.waitFor until the views show the expected text. The reporter tests first register a
 * content provider under the "media" authority holding one device image and give the content
 * resolver a byte stream for that image's URI, so the picker has a photo to show and the send has
 * bytes to upload. repeatTwice uses reflection to replace observables in PhotoGalleryManager's
 * maps, so it must run before the screens that subscribe to them are opened.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvitor.player.library.AppTestRunner;
import com.fenvitor.player.library.R;
import com.fenvitor.player.library.TestApp;
import com.fenvitor.player.library.managers.photos.PhotoGalleryManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import backend.BackendServer;
import rx.Observable;

import static com.fenvitor.player.library.ui.engine.views.utils.LayoutViewsTest.find;
import static com.fenvitor.player.library.ui.engine.views.utils.LayoutViewsTest.root;
import static com.fenvitor.player.library.ui.engine.views.utils.LayoutViewsTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The station's photo galleries (home preview, gallery list, album, full-screen photo) and the
 * reporter that sends a device photo to the station.
 */
@RunWith(AppTestRunner.class)
public class PhotosTest {

    @Test
    public void previewAndGalleryListShowTheStationsGalleries() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        // showPreview returns only after the preview has rendered "Game day", so the gallery
        // titles can be checked here without another wait.
        final RecyclerView home = showPreview(activity);
        assertTrue(TestApp.findText(home, "In the studio") != null);

        // The header opens the list of all galleries.
        ((View) TestApp.findText(home, "Photos").getParent()).performClick();
        // The gallery list opens inside md_details and fills in asynchronously, so its text is
        // waited for rather than read at once.
        final ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);
        waitForText(details, "In the studio");
        assertTrue(TestApp.findText(details, "Game day") != null);
    }

    @Test
    public void albumOpensAndAPhotoShowsFullScreenUntilTapped() {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        RecyclerView home = showPreview(activity);
        ((View) TestApp.findText(home, "In the studio").getParent()).performClick();
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);
        waitForText(details, "Our hosts on air.");

        // The album is found by its component type name in the UI tree; its photo grid is the
        // R.id.content RecyclerView inside that component's content view.
        final RecyclerView photos = (RecyclerView) find(root(activity), PhotoListView.TYPENAME).getContentView()
                .findViewById(R.id.content);
        TestApp.waitFor("the album's photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for exactly three bound children ensures adapter position 1 has a view
                // holder before it is clicked.
                return photos.getAdapter() != null && photos.getChildCount() == 3;
            }
        });
        // The second photo is tapped, so the pager below must open on item 1 of its 3 pages.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.idle();
        // The full-screen viewer is a dialog fragment added under the tag photoDialog, found once
        // the click's posted work has run.
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("photoDialog");
        final ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // The one-element array lets the anonymous Callable hand the found page back, since it can
        // only capture effectively final locals.
        final View[] page = new View[1];
        TestApp.waitFor("the tapped photo full screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pages are child fragments of the dialog; the match is the one whose URI argument
                // ends in /photo-5.png and whose view has already been created.
                for (Fragment fragment : dialog.getChildFragmentManager().getFragments()) {
                    if (fragment.getArguments().getString("URI").endsWith("/photo-5.png") && fragment.getView() != null) {
                        page[0] = fragment.getView();
                    }
                }
                return page[0] != null;
            }
        });
        // Tapping the image closes the viewer, so the tag lookup afterwards must return null.
        page[0].findViewById(R.id.image).performClick();
        TestApp.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("photoDialog"));
    }

    @Test
    public void aGalleryListDeliveredTwiceKeepsOneGapDecoration() throws Exception {
        TestApp.backend();
        SingleScreenActivity activity = TestApp.startApp();
        // The manager's lists are delivered twice to whoever subscribes.
        repeatTwice("galleriesObservables", "getGalleriesObservable", "radioespn980");
        // The photos map key is built from both arguments, here radioespn980/harbor-g1.
        repeatTwice("photosObservables", "getPhotosObservable", "radioespn980", "harbor-g1");

        tapMenu(activity, "Community", "Photos");
        tapMenu(activity, "Community", "Game day album");
        UIComponent album = find(root(activity), PhotoListView.TYPENAME);
        UIComponent galleries = find(root(activity), PhotoGalleryListView.TYPENAME);
        final RecyclerView albumGrid = (RecyclerView) album.getContentView().findViewById(R.id.content);
        final RecyclerView galleryGrid = (RecyclerView) galleries.getContentView().findViewById(R.id.content);
        TestApp.waitFor("both grids filled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return albumGrid.getAdapter() != null && galleryGrid.getAdapter() != null;
            }
        });
        // The extra time lets the second delivery reach both grids. After being filled twice, each
        // grid must still hold a single item decoration.
        TestApp.runFor(200);
        assertEquals(1, albumGrid.getItemDecorationCount());
        assertEquals(1, galleryGrid.getItemDecorationCount());
    }

    @Test
    public void reporterSendsTheChosenPhotoWithTheMessage() throws Exception {
        final BackendServer backend = TestApp.backend();
        byte[] png = addDevicePhoto();
        // Read access is granted before start, so the reporter can list the device photos at once;
        // the next test covers the case where the permission is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SingleScreenActivity activity = TestApp.startApp();

        ViewGroup details = openReporterAndPickThePhoto(activity);
        ((EditText) details.findViewById(R.id.message)).setText("Crowd at the gate");
        details.findViewById(R.id.button).performClick();

        TestApp.waitFor("the report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.getReports().size() == 1;
            }
        });
        // The stand-in's JSON lives outside the sandbox, so it is read from its text.
        List<?> reports = backend.getReports();
        // Each report is parsed from its toString text, which must be the JSON the app posted.
        JSONObject report = new JSONObject(reports.get(0).toString());
        assertEquals("radioespn980", report.getString("stationId"));
        assertEquals("Crowd at the gate", report.getString("message"));
        // The uploaded size must equal the length of the bytes addDevicePhoto serves for the
        // photo, 11 here.
        assertEquals(png.length, report.getJSONObject("photo").getInt("size"));
        assertEquals("image/png", report.getJSONObject("photo").getString("contentType"));
        waitForToast("Thank you! Your photo was sent.");
    }

    @Test
    public void reporterAsksForThePhotosAndLetsAFailedSendBeRetried() {
        final BackendServer backend = TestApp.backend();
        addDevicePhoto();
        SingleScreenActivity activity = TestApp.startApp();
        tapMenu(activity, "Community", "Send a photo");
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);
        // Without the permission the reporter shows this prompt and requests access; the request
        // is then read back from the shadow activity.
        waitForText(details, "Allow access to your photos to choose one.");

        // The user allows it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the application and then delivering the result to the activity mimics the
        // user accepting the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        pickThePhoto(details);

        // With the station marked down the send fails. The error toast must appear and the button
        // must stay enabled, so the same send can be pressed again.
        backend.setStationDown("radioespn980", true);
        View send = details.findViewById(R.id.button);
        send.performClick();
        waitForToast("The photo could not be sent. Please try again.");
        assertTrue(send.isEnabled());

        backend.setStationDown("radioespn980", false);
        send.performClick();
        waitForToast("Thank you! Your photo was sent.");
        // Only the second, successful send is recorded by the backend.
        assertEquals(1, backend.getReports().size());
    }

    /**
     * One photo, in the device's Camera folder.
     */
    private static byte[] addDevicePhoto() {
        // These bytes are served as the photo's content. The same array is returned so callers can
        // compare the uploaded size with its length.
        final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        // Registering DeviceMedia under the media authority routes the resolver's MediaStore image
        // queries to it.
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
        // Id 7 is the id DeviceMedia.query reports for its single row, so the picked photo
        // resolves to this URI.
        Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // A new stream is built on each open, so the photo can be read more than once, as in the
        // failed and then retried send.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(photoUri,
                new Supplier<InputStream>() {
                    @Override
                    public InputStream get() {
                        return new ByteArrayInputStream(png);
                    }
                });
        return png;
    }

    private static ViewGroup openReporterAndPickThePhoto(SingleScreenActivity activity) {
        tapMenu(activity, "Community", "Send a photo");
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.md_details);
        pickThePhoto(details);
        return details;
    }

    private static void pickThePhoto(ViewGroup details) {
        // "Camera" is the photo's folder name; its appearance shows the picker list is bound.
        waitForText(details, "Camera");
        // The album's title, then its photo.
        RecyclerView grid = (RecyclerView) details.findViewById(R.id.list);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.idle();
        // Choosing a photo must reveal the message form that holds the text field and send button.
        assertEquals(View.VISIBLE, details.findViewById(R.id.form).getVisibility());
    }

    private static void waitForToast(final String text) {
        TestApp.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared. In the retry test the failure toast stays
                // latest until the success toast replaces it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The device's media store with one photo in the Camera folder and no thumbnails.
     */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets a cursor with the id and folder-name columns. Only the external
            // images URI gets the single row (7, "Camera"), so any other query, such as one for
            // thumbnails, returns an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{7L, "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports PNG, the content type the send test expects in the report's photo.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report no rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Scrolls the home to the photos preview and waits for its galleries.
     */
    private static RecyclerView showPreview(SingleScreenActivity activity) {
        // The preview is a child of the home list component. Its index among the list's children
        // is used as the adapter position to scroll to, because off-screen rows are not bound and
        // their text cannot be found.
        UIComponent list = find(root(activity), "list");
        UIComponent preview = find(root(activity), PhotoGalleryPreview.TYPENAME);
        RecyclerView home = (RecyclerView) list.getContentView();
        home.scrollToPosition(list.getChildren().indexOf(preview));
        waitForText(home, "Game day");
        return home;
    }

    /**
     * Polls the view tree for the text until it appears or TestApp.waitFor gives up.
     */
    private static void waitForText(final View view, final String text) {
        TestApp.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestApp.findText(view, text) != null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void repeatTwice(String map, String getter, String... key) throws Exception {
        // Calls the manager's private getter with the key parts as String arguments. It then
        // stores observable.repeat(2) in the named map under the parts joined with slashes, so a
        // subscriber reading that entry receives each list twice.
        PhotoGalleryManager manager = PhotoGalleryManager.getInstance();
        // One String parameter type per key part, e.g. two for getPhotosObservable, so
        // getDeclaredMethod finds the right overload.
        Class<?>[] types = new Class<?>[key.length];
        java.util.Arrays.fill(types, String.class);
        Method get = PhotoGalleryManager.class.getDeclaredMethod(getter, types);
        get.setAccessible(true);
        // The cast passes key as the argument list; without it, invoke would receive the array as
        // a single argument.
        Observable<?> observable = (Observable<?>) get.invoke(manager, (Object[]) key);
        Field field = PhotoGalleryManager.class.getDeclaredField(map);
        field.setAccessible(true);
        ((Map<String, Object>) field.get(manager)).put(String.join("/", key), observable.repeat(2));
    }
}
