/*
 * Lets the listener pick a device photo and send it with a message. generateView inflates the
 * screen, subscribes to PhotoPickerBus and either loads the albums or first asks for the photos
 * permission. Albums are read from MediaStore on an io thread and shown as a grid; an Album from
 * the bus replaces it with that album's grid, an Image opens the form. The fields openAlbum and
 * selected record which screen is showing, and onBackPressed steps back through them. Every
 * subscription goes into one CompositeSubscription, which clean clears.
 */
package com.fenvitor.player.library.ui.engine.views.reporter;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.reporter.ReporterManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.UserPermission;
import com.fenvitor.player.library.ui.engine.views.utils.UserPermissionsBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lets a listener send a photo from the device, with a message, to the station. The device
 * albums show first; a photo opens the message form, and "more" opens the whole album. Back
 * returns from the form to the photos, then from an album to all albums.
 */
public class ReporterView extends UIComponent {
    public static final String TYPENAME = "reporter";
    /**
     * Matched in the UserPermissionsBus callback, so results of other permission requests are
     * ignored.
     */
    private static final int REQUEST_READ_PHOTOS = 301;
    /**
     * Span count of each grid; the adapters' span size lookups work within these columns.
     */
    private static final int COLUMNS = 3;

    /**
     * Holds the bus, permission, loading and sending subscriptions, so clean can end all of them
     * in one call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private RecyclerView list;
    private View form;
    private ImageView photo;
    private EditText message;
    private TextView send;
    private TextView status;

    /**
     * openAlbum is set while a single album is shown and selected while the form is shown;
     * onBackPressed checks selected first, then openAlbum.
     */
    private List<Album> albums = new ArrayList<>();
    private Album openAlbum;
    private Image selected;

    public static UIObject createUIObject(UIComponent parent) {
        return new UIObject(TYPENAME, parent);
    }

