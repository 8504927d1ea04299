/*
 * Holds one string value for a group header entry, set once at construction and read back through
 * getValue.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

/**
 * A group header item representation.
 */
class HeaderItem extends ProgramChannelItem {

    private String value;

    HeaderItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
