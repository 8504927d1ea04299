/*
 * Builds and submits a station push notification from an admin form: message, target platform,
 * countries, topic categories and a send time. onViewCreated binds the views and listeners and
 * starts loading the station's topics into a three-column grid. The send button asks for
 * confirmation, then sendNotification reads the form into a StationNotification and hands it to
 * NotificationManagerAdmin. Scheduling runs the date picker, then the time picker. Their callbacks
 * fill the year to minute fields and store the chosen Calendar in the AdminManager singleton,
 * which also supplies the selected countries and current station. onResume reads that stored date
 * back; it is cleared on reset to "now", after sending and in onDestroy.
 */
package com.fenvitor.player.library.admin.views.notifications;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.AdminNavigationBus;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.notification.NotificationManagerAdmin;
import com.fenvitor.player.library.admin.managers.station.StationManagerAdmin;
import com.fenvitor.player.library.admin.views.topics.TopicButton;
import com.fenvitor.player.library.admin.views.topics.TopicsAdapter;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.editor.model.StationNotification;
import com.fenvitor.playerlibrary.editor.model.Topic;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Serves as the listener for both picker dialogs, so the date and time picked there are written
 * straight into this fragment's fields.
 */
public class CreateNotificationFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = CreateNotificationFragment.class.getSimpleName();
    private static final String KEY_SELECTED_DATE = "key_selected_date";

    private TextView labelDescription;
    private EditText pushMessage;

    private TextView labelDevices;
    private ToggleButton platformAndroidBtn;
    private ToggleButton platformIosBtn;

    private TextView labelCountries;
    private ToggleButton allCountries;
    private ToggleButton selectCountries;

    private TextView labelPushCategories;
    private ToggleButton categoriesAllBtn;
    private RecyclerView categoriesList;
    /**
     * Null until the topics request delivers; each place that reads it checks for null first.
     */
    private TopicsAdapter topicsAdapter;

    private TextView labelSchedule;
    private ToggleButton scheduleNow;
    private TopicButton scheduleDate;

    private RecyclerView.LayoutManager layoutManager;
    private Button sendPushBtn;
    /**
     * Kept so onDestroyView can unsubscribe once the views the topics fill are gone.
     */
    private Subscription topicsSubscription;

    // hold scheduled time values
    private int year;
    /**
     * Year 0 means "send now": sendNotification reads month, day, hour and minute only when year
     * is non-zero and a time was picked (the date button is checked). Month is zero-based, as both
     * Calendar and DatePicker use it, so January is 0.
     */
    private int month;
    private int day;
    /**
     * Holds 0 to 23, as given by the time picker's hourOfDay or by Calendar.HOUR_OF_DAY in
     * restoreTime.
     */
    private int hour;
    private int minute;

    public static CreateNotificationFragment newInstance() {
        return new CreateNotificationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.an_admin_create_notification_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // resolve views
        labelDescription = (TextView) view.findViewById(R.id.label_description);
        pushMessage = (EditText) view.findViewById(R.id.push_message);

        labelDevices = (TextView) view.findViewById(R.id.label_devices);
        platformAndroidBtn = (ToggleButton) view.findViewById(R.id.platform_android);
        platformIosBtn = (ToggleButton) view.findViewById(R.id.platform_ios);

        labelCountries = (TextView) view.findViewById(R.id.label_countries);
        labelPushCategories = (TextView) view.findViewById(R.id.label_push_categories);
        categoriesList = (RecyclerView) view.findViewById(R.id.category_list);

        sendPushBtn = (Button) view.findViewById(R.id.send_push);
        allCountries = (ToggleButton) view.findViewById(R.id.all_countries);
        selectCountries = (ToggleButton) view.findViewById(R.id.select_countries);

        labelSchedule = (TextView) view.findViewById(R.id.label_schedule);
        scheduleDate = (TopicButton) view.findViewById(R.id.schedule_choose_date);
        scheduleNow = (ToggleButton) view.findViewById(R.id.schedule_now);

        categoriesAllBtn = (ToggleButton) view.findViewById(R.id.an_push_category_all);

        //
        // Setup buttons
        //
        selectCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.SHOW_COUNTRIES);
                selectCountries.setChecked(true);
                allCountries.setChecked(false);
            }
        });

        // Same radio behaviour as above; while this toggle is checked, sendNotification ignores
        // any selected countries.
        allCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCountries.setChecked(true);
                selectCountries.setChecked(false);
            }
        });

        // Zeroing year is enough on its own for sendNotification to use the current time. The
        // stored date is cleared too, so onResume does not bring the old schedule back.
        scheduleNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleNow.setChecked(true);
                scheduleDate.setChecked(false);
                scheduleDate.setText(getString(R.string.an_schedule_choose_date));

                // reset selected date to now
                year = 0;
                AdminManager.getInstance().setSelectedDate(null);
            }
        });

        scheduleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the date dialog; the picked values arrive later through onDateSet and
                // then onTimeSet.
                showDatePickerDialog();
                // Keeps the button checked only while a picked time is held; onTimeSet checks it
                // when a new time is picked.
                scheduleDate.setChecked(AdminManager.getInstance().getSelectedDate() != null);
            }
        });

        //
        // list of categories/topics
        //
        categoriesAllBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking "all" empties the topic selection. The adapter callback checks "all"
                // again whenever the selection drops to zero, which keeps the two in step.
                // Unchecking does nothing here.
                if (isChecked && topicsAdapter != null) {
                    topicsAdapter.getSelectedTopics().clear();
                    topicsAdapter.notifyDataSetChanged();
                }
            }
        });

        // Lays the topic buttons out in three columns.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        categoriesList.setLayoutManager(layoutManager);

        // get list of categories
        loadTopics();

        // send notification & set message
        sendPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alert if message is empty
                if (StringUtil.isStringEmpty(pushMessage.getText().toString())){
                    // An empty message stops here with a toast; no dialog opens and no request is
                    // made.
                    Toast.makeText(getActivity(),
                            getString(R.string.an_admin_enter_notification_message),
                            Toast.LENGTH_SHORT).show();
                }else{

                    // confirm before sending
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).
                            setTitle(v.getContext().getString(R.string.an_admin_confirm_send_notification)).
                            setMessage(pushMessage.getText()).
                            setPositiveButton(v.getContext().getString(R.string.an_admin_send), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // sendNotification also resets the schedule and country
                                    // toggles, so the form reverts as the dialog closes.
                                    sendNotification();
                                    dialog.dismiss();
                                }
                            }).
                            setNegativeButton(v.getContext().getString(R.string.an_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            setCancelable(true).
                            create();
                    alertDialog.show();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(getString(R.string.an_admin_create_notification));
    }


    @Override
    public void onResume() {
        super.onResume();

        // restore picked time
        if (AdminManager.getInstance().getSelectedDate() != null) {
            // Rebuilds the fields and button text from the date held in AdminManager, which lives
            // beyond this view, so a recreated view shows the same schedule.
            restoreTime(AdminManager.getInstance().getSelectedDate());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops topic delivery so the callback no longer sets an adapter on a destroyed view's
        // list.
        if (topicsSubscription != null) {
            topicsSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared date so a later instance of this form starts with "now".
        super.onDestroy();

        // reset selected date
        AdminManager.getInstance().setSelectedDate(null);
    }


    //===
    // RxJava methods
    //===

    private void loadTopics() {

        // Requests topics by the current station's getId value. On success it builds a new adapter
        // and wires its selection callback. On error it only prints the stack trace, leaving the
        // grid empty and topicsAdapter null.
        topicsSubscription = StationManagerAdmin.getInstance().
                getTopics(AdminManager.getInstance().getCurrentStation().getId()).
                subscribe(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {

                        topicsAdapter = new TopicsAdapter(topics);
                        categoriesList.setAdapter(topicsAdapter);

                        topicsAdapter.setCallback(new TopicsAdapter.Callback() {
                            @Override
                            public void topicsSelection(int size) {
                                // Example: deselecting the last topic reports size 0 and checks
                                // "all"; selecting one topic reports 1 and unchecks it.
                                categoriesAllBtn.setChecked(size == 0);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Reads the form into a StationNotification and subscribes to the create request without
     * keeping the subscription. Right after subscribing, it clears the stored date and resets the
     * schedule and country toggles.
     */
    private void sendNotification() {

        // Basic properties
        StationNotification stationNotification = new StationNotification();

        // Message
        stationNotification.setMessage(pushMessage.getText().toString());

        // Region (countries)
        StringBuffer regionBuffer = new StringBuffer();
        // Countries are sent only when "all" is unchecked and the list is not empty; otherwise
        // region stays unset. Each ISO code is followed by a comma, so two countries give "a,b,"
        // with a trailing comma.
        if (!allCountries.isChecked() &&
                AdminManager.getInstance().getSelectedCountries() != null &&
                AdminManager.getInstance().getSelectedCountries().size() > 0) {

            for (int i = 0; i < AdminManager.getInstance().getSelectedCountries().size(); i++) {
                regionBuffer.
                        append(AdminManager.getInstance().getSelectedCountries().get(i).getIso()).
                        append(",");
            }

            stationNotification.setRegion(regionBuffer.toString());
        }

        // Topics (categories)
        StringBuffer topicBuffer = new StringBuffer();
        // Same pattern for topics: ids 5 and 9 give "5,9,". With no topic selected or no adapter
        // yet, topicIds stays unset.
        if (topicsAdapter != null && topicsAdapter.getSelectedTopics().size() > 0) {

            for (Topic topic : topicsAdapter.getSelectedTopics()) {
                topicBuffer.append(topic.getId()).append(",");
            }

            stationNotification.setTopicIds(topicBuffer.toString());
        }

        // Platform
        if (platformAndroidBtn.isChecked() && !platformIosBtn.isChecked()) {
            stationNotification.setPlatform("android");
        }
        if (!platformAndroidBtn.isChecked() && platformIosBtn.isChecked()) {
            stationNotification.setPlatform("iOs");
        }

        // Scheduled times
        Date notificationTime = Calendar.getInstance().getTime();
        // The send time defaults to now. A picked time is used only while year is non-zero and the
        // date button is checked. Calendar.set keeps the seconds and milliseconds of the current
        // clock, so a time picked as 14:05 goes out as 14:05 plus the current seconds.
        if (year != 0 && scheduleDate.isChecked()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day, hour, minute);
            notificationTime = calendar.getTime();

        }
        stationNotification.setScheduled(notificationTime);

        // create
        stationNotification.setStationId(AdminManager.getInstance().getCurrentStation().getStationId());

        // Both result callbacks check getActivity, because the fragment may be detached by the
        // time the request finishes.
        NotificationManagerAdmin.getInstance().
                createNotification(stationNotification).
                subscribe(new Action1<StationNotification>() {
                    @Override
                    public void call(StationNotification stationNotification) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Notification sent", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Notification not sent", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // reset date
        AdminManager.getInstance().setSelectedDate(null);

        // reset date & region UI
        scheduleNow.performClick();
        // performClick runs the same listeners as a tap. scheduleNow's listener zeroes year and
        // restores the date button's prompt; this one checks "all countries" again.
        allCountries.performClick();
    }

    //===
    // DatePicker method(s)
    //===

    public void showDatePickerDialog() {
        // The dialog calls back into this fragment's onDateSet through the listener passed to the
        // constructor. The tag names the dialog in the activity's fragment manager.
        DialogFragment newFragment = new DatePickerFragment(this);
        newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }


    public void showTimePickerDialog() {
        // In this class it is opened only from onDateSet, so a time is picked right after each
        // date.
        DialogFragment newFragment = new TimePickerFragment(this);
        newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Stores the date only. onTimeSet later checks the date button and saves the combined date
        // and time to AdminManager.
        this.year = year;
        this.month = month;
        this.day = day;

        // show time once date is set
        showTimePickerDialog();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Combines the stored date with this time. Month 0 prints as "01" because the formatter
        // shows calendar months from one, and hour 14 with minute 5 prints as "2:05 PM".
        this.hour = hourOfDay;
        this.minute = minute;

        scheduleNow.setChecked(false);
        scheduleDate.setChecked(true);

        // update the text on the button
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);
        DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy  h:mm a");
        AdminManager.getInstance().setSelectedDate(calendar);
        scheduleDate.setText(outputFormat.format(calendar.getTime()));
    }

    //=
    // restore selected time instead of "reset" it
    //=
    private void restoreTime(Calendar calendar) {

        // Reads the hour through HOUR_OF_DAY, so 2 PM comes back as 14, the same 24-hour value
        // onTimeSet stored.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);

        scheduleNow.setChecked(false);
        scheduleDate.setChecked(true);

        // update the text on the button
        DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy  h:mm a");
        scheduleDate.setText(outputFormat.format(calendar.getTime()));
    }

    //===
    // Secondary fragments
    //===
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment {

        /**
         * Set by the one-argument constructor and handed to the dialog, which calls it with the
         * picked year, zero-based month and day.
         */
        DatePickerDialog.OnDateSetListener listener;

        public DatePickerFragment() {
        }

        public DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today; the month here is zero-based, as DatePickerDialog
            // expects.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }

    }

    @SuppressLint("ValidFragment")
    public static class TimePickerFragment extends DialogFragment {

        TimePickerDialog.OnTimeSetListener listener;

        public TimePickerFragment() {
        }

        public TimePickerFragment(TimePickerDialog.OnTimeSetListener listener) {
            this.listener = listener;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on the current time. The 24-hour display follows the device
            // setting, but the listener receives hourOfDay from 0 to 23 either way.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), listener, hour, minute,
                    android.text.format.DateFormat.is24HourFormat(getActivity()));
        }


    }

}
