/*
 * Chart row: notification stats to plot, its label, and whether it draws as bars or a pie.
 */
package com.fenvitor.player.library.admin.views.admin;

import com.fenvitor.playerlibrary.editor.model.NotificationStats;

import java.util.List;

public class GraphItem extends Item
{
    public enum Type
    {
        BAR,
        PIE
    }

    public Type type;
    public List<NotificationStats> stats;
    public String name;
}
