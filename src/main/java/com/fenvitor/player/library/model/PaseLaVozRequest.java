package com.fenvitor.player.library.model;

/**
 * A Pase la Voz registration: the ZIP code to get reports for, who asks and when. The fields go
 * to the server under their own names.
 */
public class PaseLaVozRequest {
    public String API;
    public String METHOD;
    public String ACTION;
    public String zipCode;
    public String language;
    public String publisherId;
    public String appName;
    public String userId;
    public String time;
}
