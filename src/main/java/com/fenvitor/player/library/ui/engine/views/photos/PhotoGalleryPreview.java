/*
 * Shows a compact preview of up to three photo galleries of the current station in fixed slots,
 * with a loading spinner until enough data arrives. prepareView collects the three slot views,
 * styles the spinner, subscribes to the gallery feed and tries an immediate render. Each later
 * delivery stores the list and renders again. Rendering fills slots in list order, skips slots
 * that already show the same gallery id, and hides leftover slots. Tapping a slot opens that
 * gallery's photos, tapping the header opens the full gallery list, and clean releases the
 * subscription and the click listeners.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.photos.PhotoGalleryManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.PhotoGallery;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Displays up to {@code DEFAULT_COUNT_MAX} recent photo galleries.
 */
public class PhotoGalleryPreview extends Preview {

    public final static String TYPENAME = "photos_preview";
    /**
     * Fewest galleries needed before anything is shown, and the lower bound of the slot count.
     */
    private static final int DEFAULT_COUNT_MIN = 1;
    /**
     * Upper bound of the slot count; it must not exceed the three slot views collected in
     * prepareView, because slots are read by index.
     */
    private static final int DEFAULT_COUNT_MAX = 3;

    private Subscription subscription;
    private List<View> photoAlbumsViews;
    private SpinKitView loadingIndicator;
    private LinearLayout contentLayout;
    /**
     * Threshold checked in showAlbums; this class never changes it from DEFAULT_COUNT_MIN.
     */
    private int photoCount = DEFAULT_COUNT_MIN;


    /**
     * Latest list from the feed. It stays null until the first delivery, and while it is null
     * showAlbums renders nothing.
     */
    private List<PhotoGallery> photoAlbums = null;

    public PhotoGalleryPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected int getViewId() {
        return R.layout.an_photo_gallery_preview;
    }

    @Override
    protected void prepareView(View view) {
        photoAlbumsViews = new ArrayList<>();
        contentLayout = (LinearLayout) view.findViewById(R.id.content);

        photoAlbumsViews.add(view.findViewById(R.id.article1));
        photoAlbumsViews.add(view.findViewById(R.id.article2));
        photoAlbumsViews.add(view.findViewById(R.id.article3));
        setupLoadingIndicator(view);
        registerPhotoSubscribers();
        // This renders at once only if the feed delivered a list synchronously during subscribe;
        // otherwise the spinner stays up until the callback runs.
        showAlbums();
    }

    @Override
    protected void onHeaderClicked() {
        UIObject article = PhotoGalleryListView.createUIObject(this);
        // A header tap opens the full gallery list as a child view of this preview.
        openView(article);
    }

    @Override
    public void clean() {
        super.clean();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // The listeners are removed so the slot views no longer hold this component through the
        // anonymous listener classes.
        if (photoAlbumsViews != null) {
            for (View v : photoAlbumsViews) {
                v.setOnClickListener(null);
            }
            photoAlbumsViews = null;
        }
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_photos_title));
    }

    private void registerPhotoSubscribers() {
        log("registerPhotoSubscribers for");

        subscription = PhotoGalleryManager.getInstance().subscribeToPhotoGalleries(new Action1<List<PhotoGallery>>() {
            @Override
            public void call(List<PhotoGallery> albums) {
                photoAlbums = albums;
                showAlbums();
            }
        }, getStationId());
    }

    /**
     * Synchronized on this instance, so the call from prepareView and feed deliveries never render
     * at the same time.
     */
    private synchronized void showAlbums() {
        // A null or empty list, or one shorter than photoCount, renders nothing and leaves the
        // spinner visible.
        if (photoAlbums == null || photoAlbums.size() <= 0 || photoAlbums.size() < photoCount) {
            return;
        }
        Log.d(TAG, "showAlbums");

        loadingIndicator.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // The slot count is the list size clamped to 1..3. For example, 5 galleries give
        // min(max(5,1),3) = 3, and 2 galleries give 2.
        int maxPhotos = Math.min(Math.max(photoAlbums.size(), DEFAULT_COUNT_MIN), DEFAULT_COUNT_MAX);
        for (int i = 0; i < maxPhotos; i++) {
            photoAlbumsViews.get(i).setVisibility(View.VISIBLE);
            showPhotoAlbumInView(photoAlbums.get(i), photoAlbumsViews.get(i));
        }

        // Unused slots get a transparent background and are hidden, so their old content is not shown.
        // For example, with 2 galleries only slot 3 is changed.
        for (int i = maxPhotos; i < photoAlbumsViews.size(); i++) {
            View view = photoAlbumsViews.get(i);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showPhotoAlbumInView(final PhotoGallery photoGallery, View view) {
        // The tag holds the id of the gallery last drawn in this slot. When it matches, all
        // rebinding is skipped, including the image load and the click listener.
        String currentTag = (String) view.getTag(R.id.photo_id);

        // A slot whose gallery id is unchanged keeps its old text, even if the new list has a
        // different name or date for that gallery.
        if (currentTag == null || !currentTag.equals(photoGallery.getId())) {

            TextView title = (TextView) view.findViewById(R.id.text);
            title.setText(photoGallery.getName());
            title.setTextColor(getContentTextColor());

            // With no date, the date view is cleared.
            TextView photoDate = (TextView) view.findViewById(R.id.date);
            if (photoGallery.getDate() != null) {
                // Day 5 prints as 05, and the month name is abbreviated in the device's default
                // locale.
                SimpleDateFormat output_format = new SimpleDateFormat("dd MMM yyyy");
                String date = output_format.format(photoGallery.getDate());

                photoDate.setText(date);
            } else {
                photoDate.setText("");
            }

            ImageView preview = (ImageView) view.findViewById(R.id.image);
            // A gallery without an image shows the bundled default drawable instead.
            if(photoGallery.getImage()!=null) {
                GlideManager.getGlide(getContext(), photoGallery.getImage()).into(preview);
            } else{
                GlideManager.getGlide(getContext(), R.drawable.photo_gallery_preview_default_image).into(preview);
            }

            // remember which gallery this view shows so it isn't loaded again
            view.setTag(R.id.photo_id, photoGallery.getId());

            // open the gallery on click
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIObject photos = PhotoListView.createUIObject(PhotoGalleryPreview.this, photoGallery.getId());
                    openView(photos);
                }
            });
        }
    }

    private void setupLoadingIndicator(View view) {
        loadingIndicator = (SpinKitView) view.findViewById(R.id.spin_kit);

        // The spinner always uses the CubeGrid animation. Only its color can be set, through
        // loading_indicator_color, with the library's color resource as fallback.
        UIAttribute colorAttribute = getUIAttribute("loading_indicator_color");
        Sprite drawable;
        drawable = new CubeGrid();
        loadingIndicator.setIndeterminateDrawable(drawable);
        if (colorAttribute != null) {
            loadingIndicator.getIndeterminateDrawable().setColor(colorAttribute.getColorValue());
        } else {
            loadingIndicator.getIndeterminateDrawable().setColor(getContext().getResources().getColor(R.color.an_loading_indicator_color));
        }

    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
