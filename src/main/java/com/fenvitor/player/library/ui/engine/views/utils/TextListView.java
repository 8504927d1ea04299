/*
 * Shows a list of entries as bold text rows stacked in a LinearLayout. Text color (default black),
 * size in sp and padding are read once in the constructor. generateView inflates the layout,
 * stores it in the view field and then calls the subclass's loadContent. onContentLoaded rebuilds
 * the rows on the view's message queue, and customizeEntry lets the subclass fill in each row.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.Padding;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.List;

public abstract class TextListView extends UIComponent {
    private static final java.lang.String TEXT_COLOR = "text_color";
    private static final java.lang.String TEXT_SIZE = "text_size";
    private static final java.lang.String TEXT_PADDING = "text_padding";
    /**
     * Used when text_size is absent.
     */
    private static final int TEXT_SIZE_DEFAULT_VALUE = 20;
    private static final int TEXT_PADDING_DEFAULT_VALUE = 0;
    private int textColor;
    private int textSize;
    private Padding textPadding;

    public TextListView(AppCompatActivity context, UIComponent parent, FragmentManager fm, UIObject params, UIObject privateParams) {
        super(context, parent, fm, params, privateParams);

        // Read only here, so attribute changes after construction do not restyle rows.
        textColor = getColorUIAttribute(TEXT_COLOR, Color.BLACK);
        textSize = getUIAttributeIntValue(TEXT_SIZE, TEXT_SIZE_DEFAULT_VALUE);
        textPadding = new Padding(this, TEXT_PADDING, TEXT_PADDING_DEFAULT_VALUE);
    }

    @Override
    protected View generateView() {
        LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.an_press_categories_list, null);
        this.view = view;

        // The view field is set first, as onContentLoaded does nothing while it is null.
        loadContent();

        return view;
    }

    public abstract void loadContent();

    protected abstract void customizeEntry(android.widget.TextView textView, Object content);

    /**
     * Entries passed while view is null are dropped, not queued; posting to the view moves the
     * rebuild onto the UI thread, so callers on other threads can use this.
     */
    public void onContentLoaded( final List entries) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout) view).removeAllViews();

                    for (final Object content : entries) {
                        android.widget.TextView v = new android.widget.TextView(getContext());
                        v.setPadding(textPadding.getPaddingLeft(), textPadding.getPaddingTop(), textPadding.getPaddingRight(), textPadding.getPaddingBottom());
                        v.setTextColor(textColor);
                        // Every row is bold.
                        v.setTypeface(null, Typeface.BOLD);
                        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                        // Runs after the defaults are applied, so the subclass can set the text
                        // and override any of the default styling per entry.
                        customizeEntry(v, content);
                        ((LinearLayout) view).addView(v);
                    }
                }
            });
        }
    }
}
