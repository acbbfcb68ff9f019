/*
 * Reports fixed build information; the build date is a hard-coded epoch-millisecond timestamp.
 */
package com.quamevan.mashmath.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppInfo {

    public AppInfo() {}


    public String getVersionCode() {
        return String.valueOf(3191);
    }

    public String getVersionName() {
        return "1.3.0.0";
    }

    public String getBuildDate() {
        Date buildDate = new Date(1570915732763L);
        // Formats as a short date with a medium time, following the device's default locale.
        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.MEDIUM,
                Locale.getDefault());
        return df.format(buildDate);
    }
}
