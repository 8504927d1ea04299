/*
 * A ToggleButton whose label stays fixed as it toggles; the four constructors only forward to the
 * matching ToggleButton constructors.
 */
package com.fenvitor.player.library.admin.views.topics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class TopicButton extends ToggleButton {

    public TopicButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TopicButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicButton(Context context) {
        super(context);
    }

    // Keeps the same label in both checked and unchecked states
    public void setText(String text) {
        super.setText(text);
        // ToggleButton replaces its text with textOn or textOff whenever the checked state
        // changes, so both must hold the label or toggling would swap it out.
        setTextOn(text);
        setTextOff(text);
    }
}
