/*
 * Shows an ExpandableListView whose groups come from the sections attribute. Each section gives a
 * title component for the group row and a content component shown under it. Sections where either
 * component cannot be built are dropped. The expand listener collapses the previously open group,
 * and the first group starts expanded.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.ArrayList;
import java.util.List;

public class ExpandableList extends UIComponent {
    public static final String TYPENAME = "expandable_list";
    private ExpandableListView listView;
    private ExpandableListAdapter adapter;
    private int lastExpandedPosition = -1;

    public ExpandableList(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        listView = (ExpandableListView) getLayoutInflater().inflate(R.layout.an_expandable_list, null);

        List<Section> sections = new ArrayList<>();

        List<UIObject> data = (List<UIObject>) getUIAttribute("sections").getValue();
        for (UIObject section : data) {
            final Section newSection = new Section();
            newSection.title = getUIComponent(section, "title");
            newSection.content = getUIComponent(section, "content");

            // Both parts must exist; for example, a section whose content object lacks a typename
            // yields null content and is skipped.
            if (newSection.title != null && newSection.content != null) {
                sections.add(newSection);
            }
        }
        log("sections size =", sections.size());
        for (Section s : sections) {
            log(s.title.getTYPENAME(), "-", s.content.getTYPENAME());
        }

        adapter = new ExpandableListAdapter(sections);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // lastExpandedPosition starts at -1, so the first expansion collapses nothing;
                // re-expanding the same group collapses nothing either.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    listView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        // This call goes through the listener above, so lastExpandedPosition becomes 0.
        listView.expandGroup(0);
        return listView;
    }

    /**
     * Reads the named attribute of a section as a nested object and builds a component from its
     * typename, returning null when the typename is absent.
     */
    private UIComponent getUIComponent(UIObject section, String attr) {
        final UIObject object = (UIObject) section.getAttribute(attr).getValue();
        return object.getAttribute("typename") != null ? UIComponentFactory.getUIComponent(object.getAttribute("typename").getValue().toString(), object.getParams(), object.getPrivateParams(), getContext(), this, getFragmentManager()) : null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * Pairs the group-row component with the component shown when that group is expanded.
     */
    public static class Section {
        UIComponent title;
        UIComponent content;
    }
}
