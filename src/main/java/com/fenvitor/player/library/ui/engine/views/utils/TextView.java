package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;

/**
 * simple text view - a component wrapping an android text view, with a prepared inflated layout
 */
public class TextView extends UIComponent {

    public static final String TYPENAME = "text";
    private String align;
    private String text;
    private int textColor;
    private int textSize;
    private android.widget.TextView textView;
    private boolean bold;

    public TextView(AppCompatActivity context, UIComponent parent, FragmentManager fm, UIObject params, UIObject privateParams) {
        super(context, parent, fm, params, privateParams);
        // Attributes are read once here. Later changes reach the view only through setText.
        align = getUIAttributeStringValue("align", null);
        text = getUIAttributeStringValue("text", null);
        textColor = getColorUIAttribute("text_color", Color.BLACK);
        textSize = getUIAttributeIntValue("text_size", 14);
        bold = getUIAttributeBooleanValue("bold", false);
    }

    /**
     * @return - the generated view
     */
    @Override
    protected View generateView() {
        log("generate", text, textSize);

        View view = getLayoutInflater().inflate(R.layout.an_text_view, null);
        textView = (android.widget.TextView) view.findViewById(R.id.text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A null text shows an empty view.
        textView.setText(text);
        // Bold is applied only when requested. Otherwise the layout's typeface is kept.
        if (bold) {
            textView.setTypeface(null, Typeface.BOLD);
        }

        return view;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * Sets the text, updating the view if it exists
     *
     * @param text - the new text
     */
    public void setText(String text) {
        log("setText", text);
        // The text is stored even without a view, so a later generateView shows the latest value.
        this.text = text;

        if (textView != null) {
            textView.setText(text);
        } else {
            log("view already cleaned or not yet initialized");
        }
    }

    /**
     * Clean view
     */
    @Override
    public void clean() {
        super.clean();

        // Dropping the reference lets the cleaned view be released. setText afterwards only
        // updates the stored text.
        if (textView != null) {
            textView = null;
        }
    }

    /**
     * Creates a text view
     *
     * @param parentElement - parent element of the new view
     * @param text          - some text
     * @param color         - text color
     * @param size          - text size
     * @param bold          - whether the text is bold
     * @return - a nice view with what was requested
     */
    public static TextView createInstance(UIComponent parentElement, String text, String color, String size, boolean bold) {
        Log.d(TextView.class.getSimpleName(), "createInstance: " + text + " " + color + " " + size);
        //defs
        UIObject params = new UIObject();
        //overrides
        if (text != null) params.addAttribute(new UIAttribute("text", text));
        if (size != null) params.addAttribute(new UIAttribute("text_size", size));
        if (color != null) params.addAttribute(new UIAttribute("text_color", color));
        // Always added, so false explicitly overrides any inherited bold setting.
        params.addAttribute(new UIAttribute("bold", bold));

        // The cast relies on the factory building this class for TYPENAME.
        return (TextView) UIComponentFactory.getUIComponent(TextView.TYPENAME, null, params, parentElement.getContext(), parentElement, parentElement.getFragmentManager());
    }
}
