/*
 * Builds a square toolbar icon whose picture and click action depend on its "type" attribute:
 * settings, notifications, station selector or left menu. generateView picks the drawable, applies
 * an optional tint and a fixed size, and attaches one click listener that branches on the same
 * type. For the notifications type it subscribes to the station's notifications and keeps the icon
 * and an unread-count bubble in step with each update, so clean must run to drop that
 * subscription. The station selector type produces no view at all when the application has at most
 * one station.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.notifications.Notification;
import com.fenvitor.player.library.managers.notifications.NotificationManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.layouts.StationSelector;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.ui.engine.views.notifications.NotificationsList;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsList;
import com.fenvitor.playerlibrary.model.Application;

import io.realm.RealmResults;

import rx.Subscription;
import rx.functions.Action1;

public class IconView extends UIComponent {

    public final static String TYPENAME = "icon";

    private android.widget.ImageView image;
    private android.widget.TextView newCount;
    /**
     * Set only for the notifications type and released in clean.
     */
    private Subscription subscription;

    private int bubbleBackgroundColor;
    private int bubbleTextColor;

    private String type;
    private final static String TYPE_LEFT_MENU= "left_menu";
    public final static String TYPE_SETTINGS = "settings";
    public final static String TYPE_NOTIFICATIONS = "notifications";
    public final static String TYPE_STATION_SELECTOR = "station_selector";

    public IconView(AppCompatActivity context, UIComponent parentUIComponent, FragmentManager fragmentManager, UIObject params, UIObject privateUIObject) {
        super(context, parentUIComponent, fragmentManager, params, privateUIObject);

        // Bubble colours are read once here, falling back to library colour resources when the
        // attributes are absent.
        bubbleBackgroundColor = getColorUIAttribute("bubble_background_color", getColor(R.color.an_bubble_background_color));
        bubbleTextColor = getColorUIAttribute("bubble_text_color", getColor(R.color.an_bubble_text_color));
    }

    @Override
    protected View generateView() {
        final View view = this.getLayoutInflater().inflate(R.layout.an_icon_view, null);

        image = (android.widget.ImageView) view.findViewById(R.id.image);
        newCount = (android.widget.TextView) view.findViewById(R.id.new_count);
        newCount.setVisibility(View.GONE);

        // A missing "type" falls back to settings. The value also becomes the content description
        // (e.g. "icon_settings") and the view tag, and is kept in the field so the click listener
        // branches the same way the view was built.
        this.type = getUIAttributeStringValue("type", TYPE_SETTINGS);
        image.setContentDescription("icon_" + this.type);
        image.setTag(this.type);

        if (type.equals(TYPE_SETTINGS)) {
            image.setImageResource(R.drawable.p_u_settings);
        } else if (type.equals(TYPE_NOTIFICATIONS)) {

            image.setImageResource(R.drawable.p_u_notification);
            // Hidden until the first callback reports at least one notification, so a station
            // without notifications shows no icon.
            image.setVisibility(View.GONE);
            newCount.setVisibility(View.GONE);
            // Each callback recomputes visibility and count from the whole result set, so no
            // earlier count has to be remembered.
            subscription = NotificationManager.getInstance().subscribeToStationNotifications(getStationId(), new Action1<RealmResults<Notification>>() {
                @Override
                public void call(RealmResults<Notification> notifications) {
                    int notSeen = 0;
                    if (notifications != null && notifications.size() > 0) {
                        image.setVisibility(View.VISIBLE);

                        for (Notification notification : notifications) {
                            // Only notifications that are neither seen nor read are counted. For
                            // example, five notifications with two seen give a bubble showing 3.
                            if (!notification.isSeen() && !notification.isRead()) notSeen++;
                        }

                        if (notSeen > 0) {
                            newCount.setVisibility(View.VISIBLE);
                            newCount.setText(notSeen+"");
                            newCount.setTextColor(bubbleTextColor);
                            // SRC_ATOP tints the bubble's background drawable with the configured
                            // colour while keeping its shape.
                            newCount.getBackground().setColorFilter(bubbleBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            newCount.setVisibility(View.GONE);
                        }

                    } else {
                        image.setVisibility(View.GONE);
                        newCount.setVisibility(View.GONE);
                    }
                }
            });
        } else if (type.equals(TYPE_STATION_SELECTOR)) {

            // With zero or one station there is nothing to choose, so no view is returned and no
            // click listener is attached.
            if (ApplicationManager.getInstance().getApplication().getStations().size() <= 1) {
                return null;
            } else {

                // The top-menu selector style gets an expand arrow. Any other or missing style
                // gets the menu icon.
                if (ApplicationManager.getInstance().getApplication().getStationSelector() != null
                        && ApplicationManager.getInstance().getApplication().getStationSelector() == Application.StationSelectorEnum.TOPMENU) {

                    image.setImageResource(R.drawable.ic_expand_more_white_24dp);
                } else {
                    image.setImageResource(R.drawable.ic_menu_white_24dp);
                }
            }
        } else if (type.equals(TYPE_LEFT_MENU)) {
            image.setImageResource(R.drawable.ic_menu_white_24dp);
        }

        // An optional tint that applies to whichever icon was chosen above.
        if (getUIAttribute("text_color") != null) {
            image.setColorFilter(getUIAttribute("text_color").getColorValue());
        }

        // The layout was inflated without a parent, so it may have no layout params yet. Either
        // way, width and height are both set from the same dimension resource, which keeps the
        // icon square.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.an_icon_view_size), getContext().getResources().getDimensionPixelSize(R.dimen.an_icon_view_size)));
        } else {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.an_icon_view_size);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.an_icon_view_size);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is false while the notifications icon is hidden, so taps do nothing
                // until at least one notification exists.
                if (IconView.this.type.equals(TYPE_NOTIFICATIONS) && image.isShown()) {
                    AnalyticsManager.getInstance().trackAction(StationManager.getInstance().getStation(getStationId()), AnalyticsManager.Action.notifications);
                    openView(NotificationsList.createUIObject(IconView.this, true));
                } else if (IconView.this.type.equals(TYPE_SETTINGS)) {
                    AnalyticsManager.getInstance().trackAction(StationManager.getInstance().getStation(getStationId()), AnalyticsManager.Action.settings);
                    openView(SettingsList.createUIObject(IconView.this));
                } else if (IconView.this.type.equals(TYPE_STATION_SELECTOR)) {
                    // Only a host activity that implements StationSelector can show the chooser.
                    // Other hosts ignore the tap.
                    if (getContext() instanceof StationSelector) {
                        ((StationSelector) getContext()).showStationSelector();
                    }
                } else if (IconView.this.type.equals(TYPE_LEFT_MENU)) {
                    // The left menu is not opened here. Instead, the request is posted on the
                    // shared action bus.
                    GeneralActionBus.getInstance().post("open_left_menu");
                }
            }
        });

        return view;
    }

    @Override
    public void clean() {
        super.clean();

        // Unsubscribing stops notification callbacks from updating a discarded view. Nulling the
        // field makes a second clean call do nothing.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected String getDefaultWidth() {
        return "48";
    }

    @Override
    protected String getDefaultHeight() {
        return "48";
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
