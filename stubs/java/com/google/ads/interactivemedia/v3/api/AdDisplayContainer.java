/** Stand-in for the IMA SDK's AdDisplayContainer (not served by the registry): where ads would be shown. */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public interface AdDisplayContainer {
    void setAdContainer(ViewGroup container);
}
