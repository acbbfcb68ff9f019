/*
 * Builds log lines showing milliseconds elapsed since this monitor was constructed.
 */
package com.quamevan.mashmath.util;

public final class PerfMonitor {

    public PerfMonitor() {}

    private final long startTime = System.currentTimeMillis();

    public String formatStamp(String stampName) {
        return ">>> PerfMon STAMP --> " + stampName + " === " + (System.currentTimeMillis() - startTime) + " ms";
    }
}
