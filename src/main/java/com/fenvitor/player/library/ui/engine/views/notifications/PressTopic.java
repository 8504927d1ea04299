package com.fenvitor.player.library.ui.engine.views.notifications;

/**
 * The notification topic of a press category, as a switch in the notification settings. Active
 * when the device is subscribed to the topic.
 */
public class PressTopic {

    private String name;
    private String topicId;
    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
