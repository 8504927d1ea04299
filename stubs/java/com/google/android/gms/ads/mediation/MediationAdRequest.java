/** Stand-in for Google Mobile Ads' MediationAdRequest (not served by the registry): the request handed to a mediation custom event; the app reads nothing from it. */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