    public ReporterView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_reporter_view, null);
        list = (RecyclerView) view.findViewById(R.id.list);
        form = view.findViewById(R.id.form);
        photo = (ImageView) view.findViewById(R.id.image);
        message = (EditText) view.findViewById(R.id.message);
        send = (TextView) view.findViewById(R.id.button);
        status = (TextView) view.findViewById(R.id.text);

        message.setHint(StringsManager.getInstance().getString(R.string.an_reporter_message_hint));
        send.setText(StringsManager.getInstance().getString(R.string.an_reporter_send));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        // The form starts hidden; the grid or a status line shows first.
        form.setVisibility(View.GONE);

        // Grid taps arrive through this bus: an Image opens the form, an Album opens that album's
        // grid, and any other object is ignored.
        subscriptions.add(PhotoPickerBus.getInstance().observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object picked) {
                if (picked instanceof Image) {
                    showForm((Image) picked);
                } else if (picked instanceof Album) {
                    showAlbum((Album) picked);
                }
            }
        }));

        // With the permission already granted, albums load at once; otherwise loading waits for
        // the request's result.
        if (ContextCompat.checkSelfPermission(getContext(), getPhotosPermission()) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            requestPermission();
        }
        return view;
    }

    /**
     * Apps made for Android 13 and later ask for the photos alone; older ones for the storage.
     */
    private String getPhotosPermission() {
        // Both the device level and the app's target level must be 33 or above; an app targeting
        // 30 on a level 34 device still asks for READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= 33 && getContext().getApplicationInfo().targetSdkVersion >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void requestPermission() {
        // The permission notice stays on screen until albums load, and remains if the request is
        // denied.
        showStatus(StringsManager.getInstance().getString(R.string.an_reporter_permission));
        // Subscribed before requestPermissions is called, so the result can't arrive before anyone
        // listens.
        subscriptions.add(UserPermissionsBus.getInstance().observe().subscribe(new Action1<UserPermission>() {
            @Override
            public void call(UserPermission permission) {
                if (permission.getRequestCode() == REQUEST_READ_PHOTOS && permission.getGrantResults().length > 0
                        && permission.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAlbums();
                }
            }
        }));
        ActivityCompat.requestPermissions(getContext(), new String[]{getPhotosPermission()}, REQUEST_READ_PHOTOS);
    }

    /**
     * Reads the device photos off the main thread, grouped by folder.
     */
    private void loadAlbums() {
        // The query runs on the io scheduler and the result is delivered on the main thread, where
        // the views are touched.
        subscriptions.add(Observable.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() {
                return queryAlbums();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Album>>() {
                    @Override
                    public void call(List<Album> loaded) {
                        // Replaced before showAlbums reads it, so back from an album shows the
                        // latest albums.
                        albums = loaded;
                        showAlbums();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed query shows the no-photos status instead of a grid.
                        log("can't read the photos", throwable);
                        showStatus(StringsManager.getInstance().getString(R.string.an_reporter_no_photos));
                    }
                }));
    }

    private List<Album> queryAlbums() {
        // The map keeps albums in order of first appearance; with rows sorted newest first, albums
        // come out ordered by their newest photo and each album's images are newest first.
        Map<String, Album> found = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, which showAlbums turns into the no-photos status.
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    // A missing bucket column or a null name groups the photo under an album with
                    // an empty name.
                    String name = bucketColumn >= 0 ? cursor.getString(bucketColumn) : null;
                    if (name == null) {
                        name = "";
                    }
                    Album album = found.get(name);
                    if (album == null) {
                        album = new Album(name);
                        found.put(name, album);
                    }
                    // Each photo's content uri is the images collection uri with its id appended.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    album.getImages().add(new Image(id, uri, album));
                }
            } finally {
                // In finally, so the cursor closes even when a read throws.
                cursor.close();
            }
        }
        return new ArrayList<>(found.values());
    }

    private void showAlbums() {
        // Cleared so that back from the album grid falls through to the parent.
        openAlbum = null;
        if (albums.isEmpty()) {
            showStatus(StringsManager.getInstance().getString(R.string.an_reporter_no_photos));
            return;
        }
        // Each adapter supplies the span size lookup that matches its own rows.
        DeviceFolderAdapter adapter = new DeviceFolderAdapter(albums);
        showGrid(adapter, adapter.getSpanSizeLookup());
    }

    private void showAlbum(Album album) {
        openAlbum = album;
        DevicePhotoAdapter adapter = new DevicePhotoAdapter(getContext(), album.getImages());
        showGrid(adapter, adapter.getSpanSizeLookup());
    }

    private void showGrid(RecyclerView.Adapter adapter, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        // After clean the list is gone and nothing is shown.
        if (list == null) {
            return;
        }
        // A new layout manager each time, since the span lookup differs per adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMNS);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.setVisibility(View.VISIBLE);
        form.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
    }

    private void showForm(Image image) {
        if (form == null) {
            return;
        }
        // Set first, so sendReport and onBackPressed both see the form as open.
        selected = image;
        GlideManager.getGlide(getContext(), image.getUri()).into(photo);
        list.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        form.setVisibility(View.VISIBLE);
        // Re-enabled here in case an earlier send left the button disabled.
        send.setEnabled(true);
    }

    private void hideForm() {
        // Clearing selected returns back handling to the album level, and the message is emptied
        // for the next photo; the last grid shown comes back.
        selected = null;
        message.setText(null);
        form.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    private void showStatus(String text) {
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    private void sendReport() {
        if (selected == null) {
            return;
        }
        // Disabled while the request runs so one tap sends once; it is enabled again on failure or
        // when the form next opens.
        send.setEnabled(false);
        subscriptions.add(ReporterManager.getInstance()
                .sendReport(getStationId(), message.getText().toString(), selected.getUri())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        Toast.makeText(getContext(), StringsManager.getInstance().getString(R.string.an_reporter_sent), Toast.LENGTH_SHORT).show();
                        // The form may have been released by clean by the time the reply arrives;
                        // then only the toast shows.
                        if (form != null) {
                            hideForm();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("report failed", throwable);
                        Toast.makeText(getContext(), StringsManager.getInstance().getString(R.string.an_reporter_failed), Toast.LENGTH_SHORT).show();
                        // send is null after clean, so the button is only re-enabled while the
                        // view exists.
                        if (send != null) {
                            send.setEnabled(true);
                        }
                    }
                }));
    }

    @Override
    public boolean onBackPressed() {
        // The form is closed before the album grid, matching the order the screens were opened.
        if (selected != null) {
            hideForm();
            return true;
        }
        if (openAlbum != null) {
            showAlbums();
            return true;
        }
        // Otherwise the parent handles back, as on the albums grid.
        return super.onBackPressed();
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_reporter_title));
    }

    @Override
    public void clean() {
        super.clean();
        // Clearing ends the bus, permission, loading and sending callbacks so none reach views
        // after they are released.
        subscriptions.clear();
        if (list != null) {
            list.setAdapter(null);
            list = null;
        }
        form = null;
        send = null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
