/*
 * Shows a station's social items grouped under their group names, as rows that run the item's
 * action when tapped. generateView inflates the layout and subscribes to the station's social
 * items, and each emission rebuilds the whole list through showGroups. createItemView is static
 * and package-visible, so SocialPreview builds its rows the same way. clean unsubscribes, drops
 * the row listeners and nulls listLayout; showGroups checks that field, so an emission that
 * arrives after clean changes nothing.
 */
package com.fenvitor.player.library.ui.engine.views.social;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.utils.Actions;
import com.fenvitor.playerlibrary.model.SocialGroup;
import com.fenvitor.playerlibrary.model.SocialItem;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "social_list": the station's social items (its pages, phone, mail, sms...)
 * under the titles of their groups. A tap runs the item's action.
 */
public class SocialList extends UIComponent {
    public static final String TYPENAME = "social_list";

    private LinearLayout listLayout;
    private Subscription subscription;

    public SocialList(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        // With a null root the layout's own root layout params are not applied, so the parent that
        // receives this view decides its size.
        View view = getLayoutInflater().inflate(R.layout.an_social_list, null);
        listLayout = (LinearLayout) view.findViewById(R.id.list);

        // The subscription is kept so that clean can end it. Each later emission calls showGroups
        // again and replaces the rows already shown.
        subscription = StationManager.getInstance().subscribeToSocialItems(getStationId(), new Action1<List<SocialGroup>>() {
            @Override
            public void call(List<SocialGroup> socialGroups) {
                showGroups(socialGroups);
            }
        });
        return view;
    }

    private void showGroups(List<SocialGroup> socialGroups) {
        // Null before generateView has run and after clean has run, so a late callback is ignored
        // rather than touching a released layout.
        if (listLayout == null) {
            return;
        }
        log("showGroups", socialGroups.size());
        // Clearing first makes each emission replace the list; without it the rows of every update
        // would pile up.
        listLayout.removeAllViews();
        // Null when the component sets no text_color; headers and rows then keep the colours from
        // their layouts.
        Integer textColor = getUIAttributeColorValue("text_color");

        for (SocialGroup group : socialGroups) {
            // A group with a null or empty name gets no header, so its items follow straight after
            // the rows of the group before it.
            if (group.getName() != null && group.getName().length() > 0) {
                // Passing listLayout with attachToRoot false applies LinearLayout params from the
                // XML; the header is added explicitly just below.
                TextView header = (TextView) getLayoutInflater().inflate(R.layout.an_social_list_header, listLayout, false);
                header.setText(group.getName());
                if (textColor != null) {
                    header.setTextColor(textColor);
                }
                listLayout.addView(header);
            }
            // A group with a null item list still shows its header, but no rows.
            if (group.getItems() != null) {
                // Each item row goes directly into the same flat layout, in the order the groups
                // and items arrive.
                for (SocialItem item : group.getItems()) {
                    listLayout.addView(createItemView(this, getLayoutInflater(), listLayout, item, textColor));
                }
            }
        }
    }

    /**
     * Builds the row of a social item: its name and the kind of its action. A tap runs the action
     * for the given component.
     */
    static View createItemView(final UIComponent component, LayoutInflater inflater, LinearLayout parent, final SocialItem item, Integer textColor) {
        View row = inflater.inflate(R.layout.an_social_list_entry, parent, false);
        TextView name = (TextView) row.findViewById(R.id.title);
        TextView action = (TextView) row.findViewById(R.id.text);
        name.setText(item.getName());
        // An item without a URL gets no action text, and its row shows only the name.
        action.setText(item.getUrl() != null ? Actions.getActionName(item.getUrl()) : null);
        if (textColor != null) {
            name.setTextColor(textColor);
            action.setTextColor(textColor);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The station is read from the component at tap time, not when the row was built.
                Actions.executeSocialAction(component, item, component.getStation());
            }
        });
        return row;
    }

    /**
     * Builds the params for opening a social list; SocialPreview's header uses this and passes its
     * own title.
     */
    public static UIObject createUIObject(UIComponent parent, String title) {
        UIObject uiObject = new UIObject(TYPENAME, parent);
        // With a null title no attribute is added, and getTitle falls back to the localized social
        // title.
        if (title != null) {
            uiObject.getPrivateParams().addAttribute(new UIAttribute("title", title));
        }
        return uiObject;
    }

    @Override
    public String getTitle() {
        // The "title" attribute wins; otherwise the localized default is used.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_social_title));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        // The null check makes a second clean, or a clean before generateView, harmless.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (listLayout != null) {
            // Rows hold the component and item through their listeners, so clearing them releases
            // those references with the layout.
            for (int i = 0; i < listLayout.getChildCount(); i++) {
                listLayout.getChildAt(i).setOnClickListener(null);
            }
            listLayout = null;
        }
    }
}
