/*
 * Holds one analytics event as a Realm-persisted, Serializable record. type, name and timestamp
 * are @Required, so Realm rejects null in those columns when the object is stored; all other
 * fields may stay null. The convenience constructors fill type, name, an optional station id and a
 * UTC timestamp taken at construction. The remaining optional details are set afterwards through
 * setters, which do no validation. The sent flag starts false and is changed only through setSent.
 */
package com.fenvitor.player.library.managers.analytics;

import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.Station;

import io.realm.RealmObject;
import io.realm.annotations.Required;

import java.io.Serializable;
import java.util.Date;

/**
 * Data model for an Event
 */

public class StatisticEvent extends RealmObject implements Serializable {

    /**
     * @See com.fenvitor.playerlibrary.model.Event.TypeEnum values
     * Required
     */
    @Required
    private String type;

    /**
     * @see com.fenvitor.playerlibrary.model.Event.NameEnum
     * Required
     */
    @Required
    private String name;

    /**
     * Required
     */
    @Required
    private Date timestamp;

    /**
     * Optional
     */
    private String stationId;

    /**
     * Optional
     */
    private Long duration;

    /**
     * Optional
     */
    private String streamId;

    /**
     * Optional
     */
    private String sourceType;

    /**
     * Optional
     */
    private String screen;

    /**
     * Optional
     */
    private String url;

    /**
     * Optional
     */
    private String phoneNumber;

    /**
     * Optional
     */
    private String application;

    /**
     * Optional
     */
    private String itemId;

    /**
     * Optional
     */
    private String itemName;

    /**
     * Optional
     */
    private String value;

    /**
     * True once the event has been sent
     */
    private boolean sent;

    /**
     * Optional
     */
    private String referrer;

    /**
     * Optional
     */
    private String message;

    /**
     * Optional
     */
    private String messageDetails;

    /**
     * Realm needs a public no-arg constructor; it leaves the three required fields null, so they
     * must be set before the object is persisted.
     */
    public StatisticEvent() {
        this.type = null;
        this.timestamp = null;
        this.name = null;
        this.stationId = null;
        this.streamId = null;
        this.duration = null;
        this.sourceType = null;
        this.url = null;
        this.screen = null;
        this.phoneNumber = null;
        this.application = null;
        this.itemId = null;
        this.itemName = null;
        this.value = null;
        this.sent = false;
        this.referrer = null;
        this.message = null;
        this.messageDetails = null;
    }

    /**
     * @param name    name
     * @param type    type of event
     * @param station the related station or null if not needed
     */
    public StatisticEvent(String name, Event.TypeEnum type, Station station) {
        // Resets every field to the no-arg defaults first, then overwrites type, name, timestamp
        // and possibly stationId below.
        this.type = null;
        this.timestamp = null;
        this.name = null;
        this.stationId = null;
        this.streamId = null;
        this.duration = null;
        this.sourceType = null;
        this.url = null;
        this.screen = null;
        this.phoneNumber = null;
        this.application = null;
        this.itemId = null;
        this.itemName = null;
        this.value = null;
        this.sent = false;
        this.referrer = null;
        this.message = null;
        this.messageDetails = null;

        // type.toString() throws NullPointerException for a null type, so this constructor cannot
        // build an event without one.
        this.type = type.toString();
        // name is not checked here; a null name is accepted in memory and only fails once Realm
        // persists the required column.
        this.name = name;

        // Without a station, stationId stays null.
        if (null != station) {
            this.stationId = station.getId();
        }

        // The timestamp marks when the event object was created, not when it was sent;
        // setTimestamp can replace it.
        this.timestamp = DateUtil.getUTCDate();
    }

    /**
     * @param name    name of event, stored as empty if null
     * @param type    type of event
     * @param station the related station or null if not needed
     */
    public StatisticEvent(Event.NameEnum name, Event.TypeEnum type, Station station) {
        // Mapping a null enum to a non-null string keeps the required name column satisfied;
        // otherwise the enum's toString() becomes the name.
        this(name != null ? name.toString() : "", type, station);
    }

    /**
     * Nothing in this class sets this to true; the owner calls setSent once delivery succeeds.
     */
    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Boxed Long, so "no duration" is null rather than 0.
     */
    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Prints one four-space-indented, newline-terminated line per field, with nulls shown as
     * "null"; sent, referrer, message and messageDetails are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("    type: ").append(type).append("\n");
        builder.append("    timestamp: ").append(timestamp).append("\n");
        builder.append("    name: ").append(name).append("\n");
        builder.append("    stationId: ").append(stationId).append("\n");
        builder.append("    streamId: ").append(streamId).append("\n");
        builder.append("    duration: ").append(duration).append("\n");
        builder.append("    sourceType: ").append(sourceType).append("\n");
        builder.append("    url: ").append(url).append("\n");
        builder.append("    screen: ").append(screen).append("\n");
        builder.append("    phoneNumber: ").append(phoneNumber).append("\n");
        builder.append("    application: ").append(application).append("\n");
        builder.append("    itemId: ").append(itemId).append("\n");
        builder.append("    itemName: ").append(itemName).append("\n");
        builder.append("    value: ").append(value).append("\n");

        return builder.toString();
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessageDetails(String messageDetails) {
        this.messageDetails = messageDetails;
    }

    public String getMessageDetails() {
        return messageDetails;
    }
}
