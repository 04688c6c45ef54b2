/*
 * Which corner, edge or centre of the crop rectangle a touch grabbed.
 */
package ctrip.android.translator.handle;

/**
 * The parts of a crop rectangle that a touch can grab.
 */
public enum Handle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
