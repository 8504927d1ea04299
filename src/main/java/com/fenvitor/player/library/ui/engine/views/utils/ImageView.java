/*
 * Shows a remote image taken from the "url" attribute, with an optional scale mode and an optional
 * tap target. The constructor parses the attributes, generateView inflates the image only when a
 * url exists, and onViewCreated then starts the load. As a result, loading always follows view
 * creation.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

public class ImageView extends UIComponent {

    public final static String TYPENAME = "image";
    private static final String HTTP_PREFIX = "http";
    private android.widget.ImageView simpleDraweeView = null;
    private String source = null;
    private android.widget.ImageView.ScaleType scaleType = null;
    private UIObject target = null;

    public ImageView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateUIObject) {
        super(context, parent, fragmentManager, params, privateUIObject);

        // Without a url, generateView returns no view and nothing is loaded.
        source = getUIAttributeStringValue("url");
        // Only fitXY, fitCenter and centerCrop are recognised. Any other value leaves scaleType
        // null, so the layout's own scale type stays in place.
        if (getUIAttribute("scale") != null) {
            UIAttribute param = getUIAttribute("scale");
            if (param.getValue().equals("fitXY")) {
                scaleType = android.widget.ImageView.ScaleType.FIT_XY;
            } else if (param.getValue().equals("fitCenter")) {
                scaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
            } else if (param.getValue().equals("centerCrop")) {
                scaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
            }
        }

        // A target whose value is not a UIObject is ignored, which leaves the image unclickable.
        if (getUIAttribute("target") != null && getUIAttribute("target").getValue() instanceof UIObject) {
            target = (UIObject) getUIAttribute("target").getValue();
        }
    }

    @Override
    protected View generateView() {
        View view = null;
        if (source != null) {
            view = this.getLayoutInflater().inflate(R.layout.an_image_view, null);
            simpleDraweeView = (android.widget.ImageView) view.findViewById(R.id.image);

            // A click listener is attached only when the target names a typename.
            if (target != null && target.getAttribute("typename") != null) {

                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openView(target);
                    }
                });
            }
        }

        return view;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        loadImage();
    }

    private void loadImage() {
        // Only sources beginning with "http" are loaded, which also covers "https". Other url
        // values leave the inflated image empty.
        if (source != null && simpleDraweeView != null && source.startsWith(HTTP_PREFIX)) {
            log("loadImage " + source);
            if (this.scaleType != null) {
                log("setScaleType", this.scaleType, simpleDraweeView.getWidth(), simpleDraweeView.getHeight());
                // The scale type is set before the load starts, so the loaded image is displayed
                // with it.
                simpleDraweeView.setScaleType(this.scaleType);
            }
            GlideManager.getGlide(getContext(), source).into(simpleDraweeView);
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
