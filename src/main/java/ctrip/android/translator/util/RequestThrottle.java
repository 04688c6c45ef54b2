/*
 * Rate-limits requests with shared static state: a 10-minute window capped at 100 calls and a
 * 1-second window capped at 3. Each window, when exceeded, clears a flag that makes tryAcquire do
 * nothing until a posted Handler callback resets it. tryAcquire returns nothing, so the outcome is
 * only visible through burstAllowed and longAllowed.
 */
package ctrip.android.translator.util;

import android.os.Handler;

public class RequestThrottle {
    public static int windowCount = 0;
    public static int shortWindowCount = 0;
    public static long windowStart = 0;
    public static long shortWindowStart = 0;
    public static boolean burstAllowed = true;
    public static boolean longAllowed = true;

    // at most 100 calls per 10 minutes; more than 3 calls within 1s blocks for 10s
    public static synchronized void tryAcquire() {
        // While either flag is false, calls are neither counted nor timed.
        if (!burstAllowed || !longAllowed) return;

        if (windowStart == 0) windowStart = System.currentTimeMillis();
        final long now = System.currentTimeMillis();
        if (now - windowStart < 600000) {
            // After 100 counted calls, the next one clears longAllowed and schedules the reset for
            // the rest of the window: a call 420000 ms into the window waits 180000 ms.
            if (windowCount >= 100) {
                longAllowed = false;
                // new Handler() binds to the calling thread's Looper, so tryAcquire must run on a
                // thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        longAllowed = true;
                        windowStart = 0;
                        windowCount = 0;
                    }
                }, windowStart + 600000 - now);
                return;
            } else {
                windowCount++;
            }
        } else {

            windowStart = now;
            windowCount = 1;
        }

        if (shortWindowStart == 0) shortWindowStart = now;
        // Calls at 0, 200 and 400 ms count, and a fourth at 600 ms clears burstAllowed for a fixed
        // 10 s. That fourth call also takes back its count in the long window.
        if (now - shortWindowStart < 1000) {
            if (shortWindowCount < 3) {
                shortWindowCount++;
            } else {
                burstAllowed = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        burstAllowed = true;
                        shortWindowStart = 0;
                        shortWindowCount = 0;
                    }
                }, 10000);
                windowCount--;
            }
        } else {
            // A call 1 s or more after shortWindowStart opens a new short window that counts
            // itself.
            shortWindowStart = System.currentTimeMillis();
            shortWindowCount = 1;
        }
    }

}
