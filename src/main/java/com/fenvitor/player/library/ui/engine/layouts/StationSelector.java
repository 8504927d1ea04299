package com.fenvitor.player.library.ui.engine.layouts;

/**
 * An activity that can show its station selector.
 */
public interface StationSelector {
    void showStationSelector();
}
