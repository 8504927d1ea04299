/*
 * Builds a donation poster: a semi-transparent background image, a logo or tinted default logo, a
 * message and an accent-coloured button that opens the system browser. The link comes from the
 * target_url attribute or, when that is absent, the station's donate URL. If both are empty,
 * generateView returns null and needExtraBottom returns false, so the two stay consistent. Texts
 * fall back to localized strings from StringsManager, and clean detaches the button listener.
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
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.PagerView;
import com.fenvitor.player.library.ui.utils.Actions;
import com.fenvitor.player.library.utils.StringUtil;

import rx.Subscription;

/**
 * Transparent poster for donations. The donate link should be defined as a UIComponent attribute
 * or in station attributes.
 * CTL is opening the system browser with the donate url.
 */
public class DonateView extends UIComponent implements PagerView.ExtraBottomView {
    public static final String TYPENAME = "donate";

    private ImageView          poster;
    private ImageView          logo;
    private TextView           name;
    private TextView           button;

    private Subscription       subscription;

    public DonateView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                      UIObject params,
                      UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        // Either source of a link is enough to build the view; with neither, no view is produced.
        if (StringUtil.isStringEmpty(getStation().getDonateUrl()) &&
                StringUtil.isStringEmpty(getUIAttributeStringValue("target_url"))) {
            return null;
        }

        View root = getLayoutInflater().inflate(R.layout.an_donate_view, null);

        poster = (ImageView) root.findViewById(R.id.poster);

        if (!StringUtil.isStringEmpty(getUIAttributeStringValue("background_image_url"))) {
            GlideManager.getGlide(getContext(), getUIAttributeStringValue("background_image_url"))
                    .into(poster);
        }
        // background_opacity is a percentage mapped to a 0–255 alpha with integer arithmetic. The
        // default 40 gives 102, and 100 gives 255.
        int alphaColorCode = getUIAttributeIntValue("background_opacity", 40) * 255 / 100;
        poster.setImageAlpha(alphaColorCode);

        logo = (ImageView) root.findViewById(R.id.logo);
        if (!StringUtil.isStringEmpty(getUIAttributeStringValue("icon_image_url"))) {
            GlideManager.getGlide(getContext(),
                    getUIAttributeStringValue("icon_image_url")).into(logo);
        } else {
            // With no icon URL, the layout's own logo image is tinted with the text colour so it
            // matches the message text.
            logo.setColorFilter(
                    getColorUIAttribute("text_color", getColor(R.color.an_poster_text_color)));
        }

        name = (TextView) root.findViewById(R.id.name);
        name.setText(getUIAttributeStringValue("message_text",
                StringsManager.getInstance().getString(R.string.an_support_the_station)));
        name.setTextColor(
                getColorUIAttribute("text_color", getColor(R.color.an_poster_text_color)));

        button = (TextView) root.findViewById(R.id.button);
        button.setText(getUIAttributeStringValue("button_text",
                StringsManager.getInstance().getString(R.string.an_donate)));
        Util.setPosterButtonColors(getContext(), button,
                getColorUIAttribute("accent_background_color",
                        getColor(R.color.an_accent_background)),
                getColorUIAttribute("accent_text_color", getColor(R.color.an_accent_text)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is resolved at click time, preferring target_url and falling back to the
                // station donate URL.
                Actions.invokeSystemBrowser(getContext(),
                        getUIAttributeStringValue("target_url",
                                getStation().getDonateUrl()));
            }
        });

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Uses the same 16:9 sizing as the other posters: height is screen width * 9 / 16, so a
        // width of 720 gives 405.
        int posterHeight = screenWidth * 9 / 16;
        Util.setLayoutParamsHeightPixel(poster, posterHeight);
        int buttonHeight =
                getContext().getResources().getDimensionPixelSize(R.dimen.an_poster_button_height);
        // The root always adds half the button dimension to the poster height, because the button
        // is always present whenever this view is built.
        Util.setLayoutParamsHeightPixel(root, posterHeight + buttonHeight / 2);

        return root;
    }

    @Override
    public void clean() {
        super.clean();

        if (subscription != null) subscription.unsubscribe();

        // Clearing the listener releases the anonymous class's reference to this component.
        // Nulling the field makes a repeated clean skip this step.
        if (button != null) {
            button.setOnClickListener(null);
            button = null;
        }
    }

    @Override
    public boolean needExtraBottom() {
        // Mirrors the generateView null check, so an extra bottom is reported exactly when a view
        // with a button is built.
        return !StringUtil.isStringEmpty(getStation().getDonateUrl()) ||
                !StringUtil.isStringEmpty(getUIAttributeStringValue("target_url"));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
