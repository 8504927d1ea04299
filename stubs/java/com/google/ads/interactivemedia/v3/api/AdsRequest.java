/** Stand-in for the IMA SDK's AdsRequest (not served by the registry): the VAST tag URL and display container of a request. */
package com.google.ads.interactivemedia.v3.api;

public interface AdsRequest {
    void setAdTagUrl(String adTagUrl);

    void setAdDisplayContainer(AdDisplayContainer container);
}
