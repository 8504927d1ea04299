/*
 * Builds the player settings screen as a UI component with three rows: language, stream quality
 * and autoplay. The language row opens LanguageDialog. The quality row opens QualityDialog and
 * refreshes its label when a quality is picked. The autoplay switch saves its state in the default
 * shared preferences under key_autoplay. Labels come from StringsManager, and current values come
 * from LocalizationManager, ChannelsManager and the preferences.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.kyleduo.switchbutton.SwitchButton;

public class PlayerSettingsView extends UIComponent {

    public static final String TYPENAME = "settings_player";
    private SwitchButton autoPlaySwitch;
    private TextView autoPlayText;
    private TextView autoPlayHeader;
    private TextView qualityHeader;
    private TextView languageHeader;
    private TextView quality;
    private TextView language;
    private SharedPreferences preferences;

    public PlayerSettingsView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        // The default shared preferences for this context; the autoplay switch reads and writes
        // its flag here.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_settings_player, null);
        qualityHeader = (TextView) view.findViewById(R.id.quality_header);
        qualityHeader.setText(StringsManager.getInstance().getString(R.string.an_stream_quality));

        languageHeader = (TextView) view.findViewById(R.id.language_header);
        languageHeader.setText(StringsManager.getInstance().getString(R.string.an_language));

        language = (TextView) view.findViewById(R.id.language);
        language.setText(LocalizationManager.getInstance().getLocalization().getName());
        view.findViewById(R.id.language_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageDialog languageDialog = new LanguageDialog();
                languageDialog.show(getFragmentManager(), "dialog");
            }
        });

        quality = (TextView) view.findViewById(R.id.quality);
        // The label shows the quality at build time. The QualityDialog listener below refreshes it
        // by reading the quality again from ChannelsManager.
        quality.setText(getQualityName(ChannelsManager.getInstance().getQuality()));
            view.findViewById(R.id.quality_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QualityDialog qualityDialog = new QualityDialog();
                qualityDialog.setListener(new QualityDialog.QualitySelectedListener() {
                    @Override
                    public void onQualitySelected() {
                        quality.setText(getQualityName(ChannelsManager.getInstance().getQuality()));
                    }
                });
                qualityDialog.show(getFragmentManager(), "dialog");
            }
        });


        autoPlayHeader = (TextView) view.findViewById(R.id.autoplay_header);
        autoPlayText = (TextView) view.findViewById(R.id.autoplay_text);
        autoPlaySwitch = (SwitchButton) view.findViewById(R.id.autoplay_switch);

        autoPlayHeader.setText(StringsManager.getInstance().getString(R.string.an_autoplay));
        autoPlayText.setText(StringsManager.getInstance().getString(R.string.an_autoplay_text));
        // Every change of the switch writes the new value right away with apply, which saves in
        // the background.
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferences.edit().putBoolean("key_autoplay", b).apply();
            }
        });

        // When no value is stored yet, the application's autoplay setting is used as the default.
        // The listener is already attached, so if this call changes the switch's state, the value
        // is also written to the preferences.
        autoPlaySwitch.setChecked(preferences.getBoolean("key_autoplay", ApplicationManager.getInstance().getApplication().getAutoplay()));
        return view;
    }

    /**
     * Maps the three known quality levels to their display strings and returns null for any other
     * value.
     */
    private String getQualityName(ChannelsManager.Quality q) {
        switch (q) {
            case High:
                return StringsManager.getInstance().getString(R.string.an_high);

            case Med:
                return StringsManager.getInstance().getString(R.string.an_medium);

            case Low:
                return StringsManager.getInstance().getString(R.string.an_low);
        }

        return null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
