package com.fenvitor.player.library.ui.engine.views.utils;

/**
 * A view that tells whether it is scrolled to its top, so that a downward fling may open the top
 * menu.
 */
public interface TopScrollable {
    boolean isTopScrollable();
}
