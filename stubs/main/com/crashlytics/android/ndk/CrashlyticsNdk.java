// Stand-in for Crashlytics' NDK kit (native crash reports): a Fabric kit with nothing to do here.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
