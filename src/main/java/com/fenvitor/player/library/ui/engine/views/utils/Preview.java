/*
 * Builds a preview component from a subclass-supplied layout made of a header strip and a content
 * area, styling both from UI attributes that each fall back to a broader attribute or a resource
 * default. generateView inflates the layout, sets up the header, resolves the content text color
 * and applies the divider and content backgrounds. Afterwards onViewCreated hands the root view to
 * the subclass's prepareView. Header clicks are routed through an inner listener to the subclass's
 * onHeaderClicked, and clean detaches that listener.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;

/**
 * Abstract preview component with a header and a content area.
 *
 */
public abstract class Preview extends UIComponent {

    private HeaderClickListener clickListener;
    private int contentTextColor;
    private View headerView;
    private android.widget.TextView title;

    public Preview(AppCompatActivity context, UIComponent parent, FragmentManager fm, UIObject params, UIObject privateParams) {
        super(context, parent, fm, params, privateParams);
    }

    /**
     * @return - the generated view
     */
    @Override
    protected final View generateView() {
        // The layout must contain R.id.header; R.id.title and R.id.all are looked up only when the
        // header is not hidden.
        View view = getLayoutInflater().inflate(getViewId(), null);

        prepareHeaderView(view);

        // Resolution order is content_text_color, then text_color, then the resource color.
        contentTextColor = getColorUIAttribute("content_text_color", getColorUIAttribute("text_color",
                getColor(R.color.an_preview_content_text_color)));
        setExtraBackGroundColors(view);

        return view;
    }

    /**
     * Callback method to prepare the view once it is created
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Subclass setup runs only after the base class has finished its own view-created
        // handling.
        prepareView(view);
    }

    /**
     * Prepares the header view
     * @param view - the root view
     */
    private void prepareHeaderView(View view) {
        headerView = view.findViewById(R.id.header);
        // Each side falls back to header_padding, which falls back to the double-margin dimension;
        // for example, header_padding 8 with header_padding_top 4 gives a top of 4 and 8 on the
        // other three sides.
        int headerPadding = getUIAttributePixelValue("header_padding", getContext().getResources().getDimensionPixelSize(R.dimen.an_margin_double));
        int headerPaddingLeft = getUIAttributePixelValue("header_padding_left", headerPadding);
        int headerPaddingRight = getUIAttributePixelValue("header_padding_right", headerPadding);
        int headerPaddingTop = getUIAttributePixelValue("header_padding_top", headerPadding);
        int headerPaddingBottom = getUIAttributePixelValue("header_padding_bottom", headerPadding);
        boolean hideHeader = getUIAttributeBooleanValue("hide_header", false);

        // When hidden, title stays null and no listener is created, so setTitle and header clicks
        // have no effect.
        if (hideHeader) {
            headerView.setClickable(false);
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setPadding(headerPaddingLeft, headerPaddingTop, headerPaddingRight, headerPaddingBottom);
            headerView.setBackgroundColor(getColorUIAttribute("header_background", getDefaultHeaderBackground()));
            int textColor = getColorUIAttribute("header_text_color", getColorUIAttribute("text_color",
                    getColor(R.color.an_preview_header_text_color)));

            // The size is applied in sp, not pixels.
            int textSize = getUIAttributeIntValue("title_text_size", 20);
            title = (android.widget.TextView) view.findViewById(R.id.title);
            title.setTextColor(textColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize); //title_text_size

            title.setText(getTitle());

            boolean hideSeeAll = getUIAttributeBooleanValue("hide_see_all", false);
            if (hideSeeAll) {
                view.findViewById(R.id.all).setVisibility(View.GONE);
            } else {
                ((android.widget.TextView) view.findViewById(R.id.all)).setTextColor(textColor);
                Util.setText(view, R.id.all, StringsManager.getInstance().getString(R.string.an_see_all));
            }

            // Headers are clickable unless header_clickable is explicitly false.
            boolean headerClickable = getUIAttributeBooleanValue("header_clickable", true);
            if (headerClickable) {
                clickListener = new HeaderClickListener();
                headerView.setOnClickListener(clickListener);
            } else {
                headerView.setClickable(false);
            }
        }
    }

    /**
     * Prepares the relevant view controls for this preview
     * @param root - the root view
     */
    protected abstract void prepareView(View root);

    /**
     * Applies the header divider color and the content background
     *
     * @param view - the root view
     */
    protected void setExtraBackGroundColors(View view) {
        //defaults
        int divider_color = getColor(R.color.an_preview_header_divider);

        // Later checks override earlier ones, so the priority is header_delimiter_color, then
        // header_text_color at opacity 10, then text_color at opacity 10, then the resource color;
        // when both text colors are set, header_text_color wins.
        if (getUIAttribute("text_color") != null) {
            divider_color = Util.getColorWithOpacity(getColorUIAttribute("text_color", divider_color), 10);
        }
        if (getUIAttribute("header_text_color") != null) {
            divider_color = Util.getColorWithOpacity(getColorUIAttribute("header_text_color", divider_color), 10);
        }

        divider_color = getColorUIAttribute("header_delimiter_color", divider_color);
        View divider = view.findViewById(R.id.header_divider);
        // Divider and content are optional in the layout, so each is styled only if found.
        if (divider != null) {
            divider.setBackgroundColor(divider_color);
        }

        // Subclasses can point this at a different container by overriding getContentViewId.
        View content = view.findViewById(getContentViewId());
            if (content != null) {
            Util.setBackground(content, getUIAttribute("content_background"));
        }
    }

    /**
     * @return - the layout id to use
     */
    protected abstract int getViewId();

    /**
     * @return - the default header color
     */
    protected int getDefaultHeaderBackground() {return Color.WHITE;}

    /**
     * @return - the content view text color
     */
    public int getContentTextColor() {
        // Stays 0 until generateView has run.
        return contentTextColor;
    }

    /**
     * Cleans the click listeners
     */
    @Override
    public void clean() {
        super.clean();

        // The null check lets clean run before the view exists or more than once; removing the
        // listener stops later clicks from reaching onHeaderClicked.
        if (headerView != null) {
            headerView.setOnClickListener(null);
            headerView = null;
        }

        clickListener = null;
    }

    /**
     * Click listener to handle header clicks
     */
    public class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Delegates every header click to the subclass.
            onHeaderClicked();
        }
    }

    /**
     * On header clicked
     */
    protected abstract void onHeaderClicked();

    @Override
    public int getContentHeight() {
        // A positive base height has the header's current height taken off, e.g. 600 − 80 = 520; a
        // hidden (GONE) header measures 0, so nothing is taken off. A zero or negative base height
        // is returned unchanged.
        return super.getContentHeight() > 0 ? (super.getContentHeight() - getView().findViewById(R.id.header).getHeight()) : super.getContentHeight();
    }

    protected int getContentViewId() {
        // The default content container that receives content_background.
        return R.id.content;
    }

    @Override
    public void setTitle(String title) {
        // The new title is dropped rather than stored when the header was hidden or the view was
        // not yet generated.
        if (this.title != null) {
            this.title.setText(title);
        }
    }
}
