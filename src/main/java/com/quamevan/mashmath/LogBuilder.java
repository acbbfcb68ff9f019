package com.quamevan.mashmath;

import com.quamevan.mashmath.util.PerfMonitor;

/**
 * Builds log lines stamped by one shared PerfMonitor, so each line tells the ms since start.
 */
public final class LogBuilder {

    private static final PerfMonitor MONITOR = new PerfMonitor();

    public static LogBuilder create() {
        return new LogBuilder();
    }

    public String text(String text) {
        return MONITOR.formatStamp(text);
    }
}
