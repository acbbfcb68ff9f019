/*
 * Sends a named custom event to Crashlytics Answers through its shared instance.
 */
package com.quamevan.mashmath.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public final class AnalyticsKt {

    public static final void logEvent(String eventTxt) {
        CustomEvent event = new CustomEvent(eventTxt);
        Answers.getInstance().logCustom(event);
    }
}
