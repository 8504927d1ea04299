/*
 * Carries one player command: an Action, the Stream it targets and an int value, which the
 * two-argument constructor sets to 0 and setValue can change later.
 */
package com.fenvitor.player.library.managers.media;

import com.fenvitor.playerlibrary.model.Stream;

public class EntryAction {
    public enum Action{PLAY,PLAY_CTL,SEEK,PAUSE,START_RECORDING,STOP_RECORDING}
    private Stream entry;
    private Action action;
    private int value;

    public EntryAction(Action action,Stream entry) {
        this(action,entry,0);
    }

    public EntryAction(Action action,Stream entry, int value) {
        this.entry = entry;
        this.action=action;
        this.value=value;
    }

    public Stream getEntry() {
        return entry;
    }

    public Action getAction() {
        return action;
    }

    public int getValue() {
        return value;
    }


    public void setValue(int value) {
        this.value = value;
    }

}
