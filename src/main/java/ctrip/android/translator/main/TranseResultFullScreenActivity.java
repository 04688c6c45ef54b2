/*
 * Shows a translation result as full-screen landscape text that the user can scroll, and closes
 * the screen on a tap. The text comes from the launching intent. The tap-to-close listeners are
 * attached only after a 500 ms timer, which sends a message through a main-thread handler.
 */
package ctrip.android.translator.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.translator.R;

import java.util.Timer;
import java.util.TimerTask;

public class TranseResultFullScreenActivity extends BaseActivity {

    private LinearLayout resultPanel;

    private String resultString;

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView below, or the platform
        // rejects the request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        this.setContentView(R.layout.common_trans_result_full_screen);

        final Intent intent = this.getIntent();
        // The intent should carry a Bundle under "bundle" with the text under
        // "trans_result_string". If the intent has no extras, resultString stays null and the view
        // shows no text.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            resultString = bundle.getString("trans_result_string");
        }
        resultText = (TextView) this.findViewById(R.id.trans_result_text);
        // Lets a long result scroll inside the TextView.
        resultText.setMovementMethod(ScrollingMovementMethod.getInstance());
        resultPanel = (LinearLayout) this.findViewById(R.id.trans_result_panel);
        resultText.setText(resultString);
        // A daemon timer runs setupTask once after 500 ms. Until then no close listeners exist, so
        // a touch in the first half second does not close the screen.
        new Timer(true).schedule(setupTask, 500);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * This field is created while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread and may touch views. Message what == 1 is the only case handled.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resultPanel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    // Tells a tap from a drag. Example: down at (100,100) and move to (105,104)
                    // gives both deltas under 10, so state stays 0 and the up event finishes. A
                    // move to (100,130) sets moving, so state becomes 1 and the up event only
                    // resets. After moving is set, later small moves still count as a drag.
                    resultText.setOnTouchListener(new View.OnTouchListener() {
                        int state = 0;
                        float x = 0;
                        float y = 0;
                        boolean moving = false;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                x = event.getX();
                                y = event.getY();
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (state == 1) {
                                    state = 0;
                                    x = 0;
                                    y = 0;
                                    moving = false;
                                } else {
                                    finish();
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                float xM = event.getX();
                                float yM = event.getY();
                                if ((Math.abs(xM - x) < 10 && Math.abs(yM - y) < 10) && !moving) {
                                    state = 0;
                                } else {
                                    moving = true;
                                    state = 1;
                                }
                            }
                            // Returning false lets the TextView's own touch handling, including
                            // the scrolling movement method, still receive every event.
                            return false;
                        }
                    });
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the timer thread, so it only posts a message and leaves view work to the handler.
     */
    TimerTask setupTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
}
