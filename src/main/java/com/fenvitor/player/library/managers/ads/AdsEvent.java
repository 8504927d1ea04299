package com.fenvitor.player.library.managers.ads;

/**
 * What AdsManager tells the player about ads: the stream changed, an inline VAST video starts or
 * ends, or the player's display ads must be hidden.
 */
public class AdsEvent {

    public enum Type {
        CHANGE_STREAM, SHOW_INLINE_VIDEO, HIDE_INLINE_VIDEO, HIDE_PLAYER_ADS
    }

    private final Type type;

    public AdsEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdsEvent{" + type + "}";
    }
}
