package com.fenvitor.player.library.model;

/**
 * The server's answer to a Pase la Voz registration: ok tells whether an event is reported for the
 * ZIP code (described by text_event, text_location, delay and confidence, with a link to it);
 * otherwise text says why not. call_telephone is the number to register by phone.
 */
public class PaseLaVozResponse {
    public boolean ok;
    public String text;
    public String link;
    public String call_telephone;

    private String text_event;
    private String text_location;
    private String delay;
    private String confidence;

    public String getText_event() {
        return text_event;
    }

    public void setText_event(String text_event) {
        this.text_event = text_event;
    }

    public String getText_location() {
        return text_location;
    }

    public void setText_location(String text_location) {
        this.text_location = text_location;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getConfidence() {
        return confidence;
    }

    public void setConfidence(String confidence) {
        this.confidence = confidence;
    }
}
