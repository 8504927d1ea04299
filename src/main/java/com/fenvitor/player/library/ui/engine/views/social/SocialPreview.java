/*
 * Shows a short preview of a station's social items and opens the full SocialList from its header.
 * The Preview base calls prepareView with the inflated root, and prepareView subscribes to the
 * station's social items. Each emission flattens all groups into one list, drops the group names,
 * and shows up to maxEntries rows built by SocialList.createItemView. clean ends the subscription
 * and releases the rows; showItems returns early once itemsLayout is null.
 */
package com.fenvitor.player.library.ui.engine.views.social;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.SocialGroup;
import com.fenvitor.playerlibrary.model.SocialItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "social_preview": the first social items of the station (up to
 * "max_entries", 3 by default, 0 for all), each running its action when tapped. The header opens
 * the social list.
 */
public class SocialPreview extends Preview {
    public static final String TYPENAME = "social_preview";
    /**
     * Used when the component sets no max_entries attribute.
     */
    private static final int DEFAULT_MAX_ENTRIES = 3;

    private LinearLayout itemsLayout;
    private Subscription subscription;
    /**
     * Read once in the constructor, so a later change to the attribute is not seen.
     */
    private int maxEntries;

    public SocialPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        // Any value of 0 or below later means no limit (see showItems).
        maxEntries = getUIAttributeIntValue("max_entries", DEFAULT_MAX_ENTRIES);
    }

    @Override
    protected int getViewId() {
        return R.layout.an_social_preview;
    }

    @Override
    protected void prepareView(View root) {
        itemsLayout = (LinearLayout) root.findViewById(R.id.items);

        // Kept so that clean can unsubscribe; every emission re-renders the preview.
        subscription = StationManager.getInstance().subscribeToSocialItems(getStationId(), new Action1<List<SocialGroup>>() {
            @Override
            public void call(List<SocialGroup> socialGroups) {
                showItems(socialGroups);
            }
        });
    }

    private void showItems(List<SocialGroup> socialGroups) {
        // Null after clean, so emissions that arrive late do nothing.
        if (itemsLayout == null) {
            return;
        }
        // the items of all groups, in order
        List<SocialItem> items = new ArrayList<>();
        for (SocialGroup group : socialGroups) {
            // Groups with a null item list add nothing and are otherwise skipped.
            if (group.getItems() != null) {
                items.addAll(group.getItems());
            }
        }
        // For example, with maxEntries 3 and 5 items, 3 rows are shown; with 2 items, 2 rows; with
        // maxEntries 0, all 5.
        int count = maxEntries > 0 ? Math.min(maxEntries, items.size()) : items.size();

        // Clearing before adding makes each emission replace the rows instead of appending to
        // them.
        itemsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            // Passing this preview as the component makes taps run actions against this preview's
            // station.
            itemsLayout.addView(SocialList.createItemView(this, getLayoutInflater(), itemsLayout, items.get(i), getContentTextColor()));
        }
    }

    @Override
    protected void onHeaderClicked() {
        // The list opens with this preview's title, whether that title came from the attribute or
        // from the default.
        openView(SocialList.createUIObject(this, getTitle()));
    }

    @Override
    public String getTitle() {
        // The same default title is used as SocialList's, so preview and list match unless "title"
        // is set.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_social_title));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        // The null check keeps repeated clean calls harmless.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (itemsLayout != null) {
            // Detaching listeners releases the preview and item references held by each row.
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                itemsLayout.getChildAt(i).setOnClickListener(null);
            }
            itemsLayout = null;
        }
    }
}
