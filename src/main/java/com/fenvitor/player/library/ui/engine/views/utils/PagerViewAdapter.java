/*
 * Adapts a list of UIComponents to a ViewPager, skipping components whose isHidden returns true.
 * isHidden is read again on every call, so the page count and the page-to-component mapping always
 * reflect current visibility. Each page's key object is the component itself, and isViewFromObject
 * matches a page by comparing against the component's view. When cleanUnusedItems is set, a
 * destroyed page's component is cleaned as well as removed.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.ui.engine.UIComponent;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {
    private List<UIComponent> uiComponents;
    private boolean cleanUnusedItems;

    public PagerViewAdapter(List<UIComponent> components, boolean cleanUnusedItems){
        uiComponents = components;
        this.cleanUnusedItems =cleanUnusedItems;
    }

    @Override
    public int getCount() {
        // A null entry is not subtracted, so it counts as a page.
        int count = uiComponents.size();
        for (UIComponent uiComponent: uiComponents){
            if (uiComponent != null && uiComponent.isHidden()){
                count--;
            }
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UIComponent uiComponent =   getVisibleComponent(position);
        // The view is taken from the component and moved into the pager, detaching it from any
        // earlier parent first.
        View view = uiComponent.getView();

        // Make sure the previous parent has been cleared up..
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);

        ViewPager vp = (ViewPager) container;
        vp.addView(view);
        // The component, not its view, is the page key that destroyItem and isViewFromObject later
        // receive.
        return uiComponent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        UIComponent uiComponent =   (UIComponent)object;
        ViewPager vp = (ViewPager) container;
        vp.removeView(uiComponent.getView());

        // With cleaning enabled, a component is cleaned as soon as the pager destroys its page.
        if (cleanUnusedItems){
            uiComponent.clean();
        }
    }

    /**
     * Returns the component at the given index among visible entries, or null if position is past
     * the last one. Example: [A, B hidden, C] maps position 1 to C.
     */
    private UIComponent getVisibleComponent(int position) {
        int visibleIndex = 0;
        for (UIComponent uiComponent : uiComponents) {
            if (uiComponent != null && uiComponent.isHidden()) {
                continue;
            }
            if (visibleIndex == position) {
                return uiComponent;
            }
            visibleIndex++;
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((UIComponent) object).getView();
    }

    /**
     * Cleans each non-null component and then drops the list, so the adapter cannot be used after
     * this call.
     */
    public void clean() {
        if (uiComponents != null) {
            for (UIComponent component : uiComponents) {
                if (component != null) {
                    component.clean();
                }

            }
            uiComponents.clear();
            uiComponents = null;
        }
    }
}
