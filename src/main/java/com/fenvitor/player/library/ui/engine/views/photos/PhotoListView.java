/*
 * Shows one gallery's details and a three-column grid of its photos, for the gallery id held in
 * the album_id private attribute set by createUIObject. generateView colors the header text views
 * and subscribes to the full gallery feed to find the matching gallery's name, description and
 * date. It also subscribes separately to the photo feed for that gallery and replaces the grid
 * adapter on each delivery. clean releases both subscriptions.
 */
package com.fenvitor.player.library.ui.engine.views.photos;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.photos.PhotoGalleryManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.Photo;
import com.fenvitor.playerlibrary.model.PhotoGallery;

import java.text.SimpleDateFormat;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Displays details about a {@link PhotoGallery} and all its {@link Photo} items.
 */
public class PhotoListView extends UIComponent {

    public final static String TYPENAME = "photos_album";
    private String photoGalleryId;

    private Subscription subscription;
    private Subscription subscriptionGallery;

    public static UIObject createUIObject(UIComponent parent, String photoGalleryId) {
        UIObject params = new UIObject(TYPENAME, parent);
        // The id is stored in the private params, where the constructor reads it back as album_id.
        params.getPrivateParams().addAttribute(new UIAttribute("album_id", photoGalleryId));
        return params;
    }

    public PhotoListView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        // Reads the id written by createUIObject. TextUtils.equals treats two nulls as equal, so a
        // null id matches only a gallery whose id is also null.
        photoGalleryId = getUIAttribute("album_id").getStringValue(null);
    }

    @Override
    protected View generateView() {
        View result = getLayoutInflater().inflate(R.layout.an_photo_list, null);

        final TextView text = (TextView) result.findViewById(R.id.text);
        final TextView description = (TextView) result.findViewById(R.id.description);
        final TextView date = (TextView) result.findViewById(R.id.date);

        // A single color, taken from text_color or the library default, is shared by the title,
        // description and date.
        int textColor = getColorUIAttribute("text_color", getColor(R.color.an_photo_gallery_detail_text));
        text.setTextColor(textColor);
        description.setTextColor(textColor);
        date.setTextColor(textColor);

        subscription = PhotoGalleryManager.getInstance().subscribeToPhotoGalleries(new Action1<List<PhotoGallery>>() {
            @Override
            public void call(List<PhotoGallery> photoGalleries) {
                // Only the first gallery with a matching id is applied; if none matches, the
                // header keeps whatever text it already has.
                for (PhotoGallery p : photoGalleries) {
                    if (TextUtils.equals(p.getId(), photoGalleryId)) {
                        text.setText(p.getName());
                        // The description is HTML and is rendered with its markup. A null
                        // description or date leaves the previous text in place, so a value from
                        // an earlier delivery can remain.
                        if (p.getDescription() != null) {
                            description.setText(Html.fromHtml(p.getDescription()));
                        }
                        if (p.getDate() != null) {
                            SimpleDateFormat output_format = new SimpleDateFormat("dd MMM yyyy");
                            String sdate = output_format.format(p.getDate());
                            date.setText(sdate);
                        }
                        break;
                    }
                }
            }
        }, getStationId());

        // The photo grid subscription starts after the header subscription; both write into the
        // same inflated layout.
        loadContent(result);
        return result;
    }

    @Override
    public void clean() {
        super.clean();
        if (subscriptionGallery != null) {
            subscriptionGallery.unsubscribe();
            subscriptionGallery = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_photos_title));
    }

    private void loadContent(final View view) {
        // Photos are requested for this station and gallery id, and each delivered list builds a
        // fresh adapter.
        subscriptionGallery = PhotoGalleryManager.getInstance().subscribeToPhotos(new Action1<List<Photo>>() {
            @Override
            public void call(List<Photo> photos) {
                // This component's fragment manager is handed to the adapter so a tapped photo can
                // show its dialog on it.
                PhotoListViewAdapter adapter = new PhotoListViewAdapter(getLayoutInflater(), getFragmentManager(), photos);

                RecyclerView photoAlbums = (RecyclerView) view.findViewById(R.id.content);
                // Three columns with vertical scrolling; the layout manager is replaced on every
                // delivery.
                photoAlbums.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));

                RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.an_padding_half);
                // The list may be delivered more than once; the gap is added only once.
                if (photoAlbums.getItemDecorationCount() == 0) {
                    photoAlbums.addItemDecoration(itemDecoration);
                }

                photoAlbums.setAdapter(adapter);
            }
        }, getStationId(), photoGalleryId);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

}
