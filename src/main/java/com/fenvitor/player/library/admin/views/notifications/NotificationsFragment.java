/*
 * Shows the current admin station's push notifications as a paged list in which scheduled entries
 * can be deleted. After the view is built, loadCountries, downloadTopics and
 * downloadNotifications(0) run in that order, each starting the next on success or failure, so the
 * country and topic lookup maps are filled, or left empty, before the first page arrives. The
 * scroll listener asks for later pages, and each page is appended to one list that the fragment
 * and its adapter share. Rows turn topic ids and country codes into chips through the two maps,
 * and the fragment's network subscriptions are cleared when the view is destroyed.
 */
package com.fenvitor.player.library.admin.views.notifications;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.country.CountryManager;
import com.fenvitor.player.library.admin.managers.notification.NotificationManagerAdmin;
import com.fenvitor.player.library.admin.managers.station.StationManagerAdmin;
import com.fenvitor.player.library.admin.views.EndlessRecyclerOnScrollListener;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.editor.model.Country;
import com.fenvitor.playerlibrary.editor.model.FilterParameter;
import com.fenvitor.playerlibrary.editor.model.PagedQueryParams;
import com.fenvitor.playerlibrary.editor.model.PagedResultStationNotificationExtra;
import com.fenvitor.playerlibrary.editor.model.Station;
import com.fenvitor.playerlibrary.editor.model.StationNotificationExtra;
import com.fenvitor.playerlibrary.editor.model.Topic;
import com.google.android.flexbox.FlexboxLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The type Notifications fragment.
 */
