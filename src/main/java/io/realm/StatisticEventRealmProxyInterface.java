/*
 * Declares a get and set pair for each of the 18 stored fields of a statistic event, named in the
 * realmGet$ and realmSet$ pattern used by Realm's generated proxy classes. Most fields are
 * strings; duration is a Long, timestamp a Date and sent a boolean.
 */
package io.realm;

import java.util.Date;

public interface StatisticEventRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$screen();
    public void realmSet$screen(String value);
    public String realmGet$sourceType();
    public void realmSet$sourceType(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$streamId();
    public void realmSet$streamId(String value);
    public String realmGet$stationId();
    public void realmSet$stationId(String value);
    public String realmGet$itemName();
    public void realmSet$itemName(String value);
    public String realmGet$itemId();
    public void realmSet$itemId(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$messageDetails();
    public void realmSet$messageDetails(String value);
    public String realmGet$application();
    public void realmSet$application(String value);
    /**
     * duration uses the boxed Long, so unlike sent it can hold null.
     */
    public Long realmGet$duration();
    public void realmSet$duration(Long value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$referrer();
    public void realmSet$referrer(String value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
    /**
     * sent is a primitive boolean, so it is the only field here with no null value.
     */
    public boolean realmGet$sent();
    public void realmSet$sent(boolean value);
}
