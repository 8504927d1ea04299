/*
 * Shows the station's current weather as a preview card. prepareView wires the card's views, hides
 * the content and subscribes to the weather for the station id. Each Weather delivered fills in
 * the texts and icon and then reveals the content. clean ends the subscription and drops the
 * content reference, so any delivery after that does nothing. The "all" link is hidden and header
 * clicks do nothing.
 */
package com.fenvitor.player.library.ui.engine.views.weather;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.weather.WeatherManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.Weather;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The current weather of the station: icon, temperature, description and place. The content stays
 * hidden until the server answers.
 */
public class WeatherPreview extends Preview {
    public static final String TYPENAME = "weather_preview";

    private Subscription subscription;
    private View content;
    private ImageView icon;
    private TextView temperature;
    private TextView description;
    private TextView location;

    public WeatherPreview(AppCompatActivity context, UIComponent parent, FragmentManager fm, UIObject params, UIObject privateParams) {
        super(context, parent, fm, params, privateParams);
    }

    @Override
    protected int getViewId() {
        return R.layout.an_weather_preview;
    }

    @Override
    protected void prepareView(View root) {
        // the weather opens nothing else
        root.findViewById(R.id.all).setVisibility(View.GONE);

        content = root.findViewById(R.id.content);
        icon = (ImageView) root.findViewById(R.id.image);
        temperature = (TextView) root.findViewById(R.id.text);
        description = (TextView) root.findViewById(R.id.description);
        location = (TextView) root.findViewById(R.id.name);

        // All three texts use the preview's content text color.
        temperature.setTextColor(getContentTextColor());
        description.setTextColor(getContentTextColor());
        location.setTextColor(getContentTextColor());
        content.setVisibility(View.GONE);

        // The subscription is kept so clean can end it, and each update from the weather manager
        // refills the card.
        subscription = WeatherManager.getInstance().subscribeToWeather(getStationId(), new Action1<Weather>() {
            @Override
            public void call(Weather weather) {
                showWeather(weather);
            }
        });
    }

    private void showWeather(Weather weather) {
        // content is null before prepareView and after clean, so updates at those times are
        // dropped; a null weather leaves the card as it was.
        if (content == null || weather == null) {
            return;
        }
        if (weather.getTemperature() != null) {
            // Temperature and unit are joined as, for example, 21 with unit C giving "21°C", or
            // "21°" with no unit; with no temperature the previous text stays.
            temperature.setText(weather.getTemperature() + "°" + (weather.getUnit() != null ? weather.getUnit() : ""));
        }
        description.setText(weather.getDescription());
        location.setText(weather.getLocation());
        // The icon is loaded only when one is given; otherwise the earlier image stays.
        if (weather.getIcon() != null) {
            GlideManager.getGlide(getContext(), weather.getIcon()).into(icon);
        }
        // The content is revealed only after the fields are set, so the first update never shows
        // empty texts.
        content.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHeaderClicked() {
    }

    @Override
    public String getTitle() {
        // A "title" attribute takes precedence over the localized default weather title.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_weather_title));
    }

    @Override
    public void clean() {
        super.clean();
        // Unsubscribing stops further deliveries, and clearing content makes showWeather return
        // early for any delivery that still arrives.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        content = null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
