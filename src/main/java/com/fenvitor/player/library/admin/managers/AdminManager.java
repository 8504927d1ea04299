package com.fenvitor.player.library.admin.managers;

import android.content.Context;

import com.fenvitor.playerlibrary.editor.model.Country;
import com.fenvitor.playerlibrary.editor.model.Station;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the admin screens' shared state in memory: the station being managed, and the countries
 * and scheduled time picked for the notification being composed.
 */
public class AdminManager {

    private static final String TAG = AdminManager.class.getSimpleName();

    /**
     * Set when a station is picked in the stations list, cleared on logout.
     */
    private Station currentStation;
    /**
     * Scheduled time of the notification being composed; null means "send now".
     */
    private Calendar selectedDate;
    /**
     * Countries picked in the countries screen, which edits this list in place. Never null.
     */
    private List<Country> selectedCountries = new ArrayList<>();

    /**
     * Singleton
     */
    private static AdminManager instance;

    /**
     * Constructor
     */
    private AdminManager(Context context) {
    }

    public Station getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(Station currentStation) {
        this.currentStation = currentStation;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    public List<Country> getSelectedCountries() {
        return selectedCountries;
    }

    /**
     * Keeps an existing instance, so the picked station and the form state survive a new admin
     * activity (fragments restored after a configuration change read them).
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new AdminManager(context);
        }
    }

    /**
     * Null before initialize.
     */
    public static AdminManager getInstance() {
        return instance;
    }
}
