/*
 * Builds a row or column of child components from the "content" attribute and places their views
 * in a LinearLayout, with a fixed gap between neighbours. The constructor creates the children
 * once. generateView then sizes them along the main axis: fixed and ratio sizes are added up, and
 * whatever space is left is shared among weighted children by weight. After that it adds each
 * child view and drops any child that has no view. The content width and height overrides remove
 * the gap space first, so every size is worked out against the room that is left between the
 * dividers.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.Size;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A LinearLayout that can have several {@link UIComponent} that span either horizontally or vertically
 */
public class LinearView extends UIComponent {
    public static final String TYPENAME = "linear";

    private static final int DELIMITER_SIZE_DEFAULT_VALUE = 0;
    private LinearLayout linearLayout;
    private List<UIComponent> components;
    /**
     * The default of 0 equals LinearLayout.HORIZONTAL, so the layout stays horizontal unless the
     * constructor switches it.
     */
    private int orientation = 0;
    /**
     * Pixel gap drawn between adjacent children. The content-size overrides subtract it once per
     * gap.
     */
    private int delimiterSize;

    public LinearView(final AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, final UIObject uiObject, UIObject privateParams) {
        super(context, parent, fragmentManager, uiObject, privateParams);

        String orientationStr = getUIAttributeStringValue("orientation", "horizontal");
        // Only the exact, case-sensitive string "vertical" changes the orientation. Any other
        // value, including a missing attribute, keeps it horizontal.
        if (orientationStr.equals("vertical")) {
            orientation = LinearLayout.VERTICAL;
        }
        // The default is 0 dp, so children touch each other unless "delimiter_size" is given.
        delimiterSize = getUIAttributePixelValue("delimiter_size", Util.convertDpToPixel(DELIMITER_SIZE_DEFAULT_VALUE));
        // add the content to the inner stack
        List<UIObject> objects = (List<UIObject>) getUIAttribute("content").getValue();
        // Children are built here, once per instance. Entries without a "typename" attribute are
        // skipped, so the list can be shorter than "content".
        components = new ArrayList<>();
        for (UIObject uiob : objects) {
            if (uiob.getAttribute("typename") != null) {
                UIComponent component = UIComponentFactory.getUIComponent(uiob.getAttribute("typename").getValue().toString(), uiob.getParams(), uiob.getPrivateParams(), getContext(), this, getFragmentManager());
                components.add(component);
            }
        }
    }

    @Override
    protected View generateView() {

        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.an_linear_view, null);
        linearLayout.setOrientation(orientation);
        // SHOW_DIVIDER_MIDDLE draws dividers only between children, so n children give n-1 gaps.
        // That matches the (size - 1) * delimiterSize subtraction in getContentWidth and
        // getContentHeight.
        linearLayout.setDividerDrawable(createDividerView());
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        int sum = 0;
        //calculate predifined
        int parentSize;
        // parentSize is the main-axis content size with the gaps already taken out, so the
        // weighted share below never spills into divider space.
        if (orientation == LinearLayout.HORIZONTAL) parentSize = getContentWidth();
        else parentSize = getContentHeight();
        int weightSum = 0;
        for (UIComponent component : components) {
            Size size;
            Size oppositeSize;
            int max;
            int opMax;

            int sz=0;
            int oppSz=0;

            if (orientation == LinearLayout.HORIZONTAL) {
                size = component.getWidthSize();
                oppositeSize = component.getHeightSize();
                max = getContentWidth();
                opMax = getContentHeight();
            } else {
                size = component.getHeightSize();
                oppositeSize = component.getWidthSize();
                max = getContentHeight();
                opMax = getContentWidth();
            }
            // Only fixed-kind sizes (VALUE, PERCENT, VALUE_PIXEL) are resolved against the
            // main-axis maximum. Other kinds leave sz at 0 here.
            if (size.getType() == Size.Type.VALUE || size.getType() == Size.Type.PERCENT || size.getType() == Size.Type.VALUE_PIXEL) {
                sz = size.calculateReportedToParent(max);

            }
            // The cross-axis size is resolved only so that a RATIO main size below can be derived
            // from it.
            if (oppositeSize.getType() == Size.Type.VALUE || oppositeSize.getType() == Size.Type.PERCENT || oppositeSize.getType() == Size.Type.VALUE_PIXEL) {
                oppSz = oppositeSize.calculateReportedToParent(opMax);
            }

            // A RATIO size depends on the cross-axis size. If that size is not one of the fixed
            // kinds, oppSz stays 0 and the child adds nothing to sum.
            if (size.getType() == Size.Type.RATIO) {
                if (oppSz > 0) {
                    sz = size.calculateReportedToOposite(oppSz);
                } else sz = 0;
            }
            // Weighted children only add to weightSum. Every other child's resolved size is taken
            // out of the space the weights later share.
            if (size.getType() == Size.Type.WEIGHT) {
                weightSum += size.getValue();
            } else {
                sum += sz;
            }
        }

