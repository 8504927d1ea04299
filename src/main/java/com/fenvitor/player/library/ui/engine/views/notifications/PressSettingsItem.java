/*
 * A secondary switch row for one press topic, named after its news category, showing the topic's
 * current subscription value and enabled only when the caller passes true.
 */
package com.fenvitor.player.library.ui.engine.views.notifications;

import com.fenvitor.player.library.managers.topics.TopicsManager;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsItem;

public class PressSettingsItem extends SettingsItem {

    private PressTopic notificationTopic;

    public PressSettingsItem(PressTopic notificationTopic, boolean enabled) {
        super(Type.SWITCH, notificationTopic.getName());
        this.notificationTopic = notificationTopic;
        setState(TopicsManager.getInstance().getTopicSubject(notificationTopic.getTopicId())
                .getValue());
        setEnabled(enabled);
        setSecondary(true);
    }

    public PressTopic getNotificationTopic() {
        return notificationTopic;
    }
}
