package com.fenvitor.player.library.ui.engine.views.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Sections of an ExpandableList: each group is the section's title component and has one child,
 * its content component. The component views are built once and reused.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final List<ExpandableList.Section> sections;

    public ExpandableListAdapter(List<ExpandableList.Section> sections) {
        this.sections = sections;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the list may ask about a group it was told to expand before there was any
        return groupPosition < sections.size() ? 1 : 0;
    }

    @Override
    public ExpandableList.Section getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public ExpandableList.Section getChild(int groupPosition, int childPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return wrap(getGroup(groupPosition).title.getView(), parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return wrap(getChild(groupPosition, childPosition).content.getView(), parent);
    }

    /**
     * The list needs its own layout params on each row, so the component view goes into a fresh
     * frame, leaving any frame it was in before.
     */
    private View wrap(View componentView, ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        if (componentView != null) {
            if (componentView.getParent() != null) {
                ((ViewGroup) componentView.getParent()).removeView(componentView);
            }
            frame.addView(componentView);
        }
        return frame;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
