/*
 * Builds a Preview-style block whose body holds one child component built from the content
 * attribute, and whose header opens the view described by the target attribute. prepareView hides
 * the all element and fills the content frame, or hides the frame if the child has no typename.
 * clean releases the child and empties the frame.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;

public class ContainerWithTitle extends Preview {
    public static final String TYPENAME = "container_with_title";

    private UIObject target;
    private String title;

    private FrameLayout contentView;
    private UIComponent contentComponent;

    public ContainerWithTitle(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        target = getUIAttributeUIObjectValue("target", null);
        title = getUIAttributeStringValue("title", null);
    }

    @Override
    protected int getViewId() {
        return R.layout.an_container_with_title;
    }

    @Override
    protected void prepareView(View view) {
        // hide the "all" view
        view.findViewById(R.id.all).setVisibility(View.GONE);

        contentView = (FrameLayout) view.findViewById(R.id.content);

        // Only a single object is read from content; when it has no typename the frame is hidden
        // rather than left empty.
        final UIObject child = (UIObject) getUIAttribute("content").getValue();
        if (child.getAttribute("typename") != null) {
            contentComponent = UIComponentFactory.getUIComponent(child.getAttribute("typename").getValue().toString(), child.getParams(), child.getPrivateParams(), getContext(), this, getFragmentManager());

            contentView.addView(contentComponent.getView());
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onHeaderClicked() {
        openTarget();
    }

    /**
     * A target without a typename names no view to open, so the header click is ignored.
     */
    private void openTarget() {
        if (target != null && target.getAttribute("typename") != null) {
            openView(target);
        }
    }

    @Override
    public void clean() {
        // The child is cleaned before its reference is dropped, and the frame is emptied so the
        // child's view is detached from it.
        super.clean();
        if (contentComponent != null) {
            contentComponent.clean();
            contentComponent = null;
        }

        if (contentView != null) {
            contentView.removeAllViews();
            contentView = null;
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected int getDefaultHeaderBackground() {
        return 0;
    }
}
