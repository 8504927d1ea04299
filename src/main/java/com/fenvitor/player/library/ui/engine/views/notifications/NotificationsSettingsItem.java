/*
 * A switch row for one station's notifications, labelled with the station name and switched on
 * from the station's enabled value.
 */
package com.fenvitor.player.library.ui.engine.views.notifications;

import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsItem;
import com.fenvitor.player.library.utils.BooleanUtil;
import com.fenvitor.playerlibrary.model.NotificationByStation;

public class NotificationsSettingsItem extends SettingsItem {

    /**
     * Kept so the click handler can read the station id and the current enabled value.
     */
    private NotificationByStation notificationByStation;

    public NotificationsSettingsItem(NotificationByStation notificationByStation) {
        super(Type.SWITCH, StationManager.getInstance().getStation(notificationByStation
                .getStationId()).getName());
        this.notificationByStation = notificationByStation;
        setState(BooleanUtil.getBooleanValue(notificationByStation.getEnabled()));
    }

    public NotificationByStation getNotificationByStation() {
        return notificationByStation;
    }
}
