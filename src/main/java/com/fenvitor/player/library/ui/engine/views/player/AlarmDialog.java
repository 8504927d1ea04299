/*
 * Lets the user edit an alarm's enabled flag, time of day and weekly repeat days in a dialog. It
 * works on fields copied from an AlarmState and writes them back into that state when Save is
 * pressed. Call setAlarmState before the dialog is created, because onCreateDialog reads the state
 * into enabled, alarmDate, calendarDays and repeatDays, and the three handle methods then wire
 * each row to those fields. The repeat picker keeps the days in two forms side by side: a
 * seven-flag array indexed Monday first, and a list of Calendar day-of-week numbers mapped through
 * CALENDAR_DAYS. Save on the main dialog hands the updated state to the listener's onSave.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog used to update the alarm settings.
 *
 */
public class AlarmDialog extends DialogFragment {

    /**
     * 2 - Monday, 3 - Tuesday.. 7 - Saturday, 1 - Sunday
     */
    private static final int[] CALENDAR_DAYS = new int[]{2, 3, 4, 5, 6, 7, 1};

    /**
     * Holds the current alarm state.
     */
    private AlarmState alarmState = new AlarmState();

    /**
     * Alarm date.
     */
    private Calendar alarmDate;

    /**
     * Alarm repeat.
     */
    private boolean[] repeatDays;

    /**
     * Enabled or disabled.
     */
    private boolean enabled;

    /**
     * Holds the repeat alarm calendar days.
     */
    private List<Integer> calendarDays;

    /**
     * Keeps track of the save/discard actions.
     */
    private AlarmDialogListener listener;


