/** Stand-in for Crashlytics (not served by the registry): a Fabric kit that reports nothing, as there is no Crashlytics service. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
