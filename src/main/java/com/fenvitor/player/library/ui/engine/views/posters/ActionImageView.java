/*
 * Builds a poster showing a background image at a 16:9 height of the screen width, with an
 * optional accent-coloured button and an optional click that opens a target view. The image URL
 * and button text are read from UI attributes in the constructor. generateView returns null when
 * there is no image URL. needExtraBottom reports an extra bottom only when button text is present,
 * and that same answer sizes the root.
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
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.PagerView;
import com.fenvitor.player.library.utils.StringUtil;

/**
 * Action image for posters. Draw an image and a custom button if needed, attach action on click
 * to go to the target view. Can contain only background image defined in params and button.
 */
public class ActionImageView extends UIComponent implements PagerView.ExtraBottomView {
    public static final String TYPENAME = "action_image";

    private ImageView          image;
    private TextView           button;

    private String             backgroundImageUrl;

    private String             buttonText;


    public ActionImageView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                           UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        this.backgroundImageUrl = getUIAttributeStringValue("background_image_url");
        this.buttonText = getUIAttributeStringValue("button_text", null);
    }

    @Override
    protected View generateView() {
        // Without a background image there is nothing to show, so no view is produced.
        if (backgroundImageUrl == null) {
            return null;
        }

        View root = getLayoutInflater().inflate(R.layout.an_action_image_view, null);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Poster height is 9/16 of the screen width in pixels using integer division, so a width
        // of 1080 gives 607.
        int posterHeight = screenWidth * 9 / 16;
        // The root is made taller than the image by half the button dimension, but only when a
        // button is shown.
        int buttonHeight =
                needExtraBottom() ? getContext().getResources().getDimensionPixelSize(
                        R.dimen.an_poster_button_height) / 2 : 0;
        Util.setLayoutParamsHeightPixel(root, posterHeight + buttonHeight);

        image = (ImageView) root.findViewById(R.id.image);
        GlideManager.getGlide(getContext(), backgroundImageUrl).into(image);
        Util.setLayoutParamsHeightPixel(image, posterHeight);

        button = (TextView) root.findViewById(R.id.button);

        // Empty or null text hides the button with GONE, so it takes no space.
        if (StringUtil.isStringEmpty(buttonText)) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(getUIAttributeStringValue("button_text", null));
            Util.setPosterButtonColors(getContext(), button,
                    getColorUIAttribute("accent_background_color",
                            getColor(R.color.an_accent_background)),
                    getColorUIAttribute("accent_text_color",
                            getColor(R.color.an_accent_text)));
        }

        // The whole root becomes clickable only when the target object names a typename; the
        // listener captures the final schema.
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
    public boolean needExtraBottom() {
        // Depends on buttonText, which is read in the constructor, so the answer is available
        // before generateView runs.
        return !StringUtil.isStringEmpty(buttonText);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
