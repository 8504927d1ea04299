/*
 * Stacks the components listed in the content attribute in one FrameLayout, keeping only those
 * that produce a view, and places each with its own align attribute. needExtraBottom reports
 * whether any direct child implementing PagerView.ExtraBottomView asks for extra bottom space.
 * clean drops the child list.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.ArrayList;
import java.util.List;

public class FrameView extends UIComponent implements PagerView.ExtraBottomView {

    public static final String TYPENAME = "frame";

    public FrameView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    private static final String BOTTOM = "bottom";
    private static final String RIGHT = "right";

    private List<UIComponent> components;

    @Override
    protected View generateView() {
        final FrameLayout view = (FrameLayout) getLayoutInflater().inflate(R.layout.an_frame_view, null);

        // Add child components
        List<UIObject> content = (List<UIObject>) getUIAttribute("content").getValue();
        components = new ArrayList<>();

        for (UIObject child : content) {
            if (child.getAttribute("typename") != null) {
                UIComponent component = UIComponentFactory.getUIComponent(child.getAttribute("typename").getValue().toString(), child.getParams(), child.getPrivateParams(), getContext(), this, getFragmentManager());
                if (component != null && component.getView() != null) {
                    components.add(component);
                }
            }
        }

        for (UIComponent component : components) {

            View v = component.getView();

            FrameLayout.LayoutParams lp = null;

            // Copying existing layout params keeps the child's own width and height; only children
            // without params fall back to wrap content.
            if (v.getLayoutParams() != null) {
                lp = new FrameLayout.LayoutParams(v.getLayoutParams());
            } else {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            UIAttribute attrAlign = component.getUIAttribute("align");
            if (attrAlign != null) {
                String align = attrAlign.getStringValue("");
                // Any align attribute resets gravity to 0, so only the sides named in its value
                // are applied. Matching uses contains, so one value can name both sides:
                // bottom_right gives Gravity.RIGHT | Gravity.BOTTOM.
                lp.gravity = 0;

                if (align.contains(RIGHT)) {
                    lp.gravity |= Gravity.RIGHT;
                }
                if (align.contains(BOTTOM)) {
                    lp.gravity |= Gravity.BOTTOM;
                }
            }

            v.setLayoutParams(lp);
            view.addView(v);

            Log.d(TAG, component.getClass().getSimpleName()+" "+ v.getLayoutParams().width+" "+ v.getLayoutParams().height);
        }

        return view;
    }

    @Override
    public boolean needExtraBottom() {
        // components is only filled by generateView, so the view is requested before the loop
        // reads the list.
        getView();
        boolean result = false;
        for (UIComponent component : components) {
            if (component instanceof PagerView.ExtraBottomView) {
                // Results are OR-ed, so one child needing the space is enough; children of other
                // types are ignored.
                result |= ((PagerView.ExtraBottomView) component).needExtraBottom();
            }
        }
        return result;
    }

    @Override
    public void clean() {
        super.clean();
        // After clean, getChildren returns null.
        if (components != null) {
            components.clear();
            components = null;
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public List<UIComponent> getChildren() {
        return components;
    }
}
