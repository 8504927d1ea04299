package com.fenvitor.player.library.ui.engine.views.player;

import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps track of the alarm state.
 *
 */

public class AlarmState {

    /**
     * States if the alarm is enabled.
     */
    private boolean enabled = false;

    /**
     * States on which days the alarm is repeated.
     */
    private boolean[] repeatDays = new boolean[]{false, false, false, false, false, false, false};

    /**
     * Alarm date.
     */
    private Calendar alarmDate = Calendar.getInstance();

    /**
     * Repeat calendar days.
     */
    private List<Integer> repeatCalendarDays = new ArrayList<>();

    /**
     * Stream to play.
     */
    private Stream streamToPlay;

    /**
     * Returns the repeat days.
     *
     * @return the repeat days.
     */
    public boolean[] getRepeatDays() {
        // This returns the stored array itself, not a copy. AlarmDialog edits it through its own
        // reference.
        return repeatDays;
    }

    /**
     * Sets the repeat days.
     *
     * @param repeatDays the repeat days.
     */
    public void setRepeatDays(boolean[] repeatDays) {
        // The array is stored as given. Callers index it 0 = Monday to 6 = Sunday.
        this.repeatDays = repeatDays;
    }

    /**
     * Returns the alarm date.
     *
     * @return the alarm date.
     */
    public Calendar getAlarmDate() {
        // This returns the live Calendar, which AlarmDialog changes in place.
        return alarmDate;
    }

    /**
     * Sets the alarm date.
     *
     * @param alarmDate the alarm date.
     */
    public void setAlarmDate(Calendar alarmDate) {
        this.alarmDate = alarmDate;
    }

    /**
     * States if the alarm is enabled.
     *
     * @return <code>true</code> if the alarms is enabled, <code>false</code> otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables or disables the alarm.
     *
     * @param enabled the enabled/disabled flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * Disables the alarm.
     */
    public void disable() {
        enabled = false;
        // This resets to seven days, Monday to Sunday, all off.
        repeatDays = new boolean[]{false, false, false, false, false, false, false};
        // The alarm time resets to the current moment.
        alarmDate = Calendar.getInstance();
        // A new list is created instead of clearing the old one, so any list already handed out
        // keeps its contents.
        repeatCalendarDays = new ArrayList<>();
        streamToPlay = null;
    }

    /**
     * Checks if alarm is repeat
     * @return repeat state.
     */
    public boolean isRepeat() {
        // Repeat is decided by repeatCalendarDays, not by the repeatDays array.
        return repeatCalendarDays.size() > 0;
    }

    /**
     * Sets the stream to be played out.
     * @param stream stream to be played out.
     */
    public void setStreamToPlay(Stream stream) {
        streamToPlay = stream;
    }

    /**
     * Returns the stream url to be played out.
     * @return the stream url to be played out.
     */
    public String getStreamToPlayUrl() {
        // Returns an empty string, never null, when no stream is set.
        return streamToPlay != null ? streamToPlay.getUrl() : "";
    }

    /**
     * Returns the stream to be played out.
     *
     * @return the stream to be played out.
     */
    public Stream getStreamToPlay() {
        return streamToPlay;
    }

    /**
     * Returns the calendar days.
     *
     * @return the calendar days.
     */
    public List<Integer> getRepeatCalendarDays() {
        // This returns the live list. AlarmDialog clears and refills it directly.
        return repeatCalendarDays;
    }

    /**
     * Sets the calendar days.
     *
     * @param repeatCalendarDays the calendar days.
     */
    public void setRepeatCalendarDays(List<Integer> repeatCalendarDays) {
        this.repeatCalendarDays = repeatCalendarDays;
    }

}
