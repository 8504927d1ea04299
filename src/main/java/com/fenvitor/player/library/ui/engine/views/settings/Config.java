/*
 * Pairs a settings section title with the UIObject that SettingsAdapter turns into that section's
 * component.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import com.fenvitor.player.library.ui.engine.UIObject;

public class Config {
    private String moduleName;
    /**
     * SettingsAdapter reads this object's "typename" attribute, params and private params to build
     * the component.
     */
    private UIObject uiObject;

    public Config(String moduleName, UIObject uiObject) {
        this.moduleName = moduleName;
        this.uiObject = uiObject;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public UIObject getUiObject() {
        return uiObject;
    }

    public void setUiObject(UIObject uiObject) {
        this.uiObject = uiObject;
    }
}
