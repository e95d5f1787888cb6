// Stand-in for Fabric's kit (the base of the Twitter and Crashlytics stand-ins).
package io.fabric.sdk.android;

public abstract class Kit {
}
