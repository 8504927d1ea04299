/** Stand-in for the IMA SDK's ImaSdkSettings (not served by the registry): settings for an AdsLoader; the app sets none. */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
