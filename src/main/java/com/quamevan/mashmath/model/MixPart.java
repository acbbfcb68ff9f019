/*
 * Stores one part's volume and strength, which are fixed once built. Extract is volume × strength
 * and the int getters truncate, so a part of 2 at 0.25 gives 25 percent, 0.5 extract and 500
 * milli. Only the enabled flag can change.
 */
package com.quamevan.mashmath.model;

public final class MixPart {

    private final float volume;
    private final float strength;
    private boolean enabled = true;

    public MixPart(float volume, float strength) {
        this.volume = volume;
        this.strength = strength;
    }

    public final float getVolume() {
        return this.volume;
    }

    public final float getExtract() {
        return this.volume * this.strength;
    }

    public final float getStrength() {
        return this.strength;
    }

    public final int getStrengthPercent() {
        return (int)(this.strength * 100);
    }

    public final int getExtractMilli() {
        return (int)(this.getExtract() * 1000);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
}
