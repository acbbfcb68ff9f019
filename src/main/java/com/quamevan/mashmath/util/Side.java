/*
 * The four sides of a TextView where a compound drawable can be placed.
 */
package com.quamevan.mashmath.util;

public enum Side {

    LEFT, TOP, RIGHT, BUTTOM
}
