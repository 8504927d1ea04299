/*
 * Binds a list of notifications to rows showing the HTML message, a relative date, a delete label
 * and, optionally, topic labels. setNotifications replaces the whole list and redraws everything.
 * NotificationsList uses getItemId and getItem to reach a row's notification from its swipe and
 * click handling. Unread notifications are drawn bold. When showTopic is set, each row gets one
 * label per topic, tagged with the topic id, so a tap on the label can open that topic.
 */
package com.fenvitor.player.library.ui.engine.views.notifications;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.notifications.Notification;
import com.fenvitor.player.library.managers.topics.TopicsUtil;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.NotificationTopic;
import com.fenvitor.playerlibrary.model.Station;

import java.util.LinkedList;
import java.util.List;

public class NotificationsListAdapter extends RecyclerView
        .Adapter<NotificationsListAdapter.ViewHolder> {

    private static final String TAG = NotificationsListAdapter.class.getSimpleName();
    /**
     * Starts empty, so getItemCount is 0 until the first setNotifications call.
     */
    private List<Notification> notifications = new LinkedList<>();
    private Station station;
    private LayoutInflater layoutInflater;
    /**
     * Fixed at construction; ViewHolder.bind reads it to show or hide the topic row.
     */
    private boolean showTopic;

    public NotificationsListAdapter(LayoutInflater layoutInflater, Station station, boolean
            showTopic) {
        this.layoutInflater = layoutInflater;
        this.station = station;
        this.showTopic = showTopic;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.an_notifications_list_entry, parent,
                false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(station, notifications.get(position));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // A position past the end gives -1 instead of throwing; a negative position still reaches
        // get and throws.
        return (position < notifications.size()) ? notifications.get(position).getId() : -1;
    }

    public Notification getItem(int position) {
        // Has no bounds check, unlike getItemId, so an out-of-range position throws.
        return notifications.get(position);
    }

    public void setNotifications(List<Notification> notifications) {
        // The given list is kept by reference, not copied, and every row is redrawn.
        this.notifications = notifications;
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so bind can read the adapter's showTopic.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView message;
        private TextView date;
        private TextView delete;
        private TextView undo;
        private LinearLayout topics;

        public ViewHolder(View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.message);
            date = (TextView) itemView.findViewById(R.id.date);
            delete = (TextView) itemView.findViewById(R.id.delete);
            undo = (TextView) itemView.findViewById(R.id.undo);
            topics = (LinearLayout) itemView.findViewById(R.id.topics);

        }

        public void bind(Station station, Notification notification) {
            delete.setText(StringsManager.getInstance().getString(R.string.an_delete));
            message.setText(Html.fromHtml(notification.getMessage()));
            // The relative time from DateUtil.getTimeAgo fills the notification_date format
            // string.
            date.setText(date.getContext().getString(R.string.notification_date, DateUtil
                    .getTimeAgo(notification.getDate())));

            // Both branches set the typeface because holders are recycled; otherwise a reused row
            // could stay bold for a read notification.
            if (!notification.isRead()) {
                message.setTypeface(null, Typeface.BOLD);
            } else {
                message.setTypeface(null, Typeface.NORMAL);
            }

            if (showTopic) {
                topics.setVisibility(View.VISIBLE);
                // Labels left by the previous notification bound to this recycled row are cleared
                // first.
                topics.removeAllViews();
                // A notification whose topics are null or empty gets a single station-level label
                // from addTopicTextView(station, null).
                if (notification.getTopics() != null && notification.getTopics().size() > 0) {
                    for (String id : notification.getTopics()) {
                        NotificationTopic t = TopicsUtil.getNotificationTopic(station, id);
                        addTopicTextView(station, t);
                    }
                } else {
                    addTopicTextView(station, null);
                }

            } else {
                topics.setVisibility(View.GONE);
            }
        }

        /**
         * Adds one label to the topic row. A known topic gets its name in the topic's color,
         * tagged with its id. A null topic, which also happens when the lookup finds no topic for
         * an id, gets the station name in the date color, untagged. That station label is added
         * only if the station defines topics; otherwise nothing is added.
         */
        private void addTopicTextView(Station station, NotificationTopic notificationTopic) {
            Log.d(TAG, "addTopicTextView " + notificationTopic);
            TextView tv = new TextView(topics.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each label is indented by the standard padding and sized in pixels to match the date
            // text.
            params.leftMargin = topics.getContext().getResources().getDimensionPixelSize(R.dimen
                    .an_padding_standard);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    topics.getContext().getResources().getDimensionPixelSize(R.dimen
                            .an_notifications_date_size));
            if (notificationTopic != null) {
                tv.setText(topics.getContext().getString(R.string.notification_topic,
                        notificationTopic.getName()));
                tv.setTextColor(TopicsUtil.getNotificationTopicColor(station, notificationTopic
                        .getId()));
                // NotificationsList reads this tag on tap to open the topic; the untagged station
                // label falls through to a normal row tap.
                tv.setTag(notificationTopic.getId());
                topics.addView(tv, params);
            } else if (station.getNotificationTopics() != null && station.getNotificationTopics()
                    .size() > 0) {
                tv.setText(topics.getContext().getString(R.string.notification_topic, station
                        .getName()));
                tv.setTextColor(topics.getContext().getResources().getColor(R.color
                        .an_notifications_date_color));
                topics.addView(tv, params);
            }

        }
    }
}
