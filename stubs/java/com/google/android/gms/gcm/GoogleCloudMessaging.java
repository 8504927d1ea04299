/** Stand-in for Google Cloud Messaging's GoogleCloudMessaging (not served by the registry): only the token scope constant used with InstanceID.getToken. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