public class NotificationsFragment extends Fragment {
    private static final String TAG = NotificationsFragment.class.getSimpleName();
    private RecyclerView notificationsList;
    private NotificationsListAdapter notificationsListAdapter;
    /**
     * Topic lookup keyed by topic id, filled by downloadTopics. Row binding turns the
     * comma-separated topic ids of a notification into topic names through this map.
     */
    private Map<Long, Topic> topicsMap = new HashMap<>();
    /**
     * Country lookup keyed by ISO code, filled by loadCountries. Row binding uses it to turn each
     * code in a notification's region into a readable country name.
     */
    private Map<String, Country> countryMap = new HashMap<>();
    /**
     * Shared by every row to format sent and scheduled times: month.day.year, two spaces, then a
     * 12-hour time with an AM/PM marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy  h:mm a");
    private LinearLayoutManager layoutManager;
    /**
     * The same instance is handed to the adapter, so downloadNotifications appends to it and the
     * adapter's delete callback removes from it.
     */
    private List<StationNotificationExtra> stationNotificationsList = new ArrayList<>();
    /**
     * Holds the load subscriptions. clear() unsubscribes them but leaves the container usable, so
     * a later onViewCreated can add new ones.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * New instance notifications fragment.
     *
     * @return the notifications fragment
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.an_admin_notifications_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set once the host activity exists, because getActivity() is needed to reach
        // it.
        getActivity().setTitle(getString(R.string.an_admin_notifications));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending loads so their callbacks do not append to the list or notify an adapter
        // whose view is gone.
        subscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notificationsList = (RecyclerView) view.findViewById(R.id.notifications_list);
        layoutManager = new LinearLayoutManager(getActivity());
        notificationsList.setLayoutManager(layoutManager);
        // The adapter gets this same list instance, so pages appended here and deletions in the
        // adapter change one shared list. A new view loads from page 0 again, so it starts empty.
        stationNotificationsList.clear();
        notificationsListAdapter = new NotificationsListAdapter(getActivity(), stationNotificationsList);
        notificationsList.setAdapter(notificationsListAdapter);

        // Requests the next page as the user scrolls near the end. The listener's page count is
        // lowered by one to get the zero-based page number; for example, a reported 2 requests
        // page 1. Page 0 itself is requested by the load chain started below.
        notificationsList.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore=" + (current_page - 1));
                downloadNotifications(current_page - 1);
            }
        });

        // Starts the chain countries, then topics, then the first page of notifications, so the
        // lookup maps are ready before rows bind.
        loadCountries();
    }

    /**
     * Load countries for country lookup
     */
    private void loadCountries() {
        // Each country is stored under its ISO code. If two countries share a code, the later one
        // replaces the earlier. Both the success and the error callbacks go on to downloadTopics,
        // so a failed country load only means no country names appear on rows.
        subscriptions.add(CountryManager.getInstance().getCountries().subscribe(new Action1<List<Country>>() {
            @Override
            public void call(List<Country> countries) {
                for (final Country country : countries) {
                    countryMap.put(country.getIso(), country);
                }

                downloadTopics();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "failed to load countries");
                downloadTopics();
            }
        }));
    }

    /**
     * download station topics for notifications topics lookup
     */
    private void downloadTopics() {
        // Topics are fetched with the station's getId(), while the notification filter uses
        // getStationId(). Both outcomes call downloadNotifications(0), so the first page loads
        // even without topics. In that case topic lookups in bind find nothing and add no chips.
        subscriptions.add(StationManagerAdmin.getInstance().getTopics(AdminManager.getInstance().getCurrentStation().getId()).subscribe(new Action1<List<Topic>>() {
            @Override
            public void call(List<Topic> topics) {
                for (final Topic topic : topics) {
                    topicsMap.put(topic.getId(), topic);
                }
                downloadNotifications(0);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                downloadNotifications(0);
                throwable.printStackTrace();
            }
        }));
    }


    /**
     * Download station notifications.
     */
    private void downloadNotifications(final int page) {
        // Builds one page request: a single filter on column "stationId" equal to the current
        // station's stationId as a string, 40 items per page, and the given zero-based page
        // number.
        PagedQueryParams pagedQueryParams = new PagedQueryParams();
        FilterParameter filterParameter = new FilterParameter();
        filterParameter.setColumnName("stationId");
        filterParameter.setFilterValue(AdminManager.getInstance().getCurrentStation().getStationId().toString());
        pagedQueryParams.setPageSize(40);
        pagedQueryParams.setPageNumber(page);
        pagedQueryParams.getFilters().add(filterParameter);

        // On success the page's items are appended to the end of the shared list in arrival order,
        // and the whole adapter is refreshed. On failure the error is only logged, so nothing is
        // added and that page is not requested again here.
        subscriptions.add(NotificationManagerAdmin.getInstance().getNotificationsExtra(pagedQueryParams).subscribe(new Action1<PagedResultStationNotificationExtra>() {
            @Override
            public void call(PagedResultStationNotificationExtra page) {
                stationNotificationsList.addAll(page.getData());
                notificationsListAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "failed to download notifications");
                throwable.printStackTrace();
            }
        }));
    }

    /**
     * The type Notifications list adapter.
     */
    public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {
        private LayoutInflater layoutInflater;
        /**
         * Replaced in the constructor by the list passed in, so this empty LinkedList is never
         * used once the adapter is built.
         */
        private List<StationNotificationExtra> notifications = new LinkedList<>();
        /**
         * Captured once when the adapter is built and passed to every bind call.
         */
        private Station station;

        /**
         * constructor of adapter
         *
         * @param context             the context
         * @param notifications       notifications list
         */
        public NotificationsListAdapter(Context context, List<StationNotificationExtra> notifications) {
            // The inflater comes from the given context and inflates every row in
            // onCreateViewHolder.
            layoutInflater = LayoutInflater.from(context);
            this.notifications = notifications;
            station = AdminManager.getInstance().getCurrentStation();
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        public StationNotificationExtra getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the notification's server id, or -1 for a position past the end.
            // RecyclerView asks for item ids only when stable ids are enabled.
            return position < notifications.size() ? notifications.get(position).getId() : -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(layoutInflater.inflate(R.layout.an_admin_notifications_list_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // All row content is set in ViewHolder.bind, using the station captured at
            // construction.
            holder.bind(station, notifications.get(position));
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Topic and country chips are only ever added in bind. Without this removal a reused
            // row would show the previous notification's chips as well as its own.
            holder.notificationStats.removeAllViews();
            super.onViewRecycled(holder);
        }

        /**
         * The type View holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView message;
            private TextView date;
            private FlexboxLayout notificationStats;
            private View notificationStatus;
            private View reachStats;
            private TextView reachLabel;
            private TextView usersReached;
            private TextView androidReached;
            private TextView iosReached;
            private TextView status;
            private TextView statusExtra;
            private Button cancelBtn;
            private ImageView statusIcon;

            /**
             * Instantiates a new View holder.
             *
             * @param itemView the item view
             */
            public ViewHolder(View itemView) {
                super(itemView);
                message = (TextView) itemView.findViewById(R.id.message);
                date = (TextView) itemView.findViewById(R.id.date);
                notificationStats = (FlexboxLayout) itemView.findViewById(R.id.notification_stats);
                notificationStatus = itemView.findViewById(R.id.notification_status);
                reachStats = itemView.findViewById(R.id.reach_stats);
                reachLabel = (TextView) itemView.findViewById(R.id.reach_label);
                usersReached = (TextView) itemView.findViewById(R.id.users_reached);
                androidReached = (TextView) itemView.findViewById(R.id.users_reached_android);
                iosReached = (TextView) itemView.findViewById(R.id.users_reached_ios);
                status = (TextView) itemView.findViewById(R.id.status_text);
                statusExtra = (TextView) itemView.findViewById(R.id.status_extra);
                cancelBtn = (Button) itemView.findViewById(R.id.cancel_btn);
                statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);

            }

            /**
             * bind notification in holder
             *
             * @param station      the current station
             * @param notification the notification
             */
            @TargetApi(Build.VERSION_CODES.M)
            public void bind(final Station station, final StationNotificationExtra notification) {
                // The message is treated as HTML, so markup in it is rendered rather than shown as
                // text.
                message.setText(Html.fromHtml(notification.getMessage()));

                // The sent time wins: a notification that has both a sent and a scheduled time is
                // shown as sent. Sent rows hide the cancel button and show reach counts, with a
                // null count shown as "0".
                if (notification.getSent() != null) {
                    status.setText(getString(R.string.an_admin_sent));
                    statusExtra.setText(getString(R.string.an_admin_at));
                    date.setText(dateFormat.format(notification.getSent()));
                    notificationStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.an_admin_green));
                    cancelBtn.setVisibility(View.GONE);
                    usersReached.setText(notification.getTotalNotifications() != null ? notification.getTotalNotifications().toString() : "0");
                    androidReached.setText(notification.getTotalNotificationsAndroid() != null ? notification.getTotalNotificationsAndroid().toString() : "0");
                    iosReached.setText(notification.getTotalNotificationsIOS() != null ? notification.getTotalNotificationsIOS().toString() : "0");
                    reachStats.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.an_admin_ic_notification_sent);

                } else if (notification.getScheduled() != null) {
                    status.setText(getString(R.string.an_admin_scheduled));
                    statusExtra.setText(getString(R.string.an_admin_for));
                    date.setText(dateFormat.format(notification.getScheduled()));
                    notificationStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.an_admin_orange));
                    cancelBtn.setVisibility(View.VISIBLE);
                    reachStats.setVisibility(View.GONE);
                    statusIcon.setImageResource(R.drawable.an_admin_ic_notification_scheduled);

                }

                // Topic ids come as one comma-separated string, and empty pieces are skipped. For
                // example, "3,,7" yields chips for topics 3 and 7. An id that does not parse as a
                // number, or that is not in topicsMap, throws inside the try. The exception is
                // caught, so that topic gets no chip and the remaining ids are still processed.
                if (notification.getTopicIds() != null && notification.getTopicIds().split(",").length > 0) {
                    for (int i = 0; i < notification.getTopicIds().split(",").length; i++) {
                        final String id = notification.getTopicIds().split(",")[i];
                        if (!StringUtil.isStringEmpty(id)) {
                            try {
                                addStatsTextView(topicsMap.get(Long.parseLong(id)).getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // A null region stands for all countries and adds a single chip for that.
                // Otherwise each code found in countryMap becomes a chip with the country's
                // readable name. Unknown codes are skipped, so a region with no known codes shows
                // no country chip.
                if (notification.getRegion() != null) {
                    for (final String countryISO : notification.getRegion().split(",")) {
                        if (countryMap.get(countryISO) != null) {
                            addStatsTextView(countryMap.get(countryISO).getNiceName());
                        }
                    }
                } else {
                    addStatsTextView(getString(R.string.an_admin_all_countries));
                }

                // The listener is set again on every bind, so a reused holder always targets the
                // notification it currently shows.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
                                .setTitle(getString(R.string.an_admin_delete_notification))
                                .setPositiveButton(getString(R.string.an_delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Removes the row only after the server confirms the
                                        // deletion. The removal uses equals on the shared list,
                                        // followed by a full refresh. On failure the row stays and
                                        // the error is only logged.
                                        NotificationManagerAdmin.getInstance().deleteNotification(notification.getId()).subscribe(new Action1<ResponseBody>() {
                                            @Override
                                            public void call(ResponseBody responseBody) {
                                                Log.d(TAG, "notification deleted");
                                                notifications.remove(notification);
                                                notifyDataSetChanged();
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Log.e(TAG, "failed to delete notification");
                                            }
                                        });

                                        // Closes the dialog as soon as the request is sent,
                                        // without waiting for the server's reply.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(getString(R.string.an_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(true)
                                .create();
                        alertDialog.show();
                    }
                });
            }

            /**
             * Add stats text view
             * @param text the text string
             */
            private void addStatsTextView(String text) {
                // Text that StringUtil.isStringEmpty rejects adds no chip. Each chip is black text
                // on a light grey background. Its padding and its bottom and right margins are raw
                // pixel values, so its size varies with screen density.
                if (!StringUtil.isStringEmpty(text)) {
                    TextView textView = new TextView(getActivity());
                    textView.setText(text);
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(0xFFEFEFEF);
                    textView.setPadding(20, 6, 20, 6);
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = 10;
                    params.rightMargin = 20;
                    notificationStats.addView(textView, params);

                }
            }
        }


    }

}