        // Example: content width 300, three children, delimiter 10, so parentSize = 300 - 2*10 =
        // 280. With one fixed child of 80 and weights 1 and 3, weighSize = 200 and weightSum = 4.
        if (weightSum > 0) {
            int weighSize = (parentSize - sum);
            log("weighSize=", weighSize, "weightSum=", weightSum);
            for (UIComponent component : components) {
                Size size;
                if (orientation == LinearLayout.HORIZONTAL) {
                    size = component.getWidthSize();
                } else size = component.getHeightSize();
                if (size.getType() == Size.Type.WEIGHT) {
                    // Integer division truncates. In the example above, weights 1 and 3 get 50 and
                    // 150. With three weights of 1 sharing 200, each gets 66 and 2 pixels go
                    // unused.
                    int sz = size.getValue() * weighSize / weightSum;
                    log("set size=", sz, "for", component.getTYPENAME());
                    // Weighted sizes are assigned in this loop, before any child's view is
                    // requested in the loop that follows.
                    if (orientation == LinearLayout.HORIZONTAL) component.setWidth(sz);
                    else component.setHeight(sz);
                }
            }
        }


        // An explicit Iterator is used so children can be removed from the list while it is being
        // walked.
        Iterator<UIComponent> iterator = components.iterator();
        while (iterator.hasNext()) {
            UIComponent component = iterator.next();
            View v = component.getView();
            if (v != null) {
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // A child view that arrives without layout params is given WRAP_CONTENT in both
                // directions before it is added.
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                }
                v.setLayoutParams(layoutParams);
                linearLayout.addView(v);
            } else {
                log("remove component", component.getTYPENAME());
                // Children whose view is null are removed from components, so getChildren
                // afterwards returns only the children actually shown.
                iterator.remove();
            }
        }

        return linearLayout;
    }

    @Override
    public List<UIComponent> getChildren() {
        return components;
    }


    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * Only the main-axis dimension of the drawable is set, to delimiterSize. The cross dimension
     * is 0, so the divider acts as a pure gap of that thickness.
     */
    private Drawable createDividerView() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (orientation == LinearLayout.HORIZONTAL) {
            shape.setSize(delimiterSize, 0);
        } else {
            shape.setSize(0, delimiterSize);
        }

        return shape;
    }

    @Override
    public int getContentHeight() {
        int v = super.getContentHeight();
        // components is null until the constructor fills it, and in that case the parent's value
        // is returned unchanged. Example: a vertical layout with height 500, four children and
        // delimiter 8 reports 500 - 3*8 = 476.
        if (v > 0 && orientation == LinearLayout.VERTICAL && components != null && components.size() > 0) {
            v = v - (components.size() - 1) * delimiterSize;
        }
        return v;
    }

    @Override
    public int getContentWidth() {
        int v = super.getContentWidth();
        if (v > 0 && orientation == LinearLayout.HORIZONTAL && components != null && components.size() > 0) {
            v = v - (components.size() - 1) * delimiterSize;
        }
        return v;
    }
}
