/*
 * Guidelines are always shown; showGuidelines returns a constant.
 */
package ctrip.android.translator.camera;

/**
 * The crop overlay's setting that CropHandles reads: whether its guidelines are shown.
 */
public class TransCropOverlayView {

    public static boolean showGuidelines() {
        return true;
    }
}
