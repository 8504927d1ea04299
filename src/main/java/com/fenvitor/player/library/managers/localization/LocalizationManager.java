/*
 * Keeps one shared selected language and its matching Localization, and saves the language in
 * private shared preferences so it survives restarts. initialize must run before getInstance,
 * which returns null until then. The constructor starts from the saved language or, if none is
 * saved, the device locale's three-letter ISO language code. setLocalizations then picks the entry
 * whose id matches that language, or the first entry if none does, and hands its id to
 * setLanguage, which saves it.
 */
package com.fenvitor.player.library.managers.localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenvitor.playerlibrary.model.Localization;

import java.util.List;
import java.util.Locale;

public class LocalizationManager {
    private static final String TAG = LocalizationManager.class.getSimpleName();
    /**
     * Null until initialize runs; each later initialize call replaces it with a new manager built
     * from the saved preference.
     */
    private static LocalizationManager instance;
    private static final String KEY_LANGUAGE = "language";
    private SharedPreferences sharedPreferences;
    private String language;
    private List<Localization> localizations;
    private Localization localization;

    public static LocalizationManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new LocalizationManager(context);
    }

    private LocalizationManager(Context context) {
        sharedPreferences = context.getSharedPreferences(LocalizationManager.class.getSimpleName(), Context.MODE_PRIVATE);
        language = sharedPreferences.getString(KEY_LANGUAGE, null);

        if (language == null) {
            // For an English locale this yields "eng", so localization ids are expected in the
            // same three-letter form to match.
            language = Locale.getDefault().getISO3Language();
        }

    }

    public void setLocalizations(List<Localization> localizations) {
        if (localizations != null && localizations.size() != 0) {
            this.localizations = localizations;
            // Cleared so that a match from a previously set list cannot survive into this one.
            localization = null;
            for (Localization loc : localizations) {
                // Ids and the language are compared without case. If several ids match, the last
                // one wins.
                if (loc.getId().equalsIgnoreCase(language)) {
                    localization = loc;
                }
            }

            if (localization == null) {
                localization = localizations.get(0);
            }
            // Storing the chosen id means a fallback becomes the saved language. For example, with
            // language "fra" and ids "deu" and "eng", "deu" is chosen and "deu" is saved.
            setLanguage(localization.getId());
        } else {
            // A null or empty list changes nothing: the previous list, selection and language stay
            // as they were.
            Log.d(TAG, "Localization to be set are null");
        }

    }

    public void setLanguage(String language) {
        this.language = language;

        // If no id matches, the current localization is kept even though the new language is still
        // saved below.
        if (localizations != null) {
            for (Localization localization : localizations) {
                if (localization.getId().equalsIgnoreCase(language)) {
                    this.localization = localization;
                }
            }
        }

        sharedPreferences.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public String getLanguage() {
        return language;
    }


    public Localization getLocalization() {
        return localization;
    }
}
