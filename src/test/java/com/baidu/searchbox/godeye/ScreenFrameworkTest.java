/*
 * Robolectric tests of the screen framework. They cover broadcast operations between activities
 * and fragments, switching screens by fragment type with matching exit animations, and the
 * permission helpers. They also cover the AppContext lifecycle driven by TranslateCameraActivity
 * and a ViewfinderView subclass drawing its frame, scan line and focus boxes. The tests share the
 * main looper and call idle to run the posted work they assert on; Host and Screen record what
 * they hear and which animation they left with.
 */
package com.baidu.searchbox.godeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.baidu.searchbox.godeye.framework.RootActivity;
import com.baidu.searchbox.godeye.framework.RootFragment;
import com.baidu.searchbox.godeye.framework.RootFragment.FragmentType;
import com.baidu.searchbox.godeye.views.preview.ViewfinderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import ctrip.android.translator.R;
import ctrip.android.translator.camera.TranslateCameraActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenFrameworkTest {

    /** A RootActivity holding the root_container, recording the operations it hears. */
    public static class Host extends RootActivity {
        /**
         * The last operation bundle delivered to this activity; it stays null if none arrived.
         */
        Bundle heard;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            // Screens under test are placed in the view with this id.
            container.setId(R.id.root_container);
            setContentView(container);
        }

        @Override
        protected void onNotifiedOpAction(Bundle bundle) {
            heard = bundle;
            super.onNotifiedOpAction(bundle);
        }
    }

    /** A RootFragment with a view, recording its exit animation and the operations it hears. */
    public static class Screen extends RootFragment {
        int exitAnim;
        Bundle heard;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getActivity());
        }

        @Override
        public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
            // Records the animation resource that the switch asked for on exit.
            if (!enter) {
                exitAnim = nextAnim;
            }
            return null;
        }

        @Override
        protected void onNotifiedOpAction(Bundle bundle) {
            heard = bundle;
        }

        byte[] image() {
            // Exposes the bytes that RootFragment stored from the byte-array form of
            // startFragment.
            return mImageByte;
        }
    }

    /**
     * Operations and fragment commits are posted to the main looper; this runs them before the
     * assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle op(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("op", value);
        return bundle;
    }

    @Test
    public void g1OperationsReachLiveActivitiesAndFinishAll() {
        Host a = Robolectric.setupActivity(Host.class);
        Host b = Robolectric.setupActivity(Host.class);
        // A destroyed host checks that operations skip activities that are gone.
        ActivityController<Host> gone = Robolectric.buildActivity(Host.class).setup().destroy();
        a.sendOperation(op("ping"));
        idle();
        assertEquals("ping", a.heard.getString("op"));
        // The sender hears its own operation along with every other live host.
        assertEquals("ping", b.heard.getString("op"));
        assertNull(gone.get().heard);
        assertFalse(a.isFinishing() || b.isFinishing());
        // Called from one host, it finishes every live host.
        b.finishAllActivities();
        idle();
        assertTrue(a.isFinishing() && b.isFinishing());
        assertNull(gone.get().heard);
    }

    private FragmentManager fm;

    /** Adds a Screen under the type's tag, in the container (or with no view place for 0). */
    private Screen add(int container, FragmentType type) {
        Screen screen = new Screen();
        // A container of 0 adds a headless fragment that can only be found later by its tag.
        fm.beginTransaction().add(container, screen, type.name()).commit();
        idle();
        return screen;
    }

    /** The shown screen left with the exit animation, the found one holds the tag, AppContext knows. */
    private void swapped(Screen shown, Screen found, FragmentType type, int exitAnim, FragmentType back) {
        idle();
        assertFalse(shown.isAdded());
        assertEquals(exitAnim, shown.exitAnim);
        assertSame(found, fm.findFragmentByTag(type.name()));
        assertTrue(found.isAdded());
        assertEquals(type, AppContext.currentFragmentType);
        assertEquals(back, AppContext.backFragmentType);
    }

    @Test
    public void g2ScreensSwitchByTypeAndHearOperations() {
        Host host = Robolectric.setupActivity(Host.class);
        fm = host.getSupportFragmentManager();
        int root = R.id.root_container;
        // Target screens are headless and registered under their type's tag, while each shown
        // screen sits in root_container.
        Screen scanner = add(0, FragmentType.ScannerView);
        Screen shown = add(root, FragmentType.TranslateView);
        Bundle data = new Bundle();
        // Switching to the scanner slides out to the right, hands over the same bundle and leaves
        // no back type.
        shown.startFragment(FragmentType.ScannerView, data, 0);
        swapped(shown, scanner, FragmentType.ScannerView, R.anim.barcode_slide_out_to_right, null);
        assertSame(data, scanner.getFragmentBundle());

        Screen picture = add(0, FragmentType.PictureView);
        shown = add(root, FragmentType.TranslateView);
        byte[] photo = new byte[1];
        // The byte-array form slides out to the left, stores the photo in the target and records
        // ScannerView as the back type.
        shown.startFragment(FragmentType.PictureView, photo, 0, 0);
        swapped(shown, picture, FragmentType.PictureView, R.anim.barcode_slide_out_to_left, FragmentType.ScannerView);
        assertSame(photo, picture.image());

        shown = add(root, FragmentType.TranslateView);
        // The form with a string argument behaves like the bundle form.
        shown.startFragment(FragmentType.ScannerView, Manifest.permission.CAMERA, 0);
        swapped(shown, scanner, FragmentType.ScannerView, R.anim.barcode_slide_out_to_right, null);

        Screen history = add(0, FragmentType.HistoryView);
        shown = add(root, FragmentType.TranslateView);
        // The boolean chooses the direction: true slides out to the right and false to the left.
        shown.startFragment(FragmentType.HistoryView, data, 0, true);
        swapped(shown, history, FragmentType.HistoryView, R.anim.barcode_slide_out_to_right, null);
        shown = add(root, FragmentType.TranslateView);
        shown.startFragment(FragmentType.HistoryView, data, 0, false);
        swapped(shown, history, FragmentType.HistoryView, R.anim.barcode_slide_out_to_left, null);

        shown = add(root, FragmentType.EditOCRView);
        // The static form, given only the fragment manager, removes the EditOCRView screen and
        // shows PictureView with the same exit animation and back type as the byte-array switch.
        RootFragment.startBackFragment(fm, FragmentType.PictureView);
        swapped(shown, picture, FragmentType.PictureView, R.anim.barcode_slide_out_to_left, FragmentType.ScannerView);

        picture.sendOperation(op("ping"));
        idle();
        assertEquals("ping", scanner.heard.getString("op"));
        assertEquals("ping", history.heard.getString("op"));
        // Removed screens no longer hear operations, while added ones do even without a view.
        assertNull(shown.heard);

        String camera = Manifest.permission.CAMERA;
        // An empty permission name counts as not granted.
        assertFalse(scanner.checkPermissions(""));
        assertFalse(scanner.checkPermissions(camera));
        scanner.requestPermissions(7, camera);
        assertEquals(7, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(host.getApplication()).grantPermissions(camera);
        assertTrue(scanner.checkPermissions(camera));
        scanner.requestPermissions(8, camera);
        // Once the permission is granted, requestPermissions asks nothing, so the last request
        // code stays 7.
        assertEquals(7, shadowOf(host).getLastRequestedPermission().requestCode);
    }

    private static int volleyThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Counts live Volley dispatcher threads, to show the request queue starting and
            // stopping with AppContext.
            if ((t instanceof NetworkDispatcher || t instanceof CacheDispatcher) && t.isAlive()) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void g3CameraScreenStartsAndEndsAppContext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The appVersion assertion below depends on the version code set here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 14;
        int before = volleyThreads();
        // Creating the camera activity starts AppContext with that activity as its context and
        // starts Volley's dispatcher threads.
        ActivityController<TranslateCameraActivity> first = Robolectric.buildActivity(TranslateCameraActivity.class).setup();
        AppContext context = AppContext.getInstance();
        assertTrue(context.isRunning());
        assertSame(first.get(), context.getContext());
        assertEquals("7.1", context.appVersion);
        int built = volleyThreads();
        assertTrue(built > before);
        ActivityController<TranslateCameraActivity> second = Robolectric.buildActivity(TranslateCameraActivity.class).setup();
        // A second activity takes over the same AppContext instance without starting another
        // queue.
        assertSame(second.get(), context.getContext());
        assertEquals(built, volleyThreads());
        AppContext.currentFragmentType = FragmentType.TranslateView;
        // Destroying the second activity stops AppContext, clears the current fragment type and
        // makes getInstance return a new instance.
        second.destroy();
        assertFalse(context.isRunning());
        assertNull(AppContext.currentFragmentType);
        assertNotSame(context, AppContext.getInstance());
        // Dispatcher threads end asynchronously, so this waits up to 50 × 20 ms = 1 s for them to
        // stop.
        for (int i = 0; i < 50 && volleyThreads() > before; i++) {
            Thread.sleep(20);
        }
        assertEquals(before, volleyThreads());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 15;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.2";
        // For this version code, getAppVersion returns the package's versionName.
        assertEquals("7.2", AppConfig.getAppVersion(app));
        // Destroys the first activity so that no activity outlives the test.
        first.destroy();
    }

    /** The README example. */
    public static class FrameViewfinder extends ViewfinderView implements Camera.AutoFocusCallback {
        private final Paint paint = new Paint();

        /**
         * Sets up a green stroke for the frame and the line, a focus size of 100, and one
         * yellow-outlined box used for both hand and auto focus.
         */
        public FrameViewfinder(Context context) {
            super(context);
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            mFocusSize = 100;
            GradientDrawable box = new GradientDrawable();
            box.setStroke(4, Color.YELLOW);
            mHandFocusDrawable = box;
            mAotuFocusDrawable = box;
        }

        @Override
        protected void calculate(int left, int top, int right, int bottom, Rect result) {
            // The preview rectangle is inset 40 px on each side, so for the 400 px test view it
            // spans 40 to 360.
            result.set(40, 40, right - left - 40, bottom - top - 40);
        }

        @Override
        protected void onDrawFinder(Canvas canvas) {
            canvas.drawRect(mPreviewRect, paint);
        }

        @Override
        protected void onDrawScannerLine(Canvas canvas) {
            canvas.drawLine(mPreviewRect.left, mPreviewRect.centerY(), mPreviewRect.right, mPreviewRect.centerY(), paint);
        }

        @Override
        protected void onDrawTips(Canvas canvas) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The box stands above the finger.
            mHandPoint = new Point((int) event.getX(), (int) event.getY());
            // Starts the hand-focus box fading out at the touch point.
            handFocusFade();
            return true;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusFade();
        }
    }

    private static int pixel(View view, int x, int y) {
        // Renders into a new transparent bitmap, so an unpainted pixel reads 0.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /**
     * Native graphics mode is needed so that drawn pixels can be read back from the bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void g4ViewfinderDrawsFrameLineAndFadingFocusBoxes() {
        FrameViewfinder finder = new FrameViewfinder(RuntimeEnvironment.getApplication());
        finder.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        finder.layout(0, 0, 400, 400);
        // x 41 lies within the left frame stroke at x 40, and y 200 is the scan line through the
        // middle of 40 to 360.
        assertEquals(Color.GREEN, pixel(finder, 41, 100));
        assertEquals(Color.GREEN, pixel(finder, 100, 200));
        long now = SystemClock.uptimeMillis();
        finder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 340, 0));
        // The touch at y 340 shows the box above the finger, with its stroke crossing y 241.
        assertEquals(Color.YELLOW, pixel(finder, 120, 241));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a second of looper time, the box has faded away completely.
        assertEquals(0, pixel(finder, 120, 241));
        finder.onAutoFocus(true, null);
        // Autofocus shows the box with no touch at all, with its stroke crossing (200, 151).
        assertEquals(Color.YELLOW, pixel(finder, 200, 151));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, pixel(finder, 200, 151));
    }
}
