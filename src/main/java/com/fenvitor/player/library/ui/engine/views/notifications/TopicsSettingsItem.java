/*
 * A secondary switch row in the settings list for one notification topic, labelled with its name
 * and set on or off from TopicsManager's current value for that topic; the row is enabled only
 * when havePermissions is true.
 */
package com.fenvitor.player.library.ui.engine.views.notifications;

import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsItem;
import com.fenvitor.playerlibrary.model.NotificationTopic;

public class TopicsSettingsItem extends SettingsItem {

    private NotificationTopic notificationTopic;

    public TopicsSettingsItem(NotificationTopic topic, boolean havePermissions) {
        super(Type.SWITCH, topic.getName());
        notificationTopic = topic;
        setState(TopicsManager.getInstance().getTopicSubject(topic.getId()).getValue());
        setEnabled(havePermissions);
        setSecondary(true);
    }

    public NotificationTopic getNotificationTopic() {
        return notificationTopic;
    }
}
