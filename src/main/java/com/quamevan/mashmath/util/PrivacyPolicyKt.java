package com.quamevan.mashmath.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public final class PrivacyPolicyKt {
    public static final void openPrivacyPolicy(Context appContext) {
        Intent ppIntent = new Intent(
                "android.intent.action.VIEW",
                Uri.parse("http://www.publisher.example/app-pp/privacy_policy.html"));

        // The flag set depends on API level, and NEW_TASK is added on top of either.
        int flags;
        if (Build.VERSION.SDK_INT >= 21) {
            flags = 1208483840;
        } else {
            flags = 1207959552;
        }

        ppIntent.addFlags(flags);
        // Required when the context is not an activity, since starting from one needs a new task.
        ppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(ppIntent);
    }
}
