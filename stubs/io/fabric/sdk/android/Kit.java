package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (Fabric and Crashlytics are not served): a kit that Fabric.with
 * starts.
 */
public abstract class Kit {

    protected abstract String getIdentifier();
}
