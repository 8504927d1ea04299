/*
 * Builds a station poster with a background image, logo, station name and an optional
 * call-to-listen control, either a button or an icon chosen by the ctl_type attribute.
 * generateView inflates and sizes the layout and styles the controls, leaving both controls
 * hidden. onViewCreated then loads the station through StationManager, and update fills in the
 * images, the name and the call control. The control appears only when the station has a phone
 * number and ctl_type is button or icon, a condition needExtraBottom also checks to reserve half
 * the button height. Clicking the root opens the configured target view, if any.
 */
package com.fenvitor.player.library.ui.engine.views.posters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.PagerView;
import com.fenvitor.playerlibrary.model.Station;

import rx.Subscription;

/**
 * Station info poster, containing image background, logo, title and call to listen button or icon.
 * The visibility of the attribute can be set from params.
 * Opens a target view on click if the target param is set.
 */
public class PosterView extends UIComponent implements PagerView.ExtraBottomView {
    public static final String TYPENAME = "poster";

    /**
     * These are the accepted ctl_type values; any other string shows neither the button nor the
     * icon.
     */
    private static final String CTL_TYPE_NONE = "none";
    private static final String CTL_TYPE_BUTTON = "button";
    private static final String CTL_TYPE_ICON = "icon";

    private ImageView poster;
    private ImageView logo;
    private View logoHolder;
    private TextView name;
    private ImageView icon;
    private TextView button;

    private Subscription subscription;

    private String ctlType;

    public PosterView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        // Read once at construction with a button default, and consulted by both update and
        // needExtraBottom.
        ctlType = getUIAttributeStringValue("ctl_type", CTL_TYPE_BUTTON);
    }

    @Override
    protected View generateView() {
        View root = getLayoutInflater().inflate(R.layout.an_poster_view, null);
        // button_height overrides the dimension resource. The value sets the button's height, and
        // half of it extends the root.
        int buttonHeight = getUIAttributePixelValue("button_height",
                getContext().getResources().getDimensionPixelSize(R.dimen.an_poster_button_height));

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int posterHeight = screenWidth * 9 / 16;
        // Root height is the 16:9 poster height plus half the button height when a call control is
        // expected. For example, a width of 1080 and a button of 96 give 607 + 48 = 655.
        Util.setLayoutParamsHeightPixel(root, posterHeight + (needExtraBottom() ? buttonHeight / 2 : 0));

        poster = (ImageView) root.findViewById(R.id.poster);
        // poster_opacity is a percentage converted to alpha, so the default 40 becomes 102 of 255.
        poster.setImageAlpha(getUIAttributeIntValue("poster_opacity", 40) * 255 / 100);
        Util.setLayoutParamsHeightPixel(poster, posterHeight);

        logo = (ImageView) root.findViewById(R.id.logo);
        logoHolder = root.findViewById(R.id.logo_holder);

        name = (TextView) root.findViewById(R.id.name);
        name.setTextColor(getColorUIAttribute("text_color", getColor(R.color.an_poster_text_color)));

        button = (TextView) root.findViewById(R.id.button);
        // The button stays hidden until update confirms a phone number and a matching ctl_type.
        button.setVisibility(View.GONE);
        button.setText(StringsManager.getInstance().getString(R.string.an_call_to_listen));
        // TextView.setMinWidth and View.setMinimumWidth set separate minimums, so both receive the
        // same value.
        button.setMinWidth(getUIAttributePixelValue("button_width", getContext().getResources().getDimensionPixelSize(R.dimen.an_poster_button_width)));
        button.setMinimumWidth(getUIAttributePixelValue("button_width", getContext().getResources().getDimensionPixelSize(R.dimen.an_poster_button_width)));
        button.getLayoutParams().height = buttonHeight;
        Util.setPosterButtonColors(getContext(), button,
                getColorUIAttribute("accent_background_color",
                        getColor(R.color.an_accent_background)),
                getColorUIAttribute("accent_text_color", getColor(R.color.an_accent_text)));

        icon = (ImageView) root.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        Util.setPosterButtonColors(getContext(), icon,
                getColorUIAttribute("accent_background_color",
                        getColor(R.color.an_accent_background)),
                getColorUIAttribute("accent_text_color", getColor(R.color.an_accent_text)));

        // The root click opens the target only when the target names a typename.
        final UIObject schema = getUIAttributeUIObjectValue("target", null);
        if (schema != null && schema.getAttribute("typename") != null) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openView(schema);
                }
            });
        }

        return root;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Runs after generateView, so the view fields that update writes to are already bound. The
        // station is looked up by id from StationManager.
        update(StationManager.getInstance().getStation(getStationId()));
    }

    private void update(final Station station) {

        if (station.getImages() != null && station.getImages().getPoster() != null) {

            GlideManager.getGlide(getContext(), Util.getEncodedUrl(station.getImages().getPoster())).into(poster);
        }

        // The logo falls back to the poster image when the station has no logo; with no images at
        // all, the URL stays null.
        String logoImageUrl = null;
        if (station.getImages() != null) {
            logoImageUrl = station.getImages().getLogo();
            if (logoImageUrl == null)
                logoImageUrl = station.getImages().getPoster();
        }
        if (logoImageUrl != null && getUIAttributeBooleanValue("show_logo", true)) {
            logoHolder.setVisibility(View.VISIBLE);
            GlideManager.getGlide(getContext(), Util.getEncodedUrl(logoImageUrl)).into(logo);
        } else {
            // INVISIBLE rather than GONE keeps the holder's space, so the layout does not shift
            // when the logo is hidden.
            logoHolder.setVisibility(View.INVISIBLE);
        }

        // For a station without a phone number, neither control is wired and both stay GONE from
        // generateView. Each listener captures the final station and dials its phone through
        // CTLManager with this component's fragment manager.
        if(station.getPhone()!=null && !station.getPhone().isEmpty()) {
            if(!ctlType.equals(CTL_TYPE_NONE)) {
                if (ctlType.equals(CTL_TYPE_BUTTON)) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CTLManager.getInstance().call(getContext(), getFragmentManager(), station, station.getPhone());
                        }
                    });
                    button.setVisibility(View.VISIBLE);
                }
                if (ctlType.equals(CTL_TYPE_ICON)) {
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CTLManager.getInstance().call(getContext(), getFragmentManager(), station, station.getPhone());
                        }
                    });
                    icon.setVisibility(View.VISIBLE);
                }
            }
        }

        if (getUIAttributeBooleanValue("show_name", true)) {
            name.setText(station.getName());
            name.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the name's space reserved when show_name is false.
            name.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void clean() {
        super.clean();
        if (subscription != null) subscription.unsubscribe();

        // Listeners are cleared and fields nulled so the anonymous listeners stop referencing this
        // component, and a second clean skips these steps.
        if (icon != null) {
            icon.setOnClickListener(null);
            icon = null;
        }
        if (button != null) {
            button.setOnClickListener(null);
            button = null;
        }
    }

    @Override
    public boolean needExtraBottom() {
        // This condition must stay in step with the one in update that shows the button or icon;
        // otherwise the root's extra height would not match the visible control.
        return getStation().getPhone() != null && !getStation().getPhone().isEmpty()
                && (ctlType.equals(CTL_TYPE_BUTTON) || ctlType.equals(CTL_TYPE_ICON));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
