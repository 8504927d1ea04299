package com.fenvitor.player.library.managers.topics;

import android.graphics.Color;

import com.fenvitor.playerlibrary.model.NotificationTopic;
import com.fenvitor.playerlibrary.model.Station;

import java.util.List;

/**
 * Looks up a station's notification topics.
 */
public class TopicsUtil {
    /**
     * Topic colours, taken in the order of the station's topics.
     */
    private static final int[] TOPIC_COLORS = {
            Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x43, 0xA0, 0x47),
            Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0x89, 0x7B)};

    /**
     * The station's topic with this id, or null.
     */
    public static NotificationTopic getNotificationTopic(Station station, String topicId) {
        int index = indexOf(station, topicId);
        return index < 0 ? null : station.getNotificationTopics().get(index);
    }

    /**
     * The colour that tells the topic apart from the station's other topics; grey for an unknown
     * one.
     */
    public static int getNotificationTopicColor(Station station, String topicId) {
        int index = indexOf(station, topicId);
        return index < 0 ? Color.GRAY : TOPIC_COLORS[index % TOPIC_COLORS.length];
    }

    private static int indexOf(Station station, String topicId) {
        List<NotificationTopic> topics = station == null ? null : station.getNotificationTopics();
        if (topics != null && topicId != null) {
            for (int i = 0; i < topics.size(); i++) {
                if (topicId.equals(topics.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