    /**
     * Builds the alarm dialog from the an_alarm_settings layout. The state fields are copied from
     * alarmState before the handle methods run, because each of them reads those fields for its
     * row's starting value. The listeners they install then update the same fields as the user
     * edits.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.an_alarm_settings, null);
        builder.setTitle(StringsManager.getInstance().getString(R.string.an_alarm_title).toUpperCase())
                .setView(dialogView)
                .setPositiveButton(
                        StringsManager.getInstance().getString(R.string.an_save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // With no listener set, Save does nothing at all, and the edited
                                // values are not copied into alarmState.
                                if (listener != null) {
                                    // The four edited fields are written into the state object
                                    // given to setAlarmState, or into the default one. That same
                                    // object is then passed to onSave.
                                    alarmState.setEnabled(enabled);
                                    alarmState.setRepeatCalendarDays(calendarDays);
                                    alarmState.setRepeatDays(repeatDays);
                                    alarmState.setAlarmDate(alarmDate);
                                    listener.onSave(alarmState);
                                }
                            }
                        })
                .setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User canceled, don't do anything
                    }
                })
                .create();

        // set initial state
        enabled = alarmState.isEnabled();
        alarmDate = alarmState.getAlarmDate();
        calendarDays = alarmState.getRepeatCalendarDays();
        repeatDays = alarmState.getRepeatDays();

        handleCheckAlarm(dialogView);
        handleRepeatAlarm(dialogView);
        handleAlarmTime(dialogView);

        return builder.create();
    }

    /**
     * Displays the check alarm.
     *
     * @param dialogView the dialog view.
     */
    private void handleCheckAlarm(View dialogView) {
        SwitchButton enableAlarm = (SwitchButton) dialogView.findViewById(R.id.alarm_switch_btn);
        // The switch starts from the saved flag. Its listener then keeps enabled in step with
        // every toggle, and the Save handler reads that field.
        enableAlarm.setChecked(enabled);
        enableAlarm
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        enabled = isChecked;
                    }
                });
        TextView alarmText = (TextView) dialogView.findViewById(R.id.alarm_text);
        alarmText.setText(StringsManager.getInstance().getString(R.string.an_enable_alarm));
    }

    /**
     * Sets the listener.
     *
     * @param listener the listener.
     */
    public void setListener(AlarmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the listener.
     *
     * @return the listener.
     */
    public AlarmDialogListener getListener() {
        return listener;
    }

    /**
     * Displays the alarm date.
     *
     * @param dialogView the dialog view.
     */
    private void handleAlarmTime(View dialogView) {
        TextView alarmText = (TextView) dialogView.findViewById(R.id.alarm_time_text);
        alarmText.setText(StringsManager.getInstance().getString(R.string.an_alarm_time));
        View alarmTime = dialogView.findViewById(R.id.alarm_time);
        final TextView alarmValue = (TextView) dialogView.findViewById(R.id.alarm_time_value);
        // Shows the starting time in 12-hour form; for example, a Calendar set to 19:05 is shown
        // as 07:05 PM.
        alarmValue.setText(displayAlarmDate(alarmDate));
        alarmTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current alarm hour and minute. The final false asks for
                // the 12-hour view, which matches the display format.
                new TimePickerDialog(getContext(),
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            Calendar selectedDate = alarmDate;
                            selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            selectedDate.set(Calendar.MINUTE, minute);
                            // Seconds are zeroed so the time is exactly the chosen minute; the
                            // date part of the Calendar is left as it was.
                            selectedDate.set(Calendar.SECOND, 0);
                            alarmValue.setText(displayAlarmDate(selectedDate));
                            alarmDate = selectedDate;
                        }
                    }, alarmDate.get(Calendar.HOUR_OF_DAY), alarmDate.get(Calendar.MINUTE), false).show();
                }
        });
    }


    /**
     * Displays the repeat alarm.
     *
     * @param dialogView the dialog view.
     */
    private void handleRepeatAlarm(View dialogView) {
        View repeatAlarm = dialogView.findViewById(R.id.repeat_alarm);
        TextView repeatAlarmText = (TextView) dialogView.findViewById(R.id.repeat_alarm_text);
        repeatAlarmText.setText(StringsManager.getInstance().getString(R.string.an_repeat_alarm));
        final TextView repeatAlarmValue = (TextView) dialogView.findViewById(R.id.repeat_alarm_value);
        // The label starts from the saved days. It is rebuilt when the repeat picker is closed
        // with Save or Cancel.
        repeatAlarmValue.setText(repeatDaysLabel(repeatDays));
        // Each tap opens a multi-choice picker on a copy of repeatDays, so toggles reach the
        // dialog's fields only through the picker's Save button.
        repeatAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String[] days = repeaterDays();
                final boolean[] currentRepeaterDays = repeatDays.clone();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(StringsManager.getInstance().getString(R.string.an_repeat).toUpperCase())
                        .setMultiChoiceItems(days, currentRepeaterDays,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                                        // The copy always ends up equal to isChecked for the
                                        // tapped row. Index 0 is Monday and 6 is Sunday, matching
                                        // the order of the names.
                                        if (isChecked) {
                                            currentRepeaterDays[indexSelected] = true;
                                        } else if (currentRepeaterDays[indexSelected]) {
                                            currentRepeaterDays[indexSelected] = false;
                                        }
                                    }
                                })
                        .setPositiveButton(
                                StringsManager.getInstance().getString(R.string.an_save),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        updateRepeatAlarm(currentRepeaterDays);
                                    }
                                })
                        .setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                               // Cancel rebuilds the calendar-day list and the label from the
                               // unchanged repeatDays.
                               revertRepeatAlarm(currentRepeaterDays);
                            }
                        })
                        .create().show();
            }

            /**
             * Returns the repeater days.
             *
             * @return the repeater days.
             */
            private String[] repeaterDays() {
                // This order must match CALENDAR_DAYS and repeatDaysLabel, since the same index
                // picks the name, the flag and the calendar day.
                List<String> days = Arrays.asList(
                        StringsManager.getInstance().getString(R.string.an_monday),
                        StringsManager.getInstance().getString(R.string.an_tuesday),
                        StringsManager.getInstance().getString(R.string.an_wednesday),
                        StringsManager.getInstance().getString(R.string.an_thursday),
                        StringsManager.getInstance().getString(R.string.an_friday),
                        StringsManager.getInstance().getString(R.string.an_saturday),
                        StringsManager.getInstance().getString(R.string.an_sunday));

                return days.toArray(new String[days.size()]);
            }

            /**
             * Updates the repeat alarm.
             *
             * @param currentRepeaterDays the current repeater days.
             */
            private void updateRepeatAlarm(final boolean[] currentRepeaterDays) {
                // A fresh copy is kept so that later picker sessions, which clone repeatDays
                // again, start from what was saved.
                repeatDays = currentRepeaterDays.clone();

                buildCalendarDays(currentRepeaterDays);
            }

            /**
             * Reverts the repeat alarm.
             *
             * @param currentRepeaterDays the current repeater days.
             */
            private void revertRepeatAlarm(final boolean[] currentRepeaterDays) {
                boolean[] savedDays = repeatDays.clone();
                buildCalendarDays(savedDays);
            }

            /**
             * Builds the calendar days.
             *
             * @param currentRepeaterDays the current repeater days.
             */
            private void buildCalendarDays(final boolean[] currentRepeaterDays) {
                // The list is emptied and refilled from the flags, so it holds each checked day
                // once and no unchecked day.
                calendarDays.clear();
                String result = "";
                for (int i = 0; i < currentRepeaterDays.length; i++) {
                    if (currentRepeaterDays[i]) {
                        // Maps a picker index to a Calendar day number: for example, index 0
                        // (Monday) gives 2 and index 6 (Sunday) gives 1.
                        calendarDays.add(CALENDAR_DAYS[i]);
                        // Each checked day adds a comma and the first three characters of its
                        // name. With Monday and Wednesday checked and the names spelled that way,
                        // the text becomes ",Mon,Wed".
                        result += "," + repeaterDays()[i].substring(0, 3);
                    }
                }
                // With no day checked, the label is the never text instead.
                if (calendarDays.size() == 0) {
                    result = StringsManager.getInstance().getString(R.string.an_never);
                }

                // Removes only the first comma, turning ",Mon,Wed" into "Mon,Wed".
                repeatAlarmValue.setText(result.replaceFirst(",", ""));
            }
        });
    }

    /**
     * Returns the label for the repeat days, such as "Mon,Wed", or the "never" text when no day
     * is set.
     *
     * @param days the repeat days, 0 is Monday and 6 is Sunday.
     * @return the label for the repeat days.
     */
    private String repeatDaysLabel(boolean[] days) {
        // Builds the same label as the picker path, but from resource ids. An empty result means
        // no day is set; otherwise substring(1) drops the leading comma.
        int[] names = new int[]{R.string.an_monday, R.string.an_tuesday, R.string.an_wednesday,
                R.string.an_thursday, R.string.an_friday, R.string.an_saturday, R.string.an_sunday};
        String result = "";
        for (int i = 0; i < days.length; i++) {
            if (days[i]) {
                result += "," + StringsManager.getInstance().getString(names[i]).substring(0, 3);
            }
        }
        return result.isEmpty() ? StringsManager.getInstance().getString(R.string.an_never) : result.substring(1);
    }

    /**
     * Sets the alarm state.
     * @param alarmState alarm state
     */
    public void setAlarmState(AlarmState alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * Returns the alarm date display value.
     *
     * @param calendar calendar
     * @return the alarm date display value.
     */
    private String displayAlarmDate(Calendar calendar) {
        // "hh" is the hour on a 12-hour clock padded to two digits and "a" is the AM/PM marker,
        // formatted in the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        return  dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Keeps track of save/discard actions.
     */
    public static abstract class AlarmDialogListener {

        /**
         * No alarm date selected.
         */
        public abstract void onCancel();

        /**
         * Saves the alarm date.
         *
         * @param alarmState the alarm state.
         */
        public abstract void onSave(AlarmState alarmState);
    }

}
