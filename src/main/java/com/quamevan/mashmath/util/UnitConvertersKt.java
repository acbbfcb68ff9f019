/*
 * Temperature and pressure conversions on floats, for example 212°F gives (212 − 32) / 1.8 =
 * 100°C.
 */
package com.quamevan.mashmath.util;

public final class UnitConvertersKt {

    public static final float fahrenheitToCelsius(float temperatureF) {
        return (temperatureF - 32.0F) / 1.8F;
    }

    public static final float celsiusToFahrenheit(float temperatureC) {
        return 1.8F * temperatureC + 32.0F;
    }

    public static final float mmHgToKpa(float pressureMmHg) {
        // 760 mmHg times 0.133332 gives about 101.33 kPa.
        return pressureMmHg * 0.133332F;
    }

    public static final float kpaToMmHg(float pressureKpa) {
        return pressureKpa / 0.133332F;
    }
}
