package com.fenvitor.player.library.managers.media;

/**
 * Published when a one-shot alarm has fired and was turned off, so views showing the alarm
 * update.
 */
public class AlarmDataEvent {
}
