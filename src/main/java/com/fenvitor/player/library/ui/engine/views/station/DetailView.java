/*
 * Wraps a component's view in the an_detail_view layout, under a navigation bar that holds a back
 * button and a title. MasterDetailViewGroup builds one for each view it stacks and styles the bar
 * through setTitle and setNavigationColors.
 */
package com.fenvitor.player.library.ui.engine.views.station;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;

/**
 * A view opened over the home content of the MasterDetailViewGroup: its navigation bar (back
 * button and title) above the component's view.
 */
public class DetailView {
    private final UIComponent component;
    private final View view;
    private final TextView title;
    private final ImageView back;

    public DetailView(UIComponent component, View componentView) {
        this.component = component;
        // Inflated without a root; MasterDetailViewGroup adds the result to its details holder
        // with match-parent params.
        view = component.getLayoutInflater().inflate(R.layout.an_detail_view, null);
        title = (TextView) view.findViewById(R.id.detail_title);
        back = (ImageView) view.findViewById(R.id.detail_back);
        ((FrameLayout) view.findViewById(R.id.detail_content)).addView(componentView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registers this wrapper with the component so that the component holds a reference to the
        // view it is shown in.
        component.setDetailView(this);
    }

    public UIComponent getComponent() {
        return component;
    }

    public View getView() {
        return view;
    }

    public ImageView getBackButton() {
        return back;
    }

    public View getNavigationBar() {
        // Looked up on each call rather than stored in a field.
        return view.findViewById(R.id.detail_navigation);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setNavigationColors(int background, int textColor) {
        getNavigationBar().setBackgroundColor(background);
        title.setTextColor(textColor);
        // The colour filter tints the back icon with the same colour as the title.
        back.setColorFilter(textColor);
    }
}
