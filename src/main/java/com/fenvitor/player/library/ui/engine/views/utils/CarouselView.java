/*
 * Builds a horizontal ViewPager carousel from the components listed in the content attribute,
 * keeping only those that produced a view. Each page is contentWidth wide, and the pager's side
 * padding lets neighbouring pages show at the edges, with delimiter_size as the gap between pages.
 * In circular mode, copies are added at both ends, and a page listener jumps from a copy to its
 * real page without animation so swiping seems endless.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.Size;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.LinkedList;
import java.util.List;

public class CarouselView extends UIComponent {
    public static final String TYPENAME = "carousel";

    private PagerViewAdapter adapter;

    private LinkedList<UIComponent> components;
    private int delimiterSize;
    private int contentWidth;
    /**
     * Field initializers run after the super constructor, so the content_width attribute can
     * already be read here.
     */
    private Size contentWidthSize = new Size(getUIAttributeStringValue("content_width", "100%"));
    private boolean circular;

    public CarouselView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        delimiterSize = getUIAttributePixelValue("delimiter_size", 0);
        circular = getUIAttributeBooleanValue("circular", false);
    }

    @Override
    protected View generateView() {
        final ViewPager view = (ViewPager) getLayoutInflater().inflate(R.layout.an_carousel_view, null);

        contentWidth = contentWidthSize.calculateReportedToParent(getWidth());

        List<UIObject> content = (List<UIObject>) getUIAttribute("content").getValue();
        components = new LinkedList<>();

        setWidth(parent.getContentWidth());

        // add all children to carousel
        for (UIObject child : content) {
            if (child.getAttribute("typename") != null) {
                final UIComponent component = UIComponentFactory.getUIComponent(child.getAttribute("typename").getValue().toString(), child.getParams(), child.getPrivateParams(), getContext(), this, getFragmentManager());
                if (component != null && component.getView() != null) {
                    components.add(component);
                }
            }
        }

        if (circular) {
            if (components.size() > 1) {
                // For [A, B, C], addFirst gives [C, A, B, C], and get(1) is then A, so the list
                // becomes [C, A, B, C, A]. Index 0 copies the last real page and the final index
                // copies the first.
                components.addFirst(components.getLast());
                components.addLast(components.get(1));

                view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        log("onPageSelected", position);
                        // Landing on the copy at 0 jumps to size - 2 (the real C at 3); landing on
                        // the last index (4) jumps to the real A at 1.
                        if (position == 0) {
                            view.setCurrentItem(components.size() - 2, false);
                        } else if (position == components.size() - 1) {
                            view.setCurrentItem(1, false);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                // With one page or none there is nothing to wrap, so circular mode is dropped and
                // the start page is not moved.
                circular = false;
            }
        }

        adapter = new PagerViewAdapter(components, false);
        view.setAdapter(adapter);

        view.setClipToPadding(false);
        // Example: a width of 1080 and a contentWidth of 864 give 108 px on each side; with
        // clipToPadding off, neighbouring pages are drawn into that padding.
        int horizontalPadding = (getWidth() - contentWidth) / 2;
        view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        view.setPageMargin(delimiterSize);

        if (circular) {
            // Starts on the first real page rather than on the copy at 0.
            view.setCurrentItem(1, false);
        }

        // With wrap-content height the carousel takes the tallest child's height, the copied pages
        // included.
        if (getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = 0;
            for (UIComponent child : components) {
                if (height < child.getHeight()) {
                    height = child.getHeight();
                }
            }
            log(TAG, "setHeight", height);
            setHeight(height);
        }

        return view;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    public List<UIComponent> getChildren() {
        return components;
    }

    @Override
    public void onChildrenUpdated() {
        // Before generateView there is no adapter, so an update then does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
