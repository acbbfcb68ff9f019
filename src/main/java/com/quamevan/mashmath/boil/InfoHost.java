package com.quamevan.mashmath.boil;

/**
 * Marker interface with no members; InfoFragment implements it.
 */
public interface InfoHost {
}
