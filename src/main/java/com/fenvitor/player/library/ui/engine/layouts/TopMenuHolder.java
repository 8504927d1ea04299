package com.fenvitor.player.library.ui.engine.layouts;

import com.fenvitor.player.library.ui.engine.views.utils.TopScrollable;

/**
 * An activity with a top menu that a fling on its content opens and closes.
 */
public interface TopMenuHolder extends TopScrollable {
    void openTopMenu();

    void closeTopMenu();
}
