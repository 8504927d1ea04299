/*
 * Turns the "items" attribute into a tree of Item objects and shows it as a two-level expandable
 * list through ItemsListAdapter. Styling attributes are read once in the constructor and handed to
 * the adapter. A tap on a group or child row is routed by the item's type: categories and channels
 * open their own views by id, while text and image items open their configured target. Without an
 * "items" attribute no view is created.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.press.PressCategoryView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramStreamsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemsList extends UIComponent {

    private List<Item> items;

    private ExpandableListView expandableList;

    private int textColor;
    private int textSize;
    private int rowHeight;
    private int groupPadding;
    private int childPadding;

    public final static String TYPENAME = "items_list";

    public ItemsList(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateUIObject) {
        super(context, parent, fragmentManager, params, privateUIObject);

        // Defaults when attributes are missing: black text, size 14, 40dp rows, no group indent
        // and a 40dp child indent. The dp defaults are converted to pixels through Util.
        textColor = getColorUIAttribute("text_color", Color.BLACK);
        textSize = getUIAttributeIntValue("text_size", 14);

        rowHeight = getUIAttributePixelValue("row_height", Util.convertDpToPixel(40));
        groupPadding = getUIAttributePixelValue("group_padding", 0);
        childPadding = getUIAttributePixelValue("child_padding", Util.convertDpToPixel(40));

        // Each entry becomes an Item, which builds its own children recursively. If items stays
        // null, generateView returns null.
        List<UIObject> itemObjects = (List<UIObject>) getUIAttributeUIObjectListValue("items", null);
        if (itemObjects != null) {
            this.items = new ArrayList<>();
            for (UIObject object : itemObjects) {
                this.items.add(new Item(object));
            }
        }
    }

    @Override
    protected View generateView() {
        View view = null;

        if (items != null) {
            expandableList = (ExpandableListView) this.getLayoutInflater().inflate(R.layout.an_items_list, null);

            final ItemsListAdapter adapter = new ItemsListAdapter(items, this.getLayoutInflater(), textColor, textSize, rowHeight, groupPadding, childPadding);
            expandableList.setAdapter(adapter);
            expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    log("clicked child", groupPosition, childPosition);
                    // A child tap routes its item through the same dispatch as a group tap.
                    onItemClicked((Item)adapter.getChild(groupPosition, childPosition));
                    return false;
                }
            });

            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    log("clicked group", groupPosition);
                    onItemClicked((Item) adapter.getGroup(groupPosition));
                    // Returning false leaves the list's default handling in place, so a group with
                    // children still expands or collapses as well as triggering its item.
                    return false;
                }
            });

            view = expandableList;
        }

        return view;
    }

    private void onItemClicked(Item item) {
        // Items without a type, and category or channel items without an id, are ignored.
        if (item != null && item.type != null) {
            switch (item.type) {
                case CATEGORY:
                    if (item.id != null) {
                        // Categories are opened within the current station's news source.
                        openView(PressCategoryView.createUIObject(this, getStation().getNewsSource(), item.id));
                    }
                    break;
                case CHANNEL:
                    if (item.id != null) {
                        openView(ProgramStreamsView.createUIObjectForChannel(this, item.id));
                    }
                    break;
                case TEXT:
                case IMAGE:
                    if (item.target != null) {
                        // Text and image items act only when they carry a target.
                        openView(this, item.target);
                    }
                    break;
            }
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * One row of the tree, built from a UIObject. Children are parsed with this same constructor,
     * so nesting follows the attribute data.
     */
    public class Item {

        public String name;
        public ItemType type;
        public String id;
        public String url;

        public UIObject target;

        public List<Item> children;

        public Item(UIObject object) {
            this.name = object.getAttributeStringValue("name", null);

            String t = object.getAttributeStringValue("type", null);
            if (t != null) {
                // The type is matched case-insensitively, e.g. "channel" becomes CHANNEL. An
                // unknown name makes valueOf throw IllegalArgumentException, and a missing one
                // defaults to TEXT.
                type = ItemType.valueOf(t.toUpperCase(Locale.ROOT));
            } else {
                type = ItemType.TEXT;
            }

            this.id = object.getAttributeStringValue("id", null);

            url = object.getAttributeStringValue("url", null);

            if (object.getAttribute("target") != null) {
                // The target is stored as given and is used only by text and image items when
                // clicked.
                this.target = (UIObject) object.getAttribute("target").getValue();
            }

            List<UIObject> itemObjects = null;
            UIAttribute attribute = object.getAttribute("children");
            // A present but null children value counts as no children, which leaves children null
            // rather than an empty list.
            if (attribute != null && attribute.getValue() != null) {
                itemObjects = (List<UIObject>) attribute.getValue();
            }

            if (itemObjects != null) {
                this.children = new ArrayList<>();
                for (UIObject o : itemObjects) {
                    this.children.add(new Item(o));
                }
            }
        }
    }

    /**
     * CATEGORY and CHANNEL rows are resolved by id, TEXT shows the name, and IMAGE shows the image
     * at the item's url.
     */
    public enum ItemType {
        TEXT,
        CATEGORY,
        CHANNEL,
        IMAGE
    }
}
