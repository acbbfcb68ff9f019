package com.quamevan.mashmath.boil;

/**
 * Marker interface with no members; each of the four page fragments implements it.
 */
public interface InfoHost {
}
