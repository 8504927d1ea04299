/*
 * Builds a call-to-listen panel from the component's station. It shows a logo loaded through Glide
 * when the station has one, the station name, and a message from the "text" attribute or a default
 * offline string. A button passes the station and its phone number to CTLManager. Colours come
 * from UI attributes, with resource colours as fallbacks. generateView yields no view when there
 * is no station or its phone is empty.
 */
package com.fenvitor.player.library.ui.engine.views.ctl;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Station;

/**
 * Call to listen ("call_to_listen_view"): the station's logo and name, a message and a button
 * that calls the station's phone, for when the stream can't be played. Without a station phone
 * there is nothing to show and no view is made.
 */
public class InitializationFailedView extends UIComponent {
    public static final String TYPENAME = "call_to_listen_view";

    public InitializationFailedView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        final Station station = getStation();
        // Returning null means the component produces no view at all. It also ensures the click
        // handler below is only ever wired for a station that has a number.
        if (station == null || StringUtil.isStringEmpty(station.getPhone())) {
            return null;
        }

        // The layout is inflated without a parent, so its root layout parameters are not applied
        // here; the caller attaches the returned view.
        View view = getLayoutInflater().inflate(R.layout.an_call_to_listen_view, null);

        // A single text colour, from "text_color" or the poster default, is shared by the station
        // name and the message.
        int textColor = getColorUIAttribute("text_color", getColor(R.color.an_poster_text_color));

        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        // With no logo URL, the image view is set to GONE so it takes no space in the panel.
        if (station.getImages() != null && !StringUtil.isStringEmpty(station.getImages().getLogo())) {
            GlideManager.getGlide(getContext(), station.getImages().getLogo()).into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(station.getName());
        name.setTextColor(textColor);

        TextView message = (TextView) view.findViewById(R.id.text);
        message.setText(getUIAttributeStringValue("text",
                StringsManager.getInstance().getString(R.string.an_ctl_message_offline)));
        message.setTextColor(textColor);

        TextView button = (TextView) view.findViewById(R.id.button);
        button.setText(StringsManager.getInstance().getString(R.string.an_call_to_listen));
        // The button's background tint comes from "accent_background_color" and its label colour
        // from "accent_text_color", each falling back to a resource colour.
        Util.setPosterButtonColors(getContext(), button,
                getColorUIAttribute("accent_background_color", getColor(R.color.an_accent_background)),
                getColorUIAttribute("accent_text_color", getColor(R.color.an_accent_text)));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final station captured when the view was generated is the one called, even
                // if the component's station changes afterwards.
                CTLManager.getInstance().call(getContext(), getFragmentManager(), station, station.getPhone());
            }
        });

        return view;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
