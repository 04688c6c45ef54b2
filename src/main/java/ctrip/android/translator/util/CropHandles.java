/*
 * Hit-testing for a crop rectangle. Given a touch point and the rectangle's edges, getHandleAt
 * picks which Handle the touch grabs, and getHandleOffset then gives the gap from the touch to
 * that handle's reference point so a drag can keep it. getTouchRadius supplies the tolerance as 24
 * dp in pixels. Corners always win; whether the inside of the rectangle beats the edge bands
 * depends on TransCropOverlayView.showGuidelines(), read on each call.
 */
package ctrip.android.translator.util;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import ctrip.android.translator.camera.TransCropOverlayView;
import ctrip.android.translator.handle.Handle;

public class CropHandles {

    public static float getTouchRadius(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Checks run in priority order. With the rect 100,100,300,300 and a radius of 20, (110,105) is
     * TOP_LEFT. (200,110) is CENTER when guidelines are hidden and TOP when they are shown,
     * because the inside test sits before or after the edge tests. Points exactly on the border
     * are not strictly inside, so they still reach the edge checks.
     */
    public static Handle getHandleAt(float px, float py, float left, float top,
                                             float right, float bottom, float touchRadius) {
        if (isNearPoint(px, py, left, top, touchRadius)) {
            return Handle.TOP_LEFT;
        } else if (isNearPoint(px, py, right, top, touchRadius)) {
            return Handle.TOP_RIGHT;
        } else if (isNearPoint(px, py, left, bottom, touchRadius)) {
            return Handle.BOTTOM_LEFT;
        } else if (isNearPoint(px, py, right, bottom, touchRadius)) {
            return Handle.BOTTOM_RIGHT;
        } else if (isInsideRect(px, py, left, top, right, bottom)
                && isGuidelinesHidden()) {
            // check if the point falls inside the crop window
            return Handle.CENTER;
        } else if (isOnHorizontalEdge(px, py, left, right, top, touchRadius)) {
            return Handle.TOP;
        } else if (isOnHorizontalEdge(px, py, left, right, bottom, touchRadius)) {
            return Handle.BOTTOM;
        } else if (isOnVerticalEdge(px, py, left, top, bottom, touchRadius)) {
            return Handle.LEFT;
        } else if (isOnVerticalEdge(px, py, right, top, bottom, touchRadius)) {
            return Handle.RIGHT;
        } else if (isInsideRect(px, py, left, top, right, bottom) && !isGuidelinesHidden()) {
            return Handle.CENTER;
        }
        // Null means the touch is outside the rectangle and beyond the radius of every corner and
        // edge.
        return null;
    }

    /**
     * Each offset is the handle position minus the touch, so adding it to a later touch gives
     * where the handle belongs: BOTTOM_RIGHT at (300,300) touched at (290,295) gives (10,5). Edge
     * handles leave the other axis at 0, CENTER measures from the rect's midpoint, and a null
     * handle gives null.
     */
    public static Pair<Float, Float> getHandleOffset(Handle h, float px, float py, float left,
                                                    float top, float right, float bottom) {
        if (h == null) {
            return null;
        }
        float offsetX = 0;
        float offsetY = 0;
        switch (h) {
            case TOP_LEFT:
                offsetX = left - px;
                offsetY = top - py;
                break;
            case TOP_RIGHT:
                offsetX = right - px;
                offsetY = top - py;
                break;
            case BOTTOM_LEFT:
                offsetX = left - px;
                offsetY = bottom - py;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - px;
                offsetY = bottom - py;
                break;
            case LEFT:
                offsetX = left - px;
                break;
            case TOP:
                offsetY = top - py;
                break;
            case RIGHT:
                offsetX = right - px;
                break;
            case BOTTOM:
                offsetY = bottom - py;
                break;
            case CENTER:
                offsetX = (right + left) / 2 - px;
                offsetY = (top + bottom) / 2 - py;
                break;
        }
        return new Pair<>(offsetX, offsetY);
    }

    // Detect whether the given x-y coordinate lies within the square of the specified
    // radius around the given point.
    private static boolean isNearPoint(float x, float y, float hx, float hy, float targetRadius) {
        return Math.abs(x - hx) <= targetRadius && Math.abs(y - hy) <= targetRadius;
    }

    // Return true if the coordinate is contained by the horizontal edge.
    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float hy,
                                              float targetRadius) {
        // The band is 2 * radius tall and excludes x equal to left or right; those ends are
        // already covered by the corner checks.
        return x > left && x < right && Math.abs(y - hy) <= targetRadius;
    }

    // Return true if the coordinate is contained by the vertical edge.
    private static boolean isOnVerticalEdge(float x, float y, float hx, float top, float bottom,
                                            float targetRadius) {
        return Math.abs(x - hx) <= targetRadius && y > top && y < bottom;
    }

    /**
     * Determines if the specified coordinate lies strictly inside the rectangle.
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float
            right, float bottom) {
        return x > left && x < right && y > top && y < bottom;
    }

    /**
     * Read on every hit test, so a change to the guideline setting takes effect on the next touch.
     */
    private static boolean isGuidelinesHidden() {
        return !TransCropOverlayView.showGuidelines();
    }
}
