/*
 * Builds a list of named actions from the component's "actions" attribute when it is constructed.
 * When asked for its view, it hands its parent and itself to ViewUtil.executeCustomAction and
 * produces no widget. Callers read the resulting list through getActions.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This component holds the registered actions, read from the "actions" attribute.
 * It has no view of its own: opening it runs its actions.
 */
public class ActionView extends UIComponent {
    public static final String TYPENAME = "action";
    private List<Action> actions = new ArrayList<>();

    public ActionView(AppCompatActivity context, UIComponent parent, FragmentManager
            fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        // A missing attribute yields null here, which leaves the list empty.
        List<UIObject> actionsList = getUIAttributeUIObjectListValue("actions", null);
        if(actionsList!=null) {
            for (UIObject ac : actionsList) {
                Action action = new Action();
                action.name = ac.getAttributeStringValue("name", null);
                // Entries without a "name" are dropped, so every Action in the list has a non-null
                // name.
                if (action.name != null) {
                    actions.add(action);
                }
            }
        }
    }

    @Override
    protected View generateView() {
        ViewUtil.executeCustomAction(parent, this);
        // A null view means nothing is displayed; the call above is the only effect of generating
        // this component.
        return null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public List<Action> getActions() {
        return actions;
    }

    public class Action {
        public String name;
    }
}
