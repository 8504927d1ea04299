/*
 * Shows child components in a RecyclerView list. Unlike the linear layout, it builds its children
 * inside generateView rather than in the constructor. The children go to a ListViewAdapter, which
 * places each component's ready-made view into a list entry. A divider decoration spaces the
 * entries by delimiterSize. A horizontal list can be anchored to the right through the layout
 * manager. clean cleans every child, empties the list and detaches the adapter, after which
 * getChildren returns null.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that can have several {@link UIComponent} that span either horizontally or vertically
 */
public class ListView extends UIComponent {
    public static final String TYPENAME = "list";

    private static final String ORIENTATION_HORIZONTAL = "horizontal";
    private static final String ORIENTATION_VERTICAL = "vertical";
    /**
     * Default gap of 8 dp, converted to pixels in the constructor when "delimiter_size" is absent.
     */
    private static final int DELIMITER_SIZE_DEFAULT_VALUE = 8;
    private int delimiterSize;
    private RecyclerView recyclerView;
    private ListViewAdapter adapter;
    private List<UIComponent> components;
    private LinearLayoutManager layoutManager;

    public ListView(final AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, final UIObject uiObject, UIObject privateParams) {
        super(context, parent, fragmentManager, uiObject, privateParams);

        delimiterSize = getUIAttributePixelValue("delimiter_size", Util.convertDpToPixel(DELIMITER_SIZE_DEFAULT_VALUE));
    }


    @Override
    protected View generateView() {
        recyclerView = (RecyclerView) getLayoutInflater().inflate(R.layout.an_list_view, null);

        // add the content to the inner stack
        List<UIObject> objects = (List<UIObject>) getUIAttribute("content").getValue();
        // A new list is built on every generateView call. Entries without a "typename" attribute,
        // or for which the factory returns null, are left out.
        components = new ArrayList<>();
        for (UIObject uiob : objects) {
            if (uiob.getAttribute("typename") != null) {
                UIComponent component = UIComponentFactory.getUIComponent(uiob.getAttribute("typename").getValue().toString(), uiob.getParams(), uiob.getPrivateParams(), getContext(), this, getFragmentManager());
                if (component != null) {
                    log("addComponent",uiob.getAttribute("typename").getValue().toString());
                    components.add(component);
                }
            }
        }

        // The default is vertical. Only the exact string "horizontal" selects horizontal
        // scrolling.
        String orientationStr = getUIAttributeStringValue("orientation", ORIENTATION_VERTICAL);

        int or = RecyclerView.VERTICAL;
        if (orientationStr.equals(ORIENTATION_HORIZONTAL)) or = RecyclerView.HORIZONTAL;

        // The adapter receives the same list object that getChildren returns, so changes to
        // components are what the adapter shows.
        adapter = new ListViewAdapter(components, or);

        // The decoration is given the same orientation as the layout manager, so gaps fall along
        // the scroll direction.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), or, delimiterSize, 0));

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), or, false);

        // "align" is read only for horizontal lists. "right" stacks items from the end, and any
        // other value keeps them starting at the left.
        if (or == RecyclerView.HORIZONTAL) {
            String align = getUIAttributeStringValue("align", "left");
            if (align.equals("right")) {
                layoutManager.setStackFromEnd(true);
            }
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void clean() {
        super.clean();
        // Each child is cleaned before the list is cleared. Setting components to null afterwards
        // makes getChildren return null.
        if (components != null) {
            for (UIComponent component : components) {
                if (component != null) {
                    component.clean();
                }

            }
            components.clear();
            components = null;
        }
        if (recyclerView != null) {
            // The adapter is detached from the RecyclerView before the view reference is dropped.
            adapter = null;
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public boolean isTopScrollable() {
        // Reports top-scrollable only when the RecyclerView cannot scroll further up. Without a
        // view it defers to the parent class.
        if (recyclerView != null) {
            return !recyclerView.canScrollVertically(-1);
        } else return super.isTopScrollable();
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
