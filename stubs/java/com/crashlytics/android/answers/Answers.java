/** Stand-in for Crashlytics Answers (not served by the registry): a Fabric kit that reports nothing, as there is no Answers service. */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
