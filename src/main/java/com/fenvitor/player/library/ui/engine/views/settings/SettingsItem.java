package com.fenvitor.player.library.ui.engine.views.settings;

/**
 * One row of a settings list: a text row, which may open a URL, or a switch row. Secondary rows
 * belong to the row above them and are drawn indented.
 */
public class SettingsItem {

    public enum Type {
        TEXT, SWITCH
    }

    private Type type;
    private String id;
    private String primaryText;
    private String secondaryText;
    private String urlString;
    private boolean state = false;
    private boolean enabled = true;
    private boolean secondary = false;

    public SettingsItem(Type type, String primaryText) {
        this.type = type;
        this.primaryText = primaryText;
    }

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    /**
     * Whether a switch row is on.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * A disabled row is shown greyed out and ignores taps.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    @Override
    public String toString() {
        return type + "-" + primaryText + "-" + state;
    }
}
