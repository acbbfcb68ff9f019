/*
 * Opens the privacy policy page in a viewing activity started in a new task.
 */
package com.quamevan.mashmath.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public final class PrivacyPolicyKt {
    public static final void openPrivacyPolicy(Context appContext) {
        Intent ppIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.publisher.example/app-pp/privacy_policy.html"));

        int flags;
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices get the same flags
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        } else {
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        }

        ppIntent.addFlags(flags);
        // Required because the caller may pass a non-Activity context, which cannot start an
        // activity without a new task.
        ppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(ppIntent);
    }
}
