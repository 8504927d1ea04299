/*
 * Shows every photo gallery of the current station as a three-column grid and opens a gallery's
 * photo list when one is tapped. generateView inflates the layout, subscribes to tap events on a
 * shared bus, then subscribes to the gallery feed; each delivered list rebuilds the grid's
 * adapter. Both subscriptions are kept in fields and released in clean, so the callbacks stop
 * touching the inflated layout once the view is discarded.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.photos.PhotoGalleryManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.PhotoGallery;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Displays a list of all {@link PhotoGallery} items.
 */
public class PhotoGalleryListView extends UIComponent {

    public final static String TYPENAME = "photos_list";

    /**
     * Feed of gallery lists from PhotoGalleryManager, set in loadContent.
     */
    private Subscription subscription;
    /**
     * Subscription to gallery tap events from PhotoGalleryListBus; each event opens that gallery.
     */
    private Subscription busSubscription;

    public static UIObject createUIObject(UIComponent parent) {
        return new UIObject(TYPENAME, parent);
    }

    public PhotoGalleryListView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View result = getLayoutInflater().inflate(R.layout.an_photo_gallery_list, null);
        registerPhotoAlbumClickListener();
        loadContent(result);
        return result;
    }

    @Override
    public void clean() {
        super.clean();
        // Each subscription is set to null after unsubscribing, so a second call to clean does
        // nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (busSubscription != null) {
            busSubscription.unsubscribe();
            busSubscription = null;
        }
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_photos_title));
    }

    private void loadContent(final View view) {
        subscription = PhotoGalleryManager.getInstance().subscribeToPhotoGalleries(new Action1<List<PhotoGallery>>() {
            @Override
            public void call(List<PhotoGallery> photoAlbums) {
                // A new adapter is built for every delivered list instead of updating the old one,
                // so the grid always shows the latest list.
                PhotoGalleryListViewAdapter adapter = new PhotoGalleryListViewAdapter(getLayoutInflater(), photoAlbums);

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.content);
                // The layout manager is also replaced on each delivery; 3 is the column count and
                // items flow top to bottom.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));

                RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.an_photo_gallery_offset);
                // The list may be delivered more than once; the gap is added only once.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(itemDecoration);
                }

                recyclerView.setAdapter(adapter);
            }
        }, getStationId());
    }

    private void registerPhotoAlbumClickListener() {

        busSubscription = PhotoGalleryListBus.getInstance().observe().subscribe(new Action1<PhotoGallery>() {
            @Override
            public void call(PhotoGallery photoAlbum) {
                // The gallery id travels in the private params under album_id, which the
                // PhotoListView constructor reads back.
                UIObject photos = PhotoListView.createUIObject(PhotoGalleryListView.this,photoAlbum.getId());
                openView(photos);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only printed. After onError an Rx subscription gets no further
                // events, so later taps no longer open galleries.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

}
