/*
 * Adapts a list of ItemsList.Item to an ExpandableListView: top-level items are groups and their
 * children are child rows. Both levels share one row layout, which is styled when inflated and
 * rebound on every call; only the left padding tells groups from children. Group views are
 * remembered by position through weak references so the expand arrow can be found later, and
 * onExpansionToggled uses them to animate the arrow between its collapsed and expanded angles.
 * Category and channel rows without a name get their text by id from PressManager and
 * ChannelsManager.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.database.DataSetObserver;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListAdapter;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.NewsPostCategory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ItemsListAdapter implements ExpandableListAdapter {

    private static final String TAG = ItemsListAdapter.class.getSimpleName();
    /**
     * Arrow angles in degrees: 0 when collapsed and 180, pointing the other way, when expanded.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    private List<ItemsList.Item> items;
    private LayoutInflater layoutInflater;

    private int textColor;
    private int textSize;
    private int rowHeight;
    private int groupPadding;
    private int childPadding;

    /**
     * Weak references let discarded rows be collected while still letting getExpandImage reach a
     * live group row by its position.
     */
    private HashMap<Integer, WeakReference<View>> groupViews = new HashMap<>();

    public ItemsListAdapter(List<ItemsList.Item> items, LayoutInflater layoutInflater, int textColor, int textSize, int rowHeight, int groupPadding, int childPadding) {
        this.items = items;
        this.layoutInflater = layoutInflater;
        this.textColor = textColor;
        this.textSize = textSize;

        this.rowHeight = rowHeight;
        this.groupPadding = groupPadding;
        this.childPadding = childPadding;
    }

    /**
     * No observers are kept, so the adapter never tells the list about data changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ItemsList.Item item = items.get(groupPosition);
        return item.children == null ? 0 : item.children.size();
    }

    @Override
    public ItemsList.Item getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ItemsList.Item getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids put the group in the hundreds. For example, group 2, child 5 gives 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Styling happens only when a new row is inflated, because a recycled row already carries it.
     * For example, a 120px row gets a 40px-high expand arrow.
     */
    private View getView(View view, ViewGroup parent) {
        if (view == null) {
            // Inflating against the parent without attaching gives the row layout params, so its
            // height can be set directly.
            view = layoutInflater.inflate(R.layout.an_items_list_entry, parent, false);
            view.getLayoutParams().height = rowHeight;

            android.widget.TextView textView = (android.widget.TextView) view.findViewById(R.id.text);
            textView.setTextColor(textColor);
            // textSize is applied in dp units, so the default 14 gives 14dp text.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            android.widget.ImageView expandImage = (android.widget.ImageView) view.findViewById(R.id.expand);
            expandImage.setColorFilter(textColor);
            expandImage.getLayoutParams().height = rowHeight / 3;
        }

        return view;
    }

    /**
     * Rebinds everything a recycled row may carry from its previous item: the text, the arrow's
     * visibility, and whether text or image is shown.
     */
    private void setupItem(final View view, final ItemsList.Item item) {

        Log.d(TAG, "setupItem " + item.type + " " + item.name + " " + item.id );

        android.widget.TextView textView = (android.widget.TextView) view.findViewById(R.id.text);
        android.widget.ImageView imageView = (android.widget.ImageView) view.findViewById(R.id.image);
        android.widget.ImageView expandImage = (android.widget.ImageView) view.findViewById(R.id.expand);
        // This sets the name as the default text, which the type switch below may replace.
        textView.setText(item.name);

        // The arrow appears only for items with at least one child.
        if (item.children == null || item.children.size() == 0) {
            Log.d(TAG, "hide expand");
            expandImage.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "show expand");
            expandImage.setVisibility(View.VISIBLE);
        }

        if (item.type != null) {
            switch (item.type) {
                case CHANNEL:
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    // A channel row without a name shows the channel's own name. If the id finds
                    // no channel, the text stays the null name and appears empty.
                    if (item.name == null) {
                        Channel channel = ChannelsManager.getInstance().getChannel(item.id);
                        if (channel != null) {
                            textView.setText(channel.getName());
                        }
                    } else {
                        textView.setText(item.name);
                    }
                    break;
                case CATEGORY:
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    // Category rows follow the same rule as channel rows, using the news
                    // category's name.
                    if (item.name == null) {
                        NewsPostCategory category = PressManager.getInstance().getNewsCategory(item.id);
                        if (category != null) {
                            textView.setText(category.getName());
                        }
                    } else {
                        textView.setText(item.name);
                    }
                    break;
                case TEXT:
                    textView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    textView.setText(item.name);
                    break;
                case IMAGE:
                    textView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);

                    // Image rows hide the text and load item.url into the image slot.
                    GlideManager.getGlide(imageView.getContext(), item.url).into(imageView);

                    break;
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean expanded, View view, ViewGroup viewGroup) {
        // Group rows are indented by groupPadding and child rows by childPadding, and the other
        // three paddings are cleared.
        view  = getView(view, viewGroup);
        view.setPadding(groupPadding, 0,0,0);
        // The view is recorded on every bind, so the entry for a position points at the view most
        // recently bound to it.
        groupViews.put(groupPosition, new WeakReference<>(view));

        android.widget.ImageView expandImage = (android.widget.ImageView) view.findViewById(R.id.expand);
        if (expandImage != null) {
            // The static angle matches the group's current state, and onExpansionToggled leaves
            // the arrow at the same angle when its animation ends.
            if (expanded) {
                expandImage.setRotation(ROTATED_POSITION);
            } else {
                expandImage.setRotation(INITIAL_POSITION);
            }
        }

        setupItem(view, getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        view = getView(view, viewGroup);
        view.setPadding(childPadding, 0,0,0);
        setupItem(view, getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Returns null when the position was never bound or its view has been collected.
     */
    private android.widget.ImageView getExpandImage(int group) {

        WeakReference<View> viewReference = groupViews.get(group);
        View view = null;
        if (viewReference != null) {
            view = viewReference.get();
        }

        return view != null ? (android.widget.ImageView) view.findViewById(R.id.expand) : null;
    }

    /**
     * Animates a temporary rotation on top of the arrow's own angle, starting at 180 or -180 and
     * shrinking to 0 over 200 ms around the arrow's centre. onAnimationEnd then sets the static
     * angle for the new state, 180 if expanded and 0 if collapsed, matching what getGroupView
     * would set.
     */
    public void onExpansionToggled(final int groupPosition, final boolean expanded) {

        Log.d(TAG, "onExpansionToggled " + expanded);

        RotateAnimation rotateAnimation;

        if (expanded) {
            rotateAnimation = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            // Starting from -180 instead of 180 makes collapsing turn the arrow the opposite way
            // from expanding.
            rotateAnimation = new RotateAnimation(-ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is looked up again at the end because the view seen at the start may
                // have been discarded meanwhile.
                android.widget.ImageView expandImage = getExpandImage(groupPosition);
                if (expandImage != null) {
                    if (expanded) {
                        expandImage.setRotation(ROTATED_POSITION);
                    } else {
                        expandImage.setRotation(INITIAL_POSITION);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rotateAnimation.setDuration(200);
        // Fill-after keeps the final zero offset applied once the animation stops.
        rotateAnimation.setFillAfter(true);

        android.widget.ImageView expandImage = getExpandImage(groupPosition);
        // Nothing animates when the group's row is not live.
        if (expandImage != null) {
            expandImage.startAnimation(rotateAnimation);
        }
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
}
