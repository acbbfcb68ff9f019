package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit, which is not served: nothing is sent anywhere.
 */
public class Crashlytics extends Kit {

    @Override
    protected String getIdentifier() {
        return "crashlytics";
    }
}
